/*
 * Loads a native ad at location 5 through NativeAdLoader and checks both the load callback and the
 * UnifiedNativeAd listener. The load helper drains Records before it builds the loader, so each
 * test reads only its own posts. The channel is set first and decides whether any request goes out
 * at all.
 */
package com.dorsalia.ad.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorsalia.Phone;
import com.dorsalia.Records;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    private final Phone phone = new Phone();
    private final Outcome outcome = new Outcome();
    private UnifiedNativeAd ad;

    private void load(String channel) {
        AdChannel.setChannel(channel);
        Records.take();
        NativeAdLoader loader = new NativeAdLoader(RuntimeEnvironment.getApplication());
        loader.setAdLocation(5);
        // The listener keeps the delivered ad in the field that the first test expects to be
        // non-null after a successful result.
        loader.setUnifiedNativeAdListener(unifiedNativeAd -> ad = unifiedNativeAd);
        loader.setCallback(outcome);
        loader.loadAd2();
    }

    @Test
    public void loadsTheUnitOfTheLocationIntoTheRegisteredFormat() {
        load("google");
        assertTrue(phone.runUntil(() -> outcome.result != null, 10));
        assertTrue(outcome.result);
        assertNotNull(ad);
        String posts = Records.take();
        assertTrue(posts, posts.contains("\"adType\": 2") && posts.contains("\"typeId\": 2"));
    }

    @Test
    public void withoutChannelNothingIsFetched() {
        // With a null channel, no callback may arrive during the short wait, and Records must hold
        // an empty list, "[]".
        load(null);
        assertFalse(phone.runUntil(() -> outcome.result != null, 1));
        assertEquals("[]", Records.take());
    }
}
