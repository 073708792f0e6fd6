/*
 * Keeps process-wide IM bookkeeping: lists of system, robot, video and do-not-disturb accounts,
 * plus group category tags. Each list is first loaded from the inner cache and then refreshed by
 * an HTTP request. getSystemUser starts the account fetch and the category fetch, and
 * getRobotNotNotify starts the signed do-not-disturb fetch. The singleton is the listener for all
 * three requests; handleResponse tells them apart by comparing the returned request with the
 * static field that holds the latest one, replaces the matching static list and writes it back to
 * the cache. The lookup methods scan those lists one by one and fall back to null, "", 0 or true
 * while a list is not loaded; sendMessage also builds offline-push settings before sending.
 */
package com.tencent.im.helper;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ImAccountManager;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.storage.cache.InnerCacheManager;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.util.CheckSumBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.attachment.CallTipsAttachment;
import com.tencent.im.bean.GroupBindTypeBean;
import com.tencent.im.model.SystemUserVo;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupTipMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state sits in static fields, so every accessor sees the same lists whether it is reached
 * through getInstance() or statically. The instance is still needed as the ResponseListener2 for
 * the requests and to own the do-not-disturb throttle fields.
 */
public class IMMessageManager implements ResponseListener2 {

    public static int IM_GROUP_YAOYUE = 98;
    public static String CLASSID_FRIENDS = "99";// 好友的分类为99
    public static String CLASSID_NORMAL = "0";// 常规缺省分类为0
    public static String CLASSID_SELF_STOCK = "1";// 自选群为1
    public static String CLASSID_PLATE = "2";// 板块群为2
    public static String CLASSID_STOCK_OR_INDEX = "3";// 个股群为3
    // 未批准好友请求消息
    public static int IM_NON_FRIEND_MESSAGE = 4;
    public static int IM_GROUP_HAIR_MESSAGE = 5;// 群主聊天类消息--群主发布的消息
    public static int IM_SYSTEM_MESSAGE = 6;// 系统消息
    public static int IM_GLOBAL_BROADCAST_MESSAGE = 7;// 全局消息-广播消息
    public static int IM_INTELLIGENT_RECOMMEND_MESSAGE = 9;// 智能推荐消息
    public static int IM_SEVEN_TWENTY_FOUR = 3;// 7*24小时服务

    public static final int IM_HUIXIN_SPORT = 18;

    public static int IM_UGSV_MESSAGE = 11;// Ugsv系统消息
    public static int IM_SHORT_ELVES_MESSAGE = 8; // 短线精灵账号消息
    public static int IM_SELF_STOCK_BROADCAST = 10; // 自选股播报

    public static int IM_DZH_PUBLIC_MESSAGE = 2;
    /**
     * No method here edits this list in place; it is swapped whole by handleResponse. Until a
     * reply arrives it holds whatever the cache returned, or null.
     */
    public static List<SystemUserVo> systemUserVoList;
    public static List<SystemUserVo> videoUserVoList;
    /**
     * Unread counts keyed by account id. Reads default to 0, and setSystemUserUnread overwrites
     * the stored value rather than adding to it.
     */
    public static HashMap<String, Integer> SystemUserUnreadMap = new HashMap<>();

    /**
     * Maps group id to member count. In this class it is only read, by sendMessage, to decide
     * whether offline push stays on for a group.
     */
    public static HashMap<String, Integer> GroupMemberTotal = new HashMap<String, Integer>();

    /**
     * Holds the most recent system-user request. handleResponse compares requests by reference, so
     * once a newer request replaces this one, a late reply to the older request matches no branch
     * and is dropped.
     */
    private static HttpRequest2 systemUserRequest;
    /**
     * Same reference-matching role for the group category request.
     */
    private static HttpRequest2 groupTypeRequest;
    /**
     * Same role for the do-not-disturb robot request; netException and handleTimeout also check it
     * to release the loading guard.
     */
    private static HttpRequest2 notNotifyRobotRequest;
    // ugsv好友动态
    public static final int IM_FRIEND_MOMENTS_RED_DOT = 17;
    public static final int IM_UGSV_COMMENT = 13;
    public static final int IM_UGSV_ZAN = 12;
    public static final int IM_UGSV_REWARD = 19;
    public static final int IM_UGSV_SYSTEM = 15;       // 系统消息
    public static final int IM_UGSV_AT = 14;
    public static final int IM_HYQ_RED_DOT = 20;        // 小红点
    public static String CLASSID_ADVERTY = "1001";
    public static String CLASSID_JOB_WANT = "1002";
    public static List<GroupBindTypeBean> groupTypeList;

    /**
     * Filled from both robotList and teamRobotList in the server reply, so group robots and
     * ordinary robots share one list.
     */
    public static List<SystemUserVo> robotUserVoList;

    private static IMMessageManager s_Instance;

    private static final String TAG = "IMMessageManager";

