package com.android.dazhihui.ui.model;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the requests of one page and hands their answers to it, and re-sends the page's auto
 * requests every period while started. Answers to requests the page no longer holds are dropped.
 * A request that already has a listener of its own (a manager sending through the page) keeps it.
 */
public abstract class RequestAdapter implements IRequestAdapterListener, ResponseListener2 {

    private final List<Request2> requests = new ArrayList<>();
    private final List<Request2> autoRequests = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long period;
    private boolean running;

    private final Runnable autoTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            List<Request2> list;
            synchronized (RequestAdapter.this) {
                list = new ArrayList<>(autoRequests);
            }
            for (Request2 request : list) {
                if (request instanceof ProtocolPacket) {
                    ((ProtocolPacket) request).resetCount();
                }
                NetworkManager.getInstance().sendRequest(request);
            }
            if (period > 0) {
                handler.postDelayed(this, period);
            }
        }
    };

    public abstract void handleResponseEx(Request2 request, Response2 response);

    public abstract void handleTimeoutEx(Request2 request);

    public abstract void netExceptionEx(Request2 request, Exception e);

    @Override
    public synchronized void registRequestListener(Request2 request) {
        if (request == null) {
            return;
        }
        request.setListener(this);
        if (!requests.contains(request)) {
            requests.add(request);
        }
    }

    @Override
    public void sendRequest(Request2 request) {
        if (request == null) {
            return;
        }
        // A request keeps the listener that it was given; the page hears the others.
        ResponseListener2 given = request instanceof BaseRequest ? ((BaseRequest) request).getListener() : null;
        if (given == null || given == this) {
            registRequestListener(request);
        }
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public synchronized void removeRequest(Request2 request) {
        requests.remove(request);
        autoRequests.remove(request);
    }

    /** The request is sent again every period while started. */
    @Override
    public synchronized void setAutoRequest(Request2 request) {
        if (request == null) {
            return;
        }
        registRequestListener(request);
        // an auto request keeps its messages after it is sent, so each re-send asks for the same
        if (request instanceof ProtocolPacket) {
            ((ProtocolPacket) request).setKeepMessages(true);
        }
        if (!autoRequests.contains(request)) {
            autoRequests.add(request);
        }
    }

    /** Period of the auto requests, in milliseconds; it takes effect at once when started. */
    @Override
    public void setAutoRequestPeriod(long period) {
        this.period = period;
        if (running) {
            handler.removeCallbacks(autoTask);
            if (period > 0) {
                handler.postDelayed(autoTask, period);
            }
        }
    }

    public void startAutoRequestPeriod() {
        handler.removeCallbacks(autoTask);
        running = true;
        if (period > 0) {
            handler.postDelayed(autoTask, period);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(autoTask);
    }

    public synchronized void clearRequest() {
        requests.clear();
        autoRequests.clear();
    }

    public void destory() {
        stop();
        clearRequest();
    }

    private synchronized boolean holds(Request2 request) {
        return requests.contains(request);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (holds(request)) {
            handleResponseEx(request, response);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        if (holds(request)) {
            handleTimeoutEx(request);
        }
    }

    @Override
    public void netException(Request2 request, Exception exception) {
        if (holds(request)) {
            netExceptionEx(request, exception);
        }
    }
}
