package com.dorsalia.ad.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalia.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        // yoads goes first with a one second timeout and gives no answer in time (its page never
        // finishes in Robolectric's WebView, nor does it load before the SDK starts); admob then loads.
        long start = SystemClock.uptimeMillis();
        TsBannerAd banner = request(6);
        assertTrue(outcome.result);
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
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
