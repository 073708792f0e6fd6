/*
 * Tests the personal centre screen and the pages reached from it, each starting from the main
 * screen with a user signed in. centreOf signs in through UserManager with the MD5 hex of the
 * password, lets the main looper run, and taps the header to open PersonalScreenActivity. The
 * tests then poll views until images and text from the test web server appear. linkOf, shown, wide
 * and webOf read state off views and started intents, and text talks to the web server directly,
 * as a page script would. Teardown resets the account, the test state and the web server between
 * tests.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.encrypt.EncryptTools;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.fragment.HuixinPersonalScreenFragment;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Servers;
import server.market.MarketServer;
import server.web.WebServer;

/**
 * The personal centre of a signed-in user: the menus of the left-menu config, the user's avatar
 * and beans from the web server, the grade, certification and friends links, and signing out,
 * which returns the centre and the header to the signed-out view; an avatar uploaded from the
 * gallery, kept by the server and shown in the centre and the header; the user's star from the
 * server; the own home page's edit button and avatar, and the user centre it opens, whose edit of the name
 * and introduction the home page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    /**
     * Runs before each test: starts the servers and resets the market server's state.
     */
    @Before
    public void startServers() {
        Servers.start();
        MarketServer.reset();
    }

    /**
     * Runs after each test. It also resets the web server, which the avatar upload and the profile
     * edit write to.
     */
    @After
    public void signOut() {
        SystemSetingScreen.clearAccountInfo(false);
        AppTestState.reset();
        WebServer.reset();
    }

    /**
     * Taps the view with the given id and returns the nexturl extra of the intent it started,
     * failing unless that intent targets BrowserActivity. getNextStartedActivity removes the
     * intent from the queue, so consecutive calls each see only their own tap. If the tap starts
     * nothing, the intent is null and the check throws NullPointerException.
     */
    private static String linkOf(PersonalScreenActivity personal, int view) {
        personal.findViewById(view).performClick();
        Intent intent = shadowOf(personal).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getExtras().getString("nexturl");
    }

    /** The signed-in user's personal centre, opened from the main screen's header. */
    private static PersonalScreenActivity centreOf(MainScreen main, String name, String password) throws Exception {
        // Signs in directly through UserManager with the MD5 hex digest of the password, skipping
        // the sign-in screens, then waits until isLogin holds.
        UserManager.getInstance().setLogin(name, EncryptTools.genMD5DigestInHex(password));
        SignInTest.waitFor(() -> UserManager.getInstance().isLogin());
        // Runs the main-looper tasks due within the next three seconds, so work posted after
        // sign-in has run before the header is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Once signed in, the header's messageView opens the centre. The intent it starts is then
        // run as a real activity.
        main.findViewById(R.id.messageView).performClick();
        return AppTestState.open(PersonalScreenActivity.class, shadowOf(main).getNextStartedActivity()).get();
    }

    /** Whether an image view shows a picture twice as wide as high (the avatars beside the data are square). */
    private static boolean wide(View image) {
        // True only for a BitmapDrawable whose bitmap is exactly twice as wide as high, as the
        // 240×120 picture uploaded below is. A null drawable or one that is not a bitmap gives
        // false.
        android.graphics.drawable.Drawable d = ((ImageView) image).getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 2 * ((BitmapDrawable) d).getBitmap().getHeight();
    }

    /**
     * Uploads a wide picture through the avatar menu's gallery path and checks that both the
     * centre's avatar and the header's avatar switch to it.
     */
    @Test
    public void anUploadedAvatarIsKeptAndShownInTheCentreAndTheHeader() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        PersonalScreenActivity personal = centreOf(main, "zhangsan", "zs123456");
        // user_img_iv_old is the avatar in the centre. The main screen's header has its own,
        // user_img_iv.
        final View avatar = personal.findViewById(R.id.user_img_iv_old);
        // the served avatar, not the placeholder, before a new one: a load still under way would come back after the upload
        SignInTest.waitFor(() -> ((ImageView) avatar).getDrawable() instanceof BitmapDrawable && shown(avatar) != R.drawable.menu_user_icon
                && ((ImageView) main.findViewById(R.id.user_img_iv)).getDrawable() instanceof BitmapDrawable && shown(main.findViewById(R.id.user_img_iv)) != R.drawable.menu_user_icon);
        // The served avatar is not twice as wide as high, so a later wide picture can only be the
        // uploaded one.
        assertFalse(wide(avatar));

        // the avatar's menu, a picture picked from the gallery and cropped (a photo's many colours)
        avatar.performClick();
        // Tapping the avatar opens its menu. The gallery entry starts the pick intent only once
        // the main looper has run, hence the idle before it is read.
        personal.findViewById(R.id.gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(personal).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a picked content URI as the gallery would. The screen answers by starting a crop
        // intent, whose EXTRA_OUTPUT file is used below.
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(personal).getNextStartedActivity();
        // The bitmap is 240 by 120, so wide() can tell it from the served avatar.
        Bitmap photo = Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888);
        // The fixed seed 7 gives the same picture on every run.
        Random colours = new Random(7);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 240; x++) {
                // Masking with 0xff000000 makes each pixel fully opaque, and nextInt(0x1000000)
                // picks any of the 16,777,216 RGB values.
                photo.setPixel(x, y, 0xff000000 | colours.nextInt(0x1000000));
            }
        }
        // Writes the picture as a JPEG at quality 90 to the file path that the crop intent gave in
        // EXTRA_OUTPUT.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picture is already in the file, so the crop result carries no data. RESULT_OK alone
        // lets the screen go on to upload.
        shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // the picture comes back from the server in place of the one beside its data
        SignInTest.waitFor(() -> "头像上传成功!".equals(ShadowToast.getTextOfLatestToast()) && wide(avatar));
        // Both the success toast and the wide picture are waited for, so the assertions see the
        // state after the upload.
        assertEquals("头像上传成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(wide(avatar));
        // The header in the main screen has its own image view and may update after the centre,
        // hence its own wait.
        final View header = main.findViewById(R.id.user_img_iv);
        SignInTest.waitFor(() -> wide(header));
        assertTrue(wide(header));
        // the next tests get the avatar beside the data again
        String url = String.format(NetworkConfig.HEADER_IMG_URL, UserManager.getInstance().getHeaderId("zhangsan"));
        // Both image caches are keyed by the avatar URL built from HEADER_IMG_URL and the user's
        // header id. Removing that key from each lets the next load fetch from the server.
        ImageLoaderManager.getInstance().removeCache(url);
        GlideCacheUtil.getInstance().clearCacheByUrlKey(url);
    }

    /**
     * Returns the resource id that Robolectric's drawable shadow records for the view's drawable,
     * or 0 when there is none. Comparing the result with a resource id tells a resource
     * placeholder from a loaded picture.
     */
    private static int shown(View image) {
        android.graphics.drawable.Drawable d = ((ImageView) image).getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    /**
     * The same grade from the server shows as my_star_3 in the centre and as star_3 in the
     * header's star, two separate resources.
     */
    @Test
    public void theStarsShowTheUsersGrade() throws Exception {
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        final PersonalScreenActivity personal = centreOf(main, "zhangsan", "zs123456");
        // Both are filled in separately, so the wait holds until both show.
        SignInTest.waitFor(() -> shown(personal.findViewById(R.id.star_iv)) == R.drawable.my_star_3
                && shown(main.findViewById(R.id.star_iv_two_style)) == R.drawable.star_3);
        assertEquals(R.drawable.my_star_3, shown(personal.findViewById(R.id.star_iv)));
        assertEquals(R.drawable.star_3, shown(main.findViewById(R.id.star_iv_two_style)));
    }

    @Test
    public void theOwnHomePageShowsItsEditButton() throws Exception {
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        PersonalScreenActivity personal = centreOf(main, "zhangsan", "zs123456");
        personal.findViewById(R.id.rl_my_home).performClick();
        // The home entry may start its screen after some work, so the test peeks without consuming
        // until an intent appears.
        SignInTest.waitFor(() -> shadowOf(personal).peekNextStartedActivity() != null);
        assertEquals(HuixinPersonalScreen.class.getName(), shadowOf(personal).peekNextStartedActivity().getComponent().getClassName());
        // The controller is kept so the page can be driven through its lifecycle and recreated
        // later.
        ActivityController<HuixinPersonalScreen> home = AppTestState.open(HuixinPersonalScreen.class, shadowOf(personal).getNextStartedActivity());
        HuixinPersonalScreen page = home.get();
        final TextView edit = (TextView) page.findViewById(R.id.tv_edit_info);
        // A width above zero shows the edit button is laid out, not just marked visible.
        SignInTest.waitFor(() -> edit.getVisibility() == View.VISIBLE && edit.getWidth() > 0);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("编辑资料", edit.getText().toString());
        assertTrue(edit.getWidth() > 0);
        // On the user's own home page, the settings icon is GONE while the edit button shows.
        assertEquals(View.GONE, page.findViewById(R.id.iv_setting).getVisibility());
        // the page's avatar, from the chat's avatar address
        final ImageView avatar = (ImageView) page.findViewById(R.id.iv_header);
        SignInTest.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        // WebServer.asked counts requests for a path. A count above zero shows the avatar came
        // from the avatar_url_format address with the user's header id.
        assertTrue(WebServer.asked("/avatar_url_format/" + UserManager.getInstance().getHeaderId("zhangsan")) > 0);
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
        // one tap opens the user centre at once, and only once
        edit.performClick();
        Intent centre = shadowOf(page).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), centre.getComponent().getClassName());
        assertTrue(centre.getExtras().getString("nexturl").contains("user_center_url"));
        // A second read returning null shows the single tap started exactly one activity.
        assertNull(shadowOf(page).getNextStartedActivity());

        // the user centre's page asks for the user's profile with the token that the page bridge gives
        BrowserActivity browser = AppTestState.open(BrowserActivity.class, centre).get();
        // The browser's WebView is found by walking its window's views.
        WebView web = webOf(browser.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(NetworkConfig.USER_CENTER_URL, url);
        // Fetches the page's HTML directly. The checks confirm its script calls the bridge, uses
        // the profile path and sends a nickname field.
        String html = text(url, null);
        assertTrue(html.contains("DzhAppJs.getUserInfo()") && html.contains("/user_center_url/profile")
                && html.contains("'&nickname='"));
        // The bridge object is known here only by its registered name DzhAppJs, so getUserInfo is
        // called through reflection. It returns JSON whose token field is sent to the profile
        // service.
        Object app = shadowOf(web).getJavascriptInterface("DzhAppJs");
        String token = new JSONObject((String) app.getClass().getMethod("getUserInfo").invoke(app)).getString("token");
        // A GET with the token in the query returns the stored profile as JSON.
        JSONObject profile = new JSONObject(text(NetworkConfig.SERVER_ROOT + "/user_center_url/profile?token=" + token, null));
        assertEquals("张三", profile.getString("nickname"));
        assertEquals("十年股龄，专注银行和新能源", profile.getString("introduction"));
        assertEquals(String.format(NetworkConfig.HEADER_IMG_URL, UserManager.getInstance().getHeaderId("zhangsan")), profile.getString("avatar"));
        // an edit there is kept, and the home page shows it when the user comes back to it
        profile = new JSONObject(text(NetworkConfig.SERVER_ROOT + "/user_center_url/profile", "token=" + URLEncoder.encode(token, "UTF-8")
                + "&nickname=" + URLEncoder.encode("张三丰", "UTF-8") + "&introduction=" + URLEncoder.encode("专注价值投资", "UTF-8")));
        // The POST reply carries the profile after the edit, so the new values show at once.
        assertEquals("张三丰", profile.getString("nickname"));
        assertEquals("专注价值投资", profile.getString("introduction"));
        // Pauses, stops, restarts, starts and resumes the home page, as when the user leaves and
        // returns. The page has to load the profile again on the way back to show the edit.
        home.pause().stop().restart().start().resume();
        final TextView describe = (TextView) page.findViewById(R.id.tv_describe);
        final TextView name = (TextView) page.findViewById(com.torvora.app.sjkh.R.id.tv_name);
        // The introduction is shown behind a "简介: " prefix, and the name as it is.
        SignInTest.waitFor(() -> "简介: 专注价值投资".equals(describe.getText().toString()) && "张三丰".equals(name.getText().toString()));
        assertEquals("简介: 专注价值投资", describe.getText().toString());
        assertEquals("张三丰", name.getText().toString());
        // turned, the page is built again with its one home page
        home.recreate();
        // After recreate, home.get() is the new activity. Its fragment manager must hold exactly
        // one HuixinPersonalScreenFragment, not a restored one plus a newly added one.
        assertEquals(1, home.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HuixinPersonalScreenFragment).count());
    }

    /**
     * The same pre-order walk as elsewhere: returns the first WebView in the tree, or null when
     * there is none.
     */
    private static WebView webOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webOf(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The body of a GET, or of a form POST when a form is given, as the page's script asks. */
    private static String text(String url, String form) throws Exception {
        // With a form, setDoOutput turns the request into a POST with a URL-encoded body in UTF-8.
        // Without one, the request stays a GET.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body has to be written before getInputStream, which sends the request and reads
            // the response. Output cannot be written after that.
            http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole body. An empty body makes it throw
        // NoSuchElementException.
        try (InputStream in = http.getInputStream(); Scanner body = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return body.useDelimiter("\\A").next();
        }
    }

    @Test
    public void theSignedInUserSeesMenusAvatarBeansAndLinksAndSignsOut() throws Exception {
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        // Signs in inline as a second test user, so the beans, score and name checked below come
        // from that user's data on the web server.
        UserManager.getInstance().setLogin("lisi", EncryptTools.genMD5DigestInHex("ls654321"));
        SignInTest.waitFor(() -> UserManager.getInstance().isLogin());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        main.findViewById(R.id.messageView).performClick();
        final PersonalScreenActivity personal = AppTestState.open(PersonalScreenActivity.class,
                shadowOf(main).getNextStartedActivity()).get();
        final TextView beans = (TextView) personal.findViewById(R.id.huidou);
        // The beans come from the web server after the screen opens, so they are waited for before
        // the other fields are read.
        SignInTest.waitFor(() -> "40".equals(beans.getText().toString()));

        assertEquals("40", beans.getText().toString());
        assertEquals("120", ((TextView) personal.findViewById(R.id.total_score)).getText().toString());
        assertEquals("李四", ((TextView) personal.findViewById(R.id.user_name_id_old)).getText().toString());
        // The centre's avatar must have been requested from header_img_url with the user's header
        // id.
        assertTrue(WebServer.asked("/header_img_url/" + UserManager.getInstance().getHeaderId("lisi")) > 0);
        ListView top = (ListView) personal.findViewById(R.id.top_menu_list_view);
        // The left-menu config gives exactly one top menu item and exactly one configured item.
        assertEquals(1, top.getAdapter().getCount());
        // a menu item shows its icon from the config, over the placeholder until it comes
        assertTrue(((ImageView) top.findViewById(R.id.image)).getDrawable() != null);
        // The item's own icon, 201.png, is requested after the placeholder, so the request is
        // waited for.
        SignInTest.waitFor(() -> WebServer.asked("/wap/style/menu/201.png") > 0);
        assertTrue(WebServer.asked("/wap/style/menu/201.png") > 0);
        ListView owner = (ListView) personal.findViewById(R.id.config_menu_list_view);
        assertEquals(1, owner.getAdapter().getCount());
        // Each link opens BrowserActivity. The certification link is its base URL with the session
        // token appended, while the grade and friends links are the bare URLs.
        assertEquals(NetworkConfig.GRADE_URL, linkOf(personal, R.id.grade_ll));
        assertEquals(NetworkConfig.CERTIFICATION_URL + UserManager.getInstance().getToken(), linkOf(personal, R.id.status_tag_ll));
        assertEquals(NetworkConfig.MY_FRIENDS_URL, linkOf(personal, R.id.my_friends));

        // Sign-out asks for confirmation in a dialog, which exists only after the main looper has
        // run.
        personal.findViewById(R.id.login_out_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // isLogin is checked right after the tap without a wait, so confirming has to sign out at
        // once.
        confirm.findViewById(R.id.confirm).performClick();
        assertFalse(UserManager.getInstance().isLogin());
        // Both the centre and the main screen's header switch to their signed-out views.
        assertEquals(View.VISIBLE, personal.findViewById(R.id.login_off_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.messageView_offline).getVisibility());
    }
}
