package com.webapp.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the app as the launcher does and takes the page actions of -Dactions, separated by ';'.
 * -DtargetUrl=URL opens that page; -Dinstalled=com.tencent.mm,... marks those apps as installed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        String installed = System.getProperty("installed", "");
        AppHost host = new AppHost(System.getProperty("targetUrl"), installed.isEmpty() ? new String[0] : installed.split(","));
        // the last, blank action only prints what came of the one before
        for (String action : (System.getProperty("actions", "") + "; ").split(";")) {
            print();
            if (host.activity.isFinishing()) {
                System.out.println("closed");
                return;
            }
            if (!action.trim().isEmpty()) {
                System.out.println("> " + action.trim());
                host.act(action.trim());
            }
        }
    }

    private static void print() {
        for (String event : AppHost.EVENTS) {
            System.out.println("  " + event);
        }
        AppHost.EVENTS.clear();
    }
}
