package com.dorsalia.ad.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalia.Phone;
import com.dorsalia.Records;
import com.galviza.yogroup.yoads.YoAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TsBannerAdTest {
    private final Phone phone = new Phone();
    private final Outcome outcome = new Outcome();

    /** A banner of that location on a screen, as the flashlight screen adds it, asked for an ad. */
    private TsBannerAd request(int location) {
        AdChannel.setChannel("google");
        Records.take();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TsBannerAd banner = new TsBannerAd(activity.getApplicationContext());
        banner.setTsBannerLocation(location);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner);
        banner.setOnTsAdListener(outcome);
        banner.requestAds();
        assertTrue(phone.runUntil(() -> outcome.result != null, 10));
        return banner;
    }

    @Test
    public void firstProviderLoadsTheUnitOfTheLocationAndShowsIt() {
        TsBannerAd banner = request(2);
        assertTrue(outcome.result);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        assertEquals(View.GONE, banner.getChildAt(1).getVisibility());
        String posts = Records.take();
        assertTrue(posts, posts.contains("\"locationSerial\": 2") && posts.contains("\"typeId\": 3"));
    }

    @Test
    public void timedOutProviderHandsOverToTheOther() {
        // yoads goes first with a one second timeout and, the phone reporting no network, never
        // answers; admob's requests don't ask, and it loads after the timeout.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        long start = SystemClock.uptimeMillis();
        TsBannerAd banner = request(6);
        assertTrue(outcome.result);
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
    }

    @Test
    public void destroyedBannerStopsItsTimeout() {
        // As above, but the banner is destroyed while yoads waits on its timer: admob is never tried.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdChannel.setChannel("google");
        TsBannerAd banner = new TsBannerAd(RuntimeEnvironment.getApplication());
        banner.setTsBannerLocation(6);
        banner.setOnTsAdListener(outcome);
        banner.requestAds();
        assertTrue(phone.runUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                > SystemClock.uptimeMillis() + 500, 10));
        banner.onDestroy();
        assertFalse(phone.runUntil(() -> outcome.result != null, 3));
    }

    @Test
    public void failedProviderHandsOverToTheOther() {
        // Location 9: admob's unit has no id, so its load fails and the started SDK's banner shows.
        YoAds.initSDK(RuntimeEnvironment.getApplication(), "google");
        TsBannerAd banner = request(9);
        assertTrue(outcome.result);
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());
    }

    @Test
    public void failureOfTheOnlyProviderIsReported() {
        // Location 8 lists admob alone and its unit has no id: the load fails, yoads is not tried.
        request(8);
        assertFalse(outcome.result);
        assertFalse(Records.take().contains("adplatform"));
    }

    @Test
    public void disabledSlotReportsFailureAndLoadsNothing() {
        request(7);
        assertFalse(outcome.result);
        assertFalse(Records.take().contains("adListNoPage"));
    }
}
