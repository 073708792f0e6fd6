/*
 * Draws a trade-detail table from a String matrix. A row whose first cell is empty and last cell
 * is not is a group title of height mEachTipContentHeight, colored by a keyword in its title. Any
 * other row is a data row of height mEachContentHeight with cells centered in the column widths
 * from mWidths. onMeasure, onDraw and both selection methods walk the rows with the same height
 * rule, so their y values agree. A group is selected either by a tap y or by date and type. Either
 * way its y span is stored, the view redraws with a highlight band, and a listener is told.
 * setData alone neither relayouts nor redraws.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.BaseFuction;

/**
 * <p>
 * <strong>功能描述：</strong><br/>
 * 资金分析交易明细表格界面
 * </p>
 */

public class TableContentView extends View {

    /**
     * Color, alignment and text size are reset for each row while drawing.
     */
    private Paint mPaint = new Paint();
    /**
     * In a title row, the first ten characters of the last cell, with dashes removed, form the
     * group's date key. For example, a title starting yyyy-MM-dd yields yyyyMMdd. A shorter title
     * makes substring throw.
     */
    private String[][] mData;
    private int[] mWidths;
    /**
     * Receives the highlighted y span after setSelectedDate finds a group.
     */
    private TableSelectedPositionListener mTableSelectedChangedYPositionUpdatedChangedListener;
    /**
     * Receives the date key and type code after a tap, or two nulls when the tap deselects.
     */
    private TableSelectedListener mTableSelectedChangedListener;

    private int BLACK_COLOR;
    private int BLUE_COLOR;
    private int RED_COLOR;
    private int YELLOW_COLOR;
    private int BROWN_COLOR;

    private int mTextColor;
    private int mTextSize;
    private int mTextTipSize;
    private int mDeliverColor;
    private int mSelectedColor;

    /**
     * The highlighted span in pixels. Both at zero means no highlight is drawn.
     */
    private int mSelectedDateEndY;
    private int mSelectedDateStartY;
    private int mEachTipContentHeight;
    private int mEachContentHeight;

    private String mSelectedDate;
    private String mSelectedType;

    public TableContentView(Context context) {
        super(context);

        initData();
    }

