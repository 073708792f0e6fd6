package com.jalvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.dazhihui.network.NetworkConfig;
import com.jalvirex.mobile.account_pa.tasks.AdvancedUploadImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        File photo = new File(app.getCacheDir(), "id.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        BlockingQueue<Message> screen = new ArrayBlockingQueue<>(1);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                screen.add(Message.obtain(msg));
            }
        };
        File saved = new File(app.getCacheDir(), "kh/id_small.jpg");
        AdvancedUploadImage task = new AdvancedUploadImage(app, to, "u100", photo.getPath(), saved.getPath(),
                512, 512, "1", handler, "T123");
        task.start();
        task.join(10000);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        Message msg = screen.poll(10, TimeUnit.SECONDS);
        assertEquals(3, msg.what);
        assertTrue(saved.length() > 0);
        return (JSONObject) msg.obj;
    }

    @Test
    public void acceptedPhotoComesBackAsDataUrl() throws Exception {
        JSONObject result = upload(url);
        assertEquals("0", result.getString("responseCode"));
        assertTrue(result.getString("base64").startsWith("data:image/jpg;base64,"));
        JSONObject kept = IdPhotoUploads.photo("u100", "1");
        assertEquals("sis_oas_user_ticket_$=T123", kept.getString("cookie"));
        String data = result.getString("base64").substring("data:image/jpg;base64,".length());
        assertEquals(data, kept.getString("base64Data"));
    }

    @Test
    public void failedUploadAnswersMinus119() throws Exception {
        JSONObject result = upload(url.replace("/upload", "/missing"));
        assertEquals("-119", result.getString("responseCode"));
        assertEquals("", result.getString("base64"));
    }
}
