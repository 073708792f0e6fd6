package com.android.dazhihui.util;

import android.text.TextUtils;
import android.util.Log;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.richscan.ScanQRCodeLoginActivity;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.huixinhome.model.LiveGroupInfo;
import com.android.dazhihui.ui.huixinhome.model.ServiceLinkInfo;
import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.bean.GroupAssociatedBean;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.bean.GroupProductData;
import com.tencent.im.bean.GroupRelationBean;
import com.tencent.im.bean.UserBeansInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群管理 群权限
 */
public class GroupSetManager implements ResponseListener2 {

    /**
     * Group ids whose entry in the last video-flag reply had isHaveVideo true. The set is cleared
     * and refilled on every successful reply, so it holds only the latest server answer.
     */
    public static HashSet<String> delayVideoGroupSet = new HashSet<>();
    /**
     * Keyed by the groupId field as it stands when the service-link reply arrives, not by anything
     * in the reply itself.
     */
    public static HashMap<String, ServiceLinkInfo> groupServiceLinkMap = new HashMap<>();
    /**
     * Filled only when the live-room reply has a non-empty result list, so a missing key means no
     * live room was found or none was fetched yet.
     */
    public static HashMap<String, LiveGroupInfo> groupLivingMap = new HashMap<>();
    /**
     * Filled only when Data.Docs of the short-video reply is non-empty; an empty reply leaves any
     * earlier entry for that group in place.
     */
    public static HashMap<String, VideoGroupInfo> groupVideoMap = new HashMap<>();
    /**
     * Last message per group, keyed by teamid. Entries with an empty teamid are never stored, and
     * a later reply for the same group overwrites the earlier one.
     */
    public static HashMap<String, GroupBean> groupLasgMsgMap = new HashMap<>();

    /**
     * Set to the wall-clock time whenever a phone-contact query reply arrives.
     */
    private long end;

    /**
     * 退群
     */
    HttpRequest2 exitGroupRequest;
    HandleCallBack exitGroupCallBack;

    /**
     * 获取群公告
     */
    private HttpRequest2 getNoticeRequest;
    private HandleCallBack getNoticeCallBack;

    /**
     * 获取用户曾经创建过的群
     */
    private HttpRequest2 getCreatedGroupRequest;
    private HandleCallBack getCreatedGroupCallBack;

    /**
     * 获取用户加入过的群
     */
    private HttpRequest2 getAddedGroupRequest;
    private HandleCallBack getAddedGroupCallBack;

    /**
     * 查询好友来源
     */
    private HttpRequest2 getFriendSourceRequest;
    private HandleCallBack getFriendSourceCallBack;


    /**
     * 获取群成员直播状态
     */
    private HttpRequest2 getUserLiveStatusRequest;
    private HandleCallBack getUserLiveStatusCallBack;

    /**
     * 获取群成员机器人状态
     */
    private HttpRequest2 getUserRobotRequest;
    private HandleCallBack getUserRobotCallBack;

    /**
     * 预览机器人发言
     */
    private HttpRequest2 getRobotNotifyRequest;
    private HandleCallBack getRobotNotifyCallBack;

    /**
     * 查询券商机器人信息
     */
    private HttpRequest2 findRobotRequest;
    private HandleCallBack getfindRobotCallBack;

    /**
     * 获取群直播状态
     */
    private HttpRequest2 getGroupLiveStatusRequest;
    private HandleCallBack getGroupLiveStatusCallBack;

    /**
     * 获取群机器人状态
     */
    private HttpRequest2 getGroupRobotRequest;
    private HandleCallBack getGroupRobotCallBack;

    /**
     * 获取群好友来源
     */
    private HttpRequest2 getTeamSourceRequest;
    private HandleCallBack getTeamSourceCallBack;

    /**
     * 获取群服务号、直播状态、短视频状态
     */
    private HttpRequest2 getGroupLinkRequest;
    private HandleGroupCallBack getGroupLinkRequestCallBack;

    /**
     * 获取群对应服务号
     */
    private HttpRequest2 getServiceByGroupRequest;
    private HandleCallBack getServiceByGroupRequestCallBack;

    /**
     * 服务号信息
     */
    private HttpRequest2 getServiceLinkGroupRequest;
    private HandleCallBack getServiceLinkGroupRequestCallBack;

    /**
     * 获取直播间
     */
    private HttpRequest2 getLiveRoomByGroupRequest;
    private HandleCallBack getLiveRoomByGroupRequestCallBack;

    /**
     * 获取短视频
     */
    private HttpRequest2 getShortVideoByGroupRequest;
    private HandleCallBack getShortVideoByGroupRequestCallBack;

    /**
     * 短视频推荐列表
     */
    private HttpRequest2 getShortVideoRecommendListRequest;
    private HandleRecommendListCallBack getShortVideoRecommendListRequestCallBack;

    /**
     * 获取群管理员
     */
    private HttpRequest2 getGroupAdministratorRequest;
    private HandleCallBack getGroupAdministratorCallBack;

    /**
     * 获取历史消息
     */
    private HttpRequest2 getHistoryMessageRequest;
    private HandleCallBack getHisttoryMessageListCallBack;

    /**
     * Receives the protocol status string only when Err is "0"; on any other reply it is not
     * called at all.
     */
    private CallBack getGourpEnterProtocolStatusRequestRequestCallBack;
    private HttpRequest2 getGroupEnterProtocolStatusRequest;

    /**
     * 二次确认接口
     */

    private HttpRequest2 getSecConfirmRequest;
    private HandleCallBack getSecConfirmCallBack;

    //获取成员是否是好友关系的接口
    private HttpRequest2 addFriendCheckRequest;


    /**
     * Gets Code and Desc from the friend check no matter what Err says.
     */
    private EnterCheckCallBackListener addFriendCallBackListener;

    //批量获取是否是好友
    private HttpRequest2 addFriendBatchCheckRequest;

    /**
     * Shared with nothing else here; receives Code, the Data string and Desc only when Err is "0".
     */
    private BatchEnterCheckCallBack addFriendBatchCheckCallBack;

    private CreateCheckCallBackListener createCheckCallBackListener;

