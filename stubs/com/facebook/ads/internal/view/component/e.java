/* Stand-in for the ad SDK's media container (the SDK is not served): a plain RelativeLayout. */
package com.facebook.ads.internal.view.component;

import android.content.Context;
import android.widget.RelativeLayout;

public class e extends RelativeLayout {
    public e(Context context) {
        super(context);
    }
}
