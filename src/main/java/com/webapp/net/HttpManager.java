/*
 * Runs an HTTP GET on a new thread, parses the JSON body with Gson into the callback's type
 * argument, and posts the outcome to the main thread. The single instance shares one main-thread
 * Handler and one Gson.
 */
package com.webapp.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.webapp.net.callback.ResponseCallbackImpl;
import com.webapp.net.http.RequestParams;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpManager {

    private static final HttpManager sInstance = new HttpManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    public static HttpManager getInstance() {
        return sInstance;
    }

    //在子线程请求, 结果回到主线程
    public <T> void get(String url, RequestParams params, final ResponseCallbackImpl<T> callback) {
        // "?" is always added. For example, "/x" with a="b c" becomes "/x?a=b+c", and empty params
        // leave a trailing "?".
        final String fullUrl = url + "?" + params.toQueryString();
        // The callback's class must directly extend ResponseCallbackImpl with a concrete type
        // argument, as an anonymous subclass does, for this cast to yield the body type.
        final Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        new Thread() {
            private T mBean;
            private Exception mError;
            // Stays -1 when no status was read, as when the connection fails.
            private int mCode = -1;

            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
                    try {
                        mCode = connection.getResponseCode();
                        // Any status other than 200, including other 2xx codes, goes to onFailed
                        // with that status.
                        if (mCode != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + mCode);
                        }
                        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                            mBean = mGson.fromJson(reader, type);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    mError = e;
                }
                // onSuccess or onFailed runs first on the main thread, then onFinish in both
                // cases.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mError == null) {
                            callback.onSuccess(mBean);
                        } else {
                            callback.onFailed(mError, mCode);
                        }
                        callback.onFinish();
                    }
                });
            }
        }.start();
    }
}
