package com.torvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;

import com.obrito.module.video.SingleVideoActivity;
import com.sun.net.httpserver.HttpServer;
import com.torvora.app.sjkh.manager.TakePictureManager;
import com.torvora.app.sjkh.ui.FaceCameraActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account-opening face step: the page's settings start the face camera; the photo it returns is uploaded,
 * the page told (parsePicUrl), the face compared, and a match moves on to the video step while a low score
 * tells the page the check failed. The two replies come from a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectStepTest {

    private HttpServer server;
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    private volatile String compareReply;
    private String base;
    private Activity activity;
    private WebView page;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload", ex -> answer(ex, "{\"errorNo\":0,\"url\":\"face1.jpg\"}"));
        server.createContext("/face/tool/compare", ex -> answer(ex, compareReply));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new WebView(activity);
    }

    private void answer(com.sun.net.httpserver.HttpExchange ex, String body) throws java.io.IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            got.write(buf, 0, n);
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        requests.put(ex.getRequestURI().getPath(), got.toString("ISO-8859-1") + "\nCookie: " + cookie);
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File photo() throws Exception {
        File f = new File(activity.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private void takeAndReturnPhoto() throws Exception {
        String settings = "{\"faceDetectCallback\":\"faceStart\",\"svideoCallBackStatus\":\"svideoStatus\",\"bizStr\":\"b1\","
                + "\"ipAddress\":\"" + base + "\",\"appid\":\"a1\",\"appSecret\":\"s1\",\"imageBase\":\"QUJD\","
                + "\"thresholdValue\":0.8,\"recordtime\":15,\"videoMsg\":\"read me\",\"uploadVideoUrl\":\"" + base + "/video\","
                + "\"cookieDomain\":\"127.0.0.1\",\"cookiestr\":\"sid=77\"}";
        TakePictureManager.getInstance().startTakeCFPicture(activity, page, activity.getCacheDir().getPath(), settings);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceCameraActivity.class.getName(), camera.getComponent().getClassName());

        TakePictureManager.getInstance().result(new Intent().putExtra(TakePictureManager.BEAST_FACE_IMG,
                photo().getPath()), page, base + "/upload");
    }

    @Test
    public void matchingFaceMovesOnToTheVideoStep() throws Exception {
        compareReply = "{\"result\":0,\"score\":0.93}";
        takeAndReturnPhoto();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        String upload = requests.get("/upload");
        assertTrue(upload.contains("name=\"picType\"") && upload.contains("face"));
        assertTrue(upload.contains("name=\"myFiles\"; filename=\"face.png\""));
        assertTrue(upload.endsWith("Cookie: sid=77"));
        assertTrue(requests.get("/face/tool/compare").contains("name=\"app_id\""));
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:parsePicUrl("));
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleVideoActivity.class.getName(), video.getComponent().getClassName());
    }

    @Test
    public void lowScoreTellsThePageTheCheckFailed() throws Exception {
        compareReply = "{\"result\":0,\"score\":0.5}";
        takeAndReturnPhoto();
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:svideoStatus("));

        String js = shadowOf(page).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:svideoStatus(") && js.contains("\\\"errorNo\\\":\\\"3\\\""));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
