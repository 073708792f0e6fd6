/*
 * Lays out and draws a scrollable quote table by hand on one canvas. Rows handed to refreshData
 * are joined so their alias fields agree, then stored in mData, and computeColumnWidths derives
 * the column widths from header and cell text. mScrollX and mScrollY, kept in range by
 * clampScroll, place the scrolling columns and the rows; the fixed columns and the header are
 * drawn on top without scrolling. A GestureDetector turns touches into drags, flings run by an
 * OverScroller through computeScroll, and taps that onTap routes to the listeners, while loads at
 * the bottom or top are guarded by mLoading.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.android.dazhihui.ui.screen.ColorScheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 行情表格: a header row and rows of cells, drawn on one canvas. The first fixed columns stay in
 * place while the others scroll sideways; rows scroll up and down. Tapping the header reports
 * the column (for sorting), tapping a row reports the row; reaching the end of the rows asks the
 * loading listener for more, and pulling down at the top asks it to reload.
 */
public class TableLayoutGroup extends View {

    /**
     * 一行数据. The screens write the cell texts, colours and extra values under several names;
     * the table joins each group into one array when the row is handed in.
     */
    public static class TableRow2 {
        /**
         * Cell texts by column. After join, values, data, cells, cellTexts and content all point
         * at the same array: the first of them that was set, in this order.
         */
        public String[] texts;
        public String[] values;
        public String[] data;
        public String[] cells;
        public String[] cellTexts;
        public String[] content;

        /**
         * Per-column text colours; a 0 in a slot means the table's default colour is used (see
         * drawCell).
         */
        public int[] colors;
        public int[] cellColors;
        public int[] cellStates;

        /**
         * Per-row extra objects, unified by join in the order tags, tag, extras, extraData, then a
         * copy of codes.
         */
        public Object[] tags;
        public Object[] tag;
        public Object[] extras;
        public Object[] extraData;

        /**
         * join fills code and realCode from each other; when both are set, each keeps its own
         * value.
         */
        public String code;
        public String realCode;
        public String[] codes;
        /** The code as shown under the name. */
        public String codeText;
        public String name;
        public String stockName;
        public String account;
        public String market;
        public String marketType;

        public int type;
        public int stockType;
        public int extraType;
        public int stockFlag;
        public int zqbjFlag;
        public int height;
        public int flag;
        public int lastCompareNum;

        public boolean loanable;
        public boolean isLoanable;
        public boolean hasGgsm;
        public boolean isStock;
        public boolean selfStock;
        public boolean isSelfStock;
        public boolean fromSpecialPlate;
        public boolean kStock;
        public boolean gdr;
        public boolean cybjj;
        public boolean cdr;
        public boolean chuangYeZhuCe;
        public boolean special;
        public boolean enabled;
        public boolean hasBulletin;
        public boolean newKData;

        /** Points every name of a group at the first array that is set. */
        void join() {
            // Example: a row with only cells set ends with texts, values and the rest all pointing
            // at cells. A row with none of the six set leaves them all null, and text() then
            // returns empty strings.
            String[] t = first(texts, values, data, cells, cellTexts, content);
            texts = values = data = cells = cellTexts = content = t;
            int[] c = colors != null ? colors : cellColors != null ? cellColors : cellStates;
            colors = cellColors = cellStates = c;
            // a list's decoder gives the row's code in codes; the screens read it as tags[0]
            Object[] g = tags != null ? tags : tag != null ? tag : extras != null ? extras : extraData != null ? extraData
                    : codes != null ? Arrays.copyOf(codes, codes.length, Object[].class) : null;
            // A row that has only codes gets a new Object[] copy, so later writes through tags do
            // not reach codes and may store values that are not Strings.
            tags = tag = extras = extraData = g;
            if (code == null) code = realCode;
            if (realCode == null) realCode = code;
            if (name == null) name = stockName;
            if (stockName == null) stockName = name;
            // Each flag pair is OR-ed, so a row marked under either name reads true under both.
            loanable = isLoanable = loanable || isLoanable;
            selfStock = isSelfStock = selfStock || isSelfStock;
        }

        private static String[] first(String[]... all) {
            for (String[] a : all) {
                if (a != null) return a;
            }
            return null;
        }

        String text(int column) {
            // Returns an empty string, never null, for a missing array, an out-of-range column or
            // a null cell, so measuring and drawing need no null checks.
            return texts != null && column >= 0 && column < texts.length && texts[column] != null ? texts[column] : "";
        }
    }

    public interface OnTableLayoutClickListener {
        /**
         * Every callback has an empty default, so a listener overrides only the ones it needs.
         */
        default void onTableRowClick(TableRow2 row, int position) {
        }

        default void onTableHeaderClick(int column) {
        }

        default void onTablePlateClick(TableRow2 row) {
        }

        default void onTableColumnClick(TableRow2 row, int position, int column) {
        }
    }

    public interface TableClickListener extends OnTableLayoutClickListener {
    }

    public interface OnLoadingListener {
        /** 下拉刷新 */
        void loadingUp();

        /** 加载更多, from the given row index */
        void loadingDown(int beginId);
    }

    public interface LoadingListener extends OnLoadingListener {
    }

