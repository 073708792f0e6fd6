/*
 * Fetches a user's personal-page advertising info from the IM host with a signed JSON POST, and
 * reports the parsed result through ADCallback. requestADInfo stores the callback and the request
 * in fields. It builds a body holding a random qid, the session token and the user id, then signs
 * it from the body's MD5, the qid and a Date header. Each ResponseListener2 method compares the
 * incoming request with the stored one, so a second requestADInfo call replaces both fields, and
 * only the latest request reaches the callback.
 */
package com.tencent.im.activity.personalhome;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.util.CheckSumBuilder;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalADUtil implements ResponseListener2 {

    private static final String URL_PERSONAL_AD = "/im/v2/user/advert/find";

    private HttpRequest2 queryPersonalAdRequest;
    private ADCallback adCallback;

    public void requestADInfo(String userId,ADCallback callback){
        adCallback = callback;
        String httpUrl = NetworkConfig.IM_HOST + URL_PERSONAL_AD;
        this.queryPersonalAdRequest = new HttpRequest2();
        this.queryPersonalAdRequest.setHost(httpUrl);
        this.queryPersonalAdRequest.setMethodPost();
        this.queryPersonalAdRequest.setUrl("application/json");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // The same qid must go into both the body and the signature, so it is generated once.
        String qid = CheckSumBuilder.generateRandom();
        String body = "";
        try {
            JSONObject object = new JSONObject();
            object.put("qid", qid);
            object.put("dzhtoken", TokenManager.getInstance().getToken());
            object.put("user", userId);
            body = object.toString();
        } catch (JSONException e) {
            // On failure the body stays "" and the request is still sent, signed over the empty
            // body.
            e.printStackTrace();
        }
        // Produces an HTTP-style GMT date; Locale.US keeps day and month names in English whatever
        // the device language, and the same string is both sent and signed.
        SimpleDateFormat formart = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        formart.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = formart.format(calendar.getTime());
        this.queryPersonalAdRequest.addHeader("Date", date);
        this.queryPersonalAdRequest.addHeader("Version", AppSettings2.getInstance().getVersion());

        String md5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, date);
        } catch (UnsupportedEncodingException e) {
            // If this fails, signature stays null and is still added as the header.
            e.printStackTrace();
        }
        this.queryPersonalAdRequest.addHeader("Signature",signature);
        // getBytes() uses the platform default charset.
        this.queryPersonalAdRequest.setBody(body.getBytes());
        this.queryPersonalAdRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.queryPersonalAdRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Identity comparison filters out callbacks for any request other than the latest one.
        if(request == this.queryPersonalAdRequest){
            if (response instanceof RawResponse) {
                boolean success = false;
                PersonalADVo.ResponseData.ADResult result = null;
                try {
                    RawResponse content = (RawResponse) response;
                    // Gson errors and decoding errors are swallowed by the catch below and
                    // reported as failure with a null result.
                    String json = new String(content.getData(), "UTF-8");
                    PersonalADVo vo = new Gson().fromJson(json,PersonalADVo.class);
                    if(vo!=null){
                        // Success needs both err == 0 and data.code == 0. Any other outcome, or a
                        // parse error, reports false, like network errors and timeouts.
                        if(vo.getErr() == 0){
                            PersonalADVo.ResponseData responseData = vo.getData();
                            if(responseData!=null){
                                if(responseData.getCode() == 0){
                                    result = responseData.getResult();
                                    success = true;
                                }
                            }
                        }
                    }
                }catch (Exception e){}
                // The callback fires only for RawResponse; other response types produce no
                // callback at all.
                if(adCallback!=null){
                    adCallback.onCallback(success,result);
                }
            }
        }
    }

    @Override
    public void netException(Request2 request, Exception ex) {
        // Network errors and timeouts both report failure with a null result.
        if(request == this.queryPersonalAdRequest){
            if(adCallback!=null){
                adCallback.onCallback(false,null);
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        if(request == this.queryPersonalAdRequest){
            if(adCallback!=null){
                adCallback.onCallback(false,null);
            }
        }
    }

    /**
     * result is non-null only when success is true, and even then it can be null if the server
     * sent no result object.
     */
    public interface ADCallback{
        void onCallback(boolean success,PersonalADVo.ResponseData.ADResult result);
    }
}
