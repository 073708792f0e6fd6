/*
 * Serves as the single process-wide entry point: it checks the caller's parameters and hands a
 * video request to the framework scheduler. call stores the callback and rejects the request
 * through onError when any required key is empty. Otherwise it starts an IfaasSerialRequest with
 * the same map, which that request then extends.
 */
package com.jalvirex.mobile.account.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.thinkive.framework.ThinkiveInitializer;

import java.util.Map;

public class JalvirexVideoPlugin {

    private IVideoCallback videoCallback;

    public IVideoCallback getVideoCallback() {
        return videoCallback;
    }

    public void setVideoCallback(IVideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    /**
     * Created eagerly, and the private constructor keeps it the only instance, so videoCallback is
     * shared by every caller.
     */
    private static final JalvirexVideoPlugin plugin = new JalvirexVideoPlugin();

    public static JalvirexVideoPlugin getInstance(){
        return plugin;
    }
    private JalvirexVideoPlugin(){}

    public void call(Context context, Map<String, String> map, IVideoCallback callback) {
        // With no callback there is nowhere to report, so only a toast is shown and the stored
        // callback stays unchanged.
        if (callback == null) {
            Toast.makeText(context, "please set IVideoCallback", Toast.LENGTH_SHORT).show();
            return;
        }

        this.videoCallback = callback;
        String     user_id         = map.get("user_id");
        String     user_name       = map.get("user_name");
        String     org_id          = map.get("org_id");
        String     url             = map.get("url");
        String     securitiesName  = map.get("securitiesName");
        String     mobileNo        = map.get("mobileNo");

        // 校验必传参数
        if (TextUtils.isEmpty(securitiesName) || TextUtils.isEmpty(user_id) || TextUtils.isEmpty(user_name)
                || TextUtils.isEmpty(org_id) || TextUtils.isEmpty(user_id) || TextUtils.isEmpty(url)
                || TextUtils.isEmpty(mobileNo)) {
            callback.onError("缺少启动参 数！");
            return;
        }

        // The map is passed on unchanged, so it must be a HashMap for the cast inside the request.
        ThinkiveInitializer.getInstance().getScheduler().start(new IfaasSerialRequest(context, map, callback));
    }
}
