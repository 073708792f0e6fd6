/*
 * Carries one bridged call's action, id, context and payload, and lets subclasses answer it.
 * resolve and reject turn a result into a JSON string and send it back asynchronously through
 * MTC_MRunner, keyed by action and id. Subclasses reach components through getCMC, which needs
 * setBox first, and may override onMessage and onActivityResult, which do nothing here.
 */
package com.ralviro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.ralviro.sdk.core.auto.boardcast.MTC_MRunner;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.utils.Utils;

import java.io.Serializable;

public class Invoker implements Serializable {
    private String action;
    private Context context;
    private Activity activity;
    private int id;
    private IBoxCore box;
    /**
     * When true, getActivity returns null regardless of what setActivity stored.
     */
    public boolean isRunOnMainProcess = false;
    protected Object content;
    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    protected Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return this.action;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        if (isRunOnMainProcess) {
            return null;
        }
        return this.activity;
    }

    public void setBox(IBoxCore box) {
        this.box = box;
    }

    /**
     * Throws NullPointerException if setBox was never called, since box starts null.
     */
    protected <T> T getCMC(Class<T> clazz) {
        return box.getCMRunner().getCMC(clazz);
    }

    protected void resolve(Object content) {
        String result;
        // A String that already parses as JSON is sent as is; any other String is JSON-encoded, so
        // hello is sent as the quoted string "hello".
        if (content instanceof String) {
            result = (String) content;
            if (!Utils.isJSONValid(result)) {
                result = JSONObject.toJSONString(content);
            }
        } else if (content instanceof JSONObject) {
            result = ((JSONObject) content).toJSONString();
        } else if (content instanceof org.json.JSONObject) {
            result = ((org.json.JSONObject) content).toString();
        } else {
            result = JSONObject.toJSONString(content);
        }
        MTC_MRunner.callbackASync(action, id, result);
    }

    protected void reject(Object content) throws Exception {
        // Unlike resolve, every payload goes through toJSONString, even a String that is already
        // JSON, so a String arrives quoted.
        MTC_MRunner.callbackErrorASync(action, id, JSONObject.toJSONString(content));
    }

    /**
     * Loads a Bitmap through Utils.getLoacalBitmap from whatever MTC_MRunner.screenShot returns
     * for this action.
     */
    protected Bitmap screenShot() {
        return Utils.getLoacalBitmap(MTC_MRunner.screenShot(action));
    }

    public void Invoker() {

    }

    public void onMessage(Object o, String action) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
