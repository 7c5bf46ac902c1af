/*
 * Each instance wraps the default SharedPreferences of the application context, so a TinyDB made
 * from any Activity sees the same stored values. Every write opens its own editor and commits with
 * apply(), which updates memory at once and writes to disk in the background.
 */
package rank.matix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small key-value store on the app's default SharedPreferences. A missing string reads as "" and a
 * missing boolean as false.
 */
public class TinyDB {

    private SharedPreferences preferences;

    /**
     * The application context is taken so the store does not hold on to the Activity it was given.
     */
    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext.getApplicationContext());
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
