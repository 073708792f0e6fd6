/*
 * Builds and sends two signed POST requests for a user's advert and rank list, plus one plain
 * request for an account's base info, and routes every outcome back through this single listener.
 * Each request method stores its callback and the new request object in fields, registers this
 * object as listener, and hands the request to NetworkManager. handleResponse, netException and
 * handleTimeout tell replies apart by comparing the request reference with those fields. The two
 * POST bodies are JSON with a random qid and the TokenManager token; the body's MD5, the qid and a
 * GMT timestamp, also sent as the Date header, are signed together. One instance keeps one pending
 * request per kind, so a new call of the same kind replaces the earlier one.
 */
package com.tencent.im.activity.personalhome;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.model.PersonalRankListVo;
import com.android.dazhihui.util.CheckSumBuilder;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalExtraInfoUtil implements ResponseListener2{
    /**
     * Paths are appended to NetworkConfig.IM_HOST; both requests built from them are sent as
     * signed POSTs.
     */
    private static final String URL_PERSONAL_AD = "/im/v2/user/advert/find";
    private static final String URL_RANK_LIST = "/im/v2/room/present/rankicon";

    /**
     * The last request sent of each kind. Replies are matched by reference, so a reply to a
     * request that a newer call has replaced matches no field and triggers no callback at all.
     */
    private HttpRequest2 queryPersonalAdRequest;
    private HttpRequest2 queryRankListRequest;
    private HttpRequest2 zhiHuiHaoBaseInfoRequest;
    /**
     * Each callback is overwritten by the next call of its kind and read on every reply, timeout
     * or network failure.
     */
    private ADCallback adCallback;
    private RankListCallback rankListCallback;
    private ZhiHuiHaoBaseInfoCallback zhiHuiHaoBaseInfoCallback;

    public interface ADCallback{
        /**
         * On success, result is whatever data.result held in the reply; on any failure success is
         * false and result is null.
         */
        void onCallback(boolean success, PersonalADVo.ResponseData.ADResult result);
    }
    public interface RankListCallback{
        void onCallback(boolean success, PersonalRankListVo.ResponseData.RankListResult result);
    }
    public interface ZhiHuiHaoBaseInfoCallback{
        /**
         * On success jsonData is the raw reply text, or an empty string when the reply carried no
         * bytes; on network failure or timeout it is null.
         */
        void onCallback(boolean success, String jsonData);
    }
    /**
     * Returns at once after sending; the outcome arrives later through callback from one of the
     * three listener methods.
     */
    public void requestADInfo(String userId, ADCallback callback){
        this.adCallback = callback;
        String url = NetworkConfig.IM_HOST + URL_PERSONAL_AD;
        queryPersonalAdRequest = new HttpRequest2();
        queryPersonalAdRequest.setHost(url);
        queryPersonalAdRequest.setMethodPost();
        queryPersonalAdRequest.setUrl("application/json");
        // The time is read once, so the Date header and the signature are built from the same
        // instant.
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        // The random qid goes into the body and into the signature, so both must use this same
        // value.
        String qid = CheckSumBuilder.generateRandom();
        // Stays empty if building the JSON fails, in which case an empty body is hashed and sent.
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("qid",qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("user",userId);
            content =jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // GMT with Locale.US, so day and month names come out in English whatever the device
        // locale is.
        SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timestamp = df.format(cd.getTime());

        queryPersonalAdRequest.addHeader("Date",timestamp);
        queryPersonalAdRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        // The signature covers the MD5 of the body, not the body itself, plus qid and timestamp;
        // changing content after this point would make the signature stop matching.
        String body = CheckSumBuilder.getMD5(content);
        // Remains null when getSignature throws, and the Signature header is then added with that
        // null.
        String sign = null;
        try {
            sign = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, body, qid, timestamp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        queryPersonalAdRequest.addHeader("Signature", sign);
        queryPersonalAdRequest.setBody(content.getBytes());

        // The listener must be set before sending so the reply reaches handleResponse.
        queryPersonalAdRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(queryPersonalAdRequest);
    }
    /**
     * Same signing scheme as requestADInfo, except the user goes into the owner field and the
     * callback comes first in the parameters.
     */
    public void requestRankList(RankListCallback callback, String userId){
        this.rankListCallback = callback;
        queryRankListRequest = new HttpRequest2();
        queryRankListRequest.setHost(NetworkConfig.IM_HOST + URL_RANK_LIST);
        queryRankListRequest.setMethodPost();
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String qid = CheckSumBuilder.generateRandom();
        queryRankListRequest.setUrl("application/json");
        JSONObject jo = new JSONObject();
        try {
            jo.put("qid",qid);
            jo.put("owner",userId);
            jo.put("dzhtoken", TokenManager.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jo.toString();
        //timestamp必须保证与http头部的date保持一致
        SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timestamp = df.format(cd.getTime());

        queryRankListRequest.addHeader("Date",timestamp);
        queryRankListRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String body = CheckSumBuilder.getMD5(content);
        String sign = null;
        try {
            sign = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, body, qid, timestamp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        queryRankListRequest.addHeader("Signature", sign);
        queryRankListRequest.setBody(content.getBytes());

        queryRankListRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(queryRankListRequest);
    }
    /**
     * The account is appended directly to NetworkConfig.ZHIHUIHAO_INFO_URL; no body, extra headers
     * or signature are added.
     */
    public void getZhiHuiHaoBaseInfo(String dzhAccount, ZhiHuiHaoBaseInfoCallback callback){
        this.zhiHuiHaoBaseInfoCallback = callback;
        String url = NetworkConfig.ZHIHUIHAO_INFO_URL+dzhAccount;
        zhiHuiHaoBaseInfoRequest = new HttpRequest2();
        zhiHuiHaoBaseInfoRequest.setHost(url);
        zhiHuiHaoBaseInfoRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(zhiHuiHaoBaseInfoRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // A reply succeeds only when both err and data.code are 0. In any other case, including a
        // parse failure swallowed by the catch, the callback reports failure with a null result.
        if(request == queryPersonalAdRequest){
            // Only RawResponse replies are parsed; any other response type falls through to the
            // failure callback below.
            if(response instanceof RawResponse){
                try {
                    RawResponse rsp = (RawResponse)response;
                    // The bytes are decoded as UTF-8 and mapped by Gson; a null from fromJson,
                    // such as for an empty body, counts as failure.
                    String jsonString = new String(rsp.getData(),"UTF-8");
                    Gson gson = new Gson();
                    PersonalADVo msg = gson.fromJson(jsonString,PersonalADVo.class);
                    if(msg!=null && msg.getErr() == 0){
                        PersonalADVo.ResponseData data = msg.getData();
                        if(data!=null && data.getCode() == 0) {
                            PersonalADVo.ResponseData.ADResult adResult =
                                    data.getResult();
                            if(adCallback != null){
                                adCallback.onCallback(true,adResult);
                            }
                            // Returning here skips the failure callback below, so each reply leads
                            // to one callback call.
                            return;
                        }
                    }
                } catch (Exception e) {
                }
            }
            if(adCallback != null){
                adCallback.onCallback(false,null);
            }
            return;
        }else if(request == queryRankListRequest){
            if(response instanceof RawResponse){
                try {
                    RawResponse rsp = (RawResponse)response;
                    String jsonString = new String(rsp.getData(),"UTF-8");
                    Gson gson = new Gson();
                    PersonalRankListVo msg = gson.fromJson(jsonString,PersonalRankListVo.class);
                    if(msg!=null && msg.getErr() == 0){
                        PersonalRankListVo.ResponseData data = msg.getData();
                        if(data!=null && data.getCode() == 0) {
                            PersonalRankListVo.ResponseData.RankListResult rankListResult =
                                    data.getResult();
                            if(rankListCallback != null){
                                rankListCallback.onCallback(true,rankListResult);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                }
            }
            if(rankListCallback != null){
                rankListCallback.onCallback(false,null);
            }
            return;
        }else if(request == zhiHuiHaoBaseInfoRequest){
            String jsonRusult = "";
            byte[] temp =  ((RawResponse)response).getData();
            if(temp!=null)
                jsonRusult = new String(temp);
            zhiHuiHaoBaseInfoCallback.onCallback(true,jsonRusult);
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        // A network failure is reported as failure with null data to the callback whose request
        // matches.
        if(request == queryPersonalAdRequest){
            if(adCallback != null){
                adCallback.onCallback(false,null);
            }
            return;
        }else if(request == queryRankListRequest){
            if(rankListCallback != null){
                rankListCallback.onCallback(false,null);
            }
            return;
        }else if(request == zhiHuiHaoBaseInfoRequest){
            if(zhiHuiHaoBaseInfoCallback != null)
                zhiHuiHaoBaseInfoCallback.onCallback(false,null);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        if(request == queryPersonalAdRequest){
            if(adCallback != null){
                adCallback.onCallback(false,null);
            }
            return;
        }else if(request == queryRankListRequest){
            if(rankListCallback != null){
                rankListCallback.onCallback(false,null);
            }
            return;
        }else if(request == zhiHuiHaoBaseInfoRequest){
            if(zhiHuiHaoBaseInfoCallback != null)
                zhiHuiHaoBaseInfoCallback.onCallback(false,null);
        }
    }
}
