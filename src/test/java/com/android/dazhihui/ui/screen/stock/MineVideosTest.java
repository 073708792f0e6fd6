/*
 * Tests the 我的 tab's video and live pages, a replay's likes and comments, following authors, and a
 * video news screen's comment input. mine() drives the real start: launcher, InitScreen, then
 * MainScreen. It signs lisi in and opens the tab. page() then selects one of the remen tab's pages
 * and waits for its list to fill. The view helpers search the view tree depth-first by id, or by
 * id and text. Screens opened by taps are reached through the intents that Robolectric records,
 * which AppTestState.open launches. The two nested shadows change how focus and call-state
 * listeners behave for the tests that ask for them.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.support.v4.graphics.ColorUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.dzh.dzh;
import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.util.encrypt.EncryptTools;
import com.tencent.im.live.LiveActivity;
import com.tencent.im.live.LiveEndActivity;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.qcloud.xiaoshipin.common.FollowManager;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.activity.TCLiveListActivity;
import com.android.dazhihui.ui.delegate.TradeTestState;
import com.tencent.qcloud.xiaoshipin.common.adapter.VideoCommentActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import server.Servers;
import server.market.MarketServer;
import server.web.WebServer;

/**
 * 我的, from the start: the tab's pages from the served menu config show the served video news and live rooms; a
 * signed-in user taps a room that is live (the live service has its chat room, its host's) and the live screen
 * opens on it, while a room that has ended opens its end page.
 */
@RunWith(RobolectricTestRunner.class)
public class MineVideosTest {

    @Before
    public void startServers() {
        Servers.start();
        // The market and web servers are reset after starting, so each test begins from their
        // starting data rather than what an earlier test sent them.
        MarketServer.reset();
        WebServer.reset();
    }

    @After
    public void signOut() {
        // Signs the account out before app state is reset, so no test starts signed in.
        SystemSetingScreen.clearAccountInfo(false);
        AppTestState.reset();
    }

