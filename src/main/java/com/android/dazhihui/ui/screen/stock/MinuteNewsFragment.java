/*
 * Shows a paged news list for one stock code and opens a detail screen when a row is tapped. The
 * code and a URL suffix come from mBundle. sendData builds the list URL, and handleResponse passes
 * the body of the latest request to dealNewsResponse. That method decodes it into mStockNewsVo,
 * caches it under the stock code and refreshes MyStockNewsAdapter. Offline, init reads that cache
 * instead and shows at most ten rows. getListViewHeight sums row heights and resizes the enclosing
 * ViewPager when its current page matches setIndex.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.model.stock.StockNewItem;
import com.android.dazhihui.ui.model.stock.StockNewsVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.util.Functions;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MinuteNewsFragment extends BaseFragment {

    /**
     * Bundle key for the page path appended after the stock code in the request URL.
     */
    public static final String URL_SUFFIX = "url_suffix";
    /**
     * Default suffix used when the bundle has no URL_SUFFIX entry.
     */
    private String STOCK_NEWS_END = "list/1.json";

    /**
     * Position of this fragment in the ViewPager. It stays -1 until setIndex, which never matches
     * a pager item, so the pager is not resized.
     */
    private int currentIndex = -1;
    /**
     * 当前显示的请求地址
     */
    private String mUrlSuffix = "";

    private View rootView;

    private StockNewsVo mStockNewsVo;
    private String mStockCode;
    /**
     * Filled by getListViewHeight and reapplied to the pager in setUserVisibleHint.
     */
    private LinearLayout.LayoutParams params;
    private int stockMarket;

    private ArrayList<StockNewItem> mStockNews;

    private HttpRequest2 mRequestNews;

    private MyStockNewsAdapter mStockNewsAdapter;
    private ListView mListView;
    private Context mContex;
    private boolean isCache;
    private Toast mToast;

    private ViewPager mViewPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContex = getActivity();
        rootView = inflater.inflate(R.layout.minute_new_layout, null);
        init();
        return rootView;
    }

    /**
     * Fragment初始化
     */
    public void init() {
        // A parcelled StockVo takes priority over the plain "code" string. Without a bundle,
        // mStockCode and mUrlSuffix keep their earlier values.
        if (mBundle != null) {
            StockVo stockVo = mBundle.getParcelable("stock_vo");
            if (stockVo != null) {
                mStockCode = stockVo.getCode();
            } else {
                mStockCode = mBundle.getString("code");
            }
            mUrlSuffix = mBundle.getString(URL_SUFFIX, STOCK_NEWS_END);
        }
        mListView = (ListView) rootView.findViewById(R.id.minutelist);
        mStockNewsAdapter = new MyStockNewsAdapter();
        mListView.setAdapter(mStockNewsAdapter);
        // Starts in full mode so getCount shows every loaded row. getNewsFromCache later switches
        // to capped mode.
        mStockNewsAdapter.refresh(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

                // Guards against taps on positions outside the loaded list.
                if (mStockNews !=null && position <= mStockNews.size() -1) {
                    String mUrl = mStockNews.get(position).getUrl();
                    String mStockNewType = String.valueOf(mStockNews.get(position).getType());
                    // Keeps the URL from "wap" on and rebuilds it on a fixed host; a URL without
                    // "wap" is kept as received.
                    int wapIndex = mUrl.indexOf("wap");
                    String subUrl = mUrl.substring(Math.max(wapIndex, 0),
                            mUrl.length());
                    String newUrl = wapIndex >= 0 ? "http://mnews.gw.com.cn/" + subUrl : mUrl;
                    String typeName = "";
                    // Types 1 to 5 get a category label and keep the URL as received. Any other
                    // type has no label and opens the rebuilt newUrl.
                    if (mStockNewType.equals("1")) {
                        typeName = getResources().getString(R.string.news_xxdl);
                    } else if (mStockNewType.equals("2")) {
                        typeName = getResources().getString(R.string.news_yjbg);
                    } else if (mStockNewType.equals("3")) {
                        typeName = getResources().getString(R.string.news_gsxw);
                    } else if (mStockNewType.equals("4")) {
                        typeName = getResources().getString(R.string.news_gsgg);
                    } else if (mStockNewType.equals("5")) {
                        typeName = getResources().getString(R.string.news_zxyq);
                    } else {
                        mUrl = newUrl;
                    }

                    NewsDetailInfo.start(getActivity(), mUrl, mStockNews.get(position).getId(),
                            mStockNews.get(position).getTitle(), typeName, "", "", mStockCode, mStockNews.get(position).getAdvTypeShare());
                }
            }
        });
        // Offline, the cached list is shown. Online, a request goes out only when no data is held
        // yet, so a repeated init with loaded data does not refetch.
        if (!NetworkManager.getInstance().isConnected()) {
            // 若是当前不在线，则从本地加载缓存
            getNewsFromCache();
        } else {
            if (mStockNewsVo == null) {
                sendData(); // 网络在线才发送请求
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void sendData() {
        // Clearing mStockNewsVo first makes dealNewsResponse start from a fresh object and makes
        // loadMoreData stop until the response arrives.
        mStockNewsVo = null;
        if (mBundle != null) {
            StockVo stockVo = mBundle.getParcelable("stock_vo");
            if (stockVo != null) {
                mStockCode = stockVo.getCode();
            } else {
                mStockCode = mBundle.getString("code");
            }
        }
        if (!TextUtils.isEmpty(mStockCode)) {
            stockMarket = Functions.getMarket(mStockCode);
            // Requests are sent only for market 0, or for market 1 when the code is not an index;
            // other codes leave the list unchanged.
            if ((!Functions.isHSIndex(mStockCode) && stockMarket == 1) || stockMarket == 0) {
                // The URL is built from the first two characters, the last two characters, and
                // everything after the first two characters. For example, "SZ000001" with the
                // default suffix gives STOCK_NEWS_URL + "SZ/01/000001/list/1.json".
                sendNewsRequest(NetworkConfig.STOCK_NEWS_URL
                        + mStockCode.substring(0, 2) + "/"
                        + mStockCode.substring(mStockCode.length() - 2) + "/"
                        + mStockCode.substring(2) + "/"
                        + mUrlSuffix);
            }
        }

    }

    @SuppressWarnings("unchecked")
    private void getNewsFromCache() {
        TypeToken<StockNewsVo> typeToken = new TypeToken<StockNewsVo>() {
        };
        // Reads what dealNewsResponse stored with the same key pair, the stock code and "dzhcahe".
        mStockNewsVo = DzhApplication.getAppInstance().getInnerCacheMgr()
                .get(mStockCode, "dzhcahe", typeToken);
        if (mStockNewsVo != null) {
            mStockNews = mStockNewsVo.getNews();
        }
        if (mStockNews != null && mStockNews.size() > 0 && mStockNewsAdapter != null) {

            // Cache mode caps the list at ten rows (see getCount).
            mStockNewsAdapter.refresh(true); // 若已加载到缓存数据则刷新界面

        } else {
            NetworkManager.getInstance().isConnected();
        }
        isCache = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    private void sendNewsRequest(String url) {
        // Replacing mRequestNews means handleResponse ignores responses to any earlier request.
        mRequestNews = new HttpRequest2();
        mRequestNews.setHost(url);
        mRequestNews.setListener(this);
        sendRequest(mRequestNews);
    }

    private void dealNewsResponse(String url, String buffer) {
        if (mStockNewsVo == null) {
            mStockNewsVo = new StockNewsVo();

        }
        // Records the URL of this page before decoding, so loadMoreData can compare it with the
        // last page.
        mStockNewsVo.setCurPage(url);
        if (mStockNewsAdapter == null) {
            return;
        }
        if (buffer != null) {
            mStockNewsVo.decode(buffer);
            // Only an error code of 0 replaces the shown list and the cache. On any other code,
            // the previous rows and cache stay.
            if (mStockNewsVo.getError() == 0) {
                mStockNews = mStockNewsVo.getNews();
                DzhApplication.getAppInstance().getInnerCacheMgr()
                        .put(mStockCode, "dzhcahe", mStockNewsVo); // 缓存数据
            }

            // Switches the adapter out of the ten-row cache mode, so all rows of the response are
            // shown.
            mStockNewsAdapter.refresh(false);
            // getListViewHeight is called for more than the log. It also stores params and resizes
            // the ViewPager when this page is the current one.
            Log.e("BigStock", "listview height:" + getListViewHeight());

            if (mStockNews == null
                    || mStockNews.size() == 0
                    || (mStockNewsVo.getLastPage() != null && mStockNewsVo
                    .getLastPage().equals(mStockNewsVo.getCurPage()))) {

            } else {

            }

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the page becomes visible, sendData runs again and reloads from the
            // network.
            sendData(); // 从没滑到此view时不加载数据，只有滑到了此view才内容

            // Reapplies the height measured for this page, so the pager fits its list when this
            // page is shown again.
            if (params != null && mViewPage != null
                    && mViewPage.getCurrentItem() == currentIndex) {
                mViewPage.setLayoutParams(params);
            }
        }
    }

    private class MyStockNewsAdapter extends BaseAdapter {
        private boolean isCache;
        private StockNewItem item;
        private String title;
        private String mColorStr = "<font color=\"#DAA520\">";
        private String mColorStr1 = "</font>";
        private String mColorStr2 = "<font color=\"white\">";
        private String fromatTime;
        /**
         * Computed once, when the adapter is created. Same-day checks in getView compare against
         * that day.
         */
        private String curTime = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date());

        public void refresh() {
            this.notifyDataSetChanged();
        }

        public void refresh(boolean isCache) {
            this.isCache = isCache;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // In cache mode, for example, 25 cached items show as min(10, 25) = 10 rows.
            if (mStockNews == null) {
                return 0;
            } else {
                if (isCache) {
                    return Math.min(10, mStockNews.size());
                } else {
                    return mStockNews.size();
                }
            }
        }

        @Override
        public Object getItem(int position) {
            if (mStockNews == null) {
                return null;
            }
            return mStockNews.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            NewsItemHolder holder = null;
            // A recycled row keeps its holder in the view tag, so only new rows are inflated and
            // looked up.
            if (convertView == null) {

                holder = new NewsItemHolder();
                convertView = LayoutInflater.from(mContex).inflate(
                        R.layout.ui_stock_newitem, null);

                holder.titleView = (TextView) convertView
                        .findViewById(R.id.stocknew_title);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.stocknew_time);
                convertView.setTag(holder);
            }

            holder = (NewsItemHolder) convertView.getTag();
            item = mStockNews.get(position);

            if (item != null) {
                title = mColorStr2 + item.getTitle();
                holder.titleView.setText(Html.fromHtml(title));
                fromatTime = item.getOtime();
                // For an otime laid out as yyyy-MM-dd HH:mm, characters 5 to 9 are MM-dd and
                // characters 11 to 15 are HH:mm. Report rows show the source and the month-day.
                if (item.getType() == 2) {// 研究报告
                    holder.timeView.setText(item.getSource() + "   "
                            + fromatTime.subSequence(5, 10));
                } else if (item.getType() == 4) {
                    // Type 4 rows wrap the time in a white font tag after an empty gold one.
                    // Today's rows show HH:mm, older rows show MM-dd HH:mm.
                    if (fromatTime.startsWith(curTime)) {
                        String time = mColorStr + mColorStr1 + mColorStr2
                                + "    " + fromatTime.subSequence(11, 16)
                                + mColorStr1;
                        holder.timeView.setText(Html.fromHtml(time));
                    } else {
                        String time = mColorStr + mColorStr1 + mColorStr2
                                + "    " + fromatTime.subSequence(5, 16)
                                + mColorStr1;
                        holder.timeView.setText(Html.fromHtml(time));
                    }
                } else {
                    // Other types show HH:mm for today's items and MM-dd HH:mm otherwise, without
                    // color markup.
                    if (fromatTime.startsWith(curTime)) {// 同一天
                        holder.timeView.setText(fromatTime.subSequence(11, 16));// 时间
                    } else {
                        holder.timeView.setText(fromatTime.subSequence(5, 16));// 时间
                    }
                }
            } else {
                holder.titleView.setText("");
                holder.timeView.setText("");
            }

            return convertView;
        }

        class NewsItemHolder {
            TextView titleView;
            TextView timeView;
        }
    }

    public int getListViewHeight() {
        int totalHeight = 0;
        // Uses the adapter count, so a cache-mode list is measured by its first ten rows only.
        int count = mStockNewsAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = mStockNewsAdapter.getView(i, null, mListView);
            // A measure spec of 0 is UNSPECIFIED mode, so each row reports its natural height.
            // Three 60-pixel rows with a 1-pixel divider total 3 × (60 + 1) = 183.
            listItem.measure(0, 0);
            totalHeight += (listItem.getMeasuredHeight() + mListView
                    .getDividerHeight());
        }
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = totalHeight;
        if (mViewPage != null && mViewPage.getCurrentItem() == currentIndex) {
            // When this page is current, the pager's own layout params are resized. The cast
            // requires the pager to sit in a LinearLayout.
            params = (LinearLayout.LayoutParams) mViewPage.getLayoutParams();
            params.height = totalHeight;
            mViewPage.setLayoutParams(params);
        }
        return totalHeight;

    }

    @Override
    public void handleTimeout(Request2 request) {

    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Only raw responses to the most recent news request are handled. The bytes are decoded
        // with the platform default charset.
        if (response instanceof RawResponse) {

            RawResponse rawResponse = (RawResponse) response;
            if (request == null) {
                return;
            }
            if (request == mRequestNews) {
                String buffer = new String(rawResponse.getData());
                dealNewsResponse(mRequestNews.getHost2(), buffer);
            }

        }

    }

    /**
     * Gives this fragment the pager whose height getListViewHeight and setUserVisibleHint adjust.
     */
    public void setPage(ViewPager viewPage) {
        mViewPage = viewPage;
    }

    @Override
    public void netException(Request2 request, Exception exception) {

    }

    @Override
    public void loadMoreData() {
        // With no decoded page yet, there is nothing to page from, so this returns without a
        // request.
        if (mStockNewsVo == null) {
            return;
        }
        // 判断是否已经加载到最后
        if (mStockNewsVo.getLastPage() != null
                && !mStockNewsVo.getLastPage().equals(
                mStockNewsVo.getCurPage())) {
            sendNewsRequest(mStockNewsVo.getNextPage());

        } else {
            showToast("已加载到最后一页");
        }
    }

    public void showToast(String text) {
        // A single Toast is reused, so repeated calls replace its text instead of queueing several
        // toasts.
        if (mToast != null) {
            mToast.setText(text);
        } else {
            mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        }

        mToast.show();
    }

    public void setIndex(int i) {
        currentIndex = i;
    }

    public int getIndex() {
        return currentIndex;
    }

    public void clear() {
        mStockNewsVo = null;
        // Re-runs init only when a list was loaded. init then builds a new adapter and refetches,
        // or reads the cache when offline.
        if (mStockNews != null) {
            mStockNews.clear();
            init();
        }
    }
}
