/*
 * Plain holder for one ad-location row. AdIdStore.saveIds builds these rows from the server's data
 * array with Gson, and AdIdStore reads them back through IDBeanDao. @Keep stops code shrinking
 * from removing or renaming the class. This matters because Gson matches JSON keys to these field
 * names.
 */
package org.peldelin.admob;

import android.support.annotation.Keep;

/**
 * A row of the IDBEAN table (IDBeanDao): the ad id and app id of an ad location of a package.
 */
@Keep
public class IDBean {
    /**
     * adId, and appId below, are the values that AdIdStore's lookups return for a row.
     */
    private String adId;
    private int adLeval;
    private String appId;
    /**
     * id is the key that findIdFor matches, and locationName below is the key that findId matches.
     */
    private String id;
    private int locationId;
    private String locationName;
    private String packageName;
    private int typeId;
    private String typeName;

    /**
     * Takes every field in declaration order. Gson sets the fields directly by reflection, so this
     * constructor is not needed for parsing.
     */
    public IDBean(String adId, int adLeval, String appId, String id, int locationId, String locationName, String packageName, int typeId, String typeName) {
        this.adId = adId;
        this.adLeval = adLeval;
        this.appId = appId;
        this.id = id;
        this.locationId = locationId;
        this.locationName = locationName;
        this.packageName = packageName;
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getAdLeval() {
        return adLeval;
    }

    public void setAdLeval(int adLeval) {
        this.adLeval = adLeval;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