    //会员入群提示消息
    private HttpRequest2 enterCheckRequest;
    /**
     * Also called with code "2" and a fixed retry message when the reply cannot be parsed as JSON.
     */
    private GroupEnterCheckCallBackListener checkCallBackListener;

    // 批量获取进出群统计信息
    private BatchEnterCheckCallBack getGroupInOutCallBack;

    //投资助手群黑名单相关接口
    //设置群黑名单
    HttpRequest2 groupBlackSetRequest;
    /**
     * Receives the parsed entry settings, including the relation list decoded with Gson, only when
     * Err is "0".
     */
    private GroupEnterSetCallBack groupEnterSetCallBack;
    private HttpRequest2 groupEnterSetRequest;
    HttpRequest2 groupBlackListRequest;
    //群黑名单列表
    HandleCallBack groupBlackListCallBack;

    //创建群
    private HttpRequest2 createGroupCheckRequest;
    //举报群成员、群黑名单操作
    HttpRequest2 blackRequest;
    /**
     * Called only when the inner Code is "0"; the type passed back is the tag that was set on
     * blackRequest.
     */
    private BlackCallBackListener blackCallBackListener;
    /**
     * 获取关联群机器人是否可以发言
     */
    private HttpRequest2 getRelatedGroupStatusRequest;
    private HandleCallBack getRelatedGroupStatusCallBack;
    /**
     * 获取关联群
     */
    private HttpRequest2 getRelatedGroupRequest;
    private HandleCallBack getRelatedGroupCallBack;


    /**
     * Given the decoded result on success, ("1", "-1", null) when there are no docs, and
     * handlefailure(-3) when decoding fails.
     */
    private HandleVideoNewsRecommendListCallBack getVideoNewsRecommendListRequestCallBack;
    private HttpRequest2 getVideoNewsRecommendListRequest;// 视频新闻推荐列表

    private HandleVideoAllRecommendListCallBack getVideoAllRecommendListRequestCallBack;
    private HttpRequest2 getVideoAllRecommendListRequest;// 新视频推荐

    private HandleVideoRelatedListCallBack getVideoRelatedListRequestCallBack;
    private HttpRequest2 getVideoRelatedListRequest;// 视频相关

    private HandleLiveNextCallBack getLiveNextRequestCallBack;
    private HttpRequest2 getLiveNextRequest;// 推荐直播

    /**
     * Given the first product of the result list, or null when Code is not "0" or the list is
     * empty.
     */
    private HandleProductCallBack getHuiShopByGroupRequestCallBack;
    private HttpRequest2 getHuiShopByGroupRequest;

    /**
     * 修改群所在地区
     */
    private HttpRequest2 changeGroupLocationRequest;
    private CallBack changeGroupLocationCallBack;

    //获取群是否有短视频
    private HttpRequest2 getGroupvideoflagRequest;
    private HandleCallBack getGrouppvideoflagCallBack;

    private HttpRequest2 getTeamInfoWithKeyRequest;
    private HandleCallBack getTeamInfoWithKeyCallBack;



