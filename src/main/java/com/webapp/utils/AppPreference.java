/*
 * Stores string values in one private preferences file named "app_preference". Longs are written
 * as decimal text.
 */
package com.webapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tefulai.mall.EcApplication;

public class AppPreference {

    private static SharedPreferences getPreferences() {
        return EcApplication.getContext().getSharedPreferences("app_preference", Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        getPreferences().edit().putString(key, value).apply();
    }

    public static void save(String key, long value) {
        save(key, String.valueOf(value));
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public static String getValue(String key) {
        // Returns null for a missing key. A saved long must be read back with Long.parseLong.
        return getPreferences().getString(key, null);
    }
}
