/*
 * Robolectric tests of the settings screen reached through the flash light's settings icon,
 * driving the app through Phone. One test switches off lighting the torch on start-up, checks that
 * the preference is saved, and checks that a fresh start leaves the torch off. The other checks
 * the version label, the privacy page in WebViewUI, the market link with and without a store that
 * can open it, and the back row.
 */
package com.dorsalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorsalia.browser.WebViewUI;
import com.dorsalia.palmflash.FlashLightActivity;
import com.dorsalia.palmflash.FlashLightActivityTest;
import com.dorsalia.palmflash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dorsalia.palmflash.FlashLightActivityTest.imageOf;
import static com.dorsalia.palmflash.FlashLightActivityTest.openFlashLight;
import static com.dorsalia.palmflash.FlashLightActivityTest.torchOn;
import static com.dorsalia.palmflash.FlashLightActivityTest.withText;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Lets the started activity open; returns null when the top is not a SettingActivity.
     */
    private static SettingActivity openSettings(Phone phone) {
        phone.top().findViewById(R.id.setting_iv).performClick();
        phone.run(100);
        return phone.top(SettingActivity.class);
    }

    /** The row a view of the settings screen stands in. */
    private static View row(View view) {
        // The tests tap the whole row, so the click goes to the view's parent, not to the switch
        // image.
        return (View) view.getParent();
    }

    @Test
    public void lightOnStartupIsStoredAndHonouredAtNextStart() {
        Phone phone = openFlashLight(true);
        assertTrue(torchOn());
        SettingActivity settings = openSettings(phone);
        assertEquals(R.drawable.btn_settings_on, imageOf(settings.findViewById(R.id.setting_light_startup)));

        // Tapping the row flips the image from btn_settings_on to btn_settings_off and writes
        // false to the preference.
        row(settings.findViewById(R.id.setting_light_startup)).performClick();
        assertEquals(R.drawable.btn_settings_off, imageOf(settings.findViewById(R.id.setting_light_startup)));
        // File and key names must match what the app writes; the default of true makes a missing
        // key fail the check.
        assertFalse(settings.getSharedPreferences("setting_file", 0).getBoolean("SETTING_KEY_LIGHT_ON_STARTUP", true));

        // The first back leaves settings; the second, on the flash light, shows the exit dialog
        // whose btn_ok empties the stack.
        phone.back().back();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        phone.run(100);
        assertTrue(phone.stack.isEmpty());

        // A new Phone on the same application reads the stored preference, so the torch stays off.
        Phone again = new Phone().start();
        assertNotNull(again.top(FlashLightActivity.class));
        assertFalse(torchOn());
    }

    @Test
    public void settingsShowVersionPrivacyPageStoreAndGoBack() {
        Phone phone = openFlashLight(true);
        SettingActivity settings = openSettings(phone);
        assertEquals("V1.1.1", ((TextView) settings.findViewById(R.id.setting_version_name)).getText().toString());

        row(withText(settings, R.string.setting_privacy_policy)).performClick();
        phone.run(100);
        WebView web = phone.top(WebViewUI.class).findViewById(R.id.web_view);
        // Only the requested URL is checked; PageLoadingWebView fetches it on another thread and
        // the test does not wait for it.
        assertEquals("http://www.company.example/privacy-policy.html", shadowOf(web).getLastLoadedUrl());
        phone.back();

        // With checkActivities on, starting an intent that no activity resolves fails, so with no
        // store the app shows en_market_not.
        shadowOf(settings.getApplication()).checkActivities(true);
        settings.findViewById(R.id.setting_support_us).performClick();
        assertEquals(settings.getString(R.string.en_market_not), ShadowToast.getTextOfLatestToast());

        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers a store activity with a market VIEW filter so that the second click resolves.
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(store, filter);
        settings.findViewById(R.id.setting_support_us).performClick();
        phone.run(100);
        // The store stays on the stack as an outside screen until back returns with a cancelled
        // result.
        assertEquals("market://details?id=com.dorsalia.palmflash", phone.topIntent().getDataString());
        assertEquals("com.android.vending", phone.topIntent().getPackage());
        phone.back();

        withText(settings, R.string.back).performClick();
        phone.run(100);
        assertNotNull(phone.top(FlashLightActivity.class));
    }
}
