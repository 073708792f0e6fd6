package com.torvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.android.dazhihui.network.NetworkConfig;
import com.obrito.module.video.SingleVideoActivity;
import com.torvora.app.sjkh.MainActivity;
import com.torvora.app.sjkh.SchemeActivity;
import com.torvora.app.sjkh.manager.TakePictureManager;
import com.torvora.app.sjkh.ui.FaceCameraActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Servers;
import server.web.WebServer;
import server.web.modules.FaceChecks;

/**
 * The account-opening module: its link opens the account page of the server with the link's fields; the
 * page's face step starts the face camera; the photo it returns is uploaded, the page told (parsePicUrl),
 * the face compared with the ID photo, and a match moves on to the video step while another face tells the
 * page the check failed. The face service is the web server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectStepTest {

    private String base;
    private Activity activity;
    private WebView page;

    @Before
    public void start() throws Exception {
        Servers.start();
        WebServer.reset();
        base = NetworkConfig.SERVER_ROOT + "/sjkh";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new WebView(activity);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File picture(String name, int color) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The page's face settings, with the ID photo to compare with as the page hands it (URL-encoded Base64). */
    private String settings(File idPhoto) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        java.nio.file.Files.copy(idPhoto.toPath(), bytes);
        return new JSONObject().put("faceDetectCallback", "faceStart").put("svideoCallBackStatus", "svideoStatus")
                .put("bizStr", "b1").put("ipAddress", base).put("appid", "a1").put("appSecret", "s1")
                .put("imageBase", URLEncoder.encode(Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT), "UTF-8"))
                .put("thresholdValue", 0.8).put("recordtime", 15).put("videoMsg", "read me")
                .put("uploadVideoUrl", base + "/video").put("cookieDomain", NetworkConfig.SERVER_HOST)
                .put("cookiestr", "sid=77").toString();
    }

    private void takeAndReturnPhoto(int idPhotoColor) throws Exception {
        TakePictureManager.getInstance().startTakeCFPicture(activity, page, activity.getCacheDir().getPath(),
                settings(picture("id.png", idPhotoColor)));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceCameraActivity.class.getName(), camera.getComponent().getClassName());

        TakePictureManager.getInstance().result(new Intent().putExtra(TakePictureManager.BEAST_FACE_IMG,
                picture("face.png", Color.TRANSPARENT).getPath()), page, base + "/upload");
    }

    @Test
    public void openingLinkLoadsTheAccountPage() throws Exception {
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("sjkh://open?type=2&mobileNo=13800000000&channel=dzh"))).setup().get();
        Intent next = shadowOf(scheme).getNextStartedActivity();
        assertTrue(scheme.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(MainActivity.PAGE + "?type=2&mobileNo=13800000000&channel=dzh", shadowOf(web).getLastLoadedUrl());

        // the page's face step opens the face camera
        Object bridge = shadowOf(web).getJavascriptInterface("sjkh");
        Method take = bridge.getClass().getMethod("takeFacePicture", String.class, String.class, String.class);
        take.setAccessible(true);
        take.invoke(bridge, "", base + "/upload", settings(picture("id.png", Color.TRANSPARENT)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FaceCameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void matchingFaceMovesOnToTheVideoStep() throws Exception {
        takeAndReturnPhoto(Color.TRANSPARENT);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        JSONObject upload = FaceChecks.uploads().get(0);
        assertEquals("face", upload.getString("picType"));
        assertEquals("face.png", upload.getString("filename"));
        assertEquals("sid=77", upload.getString("cookie"));
        assertEquals("a1", FaceChecks.compares().get(0).getString("app_id"));
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:parsePicUrl("));
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleVideoActivity.class.getName(), video.getComponent().getClassName());
    }

    @Test
    public void anotherFaceTellsThePageTheCheckFailed() throws Exception {
        takeAndReturnPhoto(Color.WHITE);
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:svideoStatus("));

        String js = shadowOf(page).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:svideoStatus(") && js.contains("\\\"errorNo\\\":\\\"3\\\""));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
