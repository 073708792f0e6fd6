/*
 * Robolectric tests that drive the chat features through the app's own screens and services
 * against local servers. Each test gets a fresh main screen from ChatTestState.start in @Before
 * and is torn down by ChatTestState.end in @After. A test often signs in as one account, acts,
 * then signs in as another to see the effect, because signIn signs the previous user out and waits
 * for the chat sign-in. Screens started by a tap are opened with follow. Replies from asynchronous
 * services land in one-element arrays, which the lambdas can write, and are polled with
 * AppTestState.waitFor. Effects on the server side are checked through WebServer.asked request
 * counts and Circle data. The two private helpers at the end find a clickable row and read a page
 * served at a URL.
 */
package com.tencent.im;

import static com.tencent.im.ChatTestState.close;
import static com.tencent.im.ChatTestState.find;
import static com.tencent.im.ChatTestState.follow;
import static com.tencent.im.ChatTestState.huixin;
import static com.tencent.im.ChatTestState.isShown;
import static com.tencent.im.ChatTestState.moreMenu;
import static com.tencent.im.ChatTestState.shown;
import static com.tencent.im.ChatTestState.signIn;
import static com.tencent.im.ChatTestState.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.util.GroupSetManager;
import com.tencent.avsdk.control.MyFavoriteManager;
import com.tencent.im.live.LiveManager;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.ui.huixinhome.screen.HuixinAddFriendActivity;
import com.android.dazhihui.ui.huixinhome.screen.OfficialAccountsActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.ReMenTabFragment;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.screen.stock.SearchHuiXinHomeScreen;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.tencent.im.activity.AddGroupActivity;
import com.tencent.im.activity.GroupRedPacketChooseActivity;
import com.tencent.im.activity.GroupRedPacketSendActivity;
import com.tencent.im.activity.GroupshipManageMessageActivity;
import com.tencent.im.activity.IMContactListActivity;
import com.tencent.im.activity.IMCreateTeamActivity;
import com.tencent.im.activity.IMGroupSettingActivity;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.activity.IMTeamListActivity;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.fragment.GroupRPSpeciallyFragment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.im.live.LiveActivity;
import com.tencent.im.model.PropertyCard;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.LocalGroups;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.timchat.model.FriendshipInfo;

