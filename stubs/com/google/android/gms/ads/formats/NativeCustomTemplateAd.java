// Stand-in for the Mobile Ads SDK's NativeCustomTemplateAd (not served here): an ad with no content.
package com.google.android.gms.ads.formats;

public class NativeCustomTemplateAd {

    public interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd customTemplateAd);
    }

    public interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd customTemplateAd, String assetName);
    }
}
