/*
 * Checks, under Robolectric, three things DeviceInfo does: the network label it reads from the
 * connectivity state, the two-way mapping between local and server ad type numbers, and landscape
 * detection. The networkType helper puts Wi-Fi and mobile NetworkInfo entries into the shadow
 * ConnectivityManager, makes one of them active and reads DeviceInfo.getNetworkType back. Every
 * check after it shares one application context. Each step overwrites what the previous one left,
 * so the null-network, Ethernet and landscape checks depend on running in this order.
 */
package com.dorsalia.ad.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds both entries on each call and picks the active one from wifi, so the mobile subtype
     * only counts when wifi is false; networkType(false, NETWORK_TYPE_LTE) makes the connected LTE
     * mobile entry active.
     */
    private String networkType(boolean wifi, int mobileSubtype) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, wifiState);
        NetworkInfo mobileInfo = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, mobileSubtype,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
        shadowOf(cm).setActiveNetworkInfo(wifi ? wifiInfo : mobileInfo);
        return DeviceInfo.getNetworkType(context);
    }

    @Test
    public void networkTypesAdTypesAndOrientation() {
        // Wi-Fi wins although the mobile entry carries an LTE subtype, because the Wi-Fi entry is
        // the active one.
        assertEquals("WIFI", networkType(true, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("2G", networkType(false, TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals("3G", networkType(false, TelephonyManager.NETWORK_TYPE_HSPA));
        assertEquals("4G", networkType(false, TelephonyManager.NETWORK_TYPE_LTE));
        // A mobile subtype outside the 2G, 3G and 4G cases above, NR here, is expected to give
        // UNAVAILABLE.
        assertEquals("UNAVAILABLE", networkType(false, TelephonyManager.NETWORK_TYPE_NR));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("UNAVAILABLE", DeviceInfo.getNetworkType(context));

        // Ethernet active on a device with neither a mobile radio nor Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both typed entries leaves the Ethernet network as the only one the manager
        // knows of, and that too must read as UNAVAILABLE.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_ETHERNET, 0,
                true, NetworkInfo.State.CONNECTED));
        assertEquals("UNAVAILABLE", DeviceInfo.getNetworkType(context));

        // The index is the local ad type and the value is the server number: local 0, 1 and 2 map
        // to 1, 3 and 2, and unmapAdType must invert each of them.
        int[] server = {1, 3, 2};
        for (int type = 0; type < 3; type++) {
            assertEquals(server[type], DeviceInfo.mapAdType(type));
            assertEquals(type, DeviceInfo.unmapAdType(server[type]));
        }
        // One past the table (local 3) gives -1, and so does server 0, which no local type maps
        // to.
        assertEquals(-1, DeviceInfo.mapAdType(3));
        assertEquals(-1, DeviceInfo.unmapAdType(0));

        assertFalse(DeviceInfo.isLandscape(context));
        // Switching the qualifiers to land changes the configuration that the same context
        // reports, so the portrait check must come first.
        RuntimeEnvironment.setQualifiers("land");
        assertTrue(DeviceInfo.isLandscape(context));
    }
}
