package com.tencent.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.tencent.im.activity.FriendshipManageMessageActivity;
import com.tencent.im.activity.IMFriendListActivity;
import com.tencent.im.activity.IMNoFriendListActivity;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Chat, over the in-memory IM SDK, after signing in through the app's login manager: writing to a
 * friend in the chat screen; messages that came while away, listed with friends or strangers;
 * accepting a friend request; a notice of removal from a group.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private static final String ME = "me";
    private static final String FRIEND = "friend1";

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Screens opened by a test are closed after it, so that none of them hears the next test's events. */
    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        idle();
    }

    private Activity open(ActivityController<? extends Activity> controller) {
        opened.add(controller);
        return controller.setup().get();
    }

    @Before
    public void signIn() {
        HuiXinLoginManager.getInstance().setHuiXinAccount(ME, "sig", System.currentTimeMillis() + 3600_000L, 1400000000, 1);
        idle();
        TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest(FRIEND), null);
        FriendshipInfo.getInstance().refresh();
        idle();
    }

    @Test
    public void sendTextToFriendShowsInChatAndConversationList() {
        assertTrue(HuiXinLoginManager.getInstance().isImLoggedIn());
        assertEquals(ME, TIMManager.getInstance().getLoginUser());
        assertTrue(FriendshipInfo.getInstance().isFriend(FRIEND));

        Activity list = open(Robolectric.buildActivity(IMFriendListActivity.class));
        idle();
        ListView listView = find(list.getWindow().getDecorView(), ListView.class).get(0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMP2PMessageActivity.class);
        intent.putExtra("account", FRIEND);
        Activity chat = open(Robolectric.buildActivity(IMP2PMessageActivity.class, intent));
        idle();
        View root = chat.getWindow().getDecorView();
        EditText input = find(root, EditText.class).get(0);
        input.setText("你好");
        Button send = button(root, "发送");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        idle();

        assertEquals("", input.getText().toString());
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, FRIEND);
        assertNotNull(conversation.getLastMsg());
        assertEquals("你好", MessageFactory.getMessage(conversation.getLastMsg()).getSummary());
        // the chat's list shows the message, under the time it was sent
        RecyclerView messages = (RecyclerView) root.findViewById(R.id.messageListView);
        messages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        messages.layout(0, 0, 1080, 1920);
        assertEquals(1, messages.getChildCount());
        View row = messages.getChildAt(0);
        assertEquals("你好", ((TextView) row.findViewById(R.id.nim_message_item_text_body)).getText().toString());
        String sentAt = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(conversation.getLastMsg().timestamp() * 1000L));
        assertEquals(sentAt, ((TextView) row.findViewById(R.id.message_item_time)).getText().toString());

        assertEquals("你好", item(listView, FRIEND).getLastMessageSummary());
    }

    @Test
    public void messagesWhileAwayListFriendsAndStrangersApart() {
        // a friend and a stranger write while this user is away
        TIMManager.getInstance().login(FRIEND, "sig", null);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, ME).sendMessage(new TextMessage("晚上好").getMessage(), null);
        TIMManager.getInstance().login("stranger1", "sig", null);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, ME).sendMessage(new TextMessage("加个好友").getMessage(), null);
        idle();
        signIn();

        ListView friends = find(open(Robolectric.buildActivity(IMFriendListActivity.class)).getWindow().getDecorView(), ListView.class).get(0);
        ListView strangers = find(open(Robolectric.buildActivity(IMNoFriendListActivity.class)).getWindow().getDecorView(), ListView.class).get(0);
        idle();
        Conversation friend = item(friends, FRIEND);
        assertEquals(1, friend.getUnreadNum());
        assertEquals("晚上好", friend.getLastMessageSummary());
        assertEquals("加个好友", item(strangers, "stranger1").getLastMessageSummary());
        assertNull(item(friends, "stranger1"));
        assertNull(item(strangers, FRIEND));
    }

    @Test
    public void acceptingFriendRequestMakesFriends() {
        // this user confirms friend requests; another user asks while this user is away
        HashMap<String, Object> settings = new HashMap<>();
        settings.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_ALLOWTYPE, TIMUserProfile.TIM_FRIEND_NEED_CONFIRM);
        TIMFriendshipManager.getInstance().modifySelfProfile(settings, null);
        TIMManager.getInstance().login("asker1", "sig", null);
        TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest(ME), null);
        idle();
        signIn();
        assertFalse(FriendshipInfo.getInstance().isFriend("asker1"));

        Activity requests = open(Robolectric.buildActivity(FriendshipManageMessageActivity.class));
        idle();
        View root = requests.getWindow().getDecorView();
        TextView agree = null;
        for (TextView t : find(root, TextView.class)) {
            if ("同意".contentEquals(t.getText()) && t.isShown()) {
                agree = t;
            }
        }
        assertNotNull(agree);
        assertTrue(shown(root, "asker1") && shown(root, "刚刚"));
        agree.performClick();
        idle();
        assertTrue(FriendshipInfo.getInstance().isFriend("asker1"));
        // the answered request leaves the list
        assertFalse(agree.isShown());
        settings.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_ALLOWTYPE, TIMUserProfile.TIM_FRIEND_ALLOW_ANY);
        TIMFriendshipManager.getInstance().modifySelfProfile(settings, null);
    }

    @Test
    public void removedFromGroupNoticeReadsAndDropsGroup() {
        // another user, the group's owner, removes this user while this user is away
        TIMManager.getInstance().login("boss", "sig", null);
        TIMGroupManager.getInstance().createGroup(new TIMGroupManager.CreateGroupParam("Public", "股友群")
                .setGroupId("g1").setMembers(Collections.singletonList(new TIMGroupMemberInfo(ME, "", 0, 0, 0))), null);
        TIMGroupManagerExt.getInstance().deleteGroupMember(
                new TIMGroupManagerExt.DeleteMemberParam("g1", Collections.singletonList(ME)), null);
        idle();
        final List<GroupEvent.NotifyCmd> events = new ArrayList<>();
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object data) {
                events.add((GroupEvent.NotifyCmd) data);
            }
        };
        GroupEvent.getInstance().addObserver(observer);
        final List<TIMMessage> arrived = new ArrayList<>();
        Observer messages = new Observer() {
            @Override
            public void update(Observable o, Object data) {
                if (data instanceof TIMMessage) {
                    arrived.add((TIMMessage) data);
                }
            }
        };
        MessageEvent.getInstance().addObserver(messages);
        try {
            signIn();
            assertEquals(1, events.size());
            assertEquals(GroupEvent.EventType.DEL, events.get(0).type);
            assertEquals("g1", events.get(0).data);
            assertEquals(1, arrived.size());
            assertEquals("boss踢你出群", MessageFactory.getMessage(arrived.get(0)).getSummary());
        } finally {
            GroupEvent.getInstance().deleteObserver(observer);
            MessageEvent.getInstance().deleteObserver(messages);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The listed conversation with peer, or null. */
    private static Conversation item(ListView list, String peer) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Conversation conversation = (Conversation) adapter.getItem(i);
            if (peer.equals(conversation.getIdentify())) {
                return conversation;
            }
        }
        return null;
    }

    private static boolean shown(View root, String text) {
        for (TextView t : find(root, TextView.class)) {
            if (text.contentEquals(t.getText()) && t.isShown()) {
                return true;
            }
        }
        return false;
    }

    private static Button button(View root, String text) {
        for (Button b : find(root, Button.class)) {
            if (text.contentEquals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), type));
            }
        }
        return found;
    }
}
