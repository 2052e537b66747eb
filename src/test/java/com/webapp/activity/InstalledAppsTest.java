/*
 * Checks that the bridge's install queries answer '1' or '0' depending on which packages the host
 * has marked as installed.
 */
package com.webapp.activity;

import static com.webapp.activity.AppHost.BRIDGE;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsTest {

    @Test
    public void answersWhetherWechatIsInstalled() throws Exception {
        AppHost host = new AppHost(null);
        // With no package installed, the answer is '0'. Installing the package between two calls
        // flips the same query to '1'.
        assertEquals(List.of("javascript:JSCallBackCheckWechatInstalled('0')"), host.scriptsFor(BRIDGE + "checkWechatInstalled"));
        host.install("com.tencent.mm");
        assertEquals(List.of("javascript:JSCallBackCheckWechatInstalled('1')"), host.scriptsFor(BRIDGE + "checkWechatInstalled"));
    }

    @Test
    public void answersWhetherQqWeiboAlipayAreInstalled() throws Exception {
        AppHost host = new AppHost(null, "com.sina.weibo", "com.eg.android.AlipayGphone");
        // Only the packages passed to AppHost count, so the QQ query answers '0' while Weibo and
        // Alipay answer '1'.
        assertEquals(List.of("javascript:JSCallBackCheckQQInstalled('0')"), host.scriptsFor(BRIDGE + "checkQQInstalled"));
        assertEquals(List.of("javascript:JSCallBackCheckWeiboInstalled('1')"), host.scriptsFor(BRIDGE + "checkWeiboInstalled"));
        assertEquals(List.of("javascript:JSCallBackCheckAlipayInstalled('1')"), host.scriptsFor(BRIDGE + "checkAlipayInstalled"));
    }
}
