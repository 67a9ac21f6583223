/*
 * isWeixinAvilible asks the package manager for the WeChat package and reports whether it exists;
 * showToast is reached through getInstance and uses the App instance as its context, so it needs
 * no screen.
 */
package com.telvito.qyyz.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.telvito.qyyz.app.App;

/**
 * App-wide helpers: toasts, and whether WeChat is installed.
 */
public final class AppUtil {
    private static final AppUtil INSTANCE = new AppUtil();

    public static AppUtil getInstance() {
        return INSTANCE;
    }

    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            // getPackageInfo throws NameNotFoundException for an absent package, which gives
            // false.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void showToast(String message) {
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
