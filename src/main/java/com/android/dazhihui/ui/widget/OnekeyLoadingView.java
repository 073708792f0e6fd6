/*
 * Draws a looping loading spinner: two arcs set 180 degrees apart whose sweep shrinks and grows
 * while their bounding circle periodically shrinks and returns. An infinitely repeating
 * ValueAnimator only calls invalidate on each frame; onDraw both paints the current state and
 * advances it, so the speed depends on the redraw rate rather than on the animator's value. The
 * field type steps through phases STEP_ONE to STEP_SEVEN, with stay, reduceStay, circles and
 * arcSize as counters. onMeasure fixes size as the side of a square. The animator is cancelled on
 * detach and restarted on reattach.
 */
package com.android.dazhihui.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一键登录加载动画：两段对称圆弧旋转，并周期性地缩放画布
 */

public class OnekeyLoadingView extends View {

    // 默认大小，120，未做dp转px
    private final int DEFAULT_SIZE = 120;

    /**
     * 进度提示框 paint
     */
    private Paint mPaint;

    /**
     * 进度条宽度
     */
    private int mBorderWidth = 10;

    /**
     * 进度条颜色
     */
    private int mBorderColor = Color.WHITE;

    /**
     * 圆形区域
     */
    RectF rectF;

    /**
     * 圆弧开始的位置，单位度
     **/
    private int startAngle;

    /**
     * 圆弧扫过的角度
     */
    private int progAngle = 160;

    /**
     * 画布缩减的大小
     */
    private int arcSize = 0;


    /**
     * 属于延时相关
     */
    private int stay = 0;

    /**
     * Frame counter for the STEP_FIVE hold. It runs from 0 to 8, so the hold lasts 9 frames, and
     * it is reset only when STEP_SIX finishes.
     */
    private int reduceStay = 0;

    /**
     * Counts completed shrink-and-grow cycles, each one ending when STEP_THREE reaches 160. The
     * third cycle hands over to the canvas-shrinking STEP_FOUR, and STEP_SEVEN resets the count.
     */
    private int circles = 0;

    /**
     * 动画第一个过程:亮带一直缩短,直至消失
     * 属于正常动画
     */
    private final int STEP_ONE = 1;

    /**
     * 圆弧第二个过程:进入延时进程
     * 属于延时
     */
    private final int STEP_TWO = 2;

    /**
     * 动画第三个过程:亮带变大，直至最大
     * 属于正常动画
     */
    private final int STEP_THREE = 3;

    /**
     * 动画第四个过程:画布一直缩减，亮带一直变短一点
     * 属于正常动画
     */
    private final int STEP_FOUR = 4;

    /**
     * 动画第五个过程：画布不变，亮带齐画布，进入延时
     * 属于延时
     */
    private final int STEP_FIVE = 5;


    /**
     * 动画第六个过程:画布恢复，亮带变长
     * 属于动画归于原位
     */
    private final int STEP_SIX = 6;

    /**
     * 动画第七个过程:画布恢复，亮带恢复，从头开始
     * 属于动画归于原位
     */
    private final int STEP_SEVEN = 7;


    /**
     * Used only as a frame ticker; its animated value is not read when drawing.
     */
    private ValueAnimator valueAnimator;

    /**
     * 动画是否因离开窗口而暂停
     */
    private boolean pausedOnDetach = false;

    /**
     * 圆圈的尺寸
     */
    private int size;

    /**
     * 当前动画阶段*/
    private int type = STEP_ONE;

    public OnekeyLoadingView(Context context) {
        this(context, null);
    }

