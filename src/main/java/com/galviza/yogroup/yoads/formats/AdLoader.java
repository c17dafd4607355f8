/*
 * Requests one native ad for the current channel and turns the response into a NativeAd. Callers
 * build a loader through the nested Builder, which supplies the context and two optional
 * listeners, then call loadAds. The network callback hands a YoAdBean to handleAdBean, which
 * uploads a show record, signals the YoAdListener and passes the built ad to the
 * OnAdLoadedListener. The loading flag reports whether a request is still outstanding.
 */
package com.galviza.yogroup.yoads.formats;

import android.content.Context;
import android.text.TextUtils;

import com.galviza.yogroup.yoads.YoAds;
import com.galviza.yogroup.yoads.core.YoAdListener;
import com.galviza.yogroup.yoads.model.YoAdBean;
import com.galviza.yogroup.yoads.network.HttpRespListener;
import com.galviza.yogroup.yoads.network.NetworkClient;
import com.galviza.yogroup.yoads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AdLoader {
    /**
     * Receives the finished NativeAd; when it is null, a successful load is only reported to the
     * YoAdListener.
     */
    private final NativeAd.OnAdLoadedListener adLoadedListener;
    private final Context context;
    private final YoAdListener listener;

    /**
     * True from loadAds until the request ends in success, in failure, or on a missing channel.
     */
    private boolean loading;

    private AdLoader(Context context, NativeAd.OnAdLoadedListener adLoadedListener, YoAdListener listener) {
        this.context = context;
        this.adLoadedListener = adLoadedListener;
        this.listener = listener;
    }

    public void loadAds(){
        // Set before the channel check and cleared again on the empty-channel path, so isLoading
        // is false afterwards.
        loading = true;
        String channel = YoAds.getYoAdsChannel();
        if (TextUtils.isEmpty(channel)){
            // Unlike a failed request, no failure callback is sent on this path; only an error is
            // logged.
            loading = false;
            LogUtils.logError("Yo native Ad channel is null, please set channel first.");
        }else {
            LogUtils.logDebug("start loading native Ad, channel:" + channel);
            NetworkClient.Companion.loadYoAdsAdHttpRequest(context, channel, 2, new HttpRespListener() {
                @Override
                public void onHttpResult(int resultCode, @Nullable Object extra, @Nullable Object t) {
                    // Anything other than result code 0 with a YoAdBean payload, including a null
                    // payload, counts as a failure and reaches onAdLoadFailed with the shared
                    // failure code and message.
                    if (resultCode == 0 && extra != null && extra instanceof YoAdBean){
                        handleAdBean((YoAdBean)extra);
                    }else {
                        loading = false;
                        if (listener != null){
                            listener.onAdLoadFailed(YoAdListener.Companion.getLoadFailedCode(), YoAdListener.Companion.getLoadFailedMessage());
                        }
                    }
                }
            });
        }
    }

    private void handleAdBean(YoAdBean bean){
        // Cleared first so isLoading is already false when the listeners run.
        loading = false;
        reportAdShown(bean.getAdName());
        if (listener != null){
            // The YoAdListener hears of success before onContentLoaded receives the ad.
            listener.onAdLoadSuccess(2);
        }
        if (adLoadedListener != null) {
            adLoadedListener.onContentLoaded(buildNativeAd(bean));
        }
    }

    private void reportAdShown(String adName){
        // Response ignored; this show record is sent as soon as the ad loads, whether or not it is
        // ever displayed.
        NetworkClient.Companion.uploadYoAdsRecordShowHttpRequest(context, YoAds.getYoAdsChannel(), 2, 0, adName, new HttpRespListener() {
            @Override
            public void onHttpResult(int resultCode, @Nullable Object extra, @Nullable Object t) {

            }
        });
    }

    private NativeAd buildNativeAd(YoAdBean bean){
        // The listener given to this loader is carried into the ad, so YoNativeAdView can report
        // clicks and closes to it.
        return new NativeAd.Builder()
                .setAdName(bean.getAdName())
                .setBody(bean.getRawDesc())
                .setHeadline(bean.getRawTitle())
                .setAdJumpUrl(bean.getAdJumpUrl())
                .setCallToAction(resolveCallToAction(bean.getAdJumpUrl()))
                .setIcon(buildIcon(bean.getRawIcon()))
                .setImages(buildImages(bean.getRawInnerImage()))
                .setListener(listener)
                .build();
    }

    private String resolveCallToAction(String adJumpUrl){
        // A jump URL containing ".apk" anywhere gives "Download", e.g. one ending in "game.apk";
        // null, empty or other URLs give "Visit".
        if (!TextUtils.isEmpty(adJumpUrl) && adJumpUrl.contains(".apk")) {
            return "Download";
        }
        return "Visit";
    }

    private List<Image> buildImages(String rawImageUrl){
        // Always a one-element list, even when the raw URL is null.
        List<Image> images = new ArrayList<>();
        images.add(new Image(rawImageUrl));
        return images;
    }

    private Image buildIcon(String rawIconUrl){
        return new Image(rawIconUrl);
    }

    public boolean isLoading() {
        return loading;
    }

    public Context getContext() {
        return context;
    }

    public YoAdListener getListener() {
        return listener;
    }

    /**
     * Collects the context and listeners; build may be called with either listener unset, which
     * leaves it null.
     */
    public static class Builder {
        private final Context context;
        private NativeAd.OnAdLoadedListener adLoadedListener;
        private YoAdListener adListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder forNativeAd(NativeAd.OnAdLoadedListener listener) {
            this.adLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(YoAdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(context, adLoadedListener, adListener);
        }
    }
}
