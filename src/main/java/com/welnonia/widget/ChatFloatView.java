/*
 * Puts a small draggable floating window on screen during a minimised audio call, showing a
 * running timer and reopening the call screen when tapped. Construction alone puts it on screen:
 * init computes the window parameters, inflates the content, adds this view to the WindowManager
 * and starts a countdown. Each tick of the countdown updates the timer text, and its cancel
 * triggers the call activity's hang-up button. Dragging is split between onInterceptTouchEvent,
 * which records the touch-down point and a clamped start position, and onTouchEvent, which moves
 * the window by the finger's offset. Short touches still reach the tap listener, and release, also
 * reached through InnerHandler messages, removes the window.
 */
package com.welnonia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.call.TRTCAudioCallActivity;
import com.tencent.im.control.ChatFloatViewManager;
import com.tencent.im.control.TimeCounter;
import com.solvovia.ResultCallback;

/**
 * 语音或者视频按时挂断的悬浮框
 */
public class ChatFloatView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "ChatFloatView";
    /**
     * A gesture counts as a drag only when the finger moves strictly more than this many pixels on
     * either axis.
     */
    private static final int MOVE_DISTANCE_MIN = 10;
    private View mContentView;
    private LinearLayout mRlPreview;
    private ImageView mIvAudioOrVideo;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    /** 状态栏高度 */
    private int mStatusBarHeight;
    /** 悬浮框屏幕上滑动可活动的最大上下边距 */
    private int mMargin;
    /** 视频悬浮框与屏幕左边的距离 */
    private int mLeftMargin;
    /** 顶部导航栏的高度 */
    private int mDzhTopLayoutHeight;
    private  TextView mTvTimer;
    /**
     * The latest raw screen coordinates, written by both touch callbacks before
     * isNeedUpdateViewPosition and updateViewPosition read them.
     */
    private float mRawX;
    private float mRawY;
    private InnerHandler handler;

    /** 记录一次ACTION_DOWN时的X/Y坐标 */
    private float mRawStartX = 0.0f;
    private float mRawStartY = 0.0f;
    /** 视频悬浮框在一次ACTION_DOWN时相对于屏幕左上角的位置 */
    private int mStartX;
    private int mStartY;
    /** 记录当前屏幕的状态 1竖屏状态 2横屏状态 */
    private int mOrientation = 1;
    /** 保存屏幕的宽高 */
    private int mScreenWidth;
    /**
     * On every touch-down mScreenWidth is set to the shorter side and mScreenHeight to the longer
     * one whatever the rotation; the clamping code swaps them in landscape.
     */
    private int mScreenHeight;
    private String mAccid;
    private Context mContext;

    public ChatFloatView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ChatFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    public ChatFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * initWindowParams must run first, because initView adds this view to mWindowManager using
     * mWindowParams and would fail with either still null.
     */
    private void init(){
        initWindowParams();
        initView();
        handler = new InnerHandler();

    }

    private void initView() {
        // The content is inflated without a parent and then added to this layout at wrap_content
        // size.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.audio_or_video_float_view_layout, null);
        mRlPreview = (LinearLayout)mContentView.findViewById(R.id.rl_preview);
        mIvAudioOrVideo = (ImageView)mContentView.findViewById(R.id.iv_audio_or_video);
        mIvAudioOrVideo.setImageResource(R.drawable.bird_minimum_audio_icon);
        mTvTimer = (TextView)mContentView.findViewById(R.id.tv_timer);
        mRlPreview.setOnClickListener(this);
        addView(mContentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Adding to the window here puts every constructed instance on screen at once; release is
        // what takes it off again.
        mWindowManager.addView(this, mWindowParams);
        startServiceTimeOut();
    }


    private void initWindowParams() {
        mMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
        mLeftMargin = getResources().getDimensionPixelOffset(R.dimen.dip52);

        mWindowManager = (WindowManager) DzhApplication.getAppInstance().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        mWindowManager.getDefaultDisplay().getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;


        // The status bar height falls back in three steps, from the app setting to the system
        // dimension to 48dp, and each step runs only while the value is still zero or negative.
        if (mStatusBarHeight <= 0) mStatusBarHeight = AppSettings2.getInstance().getStatusBarHeight();
        if (mStatusBarHeight <= 0) mStatusBarHeight = getStatusBarHeight();
        if (mStatusBarHeight <= 0) mStatusBarHeight = (int) mContext.getResources().getDimension(R.dimen.dip48);
        //设置顶部栏位相对屏幕顶部位置
        mDzhTopLayoutHeight = (int)mContext.getResources().getDimension(R.dimen.dip48);


        // The window type depends on the API level: TYPE_TOAST on 4.4 to 5.x,
        // TYPE_APPLICATION_OVERLAY from 8.0 on, and TYPE_PHONE for everything else, including
        // below 4.4 and 6.0 to 7.1.
        mWindowParams = HuiXinLoginManager.getInstance().getWindowParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//4.4-6.0
            mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // With TOP|LEFT gravity, x and y are pixel offsets from the screen's top-left corner,
        // which is what the drag clamps assume; for example, a 60px status bar, a 144px top bar
        // and a 30px margin give a starting y of 234.
        mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowParams.x = mLeftMargin;
        //设置顶部栏位相对屏幕顶部位置
        mWindowParams.y = mStatusBarHeight+mDzhTopLayoutHeight+mMargin;
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // 不获取焦点 使之不影响别的控件的使用
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mWindowParams.format = -3;
        mWindowParams.windowAnimations = 0;
    }

    private int getStatusBarHeight() {
        int result = 0;
        try {
            Resources resources = mContext.getResources();
            // If the identifier lookup finds nothing it returns 0, getDimensionPixelSize then
            // throws, the catch leaves result at 0, and the caller moves on to its next fallback.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
            Log.v(TAG, "Status height:"+result);
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * 判断是否移动了
     */
    private boolean isNeedUpdateViewPosition() {
        // Example: after a touch-down at (100,200), a move to (108,215) has an x offset of 8,
        // which is not over 10, but a y offset of 15, which is, so this returns true.
        return Math.abs(mRawX - mRawStartX) > MOVE_DISTANCE_MIN || Math.abs(mRawY - mRawStartY) > MOVE_DISTANCE_MIN;
    }

    //拦截触屏事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw coordinates are relative to the screen, so they stay valid while the window itself
        // moves under the finger.
        mRawX = ev.getRawX();
        mRawY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mRawStartX = mRawX;
                mRawStartY = mRawY;
                // Orientation and screen size are read again on each touch-down, so a rotation
                // between two drags is picked up.
                mOrientation = getResources().getConfiguration().orientation;
                Point point = new Point();
                mWindowManager.getDefaultDisplay().getSize(point);
                mScreenWidth = Math.min(point.x, point.y);
                mScreenHeight = Math.max(point.x, point.y);
                mStartX = mWindowParams.x;
                mStartY = mWindowParams.y;
                // In portrait, x is kept in 0..width minus view width and y in status bar
                // height..height minus view height; on a 1080x2340 screen with a 300x200 view, x
                // stays within 0..780 and y at or below 2140.
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {

                    if (mStartX < 0) {
                        mStartX = 0;
                    } else if (mStartX > (mScreenWidth - getMeasuredWidth())) {
                        mStartX = mScreenWidth - getMeasuredWidth();
                    }
                    if (mStartY > (mScreenHeight - getMeasuredHeight())) {
                        mStartY = (mScreenHeight - getMeasuredHeight());
                    }else if(mStartY < mStatusBarHeight) {
                        mStartY = mStatusBarHeight;
                    }
                } else {
                    // In landscape the long side is horizontal, so x is bounded by mScreenHeight
                    // and y by mScreenWidth.
                    if (mStartX < 0) {
                        mStartX = 0;
                    } else if (mStartX > (mScreenHeight - getMeasuredWidth())) {
                        mStartX = mScreenHeight - getMeasuredWidth();
                    }
                    if (mStartY < mStatusBarHeight) {
                        mStartY = mStatusBarHeight;
                    }else if(mStartY > (mScreenWidth - getMeasuredHeight())) {
                        mStartY = mScreenWidth - getMeasuredHeight();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the gesture from the children once it passes the threshold,
                // so onTouchEvent receives the rest; below the threshold, DOWN and UP reach the
                // preview and count as a tap.
                if (isNeedUpdateViewPosition()) {
                    return true;    // 拦截触屏事件
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isNeedUpdateViewPosition()) {
                    return true;    // 拦截触屏事件
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mRawX = event.getRawX();
        mRawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                updateViewPosition();
                break;
        }
        // Returning true for every action keeps the remaining events of the gesture coming to this
        // view.
        return true;
    }

    /**
     * 更新窗口位置
     */
    private void updateViewPosition() {
        // Skips moving while either screen side is still unknown or zero.
        if (mScreenWidth <= 0 || mScreenHeight <= 0) return;
        // The new position is the start position plus the finger's total offset since touch-down,
        // not a per-event step; a start x of 50 and a finger moving from 300 to 420 gives 170
        // before clamping.
        float scrollX = mStartX + (mRawX - mRawStartX);
        float scrollY = mStartY + (mRawY - mRawStartY);
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (scrollX < 0) {
                scrollX = 0;
            } else if (scrollX > (mScreenWidth - getMeasuredWidth())) {
                scrollX = mScreenWidth - getMeasuredWidth();
            }
            if (scrollY > (mScreenHeight - getMeasuredHeight())) {
                scrollY = (mScreenHeight - getMeasuredHeight());
            }else if (scrollY < mStatusBarHeight) {
                scrollY = mStatusBarHeight;
            }
        } else {
            if (scrollX < 0) {
                scrollX = 0;
            } else if (scrollX > (mScreenHeight - getMeasuredWidth())) {
                scrollX = mScreenHeight - getMeasuredWidth();
            }
            if (scrollY < mStatusBarHeight) {
                scrollY = mStatusBarHeight;
            }else if (scrollY > (mScreenWidth - getMeasuredHeight())) {
                scrollY = mScreenWidth - getMeasuredHeight();
            }
        }
        // The float positions are truncated to whole pixels when stored.
        mWindowParams.x = (int) scrollX;
        mWindowParams.y = (int) scrollY;
        if (AppSettings2.getInstance().isDebug()) Log.i(TAG, "updateViewPosition mRawX=" + mRawX + " mRawY=" + mRawY + " w=" + mScreenWidth + " h=" + mScreenHeight + " [x=" + mWindowParams.x + ", y=" + mWindowParams.y + "]");
        // updateViewLayout applies the new x and y to the window that is already attached.
        mWindowManager.updateViewLayout(this, mWindowParams);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.rl_preview) {
            // Tapping the preview area brings the call screen back.
            TRTCAudioCallActivity.recover(mContext);
        }

    }

    public void setAccid(String accid) {
        mAccid = accid;
    }


    /**
     * Built with the no-argument Handler constructor inside init, so its messages run on the
     * Looper of the thread that constructed this view.
     */
    public class InnerHandler extends Handler {
        public static final int HANDLER_USER_LEAVE = 10;
        public static final int HANDLER_UI_EXIT = 11;
        public static final int HANDLER_CLOSE_SESSIONS = 12;

        public InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_USER_LEAVE:
                    // The hang-up button is clicked only when the context is the call activity;
                    // release runs in either case.
                    if (mContext instanceof TRTCAudioCallActivity) {
                        ((TRTCAudioCallActivity) mContext).llHangup.performClick();
                    }
                    release();
                    break;
                case HANDLER_UI_EXIT:
                    release();
                    break;
                case HANDLER_CLOSE_SESSIONS:
                    release();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Overrides View.getHandler so callers get this InnerHandler for sending the message codes
     * above, instead of the handler of the window the view is attached to.
     */
    @Override
    public InnerHandler getHandler() {
        return handler;
    }

    /**
     * 释放
     */
    public void release() {
        // mContentView is set to null after removal, so a second call skips removeView and the
        // manager update.
        if (mWindowManager != null && mContentView != null) {
            Log.d(TAG, "AudioOrVideoFloatView release()");
            mWindowManager.removeView(this);
            mContentView = null;
            ChatFloatViewManager.getInstance().clearAudioOrVideoFloatView();
        }
    }

    private void startServiceTimeOut(){
        TimeCounter timeCount = new TimeCounter(false,true);
        if (mContext instanceof  TRTCAudioCallActivity){
            // When the context is the call activity, the counter is seeded with that activity's
            // elapsed call time, so the timer carries on instead of starting over.
            timeCount.setCallTime(((TRTCAudioCallActivity) mContext).mTimeCount);
        }
        timeCount.startCountDown(new ResultCallback() {
            @Override
            public void onResult(String data) {
                // Each string the counter reports is shown as-is in the timer label.
                mTvTimer.setText(data);
            }

            @Override
            public void cancel() {
                // When the countdown ends, the call is hung up through the activity's button, but
                // only if the context is that activity.
                if (mContext instanceof  TRTCAudioCallActivity){
                    ((TRTCAudioCallActivity) mContext).llHangup.performClick();
                }
            }
        });

    }
}
