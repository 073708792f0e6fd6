/*
 * Shows a list of one-to-one chat conversations whose peer is a friend and not a special account,
 * and opens a chat screen when a row is tapped. ConversationPresenter feeds it through initView
 * (full load) and updateMessage (one new message). Both rebuild mNotFriendList from
 * conversationList and copy it into the adapter's list. Views must exist before initData runs, so
 * onCreateView inflates rootView and onActivityCreated then finds the views and wires the adapter,
 * presenter and login listeners. exception_info is an offline banner, shown while the account is
 * logged in but the IM SDK is not.
 */
package com.tencent.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.HuiXinHomeOfflineDataManager;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.SessionHelper;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 会话列表
 */

public class FriendFragment extends BaseFragment implements LoginListener, ConversationView, FriendshipMessageView, GroupManageMessageView {
    public static String TAG = "NotFriendFragment ";
    private View rootView;
    private View exception_info;
    private ListView mListView;
    private RelativeLayout mBodyView;
    private ConversationAdapter adapter;
    private ConversationPresenter presenter;
    /**
     * Created on the first group pendency callback and reused after that, so conversationList
     * holds at most one such entry.
     */
    private GroupManageConversation groupManageConversation;
    //会话列表
    private List<Conversation> conversationList = new ArrayList<>();
    /**
     * Filtered subset of conversationList that is actually displayed. initView and updateMessage
     * rebuild it, and refresh sorts it, before it is copied into the adapter's list.
     */
    private List<Conversation> mNotFriendList = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // findViews must run before initData, because setupListView uses mListView; rootView was
        // already set in onCreateView.
        super.onActivityCreated(savedInstanceState);
        findViews();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.not_friend_fragment, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Undoes the addLoginListener call made in initData.
        UserManager.getInstance().removeLoginListener(this);
        HuiXinHomeOfflineDataManager.getInstance().exitHuiXinHomeOfflineDataManager();
        super.onDestroy();
    }

    private void findViews() {
        mListView = (ListView) rootView.findViewById(R.id.listview);
        mBodyView = (RelativeLayout) rootView.findViewById(R.id.body_view);
        exception_info = rootView.findViewById(R.id.exception_info);
    }

    private void initData() {

        // On success, re-requests conversations, whose results arrive later through initView. On
        // failure, empties conversationList and redraws. Either way it refreshes the offline
        // banner and rebinds the list when checkImLoginUser passes.
        HuiXinLoginManager.getInstance().addSdkLoginListener(new HuiXinLoginManager.SdkLoginListener() {
            @Override
            public void onSDKLogin(boolean success, int code, String msg) {
                if (success) {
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

    /**
     * 模式切换
     */
    private void showSwitchMode() {
        // When checkImLoginUser is false, the list keeps whatever adapter and listener it already
        // has.
        if (HuiXinLoginManager.getInstance().checkImLoginUser()) {
            setListViewOnline();
        }
    }

    /**
     * 在线模式
     */
    private void setListViewOnline() {
        // Calling this again replaces the adapter and click listener; it does not add a second
        // listener.
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                Intent intent = new Intent();
                // The position indexes the adapter's own list, so it must match what is drawn. The
                // peer's identify is passed as the "account" extra.
                intent.putExtra("account", adapter.getConverationList().get(position).getIdentify());
                intent.putExtra("customization", SessionHelper.getP2pCustomization());
                intent.setClass(getActivity(), IMP2PMessageActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 初始化单聊列表
     */
    private void setupListView() {
        // The adapter is built before the presenter exists, so the presenter's callbacks can
        // always reach a non-null adapter.
        adapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, mNotFriendList);
        setListViewOnline();
        //初始化view获取数据，并且给以presenter和Adapter
        presenter = new ConversationPresenter(this);
        presenter.getConversation();
        registerForContextMenu(mListView);
        adapter.notifyDataSetChanged();
        // Scrolls the list back to its first row after a short delay.
        resetViewPostion();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs the adapter from mNotFriendList, retries the IM login without forcing it, and
        // updates the offline banner.
        PushUtil.getInstance().reset();
        //当从聊天界面返回、或者进入后台后再回到前台，需要刷新会话界面
        adapter.getConverationList().clear();
        adapter.getConverationList().addAll(mNotFriendList);
        adapter.notifyDataSetChanged();
        HuiXinLoginManager.getInstance().retryImLogin(false);
        updateTencentSDKOffLineUI();
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter created in setupListView, so it no longer calls back into this
        // fragment's views.
        presenter.deleteObservers();
        super.onDestroyView();
    }

    /**
     * 归类会话到自定义会话类
     */
    @Override
    public void initView(List<TIMConversation> data) {
        // Only C2C conversations are kept; every other type falls through the switch. For example,
        // data holding 3 C2C conversations and 1 group conversation leaves 3 entries.
        conversationList.clear();
        for (TIMConversation item : data) {
            switch (item.getType()) {
                case C2C:     //单聊消息
                    conversationList.add(new NomalConversation(item));
                    break;
            }
        }
        mNotFriendList.clear();
        for (Conversation conversation : conversationList) {
            NomalConversation conv = (NomalConversation) conversation;
            // mNotFriendList is cleared before this loop, so entries from earlier loads that no
            // longer pass the filter are dropped; the contains check only blocks exact duplicates.
            if (!IMMessageManager.getInstance().isSpecialAccount(conversation.getIdentify()) && FriendshipInfo.getInstance().isFriend(conversation.getIdentify()) && (conv.getType() != TIMConversationType.Group) &&
                    !mNotFriendList.contains(conversation)) {
                mNotFriendList.add(conversation);
            }
        }
        // The adapter is copied only when it exists; the list data above is rebuilt either way.
        if (adapter != null) {
            adapter.getConverationList().clear();
            adapter.getConverationList().addAll(mNotFriendList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新最新的一条消息
     */
    @Override
    public void updateMessage(TIMMessage message, boolean isTopConver) {
        // A null message or an empty peer changes no lists; it only pushes mNotFriendList to the
        // adapter again.
        if ((message == null || TextUtils.isEmpty(message.getConversation().getPeer()))) {
            adapter.getConverationList().clear();
            adapter.getConverationList().addAll(mNotFriendList);
            adapter.notifyDataSetChanged();
            return;
        }
        Message mMessage = MessageFactory.getMessage(message);
        //如果是typing消息类型，不刷新
        if (MessageFactory.getMessage(message) instanceof CustomMessage) {
            if (((CustomMessage) mMessage).getType() == CustomMessage.Type.TYPING)
                return;
        }
        // Reuses the existing object that equals this new conversation, so its state is kept. It
        // is removed here so it can be re-added at the end below.
        NomalConversation conversation = new NomalConversation(message.getConversation());
        Iterator<Conversation> iterator = conversationList.iterator();
        //查找并替换已有的会话
        while (iterator.hasNext()) {
            Conversation c = iterator.next();
            if (conversation.equals(c)) {
                conversation = (NomalConversation) c;
                iterator.remove();
                break;
            }
        }
        // Special accounts, non-friends and group conversations return here, before the last
        // message is set or anything is re-added.
        if (IMMessageManager.getInstance().isSpecialAccount(message.getConversation().getPeer()) || !FriendshipInfo.getInstance().isFriend(message.getConversation().getPeer())
                || conversation.getType() == TIMConversationType.Group)
            return;

        conversation.setLastMessage(MessageFactory.getMessage(message));
        conversationList.add(conversation);
        // Unlike initView, duplicates are detected by identify string, and entries with an empty
        // identify are skipped. For example, two entries with identify "a" leave only the first
        // one.
        mNotFriendList.clear();
        for (Conversation item : conversationList) {
            NomalConversation nomalConversation = (NomalConversation) item;
            if (!IMMessageManager.getInstance().isSpecialAccount(item.getIdentify()) && FriendshipInfo.getInstance().isFriend(item.getIdentify()) && (nomalConversation.getType() != TIMConversationType.Group)) {
                if (!TextUtils.isEmpty(item.getIdentify())) {
                    //过滤重复的会话
                    boolean isfound = false;
                    for (Conversation conversation1 : mNotFriendList) {
                        if ((item.getIdentify() != null) && (item.getIdentify().equals(conversation1.getIdentify()))) {
                            isfound = true;
                        }
                    }
                    if (!isfound) {
                        mNotFriendList.add(item);
                    }
                }
            }
        }
        // Sorts mNotFriendList and pushes it to the adapter.
        refresh();
    }

    /**
     * 删除某个会话
     */
    @Override
    public void removeConversation(String identify) {
        //删除会话列表中的数据
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()) {
            Conversation conversation = iterator.next();
            // A null identify never matches. Only the first match is removed, from
            // conversationList, mNotFriendList and the adapter's list.
            if ((conversation.getIdentify() != null) && (conversation.getIdentify().equals(identify))) {
                iterator.remove();
                mNotFriendList.remove(conversation);
                adapter.getConverationList().remove(conversation);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 群信息变更
     */
    @Override
    public void updateGroupInfo(String identify) {
        // No data changes here; it only redraws when some conversation in conversationList has
        // that identify.
        for (Conversation item : conversationList) {
            if ((item.getIdentify() != null) && (item.getIdentify().equals(identify))) {
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void addGroupInfo(String identify) {
        updateGroupInfo(identify);
    }

    /**
     * 刷新会话列表
     */
    @Override
    public void refresh() {
        // Uses Conversation's natural ordering, so Conversation must be Comparable. Only the
        // displayed list is sorted; conversationList keeps its order.
        Collections.sort(mNotFriendList);
        adapter.getConverationList().clear();
        adapter.getConverationList().addAll(mNotFriendList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void show() {
        // Each time the fragment is shown, it scrolls to the top, retries the IM login and updates
        // the offline banner.
        super.show();
        resetViewPostion();
        HuiXinLoginManager.getInstance().retryImLogin(false);
        updateTencentSDKOffLineUI();
    }

    public void updateTencentSDKOffLineUI() {
        // Covers all four login combinations: only account-logged-in plus IM-not-logged-in shows
        // the banner, and the other three hide it, including being fully logged out.
        if ((UserManager.getInstance().isLogin()) && (!HuiXinLoginManager.getInstance().isImLoggedIn())) { //账户已登陆，但是IM没有登陆上，显示离线界面
            exception_info.setVisibility(View.VISIBLE);
        } else {
            exception_info.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {

    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendPendencyItem> msgs, long unReadCount) {

    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendPendencyItem message, long unReadCount) {
        refresh();
    }

    @Override
    public void updateFriendshipMessage() {

    }


    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> msgs) {

    }

    /**
     * 刷新群消息系统通知
     *
     * @param pendency 最后一条群系统消息
     */
    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem pendency, long unReadCount) {
        // The entry is added only to conversationList. refresh pushes mNotFriendList, which this
        // method does not touch.
        if (groupManageConversation == null) {
            groupManageConversation = new GroupManageConversation(pendency);
            conversationList.add(groupManageConversation);
        } else {
            groupManageConversation.setLastMessage(pendency);
        }
        // The unread count is overwritten on every call, not added to.
        groupManageConversation.setUnreadCount(unReadCount);
        refresh();
    }

    private void resetViewPostion() {
        // Handler() binds to the calling thread's Looper. setSelection(0) runs 100 ms later on
        // that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(0);
            }
        }, 100);
    }

    @Override
    public void loginStatusChange(LoginListener.LoginStatus loginStatus) {
        // A change in account login state only updates the offline banner; the list is not
        // reloaded here.
        updateTencentSDKOffLineUI();
    }
}
