package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.b.ResponseObserver;

/**
 * Sends one 22010 query and passes the response on to the listener attached to the returned
 * observer.
 */
public class AppropriatenessQuery implements ResponseListener2 {
    private RequestPacket request;
    private ResponseObserver<QueryResult2> result = new ResponseObserver<>();
    public ResponseObserver<QueryResult2> query(String count){
        // When not logged in, the observer is returned but nothing is sent, so its listener is
        // never called.
        if (!TradeHelper.isLoggedIn())
            return result;
        // The needIp argument has no effect in sendRequest.
        sendRequest(count,true);
        return result;
    }
    private void sendRequest(String count,boolean needIp){
        QueryResult2 smartReq = TradeHelper.createRequest("22010");
        smartReq.put("1026", count);
        smartReq.put("2315", "0");
        smartReq.put("1800", "");
        DelegatePacket[] dgPcking = new DelegatePacket[1];
        dgPcking[0] = new DelegatePacket(smartReq.getRequestString());

        request = new RequestPacket(dgPcking);
        request.setListener(this);
        NetworkManager.getInstance().send(request);
    }
    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        DelegatePacket dgResponse = ((ResponsePacket2)response2).getDelegatePacket();
        if (DelegatePacket.checkConnected(dgResponse, PushManager.getInstance().getActivity())) {
            QueryResult2 queryResult = QueryResult2.parse(dgResponse.getBody());
            // Only the latest request is forwarded; replies to older requests are dropped. The
            // listener gets the parsed result and then the raw request and response.
            if (request2 == this.request) {
                if (result.getListener() != null) {
                    result.getListener().handleResponse(queryResult);
                    result.getListener().handleResponse(request2, response2);
                }
            }
        }
    }

    @Override
    public void netException(Request2 request2, Exception e) {
        if (request2 == this.request) {
            if (result.getListener() != null) {
                result.getListener().netException(request2, e);
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request2) {
        if (request2 == this.request) {
            if (result.getListener() != null) {
                result.getListener().handleTimeout(request2);
            }
        }
    }
}
