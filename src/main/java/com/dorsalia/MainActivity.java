/*
 * Launch step that asks for the phone-state permission and then hands over to FlashLightActivity.
 * onCreate builds one PermissionRequester, which reports through onResult. A grant starts
 * SKAdUpdateService and the flashlight screen, and a refusal finishes this activity.
 * onActivityResult forwards every result to that requester once it exists.
 */
package com.dorsalia;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalia.palmflash.FlashLightActivity;
import com.dorsalia.palmflash.R;
import com.dorsalia.palmflash.SKAdUpdateService;

import org.peldelin.privacy.PermissionRequester;


public class MainActivity extends BaseActivity {

    PermissionRequester permissionRequester;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The guard keeps a second request from being built while this instance already holds one.
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequester();
            permissionRequester.requestPermission(this, "", new String[]{android.Manifest.permission.READ_PHONE_STATE}, new PermissionRequester.PermissionCallback() {
                @Override
                public void onResult(boolean ok) {
                    if (ok) {
                        MainActivity.this.onPermissionsGranted();
                    } else {
                        MainActivity.this.exitApp();
                    }

                }
            });

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionRequester != null) {
            permissionRequester.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void exitApp() {
        finish();
    }

    private void onPermissionsGranted() {
        SKAdUpdateService.startWithSource(this, 10);
        openFlashLight();
    }

    /**
     * Calling finish after startActivity removes this screen from the back stack, so back from the
     * flashlight screen does not return here.
     */
    private void openFlashLight() {
        Intent intent = new Intent(this, FlashLightActivity.class);
        startActivity(intent);
        finish();
    }

}
