/*
 * Runs between PermissionRequester and the system permission prompt, using a dialog as its only
 * interaction. It reads the app name and permissions from the launching intent. The authorize
 * button hands the permissions to the system, and the answer arrives in
 * onRequestPermissionsResult, which decides the result and finishes. Every other exit path
 * finishes without touching the result: the exit button, the back key and a cancel.
 */
package org.peldelin.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.dorsalia.palmflash.R;

/**
 * Shows a policy dialog and finishes; the caller gets RESULT_OK only when the authorize button's
 * permission request is granted, otherwise the default cancelled result.
 */
public class PolicyActivity extends AppCompatActivity implements DialogInterface.OnCancelListener, DialogInterface.OnKeyListener {

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        Intent intent = getIntent();
        String appName = intent.getStringExtra("appName");
        String[] permissions = intent.getStringArrayExtra("permissions");

        showPolicyDialog(this, appName, permissions);
    }

    private void showPolicyDialog(Context context, String appName, final String[] permissions) {
        // Guards against building a second dialog while one is still on screen; the field is what
        // makes this check possible.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.permission_apply);
        builder.setMessage(R.string.msg_privacy_policy);

        // Request code 1 is never compared in onRequestPermissionsResult, so any permission answer
        // ends this activity.
        builder.setNegativeButton(R.string.to_auth, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The system is asked; onRequestPermissionsResult gives the answer and finishes.
                ActivityCompat.requestPermissions(PolicyActivity.this, permissions, 1);
            }
        });
        builder.setNeutralButton(R.string.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No setResult here, so the requester receives RESULT_CANCELED and reports false.
                finish();
            }
        });

        dialog = builder.create();
        // Only outside touches are blocked; the back key still cancels the dialog and reaches
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this);
        dialog.setOnCancelListener(this);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // RESULT_OK is the only outcome the requester counts as acceptance; an empty (cancelled)
        // answer grants nothing.
        boolean granted = grantResults.length > 0;
        // For grants {GRANTED, DENIED} the flag goes true, true, false, so one denial is enough to
        // withhold RESULT_OK.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false consumes no key, leaving default handling such as back-to-cancel in
        // place.
        return false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Finishing here keeps the activity from staying open after its dialog is gone.
        finish();
    }
}
