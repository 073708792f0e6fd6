package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.adapter.HomeViewAdapter.SortMode;
import com.android.dazhihui.ui.screen.stock.market.SelfStockMoreListFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The home page: the self stocks with their quotes, sorted as the sort bar over them asks
 * (price, change, change rate or volume, each down or up, or as the user ordered them).
 */
public class HomeViewFragment extends SelfStockMoreListFragment {

    /** The last column shows the change rate. */
    public static final int COLUMN_RATE = 0;
    /** The last column shows the change. */
    public static final int COLUMN_CHANGE = 1;
    /** The last column shows the volume. */
    public static final int COLUMN_VOLUME = 2;

    private SortMode mSortMode = SortMode.SORT_MODE_NONE;
    private int mLastColumnType = COLUMN_RATE;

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
