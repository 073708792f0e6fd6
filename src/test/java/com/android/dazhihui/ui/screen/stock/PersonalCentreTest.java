package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.util.encrypt.EncryptTools;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Servers;
import server.market.MarketServer;
import server.web.WebServer;

/**
 * The personal centre of a signed-in user: the menus of the left-menu config, the user's avatar
 * and beans from the web server, the grade, certification and friends links, and signing out,
 * which returns the centre and the header to the signed-out view.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    @Before
    public void startServers() {
        Servers.start();
        MarketServer.reset();
    }

    @After
    public void signOut() {
        SystemSetingScreen.clearAccountInfo(false);
        AppTestState.reset();
    }

    private static String linkOf(PersonalScreenActivity personal, int view) {
        personal.findViewById(view).performClick();
        Intent intent = shadowOf(personal).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getExtras().getString("nexturl");
    }

    @Test
    public void theSignedInUserSeesMenusAvatarBeansAndLinksAndSignsOut() throws Exception {
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        UserManager.getInstance().setLogin("lisi", EncryptTools.genMD5DigestInHex("ls654321"));
        SignInTest.waitFor(() -> UserManager.getInstance().isLogin());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        main.findViewById(R.id.messageView).performClick();
        final PersonalScreenActivity personal = AppTestState.open(PersonalScreenActivity.class,
                shadowOf(main).getNextStartedActivity()).get();
        final TextView beans = (TextView) personal.findViewById(R.id.huidou);
        SignInTest.waitFor(() -> "40".equals(beans.getText().toString()));

        assertEquals("40", beans.getText().toString());
        assertEquals("120", ((TextView) personal.findViewById(R.id.total_score)).getText().toString());
        assertEquals("李四", ((TextView) personal.findViewById(R.id.user_name_id_old)).getText().toString());
        assertTrue(WebServer.asked("/header_img_url/" + UserManager.getInstance().getHeaderId("lisi")) > 0);
        ListView top = (ListView) personal.findViewById(R.id.top_menu_list_view);
        assertEquals(1, top.getAdapter().getCount());
        // a menu item shows its icon from the config, over the placeholder until it comes
        assertTrue(((ImageView) top.findViewById(R.id.image)).getDrawable() != null);
        SignInTest.waitFor(() -> WebServer.asked("/wap/style/menu/201.png") > 0);
        assertTrue(WebServer.asked("/wap/style/menu/201.png") > 0);
        ListView owner = (ListView) personal.findViewById(R.id.config_menu_list_view);
        assertEquals(1, owner.getAdapter().getCount());
        assertEquals(NetworkConfig.GRADE_URL, linkOf(personal, R.id.grade_ll));
        assertEquals(NetworkConfig.CERTIFICATION_URL + UserManager.getInstance().getToken(), linkOf(personal, R.id.status_tag_ll));
        assertEquals(NetworkConfig.MY_FRIENDS_URL, linkOf(personal, R.id.my_friends));

        personal.findViewById(R.id.login_out_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm).performClick();
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(View.VISIBLE, personal.findViewById(R.id.login_off_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.messageView_offline).getVisibility());
    }
}
