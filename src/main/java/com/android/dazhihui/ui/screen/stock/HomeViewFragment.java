package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.screen.SelfMoreActivity;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.adapter.HomeViewAdapter;
import com.android.dazhihui.ui.model.stock.adapter.HomeViewAdapter.SortMode;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.SelfStockMoreListFragment;
import com.android.dazhihui.ui.widget.IndexTopLayout;
import com.android.dazhihui.ui.widget.dzhrefresh.HomeView;
import com.android.dazhihui.ui.widget.dzhrefresh.HomeViewRefreshLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The home page: the home view (HomeViewRefreshLayout around a HomeView) with the index strip, the
 * sort bar and the self stocks with their quotes, sorted as the sort bar asks (price, change, change
 * rate or volume, each down or up, or as the user ordered them); the bar's 编辑 opens the edit
 * screen, the strip's 更多 the served more menu (SelfMoreActivity), a row the stock's chart.
 */
public class HomeViewFragment extends SelfStockMoreListFragment implements IndexTopLayout.OnClickMoreListener,
        ExpandableListView.OnChildClickListener {

    /** The last column shows the change rate. */
    public static final int COLUMN_RATE = 0;
    /** The last column shows the change. */
    public static final int COLUMN_CHANGE = 1;
    /** The last column shows the volume. */
    public static final int COLUMN_VOLUME = 2;

    private SortMode mSortMode = SortMode.SORT_MODE_NONE;
    private int mLastColumnType = COLUMN_RATE;

    private HomeViewRefreshLayout mRefreshLayout;
    private HomeView mHomeView;
    private HomeViewAdapter mHomeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRefreshLayout = new HomeViewRefreshLayout(getActivity());
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HomeView>() {
            @Override
            public void onRefresh(PullToRefreshBase<HomeView> refreshView) {
                refresh();
            }
        });
        mHomeView = mRefreshLayout.getHomeView();
        mHomeView.getSortLayout().setHomeViewFragment(this);
        mHomeView.getTopLayout().setClickMoreInter(this);
        mHomeAdapter = new HomeViewAdapter(getActivity(), mQuotes, this);
        mHomeView.getHomeListView().setAdapter(mHomeAdapter);
        mHomeView.getHomeListView().setOnChildClickListener(this);
        changeLookFace(AppSettings2.getInstance().getLookFace());
        return mRefreshLayout;
    }

    @Override
    public void show() {
        super.show();
        if (mHomeView != null) {
            mHomeView.getTopLayout().start();
        }
    }

    /** Shown (from the start, or back from the edit screen): the list asks again for the self stocks as they are now, the index strip for its quotes. */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            refresh();
            mHomeView.getTopLayout().start();
        }
    }

    @Override
    public void beforeHidden() {
        if (mHomeView != null) {
            mHomeView.getTopLayout().stop();
        }
        super.beforeHidden();
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (mRefreshLayout != null && scheme != null) {
            mRefreshLayout.changeLookFace(scheme);
            mHomeView.getHomeListView().setBackgroundResource(scheme == ColorScheme.WHITE ? R.color.white : R.color.theme_black_selected_bg);
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (mRefreshLayout != null) {
            mRefreshLayout.onRefreshComplete();
        }
    }

    @Override
    protected void showQuotes() {
        if (mHomeAdapter != null) {
            mHomeAdapter.notifyDataSetChanged();
        }
    }

    /** The strip's 更多: the more menu of the self stocks that the server serves. */
    @Override
    public void clickMore() {
        startActivity(new Intent(getActivity(), SelfMoreActivity.class));
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        onItemClick(parent, v, childPosition, id);
        return true;
    }

    @Override
    public View getScroolView() {
        return mHomeView == null ? null : mHomeView.getHomeListView();
    }

    public SortMode getSortMode() {
        return mSortMode;
    }

    public void setSortMode(SortMode mode) {
        mSortMode = mode;
        onQuotes(mQuotes);
        showQuotes();
    }

    public int getLastColumnType() {
        return mLastColumnType;
    }

    /**
     * Asks for the quotes of the self stocks again.
     */
    public void refresh2955() {
        refresh();
    }

    /**
     * The hot stocks changed; the page shows them again.
     */
    public void updateHotStockView() {
        showQuotes();
    }

    /**
     * Whether the dialog that syncs the self stocks is open over the page.
     */
    public boolean isDialogShowing() {
        return SelfSelectedStockManager.getInstance().isStockDialogShowing();
    }

    @Override
    protected void onQuotes(List<Stock2955Vo> quotes) {
        Comparator<Stock2955Vo> order = comparatorOf(mSortMode);
        if (order == null) {
            // As the user ordered them: the order of the self stock list.
            final List<String> codes = SelfSelectedStockManager.getInstance().getSelfStockCodeVector();
            order = new Comparator<Stock2955Vo>() {
                @Override
                public int compare(Stock2955Vo a, Stock2955Vo b) {
                    return codes.indexOf(a.code) - codes.indexOf(b.code);
                }
            };
        }
        Collections.sort(quotes, order);
    }

    private static Comparator<Stock2955Vo> comparatorOf(SortMode mode) {
        switch (mode) {
            case SORT_MODE_ZX_DESC:
                return descending(new Key() { public long of(Stock2955Vo v) { return v.zx; } });
            case SORT_MODE_ZX_ASC:
                return ascending(new Key() { public long of(Stock2955Vo v) { return v.zx; } });
            case SORT_MODE_ZD_DESC:
                return descending(new Key() { public long of(Stock2955Vo v) { return v.zx - v.zshou; } });
            case SORT_MODE_ZD_ASC:
                return ascending(new Key() { public long of(Stock2955Vo v) { return v.zx - v.zshou; } });
            case SORT_MODE_ZF_DESC:
                return descending(RATE);
            case SORT_MODE_ZF_ASC:
                return ascending(RATE);
            case SORT_MODE_CJL_DESC:
                return descending(new Key() { public long of(Stock2955Vo v) { return v.cjl; } });
            case SORT_MODE_CJL_ASC:
                return ascending(new Key() { public long of(Stock2955Vo v) { return v.cjl; } });
            default:
                return null;
        }
    }

    private interface Key {
        long of(Stock2955Vo vo);
    }

    /** The change rate in hundredths of a percent; 0 without a close. */
    private static final Key RATE = new Key() {
        public long of(Stock2955Vo v) {
            return v.zshou == 0 ? 0 : (v.zx - v.zshou) * 10000L / v.zshou;
        }
    };

    private static Comparator<Stock2955Vo> ascending(final Key key) {
        return new Comparator<Stock2955Vo>() {
            @Override
            public int compare(Stock2955Vo a, Stock2955Vo b) {
                long x = key.of(a);
                long y = key.of(b);
                return x < y ? -1 : (x == y ? 0 : 1);
            }
        };
    }

    private static Comparator<Stock2955Vo> descending(final Key key) {
        return Collections.reverseOrder(ascending(key));
    }
}
