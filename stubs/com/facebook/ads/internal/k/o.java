/* Stand-in for the ad SDK's view helpers (the SDK is not served), with the members its layouts call. */
package com.facebook.ads.internal.k;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

public final class o {
    /** The screen's metrics. */
    public static final DisplayMetrics a = Resources.getSystem().getDisplayMetrics();

    /** dp in pixels on this screen. */
    public static int a(int dp) {
        return Math.round(dp * a.density);
    }

    /** Gives the view an id of its own, for layout rules that name it. */
    public static void a(View view) {
        view.setId(View.generateViewId());
    }

    public static void a(View view, Drawable background) {
        view.setBackground(background);
    }
}
