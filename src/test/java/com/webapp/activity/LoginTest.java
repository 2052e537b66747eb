/*
 * Runs a loopback HTTP server that records each request path and answers with fixed token JSON
 * under a status chosen by each test. A URL stream handler factory sends every https URL in this
 * JVM to that server. The tests check that QQ, Weibo and WeChat logins store the platform, the
 * tokens and an absolute expiry in AppPreference. They also check that an HTTP error reaches
 * onFailed and then onFinish.
 */
package com.webapp.activity;

import static com.webapp.activity.AppHost.BRIDGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.webapp.net.HttpManager;
import com.webapp.net.callback.ResponseCallbackImpl;
import com.webapp.net.http.RequestParams;
import com.webapp.net.response.WxTokenResponse;
import com.webapp.utils.AppPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static volatile int sPort;
    /**
     * URL.setURLStreamHandlerFactory may be called only once per JVM, so this flag keeps later
     * tests from calling it again.
     */
    private static boolean sHttpsRouted;

    private HttpServer mServer;
    /**
     * Holds the path and query of each request, in arrival order.
     */
    private final List<String> mAsked = new ArrayList<>();
    /**
     * Sent with every response. The body is the same whatever the status.
     */
    private int mStatus = 200;

    /** Plays WeChat's server on loopback: in this test JVM, https URLs reach it. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mAsked.add(exchange.getRequestURI().toString());
            byte[] body = "{\"openid\":\"o1\",\"access_token\":\"t1\",\"refresh_token\":\"r1\",\"expires_in\":\"7200\"}".getBytes();
            exchange.sendResponseHeaders(mStatus, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        sPort = mServer.getAddress().getPort();
        if (!sHttpsRouted) {
            sHttpsRouted = true;
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws java.io.IOException {
                    return new URL("http", "127.0.0.1", sPort, url.getFile()).openConnection();
                }
            });
        }
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    /** The platform and tokens stored; the expiry within the given bounds. */
    private static void assertLoggedIn(String platform, long expireFrom, long expireTo) {
        // The key names are the ones under which the app stores its login data.
        assertEquals(platform, AppPreference.getValue("login_paltform"));
        for (String key : new String[]{"token", "open_id", "refresh_token"}) {
            assertTrue(AppPreference.getValue("third_platform_" + key).length() > 0);
        }
        // The expiry is stored as absolute epoch milliseconds in text form.
        long expire = Long.parseLong(AppPreference.getValue("third_platform_expire"));
        assertTrue(expire >= expireFrom && expire <= expireTo);
    }

    /** Logs in through the stand-in, whose tokens last the given days from now. */
    private static void assertLogsIn(String action, String platform, long days) throws Exception {
        AppHost host = new AppHost(null);
        // For example, 90 days gives 90 * 24 * 3600 * 1000 = 7,776,000,000 ms. days is a long, so
        // the product does not overflow an int.
        long lasts = days * 24 * 3600 * 1000;
        long now = System.currentTimeMillis();
        host.act(BRIDGE + action);
        // Reading the time before and after the action brackets the moment the app computed the
        // expiry.
        assertLoggedIn(platform, now + lasts, System.currentTimeMillis() + lasts);
    }

    @Test
    public void qqLoginStoresTokensAndExpiry() throws Exception {
        assertLogsIn("login_qq", "QQ", 90);
    }

    @Test
    public void weiboLoginStoresTokensAndExpiry() throws Exception {
        assertLogsIn("login_weibo", "Weibo", 30);
    }

    @Test
    public void weixinLoginAsksWechatServerForTokens() throws Exception {
        AppHost host = new AppHost(null, "com.tencent.mm");
        long now = System.currentTimeMillis();
        host.act(BRIDGE + "login_weixin");
        // Only the first request is checked. The code must be word characters or hyphens, and
        // grant_type comes last.
        assertTrue(mAsked.get(0).matches("/sns/oauth2/access_token\\?appid=YOUR_WX_APP_ID&secret=&code=[\\w-]+&grant_type=authorization_code"));
        // The server's expires_in of "7200" seconds becomes 7,200,000 ms.
        assertLoggedIn("Weixin", now + 7200000, System.currentTimeMillis() + 7200000);
        assertEquals("t1", AppPreference.getValue("third_platform_token"));
    }

    @Test
    public void httpErrorReachesOnFailedThenOnFinish() throws Exception {
        // A 500 makes HttpManager throw with mCode 500, so onFailed receives that status.
        mStatus = 500;
        List<String> calls = new ArrayList<>();
        RequestParams params = new RequestParams();
        params.put("a", "b c");
        // An anonymous subclass gives HttpManager the concrete WxTokenResponse type through
        // getGenericSuperclass.
        HttpManager.getInstance().get("http://127.0.0.1:" + sPort + "/x", params, new ResponseCallbackImpl<WxTokenResponse>() {
            @Override
            public void onSuccess(WxTokenResponse bean) {
                calls.add("success");
            }

            @Override
            public void onFailed(Throwable error, int code) {
                calls.add("failed " + code);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        // Callbacks are posted to the main looper, so the loop runs it every 10 ms for up to 500
        // rounds (about 5 s) until two calls have arrived.
        for (int wait = 0; wait < 500 && calls.size() < 2; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The space in "b c" arrives as '+'.
        assertEquals(List.of("/x?a=b+c"), mAsked);
        // onSuccess never runs, and onFinish comes after onFailed.
        assertEquals(List.of("failed 500", "finish"), calls);
    }
}
