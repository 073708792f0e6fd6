/*
 * Sends fixed lifecycle and update events to the web page as JSON strings through the box's JS
 * bridge. dotShow and dotHide form a pair guarded by count. A show message goes out only when the
 * JS library is marked ready and no show is pending, and a hide goes out only after such a show,
 * so repeated show or hide calls collapse into one message each. The show payload is built from
 * OnAppShow and Data and serialized with the box's Gson.
 */
package com.ralviro.sdk;

import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.interf.IBoxMsgToH5;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public class BoxMsgToH5 implements IBoxMsgToH5 {

    private IBoxCore box;
    /**
     * 0 means no onAppShow is outstanding; 1 means one was sent or attempted and dotHide may
     * answer it.
     */
    private int count = 0;
    private boolean isJslibInit = false;

    public BoxMsgToH5(IBoxCore box) {
        this.box = box;
    }

    @Override
    public void resetStatus() {
        count = 0;
    }

    @Override
    public void setJslibInitStatus(boolean isReady) {
        this.isJslibInit = isReady;
    }

    @Override
    public void back(IYTWJsPromptResult IYTWJsPromptResult) {
        box.getJSBridge().callback("{\"method\": \"onKeyBack\"}", IYTWJsPromptResult);
    }

    @Override
    public void dotShow(IYTWJsPromptResult IYTWJsPromptResult) {
        if (isJslibInit && count == 0) {
            switch (box.getSystemManager().getFrom()) {
                case left:
                    OnAppShow onAppShow = new OnAppShow();
                    onAppShow.getData().setFromApp(box.getSystemManager().getLeftAppId());
                    onAppShow.getData().setExtraData(box.getSystemManager().getLeftExtraData());
                    box.getJSBridge().callback(box.getGson().toJson(onAppShow), IYTWJsPromptResult);
                    break;
                case right:
                    OnAppShow onAppShow1 = new OnAppShow();
                    onAppShow1.getData().setFromApp(box.getSystemManager().getRightAppId());
                    onAppShow1.getData().setExtraData(box.getSystemManager().getRightExtraData());
                    box.getJSBridge().callback(box.getGson().toJson(onAppShow1), IYTWJsPromptResult);
                    break;
            }
            // Set even when getFrom() matched neither case and nothing was sent, so later dotShow
            // calls stay silent until dotHide or resetStatus clears it.
            count = 1;
        }
    }

    @Override
    public void dotHideImmediately() {
        // Unlike dotHide, this neither checks nor clears count, so a later dotHide can still send
        // a second onAppHide.
        if (isJslibInit) {
            box.getJSBridge().callback("{\"method\": \"onAppHide\"}", null);
        }
    }

    @Override
    public void dotHide() {
        if (count != 1 || !isJslibInit) {
            return;
        }
        box.getJSBridge().callback("{\"method\": \"onAppHide\"}", null);
        count = 0;
    }

    @Override
    public void onUpdateReady() {
        box.getJSBridge().callback("{\"method\": \"onUpdateReady\"}", null);
    }

    @Override
    public void onUpdateFailed() {
        box.getJSBridge().callback("{\"method\": \"onUpdateFailed\"}", null);
    }

    @Override
    public void onCheckForUpdate(boolean hasUpdate) {
        // Update notifications are sent without checking isJslibInit; the flag only picks between
        // two fixed payloads.
        if (hasUpdate) {
            box.getJSBridge().callback("{\"method\": \"onCheckForUpdate\", \"data\": {\"hasUpdate\":true}}", null);
        } else {
            box.getJSBridge().callback("{\"method\": \"onCheckForUpdate\", \"data\": {\"hasUpdate\":false}}", null);
        }
    }

    /**
     * Serialized as an object with method onAppShow and a data object holding fromApp and
     * extraData, so callers only need to fill data.
     */
    public class OnAppShow {
        private String method = "onAppShow";
        private Data data = new Data();

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    public class Data {
        private String fromApp;
        private Object extraData;

        public Data() {
        }

        public String getFromApp() {
            return fromApp;
        }

        public void setFromApp(String fromApp) {
            this.fromApp = fromApp;
        }

        public Object getExtraData() {
            return extraData;
        }

        public void setExtraData(Object extraData) {
            this.extraData = extraData;
        }
    }
}
