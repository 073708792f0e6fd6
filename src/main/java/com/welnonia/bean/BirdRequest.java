/*
 * Builds the request path for backend calls. The constructor records a route path, a function id
 * and a payload, fixes the app version code, and derives a query id from the payload. getUrl then
 * serialises the whole object and fills the proxy template with path, JSON and qid. The route
 * falls back to the conversation route when none is given.
 */
package com.welnonia.bean;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.push.DzhMarketCloudPushManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.encrypt.MD5StringUtil;
import com.google.gson.Gson;

/**
 * 发给后台的bean
 */

@SuppressWarnings("all")
public class BirdRequest {

    /**
     * The three %s slots are filled in order with the route path, the serialised request JSON and
     * qid.
     */
    private final static String BIRD_URL =
            "/proxy/forward?path=%s&data=%s&qid=%s";

    public String funcid;
    public Object para;
    public String platform = "android";
    public String versioncode;
    public String qid;

    private String path;

    /**
     * Field initialisers run before the constructor body, so generateQid already sees a real
     * timestamp when it is called below.
     */
    private long generateTime = System.currentTimeMillis();

    public BirdRequest(String funcid, Object data) {
        this(DzhMarketCloudPushManager.RequestType.CONVERSATION, funcid, data);
    }

    public BirdRequest(DzhMarketCloudPushManager.RequestType path,
                       String funcid, Object data) {
        if (path != null) {
            this.path = path.getPath();
        } else {
            this.path = DzhMarketCloudPushManager.RequestType.CONVERSATION.getPath();
        }

        this.funcid = funcid;
        this.para = data;
        versioncode = String.valueOf(AppSettings2.getInstance().getVersionCode());
        // Computed once here, so later changes to para do not update qid.
        qid = generateQid(para);
    }

    /**
     * qid is "PROXY" plus the MD5 of the payload JSON followed by the millisecond timestamp. For
     * example, payload {"a":1} at time 42 hashes the string {"a":1}42. Equal payloads built in
     * different milliseconds therefore get different ids.
     */
    String generateQid(Object data) {
        String json = DzhMarketCloudPushManager.getInstance()
                .getGson().toJson(data);
        json += generateTime;
        Functions.Log("Bird","json:\t"+json);
        String result = "PROXY" + MD5StringUtil.md5StringFor(json);
        return result;
    }

    /**
     * 对需要调后台的接口做统一调用
     */
    public String getUrl() {
        Gson gson = DzhMarketCloudPushManager.getInstance()
                .getExcludeGson();

        // Serialises this object itself with the second Gson instance, so which fields appear
        // depends on how that instance is configured.
        String param = gson.toJson(this);
        Functions.Log("Bird","param:\t"+param);

        return String.format(BIRD_URL, path, param, qid);
    }

}
