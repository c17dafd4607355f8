/*
 * Checks the network layer against the stub server. show turns a query string into a post to
 * analysisShowTimes that carries the channel and the package. The three record uploads post their
 * count as adsNumber to the request, show and click logs. The response handlers parse an answer
 * and call the shared listener, with 0 and possibly a bean on success and -1 on failure. The
 * listener writes into answer, so each assertion reads the most recent call.
 */
package com.galviza.yogroup.yoads.network;

import static com.galviza.yogroup.yoads.AdTestKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galviza.yogroup.yoads.AdTestKit;
import com.galviza.yogroup.yoads.YoAds;
import com.galviza.yogroup.yoads.model.YoAdBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    private final Application app = AdTestKit.app();
    /**
     * answer[0] holds the result code and answer[1] the data of the last listener call; the
     * listener ignores its third argument.
     */
    private final Object[] answer = new Object[2];
    private final HttpRespListener listener = (result, data, from) -> {
        answer[0] = result;
        answer[1] = data;
    };

    @Test
    public void showPostsTheQueryPairsToAnalysisShowTimes() throws Exception {
        YoAds.initSDK(app, "google");
        // The query names campaignId twice; the await matches a post whose campaignId is yo-101,
        // the first value given.
        NetworkClient.Companion.show("campaignId=yo-101&times=3&campaignId=yo-9");
        JSONObject body = await("/sdk/campaign/analysisShowTimes", "campaignId", "yo-101");
        assertEquals("3", body.getString("times"));
        // The channel given to initSDK goes out as aff_id, and the app's package as af_adset.
        assertEquals("google", body.getString("aff_id"));
        assertEquals("com.dorsalia.palmflash", body.getString("af_adset"));
    }

    @Test
    public void recordUploadsSendTheGivenCount() throws Exception {
        YoAds.initSDK(app, "google");
        // All three uploads share the adsName "count" but use different numbers, so each log
        // path's await checks its own count.
        NetworkClient.Companion.uploadYoAdsRecordRequestHttpRequest(app, "google", 1, 5, "count", listener);
        NetworkClient.Companion.uploadYoAdsRecordShowHttpRequest(app, "google", 1, 6, "count", listener);
        NetworkClient.Companion.uploadYoAdsRecordClickHttpRequest(app, "google", 1, 7, "count", listener);
        assertEquals(5, await("/log/request", "adsName", "count").getInt("adsNumber"));
        assertEquals(6, await("/log/show", "adsName", "count").getInt("adsNumber"));
        assertEquals(7, await("/log/click", "adsName", "count").getInt("adsNumber"));
    }

    /**
     * Hands the body to the handler as a 200 success with no headers, then idles the main looper
     * so the listener call posted there has run before the asserts.
     */
    private void answer(WeakRefHttpRespHandler handler, String body) {
        handler.onSuccess(200, null, body.getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void responseHandlersSucceedOnlyOnCodeZeroAndBuildTheBeanFromData() {
        YoAdsAdRespHandler ad = new YoAdsAdRespHandler(app, listener, 0);
        // Set before the answer arrives so that the bean built from it carries the flag, checked
        // below.
        ad.setLandScreen(true);
        answer(ad, "{\"code\":0,\"data\":{\"id\":\"7\",\"pageUrl\":\"http://p/\",\"adUrl\":\"http://j/\",\"adName\":\"n\",\"isRaw\":true}}");
        assertEquals(0, answer[0]);
        YoAdBean bean = (YoAdBean) answer[1];
        // The data has no raw title, so getRawTitle gives null, which the concatenation turns into
        // the word "null".
        assertEquals("7 http://p/ http://j/ n null", bean.getAdId() + " " + bean.getAdPageUrl() + " " + bean.getAdJumpUrl() + " " + bean.getAdName() + " " + bean.getRawTitle());
        assertTrue(bean.isRaw());
        assertTrue(bean.isLandScreen());

        // a failure after it answers -1 and no bean
        ad.onFailure(500, null, null, new IOException("down"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, answer[0]);
        assertNull(answer[1]);

        // Code 0 with no data still succeeds with result 0, but there is no bean.
        answer(new YoAdsAdRespHandler(app, listener, 1), "{\"code\":0}");
        assertEquals(0, answer[0]);
        assertNull(answer[1]);
        // A nonzero code fails with -1 even when data is present.
        answer(new YoAdsAdRespHandler(app, listener, 1), "{\"code\":2,\"data\":{\"id\":\"8\"}}");
        assertEquals(-1, answer[0]);
        // A body that is not JSON fails with -1; the handler does not throw.
        answer(new YoAdsAdRespHandler(app, listener, 2), "not json");
        assertEquals(-1, answer[0]);

        // The click record handler also needs code 0; a body with only a success message fails.
        answer(new YoAdsRecordClickHandler(app, listener), "{\"code\":0}");
        assertEquals(0, answer[0]);
        answer(new YoAdsRecordClickHandler(app, listener), "{\"message\":\"success\"}");
        assertEquals(-1, answer[0]);
    }
}
