package org.peldelin.admob;

import static com.dorsalia.Phone.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dorsalia.Records;
import com.dorsalia.ad.ads.Md5Util;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {
    private static final String BANNER_ID = "ca-app-pub-0000000000000000/2000000002";



    /** Marks the stored ids stale, looks one up, and waits until the refresh replaced them. */
    private static String lookupStale(IDBeanDao dao, boolean force) throws InterruptedException {
        dao.getDatabase().execSQL("UPDATE IDBEAN SET AD_ID = 'old'");
        String id = AdCacheManager.getString(force, "main_banner");
        idleUntil(() -> dao.queryBuilder().where(IDBeanDao.Properties.adId.eq("old")).count() == 0);
        return id;
    }

    @Test
    public void answersStoredIdsAndRefreshesWhenForcedOrAfterAMiss() throws Exception {
        Records.take();
        Context context = RuntimeEnvironment.getApplication();
        AdCacheManager.init(context, "secret", "ids");
        // The dev session opens the same database and schema the manager reads.
        IDBeanDao dao = DaoMaster.newDevSession(context, AdCacheManager.DB_NAME).getIDBeanDao();

        assertNull(AdCacheManager.getString(false, "main_banner")); // nothing stored yet: refresh 1
        idleUntil(() -> dao.count() > 0);
        assertEquals("old", lookupStale(dao, false)); // the last lookup missed: refresh 2
        assertEquals(BANNER_ID, AdCacheManager.getString(false, "main_banner")); // found before: no refresh
        assertEquals("ca-app-pub-0000000000000000~1000000001", AdCacheManager.putString("admob", true, "none"));
        assertEquals("none", AdCacheManager.putString("unknown", false, "none"));
        assertEquals("old", lookupStale(dao, true)); // forced: refresh 3

        dao.deleteAll();
        assertNull(AdCacheManager.getString(false, "main_banner")); // the last lookup found one: no refresh
        assertNull(AdCacheManager.getString(false, "main_banner")); // after a miss: refresh 4
        idleUntil(() -> dao.count() > 0);

        // Each refresh posted reqBody.packageName, signed with the MD5 of the reqBody JSON.
        String sign = "\"sign\": \"" + Md5Util.md5("{\"packageName\":\"com.dorsalia.palmflash\"}") + "\"";
        assertEquals(4, Records.peek().split(sign, -1).length - 1);
    }
}
