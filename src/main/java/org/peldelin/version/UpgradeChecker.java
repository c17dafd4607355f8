/*
 * Keeps one shared checker that posts the app's package name, running version, channel and network
 * type as JSON to a set URL, with an MD5 of that body in a head. It keeps the version the server
 * answers in a one-row table and in versionBean; init reloads it and store replaces it.
 * checkUpgrade must come first, since it sets url, channel and version and opens the database;
 * request and isNewVersion read those fields. A listener hears 0, 1 or -1 from the HTTP client's
 * response handler.
 */
package org.peldelin.version;

import android.content.Context;

import com.dorsalia.ad.ads.DeviceInfo;
import com.dorsalia.ad.ads.Md5Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Asks the update server for a later version and keeps the answered one in the version database.
 */
public class UpgradeChecker {
    private static final String DB_NAME = "version_db";
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static UpgradeChecker instance;

    private AsyncHttpClient httpClient = new AsyncHttpClient();
    private Context context;
    private String url;
    private String channel;
    private String version;
    private VersionBean versionBean;

    /**
     * Creates the shared checker on first use; synchronized, so concurrent first calls get the
     * same instance.
     */
    public static synchronized UpgradeChecker getInstance() {
        if (instance == null) {
            instance = new UpgradeChecker();
        }
        return instance;
    }

    /**
     * Opens the version database and loads the stored version, null when none is stored.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        VersionDbManager.getInstance().init(this.context, DB_NAME);
        List<VersionBean> beans = VersionDbManager.getInstance().getSession().getVersionBeanDao().loadAll();
        // Only the first row counts; store keeps the table at one row by deleting before
        // inserting.
        versionBean = beans.isEmpty() ? null : beans.get(0);
    }

    /**
     * Remembers where to ask and the running version, then asks once. appName is not sent.
     */
    public void checkUpgrade(Context context, String url, String appName, String channel, String version) {
        this.url = url;
        this.channel = channel;
        this.version = version;
        init(context);
        // With a null listener the answer is still stored, but nobody is told.
        request(null);
    }

    public void checkUpdate(UpdateListener listener) {
        listener.onCheckStart();
        request(listener);
    }

    public VersionBean getVersionBean() {
        return versionBean;
    }

    /**
     * Compares the dotted numbers one by one; a missing part counts as 0.
     */
    public boolean isNewVersion(VersionBean bean) {
        // Example: answered 1.2 against running 1.10 differs at index 1, and 2 > 10 is false, so
        // it is not newer; 1.2.0 against 1.2 is equal, so false. A part that is not a number
        // throws NumberFormatException, which store turns into -1.
        String[] latest = bean.getVersion().split("\\.");
        String[] running = version.split("\\.");
        for (int i = 0; i < Math.max(latest.length, running.length); i++) {
            int l = i < latest.length ? Integer.parseInt(latest[i]) : 0;
            int r = i < running.length ? Integer.parseInt(running[i]) : 0;
            if (l != r) {
                return l > r;
            }
        }
        return false;
    }

    private void request(final UpdateListener listener) {
        ReqBodyUpdate reqBody = new ReqBodyUpdate();
        reqBody.packageName = context.getPackageName();
        reqBody.cversion = version;
        reqBody.channel = channel;
        reqBody.netType = DeviceInfo.getNetworkType(context);
        Gson gson = new Gson();
        VersionReq req = new VersionReq();
        req.reqBody = reqBody;
        req.reqHead = new ReqHead();
        // The sign is the hash of the body's own JSON, serialized by the same Gson that writes the
        // whole request below.
        req.reqHead.sign = Md5Util.md5(gson.toJson(reqBody));

        // getBytes uses the platform default charset.
        ByteArrayEntity entity = new ByteArrayEntity(gson.toJson(req).getBytes());
        httpClient.post(context, url, entity, CONTENT_TYPE_JSON, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                int result = store(responseBytes);
                if (listener != null) {
                    listener.onCheckFinished(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                // Network errors and HTTP error statuses report -1, the same as a bad answer, and
                // the stored version is left as it was.
                if (listener != null) {
                    listener.onCheckFinished(-1);
                }
            }
        });
    }

    /**
     * Stores the answered version in the table and in memory: 0 when it is later than the running
     * one, 1 when none is later, -1 when the answer is not a success.
     */
    private int store(byte[] responseBytes) {
        try {
            JSONObject json = new JSONObject(new String(responseBytes));
            // A missing code defaults to -1, so only an explicit code of 0 counts as success.
            if (json.optInt("code", -1) != 0) {
                return -1;
            }
            JSONObject data = json.optJSONObject("data");
            // Success without data means no later version, and the stored row is kept.
            if (data == null) {
                return 1;
            }
            // getString throws when version is missing; that is caught as -1 before the table is
            // touched.
            VersionBean bean = new VersionBean(data.getString("version"));
            VersionBeanDao dao = VersionDbManager.getInstance().getSession().getVersionBeanDao();
            // The key type is Void, so the one row is replaced by deleting everything and
            // inserting, not updated by key.
            dao.deleteAll();
            dao.insert(bean);
            versionBean = bean;
            return isNewVersion(bean) ? 0 : 1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * onCheckStart runs on the caller's thread before the post; onCheckFinished gets 0, 1 or -1.
     */
    public interface UpdateListener {
        void onCheckStart();

        void onCheckFinished(int result);
    }
}
