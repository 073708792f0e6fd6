package com.tencent.im.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.UserHeaderManage;
import com.tencent.im.bean.GroupBindTypeBean;
import com.tencent.im.bean.GroupMemberInfo;
import com.tencent.im.bean.GroupProductData;
import com.tencent.im.model.CertInfoVo;
import com.tencent.im.model.NoticeAttach;
import com.tencent.im.model.PropertyCard;
import com.tencent.im.model.SystemUserVo;
import com.tencent.im.provider.TeamMemberDataProvider;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import org.json.JSONException;
import org.json.JSONObject;

public class IMGroupSettingActivity extends AdvertBaseActivity implements HuiXinHeader.TitleCreator, Observer {
    private static final String tag = "IMGroupSettingActivity";

    LinearLayout.LayoutParams ll_params;
    private CertInfoVo certInfoVo;
    private boolean isCertGroup = false;

    private boolean isGuqun;
    private String report_url;

    private String groupAccId = "";
    private long startTime = 0L;

    private String groupId;
    private GroupSetManager groupSetManager;
    private NoticeAttach lastData;
    private ArrayList<String> robotIdList;
    private TIMGroupSelfInfo selfInfo;
    private List<TIMGroupMemberInfo> memberInfoList;
    private Map<String, TIMUserProfile> userProfileList;

    private GroupProductData productData = new GroupProductData();

    private TIMUserProfile ownerProfile;
    private List<TIMGroupDetailInfoResult> groupInfoList;
    private List<SystemUserVo> robotsList;
    private List<TIMFriend> friendList;

    private int refreshIndex;
    public UserHeaderManage uploadImgManage;

    private View view1;
    private View view2;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;

    private TranslateAnimation animation;
    private LinearLayout ll_gray;
    private PopupWindow popupWindow;
    private TextView cancel_tv;
    private View popupView;
    private View view3;
    private TextView charge_tip;
    private TextView risk_tip;

    Button send_btn;
    private LayoutInflater inflate;
    private LinearLayout mLlListview;
    private int bindType = 0;
    private boolean hasClean;
    private boolean hasReport;
    private boolean hasManage;
    private String groupName = "";
    private int oldBindType;
    /**
     * The action ids and the REQUEST_CODE values are separate sets. GROUP_ICON and
     * REQUEST_CODE_BIND_TYPE share the value 3.
     */
    private static final int CLEAN = 1;
    private static final int REPORT = 0;
    private static final int EXIT_GROUP = 2;
    private static final int GROUP_ICON = 3;
    View footView;
    private HuiXinHeader mHuiXinHeader;
    private boolean hasStock;
    private static final int REQUEST_CODE_ADD_STOCK = 4;
    private static final int REQUEST_CODE_BIND_TYPE = 3;
    private static final int REQUEST_CODE_DELETE_TEAM_MEMBER = 2;
    private static final int REQUEST_CODE_ADD_TEAM_MEMBER = 1;
    private static final int REQUEST_CODE_LIVE = 5;

    private NoScrollListView[] mListViews;
    private LinearLayout.LayoutParams[] mLayoutParams;
    private String[][] mListNames;
    private MyAdapter[] mAdapters;
    private GridAdapter robotsGridAdapter;
    private GridAdapter membersGridAdapter;

    private boolean needIncom;
    private boolean searchIncomFinish;
    private boolean hasNotice;
    private boolean hasNoDistub;
    private boolean isLimit;
    private boolean fromOtherSetScreen;

    private ImageButton advCloseButton;
    private AdvertView advertView251;
    private List<PropertyCard> propertyCardList;

    /**
     * These indexes also serve as positions in mAdapters, used by updateView.
     */
    public static final int ITEM_INDEX_HEAD = 0;
    public static final int ITEM_INDEX_TYPE = 1;
    public static final int ITEM_INDEX_INTRO = 2;
    public static final int ITEM_INDEX_NOTICE = 3;
    public static final int ITEM_INDEX_CARD = 4;
    public static final int ITEM_INDEX_MEMBER = 5;
    public static final int ITEM_INDEX_ROBOT = 6;
    public static final int ITEM_INDEX_STOCK = 7;
    public static final int ITEM_INDEX_MANAGE = 8;

    // 来自直播
    public static final int SOURCE_LIVE = 10;
    private int source;
    public static final int INTENT_MAX_SIZE = 500;

    private List<Object> sortMemberInfoList;

