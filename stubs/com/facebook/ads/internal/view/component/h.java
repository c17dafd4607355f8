/* Stand-in for the ad SDK's text container of an ad layout (the SDK is not served). */
package com.facebook.ads.internal.view.component;

import android.content.Context;
import android.widget.LinearLayout;

public class h extends LinearLayout {
    public h(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAlignment(int gravity) {
        setGravity(gravity);
    }
}
