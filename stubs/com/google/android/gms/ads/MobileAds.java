// Stand-in for the Mobile Ads SDK's MobileAds (not served here): initialization does nothing; loads
// report to their listener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }

    /** A load with an ad unit id succeeds (onLoaded first, then the listener), one without fails with code 1. */
    static void load(final String adUnitId, final AdListener listener, final Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) listener.onAdFailedToLoad(1);
                return;
            }
            if (onLoaded != null) onLoaded.run();
            if (listener != null) listener.onAdLoaded();
        });
    }
}
