/*
 * Loads an interstitial through InterstitialAdLoader for one location and reads the result from an
 * Outcome listener and the posts that Records captured. The load helper sets the channel, then
 * drains Records so that later takes only see this load's posts, and builds the loader on a fully
 * set-up Activity.
 */
package com.dorsalia.ad.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorsalia.Phone;

import com.dorsalia.Records;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdLoaderTest {
    private final Phone phone = new Phone();
    private final Outcome outcome = new Outcome();

    private InterstitialAdLoader load(int location) {
        AdChannel.setChannel("google");
        Records.take();
        InterstitialAdLoader loader = new InterstitialAdLoader(Robolectric.buildActivity(Activity.class).setup().get());
        loader.setLocationId(location);
        loader.setListener(outcome);
        loader.load();
        return loader;
    }

    @Test
    public void loadsTheUnitOfTheLocation() {
        load(3);
        // Runs the Phone, for at most 10, until a result arrives; the posts must then name
        // location 3 and typeId 1.
        assertTrue(phone.runUntil(() -> outcome.result != null, 10));
        assertTrue(outcome.result);
        String posts = Records.take();
        assertTrue(posts, posts.contains("\"locationSerial\": 3") && posts.contains("\"typeId\": 1"));
    }

    @Test
    public void releaseKeepsLateResultsAway() {
        // Released right after load: the ad list request still goes out, and the loop keeps
        // appending posts until adListNoPage shows, yet no result may reach the listener
        // afterwards.
        load(4).release();
        StringBuilder posts = new StringBuilder();
        assertTrue(phone.runUntil(() -> posts.append(Records.take()).indexOf("adListNoPage") >= 0, 10));
        assertFalse(phone.runUntil(() -> outcome.result != null, 1));
    }
}
