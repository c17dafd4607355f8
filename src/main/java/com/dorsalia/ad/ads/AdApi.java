/*
 * Sends the ad SDK's two JSON POST requests through one shared asynchronous client and turns the
 * replies into model objects passed to an AdCallback. fetchAdConfig posts device and placement
 * details to the config host and builds an AdSlot listing providers with their timeouts.
 * fetchAdList posts a signed request to the catalog host and builds a list of AdUnit entries. Both
 * report through onResult with SUCCESS or FAILURE and an Object the caller must cast.
 * cancelRequests stops all in-flight requests from both methods at once.
 */
package com.dorsalia.ad.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdApi {
    /**
     * Shared by both fetch methods and by cancelRequests, so cancelling affects every request this
     * class has started.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    //game
    private static final String GAME_HOST_BACKUP = "http://catalog.example";
    private static final String GAME_HOST = "http://catalog.example";

    private static final String TS_HOST = "http://test.example:9080";
    private static final String AD_HOST = "http://config.example";

    private static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * Both host helpers return fixed constants, and every request URL is built from them.
     */
    private static final String adHost() {
        return AD_HOST;
    }

    private static final String gameHost() {
        return GAME_HOST;
    }

    /**
     * Builds the request JSON from DeviceInfo, posts it to /adsConfig and answers asynchronously.
     * locationSerial and adType are sent as given, and adType is also copied into the resulting
     * AdSlot.
     */
    public static void fetchAdConfig(final Context context, final String channel, final int locationSerial, final int adType, final AdCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channel", channel);

            jsonObject.put("brand", DeviceInfo.getDeviceBrand());
            String imei = DeviceInfo.getDeviceId(context);
            // Identifiers are added only when non-empty, so the request can go out without them.
            if(!TextUtils.isEmpty(imei)) {
                jsonObject.put("imei", imei);
            }

            String imsi = DeviceInfo.getDeviceId(context);
            if(!TextUtils.isEmpty(imsi)) {
                jsonObject.put("imsi", imsi);
            }

            jsonObject.put("netTypeName", DeviceInfo.getNetworkType(context));
            jsonObject.put("packageName", DeviceInfo.getPackageName(context));
            jsonObject.put("locationSerial", locationSerial);
            jsonObject.put("adType", adType);

            jsonObject.put("androidId", DeviceInfo.getAndroidId(context));

            jsonObject.put("sysVersion", DeviceInfo.getOsVersion());

            String url = adHost() + "/adsConfig";
            // The body is encoded as UTF-8 and labelled as JSON both on the entity and in the post
            // call.
            ByteArrayEntity byteArrayEntity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
            byteArrayEntity.setContentType(new BasicHeader("Content-Type", CONTENT_TYPE_JSON));

            httpClient.post(context, url, byteArrayEntity, CONTENT_TYPE_JSON, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                    String response = null;
                    AdSlot ret = null;
                    // An empty or missing body counts as FAILURE. Any non-empty body is reported
                    // as SUCCESS below, even when ret stays null.
                    if(responseBytes != null && responseBytes.length > 0) {
                        response = new String(responseBytes);
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a reply whose code is 0 and whose data is non-null produces a
                            // slot; any other code leaves ret null.
                            if(jsonObject != null && jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                                if(jsonObject != null && !jsonObject.isNull("data")) {
                                    JSONArray array = jsonObject.getJSONArray("data");
                                    boolean enabled = true;
                                    ArrayList<AdSlot.AdItem> items = new ArrayList<AdSlot.AdItem>();
                                    // Entries without adPlatformName are dropped, and a missing
                                    // adPlatformTimeout becomes 0. For example,
                                    // {"adPlatformName":"admob"} gives an item with timeout 0.
                                    // List order is kept, and InterstitialAdLoader relies on it to
                                    // choose the first provider.
                                    for (int i=0; i<array.length(); i++) {
                                        JSONObject item = array.getJSONObject(i);
                                        String provider = null;
                                        long timeout = 0;
                                        if(item.has("adPlatformName")) {
                                            provider = item.getString("adPlatformName");
                                        }
                                        if(item.has("adPlatformTimeout")) {
                                            timeout = item.getLong("adPlatformTimeout");
                                        }
                                        if(!TextUtils.isEmpty(provider)) {
                                            items.add(new AdSlot.AdItem(provider, timeout));
                                        }
                                    }

                                    // adConfigWorkStatus is a top-level field, not a per-item one,
                                    // and when it is absent the slot counts as enabled.
                                    if(jsonObject.has("adConfigWorkStatus")) {
                                        enabled = jsonObject.getBoolean("adConfigWorkStatus");
                                    }
                                    ret = new AdSlot(adType, items, enabled);
                                }
                            }
                        }catch (Exception e){
                        }
                        // This is also reached after a parse error, so callers can get SUCCESS
                        // with a null object and must check for it.
                        if(callback != null) {
                            callback.onResult(AdCallback.SUCCESS, ret);
                        }
                    } else if(callback != null) {
                        callback.onResult(AdCallback.FAILURE, null);
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                    // Transport errors and non-2xx statuses end here, with FAILURE and no object.
                    if(callback != null) {
                        callback.onResult(AdCallback.FAILURE, null);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Wraps the request in reqHead and reqBody. The typeId is translated with DeviceInfo.mapAdType
     * before it is sent.
     */
    public static void fetchAdList(final Context context, final String channel, final int locationSerial, int adType, final AdCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject reqBody = new JSONObject();
            reqBody.put("channel", channel);
            reqBody.put("packageName", DeviceInfo.getPackageName(context));
            reqBody.put("typeId", DeviceInfo.mapAdType(adType));
            JSONObject reqHead = new JSONObject();
            reqHead.put("clientType", "AD");
            // The head's sign is the MD5 hex of reqBody's JSON text. reqBody is complete before
            // signing and is not modified afterwards, so the signature matches the body that is
            // sent.
            reqHead.put("sign", Md5Util.md5(reqBody.toString()));

            jsonObject.putOpt("reqHead", reqHead);
            jsonObject.putOpt("reqBody", reqBody);

            String url = gameHost() + "/api/game/ad/adListNoPage";
            ByteArrayEntity byteArrayEntity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
            byteArrayEntity.setContentType(new BasicHeader("Content-Type", CONTENT_TYPE_JSON));

            httpClient.post(context, url, byteArrayEntity, CONTENT_TYPE_JSON, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                    String response = null;
                    ArrayList<AdUnit> ret = null;
                    if(responseBytes != null && responseBytes.length > 0) {
                        response = new String(responseBytes);
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            // Code 0 yields a list, which is empty when data is null or empty. Any
                            // other code leaves ret null while still reporting SUCCESS below.
                            if(jsonObject != null && !jsonObject.isNull("code") && jsonObject.getInt("code") == 0) {
                                JSONArray array = null;
                                if(!jsonObject.isNull("data")) {
                                    array = jsonObject.getJSONArray("data");
                                }

                                ret = new ArrayList<AdUnit>();
                                if(array != null && array.length() > 0) {
                                    for (int i=0; i<array.length(); i++) {
                                        JSONObject item = array.getJSONObject(i);
                                        // Missing fields default to null strings and location 0. A
                                        // missing typeId is passed to unmapAdType as -1.
                                        int locationId = 0;
                                        int type = 0;
                                        String id = null;
                                        String unitId = null;
                                        String appId = null;

                                        if(item.has("id")) {
                                            id = item.getString("id");
                                        }
                                        if(item.has("adId")) {
                                            unitId = item.getString("adId");
                                        }
                                        if(item.has("appId")) {
                                            appId = item.getString("appId");
                                        }
                                        if(item.has("locationId")) {
                                            locationId = item.getInt("locationId");
                                        }
                                        int value = -1;
                                        if(item.has("typeId")) {
                                            value = item.getInt("typeId");
                                        }
                                        type = DeviceInfo.unmapAdType(value);

                                        ret.add(new AdUnit(id, appId, unitId, locationId, type));
                                    }
                                }
                            }
                        }catch (Exception e){
                            // A parse error discards any partly built list.
                            ret = null;
                        }
                    }
                    if(callback != null) {
                        // The outcome depends only on whether a body arrived: a non-empty body
                        // means SUCCESS with ret, which may be null or empty.
                        if(responseBytes != null && responseBytes.length > 0) {
                            callback.onResult(AdCallback.SUCCESS, ret);
                        } else {
                            callback.onResult(AdCallback.FAILURE, null);
                        }
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                    String response = null;
                    // The body text is logged only when the server returned one, and the callback
                    // still gets FAILURE.
                    if(responseBytes != null && responseBytes.length > 0) {
                        response = new String(responseBytes);
                        Log.d("af1234", "admob id failure,msg:" + response + ", exception:" + throwable.getMessage());
                    }
                    if(callback != null) {
                        callback.onResult(AdCallback.FAILURE, null);
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Cancels every pending request on the shared client, and the true flag also interrupts ones
     * already running.
     */
    public static void cancelRequests() {
        if(httpClient != null) {
            httpClient.cancelAllRequests(true);
        }
    }

    /**
     * ret is SUCCESS or FAILURE. object is an AdSlot for fetchAdConfig or an ArrayList of AdUnit
     * for fetchAdList, or null.
     */
    public interface AdCallback {
        public static final int SUCCESS = 0, FAILURE = 1;
        void onResult(int ret, Object object);
    }
}
