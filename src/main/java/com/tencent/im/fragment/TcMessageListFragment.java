/*
 * Shows the signed-in user's short-video (ugsv) conversations from the Tencent IM SDK as a list,
 * and shows a banner when the app account is logged in but the IM connection is not. After the
 * view is inflated, findViews and then initData run: they register login listeners, build the
 * adapter over mVideoList, and create the ConversationPresenter, which reports back through
 * initView, updateMessage and the other view callbacks. conversationList holds every kept
 * conversation, and mVideoList is the filtered subset that is displayed. Every redraw copies
 * mVideoList into the adapter's own list, so both must stay in the same order for item clicks to
 * resolve correctly.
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
import com.tencent.im.model.SystemUserVo;
import com.tencent.im.utils.PushUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;
import com.tencent.qcloud.timchat.adapters.ConversationAdapter;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.GroupManageConversation;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.NomalConversation;
import com.tencent.qcloud.xiaoshipin.common.activity.TCMessageListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/*
 * 会话列表界面
 */

public class TcMessageListFragment extends BaseFragment implements LoginListener, ConversationView,
        FriendshipMessageView, GroupManageMessageView{
    public static String TAG = "TcMessageListFragment ";
    private ListView mListView;
    private ConversationAdapter adapter;
    /**
     * Every C2C and group conversation reported by the presenter, plus placeholder and
     * group-manage entries, which the ugsv filter reads from.
     */
    private List<Conversation> conversationList = new ArrayList<>();
    /**
     * Displayed subset; onItemClick indexes it by list position, so refresh sorts it before
     * copying it into the adapter.
     */
    private List<Conversation> mVideoList = new ArrayList<Conversation>();
    private RelativeLayout mBodyView;
    private ConversationPresenter presenter;
    /**
     * Created on the first group-manage pendency callback and reused after that, so only one such
     * entry is ever added to conversationList.
     */
    private GroupManageConversation groupManageConversation;
    private View rootView;
    /**
     * Offline banner whose visibility is decided only by updateTencentSDKOffLineUI.
     */
    private View exception_info;

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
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
        // Unregisters the app login listener that initData added, so loginStatusChange is no
        // longer delivered to this fragment.
        UserManager.getInstance().removeLoginListener(this);
        HuiXinHomeOfflineDataManager.getInstance().exitHuiXinHomeOfflineDataManager();
        super.onDestroy();
    }

    private void findViews() {
        mListView = (ListView) rootView.findViewById(R.id.listview);
        mBodyView = (RelativeLayout) rootView.findViewById(R.id.body_view);
        exception_info = rootView.findViewById(R.id.exception_info);
    }

    private void initData(){
        HuiXinLoginManager.getInstance().addSdkLoginListener(new HuiXinLoginManager.SdkLoginListener() {
            @Override
            public void onSDKLogin(boolean status, int code, String desc) {
                if(status){
                    presenter.getConversation();
                }else{
                    conversationList.clear();
                    adapter.notifyDataSetChanged();
                }
                //更新腾讯SDK离线消息UI
                updateTencentSDKOffLineUI();
                // Rebinds the adapter and click handler only when checkImLoginUser passes; the
                // banner is updated in both cases.
                showSwitchMode();

            }
        });
        setupListView();
        UserManager.getInstance().addLoginListener(this);
    }

    private void showSwitchMode() {
        if (HuiXinLoginManager.getInstance().checkImLoginUser()) {
            setListViewOnline();
        }
    }

    private void setListViewOnline() {
        mListView.setAdapter(adapter);
        // The click handler resolves the account id from mVideoList by position, because the
        // adapter's list is a copy of it in the same order.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                String accid = mVideoList.get(position).getIdentify();
                int videoRoleType = IMMessageManager.getInstance().getVideoRoleType(accid);
                // For role type 15 the one-to-one chat opens directly, and no read marking is
                // done.
                if(videoRoleType == 15){
                    //该角色直接进入聊天界面
                    IMP2PMessageActivity.start(getActivity(),accid,SessionHelper.getP2pCustomization());
                }else{
                    SystemUserVo systemUserVo = IMMessageManager.getInstance().getVideoUserVo(accid);
                    // With no user record for this account the click does nothing.
                    if(systemUserVo != null){
                        TIMConversation timConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, accid);
                        TIMConversationExt timConversationExt = new TIMConversationExt(timConversation);
                        // 将此会话的所有消息标记为已读
                        timConversationExt.setReadMessage(null, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });

                        TCMessageListActivity.start(getActivity(),systemUserVo.getRole(),systemUserVo.getName());
                    }
                }
            }
        });
    }

    private void setupListView() {
        // The adapter is built before the presenter, so refresh has an adapter to fill once
        // conversation callbacks start arriving.
        adapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, mVideoList);

        setListViewOnline();
       // Collects the account ids of the friends-class robots; robotsAccidList stays null when the
       // lookup returns null.
       List<SystemUserVo> robotsList = IMMessageManager.getInstance().getRobotListByClassId(IMMessageManager.CLASSID_FRIENDS);
        if (robotsList != null) {
            robotsAccidList = new ArrayList<>();
            for (SystemUserVo item : robotsList) {
                robotsAccidList.add(item.getAccid());
            }
        }
        /**
         * 初始化 presenter ，即逻辑控制层。
         */
        presenter = new ConversationPresenter(this);
        // Conversation results come back asynchronously through initView; until then the list
        // shows whatever mVideoList already holds.
        presenter.getConversation();

        registerForContextMenu(mListView);
        adapter.getConverationList().clear();
        adapter.getConverationList().addAll(mVideoList);
        adapter.notifyDataSetChanged();
        // Scrolls to the top after a short delay so the first row is shown once the list is laid
        // out.
        resetViewPostion();
    }


    @Override
    public void onResume() {
        super.onResume();
        PushUtil.getInstance().reset();
        adapter.getConverationList().clear();
        adapter.getConverationList().addAll(mVideoList);
        adapter.notifyDataSetChanged();
        // Asks the login manager to retry the IM login each time the fragment resumes, then
        // refreshes the offline banner to match the current state.
        HuiXinLoginManager.getInstance().retryImLogin(false);

        //更新腾讯SDK离线消息UI
        updateTencentSDKOffLineUI();
    }

    @Override
    public void onDestroyView(){
        // Detaches the presenter so its observers stop calling into this fragment after its views
        // are gone.
        presenter.deleteObservers();
        super.onDestroyView();
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
        this.conversationList.clear();
        //加入新的conversation
        for (TIMConversation conversation : conversationList) {
            switch (conversation.getType()) {
                case C2C:
                case Group:
                    this.conversationList.add(new NomalConversation(conversation));
                    break;
                default:
                    break;
            }
        }

        /** 过滤出ugsv的会话 start*/
        List<String> videoIdentifyList = new ArrayList<>();
        List<Conversation> conversationTaskList = new ArrayList<>();
        conversationTaskList.addAll(this.conversationList);
        mVideoList.clear();
        for(Conversation conversation : conversationTaskList){
             if(IMMessageManager.getInstance().isUgsvVideo(conversation.getIdentify())){
                 mVideoList.add(conversation);
                 videoIdentifyList.add(conversation.getIdentify());
             }
        }
        // Every video user without an existing conversation gets an empty C2C conversation, so
        // each one appears in the list. For example, with video users A, B and C and an existing
        // conversation only for A, videoIdentifyList is [A], so new entries are added for B and C;
        // with no existing ugsv conversations at all, the else branch adds entries for A, B and C.
        List<SystemUserVo> systemUserVoList = IMMessageManager.getInstance().getVideoUserList();
        if(systemUserVoList != null){
            for(int i=0; i<systemUserVoList.size();i++){
                if(videoIdentifyList.size()>0){
                    if(!videoIdentifyList.contains(systemUserVoList.get(i).getAccid())){
                        TIMConversation timConversation = TIMManager.getInstance().getConversation(
                                TIMConversationType.C2C, systemUserVoList.get(i).getAccid());
                        // Separate NomalConversation wrappers go into mVideoList and
                        // conversationList, though both wrap the same SDK conversation.
                        mVideoList.add(new NomalConversation(timConversation));
                        this.conversationList.add(new NomalConversation(timConversation));
                    }
                }else{
                    TIMConversation timConversation = TIMManager.getInstance().getConversation(
                            TIMConversationType.C2C, systemUserVoList.get(i).getAccid());
                    mVideoList.add(new NomalConversation(timConversation));
                    this.conversationList.add(new NomalConversation(timConversation));
                }
            }
        }
        /** 过滤出ugsv的会话 end*/

        refresh();
    }

    @Override
    public void updateMessage(TIMMessage message,boolean isLiveMsg) {
        // With no message or no peer, nothing changes and the adapter is simply refilled from
        // mVideoList.
        if (message == null || TextUtils.isEmpty(message.getConversation().getPeer())) {
            adapter.getConverationList().clear();
            adapter.getConverationList().addAll(mVideoList);
            adapter.notifyDataSetChanged();
            return;
        }
        if(MessageFactory.getMessage(message) instanceof CustomMessage &&
                ((CustomMessage) MessageFactory.getMessage(message)).getType() == CustomMessage.Type.TYPING){
            //对方正在输入，忽略
        } else{
            //收到新消息，需要置顶会话，并且更新新消息
            NomalConversation conversation = new NomalConversation(message.getConversation());
            Iterator<Conversation> iterator = conversationList.iterator();
            while (iterator.hasNext()) {
                Conversation c = iterator.next();
                if (conversation.equals(c)) {
                    conversation = (NomalConversation) c;
                    iterator.remove();
                    break;
                }
            }
            /** 过滤非ugsv视频会话消息 start**/
            if(IMMessageManager.getInstance().isUgsvVideo(conversation.getIdentify())){
                conversation.setLastMessage(MessageFactory.getMessage(message));
                conversationList.add(conversation);

                // mVideoList is rebuilt from conversationList, and refresh sorts it, so the final
                // position comes from Conversation's ordering, not from insertion at the end.
                mVideoList.clear();
                List<Conversation> conversationTaskList = new ArrayList<>();
                conversationTaskList.addAll(conversationList);
                for(Conversation conversation1 : conversationTaskList){
                    if(IMMessageManager.getInstance().isUgsvVideo(conversation1.getIdentify())){
                        mVideoList.add(conversation1);
                    }
                }
                refresh();
            }
        }
    }

    @Override
    public void removeConversation(String identify) {
        // Removes only the first conversation with this identifier from conversationList; the
        // adapter is refilled from mVideoList, which this method leaves as is.
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()){
            Conversation conversation = iterator.next();
            if(conversation.getIdentify() != null && conversation.getIdentify().equals(identify)){
                iterator.remove();
                adapter.getConverationList().clear();
                adapter.getConverationList().addAll(mVideoList);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void updateGroupInfo(String groupID) {
        // Iterates a copy of the list and redraws only when some conversation's identifier equals
        // groupID; null identifiers never match.
        List<Conversation> conversationTaskList = new ArrayList<>();
        conversationTaskList.addAll(conversationList);
        for(Conversation conversation: conversationTaskList){
            if(conversation.getIdentify() != null && conversation.getIdentify().equals(groupID)){
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void addGroupInfo(String groupID) {
        updateGroupInfo(groupID);
    }

    @Override
    public void refresh() {
        // Sorts by Conversation's natural ordering and copies the result into the adapter's list.
        // The redraw is skipped while adapter is still null.
        Collections.sort(mVideoList);
        if (adapter != null) {
            adapter.getConverationList().clear();
            adapter.getConverationList().addAll(mVideoList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void show() {
        // Each time the fragment is shown it scrolls to the top, retries the IM login and updates
        // the banner.
        super.show();
        resetViewPostion();
        HuiXinLoginManager.getInstance().retryImLogin(false);
        //更新腾讯SDK离线消息UI
        updateTencentSDKOffLineUI();

    }

    /**
     * The banner is visible only when the app user is logged in and the IM SDK is not; in every
     * other case it is hidden.
     */
    public void updateTencentSDKOffLineUI() {
        if (UserManager.getInstance().isLogin()) {
            if (HuiXinLoginManager.getInstance().isImLoggedIn()) {
                exception_info.setVisibility(View.GONE);
            } else {
                exception_info.setVisibility(View.VISIBLE);
            }
        } else {
            exception_info.setVisibility(View.GONE);
        }
    }

    @Override
    public void loginStatusChange(LoginListener.LoginStatus status) {
        //更新腾讯SDK离线消息UI
        updateTencentSDKOffLineUI();

    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendPendencyItem message, long unreadCount) {
        // Friend pendency items are not stored; the callback only re-sorts and redraws the video
        // list.
        refresh();
    }

    @Override
    public void updateFriendshipMessage() {

    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount) {
        if (groupManageConversation == null){
            groupManageConversation = new GroupManageConversation(message);
            // The entry joins conversationList only, so it reaches the display only if a later
            // mVideoList rebuild passes it through the ugsv filter.
            conversationList.add(groupManageConversation);
        }else{
            groupManageConversation.setLastMessage(message);
        }
        groupManageConversation.setUnreadCount(unreadCount);
        refresh();
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendPendencyItem> messages, long readTime) {

    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> messages) {

    }

    private void resetViewPostion(){
        //滚动到置顶位置
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(0);
            }
        },100);
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {

    }

    /**
     * Account ids of the friends-class robots, filled in setupListView; null when the robot lookup
     * returned nothing.
     */
    List<String> robotsAccidList = null;
}
