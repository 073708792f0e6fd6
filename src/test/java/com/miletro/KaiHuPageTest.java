/*
 * Starts MileTroKaiHuActivity with the channel extras and checks the exact URL its web view loads
 * from the web server started by Servers. It then fetches that served page over HTTP, pulls the
 * takePicture argument out of its script with a regex and passes it to the EssenceKh bridge by
 * reflection. The bridge starts EssenceKhActivity with a KhDataBean. That camera step hosts a
 * picture fragment: pressing its shoot button shows a toast and finishes the step, and the
 * bridge's close() finishes the screen.
 */
package com.miletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import cn.com.solrinix.kaihu.EssenceKhActivity;
import cn.com.solrinix.kaihu.bean.KhDataBean;
import cn.com.solrinix.kaihu.fragment.WebViewTakePictureFragmet;
import cn.com.solrinix.kaihu.webview.EssenceKhWebView;

import com.android.dazhihui.network.NetworkConfig;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Servers;

/**
 * The account-opening page: the screen loads the page of the chosen environment (the web server) with the
 * channel's fields, the served page's picture button (takePicture) opens the camera step with its settings,
 * a shot the camera cannot take tells the user and closes the step, and the page's close() closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class KaiHuPageTest {

    /**
     * Looks up the bridge registered as EssenceKh and calls one of its methods by reflection. A
     * null json selects the no-argument overload, anything else the one taking a String;
     * setAccessible lets a method of a non-public bridge class be invoked.
     */
    private static Object jsCall(EssenceKhWebView page, String method, String json) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("EssenceKh");
        Method m = json == null ? bridge.getClass().getMethod(method) : bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        return json == null ? m.invoke(bridge) : m.invoke(bridge, json);
    }

    private static String get(String url) throws Exception {
        // Reads the whole response as UTF-8 text; try-with-resources closes the stream even when
        // reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void pageLoadsAndOpensTheCameraStep() throws Exception {
        Servers.start();
        // With an empty envType the page comes from the server root, as the URL check shows; the
        // other extras appear as query parameters in the order org, tgid, branch, bank, sceneid,
        // mobileNo.
        Intent open = new Intent().putExtra("envType", "").putExtra("org", "o1").putExtra("tgid", "t2")
                .putExtra("branch", "b3").putExtra("bank", "k4").putExtra("sceneid", "s5").putExtra("mobileNo", "138");
        MileTroKaiHuActivity screen = Robolectric.buildActivity(MileTroKaiHuActivity.class, open).setup().get();
        EssenceKhWebView page = (EssenceKhWebView) screen.findViewById(com.android.dazhihui.R.id.khwebview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(NetworkConfig.SERVER_ROOT + "/h5kh/index.htm?org=o1&tgid=t2&branch=b3&bank=k4&sceneid=s5&mobileNo=138", url);

        // the page's picture button, as the served page calls the bridge
        Matcher button = Pattern.compile("EssenceKh.takePicture\\(JSON.stringify\\((\\{[^}]*\\})\\)\\)").matcher(get(url));
        assertTrue(button.find());
        jsCall(page, "takePicture", new JSONObject(button.group(1)).toString());
        Intent step = shadowOf(screen).getNextStartedActivity();
        assertEquals(EssenceKhActivity.class.getName(), step.getComponent().getClassName());
        // The bean carries the type, direction and callback given by the page's button.
        KhDataBean bean = step.getParcelableExtra("data");
        assertEquals("picture", bean.getType());
        assertEquals("behind", bean.getDirection());
        assertEquals("onPicture", bean.getCallback());

        // Permissions are granted before the camera step is created, so it starts with them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity camera = Robolectric.buildActivity(EssenceKhActivity.class, step).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up after idling, once the step has placed its fragment in the camera container.
        Fragment shot = camera.getFragmentManager().findFragmentById(cn.com.solrinix.sdk.kaihu.R.id.fl_camera);
        assertTrue(shot instanceof WebViewTakePictureFragmet);

        // no camera answers here: the user is told and the step closes, and the page gets no picture
        shot.getView().findViewById(cn.com.solrinix.sdk.kaihu.R.id.btn_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请检查是否有开启拍照权限", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
        // The page's URL is unchanged, so no callback was run in it.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        jsCall(page, "close", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
