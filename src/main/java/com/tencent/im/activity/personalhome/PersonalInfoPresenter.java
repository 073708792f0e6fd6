/*
 * Fills an IPersonalInfoView with one user's profile data, gathered from several independent
 * lookups into the shared PersonalInfo object. init sets the fixed parts; resume restarts every
 * lookup, and each finishes asynchronously, writing into info and the view in whatever order
 * replies arrive. The lookups go through PersonalExtraInfoUtil, GroupSetManager,
 * FriendRequestUtil, the IM SDK profile calls, and one HttpURLConnection worker thread that
 * reaches the UI through UIHandler. The relation result is kept in owner so changeFans can adjust
 * fan counts and attention type locally after a follow or unfollow.
 */
package com.tencent.im.activity.personalhome;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.huixinhome.model.PersonalRankListVo;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.IOUtilities;
import com.google.gson.Gson;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.model.UserProfileCustomCertVo;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoPresenter implements FriendRequestUtil.RelationCallback {
    private static String TAG = "PersonalInfo";
    private IPersonalInfoView view;
    /**
     * Shared and mutable; background callbacks and the summary thread write into it, and later
     * code reads the updated fields.
     */
    private HuixinPersonalScreen.PersonalInfo info;
    /**
     * The last successful relation result. It is null until the queryRelation callback succeeds,
     * and changeFans changes no counts while it is null.
     */
    private FriendBean.RelationOwner owner;
    private GroupSetManager groupSetManager;
    private FriendRequestUtil requestUtil;
    private PersonalExtraInfoUtil personalExtraInfoUtil;
    /**
     * Carries the summary description from the worker thread to the view on the handler's looper.
     * The weak reference lets the presenter be collected while a message is pending, and the
     * message is then dropped.
     */
    private static class UIHandler extends Handler{
        private WeakReference<PersonalInfoPresenter> reference;
        UIHandler(PersonalInfoPresenter personalInfoPresenter){
            this.reference = new WeakReference<PersonalInfoPresenter>(personalInfoPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // 222 is the code getSummary sends after storing info.description; any other code is
            // ignored.
            if(msg.what == 222){
                PersonalInfoPresenter presenter = reference.get();
                if(presenter != null){
                    presenter.view.setIntroduce(presenter.info.description);
                }
            }
        }
    }
    private Handler handler;
    /**
     * The handler is created here, so the presenter must be built on a thread that has a Looper.
     */
    public PersonalInfoPresenter(@NonNull IPersonalInfoView view,
                                 @NonNull HuixinPersonalScreen.PersonalInfo info,
                                 @NonNull Activity activity){
        this.view = view;
        this.info = info;
        groupSetManager = new GroupSetManager(activity);
        handler = new UIHandler(this);
        requestUtil = new FriendRequestUtil();
        personalExtraInfoUtil = new PersonalExtraInfoUtil();
    }
    /**
     * Sets dzhAccount from accid. updateInfo, getSummary and getUserLevel read dzhAccount, so
     * running resume first would use whatever value info arrived with.
     */
    public void init(){
        // When viewing one's own account, the settings, remark and follow/chat controls are
        // hidden.
        if(info.accid.equals(HuiXinLoginManager.getInstance().getHuiXinAccount())){
            view.updateSettingView(false);
            view.updateRemark(false);
            view.showAttentionTypeAndChat(false);
        }
        //判断是公众号或者专题组
        if(info.accountType == 2){
            view.showSpecailTopicView(true);
        }
        info.dzhAccount = info.accid;
        view.setName(info.nickname);
        view.setSex(info.sex);
    }
    /**
     * Restarts every lookup on each call; none waits for another. updateInfo also starts the
     * summary or base-info request, live status, level and, for others' accounts, the friend
     * profile.
     */
    public void resume(){
        updateInfo();
        getUserDetailInfo();
        queryRelation();
        getSpecialTopicInfo();
        getADInfo();
        getRankList(info.accid);
    }

    /**
     * 获取广告信息
     */
    private void getADInfo(){
        // Only success updates the view; on failure the ad view is left as it was.
        personalExtraInfoUtil.requestADInfo(info.accid,
                new PersonalExtraInfoUtil.ADCallback() {
                    @Override
                    public void onCallback(boolean success, PersonalADVo.ResponseData.ADResult result) {
                        if(success){
                            view.showAdView(result,info.accid);
                        }
                    }
                });
    }

    /**
     * 查询贡献榜
     * @param userId
     */
    private void getRankList(String userId){
        personalExtraInfoUtil.requestRankList(new PersonalExtraInfoUtil.RankListCallback() {
            @Override
            public void onCallback(boolean success, PersonalRankListVo.ResponseData.RankListResult result) {
                if(success){
                    view.updateContributeList(success,result);
                }
            }
        },userId);
    }

    /**
     * 获取用户基本资料
     */
    private void getUserDetailInfo(){
        // Only the first profile in the list is used, and errors are ignored.
        UserInfo.getInstance().getUserProfile(info.accid,new UserInfo.UserInfoCallBack() {
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfileList) {
                if(timUserProfileList!=null && timUserProfileList.size() > 0){
                    updateInfo(timUserProfileList.get(0));
                }
            }

            @Override
            public void onError() {

            }
        });
    }
    /**
     * Robots get their avatar from IMMessageManager. Others fill AVATAR_URL_FORMAT with the header
     * id of dzhAccount, or of accid when dzhAccount is empty.
     */
    private void updateInfo(){
        if(IMMessageManager.getInstance().isRobot(info.accid)){
            info.imgUrl = IMMessageManager.getInstance().getAvatorUrl(info.accid);
        }else{
            String userId = info.dzhAccount;
            if(TextUtils.isEmpty(userId))
                userId = info.accid;
            String headerId = UserManager.getInstance().getHeaderId(userId);
            info.imgUrl = String.format(NetworkConfig.AVATAR_URL_FORMAT, headerId);
        }
        view.loadAvatar(info.imgUrl);
        // When menutype is 107, the base-info request supplies brand_info as the introduction; any
        // other value fetches the summary description instead.
        if(info.menutype == 107) {
            getZhiHuiHaoBaseInfo(info.accid);
        }else{
            getSummary(info.dzhAccount);
        }
        view.setAccount(info.dzhAccount);
        getLiveStatus();
        getUserLevel();
        // The friend profile, which may replace the shown name with a remark, is fetched only for
        // non-robot accounts other than the logged-in one.
        if(!IMMessageManager.getInstance().isRobot(info.accid) &&
                !info.accid.equals(HuiXinLoginManager.getInstance().getHuiXinAccount()))
            getFriendsProfile();
    }
    /**
     * The nickname is replaced only when it is non-empty. The UserCert custom field holds JSON
     * bytes that Gson maps to UserProfileCustomCertVo for the labels.
     */
    private void updateInfo(@NonNull TIMUserProfile timUserProfile){
        String name = timUserProfile.getNickName();
        if(!TextUtils.isEmpty(name)){
            info.nickname = name;
            view.setName(info.nickname);
        }
        byte[] data = (byte[])timUserProfile.getCustomInfo().get("UserCert");
        if(data!=null) {
            String cert = new String(data);
            if (!TextUtils.isEmpty(cert)) {
                Gson gson = new Gson();
                UserProfileCustomCertVo certVo = gson.fromJson(cert, UserProfileCustomCertVo.class);
                if(certVo!=null) {
                    updateTagInfo(certVo);
                }
            }
        }
    }

    /**
     * Runs a blocking GET on a new thread so the caller's thread is not held up. Only the first
     * line of the reply is read and parsed as JSON.
     */
    private void getSummary(final String userId) {
        final String url = NetworkConfig.PERSON_INFO_URL+"queryPersonBaseInfo?userId=" +
                userId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader bufferReader = null;
                try {
                    URL mUrl = new URL(url);
                    connection = (HttpURLConnection) mUrl.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10000);
                    int code = connection.getResponseCode();
                    if (code == 200) {
                        InputStream is = connection.getInputStream();
                        bufferReader = new BufferedReader(new InputStreamReader(is));
                        String line = bufferReader.readLine();
                        // Any parse failure, a missing resData included, ends in the catch and
                        // leaves the description unchanged.
                        JSONObject json = new JSONObject(line);
                        JSONObject data = json.optJSONObject("resData");
                        JSONObject summary = data.optJSONObject("summary");
                        if(summary != null){
                            // info is written on the worker thread; the view is touched only
                            // through the handler message.
                            info.description = summary.optString("description");
                            handler.sendEmptyMessage(222);
                        }
                        Log.i(TAG,"msg"+line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The reader is closed and the connection released whether the request
                    // succeeded or failed.
                    IOUtilities.closeStream(bufferReader);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * Only err equal to the string "0" counts; optString turns a numeric 0 into "0" too.
     */
    private void getZhiHuiHaoBaseInfo(String dzhAccount){
        personalExtraInfoUtil.getZhiHuiHaoBaseInfo(dzhAccount,
                new PersonalExtraInfoUtil.ZhiHuiHaoBaseInfoCallback() {
                    @Override
                    public void onCallback(boolean success, String jsonData) {
                        if(success){
                            try {
                                // An empty jsonData makes the JSONObject constructor throw, so
                                // that reply is ignored.
                                JSONObject json = new JSONObject(jsonData);
                                String error = json.optString("err");
                                String msg = json.optString("msg");
                                if ("0".equals(error)){
                                    JSONObject data = json.optJSONObject("data");
                                    if(data != null){
                                        String account = data.optString("dzhac");
                                        String userName = data.optString("username");
                                        String logo = data.optString("logo");
                                        String intro = data.optString("brand_info");
                                        String followers = data.optString("follower_count");
                                        String url = data.optString("fwh_url");
                                        // autoreply is kept for guanzhuSuccess, which posts it as
                                        // a message after a follow.
                                        info.autoreply = data.optString("autoreply");

                                        view.setIntroduce(intro);

                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    private void getLiveStatus(){
        groupSetManager.getUserLiveStatusRequest(HuiXinLoginManager.getInstance().getHuiXinAccount(),
                info.accid, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String error, String str) {
                if("0".equals(error)){
                    try {
                        JSONObject json = new JSONObject(str);
                        // roomid is stored in info even when it means no live stream.
                        info.roomid = json.optString("roomid");
                        String streamname = json.optString("name");
                        //roomid为0表示没有主播在直播
                        boolean haveLive = true;
                        // An empty roomid is treated the same as "0", so showLive receives false
                        // together with the stream name.
                        if(TextUtils.isEmpty(info.roomid) || "0".equals(info.roomid))
                            haveLive = false;
                        view.showLive(haveLive ,streamname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The server nickname fills info.nickname only if it was empty. When a local friend remark
     * exists it becomes the shown name and the profile nickname goes to the remark line. Otherwise
     * the profile nickname is shown, or info.nickname when it is empty.
     */
    private void getFriendsProfile() {
        List<String> uses = new ArrayList<>();
        uses.add(info.accid);
        //从服务器获取最新的用户资料
        TIMFriendshipManager.getInstance().getUsersProfile(uses, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Log.e("", "getFriendsProfile failed: " + i + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                if (timUserProfiles != null && timUserProfiles.size() > 0) {
                    TIMUserProfile userProfile = timUserProfiles.get(0);
                    String zxNickName = userProfile.getNickName();
                    if(!TextUtils.isEmpty(zxNickName) && TextUtils.isEmpty(info.nickname))
                        info.nickname = zxNickName;
                    FriendProfile profile = FriendshipInfo.getInstance().getProfile(userProfile.getIdentifier());
                    String zzRemark = null;
                    if(profile!=null)
                        zzRemark = profile.getRemark();
                    if(!TextUtils.isEmpty(zzRemark)) {
                        view.setName(zzRemark);
                        view.setRemark(userProfile.getNickName());
                    }else{
                        view.setName(TextUtils.isEmpty(zxNickName) ? info.nickname : zxNickName);
                    }
                }
            }
        });
    }

    /**
     * Collects the non-empty cert fields in the fixed order below, each with its matching icon,
     * then shows at most the first three. For example, with only grsf and edu set, two labels are
     * shown in that order.
     */
    private void updateTagInfo(UserProfileCustomCertVo certVo){
        List<String> tags = new ArrayList<>();
        List<Integer> tagIcons = new ArrayList<>();

        //职业认证
        String vocation = certVo.getGsjg();
        if(!TextUtils.isEmpty(vocation)){
            tags.add(vocation);
            tagIcons.add(R.drawable.huixin_vocation_tag_icon);
        }
        //自媒体认证
        String zmt = certVo.getZmt();
        if(!TextUtils.isEmpty(zmt)){
            tags.add(zmt);
            tagIcons.add(R.drawable.huixin_zmt_tag_icon);
        }
        //身份认证
        String identify = certVo.getGrsf();
        if(!TextUtils.isEmpty(identify)){
            tags.add(identify);
            tagIcons.add(R.drawable.huixin_identify_tag_icon);
        }
        //行业达人
        String dr = certVo.getHydr();
        if(!TextUtils.isEmpty(dr)){
            tags.add(dr);
            tagIcons.add(R.drawable.huixin_hydr_tag_icon);
        }
        String edu = certVo.getEdu();
        if(!TextUtils.isEmpty(edu)){
            tags.add(edu);
            tagIcons.add(R.drawable.huixin_school_tag_icon);
        }
        // tags and tagIcons always grow together, so index i in one matches index i in the other;
        // the cap keeps the first three that were set.
        String[] showTag = new String[Math.min(tags.size(),3)];
        int[] drawableIds = new int[showTag.length];
        for(int index =0; index<showTag.length; index++){
            showTag[index] = tags.get(index);
            drawableIds[index] = tagIcons.get(index);
        }
        view.showLabels(showTag,drawableIds);
    }

    /**
     * Requests the grade for one member built from dzhAccount and accid, and uses only the first
     * result.
     */
    private void getUserLevel(){
        List<GroupSetManager.GroupAccount> members =
                new ArrayList<>();
        GroupSetManager.GroupAccount groupAccount =
                new GroupSetManager.GroupAccount();
        groupAccount.dzhID = info.dzhAccount;
        groupAccount.tencentID = info.accid;
        members.add(groupAccount);
        groupSetManager.requestMembersGradeNew(members, new GroupSetManager.MembersGradeCallBackListener() {
            @Override
            public void handleResult(List<GroupMemberLevelBean> list) {
                if(list!=null && list.size()>0) {
                    GroupMemberLevelBean levelBean = list.get(0);
                    int star  = 0;
                    try{
                        // A star of 0 falls back to the value chageGrade derives from grade. If
                        // either string fails to parse, the exception is logged and star stays 0.
                        star = Integer.parseInt(levelBean.star);
                        if(star == 0){
                            star = GroupMemberLevelBean.chageGrade(Integer.parseInt(levelBean.grade));
                        }
                    }catch (Exception e){
                        Functions.LogE(TAG,e);
                    }
                    view.setStar(star);
                }
            }
        });
    }

    private void queryRelation(){
        // owner is cleared first so changeFans leaves counts alone until the new relation arrives.
        owner = null;
        requestUtil.queryRelation(info.accid,this);
    }

    /**
     * 是公众号或者专题组
     */
    private void getSpecialTopicInfo(){
        // For accountType 2, the first four characters of accid are dropped when it is longer than
        // four, then "BI" is prefixed. For example, "abcd1234" gives "BI1234" and "abc" gives
        // "BIabc".
        if(info.accountType == 2){
            String accid = info.accid;
            if(accid.length() > 4){
                accid = accid.substring(4);
            }
            accid = "BI"+accid;
            view.updateSpecailTopicStockView(accid);
        }
    }

    @Override
    public void onCallback(boolean success, FriendBean.RelationOwner item) {
        if(success) {
            view.setFans(item.fans);
            view.setAttention(item.follows);
            owner = item;
            int relation = getRelation(item.relation);
            view.setAttentionType(relation);
            info.attentionType = relation;
        }
    }
    /**
     * Maps the server relation string to the view's code: null or empty 5, friend 4, mutual 3,
     * idol 1, fans 2, and any other text 0.
     */
    public static int getRelation(String resultRelation){
        int relation = 0;
        if(TextUtils.isEmpty(resultRelation)){
            relation = 5;
        }else if("friend".equals(resultRelation)){
            relation = 4;
        }else if("mutual".equals(resultRelation)){
            relation = 3;
        }else if("idol".equals(resultRelation)){
            relation = 1;
        }else if("fans".equals(resultRelation)){
            relation = 2;
        }
        return relation;
    }

    /**
     * The new type is derived from the current one before the count changes. For example, type 2
     * with add becomes 3 and fans rises by one. The menutype 107 message or broadcast runs even
     * when owner is null.
     */
    public void changeFans(boolean add){
        if(owner != null){
            int relationNum = getChangedAttentType(info.attentionType,add);
            if(add){
                owner.fans ++;
            }else{
                owner.fans --;
            }
            info.attentionType = relationNum;
            view.setAttentionType(relationNum);
            view.setFans(owner.fans);
        }
        if(info.menutype == 107) {
            if (add)
                guanzhuSuccess();
            else
                guanzhuCancel();
        }
    }
    /**
     * Saves the stored autoreply, or a fixed default text when it is empty, into the C2C
     * conversation with accid, then passes it to MessageEvent as a new message.
     */
    private void guanzhuSuccess(){
        //保存关注回复
        String msg = info.autoreply;
        if(TextUtils.isEmpty(msg))
            msg = "关注成功啦";
        TextMessage textMessage =
                new TextMessage(msg);
        TIMManager.getInstance().getConversation(
                TIMConversationType.C2C, info.accid)
                .saveMessage(textMessage.getMessage(), info.accid, true);
        MessageEvent.getInstance().onNewMessage(textMessage.getMessage());
    }
    /**
     * Broadcasts "removeOfficial" with the account id; this is skipped when PushManager has no
     * context.
     */
    private void guanzhuCancel(){
        Intent i = new Intent(
                "removeOfficial");
        i.putExtra(
                "official_id",
                info.accid);
        if(PushManager.getInstance().getContext() != null)
            PushManager.getInstance().getContext().sendBroadcast(i);
    }

    /**
     * Follow turns 0 or 5 into 1 and 2 into 3; unfollow turns 1 into 0 and 3 into 2. Every other
     * code, 4 included, is returned unchanged; the codes are those produced by getRelation.
     */
    public static int getChangedAttentType(int attentType, boolean add){
        int relationNum = attentType;
        if(add){
            if(attentType == 0 || attentType== 5){
                relationNum = 1;
            }else if(attentType== 2){
                relationNum = 3;
            }
        }else{
            if(attentType == 1)
                relationNum = 0;
            else if(attentType == 3)
                relationNum = 2;
        }
        return relationNum;
    }
}