    /**
     * Single dispatch point for every request made by this manager. Requests are matched by
     * reference, so a branch only runs while its field still points at the request object that was
     * sent. If a newer request replaces the field before the older reply arrives, the older reply
     * matches no branch and is dropped. Most branches turn the raw bytes into a string with the
     * platform default charset, read "Err" and then "Data.Code", and pass only plain strings on to
     * the callbacks. Parse errors are swallowed or only printed, so the caller then gets no
     * callback at all.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // A missing Data or Result object throws a NullPointerException. The generic catch
        // swallows it and no callback is made.
        if (request == getGroupEnterProtocolStatusRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    JSONObject result = dataObject.optJSONObject("Result");
                    String status = result.optString("status");
                    getGourpEnterProtocolStatusRequestRequestCallBack.handleResult(status);
                }
            } catch (Exception e) {

            }
        } else if (request == reportPrivacyChoiceRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    JSONObject result = dataObject.optJSONObject("Code");
                    String Code = result.optString("Code");
                    reportPrivacyChoiceRequestRequestCallBack.handleResult(Code);
                }
            } catch (Exception e) {

            }
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    JSONObject result = dataObject.optJSONObject("Code");
                    String Code = result.optString("Code");
                    reportPrivacyChoiceRequestRequestCallBack.handleResult(Code);
                }
            } catch (Exception e) {

            }
        } else if (request == teamShutSetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse teamShutSetRequest  content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    teamShutSetCallBackListener.handleResult();
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == teamShutQueryRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse teamShutQueryRequest  content=" + content);

            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String opt = dataObject.optString("Opt");
                    if (teamShutQueryCallBackListener != null) {
                        teamShutQueryCallBackListener.handlesuccess(opt);
                    }
                } else {
                    if (teamShutQueryCallBackListener != null) {
                        teamShutQueryCallBackListener.handlefailure();
                    }
                }
            } catch (Exception e) {

            }
        } else if (request == teamManageInfoRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse teamManageInfoRequest content=" + content);

            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String result = dataObject.optString("Result");
                    if (teamInfoCallBack != null) {
                        teamInfoCallBack.handleResult(code, result);
                    }


                }
            } catch (Exception e) {

            }
        } else if (request == userCertRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse userCertRequest content=" + content);

            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    JSONObject result = dataObject.optJSONObject("Result");
                    if (result != null) {
                        String user = result.optString("user");
                        int status = result.optInt("status");
                        String andrtxt = result.optString("andrtxt");

                        String desc = "";
                        if (result.isNull("desc")) {
                            desc = "";
                        } else {
                            desc = result.optString("desc");
                        }

                        if (userCertCallBack != null) {
                            userCertCallBack.handleResult(code, user, status, andrtxt, desc);
                        }
                    } else {
                        if (userCertCallBack != null) {
                            userCertCallBack.handleResult(code, "", 0, "", "");
                        }
                    }
                } else {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String desc = dataObject.optString("Desc");
                    if (userCertCallBack != null) {
                        userCertCallBack.handleResult(code, "", 0, "", desc);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == exitGroupRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse exitGroupRequest content=" + content);

            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                JSONObject dataObject = object.optJSONObject("Data");
                String code = dataObject.optString("Code");
                String desc = dataObject.optString("Desc");
                if (exitGroupCallBack != null) {
                    exitGroupCallBack.handleResult(code, desc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == sysMsgAlarmSetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse sysMsgAlarmSetRequest content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    if (sysMsgAlarmSetCallBack != null) {
                        sysMsgAlarmSetCallBack.handleResult(code);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == sysMsgAlarmGetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse sysMsgAlarmGetRequest content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    JSONObject result = dataObject.optJSONObject("Result");
                    String msgalarm = result.optString("sysMsgAlarm");
                    if (sysMsgAlarmGetCallBack != null) {
                        sysMsgAlarmGetCallBack.handleResult(code, msgalarm);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == teamAllowRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse teamallowRequest content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");

                    if (teamAllowCallBack != null) {
                        teamAllowCallBack.handleResult(code);
                    }
                }
            } catch (Exception e) {

            }
        } else if (request == reportTeamMemberShutRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse reportTeamMemberShutRequest content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");

                    if (reportTeamMemberShutCallBack != null) {
                        reportTeamMemberShutCallBack.handleResult(code);
                    }
                }
            } catch (Exception e) {

            }
        } else if (request == groupTopGetRequest) {
            //群置顶信息获取
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse groupTopGetRequest  content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String result = dataObject.optString("Result");
                    String code = dataObject.optString("Code");
                    if (groupTopGetCallBack != null) {
                        groupTopGetCallBack.handleResult(code, result);
                    }
                }

            } catch (Exception e) {

            }
        } else if (request == groupTopSetRequest) {
            //群置顶设置
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse groupTopSetRequest  content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    if (groupTopSetCallBack != null) {
                        groupTopSetCallBack.handleResult(code, "");
                    }
                }

            } catch (Exception e) {

            }
        } else if (request == userReportRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse userReportRequest  content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");

                    String code = dataObject.optString("Code");
                    if (code.equals("0")) {
                        showShortToast("举报成功");
                    } else {
                        showShortToast("举报失败");
                    }
                    if (userReportCallBack != null) {
                        userReportCallBack.handleResult(code);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == stockGroupLimitRequest) {
            //每支股票群有最大限制
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse stockGroupLimitRequest  content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");

                    String code = dataObject.optString("Code");

                    if (grouplimitCallBackListener != null) {
                        grouplimitCallBackListener.handleResult(code, dataObject.toString());
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (request == reportGroupRequest) {
            //举报群接口回调
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse reportGroupRequest  content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");

                    String code = dataObject.optString("Code");
                    if (code.equals("0")) {
                        showShortToast("举报成功");
                    } else {
                        showShortToast("举报失败");
                    }
                    if (reportGroupCallBackListener != null) {
                        reportGroupCallBackListener.handleResult(code);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }

        } else if (request == phoneContactQueryRequest) {
            //通讯录查询好友和盈余客户
            end = System.currentTimeMillis();
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse phoneContactQueryRequest  content=" + content);
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");

                    if (dataObject.optString("Code").equals("0")) {
                        JSONArray resultarr = dataObject.optJSONArray("FriendList");
                        JSONArray resultarr2 = dataObject.optJSONArray("UserList");
                        if (phoneContactQueryCallBackListener != null) {
                            phoneContactQueryCallBackListener.handlesuccess(getUserInfos(resultarr), getUserInfos(resultarr2));
                        }
                    }

                } else {
                    if (phoneContactQueryCallBackListener != null) {
                        phoneContactQueryCallBackListener.handlefailure();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (phoneContactQueryCallBackListener != null) {
                    phoneContactQueryCallBackListener.handlefailure();
                }
            }

        } else if (request == blackRequest) {
            //type:Int ==0 添加黑名单   ==1 移除黑名单   ==2查询黑名单
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse blackRequest  content=" + content);
            try {
                int type = (Integer) blackRequest.getTag();
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    JSONObject codeObject = dataObject.optJSONObject("Code");
                    String code = codeObject.optString("Code");
                    if (code.equals("0")) {
                        switch (type) {
                            case 0:
                                showShortToast("添加黑名单");
                                if (blackCallBackListener != null) {
                                    blackCallBackListener.handleResult(type, code, "");
                                }
                                break;
                            case 1:
                                showShortToast("移除黑名单");
                                if (blackCallBackListener != null) {
                                    blackCallBackListener.handleResult(type, code, "");
                                }
                                break;
                            case 2:
                                String status = codeObject.optString("Status");
                                if (blackCallBackListener != null) {
                                    blackCallBackListener.handleResult(type, code, status);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == groupBlackSetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupBlackSetRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");

                    if (setGroupBlackCallBack != null) {
                        setGroupBlackCallBack.handleResult(code);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == groupBlackListRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupBlackListRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String Result = dataObject.optString("Result");

                    if (groupBlackListCallBack != null) {
                        groupBlackListCallBack.handleResult(code, Result);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == groupRelationRequest) {

            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupRelationRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String Result = dataObject.optString("Result");

                    if (groupRelationCallBack != null) {
                        groupRelationCallBack.handleResult(code, Result);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == groupRelationMoreRequest) {

            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupRelationMoreRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    JSONArray Result = dataObject.optJSONArray("Result");

                    if (groupRelationMoreCallBack != null) {
                        List<GroupRelationBean> lists = new ArrayList<>();
                        if (Result != null) {
                            for (int i = 0; i < Result.length(); i++) {
                                JSONObject obj = Result.getJSONObject(i);
                                GroupRelationBean bean = new Gson().fromJson(obj.toString(), GroupRelationBean.class);
                                lists.add(bean);
                            }
                        }
                        groupRelationMoreCallBack.handleResult(code, lists);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == groupRelationDelRequest) {

            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupRelationDelRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");

                    String Result = dataObject.optString("Result");

                    if (groupRelationDelCallBack != null) {
                        groupRelationDelCallBack.handleResult(code, Result);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == groupRelationAddRequest) {

            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupRelationAddRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");

                    String Result = dataObject.optString("Result");

                    if (groupRelationAddCallBack != null) {
                        groupRelationAddCallBack.handleResult(code, Result);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }
        } else if (request == groupRelationHomepageSetRequest) {

            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupRelationHomepageSetRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String Result = dataObject.optString("Desc");

                    if (groupRelationHomepageSetCallBack != null) {
                        groupRelationHomepageSetCallBack.handleResult(code, Result);
                    }
                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == reportPersonRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse reportPersonRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");

                    String Code = dataObject.optJSONObject("Code").optString("Code");

                    boolean success = Code.equals("0");

                } else {
                    showShortToast("请求失败");
                }

            } catch (Exception e) {

            }

        } else if (request == membersGradeQueryRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse membersGradeQueryRequest  content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    if (Code.equals("0")) {
                        JSONArray array = dataObject.optJSONArray("GradeList");

                        List<GroupMemberLevelBean> beans = new ArrayList<>();


                        if (array != null)
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);

                                GroupMemberLevelBean bean = new GroupMemberLevelBean();
                                bean.star = obj.optString("star");
                                bean.grade = obj.optString("grade");
                                bean.accid = obj.optString("accid");
                                if (TextUtils.isEmpty(bean.star) || bean.star.equals("null")) {
                                    bean.star = "0";
                                }
                                if (TextUtils.isEmpty(bean.grade) || bean.grade.equals("null")) {
                                    bean.grade = "0";
                                }
                                beans.add(bean);
                            }
                        if (membersGradeCallBackListener != null) {
                            membersGradeCallBackListener.handleResult(beans);
                        }


                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (request == membersGradeQueryRequest2) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    if (Code.equals("0")) {

                        int MsgStar = dataObject.optInt("MsgStar");

                        GroupGradeManager.getInstanse().setMsgStar(MsgStar);


                        JSONArray array = dataObject.optJSONArray("GradeList");

                        List<GroupMemberLevelBean> beans = new ArrayList<>();


                        if (array != null)
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);

                                GroupMemberLevelBean bean = new GroupMemberLevelBean();
                                bean.star = obj.optString("star");
                                bean.grade = obj.optString("grade");
                                bean.accid = obj.optString("accid");
                                if (TextUtils.isEmpty(bean.star) || bean.star.equals("null")) {
                                    bean.star = "0";
                                }
                                if (TextUtils.isEmpty(bean.grade) || bean.grade.equals("null")) {
                                    bean.grade = "0";
                                }
                                beans.add(bean);
                            }
                        if (membersGradeCallBackListener2 != null) {
                            membersGradeCallBackListener2.handleResult(beans);
                        }


                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (request == todayScoreRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if ("0".equals(errId)) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    if ("0".equals(Code)) {
                        JSONObject resultObject = object.optJSONObject("Result");
                        int score = resultObject.optInt("score");
                        if (todayScoreCallBackListener != null)
                            todayScoreCallBackListener.handleResult(Code, score);
                    } else {
                        if (todayScoreCallBackListener != null)
                            todayScoreCallBackListener.handleResult("-1", 0);
                    }
                } else {
                    if (todayScoreCallBackListener != null)
                        todayScoreCallBackListener.handleResult("-1", 0);
                }

            } catch (JSONException e) {

            }

        } else if (request == userBeansQueryRequest) {
            RawResponse rawResponse = (RawResponse) response;
            String content = new String(rawResponse.getData());

            try {

                UserBeansInfo info = new Gson().fromJson(content, UserBeansInfo.class);
                if (info != null && info.Data != null && info.Data.Result != null) {
                    if (userBeansCallBackListener != null)
                        userBeansCallBackListener.handleResult("0", info.Data.Result);
                } else {
                    if (userBeansCallBackListener != null)
                        userBeansCallBackListener.handleResult("-3", null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (request == addFriendCheckRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                JSONObject dataObject = object.optJSONObject("Data");
                String Code = dataObject.optString("Code");
                String Desc = dataObject.optString("Desc");
                if (addFriendCallBackListener != null) {
                    addFriendCallBackListener.handleResult(Code, Desc);
                }


            } catch (JSONException e) {

            }
        } else if (request == addFriendBatchCheckRequest) {//批量获取好友接口
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String Data = dataObject.optString("Data");
                    String Desc = dataObject.optString("Desc");
                    if (addFriendBatchCheckCallBack != null) {
                        addFriendBatchCheckCallBack.handleResult(Code, Data, Desc);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == enterCheckRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse enterCheckRequest content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                JSONObject dataObject = object.optJSONObject("Data");
                String Code = dataObject.optString("Code");
                String Desc = dataObject.optString("Desc");
                int Coin = dataObject.optInt("Coin");
                if (checkCallBackListener != null) {
                    checkCallBackListener.handleResult(Code, Desc, Coin);
                }


            } catch (JSONException e) {
                if (checkCallBackListener != null) {
                    checkCallBackListener.handleResult("2", "请求未响应，请稍后再试", 0);
                }
            }
        } else if (request == groupRecallRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse groupRecallRequest content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                JSONObject dataObject = object.optJSONObject("Data");
                String Code = dataObject.optString("Code");

                if (recallListener != null) {
                    recallListener.handleResult(Code, "");
                }


            } catch (JSONException e) {

            }
        } else if (request == groupLastMsgRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            Log.e("GroupSetManager", "handleResponse  content=" + content);

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                JSONObject dataObject = object.optJSONObject("Data");
                String code = dataObject.optString("Code");
                JSONArray array = dataObject.optJSONArray("Result");
                if (array != null)
                    for (int i = 0; i < array.length(); i++) {

                        GroupBean bean = new GroupBean();
                        bean.teamid = array.optJSONObject(i).optString("teamid");
                        bean.msg = array.optJSONObject(i).optString("msg");
                        bean.time = array.optJSONObject(i).optString("time");
                        if (bean.msg != null) {
                            if (bean.msg.contains("stock")) {
                                bean.msg = bean.msg.replace("<stock>", "").replace("</stock>", "");
                            }
                        }
                        if (!TextUtils.isEmpty(bean.teamid)) {
                            groupLasgMsgMap.put(bean.teamid, bean);
                        }

                    }

                if (groupLastMsgListener != null) {
                    groupLastMsgListener.handleResult(code, "");
                }


            } catch (JSONException e) {

            }
        } else if (request == payCheckRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                JSONObject dataObject = object.optJSONObject("Data");
                String code = dataObject.optString("Code");
                String Desc = dataObject.optString("Desc");
                if (payCheckCallBackListener != null) {
                    payCheckCallBackListener.handleResult(code, Desc);
                }


            } catch (JSONException e) {

            }
        } else if (request == teamMaxNumCheckRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String result = dataObject.optString("Result");

                    if (teamMaxNumCallBackListener != null) {
                        teamMaxNumCallBackListener.handleResult(code, result);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == createGroupCheckRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String desc = dataObject.optString("Desc");
                    int star = dataObject.optInt("Star");
                    int num = dataObject.optInt("Num");
                    int usednum = dataObject.optInt("UsedNum");
                    int totalnum = dataObject.optInt("TotalNum");
                    int proto = dataObject.optInt("Proto");
                    String lastdate_ = dataObject.optString("Suffix");


                    if (createCheckCallBackListener != null) {
                        createCheckCallBackListener.handleResult(code, desc, star, num, usednum, totalnum, proto, lastdate_);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == selfCheckRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse selfCheckRequest  content=" + content);

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    String result = dataObject.optString("Result");

                    if (selfCheckCallBackListener != null) {
                        selfCheckCallBackListener.handleResult(code, result);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == publishPermissionSetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");


                    if (publishSetCallBackListener != null) {
                        publishSetCallBackListener.handleResult(code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == publishPermissionGetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    int Type = dataObject.optInt("Type");
                    Boolean is = dataObject.optBoolean("Valid");


                    if (publishGetCallBackListener != null) {
                        publishGetCallBackListener.handleResult(code, Type, is);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == publishPermissionListRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    JSONObject Result = dataObject.optJSONObject("Result");
                    int type = Result.optInt("type");
                    JSONArray array = Result.optJSONArray("list");

                    List<String> list = new ArrayList<>();
                    if (array != null)
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.optString(i));
                        }

                    if (publishListCallBackListener != null) {
                        publishListCallBackListener.handleResult(code, type, list);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == teamMoneyQueryRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    JSONObject Result = dataObject.optJSONObject("Result");
                    double money = Result.optDouble("money");
                    String array = "";


                    try {
                        String relInfo = Result.optString("relInfo");
                        JSONObject relJson = new JSONObject(relInfo);
                        JSONArray jsonArray = relJson.optJSONArray("users");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            array = jsonArray.toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (Double.isNaN(money)) money = 0;
                    if (teamMoneyQueryCallBackListener != null) {
                        teamMoneyQueryCallBackListener.handleResult(Code, money, array);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == qrCodeRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {
                JSONObject object = new JSONObject(content);
                JSONObject dzh_scan = object.optJSONObject("dzh_scan");
                JSONObject json_error = dzh_scan.optJSONObject("error");

                String error_code = json_error.optString("code");

                if (error_code.equals("0")) {   //0 表示成功
                    JSONObject data = dzh_scan.optJSONObject("data");
                    String operation = data.optString("operation");
                    if (qrCodeCallBackListener != null) {
                        qrCodeCallBackListener.handleResult(operation);
                    }
                } else {
                    String description = json_error.optString("description");

                    showShortToast(TextUtils.isEmpty(description) ? "未知错误" : description);

                    if (mActivity instanceof ScanQRCodeLoginActivity) {
                        mActivity.finish();
                    }
                }
            } catch (JSONException e) {
                showShortToast("解析数据异常");
                if (mActivity instanceof ScanQRCodeLoginActivity) {
                    mActivity.finish();
                }
            }
        } else if (request == transGroupRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                String errDesc = object.optString("Desc");


                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String Desc = dataObject.optString("Desc");

                    if (transferCallBack != null) {
                        transferCallBack.handleResult(Code, Desc);
                    }
                } else {
                    showShortToast(errDesc);
                }


            } catch (JSONException e) {

            }

        } else if (request == noticeRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (noticeCallBack != null) {
                        noticeCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getNoticeRequest) {//公告回调
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getNoticeCallBack != null) {
                        getNoticeCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getCreatedGroupRequest) {//获取用户曾经创建过的群信息接口
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                JSONObject dataObject = object.optJSONObject("Data");
                String Code = dataObject.optString("Code");

                if (getCreatedGroupCallBack != null) {
                    getCreatedGroupCallBack.handleResult(Code, dataObject.optString("Result"));
                }


            } catch (JSONException e) {

            }

        } else if (request == getAddedGroupRequest) {//获取用户加入过的群信息接口
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                JSONObject dataObject = object.optJSONObject("Data");
                String Code = dataObject.optString("Code");

                if (getAddedGroupCallBack != null) {
                    getAddedGroupCallBack.handleResult(Code, dataObject.optString("Result"));
                }


            } catch (JSONException e) {

            }

        } else if (request == getRelatedGroupRequest) {//获取关联群
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getRelatedGroupCallBack != null) {
                        getRelatedGroupCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getRelatedGroupStatusRequest) {//获取关联群机器人是否可以发言
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getRelatedGroupStatusCallBack != null) {
                        getRelatedGroupStatusCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == setRelatedGroupStatusRequest) {//设置关联群机器人是否可以发言
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (setRelatedGroupStatusCallBack != null) {
                        setRelatedGroupStatusCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == setGroupRobotRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (setGroupRobotCallBack != null) {
                        setGroupRobotCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getGroupRobotRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getGroupRobotCallBack != null) {
                        getGroupRobotCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getUserRobotRequest) {//获取群成员机器人状态
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getUserRobotCallBack != null) {
                        getUserRobotCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getRobotNotifyRequest) {//预览机器人发言
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getRobotNotifyCallBack != null) {
                        getRobotNotifyCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == setRobotNotifyRequest) {//设置预览机器人发言
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (setRobotNotifyCallBack != null) {
                        setRobotNotifyCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == findRobotRequest) {//查询券商机器人信息
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getfindRobotCallBack != null) {
                        getfindRobotCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == setUserRobotRequest) {//设置群成员机器人状态
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (setUserRobotCallBack != null) {
                        setUserRobotCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == setFriendSourceRequest) {//设置来源
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (setFriendSourceCallBack != null) {
                        setFriendSourceCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getFriendSourceRequest) {//查询来源设置
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String Result = dataObject.optString("Result");

                    if (getFriendSourceCallBack != null) {
                        getFriendSourceCallBack.handleResult(Code, Result);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == setTeamSourceRequest) {//设置来源
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (setTeamSourceCallBack != null) {
                        setTeamSourceCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getTeamSourceRequest) {//查询来源设置
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String Result = dataObject.optString("Result");

                    if (getTeamSourceCallBack != null) {
                        getTeamSourceCallBack.handleResult(Code, Result);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getGroupLiveStatusRequest) {//获取群直播状态
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getGroupLiveStatusCallBack != null) {
                        getGroupLiveStatusCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == setGroupLiveStatusRequest) {//上报群设置是否开启直播状态
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (setGroupLiveStatusCallBack != null) {
                        setGroupLiveStatusCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == getUserLiveStatusRequest) {//获取群成员直播状态
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    if (getUserLiveStatusCallBack != null) {
                        getUserLiveStatusCallBack.handleResult(Code, dataObject.optString("Result"));
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == groupIdRequest) {

            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String TeamId = dataObject.optString("TeamId");

                    if (groupIdCallBackListener != null) {
                        groupIdCallBackListener.handleResult(Code, TeamId);
                    }
                } else {
                    showShortToast("请求失败");
                }


            } catch (JSONException e) {

            }

        } else if (request == reportGroupInfoRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportGroupInfoCallBack != null) {
                        reportGroupInfoCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == groupIncomingRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {

                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String Detail = dataObject.optString("InComDetails");


                    if (groupIncomCallBack != null) {
                        groupIncomCallBack.handleResult(Code, Detail);
                    }
                }


            } catch (JSONException e) {

            }

        } else if (request == groupTempIncomingRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.e("tag", "临时content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {

                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String Detail = dataObject.optString("Result");


                    if (groupTempIncomCallBack != null) {
                        groupTempIncomCallBack.handleResult(Code, Detail);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == groupEnterSetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {


                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    String Desc = dataObject.optString("InComDetails");
                    Double Money = dataObject.optDouble("money");
                    String EnterFilter = dataObject.optString("enterfilter");
                    String EnterDesc = dataObject.optString("enterDesc");

                    // The relation field is a JSON array in string form that Gson decodes. If the
                    // field is missing it becomes an empty string, which Gson turns into null, so
                    // relation_list can be null.
                    List<GroupAssociatedBean> relation_list;
                    Gson gson = new Gson();
                    String gsonString = dataObject.optString("relation").toString();
                    relation_list = gson.fromJson(gsonString, new TypeToken<ArrayList<GroupAssociatedBean>>() {
                    }.getType());
                    int Coin = dataObject.optInt("coin");
                    if (groupEnterSetCallBack != null) {
                        groupEnterSetCallBack.handleResult(Code, Desc, Money, EnterFilter, EnterDesc, relation_list, Coin);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportProtoConfirmRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportProtoConfirmCallBack != null) {
                        reportProtoConfirmCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportStockChangeRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportStockChangeCallBack != null) {
                        reportStockChangeCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } //群升级
        else if (request == reportGroupUpgradeRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportGroupUpgradeCallBack != null) {
                        reportGroupUpgradeCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        }
        //修改群地区
        else if (request == changeGroupLocationRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (changeGroupLocationCallBack != null) {
                        changeGroupLocationCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportTeamNameUpdateRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());


            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportTeamNameUpdateCallBack != null) {
                        reportTeamNameUpdateCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportTeamIntroUpdateRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportTeamIntroUpdateCallBack != null) {
                        reportTeamIntroUpdateCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == teamMemberCleanRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.e("GroupSetManager", "handleResponse teamMemberCleanRequest content=" + content);
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if ("0".equals(Code)) {
                        if (teamMemberCleanCallBack != null) {
                            teamMemberCleanCallBack.handleSuccess();
                        }
                    } else {
                        if (teamMemberCleanCallBack != null) {
                            teamMemberCleanCallBack.handleFailure();
                        }
                    }


                } else {
                    if (teamMemberCleanCallBack != null) {
                        teamMemberCleanCallBack.handleFailure();
                    }
                }

            } catch (JSONException e) {
                if (teamMemberCleanCallBack != null) {
                    teamMemberCleanCallBack.handleFailure();
                }

            }
        } else if (request == reportChangeOwnerRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportChangeOwnerCallBack != null) {
                        reportChangeOwnerCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportTeamEnterSetRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportTeamEnterSetCallBack != null) {
                        reportTeamEnterSetCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportTeamRecommandRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportTeamRecommandCallBack != null) {
                        reportTeamRecommandCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportJoinTypeRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportJoinTypeCallBack != null) {
                        reportJoinTypeCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportJoinTypeAndRecRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportJoinTypeAndRecCallBack != null) {
                        reportJoinTypeAndRecCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportBindTypeChangeRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportBindTypeChangeCallBack != null) {
                        reportBindTypeChangeCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportStarRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportStarCallBack != null) {
                        reportStarCallBack.handleResult(Code);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == reportDeleteGroupRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportDeleteGroupCallBack != null) {
                        reportDeleteGroupCallBack.handleResult(Code);
                    }
                } else {
                    showShortToast("请求失败");
                }


            } catch (JSONException e) {

            }
        } else if (request == reportSecConfirmRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "handleResponse reportSecConfirmRequest content=" + content);

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");


                    if (reportSecConfirmCallBack != null) {
                        reportSecConfirmCallBack.handleResult(Code);
                    }
                } else {
                    showShortToast("请求失败");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == getTeamInfoWithKeyRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "handleResponse getTeamInfoWithKeyRequest content=" + content);

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    JSONObject Result = dataObject.optJSONObject("Result");
                    if (Result != null) {
                        if (getTeamInfoWithKeyCallBack != null) {
                            getTeamInfoWithKeyCallBack.handleResult(Code, Result.toString());
                        }

                    } else {
                        if (getTeamInfoWithKeyCallBack != null) {
                            getTeamInfoWithKeyCallBack.handleResult(Code, "");
                        }

                    }
                } else {
                    showShortToast("请求失败");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == getSecConfirmRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "handleResponse getSecConfirmRequest content=" + content);

            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");
                    JSONObject Result = dataObject.optJSONObject("Result");
                    if (Result != null) {
                        String SecConfirm = Result.optString("secConfirm");
                        if (getSecConfirmCallBack != null) {
                            getSecConfirmCallBack.handleResult(Code, SecConfirm);
                        }

                    } else {
                        if (getSecConfirmCallBack != null) {
                            getSecConfirmCallBack.handleResult(Code, "");
                        }

                    }
                } else {
                    showShortToast("请求失败");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == queryTeamTopMsgRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    JSONArray jsonArray = dataObject.optJSONArray("Result");
                    String code = dataObject.optString("Code");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject dataObject2 = jsonArray.optJSONObject(0);
                        if (dataObject2 != null) {
                            String txt = dataObject2.optString("txt");
                            String url = dataObject2.optString("url");
                            String shopurl = dataObject2.optString("shopurl");
                            // allowShowUser defaults to 1 when the key is absent. optInt alone
                            // would give 0, so has() is checked first. Only the first top message
                            // is used.
                            int allowshowuser = 1;
                            if (dataObject2.has("allowShowUser")) {
                                allowshowuser = dataObject2.optInt("allowShowUser");
                            }
                            if (teamTopMsgCallBack != null) {
                                teamTopMsgCallBack.handleResult(code, txt, url, shopurl, allowshowuser);
                            }

                        }
                    }


                }


            } catch (JSONException e) {

            }
        } else if (request == getHistoryMessageRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Result = dataObject.optString("Result");
                    String Code = dataObject.optString("Code");

                    if (getHisttoryMessageListCallBack != null) {
                        getHisttoryMessageListCallBack.handleResult(Code, Result);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == setGroupAdministratorRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");
                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Result = dataObject.optString("Result");
                    String Code = dataObject.optString("Code");

                    if (setGroupAdministratorCallBack != null) {
                        setGroupAdministratorCallBack.handleResult(Code);
                    }
                }
            } catch (JSONException e) {

            }

        } else if (request == getGroupAdministratorRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Result = dataObject.optString("Result");
                    String Code = dataObject.optString("Code");

                    if (getGroupAdministratorCallBack != null) {
                        getGroupAdministratorCallBack.handleResult(Code, Result);
                    }
                }


            } catch (JSONException e) {

            }
        } else if (request == getServiceByGroupRequest) { //获取群对应服务号
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    JSONObject result = dataObject.optJSONObject("Result");

                    if (result != null) {
                        String serviceNumberPage = result.optString("ServiceNumberPage");
                        if (getServiceByGroupRequestCallBack != null) {
                            getServiceByGroupRequestCallBack.handleResult(code, serviceNumberPage);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == getGroupLinkRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {

                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    JSONObject result = dataObject.optJSONObject("Result");

                    // The three flags are passed in the order fwh, zhubo, video, which differs
                    // from the order they are read in.
                    if (code.equals("0") && result != null) {

                        boolean fwh = result.optBoolean("fwh");
                        boolean video = result.optBoolean("video");
                        boolean zhubo = result.optBoolean("zhubo");

                        if (getGroupLinkRequestCallBack != null) {
                            getGroupLinkRequestCallBack.handleResult(code, fwh, zhubo, video);
                        }
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == getGroupvideoflagRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String code = dataObject.optString("Code");
                    JSONArray result = dataObject.optJSONArray("Result");
                    // The set is cleared only after a successful reply, so a failed request keeps
                    // the previous flags.
                    if (code.equals("0") && result != null) {
                        int size = result.length();
                        delayVideoGroupSet.clear();

                        for (int i = 0; i < size; i++) {
                            JSONObject resultObject = result.optJSONObject(i);
                            String teamid = resultObject.optString("teamid");
                            boolean isHaveVideo = resultObject.optBoolean("isHaveVideo");
                            if (isHaveVideo) {
                                delayVideoGroupSet.add(teamid);
                                Log.e("GroupSetManager", "短视频id=" + teamid);
                            }
                        }
                        if (getGrouppvideoflagCallBack != null) {
                            getGrouppvideoflagCallBack.handleResult(code, "");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request == getServiceLinkGroupRequest) {//服务号信息
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {
                ServiceLinkInfo serviceLinkInfo = new Gson().fromJson(content, ServiceLinkInfo.class);

                if (serviceLinkInfo.result != null && serviceLinkInfo.result.size() > 0) {
                    String link = serviceLinkInfo.result.get(0).url;
                    groupServiceLinkMap.put(groupId, serviceLinkInfo);

                    if (getServiceLinkGroupRequestCallBack != null) {
                        getServiceLinkGroupRequestCallBack.handleResult("1", link);
                    }
                } else {
                    if (getServiceLinkGroupRequestCallBack != null) {
                        getServiceLinkGroupRequestCallBack.handleResult("0", "当前没有服务号");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getServiceLinkGroupRequestCallBack != null) {
                    getServiceLinkGroupRequestCallBack.handleResult("0", "当前没有服务号");
                }
            }
        } else if (request == getLiveRoomByGroupRequest) {//获取直播间请求回调
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {
                LiveGroupInfo liveResult = new Gson().fromJson(content, LiveGroupInfo.class);

                if (liveResult.result != null && liveResult.result.size() > 0) {
                    groupLivingMap.put(groupId, liveResult);
                    if (getLiveRoomByGroupRequestCallBack != null) {
                        getLiveRoomByGroupRequestCallBack.handleResult("1", "获取直播成功");
                    }

                } else {
                    if (getLiveRoomByGroupRequestCallBack != null) {
                        getLiveRoomByGroupRequestCallBack.handleResult("0", "当前没有直播间");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getLiveRoomByGroupRequestCallBack != null) {
                    getLiveRoomByGroupRequestCallBack.handleResult("0", "当前没有直播间");
                }
            }

        } else if (request == getShortVideoByGroupRequest) {//获取短视频请求回调
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            try {
                VideoGroupInfo videoGroupInfo = new Gson().fromJson(content, VideoGroupInfo.class);
                if (videoGroupInfo.Data != null && videoGroupInfo.Data.Docs != null && videoGroupInfo.Data.Docs.size() > 0) {
                    groupVideoMap.put(groupId, videoGroupInfo);

                    if (getShortVideoByGroupRequestCallBack != null) {
                        getShortVideoByGroupRequestCallBack.handleResult("1", "获取短视频成功");
                    }
                } else {
                    if (getShortVideoByGroupRequestCallBack != null) {
                        getShortVideoByGroupRequestCallBack.handleResult("0", "当前没有关联短视频");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getShortVideoByGroupRequestCallBack != null) {
                    getShortVideoByGroupRequestCallBack.handleResult("0", "当前没有关联短视频");
                }
            }

        } else if (request == getShortVideoRecommendListRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "getShortVideoRecommendListResponse:" + content);
            try {
                VideoGroupInfo result = new Gson().fromJson(content, VideoGroupInfo.class);

                if (result.Data != null && result.Data.Docs != null && result.Data.Docs.size() > 0) {
                    if (getShortVideoRecommendListRequestCallBack != null) {
                        getShortVideoRecommendListRequestCallBack.handleResult("1", "获取短视频推荐列表成功", result);
                    }
                } else {
                    if (getShortVideoRecommendListRequestCallBack != null) {
                        getShortVideoRecommendListRequestCallBack.handleResult("1", "-1", null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getShortVideoRecommendListRequestCallBack != null) {
                    getShortVideoRecommendListRequestCallBack.handlefailure(-3);
                }
            }
        } else if (request == getVideoNewsRecommendListRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "getVideoNewsRecommendListResponse:" + content);
            try {
                VideoGroupInfo result = new Gson().fromJson(content, VideoGroupInfo.class);

                if (result.Data != null && result.Data.Docs != null && result.Data.Docs.size() > 0) {
                    if (getVideoNewsRecommendListRequestCallBack != null) {
                        getVideoNewsRecommendListRequestCallBack.handleResult("1", "获取视频新闻推荐列表成功", result);
                    }
                } else {
                    if (getVideoNewsRecommendListRequestCallBack != null) {
                        getVideoNewsRecommendListRequestCallBack.handleResult("1", "-1", null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getVideoNewsRecommendListRequestCallBack != null) {
                    getVideoNewsRecommendListRequestCallBack.handlefailure(-3);
                }
            }
        } else if (request == getVideoAllRecommendListRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "getVideoAllRecommendListResponse:" + content);
            try {
                VideoGroupInfo result = new Gson().fromJson(content, VideoGroupInfo.class);

                // Unlike the sibling branches, a Data object with no docs is passed on as success.
                if (result.Data != null) {
                    if (getVideoAllRecommendListRequestCallBack != null) {
                        getVideoAllRecommendListRequestCallBack.handleResult("1", "获取新视频推荐列表成功", result);
                    }
                } else {
                    if (getVideoAllRecommendListRequestCallBack != null) {
                        getVideoAllRecommendListRequestCallBack.handleResult("1", "-1", null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getVideoAllRecommendListRequestCallBack != null) {
                    getVideoAllRecommendListRequestCallBack.handlefailure(-3);
                }
            }
        } else if (request == getVideoRelatedListRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "getVideoRelatedListResponse:" + content);
            try {
                VideoGroupInfo result = new Gson().fromJson(content, VideoGroupInfo.class);

                if (result.Data != null && result.Data.Docs != null && result.Data.Docs.size() > 0) {
                    if (getVideoRelatedListRequestCallBack != null) {
                        getVideoRelatedListRequestCallBack.handleResult("1", "获取视频相关列表成功", result);
                    }
                } else {
                    if (getVideoRelatedListRequestCallBack != null) {
                        getVideoRelatedListRequestCallBack.handleResult("1", "-1", null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getVideoRelatedListRequestCallBack != null) {
                    getVideoRelatedListRequestCallBack.handlefailure(-3);
                }
            }
        } else if (request == getLiveNextRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());
            Log.d("GroupSetManager", "getLiveNextResponse:" + content);
            try {
                VideoGroupInfo result = new Gson().fromJson(content, VideoGroupInfo.class);

                if (result.Data != null && result.Data.Docs != null && result.Data.Docs.size() > 0) {
                    if (getLiveNextRequestCallBack != null) {
                        getLiveNextRequestCallBack.handleResult("1", "获取推荐直播成功", result);
                    }
                } else {
                    if (getLiveNextRequestCallBack != null) {
                        getLiveNextRequestCallBack.handleResult("1", "-1", null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getLiveNextRequestCallBack != null) {
                    getLiveNextRequestCallBack.handlefailure(-3);
                }
            }
        } else if (request == getHuiShopByGroupRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("Data");
                    String Code = dataObject.optString("Code");

                    JSONArray Result = dataObject.optJSONArray("Result");

                    if (Code.equals("0") && Result != null && Result.length() > 0) {
                        JSONObject jsonObject = Result.getJSONObject(0);
                        if (jsonObject != null) {
                            if (getHuiShopByGroupRequestCallBack != null) {
                                GroupProductData data = new Gson().fromJson(jsonObject.toString(), GroupProductData.class);
                                getHuiShopByGroupRequestCallBack.handleResult(Code, data);

                            }
                        }
                    } else {
                        if (getHuiShopByGroupRequestCallBack != null) {
                            getHuiShopByGroupRequestCallBack.handleResult(Code, null);
                        }
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (request == huixinListRequest) {
            RawResponse rawResponse = (RawResponse) response;
            if (rawResponse == null)
                return;
            String content = new String(rawResponse.getData());

            try {
                JSONObject object = new JSONObject(content);
                String errId = object.optString("Err");

                if (errId.equals("0")) {
                    JSONObject Data = object.optJSONObject("Data");
                    JSONObject Result = Data.optJSONObject("Result");
                    JSONObject dataObject = Result.optJSONObject("pvuv");
                    if (dataObject == null) {
                        return;
                    }
                    int pv = dataObject.optInt("pv");
                    int uv = dataObject.optInt("uv");

                    if (getGroupInOutCallBack != null) {
                        getGroupInOutCallBack.handleResult("0", pv + "", uv + "");
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (request == liveStatusRequest){
            try{
                RawResponse rawResponse = (RawResponse) response;
                String content = new String(rawResponse.getData());

                if(TextUtils.isEmpty(content)){
                    return;
                }

                HuiXinLiveStatusVo vo = new Gson().
                        fromJson(content, HuiXinLiveStatusVo.class);

                if (vo == null || vo.getData() == null || vo.getData().getResult() == null) {
                    return;
                }

                List<HuiXinLiveStatusVo.DataBean.ResultBean> result = vo.getData().getResult();

                liveStatusCallBack.handleResult("0",result);

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
