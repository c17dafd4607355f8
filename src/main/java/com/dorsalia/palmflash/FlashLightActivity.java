/*
 * Runs a flashlight screen. Once runtime permissions are granted it switches the camera torch on
 * and off and keeps an illustrated scene in step: a street light, the background, a raised or
 * lowered hand and floating hearts. It can also blink the torch at fixed rates or in an SOS
 * pattern from a background thread. flashActive records what the user asked for and torchOn what
 * the hardware is doing; the blink thread only posts onTask and offTask to the UI thread, which
 * call the synchronized enableTorch and disableTorch. Around the lifecycle it also sets up a
 * shaking gift that bursts stars and then loads an interstitial ad, a banner ad, an exit dialog,
 * an upgrade badge and install tracking.
 */
package com.dorsalia.palmflash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.dorsalia.BaseActivity;
import com.dorsalia.CursorGalleryAdapter;
import com.dorsalia.NoFlingGallery;
import com.dorsalia.RecImageView;
import com.dorsalia.SettingActivity;
import com.dorsalia.ad.ads.InterstitialAdLoader;
import com.dorsalia.ad.ads.LoadCallback;
import com.dorsalia.ad.ads.TsBannerAd;
import com.dorsalia.browser.WebViewUI;
import com.dorsalia.permission.PermissionTipDialog;
import com.dorsalia.dialog.CheckDialog;
import com.dorsalia.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.dorsalia.ad.ads.PermissionHelper;
import org.peldelin.common.prefs.PreferenceStore;
import org.peldelin.common.screen.ScreenUtils;
import com.dorsalia.ad.ads.Md5Util;
import org.peldelin.common.log.TagLogger;
import org.peldelin.version.UpgradeChecker;
import org.peldelin.version.VersionBean;

/**
 * The gallery's end-selection callback picks the blink mode. The surface callback is registered
 * only on the legacy camera path, for its 1x1 preview surface. One click listener serves both the
 * torch switch and the settings button.
 */
public class FlashLightActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        SurfaceHolder.Callback, View.OnClickListener, NoFlingGallery.OnEndSelectedListener {
    /**
     * Request code handed to PermissionTipDialog. When an activity result returns with it,
     * permissions are checked again with isFromSetting true, so a second denial closes the screen.
     */
    public static final int REQUEST_CAMERA = 30;
    private static final int ONE_MINUTE = 60000;
    /**
     * Set first in onDestroy. Once it is true, requestTorchOn and requestTorchOff post nothing.
     */
    private boolean destroyed;
    private PermissionHelper permissionHelper;
    private BroadcastReceiver receiver = null;
    /**
     * Makes applyStartupSettings run its body at most once per activity instance, even if the
     * granted callback fires again.
     */
    private boolean settingsLoaded;
    private CheckDialog exitDialog;

    private ImageView heart1, heart2, heart3, heart4;
    private ImageView streetLight;
    private ImageView streetLightGlow;
    private SurfaceView previewSurface;
    private ImageView girlHandDown;
    private ImageView girlHandUp;
    private ImageView flashSwitch;
    private ImageView bgImage;
    /**
     * True from the start of a heart round until the fourth heart's set ends. While true,
     * startHeartAnimations launches nothing, so rounds never overlap.
     */
    boolean heartsAnimating;
    private ImageView giftTop, giftBottom, giftTotal;
    private FrameLayout giftContainer;
    /**
     * Kept so running shakes can be cancelled before new ones start, and again in onDestroy.
     */
    private ObjectAnimator giftTopShake, giftBottomShake;
    /**
     * Cleared on each gift tap and set by loadFollowupAd. Every star reports its end, so this flag
     * keeps the follow-up ad to one request per burst.
     */
    private boolean adShown;
    /**
     * Guards startStarBurst against re-entry. It is cleared when the fade-out in fadeOutGiftStars
     * ends, or at once when there is no gift container.
     */
    private boolean adRunning;
    private InterstitialAdLoader backAd;
    private InterstitialAdLoader followupAd;
    private NoFlingGallery gallery;
    private CursorGalleryAdapter modeAdapter;
    private Dialog loadingDialog;
    private AnimationDrawable loadingDrawable;
    /**
     * True while the burst's value animator runs. A star that ends while it is still true does not
     * start the ad step.
     */
    private boolean starAnimating;
    /**
     * Last integer value of the burst animator that spawned a star. It is reset to -1 before each
     * burst so that value 0 also spawns one.
     */
    private int lastStarIndex = -1;
    /**
     * Created on first use as a single-thread executor, so blink tasks run one after another,
     * never side by side.
     */
    private ExecutorService executor;
    /**
     * Set from the gallery in onEndSelected. blinkTask keeps the torch steady for 0, blinks about
     * that many cycles per second for 1 to 3, and plays SOS for 4.
     */
    private int blinkMode;
    private RecImageView settingButton;
    private CameraManager cameraManager;

