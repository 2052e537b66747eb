/* Stand-in for the QQ SDK's answer listener: QQ login can't be had here (see README). */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
    void onComplete(JSONObject values);

    void onError(UiError error);

    void onCancel();
}
