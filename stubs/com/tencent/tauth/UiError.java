/* Stand-in for the QQ SDK's error: QQ login can't be had here (see README). */
package com.tencent.tauth;

public class UiError {
}
