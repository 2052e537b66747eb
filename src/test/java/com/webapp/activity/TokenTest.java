/*
 * Robolectric tests for the token bridge calls. setLocationToken stores the page's token in
 * AppPreference under "token" and answers '1', or answers '0' when no token is given.
 * clearLocationToken removes the stored token. getServerToken answers with the token, "android", a
 * Wi-Fi flag, the version and a device id. getPushToken answers with the stored push_token and the
 * device id.
 */
package com.webapp.activity;

import static com.webapp.activity.AppHost.BRIDGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.webapp.utils.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    @Test
    public void savesPageTokenOrAnswersZeroWithoutOne() throws Exception {
        AppHost host = new AppHost(null);
        assertEquals(List.of("javascript:JSCallBackSetLocationToken('1','abc')"), host.scriptsFor(BRIDGE + "setLocationToken?token=abc"));
        assertEquals("abc", AppPreference.getValue("token"));
        // Without a token parameter, the callback carries '0' and an empty string.
        assertEquals(List.of("javascript:JSCallBackSetLocationToken('0','')"), host.scriptsFor(BRIDGE + "setLocationToken"));
    }

    @Test
    public void clearsToken() throws Exception {
        AppHost host = new AppHost(null);
        host.act(BRIDGE + "setLocationToken?token=abc");
        assertEquals(List.of("javascript:JSCallBackClearLocationToken('1')"), host.scriptsFor(BRIDGE + "clearLocationToken"));
        assertNull(AppPreference.getValue("token"));
    }

    @Test
    public void sendsServerTokenWifiVersionAndDevice() throws Exception {
        AppHost host = new AppHost(null);
        assertEquals(List.of("javascript:JSCallBackSetServerToken('','android','0','1\\u002e0','9774d56d682e549c')"),
                host.scriptsFor(BRIDGE + "getServerToken"));
        host.act(BRIDGE + "setLocationToken?token=a-b");
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(List.of("javascript:JSCallBackSetServerToken('a\\u002db','android','1','1\\u002e0','9774d56d682e549c')"),
                host.scriptsFor(BRIDGE + "getServerToken"));
        host.act("http://other.example/");
        // Once the page is on another host, getServerToken is expected to get no answer at all.
        assertEquals(List.of(), host.scriptsFor(BRIDGE + "getServerToken"));
    }

    @Test
    public void sendsPushTokenAndDevice() throws Exception {
        AppHost host = new AppHost(null);
        // The push token is written straight into AppPreference, with no bridge call involved.
        AppPreference.save("push_token", "p1");
        assertEquals(List.of("javascript:JSCallBackSetPushToken('p1','9774d56d682e549c')"), host.scriptsFor(BRIDGE + "getPushToken"));
    }
}
