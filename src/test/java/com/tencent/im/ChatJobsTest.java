/*
 * Drives the app's chat features end to end under Robolectric, with two accounts taking turns on
 * one app instance. Each test signs a user in with ChatTestState.signIn, acts through real screens
 * by tapping, typing and opening menus, then signs the other user in and checks what reached him
 * in the conversation list, the chat screens and the chat SDK's own state. follow is given the
 * screen a tap was made on and the class of the screen expected next, and its result is then used
 * as that next screen. AppTestState.waitFor polls a condition because server answers arrive
 * asynchronously; a call with a condition that is never true serves as a plain pause. The
 * MainScreen kept in main is shared by every step of a test, and end runs after each test.
 */
package com.tencent.im;

import static com.tencent.im.ChatTestState.close;
import static com.tencent.im.ChatTestState.follow;
import static com.tencent.im.ChatTestState.huixin;
import static com.tencent.im.ChatTestState.isShown;
import static com.tencent.im.ChatTestState.moreMenu;
import static com.tencent.im.ChatTestState.send;
import static com.tencent.im.ChatTestState.shown;
import static com.tencent.im.ChatTestState.signIn;
import static com.tencent.im.ChatTestState.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.graphics.ColorUtils;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.screen.HuixinAddFriendActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.tencent.im.activity.AddGroupActivity;
import com.tencent.im.activity.FriendSetActivity;
import com.tencent.im.activity.FriendshipManageMessageActivity;
import com.tencent.im.activity.GroupNoticeActivity;
import com.tencent.im.activity.IMContactListActivity;
import com.tencent.im.activity.IMContactSelectActivity;
import com.tencent.im.activity.IMCreateTeamActivity;
import com.tencent.im.activity.IMGroupSettingActivity;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.activity.IMShareSelectFriendActivity;
import com.tencent.im.activity.IMTeamListActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.activity.ModifyNameActivity;
import com.tencent.im.activity.TeamMessageReportActivity;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.qcloud.presentation.event.TIMUserConfigManager;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.timchat.model.FriendshipInfo;

import java.io.File;
import java.nio.file.Files;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Servers;
import server.web.WebServer;

