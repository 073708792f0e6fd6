/*
 * Wraps the IM SDK group manager for the group screens. The instance methods read group pending
 * items page by page and push them to the view. A single timestamp cursor held in the instance is
 * reset to zero for a first page and replaced by the response's next start timestamp after each
 * success. The static helpers create groups, invite or remove members, report pending items as
 * read and fetch member or group details, passing the caller's callback straight through.
 * createGroup turns its arguments into one creation parameter and stores three optional text
 * fields as UTF-8 custom data.
 */
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;
import com.tencent.qcloud.timchat.model.GroupInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群管理逻辑：建群、加群、成员管理与群未决消息
 */
public class GroupManagerPresenter {

    /**
     * Encoding for the custom group fields written in createGroup.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * May be null; results are still fetched but are not shown.
     */
    private GroupManageMessageView view;

    //分页位置，0 表示从最新的开始
    private long timeStamp;

    public GroupManagerPresenter(GroupManageMessageView view) {
        this.view = view;
    }

    /**
     * 获取群管理最后一条消息和未读消息数
     */
    public void getGroupManageLastMessage() {
        // Timestamp 0 and a page size of 1 ask for only the newest item, without using or moving
        // the paging cursor.
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        param.setTimestamp(0);
        param.setNumPerPage(1);
        TIMGroupManager.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc succ) {
                // Only the first pending item and the unread count from the metadata go to the
                // view; an empty list sends nothing.
                if (view != null && succ.getPendencies().size() > 0) {
                    view.onGetGroupManageLastMessage(succ.getPendencies().get(0),
                            succ.getPendencyMeta().getUnReadCount());
                }
            }
        });
    }

    /**
     * 从最新的一条开始获取群管理消息
     */
    public void getGroupManageMessage(int num) {
        // Same as next = false: the cursor is reset and the first page is fetched.
        getGroupManageMessage(num, false);
    }

    /**
     * 获取群管理消息
     *
     * @param num  数量
     * @param next 是否接着上一页取，否则从最新的开始
     */
    public void getGroupManageMessage(int num, boolean next) {
        // For example, a call with next false sends timestamp 0. After it succeeds, timeStamp
        // holds the response's next start value, and a call with next true sends that value to get
        // the following page.
        if (!next) {
            timeStamp = 0;
        }
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        param.setTimestamp(timeStamp);
        param.setNumPerPage(num);
        TIMGroupManager.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc succ) {
                // Updated even without a view; after a failed call the cursor is kept, so the same
                // position is requested again.
                timeStamp = succ.getPendencyMeta().getNextStartTimestamp();
                if (view != null) {
                    view.onGetGroupManageMessage(succ.getPendencies());
                }
            }
        });
    }

    /**
     * 群管理消息上报已读
     *
     * @param timeStamp 已读时间戳，此时间戳以前的消息都将置为已读
     */
    public static void readGroupManageMessage(long timeStamp, TIMCallBack callBack) {
        TIMGroupManager.getInstance().reportGroupPendency(timeStamp, callBack);
    }

    /**
     * 申请加入群
     */
    public static void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        TIMGroupManager.getInstance().applyJoinGroup(groupId, reason, callBack);
    }

    /**
     * 创建群
     *
     * @param groupId   群 id
     * @param name      群名称
     * @param type      群类型
     * @param members   初始成员
     * @param introduce 群简介
     * @param stock     关联品种（群自定义字段 Stock）
     * @param addOpt    加群方式
     * @param valid     入群校验（群自定义字段 GroupValid）
     * @param attach    附加信息（群自定义字段 GroupAttach），可为 null
     * @param callBack  回调，成功时为群 id
     */
    public static void createGroup(String groupId, String name, String type, List<String> members, String introduce,
                                   String stock, TIMGroupAddOpt addOpt, String valid, String attach,
                                   TIMValueCallBack<String> callBack) {
        // Type and name go into the constructor; the other settings are applied below before the
        // single createGroup call.
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam(type, name);
        param.setGroupId(groupId);
        List<TIMGroupMemberInfo> memberInfos = new ArrayList<>();
        // A null member list yields an empty member list. Otherwise each id becomes one member
        // entry with the normal role.
        if (members != null) {
            for (String member : members) {
                memberInfos.add(new TIMGroupMemberInfo(member, "", TIMGroupMemberInfo.ROLE_NORMAL, 0, 0));
            }
        }
        param.setMembers(memberInfos);
        param.setIntroduction(introduce);
        param.setAddOption(addOpt);
        // Each custom field is set only when its text is non-null, and its value is stored as
        // UTF-8 bytes; for example, a null attach leaves GroupAttach unset.
        if (stock != null) param.setCustomInfo("Stock", stock.getBytes(UTF8));
        if (valid != null) param.setCustomInfo("GroupValid", valid.getBytes(UTF8));
        if (attach != null) param.setCustomInfo("GroupAttach", attach.getBytes(UTF8));
        TIMGroupManager.getInstance().createGroup(param, callBack);
    }

    /**
     * 邀请入群
     */
    public static void inviteGroup(String groupId, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
        TIMGroupManager.getInstance().inviteGroupMember(groupId, members, callBack);
    }

    /**
     * 踢出群成员
     */
    public static void deleteGroupMember(String groupId, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
        // Member removal goes through the extension manager with a parameter object, while
        // invitation uses the base manager.
        TIMGroupManagerExt.getInstance().deleteGroupMember(new TIMGroupManagerExt.DeleteMemberParam(groupId, members), callBack);
    }

    /**
     * 获取群成员资料
     */
    public static void getMembersInfo(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, callBack);
    }

    /**
     * 获取一个群的详细资料
     */
    public static void getGroupDetaiInfo(String groupId, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack) {
        // Wraps the single id in a one-element list and reuses the multi-group request, so
        // callBack still receives a list.
        getGroupDetaiInfos(Collections.singletonList(groupId), callBack);
    }

    /**
     * 获取多个群的详细资料
     */
    public static void getGroupDetaiInfos(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack) {
        TIMGroupManagerExt.getInstance().getGroupInfo(groupIds, callBack);
    }

    /**
     * 获取群公开资料（非群成员也可获取）
     */
    public static void getGroupPublicInfo(String groupId, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack) {
        // Goes through the base group manager rather than the extension manager used by
        // getGroupDetaiInfos.
        TIMGroupManager.getInstance().getGroupInfo(Collections.singletonList(groupId), callBack);
    }

    /**
     * 拉取群详细资料并更新本地群缓存（含认证信息）
     */
    public static void getGroupDetailInfo(final String groupId) {
        // Nothing is returned here; the one-element id list is handed to the shared GroupInfo
        // instance.
        ArrayList<String> rooms = new ArrayList<>();
        rooms.add(groupId);
        GroupInfo.getInstance().getGroupInfo(rooms);
    }
}
