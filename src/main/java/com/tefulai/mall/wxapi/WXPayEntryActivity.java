/*
 * Reuses the parent's intent handling, but broadcasts every response together with its error code
 * as text.
 */
package com.tefulai.mall.wxapi;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseResp;

//微信支付的回调页
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("weixin_pay_callback");
        intent.putExtra("result", String.valueOf(resp.errCode));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