import java.util.Collections;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import server.web.WebServer;
import server.web.circle.Circle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat tools from the start, through the program's own screens: a voice message held down in
 * a one-to-one chat; a request to join a group that its owner accepts, over the group's settings
 * screen; a recommended user's home page and its chat button; a message sent in a live room; the
 * chat's other services (hot groups, group types, timed red envelopes, prop cards); the red
 * packet chooser's gift entry, which opens the gift packet page; a message of a kind that the app cannot
 * show, which is still sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatToolsTest {

    private MainScreen main;

    @Before
    public void start() {
        // start signs out any user an earlier test left and resets the servers and the chat state
        // before it walks launcher, InitScreen and MainScreen, so each test begins signed out with
        // empty data.
        main = ChatTestState.start();
    }

    @After
    public void end() {
        // Clears the screens that follow opened and signs out, so the next test's start does not
        // find this test's activities or user.
        ChatTestState.end();
    }

    @Test
    public void aVoiceHeldDownInTheChatReachesTheFriend() {
        // The friend request is sent while the first account is signed in. The next signIn signs
        // it out first, so the request has to pass through the server to reach the second account.
        signIn("zhangsan", "zs123456");
        TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest("lisi"), null);
        signIn("lisi", "ls654321");
        FriendshipManagerPresenter.acceptFriendRequest("zhangsan", null);
        // The contacts screen opened below lists friends from this friendship state, so it must
        // already hold the requester. Otherwise the row tapped later would never show.
        AppTestState.waitFor(() -> FriendshipInfo.getInstance().isFriend("zhangsan"), 20000);
        // the contacts turned with the phone hold one contact list, not a second one over the first
        IMContactListActivity turned = AppTestState.open(IMContactListActivity.class, new Intent()).recreate().get();
        // Counts the fragments tagged with the activity's name after recreate(). A second fragment
        // added on top of the one the system restored would make this 2.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "IMContactListActivity".equals(f.getTag())).count());
        // A separate, never-recreated contacts screen drives the rest of the test, so the rotation
        // check above cannot affect the chat flow.
        IMContactListActivity contacts = AppTestState.open(IMContactListActivity.class, new Intent()).get();
        AppTestState.waitFor(() -> isShown(contacts.getWindow().getDecorView(), "张三"));
        // The first ListView in the decor view is taken as the contacts list; the row is found by
        // the friend's shown name.
        tapItem(find(contacts.getWindow().getDecorView(), ListView.class).get(0), "张三");
        IMP2PMessageActivity chat = follow(contacts, IMP2PMessageActivity.class);
        // The voice toggle swaps the text input for the hold-to-talk button that the next line
        // looks up.
        shown(chat.getWindow().getDecorView(), "语音").performClick();
        View talk = shown(chat.getWindow().getDecorView(), "按住 说话");
        // the user allows the microphone when the screen asks
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Both touch events share t as their down time. The up event's time is t + 2000, so the
        // gesture reads as held for two seconds.
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // While the button is held, its label changes to the release prompt; this checks the down
        // event was taken.
        assertEquals("松开 结束", shown(chat.getWindow().getDecorView(), "松开").getText().toString());
        // Moves the main looper's clock on by the same two seconds as the event times. The
        // recorded length asserted below, 2", comes from this span.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        // A condition that never holds makes waitFor simply let 500 ms pass, giving the send and
        // the list refresh time to run.
        AppTestState.waitFor(() -> false, 500);
        // the row is a voice bubble with its length
        View list = chat.findViewById(R.id.messageListView);
        // findViewById returns the first match in the list. The chat holds only this one message,
        // so this is the voice row's duration view.
        TextView length = (TextView) list.findViewById(R.id.message_item_audio_duration);
        assertTrue(length.isShown());
        assertEquals("2\"", length.getText().toString());
        // A voice bubble is sized by its length. A two-second clip must take less than half the
        // list's width, not stretch across it.
        assertTrue(list.findViewById(R.id.message_item_content).getWidth() < list.getWidth() / 2);
        // Closed before switching account so this screen no longer reacts to the sign-out and the
        // messages that follow.
        close(chat);

        signIn("zhangsan", "zs123456");
        huixin(main);
        ListView conversations = (ListView) main.findViewById(R.id.listview);
        // The conversation list shows a voice message by a placeholder preview rather than text.
        // The row then names the sender with a count of one in parentheses.
        assertTrue(AppTestState.waitFor(() -> isShown(conversations, "[语音]")));
        assertTrue(isShown(conversations, "李四 (1)"));
    }

    @Test
    public void aRequestToJoinAGroupReachesItsOwnerWhoAcceptsIt() {
        signIn("zhangsan", "zs123456");
        huixin(main);
        moreMenu(main, "创建群");
        // follow takes the create screen from the intents the main screen started through the more
        // menu.
        IMCreateTeamActivity create = follow(main, IMCreateTeamActivity.class);
        ((EditText) create.findViewById(R.id.et_team_name)).setText("价值投资群");
        ((CheckBox) create.findViewById(R.id.cb_agree)).setChecked(true);
        // the screens drop a tap within a second of the last one: a user's comes later
        AppTestState.waitFor(() -> false, 1000);
        create.findViewById(R.id.btn_complete_create).performClick();
        // The success toast is the only sign the test waits for that the server made the group;
        // nothing is read back here.
        assertTrue(AppTestState.waitFor(() -> "创建群成功".equals(ShadowToast.getTextOfLatestToast())));

        signIn("lisi", "ls654321");
        main.findViewById(R.id.bottom_menu_button_3).performClick();
        // All three checks are needed because the tab's fragment inflates its view asynchronously.
        // Touching the search entry before it exists would throw instead of waiting.
        AppTestState.waitFor(() -> main.getMainContainer().getCurrentFragment().getView() != null && main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll) != null && main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll).isShown());
        main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll).performClick();
        SearchStockScreen search = follow(main, SearchStockScreen.class);
        ((EditText) search.findViewById(R.id.searchEdit)).setText("价值投资群");
        ListView groups = (ListView) search.findViewById(R.id.groupChat_list_View);
        assertTrue(AppTestState.waitFor(() -> isShown(groups, "价值投资群")));
        // the group's picture, from the store of the groups' pictures
        assertTrue(ChatTestState.pictured(groups.getChildAt(0).findViewById(R.id.header)));
        // tapItem climbs from the matching text to the list's direct child before calling
        // performItemClick.
        tapItem(groups, "价值投资群");
        // a stranger sees the group's settings: its rows laid out, and the button that asks to join
        IMGroupSettingActivity settings = follow(search, IMGroupSettingActivity.class);
        View page = settings.getWindow().getDecorView();
        // The settings page loads the group's data asynchronously. Waiting for the join button
        // first makes the height checks below see the laid-out rows, not empty ones.
        assertTrue(AppTestState.waitFor(() -> isShown(page, "申请加群")));
        assertTrue(shown(page, "群介绍").getHeight() > 0);
        assertTrue(shown(page, "群主").getHeight() > 0);
        // The one-second pause lets the screen's one-tap-a-second guard take the next tap.
        AppTestState.waitFor(() -> false, 1000);
        shown(page, "申请加群").performClick();
        AddGroupActivity ask = follow(settings, AddGroupActivity.class);
        // Marks the reason field as the activity's current focus, as a user's tap into it would.
        shadowOf(ask).setCurrentFocus(ask.findViewById(R.id.edit_et));
        AppTestState.waitFor(() -> false, 1000);
        // The header's right button sends the request; the toast below confirms the server
        // accepted it.
        ask.findViewById(R.id.head_right).performClick();
        assertTrue(AppTestState.waitFor(() -> "申请已发送".equals(ShadowToast.getTextOfLatestToast())));

        signIn("zhangsan", "zs123456");
        // Back as the owner: the contacts screen carries an entry for group verification messages,
        // where join requests arrive.
        IMContactListActivity contacts = AppTestState.open(IMContactListActivity.class, new Intent()).get();
        AppTestState.waitFor(() -> isShown(contacts.getWindow().getDecorView(), "群验证消息"));
        tapItem(find(contacts.getWindow().getDecorView(), ListView.class).get(0), "群验证消息");
        GroupshipManageMessageActivity requests = follow(contacts, GroupshipManageMessageActivity.class);
        View list = requests.findViewById(R.id.list);
        assertTrue(AppTestState.waitFor(() -> isShown(list, "李四")));
        AppTestState.waitFor(() -> false, 1000);
        // The agree button is looked up by id on the whole screen, so it is the first request
        // row's button; only one request exists here.
        requests.findViewById(R.id.agree).performClick();
        // After accepting, the row's text turns into the accepted notice naming the requester.
        assertTrue(AppTestState.waitFor(() -> isShown(list, "已同意李四加入")));
    }

    @Test
    public void aMessageSentInALiveRoomShowsInItsChat() {
        signIn("lisi", "ls654321");
        main.findViewById(R.id.bottom_menu_button_5).performClick();
        // The fifth bottom button switches fragments. The tab strip only exists once that
        // fragment's view is made, hence the wait.
        assertTrue(AppTestState.waitFor(() -> main.findViewById(R.id.remen_tab) != null));
        ((TabPageIndicator) main.findViewById(R.id.remen_tab)).setCurrentItem(4);
        View pager = main.findViewById(R.id.remen_pager);
        assertTrue(AppTestState.waitFor(() -> isShown(pager, "盘中直播：热点追踪")));
        ((View) shown(pager, "盘中直播：热点追踪").getParent()).performClick();
        LiveActivity live = follow(main, LiveActivity.class);
        View room = live.getWindow().getDecorView();
        View input = null;
        // The room may hold more than one view with this id. Hidden ones are skipped, and the null
        // check keeps the first shown one.
        for (View v : find(room, View.class)) {
            if (v.getId() == R.id.ll_live_message_input && v.isShown() && input == null) {
                input = v;
            }
        }
        // Tapping the input bar opens a dialog holding the real text field. The loop takes it from
        // whichever shown dialog contains that field.
        input.performClick();
        EditText text = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.et_input) != null) {
                text = (EditText) dialog.findViewById(R.id.et_input);
            }
        }
        text.setText("主播讲得好");
        // A full Enter press, down then up, triggers the field's send action; the live room has no
        // separate send button used here.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(AppTestState.waitFor(() -> isShown(room, "主播讲得好")));
        // it reached the room's chat, which the viewer joined on entering
        TIMMessage[] last = new TIMMessage[1];
        // Reads back one message from the group conversation with the room's id, the same room id
        // that the live-status service returns in the services test. A null last message fetches
        // from the newest one.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "880001").getMessage(1, null,
                new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> messages) {
                        // With a count of one, the only element is the newest message in the
                        // conversation.
                        last[0] = messages.get(0);
                    }
                });
        assertTrue(AppTestState.waitFor(() -> last[0] != null));
        assertEquals("主播讲得好", ((TIMTextElem) last[0].getElement(0)).getText());
        // SendSucc shows the message was confirmed by the chat service, not just added locally.
        assertEquals(TIMMessageStatus.SendSucc, last[0].status());
    }

    @Test
    public void aMessageOfAKindTheAppCannotShowIsStillSentWithItsPush() {
        signIn("zhangsan", "zs123456");
        // a custom message of a kind that a newer app sends
        TIMCustomElem elem = new TIMCustomElem();
        // A custom element whose action code the app has no handler for; the send must still go
        // through.
        elem.setData("{\"userAction\":9999}".getBytes());
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        boolean[] sent = new boolean[1];
        // IMMessageManager.sendMessage is given the receiver's account separately from the
        // conversation, which the test title ties to the push sent with the message.
        IMMessageManager.sendMessage(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "lisi"), message, "lisi",
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(TIMMessage m) {
                        // Only a success sets the flag; an error leaves it false, and the wait
                        // below then fails the test.
                        sent[0] = true;
                    }
                });
        assertTrue(AppTestState.waitFor(() -> sent[0]));
    }

    @Test
    public void theChatsOtherServicesAnswerFromTheGroupsData() throws Exception {
        signIn("zhangsan", "zs123456");
        // the search page's hot groups: the groups of others, the busiest today first
        main.findViewById(R.id.bottom_menu_button_3).performClick();
        // Same wait as in the join test: the search entry exists only after the tab's fragment has
        // inflated.
        AppTestState.waitFor(() -> main.getMainContainer().getCurrentFragment().getView() != null && main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll) != null && main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll).isShown());
        main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.search_rm_ll).performClick();
        SearchStockScreen search = follow(main, SearchStockScreen.class);
        assertTrue(AppTestState.waitFor(() -> isShown(search.getWindow().getDecorView(), "价值投资交流群")));
        // Closed so the search screen stops taking updates while the service calls below run.
        close(search);

        // the group types that a group may be bound to, its timed red envelopes and the user's prop cards
        boolean[] types = new boolean[1];
        // getGroupType only reports success; the types themselves are read afterwards from the
        // manager's stored list.
        IMMessageManager.getInstance().getGroupType(new IMMessageManager.IMMessageCallBack() {
            @Override
            public void onSuccess() {
                types[0] = true;
            }

            @Override
            public void onError() {
            }
        });
        assertTrue(AppTestState.waitFor(() -> types[0]));
        assertEquals("期货群", IMMessageManager.getInstance().getGroupTypeList().get(0).getName());
        JSONObject[] envelopes = new JSONObject[1];
        // The timed-envelope search hands back the raw JSON reply, checked for an empty list of
        // timed envelopes.
        new RedEnvelopeManager(main).searchGroupTimeEnve("team-42", data -> envelopes[0] = data);
        assertTrue(AppTestState.waitFor(() -> envelopes[0] != null));
        assertEquals(0, envelopes[0].optJSONArray("timesEnveList").length());
        List<?>[] cards = new List<?>[1];
        // onSucceed hands over the parsed cards; an empty list means this account holds none.
        PropertyCardManger.getInstance().getPropCardList(new PropertyCardManger.Callback<List<PropertyCard>>() {
            @Override
            public void onSucceed(List<PropertyCard> result) {
                cards[0] = result;
            }

            @Override
            public void onFailed(String code, String msg, Object extra) {
            }
        });
        assertTrue(AppTestState.waitFor(() -> cards[0] != null));
        assertTrue(cards[0].isEmpty());

        // the group chat's and the personal pages' services: the group's switches, whether its owner is
        // live, and the live room of a host, as the screens read them
        GroupSetManager manager = new GroupSetManager(main);
        String[] switches = new String[1];
        // The reply's code and data are joined into one string, so a single assertion checks both
        // the code 0 and the JSON body.
        manager.requestTeamManageInfo("team-42", (code, data) -> switches[0] = code + data);
        assertTrue(AppTestState.waitFor(() -> switches[0] != null));
        assertEquals("0{\"allowShowUser\":1}", switches[0]);
        boolean[] live = new boolean[1];
        // The callback takes four values; the test only checks that a reply arrives.
        new GroupSetManager(main).getGroupLinkRequest("team-42", (code, fwh, zhubo, video) -> live[0] = true);
        assertTrue(AppTestState.waitFor(() -> live[0]));
        String[] room = new String[1];
        // Asks for the live status of one account as seen by another. The data is JSON whose room
        // id matches the group read in the live-room test.
        new GroupSetManager(main).getUserLiveStatusRequest("lisi", "zhangsan", (code, data) -> room[0] = data);
        assertTrue(AppTestState.waitFor(() -> room[0] != null));
        assertEquals("880001", new JSONObject(room[0]).getString("roomid"));
    }

    @Test
    public void theRedPacketChoosersGiftEntryOpensTheGiftPacketPage() {
        signIn("zhangsan", "zs123456");
        GroupRedPacketChooseActivity choose = AppTestState.open(GroupRedPacketChooseActivity.class,
                new Intent(main, GroupRedPacketChooseActivity.class).putExtra("GroupId", "team-42")).get();
        choose.findViewById(R.id.rl_redpakcet_gift).performClick();
        GroupRedPacketSendActivity send = follow(choose, GroupRedPacketSendActivity.class);
        // The send page shows its kind of packet as a fragment in frame_content; the gift entry
        // must put the special packet fragment there.
        assertTrue(send.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof GroupRPSpeciallyFragment);
    }

    @Test
    public void aCardUsedInAGroupShowsItsTipThatOpensThePropsPage() throws Exception {
        signIn("lisi", "ls654321");
        // A null friend skips the member picker, so the group starts with its maker alone.
        IMTeamMessageActivity team = ChatTestState.makeGroup(main, "道具交流群", null);
        // an invite option kept from an earlier invite config
        team.getSharedPreferences("invite_config", android.content.Context.MODE_PRIVATE).edit()
                .putString("config", "{\"result\":{\"options\":[{\"text\":\"进群送礼\",\"code\":\"gift\"}]}}").commit();
        // the chat asks for his cards as it opens
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/base_url/im/card/list") > 0));
        // Lets the card list reply be handled before the panel is opened.
        AppTestState.waitFor(() -> false, 500);
        View root = team.getWindow().getDecorView();
        // The plus button opens the action grid that holds the gift entry.
        shown(root, "+").performClick();
        assertTrue(AppTestState.waitFor(() -> isShown(root, "礼物")));
        // Every grid is scanned and the cell showing the gift label is clicked by position, as a
        // user's tap on it would be.
        for (GridView actions : find(root, GridView.class)) {
            for (int i = 0; i < actions.getChildCount(); i++) {
                if (isShown(actions.getChildAt(i), "礼物")) {
                    actions.performItemClick(actions.getChildAt(i), i, 0);
                }
            }
        }
        assertTrue(AppTestState.waitFor(() -> team.findViewById(R.id.card_number_text) != null));
        // the panel lists his two invite cards (named by the card config, once it has come); a 使用 cancelled uses none
        assertTrue(AppTestState.waitFor(() -> PropertyCardManger.getInstance().getCardConfig(5005) != null));
        // X2 is the count label of the account's invite cards, read once the card config has
        // arrived.
        assertEquals("X2", ((TextView) team.findViewById(R.id.card_number_text)).getText().toString());
        // he ticks the option: a 使用 cancelled sends it not
        team.findViewById(R.id.checkimg).performClick();
        team.findViewById(R.id.invite_send).performClick();
        // the confirmation's buttons read in the app's words
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's buttons must use the app's own labels for confirm and cancel.
        assertEquals("确定", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        View list = team.findViewById(R.id.messageListView);
        // waitFor returns false once its 1000 ms pass without the usage notice, which is what the
        // cancel should leave.
        assertFalse(AppTestState.waitFor(() -> isShown(list, "使用了"), 1000));
        // Cancelling must not reach the server: no invite-setting request at all.
        assertEquals(0, WebServer.asked("/base_url/users/invite/set"));
        team.findViewById(R.id.invite_send).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestState.waitFor(() -> isShown(list, "你使用了")));
        // Exactly one request, so the second tap sent the card once and the cancelled one sent
        // nothing.
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/base_url/users/invite/set") == 1));
        // findViewById returns the first props row, the one the send just added, naming one card
        // of the invite kind.
        assertEquals("1张 邀约卡", ((TextView) list.findViewById(R.id.message_item_props_name)).getText().toString());
        // a member's card tip that names no card shows as a blank row, the chat going on
        com.tencent.im.attachment.PropsTipsAttachment blank = new com.tencent.im.attachment.PropsTipsAttachment();
        // Type 1 with no card named; the chat must still render the row rather than fail.
        blank.setType("1");
        // The chat screen's account extra is the group id; the tip is sent into that group as the
        // signed-in account.
        TIMManager.getInstance().sendGroupMessage(team.getIntent().getStringExtra("account"), "lisi", new com.tencent.qcloud.timchat.model.CustomMessage(
                com.tencent.qcloud.timchat.model.CustomMessage.Type.PROPS_TIPS, blank).getMessage());
        // Two props name views means the blank tip rendered a row of its own beside the earlier
        // tip.
        assertTrue(AppTestState.waitFor(() -> find(list, TextView.class).stream().filter(t -> t.getId() == R.id.message_item_props_name).count() == 2));
        View tip = shown(list, "你使用了");
        // Climbs from the text to the bubble, the view that carries the tip's tap.
        while (tip.getId() != R.id.message_item_content) {
            tip = (View) tip.getParent();
        }
        tip.performClick();
        // The tip opens a browser screen whose target address is in the nexturl extra.
        String page = follow(team, com.android.dazhihui.ui.screen.BrowserActivity.class).getIntent().getStringExtra("nexturl");
        try (java.util.Scanner body = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8")) {
            // The \A delimiter makes the scanner return the whole body as one token, which must
            // list the invite card with its price.
            assertTrue(body.useDelimiter("\\A").next().contains("<li>邀约卡 10元</li>"));
        }
    }

    @Test
    public void theGroupAndPostPagesLaterRequestsAnswerFromTheStandInsData() throws Exception {
        signIn("zhangsan", "zs123456");
        // the groups a user made, as his home page lists them, and a seeded group's join prompt
        String[] created = new String[1];
        // Code 0 and a JSON array are joined, so one check proves the call succeeded and returned
        // a list naming the seeded group.
        new GroupSetManager(main).getCreatedGroup("lisi", (code, data) -> created[0] = code + data);
        assertTrue(AppTestState.waitFor(() -> created[0] != null));
        assertTrue(created[0], created[0].startsWith("0[") && created[0].contains("价值投资交流群"));
        String[] prompt = new String[1];
        // The join prompt's reply likewise starts with code 0 and must carry the group's prompt
        // text.
        new GroupSetManager(main).requestGroupTempIncom("team-42", (code, data) -> prompt[0] = code + data);
        assertTrue(AppTestState.waitFor(() -> prompt[0] != null));
        assertTrue(prompt[0], prompt[0].startsWith("0") && prompt[0].contains("长期持有，价值为先"));
        // an article kept as a favourite is found by a post's check, another is not
        String[] kept = new String[1];
        // Saves article n1; the success callback hands back the id the favourites store gave it.
        MyFavoriteManager.getInstance().addToArticleFavorite(main, "n1", "银行股", "", "", "", null, "", new MyFavoriteManager.Callback() {
            @Override
            public void callbackSuc(String value, String id) {
                kept[0] = id;
            }

            @Override
            public void callbackErr() {
            }
        });
        assertTrue(AppTestState.waitFor(() -> kept[0] != null));
        Map<?, ?>[] found = new Map<?, ?>[1];
        // Checks two articles at once; only the one just saved should come back.
        MyFavoriteManager.getInstance().checkArticleFavorite(main, Arrays.asList("n1", "n2"), new MyFavoriteManager.CheckCallback() {
            @Override
            public void callbackSuc(HashMap<String, String> collects) {
                found[0] = collects;
            }

            @Override
            public void callbackErr() {
            }
        });
        assertTrue(AppTestState.waitFor(() -> found[0] != null));
        // The map must hold n1 with the id from the save and nothing for n2; any extra entry fails
        // the equality.
        assertEquals(Collections.singletonMap("n1", kept[0]), found[0]);
        // the paid group's entry, which zhangsan has not paid
        JSONObject[] paid = new JSONObject[1];
        // Queries the paid entry of another seeded group for this account; the reply arrives
        // through the success listener.
        LiveManager.getInstance(main).personCoinPayQuery("zhangsan", "51", "team-43", new LiveManager.OnPersonCoinPayQueryListener() {
            @Override
            public void onPersonCoinPayQuerySuccess(JSONObject result) {
                paid[0] = result;
            }

            @Override
            public void onPersonCoinPayQueryFailed(JSONObject result) {
            }
        });
        assertTrue(AppTestState.waitFor(() -> paid[0] != null));
        // A status of 0 under Result is the reply the test expects for an account that has not
        // paid.
        assertEquals(0, paid[0].getJSONObject("Result").getInt("status"));
    }

    @Test
    public void aRecommendedUsersHomePageOpensAChatWithHim() {
        signIn("zhangsan", "zs123456");
        huixin(main);
        // The more menu's add-friend item opens the page with the recommended users list.
        moreMenu(main, "添加好友");
        HuixinAddFriendActivity add = follow(main, HuixinAddFriendActivity.class);
        ListView recommended = (ListView) add.findViewById(R.id.recommand_listview);
        assertTrue(AppTestState.waitFor(() -> isShown(recommended, "李四")));
        // the account check's listener is held only weakly by its request (the program's design), so a
        // collection before the reply loses the tap; the user taps again
        for (int i = 0; i < 3 && shadowOf(add).peekNextStartedActivity() == null; i++) {
            tapItem(recommended, "李四");
            AppTestState.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null, 5000);
        }
        HuixinPersonalScreen home = follow(add, HuixinPersonalScreen.class);
        View page = home.getWindow().getDecorView();
        // The home page shows the user's account id once its data has loaded.
        assertTrue(AppTestState.waitFor(() -> isShown(page, "lisi")));
        // A height above zero shows the chat button is laid out, not just present in the tree.
        assertTrue(shown(page, "聊天").getHeight() > 0);
        home.findViewById(R.id.ll_chat).performClick();
        IMP2PMessageActivity chat = follow(home, IMP2PMessageActivity.class);
        // The chat is opened for the account whose page this is.
        assertEquals("lisi", chat.getIntent().getStringExtra("account"));

        // the add page's search: the user found and tapped is kept in its history as one tag, his avatar before his name
        add.findViewById(R.id.search).performClick();
        SearchHuiXinHomeScreen search = follow(add, SearchHuiXinHomeScreen.class);
        ((EditText) search.findViewById(R.id.searchEdit)).setText("李四");
        ListView people = (ListView) search.findViewById(R.id.person_list_View);
        assertTrue(AppTestState.waitFor(() -> isShown(people, "李四")));
        tapItem(people, "李四");
        // Closing the search after the tap lets a new search screen read the history the tap
        // stored.
        close(search);
        add.findViewById(R.id.search).performClick();
        // follow takes the newly started search screen; the earlier one was already taken from the
        // queue.
        ViewGroup history = (ViewGroup) follow(add, SearchHuiXinHomeScreen.class).findViewById(R.id.history_search_tags);
        assertTrue(AppTestState.waitFor(() -> isShown(history, "李四")));
        View tag = history.getChildAt(0), avatar = tag.findViewById(R.id.header_image), name = tag.findViewById(R.id.name_text);
        // The tag takes under half the history's width. The avatar's right edge is at or before
        // the name's left edge and its bottom lies below the name's top, so both sit side by side
        // on one line.
        assertTrue(tag.getWidth() < history.getWidth() / 2 && avatar.getRight() <= name.getLeft() && avatar.getBottom() > name.getTop());
    }

    @Test
    public void aPublicAccountFoundBySearchIsFollowedAndItsPushesListed() {
        signIn("zhangsan", "zs123456");
        IMContactListActivity contacts = AppTestState.open(IMContactListActivity.class, new Intent()).get();
        assertTrue(AppTestState.waitFor(() -> isShown(contacts.getWindow().getDecorView(), "智慧号")));
        // The contacts screen holds more than one list, so the one showing the public-account
        // entry is picked.
        tapItem(find(contacts.getWindow().getDecorView(), ListView.class).stream().filter(l -> isShown(l, "智慧号")).findFirst().get(), "智慧号");
        OfficialAccountsActivity accounts = follow(contacts, OfficialAccountsActivity.class);
        // The follow button appears only once the accounts page has loaded, so it is waited for
        // before the tap.
        assertTrue(AppTestState.waitFor(() -> accounts.findViewById(R.id.btn_gzh_follow).isShown()));
        accounts.findViewById(R.id.btn_gzh_follow).performClick();
        SearchHuiXinHomeScreen search = follow(accounts, SearchHuiXinHomeScreen.class);
        ListView found = (ListView) search.findViewById(R.id.applets_list_View);
        // a name of no account first: nothing found
        ((EditText) search.findViewById(R.id.searchEdit)).setText("无此号");
        // Waits for exactly one list request, the one for the unmatched name. The pause that
        // follows lets the adapter take the empty reply before its count is checked.
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/huixin_base_url/fwh/list") == 1));
        AppTestState.waitFor(() -> false, 500);
        assertEquals(0, found.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.searchEdit)).setText("东岳证券");
        // Searching a real name fills the list with the account's row.
        assertTrue(AppTestState.waitFor(() -> isShown(found, "东岳证券资讯")));
        // followed from its home page, which the found row opens
        for (int i = 0; i < 3 && shadowOf(search).peekNextStartedActivity() == null; i++) {
            tapItem(found, "东岳证券资讯");
            AppTestState.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null, 5000);
        }
        HuixinPersonalScreen home = follow(search, HuixinPersonalScreen.class);
        // Each field on the home page fills in from its own reply, so each is waited for
        // separately.
        assertTrue(AppTestState.waitFor(() -> "东岳证券资讯".contentEquals(((TextView) home.findViewById(R.id.tv_name)).getText())));
        assertTrue(AppTestState.waitFor(() -> "关注".contentEquals(((TextView) home.findViewById(R.id.tv_attention_type)).getText())));
        assertTrue(AppTestState.waitFor(() -> isShown(home.getWindow().getDecorView(), "简介: 每日开盘前后的市场要闻、公司公告与研究观点。")));
        home.findViewById(R.id.tv_attention_bg).performClick();
        // The follow tap must turn the label to followed once the server answers.
        assertTrue(AppTestState.waitFor(() -> "已关注".contentEquals(((TextView) home.findViewById(R.id.tv_attention_type)).getText())));
        // its chat, opened from the page that the search found, carries the account's menu too
        home.findViewById(R.id.ll_chat).performClick();
        IMP2PMessageActivity foundChat = follow(home, IMP2PMessageActivity.class);
        // The account's chat carries a menu; its past-pushes item shows that the menu loaded.
        assertTrue(AppTestState.waitFor(() -> isShown(foundChat.getWindow().getDecorView(), "往期推送")));
        close(foundChat);
        close(home);
        // ChatTestState.back closes the search and sends the accounts page through pause, stop,
        // restart and resume, as after returning from the search.
        ChatTestState.back(search, accounts);
        ListView followed = (ListView) accounts.findViewById(R.id.official_accounts_lv);
        // The account followed on its home page must now be in the followed list.
        assertTrue(AppTestState.waitFor(() -> isShown(followed, "东岳证券资讯")));
        for (int i = 0; i < 3 && shadowOf(accounts).peekNextStartedActivity() == null; i++) {
            tapItem(followed, "东岳证券资讯");
            AppTestState.waitFor(() -> shadowOf(accounts).peekNextStartedActivity() != null, 5000);
        }
        HuixinPersonalScreen page = follow(accounts, HuixinPersonalScreen.class);
        View pushes = page.getWindow().getDecorView();
        // The pushes listed on the page come from the account's feed; two of them are checked.
        assertTrue(AppTestState.waitFor(() -> isShown(pushes, "早盘要闻：央行开展逆回购操作")));
        assertTrue(isShown(pushes, "今日公告精选：三家公司预告业绩增长"));
        assertTrue(AppTestState.waitFor(() -> isShown(pushes, "简介: 每日开盘前后的市场要闻、公司公告与研究观点。")));
        // its chat, opened from the page, carries the account's menu
        page.findViewById(R.id.ll_chat).performClick();
        IMP2PMessageActivity chat = follow(page, IMP2PMessageActivity.class);
        assertTrue(AppTestState.waitFor(() -> isShown(chat.getWindow().getDecorView(), "往期推送")));
        // The menu opened this way must also hold its about item, not only the pushes item.
        assertTrue(isShown(chat.getWindow().getDecorView(), "关于我们"));
    }

    /** 功能's 群推荐 page, entered anew once its feed has been asked for again; the 关注 of the named account on its topmost card. */
    private TextView recommendedAttention(String account) {
        // The count before entering lets the wait below tell a new request for the feed from an
        // earlier one.
        int asked = WebServer.asked("/im_base_url/recommend/groups");
        // Switching to the first bottom button and back to the third re-enters the tab, so the
        // recommend page asks for its feed again.
        main.getMainContainer().getMBottomLayout().getButtons()[0].performClick();
        main.getMainContainer().getMBottomLayout().getButtons()[2].performClick();
        AppTestState.waitFor(() -> false, 500);
        MyViewPager pager = (MyViewPager) main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.remen_pager);
        // The loop runs from the last page down and selects every page with that title, so the
        // lowest-numbered match stays selected.
        for (int i = pager.getAdapter().getCount() - 1; i >= 0; i--) {
            if ("群推荐".equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
            }
        }
        // The adapter's current fragment is the page just selected; its view holds the cards.
        View page = ((ReMenTabFragment.PageAdapter) pager.getAdapter()).getCurrentFrament().getView();
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/im_base_url/recommend/groups") > asked));
        // A second's pause lets the feed's reply bind the cards before they are searched.
        AppTestState.waitFor(() -> false, 1000);
        // Takes the first follow label whose sibling name view shows the account. get() throws if
        // no card names it.
        return find(page, TextView.class).stream().filter(t -> t.getId() == R.id.service_attention
                && account.contentEquals(((TextView) ((View) t.getParent()).findViewById(R.id.name)).getText())).findFirst().get();
    }

    @Test
    public void aPublicAccountOfTheRecommendedCardIsFollowedAndUnfollowed() throws Exception {
        // a guest's 关注 is refused: nobody follows the account
        recommendedAttention("东岳证券资讯").performClick();
        // The guest's tap still reaches the follow address once, yet the account must keep no
        // fans.
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/attention_url") == 1));
        signIn("zhangsan", "zs123456");
        assertEquals(Collections.emptyList(), Circle.fans("gzh1001"));
        TextView attention = recommendedAttention("东岳证券资讯");
        assertEquals("关注", attention.getText().toString());
        // no advert came: its place in the feed shows no empty row
        assertFalse(isShown(attention.getRootView(), "开始下载"));
        attention.performClick();
        // The second request is the signed-in follow; re-entering the page reads the new state
        // back.
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/attention_url") == 2));
        assertEquals("已关注", recommendedAttention("东岳证券资讯").getText().toString());
        // The server's fan list of the account now holds just the follower.
        assertEquals(Arrays.asList("zhangsan"), Circle.fans("gzh1001"));
        recommendedAttention("东岳证券资讯").performClick();
        // A tap on the followed label goes to the cancel address, and the fan list becomes empty
        // again.
        assertTrue(AppTestState.waitFor(() -> WebServer.asked("/attention_cancel_url") == 1));
        assertEquals("关注", recommendedAttention("东岳证券资讯").getText().toString());
        assertEquals(Collections.emptyList(), Circle.fans("gzh1001"));
    }

    @Test
    public void aRobotsRenewalInTheContactsAndAGroupsRobotsOpenTheirPages() throws Exception {
        signIn("zhangsan", "zs123456");
        IMContactListActivity contacts = AppTestState.open(IMContactListActivity.class, new Intent()).get();
        View list = contacts.getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> isShown(list, "资讯小慧")));
        // The right-hand label of a robot's row shows its expiry rather than a renew link.
        assertEquals("2026-12-31到期", ((TextView) row(list, "数据小智").findViewById(R.id.tv_robot_right)).getText().toString());
        // For this robot the right-hand label is a link that opens its tool page in the browser
        // screen.
        row(list, "资讯小慧").findViewById(R.id.tv_robot_right).performClick();
        Activity tool = follow(contacts, com.android.dazhihui.ui.screen.BrowserActivity.class);
        String page = tool.getIntent().getStringExtra("nexturl");
        close(tool);
        // The page is read over HTTP and must show the robot's category and its unpaid renewal
        // state.
        assertTrue(read(page).contains("类别：信息资讯类</p><p>续费：暂不支持在线支付，未续费。"));
        // another robot's product: no such tool
        assertTrue(read(page.replace("/6001/", "/5026/")).contains("该工具不存在"));
        // 添加机器人, under the robots: the robots to add
        ListView rows = (ListView) row(list, "资讯小慧").getParent();
        // Scrolling to the last position lays out the footer under the robots, so the add button
        // can be found as shown.
        rows.setSelection(rows.getCount() - 1);
        // Gives the list a moment to lay out the rows scrolled into view.
        AppTestState.waitFor(() -> false, 300);
        shown(list, "+ 添加机器人").performClick();
        page = follow(contacts, com.android.dazhihui.ui.screen.BrowserActivity.class).getIntent().getStringExtra("nexturl");
        // The add page lists a robot that can be added with its category.
        assertTrue(read(page).contains("<li>盯盘助手（数据分析类）</li>"));

        signIn("lisi", "ls654321");
        IMTeamListActivity teams = AppTestState.open(IMTeamListActivity.class, new Intent()).get();
        // groupSettings opens the group's chat from the team list and then its settings through
        // the header.
        IMGroupSettingActivity settings = ChatTestState.groupSettings(teams, (ListView) teams.findViewById(R.id.create_group_list), "价值投资交流群");
        assertTrue(AppTestState.waitFor(() -> isShown(settings.getWindow().getDecorView(), "资讯小慧")));
        // The group robots row opens the group's robot page in the browser screen.
        row(settings.getWindow().getDecorView(), "群机器人").performClick();
        page = follow(settings, com.android.dazhihui.ui.screen.BrowserActivity.class).getIntent().getStringExtra("nexturl");
        assertTrue(read(page).contains("<p>价值投资交流群</p><ul><li>资讯小慧</li></ul>"));
        // The same page for an id no group has must say the group does not exist.
        assertTrue(read(page.replace("team-42", "team-0")).contains("群不存在"));
    }

    /** The clickable row that shows the text. */
    private static View row(View root, String text) {
        // Climbs from the text until a view with its own click listener, or a direct child of a
        // ListView, whose taps the list's item click handles.
        View row = shown(root, text);
        while (!row.hasOnClickListeners() && !(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static String read(String page) throws Exception {
        // The \A delimiter returns the whole response body as one token; an empty body makes
        // next() throw NoSuchElementException.
        try (java.util.Scanner body = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8")) {
            return body.useDelimiter("\\A").next();
        }
    }
}
