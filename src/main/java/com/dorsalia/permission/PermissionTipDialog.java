package com.dorsalia.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dorsalia.palmflash.R;

/**
 * Tells that a permission is needed; its button opens this app's page in the system settings,
 * whose return reaches the activity's onActivityResult with the given request code.
 */
public class PermissionTipDialog {

    public static void show(final Activity activity, final int requestCode, String permission) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_apply)
                .setMessage(activity.getString(R.string.permission_tip, permission))
                .setCancelable(false)
                .setPositiveButton(R.string.to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .show();
    }
}
