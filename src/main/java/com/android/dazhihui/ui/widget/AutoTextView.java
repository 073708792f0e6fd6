/*
 * Cycles a list of strings through a TextSwitcher, bringing each new item in with a vertical
 * slide. startShow resets the index and posts a repeating Runnable on the main Handler. Each run
 * re-posts itself, installs the slide animations and sets the next item, turning integer strings
 * into a short count with 万 or 亿 units followed by 在播. stopShow and window detachment cancel the
 * pending run, and reattachment resumes it only while mShowing is set. setShowData must be
 * followed by startShow, because the list length is captured there.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 名 称：AutoTextView 简 述：自动切换文字控件 显示：上下滚动切换内容
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private AutoTextView mAutoTextView;

    private ArrayList<String> mShowData;

    private Context mContext;

    private Rotate3dAnimation mInUp;
    private Rotate3dAnimation mOutUp;
    private final Handler mHandler = new Handler();
    private boolean mShowing;
    
    
    /**
     * Item count captured by startShow; the rotation index wraps modulo this value.
     */
    int len = 0;
    /**
     * Index of the item on screen; it is -1 before the first run, so the first increment yields 0.
     */
    int start = -1;

    /**
     * Interval between switches, in milliseconds (5 seconds).
     */
    int time = 5 * 1000;
    private final Runnable task = new Runnable() {

        @Override
        public void run() {  
        	// Removing and then re-posting keeps a single pending run and schedules the next
        	// switch before this one is processed.
        	mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, time);  
            // Animations are installed before setText because stopShow clears them, and a switch
            // is animated only if they are in place when the text changes.
            mAutoTextView.next();
            // Increments first and then wraps: with len 3 the index runs 0, 1, 2, 0.
            start = ++start%len;
            String str = mShowData.get(start);
            if(isNumble(str)){
            	double dou = Double.parseDouble(str);
            	
            	DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0
            	if(dou<10000){
            		mAutoTextView.setText(Html.fromHtml("<font color='#ffea00'>"+str+"</font><font color='#88ffffff'>在播</font>"));
            	}else if(dou<100000000){
            		String filesize = df.format(dou/10000);
            		mAutoTextView.setText(Html.fromHtml("<font color='#ffea00'>"+filesize+"</font><font color='#88ffffff'>万在播</font>"));
            	}else{
            		String filesize = df.format(dou/100000000);
            		mAutoTextView.setText(Html.fromHtml("<font color='#ffea00'>"+filesize+"</font><font color='#88ffffff'>亿在播</font>"));
            	}
            }else{
            	mAutoTextView.setText(mShowData.get(start));
            }
        }
    };

    public AutoTextView(Context context) {
        this(context,null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    public void setShowData(ArrayList<String> data){
    	mShowData = data;
    }
    
    /**
     * 设置数据后开始播放。
     */
    public void startShow(){
    	if (task != null) {
            mHandler.removeCallbacks(task);  
        }
        // A missing or empty list falls back to the placeholder state instead of posting a run
        // that would index into nothing.
        if(mShowData==null||mShowData.size()<=0){
        	stopShow();
        	return;
        }
        len = mShowData.size();
        start = -1;
        // The first switch comes after 2 seconds; later ones follow every time milliseconds.
        mHandler.postDelayed(task, 2000);
        mShowing = true;
    }
    
    public void stopShow(){
    	if (task != null) {
            mHandler.removeCallbacks(task);  
        }
    	mShowing = false;
    	// Clearing the animations lets the placeholder text replace the current item without
    	// sliding.
    	this.setInAnimation(null);
    	this.setOutAnimation(null);
		setText("主播名/视吧/话题");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mShowing) {
            mHandler.removeCallbacks(task);
            // Resumes with a full interval after reattachment; the index is kept, so the rotation
            // continues where it stopped.
            mHandler.postDelayed(task, time);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching cancels the pending run but leaves mShowing set, which onAttachedToWindow uses
        // to resume.
        mHandler.removeCallbacks(task);
        super.onDetachedFromWindow();
    }
    
    
    /**
     * Never assigned, so it stays 0 and both animations rotate from 0 to 0 degrees, moving the
     * text only by translation.
     */
    private float mHeight;
    private void init() {
        // setFactory builds the switcher's child TextViews through makeView, so it must run before
        // any setText.
        setFactory(this);
        mInUp = createAnim(0, mHeight, true, true);
        mOutUp = createAnim(0, -mHeight, false, true);
        mAutoTextView = this;
    }
    
    private Rotate3dAnimation createAnim(float start, float end,
            boolean turnIn, boolean turnUp) {
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
                turnIn, turnUp);
        rotation.setDuration(800);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(mContext);
        t.setTextColor(0x88ffffff);
        t.setMaxLines(1);
        return t;
    }

    public void next() {

        if (getInAnimation() != mInUp) {
            setInAnimation(mInUp);
        }
        if (getOutAnimation() != mOutUp) {
            setOutAnimation(mOutUp);
        }
    }
    
    //判断字符串是否为整数
    public boolean isNumble(String str){
        // Any string that Integer.valueOf rejects, such as a decimal, empty text, null or a value
        // beyond the int range, counts as non-numeric and is shown unchanged.
        try
        {
            @SuppressWarnings("unused")
			int i = Integer.valueOf(str).intValue();
            return true;
        }
        catch (Exception e)
        {
        	return false;
        }
    }
    
    /**
     * An animation that rotates the view on the X axis between two specified
     * angles while translating it vertically, so the view scrolls in or out.
     */
    class Rotate3dAnimation extends Animation {

        private final float mFromDegrees;
        private final float mToDegrees;

        private final boolean mTurnIn;
        private final boolean mTurnUp;

        private float mCenterX;
        private float mCenterY;

        private Camera mCamera;

        /**
         * Creates a new 3D rotation on the X axis. The rotation is defined by
         * its start angle and its end angle. Both angles are in degrees.
         * 
         * @param fromDegrees
         *            the start angle of the 3D rotation
         * @param toDegrees
         *            the end angle of the 3D rotation
         * @param turnIn
         *            whether the view scrolls in (true) or out (false)
         * @param turnUp
         *            whether the view moves upwards (true) or downwards (false)
         */
        public Rotate3dAnimation(float fromDegrees, float toDegrees,
                boolean turnIn, boolean turnUp) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;

            mTurnIn = turnIn;
            mTurnUp = turnUp;
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
            // Animation has no size getters, so getWidth and getHeight here are the enclosing
            // switcher's size. The transform therefore pivots on its bottom-right corner and
            // slides by its full height.
            mCenterY = getHeight();
            mCenterX = getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final Camera camera = mCamera;
            final Matrix matrix = t.getMatrix();

            final float centerX = mCenterX;
            final float centerY = mCenterY;

            final float fromDegrees = mFromDegrees;
            float degrees = fromDegrees
                    + ((mToDegrees - fromDegrees) * interpolatedTime);

            camera.save();

            final float direction = mTurnUp ? 1.0f : -1.0f;

            // Incoming text moves from an offset of −direction × height to 0, and outgoing text
            // from 0 to direction × height. Example: height 40 and interpolatedTime 0.25 give −30
            // for incoming and 10 for outgoing when turning up.
            if (mTurnIn) {
                camera.translate(0.0f, direction * mCenterY
                        * (interpolatedTime - 1.0f), 0.0f);
            } else {
                camera.translate(0.0f, direction * mCenterY * interpolatedTime, 0.0f);
            }

            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            // save and restore keep the shared Camera unchanged from one frame to the next.
            camera.restore();

            // Moving the pivot to the origin before the camera matrix and back after it makes the
            // rotation and translation happen around (centerX, centerY).
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

}
