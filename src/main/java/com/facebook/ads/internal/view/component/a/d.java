/*
 * Framed ad layout: an e holds the media with its clear button, title and progress view. That
 * block is centred in a frame that fills the space above a full-width call-to-action button along
 * the bottom. When the ad's data arrive through a(...), a positive value scales the media height
 * from the screen width read into c.
 */
package com.facebook.ads.internal.view.component.a;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.adapters.p;
import com.facebook.ads.internal.h.f;

public class d extends b {
    private final e d;
    private final static int c = Resources.getSystem().getDisplayMetrics().widthPixels;

    @Override
    protected boolean b() {
        return false;
    }

    @Override
    protected boolean c() {
        return false;
    }

    public d(Context context, f data, com.facebook.ads.internal.view.d.a listener, View containerView,
             @Nullable View progressContainer, @Nullable View clearButton, boolean lowRatio, p adAdapter) {
        // lowRatio goes both to the superclass and to e, where it decides whether the title
        // overlays the media.
        super(context, data, listener, adAdapter, lowRatio);

        d = new e(context, containerView);
        d.a(progressContainer, clearButton, getTextContainer(), lowRatio);

        LayoutParams ctaParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ctaParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The button has a margin of a on all sides, and the frame above it stops at the button's
        // top through the ABOVE rule.
        ctaParams.setMargins(a, a, a, a);
        getCtaButton().setLayoutParams(ctaParams);

        FrameLayout centroid = new FrameLayout(context);
        LayoutParams centroidParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        centroidParams.addRule(ABOVE, getCtaButton().getId());
        centroid.setLayoutParams(centroidParams);

        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Centre gravity keeps the media block vertically centred in whatever height the frame
        // gets.
        mediaParams.gravity = Gravity.CENTER;
        mediaParams.setMargins(a, 0, a, 0);
        centroid.addView(d, mediaParams);


        addView(centroid);
        addView(getCtaButton());
    }

    @Override
    public void a(String str, String str2, String str3, String str4, String str5, double value) {
        super.a(str, str2, str3, str4, str5, value);

        // Only a positive value resizes; 0 or less leaves the media at the wrap-content height set
        // in e. With c 1080, a 30 and value 0.5625, the height is (int)(1020 × 0.5625) = 573.
        if (value > 0) {
            int contentWidth = c - a * 2;
            int height = (int) (contentWidth * value);
            d.a(height);
        }
    }

    @Override
    public boolean a() {
        return false;
    }
}
