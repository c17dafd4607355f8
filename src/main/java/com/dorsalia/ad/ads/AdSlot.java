/*
 * Holds one ad slot's configuration: an ad type, an enabled flag and an ordered list of providers
 * with timeouts. TsBannerAd loads only from an enabled banner slot with a non-empty list. The
 * first item's provider picks which network is tried first, and a list of more than one item
 * allows falling back to the other.
 */
package com.dorsalia.ad.ads;

import java.util.ArrayList;

public class AdSlot {

    private int adType;
    /**
     * Order matters, because index 0 decides the first provider tried.
     */
    private ArrayList<AdItem> ads;
    private boolean enabled;

    public AdSlot(int adType, ArrayList<AdItem> ads, boolean enabled) {
        this.adType = adType;
        this.ads = ads;
        this.enabled = enabled;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public ArrayList<AdItem> getAds() {
        return ads;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAds(ArrayList<AdItem> ads) {
        this.ads = ads;
    }

    public static class AdItem {

        private String provider;
        /**
         * TsBannerAd multiplies this by 1000 to get milliseconds; zero or less starts no timeout
         * timer.
         */
        private long timeout;

        public AdItem(String provider, long timeout) {
            this.provider = provider;
            this.timeout = timeout;
        }

        public String getProvider() {
            return provider;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public long getTimeout() {
            return timeout;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }
    }
}
