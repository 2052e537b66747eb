/*
 * Stand-in for the QQ SDK's entry point: QQ login can't be had here (see README).
 * login signs the user in at once, answering with a fresh token and open id valid for 90 days.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        JSONObject values = new JSONObject();
        try {
            values.put("access_token", UUID.randomUUID().toString());
            values.put("openid", UUID.randomUUID().toString());
            values.put("expires_in", 90L * 24 * 3600);
            values.put("refresh_token", UUID.randomUUID().toString());
        } catch (JSONException e) {
            listener.onError(new UiError());
            return;
        }
        listener.onComplete(values);
    }
}
