/*
 * Collects device and environment details as static helpers: OS release, the secure Android ID,
 * brand, package name, a coarse network class, screen orientation, and a pair of fixed integer
 * code translations. The methods keep no shared state, so they can be called in any order. The
 * methods that take a Context read settings or system services at call time. The network class
 * comes from the active connection, with Wi-Fi preferred over mobile, and is returned as a
 * NetworkType name string.
 */
package com.dorsalia.ad.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galviza.yogroup.yoads.utils.NetworkType;

public class DeviceInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        // Looks up the ANDROID_ID secure setting through the application context's content
        // resolver; a null context throws NullPointerException here, whereas getNetworkType
        // handles null.
        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId(Context context) {
        return null;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getCarrierName(Context context) {
        return null;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns a NetworkType name. It is UNAVAILABLE when the context is null, there is no active
     * network, or that network is not available.
     */
    public static String getNetworkType(Context context) {
        // UNAVAILABLE is kept unless a later branch picks Wi-Fi or a mobile class; it is also the
        // result when Wi-Fi is down and mobile is neither connected nor connecting.
        NetworkType netType = NetworkType.UNAVAILABLE;

        if (context == null) {
            return netType.getNetName();
        }

        ConnectivityManager cm
                = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = null;

        if (cm != null) {
            info = cm.getActiveNetworkInfo();
        }

        // Past this check cm is non-null, because info can only be set when cm exists, so the
        // later getNetworkInfo calls are reached only with a manager.
        if(info == null || !info.isAvailable()) {
            return netType.getNetName();
        }

        // Wi-Fi wins whenever it is connected or connecting, even if the active network reported
        // above is a mobile one.
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && (wifiInfo.getState() == NetworkInfo.State.CONNECTED
                || wifiInfo.getState() == NetworkInfo.State.CONNECTING)) {
            // wifi
            netType = NetworkType.WIFI;
        }
        else {
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && (NetworkInfo.State.CONNECTED == mobileInfo.getState()
                    || NetworkInfo.State.CONNECTING == mobileInfo.getState())) {
                // The subtype comes from the active network info, not from mobileInfo; e.g.
                // subtype NETWORK_TYPE_LTE gives NET_4G and NETWORK_TYPE_UMTS gives NET_3G.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        // mobile 2g
                        netType = NetworkType.NET_2G;
                        break;

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        // mobile 3g
                        netType = NetworkType.NET_3G;
                        break;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        // mobile 4g
                        netType = NetworkType.NET_4G;
                        break;

                    // Any subtype not listed above, including unknown or newer codes, is reported
                    // as UNAVAILABLE.
                    default:
                        // unavailable other type
                        netType = NetworkType.UNAVAILABLE;
                        break;
                }
            }
        }

        return netType.getNetName();
    }

    /**
     * Translates local ad type codes to server codes: 0 becomes 1, 1 becomes 3, 2 stays 2, and any
     * other value gives -1; unmapAdType reverses it, so unmapAdType(mapAdType(1)) returns 1.
     */
    public static int mapAdType(int yoType) {
        int serverType = -1;
        switch (yoType) {
            case 0:
                serverType = 1;
                break;
            case 1:
                serverType = 3;
                break;
            case 2:
                serverType = 2;
                break;
            default:
                break;
        }

        return serverType;
    }

    /**
     * Reverse of mapAdType: server 1 gives 0, 2 gives 2, 3 gives 1, and any other value gives -1.
     */
    public static int unmapAdType(int serverType) {
        int yoType = -1;
        switch (serverType) {
            case 1:
                yoType = 0;
                break;
            case 2:
                yoType = 2;
                break;
            case 3:
                yoType = 1;
                break;
            default:
                break;
        }

        return yoType;
    }

    /**
     * Compares the pixel width and height of the default display; equal sides count as not
     * landscape.
     */
    public static boolean isLandscape(Context context) {
        int widthValue = 0, heightValue = 0;

        try {
            WindowManager wm = (WindowManager) context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            widthValue = metrics.widthPixels;
            heightValue = metrics.heightPixels;
        } catch (Exception e) {
            widthValue = heightValue = 0;
        }

        return widthValue > heightValue;
    }
}
