/*
 * Keeps one shared teacher list. When its request returns, it parses the JSON into a discussion
 * item and wraps that item as a teacher entry flagged isTaoLunHui. The entry goes in second place
 * when the list has two or more teachers, at the end when it has one, and not at all when it is
 * empty; the listener, if any, is then told. Callers get the same list object from attachListener,
 * so they see insertions directly.
 */
package com.welnonia.utils;

import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.welnonia.bean.BirdResult1007;
import com.welnonia.bean.BirdTaoLunHuiItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TaoLunHuiManager implements ResponseListener2 {
    private BirdTaoLunHuiItem taoLunHui;
    private DataChangeListener listener;
    private HttpRequest2 request;
    private List<BirdResult1007.SelectTeacherItem> teachers = new ArrayList<BirdResult1007.SelectTeacherItem>();
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Only the stored request is handled, and parse errors are caught and printed.
        if (request == this.request) {
            try {
                RawResponse esponse = (RawResponse) response;
                String json = new String(esponse.getData());
                addTaoLunHuiItem(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request2) {

    }

    private void addTaoLunHuiItem(String json){
        taoLunHui = new Gson().fromJson(json,BirdTaoLunHuiItem.class);
        // For example, [A,B,C] becomes [A,X,B,C], [A] becomes [A,X], and an empty list is left
        // alone. Each response adds a new entry without removing earlier ones.
        if(teachers!=null && teachers.size()>0){
            BirdResult1007.SelectTeacherItem item = new BirdResult1007.SelectTeacherItem();
            item.isTaoLunHui = true;
            item.taoLunHuiItem = taoLunHui;
            if(teachers.size()>1){
                teachers.add(1,item);
            }else{
                teachers.add(item);
            }
            if(listener!=null){
                listener.onDataChanged();
            }
        }
    }

    @Override
    public void netException(Request2 request2, Exception e) {

    }

    public interface DataChangeListener {
        void onDataChanged();
    }

    private static TaoLunHuiManager instance;
    public static synchronized TaoLunHuiManager getInstance() {
        if (instance == null) {
            instance = new TaoLunHuiManager();
        }
        return instance;
    }

    public List<BirdResult1007.SelectTeacherItem> attachListener(DataChangeListener listener) {
        // Replaces any previous listener, so only one is kept at a time.
        this.listener = listener;
        return teachers;
    }

}
