package com.dorsalia.ad.ads;

/**
 * Unit returned by fetchAdList. width is matched against the banner location to choose the unit.
 * appId goes to MobileAds.initialize and unitId to the AdView, both only on the first admob load.
 */
public class AdUnit {

    private String provider;            // 广告提供者
    private String appId;               // admob appid
    private String unitId;              // 广告 id
    private int width;                  // 广告width
    private int height;                 // 广告height

    public AdUnit(String provider, String appId, String unitId, int width, int height) {
        this.provider = provider;
        this.appId = appId;
        this.unitId = unitId;
        this.width = width;
        this.height = height;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
