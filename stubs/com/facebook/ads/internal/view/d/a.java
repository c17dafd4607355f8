/* Stand-in for the ad SDK's ad event listener (the SDK is not served): the layouts only hand it on. */
package com.facebook.ads.internal.view.d;

public interface a {
}
