/*
 * Writes debug, info and error lines under one tag, but only while the static enabled flag is
 * true; otherwise every call does nothing.
 */
package com.dorsalia.ad.ads;

import android.util.Log;

public class VCloudLogger {
    private static final String TAG = "VCloudAd";

    private static boolean enabled = false;

    public static void debug(final String message) {
        if(enabled) {
            Log.d(TAG, message);
        }
    }

    public static void info(final String message) {
        if(enabled) {
            Log.i(TAG, message);
        }
    }

    public static void error(final String message) {
        if(enabled) {
            Log.e(TAG, message);
        }
    }
}
