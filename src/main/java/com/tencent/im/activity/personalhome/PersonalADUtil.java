package com.tencent.im.activity.personalhome;

import com.android.dazhihui.m;
import com.android.dazhihui.network.d_2;
import com.android.dazhihui.network.packet.c_2;
import com.android.dazhihui.network.packet.e;
import com.android.dazhihui.network.packet.f;
import com.android.dazhihui.network.packet.g;
import com.android.dazhihui.p;
import com.android.dazhihui.util.CheckSumBuilder;
import com.google.a.a.a.a.a.a_2;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.b_2;

/**
 * Fetches the personal advert for one user over a signed JSON POST and reports the result through
 * ADCallback.
 */
public class PersonalADUtil implements f {

    private static final String URL_PERSONAL_AD = "/im/v2/user/advert/find";

    private c_2 queryPersonalAdRequest;
    /**
     * Only the latest callback is kept, so a second request replaces the listener for the first.
     */
    private ADCallback adCallback;

    public void requestADInfo(String userId,ADCallback callback){
        adCallback = callback;
        String httpUrl = com.android.dazhihui.network.c_2.bU + URL_PERSONAL_AD;
        this.queryPersonalAdRequest = new c_2();
        this.queryPersonalAdRequest.a(httpUrl);
        this.queryPersonalAdRequest.q();
        this.queryPersonalAdRequest.b("application/json");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        String qid = CheckSumBuilder.generateRandom();
        String body = "";
        try {
            org.json.c_2 object = new org.json.c_2();
            object.a("qid", (Object) qid);
            object.a("dzhtoken", (Object) p.a().c());
            object.a("user", (Object) userId);
            body = object.toString();
        } catch (b_2 e) {
            a_2.a(e);
        }
        // An RFC 1123 style date in GMT with English day and month names. The same string is sent
        // as the Date header and used in the signature, so both must come from this one value.
        SimpleDateFormat formart = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        formart.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = formart.format(calendar.getTime());
        this.queryPersonalAdRequest.a("Date", date);
        this.queryPersonalAdRequest.a("Version", m.c().Q());

        // The signature covers the MD5 of the exact body bytes, the qid and the date. Changing the
        // body after this point would make it stop matching.
        String md5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            // If encoding fails, signature stays null and the request is still sent with that
            // header value.
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, date);
        } catch (UnsupportedEncodingException e) {
            a_2.a(e);
        }
        this.queryPersonalAdRequest.a("Signature",signature);
        // getBytes() uses the platform default charset, which is also what the MD5 above was taken
        // over only if CheckSumBuilder encodes the same way.
        this.queryPersonalAdRequest.b(body.getBytes());
        this.queryPersonalAdRequest.a(this);
        d_2.a().a(this.queryPersonalAdRequest);
    }

    @Override
    public void handleResponse(e request, g response) {
        // Requests are matched by identity, so responses to an earlier, replaced request are
        // ignored.
        if(request == this.queryPersonalAdRequest){
            if (response instanceof com.android.dazhihui.network.packet.d_2) {
                try {
                    com.android.dazhihui.network.packet.d_2 content = (com.android.dazhihui.network.packet.d_2) response;
                    String json = new String(content.a(), "UTF-8");
                    PersonalADVo vo = new Gson().fromJson(json,PersonalADVo.class);
                    if(vo!=null){
                        // Success needs both err == 0 and data.code == 0. Any other outcome, or a
                        // parse error, never calls back, unlike network errors and timeouts, which
                        // report false.
                        if(vo.getErr() == 0){
                            PersonalADVo.ResponseData responseData = vo.getData();
                            if(responseData!=null){
                                if(responseData.getCode() == 0){
                                    PersonalADVo.ResponseData.ADResult result = responseData.getResult();
                                    if(adCallback!=null){
                                        adCallback.onCallback(true,result);
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){}
            }
        }
    }

    @Override
    public void netException(e request, Exception ex) {
        if(request == this.queryPersonalAdRequest){
            if(adCallback!=null){
                adCallback.onCallback(false,null);
            }
        }
    }

    @Override
    public void handleTimeout(e request) {
        if(request == this.queryPersonalAdRequest){
            if(adCallback!=null){
                adCallback.onCallback(false,null);
            }
        }
    }

    public interface ADCallback{
        void onCallback(boolean success,PersonalADVo.ResponseData.ADResult result);
    }
}
