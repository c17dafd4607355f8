/*
 * Holds the raw image URL that AdLoader passes in for an ad's icon or main image; getUrl returns
 * it unchanged.
 */
package com.galviza.yogroup.yoads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class Image {
    private String url;
    public Image(String rawImageUrl) {
        url = rawImageUrl;
    }

    public Drawable getDrawable() {
        return null;
    }

    public Uri getUri() {
        return null;
    }

    public String getUrl() {
        return url;
    }

    public double getScale() {
        return 0;
    }
}
