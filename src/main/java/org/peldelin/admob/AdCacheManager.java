/*
 * Sets up the ad ID cache and forwards lookups to AdIdStore; init must run first, as it sets the
 * request cache key, opens the database and then initializes the store.
 */
package org.peldelin.admob;

import android.content.Context;
import android.text.TextUtils;

public class AdCacheManager {

    public static String DB_NAME = "ad_admob_db";

    public static String cacheKey;

    public static void init(Context context, String dbPassword, String key){
        cacheKey = key;
        DbManager.getInstance().open(context, DB_NAME);
        AdIdStore.getInstance().init(context.getPackageName(), dbPassword);
    }

    public static String getString(boolean force, String locationName){
        String result = AdIdStore.getInstance().findId(force, locationName);
        // Records whether the lookup produced a value; TextUtils.isEmpty treats both null and an
        // empty string as not found.
        AdIdStore.getInstance().setIdFound(!TextUtils.isEmpty(result));
        return result;
    }

    public static String putString(String id, boolean wantAppId, String defaultValue){
        return AdIdStore.getInstance().findIdFor(id, wantAppId, defaultValue);
    }
}
