/*
 * Base for the app's activities. Every resume and pause updates the static openCount and the
 * resumed flag and passes the activity to d.b or d.a. Helpers convert dp to pixels and look up
 * drawables by name, and SettingActivity reads its preferences through the file name and key held
 * here.
 */
package com.dorsalia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.umeng.a.d;

public class BaseActivity extends Activity {

    /**
     * Shared by every subclass: it rises on each resume and falls on each pause, so it counts the
     * activities that are currently resumed.
     */
    public static int openCount = 0;
    public static boolean flashOn = false;
    protected final String settingFileName = "setting_file";
    protected final String lightOnStartupKey = "SETTING_KEY_LIGHT_ON_STARTUP";
    protected boolean resumed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        openCount++;
        d.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        openCount--;
        d.a(this);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at density
     * 1.5 gives 4.5 + 0.5, which casts to 5.
     */
    protected int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * Returns 0 when the package has no drawable of that name.
     */
    protected int getDrawableId(Context c, String name) {
        return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }
}
