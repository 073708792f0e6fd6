/*
 * Envelope for a method call: an id, a method name, and params held either as a raw string or as a
 * JSONObject. The envelope is built from a map or from a JSON string through fastjson. isSync and
 * isExpend start false, and expend() only ever sets isExpend to true; no shown method clears it.
 */
package com.ralviro.sdk.core.entity.baseentity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.Map;

public class GlobalMethodReq  {
    //消息ID
    private int id;
    private boolean isSync=false;
    private boolean isExpend=false;
    //消息类型
    private String method;
    //消息体，字符串或JSONObject
    private Object params;

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public static GlobalMethodReq getReqEntity(Map<String,Object>params){
        return TypeUtils.castToJavaBean(params,GlobalMethodReq.class);
    }
    public static GlobalMethodReq getReqEntity(String jsonString){
        return JSON.parseObject(jsonString,GlobalMethodReq.class);
    }



    public void expend() {
        isExpend = true;
    }

    public boolean isExpend() {
        return isExpend;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getParams() {
        return params;
    }
    /**
     * Requires params to be a String or a JSONObject. A String is returned as it is and a
     * JSONObject is serialized. Any other value, including null, fails at the cast.
     */
    public String getParamsStr(){
        if (params instanceof String) {
            return params.toString();
        } else {
            return ((JSONObject)params).toJSONString();
        }
    }
    public void setParams(Object params) {
        this.params = params;
    }
}
