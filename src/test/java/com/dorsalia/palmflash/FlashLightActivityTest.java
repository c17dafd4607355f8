/*
 * Drives the flashlight app through the Phone harness: launch past the privacy dialog and the
 * permission requests, the torch switch and the blink-mode gallery, the exit and gift
 * interstitials, and the news page. It also checks the analytics calls that follow each screen.
 * openFlashLight is the shared entry. Its two forms stop either before or after answering the
 * flashlight's camera and storage request, and most tests start from one of them. Torch state is
 * read from the shadow CameraManager for camera "0". Records is drained before any step whose ad
 * posts a test then checks.
 */
package com.dorsalia.palmflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerLib;
import com.dorsalia.Phone;
import com.dorsalia.Records;
import com.dorsalia.ad.ads.Md5Util;
import com.dorsalia.ad.ads.PermissionHelper;
import com.dorsalia.browser.WebViewUI;
import com.umeng.a.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FlashLightActivityTest {

    /**
     * Set on the shadow TelephonyManager after the phone-state grant; the grant test expects it to
     * reach the tracking library, and also its MD5 under the "uid_" prefix.
     */
    static final String IMEI = "356938035643809";

    /** A new user taps the launcher, authorizes the privacy dialog and answers the flashlight's permission request. */
    public static Phone openFlashLight(boolean grant) {
        // answerPermissions must find a pending request to answer, so a false return fails the
        // test here.
        Phone phone = openFlashLight();
        assertTrue(phone.answerPermissions(grant));
        return phone;
    }

    /** The same, up to the flashlight's permission request, which waits for its answer. */
    static Phone openFlashLight() {
        // After start, the latest dialog is the privacy dialog; its negative button is clicked and
        // the Phone runs 100 so that the phone-state request it leads to is pending.
        Phone phone = new Phone().start();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        phone.run(100);
        assertTrue(phone.answerPermissions(true)); // the privacy dialog's phone-state request
        // The request the flashlight screen makes must list camera first and then write storage,
        // in that order.
        FlashLightActivity flash = (FlashLightActivity) phone.top();
        shadowOf((TelephonyManager) flash.getSystemService(Context.TELEPHONY_SERVICE)).setImei(IMEI);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(shadowOf(flash).getLastRequestedPermission().requestedPermissions));
        return phone;
    }

    public static boolean torchOn() {
        // Torch mode of camera id "0" as the shadow CameraManager records it.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).getTorchMode("0");
    }

    public static int imageOf(View view) {
        // Compares images by the resource id the ImageView's drawable was created from, so callers
        // can check against R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The view of the activity that shows that text. */
    public static View withText(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches the resolved string text; found.get(0) throws if no view shows it.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }


    /** A denial shows the tip, whose button opens the app's settings page; back from there, the screen asks again. */
    private static Phone denyThenBackFromSettings() {
        // A denial must leave a tip that cannot be cancelled, so its button is the only way
        // forward.
        Phone phone = openFlashLight(false);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(tip).isCancelable());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.run(100);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, phone.topIntent().getAction());
        assertEquals("package:com.dorsalia.palmflash", phone.topIntent().getDataString());
        // Back from the settings page returns to the flashlight screen, which asks again; callers
        // answer that second request.
        phone.back();
        return phone;
    }

    @Test
    public void grantAfterSettingsStartsTrackingLightAndBanner() {
        // Cleared first, so the null check after the denial shows that nothing was set before the
        // grant.
        AppsFlyerLib.getInstance().customerUserId = null;
        Phone phone = denyThenBackFromSettings();
        assertNull(AppsFlyerLib.getInstance().customerUserId);
        assertFalse(torchOn());

        assertTrue(phone.answerPermissions(true));
        FlashLightActivity flash = phone.top(FlashLightActivity.class);
        assertEquals(IMEI, AppsFlyerLib.getInstance().imei);
        assertEquals(Phone.ANDROID_ID, AppsFlyerLib.getInstance().androidId);
        // The customer user id is the MD5 of "uid_" followed by the IMEI.
        assertEquals(Md5Util.md5("uid_" + IMEI), AppsFlyerLib.getInstance().customerUserId);
        assertSame(flash.getApplication(), AppsFlyerLib.getInstance().trackedApplication);
        assertTrue(torchOn());
        View banner = flash.findViewById(R.id.ad_banner_layout);
        // The banner turns visible only once its ad loads, so the test polls for it.
        assertTrue(phone.runUntil(() -> banner.getVisibility() == View.VISIBLE, 10));
    }

    @Test
    public void secondDenialAfterSettingsCloses() {
        Phone phone = denyThenBackFromSettings();
        // A second denial after the settings round trip closes every screen.
        assertTrue(phone.answerPermissions(false));
        assertTrue(phone.stack.isEmpty());
    }

    @Test
    public void cancelledRequestShowsTheTip() {
        Phone phone = openFlashLight();
        // Empty permission and result arrays, as when a request is cut off, must count as no
        // answer: the torch stays off, the tip shows and the screen stays open.
        phone.top().onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, new String[0], new int[0]);
        phone.run(100);
        assertFalse(torchOn());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNotNull(phone.top(FlashLightActivity.class));
    }

    @Test
    public void denialAfterTheRationaleClosesAtOnce() {
        // With the rationale flag set for camera, a single denial closes the app without the tip.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertTrue(openFlashLight(false).stack.isEmpty());
    }

    @Test
    public void switchTurnsTorchAndSceneOnAndOff() {
        Phone phone = openFlashLight(true).run(1000);
        FlashLightActivity flash = phone.top(FlashLightActivity.class);
        View switchView = flash.findViewById(R.id.btn_flashlight_switch);
        assertScene(flash, true);

        switchView.performClick();
        phone.run(300);
        assertScene(flash, false);

        switchView.performClick();
        phone.run(1000);
        assertScene(flash, true);
        assertEquals(View.VISIBLE, flash.findViewById(R.id.heart_1).getVisibility());
    }

    /**
     * On means the torch is lit, the pressed switch image shows, the street light, its pole and
     * the girl's raised hand are visible, the lowered hand is gone and the background alpha is 0.
     * Off is the reverse, with alpha 1, compared within 0.01.
     */
    private static void assertScene(FlashLightActivity flash, boolean on) {
        assertEquals(on, torchOn());
        assertEquals(on ? R.drawable.img_switch_p : R.drawable.img_switch_n, imageOf(flash.findViewById(R.id.btn_flashlight_switch)));
        int lit = on ? View.VISIBLE : View.GONE;
        assertEquals(lit, flash.findViewById(R.id.street_light).getVisibility());
        assertEquals(lit, flash.findViewById(R.id.street_light_ganzi).getVisibility());
        assertEquals(lit, flash.findViewById(R.id.girl_hand_up).getVisibility());
        assertEquals(on ? View.GONE : View.VISIBLE, flash.findViewById(R.id.girl_hand_down).getVisibility());
        assertEquals(on ? 0f : 1f, flash.findViewById(R.id.img_bg).getAlpha(), 0.01f);
    }

    @Test
    public void galleryPicksBlinkModes() {
        Phone phone = openFlashLight(true).run(1000);
        Gallery gallery = phone.top().findViewById(R.id.gallery);
        gallery.setAnimationDuration(0);    // the scroll to the tapped cell needs time to pass on the main thread
        // Tapping half the gallery width minus or plus one cell width hits the neighbour left or
        // right of the centred cell; with a 1080 wide gallery and 200 wide cells, the taps land at
        // x 340 and 740.
        int cell = gallery.getChildAt(0).getWidth();

        tap(gallery, gallery.getWidth() / 2 - cell);      // "SOS"
        assertBlinks(phone);

        tap(gallery, gallery.getWidth() / 2 + cell);      // back to "0": steady
        // In steady mode the torch must come on within 3 and must not go off in the next 2.
        assertTrue(phone.runUntil(FlashLightActivityTest::torchOn, 3));
        assertFalse(phone.runUntil(() -> !torchOn(), 2));

        tap(gallery, gallery.getWidth() / 2 + cell);      // "1": one blink a second
        assertBlinks(phone);
        tap(gallery, gallery.getWidth() / 2 - cell);      // "0" ends the blinking thread
    }

    @Test
    public void blinkingEndsWithTheSwitchAndWithTheScreen() throws InterruptedException {
        Phone phone = openFlashLight(true).run(1000);
        FlashLightActivity flash = phone.top(FlashLightActivity.class);
        // Calls the selection callback with position 1 directly, without a touch, and the torch
        // must then go dark within 3.
        flash.onEndSelected(null, 1);
        assertTrue(phone.runUntil(() -> !torchOn(), 3));
        Thread.sleep(600);      // the loop queues its next torch-on request
        // Switching off while a torch-on request is queued must still leave the scene off.
        flash.findViewById(R.id.btn_flashlight_switch).performClick();
        phone.run(1000);
        assertScene(flash, false);

        flash.findViewById(R.id.btn_flashlight_switch).performClick();
        // Switching back on must leave exactly one blinking thread, as blinkThreads counts them.
        assertTrue(phone.runUntil(() -> blinkThreads() == 1, 3));
        phone.back();
        // Back brings up the exit dialog; its OK closes the screen, after which the blinking
        // thread must end within 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(phone.run(100).stack.isEmpty());
        assertTrue(phone.runUntil(() -> blinkThreads() == 0, 2));
    }

    private static long blinkThreads() {
        // Counts the live threads with any stack frame from a class nested in FlashLightActivity,
        // that is, a class whose name is the outer name followed by "$".
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(FlashLightActivity.class.getName() + "$"))).count();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cursorLineMovesWithTheCell() {
        // The bitmap is twice the cell's width, so it can also hold the redraw at double width
        // below.
        View cell = openFlashLight(true).run(100).top().findViewById(R.id.item_tv_cursor);
        int width = cell.getWidth(), height = cell.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width * 2, height, Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        // Drawn at its own width, the cell's line must be visible 2 pixels down at its centre.
        assertTrue(Color.alpha(bitmap.getPixel(width / 2, 2)) > 0);

        // Laid out again at double width, the line must move to the new centre and leave the old
        // one empty: for a 100 wide cell, x 100 must be visible and x 50 transparent.
        cell.measure(View.MeasureSpec.makeMeasureSpec(width * 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        cell.layout(0, 0, width * 2, height);
        bitmap.eraseColor(Color.TRANSPARENT);
        cell.draw(new Canvas(bitmap));
        assertTrue(Color.alpha(bitmap.getPixel(width, 2)) > 0);
        assertEquals(0, Color.alpha(bitmap.getPixel(width / 2, 2)));
    }

    private static void tap(View view, int x) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 apart, at the same point at mid-height, make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    private static void assertBlinks(Phone phone) {
        boolean[] dark = {false};
        // dark[0] latches once the torch has been off, so the check passes only when the torch is
        // on again after that: one full off-then-on cycle within 4.
        assertTrue(phone.runUntil(() -> (dark[0] |= !torchOn()) && torchOn(), 4));
        // Runs a further 600 before the test's next tap.
        phone.run(600);
    }

    @Test
    public void backLoadsInterstitialAndAsksBeforeExit() {
        Phone phone = openFlashLight(true);
        // Drained so that only posts made after back are polled below.
        Records.take();
        phone.back();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Cancel hides the dialog and keeps the screen; the posts must then name interstitial
        // location 4.
        exit.findViewById(R.id.btn_cancel).performClick();
        phone.run(100);
        assertFalse(exit.isShowing());
        assertNotNull(phone.top(FlashLightActivity.class));
        assertTrue(phone.runUntil(() -> Records.peek().contains("\"locationSerial\": 4"), 10));

        // A second back shows the same dialog again, and its OK closes every screen.
        phone.back();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_ok).performClick();
        phone.run(100);
        assertTrue(phone.stack.isEmpty());
    }

    @Test
    public void giftBurstsLoadsInterstitialAndComesBack() {
        Phone phone = openFlashLight(true);
        FlashLightActivity flash = phone.top(FlashLightActivity.class);
        Records.take();
        ((View) flash.findViewById(R.id.gift_container).getParent()).performClick();
        // The click shows gift_total and hides gift_top at once; after 200 the gift container must
        // hold child views.
        assertEquals(View.VISIBLE, flash.findViewById(R.id.gift_total).getVisibility());
        assertEquals(View.GONE, flash.findViewById(R.id.gift_top).getVisibility());
        phone.run(200);
        assertTrue(((android.view.ViewGroup) flash.findViewById(R.id.gift_container)).getChildCount() > 0);

        // The loading dialog is recognised by its loading_girl_iv view; it must close once
        // location 3 has been posted, with no toast shown.
        assertTrue(phone.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.loading_girl_iv) != null, 5));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(phone.runUntil(() -> !loading.isShowing() && Records.peek().contains("\"locationSerial\": 3"), 10));
        assertNull(ShadowToast.getLatestToast());

        // After 2100 the gift views return to their starting state.
        phone.run(2100);
        assertEquals(View.VISIBLE, flash.findViewById(R.id.gift_top).getVisibility());
        assertEquals(View.GONE, flash.findViewById(R.id.gift_total).getVisibility());
    }

    @Test
    public void hotNewsOpensPageAndAnalyticsFollowEachScreen() {
        Phone phone = openFlashLight(true);
        FlashLightActivity flash = phone.top(FlashLightActivity.class);
        // d.resumed and d.paused are checked after each screen change: the flashlight screen must
        // be resumed on open, paused when the page opens, and resumed again when the page closes.
        assertSame(flash, d.resumed);
        withText(flash, R.string.hot_news).performClick();
        phone.run(100);

        WebViewUI page = phone.top(WebViewUI.class);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("http://news.example", shadowOf(web).getLastLoadedUrl());
        assertSame(flash, d.paused);
        assertSame(page, d.resumed);

        // Two history entries let the WebView go back, so the first back stays on the page with
        // one goBack call, and the second back closes it.
        shadowOf(web).pushEntryToHistory("http://news.example");
        shadowOf(web).pushEntryToHistory("http://news.example/story");
        phone.back();
        assertSame(page, phone.top());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        phone.back();
        assertSame(flash, phone.top());
        assertSame(page, d.paused);
        assertSame(flash, d.resumed);
    }
}
