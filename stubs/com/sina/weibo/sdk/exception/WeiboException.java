/* Stand-in for the Weibo SDK's error: Weibo login can't be had here (see README). */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
