/*
 * Runs the checks a user must pass before starting a broadcast, then opens PrepareLiveActivity.
 * The no-argument entry checks login and a bound phone number first. It then needs a server
 * real-name check, and an online-status check that blocks a second session. On API 23 and up it
 * also needs camera and audio permissions. For a group it finally needs either the owner role or
 * the group's live permission. Each step runs in the callback of the one before, so a failure
 * stops the chain with a toast or dialog. The outcome sets liveType to 1 for no conversation, 2
 * for one-to-one and 3 for a group.
 */
package com.tencent.im.live;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveOpenManager {
    private static LiveOpenManager sInstance;

    /**
     * The private constructor leaves getInstance as the only way to get the shared object.
     */
    private LiveOpenManager() {}

    public static LiveOpenManager getInstance() {
        if (sInstance == null) {
            sInstance = new LiveOpenManager();
        }
        return sInstance;
    }

    /**
     * 无入参的直播权限校验
     *
     * @param context
     */
    public void checkToOpenLive(final Context context) {
        if (!UserManager.getInstance().isLogin()) {//未登录
            context.startActivity(new Intent(context, LoginMainScreen.class));
        } else {
            if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {//未绑定手机号
                BBSRealNameDialog dialog = new BBSRealNameDialog(context);
                dialog.show();
            } else {
                // Passing null type and id makes onPermissionGranted take the no-group path with
                // liveType 1.
                checkToOpenLive(context, null, null);
            }
        }
    }

    /**
     * 有入参的直播权限校验
     *
     * @param context
     * @param type
     * @param id      会话id，为空时按无群开播处理
     */
    public void checkToOpenLive(final Context context, final TIMConversationType type, final String id) {
        // The real-name check must return "Result" true before online status is checked; false
        // sends the user to the real-name page instead.
        LiveManager.getInstance(context).liveRealnameCheck(new LiveManager.OnGetLiveDataListener() {
            @Override
            public void onGetLiveDataSuccess(JSONObject resultActionObj) {
                if (resultActionObj.optBoolean("Result")) {//已经实名
                    LiveManager.getInstance(context).checkLive(UserManager.getInstance().getUserName(), new LiveManager.OnGetLiveDataListener() {
                        @Override
                        public void onGetLiveDataSuccess(JSONObject resultObj) {
                            // The first object of the "Result" array carries "online". A value of
                            // 0 lets the chain continue only when no LiveActivity exists;
                            // otherwise one of three toasts explains why it stops.
                            JSONArray array = resultObj.optJSONArray("Result");
                            if (array != null && array.length() > 0
                                    && array.optJSONObject(0) != null) {
                                JSONObject object = array.optJSONObject(0);
                                if (object.optInt("online") == 0) {
                                    if (!LiveManager.isLiveActivityExist()) {
                                        checkLivePermission(context, type, id);
                                    } else {
                                        CommonUtils.showShortToast((Activity) context, context.getString(R.string.live_iswatching));
                                    }
                                } else {
                                    if (!LiveManager.isLiveActivityExist()) {
                                        CommonUtils.showShortToast((Activity) context, context.getString(R.string.live_exit_error_lasttime));
                                    } else {
                                        CommonUtils.showShortToast((Activity) context, context.getString(R.string.live_isliving));
                                    }

                                }
                            } else {
                                // A missing or empty array, or a failed status request, does not
                                // block opening; the permission check still runs.
                                checkLivePermission(context, type, id);
                            }
                        }

                        @Override
                        public void onGetLiveDataFailed(JSONObject errorObj) {
                            checkLivePermission(context, type, id);
                        }
                    });
                } else {//没有实名
                    //跳转实名页面
                    String baseUrl = "formal".equals("formal") ? NetworkConfig.REAL_NAME_AUTH_URL : NetworkConfig.REAL_NAME_AUTH_URL + UserManager.getInstance().getToken();
                    String realNameUrl = baseUrl;
                    // The conversation type and id are passed to the real-name page so the flow
                    // can carry on for the same conversation.
                    LinkageJumpUtil.gotoPageAdv(realNameUrl, context, "", null, type, id);

                }
            }

            // A failed real-name check shows a toast and nothing is opened.
            @Override
            public void onGetLiveDataFailed(JSONObject errorObj) {
                Toast.makeText(context, "实名校验失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 权限校验
     *
     * @param context
     * @param type
     * @param targetId
     */
    private void checkLivePermission(Context context, final TIMConversationType type, final String targetId) {
        // Runtime permission requests exist only from API 23 (M); on older versions the
        // permissions are granted at install, so the flow continues directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.WAKE_LOCK};
            // The context must be a BaseActivity here, because the permission request goes through
            // it.
            final BaseActivity activity = (BaseActivity) context;
            activity.requestRunPermisssion(permissions, new BaseActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    onPermissionGranted(activity, type, targetId);
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    // If any permission is denied, only the explanation dialog appears and nothing
                    // is opened.
                    CommonUtils.showPermissionDialog((Activity) context, context.getString(R.string.permission_camera_and_record));
                }
            });
        } else {
            onPermissionGranted(context, type, targetId);
        }
    }

    private void onPermissionGranted(final Context context, final TIMConversationType type, final String targetId) {
        // A null or empty target id means there is no group, so the one-argument goToPrepareLive
        // is used.
        if (targetId == null || TextUtils.isEmpty(targetId)) {//无群开播
            goToPrepareLive(context);
        } else {//群聊
            startLive(context, type, targetId);
        }
    }

    /**
     * 共有的执行开播校验，先群权限校验，再跳到预开播页面
     *
     * @param context
     * @param type
     * @param targetId
     */
    private void startLive(final Context context, final TIMConversationType type, final String targetId) {
        // One-to-one chats skip the group checks. The null self info is fine because the C2C
        // branch of goToPrepareLive never reads it.
        if (type == TIMConversationType.C2C) {//单聊
            //统计单聊开播--往下即跳转到直播准备页
            Functions.statisticsUserAction("",20719);
            goToPrepareLive(context, type, targetId, null);
        } else {//群聊
            // For a group, the user's own membership info is fetched first; a failure shows the
            // SDK code and message.
            TIMGroupManagerExt.getInstance().getSelfInfo(targetId, new TIMValueCallBack<TIMGroupSelfInfo>() {
                @Override
                public void onError(int i, String s) {
                    CommonUtils.showShortToast((Activity) context, "校验群信息失败," + i + "," + s);
                }

                @Override
                public void onSuccess(final TIMGroupSelfInfo timGroupSelfInfo) {
                    //统计群聊开播--往下即跳转到直播准备页
                    Functions.statisticsUserAction("",20720);

                    // Role 400 skips the server permission request entirely.
                    if (timGroupSelfInfo.getRole() == 400) {//群主直接跳到准备页
                        goToPrepareLive(context, type, targetId, timGroupSelfInfo);
                    } else {//非群主进行权限校验
                        GroupSetManager groupSetManager = new GroupSetManager((Activity) context);
                        groupSetManager.getGroupLiveStatusRequest(targetId, new GroupSetManager.HandleCallBack() {
                            @Override
                            public void handleResult(String result, String msg) {
                                // Only result "0" is handled. Any other value fails with a
                                // toast shown to the user.
                                if ("0".equals(result)) {//正确返回结果
                                    //msg 1代表允许直播，0代表不允许
                                    if ("1".equals(msg)) {
                                        goToPrepareLive(context, type, targetId, timGroupSelfInfo);
                                    } else {
                                        Toast.makeText(context, "群主设置了当前不允许直播", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, "校验群直播权限失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 跳转到直播准备页面
     *
     * @param context
     * @param type
     * @param originGroupId
     * @param timGroupSelfInfo
     */
    private void goToPrepareLive(final Context context, TIMConversationType type, final String originGroupId, final TIMGroupSelfInfo timGroupSelfInfo) {
        // isFastClick drops a repeat call made too soon after the last one, so two prepare pages
        // are not stacked.
        if (CommonUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(context, PrepareLiveActivity.class);
        if (type == TIMConversationType.C2C) {
            intent.putExtra("hostId", UserManager.getInstance().getUserName());
            intent.putExtra("hostName", UserManager.getInstance().getNickName());
            intent.putExtra("hostAvatar", CommonUtils.getAvatar(UserManager.getInstance().getUserName()));
            intent.putExtra("liveType", 2);
        } else {
            // The host is the user in the self info, with name and avatar taken from the cached
            // profile of that id.
            String adminId = timGroupSelfInfo.getUser();
            TIMUserProfile profile = UserInfo.getInstance().getProfile(adminId);
            intent.putExtra("hostId", adminId);
            intent.putExtra("hostName", profile.getNickName());
            intent.putExtra("hostAvatar", profile.getFaceUrl());
            intent.putExtra("liveType", 3);
        }
        intent.putExtra("originGroupId", originGroupId);
        intent.putExtra("isPrivate", 1);
        final BaseActivity activity = (BaseActivity) context;
        // Opened with request code 1, and the push-left animation replaces the default transition.
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Used when there is no conversation: the current user is host with liveType 1, and the page
     * starts without waiting for a result.
     */
    private void goToPrepareLive(final Context context) {
        if (CommonUtils.isFastClick()) {
            return;
        }
        //统计开播--往下即跳转到直播准备页
        Functions.statisticsUserAction("",20718);

        Intent intent = new Intent(context, PrepareLiveActivity.class);
        intent.putExtra("hostId", UserManager.getInstance().getUserName());
        intent.putExtra("hostName", UserManager.getInstance().getNickName());
        intent.putExtra("hostAvatar", CommonUtils.getAvatar(UserManager.getInstance().getUserName()));
        intent.putExtra("liveType", 1);
        intent.putExtra("isPrivate", 1);
        context.startActivity(intent);
    }

}
