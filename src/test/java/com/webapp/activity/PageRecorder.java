package com.webapp.activity;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The WebView engine: a page that the app loads goes to the history and gets its page-load callbacks. */
@Implements(WebView.class)
public class PageRecorder extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url) {
        AppHost.EVENTS.add(url);
        if (!url.startsWith("javascript:")) {
            pushEntryToHistory(url);
            performSuccessfulPageLoadClientCallbacks();
        }
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        AppHost.EVENTS.add(script);
        super.evaluateJavascript(script, callback);
    }
}