    public interface IMMessageCallBack {

        void onSuccess();

        void onError();
    }

    /**
     * Creates the single instance lazily, checking twice so the class lock is taken only while the
     * instance is still null.
     */
    public static IMMessageManager getInstance() {
        if (s_Instance == null) {
            synchronized (IMMessageManager.class) {
                if (s_Instance == null) {
                    s_Instance = new IMMessageManager();
                }
            }
        }
        return s_Instance;
    }

    /**
     * Each of the three lists is taken from the cache only if it is still null, so a list already
     * set from a server reply is not replaced by cached data. The request then goes out with this
     * instance as listener, and its reply replaces all three lists in handleResponse. The category
     * fetch started at the end passes no callback, which clears any callback stored by an earlier
     * getGroupType(callback).
     */
    public void getSystemUser() {
        if (IMMessageManager.systemUserVoList == null) {
            IMMessageManager.systemUserVoList =
                    DzhApplication.getAppInstance().getInnerCacheMgr()
                            .get("systemUserVoList", new TypeToken<List<SystemUserVo>>() {
                            });
        }
        if (IMMessageManager.robotUserVoList == null) {
            IMMessageManager.robotUserVoList =
                    DzhApplication.getAppInstance().getInnerCacheMgr()
                            .get("robotVoList", new TypeToken<List<SystemUserVo>>() {
                            });
        }
        if (IMMessageManager.videoUserVoList == null) {
            IMMessageManager.videoUserVoList =
                    DzhApplication.getAppInstance().getInnerCacheMgr()
                            .get("videoList", new TypeToken<List<SystemUserVo>>() {
                            });
        }


        // A new request object is built on every call, so the static field always points at the
        // latest one.
        systemUserRequest = new HttpRequest2();
        systemUserRequest.setHost(NetworkConfig.systemUserUrl);
        systemUserRequest.setListener(this);
        NetworkManager.getInstance().send(systemUserRequest);

        getGroupType();
    }

    /**
     * 获取消息未读数
     */
    public static int getSystemUserUnread(String userId) {
        // An id with no entry reads as 0 instead of null.
        if (SystemUserUnreadMap == null) return 0;
        Integer count = SystemUserUnreadMap.get(userId);
        if (count == null) return 0;
        return count;
    }

    /**
     * 更新消息未读数
     */
    public static void setSystemUserUnread(String userId, long num) {
        // The cast keeps only the low 32 bits, so a count above Integer.MAX_VALUE wraps. The new
        // value replaces any previous count for that id.
        int unread = (int) num;
        if (SystemUserUnreadMap == null) return;
        Integer unreadXX = SystemUserUnreadMap.get(userId);
        if (unreadXX == null) {
            unreadXX = Integer.valueOf(0);
        }
        SystemUserUnreadMap.put(userId, unread);
    }

