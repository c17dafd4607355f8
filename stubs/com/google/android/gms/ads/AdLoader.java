// Stand-in for the Mobile Ads SDK's native AdLoader (not served here): a load hands the registered
// format listener an empty ad, then reports onAdLoaded.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.OnPublisherAdViewLoadedListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final String adUnitId;
    private final AdListener adListener;
    private final Runnable formatLoaded;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        adListener = builder.adListener;
        formatLoaded = builder.formatLoaded;
    }

    public void loadAd(AdRequest request) {
        MobileAds.load(adUnitId, adListener, formatLoaded);
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private AdListener adListener;
        private Runnable formatLoaded;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are dropped here, while the SDK applies them to the native ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        /**
         * Each for... call replaces the format set before it, so only the last registered format
         * is served here, unlike the SDK, where one loader can request several formats.
         */
        public Builder forContentAd(final NativeContentAd.OnContentAdLoadedListener listener) {
            formatLoaded = () -> listener.onContentAdLoaded(new NativeContentAd());
            return this;
        }

        public Builder forAppInstallAd(final NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            formatLoaded = () -> listener.onAppInstallAdLoaded(new NativeAppInstallAd());
            return this;
        }

        public Builder forUnifiedNativeAd(final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            formatLoaded = () -> listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
            return this;
        }

        public Builder forCustomTemplateAd(String templateId,
                                           final NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener listener,
                                           NativeCustomTemplateAd.OnCustomClickListener clickListener) {
            formatLoaded = () -> listener.onCustomTemplateAdLoaded(new NativeCustomTemplateAd());
            return this;
        }

        public Builder forPublisherAdView(final OnPublisherAdViewLoadedListener listener, AdSize... adSizes) {
            formatLoaded = () -> listener.onPublisherAdViewLoaded(new PublisherAdView(context));
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
