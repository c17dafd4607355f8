/*
 * Holds the data for one native ad and has no setters. AdLoader fills a Builder from the server
 * response, and build passes every field to the private constructor. The app reads the headline,
 * body, images, icon and call-to-action text through the getters. YoNativeAdView uses the jump
 * URL, name and listener to open the ad and to report clicks, closes and impressions.
 */
package com.galviza.yogroup.yoads.formats;

import android.support.annotation.Keep;

import com.galviza.yogroup.yoads.core.YoAdListener;

import java.util.List;

public class NativeAd {
    private String adName;
    private List<Image> images;
    private Image icon;
    private String headline;
    private String body;
    private String callToAction;
    private String adJumpUrl;
    /**
     * The listener given to AdLoader, carried so the view can report clicks and closes on this ad.
     */
    private YoAdListener listener;


    public YoAdListener getListener() {
        return listener;
    }

    @Keep
    public String getAdName() {
        return adName;
    }

    @Keep
    public List<Image> getImages() {
        return images;
    }

    @Keep
    public Image getIcon() {
        return icon;
    }

    @Keep
    public String getHeadline() {
        return headline;
    }

    @Keep
    public String getBody() {
        return body;
    }

    @Keep
    public String getCallToAction() {
        return callToAction;
    }

    @Keep
    public String getAdJumpUrl(){
        return adJumpUrl;
    }

    /**
     * Private, so instances come only from Builder.build; the images list is stored as passed, not
     * copied.
     */
    private NativeAd(String adName, List<Image> images, Image icon, String headline, String body, String callToAction, String adJumpUrl, YoAdListener listener) {
        this.adName = adName;
        this.images = images;
        this.icon = icon;
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.adJumpUrl = adJumpUrl;
        this.listener = listener;
    }

    @Keep
    public interface OnAdLoadedListener {
        /**
         * Called by AdLoader with a fully built ad after a successful load.
         */
        void onContentLoaded(NativeAd nativeAd);
    }

    /**
     * Each setter returns this for chaining. Fields that are never set stay null in the built ad,
     * and build can be called more than once to make separate ads from the same values.
     */
    public static class Builder{
        private String adName;
        private List<Image> images;
        private Image icon;
        private String headline;
        private String body;
        private String callToAction;
        private String adJumpUrl;
        private YoAdListener listener;

        public Builder() {
        }

        public Builder setListener(YoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAdName(String adName) {
            this.adName = adName;
            return this;
        }

        public Builder setImages(List<Image> images) {
            this.images = images;
            return this;
        }

        public Builder setIcon(Image icon) {
            this.icon = icon;
            return this;
        }

        public Builder setHeadline(String headline) {
            this.headline = headline;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setCallToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public Builder setAdJumpUrl(String adJumpUrl) {

            this.adJumpUrl = adJumpUrl;
            return this;
        }

        public NativeAd build(){
            return new NativeAd(adName,images,icon,headline,body,callToAction,adJumpUrl,listener);
        }
    }
}
