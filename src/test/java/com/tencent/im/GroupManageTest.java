/*
 * Robolectric tests that drive a group's settings screens from end to end. Each test signs in test
 * accounts, usually makes a group through ChatTestState, then taps rows, switches and dialog
 * buttons and follows each activity they start. Assertions check what the screens show, what
 * LocalGroups holds (roles, owner, send rights) and how many times the local WebServer was asked
 * for each path. The private helpers share one pattern: find a TextView by its text, climb to an
 * ancestor that can act, and click it. Setup and teardown run around every test, so each test
 * starts from a fresh main screen.
 */
package com.tencent.im;

import static com.tencent.im.ChatTestState.follow;
import static com.tencent.im.ChatTestState.isShown;
import static com.tencent.im.ChatTestState.shown;
import static com.tencent.im.ChatTestState.signIn;
import static com.tencent.im.ChatTestState.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.ui.huixinhome.screen.CityChooseActivity;
import com.android.dazhihui.ui.screen.TabFragmentHolder;
import com.android.dazhihui.ui.model.stock.LocationCityVo;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.tencent.im.activity.AddRelationActivity;
import com.tencent.im.activity.ChooseNewOwnerActivity;
import com.tencent.im.activity.GroupBlackListActivity;
import com.tencent.im.activity.GroupManageActivity;
import com.tencent.im.activity.GroupRelatedCategoryActivity;
import com.tencent.im.activity.GroupMemberCleanActivity;
import com.tencent.im.activity.GroupMemberInfoManageActivity;
import com.tencent.im.activity.GroupTipsActivity;
import com.tencent.im.activity.IMGroupSettingActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.activity.ServiceNumberSelectActivity;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.ext.group.LocalGroups;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.timchat.model.FriendshipInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.web.WebServer;

