/*
 * Wraps one group's detail record and fetches the current user's self info and member record for
 * it from the SDK, exposing name, member count and role through ProfileSummary. Role comes from
 * self info first, then the member record, then a default of 200. getselfinfo() sets isLoading
 * until its callback runs, and getMessagOpt returns null while self info is missing. A successful
 * self-info load also tells ModifyGroupSet whether the group is set to receive messages without
 * notifying.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.tencent.Util.ModifyGroupSet;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupProfile  implements ProfileSummary{
    private TIMGroupDetailInfo profile;
    private TIMGroupSelfInfo selfInfo = null;
    private TIMGroupMemberInfo memberInfo = null;
    private long updateTime = 0;
    public boolean needUpdate = false;
    public boolean isLoading = false;
    private long lastLoadingTime = 0;
    /**
     * Starts two asynchronous lookups, one for self info and one for the logged-in account's
     * member record. Either may finish later, so getRole can change after construction.
     */
    public GroupProfile(TIMGroupDetailInfo profile){
        this.profile = profile;
        getselfinfo();
        //查询不到selfInfo时使用MemberInfo
        List<String > ids = new ArrayList<>();
        ids.add(HuiXinLoginManager.getInstance().getHuiXinAccount());
        TIMGroupManagerExt.getInstance().getGroupMembersInfo(profile.getGroupId(), ids, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc){
            }
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                if(timGroupMemberInfos!=null && timGroupMemberInfos.size()>0)
                    memberInfo = timGroupMemberInfos.get(0);
            }
        });

    }

    public String getIdentify(){
        return profile.getGroupId();
    }

    public void setProfile(TIMGroupDetailInfo profile){
        this.profile = profile;
        getselfinfo();
    }

    public TIMGroupSelfInfo getSelfInfoData(){
        return selfInfo;
    }

    public TIMGroupDetailInfo getGroupInfo(){return this.profile;}


    public int getMemberCount(){
        return (int)profile.getMemberNum();
    }

    public String getName(){
        return profile.getGroupName();
    }

    public String getDescription(){
        return null;
    }

    public int getAvatarRes(){
        return R.drawable.nim_avatar_group;
    }

    public String getAvatarUrl(){
        return null;
    }

    /**
     * Example: with neither callback done the result is 200. Once the member lookup returns, its
     * role is used. When self info arrives, self info takes precedence.
     */
    public int getRole(){
        if(selfInfo != null)
            return (int)selfInfo.getRole();
        if(memberInfo != null)
            return (int)memberInfo.getRole();
        else return 200;
    }

    /**
     * Returns null whenever self info is missing, either while a load runs or after starting one.
     * When needUpdate is set, a reload starts and the value already held is returned.
     */
    public TIMGroupReceiveMessageOpt getMessagOpt(){
        if(selfInfo == null && isLoading)
            return null;
        if(selfInfo == null){
            getselfinfo();
            return null;
        }

        if(needUpdate)
            getselfinfo();
        return selfInfo.getRecvOpt();
    }

    /**
     * needUpdate is cleared when the request is sent, not when it completes. On success selfInfo
     * is overwritten even with null, and a null result records the group as not muted.
     */
    public void getselfinfo(){
        needUpdate = false;
        isLoading = true;
        lastLoadingTime = System.currentTimeMillis();
        TIMGroupManagerExt.getInstance().getSelfInfo(profile.getGroupId(), new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int code, String desc){
                isLoading = false;
            }

            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                selfInfo = timGroupSelfInfo;
                updateTime = System.currentTimeMillis();
                isLoading = false;
                if(timGroupSelfInfo != null && selfInfo.getRecvOpt() == TIMGroupReceiveMessageOpt.ReceiveNotNotify){
                    ModifyGroupSet.updateNotNotifyIds(profile.getGroupId(),true);
                }else{
                    ModifyGroupSet.updateNotNotifyIds(profile.getGroupId(), false);
                }
            }
        });
    }

    @Override
    public void onClick(Context context) {

    }

}
