/*
 * The grid's adapter and the view share mItems. setItems replaces its contents and notifies the
 * adapter, and every path that shows applets ends there. Data passed to setDataByTradeScreen is
 * remembered and wins in later refresh calls, so no request is sent while it is set. Otherwise
 * refresh builds a query URL and sends an HttpRequest2. Its reply comes back through
 * handleResponse, which parses the JSON with Gson and posts setItems to the main thread. Timeouts
 * and network errors leave the shown items as they are.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.ui.huixinhome.HuiXinHomeAppletConfigManager;
import com.android.dazhihui.ui.huixinhome.adapter.AppletsSelectAdapter;
import com.android.dazhihui.ui.huixinhome.model.HuiXinAppletVo;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A four-column grid of "applets" (small service entries: icon and name, or a stock quote
 * for stock entries); tapping one opens its {@code call_url}. The entries either come from the
 * screen ({@link #setDataByTradeScreen}) or are fetched per category from the applet
 * configuration service ({@link HuiXinHomeAppletConfigManager#APPLETS_SETTING}) by
 * {@link #refresh(String)}.
 */
public class AppletsView extends LinearLayout implements ResponseListener2 {
    private static final int COLUMNS = 4;

    /**
     * Shared with the adapter by reference; change it only through setItems so the adapter gets
     * notified.
     */
    private final List<HuiXinAppletVo.MenuItem> mItems = new ArrayList<>();
    /**
     * Bound to the main looper so parsed replies, which may arrive on another thread, touch the
     * views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GridView mGrid;
    private AppletsSelectAdapter mAdapter;
    /**
     * While this is non-null, refresh shows it and sends no request; passing null to
     * setDataByTradeScreen turns fetching back on.
     */
    private HuiXinAppletVo mTradeScreenData;
    /**
     * Only the reply to this latest request is used, so a reply to an earlier refresh still in
     * flight is dropped.
     */
    private HttpRequest2 mRequest;

    public AppletsView(Context context) {
        this(context, null);
    }

    public AppletsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The bound Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, so AT_MOST with
        // it leaves the grid room for all its rows.
        mGrid = new GridView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Shows every row: the grid usually sits inside a scroll view.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        mGrid.setNumColumns(COLUMNS);
        // A transparent selector hides the default highlight on tap.
        mGrid.setSelector(android.R.color.transparent);
        mAdapter = new AppletsSelectAdapter(context, mItems, COLUMNS);
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HuiXinAppletVo.MenuItem item = mAdapter.getItem(position);
                // Entries without a call_url do nothing when tapped.
                if (item != null && !TextUtils.isEmpty(item.call_url)) {
                    LinkageJumpUtil.gotoPageAdv(item.call_url, getContext(), String.valueOf(item.count_id), null);
                }
            }
        });
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The trade login screen hands over the applets it fetched itself. */
    public void setDataByTradeScreen(HuiXinAppletVo vo) {
        mTradeScreenData = vo;
        // A null vo clears the grid.
        setItems(vo == null ? null : vo.result);
    }

    /**
     * Shows the applets of a category: the data handed over by the trade screen when there is
     * some, otherwise those fetched for {@code category} (null or empty: all).
     */
    public void refresh(String category) {
        if (mTradeScreenData != null) {
            setItems(mTradeScreenData.result);
            return;
        }
        StringBuilder url = new StringBuilder(HuiXinHomeAppletConfigManager.APPLETS_SETTING);
        // Joins with '&' when the base URL already carries a query string, '?' otherwise.
        url.append(url.indexOf("?") < 0 ? '?' : '&');
        url.append("username=").append(AppSettings2.getInstance().getUserName());
        // A null category is sent as an empty value.
        url.append("&category=").append(category == null ? "" : category);
        url.append("&version=").append(AppSettings2.getInstance().getVersion());
        mRequest = new HttpRequest2();
        mRequest.setUrl(url.toString());
        mRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(mRequest);
    }

    public void refresh(int category) {
        // The number goes out as decimal text, e.g. 3 becomes "3".
        refresh(String.valueOf(category));
    }

    private void setItems(List<HuiXinAppletVo.MenuItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
        // The grid's height depends on its row count, e.g. 9 entries in 4 columns make 3 rows, so
        // layout must run again.
        requestLayout();
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Replies to other requests, or of other response types, are ignored.
        if (request != mRequest || !(response instanceof RawResponse)) {
            return;
        }
        try {
            // new String(byte[]) decodes with the platform default charset; any parse failure
            // lands in the catch below.
            final HuiXinAppletVo vo = new Gson().fromJson(new String(((RawResponse) response).getData()), HuiXinAppletVo.class);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setItems(vo == null ? null : vo.result);
                }
            });
        } catch (Exception e) {
            // A reply that fails to parse leaves the shown applets as they were.
            e.printStackTrace();
        }
    }

    /**
     * Timeouts and network errors change nothing on screen.
     */
    @Override
    public void handleTimeout(Request2 request) {
    }

    @Override
    public void netException(Request2 request, Exception exception) {
    }
}
