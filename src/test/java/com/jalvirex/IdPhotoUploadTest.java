/*
 * Exercises the photo upload task two ways against the web server started by Servers: on its own,
 * and through the account page's web flow. upload() writes a small JPEG and runs the task on its
 * own thread with a main-looper Handler. It returns the JSON object the task sends as message 3,
 * which the tests compare with what IdPhotoUploads recorded for the user and photo type. The page
 * test starts the manifest-resolved MainActivity and makes the bridge's camera call to reach the
 * album screen. There it picks a file and presses the use button, then checks the JavaScript
 * callback the page gets and that the local copies are removed.
 */
package com.jalvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.network.NetworkConfig;
import com.jalvirex.mobile.account_pa.activity.MainActivity;
import com.jalvirex.mobile.account_pa.image.AdvancedImageUploadAlbumActivity;
import com.jalvirex.mobile.account_pa.tasks.AdvancedUploadImage;
import com.pingan.core.happy.webview.BaseWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.Servers;
import server.web.WebServer;
import server.web.modules.IdPhotoUploads;

/**
 * The account-opening photo upload: the picked photo is shrunk, saved, posted base64 with the user and the
 * session cookie, and the server's answer handed to the screen as message 3 (the photo as a data URL when
 * accepted; code -119 when the upload fails). The server is the web server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IdPhotoUploadTest {

    /**
     * The upload address under the server root; the failure test swaps its last path segment for
     * one that makes the upload fail.
     */
    private String url;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Servers.start();
        WebServer.reset();
        url = NetworkConfig.SERVER_ROOT + "/kh/upload";
    }

    private JSONObject upload(String to) throws Exception {
        // A 40x30 solid blue bitmap, saved as JPEG at quality 90, gives the task a real, decodable
        // picture to shrink.
        File photo = new File(app.getCacheDir(), "id.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Capacity 1: one message is expected, and add throws IllegalStateException if a second
        // arrives before the first is taken.
        BlockingQueue<Message> screen = new ArrayBlockingQueue<>(1);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // once handleMessage returns and the test reads it later.
                screen.add(Message.obtain(msg));
            }
        };
        File saved = new File(app.getCacheDir(), "kh/id_small.jpg");
        // Built with the upload address, user u100, the source photo, the path for the shrunk
        // copy, two 512 values, photo type "1", the handler and the ticket T123; the server later
        // shows that ticket inside the recorded cookie.
        AdvancedUploadImage task = new AdvancedUploadImage(app, to, "u100", photo.getPath(), saved.getPath(),
                512, 512, "1", handler, "T123");
        // The task is a thread: start, then join for up to 10 s so its upload can finish before
        // the main looper is idled to deliver what it sent.
        task.start();
        task.join(10000);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        // If no message arrives within 10 s, poll returns null and the next line fails with a
        // NullPointerException rather than an assertion.
        Message msg = screen.poll(10, TimeUnit.SECONDS);
        assertEquals(3, msg.what);
        // The failure test also goes through this check, so the shrunk copy must be written even
        // when the upload fails.
        assertTrue(saved.length() > 0);
        return (JSONObject) msg.obj;
    }

    @Test
    public void acceptedPhotoComesBackAsDataUrl() throws Exception {
        JSONObject result = upload(url);
        assertEquals("0", result.getString("responseCode"));
        assertTrue(result.getString("base64").startsWith("data:image/jpg;base64,"));
        // The server's record for user u100 and type "1" holds the task's ticket in its cookie,
        // and its base64Data equals the data URL with its prefix removed.
        JSONObject kept = IdPhotoUploads.photo("u100", "1");
        assertEquals("sis_oas_user_ticket_$=T123", kept.getString("cookie"));
        String data = result.getString("base64").substring("data:image/jpg;base64,".length());
        assertEquals(data, kept.getString("base64Data"));
    }

    @Test
    public void accountPagesPhotoStepUploadsAndReportsBack() throws Exception {
        // Both are set before the screen is created, so the page and album see mounted storage and
        // granted permissions from the start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // the account page as Android starts it, by its manifest entry, with the channel and the user
        Intent start = new Intent().setClassName(app, MainActivity.class.getName()).putExtra("ownerId", "jykh").putExtra("ouid", "u100");
        // A non-null result shows MainActivity is declared in the manifest under this class name,
        // so the screen is started as the system would find it.
        assertNotNull(app.getPackageManager().resolveActivity(start, 0));
        MainActivity account = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        BaseWebView page = (BaseWebView) ((ViewGroup) account.findViewById(android.R.id.content)).getChildAt(0);
        // The URL is loaded asynchronously, so the loop idles the main looper every 20 ms for up
        // to 60 s until some URL has been loaded; the album steps below wait the same way.
        long end = System.currentTimeMillis() + 60000;
        while (shadowOf(page).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Only the start is fixed: channel comes from the ownerId extra, and further query
        // parameters follow the ampersand.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(NetworkConfig.SERVER_ROOT + "/oas/static/index?channel=jykh&"));

        // the page's photo button, with the fields of its link, as the served page calls the bridge
        Object bridge = shadowOf(page).getJavascriptInterface("jsObj");
        // The bridge is called by reflection, using the method name as the bridge declares it; the
        // third argument is the link's JSON, naming user u100 and photo type "1".
        bridge.getClass().getMethod("carmeraPlugin", String.class, String.class, String.class).invoke(bridge, "", "",
                "{\"phototype\":\"1\",\"action\":\"phone\",\"img_type\":\"1\",\"uuid\":\"u100\",\"user_id\":\"u100\","
                        + "\"r\":\"1\",\"key\":\"jykh\",\"CK_Key\":\"u100\"}");
        // The bridge call starts the album screen, whose intent is taken here to build it.
        Intent step = shadowOf(account).getNextStartedActivity();
        AdvancedImageUploadAlbumActivity album = Robolectric.buildActivity(AdvancedImageUploadAlbumActivity.class, step).setup().get();
        // the album's photo picked
        File photo = new File(app.getCacheDir(), "front.jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the album's first started activity with RESULT_OK and a file URI for front.jpg,
        // as if the user had picked that photo.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        end = System.currentTimeMillis() + 60000;
        while (album.findViewById(AdvancedImageUploadAlbumActivity.OK_BUTTON_ID) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TextView use = (TextView) album.findViewById(AdvancedImageUploadAlbumActivity.OK_BUTTON_ID);
        // The use button appears only after the picked photo is handled, which is why the loop
        // above waits for its id; its label must match exactly.
        assertEquals("使用照片", use.getText().toString());
        use.performClick();
        end = System.currentTimeMillis() + 60000;
        while (!album.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // kept at the server for the user, and the page told
        assertTrue(album.isFinishing());
        // The server now holds type "1" for u100 with u100 as the ticket in the cookie, taken from
        // the bridge call rather than T123.
        assertEquals("sis_oas_user_ticket_$=u100", IdPhotoUploads.photo("u100", "1").getString("cookie"));
        // The page is told through a javascript: URL that calls imgState with type "1" and the
        // result JSON as a quoted string, which is why the next check looks for backslash-escaped
        // quotes.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:imgState(\"1\",\"{"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\\\"responseCode\\\":\\\"0\\\""));
        // the screen's own copy of the photo is gone, none kept on shared storage
        assertFalse(new File(Environment.getExternalStorageDirectory(), "pingan/u100_1.jpg").exists());
        assertFalse(new File(app.getCacheDir(), "pingan/u100_1.jpg").exists());
    }

    @Test
    public void failedUploadAnswersMinus119() throws Exception {
        // With /missing in place of /upload, the task answers -119 with an empty base64, and
        // upload() still requires the shrunk copy to be saved.
        JSONObject result = upload(url.replace("/upload", "/missing"));
        assertEquals("-119", result.getString("responseCode"));
        assertEquals("", result.getString("base64"));
    }
}
