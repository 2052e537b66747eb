/*
 * Stand-in for the WeChat SDK's API object: WeChat login and pay can't be had here (see README).
 * It answers a request as the WeChat app does, by starting the calling app's
 * <package>.wxapi.WXEntryActivity (login) or <package>.wxapi.WXPayEntryActivity (pay) with the
 * response in the intent, which handleIntent hands to the activity. A login gets a fresh code;
 * a pay request with every field set is answered, but no payment is made: always unpaid (-2, cancelled).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.UUID;

public class WXApi {

    private final Context mContext;

    public WXApi(Context context, String appId) {
        mContext = context;
    }

    public boolean isWXAppInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (req instanceof SendAuth.Req) {
            intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtra("errCode", 0).putExtra("code", UUID.randomUUID().toString());
        } else if (req instanceof PayReq) {
            PayReq pay = (PayReq) req;
            for (String field : new String[]{pay.appId, pay.partnerId, pay.prepayId, pay.packageValue, pay.nonceStr, pay.timeStamp, pay.sign}) {
                if (TextUtils.isEmpty(field)) {
                    return false;
                }
            }
            intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.putExtra("errCode", -2);
        } else {
            return false;
        }
        mContext.startActivity(intent);
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra("errCode")) {
            return false;
        }
        BaseResp resp;
        if (intent.hasExtra("code")) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra("code");
            resp = auth;
        } else {
            resp = new BaseResp();
        }
        resp.errCode = intent.getIntExtra("errCode", -1);
        handler.onResp(resp);
        return true;
    }
}
