// Stand-in for the Mobile Ads SDK's NativeAppInstallAd (not served here): an ad with no content.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd);
    }
}
