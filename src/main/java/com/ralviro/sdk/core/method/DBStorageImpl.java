/*
 * Backs the page's storage calls with a MiniProgramDAO keyed by the current program's appid.
 * setStorage stores the fastjson text of the data param as UTF-8 bytes under the key, and
 * getStorage parses that text back into a data value. The remaining calls pass straight to the
 * DAO. Each call answers through the JS bridge callback, with any exception returned as the
 * failure.
 */
package com.ralviro.sdk.core.method;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralviro.sdk.core.db.dao.MiniProgramDAO;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.method.interf.IDBStorage;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The program's key/value storage: each value is kept as its JSON text in the program's own
 * database.
 */
public class DBStorageImpl implements IDBStorage {

    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    private final IBoxCore box;
    private MiniProgramDAO dao;

    public DBStorageImpl(IBoxCore box) {
        this.box = box;
    }

    /**
     * Re-reads the appid on every call: the first call builds the DAO, and later calls pass the
     * current appid to refreshMiniProgramDAO on the same instance. The method is synchronized so
     * that two threads cannot each build a DAO.
     */
    private synchronized MiniProgramDAO dao() {
        String appId = box.getProgram().getAppid();
        if (dao == null) {
            dao = new MiniProgramDAO(box.getContext(), appId);
        } else {
            dao.refreshMiniProgramDAO(box.getContext(), appId);
        }
        return dao;
    }

    /**
     * Accepts a JSONObject or JSON text; any other type, or null, yields an empty object, and
     * getString("key") then returns null.
     */
    private static JSONObject params(GlobalMethodReq req) {
        Object params = req.getParams();
        if (params instanceof JSONObject) {
            return (JSONObject) params;
        }
        if (params instanceof String) {
            return JSON.parseObject((String) params);
        }
        return new JSONObject();
    }

    @Override
    public void setStorage(GlobalMethodReq req, IYTWJsPromptResult cb) {
        try {
            JSONObject params = params(req);
            // Serialising keeps the JSON type, so getStorage restores the same kind of value: the
            // string hi is stored as "hi" with its quotes, and the number 5 as 5. A missing data
            // param is stored as the text null.
            String value = JSON.toJSONString(params.get("data"));
            dao().setValue(params.getString("key"), value.getBytes(DEFAULT_CHARSET));
            box.getJSBridgeCallBack().callback(req, cb);
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridgeCallBack().callback(req, e, cb);
        }
    }

    @Override
    public void getStorage(GlobalMethodReq req, IYTWJsPromptResult cb) {
        try {
            String key = params(req).getString("key");
            byte[] value = dao().getValue(key);
            // A null or zero-length stored value answers as not found; a stored text of null is
            // four bytes long, so it comes back as data null instead.
            if (value == null || value.length == 0) {
                box.getJSBridgeCallBack().callback(req, new Exception("getStorage:fail data not found"), cb);
                return;
            }
            Map<String, Object> result = new HashMap<>();
            result.put("data", JSON.parse(new String(value, DEFAULT_CHARSET)));
            box.getJSBridgeCallBack().callback(req, result, cb);
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridgeCallBack().callback(req, e, cb);
        }
    }

    @Override
    public void getStorageInfo(GlobalMethodReq req, IYTWJsPromptResult cb) {
        try {
            box.getJSBridgeCallBack().callback(req, dao().getStorageInfo(), cb);
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridgeCallBack().callback(req, e, cb);
        }
    }

    @Override
    public void removeStorage(GlobalMethodReq req, IYTWJsPromptResult cb) {
        try {
            dao().removed(params(req).getString("key"));
            box.getJSBridgeCallBack().callback(req, cb);
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridgeCallBack().callback(req, e, cb);
        }
    }

    @Override
    public void clearStorage(GlobalMethodReq req, IYTWJsPromptResult cb) {
        try {
            dao().clearStorage();
            box.getJSBridgeCallBack().callback(req, cb);
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridgeCallBack().callback(req, e, cb);
        }
    }
}
