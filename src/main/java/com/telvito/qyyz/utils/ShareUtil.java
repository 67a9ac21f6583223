/*
 * regToWx creates the WeChat API object, registers the app id and keeps the object in a static
 * field; unregisterWx unregisters and detaches it, then clears the field, so a second call does
 * nothing.
 */
package com.telvito.qyyz.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's registration with WeChat.
 */
public final class ShareUtil {
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static IWXAPI api;

    private ShareUtil() {
    }

    public static void regToWx(Context context) {
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    public static void unregisterWx(Context context) {
        if (api != null) {
            api.unregisterApp();
            api.detach();
            api = null;
        }
    }
}