    public OnekeyLoadingView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public OnekeyLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init(){
        mPaint = new Paint();

        mPaint.setAntiAlias(true); //抗锯齿
        // 设置显示空心，即Style.FILL 改为Style.STROKE
        mPaint.setStyle(Paint.Style.STROKE);
        // 设置边框圆角
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // 环形边框宽度
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setColor(mBorderColor);

        // size is still 0 here because measurement has not run yet, so onDraw overwrites this rect
        // on every frame.
        rectF = new RectF(mBorderWidth / 2, mBorderWidth / 2,
                size - mBorderWidth / 2, size - mBorderWidth / 2);

        setupAnimations();  //实例化动画
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The square side is the smaller measured dimension: AT_MOST 300 by EXACTLY 80 gives 120
        // and 80, so size is 80.
        int height = measuredHeight(heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        size = Math.min(width, height);
        setMeasuredDimension(size, size); //宽高一样
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the rect by half the stroke (10 / 2 = 5) so the stroke stays inside the view,
        // plus arcSize to shrink the circle.
        rectF.set(mBorderWidth / 2 + arcSize, mBorderWidth / 2 + arcSize,
                size - mBorderWidth / 2 - arcSize, size - arcSize - mBorderWidth / 2);

        /**
         * 绘制亮带部分
         */
        /**画上外圆半圈*/
        canvas.drawArc(rectF, startAngle, progAngle, false, mPaint);
        /**画下外圆半圈*/
        canvas.drawArc(rectF, startAngle + 180, progAngle, false, mPaint);


        /**
         * 更新角度---目前只做刷新变化
         */
        startAngle = startAngle + 12;
        // At 12 degrees per frame the start angle wraps to 0 after 30 frames, which is one full
        // turn per 30 redraws.
        if (startAngle >= 360) {
            startAngle = 0;
        }

        if (type == STEP_ONE) { //线条一直为缩减至无
            // Starting from 160, steps of 3 reach 1 and then -2. The next frame sees a sweep that
            // is not positive and switches to STEP_TWO.
            if (progAngle > 0) {
                progAngle= progAngle - 3;
            } else {
                type = STEP_TWO;//开启延时动画进行
            }
        } else if (type == STEP_TWO) {
            progAngle = 3;//恢复原长(即最小)
            // stay counts from 0 to 30, so the 3-degree stub holds for 31 frames before it grows
            // again.
            if (stay < 30) { //进行延时
                stay+=1;
            } else {
                type = STEP_THREE;    //重新开始线条回归过程
                stay = 0; //清空延时计时
            }
        } else if (type == STEP_THREE) {
            // Steps of 4 from 3 reach 159 and then 163. The next frame clamps the sweep to 160 and
            // counts a cycle.
            if (progAngle < 160) { //回归最大，(目前为160)
                progAngle = progAngle + 4;
            } else {//如果达到最大，开始重新走
                progAngle = 160;//强制性恢复原长
                circles+=1;

                if (circles >= 3) {
                    type = STEP_FOUR;
                } else {
                    type = STEP_ONE;
                }
            }
        } else if (type == STEP_FOUR) {//亮带一直保持到画布
            // With size 120 the rect shrinks by 3 per side each frame and reaches 60 after 20
            // frames, while the sweep drops by 6 per frame to 160 - 120 = 40.
            if (arcSize < size / 2) {
                //画布缩减
                arcSize= arcSize + 3;

                //改变进度从大到中间的转变
                if (progAngle > 6) {
                    progAngle= progAngle- 6; //改变进度
                } else {
                    progAngle= 0;
                }
            } else {  //延时

                // The clamp covers sizes where size/2 is not a multiple of 3. For example, with
                // size 100 arcSize steps from 48 to 51 and is pulled back to 50.
                arcSize = size / 2; //强制

                type = STEP_FIVE; //进入延时状态
            }
        } else if (type == STEP_FIVE) {
            arcSize = size / 2; //强制

            progAngle = 3;//恢复原长(即最小)
            if (reduceStay < 8) { //进行延时
                reduceStay+=1;
            } else {
                type = STEP_SIX;    //重新进入恢复过程
            }
        } else if (type == STEP_SIX) {
            // The circle regrows by 3 per frame. The sweep starts at 3 and rises by 2, so it stays
            // odd and keeps growing through this phase.
            if (arcSize > 0) { //lenght为0再重新初始化值

                arcSize = arcSize - 3;

                if (progAngle != 160) {
                    progAngle = progAngle + 2; //进度的改变
                } else {
                    progAngle = 160;
                }

            } else {
                // Resetting here rather than in STEP_FIVE keeps the hold counter at its limit
                // until the circle has regrown.
                reduceStay = 0;
                type = STEP_SEVEN;
            }
        } else if (type == STEP_SEVEN) {

            // The sweep finishes regrowing to 160 in steps of 2, and then the whole sequence
            // restarts with the cycle count cleared.
            if (progAngle < 160) { //回归最大
                progAngle = progAngle + 2;
            } else {
                progAngle = 160;//强制停顿
                type = STEP_ONE;
                circles = 0;
            }
        }
    }


    /**
     * 测量当前的控件的宽
     */
    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result;

        switch (mode) {

            // 当为 AT_MOST 时只取系统大小与默认大小内的最小值
            case MeasureSpec.AT_MOST:
                // When the parent gives no bound, the default of 120 px applies. Under AT_MOST,
                // the smaller of 120 and the limit wins.
                result = Math.min(DEFAULT_SIZE, size);
                break;
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            default:
                result = DEFAULT_SIZE;
                break;
        }
        return result;
    }

    /**
     * 测量当前的控件的高
     */
    private int measuredHeight(int measureSpec) {

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result;

        switch (mode) {

            // 当为 AT_MOST 时只取系统大小与默认大小内的最小值
            case MeasureSpec.AT_MOST:
                // Same rules as measureWidth, applied to the height spec.
                result = Math.min(DEFAULT_SIZE, size);
                break;
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            default:
                result = DEFAULT_SIZE;
                break;
        }
        return result;
    }

    /**
     * Creates the repeating animator if needed and starts it.
     */
    public void setupAnimations() {
        // The animator is created only once, so start can be called repeatedly, for example from
        // onAttachedToWindow, without adding more listeners.
        if (valueAnimator == null) {
            // The 0..1 range and the 1000 ms duration only set the repeat cadence; each update
            // triggers a redraw.
            valueAnimator = ValueAnimator.ofInt(0, 1);
            valueAnimator.setDuration(1000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator va) {
                            int value = (Integer) va.getAnimatedValue();
                            invalidate();
                        }
                    });
        }
        valueAnimator.start();
    }

    public void cancalAnimation(){
        // Cancelling here does not set pausedOnDetach, so a later reattach does not restart the
        // spinner; call setupAnimations to resume it.
        valueAnimator.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only an animator that was running when the view was detached is restarted.
        if (pausedOnDetach) {
            pausedOnDetach = false;
            setupAnimations();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops redraws while the view is off screen and records that they must resume. An
        // animator that is not started was cancelled or never run, so it stays stopped.
        if (valueAnimator != null && valueAnimator.isStarted()) {
            pausedOnDetach = true;
            valueAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
