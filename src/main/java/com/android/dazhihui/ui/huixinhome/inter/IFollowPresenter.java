/*
 * Sends follow and unfollow requests for a user and reports the outcome to an IFollowView. attent
 * builds a JSON POST request. Its AttentionInfo travels as the request tag, and the
 * AttentionResult inside it is the response listener. The response handler parses resCode and
 * passes success and the tag back to the view. Implementers supply changeAttent, which the
 * cancel-confirmation dialog calls with attent false; the two dialog helpers only display
 * BaseDialog prompts.
 */
package com.android.dazhihui.ui.huixinhome.inter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.im.activity.personalhome.FriendBean;
import com.tencent.im.activity.personalhome.FriendRequestUtil;
import com.tencent.im.activity.personalhome.PersonalInfoPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public interface IFollowPresenter extends ResponseListener2 {

    /**
     * 关注业务处理入口
     */
    void changeAttent(@Nullable String userId, int attentionType, boolean attent);

    interface IFollowView{
        /**
         * 关注业务处理结果
         * @param success 是否操作成功
         * @param info 原始信息
         */
        void onFollowResult(boolean success, AttentionInfo info);
    }

     /**
      * The attent flag picks the follow or unfollow path. attentionType is stored as the old type,
      * and AttentionInfo derives the new type up front, so the callback receives both.
      */
     default void attent(@NonNull final String userId, final int attentionType, final boolean attent, IFollowView iFollowView) {
        String path = FriendRequestUtil.SERVER_FRIEND_DYNAMICS +
                (attent ? "/api-put/personFollow" : "/api-put/personUnFollow");
        HttpRequest2 request = new HttpRequest2();
        AttentionInfo attentionInfo = new AttentionInfo(userId, attentionType, attent, new AttentionResult(iFollowView));
        request.setTag(attentionInfo);
        request.setHost(path);
        request.setMethodPost();
        request.setUrl("application/json");
        // If building the JSON fails, action stays empty and a request with an empty body is still
        // sent.
        String action = "";
        try {
            JSONObject json = new JSONObject();
            // appId is the marked value joined directly to the version, with no separator.
            json.put("appId", AppSettings2.getInstance().getMarked() + AppSettings2.getInstance().getVersion());
            JSONObject reqData = new JSONObject();
            reqData.put("token", UserManager.getInstance().getToken());
            reqData.put("targetUserId", userId);
            json.put("reqData", reqData);
            action = json.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        request.setBody(action.getBytes());
        // The listener is the AttentionResult stored in attentionInfo, so the response reaches the
        // iFollowView passed in.
        request.setListener(attentionInfo.result);
        NetworkManager.getInstance().sendRequest(request);
    }
    /**
     * 对方是好友时不能直接取消关注
     */
     default void showRemoveFriendDialog(Activity activity) {
        // Offers only a confirm button with no action; tapping outside also closes the dialog.
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("对方是你的好友,如果要取消关注,请先删除好友!");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirm("知道了", null);
        dialog.show(activity);
    }
    /**
     * 取消关注确认对话框
     */
     default void showCancelAttentDialog(String userId, int attentionType, Activity activity) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("确定不再关注此人?");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancel("取消", null);
        // Confirming calls changeAttent with attent false, so the implementer's entry point
        // carries out the unfollow; cancel does nothing.
        dialog.setConfirm("确定", () -> changeAttent(userId, attentionType, false));
        dialog.show(activity);
    }
    /**
     * One follow request's parameters, carried as the request tag and handed back to the view;
     * newAttentionType is computed from oldAttentionType and attent when the object is built.
     */
    class AttentionInfo {
        public final String userId;
        public final int newAttentionType;
        final int oldAttentionType;
        final boolean attent;
        final AttentionResult result;

        AttentionInfo(@NonNull String userId, int oldAttentionType, boolean attent,
                                              @NonNull AttentionResult result) {
            this.userId = userId;
            this.oldAttentionType = oldAttentionType;
            this.attent = attent;
            this.result = result;

            this.newAttentionType = PersonalInfoPresenter.getChangedAttentType(oldAttentionType, attent);
        }
    }
     /**
      * Adapts network callbacks to IFollowView; its own onFollowResult forwards only when a view
      * was given, so with a null view every outcome is dropped.
      */
     class AttentionResult implements ResponseListener2, IFollowView{
        private IFollowView result;
        AttentionResult(IFollowView result){
            this.result = result;
        }
        @Override
        public void handleResponse(Request2 request, Response2 response) {
            // statusCode stays -1 unless resCode parses, so only a parsed resCode of 0 counts as
            // success; "0" succeeds, while "1", a missing resCode or malformed JSON fail.
            int statusCode = -1;
            // A response of any other type produces no callback at all.
            if (response instanceof RawResponse) {
                byte[] data = ((RawResponse) response).getData();

                // A null body becomes an empty string, for which Gson returns null, leaving
                // statusCode at -1.
                String result = "";
                if (data != null) {
                    result = new String(data);
                }
                Gson gson = new Gson();
                try {
                    FriendBean.FriendResp friendResp = gson.fromJson(result, FriendBean.FriendResp.class);
                    // A null friendResp or resCode leaves statusCode at -1.
                    if (friendResp != null && friendResp.resCode != null) {
                        statusCode = Integer.parseInt(friendResp.resCode);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // If the tag is not an AttentionInfo, the view receives null info along with the
                // result.
                Object tag = request.getTag();
                AttentionInfo attentionInfo = null;
                if(tag instanceof AttentionInfo) {
                    attentionInfo = (AttentionInfo) tag;
                }
                onFollowResult(statusCode == 0, attentionInfo);
            }
        }
        @Override
        public void netException(Request2 request, Exception ex) {
            // Network errors and timeouts report failure with null info, so the view cannot tell
            // which user the request was for.
            onFollowResult(false, null);
        }
        @Override
        public void handleTimeout(Request2 request) {
            onFollowResult(false, null);
        }
        @Override
        public void onFollowResult(boolean b, AttentionInfo attentionInfo) {
            if(result != null){
                result.onFollowResult(b, attentionInfo);
            }
        }
    }
}
