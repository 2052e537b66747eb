/*
 * Tells whether the device runs Android KitKat or a later release.
 */
package com.webapp.utils;

import android.os.Build;

public class AndroidUtils {

    public static boolean isKitKatOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
