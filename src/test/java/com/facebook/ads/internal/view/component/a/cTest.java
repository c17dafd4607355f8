/*
 * Lays out the views that c.a returns at a fixed 320 by 480 and checks where the media, text
 * strip, call-to-action button, progress view and clear button end up, with offsets in multiples
 * of b.a. One test expects an instance of a for landscape media and for portrait media at ratio 1
 * to 3. The other expects an instance of d for portrait media at 16 to 9. The red or blue ADAPTER
 * returns shows in the progress tint at alpha 128.
 */
package com.facebook.ads.internal.view.component.a;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.internal.adapters.p;
import com.facebook.ads.internal.k.o;
import com.facebook.ads.internal.view.c.b.q;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class cTest {
    /**
     * The EXACTLY measure specs in layOut force this size whatever the screen is.
     */
    private static final int W = 320, H = 480;
    /**
     * Returns red when its argument is true and blue otherwise, so the progress tint shows which
     * value c.a passed to it.
     */
    private static final p ADAPTER = overlay -> overlay ? Color.RED : Color.BLUE;
    private final Context context = RuntimeEnvironment.getApplication();

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, W, H);
    }

    @Test
    public void landscapeOrTooTallMediaGetsOverlayLayout() {
        View media = new View(context), clear = new View(context);
        q progress = new q(context);
        // The 16 and 9 are the media ratio; the 24 reappears below, added to b.a in the clear
        // button's top.
        b layout = c.a(context, null, null, media, null, ADAPTER, 24, ORIENTATION_LANDSCAPE, 16, 9, progress, clear);
        assertTrue(layout instanceof a);
        assertEquals(Color.argb(128, 255, 0, 0), progress.getProgressTintList().getDefaultColor());
        layOut(layout);
        // Media fills the layout; the text strip lies on its bottom edge, the clear button top right.
        assertSame(media, layout.getChildAt(0));
        assertEquals(H, media.getHeight());
        ViewGroup strip = (ViewGroup) layout.getChildAt(1);
        assertEquals(H, strip.getBottom());
        LinearLayout row = (LinearLayout) strip.getChildAt(0);
        assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
        assertSame(layout.getTextContainer(), row.getChildAt(0));
        assertSame(layout.getCtaButton(), row.getChildAt(1));
        // The progress top sits half of b.a below the bottom of the text and button row.
        assertEquals(row.getBottom() + b.a / 2, progress.getTop());
        assertEquals(b.a + 24, clear.getTop());
        assertEquals(W - b.a, clear.getRight());

        // Portrait media too tall for the screen: the same overlay, text and button stacked.
        b tall = c.a(context, null, null, new View(context), ADAPTER, null, 0, ORIENTATION_PORTRAIT, 1, 3);
        assertTrue(tall instanceof a);
        assertEquals(2, tall.getChildCount());
        ViewGroup tallStrip = (ViewGroup) tall.getChildAt(1);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) tallStrip.getChildAt(0)).getOrientation());
    }

    @Test
    public void mediaThatFitsGetsFramedLayout() {
        View media = new View(context), clear = new View(context);
        media.setId(View.generateViewId()); // e places the clear button and progress by the media's id
        q progress = new q(context);
        b layout = c.a(context, null, null, media, ADAPTER, null, 0, ORIENTATION_PORTRAIT, 16, 9, progress, clear);
        assertTrue(layout instanceof d);
        assertEquals(Color.argb(128, 0, 0, 255), progress.getProgressTintList().getDefaultColor());
        // Fills the text fields before layout, so the text container has content to measure.
        layout.a("title", "", "", "", "", 0.5);
        layOut(layout);
        // The button is pinned to the bottom, the media frame fills the space above it.
        View cta = layout.getCtaButton();
        assertEquals(H - b.a, cta.getBottom());
        assertEquals(cta.getTop() - b.a, layout.getChildAt(0).getBottom());
        // The media height follows o.a.widthPixels, not the 320 layout width: it is half of that
        // width less twice b.a.
        assertEquals((o.a.widthPixels - 2 * b.a) / 2, media.getHeight());
        // Clear button on the media's top right, progress on its bottom edge, title below it.
        assertSame(media.getParent(), clear.getParent());
        assertEquals(media.getTop() + b.a, clear.getTop());
        assertEquals(media.getRight() - b.a, clear.getRight());
        // The progress bottom is relative to its own parent, so that parent's top is added before
        // comparing with the media bottom.
        assertEquals(media.getBottom(), progress.getBottom() + ((View) progress.getParent()).getTop());
        View frame = (View) media.getParent();
        assertSame(frame.getParent(), layout.getTextContainer().getParent());
        // The text container shares a parent with the media frame and starts b.a below the frame.
        assertEquals(frame.getBottom() + b.a, layout.getTextContainer().getTop());
    }
}
