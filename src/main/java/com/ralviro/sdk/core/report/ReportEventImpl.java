/*
 * Records page visits reported from the JS bridge and posts JSON reports over HTTP. pageChanged
 * appends to the pages list and closes the previous entry's end time. onResume resets appStartTime
 * and the first page's start time. system_onAppClosed turns the list into one "system_app_stat"
 * event with per-page stay and depth, then trims the list to the current page. reportMonitor and
 * reportAnalytics each send a single item and answer the JS callback. Every send runs on
 * MethodExecutor, and its result is posted back through handler.
 */
package com.ralviro.sdk.core.report;

import android.os.Handler;
import android.util.Log;

import com.ralviro.sdk.MethodInvoker;
import com.ralviro.sdk.YTWSDK;
import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.report.PageChangedReq;
import com.ralviro.sdk.core.entity.report.PageResponse;
import com.ralviro.sdk.core.entity.report.ReportAnalyticsReq;
import com.ralviro.sdk.core.entity.report.ReportMonitorReq;
import com.ralviro.sdk.core.entity.report.ReportResponse;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.report.interf.IReportEvent;
import com.ralviro.sdk.core.task.MethodExecutor;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportEventImpl  implements IReportEvent {
    /**
     * Visit history in arrival order; each entry's end time is set when the next page arrives or
     * when the app closes, and after a close report only the last entry is kept.
     */
    private List<PageChangedReq> pages=new ArrayList<>();
    private  IBoxCore box;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this object; network outcomes are posted back to that thread.
     */
    private  Handler handler;
    /**
     * Zero until onResume first runs; it seeds the first page's start time and the total stay.
     */
    private  long appStartTime;

    public ReportEventImpl(IBoxCore box){
        handler=new Handler();
        this.box=box;
    }

    @Override
    public void system_onAppLaunched(){

    }

    @Override
    public void system_onAppClosed(){
        try{
            long tm=System.currentTimeMillis();
            // Close the current page so its stay below is measured up to this moment.
            if(pages.size()>0){
                PageChangedReq pageChangedReq=pages.get(pages.size()-1);
                pageChangedReq.setEndTime(tm);
            }
            // Stay counts from the last onResume, not from first launch.
            long stay=tm-appStartTime;
            ReportResponse.Item item=new ReportResponse.Item();
            item.setType("system_app_stat");
            Map event=new HashMap<String,Object>();
            event.put("stay",stay);//当前停留总时长
            event.put("tm",System.currentTimeMillis());
            List<PageResponse> pageResponses=new ArrayList<>();
            // Distinct paths only: visiting A, B, A gives three page entries but depth 2.
            Set<String> path= new HashSet<String>();
            for(PageChangedReq page:pages){
                PageResponse response=new PageResponse();
                // Example: a page started at 1000 and ended at 4000 reports stay 3000.
                response.setStay(page.getEndTime()-page.getStartTime());
                response.setPath(page.getTo().getFullPath());
                pageResponses.add(response);
                path.add(page.getTo().getPath());
            }
            event.put("pages",pageResponses);
            event.put("depth",path.size());
            // With an empty list this get throws; the catch below swallows it and no report is
            // sent.
            event.put("closepage",pages.get(pages.size()-1).getTo().getFullPath());
            item.setEvent(event);
            sendReport(item);
            // Only the current page survives, so the next session continues it; onResume later
            // resets its start time because it is then at index 0.
            PageChangedReq pageChangedReq=pages.get(pages.size()-1);
            pages.clear();
            pages.add(pageChangedReq);//先上传，再清空已有数据
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void reportMonitor(GlobalMethodReq request, IYTWJsPromptResult callback) {
      ReportMonitorReq reportMonitorReq=(ReportMonitorReq) new ReportMonitorReq().getParams(request.getParams());
      ReportResponse.Item item = new ReportResponse.Item();
      item.setType("monitor");
      // Monitor items carry the name as id and the value directly, with only a timestamp in the
      // event map.
      item.setId(reportMonitorReq.getName());
      item.setValue(reportMonitorReq.getValue());
      Map event = new HashMap<String,Object>();
      event.put("tm",System.currentTimeMillis());
      item.setEvent(event);
      // The JS callback runs on the handler thread, with the exception when the post fails or the
      // server answers anything but 200.
      sendReport(item, new OnSendSuccess() {
          @Override
          public void onError(Exception ex) {
              box.getJSBridge().callback(request, ex, callback);
          }

          @Override
          public void onSuccess() {
            box.getJSBridge().callback(request, callback);
          }
      });
    }

    @Override
    public void reportAnalytics(GlobalMethodReq request, IYTWJsPromptResult callback) {
        ReportAnalyticsReq reportAnalyticsReq=(ReportAnalyticsReq) new ReportAnalyticsReq().getParams(request.getParams());
        ReportResponse.Item item = new ReportResponse.Item();
        item.setType("analytics");
        // The timestamp is set on the parsed request itself, which becomes the whole event.
        reportAnalyticsReq.setTm(System.currentTimeMillis());
        item.setEvent(reportAnalyticsReq);
        sendReport(item, new OnSendSuccess() {
            @Override
            public void onError(Exception ex) {
                box.getJSBridge().callback(request, ex, callback);
            }

            @Override
            public void onSuccess() {
                box.getJSBridge().callback(request, callback);
            }
        });
    }

    @Override
    public void pageChanged(GlobalMethodReq request, IYTWJsPromptResult callback) {
        PageChangedReq pageChangedReq=(PageChangedReq) new PageChangedReq().getParams(request.getParams());
        long now=System.currentTimeMillis();
        // Closing the previous page and opening the new one at the same instant leaves no gap
        // between consecutive stays.
        if(pages.size()>0) {
            PageChangedReq pageChangedReq1=pages.get(pages.size()-1);
            pageChangedReq1.setEndTime(now);
            pageChangedReq.setStartTime(now);
        } else pageChangedReq.setStartTime(appStartTime);
        pages.add(pageChangedReq);
        // Acknowledged to JS right away; nothing is sent over the network here.
        box.getJSBridge().callback(request,callback);
    }

    @Override
    public void onResume(){
        appStartTime = System.currentTimeMillis();
        if(pages.size()>0) {
            pages.get(0).setStartTime(appStartTime);//第一个page，从程序启动开始算
        }
    }
    /**
     * Both outcomes are ignored, so the app-close report is not retried.
     */
    private  void sendReport(ReportResponse.Item item){
       ReportResponse response=new ReportResponse(box);
       response.setSystemInfo(MethodInvoker.newInstance().getSystemInfoSync());
       response.addItem(item);
       sendReport(box.getGson().toJson(response), new OnSendSuccess() {
           @Override
           public void onError(Exception ex) {}
           @Override
           public void onSuccess() {}
       });
    }

    private  void sendReport(ReportResponse.Item item,OnSendSuccess onSendSuccess){
        ReportResponse response=new ReportResponse(box);
        response.setSystemInfo(MethodInvoker.newInstance().getSystemInfoSync());
        response.addItem(item);
        sendReport(box.getGson().toJson(response),onSendSuccess);
    }

    /**
     * Runs the POST on MethodExecutor; token is the JSON body, and the URL is built from the box
     * host, the name "report" and the device UUID.
     */
    private  void sendReport(String token,OnSendSuccess onSendSuccess){
        MethodExecutor.execute(() -> {
            try {
                String u=Storage.getNetFilePath(box.getHost(), "report", YTWSDK.getUUID(box.getContext()));
                Log.v("KKKKKKK---u",u);
                URL url=new URL(u);
                HttpURLConnection conn=(HttpURLConnection) url.openConnection();
                try {
                    conn.setConnectTimeout(30000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Charset", "utf-8");
                    conn.setRequestProperty("connection", "keep-alive");
                    conn.setRequestProperty("Content-Type", "application/json");
                    OutputStream os=conn.getOutputStream();
                    try {
                        // getBytes uses the platform default charset, which is UTF-8 on Android,
                        // matching the Charset header.
                        os.write(token.getBytes());
                        os.flush();
                    } finally {
                        os.close();
                    }
                    final int code=conn.getResponseCode();
                    // Only exactly 200 counts as success; any other status, including other 2xx
                    // codes, goes to onError.
                    if(code==200) {
                        handler.post(() -> onSendSuccess.onSuccess());
                    }else{
                        handler.post(() -> onSendSuccess.onError(new Exception("response code is:"+code)));
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                handler.post(() -> onSendSuccess.onError(ex));
            }
        });
    }

    /**
     * Outcome callbacks for sendReport, always invoked on the handler's thread.
     */
    interface OnSendSuccess{
        void onSuccess();
        void onError(Exception ex);
    }
}
