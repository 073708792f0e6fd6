/*
 * Draws one row of label and value pairs across its width, choosing the label set and data by a
 * type code set through setType. Callers supply value strings and colours with setText or
 * setTextThree and then trigger a redraw. onDraw shrinks the text size in 2 px steps until the row
 * fits, then spreads the leftover width as equal gaps.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.BaseFuction;

import java.util.ArrayList;

/**
 * 分时主图列表点击详细。
 */
public class MinuteDetailCtrl extends View {
    private Context mContex;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHeight;
    private int mWidth;
    private int mMinHeight;

    /**
     * onDraw picks this label set from mStrs0 to mStrs3 according to mType.
     */
    private String mStrs[] = null;
    private String mStrs0[] = null;
    private String mStrs1[] = null;
    private String mStrs2[] = null;
    private String mStrs3[] = null;
    private ArrayList<String> mText = new ArrayList<String>();
    private ArrayList<Integer> mColor = null;
    private ArrayList<String> mText3 = new ArrayList<String>();
    private ArrayList<Integer> mColor3 = null;

    private int mType = 0;
    /**
     * Starts at subMenuFontWidth and is lowered by onDraw; the reduced size is kept for later
     * draws.
     */
    private int mTextSize;

    private ArrayList<String> text;
    private ArrayList<Integer> color;

    public MinuteDetailCtrl(Context context) {
        this(context, null, 0);
    }

    public MinuteDetailCtrl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinuteDetailCtrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContex = context;
        Resources resources = context.getResources();
        mMinHeight = resources.getDimensionPixelSize(R.dimen.dip35);
        mTextSize = resources.getDimensionPixelSize(R.dimen.subMenuFontWidth);

        mStrs0 = resources.getStringArray(R.array.minutectrl_label);
        mStrs1 = resources.getStringArray(R.array.fundline_laber);
        mStrs2 = resources.getStringArray(R.array.fundline_laber1);
        mStrs3 = resources.getStringArray(R.array.minutectrl_label_two);
    }

    /**
     * The lists are stored by reference, not copied; types 0, 1 and 2 draw them.
     */
    public void setText(ArrayList<String> text, ArrayList<Integer> color) {
        mText = text;
        mColor = color;
    }

    /**
     * 数据；分时DDX+自定义买卖五档
     */
    public void setTextThree(ArrayList<String> text, ArrayList<Integer> color) {
        // Only drawn when mType is 3. clear() empties these same list objects.
        mText3 = text;
        mColor3 = color;
    }

    /**
     * @param type 0显示是分时图，1显示的是资金曲线，2为行情回倒或者是历史资金线的详情。3是显示分时主图指标
     */
    public void setType(int type) {
        // Types 1 and 2 keep the current background.
        mType = type;
        if (mType == 3) {
            setBackgroundColor(mContex.getResources().getColor(R.color.kline_tech_text_bg));
        } else if (mType == 0) {
            setBackgroundColor(mContex.getResources().getColor(R.color.menutem_bg_color));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        text = mText;
        color = mColor;
        if (mType == 1) {
            mStrs = mStrs1;
        } else if (mType == 2) {
            mStrs = mStrs2;
        } else if (mType == 3) {
            mStrs = mStrs3;
            text = mText3;
            color = mColor3;
        } else if (mType == 0) {
            mStrs = mStrs0;
        }
        // Nothing is drawn until values have been set for the current type.
        if (text == null || text.isEmpty()) {
            return;
        }
        int space = 0;
        int length = 0;
        int len = 0;
        int len2 = 0;
        //len用于算出来当前行的宽度
        // 当仅有标签文字的时候有5个item
        if (mType == 2 || mType == 1) {
            //历史资金线情况
            length = text.size();
        } else {
            // Types 0 and 3 always draw 5 pairs, so their value, colour and label arrays need at
            // least 5 entries; types 1 and 2 draw one pair per value.
            length = 5;
        }
        while (true) {
            len = 0;
            for (int i = 0; i < length; i++) {
                if (text != null) {
                    // Each label is estimated at one mTextSize square per character, while each
                    // value's width is measured.
                    len = len + mTextSize * mStrs[i].length() + BaseFuction.stringWidthWithSize(text.get(i), mTextSize);
                }
            }
            // The size is lowered after measuring, so when the loop breaks the field is 2 below
            // the size that fit; the +2 after the loop restores it.
            mTextSize -= 2;
            // len2用于和宽度比较，不能大于宽度
            // 当每个item都有值的时候有text.size()个item,注意要加最左边和最右边的间距，所以有+1
            len2 = (text.size() * 2 + 1) * 2;
            // The margin reserves 2 px for each of the 2n+1 gaps; for example, 5 values give 22
            // px, so a 1000 px view needs len to be at most 978.
            if (len <= mWidth - len2) {
                break;
            }
        }
        mTextSize = mTextSize + 2;

        // Leftover width is split into 2n+1 equal gaps: one before each label, one between each
        // label and its value, and one at the right end. For example, len 890 in a 1000 px view
        // with 5 values gives 110 / 11 = 10 px.
        space = (mWidth - len) / (text.size() * 2 + 1);
        // 居中显示的Y轴坐标
        int topY = (mHeight - mTextSize) / 2;
        mPaint.setTextSize(mTextSize);
        int x = space;
        for (int i = 0; i < length; i++) {
            mPaint.setColor(Color.WHITE);
            BaseFuction.drawStringWithP(mStrs[i], x, topY, Paint.Align.LEFT, canvas, mPaint);

            //这循环赋值数值的颜色
            x = x + mTextSize * mStrs[i].length() + space;
            // Value colours come from the colour list, one per drawn pair, while labels are always
            // white.
            mPaint.setColor(color.get(i));
            BaseFuction.drawStringWithP(text.get(i), x, topY, Paint.Align.LEFT, canvas, mPaint);

            // Moves past the measured value width and a gap to the start of the next label.
            x = x + BaseFuction.stringWidthWithSize(text.get(i), mTextSize) + space;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightmode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightmode != MeasureSpec.EXACTLY) {
            // Without an exact height, the height is capped at dip35. When the height is
            // unspecified, dip35 is used.
            heightSize = heightmode == MeasureSpec.UNSPECIFIED ? mMinHeight : Math.min(mMinHeight, heightSize);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    public void clear() {
        if (mText3 != null) {
            mText3.clear();
        }
        if (mColor3 != null) {
            mColor3.clear();
        }
        // postInvalidate allows this to be called from a thread other than the UI thread.
        this.postInvalidate();

    }
}