/**
 * The chat jobs of two users of the server's data (zhangsan, lisi), each signed in in turn through
 * the app's own sign-in: chat signs in with the market server's token; a friend request and its
 * acceptance; messages in each other's chat and conversation list with the unread count; a group
 * made from the header's more menu that both write in; the header's search finding a user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * The app's main screen, assigned only in start and reused by later steps after each signIn.
     * It is the way into the chat tab (huixin), the header's more menu, the bottom buttons and the
     * package manager.
     */
    private MainScreen main;

    /**
     * Runs before each test, so every test begins from a fresh screen returned by
     * ChatTestState.start. Nothing here signs a user in, so each test calls signIn itself before
     * it touches chat.
     */
    @Before
    public void start() {
        main = ChatTestState.start();
    }

    /**
     * Runs after each test, whether it passed or failed, so ChatTestState.end gets its turn before
     * the next test's start.
     */
    @After
    public void end() {
        ChatTestState.end();
    }

    /** zhangsan and lisi made friends (a request, and its acceptance) through the chat SDK. */
    private static void friends() {
        // zhangsan sends the request first. The null second argument passes no callback, so the
        // request's outcome is only seen later, from lisi's side.
        signIn("zhangsan", "zs123456");
        TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest("lisi"), null);
        // Signing lisi in switches the app's chat user, so the accept below is made as him.
        signIn("lisi", "ls654321");
        FriendshipManagerPresenter.acceptFriendRequest("zhangsan", null);
        // Waits up to 20000 ms for lisi's friend list to name zhangsan. The boolean result is
        // ignored, so a timeout is not failed here; the caller's later steps fail instead. Callers
        // are left signed in as lisi.
        AppTestState.waitFor(() -> FriendshipInfo.getInstance().isFriend("zhangsan"), 20000);
    }

    @Test
    public void signingInToTheAppSignsInToChatWithTheServersToken() {
        // The checks below read two sources that must agree after the app's sign-in: the chat
        // SDK's login user and the app's own login manager.
        signIn("zhangsan", "zs123456");
        assertEquals("zhangsan", TIMManager.getInstance().getLoginUser());
        assertEquals("zhangsan", HuiXinLoginManager.getInstance().getAccount());
        // A token that is not empty shows that the sign-in obtained one for chat.
        assertFalse(HuiXinLoginManager.getInstance().getHuiXinToken().isEmpty());
        // the user configuration with its listeners is in place, as the group screens expect
        assertNotNull(TIMUserConfigManager.timUserConfigMsgExt);

        // After signOut the login manager reports chat signed out. A second signIn as another user
        // then replaces the account, so switching users works without a restart.
        ChatTestState.signOut();
        assertFalse(HuiXinLoginManager.getInstance().isImLoggedIn());
        signIn("lisi", "ls654321");
        assertEquals("lisi", HuiXinLoginManager.getInstance().getAccount());
    }

    @Test
    public void aFriendRequestAndItsAcceptanceMakeFriends() {
        signIn("zhangsan", "zs123456");
        // huixin opens the chat tab on the main screen, and moreMenu then picks the header menu's
        // add-friend entry by its text.
        huixin(main);
        moreMenu(main, "添加好友");
        HuixinAddFriendActivity add = follow(main, HuixinAddFriendActivity.class);
        ListView recommended = (ListView) add.findViewById(R.id.recommand_listview);
        // The recommended list fills asynchronously, so the test waits for a row showing 李四 before
        // touching it.
        assertTrue(AppTestState.waitFor(() -> isShown(recommended, "李四")));
        // The view that shows the name sits three levels inside its row, so three getParent steps
        // reach the row that holds the add button. A change to the row's nesting breaks this
        // lookup.
        View row = (View) shown(recommended, "李四").getParent().getParent().getParent();
        row.findViewById(R.id.add).performClick();
        AddGroupActivity ask = follow(add, AddGroupActivity.class);
        // The request screen fills the greeting with the sender's display name, and this is
        // checked before the request is sent.
        assertEquals("我是张三", ((EditText) ask.findViewById(R.id.edit_et)).getText().toString());
        // Focus is given to the greeting field through the shadow, so the screen sees the field
        // focused as it would be after typing.
        shadowOf(ask).setCurrentFocus(ask.findViewById(R.id.edit_et));
        ask.findViewById(R.id.head_right).performClick();
        // The request screen finishes once the request is sent. Until lisi accepts, zhangsan's
        // friend list does not contain lisi.
        assertTrue(AppTestState.waitFor(ask::isFinishing));
        assertFalse(FriendshipInfo.getInstance().isFriend("lisi"));

        signIn("lisi", "ls654321");
        huixin(main);
        ListView conversations = (ListView) main.findViewById(R.id.listview);
        // The pending request shows in lisi's conversation list as a 新朋友 row, with its count of
        // one in brackets.
        assertTrue(AppTestState.waitFor(() -> isShown(conversations, "新朋友 (1)")));
        tapItem(conversations, "新朋友");
        FriendshipManageMessageActivity requests = follow(main, FriendshipManageMessageActivity.class);
        View requestsRoot = requests.getWindow().getDecorView();
        // Both the sender's name and his greeting reach the request list.
        assertTrue(isShown(requestsRoot, "张三") && isShown(requestsRoot, "我是张三"));
        // the screens drop a tap within a second of the last one: a user's comes later
        AppTestState.waitFor(() -> false, 1000);
        // 同意 accepts the request. lisi counts as friends with zhangsan once his friend list
        // updates, which the next line waits for.
        shown(requestsRoot, "同意").performClick();
        assertTrue(AppTestState.waitFor(() -> FriendshipInfo.getInstance().isFriend("zhangsan")));

        signIn("zhangsan", "zs123456");
        // Back as zhangsan, his own friend list catches up with the acceptance that lisi made.
        assertTrue(AppTestState.waitFor(() -> FriendshipInfo.getInstance().isFriend("lisi")));
        // lisi, now a friend, is recommended no more
        close(add);
        moreMenu(main, "添加好友");
        // A new add-friend screen is opened, so its recommendations are fetched again now that the
        // friendship exists.
        HuixinAddFriendActivity again = follow(main, HuixinAddFriendActivity.class);
        // the list is answered (王五 is still recommended), without lisi
        assertTrue(AppTestState.waitFor(() -> isShown(again.findViewById(R.id.recommand_listview), "王五")));
        // This is checked right after 王五 shows, so the same answer that listed 王五 left out 李四.
        assertFalse(isShown(again.findViewById(R.id.recommand_listview), "李四"));
    }

    @Test
    public void messagesShowInEachOthersChatAndListWithTheUnreadCount() {
        // Leaves the app signed in as lisi, with zhangsan as a friend, so the contact list opened
        // next lists 张三.
        friends();
        // AppTestState.open returns an ActivityController, and get hands back the started contacts
        // screen.
        IMContactListActivity contacts = AppTestState.open(IMContactListActivity.class, new Intent()).get();
        AppTestState.waitFor(() -> isShown(contacts.getWindow().getDecorView(), "张三"));
        // Takes the first ListView in the screen's view tree as the friend list. If the layout
        // gains a ListView earlier in that tree, the tap goes to the wrong list.
        ListView friendList = ChatTestState.find(contacts.getWindow().getDecorView(), ListView.class).get(0);
        tapItem(friendList, "张三");
        IMP2PMessageActivity chat = follow(contacts, IMP2PMessageActivity.class);
        send(chat, "你好，张三");
        // There is no wait here, so the sender's own message list must show the text as soon as
        // send returns.
        assertTrue(isShown(chat.findViewById(R.id.messageListView), "你好，张三"));
        close(chat);

        signIn("zhangsan", "zs123456");
        huixin(main);
        ListView conversations = (ListView) main.findViewById(R.id.listview);
        // Waits for the conversation row whose last-message text is lisi's line.
        assertTrue(AppTestState.waitFor(() -> isShown(conversations, "你好，张三")));
        // the message is unread
        assertEquals("李四 (1)", shown(conversations, "李四").getText().toString().split("\n")[0]);
        // Opening the conversation from the list reads it, and the unread count checked further
        // down depends on that.
        tapItem(conversations, "李四");
        IMP2PMessageActivity reply = follow(main, IMP2PMessageActivity.class);
        assertTrue(isShown(reply.findViewById(R.id.messageListView), "你好，张三"));
        send(reply, "你好，李四");
        close(reply);
        // The wait's result is ignored, and the next assertion repeats the same check, so a
        // timeout fails there. After the reply, no text may begin with 李四 (, which means the count
        // is gone.
        AppTestState.waitFor(() -> isShown(conversations, "你好，李四"), 20000);
        assertTrue(isShown(conversations, "你好，李四"));
        assertFalse(isShown(conversations, "李四 ("));

        signIn("lisi", "ls654321");
        huixin(main);
        ListView lisiConversations = (ListView) main.findViewById(R.id.listview);
        // lisi's row shows one unread message, which is zhangsan's reply, and the reply's text.
        assertTrue(AppTestState.waitFor(() -> isShown(lisiConversations, "张三 (1)")));
        assertTrue(isShown(lisiConversations, "你好，李四"));
        // the row is the avatar beside the name, with no empty advert block
        View row = shown(lisiConversations, "张三 (1)");
        // Climbs from the name's view to the list's direct child, which is the row itself, however
        // deep the name sits.
        while (row.getParent() != lisiConversations) {
            row = (View) row.getParent();
        }
        ImageView avatar = (ImageView) row.findViewById(R.id.avatar);
        // The avatar must be visible and must have an image set, not only be present in the
        // layout.
        assertTrue(avatar.isShown() && avatar.getDrawable() != null);
        // his picture, from the store of the users' pictures
        assertTrue(ChatTestState.pictured(avatar));
        // The row's height equals the content block's height, so no other child of the row adds
        // height below it.
        assertEquals(row.findViewById(R.id.content_rl).getHeight(), row.getHeight());
    }

    @Test
    public void aContactsScreenOpenedAgainIsTheOnlyOneToHearOfHandledRequests() {
        signIn("lisi", "ls654321");
        // The first contacts screen is finished and taken through pause, stop and destroy. After
        // that, only its teardown could have removed the receivers it registered.
        ActivityController<IMContactListActivity> first = AppTestState.open(IMContactListActivity.class, new Intent());
        first.get().finish();
        first.pause().stop().destroy();
        // A second contacts screen is opened and left alive while the check runs.
        AppTestState.open(IMContactListActivity.class, new Intent());
        // the open screen's rows of new friends and of group requests hear of a request handled on
        // another screen; the closed screen's rows no longer do
        for (String handled : new String[] {"REFRESH_FRIENDSHIP_MESSAGE", "REFRESH_GROUPSHIP_MESSAGE"}) {
            // For each action, exactly one receiver must be registered with the application, and
            // that one belongs to the open screen. A count of two would mean the destroyed
            // screen's receiver is still registered. The action name is the assertion's message,
            // so a failure names it.
            assertEquals(handled, 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(handled)).size());
        }
    }

    @Test
    public void theMessageMenuCopiesForwardsRecallsAndDeletes() {
        friends();
        IMContactListActivity contacts = AppTestState.open(IMContactListActivity.class, new Intent()).get();
        AppTestState.waitFor(() -> isShown(contacts.getWindow().getDecorView(), "张三"));
        tapItem(ChatTestState.find(contacts.getWindow().getDecorView(), ListView.class).get(0), "张三");
        IMP2PMessageActivity chat = follow(contacts, IMP2PMessageActivity.class);
        // Three messages are sent so that each menu action works on its own message, and one
        // action's effect cannot hide another's.
        send(chat, "第一条消息");
        send(chat, "第二条消息");
        send(chat, "第三条消息");
        View list = chat.findViewById(R.id.messageListView);
        // messageMenu opens the menu of the message showing the given text and picks the item with
        // the given label. Here 复制 must put the text on the system clipboard.
        ChatTestState.messageMenu(chat, "第一条消息", "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the primary clip's first item and compares it with the copied message.
        assertEquals("第一条消息", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // 删除 removes the message from the sender's list. The friend's side further down still
        // shows it.
        ChatTestState.messageMenu(chat, "第二条消息", "删除");
        assertFalse(isShown(list, "第二条消息"));
        ChatTestState.messageMenu(chat, "第三条消息", "撤回");
        // The recall notice arrives asynchronously, hence the wait. After it shows, the original
        // text must be gone from the list.
        assertTrue(AppTestState.waitFor(() -> isShown(list, "你撤回了一条消息")));
        assertFalse(isShown(list, "第三条消息"));
        // forwarded to the friend, through the dialog's button
        ChatTestState.messageMenu(chat, "第一条消息", "转发");
        IMShareSelectFriendActivity select = follow(chat, IMShareSelectFriendActivity.class);
        // The forward picker's contact list must start below the bottom of the header, not under
        // it.
        assertTrue(below(select.findViewById(R.id.contact_list_view), select.findViewById(R.id.dzh_header)));
        tapItem((ListView) select.findViewById(R.id.contact_list_view), "张三");
        // The dialog that confirms the forward is the latest one the shadow recorded after the tap
        // on 张三.
        Dialog forward = ShadowDialog.getLatestDialog();
        shown(forward.getWindow().getDecorView(), "发送").performClick();
        // The dialog closing after 发送 is taken as the forward having gone out.
        assertTrue(AppTestState.waitFor(() -> !forward.isShowing()));
        close(chat);

        // the friend has the first message twice, the deleted one (deleted on the sender's side only), and
        // not the recalled one
        signIn("zhangsan", "zs123456");
        huixin(main);
        ListView conversations = (ListView) main.findViewById(R.id.listview);
        assertTrue(AppTestState.waitFor(() -> isShown(conversations, "李四")));
        tapItem(conversations, "李四");
        View received = follow(main, IMP2PMessageActivity.class).findViewById(R.id.messageListView);
        // Waiting for 第二条消息 shows that the history has arrived, because the deletion happened only
        // on lisi's side.
        assertTrue(AppTestState.waitFor(() -> isShown(received, "第二条消息")));
        // Counts the text views whose text is exactly 第一条消息: one for the original and one for the
        // forwarded copy, so the expected count is 2. contentEquals compares the characters of any
        // CharSequence the view holds, spanned or not.
        int first = 0;
        for (TextView text : ChatTestState.find(received, TextView.class)) {
            first += "第一条消息".contentEquals(text.getText()) ? 1 : 0;
        }
        assertEquals(2, first);
        // The recalled message must not appear on the receiver's side.
        assertFalse(isShown(received, "第三条消息"));
    }

    /** The row of a settings list (group_manage_item) that shows the text. */
    private static View settingsRow(Activity screen, String text) {
        // shown finds the view that displays the text, and the loop then climbs to the enclosing
        // row with the id item_rl.
        View row = shown(screen.getWindow().getDecorView(), text);
        // The climb has no stop other than finding item_rl, so a text outside such a row ends the
        // climb in an exception instead of a result.
        while (row.getId() != R.id.item_rl) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void aFriendsSettingsSetTheRemarkDeleteAndBlockHim() {
        friends();
        IMContactListActivity contacts = AppTestState.open(IMContactListActivity.class, new Intent()).get();
        AppTestState.waitFor(() -> isShown(contacts.getWindow().getDecorView(), "张三"));
        tapItem(ChatTestState.find(contacts.getWindow().getDecorView(), ListView.class).get(0), "张三");
        IMP2PMessageActivity chat = follow(contacts, IMP2PMessageActivity.class);
        // head_right in the chat's header opens the friend's settings.
        chat.findViewById(R.id.head_right).performClick();
        FriendSetActivity settings = follow(chat, FriendSetActivity.class);
        // The screen is used only after 点击设置 shows, so its rows are present.
        assertTrue(AppTestState.waitFor(() -> isShown(settings.getWindow().getDecorView(), "点击设置")));

        // the chat's history cleared from the settings, each time the user asks
        for (String said : new String[] {"第一次清空前", "第二次清空前"}) {
            // In each round a message is sent, and the SDK's last message for the conversation
            // becomes non-null; clearing must then make it null again.
            send(chat, said);
            assertTrue(AppTestState.waitFor(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, "zhangsan").getLastMsg() != null));
            // One second passes before the tap, because the screens here ignore a tap that follows
            // the previous one too closely.
            AppTestState.waitFor(() -> false, 1000);
            settingsRow(settings, settings.getString(R.string.chat_setting_empty_chat_records)).performClick();
            // The row's tap opens a popup, and its confirm item carries the same string as the
            // row.
            PopupWindow clear = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            shown(clear.getContentView(), settings.getString(R.string.chat_setting_empty_chat_records)).performClick();
            // Clearing is checked in the SDK, where the conversation's last message must become
            // null, not only on the screen.
            assertTrue(AppTestState.waitFor(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, "zhangsan").getLastMsg() == null));
        }

        // the remark, set on its screen, shows on the settings when the user comes back
        settingsRow(settings, settings.getString(R.string.chat_friend_set_note)).performClick();
        // The remark screen saves on head_right and finishes once the save completes.
        ModifyNameActivity remark = follow(settings, ModifyNameActivity.class);
        ((EditText) remark.findViewById(R.id.name_et)).setText("老张");
        remark.findViewById(R.id.head_right).performClick();
        assertTrue(AppTestState.waitFor(remark::isFinishing));
        // Pausing and resuming the settings by hand acts as the return from the remark screen. The
        // new remark is only expected after the resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
        assertTrue(AppTestState.waitFor(() -> isShown(settings.getWindow().getDecorView(), "老张")));

        // his posts hidden from the circle: the switch's setting is kept by the server
        CheckBox hide = (CheckBox) settingsRow(settings, settings.getString(R.string.chat_friend_not_follow))
                .findViewById(R.id.manage_item_toggle);
        // The pressed state wraps the click the way a finger would, so the click cannot be told
        // apart from a user's touch.
        hide.setPressed(true);
        hide.performClick();
        hide.setPressed(false);
        // Success is read from the latest toast's text, and the test waits because the server
        // answers later.
        assertTrue(AppTestState.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));

        // deleted from the settings of his home page, which his head in the settings opens; the account
        // check's listener is held only weakly by its request, so the user taps again if nothing opens
        GridView heads = (GridView) settings.findViewById(R.id.head_gv);
        // Makes up to three taps on the first head in the grid. After each tap it waits up to five
        // seconds for a started activity, and it stops as soon as one is recorded.
        for (int i = 0; i < 3 && shadowOf(settings).peekNextStartedActivity() == null; i++) {
            heads.performItemClick(heads.getChildAt(0), 0, 0);
            AppTestState.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null, 5000);
        }
        // follow takes the home page whose start was recorded by the loop above.
        HuixinPersonalScreen home = follow(settings, HuixinPersonalScreen.class);
        home.findViewById(R.id.iv_setting).performClick();
        FriendSetActivity homeSettings = follow(home, FriendSetActivity.class);
        assertTrue(AppTestState.waitFor(() -> isShown(homeSettings.getWindow().getDecorView(), "删除好友")));
        // the screen takes one tap a second
        AppTestState.waitFor(() -> false, 1000);
        // 删除好友 opens a sheet, and its 确认删除 item confirms the deletion.
        shown(homeSettings.getWindow().getDecorView(), "删除好友").performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shown(sheet.getContentView(), "确认删除").performClick();
        // After confirming, the home settings finish, a 删除成功 toast shows, and lisi's friend list
        // loses zhangsan.
        assertTrue(AppTestState.waitFor(homeSettings::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestState.waitFor(() -> !FriendshipInfo.getInstance().isFriend("zhangsan")));

        // blocked from the chat's settings
        close(settings);
        // The chat screen opened before the deletion still serves as the way into the friend's
        // settings.
        chat.findViewById(R.id.head_right).performClick();
        FriendSetActivity chatSettings = follow(chat, FriendSetActivity.class);
        // Waits for the blacklist row, found by its string resource, before reaching its toggle.
        assertTrue(AppTestState.waitFor(() -> isShown(chatSettings.getWindow().getDecorView(),
                chatSettings.getString(R.string.chat_friend_join_blacklist))));
        CheckBox block = (CheckBox) settingsRow(chatSettings, chatSettings.getString(R.string.chat_friend_join_blacklist))
                .findViewById(R.id.manage_item_toggle);
        // the switch takes the user's touch
        block.setPressed(true);
        block.performClick();
        block.setPressed(false);
        // After the server's success toast, the switch must stay checked.
        assertTrue(AppTestState.waitFor(() -> "添加黑名单成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(block.isChecked());

        // what the blocked user writes him does not reach his chat
        signIn("zhangsan", "zs123456");
        // The chat is opened directly, with the friend's account as the account extra, without
        // going through the contact list.
        IMP2PMessageActivity blocked = AppTestState.open(IMP2PMessageActivity.class, new Intent().putExtra("account", "lisi")).get();
        send(blocked, "还在吗");
        blocked.finish();
        signIn("lisi", "ls654321");
        IMP2PMessageActivity mine = AppTestState.open(IMP2PMessageActivity.class, new Intent().putExtra("account", "zhangsan")).get();
        // A one-second pause gives a delivered message time to show. After it, both the screen and
        // the SDK must have nothing from zhangsan.
        AppTestState.waitFor(() -> false, 1000);
        assertFalse(isShown(mine.findViewById(R.id.messageListView), "还在吗"));
        // A null last message proves that nothing reached lisi's conversation with zhangsan, not
        // only that the screen hides it.
        assertNull(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "zhangsan").getLastMsg());
    }

    @Test
    public void aBlockedFriendsMessageShowsItsFailedMarkAndAfterTheUnblockReachesTheList() {
        friends();
        // The controller is kept so the chat can be taken through its teardown later.
        ActivityController<IMP2PMessageActivity> opened = AppTestState.open(IMP2PMessageActivity.class, new Intent().putExtra("account", "zhangsan"));
        IMP2PMessageActivity chat = opened.get();
        chat.findViewById(R.id.head_right).performClick();
        FriendSetActivity settings = follow(chat, FriendSetActivity.class);
        assertTrue(AppTestState.waitFor(() -> isShown(settings.getWindow().getDecorView(),
                settings.getString(R.string.chat_friend_join_blacklist))));
        CheckBox block = (CheckBox) settingsRow(settings, settings.getString(R.string.chat_friend_join_blacklist))
                .findViewById(R.id.manage_item_toggle);
        block.setPressed(true);
        block.performClick();
        block.setPressed(false);
        assertTrue(AppTestState.waitFor(() -> "添加黑名单成功".equals(ShadowToast.getTextOfLatestToast())));
        // the chat left, so that what comes later is unread
        chat.finish();
        // The chat is destroyed, not only finished, so lisi has no open conversation when zhangsan
        // writes.
        opened.pause().stop().destroy();

        // what the blocked user writes fails, and shows its mark
        signIn("zhangsan", "zs123456");
        IMP2PMessageActivity blocked = AppTestState.open(IMP2PMessageActivity.class, new Intent().putExtra("account", "lisi")).get();
        send(blocked, "还在吗");
        View row = shown(blocked.findViewById(R.id.messageListView), "还在吗");
        // Climbs from the sent text until a view contains message_item_alert, which is the row's
        // failure mark.
        while (row.findViewById(R.id.message_item_alert) == null) {
            row = (View) row.getParent();
        }
        View failed = row.findViewById(R.id.message_item_alert);
        // The mark only has to show once sending has failed, which happens asynchronously.
        assertTrue(AppTestState.waitFor(failed::isShown));
        // The mark must carry an image, not only be visible.
        assertNotNull(((ImageView) failed).getDrawable());
        blocked.finish();

        // unblocked, the friend's next message shows in the list with its count
        signIn("lisi", "ls654321");
        // The one-second pause separates this tap from the earlier tap on the same switch.
        AppTestState.waitFor(() -> false, 1000);
        // The block toggle still held from the settings screen opened earlier is clicked again to
        // unblock, with the same pressed state around the click.
        block.setPressed(true);
        block.performClick();
        block.setPressed(false);
        // The unblock is taken as done once zhangsan is lisi's friend again.
        assertTrue(AppTestState.waitFor(() -> FriendshipInfo.getInstance().isFriend("zhangsan")));
        signIn("zhangsan", "zs123456");
        // Opened directly by the account extra, as before, so zhangsan writes to lisi without the
        // conversation list.
        IMP2PMessageActivity again = AppTestState.open(IMP2PMessageActivity.class, new Intent().putExtra("account", "lisi")).get();
        send(again, "在吗");
        again.finish();
        signIn("lisi", "ls654321");
        huixin(main);
        ListView conversations = (ListView) main.findViewById(R.id.listview);
        // The count in brackets is 1, so the message that failed while zhangsan was blocked does
        // not add to it.
        assertTrue(AppTestState.waitFor(() -> isShown(conversations, "张三 (1)")));
        assertTrue(isShown(conversations, "在吗"));
    }

    @Test
    public void aPicturePickedInTheChatReachesTheFriend() throws Exception {
        friends();
        IMContactListActivity contacts = AppTestState.open(IMContactListActivity.class, new Intent()).get();
        AppTestState.waitFor(() -> isShown(contacts.getWindow().getDecorView(), "张三"));
        tapItem(ChatTestState.find(contacts.getWindow().getDecorView(), ListView.class).get(0), "张三");
        IMP2PMessageActivity chat = follow(contacts, IMP2PMessageActivity.class);
        // + opens the chat's extra panel, and the 图片 item is in its first GridView.
        shown(chat.getWindow().getDecorView(), "+").performClick();
        View root = chat.getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> isShown(root, "图片")));
        tapItem(ChatTestState.find(root, GridView.class).get(0), "图片");
        // The pick is started for a result. Its action must be ACTION_GET_CONTENT, the system's
        // content picker.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(chat.getCacheDir(), "photo.png");
        // A real PNG from the servers' data directory is copied into the chat's cache, so the file
        // URI handed back points to image data.
        Files.copy(new File(Servers.DIR, "web/account/zhangsan.png").toPath(), photo.toPath());
        // The picker's answer reaches the chat with RESULT_OK and the file's URI as its data.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waits for a thumbnail that has been laid out with a height above zero. The result is
        // ignored here, and the assertion below checks it again.
        AppTestState.waitFor(() -> chat.findViewById(R.id.message_item_thumb_thumbnail) != null && chat.findViewById(R.id.message_item_thumb_thumbnail).getHeight() > 0);
        // the row shows the picture's thumbnail, a bubble beside the portrait
        View list = chat.findViewById(R.id.messageListView);
        View thumbnail = list.findViewById(R.id.message_item_thumb_thumbnail);
        // The thumbnail must be narrower than half the list; for example, on a list 1080 pixels
        // wide it must be under 540 pixels.
        assertTrue(thumbnail.isShown() && thumbnail.getHeight() > 0 && thumbnail.getWidth() < list.getWidth() / 2);
        close(chat);

        signIn("zhangsan", "zs123456");
        huixin(main);
        ListView conversations = (ListView) main.findViewById(R.id.listview);
        // The conversation list shows [图片] as the picture message's summary, with one unread
        // message.
        assertTrue(AppTestState.waitFor(() -> isShown(conversations, "[图片]")));
        assertTrue(isShown(conversations, "李四 (1)"));
    }

    @Test
    public void aFriendsVoiceReadsItsLengthAndPlaysOnATapOfItsBubble() throws Exception {
        friends();
        // his clip of two seconds, as his chat sends it
        File clip = new File(main.getCacheDir(), "voice.amr");
        // The file holds only an AMR header line. Playback is checked by the clip's path, not by
        // its sound.
        Files.write(clip.toPath(), "#!AMR\n".getBytes("US-ASCII"));
        // As lisi, builds a message with one sound element of duration 2 and sends it to
        // zhangsan's C2C conversation without a callback.
        com.tencent.imsdk.TIMSoundElem sound = new com.tencent.imsdk.TIMSoundElem();
        sound.setPath(clip.getPath());
        sound.setDuration(2);
        com.tencent.imsdk.TIMMessage voice = new com.tencent.imsdk.TIMMessage();
        voice.addElement(sound);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "zhangsan").sendMessage(voice, null);
        signIn("zhangsan", "zs123456");
        huixin(main);
        ListView conversations = (ListView) main.findViewById(R.id.listview);
        assertTrue(AppTestState.waitFor(() -> isShown(conversations, "李四 (1)")));
        tapItem(conversations, "李四");
        IMP2PMessageActivity chat = follow(main, IMP2PMessageActivity.class);
        View list = chat.findViewById(R.id.messageListView);
        // The duration view appears once the message's row is bound in the list.
        assertTrue(AppTestState.waitFor(() -> list.findViewById(R.id.message_item_audio_duration) != null));
        TextView length = (TextView) list.findViewById(R.id.message_item_audio_duration);
        // the length reads in white on the received bubble
        assertEquals("2\"", length.getText().toString());
        assertEquals(android.graphics.Color.WHITE, length.getCurrentTextColor());
        java.util.List<org.robolectric.shadows.util.DataSource> played = new java.util.ArrayList<>();
        // Every data source the media player is given is recorded and answered with media info of
        // 2000 ms duration and no preparation delay, so playback can be checked without real
        // audio.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        // a tap beside the bubble plays nothing; a tap on the bubble plays the clip
        View bubble = length, row = length;
        // Climbs from the duration text to message_item_content, which is the bubble.
        while (bubble.getId() != R.id.message_item_content) {
            bubble = (View) bubble.getParent();
        }
        // Climbs separately to the list's direct child, which is the whole row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        // A tap on the row outside the bubble must start no playback, so the recorded list stays
        // empty.
        assertTrue(played.isEmpty());
        bubble.performClick();
        assertTrue(AppTestState.waitFor(() -> !played.isEmpty()));
        // The first source played must be the clip's path.
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(clip.getPath()), played.get(0));

        // his clip of three seconds as a voice-to-text message, its words not yet there: it reads 3" as well
        close(chat);
        signIn("lisi", "ls654321");
        com.tencent.imsdk.TIMCustomElem words = new com.tencent.imsdk.TIMCustomElem();
        // The custom element's JSON carries userAction 1027 and an actionParam string whose data
        // object is empty, so the message has no words yet.
        words.setData("{\"userAction\":1027,\"actionParam\":\"{\\\"data\\\":{}}\"}".getBytes("UTF-8"));
        com.tencent.imsdk.TIMSoundElem clip3 = new com.tencent.imsdk.TIMSoundElem();
        clip3.setPath(clip.getPath());
        clip3.setDuration(3);
        com.tencent.imsdk.TIMMessage mixed = new com.tencent.imsdk.TIMMessage();
        mixed.addElement(words);
        // The custom element goes first and the 3-second sound second, and the row must still show
        // 3".
        mixed.addElement(clip3);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "zhangsan").sendMessage(mixed, null);
        signIn("zhangsan", "zs123456");
        huixin(main);
        tapItem((ListView) main.findViewById(R.id.listview), "李四");
        IMP2PMessageActivity again = follow(main, IMP2PMessageActivity.class);
        assertTrue(AppTestState.waitFor(() -> isShown(again.getWindow().getDecorView(), "3\"")));
    }

    @Test
    public void aVoicePlayedOnTheEarpieceStaysThereWhenTheFriendsNextMessageArrives() throws Exception {
        friends();
        File clip = new File(main.getCacheDir(), "voice.amr");
        Files.write(clip.toPath(), "#!AMR\n".getBytes("US-ASCII"));
        com.tencent.imsdk.TIMSoundElem sound = new com.tencent.imsdk.TIMSoundElem();
        sound.setPath(clip.getPath());
        sound.setDuration(2);
        com.tencent.imsdk.TIMMessage voice = new com.tencent.imsdk.TIMMessage();
        voice.addElement(sound);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "zhangsan").sendMessage(voice, null);
        signIn("zhangsan", "zs123456");
        huixin(main);
        ListView conversations = (ListView) main.findViewById(R.id.listview);
        assertTrue(AppTestState.waitFor(() -> isShown(conversations, "李四")));
        tapItem(conversations, "李四");
        IMP2PMessageActivity chat = follow(main, IMP2PMessageActivity.class);
        assertTrue(AppTestState.waitFor(() -> isShown(chat.findViewById(R.id.messageListView), "2\"")));
        // Any source gets media info of 2000 ms duration, so a player can be prepared.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        java.util.List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        // Every MediaPlayer created is recorded, to see whether and when playback starts.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // 听筒播放 in the voice message's menu asks for playback on the earpiece.
        ChatTestState.messageMenu(chat, "2\"", "听筒播放");
        // his next line comes in just as the clip is about to start
        com.tencent.imsdk.TIMTextElem line = new com.tencent.imsdk.TIMTextElem();
        line.setText("听到了吗");
        // sendC2C sends a text element from lisi to zhangsan while zhangsan is signed in with the
        // chat open.
        TIMManager.getInstance().sendC2C("lisi", "zhangsan", line);
        // Idling the main looper runs the tasks queued so far, including the new message's
        // display, before the checks below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Right after idling no player exists yet, although the new line already shows. A player
        // is only created afterwards, so playback starts after the message arrives.
        assertTrue(players.isEmpty());
        assertTrue(isShown(chat.findViewById(R.id.messageListView), "听到了吗"));
        assertTrue(AppTestState.waitFor(() -> !players.isEmpty()));
        // The player created must use STREAM_VOICE_CALL, the earpiece's stream, despite the
        // message that arrived in between.
        assertEquals(android.media.AudioManager.STREAM_VOICE_CALL, shadowOf(players.get(0)).getTheAudioStreamType());
    }

    /** Another app's text share: the system hands it to the app's share entry, which passes it to the chat picker. */
    @Test
    public void aTextSharedFromAnotherAppReachesTheFriendPicked() throws Exception {
        friends();
        IMContactListActivity contacts = AppTestState.open(IMContactListActivity.class, new Intent()).get();
        AppTestState.waitFor(() -> isShown(contacts.getWindow().getDecorView(), "张三"));
        tapItem(ChatTestState.find(contacts.getWindow().getDecorView(), ListView.class).get(0), "张三");
        IMP2PMessageActivity chat = follow(contacts, IMP2PMessageActivity.class);
        // One message is sent so that the pair already share a conversation before the share.
        send(chat, "你好");
        close(chat);

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "明天开盘前看一下这只票");
        // Resolves an ACTION_SEND text/plain intent with the app's package manager, the way the
        // system would, to find the app's activity for shared text.
        ResolveInfo entry = main.getPackageManager().resolveActivity(share, 0);
        assertNotNull("the app takes a shared text", entry);
        // The resolved class name is loaded and opened with the share intent. asSubclass throws if
        // the class is not an Activity.
        Activity bridge = AppTestState.open(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), share).get();
        IMShareSelectFriendActivity select = follow(bridge, IMShareSelectFriendActivity.class);
        tapItem((ListView) select.findViewById(R.id.contact_list_view), "张三");
        // The confirm dialog is the latest one the shadow recorded after the friend was picked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        shown(dialog.getWindow().getDecorView(), "发送").performClick();
        assertTrue(AppTestState.waitFor(() -> !dialog.isShowing()));

        signIn("zhangsan", "zs123456");
        huixin(main);
        ListView conversations = (ListView) main.findViewById(R.id.listview);
        assertTrue(AppTestState.waitFor(() -> isShown(conversations, "李四")));
        tapItem(conversations, "李四");
        View received = follow(main, IMP2PMessageActivity.class).findViewById(R.id.messageListView);
        // The shared text must arrive in zhangsan's chat with lisi as an ordinary message.
        assertTrue(AppTestState.waitFor(() -> isShown(received, "明天开盘前看一下这只票")));
    }

    @Test
    public void aGroupMadeFromTheMoreMenuCarriesBothMembersMessages() {
        friends();
        signIn("zhangsan", "zs123456");
        huixin(main);
        moreMenu(main, "创建群");
        IMCreateTeamActivity create = follow(main, IMCreateTeamActivity.class);
        // Once loaded, the create screen shows how many groups may still be created: 5 here.
        assertTrue(AppTestState.waitFor(() -> isShown(create.getWindow().getDecorView(), "还可创建5个")));
        ((EditText) create.findViewById(R.id.et_team_name)).setText("股友交流群");
        // group_member opens the member picker.
        create.findViewById(R.id.group_member).performClick();
        IMContactSelectActivity select = follow(create, IMContactSelectActivity.class);
        tapItem((ListView) select.findViewById(R.id.contact_list_view), "李四");
        select.findViewById(R.id.btnSelect).performClick();
        ShadowActivity picked = shadowOf(select);
        // The picker's result is passed back by hand: its result code and intent reach the create
        // screen as the answer to the picker's own intent.
        shadowOf(create).receiveResult(select.getIntent(), picked.getResultCode(), picked.getResultIntent());
        // 2人 counts the owner and the one friend picked.
        assertTrue(isShown(create.getWindow().getDecorView(), "2人"));
        ((CheckBox) create.findViewById(R.id.cb_agree)).setChecked(true);
        // the screen drops a tap within a second of the last one (the members' button): a user's comes later
        AppTestState.waitFor(() -> false, 1000);
        // btn_complete_create creates the group and opens its chat.
        create.findViewById(R.id.btn_complete_create).performClick();
        IMTeamMessageActivity team = follow(create, IMTeamMessageActivity.class);
        // The test web server recorded exactly one request to the group-id creation path.
        assertEquals(1, WebServer.asked("/im_base_url/im/team/id/create"));
        send(team, "大家好");
        assertTrue(isShown(team.findViewById(R.id.messageListView), "大家好"));

        signIn("lisi", "ls654321");
        IMTeamListActivity teams = AppTestState.open(IMTeamListActivity.class, new Intent()).get();
        ListView joined = (ListView) teams.findViewById(R.id.add_group_list);
        // lisi finds the group among the groups he joined, add_group_list, not among the groups he
        // made.
        assertTrue(AppTestState.waitFor(() -> isShown(joined, "股友交流群")));
        tapItem(joined, "股友交流群");
        IMTeamMessageActivity lisiTeam = follow(teams, IMTeamMessageActivity.class);
        assertTrue(isShown(lisiTeam.findViewById(R.id.messageListView), "大家好"));
        send(lisiTeam, "谢谢群主");

        signIn("zhangsan", "zs123456");
        teams = AppTestState.open(IMTeamListActivity.class, new Intent()).get();
        // zhangsan finds it under create_group_list, the groups he made.
        ListView made = (ListView) teams.findViewById(R.id.create_group_list);
        assertTrue(AppTestState.waitFor(() -> isShown(made, "股友交流群")));
        tapItem(made, "股友交流群");
        IMTeamMessageActivity ownTeam = follow(teams, IMTeamMessageActivity.class);
        assertTrue(isShown(ownTeam.findViewById(R.id.messageListView), "谢谢群主"));
        // assertReads checks that lisi's line contrasts enough with the bubble it sits on.
        assertReads(shown(ownTeam.findViewById(R.id.messageListView), "谢谢群主"));
        // the group's settings list both members, the owner marked
        ownTeam.findViewById(R.id.group_right).performClick();
        IMGroupSettingActivity settings = follow(ownTeam, IMGroupSettingActivity.class);
        View members = settings.getWindow().getDecorView();
        // Members load asynchronously, so the wait is for 李四 before the owner and his mark are
        // checked.
        assertTrue(AppTestState.waitFor(() -> isShown(members, "李四")));
        assertTrue(isShown(members, "张三") && isShown(members, "群主"));
    }

    @Test
    public void theOwnerDissolvesAGroupMadeInTheAppAndAMemberLeavesOne() {
        friends();
        signIn("zhangsan", "zs123456");
        // makeGroup creates a group with 李四 as member and returns its chat, which is closed at
        // once. Two groups are made, one to dissolve and one to leave.
        close(ChatTestState.makeGroup(main, "解散的群", "李四"));
        close(ChatTestState.makeGroup(main, "离开的群", "李四"));

        // the owner dissolves one: the IM server knows it, and the chat service dismisses it
        signIn("zhangsan", "zs123456");
        IMTeamListActivity own = AppTestState.open(IMTeamListActivity.class, new Intent()).get();
        ListView made = (ListView) own.findViewById(R.id.create_group_list);
        // groupSettings opens the settings of the group with the given name from the given list.
        IMGroupSettingActivity dissolve = ChatTestState.groupSettings(own, made, "解散的群");
        // The owner runs leaveGroup here, and it dissolves the group; the member's call further
        // down leaves one instead.
        ChatTestState.leaveGroup(dissolve);
        assertTrue(AppTestState.waitFor(dissolve::isFinishing));
        // The test web server recorded exactly one request to the IM server's team destroy path.
        assertEquals(1, WebServer.asked("/im_server_url/im/v2/team/destroy"));

        // the member finds it gone from his list, and leaves the other, which goes from it too
        signIn("lisi", "ls654321");
        IMTeamListActivity teams = AppTestState.open(IMTeamListActivity.class, new Intent()).get();
        ListView joined = (ListView) teams.findViewById(R.id.add_group_list);
        IMGroupSettingActivity leave = ChatTestState.groupSettings(teams, joined, "离开的群");
        // By the time the other group's settings have opened, the list already shows no dissolved
        // group.
        assertFalse(isShown(joined, "解散的群"));
        ChatTestState.leaveGroup(leave);
        assertTrue(AppTestState.waitFor(leave::isFinishing));
        // A new list screen is opened so its counts are fetched again. The joined count must reach
        // 0 once the left group is gone.
        IMTeamListActivity after = AppTestState.open(IMTeamListActivity.class, new Intent()).get();
        TextView count = (TextView) after.findViewById(R.id.add_group_num);
        assertTrue(AppTestState.waitFor(() -> "0".equals(count.getText().toString())));
        assertFalse(isShown(after.findViewById(R.id.add_group_list), "离开的群"));

        signIn("zhangsan", "zs123456");
        IMTeamListActivity again = AppTestState.open(IMTeamListActivity.class, new Intent()).get();
        ListView ownAgain = (ListView) again.findViewById(R.id.create_group_list);
        // The owner still has the group the member left, but not the dissolved one.
        assertTrue(AppTestState.waitFor(() -> isShown(ownAgain, "离开的群")));
        assertFalse(isShown(ownAgain, "解散的群"));
    }

    @Test
    public void theOwnersGroupStaysUnderHisOwnAfterAMemberOpenedIt() {
        friends();
        signIn("zhangsan", "zs123456");
        close(ChatTestState.makeGroup(main, "股友交流群", "李四"));

        // the member opens the group's settings, and, its screens left open, switches to the owner
        signIn("lisi", "ls654321");
        IMTeamListActivity teams = AppTestState.open(IMTeamListActivity.class, new Intent()).get();
        // The settings screen that groupSettings returns is not closed before switchAccount
        // changes the user to zhangsan from the main screen.
        ChatTestState.groupSettings(teams, (ListView) teams.findViewById(R.id.add_group_list), "股友交流群");
        ChatTestState.switchAccount(main, "zhangsan", "zs123456");

        IMTeamListActivity own = AppTestState.open(IMTeamListActivity.class, new Intent()).get();
        assertTrue(AppTestState.waitFor(() -> isShown(own.findViewById(R.id.create_group_list), "股友交流群")));
        // A joined count of 0 shows that the group was not filed under groups zhangsan joined,
        // although lisi opened it as a member.
        assertEquals("0", ((TextView) own.findViewById(R.id.add_group_num)).getText().toString());
    }

    /** Another member's line reads: its words on the ground that its bubble shows in its state. */
    private static void assertReads(TextView line) {
        View bubble = line;
        // Climbs from the line to its bubble, message_item_content.
        while (bubble.getId() != R.id.message_item_content) {
            bubble = (View) bubble.getParent();
        }
        // getCurrent picks the drawable for the bubble's present state. It must be a
        // GradientDrawable, and the default color of its color list is taken as the ground.
        int ground = ((android.graphics.drawable.GradientDrawable) bubble.getBackground().getCurrent()).getColor().getDefaultColor();
        // The contrast ratio of text to ground must be at least 4.5, the WCAG minimum for normal
        // text. A failure's message is the ground in hex, for example ffffffff for opaque white.
        assertTrue(Integer.toHexString(ground), ColorUtils.calculateContrast(line.getCurrentTextColor(), ground) >= 4.5);
    }

    @Test
    public void aSeededGroupOpensWithItsMessagesAndItsOwnerDissolvesItTellingItsMembers() {
        signIn("zhangsan", "zs123456");
        // The third bottom-menu button opens a tab whose fragment holds the search entry
        // search_rm_ll. The wait polls until the fragment's view exists and the entry shows.
        main.findViewById(R.id.bottom_menu_button_3).performClick();
        AppTestState.waitFor(() -> main.getMainContainer().getCurrentFragment().getView() != null && main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll) != null && main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll).isShown());
        main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll).performClick();
        SearchStockScreen search = follow(main, SearchStockScreen.class);
        ((EditText) search.findViewById(R.id.searchEdit)).setText("价值投资");
        ListView groups = (ListView) search.findViewById(R.id.groupChat_list_View);
        assertTrue(AppTestState.waitFor(() -> isShown(groups, "价值投资交流群")));
        tapItem(groups, "价值投资交流群");
        // the group's messages, and the bar that joins it in place of the input
        IMTeamMessageActivity team = follow(search, IMTeamMessageActivity.class);
        // The seeded messages show before zhangsan has joined.
        assertTrue(AppTestState.waitFor(() -> isShown(team.findViewById(R.id.messageListView), "今天银行股表现不错")));
        assertTrue(isShown(team.findViewById(R.id.messageListView), "继续持有"));
        assertReads(shown(team.findViewById(R.id.messageListView), "继续持有"));
        TextView join = (TextView) team.findViewById(R.id.tv_click_add_group);
        // The join bar must be visible and laid out with a height.
        assertTrue(join.isShown() && join.getHeight() > 0);
        // 加入群聊 tapped before the rules are agreed to (unticked, as an earlier visit may have left them ticked):
        // still the join bar; its white words read, agreed or not
        ((CheckBox) team.findViewById(R.id.checkbox)).setChecked(false);
        // With the rules unticked, the tap leaves the input's bottom layout hidden.
        join.performClick();
        assertFalse(team.findViewById(R.id.messageActivityBottomLayout).isShown());
        // The join bar's background color is read with the box unticked and then ticked, and the
        // two must differ.
        int unticked = ((android.graphics.drawable.GradientDrawable) join.getBackground()).getColor().getDefaultColor();
        ((CheckBox) team.findViewById(R.id.checkbox)).setChecked(true);
        int ticked = ((android.graphics.drawable.GradientDrawable) join.getBackground()).getColor().getDefaultColor();
        assertNotEquals(unticked, ticked);
        // The bar's text must reach a contrast of at least 4.5 against both backgrounds.
        assertTrue(ColorUtils.calculateContrast(join.getCurrentTextColor(), unticked) >= 4.5 && ColorUtils.calculateContrast(join.getCurrentTextColor(), ticked) >= 4.5);
        // A one-second pause before the real join tap.
        AppTestState.waitFor(() -> false, 1000);
        join.performClick();
        // Once joined, the bottom input layout shows in place of the join bar.
        assertTrue(AppTestState.waitFor(() -> team.findViewById(R.id.messageActivityBottomLayout).isShown()));
        send(team, "我来了");
        close(team);
        close(search);

        // its owner has it among his own, with its members, and dissolves it
        signIn("lisi", "ls654321");
        IMTeamListActivity own = AppTestState.open(IMTeamListActivity.class, new Intent()).get();
        // lisi, the seeded group's owner, finds it in his create_group_list.
        IMGroupSettingActivity settings = ChatTestState.groupSettings(own, (ListView) own.findViewById(R.id.create_group_list),
                "价值投资交流群");
        View page = settings.getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> isShown(page, "张三")));
        // The page shows the owner mark and the seeded group's text 长期持有，价值为先.
        assertTrue(isShown(page, "群主") && isShown(page, "长期持有，价值为先"));
        // As the owner, leaveGroup dissolves the seeded group.
        ChatTestState.leaveGroup(settings);
        assertTrue(AppTestState.waitFor(settings::isFinishing));

        // the member is told by the system account
        signIn("zhangsan", "zs123456");
        // Taps the first bottom button before huixin opens the chat tab.
        main.getMainContainer().getMBottomLayout().getButtons()[0].performClick();
        huixin(main);
        ListView conversations = (ListView) main.findViewById(R.id.listview);
        // The notice in zhangsan's list names the dissolved group in its text.
        assertTrue(AppTestState.waitFor(() -> isShown(conversations, "您所在的群“价值投资交流群”已被群主解散")));
    }

    @Test
    public void aSeededGroupShowsItsWelcomeTipWithLinksTheNewLineLastAndItsMembersInARow() {
        signIn("zhangsan", "zs123456");
        main.findViewById(R.id.bottom_menu_button_3).performClick();
        AppTestState.waitFor(() -> main.getMainContainer().getCurrentFragment().getView() != null && main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll) != null && main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll).isShown());
        main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll).performClick();
        SearchStockScreen search = follow(main, SearchStockScreen.class);
        ((EditText) search.findViewById(R.id.searchEdit)).setText("价值投资");
        ListView groups = (ListView) search.findViewById(R.id.groupChat_list_View);
        assertTrue(AppTestState.waitFor(() -> isShown(groups, "价值投资交流群")));
        tapItem(groups, "价值投资交流群");
        IMTeamMessageActivity team = follow(search, IMTeamMessageActivity.class);
        View list = team.findViewById(R.id.messageListView);
        ((CheckBox) team.findViewById(R.id.checkbox)).setChecked(true);
        AppTestState.waitFor(() -> false, 1000);
        // the join is answered while the app is in the background
        ChatTestState.inBackground(team, () -> {
            team.findViewById(R.id.tv_click_add_group).performClick();
            assertTrue(AppTestState.waitFor(() -> team.findViewById(R.id.messageActivityBottomLayout).getVisibility() == View.VISIBLE));
        });
        // the welcome tip's words, its two rules as links
        assertTrue(AppTestState.waitFor(() -> isShown(list, "欢迎进入群组")));
        TextView tip = shown(list, "欢迎进入群组");
        // The tip's text holds no raw <a markup. It is a Spanned with exactly two URLSpans, one
        // for each rule.
        assertFalse(tip.getText().toString().contains("<a"));
        URLSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), URLSpan.class);
        assertEquals(2, links.length);
        send(team, "我来了");
        // the new line comes after the seeded ones of today
        assertTrue(rowTop(shown(list, "我来了"), list) > rowTop(shown(list, "今天银行股表现不错"), list));

        // the member strip: the avatars side by side, 群主 under the owner's
        team.findViewById(R.id.group_right).performClick();
        IMGroupSettingActivity settings = follow(team, IMGroupSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> isShown(root, "群主") && isShown(root, "张三")));
        // From 群主 the loop climbs to the cell that is a direct child of an AdapterView, which is
        // the member strip's cell.
        View owner = shown(root, "群主");
        View cell = owner;
        while (!(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        View ownerIcon = cell.findViewById(R.id.icon_iv);
        View memberCell = shown(root, "张三");
        while (!(memberCell.getParent() instanceof AdapterView)) {
            memberCell = (View) memberCell.getParent();
        }
        // Same top, and the member's left at or past the owner's right, puts the two cells side by
        // side in one row.
        assertEquals(cell.getTop(), memberCell.getTop());
        assertTrue(memberCell.getLeft() >= cell.getRight());
        // The icon must be at least 40 dp wide; for example 120 pixels at density 3.0.
        assertTrue(ownerIcon.getWidth() >= 40 * settings.getResources().getDisplayMetrics().density);
        // 群主's top must lie below the icon's top and less than 10 pixels past the icon's bottom.
        assertTrue(owner.getTop() > ownerIcon.getTop() && owner.getTop() < ownerIcon.getBottom() + 10);
    }

    /** The row's top within the list. */
    private static int rowTop(View view, View list) {
        // Adds each view's top up to the list, not including it; for example, a text at 12 inside
        // a row at 300 gives 312. If the list is not an ancestor, the walk runs past the root and
        // fails with an exception.
        int top = 0;
        for (View v = view; v != list; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }

    @Test
    public void theOwnersListShowsHisNewGroupAtOnceUnderItsNewName() {
        signIn("zhangsan", "zs123456");
        // makeGroup is given null for the member, so the group is made with no member picked.
        close(ChatTestState.makeGroup(main, "股友交流群", null));
        IMTeamListActivity teams = AppTestState.open(IMTeamListActivity.class, new Intent()).get();
        ListView made = (ListView) teams.findViewById(R.id.create_group_list);
        IMGroupSettingActivity settings = ChatTestState.groupSettings(teams, made, "股友交流群");
        assertTrue(AppTestState.waitFor(() -> isShown(settings.getWindow().getDecorView(), "群名称")));
        // A one-second pause before tapping the 群名称 row.
        AppTestState.waitFor(() -> false, 1000);
        settingsRow(settings, "群名称").performClick();
        ModifyNameActivity name = follow(settings, ModifyNameActivity.class);
        ((EditText) name.findViewById(R.id.name_et)).setText("价值股友群");
        name.findViewById(R.id.head_right).performClick();
        assertTrue(AppTestState.waitFor(name::isFinishing));
        // The name screen's result is passed to the settings by hand, as the answer to the intent
        // the settings started for a result.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        AppTestState.waitFor(() -> false, 1000);
        // A new list screen is opened after a pause, so it reads the group's name as it is now.
        IMTeamListActivity again = AppTestState.open(IMTeamListActivity.class, new Intent()).get();
        ListView renamed = (ListView) again.findViewById(R.id.create_group_list);
        assertTrue(AppTestState.waitFor(() -> isShown(renamed, "价值股友群")));
        // The old name must not remain next to the new one.
        assertFalse(isShown(renamed, "股友交流群"));
    }

    @Test
    public void theGroupsNoticeOpensAndSaves() {
        signIn("zhangsan", "zs123456");
        IMTeamMessageActivity team = ChatTestState.makeGroup(main, "股友交流群", null);
        team.findViewById(R.id.group_right).performClick();
        IMGroupSettingActivity settings = follow(team, IMGroupSettingActivity.class);
        View page = settings.getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> isShown(page, "群公告")));
        View row = shown(page, "群公告");
        // Climbs to the first ancestor that has a click listener, which is the 群公告 row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        GroupNoticeActivity notice = follow(settings, GroupNoticeActivity.class);
        // rl_custom selects a custom notice, and its text is typed into et_input.
        notice.findViewById(R.id.rl_custom).performClick();
        ((EditText) notice.findViewById(R.id.et_input)).setText("本群只谈价值投资");
        notice.findViewById(R.id.head_right).performClick();
        assertTrue(AppTestState.waitFor(notice::isFinishing));
        // Saving finishes the notice screen with a 保存公告成功 toast.
        assertEquals("保存公告成功", ShadowToast.getTextOfLatestToast());
        // back on the settings, which read the saved notice from the server
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
        // After the result is passed back, the settings must show the saved text.
        assertTrue(AppTestState.waitFor(() -> isShown(page, "本群只谈价值投资")));
        // opened again, its text edited; choosing the shown notice again keeps the edit
        AppTestState.waitFor(() -> false, 1000);
        View again = shown(page, "群公告");
        // The same climb finds the row again on the refreshed page.
        while (!again.hasOnClickListeners()) {
            again = (View) again.getParent();
        }
        again.performClick();
        GroupNoticeActivity edit = follow(settings, GroupNoticeActivity.class);
        EditText input = (EditText) edit.findViewById(R.id.et_input);
        // The notice screen opens with the saved text already in the input.
        assertEquals("本群只谈价值投资", input.getText().toString());
        input.setText("本群只谈成长投资");
        edit.findViewById(R.id.rl_custom).performClick();
        // After the edit, tapping rl_custom again must leave the typed text in place.
        assertEquals("本群只谈成长投资", input.getText().toString());
    }

    @Test
    public void theMentionPickerListsTheGroupsMembers() {
        friends();
        signIn("zhangsan", "zs123456");
        IMTeamMessageActivity team = ChatTestState.makeGroup(main, "股友交流群", "李四");
        // the owner types @ in the group's chat, where the member has not written yet
        ChatTestState.find(team.getWindow().getDecorView(), EditText.class).get(0).getText().insert(0, "@");
        IMContactSelectActivity picker = follow(team, IMContactSelectActivity.class);
        assertTrue(AppTestState.waitFor(() -> isShown(picker.getWindow().getDecorView(), "李四")));
        // under its title bar
        HuiXinHeader header = ChatTestState.find(picker.getWindow().getDecorView(), HuiXinHeader.class).get(0);
        // The picker's title is read from the title object of its header.
        assertEquals("选择提醒的人", header.getTitleObj().mTitle);
        // The contact list must start below the bottom of the header.
        assertTrue(below(picker.findViewById(R.id.contact_list_view), header));
    }

    /** Whether the view starts on the screen below the bottom of the other. */
    private static boolean below(View view, View other) {
        // Compares on-screen y coordinates: the view's top against the other's top plus its
        // height. For example, a header at y 0 and 150 high needs the view at y 150 or more, and
        // being equal counts as below.
        int[] at = new int[2];
        int[] top = new int[2];
        view.getLocationOnScreen(at);
        other.getLocationOnScreen(top);
        return at[1] >= top[1] + other.getHeight();
    }

    @Test
    public void theHeadersSearchFindsAUserByName() {
        signIn("zhangsan", "zs123456");
        main.findViewById(R.id.bottom_menu_button_3).performClick();
        // Polls until the search tab's fragment has a view and its search entry shows.
        AppTestState.waitFor(() -> main.getMainContainer().getCurrentFragment().getView() != null && main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll) != null && main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll).isShown());
        main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll).performClick();
        SearchStockScreen search = follow(main, SearchStockScreen.class);
        ((EditText) search.findViewById(R.id.searchEdit)).setText("李四");
        ListView people = (ListView) search.findViewById(R.id.person_list_View);
        assertTrue(AppTestState.waitFor(() -> isShown(people, "李四")));
        // Both the display name and the account id lisi show in the row.
        assertTrue(isShown(people, "lisi"));
        // his page, though he has not signed in, by his name
        tapItem(people, "李四");
        HuixinPersonalScreen home = follow(search, HuixinPersonalScreen.class);
        // The page shows the account first, while the name field fills later; it is waited for and
        // then asserted.
        assertTrue(AppTestState.waitFor(() -> isShown(home.getWindow().getDecorView(), "lisi")));
        AppTestState.waitFor(() -> "李四".equals(((TextView) home.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("李四", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        // another user found shows his picture too
        ChatTestState.back(home, search);
        ((EditText) search.findViewById(R.id.searchEdit)).setText("王五");
        // The same people list is searched again with the new name.
        assertTrue(AppTestState.waitFor(() -> isShown(people, "王五")));
        View row = shown(people, "王五");
        // Climbs to the list's direct child to reach the row's header image.
        while (row.getParent() != people) {
            row = (View) row.getParent();
        }
        assertTrue(ChatTestState.pictured(row.findViewById(R.id.header)));
    }

    /**
     * The NATIVE graphics mode on this test lets Robolectric render real bitmaps, which the
     * report's screenshot needs.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aReportedMessageGoesWithTheScreenshotItUploaded() {
        friends();
        IMContactListActivity contacts = AppTestState.open(IMContactListActivity.class, new Intent()).get();
        AppTestState.waitFor(() -> isShown(contacts.getWindow().getDecorView(), "张三"));
        tapItem(ChatTestState.find(contacts.getWindow().getDecorView(), ListView.class).get(0), "张三");
        IMP2PMessageActivity chat = follow(contacts, IMP2PMessageActivity.class);
        send(chat, "加群送牛股");
        // the reasons' sheet cancelled once, then a reason chosen
        ChatTestState.messageMenu(chat, "加群送牛股", "举报");
        // The first 举报 sheet is dismissed with its cancel item. The second sheet then picks the
        // advertising or harassing reason.
        shown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), chat.getString(R.string.cancel)).performClick();
        ChatTestState.messageMenu(chat, "加群送牛股", "举报");
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shown(reasons.getContentView(), chat.getString(R.string.chat_setting_advertising_or_harassing)).performClick();
        // Choosing a reason opens the report screen from the chat.
        TeamMessageReportActivity report = follow(chat, TeamMessageReportActivity.class);
        // the chat's screenshot, uploaded and shown from the address that the upload answered
        ImageView shot = (ImageView) report.findViewById(R.id.iv_screen_shot);
        // The screenshot view gets a drawable once the upload has answered and the image has
        // loaded.
        assertTrue(AppTestState.waitFor(() -> shot.getDrawable() != null));
        // tv_commit submits the report, and the screen finishes with a 举报成功 toast.
        report.findViewById(R.id.tv_commit).performClick();
        assertTrue(AppTestState.waitFor(report::isFinishing));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCreateScreensGradeLinkOpensThePrivilegesPage() throws Exception {
        signIn("zhangsan", "zs123456");
        huixin(main);
        moreMenu(main, "创建群");
        IMCreateTeamActivity create = follow(main, IMCreateTeamActivity.class);
        TextView count = (TextView) create.findViewById(R.id.tv_create);
        // The count text ends with 查看等级特权 once its clickable part has been set.
        assertTrue(AppTestState.waitFor(() -> count.getText().toString().endsWith("查看等级特权")));
        Spanned text = (Spanned) count.getText();
        // The first ClickableSpan is invoked directly, as a tap on the link would.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(count);
        // The page address is the nexturl extra of the browser screen that the link opened.
        String page = follow(create, com.android.dazhihui.ui.screen.BrowserActivity.class).getIntent().getStringExtra("nexturl");
        // The page is fetched over the network with java.net.URL and read whole: the \A delimiter
        // matches only at the start of input, so next returns everything. Its text must name the
        // limit of 5 groups shown on the create screen.
        try (java.util.Scanner body = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8")) {
            assertTrue(body.useDelimiter("\\A").next().contains("每位用户最多可创建5个群"));
        }
    }
}
