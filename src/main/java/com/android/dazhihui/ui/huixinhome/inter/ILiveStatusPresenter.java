/*
 * Asks the IM server for the live-room status of a batch of accounts and merges the reply into a
 * map, owned by the caller and keyed by account id. The request is a signed JSON POST: a random
 * qid, the token and the account ids go in the body. Date, Version and Signature headers are
 * added, and the signature covers an MD5 of the body together with qid and date.
 * parseLiveStatusResponse reports whether the map changed, and isLiving reads the online flag of a
 * stored entry.
 */
package com.android.dazhihui.ui.huixinhome.inter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.util.CheckSumBuilder;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

interface ILiveStatusPresenter {

    void queryLiveStatus(List<String> qnAccountIds);

    HuiXinLiveStatusVo.DataBean.ResultBean getLiveStatus(String qnAccountId);

    /**
     * A missing status counts as not live; only online == 1 means live.
     */
    default boolean isLiving(HuiXinLiveStatusVo.DataBean.ResultBean status) {
        return status != null && status.getOnline() == 1;
    }


    default HttpRequest2 queryLiveStatus(@NonNull List<String> qnAccountIds, ResponseListener2 listener) {
        HttpRequest2 request = new HttpRequest2();
        request.setUrl(NetworkConfig.IM_SERVER+"/im/room/status");
        request.setMethodPost();
        // This one timestamp feeds both the Date header and the signature, so the two always
        // agree.
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());

        // 参数
        String qid = CheckSumBuilder.generateRandom();
        request.setContentType("application/json");
        JSONObject params = new JSONObject();
        try {
            params.put("qid", qid);
            params.put("dzhtoken", UserManager.getInstance().getToken());
            JSONArray accArray = new JSONArray();
            for(int i = 0;i<qnAccountIds.size();i++){
                accArray.put(qnAccountIds.get(i));
            }
            params.put("accid", accArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String body = params.toString();

        // 设置Date
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = dateFormat.format(cd.getTime());

        // 设置Date
        request.addHeader("Date",date);

        // 设置Version
        request.addHeader("Version",AppSettings2.getInstance().getVersion());
        // The checksum is taken over the same body string that is sent, so body must not change
        // after this point.
        String checksum = CheckSumBuilder.getMD5(body);

        // 计算签名
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, checksum, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 设置Signature
        request.addHeader("Signature",signature);

        request.setBody(body.getBytes());
        request.setListener(listener);
        NetworkManager.getInstance().send(request);
        return request;
    }

    /**
     * An entry is written only when it is new or not equal to the stored one, and accounts missing
     * from the reply keep their old entries. Any exception, including a cast failure or bad JSON,
     * is printed, and whatever was merged before it stays in the map.
     */
    default boolean parseLiveStatusResponse(Response2 response, Map<String, HuiXinLiveStatusVo.DataBean.ResultBean> statusMap) {
        boolean liveStatusChanged = false;

        try {
            final RawResponse res = (RawResponse) response;
            String json = new String(res.getData());
            if(!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                HuiXinLiveStatusVo liveStatus = gson.fromJson(json,HuiXinLiveStatusVo.class);
                if(liveStatus != null && liveStatus.getData() != null && liveStatus.getData().getResult() != null) {
                    for (HuiXinLiveStatusVo.DataBean.ResultBean bean : liveStatus.getData().getResult()) {
                        String accId = bean.getId();
                        HuiXinLiveStatusVo.DataBean.ResultBean oldStatus = statusMap.get(accId);
                        if (oldStatus == null || !oldStatus.equals(bean)) {
                            statusMap.put(accId, bean);
                            liveStatusChanged = true;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return liveStatusChanged;
    }


}
