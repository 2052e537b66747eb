package com.webapp.activity;

import static com.webapp.activity.AppHost.BRIDGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.webapp.pay.PayAliAppImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static final String WX_INFO = "{\"appid\":\"wxa\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\","
            + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}";

    private static String payLink(String action, String info) throws Exception {
        return BRIDGE + action + "?pay_info=" + URLEncoder.encode(DesTest.encrypt(info), "UTF-8") + "&order_id=o1";
    }

    @Test
    public void wechatPayAnswersPageWithWechatsResultOnlyWithWechat() throws Exception {
        AppHost host = new AppHost(null);
        assertTrue(host.scriptsFor(payLink("payWechatPay", WX_INFO)).isEmpty());
        assertTrue(AppHost.EVENTS.isEmpty());
        host.install("com.tencent.mm");
        assertEquals(List.of("javascript:JSCallBackPayWechatPay('\\u002d2')"), host.scriptsFor(payLink("payWechatPay", WX_INFO)));
        // the answer reaches a MainActivity made anew while WeChat was in front
        AppHost remade = new AppHost(null);
        LocalBroadcastManager.getInstance(remade.app).sendBroadcast(new Intent("weixin_pay_callback").putExtra("result", "0"));
        remade.settle();
        assertEquals("javascript:JSCallBackPayWechatPay('0')", AppHost.EVENTS.get(3));
    }

    @Test
    public void alipayAnswersPageWithCodeAndMemo() throws Exception {
        AppHost host = new AppHost(null, "com.eg.android.AlipayGphone");
        assertEquals(List.of("javascript:JSCallBackPayAlipay('\\u007b\\u0022code\\u0022\\u003a2\\u002c"
                        + "\\u0022msg\\u0022\\u003a\\u0022unpaid\\u0022\\u007d')"),
                host.scriptsFor(payLink("payAlipay", "partner=\"2088\"&out_trade_no=\"o1\"&sign=\"a+b/c=\"")));
    }

    @Test
    public void alipayStatusesMapToPaidCancelledFailed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> codes = new ArrayList<>();
        String[] statuses = {"9000", "6001", "4000"};
        for (int i = 0; i < statuses.length; i++) {
            PayTask.status = statuses[i];
            new PayAliAppImpl(activity).pay("order", (code, msg) -> codes.add(code));
            for (int wait = 0; wait < 500 && codes.size() <= i; wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        PayTask.status = "6001";
        assertEquals(List.of(1, 2, 3), codes);
    }
}
