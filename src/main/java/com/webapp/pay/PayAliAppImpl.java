/*
 * Runs an Alipay payment on a worker thread and turns the result text into a numeric code and a
 * memo. The listener receives both on the activity's UI thread.
 */
package com.webapp.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

public class PayAliAppImpl {

    private final Activity mActivity;

    public PayAliAppImpl(Activity activity) {
        mActivity = activity;
    }

    //支付宝要求在子线程调用 PayTask, 结果回到主线程: 1 成功, 2 用户取消, 3 其他
    public void pay(final String info, final PayResultListener listener) {
        new Thread() {
            @Override
            public void run() {
                String result = new PayTask(mActivity).pay(info, true);
                String status = getValue(result, "resultStatus");
                // A missing status gives "", which maps to 3.
                final int code = "9000".equals(status) ? 1 : "6001".equals(status) ? 2 : 3;
                final String memo = getValue(result, "memo");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPayResult(code, memo);
                    }
                });
            }
        }.start();
    }

    //取 "key={value}" 中的 value
    private static String getValue(String result, String key) {
        // For example, "resultStatus={9000};memo={}" gives start 0. Adding 12 + 2 moves past the
        // "={" to index 14, and the text up to '}' is "9000".
        int start = result.indexOf(key + "={");
        if (start < 0) {
            return "";
        }
        start += key.length() + 2;
        int end = result.indexOf('}', start);
        // Without a closing brace, the rest of the text is the value.
        return end < 0 ? result.substring(start) : result.substring(start, end);
    }
}
