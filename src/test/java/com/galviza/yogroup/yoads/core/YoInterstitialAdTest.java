/*
 * Tests YoInterstitialAd with the campaign prefetched at init and the AdPoolCache, which keeps a
 * loaded view for each page URL. Loading puts the page into the pooled view's WebView; show opens
 * a dialog, and the second child of the WebView's grandparent closes it, giving load, open and
 * close events. A later load of the same page reuses the pooled WebView but reports to the new
 * ad's listener. A page load that fails reports the failure and drops the pool entry.
 */
package com.galviza.yogroup.yoads.core;

import static com.dorsalia.Phone.idleUntil;
import static com.galviza.yogroup.yoads.AdTestKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galviza.yogroup.yoads.AdTestKit;
import com.galviza.yogroup.yoads.YoAds;
import com.galviza.yogroup.yoads.utils.AdPageCache;
import com.dorsalia.PageLoadingWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YoInterstitialAdTest {
    private static final String PAGE = "http://pages.example/yoads/interstitial.html";
    private final Application app = AdTestKit.app();
    private final AdTestKit.Events events = new AdTestKit.Events();

    /**
     * The pool outlives a test, so the entry for PAGE is removed first; otherwise pooledWeb could
     * return a view left behind by an earlier test.
     */
    @Before
    public void emptyPool() {
        AdPoolCache.INSTANCE.removePoolBean(PAGE);
    }

    private YoInterstitialAd load() {
        return load(events);
    }

    private YoInterstitialAd load(YoAdListener listener) {
        YoInterstitialAd ad = new YoInterstitialAd(app);
        ad.setYoAdListener(listener);
        ad.loadInterstitialAd();
        return ad;
    }

    /**
     * Waits until the pool holds an entry for PAGE, then returns the first child of that entry's
     * interstitial view, which is its WebView.
     */
    private static WebView pooledWeb() throws Exception {
        idleUntil(() -> AdPoolCache.INSTANCE.getPoolBean(PAGE) != null);
        return (WebView) AdPoolCache.INSTANCE.getPoolBean(PAGE).getMYoIntersView().getChildAt(0);
    }

    @Test
    public void loadsThePrefetchedCampaignShowsItFullScreenAndCloses() throws Exception {
        YoAds.initSDK(app, "google");
        // Loading relies on the prefetched bean, which init sets asynchronously.
        idleUntil(() -> AdPageCache.INSTANCE.getYoAdBean() != null);
        AdTestKit.records(true);
        YoInterstitialAd ad = load();
        WebView web = pooledWeb();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // isLoaded only turns true after the page load has finished, which idling drives forward.
        idleUntil(ad::isLoaded);
        await("/log/request", "adsName", "torch_pro_interstitial");

        ad.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        await("/log/show", "adsName", "torch_pro_interstitial");
        ((ViewGroup) web.getParent().getParent()).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // After closing, the ad no longer counts as loaded and needs a new load before it can show
        // again.
        assertFalse(ad.isLoaded());
        assertEquals("[load 0, open 0, close 0]", events.toString());

        // the next load of that page (the prefetch was renewed) takes the pooled view; a new ad's events go to its own listener
        idleUntil(() -> AdPageCache.INSTANCE.getYoAdBean() != null);
        AdTestKit.Events next = new AdTestKit.Events();
        load(next);
        // assertSame proves the pool returned the very same WebView instance, not a newly built
        // one.
        assertSame(web, pooledWeb());
        idleUntil(() -> !next.isEmpty());
        assertEquals("[load 0]", next.toString());
    }

    @Test
    public void aFailedLoadDropsThePoolEntry() throws Exception {
        YoAds.initSDK(app, "google");
        idleUntil(() -> AdPageCache.INSTANCE.getYoAdBean() != null);
        // The flag is static and makes page loads fail; the finally block resets it so the tests
        // that follow can still load pages.
        PageLoadingWebView.offline = true;
        try {
            load();
            idleUntil(() -> !events.isEmpty());
        } finally {
            PageLoadingWebView.offline = false;
        }
        assertEquals("[failed 0 " + YoAdListener.ERROR_CODE_REQUEST_FAILED + "]", events.toString());
        assertNull(AdPoolCache.INSTANCE.getPoolBean(PAGE));
    }
}
