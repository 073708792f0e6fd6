package com.tencent.im.activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.util.UserHeaderManage;
import com.android.dazhihui.HuiXinLoginManager;
import com.google.gson.Gson;
import com.tencent.im.bean.GroupBindTypeBean;
import com.tencent.im.bean.GroupMemberInfo;
import com.tencent.im.bean.GroupProductData;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.PropCardHelper;
import com.tencent.im.helper.PropCardUtil;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.im.model.NoticeAttach;
import com.tencent.im.model.PropertyCard;
import com.tencent.im.provider.TeamMemberDataProvider;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.model.UserRobotInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMGroupSettingActivity extends AdvertBaseActivity implements HuiXinHeader.TitleCreator, Observer {
    public UserHeaderManage uploadImgManage;
    private HuiXinHeader mHuiXinHeader;
    private NoScrollListView[] mListViews;

    private MyAdapter[] mAdapters;

    private String[][] mListNames;

    private LinearLayout mLlListview;
    private LayoutInflater inflate;

    private ImageButton advCloseButton;
    private AdvertView advertView251;


    private int source;
    private String groupId;
    private int memberType = 0;//群组内身份 群主:400 普通成员: 200
    private int bindType = 0;
    private int relatedGroupStatus = 0;
    private boolean hasPublishPermission = false;
    private boolean isFree = true;
    private int mEnterPrice = 0;


    private List<GroupMemberInfo> membersList = new ArrayList<>();

    private List<PropertyCard> propertyCardList;


    private List<TIMGroupMemberInfo> memberInfoList;

    private String groupName = "";
    private String groupAccId = "";

    private boolean hasStock;
    private boolean hasManage;
    private boolean hasNoDistub;
    private boolean hasReport;
    private boolean hasClean;


    private TIMGroupDetailInfo groupDetailInfo = null;

    private TIMUserProfile ownerProfile;

    private GroupSetManager groupSetManager;

    private boolean isCertGroup;


    private LinearLayout.LayoutParams[] mLayoutParams;

    private boolean isLimit;
    LinearLayout.LayoutParams ll_params;

    private GroupBindTypeBean addBean = new GroupBindTypeBean();
    private int oldBindType;

    //群内发产品
    private GroupProductData productData;


    private List<TIMGroupDetailInfoResult> groupInfoList;


    private boolean searchMoneyCompleted;
    private ArrayList<String> robotIdList;
    private Map<String, TIMUserProfile> userProfileList;

    /**
     * Records the quit for statistics, then leaves the group. A member with role 400 dissolves it
     * through the server request; any other role quits through the IM SDK.
     */
    private void personalHandleGroup() {
        // Reported as the current user: the owner's nickname when the owner profile is loaded,
        // otherwise the owner id.
        String curUserId = "";
        if (ownerProfile != null) {
            curUserId = ownerProfile.getNickName();
        } else {
            curUserId = getOwnerId();
        }
        boolean idIsLimit = false;
        // The flag is true only when the first detail result allows anyone to join. A null or
        // empty detail list leaves it false.
        if (groupInfoList != null && groupInfoList.size() > 0 && groupInfoList.get(0).getAddOption() == TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
            idIsLimit = true;
        }
        SAFunctions.getInstance().statisticsGroupQuit(bindType + "" //群组类型id 0=普通群
                , getGroupTypeName()//群组类型名称
                , isCertGroup ? "认证服务群" : "普通群"//服务群/普通群
                , groupId //群组id
                , groupName //群组名称
                , idIsLimit
                , isLimit
                , curUserId
                , "主动退出"
                , getOwnerId()
        );


        if (memberType == 400) {//群主
            String role = getOwnerId();
            // With no owner id known, the logged-in user name is sent as the requester.
            if (TextUtils.isEmpty(role)) {
                role = UserManager.getInstance().getUserName();
            }
            groupSetManager.requestExitGroup(groupId, role, new GroupSetManager.HandleCallBack() {
                @Override
                public void handleResult(String code, String msg) {
                    // Only code "0" closes the screen with RESULT_OK. Any other code keeps it open
                    // and shows the server message.
                    if ("0".equals(code)) {
                        Log.i("IMGroupSettingActivity", "解散群成功");
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        Log.i("IMGroupSettingActivity", "解散群失败");
                        showShortToast(msg);
                    }
                }
            });
        } else {
            TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.d("IMGroupSettingActivity", "code = " + code + ", desc = " + desc);
                }

                @Override
                public void onSuccess() {
                    Log.e("IMGroupSettingActivity", "quit group succ");
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            });
        }
    }

    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        mLlListview = (LinearLayout) findViewById(R.id.ll_listview);
        // The half-transparent overlay and its full-size params are built once here so later code
        // can reuse them.
        ll_gray = new LinearLayout(this);
        ll_gray.setBackgroundColor(getResources().getColor(R.color.transparent_half));
        ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    }


    /**
     * Reads the intent extras and the cached group data, then starts the remote requests that fill
     * the setting lists.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("GroupId", "");
            source = bundle.getInt("source", 0);
            // RoleType is read only when the key is present, so the default 0 is kept otherwise.
            // The cached group profile below replaces it when one exists.
            if (bundle.keySet().contains("RoleType")) {
                memberType = bundle.getInt("RoleType");
            }
            mEnterPrice = bundle.getInt("money", 0);
            // A nonzero entry price from the intent marks the group as paid. It also counts the
            // price lookup as done, which allows the footer in initViews for role 0.
            if (mEnterPrice != 0) {
                isFree = false;
                searchMoneyCompleted = true;
            }
        }

        // Copies the cached SDK member list into GroupMemberInfo objects. When the cache has no
        // list, membersList keeps its previous contents.
        memberInfoList = TeamMemberDataProvider.getmMemberInfoList(groupId);
        if (memberInfoList != null) {
            membersList.clear();
            for (TIMGroupMemberInfo mMemberInfo : memberInfoList) {
                GroupMemberInfo memberInfo = new GroupMemberInfo();
                memberInfo.setUser(mMemberInfo.getUser());
                memberInfo.setNameCard(mMemberInfo.getNameCard());
                memberInfo.setRoleType(mMemberInfo.getRole());
                memberInfo.setSilenceSeconds(mMemberInfo.getSilenceSeconds());
                membersList.add(memberInfo);
            }
        }

        // The temporary cached detail is a fallback. It is replaced when a group profile is
        // cached.
        groupDetailInfo = GroupInfo.getInstance().getTempGroupInfo(groupId); //临时设置
        GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", groupId);
        if (groupProfile != null) {
            mHuiXinHeader.setTitle("群聊设置(" + groupProfile.getMemberCount() + ")");
            memberType = groupProfile.getRole();
            groupName = groupProfile.getName();
            groupAccId = groupProfile.getIdentify();
            groupDetailInfo = groupProfile.getGroupInfo();
        }

        groupSetManager = new GroupSetManager(IMGroupSettingActivity.this, groupId);

        addBean.setName("ADD");
        addBean.setCode("ADD");

        parseData(groupDetailInfo);
        // bindType is saved after parseData so initViews can tell when it changes and the list
        // views must be rebuilt.
        oldBindType = bindType;
        // Publishing is allowed only for the owner (400) of a group with bindType 4.
        if (memberType == 400 && bindType == 4) {
            hasPublishPermission = true;
        }
        inflate = LayoutInflater.from(this);
        if (IMMessageManager.getInstance().getSystemUserList() == null) {
            IMMessageManager.getInstance().getSystemUser();
        }
        // Only calls getInstance when the robot list is empty or null.
        if (UserRobotInfo.getInstance().getRobotList() == null || UserRobotInfo.getInstance().getRobotList().size() == 0) {
            UserRobotInfo.getInstance();
        }
        userProfileList = UserInfo.getInstance().getUserProfileList();

        // Created before the requests start, because getGroupRobot clears it and fills it from the
        // response.
        robotIdList = new ArrayList<>();
        requestIncomInfo();
        getFriendList();
        getRelatedStatus();
        getGroupNotice();
        requestReportUrl();
        getTeamManageInfo();


        uploadImgManage = new UserHeaderManage(this, null, groupId);
    }

    private void getGroupProduct() {
        groupSetManager.getHuiShopByGroupRequest(groupId, new GroupSetManager.HandleProductCallBack() {
            @Override
            public void handleResult(String result, GroupProductData data) {
                // Product data is kept only on code "0" with a non-null payload. On failure the
                // earlier value stays.
                if ("0".equals(result) && data != null) {
                    productData = data;
                    updateProductData();
                }
            }
        });
    }

    private void initPropCard() {
        //初始化道具卡上下文
        PropCardHelper.getInstance().startInviteScence(PropCardUtil.Scence.GroupSetting);
        PropCardHelper.getInstance().setId(groupId);
    }


    private void refreshPropCard() {
        PropertyCardManger.getInstance().getPropCardList(new PropertyCardManger.Callback<List<PropertyCard>>() {
            @Override
            public void onSucceed(List<PropertyCard> data) {
                // Invite cards come first and group-volume cards after them. A null result from
                // fit is skipped, so the list is never null after success.
                List<PropertyCard> tempList = new ArrayList<>();

                List<PropertyCard> invites = PropCardUtil.fit(data, PropCardUtil.Type.Invite);
                List<PropertyCard> volums = PropCardUtil.fit(data, PropCardUtil.Type.GroupVolume);

                if (invites != null) {
                    tempList.addAll(invites);
                }
                if (volums != null) {
                    tempList.addAll(volums);
                }
                propertyCardList = tempList;

                //刷新群设置列表
                if (mAdapters != null) {
                    // Only adapters whose first row is the prop-card title are refreshed. Other
                    // sections are left as they are.
                    for (MyAdapter myAdapter : mAdapters) {
                        String[] names = myAdapter.getListname();
                        if (names != null && names.length > 0
                                && names[0].equals(getString(R.string.chat_setting_prop_card))) {
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailed(String code, String msg, Object error) {

            }
        });


    }


    private NoticeAttach lastData;
    private LinearLayout ll_gray;
    Button send_btn;


    private void getGroupNotice() {

        groupSetManager.getNoticeGroup(groupId, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String result) {
                Gson gson = new Gson();
                // The notice is parsed only on code "0" with a non-empty body. Otherwise lastData
                // keeps its previous value.
                if (code.equals("0") && !TextUtils.isEmpty(result)) {
                    lastData = gson.fromJson(result, NoticeAttach.class);
                    updateAdapter(3);
                }
            }

        });
    }

    private void getRelatedStatus() {
        // Only this one group id is sent, so only the first element of the response array is read.
        ArrayList<String> accIds = new ArrayList<>();
        accIds.add(groupId);
        String accountId = HuiXinLoginManager.getInstance().getHuiXinAccount();

        groupSetManager.getRelatedGroupStatus(accountId, accIds, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String msg) {
                if ("0".equals(code)) {
                    Log.d("IMGroupSettingActivity", "result = " + msg);
                    JSONArray relateResult;
                    try {
                        relateResult = new JSONArray(msg);
                        // An empty array leaves relatedGroupStatus unchanged and refreshes
                        // nothing.
                        if (relateResult.length() > 0) {
                            JSONObject resObj = relateResult.optJSONObject(0);
                            relatedGroupStatus = resObj.optInt("status");
                            updateAdapter(8);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private void getGroupRobot() {
        groupSetManager.getGroupRobotRequest(groupId, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String msg) {
                if ("0".equals(code)) {
                    Log.d("IMGroupSettingActivity", "getGroupRobot result = " + msg);
                    JSONArray relateResult;
                    try {
                        relateResult = new JSONArray(msg);
                        // The list is cleared only after the response parses. A JSON error keeps
                        // the old robot ids.
                        robotIdList.clear();
                        int relateLengh = relateResult.length();
                        // This check passes even for an empty array, so an empty response still
                        // clears the robots and refreshes the adapter.
                        if (relateLengh >= 0) {
                            for (int i = 0; i < relateLengh; i++) {
                                JSONObject resObj = relateResult.optJSONObject(i);
                                robotIdList.add(resObj.optString("accid"));
                            }
                            updateAdapter(6);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    private void setGroupRobot(int index, ArrayList<String> ids) {
        groupSetManager.setGroupRobotRequest(groupId, index, ids, new GroupSetManager.CallBack() {
            @Override
            public void handleResult(String code) {
                Log.d("IMGroupSettingActivity", "setGroupRobot   handleResult   code = " + code);
                // On success the robot list is fetched again rather than updated locally, so the
                // shown list matches the server.
                if ("0".equals(code)) {
                    getGroupRobot();
                } else {
                    showShortToast("机器人保存失败");
                }
            }
        });
    }

    /**
     * Builds one NoScrollListView per section. Which sections appear depends on memberType (0, 200
     * or other) and on bindType. Existing views and adapters are reused when possible.
     */
    private void initViews() {//设置View

        List<String> listName = new ArrayList<>();
        hasStock = false;
        hasManage = false;
        hasNoDistub = false;
        hasReport = false;
        hasClean = false;


        // memberType 0 gets a read-only set of sections. Role 200 and the owner or other roles get
        // editable sets. Only the last set has manage, add-relation and product sections, and
        // relate-stock for bindType 2 or 3.
        if (memberType == 0) {
            listName.add(getResources().getString(R.string.chat_setting_group_head));
            listName.add(getResources().getString(R.string.chat_setting_relate_type));
            listName.add(getResources().getString(R.string.chat_setting_group_brief_introduction));
            listName.add(getResources().getString(R.string.chat_setting_group_owner));
            listName.add(getResources().getString(R.string.chat_setting_group_qr_code));
        } else if (memberType == 200) {
            listName.add(getResources().getString(R.string.chat_setting_group_member));
            listName.add(getResources().getString(R.string.chat_setting_group_icon));
            listName.add(getResources().getString(R.string.chat_setting_group_name));
            listName.add(getResources().getString(R.string.chat_setting_group_brief_introduction));
            listName.add(getResources().getString(R.string.chat_setting_group_notice));

            listName.add(getResources().getString(R.string.chat_setting_relate_type));
            listName.add(getResources().getString(R.string.chat_setting_group_robot));
            if (hasPublishPermission) {
                listName.add(getResources().getString(R.string.chat_setting_publish_info));
            }
            listName.add(getResources().getString(R.string.chat_setting_group_card));
            listName.add(getResources().getString(R.string.chat_setting_report));
            listName.add(getResources().getString(R.string.chat_setting_empty_chat_records));
        } else {
            listName.add(getResources().getString(R.string.chat_setting_group_member));
            listName.add(getResources().getString(R.string.chat_setting_group_icon));
            listName.add(getResources().getString(R.string.chat_setting_group_name));
            listName.add(getResources().getString(R.string.chat_setting_group_brief_introduction));
            listName.add(getResources().getString(R.string.chat_setting_group_notice));

            listName.add(getResources().getString(R.string.chat_setting_relate_type));
            listName.add(getResources().getString(R.string.chat_setting_group_manage));
            listName.add(getResources().getString(R.string.chat_setting_group_add_relation));
            listName.add(getResources().getString(R.string.chat_setting_group_product));
            listName.add(getResources().getString(R.string.chat_setting_group_robot));
            if (hasPublishPermission) {
                listName.add(getResources().getString(R.string.chat_setting_publish_info));
            } else {
                if (bindType == 2 || bindType == 3) {
                    listName.add(getResources().getString(R.string.chat_setting_relate_stock));
                }
            }
            listName.add(getResources().getString(R.string.chat_setting_group_card));
            listName.add(getResources().getString(R.string.chat_setting_report));
            listName.add(getResources().getString(R.string.chat_setting_empty_chat_records));
        }
        int listNum = listName.size();
        // The views are rebuilt only when the section count or bindType has changed. Otherwise the
        // arrays are kept and only their names and adapters are refreshed. For example, 11
        // sections before and 12 now means everything is rebuilt. send_btn is cleared because its
        // old parent view is removed.
        if (mListViews == null || mListViews.length != listNum || bindType != oldBindType) {
            mLlListview.removeAllViews();
            send_btn = null;
            mListViews = new NoScrollListView[listNum];
            mListNames = new String[listNum][];
            mAdapters = new MyAdapter[listNum];
            mLayoutParams = new LinearLayout.LayoutParams[listNum];

        }
        // Most sections hold one row named after the section. Group name, group card and
        // empty-records sections use string arrays of several rows, and the card array also
        // depends on bindType 2, 3 or 5.
        for (int i = 0; i < listNum; i++) {
            if (listName.get(i).equals(getResources().getString(R.string.chat_setting_group_name))) {
                mListNames[i] = getResources().getStringArray(R.array.chat_setting_group_name);
            } else if (listName.get(i).equals(getResources().getString(R.string.chat_setting_group_card))) {
                if (bindType == 2 || bindType == 3 || bindType == 5) {
                    mListNames[i] = getResources().getStringArray(R.array.chat_setting_group_card_and_msg_silent);
                } else {
                    mListNames[i] = getResources().getStringArray(R.array.chat_setting_group_card);
                }
            } else if (listName.get(i).equals(getResources().getString(R.string.chat_setting_empty_chat_records))) {
                mListNames[i] = getResources().getStringArray(R.array.chat_setting_empty_chat_records);
            } else {
                mListNames[i] = new String[]{listName.get(i)};
            }


            // Adapters survive when the arrays are kept, so setListName must run on every pass to
            // pick up changed names.
            if (mAdapters[i] == null)

            {
                mAdapters[i] = new MyAdapter();
            }
            mAdapters[i].setListName(mListNames[i]);
            // New views are styled and added only once. A reused view keeps its place, padding and
            // margins.
            if (mListViews[i] == null)

            {
                mListViews[i] = new NoScrollListView(this);
                mListViews[i].setAdapter(mAdapters[i]);
                mListViews[i].setBackgroundColor(Color.WHITE);
                mListViews[i].setDivider(getResources().getDrawable(R.color.wo_news_bg));
                mListViews[i].setDividerHeight((int) getResources().getDimension(R.dimen.dip1));
                // The ad container is added just before the icon section, so for non-zero roles
                // the ad sits between the member list and the icon row.
                if (memberType != 0
                        && mAdapters[i].getListname()[0].equals(getString(R.string.chat_setting_group_icon))) {
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setPadding((int) getResources().getDimension(R.dimen.dip15), 0, (int) getResources().getDimension(R.dimen.dip15), 0);
                    advertView251 = new AdvertView(this);
                    advertView251.setPadding(0, (int) getResources().getDimension(R.dimen.dip10), 0, 0);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    advertView251.setLayoutParams(layoutParams);
                    advertView251.setAdvCode(251);
                    addAdvert(advertView251);
                    advCloseButton = advertView251.getAdvCloseButton();
                    linearLayout.addView(advertView251);
                    mLlListview.addView(linearLayout, layoutParams);
                }
                if (!mAdapters[i].getListname()[0].equals(getString(R.string.chat_setting_group_member))) {
                    // 除群成员列表外，其余listView左侧加上padding
                    mListViews[i].setPadding((int) getResources().getDimension(R.dimen.dip15), 0, 0, 0);
                }
                mLayoutParams[i] = new LinearLayout.LayoutParams(
                        ViewGroup.
                                LayoutParams
                                .FILL_PARENT,
                        ViewGroup.
                                LayoutParams
                                .WRAP_CONTENT);
                // For role 0 every section after the first gets a top gap. For other roles there
                // is no gap right after the name, introduction or notice sections, so those run
                // together with the next section.
                if (i != 0 && memberType == 0) {
                    // memberType为0时，所有listview一律间隔
                    mLayoutParams[i].setMargins(0, (int) getResources().getDimension(R.dimen.dip10), 0, 0);
                } else if (i != 0
                        && memberType != 0
                        && !(mAdapters[i - 1].getListname()[0].equals(getString(R.string.chat_setting_group_name))
                        || mAdapters[i - 1].getListname()[0].equals(getString(R.string.chat_setting_group_brief_introduction)) || mAdapters[i - 1]
                        .getListname()[0].equals(getString(R.string.chat_setting_group_notice)))) {
                    // 只有上一个listview的第一项不是群名称、群介绍及群公告时才间隔dip10
                    mLayoutParams[i].setMargins(0, (int) getResources().getDimension(R.dimen.dip10), 0, 0);
                }
                mLlListview
                        .addView(mListViews[i], mLayoutParams[i]);
            }
            mAdapters[i].

                    notifyDataSetChanged();

        }
        // The footer is added only for role 0 once the entry price is known, either from the
        // intent or from a later lookup.
        if (memberType == 0 && searchMoneyCompleted) {
            addFootView();
        }
    }


}
