/*
 * Media block for the framed ad layout: the media view goes into an inner container, b_3, with an
 * optional clear button at its top-right and a label strip along its bottom. a(View, View, h,
 * boolean) builds this once after construction, and a(int) can then fix the media height. With
 * lowRatio, the title sits in the strip over the media on a gradient; otherwise it sits centred
 * below the container.
 */
package com.facebook.ads.internal.view.component.a;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.k.o;
import com.facebook.ads.internal.view.component.h;

final class e extends RelativeLayout {

    private final View a;
    private final com.facebook.ads.internal.view.component.e b_3;

    public e(Context context, View mediaView) {
        super(context);
        this.a = mediaView;
        b_3 = new com.facebook.ads.internal.view.component.e(context);
        o.a(b_3);
    }

    /**
     * Replaces the media's layout params with full width and a fixed height, dropping the
     * wrap-content params set when the media was added.
     */
    public void a(int height) {
        RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        a.setLayoutParams(mediaParams);
    }

    /**
     * Call once: a second call would add the media view to b_3 again, and addView throws when a
     * child already has a parent.
     */
    public void a(@Nullable View progressContainer, @Nullable View clearButton, @Nullable h titleView, boolean lowRatio) {

        RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        b_3.addView(a, mediaParams);

        if (clearButton != null) {
            // A square of side b.b, pinned to the media's top-right corner by the ALIGN rules and
            // inset by b.a.
            RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(b.b, b.b);
            clearParams.addRule(ALIGN_TOP, a.getId());
            clearParams.addRule(ALIGN_RIGHT, a.getId());
            clearParams.setMargins(b.a, b.a, b.a, b.a);
            b_3.addView(clearButton, clearParams);
        }

        LinearLayout labelFrame = new LinearLayout(getContext());
        labelFrame.setOrientation(LinearLayout.VERTICAL);

        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // ALIGN_BOTTOM on the media's id lays the strip over the media's lower edge.
        containerParams.addRule(ALIGN_BOTTOM, a.getId());

        if (titleView != null) {
            if (lowRatio) {
                LinearLayout.LayoutParams titleContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                titleView.setAlignment(Gravity.LEFT);
                // A margin of half b.a surrounds the left-aligned title.
                titleContainerParams.setMargins(b.a / 2, b.a / 2, b.a / 2, b.a / 2);
                labelFrame.addView(titleView, titleContainerParams);

                GradientDrawable gradient = new GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x96000000, 0x00000000});
                gradient.setCornerRadius(0f);
                gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                o.a(labelFrame, gradient);
            } else {
                LayoutParams titleContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // BELOW uses b_3's id, and the title belongs to this view rather than to b_3, so
                // it sits under the whole media block.
                titleContainerParams.addRule(RelativeLayout.BELOW, b_3.getId());
                titleContainerParams.setMargins(0, b.a, 0, 0);

                titleView.setAlignment(Gravity.CENTER);

                addView(titleView, titleContainerParams);
            }
        }


        // The progress view goes under the title inside the vertical strip, or alone when the
        // title is not in the strip.
        if (progressContainer != null) {
            LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            labelFrame.addView(progressContainer, progressParams);
        }
        // The strip is added after the media, so it draws over it.
        b_3.addView(labelFrame, containerParams);

        addView(b_3, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

}