    /**
     * Runs on the executor thread and never touches the torch itself. Each request is posted to
     * the UI thread, so the sleeps here only space out those posts.
     */
    private Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            // The condition is read again after each step, so switching off, or selecting mode 0
            // from the gallery, ends the loop at the next pass.
            while (flashActive && blinkMode != 0) {
                switch (blinkMode) {
                    // 1,2,3 as frequency
                    // half-on and half-off for one loop
                    case 1:
                    case 2:
                    case 3:
                        // Half of one on-off cycle in ms, using integer division. Mode 1 gives
                        // 1000/1/2 = 500, mode 2 gives 250, and mode 3 gives 333/2 = 166. Each
                        // pass is therefore one dark half followed by one lit half.
                        long gap = 1000 / blinkMode / 2;
                        requestTorchOff();
                        try {
                            // An interrupt from shutdownNow only cuts this sleep short. The check
                            // that follows ends the loop, because onDestroy has already cleared
                            // flashActive.
                            Thread.sleep(gap);
                        } catch (InterruptedException ignored) {
                        }
                        // Checked after the dark half so that a switch-off, a change to mode 0 or
                        // a finishing activity does not relight the torch. This break leaves only
                        // the switch; the while condition then decides whether to continue.
                        if (!flashActive || blinkMode == 0 || isFinishing()) {
                            break;
                        }
                        requestTorchOn();
                        try {
                            Thread.sleep(gap);
                        } catch (InterruptedException ignored) {
                        }
                        break;
                    // SOS
                    // S = 3 short
                    // O = 3 long
                    // S = 3 short
                    case 4:
                        // One SOS round posts three short flashes of 166 ms off and 166 ms on,
                        // three long ones of 500 ms each way, and three short ones again. It then
                        // waits 1000 ms dark before the while loop starts the next round. Leaving
                        // SOS for another mode ends the round early.
                        sosPattern:
                        {
                            requestTorchOff();
                            try {
                                Thread.sleep(166);
                            } catch (InterruptedException ignored) {
                            }
                            // After every sleep the pattern stops once the light is no longer
                            // wanted, the mode leaves SOS, or the activity is finishing. break
                            // sosPattern leaves only the block, and the outer while then checks its own
                            // condition.
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }
                            requestTorchOn();
                            try {
                                Thread.sleep(166);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }
                            requestTorchOff();
                            try {
                                Thread.sleep(166);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }
                            requestTorchOn();
                            try {
                                Thread.sleep(166);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }
                            requestTorchOff();
                            try {
                                Thread.sleep(166);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }
                            requestTorchOn();
                            try {
                                Thread.sleep(166);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }

                            // The long elements start here, right after the third short lit phase.
                            requestTorchOff();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }
                            requestTorchOn();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }
                            requestTorchOff();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }
                            requestTorchOn();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }
                            requestTorchOff();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }
                            requestTorchOn();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }

                            // Final group of three short flashes, with the same 166 ms timing as
                            // the first group.
                            requestTorchOff();
                            try {
                                Thread.sleep(166);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }
                            requestTorchOn();
                            try {
                                Thread.sleep(166);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }
                            requestTorchOff();
                            try {
                                Thread.sleep(166);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }
                            requestTorchOn();
                            try {
                                Thread.sleep(166);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }
                            requestTorchOff();
                            try {
                                Thread.sleep(166);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }
                            requestTorchOn();
                            try {
                                Thread.sleep(166);
                            } catch (InterruptedException ignored) {
                            }
                            if (!flashActive || blinkMode != 4 || isFinishing()) {
                                break sosPattern;
                            }

                            // Dark gap between rounds. No check follows because the while
                            // condition is tested next.
                            requestTorchOff();
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ignored) {
                            }
                        }
                        break;
                }
            }

            // Reached when the loop ends. If the light is still wanted and mode 0 is selected,
            // this leaves the torch steadily on, since the last step of a blink may have been an
            // off.
            if (flashActive && blinkMode == 0) {
                requestTorchOn();
            }
        }
    };
    /**
     * Posted to the UI thread. With both flags false it switches the torch off without animating
     * the scene or changing the switch icon.
     */
    private Runnable offTask = new Runnable() {
        @Override
        public void run() {
            disableTorch(false, false);
        }
    };
    /**
     * Runs on the UI thread, so it also reads flashActive after the posts that turnOff made.
     */
    private Runnable onTask = new Runnable() {
        @Override
        public void run() {
            // A request queued before the light was switched off lights nothing.
            if (flashActive) {
                enableTorch(false, false);
            }
        }
    };

    /**
     * Legacy camera, opened in the granted callback only on the pre-6.0 path and for one excluded
     * model. While it is null, legacy torch calls do nothing.
     */
    private Camera camera = null;
    /**
     * Fetched again from the camera before each flash-mode change instead of reusing an old copy.
     */
    Camera.Parameters cameraParams;
    /**
     * indicate the torch is on or off.
     */
    private boolean torchOn;
    /**
     * indicate that we want to turn on flash on background.
     * and play the flash on animation.
     */
    private boolean flashActive;
    private FrameLayout adContainer;
    private TsBannerAd bannerAd;
    /**
     * Makes initPhoneTracking read the device and start tracking at most once per activity
     * instance.
     */
    private boolean phoneInitDone;
    private String imei;
    /**
     * Screen position of heart1, measured on the first heart animation with the status bar height
     * taken off Y. Every heart path starts here; an X of 0 means it has not been measured yet.
     */
    int lightOriginX;
    int lightOriginY;

    /**
     * bindViews must run before initCameraApi, which resizes the preview surface on the legacy
     * path. The permission request follows, and the torch, tracking and banner are set up only
     * from its granted callback.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long start = System.currentTimeMillis();
        setContentView(R.layout.activity_flash_light);
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper();
        }

        bindViews();

        initCameraApi();

        String appName = getResources().getString(R.string.app_name);
        UpgradeChecker.getInstance().checkUpgrade(this,
                "http://updates.example/api/upGrade/upGradeManage/checkUpGrade", appName, "google", "1.1.1");

        requestCameraAccess();

        initGallery();
    }

    /**
     * UpgradeChecker's stored version bean is read on each resume. The red dot shows only when
     * that bean exists and the checker reports it as new; a null bean clears the dot.
     */
    private void updateUpgradeBadge() {
        VersionBean newVersion = UpgradeChecker.getInstance().getVersionBean();
        if (newVersion != null && UpgradeChecker.getInstance().isNewVersion(newVersion)) {
            settingButton.setRedCircle(true);
        } else {
            settingButton.setRedCircle(false);
        }
    }

    /**
     * Built once. The adapter also serves as the gallery's item-selected listener.
     */
    private void initGallery() {
        if (modeAdapter == null) {
            modeAdapter = new CursorGalleryAdapter(createModeList(), this);
            gallery.setAdapter(modeAdapter);
            gallery.setOnItemSelectedListener(modeAdapter);
            gallery.setSelection(1073741825);
        }
    }

    /**
     * Labels for the five blink choices. The position the gallery reports to onEndSelected becomes
     * blinkMode, and blinkTask treats 4 as SOS.
     */
    private List<String> createModeList() {
        List<String> modes = new ArrayList<>();

        modes.add("0");
        modes.add("1");
        modes.add("2");
        modes.add("3");
        modes.add("SOS");

        return modes;
    }

    /**
     * The gift shake restarts and the upgrade badge refreshes each time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        startGiftRotation();
        updateUpgradeBadge();
    }

    /**
     * Puts the gift back into its idle state and shakes its two halves in opposite directions.
     * This also runs after a star burst fades out, so it first clears leftover stars and cancels
     * earlier shakes. Without that, each call would stack another infinite animator on the same
     * views.
     */
    private void startGiftRotation() {
        // restore visibility
        giftTop.setVisibility(View.VISIBLE);
        giftBottom.setVisibility(View.VISIBLE);
        giftTotal.setVisibility(View.GONE);

        if (giftContainer != null) {
            // remove last search stars
            if (giftContainer.getChildCount() > 0) {
                giftContainer.removeAllViews();
            }

            // stop the last shake
            if (giftTopShake != null) {
                giftTopShake.cancel();
                giftBottomShake.cancel();
            }

            // shake top (-7 -> 0 -> 7)
            ObjectAnimator top = ObjectAnimator.ofFloat(giftTop, View.ROTATION, -7, 0, 7);
            // Rotation in degrees. With INFINITE and REVERSE, the lid swings from -7 to 7 and
            // back, one direction every 500 ms.
            top.setDuration(500);
            top.setRepeatCount(ObjectAnimator.INFINITE);
            top.setRepeatMode(ObjectAnimator.REVERSE);

            // shake bottom (7 -> 0 -> -7)
            ObjectAnimator bottom = ObjectAnimator.ofFloat(giftBottom, View.ROTATION, 7, 0, -7);
            // Mirrors the top half, 7 to -7, so the two halves tilt against each other.
            bottom.setRepeatCount(ObjectAnimator.INFINITE);
            bottom.setRepeatMode(ObjectAnimator.REVERSE);
            bottom.setDuration(500);
            bottom.start();
            top.start();
            giftTopShake = top;
            giftBottomShake = bottom;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Swaps the two shaking halves for the closed gift picture while the star burst runs.
     */
    private void showGiftTotal() {
        // hide top & bottom
        giftTop.setVisibility(View.GONE);
        giftBottom.setVisibility(View.GONE);
        // show total
        giftTotal.setVisibility(View.VISIBLE);
    }

    /**
     * Called from onCreate; a denial here shows the tip dialog instead of closing the screen.
     */
    private void requestCameraAccess() {
        checkAndRequestPermissions(false);
    }

    /**
     * isFromSetting is true only when called from onActivityResult after the settings page, so a
     * denial then closes the activity instead of showing the tip again.
     */
    private void checkAndRequestPermissions(final boolean isFromSetting) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper();
        }

        permissionHelper.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                flashOn = false;
                // Only the legacy path needs an open camera. On 6.0+ the torch is switched through
                // CameraManager without opening one.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || "HTC One M9".equals(Build.MODEL)) {
                    openCamera();
                }

                // Tracking runs first, then the startup settings, which may turn the torch on and
                // build the banner.
                initPhoneTracking();
                applyStartupSettings();
            }

            @Override
            public void onDenied(boolean shouldTip, String permission) {
                flashOn = false;
                TagLogger.verbose(getClass().getSimpleName(), "checkPermissionAndNext, requestPermissionFailed, isTip = "
                        + shouldTip + ", permission = " + permission + " , isFromSetting = " + isFromSetting);
                // If the helper says a tip should be shown, or the user has already been to
                // settings once, the screen closes. Otherwise the tip dialog is shown under
                // REQUEST_CAMERA.
                if (shouldTip || isFromSetting) {
                    closeActivity();
                } else {
                    PermissionTipDialog.show(FlashLightActivity.this, REQUEST_CAMERA, Manifest.permission.CAMERA);
                }
            }
        });
        // Set once the request has been issued; each callback sets it back to false.
        flashOn = true;
    }

    /**
     * On failure the camera stays null and a dialog offers only to close the screen. The legacy
     * torch calls check for null, so they do nothing in the meantime.
     */
    private void openCamera() {
        try {
            camera = Camera.open();
            cameraParams = camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            camera = null;
            showCameraInUseDialog();
        }
    }

    /**
     * Runs once. The device id is read only while the phone-state permission is held, or below 6.0
     * where install-time permissions apply.
     */
    private void initPhoneTracking() {
        if (!phoneInitDone) {
            phoneInitDone = true;

            final TelephonyManager telMng = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    && telMng != null) {
                // getImei is used on 8.0 and later, getDeviceId before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telMng.getImei();
                } else {
                    imei = telMng.getDeviceId();
                }
            }

            // Tracking starts only when a device id was obtained. The customer id passed on is the
            // Md5Util.md5 result, not the raw id.
            if (!TextUtils.isEmpty(imei)) {
                //初始化af
                AppsFlyerLib.getInstance().setImeiData(imei);
                // 设置android id
                String androidIDString = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                AppsFlyerLib.getInstance().setAndroidIdData(androidIDString);
                AppsFlyerLib.getInstance().setCustomerUserId(Md5Util.md5("uid_" + imei));
                AppsFlyerLib.getInstance().startTracking(getApplication());
            }
        }
    }

    /**
     * Picks the torch back end with the same version and model test used in enableTorch and
     * disableTorch, so the three must stay in step.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private void initCameraApi() {
        TagLogger.verbose(getClass().getSimpleName(), "initCamera, model = " + Build.MODEL);
        // we have no need to use surface and surface holder in android 6.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !"HTC One M9".equals(Build.MODEL)) {
            cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        } else {
            // On the legacy path the preview surface is shrunk to 1x1 pixels, drawn on top in
            // black and given a transparent format. This activity's empty surface callbacks are
            // then registered on it.
            ViewGroup.LayoutParams params = previewSurface.getLayoutParams();
            params.width = 1;
            params.height = 1;
            previewSurface.setLayoutParams(params);
            previewSurface.setZOrderOnTop(true);
            previewSurface.setBackgroundColor(Color.BLACK);
            SurfaceHolder surfaceHolder = previewSurface.getHolder();
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
            surfaceHolder.addCallback(this);
        }
    }

    /**
     * Replaces any earlier banner view, so a repeat call still leaves a single banner in the
     * container.
     */
    private void initBannerAd() {
        if (adContainer == null) {
            adContainer = (FrameLayout) findViewById(R.id.ad_banner_layout);
        }

        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        bannerAd = new TsBannerAd(getApplicationContext());
        bannerAd.setTsBannerLocation(2);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adContainer.addView(bannerAd, lp);

        bannerAd.setOnTsAdListener(new LoadCallback() {
            @Override
            public void onLoadResult(boolean success) {
                // The container is made visible only after a successful load; a failed load leaves
                // it as the layout set it.
                if (success) {
                    adContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClosed() {

            }
        });

        refreshBannerAd();
    }

    /**
     * Does nothing until initBannerAd has created the banner.
     */
    private void refreshBannerAd() {
        if (bannerAd != null) {
            bannerAd.requestAds();
        }
    }

    /**
     * Shown when the legacy camera cannot be opened. Its only button dismisses the dialog and
     * finishes the activity.
     */
    private void showCameraInUseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.camera_is_inuse_by_other_app);
        builder.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                closeActivity();
            }
        });
        builder.create().show();
    }

    /**
     * Left empty; the holder is registered only on the legacy path, and nothing here reacts to the
     * surface lifecycle.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Finds every view used later and wires the switch, gallery and settings listeners. Most other
     * methods dereference these fields without null checks, so this must run before them.
     */
    private void bindViews() {
        flashSwitch = (ImageView) findViewById(R.id.btn_flashlight_switch);
        flashSwitch.setOnClickListener(this);
        previewSurface = (SurfaceView) findViewById(R.id.sfPreview);
        streetLight = (ImageView) findViewById(R.id.street_light);
        streetLightGlow = (ImageView) findViewById(R.id.street_light_ganzi);
        girlHandDown = (ImageView) findViewById(R.id.girl_hand_down);
        girlHandUp = (ImageView) findViewById(R.id.girl_hand_up);
        bgImage = (ImageView) findViewById(R.id.img_bg);
        heart1 = (ImageView) findViewById(R.id.heart_1);
        heart2 = (ImageView) findViewById(R.id.heart_2);
        heart3 = (ImageView) findViewById(R.id.heart_3);
        heart4 = (ImageView) findViewById(R.id.heart_4);

        giftTop = (ImageView) findViewById(R.id.gift_top);
        giftBottom = (ImageView) findViewById(R.id.gift_bottom);
        giftTotal = (ImageView) findViewById(R.id.gift_total);
        giftContainer = (FrameLayout) findViewById(R.id.gift_container);

        gallery = (NoFlingGallery) findViewById(R.id.gallery);
        gallery.setOnEndSelectedListener(this);

        settingButton = (RecImageView) findViewById(R.id.setting_iv);
        settingButton.setOnClickListener(this);
    }

    /**
     * after all runtime permissions are granted, here comes the time to
     * do something.
     */
    private void applyStartupSettings() {
        // Runs once. The stored option, which defaults to true when unset, decides whether the
        // torch comes on as soon as permissions are granted.
        if (!settingsLoaded) {
            settingsLoaded = true;

            PreferenceStore settings = PreferenceStore.getInstance(this, settingFileName);
            boolean onStartup = settings.getBoolean(lightOnStartupKey, true);
            if (onStartup) {
                // turn on light after the permissions are granted.
                turnOn();
            }

            // init the banner ad after ALL runtime permissions are granted.
            initBannerAd();
        }
    }

    /**
     * The switch is disabled only while the synchronous toggle runs. On switch-on, the end of the
     * 700 ms animation enables it again as well.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_flashlight_switch:
                flashSwitch.setEnabled(false);
                // flashActive, not torchOn, picks the action, so a tap during the dark half of a
                // blink still switches off.
                if (!flashActive) {
                    turnOn();
                } else {
                    turnOff();
                }
                flashSwitch.setEnabled(true);
                break;
            case R.id.setting_iv:
                onClickSetting(v);
                break;
        }
    }

    /**
     * flashActive is set before the torch call, so onTask and the blink loop, which both check it,
     * already treat the light as wanted.
     */
    private void turnOn() {
        flashActive = true;
        enableTorch(true, true);
    }

    /**
     * Clearing flashActive first makes the blink loop stop at its next check and makes onTask
     * ignore requests already queued. disableTorch, with both flags true, then sets the off icon
     * and views even if a blink had left the torch dark.
     */
    private void turnOff() {
        flashActive = false;

        disableTorch(true, true);
    }

    /**
     * update the street light, background and hand views to the torch state,
     * optionally animated.
     */
    private void updateTorchViews(boolean anim) {
        // The light views follow torchOn directly, so they flicker with each blink step.
        streetLight.setVisibility(torchOn ? View.VISIBLE : View.GONE);
        streetLightGlow.setVisibility(torchOn ? View.VISIBLE : View.GONE);

        // Without animation the hand follows flashActive, not torchOn, so during blinking the hand
        // stays raised while the light and background flicker.
        if (!anim) {
            // no animation: fast create, resume
            bgImage.setAlpha(1f);
            bgImage.setVisibility(torchOn ? View.GONE : View.VISIBLE);
            girlHandDown.setVisibility(flashActive ? View.GONE : View.VISIBLE);
            girlHandUp.setVisibility(flashActive ? View.VISIBLE : View.GONE);
        } else {
            // The background is made visible in both animated cases. The on case fades it out; the
            // off case fades it back in over 10 ms.
            bgImage.setVisibility(View.VISIBLE);

            if (torchOn) {
                // from off to on
                LinearInterpolator interpolator = new LinearInterpolator();
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator streetLightAnimator = ObjectAnimator.ofFloat(streetLight, "alpha", 0f, 1f);
                streetLightAnimator.setDuration(700);
                streetLightAnimator.setRepeatCount(0);
                streetLightAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                streetLightAnimator.setInterpolator(interpolator);
                // Blinking and the heart loop start only when the 700 ms fade-in ends. They
                // therefore start once per animated switch-on, not once per blink step.
                streetLightAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        girlHandDown.setVisibility(torchOn ? View.GONE : View.VISIBLE);
                        girlHandUp.setVisibility(torchOn ? View.VISIBLE : View.GONE);
                        flashSwitch.setEnabled(true);
                        startBlinking();
                        startHeartAnimations();
                    }
                });

                ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(bgImage, "alpha", 1f, 0f);
                bgAnimator.setRepeatCount(0);
                bgAnimator.setRepeatMode(ObjectAnimator.REVERSE);

                ObjectAnimator ganziAnimator = ObjectAnimator.ofFloat(streetLightGlow, "alpha", 0f, 1f);
                ganziAnimator.setRepeatCount(0);
                ganziAnimator.setRepeatMode(ObjectAnimator.REVERSE);

                // The three fades run together. The set's 700 ms duration and linear interpolator
                // override those set on the individual animators.
                animatorSet.play(streetLightAnimator).with(bgAnimator).with(ganziAnimator);
                animatorSet.setDuration(700);
                animatorSet.setInterpolator(interpolator);
                animatorSet.start();
            } else {
                // from on to off
                ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(bgImage, "alpha", 0f, 1f);
                bgAnimator.setRepeatCount(0);
                bgAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                bgAnimator.setDuration(10);
                bgAnimator.start();

                girlHandDown.setVisibility(torchOn ? View.GONE : View.VISIBLE);
                girlHandUp.setVisibility(torchOn ? View.VISIBLE : View.GONE);

                // reset heart state
                resetHeartState();
            }
        }
    }

    private void resetHeartState() {
    }

    /**
     * Starts one round of four hearts unless a round is already running. The fourth heart's end
     * clears the flag and calls back here, so rounds repeat until flashActive is false.
     */
    private void startHeartAnimations() {
        if (!heartsAnimating) {
            if (!flashActive) {
                // prevent from next loop after light turned off
                resetHeartState();
            } else {
                AnimatorSet set1 = new AnimatorSet();
                AnimatorSet set2 = new AnimatorSet();
                AnimatorSet set3 = new AnimatorSet();
                AnimatorSet set4 = new AnimatorSet();
                animateHeart(heart1, 1, set1);
                animateHeart(heart2, 2, set2);
                animateHeart(heart3, 3, set3);
                animateHeart(heart4, 4, set4);
                heartsAnimating = true;
            }
        }
    }

    /**
     * Moves one heart along its curve, scaling it from 0.2 to 1.2 over 3000 ms after its delay,
     * and fades it with a separate animator. For heart 4, the move runs from 2500 to 5500 ms and
     * the fade from 4300 to 5300 ms.
     */
    private void animateHeart(final ImageView heart, final int index, final AnimatorSet set) {
        heart.setVisibility(View.VISIBLE);
        // The origin is measured once, from heart1, and shared by all four paths.
        if (lightOriginX == 0) {
            int location[] = new int[2];
            heart1.getLocationOnScreen(location);
            lightOriginX = location[0];
            lightOriginY = location[1] - ScreenUtils.getStatusBarHeight(this);
        }

        // Below 5.0 the hearts are only made visible and nothing moves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The index picks the timing curve: hearts 1 and 3 share one, 2 and 4 another. The
            // initial value is kept only for other indexes.
            PathInterpolator interpolator = new PathInterpolator(0.8f, 0.8f, 0.3f, 0.3f);
            switch (index) {
                case 1:
                    interpolator = new PathInterpolator(1, 1, 0f, 0f);
                    break;
                case 2:
                    interpolator = new PathInterpolator(1, 1, 0.3f, 0.3f);
                    break;
                case 3:
                    interpolator = new PathInterpolator(1, 1, 0f, 0f);
                    break;
                case 4:
                    interpolator = new PathInterpolator(1, 1, 0.3f, 0.3f);
                    break;
            }

            Path path = buildHeartPath(index);
            heart.setAlpha(1);
            heart.setScaleX(0);
            heart.setScaleY(0);

            // Animates the heart's x and y properties together along the path.
            ObjectAnimator animator = ObjectAnimator.ofFloat(heart, "x", "y", path);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.2f, 1.2f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.2f, 1.2f);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(heart, View.ALPHA, 1, 0);
            alphaAnimator.setStartDelay(1800 + heartDelay(index));
            alphaAnimator.setDuration(1000);

            // Each call from startHeartAnimations passes a new set, so this cancel acts only when
            // a running set is passed in.
            if (set.isRunning()) {
                set.cancel();
            }
            set.playTogether(scaleXAnimator, scaleYAnimator, animator);
            set.setInterpolator(interpolator);
            set.setDuration(3000);
            set.setStartDelay(heartDelay(index));
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the last heart, which has the longest delay, closes the round and asks
                    // for the next one.
                    if (index == 4) {
                        heartsAnimating = false;
                        startHeartAnimations();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.start();
            alphaAnimator.start();
        }
    }

    /**
     * Stagger in ms: 0, 500, 2000 and 2500 for hearts 1 to 4, and 0 for any other index.
     * animateHeart uses it both as the set's start delay and to offset the fade.
     */
    private long heartDelay(int index) {
        long delay = 0;
        switch (index) {
            case 1:
                delay = 0;
                break;
            case 2:
                delay = 500;
                break;
            case 3:
                delay = 2000;
                break;
            case 4:
                delay = 2500;
                break;
        }
        return delay;
    }

    /**
     * Builds a curve that runs left and up from the light origin. Every offset is in dp, converted
     * by dpToPx and subtracted from the origin. For index 1 (dx 60, dy 14) the first segment ends
     * dp(60) left and dp(14) up, with its control point dp(48) left and dp(7) up.
     */
    private Path buildHeartPath(int index) {
        // The defaults apply only to indexes outside 1 to 4. diameter sets the loop size; dx and
        // dy push the loop away from the origin.
        int diameter = 20, dx = 30, dy = 10;
        switch (index) {
            case 1:
                diameter = 25;
                dx = 60;
                dy = 14;
                break;
            case 2:
                diameter = 23;
                dx = 54;
                dy = 15;
                break;
            case 3:
                diameter = 20;
                dx = 50;
                dy = 18;
                break;
            case 4:
                diameter = 17;
                dx = 48;
                dy = 17;
                break;
        }
        Path path = new Path();

        // diameter times sin 45°, truncated. For index 1, 25 * 0.707 = 17.67 gives 17.
        int diagonal = (int) (diameter * Math.sin(Math.toRadians(45)));

        // form heart
        // start
        path.moveTo(lightOriginX, lightOriginY);

        path.quadTo(lightOriginX - dpToPx((int) (dx * 0.8)), lightOriginY - dpToPx(dy / 2), lightOriginX - dpToPx(dx), lightOriginY - dpToPx(dy));// top-left

        // For index 1, this segment bends through dp(77) left and dp(22) up to end dp(85) left and
        // dp(39) up.
        path.quadTo(lightOriginX - dpToPx(dx + diagonal), lightOriginY - dpToPx(diameter - diagonal + dy), lightOriginX - dpToPx(dx + diameter), lightOriginY - dpToPx(dy + diameter));// left-left-1/2

        // For index 1, the control point is dp(77) left, dp(56) up, and the segment ends dp(60)
        // left, dp(64) up: the far side of the loop.
        path.quadTo(lightOriginX - dpToPx(dx + diameter - (diameter - diagonal)), lightOriginY - dpToPx(dy + diameter + diagonal), lightOriginX - dpToPx(dx), lightOriginY - dpToPx(dy + 2 * diameter));// left-left-bottom

        // For index 1, the control point is dp(43) left, dp(56) up, and the segment ends dp(35)
        // left, dp(39) up.
        path.quadTo(lightOriginX - dpToPx(dx - diagonal), lightOriginY - dpToPx(dy + diameter + diagonal), lightOriginX - dpToPx(dx - diameter), lightOriginY - dpToPx(dy + diameter));// left-right-1/2

        // For index 1, this returns to dp(60) left, dp(14) up, where the first segment ended,
        // which closes the loop.
        path.quadTo(lightOriginX - dpToPx(dx - diagonal), lightOriginY - dpToPx(dy + diameter - diagonal), lightOriginX - dpToPx(dx), lightOriginY - dpToPx(dy));// left-right-top

        // Integer division applies inside the dp arguments. For index 1, the control point is
        // dp(87) left, dp(17) up, and the segment ends dp(115) left, dp(20) up.
        path.quadTo(lightOriginX - dpToPx((dx / 2 + diameter) / 2 + dx), lightOriginY - dpToPx(dy + diameter / 8), lightOriginX - dpToPx((int) (dx * 1.5 + diameter)), lightOriginY - dpToPx(dy + diameter / 4));// right-left-top

        // For index 1, the path ends dp(145) left and dp(64) up of the origin, after a control
        // point dp(130) left, dp(39) up.
        path.quadTo(lightOriginX - dpToPx(dx + diameter + dx / 2 + dx / 4), lightOriginY - dpToPx(dy + diameter), lightOriginX - dpToPx(dx * 2 + diameter), lightOriginY - dpToPx(dy + diameter * 2));// right-right-right

        return path;
    }

    /**
     * Called from the blink thread. Posting keeps every torch change on the UI thread, after any
     * request already queued.
     */
    private void requestTorchOn() {
        if (!destroyed) {
            runOnUiThread(onTask);
        }
    }

    /**
     * Does nothing while torchOn is already true. On 6.0+, torchOn becomes true only if
     * setTorchMode returns without throwing. On the legacy path it becomes true only while a
     * camera is open. Synchronized on the activity, like disableTorch.
     */
    private synchronized void enableTorch(boolean anim, boolean changeIcon) {
        if (!torchOn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !"HTC One M9".equals(Build.MODEL)) {
                try {
                    // torch switch for specified camera
                    cameraManager.setTorchMode("0", true);

                    // Blink steps pass false here, so the switch keeps showing the on icon while
                    // the torch flickers.
                    if (changeIcon) {
                        flashSwitch.setImageResource(R.drawable.img_switch_p);
                    }
                    torchOn = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (camera != null) {
                        if (changeIcon) {
                            flashSwitch.setImageResource(R.drawable.img_switch_p);
                        }

                        torchOn = true;

                        cameraParams = camera.getParameters();
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(cameraParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not the switch succeeded, so the views follow torchOn as it now
            // stands.
            updateTorchViews(anim);
        }
    }

    /**
     * Same posting rule as requestTorchOn; offTask itself never checks flashActive.
     */
    private void requestTorchOff() {
        if (!destroyed) {
            runOnUiThread(offTask);
        }
    }

    /**
     * This mirrors enableTorch. While the torch is already off, as in the dark half of a blink, it
     * only sets the switch icon and views to off when changeIcon is set. On the legacy path it
     * requires an opened camera.
     */
    private synchronized void disableTorch(boolean anim, boolean changeIcon) {
        if (torchOn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !"HTC One M9".equals(Build.MODEL)) {
                try {
                    // torch switch for specified camera
                    cameraManager.setTorchMode("0", false);

                    if (changeIcon) {
                        flashSwitch.setImageResource(R.drawable.img_switch_n);
                    }
                    torchOn = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (camera != null) {
                if (changeIcon) {
                    flashSwitch.setImageResource(R.drawable.img_switch_n);
                }

                torchOn = false;

                cameraParams = camera.getParameters();
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParams);
            }
            // Animates the switch-off only when anim is true, as from turnOff; blink steps update
            // the views without animation.
            updateTorchViews(anim);
        } else if (changeIcon) {
            flashSwitch.setImageResource(R.drawable.img_switch_n);
            updateTorchViews(anim);
        }
    }

    /**
     * Each call queues another blinkTask on the single worker thread. A queued task starts only
     * after the running loop has ended, and then makes its own checks of flashActive and
     * blinkMode.
     */
    private void startBlinking() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(blinkTask);
    }

    /**
     * Switches the torch off without animation, then releases the legacy camera if one is open.
     */
    private void shutdownTorch() {
        // close torch
        disableTorch(false, false);
        releaseCamera();
    }

    /**
     * Clears the field after release, so later legacy torch calls find no camera and do nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Builds the dialog on the first back press; later presses show the same instance. Only the OK
     * button finishes the activity.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            DialogBuilder builder = new DialogBuilder();
            exitDialog = new CheckDialog(this);
            exitDialog.display(builder.hideTitle().setMessage(getString(R.string.text_query_exit_palmflash_app))
                    .setCancelText(getString(R.string.text_cancel))
                    .setOkText(getString(R.string.text_ok))
                    .setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeActivity();
                        }
                    }));
        } else {
            exitDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Once destroyed is set, requestTorchOn and requestTorchOff post nothing, so a blink loop
        // that wakes from sleep leaves the torch alone. Clearing flashActive and interrupting the
        // executor then ends that loop and its thread.
        destroyed = true;
        flashActive = false;
        if (executor != null) {
            executor.shutdownNow();
        }

        // By now flashActive is false and the executor is shut down, so the torch is turned off
        // directly here.
        shutdownTorch();

        if (giftTopShake != null) {
            giftTopShake.cancel();
            giftBottomShake.cancel();
        }

        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }

        // Both interstitial loaders are released and their listeners cleared before the fields are
        // dropped.
        if (backAd != null) {
            backAd.release();
            backAd.setListener(null);
            backAd = null;
        }

        if (followupAd != null) {
            followupAd.release();
            followupAd.setListener(null);
            followupAd = null;
        }

        SKAdUpdateService.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Forwards results to the helper, which then invokes the callback given in
     * checkAndRequestPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The tip dialog opens with this code, so returning from it runs the permission check
        // again in its from-settings mode.
        if (requestCode == REQUEST_CAMERA) {
            //to check permission again after the settings page returned.
            checkAndRequestPermissions(true);
        }
    }

    /**
     * Back does not finish the activity by itself. It starts loading the back-press interstitial
     * and then asks the user through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        showBackAd();

        showExitDialog();
    }


    /**
     * The loader is created on first use and reused; every back press calls load again.
     */
    private void showBackAd() {
        if (backAd == null) {
            createBackAd();
        }

        backAd.load();
    }

    /**
     * The listener ignores both the load result and closing.
     */
    private void createBackAd() {
        if (backAd == null) {
            backAd = new InterstitialAdLoader(this);
            backAd.setLocationId(4);

            backAd.setListener(new LoadCallback() {
                @Override
                public void onLoadResult(boolean success) {

                }

                @Override
                public void onClosed() {
                }
            });
        }
    }

    /**
     * Opens the in-app web view, passing a fixed news address as the "url" extra.
     */
    public void onClickHotNews(View v) {
        Intent intent = new Intent(this, WebViewUI.class);
        intent.putExtra("url", "http://news.example");
        startActivity(intent);
    }

    /**
     * Clearing adShown allows this burst to request the follow-up ad once more.
     */
    public void onClickAd(View v) {
        adShown = false;
        showGiftTotal();
        startStarBurst();
    }

    /**
     * Scatters star views out of the gift. When the burst ends, the first star to finish shows the
     * loading dialog, requests the follow-up ad and fades the gift out. adRunning blocks new
     * bursts until that fade ends.
     */
    private void startStarBurst() {
        if (adRunning) {
            return;
        }

        adRunning = true;

        if (giftContainer == null) {
            adRunning = false;
            return;

        }

        // remove last search stars
        if (giftContainer.getChildCount() > 0) {
            giftContainer.removeAllViews();
        }

        lastStarIndex = -1;
        final int starW = dpToPx(52);
        final int starH = dpToPx(37);

        // The value goes from 0 to 350 over 300 ms. A star is spawned only on frames where the
        // integer value changed, so at most 351 stars appear and the count depends on frame rate.
        ValueAnimator animator = ValueAnimator.ofInt(0, 350);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                starAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                starAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                starAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int current = (Integer) animation.getAnimatedValue();
                // Skips a frame that repeats the last value, so one value never spawns two stars.
                if (lastStarIndex != current) {
                    lastStarIndex = current;
                } else {
                    return;
                }

                StarParams params = randomStarParams(current, starW,
                        starH);
                spawnStar(params, current);
            }
        });
        animator.start();
    }

    /**
     * Adds a star at the container centre. Over 300 ms it moves, scales and fades toward the given
     * targets, starting from the view's current values.
     */
    private void spawnStar(StarParams params, int index) {
        ImageView star = new ImageView(this);
        Random rand = new Random();

        // Picks one of five drawables whose names end in 1 to 5; getDrawableId resolves the name.
        star.setImageResource(getDrawableId(this, "img_star_" + (rand.nextInt(5) + 1)));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        giftContainer.addView(star, lp);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator transAnimatorX = ObjectAnimator.ofFloat(star, View.TRANSLATION_X,
                params.translationX);
        transAnimatorX.setRepeatCount(0);
        transAnimatorX.setRepeatMode(ObjectAnimator.REVERSE);

        // The Y target is forced negative, so every star moves upward whatever sign
        // randomStarParams gives.
        ObjectAnimator transAnimatorY = ObjectAnimator.ofFloat(star, View.TRANSLATION_Y,
                -Math.abs(params.translationY));
        transAnimatorY.setRepeatCount(0);
        transAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(star, View.SCALE_X,
                params.scale);
        scaleAnimatorX.setRepeatCount(0);
        scaleAnimatorX.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(star, View.SCALE_Y,
                params.scale);
        scaleAnimatorY.setRepeatCount(0);
        scaleAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(star, View.ALPHA,
                params.alpha);
        alphaAnimator.setRepeatCount(0);
        alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        animatorSet.play(transAnimatorX).with(transAnimatorY).with(scaleAnimatorX)
                .with(scaleAnimatorY).with(alphaAnimator);
        animatorSet.setDuration(300);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stars spawned near the end of the burst finish after the burst animator does.
                // The first of those finds both flags false, and loadFollowupAd then sets adShown.
                // So the loading dialog, ad request and fade-out happen once per burst.
                if (!starAnimating && !adShown) {
                    showLoadingDialog();
                    loadFollowupAd();
                    fadeOutGiftStars();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Returns early once this burst has already asked for the ad.
     */
    private void loadFollowupAd() {
        if (adShown) {
            return;
        }

        // Set before the load starts, so star ends arriving during the request are ignored.
        adShown = true;

        // The loader is kept across bursts. Its location and listener are set again on every call.
        if (followupAd == null) {
            followupAd = new InterstitialAdLoader(this);
        }
        followupAd.setLocationId(3);

        LoadCallback callback = new LoadCallback() {
            @Override
            public void onLoadResult(boolean success) {
                if (success) {
                    dismissLoading();
                } else {
                    dismissLoading();
                    Toast.makeText(FlashLightActivity.this, R.string.load_ad_failed,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onClosed() {
            }
        };

        // The listener is replaced on every load. Either result dismisses the loading dialog; a
        // failure also shows a short toast.
        followupAd.setListener(callback);
        followupAd.load();
    }

    private void fadeOutGiftStars() {
        // Fades from 1 toward -0.3 over the set's 2000 ms, so the value passes 0 before the
        // animation ends.
        ObjectAnimator total = ObjectAnimator.ofFloat(giftTotal, View.ALPHA, 1f, -0.3f);
        total.setRepeatCount(0);
        total.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator burst = ObjectAnimator.ofFloat(giftContainer, View.ALPHA, 1f, -0.3f);
        burst.setRepeatCount(0);
        burst.setRepeatMode(ObjectAnimator.REVERSE);

        burst.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This restores the shaking gift and the faded views, and allows the next burst.
                giftTotal.setAlpha(1f);
                giftContainer.setAlpha(1f);
                startGiftRotation();
                adRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(total).with(burst);
        set.setDuration(2000);
        set.start();
    }

    /**
     * Inflates the loading view at full screen width, starts its frame animation and shows it in a
     * full-screen dialog that a touch outside can cancel. Each call creates a new dialog and
     * replaces the field, so dismissLoading closes only the latest one.
     */
    private void showLoadingDialog() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        @SuppressLint("InflateParams") View loadingView = View.inflate(this, R.layout.dialog_loading_girl, null);
        if (loadingView != null) {
            ViewGroup.LayoutParams lp = loadingView.getLayoutParams();
            if (lp == null) {
                // Only used when the inflated view has no layout params; the width is then forced
                // to the screen width either way.
                lp = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.width = screenWidth;
            loadingView.setLayoutParams(lp);

            startLoadingAnimation(loadingView);

            loadingDialog = new Dialog(this, R.style.Theme_Light_Dialog);
            Window window = loadingDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams attrs = window.getAttributes();
                if (attrs == null) {
                    attrs = new WindowManager.LayoutParams();
                }
                attrs.alpha = 1.0f;
                attrs.width = screenWidth;
                attrs.height = screenHeight;
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(0x40000000));
                window.setAttributes(attrs);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, screenHeight);
            loadingDialog.setContentView(loadingView, params);
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.show();
        }
    }

    /**
     * The frame animation is set as the image's background, with setBackground on 4.1+ and
     * setBackgroundDrawable before that. The image is enlarged by 1.3 before the frames start.
     */
    private void startLoadingAnimation(View loadingView) {
        ImageView loadingImage = (ImageView) loadingView.findViewById(R.id.loading_girl_iv);
        loadingDrawable = (AnimationDrawable) getResources().getDrawable(
                R.drawable.loading_girl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            loadingImage.setBackground(loadingDrawable);
        } else {
            loadingImage.setBackgroundDrawable(loadingDrawable);
        }
        loadingImage.setScaleX(1.3f);
        loadingImage.setScaleY(1.3f);
        loadingDrawable.start();
    }

    /**
     * Exceptions from either step are ignored, so the ad callback carries on even if stopping or
     * dismissing fails.
     */
    private void dismissLoading() {
        try {
            // maybe loadingDrawable is still null at this time
            if (loadingDrawable != null) {
                if (loadingDrawable.isRunning()) {
                    loadingDrawable.stop();
                }
            }
        } catch (Exception e) {
        }
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens the settings screen; the red dot is refreshed in onResume when the user comes back.
     */
    public void onClickSetting(View v) {
        startActivity(new Intent(this, SettingActivity.class));
    }

    /**
     * Even values go left, odd values right. With starW 104 and randomX 0.5, translationX is 52 *
     * min(1, 0.6) = 31.2, negated for an even value. With randomY 0.8 and starH 74, translationY
     * is 37 * 0.9 = 33.3. Scale is 1.4 * 0.8 = 1.12 and alpha is 0.8.
     */
    private StarParams randomStarParams(int current, int starW, int starH) {
        float randomX = new Random().nextFloat();
        float randomY = new Random().nextFloat();

        boolean left = current % 2 == 0;

        // starW / 2 is integer division before the multiply; adding 0.1 keeps each star at least a
        // tenth of the half width off centre.
        float translationX = left ? -starW / 2 * Math.min(1, randomX + 0.1f) : starW / 2
                * Math.min(1, randomX + 0.1f);
        float translationY = starH / 2 * Math.min(1, 0.1f + randomY);
        float scale = 1.4f * Math.max(randomX, randomY);
        float alpha = 1 * Math.max(randomX, randomY);
        return new StarParams(translationX, translationY, scale, alpha, left);
    }

    /**
     * Animation targets for one star. mirrored records the side chosen by randomStarParams.
     */
    public class StarParams {
        float translationX;
        float translationY;
        float scale;
        float alpha;
        boolean mirrored;

        StarParams(float x, float y, float scale, float alpha, boolean mirrored) {
            this.translationX = x;
            this.translationY = y;
            this.scale = scale;
            this.alpha = alpha;
            this.mirrored = mirrored;

        }
    }

    @Override
    public void onEndSelected(NoFlingGallery gallery, int currentPosition) {
        // Blink loops read this field on each pass, so a running loop picks up the new mode at its
        // next check.
        blinkMode = currentPosition;
        // While the light is on, each change queues another blink task. It starts once the current
        // loop ends, and keeps the torch steady when the new mode is 0.
        if (flashActive) {
            startBlinking();
        }
    }
}
