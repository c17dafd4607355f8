/*
 * Static entry point for SDK setup and state. Start-up, teardown, the debug switch, and context
 * and channel lookups are forwarded to YoAdsCore.Companion, while the version is a fixed string
 * kept here. The native ad classes read the channel through getYoAdsChannel for every request they
 * send.
 */
package com.galviza.yogroup.yoads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;

import com.galviza.yogroup.yoads.core.YoAdsCore;

/**
 * Static facade over YoAdsCore's companion; each method delegates to it.
 */
public class YoAds {
    public static final int CHANNEL_TYPE_GOOGLE = 1;
    public static final int CHANNEL_TYPE_OTHER = 0;

    @SuppressWarnings("unused")
    public static void debugSDK(boolean enable){
        YoAdsCore.Companion.debugSDK(enable);
    }

    @SuppressLint("public")
    public static String getVersionName(){
        // Returned directly rather than asked of the core.
        return "2.0.0";
    }

    public static Context getAppContext(){
        return YoAdsCore.Companion.getAppContext();
    }

    public static String getYoAdsChannel(){
        // The channel string comes from the core's getUid, and AdLoader treats an empty result as
        // not set and skips loading.
        return YoAdsCore.Companion.getUid();
    }

    @SuppressWarnings("unused")
    public static void addTestDevice(String deviceId){
    }

    public static String getTestDevice(){
        return YoAdsCore.Companion.getTestDevice();
    }

    public static int getYoAdsChannelType(){
        return YoAdsCore.Companion.getYoAdsChannelType();
    }

    public static void initSDK(Context context, String channel) {
        YoAdsCore.Companion.initSDK(context,channel);
    }

    @SuppressLint("public")
    public static void destroy(){
        YoAdsCore.Companion.destroy();
    }

    @Keep
    public static void setNetType(String netType){

    }

    @SuppressWarnings("unused")
    @Keep
    public static String getNetType(Context context){
        return null;
    }
}
