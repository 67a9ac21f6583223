/*
 * Writes debug messages to Logcat under the LogUtils tag.
 */
package com.telvito.qyyz.utils.flow;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void d(String message) {
        Log.d("LogUtils", message);
    }
}
