package com.tencent.im.activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;
import com.google.gson.JsonSyntaxException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.bean.GroupBindTypeBean;
import com.tencent.im.bean.GroupMemberGradeBean;
import com.tencent.im.helper.GroupNoticeManager;
import com.tencent.im.helper.TeamHelper;
import com.tencent.im.model.CertInfoVo;
import com.tencent.im.model.ContactIdFilter;
import com.tencent.im.model.SystemUserVo;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.timchat.model.UserInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMGroupSettingActivity  extends AdvertBaseActivity implements HuiXinHeader.TitleCreator,Observer
{

    private int memberType = 0;
    private int bindType = 0;
    private String groupId;
    private String groupName = "";
    private TIMGroupSelfInfo selfInfo;
    private List<TIMGroupMemberInfo> memberInfoList;
    private Map<String, TIMUserProfile> userProfileList;
    private TIMUserProfile ownerProfile;
    private List<TIMFriend> friendList;
    private List<TIMGroupDetailInfoResult> groupInfoList;
    private MyAdapter[] mAdapters;

    private List<Object> sortMemberInfoList;

    private CertInfoVo certInfoVo;
    private boolean isCertGroup;
    private boolean isGuqun;

    private View view1;
    private View view2;
    private boolean reloadFlag = true;

    private GridAdapter membersGridAdapter;


    public void removeAllMsg(String id,TIMMessage msg)
    {
        reloadFlag = true;
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group,id);
        conversation.deleteLocalMessage(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("IMGroupSettingActivity", "delete local message error code = " + code + "msg = " + desc);
            }

            @Override
            public void onSuccess() {
                Log.e("IMGroupSettingActivity", "delete local message success ");
            }
        });
    }

    private List<GroupBindTypeBean> stockList;
    private GroupBindTypeBean addBean = new GroupBindTypeBean();

    //保存设置选中的股票
    public static final void setStockRequest(String code, String name)
    {
        AppPreferences ap = AppPreferences.getInstance();
        ap.putString2("huixinModifyRequstStock", "code", code);
        ap.putString2("huixinModifyRequstStock", "name", name);
    }

    private void clearStockResult()
    {
        AppPreferences ap = AppPreferences.getInstance();
        ap.remove("huixinModifyRequstStock", "code");
        ap.remove("huixinModifyRequstStock", "name");
    }

    /**
     * The stored selection is read once: it is cleared before returning, so a second call returns
     * null until setStockRequest runs again.
     */
    private GroupNoticeManager.StockItem getStockResult()
    {
        AppPreferences ap = AppPreferences.getInstance();
        String name = ap.getString("huixinModifyRequstStock", "name");
        String code = ap.getString("huixinModifyRequstStock", "code");
        clearStockResult();
        // A result is returned when either the name or the code is present, so one of its fields
        // may be empty.
        if(TextUtils.isEmpty(name) && TextUtils.isEmpty(code))
        {
            return null;
        }
        GroupNoticeManager.StockItem item = new GroupNoticeManager.StockItem();
        item.code = code;
        item.name = name;
        return item;
    }


    /**
     * Reads the group's custom fields: "Stock" replaces stockList, "GroupValid" may append addBean
     * to it, and "Cert" sets the certification flags. Each field is optional and a parse failure
     * only skips that field.
     */
    private void parseData(TIMGroupDetailInfo groupDetailInfo){

        if(groupDetailInfo!=null){
            Map<String, byte[]> customInfo = groupDetailInfo.getCustom();
            if(customInfo!=null){
                byte[] bytes = customInfo.get("Stock");
                if(bytes!=null){
                    String dataValue = new String(bytes);
                    if(!TextUtils.isEmpty(dataValue)){
                        try {
                            JSONArray jsonArray = new JSONArray(dataValue);
                            // The list is cleared only once the JSON array has parsed, so a
                            // malformed value leaves the previous stocks in place.
                            stockList.clear();
                            for(int i = 0;i<jsonArray.length();i++){
                                // optJSONObject returns null for a non-object element, which would
                                // make the next lines throw a NullPointerException that neither
                                // catch handles.
                                JSONObject object = jsonArray.optJSONObject(i);
                                GroupBindTypeBean groupBindTypeBean = new GroupBindTypeBean();
                                groupBindTypeBean.setName(object.optString("name"));
                                groupBindTypeBean.setCode(object.optString("code"));
                                stockList.add(groupBindTypeBean);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This runs after "Stock", so the added bean always ends up last in stockList.
                bytes = customInfo.get("GroupValid");
                if(bytes!=null){
                    //校验信息
                    String dataValue = new String(bytes);
                    if(!TextUtils.isEmpty(dataValue)){
                        try {
                            JSONObject object = new JSONObject(dataValue);
                            if(object.has("bind_type")){
                                bindType = object.getInt("bind_type");
                                // Only bind types 2 and 3 get the extra addBean tile, and calling
                                // this method again appends it again unless "Stock" cleared the
                                // list first.
                                if(bindType==2){
                                    stockList.add(addBean);
                                }else if(bindType==3){
                                    stockList.add(addBean);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                bytes = customInfo.get("Cert");
                if(bytes!=null){
                    String dataValue = new String(bytes);
                    if(!TextUtils.isEmpty(dataValue)){
                        //更新资料
                        try {
                            certInfoVo = CertInfoVo.parseObject(dataValue);
                            if(certInfoVo!=null){
                                // isGuqun and isCertGroup are only ever set to true here, never
                                // reset, so a refresh cannot clear them.
                                if(certInfoVo.getGroup()>0){
                                    isGuqun = true;
                                }
                                if(certInfoVo.getType()>0){
                                    isCertGroup = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    }

    private int allowShowUser = 0;// 2：只能查看群主和管理员的信息
    private boolean needIncom;//需要经过群主或管理员同意才能加群
    private boolean searchIncomFinish;


    private void addMemberViews(NoScrollGridView view, int memberCount) {
        sortMemberInfoList = new ArrayList<Object>();
        ArrayList<String> memberAccList = new ArrayList<>();
    	/*
         * Group owner first
         */
        if(memberInfoList != null){
            for(int i = 0; i < memberInfoList.size(); ++i){
                final TIMGroupMemberInfo info = memberInfoList.get(i);
                // Role 400 is the owner, 300 an admin and 200 a regular member; three passes list
                // them in that order, each keeping the server's order within its role.
                if (info.getUser()!=null && info.getRole() == 400) {
                    sortMemberInfoList.add(info);
                    memberAccList.add(info.getUser());
                }
            }
        /*
         * Group admins second
         */
            for(int i = 0; i < memberInfoList.size(); ++i){
                TIMGroupMemberInfo info = memberInfoList.get(i);
                if (info.getUser()!=null && info.getRole() == 300) {
                    sortMemberInfoList.add(info);
                    memberAccList.add(info.getUser());
                }
            }

        /*
         * Group regular members third
         */
            for(int i = 0; i < memberInfoList.size(); ++i){
                TIMGroupMemberInfo info = memberInfoList.get(i);
                if (info.getUser()!=null && info.getRole() == 200) {
                    sortMemberInfoList.add(info);
                    memberAccList.add(info.getUser());
                }
            }
        }


        // The grid keeps one slot free for each action tile: owners and admins (300/400) get 13
        // member tiles plus invite and delete, everyone else gets 14 plus invite, so the grid
        // never holds more than 15 items.
        if (memberType != 0 && memberType != 200) {
            if (memberCount >= 13){
                memberCount = 13;
            }
        }else if (memberCount >= 14){
            memberCount = 14;
        }


        ArrayList<GroupMemberGradeBean> members = new ArrayList<GroupMemberGradeBean>();
        List<String> idList = new ArrayList<>();
        // memberCount must not exceed sortMemberInfoList.size(), or get(i) throws; members whose
        // role is not 200, 300 or 400, or whose user is null, are never added to the sorted list
        // and so shrink it.
        for(int i = 0; i < memberCount; i++){
            // Entries of type SystemUserVo are handled as robots below, but this method only adds
            // TIMGroupMemberInfo, so the robot branch is reached only if other code puts robots in
            // the list.
            if(sortMemberInfoList.get(i) instanceof TIMGroupMemberInfo){
                TIMGroupMemberInfo info = (TIMGroupMemberInfo) sortMemberInfoList.get(i);
                String headUrl = "";
                if(userProfileList != null && userProfileList.size() != 0){
                    TIMUserProfile profile = userProfileList.get(info.getUser());
                    if (profile != null){
                        headUrl = profile.getFaceUrl();
                    }
                }

                GroupMemberGradeBean bean = new GroupMemberGradeBean();
                bean.setRoleType(info.getRole());
                // Name precedence is group name card, then friend remark, then friend nickname,
                // then cached profile nickname, and finally the raw identifier.
                if (!TextUtils.isEmpty(info.getNameCard())){
                    bean.setName(info.getNameCard());
                }else {
                    TIMFriend timFriend = null;
                    if(friendList != null && friendList.size() > 0){
                        for(TIMFriend timFriend1 : friendList){
                            if(timFriend1.getIdentifier().equals(info.getUser())){
                                //获取好友信息
                                timFriend = timFriend1;
                                break;
                            }
                        }
                    }

                    if (timFriend != null){
                        if (!TextUtils.isEmpty(timFriend.getRemark())) {
                            bean.setName(timFriend.getRemark());
                        }else {
                            if (!TextUtils.isEmpty(timFriend.getTimUserProfile().getNickName()))
                                bean.setName(timFriend.getTimUserProfile().getNickName());
                            else
                                bean.setName(timFriend.getIdentifier());
                        }
                    }else {
                        TIMUserProfile profile = UserInfo.getInstance().getProfile(info.getUser());
                        if (profile != null){
                            if (!TextUtils.isEmpty(profile.getNickName())){
                                bean.setName(profile.getNickName());
                            }else {
                                bean.setName(profile.getIdentifier());
                            }
                        }else {
                            bean.setName(info.getUser());
                        }
                    }

                }
                bean.setUserName(info.getUser());
                bean.setIcon(headUrl);
                members.add(bean);
                idList.add(info.getUser());
            }else if(sortMemberInfoList.get(i) instanceof SystemUserVo){
                //设置机器人信息
                SystemUserVo sysVo = (SystemUserVo)sortMemberInfoList.get(i);
                GroupMemberGradeBean bean = new GroupMemberGradeBean();
                bean.setIcon(sysVo.getIcon());
                bean.setName(sysVo.getName());
                bean.setUserName(sysVo.getAccid());
                bean.setIsRobot(true);
                members.add(bean);
                idList.add(sysVo.getAccid());
            }
        }
        GroupMemberGradeBean bean = new GroupMemberGradeBean();
        bean.setName("邀请");
        bean.setIcon("");
        members.add(bean);

        if (memberType == 300 ||
                memberType == 400){
            GroupMemberGradeBean bean1 = new GroupMemberGradeBean();
            bean1.setName("删除");
            bean1.setIcon("");
            bean1.setStarLevel(-1);
            members.add(bean1);
        }

        membersGridAdapter = new GridAdapter(members);
        view.setAdapter(membersGridAdapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                TIMGroupDetailInfo info = null;

                // Only the first detail result is consulted; with no result the group counts as
                // non-public.
                if(groupInfoList != null && groupInfoList.size() > 0){
                    info = groupInfoList.get(0);
                }
                boolean isPublic = false;
                if(info != null && info.getAddOption() == TIMGroupAddOpt.TIM_GROUP_ADD_ANY){
                    //公开
                    isPublic = true;
                }
                // Tap positions are counted from the end because the action tiles are always
                // appended last: for owners and admins the last tile is delete and the one before
                // it is invite, for others the last tile is invite.
                if(memberType != 0 &&
                        memberType != 200){
                    //群主或者群管理员

                    if(position == members.size() - 1){
                        //删除成员
                        IMContactSelectActivity.Option inviteSelectOption = new IMContactSelectActivity.Option();
                        inviteSelectOption.type = IMContactSelectActivity.ContactSelectType.TEAM_MEMBER;
                        inviteSelectOption.minSelectNum = 1;
                        inviteSelectOption.minSelectedTip = "至少选择一个人";
                        inviteSelectOption.teamId = groupId;
                        inviteSelectOption.title = "删除群成员";
                        inviteSelectOption.allowSelectEmpty = false;
                        // The owner is filtered out of the selection so the owner can never be
                        // picked for removal.
                        List<String> filter = new ArrayList<>();
                        filter.add(getOwnerId());
                        inviteSelectOption.itemFilter = new ContactIdFilter(filter,true);

                        IMContactSelectActivity.startActivityForResult(IMGroupSettingActivity.this,inviteSelectOption,2);

                    }else if(position == members.size() - 2){
                        Functions.statisticsUserAction("", 20601);//群设置:邀请成员

                        //邀请成员
                        IMContactSelectActivity.Option invateSelectOption = TeamHelper.getInvateContactSelectOption(memberAccList,50);
                        invateSelectOption.minSelectNum = 1;
                        invateSelectOption.minSelectedTip = "至少选择一个人";
                        invateSelectOption.title = "添加群成员";
                        invateSelectOption.allowSelectEmpty = false;
                        IMContactSelectActivity.startActivityForResult(IMGroupSettingActivity.this,invateSelectOption,1);
                    }else{
                        gotoMemberInfo(members.get(position).getUserName(), members.get(position).getName(),members.get(position).getIcon());
                    }

                }else{
                    // This branch relies on the member list ending with the single invite tile,
                    // which holds for roles 0 and 200 since the delete tile is only added for 300
                    // and 400.
                    if(position == members.size() - 1){
                        Functions.statisticsUserAction("", 20601);//群设置:邀请成员

                        // Inviting is refused until the join-condition lookup has finished,
                        // because needIncom is not meaningful before then.
                        if(!searchIncomFinish){
                            showShortToast("未获取到入群条件，请稍后重试");
                            return;
                        }
                        // Plain members may invite only when anyone may join the group and no
                        // owner or admin approval is required.
                        if(!isPublic || needIncom){
                            showShortToast("当前群不允许群成员邀请好友！");
                            return;
                        }
                        //邀请成员
                        IMContactSelectActivity.Option invateSelectOption = TeamHelper.getInvateContactSelectOption(memberAccList,50);
                        invateSelectOption.minSelectNum = 1;
                        invateSelectOption.minSelectedTip = "至少选择一个人";
                        invateSelectOption.allowSelectEmpty = false;
                        IMContactSelectActivity.startActivityForResult(IMGroupSettingActivity.this,invateSelectOption,1);

                    }else{
                        //用户头像点击详情
                        if (allowShowUser == 2){
                            //查看详情的成员为群主或者管理员时
                            if (members.get(position).getRoleType() != 300 && members.get(position).getRoleType() != 400){
                                ToastMaker.showToast(IMGroupSettingActivity.this,"群主设置了本群不能互加好友");
                            }else {
                                HuixinPersonalHomePageActivity.startActivity(IMGroupSettingActivity.this, members.get(position).getUserName(),2,groupName);
                            }
                        }else {
                            gotoMemberInfo(members.get(position).getUserName(), members.get(position).getName(),members.get(position).getIcon());
                        }

                    }
                }
            }
        });
    }

    private void findOwnerInfo(){
        String ownerId = "";
        if(groupInfoList != null && groupInfoList.size() > 0){
            TIMGroupDetailInfo info = groupInfoList.get(0);
            if(info != null){
                ownerId = info.getGroupOwner();
            }
        }
        if(!TextUtils.isEmpty(ownerId)){
            getUsersProfile(ownerId);
        }
    }

    private void getUsersProfile(String userId){
        List<String> users = new ArrayList<String>();
        users.add(userId);
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("IMGroupSettingActivity", "getUsersProfile failed: " + code + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {

                Log.e("IMGroupSettingActivity", "getUsersProfile succ");

                // This assumes a non-empty result list for the single requested id; an empty list
                // would throw here.
                ownerProfile = timUserProfiles.get(0);
                if(mAdapters != null){
                    for(MyAdapter mAdapter : mAdapters){
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private TIMGroupMemberInfo findMemberByUser(String user){
        if(memberInfoList != null){
            for(int i = 0; i < memberInfoList.size(); ++i){
                TIMGroupMemberInfo info = memberInfoList.get(i);
                if(info.getUser() != null && info.getUser().equals(user)){
                    return info;
                }
            }
        }
        return null;
    }

    private void gotoMemberInfo(String identifier, String nameCard, String headUrl){
        TIMGroupMemberInfo info = findMemberByUser(identifier);
        // Navigation is skipped silently when the user is no longer among the loaded members or
        // this user's own info is not known yet.
        if(info == null || selfInfo == null){
            return;
        }
        Intent intent = new Intent(this, GroupMemberInfoManageActivity.class);
        Bundle bundle = new Bundle();
        // IsSelf is put only when true, so the receiver must treat a missing key as false.
        if(identifier.equals(selfInfo.getUser())){
            bundle.putBoolean("IsSelf",true);
        }
        bundle.putString("GroupId", groupId);
        bundle.putInt("source", 2);
        bundle.putString("User", info.getUser());
        bundle.putString("NameCard", nameCard);
        bundle.putSerializable("RoleType", info.getRole());
        bundle.putSerializable("MemberType", selfInfo.getRole());
        bundle.putLong("SilenceSeconds", info.getSilenceSeconds());
        bundle.putString("head_url", headUrl);
        bundle.putBoolean("isCertGroup", isCertGroup);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    private void gotoRobotInfo(String identifier, String nameCard, String headUrl){
        Intent intent = new Intent(this, GroupMemberInfoManageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("GroupId", groupId);
        bundle.putString("User", identifier);
        bundle.putString("NameCard", nameCard);
        bundle.putString("head_url", headUrl);
        bundle.putBoolean("isRobot", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }



    private GridAdapter robotsGridAdapter;

    private void addRobotViews(LinearLayout linearLayout, NoScrollGridView view, ArrayList<GroupMemberGradeBean> members) {
        // An empty robot list hides the whole section and leaves any earlier robot adapter in
        // place.
        if (members.size() == 0){
            linearLayout.setVisibility(View.GONE);
        }else {
            linearLayout.setVisibility(View.VISIBLE);
            robotsGridAdapter = new GridAdapter(members);
            view.setAdapter(robotsGridAdapter);
        }

    }
}