    /** Reports the rows in sight after a scroll: first visible row and the row after the last. */
    public interface OnContentScrollChangeListener extends OnTableLayoutClickListener {
        /**
         * The three defaults call through in a chain, so an implementer may override whichever
         * name it uses, and the table's single call of onContentScrollChange still reaches it.
         */
        default void onContentScrollChange(int beginPosition, int endPosition) {
            onScrollChanged(beginPosition, endPosition);
        }

        default void onScrollChanged(int beginPosition, int endPosition) {
            onScrollChange(beginPosition, endPosition);
        }

        default void onScrollChange(int beginPosition, int endPosition) {
        }
    }

    public interface DrawContentCellCallBack {
        /**
         * Called instead of the plain text draw for cells whose text contains '#', and for column
         * 0 when setDrawContentFirstColumn is on; rect holds the padded cell bounds.
         */
        void onDrawContentCell(Canvas canvas, Paint paint, Rect rect, String text, int color, TableRow2 row, int column);
    }

    public interface OnHeaderRightImageClickListener {
        void onHeaderRightImageClick(int column);
    }

    public interface FooterClickListener {
        void onFooterClick();
    }

    public interface ScrollBottomListener extends OnTableLayoutClickListener {
        /**
         * Called on every vertical scroll step that ends at the bottom, not once per arrival
         * there.
         */
        void onScrollBottom();
    }

    /**
     * Rows by index; refreshData may fill gaps with empty rows.
     */
    private final List<TableRow2> mData = new ArrayList<>();
    private String[] mHeaders = new String[0];
    /**
     * One width per column, rebuilt by computeColumnWidths; its length, not that of mHeaders,
     * bounds the columns that are drawn and tapped.
     */
    private int[] mColumnWidths = new int[0];
    /**
     * Number of leading columns that do not scroll sideways; 0 lets every column scroll.
     */
    private int mFixedColumnSize = 1;
    private boolean[] mColumnClickable;
    private boolean[] mColumnDrawable;
    private boolean[] mContentColumnClickable;
    private boolean[] mColumnRightImage;
    private Bitmap mRightImage;
    private boolean mDrawRightArrow;
    /**
     * -1 means no sort column. Otherwise drawHeader appends an arrow to this column and draws it
     * in the highlight colour.
     */
    private int mSelectedColumn = -1;
    private boolean mSortDesc = true;

    private int mHeaderHeight;
    private int mRowHeight;
    private float mHeaderFontSize;
    private float mContentFontSize;
    private int mHeaderTextColor = 0xff8a8f99;
    private int mHeaderBackgroundColor = Color.TRANSPARENT;
    private int mHeaderSeparatorColor = 0x33888888;
    private boolean mDrawHeaderSeparateLine = true;
    private Drawable mHeaderDivideDrawable;
    private Drawable mListDivideDrawable;
    private Drawable mRowHighLightDrawable;
    private int mHeaderResId;
    private int mTextColor = 0xffcccccc;
    private int mStockNameColor = 0xffcccccc;
    private boolean mFirstColumnColorDifferent;
    private Paint.Align mColumnAlign = Paint.Align.RIGHT;
    private Paint.Align mFirstColumnAlign = Paint.Align.LEFT;
    private Paint.Align mFirstColumnHeadAlign = Paint.Align.LEFT;
    private int mLeftPadding;
    private int mHeaderLeftRightPadding;
    private int mFirstHeaderWidth;
    private float mFirstColumnMaxWidth;
    private boolean mDrawContentFirstColumn;
    private boolean mIsFromMin;
    private boolean mShowMoreFooterStyle;
    /**
     * When true, a scroll that moves the table asks the parent not to intercept until the finger
     * lifts.
     */
    private boolean mInterceptStatus = true;
    private TableRow2 mPlateData;

    /**
     * mContinuousLoading lets reaching the bottom ask for more rows; mPullDownLoading lets a
     * downward drag at the top ask for a reload.
     */
    private boolean mContinuousLoading;
    private boolean mPullDownLoading;
    /**
     * False once there are no more rows to fetch; it stops bottom loads and changes the footer
     * text.
     */
    private boolean mLoadingDown = true;
    /**
     * Set when a load is asked for, and cleared by refreshData, finishLoading, completed,
     * clearDataModel or resetTableLayout. While it is set, no further load is asked for.
     */
    private boolean mLoading;

    /**
     * Scroll offsets in pixels: mScrollX moves only the non-fixed columns, and mScrollY moves the
     * rows under the header.
     */
    private int mScrollX;
    private int mScrollY;
    /**
     * The row under the finger since the last down, or -1 for none; onDraw paints it with
     * mRowHighLightDrawable.
     */
    private int mPressedRow = -1;
    private final OverScroller mScroller;
    private final GestureDetector mGesture;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mRect = new Rect();

    private OnTableLayoutClickListener mClickListener;
    private OnLoadingListener mLoadingListener;
    private OnContentScrollChangeListener mScrollChangeListener;
    private DrawContentCellCallBack mDrawCellCallBack;
    private OnHeaderRightImageClickListener mHeaderRightImageClickListener;
    private FooterClickListener mFooterClickListener;
    private ScrollBottomListener mScrollBottomListener;

    public TableLayoutGroup(Context context) {
        this(context, null);
    }

