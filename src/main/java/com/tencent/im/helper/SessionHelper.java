/*
 * Handles avatar taps in chat sessions and builds the cached customization objects for one-to-one
 * and group chat screens. init registers a listener with NimUIKitImpl. Its avatar handler sends
 * the user's own avatar and robot senders straight to the personal home page, and passes every
 * other sender to getSelfInfo. getSelfInfo reads the conversation type and asks the IM SDK for the
 * current account's role in the group. Using that role and locally cached admin, creator and
 * group-setting data, it opens the member management screen through findGroupMembers, opens the
 * personal home page, or shows a toast. The customization getters create their objects on the
 * first call and return the same static instance after that.
 */
package com.tencent.im.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.tencent.im.action.BaseAction;
import com.tencent.im.activity.GroupMemberInfoManageActivity;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.listener.SessionEventListener;
import com.tencent.im.model.PopupMenuItem;
import com.tencent.im.model.SessionCustomization;
import com.tencent.im.model.SessionTeamCustomization;
import com.tencent.im.provider.TeamMemberDataProvider;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.timchat.model.GroupAdminVo;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SessionHelper {

    /**
     * Action ids that getMoreMenuItems passes to PopupMenuItem, one per entry, in the order
     * history query, message search, clear messages.
     */
    private static final int ACTION_HISTORY_QUERY = 0;
    private static final int ACTION_SEARCH_MESSAGE = 1;
    private static final int ACTION_CLEAR_MESSAGE = 2;

    /**
     * Built by getP2pCustomization on its first call; every later call returns this same object.
     */
    private static SessionCustomization p2pCustomization;
    private static SessionCustomization myP2pCustomization;
    private static SessionCustomization robotCustomization;
    /**
     * Built by getTeamCustomization on its first call and then shared by all groups, because the
     * teamId argument plays no part in choosing or configuring it.
     */
    private static SessionCustomization normalTeamCustomization;
    private static SessionCustomization advancedTeamCustomization;
    private static List<PopupMenuItem> menuItemList;

    public static void init() {
        setSessionListener();
    }

    /**
     * Builds one listener and hands it to NimUIKitImpl; only onAvatarClicked does any work.
     */
    private static void setSessionListener() {
        SessionEventListener listener = new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, Message message) {
                // Tapping your own avatar opens your personal home page and skips every group role
                // check.
                if (message.isSelf()) {
                    HuixinPersonalHomePageActivity.startActivity(context, message.getSender());
                } else {
                    // 是机器人的消息就显示个人主页，不是就显示群成员的资料(待讨论)
                    boolean isRobot = IMMessageManager.getInstance().isRobot(message.getSender());
                    // Robot senders also bypass the group lookups, and the visit is recorded
                    // through Functions.statisticsUserAction.
                    if (isRobot) {
                        HuixinPersonalHomePageActivity.startActivity(context, message.getSender());

                        Functions.statisticsUserAction("", 21039); // 统计人访问个人主页的次数
                    } else {
                        // All other senders go through the asynchronous group role lookup, which
                        // may open the member management screen, open the home page, or only show
                        // a toast.
                        getSelfInfo(context, message);
                    }
                }
            }

            @Override
            public void onAvatarLongClicked(Context context, Message message) {
            }

            @Override
            public void onAckMsgClicked(Context context, Message message) {
            }
        };
        NimUIKitImpl.setSessionListener(listener);
    }

    /**
     * Decides what to show when another user's avatar is tapped. In the group case the decision is
     * made inside SDK callbacks, so this method returns before any screen opens.
     */
    public static void getSelfInfo(final Context context, final Message message) {
        // C2C is only a starting value. It is overwritten from the message's conversation, and any
        // exception while reading it falls back to the personal home page.
        TIMConversationType sessionType = TIMConversationType.C2C;
        try {
            sessionType = message.getMessage().getConversation().getType();
            // Only group conversations go on; one-to-one and every other type open the sender's
            // home page at once.
            if (sessionType != TIMConversationType.Group) {
                //不是群消息就显示单聊页面
                HuixinPersonalHomePageActivity.startActivity(context, message.getSender());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            HuixinPersonalHomePageActivity.startActivity(context, message.getSender());
            return;
        }

        //群消息查询群成员资料
        final String groupid = message.getMessage().getConversation().getPeer();

        final TIMValueCallBack<TIMGroupSelfInfo> groupSelfInfoCallBack = new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int i, String s) {
                HuixinPersonalHomePageActivity.startActivity(context, message.getSender());
            }

            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                //查看自己在群中的身份
                int groupType = timGroupSelfInfo.getRole();

                if (groupType == 300 || groupType == 400) {
                    //自己是管理员或群主时，再查看查询对象在群中的身份
                    findGroupMembers(context, groupid, message.getSender(), groupType);
                } else {
                    //其他身份都显示个人页，不再查找对方在群中的身份。
                    final GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", groupid);

                    if (groupProfile != null && !TextUtils.isEmpty(groupProfile.getName())) {
                        HuixinPersonalHomePageActivity.startActivity(context, message.getSender(), 2,
                                groupProfile.getName());
                    } else {
                        HuixinPersonalHomePageActivity.startActivity(context, message.getSender());
                    }
                }
            }
        };

        //查询自己的群身份
        final List<String> accountList = new ArrayList<>();
        // The query asks about the logged-in account, not the sender, so the role read in
        // onSuccess is the viewer's own role in the group.
        accountList.add(HuiXinLoginManager.getInstance().getHuiXinAccount());

        TIMGroupManagerExt.getInstance().getGroupMembersInfo(groupid, accountList, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                // An SDK failure falls back to the plain personal home page, so the tap still gets
                // a response.
                HuixinPersonalHomePageActivity.startActivity(context, message.getSender());
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // A null or empty result ends the callback without opening anything.
                if (timGroupMemberInfos != null && timGroupMemberInfos.size() > 0) {
                    int groupType = timGroupMemberInfos.get(0).getRole();
                    // Viewers with role 300 or 400 get the member management screen for the
                    // sender. findGroupMembers receives this role so that screen knows the
                    // viewer's standing.
                    if (groupType == 300 || groupType == 400) {
                        findGroupMembers(context, groupid, message.getSender(), groupType);
                    } else {
                        //本地查询群成员身份
                        List<GroupAdminVo> groupAdminVos = UserInfo.getInstance()
                                .getGroupAdminstrator(groupid);
                        // Past this point the viewer has some other role. If the sender is in the
                        // locally cached admin list, matched by exact account id, the home page
                        // opens with no further checks.
                        if (groupAdminVos != null && groupAdminVos.size() > 0) {
                            for (int i = 0; i < groupAdminVos.size(); i++) {
                                if (message.getSender().equals(groupAdminVos.get(i).getAccid())) {
                                    HuixinPersonalHomePageActivity.startActivity(context, message.getSender());
                                    return;
                                }
                            }
                        }

                        //判断群成员是否是群主
                        String groupcreate = UserInfo.getInstance().getGroupCreator(groupid);
                        // The group creator can likewise always be viewed; an empty or missing
                        // creator value skips this check.
                        if (!TextUtils.isEmpty(groupcreate) && groupcreate.equals(message.getSender())) {
                            HuixinPersonalHomePageActivity.startActivity(context, message.getSender());
                            return;
                        }

                        //查询群成员是否为普通群成员，并且当前是否允许查看。
                        //允许查看状态。禁止查看状态2
                        int groupAllowShowSetting = 1;
                        try {
                            Integer value = GroupSetManager
                                    .groupAllowShowMap.get(message.getConversation().getPeer());
                            if (value != null) {
                                groupAllowShowSetting = value;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A stored 2 shows only the toast. Any other value, for example 1 or 3,
                        // takes the else branch and opens the home page.
                        if (groupAllowShowSetting == 2) {
                            ToastMaker.showToast(context, "群主设置了本群不能互加好友");
                        } else {
                            HuixinPersonalHomePageActivity.startActivity(context, message.getSender());
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens GroupMemberInfoManageActivity for useraccount using the locally cached member list of
     * groupid. It opens nothing when that cache is null, empty, or lacks the account.
     */
    private static void findGroupMembers(final Context context, final String groupid,
                                         final String useraccount, final int groupSelfType) {
        // Reads only cached data and makes no network call, so if the member list has not been
        // loaded yet the tap has no visible effect.
        final List<TIMGroupMemberInfo> data = TeamMemberDataProvider.getmMemberInfoList(groupid);
        if (data == null || data.isEmpty()) {
            return;
        }

        TIMGroupMemberInfo memberInfo = null;
        // Linear scan using an exact, case-sensitive string match; the first matching entry wins.
        for (TIMGroupMemberInfo info : data) {
            if (info.getUser().equals(useraccount)) {
                memberInfo = info;
                break;
            }
        }
        // The avatar URL stays an empty string unless the cached profile map is non-null,
        // non-empty and holds the account.
        Map<String, TIMUserProfile> userProfileMap = UserInfo.getInstance().getUserProfileList();

        String headportraitUrl = "";
        if (userProfileMap != null) {
            if (userProfileMap.size() != 0) {
                TIMUserProfile userProfile = userProfileMap.get(useraccount);
                if (userProfile != null) {
                    headportraitUrl = userProfile.getFaceUrl();
                }
            }
        }

        String nickname = "";
        //查询个人信息昵称。如果个人昵称是空就显示账号。如果查询群成员不存在自己好友，则显示群成员昵称。
        TIMUserProfile userProfile = UserInfo.getInstance().getProfile(useraccount);
        if (userProfile != null) {
            if (!TextUtils.isEmpty(userProfile.getNickName())) {
                nickname = userProfile.getNickName();
            } else {
                nickname = userProfile.getIdentifier();
            }
        } else if (memberInfo != null) {
            nickname = memberInfo.getUser();
        }

        // This check comes after the name is resolved, but nothing launches without a member
        // entry, because the bundle needs its user, role and silence time.
        if (memberInfo == null) {
            return;
        }

        Intent intent = new Intent(context, GroupMemberInfoManageActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("IsSelf", false);
        bundle.putString("GroupId", groupid);
        bundle.putString("User", memberInfo.getUser());
        bundle.putString("NameCard", nickname);
        // RoleType is the tapped member's group role and MemberType is the viewer's own role
        // passed in from getSelfInfo; both are stored as Serializable values.
        bundle.putSerializable("RoleType", memberInfo.getRole());
        bundle.putSerializable("MemberType", groupSelfType);
        // Silence seconds come from the cached member info, so they reflect the state when that
        // cache was loaded.
        bundle.putLong("SilenceSeconds", memberInfo.getSilenceSeconds());
        bundle.putString("head_url", headportraitUrl);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    // ----------- 个人窗口 -----------

    public static SessionCustomization getP2pCustomization() {
        // Built once and kept in a static field, so changes here apply to every one-to-one session
        // after the first call.
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode,
                                             int resultCode, Intent data) {
                    // Only delegates to the base implementation; no extra result handling is added
                    // for one-to-one sessions.
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }
            };

            // 定制加号点开后的可用功能
            ArrayList<BaseAction> actions = new ArrayList<BaseAction>();
            int apiLevel = Build.VERSION.SDK_INT;

            // actions is assigned a list that nothing in this method adds entries to.
            p2pCustomization.actions = actions;



            p2pCustomization.withSticker = true;

            //历史聊天记录（未加入按钮列表）
            ArrayList<SessionCustomization.OptionsButton> buttons = new ArrayList<>();
            SessionCustomization.OptionsButton buttonMore = new SessionCustomization.OptionsButton() {

                @Override
                public void onClick(Context context, View view, String sessionId) {
                }

            };
            buttonMore.iconId = R.drawable.nim_ic_messge_history;

            //个人资料
            SessionCustomization.OptionsButton accountDeatil = new SessionCustomization.OptionsButton() {

                @Override
                public void onClick(Context context, View view, String sessionId) {
                }

            };
            accountDeatil.iconId = R.drawable.yixin_user_info;
            // Only the account-detail button is added, so buttons ends up with exactly one entry.
            buttons.add(accountDeatil);
            p2pCustomization.buttons = buttons;
        }

        return p2pCustomization;
    }
    // ----------- 群窗口 ------------

    public static SessionCustomization getTeamCustomization(String teamId) {
        // Created on the first call and shared by every group. teamId is never read, so all groups
        // get the same customization.
        if (normalTeamCustomization == null) {
            ArrayList<BaseAction> actions = new ArrayList<BaseAction>();

            SessionTeamCustomization.SessionTeamCustomListener listener = new SessionTeamCustomization.SessionTeamCustomListener() {
                @Override
                public void onSelectedAccountFail() {
                }

                @Override
                public void onSelectedAccountsResult(ArrayList<String> data) {
                }

                @Override
                public void initPopupWindow(Context context, View anchor, final String teamId, TIMConversationType type) {

                }
            };

            // The listener goes into the constructor, so it stays fixed for the life of the cached
            // instance.
            normalTeamCustomization = new SessionTeamCustomization(listener);
            normalTeamCustomization.actions = actions;
        }
        return normalTeamCustomization;
    }

    /**
     * Builds a three-entry menu for one conversation. Each item carries its action id, the
     * conversation id and type, and a title read from the application's string resources.
     */
    private static List<PopupMenuItem> getMoreMenuItems(Context context, String teamId, TIMConversationType type) {
        List<PopupMenuItem> list = new ArrayList<PopupMenuItem>();
        list.add(new PopupMenuItem(context, ACTION_HISTORY_QUERY, teamId, type, DzhApplication.getAppInstance().getString(R.string.message_history_query)));
        list.add(new PopupMenuItem(context, ACTION_SEARCH_MESSAGE, teamId, type, DzhApplication.getAppInstance().getString(R.string.message_search_title)));
        list.add(new PopupMenuItem(context, ACTION_CLEAR_MESSAGE, teamId, type, DzhApplication.getAppInstance().getString(R.string.message_clear)));
        return list;
    }
}
