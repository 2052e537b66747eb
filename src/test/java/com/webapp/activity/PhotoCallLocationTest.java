/*
 * Robolectric tests for the page's photo, phone-dial and location requests. Each test drives an
 * AppHost with bridge links or "pick" and "photo" steps, then compares the JavaScript callbacks
 * returned with the events in AppHost.EVENTS. The photo tests open the chooser, pick the gallery
 * or the camera, and answer with a PNG file. They then decode the callback's base64 back into a
 * bitmap to check its size.
 */
package com.webapp.activity;

import static com.webapp.activity.AppHost.BRIDGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoCallLocationTest {

    /**
     * assertPhotoSent strips this prefix and the closing "')" (two characters) to leave only the
     * base64 payload.
     */
    private static final String PREFIX = "javascript:JSCallBackOpenCamera('data:image/png;base64,";

    /** Answers the gallery or camera with a 5 x 3 picture and checks that the page gets it as PNG. */
    private static void assertPhotoSent(AppHost host) throws Exception {
        // A real PNG on disk makes the answer path read actual image bytes. The sizes 5 and 3
        // differ, so a swapped width and height would fail.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // "photo <path>" answers the pending chooser with that file, and only the first script
        // returned is checked.
        String script = host.scriptsFor("photo " + file).get(0);
        assertTrue(script.startsWith(PREFIX) && script.endsWith("')"));
        // For a script of PREFIX + "iVBOR…" + "')", cutting from PREFIX.length() to length - 2
        // leaves just "iVBOR…".
        byte[] png = Base64.decode(script.substring(PREFIX.length(), script.length() - 2), Base64.NO_WRAP);
        // decodeByteArray returns null for bytes that are not an image, so the width check would
        // then throw instead of failing an assertion.
        Bitmap sent = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(5, sent.getWidth());
        assertEquals(3, sent.getHeight());
    }

    @Test
    public void galleryPhotoGoesToPage() throws Exception {
        AppHost host = new AppHost(null);
        host.act(BRIDGE + "openCamera");
        host.scriptsFor("pick 0");
        // Picking option 0 is expected to start only the GET_CONTENT image chooser, written as its
        // intent URI.
        assertEquals(List.of("intent #Intent;action=android.intent.action.GET_CONTENT;type=image/*;end"), AppHost.EVENTS);
        assertPhotoSent(host);
    }

    @Test
    public void cameraPhotoGoesToPageOnlyWithStorage() throws Exception {
        AppHost host = new AppHost(null);
        // With storage removed, picking the camera (option 1) must give a single toast and no
        // capture intent; once storage is mounted, the same steps must fire IMAGE_CAPTURE.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        host.act(BRIDGE + "openCamera");
        host.scriptsFor("pick 1");
        assertEquals(1, AppHost.EVENTS.size());
        assertTrue(AppHost.EVENTS.get(0).startsWith("toast "));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.act(BRIDGE + "openCamera");
        host.scriptsFor("pick 1");
        assertTrue(AppHost.EVENTS.get(0).startsWith("intent #Intent;action=android.media.action.IMAGE_CAPTURE;"));
        assertPhotoSent(host);
    }

    @Test
    public void dialsPhoneNumberOfPage() throws Exception {
        AppHost host = new AppHost(null);
        assertEquals(List.of("javascript:JSCallBackCallPhone('1','10086')"), host.scriptsFor(BRIDGE + "callPhone?phone=10086"));
        // The dial intent is expected as the second event, with tel:10086 as its data.
        assertEquals("intent tel:10086#Intent;action=android.intent.action.DIAL;end", AppHost.EVENTS.get(1));
        host.scriptsFor(BRIDGE + "callPhone?phone=");
        // An empty phone number is expected to produce no events at all, not even a callback.
        assertTrue(AppHost.EVENTS.isEmpty());
    }

    @Test
    public void sendsPhoneLocationOnceKnown() throws Exception {
        AppHost host = new AppHost(null);
        // Before any fix, the page gets empty coordinates and status '0'. After a GPS fix,
        // longitude (121.5) comes before latitude (31.25), followed by '1'.
        assertEquals(List.of("javascript:JSCallBackGetMyGeo('','','0')"), host.scriptsFor(BRIDGE + "getMyGeo"));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.25);
        location.setLongitude(121.5);
        shadowOf(host.app.getSystemService(LocationManager.class)).simulateLocation(location);
        assertEquals(List.of("javascript:JSCallBackGetMyGeo('121.5','31.25','1')"), host.scriptsFor(BRIDGE + "getMyGeo"));
    }
}
