/*
 * Receives two kinds of network responses and routes them by request identity. A config response
 * is parsed from JSON and time-stamped. Only when both its data and its top-config list exist is
 * it published to the config controller and to the inner cache under liveBarconfig, after which
 * refresh runs. A video response is decoded, together with the label type items, into a fresh
 * list; that list's contents replace the held video list, which is then handed to the adapter.
 */
package com.welnonia.utils;

import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.LivebarConfigVo;
import com.android.dazhihui.util.Functions;
import com.welnonia.fragment.DistributeAdapter;
import com.google.gson.Gson;
import com.tencent.avsdk.LiveVideoInfo;
import com.tencent.avsdk.Model.LabelMsgVo;

import java.util.ArrayList;
import java.util.List;

public class LiveBarManager implements ResponseListener2 {

    private LivebarConfigVo liveBarConfig;
    private List<LivebarConfigVo.topConfig> topConfigs;


    /**
     * refresh runs once at construction, after the adapter has been stored.
     */
    public LiveBarManager(DistributeAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Requests are compared by reference, so only the two stored request objects are handled
        // and any other response is ignored.
        if (request == configRequest) {
            RawResponse esponse = (RawResponse) response;
            String json = new String(esponse.getData());
            try {
                // A parse failure stops here, but a result without data still replaces the held
                // config before the null check returns.
                liveBarConfig = new Gson().fromJson(json, LivebarConfigVo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            LivebarConfigVo.data data = null;
            if (liveBarConfig != null) {
                data = liveBarConfig.getData();
            }
            if (data == null) return;
            // The stamp records when the config was fetched and is set before the config is
            // published and cached.
            liveBarConfig.setTime(System.currentTimeMillis());
            topConfigs = data.getTopConfig();
            if (topConfigs == null) return;
            ConfigController.getInstance().setLiveBarConfig(liveBarConfig);

            DzhApplication.getAppInstance().getInnerCacheMgr().putObject("liveBarconfig", liveBarConfig);
            refresh();
        } else if (request == videoRequest) {
            RawResponse rr = (RawResponse) response;
            String json = new String(rr.getData());
            if (TextUtils.isEmpty(json)) return;
            List<LiveVideoInfo> newVideos = new ArrayList<>();
            LiveVideoInfo.decode(json, newVideos, labelTypeItems);
            if (newVideos.size() >= 0) {
                // The same list object is cleared and refilled, so the adapter always receives one
                // list instance whose contents change.
                videoInfos.clear();
                videoInfos.addAll(newVideos);
            }
            // The adapter is told of every decoded list, including an empty one.
            if (videoInfos.size() >= 0) {
                if (adapter != null) {
                    adapter.refreshVideoList(videoInfos);
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request2) {
        // Timeouts and network errors are only logged; neither the config nor the video list
        // changes.
        Functions.Log("VideoUtil", "handleTimeout");
    }

    @Override
    public void netException(Request2 request2, Exception e) {
        Functions.Log("VideoUtil", "netException");
    }


    private HttpRequest2 configRequest;
    private List<LiveVideoInfo> videoInfos = new ArrayList<LiveVideoInfo>();
    private List<LabelMsgVo.LabelTypeItem> labelTypeItems = new ArrayList<LabelMsgVo.LabelTypeItem>();
    private HttpRequest2 videoRequest;
    private DistributeAdapter adapter;

    public void refresh() {
    }

}
