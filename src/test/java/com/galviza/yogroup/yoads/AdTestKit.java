package com.galviza.yogroup.yoads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.dorsalia.Phone;
import com.dorsalia.Records;
import com.galviza.yogroup.yoads.core.YoAdListener;
import com.galviza.yogroup.yoads.utils.AdPageCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The stub server's records of the SDK's posts, waits that keep the main looper running, and an ad listener that notes its events. */
public class AdTestKit {

    /**
     * The application, with the ANDROID_ID every phone has (Robolectric sets none), and no prefetch
     * under way as in a new process (the SDK's state outlives a test, its answers don't).
     */
    public static Application app() {
        AdPageCache.INSTANCE.setLoading(false);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Phone.ANDROID_ID);
        return app;
    }

    public static String read(InputStream in) throws Exception {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The posts the stub server recorded; clear empties its list. */
    public static JSONArray records(boolean clear) throws Exception {
        return new JSONArray(clear ? Records.take() : Records.peek());
    }


    /** The body of the first post to path whose field key is value, or null. */
    public static JSONObject find(String path, String key, Object value) throws Exception {
        JSONArray all = records(false);
        for (int i = 0; i < all.length(); i++) {
            JSONObject body = all.getJSONObject(i).getJSONObject("body");
            if (all.getJSONObject(i).getString("path").equals(path) && String.valueOf(value).equals(body.optString(key))) {
                return body;
            }
        }
        return null;
    }

    /** That body, waited for. */
    public static JSONObject await(String path, String key, Object value) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject found = find(path, key, value);
            if (found != null) return found;
        }
        throw new AssertionError("no post to " + path + " with " + key + " " + value);
    }

    /** Notes each event as "load 1", "failed 0 1", "open 2"… */
    public static class Events extends ArrayList<String> implements YoAdListener {
        @Override public void onAdLoadSuccess(int adType) { add("load " + adType); }
        @Override public void onAdLoadFailed(int adType, int errorCode) { add("failed " + adType + " " + errorCode); }
        @Override public void onAdOpened(int adType) { add("open " + adType); }
        @Override public void onAdClick(int adType) { add("click " + adType); }
        @Override public void onAdClose(int adType) { add("close " + adType); }
    }
}
