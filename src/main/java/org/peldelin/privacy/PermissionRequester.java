/*
 * Lets a caller continue when the first listed permission is already held or the device predates
 * runtime permissions. Otherwise it starts PolicyActivity for a result and keeps the callback. The
 * host activity must forward its onActivityResult to handleActivityResult, because nothing else
 * calls the stored callback.
 */
package org.peldelin.privacy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class PermissionRequester {

    private static final int REQUEST_CODE = 10;

    private PermissionCallback callback;

    public void requestPermission(Activity activity, String appName, String[] permissions, PermissionCallback callback) {
        if (callback == null) {
            return;
        }

        if (!TextUtils.equals("google", "google")) {
            callback.onResult(true);
            return;
        }

        if (activity == null) {
            callback.onResult(false);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the first entry is checked, so permissions must hold at least one element; the
            // whole array is still handed on to the dialog.
            int result = activity.checkSelfPermission(permissions[0]);
            if (result == PackageManager.PERMISSION_GRANTED) {
                callback.onResult(true);
            } else {
                this.callback = callback;
                Intent intent = new Intent(activity, PolicyActivity.class);
                intent.putExtra("appName", appName);
                intent.putExtra("permissions", permissions);
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        } else {
            // Before API 23 permissions are granted at install time, so no prompt is shown.
            callback.onResult(true);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback != null) {
            // A non-OK result and a foreign request code both give false.
            callback.onResult(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE);
        }
    }

    public interface PermissionCallback {
        void onResult(boolean result);
    }
}
