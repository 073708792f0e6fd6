/*
 * Draws the crosshair over a HistoryGroup: a horizontal line at the selected point's price and a
 * vertical line at its slot, plus a framed time label at the top of the time strip. All data, the
 * selected screen index and the slot count come from the holder, so setHolder must be called
 * before the first draw. Colors and line width are loaded from the app's look-face setting at
 * construction and replaced when the holder passes in a new scheme.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.BaseFuction;

public class HistoryMoveView extends View {
    private HistoryGroup mHolder;
    private RectF textRect;
    private int mTextSize;
    private Paint mPaint;
    private StockVo mStockVo;

    private int mLineColor;
    private float mLineWidth;
    private int mTextColor;
    private int mTextRectColor;
    private int mTextRectFillColor;

    public HistoryMoveView(Context context) {
        super(context);
        init();
    }

    public HistoryMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HistoryMoveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HistoryMoveView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    public void initColor(ColorScheme colorScheme) {
        // BLACK uses a 1.8 px line; any other scheme uses 2.1 px and a white label fill. The view
        // redraws after the colors change.
        Resources resources=getResources();
        if(colorScheme==ColorScheme.BLACK){
            mLineColor=resources.getColor(R.color.black_style_history_move_line);
            mTextColor=resources.getColor(R.color.black_style_blue);
            mTextRectColor=resources.getColor(R.color.black_style_history_move_rect_bg);
            mTextRectFillColor=resources.getColor(R.color.black_style_history_move_rect_bg);
            mLineWidth=1.8f;
        }else{
            mLineColor=resources.getColor(R.color.white_style_history_move_line);
            mTextColor=resources.getColor(R.color.white_style_history_move_line);
            mTextRectColor=resources.getColor(R.color.white_style_history_move_line);
            mTextRectFillColor=0xffffffff;
            mLineWidth=2.1f;
        }
        postInvalidate();
    }

    private void init() {
        Resources resources=getResources();
        mTextSize=resources.getDimensionPixelSize(R.dimen.font11);
        initColor(com.android.dazhihui.AppSettings2.getInstance().getLookFace());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] mDataZxj = mHolder.getDataZxj();
        int[] mDataAvarage = mHolder.getDataAvarage();
        int mPriceMax= mHolder.getPriceMax();
        int[] mTradeData= mHolder.getTradeData();
        int[] mDataTimes= mHolder.getDataTimes();
        // Nothing is drawn unless all four arrays are present and the price maximum is nonzero,
        // which is the state after HistoryGroup.clearData.
        if (mDataAvarage == null || mDataZxj == null || mPriceMax==0||(null == mTradeData) || null==mDataTimes
                ) {
            return;
        }
        int screenIndex=mHolder.getScreenIndex();
        int totalPoint=mHolder.get2942TotalPoint();
        // The index -1 set by setMoveStatus lands here, as does any index at or past the slot
        // count, so the arrays are only read within 0..totalPoint-1.
        if(screenIndex<0|| screenIndex>=totalPoint){
            return;
        }
        canvas.save();

        float topPadding=0;
        mPriceMax = mHolder.getPriceMax();
        int mPriceMin = mHolder.getPriceMin();
        int zxjVal = mDataZxj[screenIndex];

        // The price is measured from the range minimum, so the line's height is in the price
        // view's coordinates even though this view covers the whole group.
        float yPosition = getTopPaddingByRatio(zxjVal - mPriceMin, mPriceMax - mPriceMin) + topPadding;
        int leftStart = getLeftStart();
        int width = getWidth();
        float xPosition = getXPosition(screenIndex);

        // The paint is created once and reused. Each step below sets its own style and color,
        // because the previous step leaves them changed.
        if(mPaint==null){
            mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        mPaint.setColor(mLineColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mLineWidth);

        int height=getHeight();
        // getLeftStart returns 0, so the horizontal line spans the full view width.
        canvas.drawLine(leftStart,yPosition,leftStart+width,yPosition,mPaint);//画横线
        canvas.drawLine(xPosition,getPaddingTop(),xPosition,height-getPaddingBottom()+0,mPaint);//画竖线

        boolean isDrawTextRect=true;
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Paint.Style.STROKE);
        String itemText = Drawer.formatTime(mDataTimes[screenIndex]);
        int itemTextWidth=BaseFuction.stringWidthWithSize(itemText,mTextSize);
        int paddingRight = getPaddingRight();
        int priceViewHight = mHolder.getPriceViewHight();
        //创建矩形
        if(isDrawTextRect){
            // The label box is the text width plus 5 px on each side and is moved so it stays
            // inside 0..width-paddingRight. For example, with a text width of 40 and x = 10,
            // 10-20-5 is below 0, so x becomes 25 and the box spans 0..50. The vertical line has
            // already been drawn at the unshifted x.
            int halfTextSize=itemTextWidth/2;
            if(xPosition-halfTextSize-5<0){
                xPosition=halfTextSize+5;
            }else if(xPosition+halfTextSize+5>getWidth()-paddingRight){
                xPosition=getWidth()-paddingRight-halfTextSize-5;
            }
            if(textRect==null){
                textRect = new RectF();
            }

            // The box's top edge sits at the bottom of the price view, so the label covers the
            // start of the time strip. Its height is the text size plus the font's bottom metric.
            textRect.set(xPosition-halfTextSize-5,getPaddingTop()+priceViewHight,xPosition+halfTextSize+5,getPaddingTop()+priceViewHight+mTextSize+ mPaint.getFontMetrics().bottom);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mTextRectFillColor);
            // The fill is drawn first and the border after it, so the border is not covered.
            canvas.drawRect(textRect,mPaint);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mTextRectColor);
            canvas.drawRect(textRect,mPaint);
        }
        //画时间
        mPaint.setColor(mTextColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The ascent is negative, so subtracting it puts the baseline one ascent below the box
        // top, and the text's top lines up with the box.
        canvas.drawText(itemText,xPosition,getPaddingTop()+priceViewHight-mPaint.getFontMetrics().ascent,mPaint);

        canvas.restore();
    }

    private float getTopPaddingByRatio(int minus, int denominator) {
        // A price below the minimum is clamped to the bottom. The result is H -
        // minus*(H-2)/denominator - 2, floored at 0. For example, with H = 202, a range of
        // 1000..1100 and a price of 1050, minus is 50, giving 202 - 100 - 2 = 100. The maximum
        // gives 0 and the minimum gives 200.
        if (minus < 0) {
            minus = 0;
        }
        int priceViewHight = mHolder.getPriceViewHight();
        float top =priceViewHight - minus * 1.0f * (priceViewHight - 2) / denominator - 2;
        return top > 0 ? top : 0;
    }
    public void setHolder(HistoryGroup holder) {
        mHolder = holder;
    }
    /**
     * 得到展示线的X坐标
     *
     * @param screenIndex 屏幕内坐标
     */
    protected float getXPosition(int screenIndex) {
        // Maps a slot index into the width with 1 px kept at each edge: x = (W-2)*i/total + 1. For
        // example, with W = 242 and total = 241, index 120 gives about 120.5, and the last index
        // falls just short of W-1.
        int totalPoint = mHolder.get2942TotalPoint();
        float xPosition = (getWidth() - 2) * 1.0f * (screenIndex) / (totalPoint) + 1;

        return xPosition;
    }
    private int getLeftStart() {
        return 0;
    }

}
