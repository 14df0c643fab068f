/*
 * Wraps one private SharedPreferences file, named after the app's package, with typed store and
 * retrieve pairs. Every instance made from any context of the app reads and writes the same file.
 */
package com.jalberix.callerid.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores and retrieves the app's values in its SharedPreferences.
 */
public class PreferencesUtils {
    private final SharedPreferences preferences;

    public PreferencesUtils(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void storeString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a retrieve
        // straight after a store already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public String retrieveString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void storeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean retrieveBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void storeInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int retrieveInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
}
