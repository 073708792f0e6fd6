/*
 * Decides which page opens when a user taps into a live room, starting from a group id.
 * enterLiveRoom shows a loading dialog, splits the id into a room id and an optional chat group
 * id, and fetches the room's member list. Depending on membership, member role, whether the user
 * is live, and whether a LiveActivity exists, it reopens the live page, opens the end page, shows
 * a dialog, or asks the server through getEnterLiveData. That server result picks the next page,
 * often through goToLive. goToLive reads the source field that enterLiveRoom stored earlier.
 */
package com.tencent.im.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Util;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMGroupSettingActivity;
import com.tencent.im.live.model.LiveUserInfo;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.trtc.TRTCCloud;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入直播间的管理类
 */
public class LiveEnterManager {
    private static final String TAG = "LiveTAG";
    /**
     * Created lazily by getInstance; later calls return the same object.
     */
    private static LiveEnterManager sInstance;
    /**
     * Written by enterLiveRoom before its async request and read later by goToLive as the
     * "liveSource" extra; it stays 0 until enterLiveRoom first runs.
     */
    private int source;

    public static LiveEnterManager getInstance() {
        if (sInstance == null) {
            sInstance = new LiveEnterManager();
        }
        return sInstance;
    }

    /**
     * 点击任意直播卡片或者其他形式进入直播间的方法，进入之前需要获取群信息，判断用户的身份
     *
     * @param context
     * @param groupId
     * @param hostId
     * @param liveSource
     */
    public void enterLiveRoom(final Context context, String groupId, final String hostId, int liveSource) {
        // A null or empty id returns before the loading dialog is shown, so there is nothing to
        // dismiss.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // The dialog is shown only for a BaseActivity that is not finishing; dismissDialog checks
        // the same type and isShowing, so other contexts pass through.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (!activity.isFinishing()) {
                activity.getDzhLoadingDialog().show();
            }
        }
        // For example "1234//5678" gives roomId "1234" and finalGroupId "5678", while "1234" alone
        // gives finalGroupId "". Any third part after a second "//" is ignored.
        String[] groupIdArr = groupId.split("//");
        final String roomId = groupIdArr[0];
        final String finalGroupId = groupIdArr.length > 1 ? groupIdArr[1] : "";
        // Stored before the async call because goToLive may run much later, inside a callback, and
        // reads it from the field.
        source = liveSource;
        TIMGroupManagerExt.getInstance().getGroupMembers(roomId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                // The loading dialog is closed first, so every error branch below leaves the
                // screen usable.
                dismissDialog(context);
                // Code 10010 sends the user to the end page for this host instead of showing an
                // error.
                if (i == 10010) {
                    Intent intent = new Intent();
                    intent.setClass(context, LiveEndActivity.class);
                    intent.putExtra("hostId", hostId);
                    // Android requires NEW_TASK when startActivity is called from a context that
                    // is not an Activity.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else if (i == 6014) {//登录发起加群，token过期处理
                    CommonUtils.showToast(context, "请重新登录");
                } else {
                    CommonUtils.showToast(context, "直播异常，请稍后再试");
                    DzhLog.debugLog("LiveManager------->enterLiveRoom getGroupMembers error,code:" + i + ",errMsg:" + s + ",roomId:" + roomId);
                    // For other codes a JSON record with roomId, code and desc is built and
                    // reported under action id 21162; a JSONException only loses fields, and the
                    // record is still sent.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("roomId", roomId);
                        jsonObject.put("code", i);
                        jsonObject.put("desc", s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(jsonObject.toString(),21162);
                }
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // User ids are collected in the same order as the member list, so indexOf on
                // idList gives the matching index in timGroupMemberInfos.
                ArrayList<String> idList = new ArrayList<>();
                for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                    idList.add(info.getUser());
                }
                // Membership is tested against the logged-in user name; if the name appears twice,
                // indexOf picks the first entry.
                if (idList.contains(UserManager.getInstance().getUserName())) {//群成员
                    TIMGroupMemberInfo info = timGroupMemberInfos.get(idList.indexOf(UserManager.getInstance().getUserName()));
                    if (LiveManager.getInstance(context).isLiving()) {
                        // Role 400 is the group-owner role, per the inline note.
                        if (info.getRole() == 400) {//群主
                            // While the user is live as owner, an existing LiveActivity is brought
                            // back without new extras. Without one, a toast is shown and the
                            // loading dialog is closed.
                            if (LiveManager.isLiveActivityExist()) {
                                //悬浮窗服务存在时停止本地预览
                                if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), context)) {
                                    Log.d(TAG, "悬浮窗servcie存在");
                                    TRTCCloud.sharedInstance(context).stopLocalPreview();
                                }
                                Intent intent = new Intent(context, LiveActivity.class);
                                if (!(context instanceof Activity)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                // The loading dialog is closed once the live page is started.
                                context.startActivity(intent);
                                dismissDialog(context);
                            } else {
                                CommonUtils.showToast(context, context.getString(R.string.live_exit_error_lasttime));
                                dismissDialog(context);
                            }
                        } else {
                            // A member with any other role while living still goes through the
                            // server check.
                            getEnterLiveData(context, roomId, hostId, finalGroupId);
                        }
                    } else {
                        //没有直播间时才进接口判断结束页还是直播页
                        if (info.getRole() == 400) {//群主
                            //判断是否存在直播间，如果不存在直播间就进入结束页
                            if (!LiveManager.isLiveActivityExist()) {
                                Intent intent = new Intent();
                                intent.setClass(context, LiveEndActivity.class);
                                intent.putExtra("hostId", hostId);
                                if (!(context instanceof Activity)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                context.startActivity(intent);
                                dismissDialog(context);
                                return;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("正在直播中，无法操作");
                            builder.setPositiveButton("回到直播", new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    Intent intent = new Intent(context, LiveActivity.class);
                                    // CLEAR_TOP brings the existing LiveActivity forward and
                                    // removes activities stacked above it.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    //关闭主播预览
                                    if (1 == LiveUserInfo.getInstance().getIdStatus()) {
                                        TRTCCloud.sharedInstance(context).stopLocalPreview();
                                    }
                                    context.startActivity(intent);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                            // The loading dialog closes as soon as the alert appears; the alert
                            // itself stays until a button is pressed.
                            dismissDialog(context);
                        } else {
                            getEnterLiveData(context, roomId, hostId, finalGroupId);
                        }
                    }
                } else {//非群成员
                    //判断本地是否有悬浮窗的service，如果有的话就要提示先退出当前直播
                    if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), context)) {
                        CommonUtils.showToast(context, "请先退出当前直播");
                        dismissDialog(context);
                        return;
                    }
                    getEnterLiveData(context, roomId, hostId, finalGroupId);
                }
            }
        });
    }

    /**
     * 获取直播间数据，是进入播放页还是结束页等等，然后根据结果进入不同的页面
     *
     * @param context
     * @param roomId
     * @param hostId
     * @param originGroupId
     */
    public void getEnterLiveData(final Context context, final String roomId, final String hostId, final String originGroupId) {
        // Sends the room id to LiveManager.enterRoom and maps the returned "Result" code to a
        // page. optInt gives 0 when the key is missing, which falls to the default toast.
        LiveManager.getInstance(context).enterRoom(roomId, new LiveManager.OnGetLiveDataListener() {
            @Override
            public void onGetLiveDataSuccess(JSONObject resultObj) {
                String teamIdFromServer;
                int result = resultObj.optInt("Result");
                teamIdFromServer = resultObj.optString("Teamid");
                // A missing or empty "Teamid" falls back to the caller's group id; for example ""
                // with originGroupId "5678" gives "5678".
                if (TextUtils.isEmpty(teamIdFromServer)) {
                    teamIdFromServer = originGroupId;
                }
                switch (result) {
                    case 1:
                        //判断是否存在直播间，存在则直接跳转，否则设置参数后进入播放页
                        if (LiveManager.isLiveActivityExist()) {
                            Log.d(TAG, "进直播间，直播存在，直接跳转");
                            Intent intent = new Intent(context, LiveActivity.class);
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        } else {
                            Log.d(TAG, "进直播间，直播不存在，设置参数后跳转,roomId:" + roomId + ",hostId:" + hostId);
                            goToLive(context, roomId, hostId, teamIdFromServer);
                        }
                        break;
                    case 3:
                        //结束页
                        Intent intent = new Intent();
                        intent.setClass(context, LiveEndActivity.class);
                        intent.putExtra("hostId", hostId);
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                        break;
                    case 4:
                        CommonUtils.showToast(context, context.getString(R.string.live_join_no_enter_private));
                        break;
                    // Code 5 opens the room only after confirming the user's own info in the team
                    // group. Error 10007 opens the group settings page with source 10 and the room
                    // and host ids, so the user can join there. Other errors are only logged.
                    case 5: {
                        final String finalGroupId = teamIdFromServer;
                        TIMGroupManagerExt.getInstance().getSelfInfo(teamIdFromServer, new TIMValueCallBack<TIMGroupSelfInfo>() {
                            @Override
                            public void onError(int i, String s) {
                                if (i == 10007) {//不在群组里
                                    Bundle bundle = new Bundle();
                                    bundle.putString("GroupId", finalGroupId);
                                    bundle.putInt("source", 10);
                                    bundle.putString("liveRoomId", roomId);
                                    bundle.putString("liveHostId", hostId);
                                    Intent intent1 = new Intent(context, IMGroupSettingActivity.class);
                                    intent1.putExtras(bundle);
                                    if (!(context instanceof Activity)) {
                                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    context.startActivity(intent1);
                                } else {
                                    DzhLog.debugLog("LiveManager--->获取个人在群组里的信息出错：groupId:" + finalGroupId + ",i:" + i + "s:" + s);
                                }
                            }

                            @Override
                            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                                // On success the team id from this case is passed on, not the raw
                                // originGroupId.
                                goToLive(context, roomId, hostId, finalGroupId);
                            }
                        });
                        break;
                    }
                    // Code 7 opens the live page without the membership check done for code 5.
                    case 7:
                        goToLive(context, roomId, hostId, teamIdFromServer);
                        break;
                    case 8:
                        CommonUtils.showToast(context, context.getString(R.string.live_living_on_pc));
                        break;
                    case 9:
                        // The update alert needs a BaseActivity, so it is shown only for such a
                        // context.
                        if (context instanceof BaseActivity) {
                            CommonUtils.showUpdateAlert((BaseActivity) context, resultObj.optString("Desc"));
                        }
                        break;
                    // Every unlisted code, including 0 from a missing "Result", shows the generic
                    // no-entry toast.
                    default:
                        CommonUtils.showToast(context, context.getString(R.string.live_join_no_enter));
                        break;
                }
                // This runs as soon as the switch ends, so for code 5 the dialog is closed before
                // getSelfInfo answers.
                dismissDialog(context);
            }

            @Override
            public void onGetLiveDataFailed(JSONObject errorObj) {
                CommonUtils.showToast(context, context.getString(R.string.data_Loading_error));
                dismissDialog(context);
            }
        });
    }

    /**
     * 进入直播界面
     *
     * @param context
     * @param roomId
     * @param hostId
     * @param originGroupId
     */
    public void goToLive(final Context context, String roomId, String hostId, String originGroupId) {
        // Resets idStatus to 0 before viewing as audience, so the "back to live" button in
        // enterLiveRoom skips stopping the preview until something sets it back to 1.
        LiveUserInfo.getInstance().setIdStatus(0);
        final Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("liveRoomId", roomId);
        intent.putExtra("liveHostId", hostId);
        intent.putExtra("originGroupId", originGroupId);
        // source is the value stored by the most recent enterLiveRoom call, or 0 if none.
        intent.putExtra("liveSource", source);
        intent.putExtra("isHost", false);
        // The intent is final so the callback can finish it. On MIUI it is also excluded from
        // recents, and NEW_TASK is added in both cases.
        Util.isMIUI(new Util.ResultCallback() {
            @Override
            public void onResult(boolean b) {
                if (b) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // The center animation applies only to an Activity context with
                // isGotoLiveWithAnimation set.
                if (context instanceof Activity && LiveManager.getInstance(context).isGotoLiveWithAnimation) {
                    ((Activity) context).overridePendingTransition(R.anim.center_in, R.anim.center_out);
                }
            }
        });
    }

    /**
     * Acts only on a BaseActivity whose dialog is showing, so extra calls, or calls for other
     * contexts, do nothing.
     */
    private void dismissDialog(Context context) {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (activity.getDzhLoadingDialog().isShowing()) {
                activity.getDzhLoadingDialog().dismiss();
            }
        }
    }
}
