/*
 * Settings screen for the startup-light option, update checks, the privacy page and the store
 * page. onCreate wires the views and opens the PreferenceStore with BaseActivity's file name. The
 * click handlers then toggle the stored boolean under lightOnStartupKey, run UpgradeChecker behind
 * a progress dialog, or open other screens. refreshLightSwitch and refreshUpdateBadge redraw from
 * stored state, so each change goes through the store or the checker first and then calls them.
 */
package com.dorsalia;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.browser.WebViewUI;
import com.dorsalia.palmflash.R;

import org.peldelin.common.prefs.PreferenceStore;
import org.peldelin.version.UpgradeChecker;
import org.peldelin.version.VersionBean;

public class SettingActivity extends BaseActivity {

    private ImageView lightSwitch;
    private RecTextView versionText;

    private PreferenceStore settings;
    private ProgressDialog updateDialog;
    /**
     * This value is reported when the key has never been written, so the light counts as on until
     * the setting is first saved.
     */
    private boolean defaultLightOn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        View closeBtn = findViewById(R.id.web_close);
        // INVISIBLE hides the close button but keeps its space in the layout.
        closeBtn.setVisibility(View.INVISIBLE);

        TextView title = (TextView) findViewById(R.id.web_title);
        title.setText(R.string.setting);

        lightSwitch = (ImageView) findViewById(R.id.setting_light_startup);

        versionText = (RecTextView) findViewById(R.id.setting_version_name);
        versionText.setText(getVersionName());
        // The badge is set from whatever version data UpgradeChecker holds at this moment; a later
        // check refreshes it in onCheckFinished.
        refreshUpdateBadge();
        // settings must exist before refreshLightSwitch reads it; that method also creates it
        // lazily when it is null.
        settings = PreferenceStore.getInstance(this, settingFileName);
        refreshLightSwitch();

        if (!"google".equals("google")) {
            View supports = findViewById(R.id.setting_support_us);
            supports.setVisibility(View.GONE);
        }

        UpgradeChecker.getInstance().init(this);
    }

    /**
     * The dot shows only when a version bean exists and UpgradeChecker judges it newer; a missing
     * bean clears the dot.
     */
    private void refreshUpdateBadge() {
        VersionBean versionBean = UpgradeChecker.getInstance().getVersionBean();

        if (versionBean != null && UpgradeChecker.getInstance().isNewVersion(versionBean)) {
            versionText.setRedCircle(true);
        } else {
            versionText.setRedCircle(false);
        }
    }

    private void refreshLightSwitch() {
        if (settings == null) {
            settings = PreferenceStore.getInstance(this, settingFileName);
        }

        boolean on = settings.getBoolean(lightOnStartupKey, defaultLightOn);
        lightSwitch.setImageResource(on ? R.drawable.btn_settings_on : R.drawable.btn_settings_off);
    }

    private String getVersionName() {
        return "V1.1.1";
    }


    /**
     * Public with a single View parameter, the signature Android needs for handlers named by a
     * layout's onClick attribute.
     */
    public void onClickBack(View view) {
        onBackPressed();
    }

    public void onClickClose(View view) {
    }

    public void onClickUpdate(View view) {
        UpgradeChecker.getInstance().checkUpdate(new UpgradeChecker.UpdateListener() {
            @Override
            public void onCheckStart() {
                showUpdateDialog();
            }

            @Override
            public void onCheckFinished(final int result) {
                // Posting to the UI thread means the dialog, badge and toast are touched there,
                // whatever thread UpgradeChecker calls back on.
                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissUpdateDialog();
                        refreshUpdateBadge();

                        // Only result == 1 shows a toast. Other results just close the dialog and
                        // refresh the badge.
                        if (result == 1) {
                            Toast.makeText(SettingActivity.this, R.string.is_last_version, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    public void onClickPrivacyPolicy(View view) {
        Intent intent = new Intent(this, WebViewUI.class);
        String url = "http://www.company.example/privacy-policy.html";
        // The page address travels in the extra named url.
        intent.putExtra("url", url);
        startActivity(intent);
    }


    private void showUpdateDialog() {
        // One dialog is created on first use and reused, so repeated checks reset its message and
        // show it again.
        if (updateDialog == null) {
            updateDialog = new ProgressDialog(this);
        }
        updateDialog.setMessage(getUpdateMessage());
        updateDialog.show();
    }

    private CharSequence getUpdateMessage() {
        return getResources().getString(R.string.update_message);
    }

    private void dismissUpdateDialog() {
        // The isShowing check skips dismissal when no check has opened the dialog. Any exception
        // from dismiss is printed, not thrown, so the badge refresh and toast that follow still
        // run.
        if (updateDialog != null && updateDialog.isShowing()) {
            try {
                updateDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onClickSupportus(View view) {
        try {
            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage limits the intent to the com.android.vending app; when that app is
            // absent, startActivity throws ActivityNotFoundException and the toast is shown
            // instead.
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.en_market_not, Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickStartUp(View view) {
        if (settings == null) {
            settings = PreferenceStore.getInstance(this, settingFileName);
        }

        // This uses the same default as refreshLightSwitch, so a first tap with nothing stored
        // reads true, stores false and shows the off image.
        boolean on = settings.getBoolean(lightOnStartupKey, defaultLightOn);
        settings.putBoolean(lightOnStartupKey, !on);
        refreshLightSwitch();
    }
}