    /**
     * Stores a text message from userId in the local one-to-one conversation with saveMessage;
     * nothing goes through conversation.sendMessage. It then reads back the newest local message
     * (count 1, starting from null) and hands it to MessageEvent so listeners see it.
     */
    public static void sendMessage(String userId, String content) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, userId);
        TextMessage msg = new TextMessage(content);
        conversation.saveMessage(msg.getMessage(), userId, false);
        // If reading back fails, the error is ignored and listeners get no event.
        conversation.getLocalMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                if (timMessages != null && timMessages.size() > 0) {
                    TIMMessage msg = timMessages.get(0);
                    MessageEvent.getInstance().onNewMessage(msg);
                }
            }
        });


    }

    /**
     * Stores an already built message in the conversation of the given type and peer, then posts
     * it to MessageEvent straight away without waiting for any result.
     */
    public static void saveMessage(String userId, TIMMessage msg, TIMConversationType type) {
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(type,
                        userId);
        conversation.saveMessage(msg, userId, true);
        MessageEvent.getInstance().onNewMessage(msg);

    }

    /**
     * Convenience overload that always asks for offline push ("1"). The notification argument
     * becomes the group session id in the push extras.
     */
    public static void sendMessage(TIMConversation conversation, TIMMessage message, String notification, TIMValueCallBack<TIMMessage> timValueCallBack) {
        sendMessage(conversation, message, "1", notification, timValueCallBack);
    }

    /**
     * @param s 群聊时作为离线推送的会话ID
     */
    public static void sendMessage(TIMConversation conversation, TIMMessage message, String isPush, String s, TIMValueCallBack<TIMMessage> timValueCallBack) {
        // Builds the offline push settings in three stages. When isPush is "1" it fills in
        // content, titles and sounds; every message gets a JSON ext block; and group chats end
        // with a member-count gate that sets enabled again. The message is then sent with the
        // caller's callback.
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        CallTipsAttachment attachment = null;
        // Any value other than exactly "1", null included, turns offline push off here and skips
        // titles and sounds.
        if ("1".equals(isPush)) {
            Message msg = MessageFactory.getMessage(message);
            // Opening a red envelope gives no push. Every other message, including one
            // MessageFactory cannot parse, starts with push on.
            if (msg != null && msg instanceof CustomMessage && ((CustomMessage) msg).getType() == CustomMessage.Type.OPEN_RED_ENVELOPE) {
                settings.setEnabled(false);
            } else {
                settings.setEnabled(true);
            }
            // The push text is the message summary with stock markup removed, e.g.
            // "<stock>600000</stock> up" becomes "600000 up". If the message cannot be parsed, the
            // description is null.
            String summary = msg != null ? msg.getSummary() : null;
            if (summary != null) {
                summary = summary.replaceAll("<stock>", "");
                summary = summary.replaceAll("</stock>", "");
            }
            settings.setDescr(summary);

            TIMMessageOfflinePushSettings.AndroidSettings androidSettings = new TIMMessageOfflinePushSettings.AndroidSettings();
            String sender = null;
            String accountId = ImAccountManager.getInstance().getImAccount();
            // In one-to-one chats the title is the sender's own display name, and props messages
            // get no push.
            if (conversation.getType() == TIMConversationType.C2C) {
                sender = UserInfo.getInstance().getName(accountId);
                if (msg != null && msg instanceof CustomMessage && ((CustomMessage) msg).getType() == CustomMessage.Type.PROPS) {
                    settings.setEnabled(false);
                }
            } else if (conversation.getType() == TIMConversationType.Group) {
                String memberId = conversation.getPeer();
                // With no logged-in account id the method returns here, so the message is not sent
                // and the callback is never called.
                if (TextUtils.isEmpty(accountId)) return;
                // The title is the sender's name inside this group followed by the group name in
                // parentheses, e.g. "name(group)". Group tip messages use only the group name.
                sender = UserInfo.getInstance().getName(accountId, memberId);
                String groupName = GroupInfo.getInstance().getGroupName(memberId);

                if (!TextUtils.isEmpty(groupName)) {
                    sender += "(" + groupName + ")";
                }
                if (msg instanceof GroupTipMessage) {
                    sender = groupName;
                }
            }
            androidSettings.setTitle(sender);

            settings.setAndroidSettings(androidSettings);
            TIMMessageOfflinePushSettings.IOSSettings iosSettings = new TIMMessageOfflinePushSettings.IOSSettings();
            // Red envelopes and call tips get their own iOS sounds. For call tips the
            // CallTipsAttachment is kept so its JSON can go into the push extras below.
            if (msg != null && msg instanceof CustomMessage && ((CustomMessage) msg).getType() == CustomMessage.Type.RED_ENVELOPE) {
                iosSettings.setSound("redpacket_hbll.wav");
            }
            if (msg != null && msg instanceof CustomMessage && ((CustomMessage) msg).getType() == CustomMessage.Type.CALL_TIPS) {
                iosSettings.setSound("video_chat_tip_receiver.aac");
                if (((CustomMessage) msg).getAttachment() instanceof CallTipsAttachment) {
                    attachment = (CallTipsAttachment) ((CustomMessage) msg).getAttachment();
                }
            }

            iosSettings.setBadgeEnabled(true);
            settings.setIosSettings(iosSettings);
        } else {
            settings.setEnabled(false);
        }

        // The ext block is built for every message, pushed or not. sessionID is the sender's own
        // account for one-to-one chats and the caller's s for groups, and sessionType is 1 or 2 to
        // match; CallNotification appears only when a call-tips attachment was found above.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TIMOfflinePushInfo", "Android");
            jsonObject.put("sessionID",
                    conversation.getType() == TIMConversationType.C2C ? ImAccountManager.getInstance().getImAccount() : s); //会话ID
            jsonObject.put("sessionType", conversation.getType() == TIMConversationType.C2C ? 1 : 2);//会话类型 1 单聊 2 群聊
            if (attachment != null) {
                jsonObject.put("CallNotification", attachment.toJson(true));
            }
            Log.d(TAG, jsonObject.toString());
            // The block is stored as UTF-8 bytes. A JSON or encoding error is only logged; the ext
            // may then be unset, and the message is still sent.
            settings.setExt(jsonObject.toString().getBytes("utf-8"));//离线推送的扩展信息

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // For group chats every branch here sets enabled, so it overrides all choices made above,
        // including isPush not being "1" and the red-envelope case. A switch of 0 keeps push on.
        // Otherwise a group whose recorded member count exceeds the switch loses push: with a
        // switch of 500, 800 members means off, while 300 members or no entry means on.
        if (conversation.getType() == TIMConversationType.Group) {
            String memberId = conversation.getPeer();// 群号
            int memberNumSwitch = LeftMenuConfigManager.getInstace().getGroupSpRem();// 群员人数开关

            if (memberNumSwitch == 0) {
                settings.setEnabled(true);
            } else {
                if (GroupMemberTotal.containsKey(memberId)) {
                    int memberNum = GroupMemberTotal.get(memberId);// 群成员人数
                    if (memberNum > memberNumSwitch) {
                        settings.setEnabled(false);
                    } else {
                        settings.setEnabled(true);
                    }
                } else {
                    settings.setEnabled(true);
                }
            }
            message.setOfflinePushSettings(settings);
        } else {
            message.setOfflinePushSettings(settings);
        }

        // The send result reaches the caller only through timValueCallBack.
        conversation.sendMessage(message, timValueCallBack);
    }


    /**
     * 是否显示消息
     */
    public boolean getDisplayStatusBySystemId(String accid) {
        // Defaults to true when the list is null or empty, or when the account is not listed. Only
        // a listed account whose display field is not "1" returns false, e.g. display "0".
        if (IMMessageManager.systemUserVoList == null || IMMessageManager.systemUserVoList.size() == 0) {
            return true;
        }
        for (SystemUserVo userVo : IMMessageManager.systemUserVoList) {
            if (userVo.getAccid().equals(accid)) {
                if ("1".equals(userVo.getDisplay())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取系统用户列表
     */
    public List<SystemUserVo> getSystemUserList() {
        return systemUserVoList;
    }

    /**
     * 设置系统用户列表
     */
    public void setSystemUserList(List<SystemUserVo> systemUserList) {
        IMMessageManager.systemUserVoList = systemUserList;
    }

    private void setVideoUserList(List<SystemUserVo> videoUserList) {
        IMMessageManager.videoUserVoList = videoUserList;
    }

    public List<SystemUserVo> getVideoUserList() {
        return videoUserVoList;
    }


    /**
     * 获取系统用户Accid列表
     */
    public List<String> getSystemUserAccidList() {
        // Returns null rather than an empty list while the system list is unloaded, so callers can
        // tell "not loaded" from "no accounts".
        if (systemUserVoList == null) {
            return null;
        }
        List<String> accidList = new ArrayList<>();
        for (SystemUserVo userVo : systemUserVoList) {
            accidList.add(userVo.getAccid());
        }
        return accidList;
    }

    public static List<SystemUserVo> getRobotUserVoList() {
        return robotUserVoList;
    }

    // 根据分类获取默认群的机器人
    public List<SystemUserVo> getDefaultRobotUserByTeamType(String classId) {
        // Keeps robots whose isDefault is 1 and whose class id equals classId, e.g.
        // CLASSID_STOCK_OR_INDEX "3" gives the default robots for stock groups. A null result
        // means the robot list is not loaded.
        if (robotUserVoList == null) {
            return null;
        }
        List<SystemUserVo> teamrobotUserVoList = new ArrayList<>();
        for (SystemUserVo userVo : robotUserVoList) {
            if (userVo.getIsDefault() == 1 && classId.equals(userVo.getClassId())) {
                teamrobotUserVoList.add(userVo);
            }
        }
        return teamrobotUserVoList;
    }

    // 根据分类获取机器人
    public List<SystemUserVo> getRobotListByClassId(String classId) {
        // Same class filter as above, without the default flag.
        if (robotUserVoList == null) {
            return null;
        }
        List<SystemUserVo> teamrobotUserVoList = new ArrayList<>();
        for (SystemUserVo userVo : robotUserVoList) {
            if (classId.equals(userVo.getClassId())) {
                teamrobotUserVoList.add(userVo);
            }
        }
        return teamrobotUserVoList;
    }

    // 根据分类获取默认群的机器人ID
    public List<String> getDefaultRobotIdByTeamType(String classId) {
        // Same default-robot filter as getDefaultRobotUserByTeamType, but returns only the accids.
        if (robotUserVoList == null) {
            return null;
        }
        List<String> teamrobotId = new ArrayList<>();
        for (SystemUserVo userVo : robotUserVoList) {
            if (userVo.getIsDefault() == 1 && classId.equals(userVo.getClassId())) {
                teamrobotId.add(userVo.getAccid());
            }
        }
        return teamrobotId;
    }

    /**
     * 判断是否是系统用户
     */
    public boolean isSystemUser(String accid) {
        // Returns false until the list is loaded from the cache or server, so early calls treat
        // system accounts as ordinary users.
        if (systemUserVoList == null || systemUserVoList.size() == 0) {
            return false;
        }
        for (SystemUserVo systemUserVo : systemUserVoList) {
            if (systemUserVo.getAccid().equals(accid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是机器人
     */
    public boolean isRobot(String accid) {
        if (robotUserVoList == null || robotUserVoList.size() == 0) {
            return false;
        }
        for (SystemUserVo systemUserVo : robotUserVoList) {
            if (systemUserVo.getAccid().equals(accid)) {
                return true;
            }
        }
        return false;
    }

    public boolean isUgsvVideo(String accid) {
        // Entries whose role is IM_UGSV_MESSAGE were moved to the system list by handleResponse,
        // so this is false for them.
        if (videoUserVoList == null || videoUserVoList.size() == 0) {
            return false;
        }
        for (SystemUserVo systemUserVo : videoUserVoList) {
            if (systemUserVo.getAccid().equals(accid)) {
                return true;
            }
        }
        return false;
    }

    public SystemUserVo getVideoUserVo(String accid) {
        // Same lookup as getUgsvUser but reached through the singleton and without the cache
        // reload. Returns null when the list is empty or the accid is absent.
        SystemUserVo userVo = null;
        List<SystemUserVo> videoUserList = IMMessageManager.getInstance().getVideoUserList();
        if (videoUserList != null && videoUserList.size() > 0) {
            for (SystemUserVo systemUserVo : videoUserList) {
                if (accid.equals(systemUserVo.getAccid())) {
                    return systemUserVo;
                }
            }
        }

        return userVo;
    }


    /**
     * 获取机器人的名称
     */
    public String getRobotName(String accid) {
        // Returns "" rather than null for an unknown accid or an unloaded list; getRobotIcon below
        // follows the same rule.
        if (robotUserVoList != null
                && robotUserVoList.size() > 0) {
            for (SystemUserVo systemUserVo : robotUserVoList) {
                if (systemUserVo.getAccid().equals(accid)) {
                    return systemUserVo.getName();
                }
            }
        }
        return "";
    }

    /**
     * 获取机器人的头像
     */
    public String getRobotIcon(String accid) {
        if (robotUserVoList != null
                && robotUserVoList.size() > 0) {
            for (SystemUserVo systemUserVo : robotUserVoList) {
                if (systemUserVo.getAccid().equals(accid)) {
                    return systemUserVo.getIcon();
                }
            }
        }
        return "";
    }

    /**
     * 获取机器人
     */
    public SystemUserVo getRobot(String accid) {
        // Unlike the plain lookups, this one tries the cache again while the robot list is null,
        // then scans it. Returns null if nothing matches.
        if (robotUserVoList == null) {
            robotUserVoList = (List)
                    DzhApplication.getAppInstance().getInnerCacheMgr()
                            .get("robotVoList", new TypeToken<SystemUserVo>() {
                            });
        }

        if (robotUserVoList != null
                && robotUserVoList.size() > 0) {
            for (SystemUserVo systemUserVo : robotUserVoList) {
                if (systemUserVo.getAccid().equals(accid)) {
                    return systemUserVo;
                }
            }
        }

        return null;
    }


    /**
     * 获取ugsv系统账号
     */
    public SystemUserVo getUgsvUser(String accid) {
        // Same cache-then-scan lookup as getRobot, run over the video list.
        if (videoUserVoList == null) {
            videoUserVoList = (List)
                    DzhApplication.getAppInstance().getInnerCacheMgr()
                            .get("videoList", new TypeToken<SystemUserVo>() {
                            });
        }

        if (videoUserVoList != null
                && videoUserVoList.size() > 0) {
            for (SystemUserVo systemUserVo : videoUserVoList) {
                if (systemUserVo.getAccid().equals(accid)) {
                    return systemUserVo;
                }
            }
        }

        return null;
    }


    /**
     * 设置机器人列表
     */
    public void setRobotUserList(List<SystemUserVo> systemUserList) {
        IMMessageManager.robotUserVoList = systemUserList;
    }

    public boolean isSpecialAccount(String accid) {
        // Same membership test as isSystemUser, except that an empty accid returns false before
        // any scan.
        if (systemUserVoList == null || TextUtils.isEmpty(accid)) {
            return false;
        }
        for (SystemUserVo userVo : systemUserVoList) {
            if (accid.equals(userVo.getAccid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The int argument is compared with each entry's role, not its accid. It returns the accid of
     * the first system account with that role, e.g. IM_UGSV_MESSAGE (11) finds an account that
     * handleResponse moved from the video list, or "" if none matches.
     */
    public String getSystemUserByRoleType(int accid) {
        if (systemUserVoList == null) {
            return "";
        }
        for (SystemUserVo userVo : systemUserVoList) {
            if (accid == userVo.getRole()) {
                return userVo.getAccid();
            }
        }
        return "";
    }

    /**
     * 获取特定账号列表
     */
    public List<String> getSpecialAccountList() {
        // Builds the same accid list as getSystemUserAccidList, null while unloaded.
        if (systemUserVoList == null) {
            return null;
        }
        List<String> accidList = new ArrayList<>();
        for (SystemUserVo userVo : systemUserVoList) {
            accidList.add(userVo.getAccid());
        }
        return accidList;
    }

    /**
     * 获取角色类型
     */
    public int getRoleType(String accid) {
        // Returns 0 for an empty accid, an unloaded list or an unknown account; 0 matches none of
        // the role constants declared in this class.
        if (TextUtils.isEmpty(accid) || systemUserVoList == null) {
            return 0;
        }
        for (SystemUserVo userVo : systemUserVoList) {
            if (accid.equals(userVo.getAccid())) {
                return userVo.getRole();
            }
        }
        return 0;
    }

    /**
     * 获取角色类型
     */
    public int getVideoRoleType(String accid) {
        // Same role lookup, run over the video list.
        if (TextUtils.isEmpty(accid) || videoUserVoList == null) {
            return 0;
        }
        for (SystemUserVo userVo : videoUserVoList) {
            if (accid.equals(userVo.getAccid())) {
                return userVo.getRole();
            }
        }
        return 0;
    }

    public SystemUserVo getSystemUserByAccid(String accid) {
        // Returns null when the list is unloaded or no entry matches.
        if (systemUserVoList == null) {
            return null;
        }
        for (SystemUserVo userVo : systemUserVoList) {
            if (accid.equals(userVo.getAccid())) {
                return userVo;
            }
        }
        return null;
    }

    public String getAvatorUrl(String accid) {
        // System accounts are searched before robots, so an accid present in both gets the system
        // icon. Returns "" when neither list matches.
        if (systemUserVoList == null && robotUserVoList == null) return "";
        if (systemUserVoList != null) {
            for (SystemUserVo vo : systemUserVoList) {
                if (accid.equals(vo.getAccid())) {
                    return vo.getIcon();
                }
            }
        }
        if (robotUserVoList != null) {
            for (SystemUserVo vo : robotUserVoList) {
                if (accid.equals(vo.getAccid())) {
                    return vo.getIcon();
                }
            }
        }
        return "";
    }

    //免打扰的人
    public static List<String> notNotifyRobotList;
    /**
     * Created on the first getRobotNotNotify call on the calling thread's Looper, so that first
     * call must come from a thread that has one, such as the main thread.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Throttle flag, true while a do-not-disturb request is in flight. It is cleared by a reply
     * with code "0", a network error, a timeout, or the 10-second runnable.
     */
    private boolean loading;

    /**
     * 获取机器人不通知列表
     */
    public void getRobotNotNotify() {
        if (mHandler == null) {
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    loading = false;
                }
            };
        }
        // A second call inside the busy window returns without sending, e.g. two calls 2 seconds
        // apart produce one request.
        if (loading) return;
        loading = true;
        // Safety timer: if nothing else clears the flag, fetching reopens after 10 000 ms.
        mHandler.postDelayed(mRunnable, 10000);
        Log.d(TAG, "getRobotNotNotify");
        // The cache is consulted when the list is null or empty; a successful reply overwrites it
        // later.
        if (notNotifyRobotList == null || notNotifyRobotList.size() == 0) {
            notNotifyRobotList =
                    DzhApplication.getAppInstance().getInnerCacheMgr()
                            .get("notNotifyList", new TypeToken<List<String>>() {
                            });
        }

        notNotifyRobotRequest = new HttpRequest2();
        // The body is JSON carrying a random qid and the user token, posted to a fixed path under
        // imServerUrl.
        String host = NetworkConfig.imServerUrl + "/im/user/robot/notify/list";
        notNotifyRobotRequest.setHost(host);
        notNotifyRobotRequest.setMethodPost();

        String qid = (CheckSumBuilder.generateRandom());
        notNotifyRobotRequest.setUrl("application/json");
        JSONObject param = new JSONObject();
        try {
            param.put("qid", qid);
            param.put("dzhtoken", TokenManager.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestData = param.toString();
        // RFC 1123-style date pinned to GMT and the US locale so day and month names stay English
        // on any device. The same string goes into the Date header and the signature, so both must
        // use this one value.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(System.currentTimeMillis());
        String date = sdf.format(ca.getTime());
        notNotifyRobotRequest.addHeader("Date", date);
        notNotifyRobotRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        // The signature is derived from the MD5 of the exact body text plus the key, qid and date,
        // so the body set below must be this same requestData. If getSignature throws, the header
        // is added with a null value.
        String value = CheckSumBuilder.getMD5(requestData);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, value, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        notNotifyRobotRequest.addHeader("Signature", signature);

        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        notNotifyRobotRequest.setUserData(requestData.getBytes());
        notNotifyRobotRequest.setListener(this);
        NetworkManager.getInstance().send(notNotifyRobotRequest);
    }

    /**
     * 获取机器人不通知列表
     */
    public List<String> getRobotNotNotifyList() {
        return notNotifyRobotList;
    }

    /**
     * Set by getRobotNotNotifyList(callback) and never cleared here, so every later successful
     * do-not-disturb reply calls it until it is replaced.
     */
    private IMMessageCallBack robotCallBack;

    /**
     * 获取机器人不通知列表
     */
    public void getRobotNotNotifyList(IMMessageCallBack callBack) {
        // The callback is stored even when the throttle makes getRobotNotNotify return early, so
        // it then fires on the in-flight reply.
        this.robotCallBack = callBack;
        getRobotNotNotify();
    }

    /**
     * 设置机器人不通知列表
     */
    private void setNotNotifyList(List<String> notNotifyList) {
        IMMessageManager.notNotifyRobotList = notNotifyList;
    }

    public boolean isRobotMessageNotNotify(String accid) {
        // Returns false while the list is unloaded.
        if (notNotifyRobotList != null) {
            return notNotifyRobotList.contains(accid);
        }
        return false;
    }

    public void getGroupType() {
        // Passes null, which replaces any stored category callback.
        getGroupType(null);
    }

    /**
     * 获取群关联分类列表
     */
    public void getGroupType(IMMessageCallBack callback) {
        // Loads the cache only if the list is still null, and does so synchronously before the
        // request goes out.
        if (groupTypeList == null) {
            groupTypeList = DzhApplication.getAppInstance().getInnerCacheMgr().get("categoryList", new TypeToken<ArrayList<GroupBindTypeBean>>() {
            });
        }
        // Only one category callback is kept; a later call replaces it, and the next successful
        // category reply calls whichever is stored.
        this.callBack = callback;
        groupTypeRequest = new HttpRequest2();
        groupTypeRequest.setHost(NetworkConfig.groupTypeUrl);
        groupTypeRequest.setListener(this);
        NetworkManager.getInstance().send(groupTypeRequest);
    }

    /**
     * Called on each successful category reply and kept afterwards.
     */
    private IMMessageCallBack callBack;

    public List<GroupBindTypeBean> getGroupTypeList() {
        // getGroupType fills the list from the cache before sending, so this can return cached
        // data at once; it stays null only if the cache has none.
        if (groupTypeList == null) {
            getGroupType();
        }
        return groupTypeList;
    }

    public void setGroupTypeList(List<GroupBindTypeBean> list) {
        IMMessageManager.groupTypeList = list;
    }


    public String getGroupTypeLink(GroupBindTypeBean groupBindTypeBean) {
        if (groupBindTypeBean == null) return "";
        // When the list is unloaded this starts a fetch and returns "" for now. Otherwise an entry
        // matches on equal code or equal name, and the first match in server order supplies the
        // link.
        if (groupTypeList == null) {
            getGroupType();
        } else {
            for (GroupBindTypeBean g : groupTypeList) {
                if (groupBindTypeBean.getCode().equals(g.getCode()) ||
                        groupBindTypeBean.getName().equals(g.getName())) {
                    return g.getLink();
                }
            }
        }
        return "";
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // A null response is ignored, so no list, flag or callback changes.
        if (response == null) {
            return;
        }
        try {
            if (response instanceof RawResponse) {
                RawResponse p = (RawResponse) response;
                // The reference comparison picks the branch. A response that is not a RawResponse,
                // or that belongs to none of the three latest requests, is ignored.
                if (request == systemUserRequest) {
                    String message = new String(p.getData());
                    JSONObject jsonObject = new JSONObject(message);
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    // optJSONObject returns null when "data" is missing; the exception this raises
                    // is caught below and all lists stay unchanged. Each array element is parsed
                    // with Gson into a SystemUserVo.
                    JSONArray robotVoList = dataObj.optJSONArray("robotList");
                    JSONArray systemUserVoList = dataObj.optJSONArray("systemList");
                    JSONArray TeamRobotList = dataObj.optJSONArray("teamRobotList");
                    JSONArray videoList = dataObj.optJSONArray("videoList");


                    List<SystemUserVo> systemUserList = new ArrayList<>();
                    List<SystemUserVo> robotList = new ArrayList<>();
                    List<SystemUserVo> videoVoList = new ArrayList<>();

                    if (systemUserVoList != null && systemUserVoList.length() > 0) {
                        for (int i = 0; i < systemUserVoList.length(); i++) {
                            String accid = systemUserVoList.optString(i);
                            SystemUserVo userVo = new Gson().fromJson(accid, SystemUserVo.class);
                            systemUserList.add(userVo);
                        }
                    }

                    if (robotVoList != null && robotVoList.length() > 0) {
                        for (int i = 0; i < robotVoList.length(); i++) {
                            String accid = robotVoList.optString(i);
                            SystemUserVo userVo = new Gson().fromJson(accid, SystemUserVo.class);
                            robotList.add(userVo);
                        }
                    }
                    if (TeamRobotList != null && TeamRobotList.length() > 0) {
                        for (int i = 0; i < TeamRobotList.length(); i++) {
                            String accid = TeamRobotList.optString(i);
                            SystemUserVo userVo = new Gson().fromJson(accid, SystemUserVo.class);
                            robotList.add(userVo);
                        }
                    }
                    if (videoList != null && videoList.length() > 0) {
                        for (int i = 0; i < videoList.length(); i++) {
                            String accid = videoList.optString(i);
                            SystemUserVo userVo = new Gson().fromJson(accid, SystemUserVo.class);
                            // Video entries with role IM_UGSV_MESSAGE (11) join the system list;
                            // all other roles form the video list.
                            if (userVo.getRole() != IM_UGSV_MESSAGE) {
                                videoVoList.add(userVo);
                            } else {
                                systemUserList.add(userVo);
                            }
                        }
                    }


                    // Memory is updated first so lookups see the new data at once; the cache
                    // writes follow on a background thread.
                    setRobotUserList(robotList);
                    setSystemUserList(systemUserList);
                    setVideoUserList(videoVoList);

                    new AsyncSaveTask(systemUserList, robotList, videoVoList).execute();

                } else if (request == groupTypeRequest) {
                    List<GroupBindTypeBean> data = new ArrayList<>();
                    String message = new String(p.getData());
                    Log.d(TAG, "\u7fa4\u5173\u8054\u54c1\u79cd=" + message);

                    JSONObject jsonObject = new JSONObject(message);

                    // getJSONObject and getJSONArray throw on missing keys, so a malformed reply
                    // skips the list update and the callback.
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    JSONArray examChargeList = dataObj.getJSONArray("classTags");

                    if (examChargeList != null && examChargeList.length() != 0) {
                        for (int i = 0; i < examChargeList.length(); i++) {
                            String accid = examChargeList.optString(i);
                            GroupBindTypeBean bean = new Gson().fromJson(accid, GroupBindTypeBean.class);
                            data.add(bean);
                        }
                    }
                    setGroupTypeList(data);

                    // Unlike the account lists, this cache write runs directly in the response
                    // handler, not in an AsyncTask.
                    DzhApplication.getAppInstance().getInnerCacheMgr().put("categoryList", data);
                    if (this.callBack != null) {
                        this.callBack.onSuccess();
                    }
                } else if (request == notNotifyRobotRequest) {
                    // Cancels the safety timer as soon as a reply arrives, before parsing.
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mRunnable);
                    }
                    //请求成功后缓存
                    String message = new String(p.getData());
                    Log.d(TAG, "notNotifyRobotRequest=" + message);

                    List<String> data = new ArrayList<>();

                    JSONObject jsonObject = new JSONObject(message);

                    // This reply uses capitalised keys. Only code "0" replaces the list, calls
                    // robotCallBack and clears loading.
                    JSONObject dataObject = jsonObject.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    JSONArray listArray = dataObject.optJSONArray("Result");

                    data.clear();
                    if ("0".equals(code)) {
                        if (listArray != null) {
                            for (int i = 0; i < listArray.length(); i++) {
                                String accid = listArray.optString(i);
                                data.add(accid);//免打扰的robot
                            }
                        }

                        if (robotCallBack != null) {
                            robotCallBack.onSuccess();
                        }

                        // An empty Result stores an empty list, and the next getRobotNotNotify
                        // call then reloads from the cache because the list is empty.
                        setNotNotifyList(data);
                        DzhApplication.getAppInstance().getInnerCacheMgr().put("notNotifyList", data);
                        loading = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        Log.d(TAG, "netException request = " + request + ", ex =" + e);
        // Only the do-not-disturb request releases its throttle here; the other two requests keep
        // their previous lists, and their callbacks are not called.
        if (request == notNotifyRobotRequest) {
            if (mHandler != null) {
                loading = false;
                mHandler.removeCallbacks(mRunnable);
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        Log.d(TAG, "handleTimeout request = " + request);
        // Same release as in netException: clears the flag and cancels the safety timer.
        if (request == notNotifyRobotRequest) {
            if (mHandler != null) {
                loading = false;
                mHandler.removeCallbacks(mRunnable);
            }
        }
    }

    /**
     * Writes the three lists to the cache under the same keys getSystemUser reads, off the calling
     * thread. Being static, it holds no reference to the manager.
     */
    private static class AsyncSaveTask extends AsyncTask<Void, Void, Void> {
        List<SystemUserVo> systemUserVoList;
        List<SystemUserVo> robotVoList;
        List<SystemUserVo> videoList;

        private AsyncSaveTask(List<SystemUserVo> systemUserVoList, List<SystemUserVo> robotVoList, List<SystemUserVo> videoList) {
            this.systemUserVoList = systemUserVoList;
            this.robotVoList = robotVoList;
            this.videoList = videoList;
        }

        @Override
        protected Void doInBackground(Void... params) {
            InnerCacheManager cacheManager = DzhApplication.getAppInstance().getInnerCacheMgr();
            cacheManager.put("robotVoList", robotVoList);
            cacheManager.put("systemUserVoList", systemUserVoList);
            cacheManager.put("videoList", videoList);
            return null;
        }
    }
}
