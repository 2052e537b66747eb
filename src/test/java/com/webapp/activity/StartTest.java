/*
 * Robolectric tests for the start-up and back navigation of the activity run by AppHost. A launch
 * loads the index page or the launch intent's targetUrl, and a later intent's targetUrl is loaded
 * as well. Back steps through WebView history, then loads the index once, and only then finishes.
 */
package com.webapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final String VERSION_JS = "javascript:window.ardver='1.0'";

    @Test
    public void opensIndexPageAndTellsItTheVersion() throws Exception {
        AppHost host = new AppHost(null);
        // The version script is expected twice after the first page load.
        assertEquals(List.of("http://shop.example/", VERSION_JS, VERSION_JS), AppHost.EVENTS);
        host.act("back");
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void opensTargetUrlOfLaunchAndOfLaterIntent() throws Exception {
        AppHost host = new AppHost("http://shop.example/item");
        assertEquals("http://shop.example/item", AppHost.EVENTS.get(0));
        host.activity.onNewIntent(new Intent().putExtra("targetUrl", "http://shop.example/cart"));
        host.settle();
        // The launch leaves the item URL and two version scripts at indexes 0 to 2, so the new
        // intent's URL is expected as the fourth event.
        assertEquals("http://shop.example/cart", AppHost.EVENTS.get(3));
    }

    @Test
    public void backGoesBackThenLoadsIndexOnceThenCloses() throws Exception {
        AppHost host = new AppHost("http://shop.example/item");
        host.act("http://shop.example/cart");
        // While history exists, back only moves the WebView back and returns no scripts.
        assertTrue(host.scriptsFor("back").isEmpty());
        assertEquals("http://shop.example/item", host.webView.copyBackForwardList().getCurrentItem().getUrl());
        host.scriptsFor("back");
        assertEquals("http://shop.example/", AppHost.EVENTS.get(0));
        // Back from the first page loads the index instead of finishing, and only the next back
        // closes the activity.
        assertFalse(host.activity.isFinishing());
        host.act("back");
        assertTrue(host.activity.isFinishing());
    }
}
