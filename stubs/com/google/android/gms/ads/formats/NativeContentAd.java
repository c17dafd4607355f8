// Stand-in for the Mobile Ads SDK's NativeContentAd (not served here): an ad with no content.
package com.google.android.gms.ads.formats;

public class NativeContentAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }
}
