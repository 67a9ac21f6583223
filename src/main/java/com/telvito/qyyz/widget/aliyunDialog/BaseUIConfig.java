/*
 * init builds an instance whose PhoneNumberAuthHelper is tied to a result listener that routes
 * outcomes to the given OnListener; configAuthPage then requests a token for the stored activity
 * with a fixed timeout of 5000, and each result comes back through that same listener.
 */
package com.telvito.qyyz.widget.aliyunDialog;

import android.app.Activity;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * The one-click login over the sign-in SDK: configAuthPage asks for a sign-in token, and the answer
 * reaches the listener as succeed, cancel, change (another login method) or onError.
 */
public class BaseUIConfig {
    public interface OnListener {
        void succeed(String token, PhoneNumberAuthHelper authHelper);

        void cancel();

        void onError(String s);

        void change();
    }

    private static final int TOKEN_TIMEOUT = 5000;
    private final Activity mActivity;
    private PhoneNumberAuthHelper mAuthHelper;

    private BaseUIConfig(Activity activity, OnListener listener) {
        mActivity = activity;
        mAuthHelper = PhoneNumberAuthHelper.getInstance(activity, new PhoneNumberAuthHelper.TokenResultListener() {
            @Override
            public void onTokenSuccess(String token) {
                // mAuthHelper is read when the result arrives, not when the listener is made, so
                // it holds the helper that getInstance returned.
                listener.succeed(token, mAuthHelper);
            }

            @Override
            public void onTokenFailed(String code, String message) {
                // Only the cancel and switch codes are matched; every other failure code goes to
                // onError with the message rather than the code.
                if (PhoneNumberAuthHelper.CODE_CANCEL.equals(code)) {
                    listener.cancel();
                } else if (PhoneNumberAuthHelper.CODE_SWITCH.equals(code)) {
                    listener.change();
                } else {
                    listener.onError(message);
                }
            }
        });
    }

    public static BaseUIConfig init(Activity activity, OnListener listener) {
        return new BaseUIConfig(activity, listener);
    }

    public void configAuthPage() {
        mAuthHelper.getLoginToken(mActivity, TOKEN_TIMEOUT);
    }
}
