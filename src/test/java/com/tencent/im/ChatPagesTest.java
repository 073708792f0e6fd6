package com.tencent.im;

import static com.tencent.im.ChatTestState.isShown;
import static com.tencent.im.ChatTestState.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.richscan.ScanQRCodeLoginActivity;
import com.android.dazhihui.ui.huixinhome.screen.HuixinAddFriendActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.ReMenTabFragment;
import com.android.dazhihui.ui.screen.stock.SearchHuiXinHomeScreen;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.tencent.im.activity.IMGroupSettingActivity;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.fragment.FindGroupFragment;
import com.tencent.im.live.LiveActivity;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.timchat.model.FriendshipInfo;

import java.lang.reflect.Field;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 功能's chat pages (找群, 群推荐, 股友): the server's groups, each with its last message and today's message
 * count; the circle page with the posts of those the user follows; the 慧信 header's more menu opening the
 * scan screen and the publish menu; a friend's share code on the clipboard opening the chat with that friend.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPagesTest {

    @After
    public void end() {
        ChatTestState.end();
    }

    /** The page of 功能 named so, brought to the front. */
    private static View page(MainScreen main, String name) {
        MyViewPager pager = (MyViewPager) main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.remen_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (name.equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
                AppTestState.waitFor(() -> false, 300);
                return ((ReMenTabFragment.PageAdapter) pager.getAdapter()).getCurrentFrament().getView();
            }
        }
        throw new AssertionError("no page " + name);
    }

    @Test
    public void functionsChatPagesListTheGroupsWithTheirLastMessageAndCount() {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("zhangsan", "zs123456");
        // a group made in the app, in which its owner writes
        IMTeamMessageActivity team = ChatTestState.makeGroup(main, "股友交流群", null);
        ChatTestState.send(team, "大家好");
        ChatTestState.close(team);
        main.getMainContainer().getMBottomLayout().getButtons()[2].performClick();
        AppTestState.waitFor(() -> false, 500);
        for (String name : new String[] {"找群", "群推荐", "股友"}) {
            View page = page(main, name);
            assertTrue(name, AppTestState.waitFor(() -> isShown(page, "价值投资交流群")));
            // the seeded group's messages: three of them today
            assertRow(page, "价值投资交流群", "今天银行股表现不错", "3");
            assertTrue(isShown(page, "短线交流群"));
            if (name.equals("找群")) {
                // the group made in the app, at the list's end: what its owner wrote there last, and
                // today's two messages (the notice of its making and the greeting)
                View row = shown(page, "价值投资交流群");
                while (!(row.getParent() instanceof ListView)) {
                    row = (View) row.getParent();
                }
                ListView list = (ListView) row.getParent();
                list.setSelection(list.getAdapter().getCount() - 1);
                assertTrue(AppTestState.waitFor(() -> isShown(page, "股友交流群")));
                assertRow(page, "股友交流群", "大家好", "2");
            }
        }
    }

    @Test
    public void aGroupListsRowOpensTheGroupItNamesAndANonMemberItsSettings() {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("zhangsan", "zs123456");
        main.getMainContainer().getMBottomLayout().getButtons()[2].performClick();
        AppTestState.waitFor(() -> false, 500);
        // 股友's row of lisi's 短线交流群, and 找群's first row
        for (String[] each : new String[][] {{"股友", "短线交流群", "team-43"}, {"找群", "价值投资交流群", "team-42"}}) {
            View page = page(main, each[0]);
            assertTrue(AppTestState.waitFor(() -> isShown(page, each[1])));
            View row = shown(page, each[1]);
            while (!(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            ListView list = (ListView) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
            // zhangsan is no member of lisi's groups: 短线交流群 (with its fee) opens its settings, with its
            // join, and 价值投资交流群 its chat, in which he is a temporary member
            if (each[0].equals("股友")) {
                IMGroupSettingActivity settings = ChatTestState.follow(main, IMGroupSettingActivity.class);
                assertEquals(each[2], settings.getIntent().getStringExtra("GroupId"));
                ChatTestState.close(settings);
            } else {
                IMTeamMessageActivity chat = ChatTestState.follow(main, IMTeamMessageActivity.class);
                assertEquals(each[2], chat.getIntent().getStringExtra("account"));
                assertTrue(chat.getIntent().getBooleanExtra("tempUser", false));
            }
        }
    }

    @Test
    public void aFindGroupPageClosedWithItsScreenIsToldOfNoLaterChatSignIn() throws Exception {
        MainScreen main = ChatTestState.start();
        main.getMainContainer().getMBottomLayout().getButtons()[2].performClick();
        AppTestState.waitFor(() -> false, 500);
        page(main, "找群");
        ChatTestState.close(main);
        Field listeners = HuiXinLoginManager.class.getDeclaredField("sdkLoginListeners");
        listeners.setAccessible(true);
        for (Object listener : (List<?>) listeners.get(HuiXinLoginManager.getInstance())) {
            assertNotEquals(FindGroupFragment.class, listener.getClass().getEnclosingClass());
        }
    }

    /** The user signed in, the 慧信 header's search on its 人/群 tab. */
    private static SearchStockScreen peopleSearch(String name, String password) {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn(name, password);
        main.findViewById(R.id.bottom_menu_button_3).performClick();
        AppTestState.waitFor(() -> main.getMainContainer().getCurrentFragment().getView() != null && main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll) != null && main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll).isShown());
        main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll).performClick();
        SearchStockScreen search = ChatTestState.follow(main, SearchStockScreen.class);
        shown(search.getWindow().getDecorView(), "人/群").performClick();
        AppTestState.waitFor(() -> false, 1000);
        return search;
    }

    /** 张三, live, found by lisi: his page says so on a strip that opens his live room. */
    @Test
    public void aLiveUsersPageFoundBySearchOpensHisLiveRoom() {
        SearchStockScreen search = peopleSearch("lisi", "ls654321");
        ((EditText) search.findViewById(R.id.searchEdit)).setText("张");
        ListView people = (ListView) search.findViewById(R.id.person_list_View);
        assertTrue(AppTestState.waitFor(() -> isShown(people, "zhangsan")));
        for (int i = 0; i < 3 && shadowOf(search).peekNextStartedActivity() == null; i++) {
            ChatTestState.tapItem(people, "zhangsan");
            AppTestState.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null, 5000);
        }
        HuixinPersonalScreen page = ChatTestState.follow(search, HuixinPersonalScreen.class);
        View live = page.findViewById(R.id.rl_live_status);
        assertTrue(AppTestState.waitFor(() -> live.isShown() && isShown(live, "正在直播")));
        live.performClick();
        LiveActivity room = ChatTestState.follow(page, LiveActivity.class);
        assertTrue(AppTestState.waitFor(() -> isShown(room.getWindow().getDecorView(), "盘中直播：热点追踪")));
    }

    @Test
    public void searchsPeopleAndGroupsTabOpensWithNoErrorItsRowsOnOneLine() {
        SearchStockScreen search = peopleSearch("zhangsan", "zs123456");
        // the speech set-up succeeds: no error pops
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        View root = search.getWindow().getDecorView();
        EditText query = ChatTestState.find(search.getWindow().getDecorView(), EditText.class).stream()
                .filter(View::isShown).findFirst().get();
        query.setText("交流");
        // a group found: its avatar, name and number on one line; above, the recommended groups' rows,
        // each one row with its count
        assertTrue(AppTestState.waitFor(() -> isShown(root, "team-43")));
        View number = shown(root, "team-43");
        assertTrue(overlap(box(number), box(((View) number.getParent()).findViewById(R.id.header))));
        assertRow(root, "价值投资交流群", "今天银行股表现不错", "3");
        query.setText("张");
        assertTrue(AppTestState.waitFor(() -> isShown(root, "zhangsan") && isShown(root, "添加")));
        // the person's avatar, name and account on one line
        View account = shown(root, "zhangsan");
        View row = (View) account.getParent();
        int middle = row.findViewById(R.id.header).getTop() + row.findViewById(R.id.header).getHeight() / 2;
        assertTrue(account.getTop() < middle && account.getBottom() > middle);
        assertTrue(row.findViewById(R.id.name).getTop() < middle && row.findViewById(R.id.name).getBottom() > middle);
        TextView add = shown(root, "添加");
        // the 添加 button holds its whole word: its text and padding fit in its height, which no minimum
        // height exceeds
        assertTrue(add.getMinHeight() <= add.getHeight());
        assertTrue(add.getPaddingTop() + add.getTextSize() + add.getPaddingBottom() <= add.getHeight());
        // 服务号: a service account found shows its logo, not the placeholder
        search.findViewById(R.id.applets_type).performClick();
        SearchHuiXinHomeScreen accounts = ChatTestState.follow(search, SearchHuiXinHomeScreen.class);
        ((EditText) accounts.findViewById(R.id.searchEdit)).setText("小助手");
        ListView found = (ListView) accounts.findViewById(R.id.applets_list_View);
        assertTrue(AppTestState.waitFor(() -> isShown(found, "慧信小助手")));
        assertTrue(ChatTestState.pictured(found.getChildAt(0).findViewById(R.id.header)));
    }

    /** The list's row of the group shows its last message and today's count. */
    private static void assertRow(View page, String group, String last, String today) {
        View row = shown(page, group);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        assertEquals(last, ((TextView) row.findViewById(R.id.last_message)).getText().toString());
        assertEquals(today, ((TextView) row.findViewById(R.id.unread_num)).getText().toString());
        // one row: the name and the count, a badge, beside the avatar
        int[] avatar = box(row.findViewById(R.id.avatar)), name = box(row.findViewById(R.id.name));
        int[] count = box(row.findViewById(R.id.unread_num));
        assertTrue(avatar[2] <= name[0] && name[2] <= count[0] && count[2] - count[0] < row.getWidth() / 4);
        assertTrue(overlap(avatar, name) && overlap(avatar, count));
    }

    /** Whether the two boxes share some height. */
    private static boolean overlap(int[] one, int[] other) {
        return one[1] < other[3] && other[1] < one[3];
    }

    /** The view's left, top, right and bottom on the screen. */
    private static int[] box(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()};
    }

    @Test
    public void theCirclePageShowsThePostsOfThoseTheUserFollows() {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("zhangsan", "zs123456");
        main.getMainContainer().getMBottomLayout().getButtons()[2].performClick();
        AppTestState.waitFor(() -> false, 500);
        View circle = page(main, "圈子");
        assertTrue(AppTestState.waitFor(() -> isShown(circle, "科技板块回调，继续观望")));
        assertFalse(isShown(circle, "今天加仓了银行股"));
    }

    @Test
    public void theHeadersMoreMenuOpensTheScanAndThePublishMenu() {
        MainScreen main = ChatTestState.huixin(ChatTestState.start());
        ChatTestState.signIn("lisi", "ls654321");
        ChatTestState.moreMenu(main, "扫一扫");
        ChatTestState.close(ChatTestState.follow(main, ScanQRCodeLoginActivity.class));
        ChatTestState.moreMenu(main, "发布");
        PopupWindow publish = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(publish.isShowing());
        assertTrue(isShown(publish.getContentView(), "动态"));
    }

    @Test
    public void aShareCodeOnTheClipboardOpensTheChatWithItsFriend() {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("zhangsan", "zs123456");
        TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest("lisi"), null);
        HuixinAddFriendActivity add = AppTestState.open(HuixinAddFriendActivity.class, new Intent()).get();
        add.findViewById(R.id.command_ll).performClick();
        AppTestState.waitFor(() -> false, 300);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.sms).performClick();
        String code = shadowOf(add).getNextStartedActivity().getStringExtra("sms_body");

        // lisi agrees to be friends, copies the code from the message and comes back to the app
        ChatTestState.signIn("lisi", "ls654321");
        FriendshipManagerPresenter.acceptFriendRequest("zhangsan", null);
        AppTestState.waitFor(() -> FriendshipInfo.getInstance().isFriend("zhangsan"), 20000);
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, code));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(AppTestState.waitFor(() -> ShadowDialog.getLatestDialog() != share
                && isShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "张三")));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shown(dialog, "聊天").performClick();
        IMP2PMessageActivity chat = ChatTestState.follow(main, IMP2PMessageActivity.class);
        assertEquals("zhangsan", chat.getIntent().getStringExtra("account"));
    }
}