    private int maxSize = 1;
    private String[] strBindType = {"无", "自选股", "主题板块", "其他股票、指数", "其他品种", "基金"};
    private int relatedGroupStatus = 0;
    private boolean hasPublishPermission = false;
    private boolean isRecommend = false;
    private ArrayList<GroupBindTypeBean> mOtherTypeList = new ArrayList<>();
    private boolean isFree = true;
    private int mEnterPrice = 0;
    private TIMGroupDetailInfo groupDetailInfo = null;
    private GroupBindTypeBean addBean = new GroupBindTypeBean();
    private boolean reloadFlag = true;
    private final int LOAD_MESSAGE_NUM = 30;
    private boolean searchMoneyCompleted = false;
    private int allowShowUser = 1;
    private List<GroupBindTypeBean> stockList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static flag on IMTeamMessageActivity is reset every time this screen is created.
        IMTeamMessageActivity.fromgubar = false;
        setContentView(R.layout.im_group_setting_activity);

        // Views must be found before initData and initViews use them. Loading starts last, so
        // callbacks have views to fill.
        findViews();
        initData();
        initViews();
        startLoadData();

        // The observer is registered after the loads start, so group events are only delivered
        // from then on.
        GroupEvent.getInstance().addObserver(this);
    }


    // ---- for init data loading ---- start
    private void getTeamManageInfo() {
        groupSetManager.requestTeamManageInfo(groupId, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String result) {
                if ("0".equals(code)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("allowShowUser")) {
                            // allowShowUser is only overwritten when the key is present. Otherwise
                            // the default of 1 or the last value is kept. The value is also cached
                            // per groupId in the static map shared with GroupSetManager.
                            allowShowUser = jsonObject.optInt("allowShowUser");
                            GroupSetManager.groupAllowShowMap.put(groupId, allowShowUser);
                        }
                        // This marks slot 1, the same slot as the member list, so whichever
                        // arrives first can complete that slot.
                        refreshViews(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showShortToast("查询群开关设置失败");
                }
            }
        });

    }

    private int memberType = 0;
    private void getSelfInfo() {
        TIMValueCallBack<TIMGroupSelfInfo> callBack = new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int i, String s) {
                memberType = 0;
                // The coin price is queried only until one query succeeds. On success it calls
                // initViews directly, without waiting for the isOver flags.
                if (!searchMoneyCompleted) {
                    groupSetManager.getTeamInfoWithKey(groupId, "coin", new GroupSetManager.HandleCallBack() {
                        @Override
                        public void handleResult(String code, String result) {
                            if ("0".equals(code)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    mEnterPrice = jsonObject.optInt("coin");
                                    searchMoneyCompleted = true;
                                    isFree = (mEnterPrice == 0);
                                    initViews();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                showShortToast("入群金币查询失败");
                            }
                        }
                    });
                }
                Log.d(tag, "code = " + i + ", desc = " + s);
                // The detail fetch is chained even on error, so isOver2 can still become true and
                // the page still renders. memberType stays 0 on this path.
                getGroupDetailInfo();
                // fromOtherSetScreen works once. The first callback that sees it clears it and
                // only refreshes adapters. Later callbacks in the same round fall through to
                // refreshViews, which does nothing until all three flags are set again.
                if(fromOtherSetScreen){
                    fromOtherSetScreen = false;
                    updateAllAdapter();
                }else {
                    refreshViews(0);
                }
            }

            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                memberType = timGroupSelfInfo.getRole();
                selfInfo = timGroupSelfInfo;
                getGroupDetailInfo();
                if(fromOtherSetScreen){
                    fromOtherSetScreen = false;
                    updateAllAdapter();
                }else {
                    refreshViews(0);
                }
            }
        };
        TIMGroupManagerExt.getInstance().getSelfInfo(groupId, callBack);
    }

    private List<GroupMemberInfo> membersList = new ArrayList<>();
    private void getGroupMembers() {
        TIMValueCallBack<List<TIMGroupMemberInfo>> callBack = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.d(tag, "code = " + code + ", desc = " + desc);
                if(fromOtherSetScreen){
                    fromOtherSetScreen = false;
                    updateAllAdapter();
                }else {
                    refreshViews(1);
                }

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                memberInfoList = timGroupMemberInfos;
                // The list is cleared before it is refilled, so repeated loads such as a refresh
                // from updateView do not duplicate members.
                membersList.clear();
                for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                    GroupMemberInfo info1 = new GroupMemberInfo();
                    info1.setUser(info.getUser());
                    info1.setNameCard(info.getNameCard());
                    info1.setRoleType(info.getRole());
                    info1.setSilenceSeconds(info.getSilenceSeconds());
                    membersList.add(info1);
                }
                // The provider gets the raw SDK list. membersList holds the copied GroupMemberInfo
                // fields used by this screen.
                TeamMemberDataProvider.setMembersInfo(groupId, memberInfoList);
                List<String> memberIds = new ArrayList<>();
                for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                    memberIds.add(info.getUser());
                }
                // The profile fetch passes no callback, so nothing here waits for the profiles
                // before refreshing.
                UserInfo.getInstance().getUserProfile(memberIds, null);
                if(fromOtherSetScreen){
                    fromOtherSetScreen = false;
                    updateAllAdapter();
                }else {
                    refreshViews(1);
                }

            }
        };
        GroupManagerPresenter.getMembersInfo(groupId, callBack);
    }

    private void getGroupDetailInfo() {
        ArrayList<String> groupIds = new ArrayList<>();
        TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack = new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.d(tag, "code = " + code + ", desc = " + desc);
                if(fromOtherSetScreen){
                    fromOtherSetScreen = false;
                    updateAdapter(refreshIndex);
                }else {
                    refreshViews(2);
                }
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                groupInfoList = timGroupDetailInfoResults;
                // Both the title and parseData read element 0. The result must hold this group's
                // entry first, and only this groupId is requested.
                if (groupInfoList != null) {
                    long agree = groupInfoList.get(0).getMemberNum();
                    mHuiXinHeader.setTitle("群聊设置(" + agree + ")");
                }
                findOwnerInfo();
                parseData(groupInfoList.get(0));
                if(fromOtherSetScreen){
                    fromOtherSetScreen = false;
                    updateAdapter(refreshIndex);
                }else {
                    // The publish permission query runs only when bindType is 4 and memberType is
                    // 200 or 300. Error 0 or 3 grants permission, 2 takes the server's flag, and 1
                    // denies it. Any other error value, or a non-"0" code, leaves
                    // hasPublishPermission unchanged and skips the rebuild.
                    if (bindType == 4) {
                        if (memberType == 200 || memberType == 300) {
                            groupSetManager.requestpublishget(groupId, new GroupSetManager.PublishGetCallBackListener() {
                                @Override
                                public void handleResult(String code, int error, Boolean hasPublish) {
                                    if ("0".equals(code)) {
                                        if (error == 0) {
                                            hasPublishPermission = true;
                                        } else if (error == 3) {
                                            hasPublishPermission = true;
                                        } else if (error == 2) {
                                            hasPublishPermission = hasPublish;
                                        } else if (error == 1) {
                                            hasPublishPermission = false;
                                        }
                                        initViews();
                                    }
                                }
                            });
                        } else if (memberType == 400) {
                            // No query is made for this role. The permission is set before
                            // refreshViews below, so a rebuild from there sees it.
                            hasPublishPermission = true;
                        }

                    }
                    refreshViews(2);
                }
                // The detail is stored in GroupInfo only when getSelfInfo succeeded with a
                // non-zero role. The error path resets memberType to 0.
                if (memberType != 0) {
                    GroupInfo.getInstance().setGroupInfo(timGroupDetailInfoResults.get(0));
                }
            }
        };
        groupIds.add(groupId);
        // Both branches make the same call, so memberType does not change how details are fetched.
        if (memberType == 0) {
            TIMGroupManager.getInstance().getGroupInfo(groupIds, callBack);
        } else {
            TIMGroupManager.getInstance().getGroupInfo(groupIds, callBack);
        }
    }

    private void getFriendList() {
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int i, String s) {
                // A failure is only logged. friendList keeps its previous value, which is null
                // before any success.
                Log.e(tag, "getFriendList failed: " + i + " desc");
            }

            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                friendList = timFriends;
            }
        });
    }

    /**
     * The flags must be reset before the requests start. Otherwise a reload would rebuild the
     * views as soon as the first callback arrived, using stale data. Group details are not started
     * here: getSelfInfo starts them from both its callbacks, so memberType is already set when the
     * detail callback reads it.
     */
    private void startLoadData() {
        isOver0 = false;
        isOver1 = false;
        isOver2 = false;
        getSelfInfo();
        getGroupMembers();
    }

    private boolean isOver0;
    private boolean isOver1;
    private boolean isOver2;

    // Rebuilds the views once self info, members and group details have all arrived
    private void refreshViews(int type) {
        // Each type marks one finished load: 0 for self info, 1 for the member list, 2 for group
        // details. getTeamManageInfo also reports as 1. A flag is set once and is only cleared by
        // startLoadData, so initViews runs once per round, when the third flag arrives, whatever
        // order they come in.
        switch (type) {
            case 0:
                isOver0 = true;
                break;
            case 1:
                isOver1 = true;
                break;
            case 2:
                isOver2 = true;
                break;
        }
        if (isOver0 && isOver1 && isOver2) {
            if (groupInfoList != null && groupInfoList.size() > 0) {
                TIMGroupDetailInfo groupInfo = groupInfoList.get(0);
            }
            initViews();
        }
    }
    // ---- for loading data ---- end


    private void updateAdapter(int index) {
        if (mAdapters == null) {
            return;
        }

        String title = "";
        switch (index) {
            case ITEM_INDEX_HEAD:
                title = getResources().getString(R.string.chat_setting_group_name);
                break;
            case ITEM_INDEX_TYPE:
                title = getResources().getString(R.string.chat_setting_relate_type);
                break;
            case ITEM_INDEX_INTRO:
                title = getResources().getString(R.string.chat_setting_group_brief_introduction);
                break;
            case ITEM_INDEX_NOTICE:
                title = getResources().getString(R.string.chat_setting_group_notice);
                break;
            case ITEM_INDEX_MEMBER:
                title = getResources().getString(R.string.chat_setting_group_member);
                break;
            case ITEM_INDEX_ROBOT:
                title = getResources().getString(R.string.chat_setting_group_robot);
                break;
            case ITEM_INDEX_STOCK:
                title = getResources().getString(R.string.chat_setting_relate_stock);
                break;
        }

        // An adapter is matched by the first entry of its name list. Only the first match is
        // notified. Indexes without a case here, such as ITEM_INDEX_CARD or ITEM_INDEX_MANAGE,
        // leave title empty and match only an adapter whose first name is empty.
        for (int i = 0; i < mAdapters.length; i++) {
            if (mAdapters[i].getListname()[0].equals(title)) {
                mAdapters[i].notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Every adapter is notified, for callbacks where the refreshed item is not tracked.
     */
    private void updateAllAdapter(){
        if (mAdapters == null) {
            return;
        }
        for (int i = 0; i < mAdapters.length; i++) {
            mAdapters[i].notifyDataSetChanged();
        }
    }

    /**
     * This matches the group icon adapter by its title, the same way updateAdapter does, and
     * notifies only the first match.
     */
    private void updateGroupIcon() {
        String title = getResources().getString(R.string.chat_setting_group_icon);
        if (mAdapters == null) {
            return;
        }
        for (int i = 0; i < mAdapters.length; i++) {
            if (mAdapters[i].getListname()[0].equals(title)) {
                mAdapters[i].notifyDataSetChanged();
                break;
            }
        }
    }

    private void updateProductData() {
        String title = getResources().getString(R.string.chat_setting_group_product);
        if (mAdapters == null) {
            return;
        }
        for (int i = 0; i < mAdapters.length; i++) {
            if (mAdapters[i].getListname()[0].equals(title)) {
                mAdapters[i].notifyDataSetChanged();
                break;
            }
        }
    }

    private void updateView(int index) {
        if (mAdapters == null) {
            return;
        }

        // ITEM_INDEX_MANAGE reloads members, self info and income together. Only the first of
        // those callbacks consumes fromOtherSetScreen. The rest go through refreshViews, whose
        // flags are not reset here.
        if(ITEM_INDEX_MANAGE == index){
            fromOtherSetScreen = true;
            refreshIndex = index;
            getGroupMembers();
            getSelfInfo();
            requestIncomInfo();
        }else {
            // mAdapters is indexed directly by the item index, so every index other than
            // ITEM_INDEX_MANAGE that reaches this point must be below mAdapters.length.
            if (mAdapters[index] == null) {
                return;
            }
            fromOtherSetScreen = true;
            refreshIndex = index;
            switch (index) {
                case ITEM_INDEX_HEAD:
                case ITEM_INDEX_INTRO:
                case ITEM_INDEX_NOTICE:
                    getGroupDetailInfo();
                    break;
                // The bind type is held locally, so the views are rebuilt without a network
                // request.
                case ITEM_INDEX_TYPE:
                    initViews();
                    break;
                case ITEM_INDEX_MEMBER:
                case ITEM_INDEX_CARD:
                    getSelfInfo();
                    getGroupMembers();
                    break;

                case ITEM_INDEX_STOCK:
                    getGroupDetailInfo();
                    break;
            }
        }
    }
}
