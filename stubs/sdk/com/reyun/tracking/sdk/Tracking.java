/*
 * Stand-in for the tracking SDK, an analytics service that is not rebuilt here: a reported payment
 * is written to the log.
 */
package com.reyun.tracking.sdk;

import android.util.Log;

public final class Tracking {
    private Tracking() {
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        Log.i("Tracking", "payment " + transactionId + " " + paymentType + " " + amount + " " + currencyType);
    }
}
