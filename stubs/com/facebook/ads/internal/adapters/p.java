/*
 * Stand-in for the ad SDK's ad adapter (the SDK is not served), with the one member the layout
 * chooser calls.
 */
package com.facebook.ads.internal.adapters;

public interface p {
    /** The ad's accent colour, for a layout with its text over the media or not. */
    int a(boolean overlay);
}
