/*
 * Stand-in for the ad SDK's base of its full-screen ad layouts (the SDK is not served). Written from
 * its subclasses a and d and from c and e beside them, with only what they use.
 */
package com.facebook.ads.internal.view.component.a;

import android.content.Context;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.adapters.p;
import com.facebook.ads.internal.h.f;
import com.facebook.ads.internal.k.o;
import com.facebook.ads.internal.view.component.h;

public abstract class b extends RelativeLayout {
    /** Margin around the parts of a layout. */
    public static final int a = o.a(16);
    /** Side of the clear button. */
    public static final int b = o.a(32);

    private final h textContainer;
    private final com.facebook.ads.internal.view.component.a_2 ctaButton;

    // The ad data, listener, adapter and overlay flag only ride along in this stand-in.
    public b(Context context, f data, com.facebook.ads.internal.view.d.a listener, p adAdapter, boolean overlay) {
        super(context);
        textContainer = new h(context);
        ctaButton = new com.facebook.ads.internal.view.component.a_2(context);
        // The layouts place other views by the button's id.
        o.a(ctaButton);
    }

    public h getTextContainer() {
        return textContainer;
    }

    public com.facebook.ads.internal.view.component.a_2 getCtaButton() {
        return ctaButton;
    }

    /** Takes the ad's texts and the media's height-to-width ratio; the texts are not shown here. */
    public void a(String str, String str2, String str3, String str4, String str5, double value) {
    }

    /** True for a layout whose text lies over the media. */
    public abstract boolean a();

    protected boolean b() {
        return true;
    }

    protected boolean c() {
        return true;
    }
}
