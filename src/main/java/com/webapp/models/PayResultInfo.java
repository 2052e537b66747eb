/*
 * Holds the fields of one payment's outcome, with the platform code telling which payer produced
 * it.
 */
package com.webapp.models;

public class PayResultInfo {
    //1 微信, 2 支付宝
    public int payPlatformCode;
    public String orderId;
    public int code;
    public String msg;
    public int payResult;
}
