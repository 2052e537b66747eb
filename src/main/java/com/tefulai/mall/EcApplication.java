/*
 * Keeps the application context and a WeChat API object in static fields once the process starts,
 * and starts listening for location so that Constants holds the latest coordinates. Other classes
 * reach both objects through the static getters, which return null until onCreate has run.
 */
package com.tefulai.mall;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import com.tencent.mm.sdk.openapi.WXApi;
import com.webapp.utils.Constants;

public class EcApplication extends Application implements LocationListener {

    private static Context sContext;
    private static WXApi sWXAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        sWXAPI = new WXApi(sContext, "YOUR_WX_APP_ID");
        startLocation();
    }

    public static Context getContext() {
        return sContext;
    }

    public static WXApi getWXAPI() {
        return sWXAPI;
    }

    private void startLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The catch is outside the loop, so a SecurityException on one provider also skips every
        // provider after it.
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    // Passing the cached fix on at once fills Constants before the first live
                    // update arrives.
                    onLocationChanged(last);
                }
                // Asks for updates at most once a minute (60 * 1000 ms), with no minimum distance.
                manager.requestLocationUpdates(provider, 60 * 1000, 0, this);
            }
        } catch (SecurityException e) {
            Log.e("friend", "no location permission", e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Constants.LOCATION_LAT = String.valueOf(location.getLatitude());
        Constants.LOCATION_LON = String.valueOf(location.getLongitude());
    }
}
