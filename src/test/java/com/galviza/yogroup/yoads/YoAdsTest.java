/*
 * Checks the first steps of initSDK with a channel: it posts an interstitial campaign request
 * (adType 0) carrying the package and channel to the stub server, the answer becomes the page
 * cache's bean, and the page web client then serves a page resource from the disk cache.
 */
package com.galviza.yogroup.yoads;

import static com.dorsalia.Phone.idleUntil;
import static com.galviza.yogroup.yoads.AdTestKit.await;
import static com.galviza.yogroup.yoads.AdTestKit.read;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.webkit.WebResourceResponse;

import com.galviza.yogroup.yoads.utils.AdPageCache;
import com.galviza.yogroup.yoads.utils.AdPageWebClient;
import com.galviza.yogroup.yoads.utils.MD5;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class YoAdsTest {

    @Test
    public void initSdkPrefetchesTheInterstitialCampaignAndItsPageResourcesAreCached() throws Exception {
        Application app = AdTestKit.app();
        // Clearing the records means the await below can only match a post made by this init.
        AdTestKit.records(true);
        YoAds.initSDK(app, "google");
        JSONObject body = await("/sdk/campaign/getCampaign", "adType", 0);
        assertEquals("com.dorsalia.palmflash", body.getString("packageName"));
        assertEquals("google", body.getString("channel"));
        // The bean is set asynchronously once the answer arrives, so the looper is run until it
        // appears.
        idleUntil(() -> AdPageCache.INSTANCE.getYoAdBean() != null);
        assertEquals("http://pages.example/yoads/interstitial.html", AdPageCache.INSTANCE.getYoAdBean().getAdPageUrl());

        String url = "http://pages.example/yoads/logo.png";
        WebResourceResponse image = new AdPageWebClient().shouldInterceptRequest(null, url);
        assertEquals("image/png", image.getMimeType());
        // The cached copy sits under cacheDir/yoads, named by the 32-character MD5 of the URL; the
        // intercepted response must carry exactly that file's bytes.
        File cached = new File(new File(app.getCacheDir(), "yoads"), MD5.Companion.md5Of32(url));
        assertEquals(read(new FileInputStream(cached)), read(image.getData()));
    }
}
