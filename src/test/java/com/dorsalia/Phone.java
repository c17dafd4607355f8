package com.dorsalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the phone's part for the app under Robolectric: starts the manifest's launcher activity,
 * creates and resumes each activity the app starts, starts and stops its services, hands a result
 * back when an activity finishes, answers permission requests as a user would, and saves a PNG of
 * each window shown. An intent for another app (settings, store, browser) stays on the stack as an
 * outside screen until {@link #back()}.
 */
public class Phone {

    /** One screen of the stack: an activity of the app, or an outside screen (controller null). */
    public static class Screen {
        public final Intent intent;
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;
        boolean stopped;

        Screen(Intent intent, ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.intent = intent;
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Screen> stack = new ArrayList<>();
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private ShadowActivity.PermissionsRequest answered;
    private int shots;

    public static final String ANDROID_ID = "5e1f3c2a9b7d4e60";

    /**
     * A phone has an ANDROID_ID, which Settings.System gives too, and a back camera "0" with its torch
     * off (Robolectric sets none of them), and draws a frame each 16 ms as time passes.
     */
    public Phone() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        try {
            if (cameras.getCameraIdList().length == 0) {
                shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
            }
            cameras.setTorchMode("0", false);
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e);
        }
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Taps the launcher icon. */
    public Phone start() {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        return run(0);
    }

    /** The activity on top, or null when an outside screen or nothing is there. */
    public Activity top() {
        Screen screen = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        return screen == null || screen.controller == null ? null : screen.controller.get();
    }

    /** The intent of the screen on top (an outside screen's too). */
    public Intent topIntent() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).intent;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity top = top();
        return type.isInstance(top) ? (T) top : null;
    }

    /** Lets the main looper run for that long, doing what the app asks of the phone meanwhile. */
    public Phone run(long millis) {
        long left = millis;
        do {
            long step = Math.min(left, 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            left -= step;
            while (serve()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } while (left > 0);
        return this;
    }

    /** Runs until the condition holds or the time (real seconds) is up: for answers from the network. */
    public boolean runUntil(BooleanSupplier condition, int seconds) {
        return waitFor(condition, seconds, () -> run(50));
    }

    /** Idles the main looper until the condition holds, for answers from the network; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        if (!waitFor(condition, 10, () -> shadowOf(Looper.getMainLooper()).idle())) {
            throw new AssertionError("timed out");
        }
    }

    /** Takes the step, and a rest of 20 ms, until the condition holds (true) or the seconds are up (false). */
    private static boolean waitFor(BooleanSupplier condition, int seconds, Runnable step) {
        for (long end = System.currentTimeMillis() + seconds * 1000L; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step.run();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    /**
     * The user answers the last permission request of the top activity; false when none is open.
     * The answer comes back as the system's does, through the activity's own dispatch, which ends
     * the pending request.
     */
    public boolean answerPermissions(boolean grant) {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        String[] permissions = request.requestedPermissions;
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
        }
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        try {
            Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
            dispatch.setAccessible(true);
            dispatch.invoke(top, request.requestCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        run(0);
        return true;
    }

    /** The back key: on an outside screen it returns to the app with a cancelled result. */
    public Phone back() {
        Activity top = top();
        if (top != null) {
            top.onBackPressed();
        } else if (!stack.isEmpty()) {
            close(stack.size() - 1, Activity.RESULT_CANCELED, null);
        }
        return run(0);
    }

    /** Saves a PNG of each window shown (activities and dialogs) under target/screens/. */
    public List<File> shoot(String name) throws IOException {
        List<File> files = new ArrayList<>();
        File dir = new File("target/screens");
        dir.mkdirs();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.getWidth() <= 0 || view.getHeight() <= 0 || view.getVisibility() != View.VISIBLE) {
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            files.add(file);
        }
        return files;
    }

    /** Does one thing the app asked for; false when there was nothing to do. */
    private boolean serve() {
        Activity top = top();
        if (top != null) {
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                // The system's permission dialog is answered by answerPermissions.
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                    open(next.intent, top, next.requestCode);
                }
                return true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (screen.controller != null && screen.controller.get().isFinishing()) {
                ShadowActivity shadow = shadowOf(screen.controller.get());
                close(i, shadow.getResultCode(), shadow.getResultIntent());
                return true;
            }
        }
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            String name = service.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(load(name, Service.class), service).create();
                services.put(name, controller);
            }
            controller.withIntent(service).startCommand(0, 1);
            return true;
        }
        for (Map.Entry<String, ServiceController<? extends Service>> entry : services.entrySet()) {
            if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                services.remove(entry.getKey()).destroy();
                return true;
            }
        }
        Intent stopped = shadowOf(app).getNextStoppedService();
        if (stopped != null && stopped.getComponent() != null) {
            ServiceController<? extends Service> controller = services.remove(stopped.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
            return true;
        }
        return false;
    }

    private void open(Intent intent, Activity caller, int requestCode) {
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        pause(below);
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(load(intent.getComponent().getClassName(), Activity.class), intent);
            stack.add(new Screen(intent, controller, caller, requestCode));
            controller.setup();
        } else {
            stack.add(new Screen(intent, null, caller, requestCode));
        }
        stop(below);
    }

    private void close(int index, int resultCode, Intent data) {
        boolean wasTop = index == stack.size() - 1;
        Screen screen = stack.remove(index);
        pause(screen);
        if (screen.caller != null && screen.requestCode >= 0) {
            shadowOf(screen.caller).callOnActivityResult(screen.requestCode, resultCode, data);
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (wasTop && below != null && below.controller != null && !below.controller.get().isFinishing()) {
            if (below.stopped) {
                below.controller.restart();
                below.stopped = false;
            }
            below.controller.resume();
        }
        stop(screen);
        if (screen.controller != null) {
            screen.controller.destroy();
        }
    }

    private static void pause(Screen screen) {
        if (screen != null && screen.controller != null && screen.controller.get().isResumed()) {
            screen.controller.pause();
        }
    }

    private static void stop(Screen screen) {
        if (screen != null && screen.controller != null && !screen.stopped) {
            screen.controller.stop();
            screen.stopped = true;
        }
    }

    private static <T> Class<? extends T> load(String name, Class<T> type) {
        try {
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("not in the app: " + name, e);
        }
    }
}
