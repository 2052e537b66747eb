/* Stand-in for the WeChat SDK's response base: WeChat can't be had here (see README). 0 is success. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
