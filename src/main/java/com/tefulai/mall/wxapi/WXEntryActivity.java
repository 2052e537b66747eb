/*
 * Receives WeChat's callback intent and hands it to the shared WXApi, which calls onResp. The
 * activity then finishes at once. A successful login is passed on as a local broadcast that
 * carries the auth code.
 */
package com.tefulai.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tefulai.mall.EcApplication;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

//微信登录的回调页
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EcApplication.getWXAPI().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an auth response with errCode 0 is broadcast; failed or cancelled logins send
        // nothing.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            Intent intent = new Intent("weixin_callback");
            intent.putExtra("weixin_login_success_code", ((SendAuth.Resp) resp).code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
