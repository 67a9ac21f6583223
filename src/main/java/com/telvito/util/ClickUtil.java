package com.telvito.util;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import com.telvito.qyyz.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Press back twice to exit: the first press only says so, a second within EXIT_WINDOW closes the
 * screen. Each key given to build keeps its own last press.
 */
public class ClickUtil {
    static final long EXIT_WINDOW = 2000;
    private static final Map<Integer, ClickUtil> INSTANCES = new HashMap<>();
    private long mLastPress = -EXIT_WINDOW;

    public static ClickUtil build(int key) {
        ClickUtil clickUtil = INSTANCES.get(key);
        if (clickUtil == null) {
            clickUtil = new ClickUtil();
            INSTANCES.put(key, clickUtil);
        }
        return clickUtil;
    }

    /** @return true when the key was the back key, which it then handles */
    public boolean isExit(Activity activity, int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - mLastPress < EXIT_WINDOW) {
            mLastPress = -EXIT_WINDOW;
            activity.finish();
        } else {
            mLastPress = now;
            Toast.makeText(activity, R.string.text_exit, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
