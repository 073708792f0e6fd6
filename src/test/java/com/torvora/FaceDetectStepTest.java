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
import android.webkit.WebView;

import com.android.dazhihui.network.NetworkConfig;
import com.obrito.lib.core.http.HttpResponse;
import com.obrito.lib.core.http.callback.ReqResponseCallBack;
import com.obrito.module.video.SingleVideoActivity;
import com.torvora.app.sjkh.MainActivity;
import com.torvora.app.sjkh.SchemeActivity;
import com.torvora.app.sjkh.manager.TakePictureManager;
import com.torvora.app.sjkh.request.Api;
import com.torvora.app.sjkh.request.model.ReUploadPic;
import com.torvora.app.sjkh.ui.FaceCameraActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * page's face step (with the ID photo that the module's upload kept for the link's user) starts the face
 * camera; the photo it returns is uploaded, the page told (parsePicUrl), the face compared with the ID photo,
 * and a match moves on to the video step while another face tells the page the check failed. The face
 * service and the page are the web server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectStepTest {

    private static final String FIELDS = "type=2&mobileNo=13800000000&channel=dzh";

    @Before
    public void start() {
        Servers.start();
        WebServer.reset();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File picture(File f, int color) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The user's ID photo kept by the module's upload, then the link opened, the served page's face button
     * tapped (its call of the bridge, with the page's script values: its link fields, host and cookie), and
     * the camera answering with a photo of the face of the given colour.
     */
    private MainActivity faceStep(int idColor, int faceColor) throws Exception {
        File cache = org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
        Api.api.uploadPic(NetworkConfig.SERVER_ROOT + "/sjkh/upload", "front", FIELDS, picture(new File(cache, "id.png"), idColor))
                .request(new ReqResponseCallBack<ReUploadPic>() {
                    @Override
                    public void onReqSuccess(HttpResponse<ReUploadPic> result) {
                    }

                    @Override
                    public void onReqFailed(String message) {
                    }
                });
        waitFor(() -> FaceChecks.uploads().size() == 1);

        Activity scheme = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("sjkh://open?" + FIELDS))).setup().get();
        assertTrue(scheme.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(scheme).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(MainActivity.PAGE + "?" + FIELDS, url);

        Uri loaded = Uri.parse(url);
        String html = get(url).replace("location.search.substring(1)", JSONObject.quote(loaded.getQuery()))
                .replace("location.hostname", JSONObject.quote(loaded.getHost()))
                .replace("document.cookie", JSONObject.quote("sid=77"));
        Matcher button = Pattern.compile("takeFacePicture\\('([^']*)', '([^']*)', JSON.stringify\\((\\{.*\\})\\)\\)").matcher(html);
        assertTrue(html, button.find());
        Object bridge = shadowOf(web).getJavascriptInterface("sjkh");
        Method take = bridge.getClass().getMethod("takeFacePicture", String.class, String.class, String.class);
        take.setAccessible(true);
        take.invoke(bridge, button.group(1), button.group(2), new JSONObject(button.group(3)).toString());
        shadowOf(Looper.getMainLooper()).idle();

        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(FaceCameraActivity.class.getName(), camera.getComponent().getClassName());
        String photo = picture(new File(camera.getStringExtra("fileFullName")), faceColor).getPath();
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(TakePictureManager.BEAST_FACE_IMG, photo));
        return main;
    }

    @Test
    public void theSessionsOwnFaceMovesOnToTheVideoStep() throws Exception {
        MainActivity main = faceStep(Color.TRANSPARENT, Color.TRANSPARENT);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        JSONObject upload = FaceChecks.uploads().get(1);
        assertEquals("face", upload.getString("picType"));
        assertEquals(FIELDS, upload.getString("bizStr"));
        assertEquals("sid=77", upload.getString("cookie"));
        assertEquals("sjkh", FaceChecks.compares().get(0).getString("app_id"));
        WebView web = (WebView) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:parsePicUrl("));
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleVideoActivity.class.getName(), video.getComponent().getClassName());
        // opened with no link at all, the screen still hands over to the page, with no fields
        Activity bare = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        assertEquals(null, shadowOf(bare).getNextStartedActivity().getStringExtra("mobileNo"));
    }

    @Test
    public void anotherFaceTellsThePageTheCheckFailed() throws Exception {
        MainActivity main = faceStep(Color.TRANSPARENT, Color.WHITE);
        WebView web = (WebView) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:svideoStatus("));

        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:svideoStatus(") && js.contains("\\\"errorNo\\\":\\\"3\\\""));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
