/* Stand-in for the WeChat SDK's response handler: WeChat can't be had here (see README). */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
