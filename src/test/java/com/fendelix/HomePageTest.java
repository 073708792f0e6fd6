package com.fendelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.fendelix.hxoalibrary.R;
import com.fendelix.hxoalibrary.bean.UserInfo;
import com.fendelix.hxoalibrary.ui.HxHomeActivity;
import com.fendelix.hxoalibrary.ui.HxWebViewActivity;
import com.fendelix.hxoalibrary.util.Constant;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Servers;

/**
 * The account-opening module's entry: its home screen opens the home page in its web page screen with the
 * user's details, and that screen loads the page: its POST of the user's encrypted details, which the web
 * server answers with the home page for that user.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void homeOpensTheHomePage() throws Exception {
        Servers.start();
        Parcel details = Parcel.obtain();
        for (String field : new String[] {"13912345678", "c88", "", null, "android", null}) {
            details.writeString(field);
        }
        details.setDataPosition(0);
        UserInfo user = UserInfo.CREATOR.createFromParcel(details);
        HxHomeActivity home = Robolectric.buildActivity(HxHomeActivity.class,
                new Intent().putExtra("user_info", user)).setup().get();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(HxWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Constant.URL_HOME, page.getStringExtra("url"));

        HxWebViewActivity screen = Robolectric.buildActivity(HxWebViewActivity.class, page).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.webview);
        assertEquals(Constant.URL_HOME, shadowOf(web).getLastLoadedUrl());
        assertEquals("android", ((UserInfo) screen.getIntent().getParcelableExtra("user_info")).getDeviceType());

        // the page's load as the web view asks it: the user's details are posted and the served page names him
        WebResourceResponse reply = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, Constant.URL_HOME);
        String html;
        try (InputStream in = reply.getData()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("手机号：13912345678"));
        assertTrue(html, html.contains("渠道：c88"));

        // the page opens another page by the bridge: its address comes as the page wrote it
        String next = Constant.URL_UPLOAD_IDCARD + "?back=" + android.net.Uri.encode(Constant.URL_HOME + "?tab=1&mobile=13912345678");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Constant.URL_OPEN_NEW_PAGE + "?url=" + android.net.Uri.encode(next));
        assertEquals(next, shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }
}
