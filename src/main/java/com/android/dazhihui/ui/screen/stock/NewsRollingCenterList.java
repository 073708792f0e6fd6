/*
 * Shows a live, scrolling list of rolling news items that arrive over a WebSocket subscription.
 * init builds the pull-to-refresh list and header, then calls connect. connect opens the socket,
 * sends the subscribe request, and routes each text frame to parasNewsMsg. parasNewsMsg parses the
 * frame on the socket thread and hands the parsed batch to mHandler. On the main thread, mHandler
 * merges the batch into newsMessageList, sorts it by id and repositions the list. Pulling down
 * sends a query for older items keyed by the first item's tmstamp, and both pull gestures
 * reconnect when no socket is held.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.welnonia.widget.PullToRefreshRecyclerView;
import com.net.socket.WebSocketMessage;
import com.net.socket.WebSocketSession;
import com.net.socket.callback.DataCallback;
import com.net.socket.callback.ExceptionCallback;
import com.net.socket.client.WebSocket2;
import com.net.socket.client.WebSocketConnector;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsRollingCenterList extends BaseActivity
        implements View.OnClickListener, PushManager.PushListener,
        DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider, TableLayoutGroup.LoadingListener,
        PullToRefreshBase.OnRefreshListener2 {
    private DzhHeader mDzhHeader;
    private DzhHeader.TitleObj obj;

    private final String NEWS_TITLE = "24小时滚动资讯";

    private final int MSG_UPDATE = 1;

    private LayoutInflater mInflater;
    private MessageListAdapter mAdapter;

    private DateFormat mYYYYMMDDFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DateFormat mMMSSFormat = new SimpleDateFormat("HH:mm");
    private DateFormat serverTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Shared by the handler, the adapter and the pull-down handler; it is only changed inside
     * mHandler on the main thread, so the adapter always reads a list that has been sorted.
     */
    private List<NewsItem> newsMessageList = new ArrayList<NewsItem>();
    private PullToRefreshRecyclerView refreshRecyclerView;


    private String url = "wss://websocket.example/ws";

    /**
     * Holds the current connection, or null when none is held; a null value makes either pull
     * gesture reconnect instead of querying.
     */
    private WebSocket2 mWebSocket;

    /**
     * Volatile because it is written in onDestroy on the main thread and read in the connect
     * callback, which may run on the socket's thread.
     */
    private volatile boolean mDestroyed;

    /**
     * Cleared by parasNewsMsg when a batch has at most two items, so that update does not move the
     * list; the next update then sets it back to true.
     */
    boolean scrollBottom = true;
    /**
     * Item count of the latest parsed batch; mHandler adds it to the saved visible position to
     * pick the scroll target.
     */
    int newDataLength = 0;
    /**
     * Captured only in getNextRequestJson, just before an older-items query, so mHandler can
     * scroll relative to where the user was.
     */
    int lastCompletelyVisibleItemPosition = 0;

    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    @Override
    protected void init(Bundle bundle) {
        // Registered before any view exists; the push callbacks below are empty, so this
        // registration has no effect on the list yet.
        PushManager.getInstance().addListener(this);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.news_rolling_center_list);

        refreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.message_list_view);
        refreshRecyclerView.setScrollingWhileRefreshingEnabled(true);
        refreshRecyclerView.setOnRefreshListener(this);
        // BOTH enables pull-down, which loads older items, and pull-up, which only reconnects or
        // ends the refresh.
        refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView = refreshRecyclerView.getRefreshableView();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mDzhHeader = (DzhHeader) findViewById(R.id.title);
        mDzhHeader.setTitle(NEWS_TITLE);
        mDzhHeader.create(this, this);
        mDzhHeader.setOnHeaderButtonClickListener(this);
        mAdapter = new MessageListAdapter();
        recyclerView.setAdapter(mAdapter);
        // With no batch attached, this update only sorts the empty list, notifies the adapter and
        // ends the refresh; because the list is empty, it does not scroll.
        mHandler.sendEmptyMessage(MSG_UPDATE);
        connect();

    }


    /**
     * Each call opens a new connection; when it completes, any earlier socket is closed and
     * replaced, so at most one socket stays in mWebSocket.
     */
    public void connect() {
        WebSocketConnector.getInstance().connectWebSocket(this.url, null, new WebSocketConnector.ConnectCallback() {
            @Override
            public void onCompleted(Exception exception, final WebSocket2 webSocket, int whatError) {
                // The activity may be destroyed while the connection is in progress; the late
                // socket is closed here so it does not outlive the screen.
                if (mDestroyed) {
                    if (webSocket != null) {
                        webSocket.close();
                    }
                    return;
                }
                // Closing the previous socket before storing the new one stops two subscriptions
                // from feeding the same list.
                if (mWebSocket != null) {
                    mWebSocket.close();
                }
                mWebSocket = webSocket;
                // A null socket or a reported exception ends setup here, so no subscribe request
                // is sent and no callbacks are attached.
                if (exception != null || mWebSocket == null) {
                    return;
                }

                String mRequestJson = getRequestJson();

                if (!TextUtils.isEmpty(mRequestJson)) {
                    mWebSocket.send(mRequestJson);
                }

                mWebSocket.setDataCallback(new DataCallback() {
                    @Override
                    public void onDataAvailable(WebSocketSession webSocket, WebSocketMessage dataBuf) {
                        byte[] buf = dataBuf.getBytes();
                        try {
                            String str = new String(buf, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
                mWebSocket.setClosedCallback(new ExceptionCallback() {
                    @Override
                    public void onException(Exception error) {
                        // Clears the field only if it still holds this socket, so a close arriving
                        // after a reconnect does not drop the newer connection.
                        if (mWebSocket == webSocket) {
                            mWebSocket = null;
                        }
                        if (error != null) {
                            return;
                        }
                    }
                });

                mWebSocket.setEndCallback(new ExceptionCallback() {
                    @Override
                    public void onException(Exception error) {
                        if (error != null) {
                            return;
                        }
                    }
                });
                // Text frames are the ones that carry news; each is passed to parasNewsMsg on the
                // socket's callback thread.
                mWebSocket.setStringCallback(new WebSocket2.StringCallback() {
                    @Override
                    public void onStringAvailable(String msg) {
                        parasNewsMsg(msg);
                    }
                });
            }
        });
    }

    /**
     * Builds the subscription message as
     * {"header":{"service":"subscribe"},"data":{"s":"pushlist/msg/kls/index"}}; returns null if
     * building fails, and callers skip sending when the result is empty.
     */
    public String getRequestJson() {
        try {
            JSONObject headerJson = new JSONObject();
            headerJson.put("service", "subscribe");

            JSONObject dataJson = new JSONObject();
            dataJson.put("s", "pushlist/msg/kls/index");
            JSONObject parasJson = new JSONObject();
            parasJson.put("header", headerJson).put("data", dataJson);
            return parasJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a query for the same list key with the given tmstamp as the anchor. It also saves the
     * last completely visible position, which mHandler uses to keep the view in place after older
     * items are inserted.
     */
    public String getNextRequestJson(String tmstamp) {
        try {
            lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

            JSONObject headerJson = new JSONObject();
            headerJson.put("service", "query");
            headerJson.put("func", "pushlist");

            JSONObject dataJson = new JSONObject();
            dataJson.put("key", "pushlist/msg/kls/index");
            dataJson.put("tmstamp", tmstamp);
            JSONObject parasJson = new JSONObject();
            parasJson.put("header", headerJson).put("data", dataJson);
            return parasJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void parasNewsMsg(String msg) {
        try {

            JSONObject dataJsonObj = new JSONObject(msg);
            // Messages without a "data" array, such as acknowledgements, carry no items and are
            // ignored.
            JSONArray data = dataJsonObj.optJSONArray("data");
            if (data == null) {
                return;
            }
            newDataLength = data.length();
            // Batches of two or fewer items are treated as small live pushes and do not trigger
            // the scroll in mHandler.
            if (newDataLength <= 2) {
                scrollBottom = false;
            }
            List<NewsItem> items = new ArrayList<NewsItem>();
            for (int i = 0; i < data.length(); i++) {
                NewsItem item = new NewsItem();
                JSONObject itemJson = data.optJSONObject(i);
                // The opt getters fall back to 0 or an empty string when a field is missing, so an
                // incomplete item is still kept.
                item.marked = itemJson.optInt("marked");
                item.newsId = itemJson.optString("newsId");
                item.tmstamp = itemJson.optString("tmstamp");
                item.id = itemJson.optInt("id");
                item.time = itemJson.optString("time");
                item.content = itemJson.optString("content");
                items.add(item);
            }

            // Parsing runs on the socket callback thread, but the items are added to the list,
            // the list is sorted and the adapter notified on the main thread through the handler.
            mHandler.obtainMessage(MSG_UPDATE, items).sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The Handler is created while the activity is being constructed, so it runs on that thread's
     * looper; all list changes and adapter calls happen here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    if (msg.obj != null) {
                        newsMessageList.addAll((List<NewsItem>) msg.obj);
                    }
                    // Sorting after every merge keeps the list in ascending id order however the
                    // batches arrive, so the adapter positions and the first item used for paging
                    // stay consistent.
                    sortNewsList();
                    mAdapter.notifyDataSetChanged();
                    // Ends both the refresh started by a pull gesture and any no-op refresh, so
                    // the indicator never stays spinning after an update.
                    refreshRecyclerView.onRefreshComplete();
                    if (scrollBottom) {
                        if (newsMessageList.size() > 0) {
                            if (lastCompletelyVisibleItemPosition == 0) {
                                // Example: after 10 older items arrive while the view showed item
                                // 0 as the last complete one, the list scrolls to 10 + 0 - 1 = 9;
                                // if item 5 was the last complete one, it scrolls to 10 + 5 = 15.
                                recyclerView.scrollToPosition(newDataLength + lastCompletelyVisibleItemPosition - 1);
                            } else {
                                recyclerView.scrollToPosition(newDataLength + lastCompletelyVisibleItemPosition);
                            }

                        }
                    } else {
                        scrollBottom = true;
                    }
                    break;
            }
        }
    };

    /**
     * Sorts in place by ascending id; equal ids compare as 0, and Collections.sort is stable, so
     * such items keep their arrival order.
     */
    public void sortNewsList() {
        java.util.Collections.sort(newsMessageList,new Comparator(){

            @Override
            public int compare(Object obj1, Object obj2) {
                return compareNews((NewsItem) obj1, (NewsItem) obj2);
            }
            // 需要比较的内容
            public int compareNews(NewsItem brr1, NewsItem brr2) {
                // 升序
                if (brr1.id > brr2.id) {
                    return 1;
                } else if (brr1.id < brr2.id) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public boolean OnChildClick(View view) {

        // The header sets an Integer tag on its buttons; tag 0 closes the screen and every other
        // button is consumed without action.
        final int id = (Integer) view.getTag();
        if (id == 0) {
            finish();
        }
        return true;
    }

    @Override
    public void loadingDown(int direction) {

    }

    @Override
    public void loadingUp() {

    }

    @Override
    public void pushMessage(byte i) {

    }

    @Override
    public void updateMessageStatus(byte i) {

    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
        // Stores the title object so the header draws a 40-unit bar with the same title that init
        // sets.
        titleObj.height = 40;
        titleObj.title = NEWS_TITLE;
        obj = titleObj;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {


        // With no connection, pulling down reconnects. The new connection sends a fresh subscribe
        // request rather than a paging query.
        if (this.mWebSocket == null) {
            this.connect();
        } else {
            // An empty list has no tmstamp to page from, so the request is skipped. The refresh
            // indicator is then cleared only by a later update.
            if (newsMessageList.size() == 0) {
                return;
            }
            // After sorting, the item at index 0 has the smallest id, so its tmstamp serves as the
            // anchor for fetching older items.
            String itemTmstamp = newsMessageList.get(0).tmstamp;
            String mRequestJson = getNextRequestJson(itemTmstamp);

            if (!TextUtils.isEmpty(mRequestJson)) {
                mWebSocket.send(mRequestJson);
                // Forces the next update to scroll, even though a small reply would normally skip
                // it.
                scrollBottom = true;
            }
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        if (this.mWebSocket == null) {
            this.connect();
        } else {

            // When connected, a pull-up loads nothing, so the refresh is ended at once.
            refreshRecyclerView.onRefreshComplete();
        }

    }

    private class MessageListAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(NewsRollingCenterList.this).inflate(R.layout.news_rolling_item, parent, false);
            RecyclerHolder holder = new RecyclerHolder(root);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NewsItem msg = newsMessageList.get(position);

            RecyclerHolder recyclerHolder = (RecyclerHolder) holder;
            recyclerHolder.messageView.setOnClickListener(NewsRollingCenterList.this);
            // Takes characters 10 to 15. For a time shaped like serverTimeFormat, that is the
            // separating space followed by HH:mm. A value shorter than 16 characters throws here.
            recyclerHolder.mmssView.setText(msg.time.substring(10, 16));

            // From API 24 the flagged fromHtml overload is used; older releases use the
            // single-argument form. Both results pass through correctLinkPaths so stock links are
            // rewritten.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                recyclerHolder.messageView.setText(correctLinkPaths(Html.fromHtml(msg.content, Html.FROM_HTML_MODE_COMPACT)));

            } else {
                recyclerHolder.messageView.setText(correctLinkPaths(Html.fromHtml(msg.content)));

            }

            // LinkMovementMethod is needed for the ClickableSpan added by correctLinkPaths to
            // receive taps.
            recyclerHolder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public int getItemCount() {
            return newsMessageList.size();
        }

        class RecyclerHolder extends RecyclerView.ViewHolder {

            public TextView textView;

            public TextView yyyymmddView;
            public ImageView imgView;
            public TextView mmssView;
            public LinearLayout messageLayout;
            public TextView messageView;

            private RecyclerHolder(View root) {
                super(root);

                textView = (TextView) root.findViewById(R.id.yyyymmdd_view);
                yyyymmddView = (TextView) root.findViewById(R.id.yyyymmdd_view);
                // Both date fields point at the same view, and it is hidden, so each row shows
                // only the time and the message.
                yyyymmddView.setVisibility(View.GONE);
                imgView = (ImageView) root.findViewById(R.id.img_view);
                mmssView = (TextView) root.findViewById(R.id.mmss_view);
                messageLayout = (LinearLayout) root.findViewById(R.id.message_layout);
                messageView = (TextView) root.findViewById(R.id.message_view);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy and before the socket is closed, so a connection that
        // completes later closes itself in the connect callback.
        mDestroyed = true;
        if (mWebSocket != null) {
            mWebSocket.close();
            mWebSocket = null;
        }
    }

    public static class NewsItem {
        public int marked;

        public String newsId;
        public String tmstamp;
        public int id;
        public String time;
        public String content;
    }

    /**
     * Rewrites, in place, the links in rendered HTML that point to stocks, and returns the same
     * object. Any other span, and any http link, is left unchanged.
     */
    public Spanned correctLinkPaths(Spanned html) {
        int end = html.length();

        // Starts with end as the full text length to collect every span; the loop then reuses end
        // for each span's own end.
        Object[] urls = html.getSpans(0, end, Object.class);

        for (final Object span : urls) {
            int start = html.getSpanStart(span);
            end = html.getSpanEnd(span);
            int flags = html.getSpanFlags(span);

            if (span instanceof URLSpan) {
                final URLSpan urlSpan = (URLSpan) span;

                // Non-http links containing "@min=" are stock links; open the stock chart instead
                if (!urlSpan.getURL().startsWith("http") && urlSpan.getURL().contains("@min=")) {
                    ClickableSpan clickSpan = new ClickableSpan() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View widget) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                            // Drops the first five characters of the URL and passes the rest as
                            // the stock code. The StockVo is built with an empty name and type 1.
                            String code = urlSpan.getURL().substring(5);
                            StockVo vo = new StockVo("", code, 1, false);
                            Bundle b = new Bundle();
                            b.putBoolean("check", true);
                            b.putParcelable("stock_vo", vo);
                            LinkageJumpUtil.gotoStockChart(NewsRollingCenterList.this, vo, b);
                        }
                    };

                    // The cast relies on the Spanned being mutable, as the result of Html.fromHtml
                    // is. The new span reuses the old start, end and flags, so only the click
                    // target changes.
                    Spannable spannable = (Spannable) html;
                    spannable.removeSpan(span);
                    spannable.setSpan(clickSpan, start, end, flags);
                }
            }


        }

        return html;
    }

    @Override
    protected void changeLookFace(ColorScheme color) {
        super.changeLookFace(color);
        // A null scheme is passed to the superclass first and then ignored here. WHITE and BLACK
        // both restyle the header only when it has been created.
        if (color == null) {
            return;
        }

        switch (color) {
            case WHITE:
                if (mDzhHeader != null) {
                    mDzhHeader.changeLookFace(color);
                }
                break;


            case BLACK:
                if (mDzhHeader != null) {

                    mDzhHeader.changeLookFace(color);
                }
                break;
        }
    }
}
