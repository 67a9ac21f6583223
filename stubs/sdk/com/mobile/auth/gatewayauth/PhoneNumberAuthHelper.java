/*
 * Stand-in for the carrier one-click sign-in SDK, a sign-in service that is not rebuilt here. It
 * shows no page: each token request is answered through the listener on the main thread, with a
 * fresh sign-in token unless a test has set another outcome for the next request.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PhoneNumberAuthHelper {
    public static final String CODE_CANCEL = "700000";
    public static final String CODE_SWITCH = "700001";
    public static final String CODE_FAILED = "600011";

    public interface TokenResultListener {
        void onTokenSuccess(String token);

        void onTokenFailed(String code, String message);
    }

    /** null answers with a token; otherwise one of the CODE_ values. Used once, then cleared. */
    private static String nextFailure;

    private final TokenResultListener mListener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        mListener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public static void setNextFailure(String code) {
        nextFailure = code;
    }

    public void getLoginToken(Context context, int timeout) {
        String failure = nextFailure;
        nextFailure = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null) {
                mListener.onTokenSuccess("gw-" + UUID.randomUUID());
            } else {
                mListener.onTokenFailed(failure, CODE_FAILED.equals(failure) ? "一键登录失败" : "");
            }
        });
    }

    public void quitLoginPage() {
    }
}
