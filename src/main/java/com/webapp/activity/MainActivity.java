package com.webapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tefulai.mall.EcApplication;
import com.tefulai.mall.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.webapp.models.PayResultInfo;
import com.webapp.net.HttpManager;
import com.webapp.net.callback.ResponseCallbackImpl;
import com.webapp.net.http.RequestParams;
import com.webapp.net.response.WxTokenResponse;
import com.webapp.pay.PayAliAppImpl;
import com.webapp.pay.PayResultListener;
import com.webapp.pay.PayWxImpl;
import com.webapp.utils.AndroidUtils;
import com.webapp.utils.AppInfo;
import com.webapp.utils.AppPreference;
import com.webapp.utils.BitmapUtil;
import com.webapp.utils.Constants;
import com.webapp.utils.Des;
import com.webapp.utils.NetworkUtils;
import com.webapp.utils.Utils;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {


    /**
     * Message codes for mHandler; handleOverrideURL pairs each one with one action name in
     * EventUrlInterface.
     */
    public static final int MSG_ACCOUNT_SAVE_TOKEN = 1;
    public static final int MSG_ACCOUNT_CLEAR_TOKEN = 2;
    public static final int MSG_ACCOUNT_GET_TOKEN = 3;
    public static final int MSG_GET_PUSH_TOKEN = 4;
    public static final int MSG_PAY_WX = 5;
    public static final int MSG_PAY_ALI = 6;
    public static final int MSG_LOGIN_QQ = 7;
    public static final int MSG_LOGIN_WEIBO = 8;
    public static final int MSG_LOGIN_WEIXIN = 9;
    public static final int MSG_CHECK_WX_INSTALLED = 10;
    public static final int MSG_CHECK_QQ_INSTALLED = 11;
    public static final int MSG_CHECK_WEIBO_INSTALLED = 12;
    public static final int MSG_CHECK_ALI_INSTALLED = 13;
    public static final int MSG_DES_DECRYPT = 14;
    public static final int MSG_UPLOAD_IMG = 15;
    public static final int MSG_CALL = 16;
    public static final int MSG_GET_LOCATION = 17;

    private static final String SCHEMA = "app";
    private static final String HOST = "bridge.example";

    /**
     * The pending payment, shared by startPayWx/startPayAli, the pay broadcast receiver and
     * afterPay. Each new payment replaces it.
     */
    private PayResultInfo mPayResultInfo;


    /**
     * Action names are matched by substring against the bridge URL path, so a path such as
     * /pay/payAlipay also matches payAlipay.
     */
    public interface EventUrlInterface {
        public static final String EVENT_URL_ACCOUNT_SAVE_TOKEN = "setLocationToken";
        public static final String EVENT_URL_ACCOUNT_CLEAR_TOKEN = "clearLocationToken";
        public static final String EVENT_URL_ACCOUNT_GET_TOKEN = "getServerToken";
        public static final String EVENT_URL_GET_PUSH_TOKEN = "getPushToken";
        public static final String EVENT_URL_PAY_WX= "payWechatPay";
        public static final String EVENT_URL_PAY_ALI = "payAlipay";
        public static final String EVENT_URL_LOGIN_QQ = "login_qq";
        public static final String EVENT_URL_LOGIN_WEIBO = "login_weibo";
        public static final String EVENT_URL_LOGIN_WEIXIN = "login_weixin";
        public static final String EVENT_URL_CHECK_WX_INSTALLED = "checkWechatInstalled";
        public static final String EVENT_URL_CHECK_QQ_INSTALLED = "checkQQInstalled";
        public static final String EVENT_URL_CHECK_WEIBO_INSTALLED = "checkWeiboInstalled";
        public static final String EVENT_URL_CHECK_ALI_INSTALLED = "checkAlipayInstalled";
        public static final String EVENT_URL_CHECK_DES_DECRYPT = "desTest";
        public static final String EVENT_URL_UPLOAD_IMG = "openCamera";
        public static final String EVENT_URL_CALL = "callPhone";
        public static final String EVENT_GET_LOCATION = "getMyGeo";
    }

    private WebView mWebView;

    //-1 未判断, 0 历史记录中有首页, 1 历史记录中没有首页
    private int mIsLoadIndexPage = -1;

    /**
     * Compared by exact string equality with history URLs in isLoadIndexUrl, so a URL that differs
     * only by a missing trailing slash or an added query does not count as the index page. Its
     * host also decides which pages may make bridge calls.
     */
    private final String mIndexUrl = "http://shop.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mWebView = findViewById(R.id.webView);
        setWebSetting();
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });
        // A non-empty targetUrl extra opens that page instead of the index page; onNewIntent
        // honours the same extra.
        String targetUrl = getIntent().getStringExtra("targetUrl");
        if (!TextUtils.isEmpty(targetUrl)) {
            mWebView.loadUrl(targetUrl);
        } else {
            mWebView.loadUrl(mIndexUrl);
        }
        // Registers the WeChat login and pay receivers; onDestroy must keep unregistering both.
        registerWxCallBackReceiver();
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("friend", "url:" + (url == null ? null : url.split("\\?")[0]));
            // A null URL falls back to the WebView's default handling.
            if (url == null) return false;
            // Bridge calls and empty URLs are consumed by handleOverrideURL. Any other URL is
            // loaded into this same WebView and true is returned, so navigation stays inside the
            // activity.
            if (handleOverrideURL(view, url))
                return true;
            mWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("friend", "onPageStarted:" + url);
            // Injects window.ardver at page start and again at page finish, so the value is also
            // set on the document after it has loaded.
            putUserInfoToJs();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("friend", "onPageFinished:" + url);
            // History is examined only on the first finished page; after that, onBackPressed alone
            // changes the state.
            if (mIsLoadIndexPage == -1) {
                if (isLoadIndexUrl()) {
                    mIsLoadIndexPage = 0;
                } else {
                    mIsLoadIndexPage = 1;
                }
            }
            putUserInfoToJs();

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }


    };

    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * the main thread's looper. Each bridge action executes there after shouldOverrideUrlLoading
     * has returned.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Uri uri = null;
            // For every message from handleOverrideURL, msg.obj is the parsed bridge Uri; the null
            // check covers messages sent without one.
            if (msg.obj != null && msg.obj instanceof Uri) {
                uri = (Uri) msg.obj;
            }
            // Most cases build a javascript: URL string and pass it to loadJs. Cases that start a
            // login or the image dialog send nothing here.
            String result;
            switch (msg.what) {
                case MSG_ACCOUNT_SAVE_TOKEN:
                    //账户保存token
                    if (uri != null) {
                        // The token is saved even when empty. The page then gets '0','', while a
                        // non-empty token is echoed back after '1'.
                        String token = uri.getQueryParameter("token");
                        AppPreference.save("token", token);
                        result = "javascript:JSCallBackSetLocationToken(";
                        if (TextUtils.isEmpty(token)) {
                            result += "'0',''";
                        } else {
                            result += "'1','" + escapeJsString(token) + "'";
                        }
                        result += ")";
                        loadJs(result);
                    } else {
                        result = "javascript:JSCallBackSetLocationToken('0','')";
                        loadJs(result);
                    }
                    break;
                case MSG_ACCOUNT_CLEAR_TOKEN:

                    AppPreference.remove("token");
                    result = "javascript:JSCallBackClearLocationToken('1')";
                    loadJs(result);

                    break;

                case MSG_ACCOUNT_GET_TOKEN:

                    // A missing token becomes an empty string, so the callback always receives
                    // five quoted arguments: the token, the fixed 'android', '1' or '0' for Wi-Fi,
                    // the app version and the device id.
                    String token = AppPreference.getValue("token");
                    if (TextUtils.isEmpty(token)) {
                        token = "";
                    }
                    String network = NetworkUtils.isWifiNetorkAvailable() ? "1" : "0";

                    String version = AppInfo.getVersion();

                    String deviceId = AppInfo.getDeviceId();

                    result = "javascript:JSCallBackSetServerToken(";

                    result += "'" + escapeJsString(token) + "'," + "'android'," + "'" + network + "'," + "'" + escapeJsString(version) + "',"+"'"+escapeJsString(deviceId)+"'" + ")";
                    loadJs(result);

                    break;
                case MSG_GET_PUSH_TOKEN:
                    //获取push token
                    String pushToken = AppPreference.getValue("push_token");
                    if (TextUtils.isEmpty(pushToken)) {
                        pushToken = "";
                    }
                    result = "javascript:JSCallBackSetPushToken(";
                    // A missing push token is sent as an empty string next to the device id.
                    result += "'" + escapeJsString(pushToken) + "','"+escapeJsString(AppInfo.getDeviceId())+"')";
                    loadJs(result);
                    break;
                case MSG_PAY_WX:
                    //微信支付
                    if (EcApplication.getWXAPI().isWXAppInstalled() && uri != null) {
                        String info = uri.getQueryParameter("pay_info");
                        String orderId = uri.getQueryParameter("order_id");
                        try {
                            // URLDecoder turns '+' into a space, so spaces are turned back into
                            // '+' before the DES decrypt. For example, a query value ab+c becomes
                            // "ab c" after decoding and is restored to ab+c. A missing pay_info
                            // makes decode throw, which the catch below absorbs.
                            info = URLDecoder.decode(info, "UTF-8");
                            info = info.replaceAll(" ", "+");
                            //对接口返回的info解码
                            info = Des.decrypt(info, "YOUR_DES_KEY");
                            startPayWx(info, orderId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case MSG_PAY_ALI:
                    //支付宝支付

                    if (Utils.checkInstall("com.eg.android.AlipayGphone")) {
                        if (uri != null) {
                            String info = uri.getQueryParameter("pay_info");
                            String orderId = uri.getQueryParameter("order_id");
                            try {
                                info = URLDecoder.decode(info, "UTF-8");
                                info = info.replaceAll(" ", "+");
                                Log.d("friend", "orderInfo:" + info);
                                //对接口返回的info解码
                                info = Des.decrypt(info, "YOUR_DES_KEY");
                                startPayAli(info, orderId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case MSG_LOGIN_QQ:

                    // QQ, Weibo and WeChat login only store their results through onLoginSuccess;
                    // none of them calls a JSCallBack function.
                    doQQLoginAction();

                    break;
                case MSG_LOGIN_WEIBO:

                    doWeiboLoginAction();

                    break;
                case MSG_LOGIN_WEIXIN:

                    doWeiXinLogin();

                    break;
                case MSG_CHECK_WX_INSTALLED:
                    //检查微信是否安装
                    result = "javascript:JSCallBackCheckWechatInstalled(";
                    // Sends '1' or '0' as a quoted string, as do the other install checks below.
                    result += "'" + (EcApplication.getWXAPI().isWXAppInstalled() ? 1 : 0) + "')";

                    loadJs(result);

                    break;
                case MSG_CHECK_QQ_INSTALLED:
                    //检查qq是否安装
                    boolean qqInstalled = Utils.checkInstall("com.tencent.mobileqq");
                    result = "javascript:JSCallBackCheckQQInstalled(";
                    result += "'" + (qqInstalled ? 1 : 0) + "')";
                    loadJs(result);

                    break;
                case MSG_CHECK_WEIBO_INSTALLED:
                    //检查微博是否安装
                    boolean weiboInstalled = Utils.checkInstall("com.sina.weibo");
                    result = "javascript:JSCallBackCheckWeiboInstalled(";
                    result += "'" + (weiboInstalled ? 1 : 0) + "')";
                    loadJs(result);

                    break;
                case MSG_CHECK_ALI_INSTALLED:
                    //检查支付宝是否安装

                    boolean aliInstalled = Utils.checkInstall("com.eg.android.AlipayGphone");
                    result = "javascript:JSCallBackCheckAlipayInstalled(";
                    result += "'" + (aliInstalled ? 1 : 0) + "')";
                    loadJs(result);

                    break;
                case MSG_DES_DECRYPT:
                    if (uri != null) {
                        // The decrypted text is escaped and returned to the page. Failures,
                        // including a missing token parameter, only print the stack trace and send
                        // nothing.
                        String tokenInfo = uri.getQueryParameter("token");

                        try {
                            tokenInfo = URLDecoder.decode(tokenInfo, "UTF-8");
                            //对接口返回的info解码
                            String info = Des.decrypt(tokenInfo, "YOUR_DES_KEY");
                            result = "javascript:JSCallBackDesTest(";
                            result += "'" + escapeJsString(info) + "')";
                            loadJs(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case MSG_UPLOAD_IMG:

                    //打开相机和图库
                    showSelectedDialog();

                    break;
                case MSG_CALL:
                    //打电话
                    if (uri != null) {
                        String phoneNum = uri.getQueryParameter("phone");
                        if (!TextUtils.isEmpty(phoneNum)) {
                            result = "javascript:JSCallBackCallPhone(";
                            // The page is told '1' plus the number before the dialer opens.
                            // ACTION_DIAL shows the number in the dialer without placing the call.
                            // An empty or missing phone parameter sends nothing.
                            result += "'1'" + ",'" + escapeJsString(phoneNum) + "')";
                            loadJs(result);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phoneNum));
                            startActivity(intent);
                        }
                    }
                    break;
                case MSG_GET_LOCATION:

                    // Location comes from static fields in Constants. An empty LOCATION_LAT sends
                    // flag 0 together with whatever longitude and latitude strings are currently
                    // set.
                    int  hasGeo = TextUtils.isEmpty(Constants.LOCATION_LAT) ? 0 : 1;
                    result = "javascript:JSCallBackGetMyGeo('";

                    result += Constants.LOCATION_LON + "','" + Constants.LOCATION_LAT + "','";
                    result += hasGeo + "')";

                    loadJs(result);

                    break;

            }
        }
    };

    /**
     * Returns true when the URL must not be loaded: empty URLs, and bridge URLs whether dispatched
     * or dropped. Returns false for non-bridge URLs, bridge URLs with an empty path and bridge
     * URLs whose path matches no action; the caller then loads these normally.
     */
    private boolean handleOverrideURL(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Log.d("friend", "schema:" + uri.getScheme() + ";host:" + uri.getHost() + "action" + uri.getPath());
            boolean isEventUrl = false;
            if (uri != null && SCHEMA.equals(uri.getScheme()) && HOST.equals(uri.getHost())) {
                //只应答商城自己的页面
                if (!Uri.parse(mIndexUrl).getHost().equals(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                    return true;
                }
                String action = uri.getPath();
                if (TextUtils.isEmpty(action)) {
                    return false;
                }
                Message msg = mHandler.obtainMessage();
                msg.obj = uri;
                // Actions are tested in this order and the first name contained in the path wins.
                // For example, /setLocationToken sends MSG_ACCOUNT_SAVE_TOKEN with the Uri
                // attached for its query parameters.
                if (action.contains(EventUrlInterface.EVENT_URL_ACCOUNT_SAVE_TOKEN)) {
                    msg.what = MSG_ACCOUNT_SAVE_TOKEN;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);
                } else if (action.contains(EventUrlInterface.EVENT_URL_ACCOUNT_CLEAR_TOKEN)) {
                    msg.what = MSG_ACCOUNT_CLEAR_TOKEN;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);
                } else if (action.contains(EventUrlInterface.EVENT_URL_ACCOUNT_GET_TOKEN)) {
                    msg.what = MSG_ACCOUNT_GET_TOKEN;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);

                } else if (action.contains(EventUrlInterface.EVENT_URL_GET_PUSH_TOKEN)) {
                    msg.what = MSG_GET_PUSH_TOKEN;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);

                } else if (action.contains(EventUrlInterface.EVENT_URL_PAY_WX)) {
                    msg.what = MSG_PAY_WX;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);

                } else if (action.contains(EventUrlInterface.EVENT_URL_PAY_ALI)) {
                    msg.what = MSG_PAY_ALI;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);

                } else if (action.contains(EventUrlInterface.EVENT_URL_LOGIN_QQ)) {
                    msg.what = MSG_LOGIN_QQ;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);

                } else if (action.contains(EventUrlInterface.EVENT_URL_LOGIN_WEIBO)) {
                    msg.what = MSG_LOGIN_WEIBO;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);

                } else if (action.contains(EventUrlInterface.EVENT_URL_LOGIN_WEIXIN)) {
                    msg.what = MSG_LOGIN_WEIXIN;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);

                } else if (action.contains(EventUrlInterface.EVENT_URL_CHECK_ALI_INSTALLED)) {
                    msg.what = MSG_CHECK_ALI_INSTALLED;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);

                } else if (action.contains(EventUrlInterface.EVENT_URL_CHECK_QQ_INSTALLED)) {
                    msg.what = MSG_CHECK_QQ_INSTALLED;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);

                } else if (action.contains(EventUrlInterface.EVENT_URL_CHECK_WEIBO_INSTALLED)) {
                    msg.what = MSG_CHECK_WEIBO_INSTALLED;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);

                } else if (action.contains(EventUrlInterface.EVENT_URL_CHECK_WX_INSTALLED)) {
                    msg.what = MSG_CHECK_WX_INSTALLED;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);

                } else if (action.contains(EventUrlInterface.EVENT_URL_CHECK_DES_DECRYPT)) {
                    msg.what = MSG_DES_DECRYPT;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);

                } else if (action.contains(EventUrlInterface.EVENT_URL_UPLOAD_IMG)) {
                    msg.what = MSG_UPLOAD_IMG;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);

                } else if (action.contains(EventUrlInterface.EVENT_URL_CALL)) {
                    msg.what = MSG_CALL;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);
                } else if (action.contains(EventUrlInterface.EVENT_GET_LOCATION)) {

                    msg.what = MSG_GET_LOCATION;
                    isEventUrl = true;
                    mHandler.sendMessage(msg);

                }

            }

            return isEventUrl;

        } else {
            return true;
        }


    }

    @SuppressLint("NewApi")
    private void setVersionToWebView() {
        StringBuffer sb = new StringBuffer("javascript:window.ardver=");

        sb.append("'").append(AppInfo.getVersion()).append("'");
        // evaluateJavascript exists from KitKat on; older versions run the same javascript: URL
        // through loadUrl. loadJs applies the same split.
        if (AndroidUtils.isKitKatOrHigher()) {
            mWebView.evaluateJavascript(sb.toString(), null);
        } else {
            mWebView.loadUrl(sb.toString());
        }
    }

    private void putUserInfoToJs() {
        setVersionToWebView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("friend", "onNewIntent");
        // An intent without targetUrl leaves the current page unchanged.
        String targetUrl = intent.getStringExtra("targetUrl");
        if (!TextUtils.isEmpty(targetUrl)) {
            mWebView.loadUrl(targetUrl);
        }


    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebSetting() {
        // JavaScript must stay enabled for the bridge, because every native answer is a call into
        // page script.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Wide viewport with overview mode lays the page out at its own viewport width and zooms
        // out to fit the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);


        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setAppCacheEnabled(true);

    }

    @SuppressLint("NewApi")
    private void loadJs(String js) {
        Log.d("friend", "loadJs");

        if (AndroidUtils.isKitKatOrHigher()) {
            mWebView.evaluateJavascript(js, null);
        } else {

            mWebView.loadUrl(js);
        }

    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        Log.d("friend", mWebView.canGoBack() + "mIsLoadIndexPage :" + mIsLoadIndexPage);
        // WebView history is used first. Only when there is nothing to go back to does the
        // index-page state choose between reopening the index and leaving.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // State 1 means the index page was not in history at the first check. For example, if
            // the activity opened straight to a product page through targetUrl, back loads the
            // index once instead of closing.
            if (mIsLoadIndexPage == 1) {
                mIsLoadIndexPage = 0;
                mWebView.loadUrl(mIndexUrl);
                // clearHistory keeps only the current entry. The 1000 ms delay gives the
                // asynchronous index load time to become that entry, so the next back press finds
                // no history, sees state 0 and leaves the activity.
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.clearHistory();
                    }
                }, 1000);

            } else {
                super.onBackPressed();
            }
        }


    }

    /**
     * Returns true when any back/forward entry equals mIndexUrl exactly. The list is copied afresh
     * for each size check and each item read.
     */
    private boolean isLoadIndexUrl() {
        boolean findFlag = false;
        Log.d("friend", "hitstory");
        for (int i = 0; i < mWebView.copyBackForwardList().getSize(); i++) {
            Log.d("friend", "hitstory:" + mWebView.copyBackForwardList().getItemAtIndex(i).getUrl());

            if (mIndexUrl.equals(mWebView.copyBackForwardList().getItemAtIndex(i).getUrl())) {
                findFlag = true;
            }

        }
        return findFlag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receivers are removed first. The WebView is then hidden, stopped, emptied of child views
        // and destroyed, and must not be used afterwards.
        unregisterWxCallBackBroadcast();
        mWebView.setVisibility(View.GONE);
        mWebView.stopLoading();
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    /**
     * Index 0 opens the gallery picker (request code 1) and any other index opens the camera
     * (request code 2); onActivityResult tells the two apart by these codes.
     */
    private void showSelectedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setIcon(0);
        builder.setTitle("\u9009\u62e9");
        final String[] choices = {"\u56fe\u5e93", "\u76f8\u673a"};
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    selectImgFromGallery();
                } else {
                    selectImgFromCamera();
                }
            }
        });
        builder.show();
    }

    private void selectImgFromGallery() {
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType("image/*");
        startActivityForResult(getAlbum, 1);
    }

    private void selectImgFromCamera() {

        if (!Utils.hasSDCard()) {
            Utils.showToastMessage("\u6ca1\u6709\u68c0\u6d4b\u5230SD\u5361\uff0c\u76f8\u673a\u6682\u4e0d\u53ef\u7528");
        } else {
            // An old capture file is deleted and a missing parent directory is created. After
            // request code 2, the file therefore exists only if the camera wrote a new picture.
            File file = new File(Constants.IMG_PATH);
            if (!file.exists()) {
                File dir = file.getParentFile();
                dir.mkdirs();
            } else {
                file.delete();
            }
            Uri imageUri = Uri.fromFile(file);
            Intent getCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            getCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(getCamera, 2);
        }

    }

    private void doQQLoginAction() {
        Tencent tencent = Tencent.createInstance("", this);

        if (tencent != null) {
            tencent.login(this, "all", new IUiListener() {
                @Override
                public void onError(UiError error) {
                    Log.e("Login", "QQ error:" + error.toString());
                }

                @Override
                public void onComplete(JSONObject values) {

                    try {

                        String token = values.getString("access_token");
                        String openId = values.getString("openid");
                        long expires = values.getLong("expires_in");
                        // expires_in is in seconds and becomes an absolute time in milliseconds;
                        // for example, 7776000 gives now plus 7,776,000,000 ms. A missing key
                        // throws JSONException, which is caught below, and nothing is saved.
                        expires = System.currentTimeMillis() + expires * 1000;
                        String refreshToken = values.getString("refresh_token");

                        onLoginSuccess(openId, token, refreshToken, expires, 0);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onCancel() {
                    Log.e("Login", "QQ cancel");
                }
            });
        }
    }


    /**
     * Kept in a field because onActivityResult must pass it results for request codes other than
     * the two image codes.
     */
    private SsoHandler mSinaWeiboSsoHandler;
    private void doWeiboLoginAction() {
        WeiboAuth weiboAuth = new WeiboAuth(MainActivity.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                        "follow_app_official_microblog," + "invitation_write");



        mSinaWeiboSsoHandler = new SsoHandler(this,weiboAuth);


     mSinaWeiboSsoHandler.authorize(new WeiboAuthListener() {

         @Override
         public void onCancel() {
             Log.e("Login", "weibo auth cancel");
         }

         @Override
         public void onComplete(Bundle values) {

                 Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
                 // Only a valid session is saved, with platform code 2; otherwise the returned
                 // code is just logged.
                 if (accessToken.isSessionValid()) {
                     long expires = accessToken.getExpiresTime();

                     onLoginSuccess(accessToken.getUid(), accessToken.getToken(), accessToken.getRefreshToken(), expires, 2);
                 }else{
                     String code = values.getString("code", "");
                     Log.e("Login", "WeiboAuth object fail, code is:" + code);
                 }
         }

         @Override
         public void onWeiboException(WeiboException e) {
             Log.e("Login", "weibo error:" + e.getStackTrace().toString());
         }
     });



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: requires RESULT_OK and non-null data. The content Uri is resolved to a
        // file path, and any failure is ignored silently.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
            } else {
                return;
            }
            if (data == null) {
                return;
            }
            try {
                Uri originalUri = data.getData();
                String path = BitmapUtil.getImageAbsolutePath(this, originalUri);
                setImgToPage(path);
            } catch (Exception e) {

            }

        } else if (requestCode == 2) {

            // Camera result: the result code is not checked. Whether the capture file exists (it
            // is cleared before the camera starts) decides whether an image is sent.
            File file = new File(Constants.IMG_PATH);
            if (file.exists()) {
                setImgToPage(Constants.IMG_PATH);
            }

        }else{
            // Any other request code goes to the Weibo SSO handler, once a Weibo login has created
            // it.
            if(mSinaWeiboSsoHandler != null){
                mSinaWeiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }

    }

    private void setImgToPage(String path) {
        String result = "javascript:JSCallBackOpenCamera(";
        // The page receives the string from BitmapUtil.bitmaptoString behind a fixed
        // data:image/png;base64, prefix.
        result += "'data:image/png;base64," + BitmapUtil.bitmaptoString(path) + "')";
        loadJs(result);
    }

    private void doWeiXinLogin() {

        // A login code that reaches this activity through the "weixin_callback" local broadcast is
        // passed by mWxCallbackReceiver to getWeiXinToken.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        EcApplication.getWXAPI().sendReq(req);
    }


    /**
     * Exchanges a login code for tokens at WeChat's OAuth access_token endpoint. expires_in
     * arrives as a string of seconds and is turned into an absolute millisecond time before
     * onLoginSuccess stores it with platform code 1. Failures are ignored, and nothing is sent to
     * the page.
     */
    public void getWeiXinToken(String code) {
        RequestParams params = new RequestParams();
        params.put("appid", "YOUR_WX_APP_ID");
        params.put("secret", "");
        params.put("code", code);
        params.put("grant_type", "authorization_code");

        HttpManager.getInstance().get("https://api.weixin.qq.com/sns/oauth2/access_token", params, new ResponseCallbackImpl<WxTokenResponse>() {
            @Override
            public void onSuccess(WxTokenResponse bean) {
                onLoginSuccess(bean.openid, bean.access_token, bean.refresh_token, System.currentTimeMillis() + Long.parseLong(bean.expires_in) * 1000, 1);
            }

            @Override
            public void onFailed(Throwable error, int code) {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    BroadcastReceiver mWxCallbackReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String code = intent.getStringExtra("weixin_login_success_code");
            getWeiXinToken(code);
        }
    };

    private BroadcastReceiver mWxPayCallbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If no payment was started here, a fresh WeChat-type result is created so afterPay
            // still has a platform code. The broadcast's "result" text becomes the message sent to
            // the page.
            String result = intent.getStringExtra("result");
            if (mPayResultInfo == null) {
                mPayResultInfo = new PayResultInfo();
                mPayResultInfo.payPlatformCode = 1;
            }
            mPayResultInfo.msg = result;
            afterPay(mPayResultInfo);
        }
    };

    private void registerWxCallBackReceiver() {
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mWxCallbackReceiver, new IntentFilter("weixin_callback"));
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mWxPayCallbackReceiver, new IntentFilter("weixin_pay_callback"));

    }

    private void unregisterWxCallBackBroadcast() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mWxCallbackReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mWxPayCallbackReceiver);
    }

    /**
     * Records the order before starting, so the pay broadcast receiver can complete it; the
     * outcome arrives only through that broadcast.
     */
    private void startPayWx(String info, String orderId) {
        mPayResultInfo = new PayResultInfo();
        mPayResultInfo.payPlatformCode = 1;
        mPayResultInfo.orderId = orderId;
        PayWxImpl.getInstance().startPay(info);
    }

    private void startPayAli(String info, String orderId) {


        mPayResultInfo = new PayResultInfo();
        mPayResultInfo.orderId = orderId;
        mPayResultInfo.payPlatformCode = 2;
        PayAliAppImpl helper = new PayAliAppImpl(this);
        // SDK codes map to payResult as 1→1, 2→3 and 3→2. Any other code records code and msg but
        // sends nothing to the page.
        helper.pay(info, new PayResultListener() {
            @Override
            public void onPayResult(int code, Object msg) {

                mPayResultInfo.code = code;
                mPayResultInfo.msg = String.valueOf(msg);

                if (code == 1) {
                    mPayResultInfo.payResult = 1;

                    afterPay(mPayResultInfo);


                } else if (code == 2) {


                    mPayResultInfo.payResult = 3;
                    afterPay(mPayResultInfo);
                } else if (code == 3) {
                    mPayResultInfo.payResult = 2;
                    afterPay(mPayResultInfo);

                }

            }
        });
    }

    /**
     * Picks the callback from the field's platform code; every caller passes that same field
     * object. WeChat gets the message alone. Alipay gets a JSON object with code and msg, escaped
     * as one string, such as {"code":1,"msg":"ok"}.
     */
    private void afterPay(PayResultInfo resultInfo) {
        String result = null;
        switch (mPayResultInfo.payPlatformCode) {
            case 1:

                result = "javascript:JSCallBackPayWechatPay(";
                result += "'" + escapeJsString(resultInfo.msg) + "')";

                break;
            case 2:
                result = "javascript:JSCallBackPayAlipay(";

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", resultInfo.code);
                    jsonObject.put("msg", resultInfo.msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                result += "'" + escapeJsString(jsonObject.toString()) + "')";


                break;

            default:
                break;

        }

        loadJs(result);
    }

    /**
     * Stores the third-party token, open id, refresh token and absolute expiry time. Platform code
     * 0, 1 or 2 also records QQ, Weixin or Weibo; any other code leaves the platform entry as it
     * was. Nothing is sent to the page.
     */
    private void onLoginSuccess(String openId, String token, String refreshToken,
                                long expires, int platFormCode) {
        AppPreference.save("third_platform_token", token);
        AppPreference.save("third_platform_open_id", openId);
        AppPreference.save("third_platform_refresh_token", refreshToken);
        AppPreference.save("third_platform_expire", expires);
        switch (platFormCode) {
            case 0:
                AppPreference.save("login_paltform", "QQ");
                break;
            case 1:
                AppPreference.save("login_paltform", "Weixin");
                break;
            case 2:
                AppPreference.save("login_paltform", "Weibo");
                break;
        }
    }
}
