package com.webapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.tefulai.mall.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** Plays Android, the WebView engine and the user around MainActivity. */
public class AppHost {

    static final String BRIDGE = "app://bridge.example/";
    /** What the app did, in order: each page it loads, each script it sends, "toast TEXT", "intent URI". */
    static final List<String> EVENTS = new ArrayList<>();

    final Application app = RuntimeEnvironment.getApplication();
    final MainActivity activity;
    final WebView webView;
    private int mToasts;

    /** Starts the app as the launcher does, on a phone with storage, a device id and these apps. */
    public AppHost(String targetUrl, String... installedApps) throws Exception {
        EVENTS.clear();
        // a new process: no receiver of an earlier run is left
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        install(installedApps);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class).putExtra("targetUrl", targetUrl);
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        webView = activity.findViewById(R.id.webView);
        settle();
    }

    public void install(String... packageNames) {
        for (String name : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** A URL goes to the WebViewClient as a page's link does; else back, pick N or photo PATH. */
    public void act(String action) throws Exception {
        String[] words = action.split(" ", 2);
        if (action.equals("back")) {
            activity.onBackPressed();
        } else if (words[0].equals("pick")) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(words[1]));
        } else if (words[0].equals("photo")) {
            // as a gallery answers (the file's URI) or a camera does (the file written to EXTRA_OUTPUT)
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File photo = new File(words[1]);
            if (output != null) {
                Files.copy(photo.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                    output != null ? null : new Intent().setData(Uri.fromFile(photo)));
        } else {
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, action);
        }
        settle();
    }

    /** Runs the app's work to its end: its threads, its main looper and the activities of its own that it starts. */
    public void settle() throws Exception {
        boolean busy = true;
        while (busy) {
            busy = appThreadsRunning();
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            busy |= appThreadsRunning() || !shadowOf(Looper.getMainLooper()).isIdle();
            if (mToasts < ShadowToast.shownToastCount()) {
                mToasts = ShadowToast.shownToastCount();
                EVENTS.add("toast " + ShadowToast.getTextOfLatestToast());
            }
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                    Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
                    busy = true;
                } else {
                    EVENTS.add("intent " + started.toUri(0));
                }
            }
            Thread.sleep(busy ? 5 : 0);
        }
    }

    private static boolean appThreadsRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Thread-")) {
                return true;
            }
        }
        return false;
    }

    /** Takes one action; returns the scripts that the app sent to the page for it. EVENTS keeps the rest. */
    public List<String> scriptsFor(String action) throws Exception {
        EVENTS.clear();
        act(action);
        List<String> scripts = new ArrayList<>();
        for (String event : EVENTS) {
            if (event.startsWith("javascript:")) {
                scripts.add(event);
            }
        }
        return scripts;
    }
}
