/*
 * Stand-in for the Alipay SDK's payment: Alipay billing can't be had here (see README).
 * No payment is ever made: pay answers with the status in `status`, unpaid (6001, cancelled)
 * unless a test sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static String status = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + status + "};memo={" + ("9000".equals(status) ? "paid" : "unpaid") + "};result={}";
    }
}
