/*
 * Checks and requests Android runtime permissions through a lazily created shared instance. It has
 * helpers for the storage pair and for phone state, and a test for whether the code runs in the
 * app's main process. requestPermissions stores one callback and asks the system for what is
 * missing. onRequestPermissionsResult, which the activity must forward, answers that callback with
 * onGranted or with the first denied permission. The storage helpers instead track a single
 * pendingPermission, which isPendingPermissionGranted later rechecks.
 */
package com.dorsalia.ad.ads;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public static final int REQUEST_CODE = 90;

    private String pendingPermission;

    private static PermissionHelper instance = null;
    private static byte[] LOCK = new byte[0];

    /**
     * Returns the shared instance.
     */
    public static PermissionHelper getInstance() {
        // Creates the instance at most once under LOCK; later calls skip the lock.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null)
                    instance = new PermissionHelper();
            }
        }
        return instance;
    }

    public final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public final boolean needsStoragePermission(Context c) {
        if (!isRuntimePermissionSupported() || hasStoragePermissions(c)) return false;
        return true;
    }

    /**
     * On Android 6 and later, an app targeting 6 or later uses the plain self-check, while one
     * targeting older versions goes through PermissionChecker. Older devices and any lookup error
     * fall back to the plain check.
     */
    int checkPermission(Context context, String permission) {
        try {
            int targetSdk = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (targetSdk >= Build.VERSION_CODES.M)
                    return ContextCompat.checkSelfPermission(context, permission);
                else
                    return PermissionChecker.checkSelfPermission(context, permission);
            }
        } catch (Exception e) {
        }
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Requests only the first storage permission not yet granted and keeps it in
     * pendingPermission. It returns true when a request was sent.
     */
    public boolean requestStoragePermissions(Activity activity, int request_code) {
        pendingPermission = null;
        for (String permission : STORAGE_PERMISSIONS) {
            if (checkPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingPermission = permission;
                break;
            }
        }

        if (pendingPermission != null) {
            ActivityCompat.requestPermissions(activity, new String[]{pendingPermission}, request_code);
        }
        return pendingPermission != null;
    }

    /**
     * This is meaningful only after requestStoragePermissions has returned true, since
     * pendingPermission is null otherwise.
     */
    public boolean isPendingPermissionGranted(Context c) {
        return checkPermission(c, pendingPermission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check if runtime permission is supported by OS
     */
    public boolean isRuntimePermissionSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return true;
        else
            return false;
    }

    public boolean hasStoragePermissions(Context context) {
        for (String permission : STORAGE_PERMISSIONS) {
            if (checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasReadPhoneState(Context context) {
        return checkPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infoList = mActivityManager != null ? mActivityManager.getRunningAppProcesses() : null;
            if (infoList != null && infoList.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo appProcess : infoList) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    private PermissionCallback permissionCallback;

    /**
     * Asks for the permissions not yet granted, with REQUEST_CODE; when all are granted the
     * callback answers at once.
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        permissionCallback = callback;
        // Only the missing permissions are requested. The callback is stored before either branch,
        // so the forwarded result reaches it.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }

        if (missing.isEmpty()) {
            callback.onGranted();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, as are results when no callback was
        // registered. The callback stays stored after it answers.
        if (requestCode != REQUEST_CODE || permissionCallback == null) {
            return;
        }
        // Empty arrays: the system cancelled the request, so nothing was granted.
        if (permissions.length == 0) {
            permissionCallback.onDenied(false, null);
            return;
        }

        // Stops at the first denial and passes whether the system would show a rationale. That
        // value is false once the user has chosen not to be asked again.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                permissionCallback.onDenied(ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]), permissions[i]);
                return;
            }
        }
        permissionCallback.onGranted();
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied(boolean shouldTip, String permission);
    }

    /**
     * True only when the current process name equals the package name, which is the name of an
     * app's default process. A null context or an unknown name gives false.
     */
    public final boolean isMainProcess(Context context) {
        if (context == null)
            return false;
        String processName = getCurrentProcessName(context.getApplicationContext());
        if (processName != null && processName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

}
