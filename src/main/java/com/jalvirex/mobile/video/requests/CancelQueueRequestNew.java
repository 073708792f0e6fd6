/*
 * Task that posts a leave-queue request for a video session, using the url entry as the target and
 * all other entries as form fields. The JSON reply goes to the listener.
 */
package com.jalvirex.mobile.video.requests;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.HttpService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 退出视频见证排队（abnormal_exit 标明是否异常退出）。
 * 参数中的 url 为接口地址，其余作为表单字段发送。
 */
public class CancelQueueRequestNew implements CallBack.SchedulerCallBack {

    private final HashMap<String, String> mParameter;
    private final ResponseListener<JSONObject> mListener;

    public CancelQueueRequestNew(HashMap<String, String> parameter, ResponseListener<JSONObject> listener) {
        mParameter = parameter;
        mListener = listener;
    }

    @Override
    public void handler(MessageAction msg) {
        // Copying first keeps url in the caller's map, so the same map and task can be reused. The
        // timeout is 15000 ms.
        HashMap<String, String> params = new HashMap<String, String>(mParameter);
        String url = params.remove("url");
        HttpService.getInstance().jsonRequest(url, params, 1000 * 15, 1, mListener);
    }
}
