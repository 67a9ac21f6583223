/*
 * An OkHttp interceptor that adds a fixed set of headers to every request passing through it, then
 * hands the rebuilt request down the chain. The headers are the user's token as Authorization, the
 * device model, a stored ars value, and constant platform, version and phone-type values.
 */
package com.telvito.qyyz.core.http.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.telvito.qyyz.SPManager;
import com.telvito.qyyz.UserManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;

public class TokenInterceptor implements Interceptor {
    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = UserManager.getInstance().getToken();
        // OkHttp rejects a null header value, so a missing token is sent as an empty Authorization
        // header instead of failing the request.
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        String model = Build.MODEL;
        // Build.MODEL gets the same empty-string fallback before it is used as a header value.
        if (TextUtils.isEmpty(model)) {
            model = "";
        }
        return chain.proceed(request.newBuilder().addHeader("Authorization", token)
                .addHeader("phoneType", "app")
                .addHeader("ars", SPManager.getArs())
                .addHeader("xPlatform", "5")
                .addHeader("xVersion", "1.0.0")
                .addHeader("xMobiletype", model)
                .build());
    }
}
