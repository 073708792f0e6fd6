/*
 * Sends a like (zan) for a post and, when the server does not confirm it, rolls the local like
 * back. The request is tagged with the item's Id, and recoveryZanData later uses that tag to find
 * the matching item in the shown list. It then lowers that item's follow count and removes the
 * current user from its liked set. getPostId strips the prefix up to the first hyphen before the
 * id is sent to the server.
 */
package com.android.dazhihui.ui.huixinhome.inter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface IZanPresenter {
    void requestZan(HotGroupResultVo result);

    default HttpRequest2 getZanRequest(@NonNull HotGroupResultVo vo, ResponseListener2 listener) {


        String url = NetworkConfig.POST_INFO_SERVER+"/api-put/postInfoCountFollow";
        HttpRequest2 httpRequest = new HttpRequest2();
        httpRequest.setUrl(url);
        httpRequest.setMethodPost();
        httpRequest.setTag((Object) vo.Id);
        httpRequest.setContentType("application/json");

        JSONObject json = new JSONObject();
        try {
            // appId is the marked value and the version string joined with no separator.
            json.put("appId", AppSettings2.getInstance().getMarked()+AppSettings2.getInstance().getVersion());
            JSONObject body = new JSONObject();
            body.put("postId", getPostId(vo));
            body.put("token", UserManager.getInstance().getToken());
            body.put("userId", UserManager.getInstance().getUserName());
            json.put("reqData", body);

        }catch (Exception e){
            e.printStackTrace();
        }

        String body = json.toString();
        httpRequest.setBody(body.getBytes());
        httpRequest.setListener(listener);
        httpRequest.setTag((Object) vo.Id);

        NetworkManager.getInstance().send(httpRequest);
        return httpRequest;
    }

    default String getPostId(@NonNull HotGroupResultVo vo) {
        return getPostId(vo.Id);
    }

   /**
    * Keeps the text after the first hyphen, so 'abc-123' gives '123' and 'a-b-c' gives 'b-c'. Ids
    * with no hyphen, and empty or null ids, come back unchanged.
    */
   static String getPostId(String id) {
        if(!TextUtils.isEmpty(id)){
            int index = id.indexOf("-");
            if(index >=0){
                id = id.substring(index + 1);
            }
        }
        return id;
    }

    /**
     * Only resCode '000000' counts as success, and any other code triggers the rollback. JSON that
     * cannot be parsed returns false without rolling back.
     */
    default boolean parseZanResponse(Request2 request, Response2 response, List<HotGroupResultVo> stringList) {
        final RawResponse res = (RawResponse) response;
        boolean success = false;

        try {
            String str = new String(res.getData());
            JSONObject obj = new JSONObject(str);
            String code = obj.optString("resCode");

            //resCode：请求结果编码，成功结果000000
            if("000000".equals(code)){
                success = true;
            }else{
                recoveryZanData(request,stringList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Matches items by their full Id, because the tag holds vo.Id, not the stripped post id. If
     * the request is not an HttpRequest2 or has no tag, nothing changes. Each matching item needs
     * non-null Extra and countInfo. Returns true if a count was lowered or the liked collection
     * was present.
     */
    default boolean recoveryZanData(Request2 request, List<HotGroupResultVo> stringList) {
        String postId = null;
        if(request instanceof HttpRequest2){
            postId = (String) request.getTag();
        }
        boolean needRecovery = false;
        if(!TextUtils.isEmpty(postId)){
            for(HotGroupResultVo vo:stringList){
                if(vo.Id != null && vo.Id.equals(postId)){
                    if(vo.Extra.countInfo.follow > 0){
                        vo.Extra.countInfo.follow--;
                        needRecovery = true;
                    }
                    if(vo.Extra.liked != null) {
                        vo.Extra.liked.remove(UserManager.getInstance().getUserName());
                        needRecovery = true;
                    }
                }
            }
        }
        return needRecovery;
    }
}
