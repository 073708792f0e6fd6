package com.fendelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fendelix.hxoalibrary.R;
import com.fendelix.hxoalibrary.bean.UserInfo;
import com.fendelix.hxoalibrary.ui.HxHomeActivity;
import com.fendelix.hxoalibrary.ui.HxWebViewActivity;
import com.fendelix.hxoalibrary.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account-opening module's entry: its home screen opens the home page in its web page screen with the
 * user's details, and that screen loads the page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void homeOpensTheHomePage() {
        UserInfo user = new UserInfo();
        user.setDeviceType("android");
        HxHomeActivity home = Robolectric.buildActivity(HxHomeActivity.class,
                new Intent().putExtra("user_info", user)).setup().get();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(HxWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Constant.URL_HOME, page.getStringExtra("url"));

        HxWebViewActivity screen = Robolectric.buildActivity(HxWebViewActivity.class, page).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.webview);
        assertEquals(Constant.URL_HOME, shadowOf(web).getLastLoadedUrl());
        assertEquals("android", ((UserInfo) screen.getIntent().getParcelableExtra("user_info")).getDeviceType());
    }
}
