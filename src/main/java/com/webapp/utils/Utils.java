/*
 * Small checks and actions on the application context: whether a package is installed, whether
 * storage is mounted, and showing a short toast.
 */
package com.webapp.utils;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import com.tefulai.mall.EcApplication;

public class Utils {

    public static boolean checkInstall(String packageName) {
        try {
            EcApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that the package manager cannot find counts as not installed.
            return false;
        }
    }

    public static boolean hasSDCard() {
        // Only the MEDIA_MOUNTED state counts; storage mounted read-only gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void showToastMessage(String message) {
        Toast.makeText(EcApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
