/*
 * Draws text on an image view in place of a picture. It shows one centred line, or two when the
 * text holds a newline, with optional down and up arrows right of the first line, a boxed "融" tag
 * right of the second, and a red count badge near the top-right. The text setters store strings
 * and flags, restore the text size, place elements and clear the bitmap. onMeasure sizes the view
 * to the text and shrinks the font until it fits. onSizeChanged and measurePoint place everything,
 * and onDraw paints from those stored positions.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.android.dazhihui.R;

public class HuiXinWriteableImageView extends ImageView {

    /**
     * Bit flags for setText(String, int), and they can be combined: FLAG_RONG | FLAG_ARROW is 3,
     * which turns on the tag and the down arrow.
     */
    public static final int FLAG_RONG = 1;
    public static final int FLAG_ARROW = 2;
    public static final int FLAG_ARROW_UP = 4;
    /**
     * These sizes are in dp and pass through dp2Px before use.
     */
    public static final int TEXT_BIG = 24;
    public static final int TEXT_MID = 16;
    public static final int TEXT_SMALL = 12;
    public static final int TEXT_DIVIDER = 2;
    public static final int CIRCLE_RADIUS = 8;
    public static final int ARROW_SIZE = 10;

    // 配了箭头
    boolean hasArrow = false;
    /**
     * Set only from FLAG_ARROW_UP; setText(String, boolean) and setTexts leave it as it was.
     */
    boolean hasArrowup = false;

    // 配了融
    boolean hasRong = false;

    // 是否有文字
    boolean hasText;
    // 配置字符串
    String mStr;
    // 题编大小
    int mTextSize;
    // 画文字用笔
    Paint mTextPaint;
    // 子标题用文字
    String mSubStr;
    /**
     * Second-line paint, kept at a fraction of the main size: size/1.2 when set, size/1.3 when
     * onMeasure shrinks it.
     */
    Paint mSubTextPaint;
    // 画文字的坐标点
    Point mTextPoint;

    Bitmap mArrow;
    Paint mArrowPaint;
    Rect mArrowSrcRect;
    Rect mArrowDstRect;

    Bitmap mArrowup;
    Rect mArrowupSrcRect;
    Rect mArrowupDstRect;

    Bitmap mRong;
    Paint mRongPaint;
    Rect mRongSrcRect;
    Rect mRongDstRect;
    /**
     * Orange stroke paint for the outline of the "融" tag box.
     */
    private Paint mBoardlinePaint;

    // 右上角红圈图形
    boolean hasCount;
    // 右上角红圈数量
    String mCountStr;
    // 画画用笔
    Paint mCirclePaint;
    // 画数量用笔
    Paint mCountPaint;
    // 画数量的坐标点
    Point mCountPoint;
    /**
     * Centre of the count circle, three quarters across and one quarter down the view.
     */
    Point mCirclePoint;
    Context mContext;
    public HuiXinWriteableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // The main line starts white at 16dp, centred on its x coordinate. mTextSize keeps that
        // size so later calls can restore it after onMeasure shrinks the paint.
        mTextPaint = new Paint();
        mTextPaint.setStyle(Style.FILL_AND_STROKE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Align.CENTER);
        mTextPaint.setTextSize(dp2Px(TEXT_MID));
        mTextSize = dp2Px(TEXT_MID);

        mSubTextPaint = new Paint();
        mSubTextPaint.setStyle(Style.FILL_AND_STROKE);
        mSubTextPaint.setAntiAlias(true);
        mSubTextPaint.setColor(Color.WHITE);
        mSubTextPaint.setTextAlign(Align.CENTER);
        // The second line is 1.2 times smaller: 16dp at density 2 is 32px, giving about 26.7px.
        mSubTextPaint.setTextSize((float)(dp2Px(TEXT_MID)/1.2));

        mBoardlinePaint = new Paint();
        mBoardlinePaint.setStyle(Style.STROKE);
        mBoardlinePaint.setAntiAlias(true);
        mBoardlinePaint.setColor(0xFFFF9C00);
        mBoardlinePaint.setTextSize((float)(dp2Px(TEXT_MID)/1.2));

        mCountPaint = new Paint();
        mCountPaint.setStyle(Style.FILL_AND_STROKE);
        mCountPaint.setAntiAlias(true);
        mCountPaint.setColor(Color.WHITE);
        mCountPaint.setTextAlign(Align.CENTER);
        mCountPaint.setTextSize(dp2Px(TEXT_SMALL));

        mCirclePaint = new Paint();
        mCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(0xffff0000);

        mTextPoint = new Point();
        mCountPoint = new Point();
        mCirclePoint = new Point();

        // Both arrow bitmaps are decoded once, and their source rects cover the whole bitmap.
        mArrow = BitmapFactory.decodeResource(getResources(), R.drawable.drop_down_arrow);
        mArrowup = BitmapFactory.decodeResource(getResources(), R.drawable.drop_up_arrow);
        mArrowPaint = new Paint();
        mArrowPaint.setAntiAlias(true);
        mArrowSrcRect = new Rect(0, 0, mArrow.getWidth(), mArrow.getHeight());
        mArrowDstRect = new Rect(0, 0, 0, 0);
        mArrowupSrcRect = new Rect(0, 0, mArrowup.getWidth(), mArrowup.getHeight());
        mArrowupDstRect = new Rect(0, 0, 0, 0);

        mRong = BitmapFactory.decodeResource(getResources(), R.drawable.drop_down_arrow);
        mRongPaint = new Paint();
        mRongPaint.setAntiAlias(true);
        mRongSrcRect = new Rect(0, 0, mRong.getWidth(), mRong.getHeight());
        mRongDstRect = new Rect(0, 0, 0, 0);
    }

    public void setTextSize(int size) {
        // The size is in pixels, unlike the dp constants, and requestLayout makes onMeasure run
        // again with it.
        mTextPaint.setTextSize(size);
        mSubTextPaint.setTextSize((float)(size/1.2));
        mTextSize = size;

        requestLayout();
    }

    public void setText(String str, boolean hasArr) {
        if(TextUtils.isEmpty(str)){
            str = "";
        }
        // Text before the first newline becomes the first line and the rest the second, e.g.
        // "A\nB" gives "A" and "B".
        if (str.contains("\n")) {
            String rongStr = str.substring(0, str.indexOf("\n"));
            String countStr = str.substring(str.indexOf("\n") + 1);
            setTexts(hasArr, rongStr, countStr);
            return;
        }

        // Re-applying the stored size undoes any shrinking onMeasure did for the previous text.
        setTextSize(mTextSize);
        mStr = str;
        mSubStr = null;
        // Width and height are 0 before the first layout; onSizeChanged re-places everything once
        // the view is sized.
        measurePoint(getWidth(), getHeight());

        // Removes any image so only the drawn text shows.
        setImageBitmap(null);
        hasText = true;

        // hasRong keeps its earlier value here.
        hasArrow = hasArr;
    }

    public void setHasText(boolean selected){
        hasText = selected;
    }

    public void setText(String str, int flag) {

        // Each bit is tested on its own: flag 5 turns on the tag and the up arrow but not the down
        // arrow.
        hasRong = ((flag & FLAG_RONG) == FLAG_RONG);
        hasArrow = ((flag & FLAG_ARROW) == FLAG_ARROW);
        hasArrowup = ((flag & FLAG_ARROW_UP) == FLAG_ARROW_UP);
        if(TextUtils.isEmpty(str)){
            str = "";
        }
        // Only the down-arrow choice is passed on; the tag and up-arrow flags set above still
        // apply.
        if (str.contains("\n")) {
            String rongStr = str.substring(0, str.indexOf("\n"));
            String countStr = str.substring(str.indexOf("\n") + 1);
            setTexts(hasArrow, rongStr, countStr);
            return;
        }

        setTextSize(mTextSize);
        mStr = str;
        mSubStr = null;
        measurePoint(getWidth(), getHeight());

        setImageBitmap(null);
        hasText = true;

    }

    public String getText(){
        return mStr;
    }

    public void setTexts(boolean hasArr, String str, String subStr) {
        // Only the down arrow follows hasArr here; the tag and up-arrow flags stay as they were.
        hasArrow = hasArr;
        setTextSize(mTextSize);
        mStr = str;

        // Points are recomputed each time the texts are set.
        if (!TextUtils.isEmpty(mStr) && TextUtils.isEmpty(mSubStr)) {
            mSubStr = subStr;
            measurePoint(getWidth(), getHeight());
        } else {
            mSubStr = subStr;
            measurePoint(getWidth(), getHeight());
        }

        setImageBitmap(null);
        hasText = true;
    }

    public void setText(int id, boolean hasArr) {
        String s = mContext.getString(id);
        // hasArr controls the down arrow. The other flags are cleared.
        setText(s, hasArr ? FLAG_ARROW : 0);
    }

    public void clearText() {
        hasText = false;
    }

    public void setCount(String countStr) {
        // A null count becomes an empty string, which draws the red circle with no number.
        if (countStr == null) {
            mCountStr = "";
        } else {
            mCountStr = countStr;
        }
        hasCount = true;
    }

    public void clearCount() {
        hasCount = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without text the view measures like a plain image view.
        if (mStr == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The main line gets half an arrow size of slack, a second line gets two arrow sizes, and
        // the wider of the two is used.
        int textWidth = (int) (mTextPaint.measureText(mStr) + dp2Px(ARROW_SIZE) * 0.5);
        if (!TextUtils.isEmpty(mSubStr)) {
            int subWidth = (int) mSubTextPaint.measureText(mSubStr) + dp2Px(ARROW_SIZE) * 2;
            textWidth = Math.max(textWidth, subWidth);
        }

        // Under AT_MOST the view shrinks to fit the text. Under UNSPECIFIED it takes the text
        // width.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = textWidth;
        } else if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = Math.min(textWidth, widthSize);
        }

        // 文字超出可用宽度时逐步缩小字号
        while (textWidth > widthSize && widthSize != 0 && mTextPaint.getTextSize() > 1) {
            // Each pass divides the main size by 1.1 and sets the second line to main/1.3, e.g.
            // 48px → 43 → 39 → 35. It stops once the text fits, the width is 0 or the size reaches
            // 1. Re-measured main widths here add two arrow sizes.
            int textSize = (int) (mTextPaint.getTextSize() / 1.1);
            mTextPaint.setTextSize(textSize);
            mSubTextPaint.setTextSize((float)(textSize/1.3));
            textWidth = (int) mTextPaint.measureText(mStr) + dp2Px(ARROW_SIZE) * 2;
            if (!TextUtils.isEmpty(mSubStr)) {
                int subWidth = (int) mSubTextPaint.measureText(mSubStr) + dp2Px(ARROW_SIZE) * 2;
                textWidth = Math.max(textWidth, subWidth);
            }
        }

        // Height is the main size, plus the second-line size and a 2dp gap when there is a second
        // line. It is capped by the given size unless that size is UNSPECIFIED.
        if (heightMode != MeasureSpec.EXACTLY) {
            int height = (int) mTextPaint.getTextSize();
            if (!TextUtils.isEmpty(mSubStr)) {
                height += (int) (mSubTextPaint.getTextSize());
                height += this.dp2Px(TEXT_DIVIDER);
            }
            heightSize = heightMode == MeasureSpec.UNSPECIFIED ? height : Math.min(height, heightSize);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Converts dp to whole pixels by display density, truncating: 10dp at density 1.5 is 15px.
     */
    private int dp2Px(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, mContext
                .getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change re-places the text, arrows, tag and badge for the new bounds.
        measurePoint(w, h);
    }

    private void measurePoint(int width, int height) {
        if (TextUtils.isEmpty(mSubStr)) {
            mTextPoint.x = width / 2;
            // ascent is negative, so subtracting half of descent + ascent lowers the baseline
            // enough to centre the glyphs on the middle.
            mTextPoint.y = (int) (height / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2);
        } else {
            mTextPoint.x = width / 2;
            // The two lines plus the 2dp gap form one block centred vertically, and the first
            // baseline sits one ascent below its top.
            int textHeight = (int) (mTextPaint.getTextSize() + mSubTextPaint.getTextSize());
            mTextPoint.y = (int) ((height - textHeight - dp2Px(TEXT_DIVIDER)) / 2 - mTextPaint.ascent());
        }

        mCirclePoint.x = width / 4 * 3;
        mCirclePoint.y = height / 4;

        mCountPoint.x = mCirclePoint.x;
        // This baseline centres the count text on the circle's centre.
        mCountPoint.y = (int) (mCirclePoint.y + (-mCountPaint.descent() - mCountPaint.ascent()) / 2);

        if(!TextUtils.isEmpty(mStr)) {
            int textWidth = (int)mTextPaint.measureText(mStr);

            // The arrow box is an ARROW_SIZE square, starting at the right edge of the centred
            // main text and centred on the view's height. The up arrow shares the same box.
            mArrowDstRect.set(width / 2 + textWidth / 2, height / 2 - dp2Px(ARROW_SIZE) / 2, width / 2
                    + textWidth / 2 +  dp2Px(ARROW_SIZE), height / 2 + dp2Px(ARROW_SIZE) / 2);
            mArrowupDstRect.set(width / 2 + textWidth / 2, height / 2 - dp2Px(ARROW_SIZE) / 2, width / 2
                    + textWidth / 2 +  dp2Px(ARROW_SIZE), height / 2 + dp2Px(ARROW_SIZE) / 2);
        }

        if(!TextUtils.isEmpty(mSubStr)){
            int subWidth = (int)mSubTextPaint.measureText(mSubStr);
            int textSize = (int)mTextPaint.getTextSize();
            int subSize = (int)(mSubTextPaint.getTextSize());
            // The tag box is a square the size of the second line, 1px right of that line and
            // centred half a main size below the middle. For example, width 200, height 80,
            // subWidth 60, subSize 20 and textSize 30 give left 131, top 45, right 151 and bottom
            // 65.
            mRongDstRect.set(width / 2 + subWidth / 2 + 1, height / 2 - subSize/2 + textSize/2 , width / 2 + subWidth / 2
                    + 1 + subSize, height / 2 + subSize/2 + textSize/2);

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hasText) {
            canvas.drawText(mStr, mTextPoint.x, mTextPoint.y, mTextPaint);

            if (!TextUtils.isEmpty(mSubStr)) {
                // The second baseline lies one second-line size plus 2dp below the first.
                int height = (int)(mTextPoint.y + (mSubTextPaint.getTextSize()) + this.dp2Px(TEXT_DIVIDER));
                canvas.drawText(mSubStr, mTextPoint.x, height, mSubTextPaint);
            }

            if (hasArrow) {
                // Arrows are inset inside their boxes by 2dp on the left and 1dp at top and
                // bottom.
                int padding = this.dp2Px(1);
                Rect rect = new Rect(mArrowDstRect.left + padding * 2,
                        mArrowDstRect.top + padding, mArrowDstRect.right, mArrowDstRect.bottom
                        - padding);
                canvas.drawBitmap(mArrow, mArrowSrcRect, rect, mArrowPaint);
            }

            if(hasArrowup){
                int padding = this.dp2Px(1);
                Rect rect = new Rect(mArrowupDstRect.left + padding * 2,
                        mArrowupDstRect.top + padding, mArrowupDstRect.right, mArrowupDstRect.bottom
                        - padding);
                canvas.drawBitmap(mArrowup, mArrowupSrcRect, rect, mArrowPaint);
            }

            if(hasRong) {
                // The second-line paint is borrowed to draw an orange "融" 4px smaller, centred in
                // the box with its baseline 3px above the bottom. It is then reset to white and
                // its old size, so the second line draws unchanged next time.
                mSubTextPaint.setColor(0xFFFF9C00);
                float size = mSubTextPaint.getTextSize();
                mBoardlinePaint.setTextSize(size - 4);
                mSubTextPaint.setTextSize(size - 4);
                canvas.drawText("融",mRongDstRect.left + mRongDstRect.width()/2, mRongDstRect.bottom - 3 ,mSubTextPaint);
                canvas.drawRect(mRongDstRect,mBoardlinePaint);
                mSubTextPaint.setColor(0xFFFFFFFF);
                mSubTextPaint.setTextSize(size);
            }

        }

        if (hasCount) {
            // The badge circle has an 8dp radius, with the count text drawn over it.
            canvas.drawCircle(mCirclePoint.x, mCirclePoint.y, dp2Px(CIRCLE_RADIUS), mCirclePaint);
            canvas.drawText(mCountStr, mCountPoint.x, mCountPoint.y, mCountPaint);
        }

    }

    /**
     * Changes only the main line, with size in dp. The size is not stored in mTextSize, so the
     * next setText or setTexts restores the stored size.
     */
    public void setTextColor(int color, int size) {
        mTextPaint.setColor(color);
        mTextPaint.setTextSize(dp2Px(size));
    }
}