    /**
     * Depth-first, pre-order search that counts the view itself and returns the first match in
     * child order, or null.
     */
    private static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Selects the tab page at index and polls for up to 60 seconds. It waits until a view with the
     * id is shown and its list has more than one row; the cast assumes the id names a ListView.
     * For example, page(main, 4, R.id.listview_live) waits for the live rooms. On timeout it
     * returns whatever it last found, which may be null or still short.
     */
    private static View page(MainScreen main, int index, int id) throws Exception {
        ((TabPageIndicator) main.findViewById(R.id.remen_tab)).setCurrentItem(index);
        View found = null;
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            found = find(main.findViewById(R.id.remen_pager), id);
            if (found != null && found.isShown() && ((ListView) found).getCount() > 1) {
                break;
            }
            Thread.sleep(50);
        }
        return found;
    }

    /** The start (launcher, InitScreen, MainScreen), lisi signed in, and the 我的 tab. */
    private static MainScreen mine() throws Exception {
        // Both flags are stored before the launcher opens, so the launch path reads the app config
        // notice and the guide pages as already shown.
        AppPreferences.getInstance().putBoolean("app_config", "shown", true);
        AppPreferences.getInstance().putBoolean("GUIDE_PAGES_KEY", "GUIDE_PAGES_KEY", true);
        dzh launcher = AppTestState.open(dzh.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        // The launcher starts the next screen asynchronously, so the test waits until an intent is
        // recorded before taking it.
        SignInTest.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        InitScreen start = AppTestState.open(InitScreen.class, shadowOf(launcher).getNextStartedActivity()).get();
        // Moves the looper's clock on by InitScreen's own delay, so its delayed start of
        // MainScreen runs and is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(InitScreen.SCREEN_DELAY, TimeUnit.MILLISECONDS);
        MainScreen main = AppTestState.open(MainScreen.class, shadowOf(start).getNextStartedActivity()).get();
        // The password goes in as its MD5 hex digest. Sign-in finishes later, hence the wait on
        // isLogin.
        UserManager.getInstance().setLogin("lisi", EncryptTools.genMD5DigestInHex("ls654321"));
        SignInTest.waitFor(() -> UserManager.getInstance().isLogin());
        main.findViewById(R.id.bottom_menu_button_5).performClick();
        // Runs the tab switch that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The text view of the id under view that shows the text, or null. */
    private static TextView text(View view, int id, String text) {
        // Any view with the id is cast to TextView. contentEquals compares character content, so
        // styled text with the same characters also matches.
        if (view.getId() == id && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shownText(View view, int id, String text) {
        return text(view, id, text) != null;
    }

    /** The host's input method, which serves the view that has the focus (Robolectric's serves none). */
    @Implements(InputMethodManager.class)
    public static class ServingInputMethodManager extends ShadowInputMethodManager {
        @Implementation
        protected boolean isActive(View view) {
            // Only a non-null view that has the focus counts as served. So once focus leaves the
            // field, the keyboard counts as down.
            return view != null && view.isFocused();
        }
    }

    @Test
    @Config(shadows = ServingInputMethodManager.class)
    public void aReplaysLikeAndCommentShowInItsCountsAndList() throws Exception {
        MainScreen main = mine();
        ListView rooms = (ListView) page(main, 4, R.id.listview_live);
        assertTrue(AppTestState.waitFor(() -> shownText(rooms, R.id.livename_left, "昨夜美股回顾（回放）")));
        ((View) text(rooms, R.id.livename_left, "昨夜美股回顾（回放）").getParent()).performClick();
        // A one-slot array lets the lambda store the intent. The tap may record several intents,
        // so the loop drains them all and keeps the last one that opens TCLiveListActivity.
        Intent[] started = new Intent[1];
        AppTestState.waitFor(() -> {
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                started[0] = TCLiveListActivity.class.getName().equals(i.getComponent().getClassName()) ? i : started[0];
            }
            return started[0] != null;
        });
        assertNotNull(started[0]);
        TCLiveListActivity replay = AppTestState.open(TCLiveListActivity.class, started[0]).get();
        View screen = replay.getWindow().getDecorView();
        // This wait is not asserted. If the praise button never appears, the click on the next
        // line fails instead.
        AppTestState.waitFor(() -> find(screen, R.id.iv_praise) != null);

        find(screen, R.id.iv_praise).performClick();
        // One like from lisi turns the shown count from nothing to 1.
        assertTrue(AppTestState.waitFor(() -> shownText(screen, R.id.iv_praise_num, "1")));
        // counts of ten thousand and more read in 万 with one decimal: 13000 is 1.3w
        assertEquals("1.3w", com.tencent.qcloud.xiaoshipin.common.utils.ConversionUtils.conversionNumber(13000));
        find(screen, R.id.iv_comment_num).performClick();
        assertTrue(AppTestState.waitFor(() -> shownText(screen, R.id.tv_comment_content, "回放也很有收获")));
        find(screen, R.id.tv_commentview1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The comment line opens a dialog. After the looper idles, it is the latest dialog, which
        // holds the message field and send button.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_message)).setText("回放讲得很清楚");
        input.findViewById(R.id.iv_send).performClick();
        assertTrue(AppTestState.waitFor(() -> shownText(screen, R.id.tv_comment_content, "回放讲得很清楚")));
        // Two comments: the one already served for the replay, plus lisi's new one.
        assertTrue(shownText(screen, R.id.comment_total, "2条评论"));

        // the server keeps both: the replay's info counts them
        UgsvManager.getInstance(replay).requestGetVideoInfo(880003, new UgsvManager.GetVideoInfoCallBack() {
            @Override
            public void onGetVideoInfo(JSONObject data) {
                kept[0] = data;
            }

            @Override
            public void onGetVideoInfoFailed(String code, String msg) {
            }
        });
        assertTrue(AppTestState.waitFor(() -> kept[0] != null));
        // optString reads each field as text, whether the server sends a number or a string.
        assertEquals("1", kept[0].optString("likeCount"));
        assertEquals("1", kept[0].optString("loveStatus"));
        assertEquals("2", kept[0].optString("commentCount"));

        // the replay's author comments too: his row reads name with 作者 beside it, over the words and the time
        AppTestState.tokenAskable();
        UserManager.getInstance().setLogin("zhangsan", EncryptTools.genMD5DigestInHex("zs123456"));
        assertTrue(AppTestState.waitFor(() -> "zhangsan".equals(com.android.dazhihui.HuiXinLoginManager.getInstance().getHuiXinAccount())));
        find(screen, R.id.tv_commentview1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_message)).setText("谢谢捧场");
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_send).performClick();
        assertTrue(AppTestState.waitFor(() -> shownText(screen, R.id.tv_comment_content, "谢谢捧场")));
        View words = text(screen, R.id.tv_comment_content, "谢谢捧场"), row = (View) words.getParent();
        View name = row.findViewById(R.id.tv_comment_name), badge = row.findViewById(R.id.tv_comment_relation);
        assertEquals("作者", ((TextView) badge).getText().toString());
        // Checks the layout: the badge starts at or past the name's right edge, sits higher on
        // screen than the words, and is narrower than half the row.
        assertTrue(at(badge)[0] >= at(name)[0] + name.getWidth() && at(badge)[1] < at(words)[1] && badge.getWidth() < row.getWidth() / 2);
        // The name and the words start at the same x, and the words sit above the time.
        assertTrue(at(name)[0] == at(words)[0] && at(words)[1] < at(row.findViewById(R.id.tv_comment_time))[1]);

        // lisi answers it: the reply's row opens its own sheet, and so does the comment below it
        AppTestState.tokenAskable();
        UserManager.getInstance().setLogin("lisi", EncryptTools.genMD5DigestInHex("ls654321"));
        assertTrue(AppTestState.waitFor(() -> "lisi".equals(com.android.dazhihui.HuiXinLoginManager.getInstance().getHuiXinAccount())));
        // Back as lisi, the long-pressed sheet of zhangsan's comment offers a reply. The reply
        // then shows under tv_reply_content, not as a new comment.
        sheet(text(screen, R.id.tv_comment_content, "谢谢捧场")).findViewById(R.id.dialog_reply_reply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_message)).setText("说得好");
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_send).performClick();
        assertTrue(AppTestState.waitFor(() -> shownText(screen, R.id.tv_reply_content, "说得好")));
        // Both a reply and a top-level comment open a sheet whose copy action puts exactly the
        // shown text on the clipboard.
        for (TextView tapped : new TextView[] {text(screen, R.id.tv_reply_content, "说得好"), text(screen, R.id.tv_comment_content, "回放讲得很清楚")}) {
            sheet(tapped).findViewById(R.id.dialog_reply_copy).performClick();
            assertEquals(tapped.getText().toString(), ((ClipboardManager) replay.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        }
    }

    /** The sheet that a tap on the comment's or reply's row opens. */
    private static Dialog sheet(View words) {
        // The previous dialog is kept so the assert can tell that the tap opened a new one rather
        // than leaving an old one showing.
        Dialog before = ShadowDialog.getLatestDialog();
        // Climbs from the text to the nearest ancestor with a click listener, the row that handles
        // the tap; such an ancestor must exist.
        while (!words.hasOnClickListeners()) {
            words = (View) words.getParent();
        }
        words.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The view's on-screen x and y, used for the relative layout checks.
     */
    private static int[] at(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return xy;
    }

    /**
     * Holds the video info handed to the callback. JUnit makes a new instance for each test, so
     * nothing carries over.
     */
    private final JSONObject[] kept = new JSONObject[1];

    @Test
    public void theServedVideosAndRoomsShowAndALiveRoomOpens() throws Exception {
        MainScreen main = mine();

        ListView videos = (ListView) page(main, 1, R.id.listView);
        assertNotNull(videos);
        TextView author = (TextView) find(videos, R.id.tv_author);
        assertEquals("张三", author.getText().toString());
        // lisi follows 张三: 已关注 beside him; a tap unfollows him, a second tap follows him again
        View row = author;
        // Climbs from the author's name until an ancestor contains the follow button, which is the
        // row holding both.
        while (row.findViewById(R.id.tv_attention) == null) {
            row = (View) row.getParent();
        }
        TextView follow = (TextView) row.findViewById(R.id.tv_attention);
        // lisi already follows 张三 in the served data. Each tap flips the label only after the
        // server answers, hence the waits.
        assertTrue(AppTestState.waitFor(() -> "已关注".contentEquals(follow.getText())));
        follow.performClick();
        assertTrue(AppTestState.waitFor(() -> "关注".contentEquals(follow.getText())));
        follow.performClick();
        assertTrue(AppTestState.waitFor(() -> "已关注".contentEquals(follow.getText())));

        ListView rooms = (ListView) page(main, 4, R.id.listview_live);
        TextView first = (TextView) find(rooms, R.id.livename_left);
        assertEquals("盘中直播：热点追踪", first.getText().toString());

        ((View) first.getParent()).performClick();
        // Drains recorded intents for up to 60 seconds, dropping any that do not open
        // LiveActivity, since the tap can record others first.
        Intent live = null;
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (live == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            live = shadowOf(main).getNextStartedActivity();
            if (live != null && !LiveActivity.class.getName().equals(live.getComponent().getClassName())) {
                live = null;
            }
            Thread.sleep(50);
        }
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        // The extras carry the first room's id and its host, which is zhangsan, the account signed
        // in earlier in the replay test.
        assertEquals("880001", live.getStringExtra("liveRoomId"));
        assertEquals("zhangsan", live.getStringExtra("liveHostId"));
        // the room's drawer lists the recommended rooms
        LiveActivity room = AppTestState.open(LiveActivity.class, live).get();
        assertTrue(AppTestState.waitFor(() -> shownText(room.getWindow().getDecorView(), R.id.livename_right, "新手答疑直播间")));

        // Room 880004 has ended, so entering it should record an intent for LiveEndActivity
        // instead of the live screen.
        LiveEnterManager.getInstance().enterLiveRoom(main, "880004", "lisi", 1);
        Intent ended = null;
        end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (ended == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            ended = shadowOf(main).getNextStartedActivity();
            if (ended != null && !LiveEndActivity.class.getName().equals(ended.getComponent().getClassName())) {
                ended = null;
            }
            Thread.sleep(50);
        }
        assertEquals(LiveEndActivity.class.getName(), ended.getComponent().getClassName());
        LiveEndActivity page = AppTestState.open(LiveEndActivity.class, ended).get();
        assertTrue(page.getWindow().getDecorView().isShown());
    }

    /** lisi follows 张三 from his short video: 张三 is in lisi's follow list and the relation says so; following himself is refused. */
    @Test
    public void anAuthorFollowedFromHisVideoIsInTheFollowList() throws Exception {
        MainScreen main = mine();
        FollowManager follows = FollowManager.getInstance(main);
        // Callbacks may add to the list from another thread while the test thread reads it, which
        // a copy-on-write list allows.
        java.util.List<String> done = new java.util.concurrent.CopyOnWriteArrayList<String>();
        // A follow of oneself should be refused, so this callback is expected never to run. The
        // one-second sleep gives it time to run if it were going to.
        follows.requestPersonFollow("lisi", () -> done.add("self"));
        Thread.sleep(1000);
        follows.requestPersonFollow("zhangsan", () -> done.add("zhangsan"));
        SignInTest.waitFor(() -> done.contains("zhangsan"));
        follows.requestFollowList(1, list -> done.addAll(list));
        SignInTest.waitFor(() -> done.size() > 1);
        // Traced: the self-follow adds nothing, the follow of zhangsan adds "zhangsan", and the
        // follow list adds its only entry "zhangsan". That gives two entries, and none named
        // "self".
        assertEquals("[zhangsan, zhangsan]", done.toString());
        // his short video's page asks how lisi stands to him: following
        follows.requestFollowRelation("zhangsan", status -> done.add("relation " + status));
        SignInTest.waitFor(() -> done.size() > 2);
        // Status 1 means lisi follows him. It is the third entry, after the two from the follow
        // steps.
        assertEquals("relation 1", done.get(2));
        // two pages ask at once, for 张三 and for wangwu whom lisi does not follow: each hears of its own
        follows.requestFollowRelation("zhangsan", status -> done.add("zhangsan " + status));
        follows.requestFollowRelation("wangwu", status -> done.add("wangwu " + status));
        // Waiting for more than four entries means both answers arrived. Each must carry its own
        // name's status: 1 for the followed 张三, 0 for wangwu.
        SignInTest.waitFor(() -> done.size() > 4);
        assertTrue(done.contains("zhangsan 1") && done.contains("wangwu 0"));
    }

    /** The device hands a call-state listener the state later, on its looper, not while it registers. */
    @Implements(android.telephony.TelephonyManager.class)
    public static class PostingTelephonyManager extends ShadowTelephonyManager {
        @Implementation
        protected void listen(android.telephony.PhoneStateListener listener, int flags) {
            // Registration is posted to the main looper, so the listener first hears the state on
            // a later idle rather than during the listen call.
            new android.os.Handler(Looper.getMainLooper()).post(() -> super.listen(listener, flags));
        }
    }

    /** A video news' screen, opened from 视频, lists its author's other videos (news and short), not itself. */
    @Test
    @Config(shadows = PostingTelephonyManager.class)
    public void aVideosScreenListsItsAuthorsOtherVideos() throws Exception {
        VideoCommentActivity video = video();
        View screen = video.findViewById(R.id.recycler_view);
        // The screen must list both of the author's other videos, while the line after checks that
        // the opened video's own title is absent.
        assertTrue(AppTestState.waitFor(() -> shownText(screen, R.id.tv_title, "均线金叉是什么")
                && shownText(screen, R.id.tv_title, "收评：指数窄幅震荡")));
        assertTrue(text(screen, R.id.tv_title, "早盘速递：两市小幅高开") == null);
        // its author 张三 is live now: his avatar shows the live mark
        assertTrue(AppTestState.waitFor(() -> video.findViewById(R.id.name_zhibo).isShown()));
    }

    /** 视频's first video news, its screen opened from its row. */
    private static VideoCommentActivity video() throws Exception {
        MainScreen main = mine();
        // Taps the bottom part of the first video's row.
        find(page(main, 1, R.id.listView), R.id.rl_bottom).performClick();
        Intent opened;
        // Reads recorded intents one after another, skipping others, until one opens
        // VideoCommentActivity. There is no time limit.
        while (!VideoCommentActivity.class.getName().equals((opened = shadowOf(main).getNextStartedActivity()).getComponent().getClassName())) {
        }
        return AppTestState.open(VideoCommentActivity.class, opened).get();
    }

    /** A comment sent from the video's comment line joins its list under 全部评论, which stays. */
    @Test
    @Config(shadows = {PostingTelephonyManager.class, ServingInputMethodManager.class})
    public void aCommentSentOnAVideoJoinsItsListUnderItsHeading() throws Exception {
        VideoCommentActivity video = video();
        View screen = video.getWindow().getDecorView();
        video.findViewById(R.id.writeComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // its input is one row on a ground of its own: the field (写评论…) beside 发送, which is dimmed until there are words
        EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_message);
        ImageView send = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_send);
        View bar = (View) field.getParent();
        // The field and the send button share one horizontal LinearLayout whose background is a
        // plain colour.
        assertTrue(bar == send.getParent() && ((LinearLayout) bar).getOrientation() == LinearLayout.HORIZONTAL && bar.getBackground() instanceof ColorDrawable);
        // The ground is the field's own colour if it has one, otherwise the bar's.
        int ground = ((ColorDrawable) (field.getBackground() instanceof ColorDrawable ? field.getBackground() : bar.getBackground())).getColor();
        // 4.5 is the WCAG contrast ratio for normal text, checked between the field's text and its
        // ground.
        assertTrue(ColorUtils.calculateContrast(field.getCurrentTextColor(), ground) >= 4.5 && "写评论…".contentEquals(field.getHint()));
        // The send button's colour is read while the field is empty. After typing, its colour must
        // differ from that one by a contrast of at least 2, and it must be laid out with a width.
        int unable = ((GradientDrawable) send.getDrawable()).getColor().getDefaultColor();
        field.setText("讲得很清楚");
        assertTrue(send.getWidth() > 0 && ColorUtils.calculateContrast(((GradientDrawable) send.getDrawable()).getColor().getDefaultColor(), unable) >= 2);
        // 表情 opens its panel and the keyboard stays down
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_emoji).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the serving input method, a field without focus has no keyboard. So the panel being
        // shown while the field is unfocused means the keyboard stayed down.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.emoticon_picker_view).isShown() && !field.isFocused());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_send).performClick();
        assertTrue(AppTestState.waitFor(() -> shownText(screen, R.id.tv_comment_content, "讲得很清楚")));
        // The 全部评论 heading must still be shown once the new comment has joined the list.
        assertTrue(TradeTestState.shows(screen, "全部评论"));
    }
}
