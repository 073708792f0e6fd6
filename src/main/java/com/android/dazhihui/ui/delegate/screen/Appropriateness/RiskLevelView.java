/*
 * Draws a risk-level gauge: a gradient ring open at the bottom and spanning 140° either side of
 * the top, level labels spread evenly along it, dot ticks every 5°, centre text with the level and
 * score, and a needle. setLevel supplies the labels, places each on a 0–100 scale and animates the
 * needle there from 0. onDraw runs paintDial, which caches radius and centre from size and
 * padding, and then paintContext, which depends on that cache. Every canvas rotation is undone by
 * an opposite rotation rather than save/restore, so each drawing step begins with the canvas
 * upright.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;

import java.math.BigDecimal;

/**
 * 适当性评估等级模拟表盘
 */
public class RiskLevelView extends View {
    /**view 的尺寸*/
    private int mHeight;
    private int mWidth;

    /**view 的内边距*/
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    private int mPaddingBottom;

    /**外层圆环半径*/
    private int mOuterRadius;
    /**外层圆环的宽度*/
    private int mRingWidth;
    /**圆心x*/
    private int mCirclePointX;

    /**圆心y*/
    private int mCirclePointY;

    /**蓝、红、白色*/
    private int mColorBule;
    private int mColorRed;
    private int mColorWhite;
    /**刻度颜色*/
    private int mScaleColor;
    /**刻度字体颜色*/
    private int mScaleTextColor;
    /**最外面的圆环左侧颜色*/
    private int mColorOuterRingLeft;
    /**最外面的圆环中间颜色*/
    private int mColorOuterRingMiddle;
    /**最外面的圆环右侧颜色*/
    private int mColorOuterRingRight;

    /**等级刻度内部圆半径*/
    private int mInterRingRadious;
    /**刻度间距*/
    private int mSpaceBetweenScale;

    /**当前位置*/
    private float mMyPositon;
    /**测评结果字体大小*/
    private int mMyPositonTextSize;
    /**测评结果标题字体大小*/
    private int mMyPositonTextNameSize;

    /**指针颜色*/
    private int mNeedleColor;
    /**指针半径*/
    private int mNeedleRadious;
    /**指针长度*/
    private int mNeedleLength;
    /**指针中心内部圆半径*/
    private int mNeedleIntterRadious;
    /**指针中心内部圆颜色*/
    private int mNeedleIntterColor;

    /**刻度字体大小*/
    private int mScaleTextSize;
    /**等级*/
    private String[] mLevels;
    /**当前等级*/
    private String mMyRiskLevel;
    /**分数*/
    private String mMyScore;
    /**每个等级的位置*/
    private float[] mLevelsPosition;

    private Paint mPaint = new Paint();
    /**
     * Drives mMyPositon from 0 to the target; each setLevel call creates and starts a new one.
     */
    private ValueAnimator mAnimator;
    private Path mNeedlePath;

    public RiskLevelView(Context context) {
        super(context);
        init();
    }

    public RiskLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mNeedlePath = new Path();

        mRingWidth = getResources().getDimensionPixelOffset(R.dimen.dip15);
        mNeedleRadious = getResources().getDimensionPixelOffset(R.dimen.dip5);

        mColorBule = getResources().getColor(R.color.bule_color);
        mColorRed = getResources().getColor(R.color.red);
        mColorWhite = getResources().getColor(R.color.white);
        mScaleColor = getResources().getColor(R.color.scale_color);
        mScaleTextColor = getResources().getColor(R.color.scale_text_color);
        mColorOuterRingLeft = getResources().getColor(R.color.outer_ring_left);
        mColorOuterRingMiddle = getResources().getColor(R.color.outer_ring_middle);
        mColorOuterRingRight = getResources().getColor(R.color.outer_ring_right);
        mInterRingRadious = getResources().getDimensionPixelOffset(R.dimen.dip1);
        mSpaceBetweenScale = getResources().getDimensionPixelOffset(R.dimen.dip6);

