/*
 * Drives a YoBannerAd against the stub server. Loading asks for a 320x50 campaign with adType 1,
 * logs the request and the show under the campaign's adsName, and loads its page into the inner
 * WebView. A tapped link opens as an activity and logs a click, and 30 seconds of looper time
 * bring a new fetch. The other tests check that an empty channel fetches nothing, and that a
 * failure reported with the refresh flag off fetches again. Events records the listener calls in
 * order, so its toString gives the sequence.
 */
package com.galviza.yogroup.yoads.core;

import static com.galviza.yogroup.yoads.AdTestKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.galviza.yogroup.yoads.AdTestKit;
import com.galviza.yogroup.yoads.YoAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YoBannerAdTest {
    private final Application app = AdTestKit.app();
    private final AdTestKit.Events events = new AdTestKit.Events();

    /**
     * Every banner reports to this test's Events list, so the assertions see only this test's
     * calls.
     */
    private YoBannerAd banner() {
        YoBannerAd banner = new YoBannerAd(app);
        banner.setYoAdListener(events);
        return banner;
    }

    @Test
    public void bannerShowsACampaignOfItsSizeRecordsItsEventsAndRefreshes() throws Exception {
        YoAds.initSDK(app, "google");
        // Init's own posts are cleared, so the checks below only see what the banner sends.
        AdTestKit.records(true);
        YoBannerAd banner = banner();
        // The banner's first child is a container, and its first child is the WebView that shows
        // the page; both are kept to check the URL and the visibility.
        View view = banner.getChildAt(0);
        WebView web = (WebView) ((ViewGroup) view).getChildAt(0);
        banner.loadBannerAd();

        assertEquals("320,50", await("/sdk/campaign/getCampaign", "adType", 1).getString("campaignSize"));
        await("/log/request", "adsName", "torch_pro_banner");
        await("/log/show", "adsName", "torch_pro_banner");
        assertEquals("http://pages.example/yoads/banner.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view.getVisibility());

        // the user taps a link in the page
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap("http://pages.example/yoads/offer")));
        // Idling runs the posted activity start and the click handling before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://pages.example/yoads/offer", shadowOf(app).getNextStartedActivity().getDataString());
        await("/log/click", "adsName", "torch_pro_banner");
        // Showing gives open after load, and the tap gives click; there is no close because the
        // banner stays up.
        assertEquals("[load 1, open 1, click 1]", events.toString());

        AdTestKit.records(true);
        // Advancing the main looper's clock by 30 seconds must fire the refresh, which the new
        // adType 1 fetch below proves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await("/sdk/campaign/getCampaign", "adType", 1);
    }

    @Test
    public void withoutChannelNothingIsFetched() throws Exception {
        YoAds.initSDK(app, "");
        AdTestKit.records(true);
        banner().loadBannerAd();
        // The sleep gives any background request time to run, and the idle delivers any posted
        // callback, so a missing post and an empty event list mean something.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AdTestKit.find("/sdk/campaign/getCampaign", "adType", 1));
        assertTrue(events.isEmpty());
    }

    @Test
    public void aFailureWithTheRefreshFlagOffLoadsAgain() throws Exception {
        YoAds.initSDK(app, "google");
        AdTestKit.records(true);
        YoBannerView view = (YoBannerView) banner().getChildAt(0);
        // Calls the view's load listener directly with a null bean, the refresh flag false and the
        // request-failed code, as a failed load would.
        view.getListener().onAdLoadFailed(null, 1, false, YoAdListener.ERROR_CODE_REQUEST_FAILED);
        await("/sdk/campaign/getCampaign", "adType", 1);
    }

    /**
     * Builds the request a user tap on a link produces: main frame, GET, with a gesture, not a
     * redirect, no headers.
     */
    private static WebResourceRequest tap(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
