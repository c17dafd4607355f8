/*
 * Stand-in for the ad SDK's call-to-action button (the SDK is not served). The layout chooser counts
 * its height, a, when it fits the media to the screen.
 */
package com.facebook.ads.internal.view.component;

import android.content.Context;
import android.widget.Button;

import com.facebook.ads.internal.k.o;

public class a_2 extends Button {
    public static final int a = o.a(48);

    public a_2(Context context) {
        super(context);
        setHeight(a);
    }
}
