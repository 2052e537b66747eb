/* Stand-in for the Weibo SDK's app settings: Weibo login can't be had here (see README). */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
