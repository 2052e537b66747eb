/*
 * Receives the outcome of a payment as a numeric code and a message.
 */
package com.webapp.pay;

public interface PayResultListener {
    void onPayResult(int code, Object msg);
}
