package com.tencent.im;

import static com.tencent.im.ChatTestState.find;
import static com.tencent.im.ChatTestState.follow;
import static com.tencent.im.ChatTestState.isShown;
import static com.tencent.im.ChatTestState.shown;
import static com.tencent.im.ChatTestState.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.screen.PublishActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.tencent.im.activity.IMGroupSettingActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.avsdk.control.GiftManager;
import com.tencent.avsdk.widget.PlaneAnimation;
import com.tencent.im.bean.GiftVo;
import com.tencent.im.activity.personalhome.FriendRequestUtil;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.live.LiveActivity;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.PrepareLiveActivity;
import com.tencent.im.live.widget.VerticalViewPager;
import com.tencent.qcloud.xiaoshipin.common.activity.TCLiveListActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Servers;
import server.web.video.LiveServices;

/**
 * A live room from the start (我的's 直播 page): its input box shows its field with its icons beside it; a viewer
 * sends a gift from the beans, and a gift that costs more than the beans asks for a recharge (a confirm dialog:
 * title, text, its two buttons); the room's 关注, whole in its box, waits for the relation, its member strip and
 * takings show, the host's avatar opens his card, both showing his name, and an unfollow there brings the room's
 * 关注 back; a user with no live room starts one and hosts it under its 主题; no spinner stays after a replay is
 * closed; a replay's 打赏 is paid from the beans and plays its gift; a plane gift stopped for the next gift neither
 * hides that gift nor ends again.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private MainScreen main;

    @Before
    public void start() {
        main = ChatTestState.start();
    }

    @After
    public void end() {
        ChatTestState.end();
    }

    /** 我的's 直播 page, listing the rooms. */
    private View livePage() {
        main.findViewById(R.id.bottom_menu_button_5).performClick();
        assertTrue(AppTestState.waitFor(() -> main.findViewById(R.id.remen_tab) != null));
        ((TabPageIndicator) main.findViewById(R.id.remen_tab)).setCurrentItem(4);
        View pager = main.findViewById(R.id.remen_pager);
        assertTrue(AppTestState.waitFor(() -> isShown(pager, "新手答疑直播间")));
        return pager;
    }

    private LiveActivity enterRoom() {
        ((View) shown(livePage(), "新手答疑直播间").getParent()).performClick();
        return follow(main, LiveActivity.class);
    }

    /** The shown view of the id under root (the room's page that shows), or null. */
    private static View shownView(View root, int id) {
        for (View v : find(root, View.class)) {
            if (v.getId() == id && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void aGiftIsSentFromTheBeansAndOneBeyondThemAsksForARecharge() {
        signIn("lisi", "ls654321");
        LiveActivity live = enterRoom();
        View room = live.getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> shownView(room, R.id.iv_live_gift) != null));
        // the chat's input box: its field, and the 弹幕 and 喇叭 icons beside it
        shownView(room, R.id.ll_live_message_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        View field = input.findViewById(R.id.et_input), bullet = input.findViewById(R.id.iv_input_bullet);
        assertTrue(AppTestState.waitFor(() -> field.getWidth() > 0));
        assertTrue(left(bullet) >= left(field) + field.getWidth() && top(bullet) < top(field) + field.getHeight());
        assertTrue(left(input.findViewById(R.id.iv_input_horn)) > left(bullet) && !input.findViewById(R.id.input_message).isShown());
        input.dismiss();
        // the gifts' config that the main screen loads a while after the start
        assertTrue(AppTestState.waitFor(() -> GiftManager.getInstance().getConfig() != null, 20000));
        shownView(room, R.id.iv_live_gift).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View panel = popup.getContentView();
        TextView beans = (TextView) panel.findViewById(R.id.ll_bottom).findViewById(R.id.money);
        assertTrue(AppTestState.waitFor(() -> "40".contentEquals(beans.getText())));
        assertTrue(AppTestState.waitFor(() -> isShown(panel, "鲜花")));

        // a flower (1 bean) is sent; the beans left are asked again
        ((View) shown(panel, "鲜花").getParent()).performClick();
        panel.findViewById(R.id.commit).performClick();
        assertTrue(AppTestState.waitFor(() -> "39".contentEquals(beans.getText())));
        // the live service tells the gift in the room's chat group, and the room shows it
        assertTrue(AppTestState.waitFor(() -> isShown(room, "送出了1个鲜花")));
        // a tap beside the repeat-send button ends its countdown
        View repeat = (View) panel.findViewById(R.id.continuousBtn).getParent();
        assertEquals(View.VISIBLE, repeat.getVisibility());
        panel.findViewById(R.id.zhezhao).performClick();
        assertTrue(AppTestState.waitFor(() -> repeat.getVisibility() == View.GONE));

        // a rocket (100 beans) is more than the beans: the screen asks for a recharge and nothing is taken
        ((View) shown(panel, "鲜花").getParent()).performClick();
        ((View) shown(panel, "火箭").getParent()).performClick();
        panel.findViewById(R.id.commit).performClick();
        assertTrue(AppTestState.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && isShown(dialog.getWindow().getDecorView(), "金币不足，请去充值");
        }));
        // the dialog reads from the top: its title, its text, then its own style's buttons and no others
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(top(shown(box, "提示")) < top(shown(box, "金币不足，请去充值")));
        List<String> buttons = new ArrayList<>();
        for (Button button : find(box, Button.class)) {
            if (button.isShown()) {
                buttons.add(button.getText().toString());
                assertTrue(top(button) > top(shown(box, "金币不足，请去充值")));
            }
        }
        assertEquals(Arrays.asList("取消", "确认"), buttons);
        JSONObject[] left = new JSONObject[1];
        LiveManager.getInstance(live).coinQuery(jobj -> left[0] = jobj);
        assertTrue(AppTestState.waitFor(() -> left[0] != null));
        assertEquals(39, left[0].optJSONObject("Result").optInt("Gold"));
    }

    @Test
    public void aPlaneStoppedForTheNextGiftNeitherHidesThatGiftNorEndsAgain() {
        // the animations' frames come as the clock is moved on, not at once
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        PlaneAnimation plane = new PlaneAnimation(main);
        GiftVo.Gift gift = new GiftVo().new Gift();
        gift.setType(10);
        int[] ended = new int[2];
        plane.start(gift, "张三", "", main, () -> ended[0]++);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        plane.cancel();
        plane.start(gift, "李四", "", main, () -> ended[1]++);
        // the next gift shows until its own climb and fade end, past the stopped plane's end
        for (int ms = 0; ended[1] == 0 && ms < 30000; ms += 100) {
            assertEquals(View.VISIBLE, plane.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.GONE, plane.getVisibility());
        assertEquals(0, ended[0]);
        assertEquals(1, ended[1]);
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    @Test
    public void theRoomsFollowWaitsForTheRelationAndItsMembersAndTakingsShow() {
        signIn("lisi", "ls654321");
        // lisi no longer follows the host, zhangsan
        boolean[] done = new boolean[1];
        new FriendRequestUtil().attent("zhangsan", false, success -> done[0] = success);
        assertTrue(AppTestState.waitFor(() -> done[0]));
        LiveActivity live = enterRoom();
        View room = live.getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> shownView(room, R.id.bt_attention) != null));
        assertTrue(AppTestState.waitFor(() -> isShown(room, "本场收获0个金币")));
        // its count reads on the room's ground
        TextView takings = (TextView) shownView(room, R.id.tv_coins_gain);
        View ground = takings;
        while (!(ground.getBackground() instanceof ColorDrawable)) {
            ground = (View) ground.getParent();
        }
        int count = ((Spanned) takings.getText()).getSpans(0, takings.length(), ForegroundColorSpan.class)[0].getForegroundColor();
        assertTrue(ColorUtils.calculateContrast(count, ((ColorDrawable) ground.getBackground()).getColor()) >= 4.5);
        // 关注 sits whole in its box, inside its side paddings
        TextView follow = (TextView) shownView(room, R.id.bt_attention);
        assertTrue(follow.getPaddingLeft() > 0 && follow.getPaddingLeft() + follow.getLayout().getWidth() + follow.getPaddingRight() <= follow.getWidth());
        // online: its two members and the audience that the service pads it with (王五, the users' other one)
        assertTrue(AppTestState.waitFor(() -> isShown(room, "3人在线")));
        // the member strip shows both members (the audience joins them when its grades come first), each cell with its width
        ViewGroup members = (ViewGroup) ((ViewGroup) shownView(room, R.id.hlv_member)).getChildAt(0);
        assertTrue(AppTestState.waitFor(() -> members.getChildCount() >= 2));
        assertTrue(members.getChildAt(0).getWidth() > 0);
        assertTrue(shownView(room, R.id.hlv_member).getWidth() >= members.getWidth());

        shownView(room, R.id.bt_attention).performClick();
        assertTrue(AppTestState.waitFor(() -> shownView(room, R.id.bt_attention) == null));
        String[] relation = new String[1];
        new FriendRequestUtil().queryRelation("zhangsan", (success, owner) -> relation[0] = owner.relation);
        assertTrue(AppTestState.waitFor(() -> relation[0] != null));
        assertEquals("mutual", relation[0]);
        // asked twice for the relations, the same helper answers the second caller too
        FriendRequestUtil relations = new FriendRequestUtil();
        boolean[] first = new boolean[1];
        relations.requestRelationList("zhangsan", (success, on, off) -> first[0] = true);
        assertTrue(AppTestState.waitFor(() -> first[0]));
        List<List<String>> related = new ArrayList<>();
        relations.requestRelationList("zhangsan", (success, on, off) -> related.add(on));
        assertTrue(AppTestState.waitFor(() -> !related.isEmpty()));
        assertEquals(Arrays.asList("zhangsan"), related.get(0));
        // the host's avatar opens his card, which shows the relation
        shownView(room, R.id.head_icon).performClick();
        HuixinPersonalScreen card = follow(live, HuixinPersonalScreen.class);
        View page = card.getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> isShown(page, "互相关注")));
        // the host, who has not signed in, by his name in the room and on his card
        assertTrue(AppTestState.waitFor(() -> find(room, TextView.class).stream()
                .anyMatch(t -> t.getId() == R.id.host_name && "张三".contentEquals(t.getText()))));
        TextView name = (TextView) card.findViewById(R.id.tv_name);
        assertTrue(AppTestState.waitFor(() -> "张三".contentEquals(name.getText())));

        // unfollowed on the card, confirmed: back in the room, its 关注 is offered again
        AppTestState.waitFor(() -> false, 1000);
        card.findViewById(R.id.tv_attention_bg).performClick();
        assertTrue(AppTestState.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && isShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定不再关注此人?")));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(AppTestState.waitFor(() -> "关注".contentEquals(((TextView) card.findViewById(R.id.tv_attention_type)).getText())));
        ChatTestState.back(card, live);
        assertTrue(AppTestState.waitFor(() -> shownView(room, R.id.bt_attention) != null));
    }

    /** lisi starts a live under the title 盘后复盘 from 我的's 直播 page; the live screen hosts his room. */
    private LiveActivity hostRoom() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WAKE_LOCK);
        View start = shownView(livePage(), R.id.living);
        assertNotNull(start);
        // the entry takes one tap a second (a room closed just before counted the last)
        ChatTestState.tappable();
        start.performClick();
        PrepareLiveActivity prepare = follow(main, PrepareLiveActivity.class);
        View screen = prepare.getWindow().getDecorView();
        assertTrue(isShown(screen, "开始直播"));
        // the live service's tags are the categories to choose from
        assertTrue(AppTestState.waitFor(() -> isShown(screen, "实盘")));
        assertFalse(prepare.isFinishing());

        // a title and a category, then 开始直播: the service gives the user's room, and the live screen hosts it
        ((EditText) prepare.findViewById(R.id.room_title)).setText("盘后复盘");
        // 美颜 opened and confirmed untouched: the preset 4 and 4 goes on to the live screen
        prepare.findViewById(R.id.layout_beauty).performClick();
        prepare.findViewById(R.id.qav_beauty_setting_finish).performClick();
        ChatTestState.tapItem((AdapterView<?>) prepare.findViewById(R.id.ll_tag_container), "实盘");
        AppTestState.waitFor(() -> false, 1000);
        shown(screen, "开始直播").performClick();
        LiveActivity live = follow(prepare, LiveActivity.class);
        assertEquals("880004", live.getIntent().getStringExtra("liveRoomId"));
        assertTrue(live.getIntent().getBooleanExtra("isHost", false));
        assertTrue(AppTestState.waitFor(() -> isShown(live.getWindow().getDecorView(), "本场收获0个金币")));
        // the live service opened it: the screen shows its 主题
        assertTrue(AppTestState.waitFor(() -> isShown(live.getWindow().getDecorView(), "主题：盘后复盘")));
        return live;
    }

    @Test
    public void aUserWithNoLiveRoomStartsOneAndReachesItsScreen() {
        signIn("lisi", "ls654321");
        LiveActivity live = hostRoom();
        // 美颜 confirmed untouched keeps the preset the start screen gave (4 and 4) when the panel opens again
        View room = live.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            shownView(room, R.id.iv_live_more).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_live_beauty).performClick();
            assertTrue(room.findViewById(R.id.qav_beauty_setting).isShown());
            assertEquals(4, ((SeekBar) room.findViewById(R.id.qav_beauty_progress)).getProgress());
            assertEquals(4, ((SeekBar) room.findViewById(R.id.qav_white_progress)).getProgress());
            room.findViewById(R.id.qav_beauty_setting_finish).performClick();
        }
    }

    /** The code of the room's heartbeat, as the host's screen sends it. */
    private static int heartbeat(LiveActivity live) {
        int[] code = {-1};
        LiveManager.getInstance(live).heartBeater("880004", "", 0, new LiveManager.OnGetLiveDataListener() {
            @Override
            public void onGetLiveDataSuccess(JSONObject jobj) {
                code[0] = jobj.optInt("Code");
            }

            @Override
            public void onGetLiveDataFailed(JSONObject jobj) {
                code[0] = 1;
            }
        });
        assertTrue(AppTestState.waitFor(() -> code[0] >= 0));
        return code[0];
    }

    @Test
    public void aHostsBarrageIsRefusedUnpaidAndHisRoomClosedByHimReopens() throws Exception {
        signIn("lisi", "ls654321");
        LiveActivity live = hostRoom();
        View room = live.getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> GiftManager.getInstance().getConfig() != null, 20000));
        // a 弹幕: an empty one is refused on the screen, one with text is not paid, so a recharge is asked
        shownView(room, R.id.ll_live_message_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.iv_input_bullet).performClick();
        EditText field = (EditText) input.findViewById(R.id.et_input);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(live.getString(R.string.ugsv_comment_input_none), ShadowToast.getTextOfLatestToast());
        field.setText("看多");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(AppTestState.waitFor(() -> ShadowDialog.getLatestDialog() != input
                && isShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "金币不足，请去充值")));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(40, LiveServices.beans("lisi"));
        // the heartbeat keeps the open room; the host ends it (confirmed), and the heartbeat finds it closed
        assertEquals(0, heartbeat(live));
        AppTestState.waitFor(() -> false, 1000);
        shownView(room, R.id.iv_close).performClick();
        assertTrue(AppTestState.waitFor(() -> isShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定结束直播吗？")));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // its summary shows, and the heartbeat finds it closed
        assertTrue(AppTestState.waitFor(() -> shownView(room, R.id.rl_end_root) != null, 10000));
        assertTrue(((TextView) room.findViewById(R.id.tv_duration)).getText().toString().matches("00:\\d\\d"));
        // its figures have their words, and 返回 under them is a button wider than high
        assertTrue(isShown(room, "直播时长") && isShown(room, "观看人数") && isShown(room, "赚取钻石"));
        // over his picture, even a white one, the layers on it keep the figures and their words readable
        View picture = room.findViewById(R.id.iv_end_bg);
        ViewGroup end = (ViewGroup) picture.getParent();
        int ground = 0xFFFFFFFF;
        for (int i = end.indexOfChild(picture) + 1; i < end.getChildCount(); i++) {
            View layer = end.getChildAt(i);
            if (layer.getBackground() instanceof ColorDrawable && layer.getWidth() == end.getWidth() && layer.getHeight() == end.getHeight()) {
                ground = ColorUtils.compositeColors(((ColorDrawable) layer.getBackground()).getColor(), ground);
            }
        }
        for (TextView t : new TextView[] {shown(room, "观看人数"), (TextView) room.findViewById(R.id.tv_viewer)}) {
            assertTrue(ColorUtils.calculateContrast(ColorUtils.compositeColors(t.getCurrentTextColor(), ground), ground) >= 4.5);
        }
        View back = room.findViewById(R.id.tv_back);
        assertTrue(back.getWidth() + "x" + back.getHeight(), back.getHeight() > 0 && back.getHeight() < back.getWidth());
        assertEquals(1, heartbeat(live));
        // back on 我的, he starts it again
        shownView(room, R.id.iv_end_close).performClick();
        assertTrue(AppTestState.waitFor(live::isFinishing));
        ChatTestState.back(live, main);
        hostRoom();
    }

    @Test
    public void aHostWhoKeepsReplaysSavesHisWithTheCoverHeUploaded() throws Exception {
        signIn("lisi", "ls654321");
        LiveActivity live = hostRoom();
        View room = live.getWindow().getDecorView();
        // live for more than the replay's ten minutes, then ended: his room keeps replays, so 保存回放 is offered
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.MINUTES);
        ChatTestState.tappable();
        shownView(room, R.id.iv_close).performClick();
        assertTrue(AppTestState.waitFor(() -> ShadowDialog.getLatestDialog() != null && isShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定结束直播吗？")));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(AppTestState.waitFor(() -> shownView(room, R.id.tv_save) != null, 10000));
        // his picture shows on it, apart from its blurred copy behind
        Bitmap avatar = ((BitmapDrawable) ((ImageView) room.findViewById(R.id.civ_avatar)).getDrawable()).getBitmap();
        assertTrue(avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2) != avatar.getPixel(1, 1));
        shownView(room, R.id.tv_save).performClick();
        PublishActivity save = follow(live, PublishActivity.class);
        View screen = save.getWindow().getDecorView();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView covers = (GridView) save.findViewById(R.id.gridview);
        assertTrue(AppTestState.waitFor(() -> covers.getChildCount() == 1));
        // no post text nor picture/video buttons here; 谁可以看 → 私密 keeps the replay to himself
        assertFalse(save.findViewById(R.id.content).isShown() || save.findViewById(R.id.video).isShown());
        save.findViewById(R.id.whosee).performClick();
        ((View) shown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "仅自己可见").getParent()).performClick();
        assertTrue(isShown(screen, "私密"));
        // an empty file is refused as a cover, so the save asks for one; then his picture is uploaded and saved
        for (String name : new String[] {"empty.png", "cover.png"}) {
            File file = new File(save.getCacheDir(), name);
            if (name.equals("empty.png")) {
                assertTrue(file.createNewFile());
            } else {
                Files.copy(new File(Servers.DIR, "web/account/lisi.png").toPath(), file.toPath());
            }
            covers.getChildAt(0).findViewById(R.id.icon).performClick();
            assertTrue(AppTestState.waitFor(() -> shadowOf(save).peekNextStartedActivityForResult() != null));
            shadowOf(save).receiveResult(shadowOf(save).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            String cover = name.equals("empty.png") ? "" : "http";
            assertTrue(AppTestState.waitFor(() -> covers.getAdapter().getCount() == 1 && !"ADD".equals(covers.getAdapter().getItem(0))
                    && covers.getAdapter().getItem(0).toString().startsWith(cover)));
            find(screen, TextView.class).stream().filter(t -> "保存".contentEquals(t.getText()) && t.hasOnClickListeners()).findFirst().get().performClick();
            AppTestState.waitFor(() -> false, 300);
            assertEquals(name.equals("empty.png"), "请选择直播封面".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(AppTestState.waitFor(save::isFinishing));
        assertNotNull(((ImageView) covers.getChildAt(0).findViewById(R.id.icon)).getDrawable());
    }

    @Test
    public void aViewerSwipesOnToTheNextLiveRoom() {
        signIn("lisi", "ls654321");
        View room = enterRoom().getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> isShown(room, "主题：新手答疑直播间")));
        VerticalViewPager pager = find(room, VerticalViewPager.class).get(0);
        // after the last live room the service gives the first again
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        assertTrue(AppTestState.waitFor(() -> isShown(room, "主题：盘中直播：热点追踪")));
    }

    @Test
    public void theHostsFlowControlPageShowsHisOpenRoom() throws Exception {
        signIn("lisi", "ls654321");
        View room = hostRoom().getWindow().getDecorView();
        shownView(room, R.id.iv_live_more).performClick();
        shown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "流量控制").performClick();
        assertTrue(AppTestState.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && !find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).isEmpty()));
        WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0);
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("直播间 880004：已直播 0 分钟"));
        }
    }

    @Test
    public void aReplaysAwardIsPaidFromTheBeans() {
        // its author opens it too
        signIn("zhangsan", "zs123456");
        ((View) shown(livePage(), "昨夜美股回顾（回放）").getParent()).performClick();
        ChatTestState.back(follow(main, TCLiveListActivity.class), main);
        // back on 我的, the spinner that the replay opened under is gone
        assertFalse(main.getLoadingDialog().isShowing());

        signIn("lisi", "ls654321");
        ((View) shown(livePage(), "昨夜美股回顾（回放）").getParent()).performClick();
        TCLiveListActivity replay = follow(main, TCLiveListActivity.class);
        View screen = replay.getWindow().getDecorView();
        // the replay's author hosts a live room: the page offers 打赏
        assertTrue(AppTestState.waitFor(() -> shownView(screen, R.id.tv_award) != null));
        assertTrue(AppTestState.waitFor(() -> GiftManager.getInstance().getConfig() != null, 20000));
        shownView(screen, R.id.tv_award).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppTestState.waitFor(() -> isShown(panel, "咖啡")));
        // a coffee (10 beans) of lisi's 40 goes to the author
        ((View) shown(panel, "咖啡").getParent()).performClick();
        panel.findViewById(R.id.commit).performClick();
        TextView beans = (TextView) panel.findViewById(R.id.ll_bottom).findViewById(R.id.money);
        assertTrue(AppTestState.waitFor(() -> "30".contentEquals(beans.getText())));
        // the replay plays the gift given, as the room does
        assertTrue(find(screen, TextView.class).stream().anyMatch(t -> "李四 送出 咖啡".contentEquals(t.getText())));

        // more than the beans left: Code 1006, which the screens read as a call to recharge
        JSONObject[] failed = new JSONObject[1];
        LiveManager.getInstance(replay).personCoinTransfer("11", 4, "zhangsan", 40, "54", "", "880003",
                new LiveManager.OnPersonCoinTransferListener() {
                    @Override
                    public void onPersonCoinTransfered(JSONObject jobj) {
                    }

                    @Override
                    public void onPersonCoinTransferFailed(JSONObject jobj) {
                        failed[0] = jobj;
                    }
                });
        assertTrue(AppTestState.waitFor(() -> failed[0] != null));
        assertEquals(1006, failed[0].optInt("Code"));
    }

    @Test
    public void aPaidGroupsEntryIsPaidFromTheBeans() throws Exception {
        signIn("zhangsan", "zs123456");
        main.findViewById(R.id.bottom_menu_button_3).performClick();
        AppTestState.waitFor(() -> main.getMainContainer().getCurrentFragment().getView() != null && main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll) != null && main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll).isShown());
        main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll).performClick();
        SearchStockScreen search = follow(main, SearchStockScreen.class);
        ((EditText) search.findViewById(R.id.searchEdit)).setText("短线");
        ListView groups = (ListView) search.findViewById(R.id.groupChat_list_View);
        assertTrue(AppTestState.waitFor(() -> isShown(groups, "短线交流群")));
        ChatTestState.tapItem(groups, "短线交流群");
        IMGroupSettingActivity settings = follow(search, IMGroupSettingActivity.class);
        View page = settings.getWindow().getDecorView();
        // the owner asks 20 beans for entry, paid to him from zhangsan's once the risk is confirmed
        assertTrue(AppTestState.waitFor(() -> isShown(page, "群主设置了入群需打赏20金币礼物")));
        int beans = LiveServices.beans("zhangsan");
        shown(page, "群主设置了入群需打赏20金币礼物").performClick();
        AppTestState.waitFor(() -> false, 500);
        View confirm = null;
        for (android.app.Fragment f : settings.getFragmentManager().getFragments()) {
            confirm = f.getView() != null && isShown(f.getView(), "确定") ? shown(f.getView(), "确定") : confirm;
        }
        confirm.performClick();
        assertTrue(AppTestState.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(beans - 20, LiveServices.beans("zhangsan"));
        follow(settings, IMTeamMessageActivity.class);
    }
}
