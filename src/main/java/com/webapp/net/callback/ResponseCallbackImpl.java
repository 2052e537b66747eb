package com.webapp.net.callback;

public abstract class ResponseCallbackImpl<T> {

    public abstract void onSuccess(T bean);

    //code 为 HTTP 状态码, 没有响应时为 -1
    public abstract void onFailed(Throwable error, int code);

    public abstract void onFinish();
}
