/*
 * Shows a draggable overlay window, added straight to the WindowManager, holding an FM control
 * icon and a row of back, play/pause and exit buttons. Each constructor runs init. init first
 * fills mWindowParams and the screen metrics, then inflates the content, attaches this view to the
 * window and syncs the buttons with FmPlayManager state through updateStatus.
 * onInterceptTouchEvent records the start point and decides between a tap, which goes to the child
 * buttons, and a drag. After a drag is detected, onTouchEvent moves the whole window through
 * updateViewPosition. The overlay stays on screen until release is called, after which
 * updateStatus does nothing.
 */
package com.pelnotra;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Serves as the click listener for its own inflated children and dispatches on view id in onClick.
 */
public class FMFloatingView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "ilvb";
    private Context mContext;
    /**
     * Window position captured at ACTION_DOWN and clamped to the screen; drag offsets are added to
     * these values.
     */
    private int mStartX;
    private int mStartY;
    /**
     * Latest raw screen coordinates of the touch, refreshed at the top of both touch callbacks
     * before any use.
     */
    private float mRawX;
    private float mRawY;
    /**
     * Raw coordinates at ACTION_DOWN; the distance from these decides between a tap and a drag.
     */
    private float mRawStartX = 0;
    private float mRawStartY = 0;
    private WindowManager mWindowManager;
    /**
     * Layout params of the overlay window; x and y are pixel offsets from the top-left corner and
     * are rewritten on every drag step.
     */
    private WindowManager.LayoutParams mWindowParams;
    /**
     * Null before initView and again after release, which is what the guards in updateStatus and
     * release test.
     */
    private View mContentView = null;

    public FMFloatingView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FMFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public FMFloatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private boolean mIsShowing = false;
    /**
     * Written only by onConfigurationChanged; it selects which clamping branch the touch code
     * uses.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    private int mFloatingViewWidth;
    /**
     * Display size is read once in initWindowParams and not refreshed on rotation, so the
     * landscape branches use mScreenHeight as the horizontal limit and mScreenWidth as the
     * vertical one.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Top limit for dragging and part of the initial y offset.
     */
    private int mStatusBarHeight;
    private int mDzhBottomLayoutHeight;
    private int mDzhTopLayoutHeight;
    private int mLeftMargin;
    private int mMargin;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, is treated as portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            mOrientation = Configuration.ORIENTATION_PORTRAIT;
        }
    }

    private void init() {
        // The order is required: initView reads mWindowManager and mWindowParams, and both are set
        // by initWindowParams.
        initWindowParams();
        initView();
    }

    private void initWindowParams() {
        mFloatingViewWidth = getResources().getDimensionPixelOffset(R.dimen.dip40);
        mMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
        mLeftMargin = getResources().getDimensionPixelOffset(R.dimen.dip52);
        mWindowManager = (WindowManager) DzhApplication.getAppInstance().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // Size of the default display at construction time, in pixels.
        mWindowManager.getDefaultDisplay().getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
        // Status bar height falls back in three steps: app settings, then the platform dimen, then
        // 48dip; each step runs only while the value is still zero or negative.
        if (mStatusBarHeight <= 0) {
            mStatusBarHeight = AppSettings2.getInstance().getStatusBarHeight();
        }
        if (mStatusBarHeight <= 0) {
            mStatusBarHeight = getStatusBarHeight();
        }
        if (mStatusBarHeight <= 0) {
            mStatusBarHeight = (int) mContext.getResources().getDimension(R.dimen.dip48);
        }
        mDzhBottomLayoutHeight = (int) mContext.getResources().getDimension(R.dimen.dip56) + 1;// 边线占一个px
        mDzhTopLayoutHeight = (int) mContext.getResources().getDimension(R.dimen.dip48);
        // The returned params object is modified in place below and kept as mWindowParams for all
        // later position updates.
        mWindowParams = HuiXinLoginManager.getInstance().getWindowParams();
        // API levels 19 through 22 get a toast-type window; every other level gets a system-alert
        // window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Left|top gravity makes x and y offsets from the screen's top-left corner, which the drag
        // arithmetic relies on.
        mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;

        mWindowParams.x = mLeftMargin;
        // Example at density 2 with a 25px status bar: y = 25 + 96 + 20 = 141, just below the
        // 48dip top bar, and x = 52dip = 104px.
        mWindowParams.y = mStatusBarHeight + mDzhTopLayoutHeight + mMargin;

        mWindowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_FOCUSABLE 导致 输入法不可用
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Translucent format keeps transparent pixels of the content see-through.
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.windowAnimations = 0;
    }

    private View fm_button_layout; // 暂停 注销按钮布局
    private View fm_floating_image; // 浮动控制中间聆讯图标
    private TextView fm_back_btn; // 返回
    private TextView fm_play_paust_btn; // 播放暂停
    private TextView fm_exit_btn; // 退出

    private View fm_divide_1; // 分隔线
    private View fm_divide_2; // 分隔线

    private void initView() {
        // Inflated without a parent, then added to this LinearLayout at wrap-content size.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.fm_floating_layout, null);
        fm_button_layout = mContentView.findViewById(R.id.fm_button_layout);
        fm_floating_image = mContentView.findViewById(R.id.fm_floating_image);
        fm_floating_image.setOnClickListener(this);
        fm_back_btn = (TextView) mContentView.findViewById(R.id.fm_back_btn);
        fm_back_btn.setOnClickListener(this);
        fm_play_paust_btn = (TextView) mContentView.findViewById(R.id.fm_play_paust_btn);
        fm_play_paust_btn.setOnClickListener(this);
        fm_exit_btn = (TextView) mContentView.findViewById(R.id.fm_exit_btn);
        fm_exit_btn.setOnClickListener(this);
        fm_divide_1 = mContentView.findViewById(R.id.fm_divide_1);
        fm_divide_2 = mContentView.findViewById(R.id.fm_divide_2);

        // The button row starts hidden, so only the icon shows until it is tapped.
        fm_button_layout.setVisibility(View.GONE);
        addView(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The overlay becomes visible as soon as the constructor finishes; only release removes it
        // again.
        mWindowManager.addView(this, mWindowParams);
        updateStatus();
    }

    /**
     * If the platform dimen is missing, getIdentifier yields 0 and getDimensionPixelSize throws,
     * so the method returns 0 and the caller falls through to the 48dip default.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Resources res = mContext.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = res.getDimensionPixelSize(resourceId);
            Log.v(TAG, "Status height:" + statusBarHeight);
        } catch (Exception e) {
            return 0;
        }
        return statusBarHeight;
    }

    public void updateStatus() {
        // Makes the method a no-op after release, when mContentView is null.
        if (mWindowManager == null || mContentView == null)
            return;

        Log.d(TAG, "FMFloatingView updateStatus()");

        int state = FmPlayManager.getInstance().getState();
        // Only the playing and paused states relabel the button and show it white; any other state
        // greys the text and keeps whatever label was last set.
        if (state == FmPlayManager.STATE_PLAYING || state == FmPlayManager.STATE_PAUSED) {
            updatePlayBtn(state);
            fm_play_paust_btn.setTextColor(0xFFFFFFFF);
        } else {
            fm_play_paust_btn.setTextColor(0xFF777777);
        }
        // The back button and its divider appear only when FmPlayManager holds a non-empty session
        // token, the same value onClick opens as the next URL.
        if (TextUtils.isEmpty(FmPlayManager.getInstance().getSessionToken())) {
            fm_back_btn.setVisibility(View.GONE);
            fm_divide_1.setVisibility(View.GONE);
        } else {
            fm_back_btn.setVisibility(View.VISIBLE);
            fm_divide_1.setVisibility(View.VISIBLE);
        }
    }

    private void updatePlayBtn(int state) {
        // Shows the pause label while playing and the play label in every other state passed here.
        if (state == FmPlayManager.STATE_PLAYING) {
            fm_play_paust_btn.setText("暂停");
        } else {
            fm_play_paust_btn.setText("播放");
        }
    }

    public void release() {
        if (mWindowManager != null && mContentView != null) {
            Log.d(TAG, "FMFloatingView release()");
            // Removes this view rather than mContentView because this is what initView added to
            // the window; nulling mContentView makes a second call do nothing.
            mWindowManager.removeView(this);
            mContentView = null;
        }
    }

    /**
     * Threshold in raw pixels, checked per axis.
     */
    private static final int MOVE_DISTANCE_MIN = 10;

    /**
     * 判断是否需要更新ContentView位置，按下时没有机会判断
     */
    private boolean isNeedUpdateViewPosition() {
        // Either axis alone can trigger a drag: a move of 4px in x and 11px in y counts, because
        // 11 > 10.
        return Math.abs(mRawX - mRawStartX) > MOVE_DISTANCE_MIN || Math.abs(mRawY - mRawStartY) > MOVE_DISTANCE_MIN;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        mRawX = event.getRawX(); // 距离屏幕左边
        mRawY = event.getRawY(); // 距离屏幕状态栏
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mRawStartX = mRawX;
                mRawStartY = mRawY;
                // Starts from the window's current position, clamped with the same bounds as
                // updateViewPosition so a drag never begins from an off-screen value.
                mStartX = mWindowParams.x;
                mStartY = mWindowParams.y;
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mStartX < 0) {
                        mStartX = 0;
                    } else if (mStartX > mScreenWidth - getMeasuredWidth()) {
                        mStartX = mScreenWidth - getMeasuredWidth();
                    }
                    // Vertical limits run from the status bar height down to the screen height
                    // minus the measured view height.
                    if (mStartY > mScreenHeight - getMeasuredHeight()) {
                        mStartY = mScreenHeight - getMeasuredHeight();
                    } else if (mStartY < mStatusBarHeight) {
                        mStartY = mStatusBarHeight;
                    }
                } else {
                    if (mStartX < 0) {
                        mStartX = 0;
                    } else if (mStartX > mScreenHeight - getMeasuredWidth()) {
                        mStartX = mScreenHeight - getMeasuredWidth();
                    }
                    if (mStartY < mStatusBarHeight) {
                        mStartY = mStatusBarHeight;
                    } else if (mStartY > mScreenWidth - getMeasuredHeight()) {
                        mStartY = mScreenWidth - getMeasuredHeight();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isNeedUpdateViewPosition()) {

                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isNeedUpdateViewPosition()) {
                    return true;
                }
                break;
        }
        // Below the threshold, defers to LinearLayout, which does not intercept, so taps stay with
        // the children.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mRawX = event.getRawX(); // 距离屏幕左边
        mRawY = event.getRawY(); // 距离屏幕状态栏
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // Handling UP as well applies the final finger position.
                updateViewPosition();
                break;
            default:
                break;
        }
        return true;
    }

    private void updateViewPosition() {
        // Skips moving when the display size could not be read.
        if (mScreenWidth <= 0 || mScreenHeight <= 0) {
            return;
        }
        // 更新浮动窗口位置参数
        float moveX = mStartX + (mRawX - mRawStartX);
        float moveY = mStartY + (mRawY - mRawStartY);
        // Portrait example: screen 1080 wide, view 200 wide, start x 700 and a finger moved 300
        // right give 1000, which is clamped to 1080 - 200 = 880.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (moveX < 0) {
                moveX = 0;
            } else if (moveX > mScreenWidth - getMeasuredWidth()) {
                moveX = mScreenWidth - getMeasuredWidth();
            }
            if (moveY > mScreenHeight - getMeasuredHeight()) {
                moveY = mScreenHeight - getMeasuredHeight();
            } else if (moveY < mStatusBarHeight) {
                moveY = mStatusBarHeight;
            }
        } else {
            if (moveX < 0) {
                moveX = 0;
            } else if (moveX > mScreenHeight - getMeasuredWidth()) {
                moveX = mScreenHeight - getMeasuredWidth();
            }
            if (moveY < mStatusBarHeight) {
                moveY = mStatusBarHeight;
            } else if (moveY > mScreenWidth - getMeasuredHeight()) {
                moveY = mScreenWidth - getMeasuredHeight();
            }
        }
        // Coordinates are truncated to whole pixels before the window is laid out again.
        mWindowParams.x = (int) (moveX);
        mWindowParams.y = (int) (moveY);
        if (AppSettings2.getInstance().isDebugLog()) {
            Log.i(TAG, "updateViewPosition mRawX=" + mRawX + " mRawY=" + mRawY + " w=" + mScreenWidth + " h="
                    + mScreenHeight + " [x=" + mWindowParams.x + ", y=" + mWindowParams.y + "]");
        }
        // Applies the new position; the view must still be attached to the window, so this must
        // not run after release.
        mWindowManager.updateViewLayout(this, mWindowParams);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every click is reported to the analytics helper first, then dispatched by view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.fm_floating_image: // 浮动控制图标
                // Tapping the icon toggles the button row between shown and gone.
                if (fm_button_layout.getVisibility() == View.VISIBLE) {
                    fm_button_layout.setVisibility(View.GONE);
                } else {
                    fm_button_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.fm_back_btn: // 返回
            {
                // Any exception from building or starting the intent is caught here, so the
                // overlay keeps working.
                try {
                    // The session token doubles as the URL passed to BrowserActivity under the
                    // nexturl extra; nothing happens when it is empty or mContext is null.
                    String nextUrl = FmPlayManager.getInstance().getSessionToken();
                    if (!TextUtils.isEmpty(nextUrl) && mContext != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("nexturl", nextUrl);
                        Intent intent = new Intent();
                        intent.setClass(mContext, BrowserActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
            break;
            case R.id.fm_play_paust_btn: // 暂停
            {
                FmPlayManager.getInstance().playOrPause(mContext);
            }
            break;
            case R.id.fm_exit_btn: // 注销
            {
                // When FmPlayManager reports that it could not unbind, the service is told to stop
                // through its stop command action instead.
                if (!FmPlayManager.getInstance().unbindMusicService()) {
                    // 强制停止Service
                    Intent intent = new Intent(mContext, MusicService.class);
                    intent.setAction("com.pelnotra.music_service_command.stop");
                    mContext.startService(intent);
                }
            }
            break;
        }
    }
}
