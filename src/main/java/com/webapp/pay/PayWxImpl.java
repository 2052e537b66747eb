/*
 * Builds a WeChat pay request from a JSON text and sends it through the WXApi held by
 * EcApplication.
 */
package com.webapp.pay;

import android.util.Log;

import com.tefulai.mall.EcApplication;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWxImpl {

    private static final PayWxImpl sInstance = new PayWxImpl();

    public static PayWxImpl getInstance() {
        return sInstance;
    }

    //info 为解密后的支付信息 JSON
    public void startPay(String info) {
        try {
            // Every key must be present. A missing key throws JSONException, which is logged, and
            // no request is sent.
            JSONObject json = new JSONObject(info);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
            EcApplication.getWXAPI().sendReq(req);
        } catch (JSONException e) {
            Log.e("friend", "wx pay info error", e);
        }
    }
}
