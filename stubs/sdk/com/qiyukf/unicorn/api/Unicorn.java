/*
 * Stand-in for the customer-service SDK, a hosted service that is not rebuilt here: it keeps no
 * conversation, reports no unread messages, and opens a plain page of its own.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

import com.qiyukf.unicorn.ui.ServiceMessageActivity;

public final class Unicorn {
    public interface UnreadCountChangeListener {
        void onUnreadCountChange(int count);
    }

    private Unicorn() {
    }

    public static void initSdk() {
    }

    public static void toggleNotification(boolean on) {
    }

    /** A listener added is told the current unread count at once: none, here. */
    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            listener.onUnreadCountChange(0);
        }
    }

    public static void openServiceActivity(Context context, String title) {
        context.startActivity(new Intent(context, ServiceMessageActivity.class)
                .putExtra(ServiceMessageActivity.TITLE, title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
