/*
 * Shows, in a list, the IM conversations whose peers are not friends. The presenter hands the full
 * conversation list to initView and single incoming messages to updateMessage. Both rebuild
 * conversationList and then filter it into mNotFriendList, keeping only one-to-one peers that are
 * not friends, special accounts, robots, isUgsvVideo accounts, the user's own account,
 * USofficialMap entries or friends-class robots. After each change the adapter's list is cleared,
 * refilled from mNotFriendList and notified. Login callbacks show or hide the offline banner, and
 * findViews must run before initData because everything after it uses the views.
 */
package com.tencent.im.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.ui.huixinhome.HuiXinHomeOfflineDataManager;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.model.SystemUserVo;
import com.tencent.im.utils.PushUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;
import com.tencent.qcloud.timchat.adapters.ConversationAdapter;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.GroupManageConversation;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.NomalConversation;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NotFriendFragment extends BaseFragment
        implements ConversationView, FriendshipMessageView, GroupManageMessageView, LoginListener {
    public static String TAG = "NotFriendFragment ";

    private View rootView;
    /**
     * Every C2C and group conversation the presenter reported, plus the group-manage entry once it
     * exists; this is the superset that mNotFriendList is filtered from.
     */
    private List<Conversation> conversationList = new ArrayList<>();
    /**
     * The rows on screen: the adapter was built over this list, and its own list is cleared and
     * refilled from this one after every change.
     */
    private List<Conversation> mNotFriendList = new ArrayList<>();
    private ListView mListView;
    private ConversationPresenter presenter;
    private ConversationAdapter adapter;
    private GroupManageConversation groupManageConversation;
    private View layout_list_empty;

    private View exception_info;
    /**
     * Accids of robots in the friends class, filled once in setupListView; it stays null when the
     * manager returns no list, and then isRobot99 excludes nothing.
     */
    List<String> robotsAccidList = null;
    private RelativeLayout mBodyView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.not_friend_fragment, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Balances the addLoginListener call in initData so this fragment gets no login changes
        // once destroyed.
        UserManager.getInstance().removeLoginListener(this);
        HuiXinHomeOfflineDataManager.getInstance().exitHuiXinHomeOfflineDataManager();
        super.onDestroy();
    }

    private void findViews() {
        layout_list_empty = rootView.findViewById(R.id.layout_list_empty);
        mListView = (ListView) rootView.findViewById(R.id.listview);
        mBodyView = (RelativeLayout) rootView.findViewById(R.id.body_view);
        exception_info = rootView.findViewById(R.id.exception_info);
    }

    private void initData() {
        // On IM login success the presenter reloads conversations, which come back through
        // initView; on failure conversationList is emptied. In both cases the banner and list mode
        // are then updated.
        HuiXinLoginManager.getInstance().addSdkLoginListener(new HuiXinLoginManager.SdkLoginListener() {
            @Override
            public void onSDKLogin(boolean isImLogin, int code, String msg) {
                if (isImLogin) {
                    presenter.getConversation();
                } else {
                    conversationList.clear();
                    adapter.notifyDataSetChanged();
                }
                updateTencentSDKOffLineUI();
                showSwitchMode();
            }
        });
        setupListView();
        UserManager.getInstance().addLoginListener(this);
    }

    // 初始化imlist
    private void showSwitchMode() {
        // Only attaches the adapter and click handler when an IM user is logged in; when offline
        // the list is left as it is.
        if (HuiXinLoginManager.getInstance().checkImLoginUser()) {
            setListViewOnline();
        }
    }

    // 设置IM在线的状态
    private void setListViewOnline() {
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);

                // Sets the non-friend system user's unread count to 0 before opening the chat.
                IMMessageManager.setSystemUserUnread(IMMessageManager.getInstance().getSystemUserByRoleType(IMMessageManager.IM_NON_FRIEND_MESSAGE), 0L);
                // The position indexes mNotFriendList, which lines up with the rows because the
                // adapter is always refilled from this list after refresh sorts it.
                mNotFriendList.get(position).navToDetail(getActivity());
            }
        });
    }

    private void setupListView() {
        // The presenter and adapter created here are used by every callback below, including the
        // SDK login listener.
        adapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, mNotFriendList);
        setListViewOnline();
        List<SystemUserVo> robots = IMMessageManager.getInstance().getRobotListByClassId(IMMessageManager.CLASSID_FRIENDS);
        if (robots != null) {
            robotsAccidList = new ArrayList<>();
            for (SystemUserVo system : robots) {
                robotsAccidList.add(system.getAccid());
            }
        }
        // The conversations requested here come back through initView, which fills mNotFriendList.
        presenter = new ConversationPresenter(this);
        presenter.getConversation();
        registerForContextMenu(mListView);

        // mNotFriendList may still be empty here, so the list can start out blank until initView
        // runs.
        adapter.getConverationList().clear();
        adapter.getConverationList().addAll(mNotFriendList);
        adapter.notifyDataSetChanged();

        resetViewPostion();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refills the adapter, asks for an IM login retry (passing false) and updates
        // the offline banner.
        PushUtil.getInstance().reset();
        adapter.getConverationList().clear();
        adapter.getConverationList().addAll(mNotFriendList);
        adapter.notifyDataSetChanged();
        HuiXinLoginManager.getInstance().retryImLogin(false);
        updateTencentSDKOffLineUI();
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter's observers so it stops calling back into this fragment once the
        // views are gone.
        presenter.deleteObservers();
        super.onDestroyView();
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
        // Rebuilds conversationList from scratch; System and Invalid conversations are dropped.
        // For example, a group, a C2C chat with a friend and a C2C chat with stranger "u1" leave
        // three entries here, but only u1 reaches mNotFriendList.
        this.conversationList.clear();
        for (TIMConversation item : conversationList) {
            switch (item.getType()) {
                case C2C:
                case Group:
                    this.conversationList.add(new NomalConversation(item));
                    break;
                case System:
                    break;
                case Invalid:
                    break;
            }
        }
        mNotFriendList.clear();
        List<Conversation> comparisonList = new ArrayList<>();
        comparisonList.addAll(this.conversationList);
        for (Conversation conversation : comparisonList) {
            // The cast holds because the loop above only adds NomalConversation objects to the
            // freshly cleared list.
            NomalConversation tempConversion = (NomalConversation) conversation;
            // 手动设置显示非好友
            if (!IMMessageManager.getInstance().isSpecialAccount(conversation.getIdentify())
                    && !IMMessageManager.getInstance().isRobot(conversation.getIdentify())
                    && !IMMessageManager.getInstance().isUgsvVideo(conversation.getIdentify())
                    && !FriendshipInfo.getInstance().isFriend(conversation.getIdentify())
                    && tempConversion.getType() != TIMConversationType.Group
                    && !conversation.getIdentify().equals(HuiXinLoginManager.getInstance().getHuiXinAccount())
                    && !UserInfo.USofficialMap.containsKey(conversation.getIdentify())
                    && !isRobot99(conversation.getIdentify(), robotsAccidList)) {
                //设置是否是好友
                conversation.setNotFriend();
                if (!TextUtils.isEmpty(conversation.getIdentify()))
                    mNotFriendList.add(conversation);
            }
        }

        // The empty view follows the filtered list, not conversationList, so a user with only
        // friend chats sees it.
        if (mNotFriendList.size() == 0) {
            layout_list_empty.setVisibility(View.VISIBLE);
        } else {
            layout_list_empty.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.getConverationList().clear();
            adapter.getConverationList().addAll(mNotFriendList);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Linear search by equals; a null or empty robot list returns false, and a null accid never
     * matches.
     */
    public boolean isRobot99(String accid, List<String> robotsAccidList) {
        if (robotsAccidList == null || robotsAccidList.size() == 0) {
            return false;
        }
        for (String robot : robotsAccidList) {
            if (robot.equals(accid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateMessage(TIMMessage message, boolean notify) {
        // The || short-circuits, so getConversation is only called on a non-null message; in this
        // case the adapter is just refilled from the current rows.
        if (message == null||TextUtils.isEmpty(message.getConversation().getPeer())) {

            adapter.getConverationList().clear();
            adapter.getConverationList().addAll(mNotFriendList);
            adapter.notifyDataSetChanged();

            return;
        }
        Message mMessage = MessageFactory.getMessage(message);
        // Typing indicators change nothing, so they leave the list and its order untouched.
        if (MessageFactory.getMessage(message) instanceof CustomMessage) {
            if (((CustomMessage) mMessage).getType() == CustomMessage.Type.TYPING) {
                return;
            }
        }
        // A new wrapper is only used if no equal conversation exists; otherwise the existing entry
        // is reused and taken out so it can be re-added at the end with the new last message.
        NomalConversation conversation = new NomalConversation(message.getConversation());
        for (Iterator<Conversation> iterator = conversationList.iterator(); iterator.hasNext(); ) {
            Conversation iter = iterator.next();
            if (conversation.equals(iter)) {
                conversation = (NomalConversation) iter;
                iterator.remove();
                break;
            }
        }

        // Special accounts, robots, friends and groups never produce a row, so the method stops
        // here.
        if (IMMessageManager.getInstance().isSpecialAccount(message.getConversation().getPeer())
                || IMMessageManager.getInstance().isRobot(message.getConversation().getPeer())
                || FriendshipInfo.getInstance().isFriend(message.getConversation().getPeer())
                || conversation.getType() == TIMConversationType.Group) {
            return;
        }
        conversation.setLastMessage(MessageFactory.getMessage(message));
        conversationList.add(conversation);
        // mNotFriendList is rebuilt in full from conversationList below, and the adapter is
        // emptied until refresh copies the new rows in.
        mNotFriendList.clear();
        if (adapter != null) {
            adapter.getConverationList().clear();
            adapter.getConverationList().addAll(mNotFriendList);
            adapter.notifyDataSetChanged();
        }

        // This filter matches initView, including the isRobot99 check for friends-class robots.
        List<Conversation> comparisonList = new ArrayList<>();
        comparisonList.addAll(this.conversationList);
        for (Conversation item : comparisonList) {
            // The GroupManageConversation may be in conversationList; it is not a NomalConversation.
            if (!(item instanceof NomalConversation)) {
                continue;
            }
            NomalConversation tempConversion = (NomalConversation) item;
            // 手动设置显示非好友
            if (!IMMessageManager.getInstance().isSpecialAccount(item.getIdentify())
                    && !FriendshipInfo.getInstance().isFriend(item.getIdentify())
                    && !IMMessageManager.getInstance().isRobot(item.getIdentify())
                    && !IMMessageManager.getInstance().isUgsvVideo(item.getIdentify())
                    && tempConversion.getType() != TIMConversationType.Group
                    && !item.getIdentify().equals(HuiXinLoginManager.getInstance().getHuiXinAccount())
                    && !UserInfo.USofficialMap.containsKey(item.getIdentify())
                    && !isRobot99(item.getIdentify(), robotsAccidList)) {
                //设置是否是好友
                item.setNotFriend();
                if (!TextUtils.isEmpty(item.getIdentify())) {
                    // Deduplicates by identify: two entries with the same peer id yield a single
                    // row, the first one met.
                    boolean isHave = false;
                    for (Conversation tempCon : mNotFriendList) {
                        if (item.getIdentify() != null && item.getIdentify().equals(tempCon.getIdentify())) {
                            isHave = true;
                        }
                    }
                    if (!isHave) {
                        mNotFriendList.add(item);
                    }
                }
            }
        }

        if (mNotFriendList.size() == 0) {
            layout_list_empty.setVisibility(View.VISIBLE);
        } else {
            layout_list_empty.setVisibility(View.GONE);
        }
        // Sorts the rebuilt rows and pushes them to the adapter.
        refresh();
    }

    @Override
    public void removeConversation(String identify) {
        // Only the first match is removed from conversationList. Matching rows are also taken out
        // of mNotFriendList.
        for (Iterator<Conversation> iterator = conversationList.iterator(); iterator.hasNext(); ) {
            Conversation conversation = iterator.next();
            // The null check guards entries, such as the group-manage one, whose identify may be
            // unset.
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(identify)) {
                iterator.remove();
                for (Iterator<Conversation> it = mNotFriendList.iterator(); it.hasNext(); ) {
                    if (identify.equals(it.next().getIdentify())) {
                        it.remove();
                    }
                }
                refresh();
                return;
            }
        }
    }

    @Override
    public void updateGroupInfo(String groupInfo) {
        // Only redraws when the changed id belongs to a known conversation, and stops after the
        // first match.
        List<Conversation> comparisonList = new ArrayList<>();
        comparisonList.addAll(conversationList);
        for (Conversation conversation : comparisonList) {
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(groupInfo)) {
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void addGroupInfo(String groupInfo) {
        // New group info is handled exactly like changed group info.
        updateGroupInfo(groupInfo);
    }

    @Override
    public void refresh() {
        // Sorts with Conversation's natural order, then drops rows with an empty identify before
        // copying; this needs the adapter from setupListView to exist.
        Collections.sort(mNotFriendList);
        List<Conversation> needDeleteList = new ArrayList<Conversation>();
        for (Conversation item : mNotFriendList) {
            if (TextUtils.isEmpty(item.getIdentify())) {
                needDeleteList.add(item);
            }
        }
        mNotFriendList.removeAll(needDeleteList);
        adapter.getConverationList().clear();
        adapter.getConverationList().addAll(mNotFriendList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void show() {
        super.show();
        // Scrolls back to the top each time the fragment is shown, then retries IM login and
        // updates the banner.
        resetViewPostion();
        HuiXinLoginManager.getInstance().retryImLogin(false);
        updateTencentSDKOffLineUI();
    }

    public void updateTencentSDKOffLineUI() {
        // When offline the exception banner is shown and the empty view hidden so they never
        // overlap; when online only the banner is hidden, and the empty view keeps its last state.
        if (!HuiXinLoginManager.getInstance().checkImLoginUser()) {
            exception_info.setVisibility(View.VISIBLE);
            layout_list_empty.setVisibility(View.GONE);
        } else {
            exception_info.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        // Marks every conversation as read, including ones not shown as non-friend rows, iterating
        // over a copy of the list.
        List<Conversation> comparisonList = new ArrayList<>();
        comparisonList.addAll(conversationList);
        for (Conversation conversation : comparisonList) {
            conversation.readAllMessage();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same read marking as beforeHidden, so messages are also marked read when the fragment
        // stops without being hidden first.
        List<Conversation> comparisonList = new ArrayList<>();
        comparisonList.addAll(conversationList);
        for (Conversation conversation : comparisonList) {
            conversation.readAllMessage();
        }
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendPendencyItem> requests, long unreads) {

    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendPendencyItem request, long unreadCount) {
        // A friendship update only re-sorts and redraws the current rows; no filter is applied
        // again.
        refresh();
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem item, long unreadCount) {
        // The group-manage entry is created once and added to conversationList; later calls only
        // update its last message. It is not a NomalConversation, so the non-friend filters skip
        // it.
        if (groupManageConversation == null) {
            groupManageConversation = new GroupManageConversation(item);
            conversationList.add(groupManageConversation);
        } else {
            groupManageConversation.setLastMessage(item);
        }
        groupManageConversation.setUnreadCount(unreadCount);
        refresh();
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> pendencies) {

    }

    @Override
    public void updateFriendshipMessage() {

    }
    //重新界面还原到初始位置
    private void resetViewPostion() {
        // The Handler binds to the calling thread's looper; the 100 ms delay lets the list lay out
        // before selection 0 scrolls it to the top.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(0);
            }
        }, 100);
    }

    @Override
    public void changeLookFace(ColorScheme cs) {

    }

    @Override
    public void loginStatusChange(LoginStatus loginStatus) {
        // Any login state change only re-evaluates the offline banner; conversations are reloaded
        // by the SDK login listener instead.
        updateTencentSDKOffLineUI();
    }
}
