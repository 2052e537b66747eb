/*
 * Reads the app's version name and the device's ANDROID_ID through the application context, so it
 * needs EcApplication.onCreate to have run.
 */
package com.webapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.tefulai.mall.EcApplication;

public class AppInfo {

    public static String getVersion() {
        Context context = EcApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" when the package manager cannot find the app's own package.
            return "";
        }
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(EcApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
