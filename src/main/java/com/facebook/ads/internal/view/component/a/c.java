/*
 * Builds the full-screen ad view for a given orientation and media size. The public a overloads
 * pick the adapter for the orientation and decide, through the private helpers, whether the
 * overlay layout a is needed. They tint an optional progress indicator with the adapter's colour
 * at half alpha and then build a or d. Screen width and height are read into b and a once, when
 * the class loads.
 */
package com.facebook.ads.internal.view.component.a;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;

import com.facebook.ads.internal.adapters.p;
import com.facebook.ads.internal.h.f;
import com.facebook.ads.internal.k.o;
import com.facebook.ads.internal.view.c.b.q;

/**
 * Chooses between the overlay layout (a) and the framed layout (d) from the orientation and the
 * media's shape on this screen.
 */
public class c {

    private final static int b;

    private final static int a;

    static {
        b = o.a.widthPixels;
        a = o.a.heightPixels;
    }

    public static b a(final Context context, final f adData, final com.facebook.ads.internal.view.d.a eventListener, final View mediaView, final p portraitAdAdapter, final p landscapeAdAdapter, final int statusBarHeight, final int orientation, final int width, final int height) {
        // Variant with no progress indicator or clear button.
        return a(context, adData, eventListener, mediaView, portraitAdAdapter, landscapeAdAdapter, statusBarHeight, orientation, width, height, null, null);
    }

    public static b a(final Context context, final f adData, final com.facebook.ads.internal.view.d.a eventListener,
                      final View mediaView, final p portraitAdAdapter, final p landscapeAdAdapter, final int statusBarHeight,
                      final int orientation, final int width, final int height, @Nullable q progressIndicator,
                      @Nullable final View clearButton) {
        // Only ORIENTATION_PORTRAIT takes the portrait adapter; every other value takes the
        // landscape one.
        final p adAdapter = (orientation == Configuration.ORIENTATION_PORTRAIT ? portraitAdAdapter : landscapeAdAdapter);

        final boolean overlayCta = a(orientation, width, height, statusBarHeight);

        if (progressIndicator != null) {
            // setAlphaComponent replaces the alpha with 128, about half opacity, and keeps the
            // colour's RGB.
            progressIndicator.setProgressBarColor(ColorUtils.setAlphaComponent(adAdapter.a(overlayCta), 128));
        }
        // Layout a gets horizontal = true only in landscape, while d instead gets whether the
        // media is narrow.
        return overlayCta ?
                new a(context, adData, eventListener, mediaView, progressIndicator,
                        clearButton, statusBarHeight, adAdapter, orientation == Configuration.ORIENTATION_LANDSCAPE) :
                new d(context, adData, eventListener, mediaView, progressIndicator,
                        clearButton, a(width, height), adAdapter);
    }

    private static boolean a(int width, int height) {
        float ratio = c(width, height);
        // Width over height must be under 0.9, so 800 by 1000 (0.8) counts as narrow; a height of
        // 0 gives -1 and also counts.
        return ratio < 0.9;
    }

    private static boolean a(int width, int height, int statusBarHeight) {
        // True when the media's height at full width is greater than the height left for it.
        return a(statusBarHeight) < b(width, height);
    }

    // Overlay layout in landscape, or when the framed layout would not fit the screen height
    private static boolean a(int orientation, int width, int height, int statusBarHeight) {
        boolean landscape = Configuration.ORIENTATION_LANDSCAPE == orientation;
        return landscape || a(width, height, statusBarHeight);
    }

    private static int b(int pictureWidth, int pictureHeight) {
        // This is the media height when stretched to the screen width less 2 × d.a. With a 1080 px
        // width, d.a of 30 and a 1280 by 720 picture, 1020 / 1.78 gives 573.
        return (int) ((b - d.a * 2) / c(pictureWidth, pictureHeight));
    }

    private static float c(int width, int height) {
        if (height > 0) {
            return (float) width / height;
        } else {
            // -1 stands for an empty or negative height; it makes b return a negative height and
            // makes a(width, height) treat the media as narrow.
            return -1;
        }
    }

    private static int a(int statusBarHeight) {
        // The height left for media is the screen height less the status bar, o.a(16), two a_2
        // button heights and twice d.a.
        int verticalElements = o.a(16);
        int buttons = com.facebook.ads.internal.view.component.a_2.a * 2;
        int margins = d.a * 2;

        return a - statusBarHeight - (verticalElements + buttons + margins);
    }
}