    public TableLayoutGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableLayoutGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeaderHeight = dp(32);
        mRowHeight = dp(48);
        mHeaderFontSize = sp(13);
        mContentFontSize = sp(16);
        mLeftPadding = dp(10);
        mScroller = new OverScroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling, so the table stays where the finger caught it.
                if (!mScroller.isFinished()) mScroller.abortAnimation();
                // A touch in the header or below the last row presses no row.
                mPressedRow = e.getY() > mHeaderHeight ? rowAt(e.getY()) : -1;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                mPressedRow = -1;
                // Each drag step moves only the axis with the larger distance, so a diagonal drag
                // never scrolls both ways at once.
                if (Math.abs(dx) > Math.abs(dy)) {
                    scrollContentViewBy((int) dx, 0);
                } else {
                    scrollContentViewBy(0, (int) dy);
                    // GestureDetector gives the distance as previous minus current, so a finger
                    // moving down gives a negative dy. One step of more than 8 dp downward while
                    // already at the top asks for a reload, once.
                    if (mPullDownLoading && mScrollY == 0 && dy < -dp(8) && !mLoading && mLoadingListener != null) {
                        mLoading = true;
                        mLoadingListener.loadingUp();
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Both velocities are negated because the content offset moves opposite to the
                // finger; the private fling takes the Y velocity first.
                fling((int) -vy, (int) -vx);
                return true;
            }
        });
    }

    private int dp(float v) {
        // The result is truncated to int, e.g. 10 dp at density 2.75 gives 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    // ---- data ----

    public List<TableRow2> getDataModel() {
        return mData;
    }

    public void clearDataModel() {
        mData.clear();
        // Resets only the vertical offset; mScrollX and the column widths stay.
        mScrollY = 0;
        mLoading = false;
        invalidate();
    }

    /** Puts rows in from beginId on, replacing the rows there and adding the ones past the end. */
    public void refreshData(List<TableRow2> rows, int beginId) {
        if (rows == null) return;
        if (beginId < 0) beginId = 0;
        // A beginId past the end is padded with empty rows, whose text() gives empty strings, so
        // the new rows land at beginId.
        while (mData.size() < beginId) {
            mData.add(new TableRow2());
        }
        for (int i = 0; i < rows.size(); i++) {
            TableRow2 row = rows.get(i);
            // A null entry is skipped and leaves any existing row at that index in place.
            if (row == null) continue;
            row.join();
            int index = beginId + i;
            if (index < mData.size()) {
                mData.set(index, row);
            } else {
                mData.add(row);
            }
        }
        // Arriving rows end any pending load. The widths are then rebuilt from the new texts, and
        // the offsets are clamped to the new content size.
        mLoading = false;
        computeColumnWidths();
        clampScroll();
        invalidate();
    }

    /** A refresh: the rows replace the table's rows (a next page goes in at its beginId). */
    public void refreshData(List<TableRow2> rows) {
        // A null list leaves the rows as they are, because the call below returns at once on null.
        if (rows != null) mData.clear();
        refreshData(rows, 0);
    }

    public void setPlateData(TableRow2 row) {
        // join runs here as it does for list rows, so the plate row's alias fields agree.
        if (row != null) row.join();
        mPlateData = row;
        invalidate();
    }

    /** Back to an empty table, unsorted, scrolled to the start. */
    public void resetTableLayout() {
        mData.clear();
        mSelectedColumn = -1;
        mScrollX = 0;
        mScrollY = 0;
        mLoading = false;
        // Unlike clearDataModel, this also drops the sort column and the horizontal offset and
        // allows bottom loads again.
        mLoadingDown = true;
        invalidate();
    }

    // ---- header and columns ----

    public void setHeaderColumn(String[] headers) {
        // A null header list becomes an empty one, and the column count then comes from the rows'
        // texts alone.
        mHeaders = headers == null ? new String[0] : headers;
        computeColumnWidths();
        invalidate();
    }

    public void setColumnClickable(boolean[] clickable) {
        mColumnClickable = clickable;
    }

    public void setColumnDrawable(boolean[] drawable) {
        mColumnDrawable = drawable;
        invalidate();
    }

    public void setmContentColumnClickArray(boolean[] clickable) {
        mContentColumnClickable = clickable;
    }

    public void setRightImage(Bitmap image, boolean[] columns) {
        mRightImage = image;
        mColumnRightImage = columns;
        invalidate();
    }

    public void setDrawRightArrow(boolean draw) {
        mDrawRightArrow = draw;
        invalidate();
    }

    public void setSelectedColumn(int column, boolean desc) {
        mSelectedColumn = column;
        mSortDesc = desc;
        invalidate();
    }

    public void setSelectedColumn(int column, int sortType) {
        // Any non-zero sortType counts as descending.
        setSelectedColumn(column, sortType != 0);
    }

    public void setFixedColumnSize(int size) {
        // Negative sizes become 0.
        mFixedColumnSize = Math.max(0, size);
        invalidate();
    }

    public void setFirstHeaderWidth(int width) {
        mFirstHeaderWidth = width;
        computeColumnWidths();
        invalidate();
    }

    /** Caps the first column at this part of the table's width. */
    public void setFirstColomnMaxWidth(float part) {
        // part is a fraction of the view width, e.g. 0.4 on a 1080 px view caps column 0 at 432
        // px; 0 or less means no cap.
        mFirstColumnMaxWidth = part;
        computeColumnWidths();
        invalidate();
    }

    public void setDrawContentFirstColumn(boolean draw) {
        mDrawContentFirstColumn = draw;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
        requestLayout();
        invalidate();
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public void setContentRowHeight(int height) {
        // Kept at 1 px or more, because row positions are divided by it.
        mRowHeight = Math.max(1, height);
        clampScroll();
        invalidate();
    }

    /** Height of one content row. */
    public int getContentHeight() {
        return mRowHeight;
    }

    public void setHeaderFontSize(float size) {
        mHeaderFontSize = size;
        computeColumnWidths();
        invalidate();
    }

    public void setHeaderTextColor(int color) {
        mHeaderTextColor = color;
        invalidate();
    }

    public void setHeaderBackgroundColor(int color) {
        mHeaderBackgroundColor = color;
        invalidate();
    }

    public void setHeaderResId(int resId) {
        mHeaderResId = resId;
        invalidate();
    }

    public void setHeaderSeparatorColorRes(int resId) {
        // 0 sets the separator to transparent instead of loading a resource.
        mHeaderSeparatorColor = resId == 0 ? Color.TRANSPARENT : getResources().getColor(resId);
        invalidate();
    }

    public void setDrawHeaderSeparateLine(boolean draw) {
        mDrawHeaderSeparateLine = draw;
        invalidate();
    }

    public void setHeaderDivideDrawable(Drawable drawable) {
        mHeaderDivideDrawable = drawable;
        invalidate();
    }

    public void setListDivideDrawable(Drawable drawable) {
        mListDivideDrawable = drawable;
        invalidate();
    }

    public void setRowHighLightBackgroudDrawable(Drawable drawable) {
        mRowHighLightDrawable = drawable;
    }

    public void setStockNameColor(int color) {
        mStockNameColor = color;
        invalidate();
    }

    public void setFirstColumnColorDifferent(boolean different) {
        mFirstColumnColorDifferent = different;
        invalidate();
    }

    public void setColumnAlign(Paint.Align align) {
        mColumnAlign = align;
        invalidate();
    }

    public void setFirstColumnAlign(Paint.Align align) {
        mFirstColumnAlign = align;
        invalidate();
    }

    public void setFirstColumnHeadAlign(Paint.Align align) {
        mFirstColumnHeadAlign = align;
        invalidate();
    }

    public void setLeftPadding(int padding) {
        mLeftPadding = padding;
        computeColumnWidths();
        invalidate();
    }

    public void setHeaderLeftRightPadding(int padding) {
        mHeaderLeftRightPadding = padding;
        computeColumnWidths();
        invalidate();
    }

    public void setIsfromMin(boolean fromMin) {
        mIsFromMin = fromMin;
    }

    public void setShowMoreFooterStyle(boolean show) {
        mShowMoreFooterStyle = show;
        invalidate();
    }

    /** Whether the table keeps the touch stream from its parents while it scrolls. */
    public void setInterceptStatus(boolean intercept) {
        mInterceptStatus = intercept;
    }

    public void changeLookFace(ColorScheme scheme) {
        // Only the cell text, header text and separator colours change; any other colours that
        // were set stay.
        if (scheme == ColorScheme.WHITE) {
            mTextColor = 0xff333333;
            mHeaderTextColor = 0xff666666;
            mHeaderSeparatorColor = 0xffe5e5e5;
        } else {
            mTextColor = 0xffcccccc;
            mHeaderTextColor = 0xff8a8f99;
            mHeaderSeparatorColor = 0x33888888;
        }
        invalidate();
    }

    // ---- loading ----

    public void setContinuousLoading(boolean continuous) {
        mContinuousLoading = continuous;
    }

    public void setPullDownLoading(boolean pullDown) {
        mPullDownLoading = pullDown;
    }

    /** Whether more rows can still be asked for at the end. */
    public void setLoadingDown(boolean hasMore) {
        mLoadingDown = hasMore;
        invalidate();
    }

    public void finishLoading() {
        mLoading = false;
        invalidate();
    }

    /** Ends a load; noMore also stops asking for more rows at the end. */
    public void completed(int what, int state, boolean noMore) {
        // what and state are not read; only noMore matters beyond ending the load.
        finishLoading();
        if (noMore) {
            mLoadingDown = false;
            invalidate();
        }
    }

    // ---- listeners ----

    public void setOnTableLayoutClickListener(OnTableLayoutClickListener listener) {
        mClickListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setOnContentScrollChangeListener(OnContentScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    public void setOnDrawContentCellCallBack(DrawContentCellCallBack callBack) {
        mDrawCellCallBack = callBack;
    }

    public void setHeaderRightImageClickListener(OnHeaderRightImageClickListener listener) {
        mHeaderRightImageClickListener = listener;
    }

    public void setOnFooterClickListener(FooterClickListener listener) {
        mFooterClickListener = listener;
    }

    public void setOnContentScrollBottomListener(ScrollBottomListener listener) {
        mScrollBottomListener = listener;
    }

    // ---- scrolling ----

    public int getScrllY() {
        return mScrollY;
    }

    public int getContentVisibleBeginPosition() {
        // Index of the top row, which may be only partly visible: a scroll of 100 with 48 px rows
        // gives 2.
        return mRowHeight <= 0 ? 0 : mScrollY / mRowHeight;
    }

    private int visibleEndPosition() {
        // The number of rows needed to cover the content area, rounded up, plus one for a partial
        // row at the top. For a 500 px view, 32 px header and 48 px rows, (468+47)/48 is 10, so
        // end is min(size, begin + 11).
        int visible = (getHeight() - mHeaderHeight + mRowHeight - 1) / Math.max(1, mRowHeight);
        return Math.min(mData.size(), getContentVisibleBeginPosition() + visible + 1);
    }

    private int maxScrollY() {
        int footer = mShowMoreFooterStyle ? mRowHeight : 0;
        // Example: 20 rows of 48 px with no footer and a 468 px content area give 960 - 468 = 492;
        // content shorter than the area gives 0.
        return Math.max(0, mData.size() * mRowHeight + footer - (getHeight() - mHeaderHeight));
    }

    private int maxScrollX() {
        int total = 0;
        for (int w : mColumnWidths) total += w;
        // How far the total of all column widths, fixed ones included, reaches past the view
        // width.
        return Math.max(0, total - getWidth());
    }

    private void clampScroll() {
        mScrollX = Math.max(0, Math.min(mScrollX, maxScrollX()));
        mScrollY = Math.max(0, Math.min(mScrollY, maxScrollY()));
    }

    public void scrollContentViewBy(int dx, int dy) {
        int oldX = mScrollX;
        int oldY = mScrollY;
        mScrollX += dx;
        mScrollY += dy;
        clampScroll();
        // Listeners run only when an offset has actually changed after clamping, so a drag against
        // an edge reports nothing.
        if (mScrollX != oldX || mScrollY != oldY) {
            if (mInterceptStatus && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Only vertical changes reach the scroll and load listeners.
            onContentScrolled(mScrollY != oldY);
            invalidate();
        }
    }

    private void onContentScrolled(boolean vertical) {
        if (!vertical) return;
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onContentScrollChange(getContentVisibleBeginPosition(), visibleEndPosition());
        }
        if (scrollBottom()) {
            if (mScrollBottomListener != null) mScrollBottomListener.onScrollBottom();
            // Asks for rows starting after the last row held; mLoading blocks repeated requests
            // until the rows arrive.
            if (mContinuousLoading && mLoadingDown && !mLoading && mLoadingListener != null) {
                mLoading = true;
                mLoadingListener.loadingDown(mData.size());
            }
        }
    }

    public void fling(int velocityY) {
        fling(velocityY, 0);
    }

    private void fling(int velocityY, int velocityX) {
        // The bounds match maxScrollX and maxScrollY, so the fling stops at the edges without
        // overscroll.
        mScroller.fling(mScrollX, mScrollY, velocityX, velocityY, 0, maxScrollX(), 0, maxScrollY());
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Moves by the difference from the current offsets, so clamping and the listeners run
            // as they do for a drag.
            scrollContentViewBy(mScroller.getCurrX() - mScrollX, mScroller.getCurrY() - mScrollY);
            postInvalidateOnAnimation();
        }
    }

    public boolean isScrollTop() {
        return mScrollY <= 0;
    }

    /** Whether the last row is in sight. */
    public boolean scrollBottom() {
        // True whenever the content fits in the view, since maxScrollY is then 0.
        return mScrollY >= maxScrollY();
    }

    public void scrollTop() {
        mScroller.forceFinished(true);
        mScrollY = 0;
        // Reports a vertical scroll even when the offset was already 0, so the listeners and a
        // bottom load can fire when all rows fit.
        onContentScrolled(true);
        invalidate();
    }

    /**
     * Scrolls sideways to the column: back to the start when it shows whole there, else so that it is
     * the first one after the fixed columns.
     */
    public void scrollToColumn(int column) {
        if (column < mFixedColumnSize || column >= mColumnWidths.length) {
            mScrollX = 0;
        } else {
            int x = 0;
            for (int i = mFixedColumnSize; i < column; i++) x += mColumnWidths[i];
            // Example: widths {100, 80, 80, 80}, one fixed column, 300 px view. Column 3 has x
            // 160, and 160 + 80 > 200, so mScrollX becomes 160, which is then clamped to the 40 px
            // maximum. Column 1 fits, so the offset goes back to 0.
            mScrollX = x + mColumnWidths[column] <= getWidth() - fixedWidth() ? 0 : x;
        }
        clampScroll();
        invalidate();
    }

    /** Scrolls sideways only as far as needed to bring the column into sight. */
    public void scrollToExactColumn(int column) {
        if (column < mFixedColumnSize || column >= mColumnWidths.length) return;
        int fixed = 0;
        for (int i = 0; i < mFixedColumnSize && i < mColumnWidths.length; i++) fixed += mColumnWidths[i];
        int left = 0;
        for (int i = mFixedColumnSize; i < column; i++) left += mColumnWidths[i];
        int right = left + mColumnWidths[column];
        int room = getWidth() - fixed;
        // A column whose left edge is scrolled out of sight gets its left edge aligned at the
        // start. A column whose right edge passes the room beside the fixed columns is scrolled
        // just far enough to show it. Otherwise nothing moves.
        if (left < mScrollX) {
            mScrollX = left;
        } else if (right - mScrollX > room) {
            mScrollX = right - room;
        }
        clampScroll();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGesture.onTouchEvent(event);
        // Up or cancel clears the press highlight and gives the parent back the right to
        // intercept.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mPressedRow = -1;
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
            invalidate();
        }
        return handled || super.onTouchEvent(event);
    }

    private int rowAt(float y) {
        if (y < mHeaderHeight) return -1;
        // The content y plus the scroll offset, divided by the row height: with a 32 px header, 48
        // px rows and a scroll of 100, y 150 gives 218/48, which is 4.
        int row = (int) ((y - mHeaderHeight + mScrollY) / mRowHeight);
        // A y below the last row gives -1, which onTap treats as the footer.
        return row < mData.size() ? row : -1;
    }

    private int columnAt(float x) {
        int fixed = fixedWidth();
        for (int i = 0; i < mColumnWidths.length; i++) {
            int l = columnLeft(i);
            // Scrolling columns that have slid under the fixed area (x < fixed) are skipped, so
            // the fixed column there gets the tap.
            if (x >= l && x < l + mColumnWidths[i] && (i < mFixedColumnSize || x >= fixed)) return i;
        }
        return -1;
    }

    private int fixedWidth() {
        int w = 0;
        for (int i = 0; i < mFixedColumnSize && i < mColumnWidths.length; i++) w += mColumnWidths[i];
        return w;
    }

    /** Offset of a scrolling column from the end of the fixed columns. */
    private int columnOffset(int column) {
        int x = 0;
        for (int i = mFixedColumnSize; i < column && i < mColumnWidths.length; i++) x += mColumnWidths[i];
        return x;
    }

    private int columnLeft(int column) {
        if (column < mFixedColumnSize) {
            int x = 0;
            for (int i = 0; i < column; i++) x += mColumnWidths[i];
            return x;
        }
        // Scrolling columns start after the fixed width and shift left by mScrollX; fixed columns
        // ignore the offset.
        return fixedWidth() + columnOffset(column) - mScrollX;
    }

    private void onTap(float x, float y) {
        int column = columnAt(x);
        if (y < mHeaderHeight) {
            if (column < 0) return;
            // A header column flagged for the right image goes to that listener instead of the
            // sort click.
            if (mColumnRightImage != null && column < mColumnRightImage.length && mColumnRightImage[column]
                    && mHeaderRightImageClickListener != null) {
                mHeaderRightImageClickListener.onHeaderRightImageClick(column);
                return;
            }
            if (mColumnClickable != null && column < mColumnClickable.length && mColumnClickable[column]
                    && mClickListener != null) {
                mClickListener.onTableHeaderClick(column);
            }
            return;
        }
        int row = rowAt(y);
        if (row < 0) {
            // When the footer is shown, any tap below the last row counts as a footer tap.
            if (mShowMoreFooterStyle && mFooterClickListener != null) mFooterClickListener.onFooterClick();
            return;
        }
        if (mClickListener == null) return;
        TableRow2 data = mData.get(row);
        // A content column marked clickable reports the cell; a tap anywhere else in the row
        // reports the whole row.
        if (column >= 0 && mContentColumnClickable != null && column < mContentColumnClickable.length
                && mContentColumnClickable[column]) {
            mClickListener.onTableColumnClick(data, row, column);
        } else {
            mClickListener.onTableRowClick(data, row);
        }
    }

    // ---- measuring and drawing ----

    private void computeColumnWidths() {
        // The column count is the largest of the header count and every row's text count.
        int n = mHeaders.length;
        for (TableRow2 row : mData) {
            if (row.texts != null) n = Math.max(n, row.texts.length);
        }
        int[] widths = new int[n];
        // Each width gets the left padding plus the larger of the header side padding and 10 dp.
        int pad = mLeftPadding + Math.max(mHeaderLeftRightPadding, dp(10));
        mPaint.setTextSize(mHeaderFontSize);
        for (int i = 0; i < mHeaders.length; i++) {
            widths[i] = (int) mPaint.measureText(mHeaders[i] == null ? "" : mHeaders[i]) + pad;
        }
        mPaint.setTextSize(mContentFontSize);
        // Only the first 50 rows are measured, so wider text further down does not widen a column.
        int sample = Math.min(mData.size(), 50);
        for (int r = 0; r < sample; r++) {
            TableRow2 row = mData.get(r);
            for (int i = 0; i < n; i++) {
                String text = row.text(i);
                // Text from the first '#' on is left out of the width; such cells are drawn by the
                // cell callback.
                if (text.contains("#")) text = text.substring(0, text.indexOf('#'));
                widths[i] = Math.max(widths[i], (int) mPaint.measureText(text) + pad);
            }
        }
        int min = dp(70);
        for (int i = 0; i < n; i++) widths[i] = Math.max(widths[i], min);
        // The first column is at least the requested header width plus padding, and at most the
        // set part of the view width; the cap wins when both apply.
        if (n > 0 && mFirstHeaderWidth > 0) widths[0] = Math.max(widths[0], mFirstHeaderWidth + pad);
        if (n > 0 && mFirstColumnMaxWidth > 0 && getWidth() > 0) {
            widths[0] = Math.min(widths[0], (int) (getWidth() * mFirstColumnMaxWidth));
        }
        // Few columns share out the spare width so that the table fills the view.
        int total = 0;
        for (int w : widths) total += w;
        // The remainder of the integer division stays unused: 1080 px over widths totalling 630 in
        // 4 columns adds 112 to each and leaves 2 px.
        if (n > 0 && getWidth() > total) {
            int extra = (getWidth() - total) / n;
            for (int i = 0; i < n; i++) widths[i] += extra;
        }
        mColumnWidths = widths;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The widths depend on getWidth(), which is 0 before the first layout (so no cap and no
        // shared-out width), so they are rebuilt once the size is known.
        computeColumnWidths();
        clampScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int fixed = fixedWidth();
        int begin = getContentVisibleBeginPosition();
        int end = visibleEndPosition();
        mPaint.setTextSize(mContentFontSize);
        for (int r = begin; r < end; r++) {
            // The row's top on screen: the header height plus the row's offset, minus the scroll.
            int top = mHeaderHeight + r * mRowHeight - mScrollY;
            TableRow2 row = mData.get(r);
            if (r == mPressedRow && mRowHighLightDrawable != null) {
                mRowHighLightDrawable.setBounds(0, top, width, top + mRowHeight);
                mRowHighLightDrawable.draw(canvas);
            }
            // Scrolling cells are clipped to the right of the fixed area and drawn first, then
            // fixed cells are drawn over their own area, so text scrolled sideways never shows
            // under the fixed columns.
            canvas.save();
            canvas.clipRect(fixed, mHeaderHeight, width, getHeight());
            for (int c = mFixedColumnSize; c < mColumnWidths.length; c++) {
                drawCell(canvas, row, c, columnLeft(c), top);
            }
            canvas.restore();
            canvas.save();
            canvas.clipRect(0, mHeaderHeight, fixed, getHeight());
            for (int c = 0; c < mFixedColumnSize && c < mColumnWidths.length; c++) {
                drawCell(canvas, row, c, columnLeft(c), top);
            }
            canvas.restore();
            // A list divider drawable, when set, replaces the default one-pixel line in the
            // separator colour.
            if (mListDivideDrawable != null) {
                mListDivideDrawable.setBounds(0, top + mRowHeight - 1, width, top + mRowHeight);
                mListDivideDrawable.draw(canvas);
            } else {
                mPaint.setColor(mHeaderSeparatorColor);
                canvas.drawLine(0, top + mRowHeight - 1, width, top + mRowHeight - 1, mPaint);
            }
        }
        // The footer row sits right after the last row; its text is chosen by mLoading first, then
        // by mLoadingDown.
        if (mShowMoreFooterStyle || (mContinuousLoading && mLoading)) {
            int top = mHeaderHeight + mData.size() * mRowHeight - mScrollY;
            if (top < getHeight()) {
                mPaint.setColor(mHeaderTextColor);
                mPaint.setTextSize(mHeaderFontSize);
                mPaint.setTextAlign(Paint.Align.CENTER);
                String text = mLoading ? "正在加载..." : mLoadingDown ? "点击加载更多" : "没有更多数据了";
                // The baseline goes at the row middle plus a third of the font size, which roughly
                // centres the glyphs vertically.
                canvas.drawText(text, width / 2f, top + mRowHeight / 2f + mHeaderFontSize / 3f, mPaint);
            }
        }
        // The header is drawn last, so rows scrolled up past the header line, with their
        // highlights and dividers, are covered by it.
        drawHeader(canvas, width, fixed);
    }

    private void drawCell(Canvas canvas, TableRow2 row, int column, int left, int top) {
        int w = mColumnWidths[column];
        // A cell that lies wholly off screen sideways is skipped.
        if (left + w < 0 || left > getWidth()) return;
        String text = row.text(column);
        int color;
        // Colour order: a non-zero row colour first, then the stock name colour for column 0 when
        // set to differ, then the default text colour.
        if (row.colors != null && column < row.colors.length && row.colors[column] != 0) {
            color = row.colors[column];
        } else if (column == 0 && mFirstColumnColorDifferent) {
            color = mStockNameColor;
        } else {
            color = mTextColor;
        }
        // The text area is inset by the full left padding on the left and by half of it on the
        // right.
        mRect.set(left + mLeftPadding, top, left + w - mLeftPadding / 2, top + mRowHeight);
        if (mDrawCellCallBack != null && (text.contains("#") || (column == 0 && mDrawContentFirstColumn))) {
            mPaint.setTextSize(mContentFontSize);
            // The callback gets its own copy of the Rect, so any changes it makes to the Rect do
            // not reach mRect.
            mDrawCellCallBack.onDrawContentCell(canvas, mPaint, new Rect(mRect), text, color, row, column);
            return;
        }
        mPaint.setColor(color);
        mPaint.setTextSize(mContentFontSize);
        Paint.Align align = column == 0 ? mFirstColumnAlign : mColumnAlign;
        int y = top + (int) (mRowHeight / 2f + mContentFontSize / 3f);
        drawBaseline(text, alignX(mRect, align), y, align, canvas, mPaint);
    }

    private int alignX(Rect rect, Paint.Align align) {
        if (align == Paint.Align.CENTER) return rect.centerX();
        if (align == Paint.Align.RIGHT) return rect.right;
        return rect.left;
    }

    private void drawHeader(Canvas canvas, int width, int fixed) {
        if (mHeaderResId != 0) {
            Drawable bg = getResources().getDrawable(mHeaderResId);
            bg.setBounds(0, 0, width, mHeaderHeight);
            bg.draw(canvas);
        } else {
            // A transparent header colour falls back to the view's own background colour when that
            // is a ColorDrawable, and otherwise stays transparent.
            mPaint.setColor(mHeaderBackgroundColor == Color.TRANSPARENT ? resolveBackground() : mHeaderBackgroundColor);
            canvas.drawRect(0, 0, width, mHeaderHeight, mPaint);
        }
        mPaint.setTextSize(mHeaderFontSize);
        // Pass 0 draws the scrolling headers clipped to the right of the fixed area, and pass 1
        // draws the fixed headers, in the same order as the rows.
        for (int pass = 0; pass < 2; pass++) {
            canvas.save();
            if (pass == 0) {
                canvas.clipRect(fixed, 0, width, mHeaderHeight);
            } else {
                canvas.clipRect(0, 0, fixed, mHeaderHeight);
            }
            int from = pass == 0 ? mFixedColumnSize : 0;
            int to = pass == 0 ? mHeaders.length : Math.min(mFixedColumnSize, mHeaders.length);
            for (int c = from; c < to && c < mColumnWidths.length; c++) {
                int left = columnLeft(c);
                mRect.set(left + mLeftPadding, 0, left + mColumnWidths[c] - mLeftPadding / 2, mHeaderHeight);
                String text = mHeaders[c] == null ? "" : mHeaders[c];
                if (c == mSelectedColumn) {
                    // the flag is set for a list sorted lowest first (its callers pass sortType != 0)
                    text = text + (mSortDesc ? "↑" : "↓");
                }
                boolean marked = mColumnDrawable != null && c < mColumnDrawable.length && mColumnDrawable[c];
                // Columns flagged in mColumnDrawable and the sort column share the highlight
                // colour.
                mPaint.setColor(marked || c == mSelectedColumn ? 0xff3b85fe : mHeaderTextColor);
                Paint.Align align = c == 0 ? mFirstColumnHeadAlign : mColumnAlign;
                int y = (int) (mHeaderHeight / 2f + mHeaderFontSize / 3f);
                boolean image = mRightImage != null && mColumnRightImage != null && c < mColumnRightImage.length && mColumnRightImage[c];
                if (image) {
                    // The text rect gives up the image width plus half the side padding, and the
                    // image is drawn in the freed space.
                    mRect.right -= mRightImage.getWidth() + mHeaderLeftRightPadding / 2;
                }
                drawBaseline(text, alignX(mRect, align), y, align, canvas, mPaint);
                if (image) {
                    int top = (mHeaderHeight - mRightImage.getHeight()) / 2;
                    canvas.drawBitmap(mRightImage, mRect.right + mHeaderLeftRightPadding / 2f, top, null);
                } else if (mDrawRightArrow && marked) {
                    // The arrow is one short stroke just past the text rect, drawn only for
                    // flagged columns that have no image.
                    float ax = mRect.right + 2;
                    canvas.drawLine(ax, y - mHeaderFontSize / 2, ax + mHeaderFontSize / 4, y - mHeaderFontSize / 4, mPaint);
                }
                if (mDrawHeaderSeparateLine && mHeaderDivideDrawable != null) {
                    mHeaderDivideDrawable.setBounds(left + mColumnWidths[c] - 1, mHeaderHeight / 4, left + mColumnWidths[c], mHeaderHeight * 3 / 4);
                    mHeaderDivideDrawable.draw(canvas);
                }
            }
            canvas.restore();
        }
        // The header's full-width bottom line uses the separator colour whether or not
        // mHeaderDivideDrawable is set.
        if (mDrawHeaderSeparateLine) {
            mPaint.setColor(mHeaderSeparatorColor);
            canvas.drawLine(0, mHeaderHeight - 1, width, mHeaderHeight - 1, mPaint);
        }
    }

    private int resolveBackground() {
        Drawable bg = getBackground();
        if (bg instanceof android.graphics.drawable.ColorDrawable) {
            return ((android.graphics.drawable.ColorDrawable) bg).getColor();
        }
        return Color.TRANSPARENT;
    }

    /** Draws text with the given alignment at x, its top at y (as the cell callbacks give it). */
    public void drawString(String text, int x, int y, Paint.Align align, Canvas canvas, Paint paint) {
        // ascent is negative, so subtracting it turns a top into a baseline: an ascent of -30
        // moves top 100 to baseline 130.
        drawBaseline(text, x, y - (int) paint.ascent(), align, canvas, paint);
    }

    /** Draws text with the given alignment at x, baseline y. */
    private void drawBaseline(String text, int x, int y, Paint.Align align, Canvas canvas, Paint paint) {
        if (text == null) return;
        // The paint's own alignment is put back after drawing, so a paint shared with other
        // drawing keeps its setting.
        Paint.Align old = paint.getTextAlign();
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
        paint.setTextAlign(old);
    }

    /** A stock cell: the name on top and the code below it, in their own colours. */
    public void paintCell(Canvas canvas, String name, String code, int left, int top, int width, Paint.Align align,
                          int nameColor, int codeColor, TableRow2 row) {
        Rect rect = new Rect(left, top, left + width, top + mRowHeight);
        int x = alignX(rect, align);
        mPaint.setTextSize(mContentFontSize);
        mPaint.setColor(nameColor);
        // The name's baseline sits 2 dp above the row middle. The code is drawn at 0.7 of the font
        // size, with its baseline that many pixels below the middle.
        drawBaseline(name, x, top + mRowHeight / 2 - dp(2), align, canvas, mPaint);
        mPaint.setTextSize(mContentFontSize * 0.7f);
        mPaint.setColor(codeColor);
        drawBaseline(code, x, top + mRowHeight / 2 + (int) (mContentFontSize * 0.7f), align, canvas, mPaint);
        // The full size is restored because mPaint is shared with cell drawing.
        mPaint.setTextSize(mContentFontSize);
    }
}
