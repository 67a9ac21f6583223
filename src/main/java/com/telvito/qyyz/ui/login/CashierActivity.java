package com.telvito.qyyz.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Checks before a payment.
 */
public class CashierActivity {

    /** Whether an app that opens Alipay's links is installed. */
    public static boolean checkAliPayInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
