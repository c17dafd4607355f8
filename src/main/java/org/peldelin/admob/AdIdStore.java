package org.peldelin.admob;

import com.dorsalia.ad.ads.Md5Util;
import com.google.gson.Gson;

import org.greenrobot.greendao.Property;
import org.json.JSONException;
import org.json.JSONObject;
import org.peldelin.http.RequestCallback;

/**
 * The ad ids of this package's locations, kept in the IDBEAN table and refreshed from the
 * adListNoPage answer.
 */
class AdIdStore {

    private static AdIdStore instance;

    private String packageName;
    private boolean idFound;

    public static synchronized AdIdStore getInstance() {
        if (instance == null) {
            instance = new AdIdStore();
        }
        return instance;
    }

    public void init(String packageName, String dbPassword) {
        this.packageName = packageName;
    }

    public void setIdFound(boolean idFound) {
        this.idFound = idFound;
    }

    /**
     * The stored ad id of the location, or null. When forced, or when the last lookup found
     * nothing, the table is also refreshed from the server for later lookups.
     */
    public String findId(boolean force, String locationName) {
        if (force || !idFound) {
            requestIds();
        }
        IDBean bean = firstWhere(IDBeanDao.Properties.locationName, locationName);
        return bean == null ? null : bean.getAdId();
    }

    /**
     * The appId (wantAppId true) or the adId of the row with this id, else defaultValue.
     */
    public String findIdFor(String id, boolean wantAppId, String defaultValue) {
        IDBean bean = firstWhere(IDBeanDao.Properties.id, id);
        if (bean == null) {
            return defaultValue;
        }
        return wantAppId ? bean.getAppId() : bean.getAdId();
    }

    private IDBean firstWhere(Property property, String value) {
        return dao().queryBuilder().where(property.eq(value)).limit(1).unique();
    }

    private IDBeanDao dao() {
        return DbManager.getInstance().getSession().getIDBeanDao();
    }

    private void requestIds() {
        AdList adList = new AdList();
        adList.reqBody = new ReqBodyAd();
        adList.reqBody.packageName = packageName;
        adList.reqHead = new ReqHead();
        adList.reqHead.sign = Md5Util.md5(new Gson().toJson(adList.reqBody));
        new AdListRequest(adList, new RequestCallback() {
            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    saveIds(response);
                }
            }
        }).send();
    }

    /**
     * The answer's rows replace the table's rows.
     */
    private void saveIds(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt("code") == 0) {
                IDBean[] beans = new Gson().fromJson(json.getJSONArray("data").toString(), IDBean[].class);
                dao().deleteAll();
                dao().insertInTx(beans);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
