/*
 * Overlay ad layout: the media view fills the whole view, and a bottom-aligned strip on a
 * dark-to-transparent gradient holds the text container and the call-to-action button. The text
 * and button sit side by side when horizontal is true and are stacked otherwise, with an optional
 * progress view under them. An optional clear button sits in the top-right corner. c picks this
 * layout in landscape, and the margins use the inherited a and b values.
 */
package com.facebook.ads.internal.view.component.a;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.adapters.p;
import com.facebook.ads.internal.h.f;
import com.facebook.ads.internal.k.o;

public class a extends b {
    public a(Context context, f data, com.facebook.ads.internal.view.d.a listener, View containerView, @Nullable View progressContainer, @Nullable View clearButton, int statusBarHeight, p adAdapter, boolean horizontal) {
        super(context, data, listener, adAdapter, true);
        RelativeLayout textFrame = new RelativeLayout(context);
        LayoutParams textContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textContainerParams.addRule(ALIGN_PARENT_BOTTOM);

        // The colours are ARGB: partly opaque black at the bottom fades to fully transparent at
        // the top, behind the text.
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x96000000, 0x00000000});
        gradient.setCornerRadius(0f);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        o.a(textFrame, gradient);

        LinearLayout ctaFrame = new LinearLayout(context);
        ctaFrame.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        ctaFrame.setGravity(Gravity.BOTTOM);
        o.a(ctaFrame);

        LayoutParams textFrameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The bottom margin drops to a / 2 when a progress view will sit below the strip, and is a
        // in full otherwise.
        textFrameParams.setMargins(a, 0, a, progressContainer == null ? a : a / 2);

        // Horizontal: the button keeps its own width with a gap of a on its left. Vertical: it
        // spans the width with a gap of a above it.
        LinearLayout.LayoutParams ctaParams = new LinearLayout.LayoutParams(horizontal ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ctaParams.setMargins(horizontal ? a : 0, horizontal ? 0 : a, 0, 0);
        // Width 0 with weight 1 lets the text take all the width the button leaves in a horizontal
        // row; a vertical row gives it the full width.
        LinearLayout.LayoutParams textContentParams = new LinearLayout.LayoutParams(horizontal ? 0 : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textContentParams.setMargins(0, 0, 0, 0);
        textContentParams.weight = 1;

        // The text is added before the button, so it sits to the left of or above it.
        ctaFrame.addView(getTextContainer(), textContentParams);
        ctaFrame.addView(getCtaButton(), ctaParams);

        textFrame.addView(ctaFrame, textFrameParams);
        if (progressContainer != null) {
            LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            progressParams.setMargins(0, 0, 0, 0);
            // The BELOW rule keys on ctaFrame's id, placing the progress view under the text and
            // button.
            progressParams.addRule(RelativeLayout.BELOW, ctaFrame.getId());
            textFrame.addView(progressContainer, progressParams);
        }

        // The media is added first and the strip after it, so the strip draws on top of the media.
        addView(containerView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(textFrame, textContainerParams);

        if (clearButton != null) {
            LayoutParams clearParams = new LayoutParams(b, b);
            clearParams.addRule(ALIGN_PARENT_TOP);
            clearParams.addRule(ALIGN_PARENT_RIGHT);
            // The top margin adds statusBarHeight so the b by b button lands below the status bar.
            clearParams.setMargins(a, a + statusBarHeight, a, a);
            addView(clearButton, clearParams);
        }
    }

    @Override
    public boolean a() {
        return true;
    }
}
