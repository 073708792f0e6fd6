package com.jalvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvirex.mobile.account_pa.tasks.AdvancedUploadImage;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account-opening photo upload: the picked photo is shrunk, saved, posted base64 with the user and the
 * session cookie, and the server's answer handed to the screen as message 3 (the photo as a data URL when
 * accepted; code -119 when the upload fails). The server is one on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class IdPhotoUploadTest {

    private HttpServer server;
    private volatile String posted;
    private volatile String cookie;
    private String url;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                got.write(buf, 0, n);
            }
            posted = got.toString("UTF-8");
            cookie = ex.getRequestHeaders().getFirst("Cookie");
            byte[] out = "{\"responseCode\":\"0\",\"responseMsg\":\"ok\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    @After
    public void stop() {
        server.stop(0);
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
        assertEquals("sis_oas_user_ticket_$=T123", cookie);
        assertTrue(posted.contains("name=\"userId\"\r\n\r\nu100\r\n"));
        assertTrue(posted.contains("name=\"flist[0].fileType\"\r\n\r\n1\r\n"));
        String data = result.getString("base64").substring("data:image/jpg;base64,".length());
        assertTrue(posted.contains("name=\"flist[0].base64Data\"\r\n\r\n" + data + "\r\n"));
    }

    @Test
    public void failedUploadAnswersMinus119() throws Exception {
        JSONObject result = upload(url.replace("/upload", "/missing"));
        assertEquals("-119", result.getString("responseCode"));
        assertEquals("", result.getString("base64"));
    }
}
