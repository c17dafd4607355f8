/*
 * Robolectric tests of the first start through Phone. The launch puts PolicyActivity on top with a
 * dialog: its negative button goes on to a READ_PHONE_STATE request, and its neutral button exits.
 * Granting leaves FlashLightActivity alone on the stack, with SKAdUpdateService started and the ad
 * classes holding the application and the "google" channel. Exiting or denying leaves no screen
 * and no service, and an already granted permission opens straight onto the flash light.
 */
package com.dorsalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dorsalia.ad.ads.AdChannel;
import com.dorsalia.palmflash.FlashLightActivity;
import com.dorsalia.palmflash.FlashLightActivityTest;
import com.dorsalia.palmflash.SKAdUpdateService;
import com.galviza.yogroup.yoads.YoAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.peldelin.privacy.PolicyActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Fails first when PolicyActivity is not on top; the cast assumes the latest dialog is an
     * AlertDialog.
     */
    private static AlertDialog policyDialog(Phone phone) {
        assertNotNull(phone.top(PolicyActivity.class));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void authorizingStartsAdServiceAndFlashLight() {
        // YoAds is reset first, so the later checks of its context and channel see what this start
        // set up.
        YoAds.destroy();
        Phone phone = new Phone().start();
        policyDialog(phone).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        phone.run(100);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(phone.top()).getLastRequestedPermission().requestedPermissions);
        // True only when an unanswered request is open on the top activity.
        assertTrue(phone.answerPermissions(true));
        phone.run(100);

        assertTrue(phone.top() instanceof FlashLightActivity);
        assertTrue(phone.services.containsKey(SKAdUpdateService.class.getName()));
        assertEquals("google", AdChannel.getChannel());
        assertSame(phone.app, YoAds.getAppContext());
        assertEquals("google", YoAds.getYoAdsChannel());
        assertEquals(1, phone.stack.size());
    }

    @Test
    public void exitEndsTheApp() {
        Phone phone = new Phone().start();
        policyDialog(phone).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        phone.run(100);

        assertTrue(phone.stack.isEmpty());
        assertTrue(phone.services.isEmpty());
    }

    @Test
    public void denyingTheAuthorizedRequestEndsTheApp() {
        Phone phone = new Phone().start();
        policyDialog(phone).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        phone.run(100);
        assertTrue(phone.answerPermissions(false));
        phone.run(100);

        assertTrue(phone.stack.isEmpty());
        assertTrue(phone.services.isEmpty());
    }

    @Test
    public void grantedPhoneStateGoesStraightOn() {
        // Granted before start, so no request is ever shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Phone phone = new Phone().start();

        assertTrue(phone.top() instanceof FlashLightActivity);
        assertEquals(1, phone.stack.size());
    }
}
