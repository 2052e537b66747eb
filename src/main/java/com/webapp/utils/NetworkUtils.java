/*
 * Reports whether the active network is a connected Wi-Fi link.
 */
package com.webapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tefulai.mall.EcApplication;

public class NetworkUtils {

    public static boolean isWifiNetorkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) EcApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns false when there is no active network, when it is not connected, or when it is
        // mobile data.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
