/*
 * Builds a NativeAd through AdLoader.Builder and checks that its headline, body, icon, image and
 * call to action come from the native campaign, and that loading logs a show. Binding the ad to a
 * YoNativeAdView logs another show. Its call-to-action button opens the download URL and logs a
 * click, and the view's second child hides the view. Together these give load, click and close
 * events for adType 2.
 */
package com.galviza.yogroup.yoads.formats;

import static com.dorsalia.Phone.idleUntil;
import static com.galviza.yogroup.yoads.AdTestKit.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.galviza.yogroup.yoads.AdTestKit;
import com.galviza.yogroup.yoads.YoAds;
import com.galviza.yogroup.yoads.core.YoNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    @Test
    public void nativeAdIsBuiltFromTheCampaignAndItsViewReportsImpressionClickAndClose() throws Exception {
        Application app = AdTestKit.app();
        AdTestKit.Events events = new AdTestKit.Events();
        // A one-element array lets the callback store the ad, because a lambda can only capture
        // effectively final locals.
        NativeAd[] loaded = {null};
        YoAds.initSDK(app, "google");
        new AdLoader.Builder(app).forNativeAd(ad -> loaded[0] = ad).withAdListener(events).build().loadAds();
        idleUntil(() -> loaded[0] != null);
        NativeAd ad = loaded[0];
        assertEquals("Torch Pro", ad.getHeadline());
        assertEquals("The brightest torch for your phone", ad.getBody());
        assertEquals("http://pages.example/yoads/icon.png", ad.getIcon().getUrl());
        assertEquals("http://pages.example/yoads/image.png", ad.getImages().get(0).getUrl());
        assertEquals("Download", ad.getCallToAction());
        await("/log/show", "adsName", "torch_pro_native");

        // With the records cleared, the show awaited below must come from setNativeAd and not from
        // the load.
        AdTestKit.records(true);
        YoNativeAdView view = new YoNativeAdView(app);
        Button action = new Button(app);
        view.setCallToActionView(action);
        view.setNativeAd(ad);
        // Binding adds a second child to the view, and that child is clicked below to close it.
        assertEquals(2, view.getChildCount());
        await("/log/show", "adsName", "torch_pro_native");

        action.performClick();
        assertEquals("http://pages.example/yoads/torch-pro.apk", shadowOf(app).getNextStartedActivity().getDataString());
        await("/log/click", "adsName", "torch_pro_native");

        view.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.getVisibility());
        // No open event appears in the list for a native ad, only load, click and close.
        assertEquals("[load 2, click 2, close 2]", events.toString());
    }
}