    public TableContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData();
    }

    private void initData() {
        mTextSize = getResources().getDimensionPixelSize(R.dimen.font18);
        mTextTipSize = getResources().getDimensionPixelSize(R.dimen.font16);

        BLACK_COLOR = getResources().getColor(R.color.captial_stock_black);
        BLUE_COLOR = getResources().getColor(R.color.captial_stock_blue);
        RED_COLOR = getResources().getColor(R.color.captial_stock_red);
        YELLOW_COLOR = getResources().getColor(R.color.captial_stock_yellow);
        BROWN_COLOR = getResources().getColor(R.color.captial_stock_brown);

        mDeliverColor = getResources().getColor(R.color.captial_analysis_jymx_deliver_bg);
        mSelectedColor = getResources().getColor(R.color.captial_analysis_jymx_selected_bg);
        mEachTipContentHeight = getResources().getDimensionPixelOffset(R.dimen.dip30);
        mEachContentHeight = getResources().getDimensionPixelOffset(R.dimen.dip50);
    }

    public void setTableSelectedChangedListener(TableSelectedListener listener) {
        mTableSelectedChangedListener = listener;
    }

    public void setTableSelectedChangedYPositionUpdatedChangedListener(TableSelectedPositionListener listener) {
        mTableSelectedChangedYPositionUpdatedChangedListener = listener;
    }

    /**
     * Walks the rows, summing heights. At each title it records the group's start y, date key and
     * type code: "0" if the title contains T, then "1" for 买, "2" for 卖 and "3" for 除权除息, checked
     * in that order. It stops when the tap lies between the current group's start and the bottom
     * of this row and the next row starts a new group. Reaching the last row ends the span at the
     * total height.
     */
    public void setClickYPositon(int yPostion) {
        if (mData == null || mData.length == 0 || mWidths == null || mWidths.length == 0) {
            return;
        }

        String date = "";
        String type = "";
        mSelectedDateStartY = 0;
        mSelectedDateEndY = 0;

        int y = 0;
        for (int i = 0; i < mData.length; i++) {
            int length = mData[i].length;
            // 首列为空且末列有内容的行是分组标题行
            if (mData[i][0].equals("") && !mData[i][length - 1].equals("")) {
                mSelectedDateStartY = y;
                date = mData[i][length - 1].substring(0, 10).replace("-", "");

                if (mData[i][length - 1].contains("T")) {
                    type = "0";
                } else if (mData[i][length - 1].contains("买")) {
                    type = "1";
                } else if (mData[i][length - 1].contains("卖")) {
                    type = "2";
                } else if (mData[i][length - 1].contains("除权除息")) {
                    type = "3";
                }

                y = y + mEachTipContentHeight;
            } else {
                y = y + mEachContentHeight;
            }

            if (i < mData.length - 1) {
                // The next row's last cell is read at this row's length - 1, so all rows are
                // assumed to have equal length. For example, with tip 30 and content 50, rows
                // title, data, data, title give bottoms 30, 80, 130, 160. A tap at 100 stops at
                // 130 and selects span 0 to 130.
                if (yPostion >= mSelectedDateStartY && yPostion <= y && mData[i + 1][0].equals("") && !mData[i + 1][length - 1].equals("")) {
                    mSelectedDateEndY = y;
                    break;
                }
            } else {
                mSelectedDateEndY = y;
            }
        }

        // 再次点击已选中的分组时取消选中
        if (mSelectedDate != null && date.equals(mSelectedDate) && mSelectedType != null && type.equals(mSelectedType)) {
            mSelectedDateEndY = 0;
            mSelectedDateStartY = 0;

            mSelectedDate = null;
            mSelectedType = null;
        } else {
            mSelectedDate = date;
            mSelectedType = type;
        }

        // Redraws before notifying. On deselect the listener gets nulls.
        invalidate();

        if (mTableSelectedChangedListener != null) {
            mTableSelectedChangedListener.onTableSelectedChangedListener(mSelectedDate, mSelectedType);
        }
    }

    /**
     * date must be in the dash-free key form to match. type must be non-null when date is not. An
     * unrecognized type leaves the key empty, which every title contains, so then any title can
     * match. A null date clears the selection without calling the position listener.
     */
    public void setSelectedDate(String date, String type) {
        if (mData == null || mData.length == 0 || mWidths == null || mWidths.length == 0) {
            return;
        }

        if (date == null) {
            mSelectedDateStartY = 0;
            mSelectedDateEndY = 0;

            mSelectedDate = null;
            mSelectedType = null;

            invalidate();

            return;
        }

        String key = "";
        if (type.equals("1")) {
            key = "买";
        } else if (type.equals("2")) {
            key = "卖";
        } else if (type.equals("0")) {
            key = "T";
        } else if (type.equals("3")) {
            key = "除权除息";
        }

        mSelectedDateStartY = 0;
        mSelectedDateEndY = 0;

        int y = 0;
        String today = "";
        for (int i = 0; i < mData.length; i++) {
            int length = mData[i].length;
            // Only titles containing the type keyword update the start and the date key. Other
            // titles still add their height so y stays aligned with drawing.
            if (mData[i][0].equals("") && !mData[i][length - 1].equals("") && mData[i][length - 1].contains(key)) {
                mSelectedDateStartY = y;
                today = mData[i][length - 1].substring(0, 10).replace("-", "");
                y = y + mEachTipContentHeight;
            } else if (mData[i][0].equals("") && !mData[i][length - 1].equals("")) {
                y = y + mEachTipContentHeight;
            } else {
                y = y + mEachContentHeight;
            }

            if (i < mData.length - 1) {
                // Stops at the first matching group. If no date matches, nothing is selected.
                if (today.equals(date) && mData[i + 1][0].equals("") && !mData[i + 1][length - 1].equals("")) {
                    mSelectedDateEndY = y;
                    break;
                }
            } else if (today.equals(date)) {
                // The matching group is the last one, so its span runs to the bottom of the table.
                mSelectedDateEndY = y;
            } else {
                mSelectedDateStartY = 0;
                today = null;
            }
        }

        // The type is stored even when no group matched and the date is null.
        mSelectedDate = today;
        mSelectedType = type;

        invalidate();

        // Reports the span in pixels, or 0 and 0 when nothing matched.
        if (mTableSelectedChangedYPositionUpdatedChangedListener != null) {
            mTableSelectedChangedYPositionUpdatedChangedListener.onTableSelectedChangedListener(mSelectedDateStartY, mSelectedDateEndY);
        }
    }

    public int getTextSize() {
        return mTextSize;
    }

    /**
     * Stores the array as given. No relayout or redraw is requested here.
     */
    public void setData(String[][] datas) {
        mData = datas;
    }

    /**
     * Requests layout so the new total width is measured. No invalidate is called here.
     */
    public void setWidths(int[] widths) {
        mWidths = widths;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mData == null || mData.length == 0 || mWidths == null || mWidths.length == 0) {
            return;
        }

        int totalWidth = 0;
        for (int i = 0; i < mWidths.length; i++) {
            totalWidth = totalWidth + mWidths[i];
        }

        // The highlight is drawn first, so text and dividers land on top of it.
        if (mSelectedDateStartY != 0 || mSelectedDateEndY != 0) {
            mPaint.setColor(mSelectedColor);
            canvas.drawRect(0, mSelectedDateStartY, totalWidth, mSelectedDateEndY, mPaint);
        }

        int y = 0;
        for (int i = 0; i < mData.length; i++) {
            int length = mData[i].length;
            // Title rows are left-aligned. If no keyword matches, the paint keeps the previous
            // row's color.
            if (mData[i][0].equals("") && !mData[i][length - 1].equals("")) {
                mPaint.setTextAlign(Paint.Align.LEFT);
                if (mData[i][length - 1].contains("T")) {
                    mPaint.setColor(BROWN_COLOR);
                } else if (mData[i][length - 1].contains("买")) {
                    mPaint.setColor(RED_COLOR);
                } else if (mData[i][length - 1].contains("卖")) {
                    mPaint.setColor(BLUE_COLOR);
                } else if (mData[i][length - 1].contains("除权除息")) {
                    mPaint.setColor(YELLOW_COLOR);
                }

                mPaint.setTextSize(mTextTipSize);

                int h = BaseFuction.stringHeightWithSize(mData[i][length - 1], mTextTipSize);
                // The baseline is the row top plus half the row plus half the text height. For
                // example, y 80, tip 30 and h 16 give 80 + 15 + 8 = 103.
                canvas.drawText(mData[i][length - 1], 0, y + mEachTipContentHeight / 2 + h / 2, mPaint);

                y = y + mEachTipContentHeight;
            } else {
                mPaint.setTextAlign(Paint.Align.CENTER);
                mPaint.setTextSize(mTextSize);

                int x = 0;
                // Stops before the last cell, so a data row's final column is not drawn. mWidths
                // needs at least length - 1 entries.
                for (int j = 0; j < mData[i].length - 1; j++) {
                    // The first cell holds a type code: "1" shows 证券买入 in red and "2" shows 证券卖出
                    // in blue. Any other code draws empty text.
                    if (j == 0) {
                        String text = "";
                        if (mData[i][j].equals("1")) {
                            mPaint.setColor(RED_COLOR);
                            text = "证券买入";
                        } else if (mData[i][j].equals("2")) {
                            mPaint.setColor(BLUE_COLOR);
                            text = "证券卖出";
                        }

                        int h = BaseFuction.stringHeightWithSize(text, mTextSize);
                        canvas.drawText(text, x + mWidths[j] / 2, y + mEachContentHeight / 2 + h / 2, mPaint);
                    } else {
                        mPaint.setColor(BLACK_COLOR);

                        int h = BaseFuction.stringHeightWithSize(mData[i][j], mTextSize);
                        canvas.drawText(mData[i][j], x + mWidths[j] / 2, y + mEachContentHeight / 2 + h / 2, mPaint);
                    }

                    x = x + mWidths[j];
                }

                y = y + mEachContentHeight;
            }

            // A divider is drawn at the bottom edge of every row, title or data.
            mPaint.setColor(mDeliverColor);
            canvas.drawLine(0, y, totalWidth, y, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored. The view always takes its full content size.
        measureHeightAndWidth();
    }

    private void measureHeightAndWidth() {
        int width = 0;
        if (mWidths != null) {
            for (int i = 0; i < mWidths.length; i++) {
                width = width + mWidths[i];
            }
        }

        int height = 0;
        if (mData != null) {
            for (int i = 0; i < mData.length; i++) {
                int length = mData[i].length;
                // Uses the same title test as onDraw, so the measured height equals the drawn
                // height.
                if (mData[i][0].equals("") && !mData[i][length - 1].equals("")) {
                    height = height + mEachTipContentHeight;
                } else {
                    height = height + mEachContentHeight;
                }
            }
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Fired by tap selection with the date key and type code, or both null.
     */
    public interface TableSelectedListener {
        public void onTableSelectedChangedListener(String date, String type);
    }

    /**
     * Fired by setSelectedDate with the highlighted span's top and bottom in pixels.
     */
    public interface TableSelectedPositionListener {
        public void onTableSelectedChangedListener(float startY, float endY);
    }
}
