/*
 * Loads a native ad through the Google Mobile Ads library after fetching server configuration for
 * one ad location. A caller creates the loader, sets the location, an optional LoadCallback and a
 * format listener, then calls loadAd2. loadAd2 fetches the slot config and goes on only if the
 * slot is enabled, native and lists the admob provider. requestAdConfig then fetches the unit list
 * and picks the unit for the location, and loadWithConfig builds an AdLoader wired to the stored
 * listener. Load success, failure and close go to the LoadCallback, while the loaded ad object
 * goes to the format listener.
 */
package com.dorsalia.ad.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.OnPublisherAdViewLoadedListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class NativeAdLoader {

    /**
     * Bit flags ORed into mListenerFlagsTag by each listener setter, so calling two setters leaves
     * both bits set.
     */
    private static final int FLAG_CONTENT_AD = 1;
    private static final int FLAG_APP_INSTALL_AD = 1 << 1;
    private static final int FLAG_UNIFIED_AD = 1 << 2;
    private static final int FLAG_CUSTOM_TEMPLATE_AD = 1 << 3;
    private static final int FLAG_PUBLISHER_AD = 1 << 4;

    /**
     * Type code sent with both fetches and required of the returned slot config in loadAd2.
     */
    private static final int AD_TYPE_NATIVE = 2;

    private Context mContext = null;
    private AdSlot mTsAdConfig = null;
    private int mTsAdLocation = 0;
    private LoadCallback mTsCallback = null;
    private AdRequest mTsRequest = null;

    /**
     * Read by createLoaderBuilder for VideoOptions.setStartMuted, so setStartMuted2 only takes
     * effect if called before the load reaches that point.
     */
    private boolean mFirstTimeStartMuted = true;

    /**
     * Holds only the most recently set listener; loadWithConfig dispatches on its runtime type, so
     * the last setter called decides which format is requested.
     */
    private Object mListener = null;
    private int mListenerFlagsTag = 0;

    /**
     * Set in loadAd2 from the admob item's timeout, or 0 when no item matches.
     */
    private long mAdmobTimeout;
    private static final String PROVIDER_ADMOB = "admob";

    /**
     * Sizes copied in setPublisherAdViewListener and handed to forPublisherAdView when the loader
     * is built.
     */
    private AdSize [] mArrayAdSize;

    public NativeAdLoader(Context context) {
        this.mContext = context;
        buildAdRequest();
    }

    private void buildAdRequest() {
        mTsRequest = new AdRequest.Builder().build();
    }

    public void setAdLocation(int location) {
        this.mTsAdLocation = location;
    }

    public void setCallback(LoadCallback callback) {
        this.mTsCallback = callback;
    }

    public void setStartMuted2(boolean doMute) {
        this.mFirstTimeStartMuted = doMute;
    }

    /** build native ad **/
    public interface UnifiedNativeListener {
        /**
         * Receives the loaded ad object; the LoadCallback gets the matching success signal
         * separately through the AdListener.
         */
        public void onUnifiedNativeAdLoaded2(UnifiedNativeAd unifiedNativeAd);
    }

    public interface ContentListener {
        public void onContentAdLoaded2(NativeContentAd nativeContentAd);
    }

    public interface AppInstallListener {
        public void onAppInstallAdLoaded2(NativeAppInstallAd nativeAppInstallAd);
    }

    public interface CustomTemplateListener {
        public void onCustomTemplateAdLoaded2(NativeCustomTemplateAd customTemplateAd);
        /**
         * Forwarded from the library's custom click listener with the name of the clicked asset.
         */
        public void onCustomClick2(NativeCustomTemplateAd ad, String assetName);
    }

    public void setUnifiedNativeAdListener(UnifiedNativeListener listener) {
        // Each setter overwrites mListener, so calling a second one switches the format loaded
        // rather than adding another.
        this.mListenerFlagsTag |= FLAG_UNIFIED_AD;
        this.mListener = listener;
    }

    public void setOnTsContentNativeAdListener(ContentListener listener) {
        this.mListenerFlagsTag |= FLAG_CONTENT_AD;
        this.mListener = listener;
    }

    public void setOnTsAppInstallNativeAdListener(AppInstallListener listener) {
        this.mListenerFlagsTag |= FLAG_APP_INSTALL_AD;
        this.mListener = listener;
    }

    public void setOnTsCustomTemplateNativeAdListener(CustomTemplateListener listener) {
        this.mListenerFlagsTag |= FLAG_CUSTOM_TEMPLATE_AD;
        this.mListener = listener;
    }

    public interface PublisherAdViewListener {
        public void onPublisherAdViewLoaded2(PublisherAdView adView);
    }

    public void setPublisherAdViewListener(PublisherAdViewListener listener, AdSize... adSize) {
        this.mListenerFlagsTag |= FLAG_PUBLISHER_AD;

        // A null varargs array gives an empty size array; the entries are copied, so replacing
        // entries in the caller's array afterwards does not reach the loader.
        int adSizeLen = adSize != null ? adSize.length : 0;
        mArrayAdSize = new AdSize[adSizeLen];
        for(int i = 0; i < adSizeLen; i++) {
            mArrayAdSize[i] = adSize[i];
        }

        this.mListener = listener;
    }

    // Notify load ad result
    private void notifyResult(boolean success) {
        // With no callback set, results are dropped without notice.
        if(mTsCallback != null) {
            mTsCallback.onLoadResult(success);
        }
    }

    // Notify Ad is closed
    private void notifyClosed() {
        if(mTsCallback != null) {
            mTsCallback.onClosed();
        }
    }

    /**
     * Returns the first unit whose locationId equals the given value. A null or empty list, or no
     * match, gives null. Callers pass the ad location.
     */
    private AdUnit findItemByLocation(ArrayList<AdUnit> tsAdList, int location) {
        if(tsAdList != null && tsAdList.size() > 0) {
            for (AdUnit unit : tsAdList) {
                if (unit.getLocationId() == location) {
                    return unit;
                }
            }
        }

        return null;
    }

    /** use our config to load ad **/
    private AdLoader.Builder createLoaderBuilder(AdUnit adUnit) {
        AdLoader.Builder builder = null;

        // Returns null when the unit or its unit ID is missing; loadWithConfig tests the same
        // condition first, so it never uses a null builder.
        if(adUnit != null && adUnit.getUnitId() != null) {
            // Initializes the library with the unit's app ID on each load, before the builder is
            // created.
            MobileAds.initialize(mContext, adUnit.getAppId());
            builder = new AdLoader.Builder(mContext, adUnit.getUnitId());

            // Create an ad options object with the media options
            VideoOptions mediaOption = new VideoOptions.Builder()
                    .setStartMuted(mFirstTimeStartMuted)
                    .build();

            NativeAdOptions adOption = new NativeAdOptions.Builder()
                    .setVideoOptions(mediaOption)
                    .build();

            // AdListener
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    notifyResult(true);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    notifyResult(false);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    notifyClosed();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }
            };

            builder.withAdListener(adListener);
            builder.withNativeAdOptions(adOption);
        }

        return builder;
    }

    /**
     * Returns the timeout of the first item in mTsAdConfig whose provider matches, ignoring case,
     * or 0 when the name is empty, mTsAdConfig is null, or nothing matches.
     */
    private long findTimeoutByName(String providerName) {
        long timeout = 0;

        if(!TextUtils.isEmpty(providerName)) {
            if(mTsAdConfig != null) {
                for(AdSlot.AdItem item : mTsAdConfig.getAds()) {
                    if(item.getProvider().equalsIgnoreCase(providerName)) {
                        timeout = item.getTimeout();
                        break;
                    }
                }
            }
        }

        return  timeout;
    }

    /** Request ad list and load the matching ad **/
    private void requestAdConfig(boolean requestApplicable) {
        // Second round trip: asks for the unit list for the same channel, location and native
        // type; the boolean argument is not read here.
        AdApi.fetchAdList(mContext, AdChannel.getChannel(), this.mTsAdLocation, AD_TYPE_NATIVE, new AdApi.AdCallback() {

            @Override
            public void onResult(int code, Object response) {
                // Anything other than a SUCCESS code with an ArrayList payload counts as failure;
                // the cast is unchecked, so the elements are taken to be AdUnit.
                if(code == AdApi.AdCallback.SUCCESS && response != null && response instanceof ArrayList) {
                    ArrayList<AdUnit> adList = (ArrayList<AdUnit>) response;

                    // Find adItem, adItem maybe valid and maybe null.
                    AdUnit tsReqItem = findItemByLocation(adList, mTsAdLocation);
                    // A null match is passed on as is; loadWithConfig reports it as a failed load.
                    loadWithConfig(tsReqItem);
                }
                else {
                    notifyResult(false);
                }
            }
        });
    }

    private void loadWithConfig(final AdUnit adUnit) {
        if(adUnit != null && adUnit.getUnitId() != null) {
            AdLoader.Builder loaderBuilder = createLoaderBuilder(adUnit);

            // The checks run in a fixed order and the first matching interface wins; an object
            // implementing several of these interfaces is treated as a content listener before any
            // other.
            if(mListener instanceof ContentListener) {
                final ContentListener contentListener = (ContentListener) mListener;

                loaderBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        contentListener.onContentAdLoaded2(contentAd);
                    }
                });
            }
            else if(mListener instanceof AppInstallListener) {
                final AppInstallListener appListener = (AppInstallListener) mListener;

                loaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        appListener.onAppInstallAdLoaded2(nativeAppInstallAd);
                    }
                });
            }
            else if(mListener instanceof UnifiedNativeListener) {
                final UnifiedNativeListener unifiedListener = (UnifiedNativeListener) mListener;

                loaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        unifiedListener.onUnifiedNativeAdLoaded2(unifiedNativeAd);
                    }
                });
            }
            else if(mListener instanceof CustomTemplateListener) {
                final CustomTemplateListener customNativeListener = (CustomTemplateListener) mListener;

                loaderBuilder.forCustomTemplateAd("", new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                    @Override
                    public void onCustomTemplateAdLoaded(NativeCustomTemplateAd customTemplateAd) {
                        customNativeListener.onCustomTemplateAdLoaded2(customTemplateAd);
                    }
                }, new NativeCustomTemplateAd.OnCustomClickListener() {
                    @Override
                    public void onCustomClick(NativeCustomTemplateAd nativeCustomTemplateAd, String assetName) {
                        customNativeListener.onCustomClick2(nativeCustomTemplateAd, assetName);
                    }
                });
            }
            else if(mListener instanceof PublisherAdViewListener) {
                final PublisherAdViewListener publisherListener = (PublisherAdViewListener) mListener;

                loaderBuilder.forPublisherAdView(new OnPublisherAdViewLoadedListener() {
                    @Override
                    public void onPublisherAdViewLoaded(PublisherAdView publisherAdView) {
                        publisherListener.onPublisherAdViewLoaded2(publisherAdView);
                    }
                }, mArrayAdSize);
            }
            else {
                // Only logs here; the loader is still built and loadAd is still called below.
                VCloudLogger.error("TsNativeAd load listener is error.");
            }

            AdLoader adLoader = loaderBuilder.build();
            AdRequest adReq = new AdRequest.Builder().build();
            // The outcome arrives later through the AdListener attached in createLoaderBuilder,
            // not through a return value.
            adLoader.loadAd(adReq);
        }
        else {
            notifyResult(false);
        }
    }

    /**
     * True when any item's provider equals "admob", ignoring case; a null or empty list gives
     * false.
     */
    private boolean hasAdmobProvider(ArrayList<AdSlot.AdItem> mAdList) {
        boolean hasAdmob = false;

        if(mAdList != null && mAdList.size() > 0) {
            for(AdSlot.AdItem item : mAdList) {
                String provider = item.getProvider();
                if(provider.equalsIgnoreCase(PROVIDER_ADMOB)) {
                    hasAdmob = true;

                    break;
                }
            }
        }

        return hasAdmob;
    }

    /**
     * Same lookup as findTimeoutByName but over the given list, skipping null items and null
     * providers. Returns 0 when nothing matches.
     */
    private long findTimeoutInList(String providerName, ArrayList<AdSlot.AdItem> mAdList) {
        long timeout = 0;

        if(mAdList != null && mAdList.size() > 0) {
            if(!TextUtils.isEmpty(providerName)) {
                for(AdSlot.AdItem slotItem : mAdList) {
                    if(slotItem != null && slotItem.getProvider() != null &&
                            slotItem.getProvider().equalsIgnoreCase(providerName)) {
                        timeout = slotItem.getTimeout();

                        break;
                    }
                }
            }
        }

        return timeout;
    }

    /**
     * Entry point of the load; an empty channel from AdChannel is logged and returns without
     * calling the callback.
     */
    public void loadAd2() {
        if (TextUtils.isEmpty(AdChannel.getChannel())) {
            VCloudLogger.error("Yo Native Ad channel is null, please set channel first.");
            return;
        }

        VCloudLogger.debug("Start loading native ad, location:" + mTsAdLocation + ", channel:" + AdChannel.getChannel());

        // First round trip fetches the slot config for this location; the unit list is fetched
        // only if the slot passes the checks below.
        AdApi.fetchAdConfig(this.mContext, AdChannel.getChannel(), this.mTsAdLocation,
                AD_TYPE_NATIVE, new AdApi.AdCallback() {
                    @Override
                    public void onResult(int code, Object response) {
                        if(code == AdApi.AdCallback.SUCCESS && response != null && response instanceof AdSlot) {
                            AdSlot adConfig = (AdSlot) response;

                            boolean hasAdmob = hasAdmobProvider(adConfig.getAds());
                            // All three must hold: enabled, type 2, and admob listed; e.g. an
                            // enabled native slot whose only provider is some other name fails
                            // here and reports false.
                            if(adConfig.isEnabled() && adConfig.getAdType() == AD_TYPE_NATIVE && hasAdmob) {
                                mAdmobTimeout = findTimeoutInList(PROVIDER_ADMOB, adConfig.getAds());

                                // Always request a new ad config, and then reload this ad.
                                requestAdConfig(true);
                            }
                            else {
                                notifyResult(false);
                            }
                        }
                        else {
                            notifyResult(false);
                        }
                    }
                });
    }
}
