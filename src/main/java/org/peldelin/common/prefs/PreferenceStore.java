/*
 * Thin wrapper over a private SharedPreferences file named by the caller. Each getInstance call
 * builds a new wrapper, but the platform returns the same preferences object for the same file
 * name.
 */
package org.peldelin.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in one SharedPreferences file of the app.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    private PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreferenceStore getInstance(Context context, String fileName) {
        return new PreferenceStore(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but a getBoolean right after already sees the
        // new value in memory.
        preferences.edit().putBoolean(key, value).apply();
    }
}
