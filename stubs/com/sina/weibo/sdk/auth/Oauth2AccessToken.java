/* Stand-in for the Weibo SDK's token: Weibo login can't be had here (see README). Expiry as a time in milliseconds. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Expiry is now plus expires_in seconds, so an absent expires_in, read as 0, makes isSessionValid
 * false at once.
 */
public class Oauth2AccessToken {

    private String mUid;
    private String mToken;
    private String mRefreshToken;
    private long mExpiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.mUid = values.getString("uid");
        token.mToken = values.getString("access_token");
        token.mRefreshToken = values.getString("refresh_token");
        token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000;
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && mExpiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }
}
