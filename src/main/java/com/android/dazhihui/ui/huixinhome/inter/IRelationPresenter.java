/*
 * Sends a batch relation query for a list of account ids and merges the returned relation codes
 * into a map owned by the caller, reporting whether any value changed. The ids are joined with
 * commas into one userId parameter, and the token is added only for a logged-in user.
 */
package com.android.dazhihui.ui.huixinhome.inter;

import android.text.TextUtils;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.tencent.im.activity.personalhome.PersonalInfoPresenter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

interface IRelationPresenter {

    void queryRelation(List<String> accids);

    int getRelation(String accid);


    String URL_QUERY_BATCH_RELATION= "/api-get/queryRelation";

    /**
     * Empty ids are skipped, so ['a','','b'] becomes userId=a,b. If every id is empty, no request
     * is sent and null is returned. A null or empty list still sends a request with an empty
     * userId.
     */
    default HttpRequest2 getQueryBatchRelationRequest(List<String> accids, ResponseListener2 listener){

        StringBuilder param = new StringBuilder();
        if(accids !=null && !accids.isEmpty()) {
            for (String accid : accids) {
                if(TextUtils.isEmpty(accid)){
                    continue;
                }
                param.append(accid).append(",");
            }
            if(param.length() == 0 ){
                return null;
            }
            // Drops the trailing comma left by the loop.
            param.deleteCharAt(param.length() - 1);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(NetworkConfig.RELATION_SERVER);
        sb.append(URL_QUERY_BATCH_RELATION);
        sb.append("?userId=").append(param.toString());
        if(UserManager.getInstance().isLogin()){
            sb.append("&token=").append(UserManager.getInstance().getToken());
        }

        HttpRequest2 request = new HttpRequest2();
        request.setUrl(sb.toString());
        request.setListener(listener);
        NetworkManager.getInstance().send(request);
        return request;
    }

    /**
     * Every key in resData overwrites the map, and a missing earlier value counts as 0. changed
     * turns true at the first value that differs and stays true. On a JSON error the method
     * returns what it found before the error. The response must be a RawResponse with data.
     */
    default boolean parseRelationResponse(Response2 response, Map<String, Integer> relationMap) {
        byte[] data = ((RawResponse) response).getData();
        String result = new String(data);
        boolean changed = false;
        try {
            JSONObject jsonObject = new JSONObject(result);

            JSONObject resData = jsonObject.optJSONObject("resData");
            if (resData != null) {
                Iterator<String> it = resData.keys();

                while (it.hasNext()) {
                    String accid = it.next();
                    Integer oldRelation = relationMap.get(accid);
                    if(oldRelation == null){
                        oldRelation = 0;
                    }

                    String relationStr = resData.optString(accid);
                    int relation = PersonalInfoPresenter.getRelation(relationStr);
                    relationMap.put(accid, relation);
                    if(!changed) {
                        changed = relation != oldRelation.intValue();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return changed;
    }
}
