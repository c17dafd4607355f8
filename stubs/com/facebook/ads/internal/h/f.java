/* Stand-in for the ad SDK's ad data (the SDK is not served): the layouts only hand it on. */
package com.facebook.ads.internal.h;

public class f {
}
