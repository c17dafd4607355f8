package com.dorsalia.ad.ads;

/**
 * Unit returned by fetchAdList. locationId is matched against the ad location to choose the unit.
 * appId goes to MobileAds.initialize and unitId to the AdView, both only on the first admob load.
 */
public class AdUnit {

    private String id;                  // 服务器 id
    private String appId;               // admob appid
    private String unitId;              // 广告 id
    private int locationId;             // 广告位置
    private int adType;                 // 广告类型

    public AdUnit(String id, String appId, String unitId, int locationId, int adType) {
        this.id = id;
        this.appId = appId;
        this.unitId = unitId;
        this.locationId = locationId;
        this.adType = adType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }
}