/** A group's owner manages it from its settings: a member muted and unmuted, made an admin, blacklisted; the group handed over; its types opened on a theme. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageTest {

    /**
     * Main screen opened anew for each test; group creation, intents and tab switches all start
     * from it.
     */
    private MainScreen main;

    @Before
    public void start() {
        main = ChatTestState.start();
    }

    /**
     * Ends the chat state before clearing the location, so the next test's start sees neither.
     */
    @After
    public void end() throws Exception {
        ChatTestState.end();
        // the city chosen here is the app's for the rest of the run: the next tests start without one
        java.lang.reflect.Field city = UserManager.class.getDeclaredField("mLocationInfo");
        // The field is private, so it is made accessible before the singleton's value is set to
        // null.
        city.setAccessible(true);
        city.set(UserManager.getInstance(), null);
    }

    /** zhangsan's group with his friend lisi, its settings opened from its chat. */
    private IMGroupSettingActivity group(String name) {
        // The header button of the group chat opens its settings screen, which follow returns once
        // it has started.
        IMTeamMessageActivity chat = chat(name);
        chat.findViewById(R.id.group_right).performClick();
        return follow(chat, IMGroupSettingActivity.class);
    }

    /** zhangsan's group with his friend lisi, and its chat. */
    private IMTeamMessageActivity chat(String name) {
        // The owner account sends the friend request, the member account signs in and accepts it,
        // and the owner signs back in, so the group is made by the owner with the member invited.
        signIn("zhangsan", "zs123456");
        TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest("lisi"), null);
        signIn("lisi", "ls654321");
        FriendshipManagerPresenter.acceptFriendRequest("zhangsan", null);
        // Polls for up to 20 seconds while the member account is signed in, until the acceptance
        // shows in its friend list.
        AppTestState.waitFor(() -> FriendshipInfo.getInstance().isFriend("zhangsan"), 20000);
        signIn("zhangsan", "zs123456");
        return ChatTestState.makeGroup(main, name, "李四");
    }

    private static String id() {
        // Takes the owner's first group, so it assumes the owner holds only the group made by the
        // current test.
        return LocalGroups.get().groupsOf("zhangsan").get(0).getGroupId();
    }

    /** A tap on the row of the screen that shows the text. */
    private static void row(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        // Waits for the text first, so a slow screen fails here with the text as the message
        // instead of failing in the lookup.
        assertTrue(text, AppTestState.waitFor(() -> isShown(root, text)));
        row(root, text);
    }

    private static void row(View root, String text) {
        // Takes the first TextView whose text equals the given one; get throws if none matches.
        View row = ChatTestState.find(root, android.widget.TextView.class).stream()
                .filter(t -> text.contentEquals(t.getText())).findFirst().get();
        // Climbs to the nearest ancestor with a click listener, since the label itself usually
        // isn't clickable; if no ancestor has one, the climb ends in an exception rather than a
        // silent pass.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** A tap on the row of 群管理's list, scrolled to it. */
    private static void manageRow(GroupManageActivity manage, String text) {
        ListView list = (ListView) manage.findViewById(R.id.manage_list);
        // contains compares with equals, so the adapter's items must be Strings equal to the text
        // for a row to be found.
        assertTrue(text, AppTestState.waitFor(() -> java.util.Arrays.asList(names(list)).contains(text)));
        // getView with a null convertView builds a fresh row for that position, so the row is
        // clicked even when it isn't laid out on screen.
        row(list.getAdapter().getView(java.util.Arrays.asList(names(list)).indexOf(text), null, list), text);
    }

    private static Object[] names(ListView list) {
        // Copies every adapter item in order, so an item's index here is its position in the list.
        Object[] names = new Object[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.getAdapter().getItem(i);
        }
        return names;
    }

    /** A finger's tap on a switch (the screens act on pressed ones only). */
    private static void press(Activity screen, int id) {
        View toggle = screen.findViewById(id);
        // Marked as pressed before the click, so listeners that ignore programmatic changes still
        // act.
        toggle.setPressed(true);
        toggle.performClick();
        // The condition never holds, so the call only spends its 500 ms timeout and gives the
        // click's background work time to finish.
        AppTestState.waitFor(() -> false, 500);
    }

    private static int role(String user) {
        // Looks up the one user's member entry in the current group; get(0) throws if that user
        // isn't a member.
        return LocalGroups.get().members(id(), java.util.Collections.singletonList(user)).get(0).getRole();
    }

    @Test
    public void theOwnerMutesMakesAnAdminAndBlacklistsAMember() {
        IMGroupSettingActivity settings = group("管理的群");
        // Takes the first GridView in the settings screen as the member grid.
        GridView grid = ChatTestState.find(settings.getWindow().getDecorView(), GridView.class).get(0);
        assertTrue(AppTestState.waitFor(() -> isShown(grid, "李四")));
        tapItem(grid, "李四");
        GroupMemberInfoManageActivity member = follow(settings, GroupMemberInfoManageActivity.class);
        // his picture, from the store of the users' pictures (lisi.png, 48 pixels)
        android.widget.ImageView head = (android.widget.ImageView) member.findViewById(R.id.head_portrait_iv);
        // The null check comes first because the drawable is unset until the picture has loaded.
        assertTrue(AppTestState.waitFor(() -> head.getDrawable() != null && head.getDrawable().getIntrinsicWidth() == 48));
        // his rows read under the screen's header
        int[] top = new int[2], rows = new int[2];
        member.findViewById(R.id.dzh_header).getLocationInWindow(top);
        member.findViewById(R.id.card_tv).getLocationInWindow(rows);
        // Index 1 is the y coordinate, so the card row must start lower in the window than the
        // header.
        assertTrue(rows[1] > top[1]);

        // muted by a slip, and unmuted
        press(member, R.id.setting_item_toggle);
        // Each press sends one mute request; the count of exactly 1 here and 2 after the second
        // press shows that a press sends no extra requests.
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/im_server_url/im/team/member/shutup") == 1));
        // Send rights are read from LocalGroups, so this checks the stored state, not only the
        // switch.
        assertFalse(LocalGroups.get().canSend(id(), "lisi"));
        press(member, R.id.setting_item_toggle);
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/im_server_url/im/team/member/shutup") == 2));
        assertTrue(LocalGroups.get().canSend(id(), "lisi"));

        press(member, R.id.setting_item_toggle2);
        assertTrue(AppTestState.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(TIMGroupMemberInfo.ROLE_ADMIN, role("lisi"));
        // Checked after the success toast, by which time the admin request has been made exactly
        // once.
        assertEquals(1, WebServer.asked("/im_server_url/im/team/admin/set"));

        press(member, R.id.setting_item_toggle3);
        // The blacklist switch closes the member screen, so its finishing marks the end of that
        // action.
        assertTrue(AppTestState.waitFor(member::isFinishing));
        assertEquals(1, WebServer.asked("/im_base_url/im/team/blacklist/set"));

        row(settings, "群管理");
        GroupManageActivity manage = follow(settings, GroupManageActivity.class);
        manageRow(manage, "清理群成员");
        // Confirms a clean at once, without picking members, and waits for the success toast.
        follow(manage, GroupMemberCleanActivity.class).findViewById(R.id.btn_clean_confirm).performClick();
        assertTrue(AppTestState.waitFor(() -> "清理成功".equals(ShadowToast.getTextOfLatestToast())));
        manageRow(manage, "群黑名单");
        GroupBlackListActivity black = follow(manage, GroupBlackListActivity.class);
        // The member blacklisted above must be listed on the group's blacklist screen.
        assertTrue(AppTestState.waitFor(() -> isShown(black.findViewById(R.id.black_list_view), "李四")));
    }

    /** The button of the screen's dialog tapped. */
    private static void button(Activity screen, int id) {
        // Waits for a dialog fragment whose view holds the button; the result is ignored, so a
        // missing dialog surfaces as a NullPointerException at the click.
        AppTestState.waitFor(() -> screen.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BaseDialog && f.getView() != null && f.getView().findViewById(id) != null));
        View confirm = null;
        // The ternary keeps the earlier value when a fragment doesn't match, so the button of the
        // last matching dialog is the one clicked.
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            confirm = f instanceof BaseDialog && f.getView() != null ? f.getView().findViewById(id) : confirm;
        }
        confirm.performClick();
        // Runs the main looper's queued work, so the click's effects are in place before the
        // caller asserts.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theOwnerHandsTheGroupToAMemberNotToHimself() {
        IMGroupSettingActivity settings = group("转让的群");
        row(settings, "群管理");
        GroupManageActivity manage = follow(settings, GroupManageActivity.class);
        manageRow(manage, "转让群");
        ChooseNewOwnerActivity choose = follow(manage, ChooseNewOwnerActivity.class);
        GridView members = (GridView) choose.findViewById(R.id.gridview_member);
        assertTrue(AppTestState.waitFor(() -> isShown(members, "李四")));

        // the first ask cancelled: the group stays his
        tapItem(members, "李四");
        // Cancel must leave the chooser open and the owner's role unchanged.
        button(choose, R.id.cancel);
        assertFalse(choose.isFinishing());
        assertEquals(TIMGroupMemberInfo.ROLE_OWNER, role("zhangsan"));

        tapItem(members, "李四");
        button(choose, R.id.confirm);
        // Confirm closes the chooser and swaps the roles: the member becomes owner, the old owner
        // a normal member, and the group info names the new owner.
        assertTrue(AppTestState.waitFor(choose::isFinishing));
        assertEquals(TIMGroupMemberInfo.ROLE_OWNER, role("lisi"));
        assertEquals(TIMGroupMemberInfo.ROLE_NORMAL, role("zhangsan"));
        assertEquals("lisi", LocalGroups.get().info(id()).getGroupOwner());
    }

    @Test
    public void theOwnerRecallsAMembersMessage() {
        IMTeamMessageActivity chat = chat("撤回的群");
        // a friends-circle red dot arriving first is a signal, not a row of the chat
        com.tencent.imsdk.TIMCustomElem red = new com.tencent.imsdk.TIMCustomElem();
        // The payload nests a JSON string inside actionParam, hence the doubled escapes; it is
        // sent before the text so that the chat has already handled it when the text arrives.
        red.setData("{\"userAction\":1053,\"actionParam\":\"{\\\"data\\\":{\\\"userid\\\":\\\"lisi\\\"}}\"}".getBytes());
        TIMMessage dot = new TIMMessage();
        dot.addElement(red);
        TIMManager.getInstance().sendGroupMessage(id(), "lisi", dot);
        TIMTextElem text = new TIMTextElem();
        text.setText("这条发错了");
        TIMMessage message = new TIMMessage();
        message.addElement(text);
        TIMManager.getInstance().sendGroupMessage(id(), "lisi", message);
        assertTrue(AppTestState.waitFor(() -> isShown(chat.findViewById(R.id.messageListView), "这条发错了")));
        // The message list must not show the fallback row for an unsupported message.
        assertFalse(isShown(chat.findViewById(R.id.messageListView), "暂不支持该类型的消息"));

        // Opens the message's menu and picks the recall entry through the helper.
        ChatTestState.messageMenu(chat, "这条发错了", "撤回");
        assertTrue(AppTestState.waitFor(() -> isShown(chat.findViewById(R.id.messageListView), "撤回了一条消息")));
        assertFalse(isShown(chat.findViewById(R.id.messageListView), "这条发错了"));
        // After the recall a notice replaces the text in the list, and the recall path is asked
        // exactly once.
        assertEquals(1, WebServer.asked("/im_base_url/im/v2/team/msg/recall"));
    }

    @Test
    public void theOwnerLinksAPublicAccountToHisGroupAndUnlinksIt() {
        IMGroupSettingActivity settings = group("关联的群");
        row(settings, "关联群");
        AddRelationActivity relation = follow(settings, AddRelationActivity.class);
        GridView services = (GridView) relation.findViewById(R.id.gridview_service);
        // Waits for the screen's single load of existing links before tapping, so the add cell is
        // tapped on a filled grid.
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/im_base_url/im/v2/team/relation/getall") == 1));
        tapItem(services, "点击添加");
        ServiceNumberSelectActivity select = follow(relation, ServiceNumberSelectActivity.class);
        ListView found = (ListView) select.findViewById(R.id.list_view_service);
        // The select button stays hidden for public accounts, where a single tap on a result picks
        // it and closes the picker.
        assertFalse(select.findViewById(R.id.btnSelect).isShown());
        // a word that no account's name holds finds none
        ((android.widget.EditText) select.findViewById(R.id.et_search)).setText("基金");
        // Waiting for exactly two requests to the listing path means any extra or missing request
        // makes this wait time out.
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/base_url/fwh/list") == 2));
        // The wait's result is ignored; the following assertion reports the actual count if the
        // list never empties.
        AppTestState.waitFor(() -> found.getAdapter().getCount() == 0);
        assertEquals(0, found.getAdapter().getCount());
        ((android.widget.EditText) select.findViewById(R.id.et_search)).setText("东岳");
        assertTrue(AppTestState.waitFor(() -> isShown(found, "东岳理财课堂")));
        tapItem(found, "东岳理财课堂");
        assertTrue(AppTestState.waitFor(select::isFinishing));
        // Returns from the picker to the link screen so that the grid can show the new link.
        ChatTestState.back(select, relation);
        assertTrue(AppTestState.waitFor(() -> isShown(services, "东岳理财课堂")));

        View cell = shown(services, "东岳理财课堂");
        // Climbs to the grid's direct child, the whole cell, because the delete mark sits in the
        // cell and not under the label.
        while (cell.getParent() != services) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.delete_iv).performClick();
        assertTrue(AppTestState.waitFor(() -> !isShown(services, "东岳理财课堂")));
        assertEquals(1, WebServer.asked("/im_base_url/im/v2/team/relation/del"));
    }

    @Test
    public void theOwnerLinksAnAnchorAndAUsersPageToHisGroup() {
        IMGroupSettingActivity settings = group("主播的群");
        row(settings, "关联群");
        AddRelationActivity relation = follow(settings, AddRelationActivity.class);
        GridView anchors = (GridView) relation.findViewById(R.id.gridview_anchor);
        // Same wait for the first load of links as for public accounts.
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/im_base_url/im/v2/team/relation/getall") == 1));
        tapItem(anchors, "点击添加");
        ServiceNumberSelectActivity select = follow(relation, ServiceNumberSelectActivity.class);
        ListView found = (ListView) select.findViewById(R.id.list_view_service);
        // the users who have a room, before anything is typed
        assertTrue(AppTestState.waitFor(() -> isShown(found, "张三") && isShown(found, "李四")));
        ((EditText) select.findViewById(R.id.et_search)).setText("基金");
        // Anchors are searched through a user search path, asked once for the typed word.
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/base_url/search_user") == 1));
        AppTestState.waitFor(() -> found.getAdapter().getCount() == 0);
        assertEquals(0, found.getAdapter().getCount());
        ((EditText) select.findViewById(R.id.et_search)).setText("李");
        assertTrue(AppTestState.waitFor(() -> isShown(found, "李四")));
        tapItem(found, "李四");
        View ok = select.findViewById(R.id.btnSelect);
        int[] at = new int[2], list = new int[2];
        ok.getLocationOnScreen(at);
        found.getLocationOnScreen(list);
        // Here the select button is shown once a row is picked, and it must sit lower on screen
        // than the top of the result list.
        assertTrue(ok.isShown() && at[1] > list[1]);
        ok.performClick();
        assertTrue(AppTestState.waitFor(select::isFinishing));
        ChatTestState.back(select, relation);
        assertTrue(AppTestState.waitFor(() -> isShown(anchors, "李四")));
        // and his page among the group's users' pages, picked in the same way
        GridView users = (GridView) relation.findViewById(R.id.gridview_user);
        tapItem(users, "点击添加");
        ServiceNumberSelectActivity pick = follow(relation, ServiceNumberSelectActivity.class);
        ListView people = (ListView) pick.findViewById(R.id.list_view_service);
        ((EditText) pick.findViewById(R.id.et_search)).setText("李");
        assertTrue(AppTestState.waitFor(() -> isShown(people, "李四")));
        tapItem(people, "李四");
        pick.findViewById(R.id.btnSelect).performClick();
        assertTrue(AppTestState.waitFor(pick::isFinishing));
        ChatTestState.back(pick, relation);
        assertTrue(AppTestState.waitFor(() -> isShown(users, "李四")));
        // the cell that adds more has no delete mark
        View add = shown(users, "点击添加");
        while (add.getParent() != users) {
            add = (View) add.getParent();
        }
        assertFalse(add.findViewById(R.id.delete_iv).isShown());
        // Exactly one request to the link-setting path is expected over both picks in this test.
        assertEquals(1, WebServer.asked("/im_server_url/im/v2/team/relation/mpset"));
    }

    @Test
    public void theOwnerSetsHisGroupsTypeAndAnUncertifiedOneIsSentToTheIdentityPage() throws Exception {
        IMGroupSettingActivity settings = group("比价的群");
        // The row's label comes from the string resource, so the test follows whatever text the
        // app shows.
        row(settings, settings.getString(R.string.chat_setting_relate_type));
        GroupRelatedCategoryActivity category = follow(settings, GroupRelatedCategoryActivity.class);
        // under the title, a box for each type in the order of the types that the settings name
        String[] types = {"无", "自选股", "主题板块", "其他股票、指数", "其他品种", "基金"};
        int[] boxes = {R.id.cb_none, R.id.cb_self, R.id.cb_bi, R.id.cb_os, R.id.cb_oc, R.id.cb_fund};
        int[] at = new int[2];
        category.findViewById(R.id.dzh_header).getLocationOnScreen(at);
        // at first holds the header's position and is then overwritten by each box's, so each box
        // must sit lower than the one before and carry its type's label; for example, with the
        // header at y 50 and the first box at 120, the second box must lie below 120.
        for (int i = 0; i < boxes.length; i++) {
            android.widget.CheckBox box = (android.widget.CheckBox) category.findViewById(boxes[i]);
            int above = at[1];
            box.getLocationOnScreen(at);
            assertTrue(at[1] > above && types[i].contentEquals(box.getText()));
        }
        // Tapping the row of the own-stocks type clears the no-type box.
        category.findViewById(R.id.layout_self).performClick();
        assertFalse(((android.widget.CheckBox) category.findViewById(R.id.cb_none)).isChecked());
        ((android.widget.CheckBox) category.findViewById(R.id.cb_bi)).setChecked(true);
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/im_server_url/im/v2/team/user/cert/check") == 1));
        // nobody is certified: the box is left unticked and the dialog sends him to the identity page
        AppTestState.waitFor(() -> !((android.widget.CheckBox) category.findViewById(R.id.cb_bi)).isChecked());
        assertFalse(((android.widget.CheckBox) category.findViewById(R.id.cb_bi)).isChecked());
        // Confirming the dialog opens the browser screen, whose nexturl extra is the identity
        // page.
        button(category, R.id.confirm);
        String page = follow(category, com.android.dazhihui.ui.screen.BrowserActivity.class).getIntent().getStringExtra("nexturl");
        // The page is read from its URL; the \A delimiter makes the whole body a single token.
        try (java.util.Scanner body = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8")) {
            assertTrue(body.useDelimiter("\\A").next().contains("张三（zhangsan）尚未认证"));
        }
        // 自选股, still ticked, is the group's type once confirmed
        category.findViewById(R.id.btn_ok).performClick();
        // The category screen's result code and intent are handed to the settings screen by hand
        // through Robolectric's shadow, so its result handler runs.
        org.robolectric.Shadows.shadowOf(settings).receiveResult(category.getIntent(), org.robolectric.Shadows.shadowOf(category).getResultCode(),
                org.robolectric.Shadows.shadowOf(category).getResultIntent());
        assertTrue(AppTestState.waitFor(() -> isShown(settings.getWindow().getDecorView(), "自选股")));
    }

    @Test
    public void aGroupsTypesOpenedOnAThemeAskTheUncertifiedOwnerToCertify() {
        signIn("zhangsan", "zs123456");
        // The types screen is opened directly with a bind_type extra of 2 and no group; the dialog
        // appears on opening.
        GroupRelatedCategoryActivity category = AppTestState.open(GroupRelatedCategoryActivity.class,
                new android.content.Intent(main, GroupRelatedCategoryActivity.class).putExtra("bind_type", 2)).get();
        assertTrue(AppTestState.waitFor(() -> category.getFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BaseDialog && f.getView() != null && isShown(f.getView(), "只有经过认证的用户才可创建该类型群"))));
        // Opening the screen this way makes exactly one certification check.
        assertEquals(1, WebServer.asked("/im_server_url/im/v2/team/user/cert/check"));
    }

    @Test
    public void theOwnerSeesWhoCameIntoHisGroupAndWhoLeft() {
        IMGroupSettingActivity settings = group("进出的群");
        // lisi, in the group already, asks to join it again: nothing comes of it; then he leaves
        assertEquals(LocalGroups.ERR_ALREADY_GROUP_MEMBER, LocalGroups.get().join(id(), "lisi"));
        assertEquals(LocalGroups.OK, LocalGroups.get().quit(id(), "lisi"));
        row(settings, "群管理");
        GroupManageActivity manage = follow(settings, GroupManageActivity.class);
        manageRow(manage, "入群记录");
        GroupTipsActivity tips = follow(manage, GroupTipsActivity.class);
        ListView list = (ListView) tips.findViewById(R.id.group_tips);
        assertTrue(AppTestState.waitFor(() -> isShown(list, "退出群聊")));
        // Two tip rows: the invitation when the group was made, and the leaving.
        assertEquals(2, list.getAdapter().getCount());
        // each row with his picture, from the store of the users' pictures
        assertTrue(ChatTestState.pictured(list.getChildAt(0).findViewById(com.ralviro.sdk.R.id.header)));
        assertTrue(isShown(list, "邀请进入群聊"));
        // The join counters show one person and one entry, so the refused join isn't counted.
        assertTrue(isShown(tips.findViewById(R.id.number1), "进群人数：1"));
        assertTrue(isShown(tips.findViewById(R.id.number2), "进群人次：1"));
    }

    @Test
    public void thePinnedChatAndTheChosenCityAreKeptForTheNextSignIn() {
        // a city chosen before signing in (as the home tab's chooser hands it over) stays on the phone
        UserManager.getInstance().setmLocationInfo(new LocationCityVo.DataBean("杭州市", "浙江省"));
        IMGroupSettingActivity settings = group("置顶的群");
        // No location request is sent, since the city was chosen before signing in.
        assertEquals(0, WebServer.asked("/im_server_url/im/v2/user/location/set"));
        View root = settings.getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> isShown(root, "置顶聊天")));
        View row = ChatTestState.find(root, android.widget.TextView.class).stream()
                .filter(t -> "置顶聊天".contentEquals(t.getText())).findFirst().get();
        // Climbs until an ancestor holds the pin toggle, since the toggle is a sibling of the
        // label.
        while (row.findViewById(R.id.setting_item_toggle) == null) {
            row = (View) row.getParent();
        }
        // Pressed and clicked the same way as in press, without its pause, because the retry loop
        // below does the waiting.
        row.findViewById(R.id.setting_item_toggle).setPressed(true);
        row.findViewById(R.id.setting_item_toggle).performClick();
        // A copy-on-write list, because the request's callback adds to it while the test reads it.
        java.util.List<String> read = new java.util.concurrent.CopyOnWriteArrayList<String>();
        // asked again until the toggle's set, sent on its own connection, has been kept
        assertTrue(AppTestState.waitFor(() -> {
            read.clear();
            // Each retry clears the list and sends a fresh request, waiting up to 5 seconds for a
            // reply; only the first reply is checked for the group's id.
            new GroupSetManager(settings).groupTopGetRequest((code, result) -> read.add(result));
            return AppTestState.waitFor(() -> !read.isEmpty(), 5000) && read.get(0).contains(id());
        }));

        // The city is changed before the listener is added, so this change is not among the calls
        // it records.
        UserManager.getInstance().setmLocationInfo(new LocationCityVo.DataBean("深圳市", "广东省"));
        read.clear();
        UserManager.UserLocationListener heard = location -> read.add(location.getCity());
        // The listener records each city it is told of; the list is cleared again just before
        // signing in.
        UserManager.getInstance().addOnUserLocationChangeListener(heard);
        read.clear();
        signIn("zhangsan", "zs123456");
        // Signing in should tell listeners the kept city once; the listener is removed before the
        // assertion so later changes can't add to the list.
        AppTestState.waitFor(() -> !read.isEmpty());
        UserManager.getInstance().removeOnUserLocationChangeListener(heard);
        // Exactly one call, with the newer city, is expected.
        assertEquals(java.util.Collections.singletonList("深圳市"), read);
    }

    @Test
    public void aCityChosenInTheChooserIsKeptForTheUser() {
        signIn("zhangsan", "zs123456");
        // the 达人 tab, as a tap on the merged notification opens it (its bottom button is hidden)
        main.switchPage(TabFragmentHolder.TAB_CODE_BOTTOM_ONLINE, null, -1, 0);
        // The wait's result is ignored; a missing location button shows up as an exception at the
        // click.
        AppTestState.waitFor(() -> main.findViewById(R.id.location) != null && main.findViewById(R.id.location).isShown());
        main.findViewById(R.id.location).performClick();
        CityChooseActivity city = follow(main, CityChooseActivity.class);
        ListView cities = (ListView) city.findViewById(R.id.total_city_lv);
        // A height above zero means the city list has been laid out before its text is looked for.
        assertTrue(AppTestState.waitFor(() -> cities.getHeight() > 0 && isShown(cities, "北京市")));
        // a city that the list has not finds nothing; then one that it has
        EditText search = (EditText) city.findViewById(R.id.search_locate_content_et);
        search.setText("拉萨");
        // Checked without waiting, as the not-found text appears as soon as the search text
        // changes.
        assertTrue(isShown(city.getWindow().getDecorView(), "没有找到该城市"));
        search.setText("杭州");
        ListView found = (ListView) city.findViewById(R.id.search_city_lv);
        assertTrue(AppTestState.waitFor(() -> isShown(found, "杭州市")));
        tapItem(found, "杭州市");
        // Tapping a result closes the chooser at once.
        assertTrue(city.isFinishing());
        // The chosen city is sent once while signed in, and UserManager holds it afterwards;
        // teardown clears it again.
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/im_server_url/im/v2/user/location/set") == 1));
        assertEquals("杭州市", UserManager.getInstance().getmLocationInfo().getCity());
    }
}
