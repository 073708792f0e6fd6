/*
 * Loads a paged news list over HTTP into one KxNewsVo that the adapter shows. refresh sends the
 * first url and the answer replaces the items; loadMoreData sends the url named by the last page's
 * header and the answer is appended. Both go through sendNewsRequest, which keeps the newest
 * request in mRequest, so handleResponse, handleTimeout and netException act only on that one and
 * pass other answers to the stock manager. mLoadingMore records which kind of load is pending and
 * picks the refresh-view completion to call. Scrolling to the end asks for the next page, and read
 * marks live in a static cache backed by the market database.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.KxNewsVo;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.model.stock.adapter.NewsAdapter;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.widget.PageLoadTip;
import com.android.dazhihui.ui.widget.adv.AdvertCallback;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A list of news from one news url: the first page on show and when the list is pulled down, the
 * next page ("next" of the page header) when the list is scrolled or pulled up past its end. A
 * tapped item is marked read, and read items stay marked across starts (isHaveLooked,
 * putHaveLooked).
 */
public class NewsListFragment extends AdvertBaseFragment implements AbsListView.OnScrollListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_URL = "url";
    public static final String KEY_NAME = "name";
    public static final String KEY_NEED_HEAD = "need_head";
    public static final String KEY_CODE = "code";

    /**
     * Values that getScrollDirection returns, set in onScroll and reset in onScrollStateChanged.
     */
    public static final int SCROLL_NONE = 0;
    public static final int SCROLL_DOWN = 1;
    public static final int SCROLL_UP = 2;

    /**
     * Read marks by news id, shared by every instance. It is filled lazily by isHaveLooked and set
     * by putHaveLooked, and no entry is ever removed.
     */
    private static final Map<String, Boolean> sLookedCache = new HashMap<String, Boolean>();

    /**
     * Fetches the advert of one list row when the row comes near, once until it leaves. It holds
     * no view: the list's adapter shows the fetched advert, so the other slot events pass by.
     */
    public static class AdvertLoader implements AdvertCallback {
        private final int pcode;
        /**
         * Set by requestAdvert and cleared by onExitAdvert and onDestroyAdvert. A row that stays
         * near asks only once, and a row that leaves and comes back asks again.
         */
        private boolean requested;

        AdvertLoader(int pcode) {
            this.pcode = pcode;
        }

        public void requestAdvert() {
            if (!requested) {
                requested = true;
                SSPManager.getInstance().requestAd(pcode, null);
            }
        }

        @Override
        public void onExitAdvert() {
            // Clearing the flag lets the next requestAdvert send a new request.
            requested = false;
        }

        @Override
        public void checkAdvert() {
        }

        @Override
        public void onShowAdvert(AdvertVo.AdvertData advert) {
        }

        @Override
        public void onUpdateAdvert(AdvertVo.AdvertData advert) {
        }

        @Override
        public void onPauseAdvert() {
        }

        @Override
        public void onResumeAdvert() {
        }

        @Override
        public void onDestroyAdvert() {
            requested = false;
        }
    }

    private int mType;
    private String mUrl;
    private String mName;
    private boolean mNeedHead;
    private String mCode;
    private int mFromType;
    private int mAdsPcode;
    /**
     * Set by setNeedRefesh; show() consumes it and reloads once.
     */
    private boolean mNeedRefresh;

    private ListView mListView;
    private LoadAndRefreshView mRefreshView;
    private PageLoadTip mPageLoadTip;
    /**
     * One object for the fragment's whole life, handed to the adapter. Answers change its data and
     * header in place, and the adapter shows them after notifyDataSetChanged.
     */
    private final KxNewsVo mNewsVo = new KxNewsVo();
    private NewsAdapter.KxNewsAdapter mAdapter;
    private NewsStockManger mStockManger;
    /**
     * Replaced on each send, so the answer to an earlier request still in flight fails the
     * identity checks and is dropped.
     */
    private HttpRequest2 mRequest;
    /**
     * True from loadMoreData until the answer or a failure arrives. It decides whether an answer
     * appends to the list or replaces it.
     */
    private boolean mLoadingMore;
    /**
     * The next field of the last page's header. When it is null or empty the list is on its last
     * page and loadMoreData sends nothing.
     */
    private String mNextUrl;
    private int mScrollDirection = SCROLL_NONE;
    private int mLastFirstVisible;
    /**
     * One loader per advert place, created on first use by getAdvert.
     */
    private final Map<Integer, AdvertLoader> mAdverts = new HashMap<Integer, AdvertLoader>();

    public static NewsListFragment newInstance(int type, String url, String name, boolean needHead) {
        return newInstance(type, url, name, needHead, null);
    }

    /**
     * code may be null, as the shorter overload passes it.
     */
    public static NewsListFragment newInstance(int type, String url, String name, boolean needHead, String code) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_URL, url);
        args.putString(KEY_NAME, name);
        args.putBoolean(KEY_NEED_HEAD, needHead);
        args.putString(KEY_CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Whether the news item was opened before.
     */
    public static boolean isHaveLooked(String id) {
        // An empty id is never read and is not cached.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        Boolean looked = sLookedCache.get(id);
        // On a cache miss the database is asked once and its answer is cached, true or false. A
        // cached false then stays until putHaveLooked sets it to true.
        if (looked == null) {
            MarketDataBase db = MarketDataBase.getInstance();
            looked = db.isMarkedRead(NewsReadMarkEntry.TYPE_MAIN_DYNAMIC, id);
            sLookedCache.put(id, looked);
        }
        return looked;
    }

    public static void putHaveLooked(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The cache is set first, then the database gets the mark with the time in whole seconds,
        // e.g. 12 345 678 ms gives 12 345.
        sLookedCache.put(id, Boolean.TRUE);
        MarketDataBase.getInstance().markRead(NewsReadMarkEntry.TYPE_MAIN_DYNAMIC, id, (int) (System.currentTimeMillis() / 1000));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments mUrl stays null, so refresh sends nothing.
        if (args != null) {
            mType = args.getInt(KEY_TYPE);
            mUrl = args.getString(KEY_URL);
            mName = args.getString(KEY_NAME);
            mNeedHead = args.getBoolean(KEY_NEED_HEAD);
            mCode = args.getString(KEY_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.news_list_layout, container, false);
        mListView = (ListView) root.findViewById(R.id.listView);
        mRefreshView = (LoadAndRefreshView) root.findViewById(R.id.loadAndRefreshView);
        mPageLoadTip = (PageLoadTip) root.findViewById(R.id.pageLoadTip);
        mRefreshView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(BaseRefreshView view) {
                refresh();
            }
        });
        // loadMoreData may return without sending anything. With no next url mLoadingMore stays
        // false and the footer completes at once. With a load already pending it is true, and the
        // footer waits for that answer.
        mRefreshView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(BaseRefreshView view, int nowPage, int totalPage) {
                loadMoreData();
                if (!mLoadingMore) {
                    view.onFooterLoadComplete();
                }
            }
        });
        // The adapter gets mNewsVo itself, not a copy of its items, so in-place changes reach it.
        mAdapter = new NewsAdapter.KxNewsAdapter(getActivity(), mName, mNewsVo, mType);
        mAdapter.setFragment(this);
        // Answers to requests other than mRequest are passed to this manager in handleResponse.
        mStockManger = new NewsStockManger(this);
        mAdapter.setManger(mStockManger);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        mListView.setOnScrollListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the page a tap opened: the list takes taps again.
        if (mAdapter != null) {
            mAdapter.click = false;
            mAdapter.setClickItemPause(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits until the activity exists, since refresh returns while
        // getActivity() is null.
        refresh();
    }

    @Override
    public void show() {
        super.show();
        if (mNeedRefresh) {
            // The flag is cleared before reloading, so one setNeedRefesh(true) causes one reload.
            mNeedRefresh = false;
            refresh();
        }
    }

    /**
     * Loads the first page again.
     */
    @Override
    public void refresh() {
        if (TextUtils.isEmpty(mUrl) || getActivity() == null) {
            return;
        }
        // Clearing the flag makes the answer replace the list. A load-more still in flight loses
        // its place in mRequest, so its answer is dropped.
        mLoadingMore = false;
        sendNewsRequest(mUrl);
    }

    @Override
    public void loadMoreData() {
        // At most one load-more is pending at a time, and none is sent after the last page.
        if (TextUtils.isEmpty(mNextUrl) || mLoadingMore) {
            return;
        }
        mLoadingMore = true;
        sendNewsRequest(mNextUrl);
    }

    private void sendNewsRequest(String url) {
        // A fresh request each time; storing it in mRequest makes every earlier request stale.
        mRequest = new HttpRequest2();
        mRequest.setHost(url);
        registRequestListener(mRequest);
        sendRequest(mRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Requests are compared by identity, not by url.
        if (mStockManger != null && request != mRequest) {
            // the quotes of the stocks that the rows name
            mStockManger.handleResponse(request, response);
        }
        // Stale answers and answers that are not raw stop here, leaving the list and the refresh
        // view as they are.
        if (request != mRequest || !(response instanceof RawResponse)) {
            return;
        }
        byte[] data = ((RawResponse) response).getData();
        if (data == null) {
            requestFailed();
            return;
        }
        KxNewsVo page;
        try {
            page = KxNewsVo.decode(new String(data, "UTF-8"));
        } catch (Exception e) {
            // An answer that fails to decode counts as a failure, like a missing body.
            page = null;
        }
        if (page == null) {
            requestFailed();
            return;
        }
        // A first page clears the items and sets the header; a later page keeps the first page's
        // header. Example: 3 big-image items plus 20 items give 23 rows, and a next page of 20
        // gives 43.
        if (!mLoadingMore) {
            mNewsVo.data.clear();
            mNewsVo.header = page.header;
            // The first page leads with its big-image news when the list has a head.
            if (mNeedHead && page.header != null && page.header.bigImgNews != null) {
                mNewsVo.data.addAll(page.header.bigImgNews);
            }
        }
        if (page.data != null) {
            mNewsVo.data.addAll(page.data);
        }
        // A page without a header ends the paging.
        mNextUrl = page.header != null ? page.header.next : null;
        if (mRefreshView != null) {
            // Only one completion is called. After the first load from onActivityCreated the view
            // is not refreshing, so neither is.
            if (mLoadingMore) {
                mRefreshView.onFooterLoadComplete();
            } else if (mRefreshView.isRefreshing()) {
                mRefreshView.onHeaderRefreshComplete(true);
            }
            mRefreshView.setLastPage(TextUtils.isEmpty(mNextUrl));
        }
        // Cleared only after the completion choice above, which reads it.
        mLoadingMore = false;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // a list with no items says so
        if (mPageLoadTip != null) {
            if (mNewsVo.data.isEmpty()) mPageLoadTip.setPageError("暂无数据");
            else mPageLoadTip.cancal();
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        // Timeouts of stale requests are ignored, like their answers.
        if (request == mRequest) {
            requestFailed();
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        if (request == mRequest) {
            requestFailed();
        }
    }

    /**
     * A failure keeps the items and mNextUrl, so a later scroll to the end asks for the same next
     * page again.
     */
    private void requestFailed() {
        if (mRefreshView != null) {
            if (mLoadingMore) {
                mRefreshView.onFooterLoadComplete();
            } else if (mRefreshView.isRefreshing()) {
                mRefreshView.onHeaderRefreshComplete(false);
            }
        }
        mLoadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            mScrollDirection = SCROLL_NONE;
            // This loads more when scrolling stops with the last row in view. For example, with 43
            // rows and last visible position 42, 42 ≥ 42 triggers it. An empty list gives -1 ≥ -1,
            // so loadMoreData is called and sends nothing without a next url.
            if (view.getLastVisiblePosition() >= view.getCount() - 1) {
                loadMoreData();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The direction comes from the change in the first visible position. An unchanged position
        // keeps the last direction until the list goes idle.
        if (firstVisibleItem > mLastFirstVisible) {
            mScrollDirection = SCROLL_DOWN;
        } else if (firstVisibleItem < mLastFirstVisible) {
            mScrollDirection = SCROLL_UP;
        }
        mLastFirstVisible = firstVisibleItem;
    }

    /**
     * SCROLL_DOWN while the list moves on to later rows, SCROLL_UP back, else SCROLL_NONE.
     */
    public int getScrollDirection() {
        return mScrollDirection;
    }

    public AdvertLoader getAdvert(int pcode) {
        // The same loader is returned for the same place, so its requested flag holds across row
        // rebinds.
        AdvertLoader loader = mAdverts.get(pcode);
        if (loader == null) {
            loader = new AdvertLoader(pcode);
            mAdverts.put(pcode, loader);
        }
        return loader;
    }

    /**
     * Shares the map with getAdvert, so both hand back the same loader for a place.
     */
    public AdvertLoader getSSPAdvert(int pcode) {
        return getAdvert(pcode);
    }

    /**
     * The advert place shown over the list; 0 for none.
     */
    public void setAdsPcode(int pcode) {
        mAdsPcode = pcode;
    }

    /**
     * Where the list was opened from: 1 a news screen, 2 the self-stock group list.
     */
    public void setFromType(int fromType) {
        mFromType = fromType;
    }

    public void setNeedRefesh(boolean needRefresh) {
        mNeedRefresh = needRefresh;
    }

    /**
     * The list is the view this fragment reports as its scrolling view.
     */
    @Override
    public View getScroolView() {
        return mListView;
    }
}
