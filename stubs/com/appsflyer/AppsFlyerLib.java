package com.appsflyer;

import android.app.Application;

/**
 * Stand-in for the AppsFlyer tracking SDK: it keeps the ids it is given and the application it
 * was started with, and sends nothing.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public String imei;
    public String androidId;
    public String customerUserId;
    public Application trackedApplication;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setImeiData(String imei) {
        this.imei = imei;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public void startTracking(Application application) {
        this.trackedApplication = application;
    }
}
