/*
 * Base for request entities that turns an incoming params value into the subclass's own type using
 * fastjson. A subclass declares itself as the type argument, as in RecorderManager_startReq
 * extends BaseEntity<RecorderManager_startReq>, and getParams reads that argument back through
 * reflection.
 */
package com.ralviro.sdk.core.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseEntity<T> implements Serializable {
    protected String ObjectToString(Object obj){
        if(obj instanceof String){
            return (String)obj;
        }
        if(obj instanceof JSONObject){
            return ((JSONObject)obj).toJSONString();
        }
        return obj.toString();
    }
    /**
     * 将参数（JSONObject 或 JSON 字符串）转成子类声明的实体类型，无法解析时返回空实体
     */
    public <T> T getParams(Object params) {
        // The type is found only when the runtime class directly extends BaseEntity with a
        // concrete class argument. A JSONObject is converted directly, and a String is parsed
        // first. A string that won't parse, or any other input, falls through to an entity parsed
        // from "{}" that carries only field defaults.
        Type superclass = getClass().getGenericSuperclass();
        Type[] typeArg = ((ParameterizedType) superclass).getActualTypeArguments();
        Class clazz = (Class) typeArg[0];
        if (params instanceof JSONObject) {
            return (T) TypeUtils.castToJavaBean(params, clazz);
        } else if (params instanceof String) {
            try {
                return (T) TypeUtils.castToJavaBean(JSON.parseObject((String) params), clazz);
            } catch (Exception e) {
            }
        }
        return (T) JSON.parseObject("{}", clazz);
    }
}