        mNeedleColor = getResources().getColor(R.color.level_view_arrow);
        mNeedleLength = getResources().getDimensionPixelOffset(R.dimen.dip18);
        mNeedleIntterRadious = getResources().getDimensionPixelOffset(R.dimen.dip2);
        mNeedleIntterColor = getResources().getColor(R.color.level_view_bg);

        mScaleTextSize = getResources().getDimensionPixelSize(R.dimen.font_smaller);
        mMyPositonTextSize = getResources().getDimensionPixelSize(R.dimen.font_28sp);
        mMyPositonTextNameSize = getResources().getDimensionPixelSize(R.dimen.font_smaller);
    }

    /**
     * 设置当前等级
     */
    public void setMyLevel(String myRiskLevel) {
        // Changes only the centre text; the needle position is recomputed only by setLevel.
        mMyRiskLevel = myRiskLevel;
        invalidate();
    }

    /**
     * 设置分数
     */
    public void setMyScore(String score) {
        mMyScore = score;
        invalidate();
    }

    /**
     * 设置等级
     */
    public void setLevel(String[] levels, String myRiskLevel){
        // myRiskLevel must be non-null, because it is compared with equals and substring below.
        mMyRiskLevel = myRiskLevel;
        mLevels = levels;
        int count = mLevels.length;
        mLevelsPosition = new float[count];
        mMyPositon = 0;
        // The 0–100 scale is split into equal slots; with 4 levels each slot is 25 wide.
        float averageScale = Functions.divide("100", count + "", 4).floatValue();
        for (int i = 0; i < count; i++) {
            // Each level sits at its slot's centre, so 4 levels give 12.5, 37.5, 62.5 and 87.5.
            mLevelsPosition[i] = averageScale*i+averageScale/2;
            // The loop does not break, so with duplicate labels the last exact match wins.
            if (mMyRiskLevel.equals(mLevels[i])){
                mMyPositon = mLevelsPosition[i];
            }
        }
        //完全匹配不到时按前两个字匹配
        if (mMyPositon==0){
            String my = mMyRiskLevel.length()<2?mMyRiskLevel:mMyRiskLevel.substring(0,2);
            for (int i = 0; i < count; i++) {
                String finalStr = mLevels[i].length()<2?mLevels[i]:mLevels[i].substring(0,2);
                if (my.equals(finalStr)){
                    mMyPositon = mLevelsPosition[i];
                    break;
                }
            }
        }
        setAnimator(mMyPositon);
    }

    /**
     * 设置指针位置
     */
    private void setMyPostion(float myPostion){
        mMyPositon = myPostion;
        invalidate();
    }

    private void setAnimator(float progress){
        // Over 1000 ms, each frame writes the animated value through setMyPostion, whose
        // invalidate makes onDraw redraw the needle at it.
        mAnimator = ValueAnimator.ofFloat(0, progress);
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = new BigDecimal(mAnimator.getAnimatedValue().toString()).floatValue();
                setMyPostion(value);
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Order matters: paintDial fills mOuterRadius and the centre point that paintContext
        // reads.
        paintDial(canvas);
        paintContext(canvas);
    }

    private void paintDial(Canvas canvas) {
        if (getWidth() == 0){
            return;
        }
        // Geometry is computed on the first draw with a real width and again whenever the size or
        // padding changes.
        if (mWidth != getWidth() || mHeight != getHeight() || mPaddingLeft != getPaddingLeft() || mPaddingRight != getPaddingRight() || mPaddingTop != getPaddingTop() || mPaddingBottom != getPaddingBottom()){
            mHeight = getHeight();
            mWidth = getWidth();

            mPaddingLeft = getPaddingLeft();
            mPaddingRight = getPaddingRight();
            mPaddingTop = getPaddingTop();
            mPaddingBottom = getPaddingBottom();
            //按可用区域较短的一边计算半径
            if ((mHeight - mPaddingTop - mPaddingBottom) <= (mWidth - mPaddingLeft - mPaddingRight)) {
                // Example: a 400×300 view with no padding and a 30px ring uses the shorter height,
                // giving (300 − 60) / 2 = 120.
                mOuterRadius = (mHeight - mPaddingTop - mPaddingBottom - mRingWidth * 2) / 2;
            } else {
                mOuterRadius = (mWidth - mPaddingLeft - mPaddingRight - mRingWidth * 2) / 2;
            }
            mCirclePointX = mPaddingLeft + (mWidth - mPaddingLeft - mPaddingRight) / 2;
            // The centre sits one radius above the bottom of the content area; in that example it
            // is (200, 180), leaving room below for the bottom gap.
            mCirclePointY = mPaddingTop + (mHeight - mPaddingTop - mPaddingBottom) - mOuterRadius;
        }


        //绘制最外层圆环-----------------------start
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);

        RectF rectF = new RectF((mCirclePointX - mOuterRadius), (mCirclePointY - mOuterRadius), (mCirclePointX + mOuterRadius), (mCirclePointY + mOuterRadius));
        // After this 50° turn, the invisible 0–80° arc covers 50°–130° on screen, the gap at the
        // bottom. The visible arc from 80° sweeping 280° then runs from lower left over the top to
        // lower right.
        canvas.rotate(50,mCirclePointX, mCirclePointY);
        mPaint.setAlpha(0);
        canvas.drawArc(rectF, 0, 80, false, mPaint);
        mPaint.setAlpha(255);

        // Gradient stops are fractions of a full turn in the rotated frame: 0.223 is about 80°,
        // where the arc begins, and 1 is 360°, where it ends.
        SweepGradient backGradient = new SweepGradient(mCirclePointX, mCirclePointY, new int[]{mColorOuterRingLeft, mColorOuterRingMiddle, mColorOuterRingRight}, new float[]{0.223f, 0.8f, 1f});

        mPaint.setShader(backGradient);
        canvas.drawArc(rectF, 80, 280, false, mPaint);
        mPaint.setShader(null);
        //绘制最外层圆环-----------------------end
        canvas.rotate(-50,mCirclePointX, mCirclePointY);

        //绘制刻度-----------------------start
        canvas.rotate(-140,mCirclePointX, mCirclePointY);

        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.dip1));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        //绘制刻度边---------------------start
        mPaint.setColor(mColorOuterRingLeft);
        // At −140° the top point lands on the arc's left end, and after the further −80° on its
        // right end, giving round caps in the end colours.
        canvas.drawCircle(mCirclePointX, mCirclePointY - mOuterRadius, mRingWidth / 2, mPaint);
        canvas.rotate(-80,mCirclePointX, mCirclePointY);
        mPaint.setColor(mColorOuterRingRight);
        canvas.drawCircle(mCirclePointX, mCirclePointY - mOuterRadius, mRingWidth / 2, mPaint);
        // Brings the total rotation to −360°, so the canvas is upright again.
        canvas.rotate(-140,mCirclePointX, mCirclePointY);

        canvas.save();
        canvas.restore();

        //绘制刻度--------------------------------start
        if (mLevels==null || mLevels.length == 0){
            return;
        }

        int top = BaseFuction.stringHeightWithSize("100",mScaleTextSize);
        // The ring's 280° spread over the 0–100 scale gives 2.8° per unit.
        float percent = Functions.divide("280","100",4).floatValue();

        mPaint.setTextSize(mScaleTextSize);
        mPaint.setColor(mScaleTextColor);
        float tempWhole = 0;//临时累计度数，恢复状态用
        // Starts at the ring's left end; each label then turns by the gap to the previous
        // position, so the turns add up.
        canvas.rotate(-140,mCirclePointX, mCirclePointY);
        //用画布画文字--------start
        for (int i=0;i<mLevelsPosition.length;i++){
            if (i==mLevelsPosition.length-1){//临时累计度数，恢复状态用
                tempWhole = Functions.multiply(percent+"",mLevelsPosition[i]+"").floatValue();
            }
            // With 4 levels, the labels land at −140 + 2.8 × 12.5 = −105°, then −35°, 35° and 105°
            // from the top.
            canvas.rotate(i==0?Functions.multiply(percent+"",mLevelsPosition[i]+"").floatValue():Functions.multiply(percent+"",mLevelsPosition[i]-mLevelsPosition[i-1]+"").floatValue(),mCirclePointX, mCirclePointY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The baseline sits inside the ring, one spacing plus one text height in from its
            // inner edge.
            canvas.drawText(mLevels[i],mCirclePointX, mCirclePointY - mOuterRadius+(mRingWidth/2)+mSpaceBetweenScale+top,mPaint);
        }

        //恢复画布
        canvas.rotate(140,mCirclePointX, mCirclePointY);
        // Undoes the initial −140° and the accumulated label turns, tempWhole being 2.8 × the last
        // position.
        canvas.rotate(-tempWhole,mCirclePointX, mCirclePointY);

        //画中间刻度点
        mPaint.setColor(mScaleColor);
        // The tick dots lie one more spacing inward than the labels; this one marks the top.
        canvas.drawCircle(mCirclePointX, mCirclePointY - mOuterRadius + (mRingWidth / 2) + top + mSpaceBetweenScale * 2 + mInterRingRadious, mInterRingRadious, mPaint);
        //画两侧刻度点
        for (int i=5;i<=140;i+=5){
            // Each loop runs 28 times, so with the top dot there are 57 dots at 5° steps from
            // −140° to 140°.
            canvas.rotate(-5,mCirclePointX, mCirclePointY);
            canvas.drawCircle(mCirclePointX, mCirclePointY - mOuterRadius + (mRingWidth / 2) + top + mSpaceBetweenScale * 2 + mInterRingRadious, mInterRingRadious, mPaint);
        }
        canvas.rotate(140,mCirclePointX, mCirclePointY);
        for (int i=5;i<=140;i+=5){
            canvas.rotate(5,mCirclePointX, mCirclePointY);
            canvas.drawCircle(mCirclePointX, mCirclePointY - mOuterRadius + (mRingWidth / 2) + top + mSpaceBetweenScale * 2 + mInterRingRadious, mInterRingRadious, mPaint);
        }
        // Cancels the +140° left by the second loop.
        canvas.rotate(-140,mCirclePointX, mCirclePointY);

        //恢复画布
        canvas.save();
        canvas.restore();
        //用画布画文字--------end

        //绘制刻度--------------------------------end
        //绘制刻度-----------------------end
    }

    private void paintContext(Canvas canvas){
        // A zero mWidth means paintDial has not yet computed the geometry.
        if (getWidth() == 0 || mWidth == 0){
            return;
        }

        //绘制中间文字内容-----------------------start
        mPaint.setTextSize(mMyPositonTextNameSize);
        mPaint.setColor(mColorWhite);
        //绘制等级文字
        int top = BaseFuction.stringHeightWithSize(mMyRiskLevel,mMyPositonTextSize);
        if (mMyRiskLevel!=null&&mMyRiskLevel.length()>0) {
            canvas.drawText("测评结果", mCirclePointX, mCirclePointY - top / 2 - mSpaceBetweenScale, mPaint);

            // Reset on every draw so shrinking starts from the full size, not from a previous
            // level's reduced size.
            mMyPositonTextSize = getResources().getDimensionPixelSize(R.dimen.font_28sp);
            // The allowed width is the diameter of the space inside the needle's base circle, so
            // the level text never overlaps the needle.
            int maxWidth = (mOuterRadius - (mRingWidth / 2) - BaseFuction.stringHeightWithSize("100", mScaleTextSize) - mSpaceBetweenScale * 3 - mInterRingRadious * 2 - mNeedleLength - mNeedleRadious) * 2;
            //测试当前等级是否能放下，不能放下就缩减字体
            while (mMyPositonTextSize > 1 && BaseFuction.stringWidthWithSize(mMyRiskLevel, mMyPositonTextSize) >= maxWidth) {
                mMyPositonTextSize--;
            }
            mPaint.setTextSize(mMyPositonTextSize);
            top = BaseFuction.stringHeightWithSize(mMyRiskLevel, mMyPositonTextSize);
            canvas.drawText(mMyRiskLevel, mCirclePointX, mCirclePointY + top / 2, mPaint);
        }

        //绘制分数文字
        if (mMyScore!=null&&mMyScore.length()>0) {
            mPaint.setTextSize(mMyPositonTextNameSize);
            int scoreTop = BaseFuction.stringHeightWithSize(mMyRiskLevel, mMyPositonTextNameSize);
            // The score line goes below the level text, one name-text height plus a spacing lower.
            canvas.drawText("测评分数：" + mMyScore, mCirclePointX, mCirclePointY + top / 2 + scoreTop + mSpaceBetweenScale, mPaint);
        }
        //绘制中间文字内容-----------------------end

        //绘制指针-----------------------start
        if (mLevels==null || mLevels.length == 0){
            return;
        }

        int top2 = BaseFuction.stringHeightWithSize("100",mScaleTextSize);
        // Maps the position to degrees from the top; for 37.5 it is 0.375 × 280 − 140 = −35°, the
        // same angle as that level's label.
        int rotate = (int) Functions.multiply(Functions.divide(mMyPositon+"","100",4).toString(),"280").floatValue()-140;

        mPaint.setColor(mNeedleColor);
        //绘制指针--------------------------start
        canvas.rotate(rotate,mCirclePointX, mCirclePointY);
        //画上边圆形
        canvas.drawCircle(mCirclePointX, mCirclePointY - mOuterRadius + (mRingWidth / 2) + top2 + mSpaceBetweenScale * 3 + mInterRingRadious * 2 + mNeedleLength - mNeedleRadious, mNeedleRadious, mPaint);
        //画指针三角形
        mNeedlePath.reset();
        // The triangle's base spans the base circle's width, and its tip points outward toward the
        // tick dots.
        mNeedlePath.moveTo(mCirclePointX - mNeedleRadious,mCirclePointY - mOuterRadius + (mRingWidth / 2) + top2 + mSpaceBetweenScale * 3 + mInterRingRadious * 2 + mNeedleLength - mNeedleRadious);
        mNeedlePath.lineTo(mCirclePointX,mCirclePointY - mOuterRadius + (mRingWidth / 2) + top2 + mSpaceBetweenScale * 3 + mInterRingRadious * 2);
        mNeedlePath.lineTo(mCirclePointX + mNeedleRadious,mCirclePointY - mOuterRadius + (mRingWidth / 2) + top2 + mSpaceBetweenScale * 3 + mInterRingRadious * 2 + mNeedleLength - mNeedleRadious);
        mNeedlePath.lineTo(mCirclePointX - mNeedleRadious,mCirclePointY - mOuterRadius + (mRingWidth / 2) + top2 + mSpaceBetweenScale * 3 + mInterRingRadious * 2 + mNeedleLength - mNeedleRadious);
        canvas.drawPath(mNeedlePath, mPaint);
        //画中间内圆
        mPaint.setColor(mNeedleIntterColor);
        // The canvas is then turned back by −rotate so later drawing starts upright.
        canvas.drawCircle(mCirclePointX, mCirclePointY - mOuterRadius + (mRingWidth / 2) + top2 + mSpaceBetweenScale * 3 + mInterRingRadious * 2 + mNeedleLength - mNeedleRadious, mNeedleIntterRadious, mPaint);
        //绘制指针--------------------------end

        //恢复画布
        canvas.rotate(-rotate,mCirclePointX, mCirclePointY);
    }
}
