/*
 * Stand-in for the Weibo SDK's sign-in: Weibo login can't be had here (see README).
 * authorize signs the user in at once, answering with a fresh uid and token valid for 30 days.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    public SsoHandler(Activity activity, WeiboAuth auth) {
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("uid", UUID.randomUUID().toString());
        values.putString("access_token", UUID.randomUUID().toString());
        values.putString("refresh_token", UUID.randomUUID().toString());
        values.putString("expires_in", String.valueOf(30L * 24 * 3600));
        listener.onComplete(values);
    }

    //no Weibo app is started here, so no result comes back to hand on
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
