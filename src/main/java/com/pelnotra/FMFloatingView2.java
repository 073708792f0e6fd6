/*
 * Hosts a 40dip FM icon inside a FrameLayout; the user can tap the icon or drag it within the
 * layout's measured bounds. initView places the icon at computed margins and routes taps to an
 * optional FloatingViewClickListener. onInterceptTouchEvent records the start point. When a touch
 * that began on the icon moves past the threshold, it sets isDragContentView and takes over the
 * gesture. onTouchEvent then moves the icon by rewriting its leftMargin and topMargin through
 * updateViewPosition, while other touches get normal FrameLayout handling.
 */
package com.pelnotra;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FMFloatingView2 extends FrameLayout {
    private static final String TAG = "ilvb";
    private Context mContext;
    /**
     * Icon margins captured at ACTION_DOWN and clamped to the parent; drag deltas are added to
     * them.
     */
    private int mStartX;
    private int mStartY;
    private float mRawX;
    private float mRawY;
    /**
     * Raw screen coordinates at ACTION_DOWN, used both for the threshold check and for the on-icon
     * hit test.
     */
    private float mRawStartX = 0;
    private float mRawStartY = 0;
    private ImageView mContentView = null;
    private int mDzhTopLayoutHeight;

    public FMFloatingView2(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FMFloatingView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public FMFloatingView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        mDzhTopLayoutHeight = (int) mContext.getResources().getDimension(R.dimen.dip48);
        mContentView = new ImageView(mContext);
        mContentView.setImageResource(R.drawable.fm_floating_image);
        LayoutParams params = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip40),
                getResources().getDimensionPixelOffset(R.dimen.dip40)
        );
        // Example with W = 1080 and 40dip = 120px: itemW = 180, indexW = 90, left = 720 + 90 - 60
        // = 750, which centers the icon at 810, the middle of the fifth of six equal columns.
        int W = AppSettings2.getInstance().getScreenWidth();
        int itemW = W / 6;
        int indexW = itemW / 2;
        // W / 3 is an integer division done before the multiplication by 2, so any remainder of W
        // / 3 is dropped first.
        int left = W / 3 * 2 + indexW - getResources().getDimensionPixelOffset(R.dimen.dip40) / 2;
        // Puts the icon's center 48 + 60 + 16 dip from the top; at density 3 that is 144 + 180 +
        // 48 - 60 = 312px.
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip48)
                + getResources().getDimensionPixelOffset(R.dimen.dip60)
                + getResources().getDimensionPixelOffset(R.dimen.dip32) / 2
                - getResources().getDimensionPixelOffset(R.dimen.dip40) / 2;
        params.leftMargin = left;
        addView(mContentView, params);

        mContentView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The tap is forwarded only when a listener has been set; otherwise it is only
                // tracked.
                if (mOnFmFloatingViewClickListener != null) {
                    mOnFmFloatingViewClickListener.onClick();
                }
            }
        });
    }

    /**
     * Threshold in raw pixels, checked per axis.
     */
    private static final int MOVE_DISTANCE_MIN = 10;

    /**
     * 判断是否需要更新ContentView位置，按下时没有机会判断
     */
    private boolean isNeedUpdateViewPosition() {
        return Math.abs(mRawX - mRawStartX) > MOVE_DISTANCE_MIN || Math.abs(mRawY - mRawStartY) > MOVE_DISTANCE_MIN;
    }

    /**
     * True only after a move past the threshold in a gesture that began on the icon; reset on
     * every ACTION_DOWN and read by onTouchEvent.
     */
    boolean isDragContentView;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        mRawX = event.getRawX(); // 距离屏幕左边
        mRawY = event.getRawY(); // 距离屏幕状态栏
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mRawStartX = mRawX;
                mRawStartY = mRawY;
                // Start values come from the icon's margins, clamped so a drag never starts
                // outside the parent's measured area.
                LayoutParams layoutParams = (LayoutParams) mContentView.getLayoutParams();
                mStartX = layoutParams.leftMargin;
                mStartY = layoutParams.topMargin;
                if (mStartX < 0) {
                    mStartX = 0;
                } else if (mStartX > getMeasuredWidth() - mContentView.getMeasuredWidth()) {
                    mStartX = getMeasuredWidth() - mContentView.getMeasuredWidth();
                }
                if (mStartY > getMeasuredHeight() - mContentView.getMeasuredHeight()) {
                    mStartY = getMeasuredHeight() - mContentView.getMeasuredHeight();
                } else if (mStartY < 0) {
                    mStartY = 0;
                }
                isDragContentView = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The down point, not the current one, must lie on the icon, so a drag that starts
                // elsewhere never moves it.
                if (isTouchPointInView(mContentView, (int) mRawStartX, (int) mRawStartY) && isNeedUpdateViewPosition()) {
                    isDragContentView = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isTouchPointInView(mContentView, (int) mRawStartX, (int) mRawStartY) && isNeedUpdateViewPosition()) {

                    return true;
                }
                break;
        }
        // Otherwise FrameLayout's default interception applies and the icon's click listener gets
        // the tap.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drag in progress, events get FrameLayout's default handling, so touches away
        // from the icon are left unconsumed unless this layout is clickable.
        if (!isDragContentView) {
            return super.onTouchEvent(event);
        }
        mRawX = event.getRawX(); // 距离屏幕左边
        mRawY = event.getRawY(); // 距离屏幕状态栏
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragContentView) {
                    updateViewPosition(mContentView);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragContentView) {
                    updateViewPosition(mContentView);
                }
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, edges inclusive; a null
     * view counts as a miss.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        } else {
            return false;
        }
    }

    private void updateViewPosition(View view) {
        // 更新浮动窗口位置参数
        int moveX = (int) (mStartX + (mRawX - mRawStartX));
        int moveY = (int) (mStartY + (mRawY - mRawStartY));
        // Example: parent 1080 wide, icon 120 wide, start 750 and a finger moved 400 right give
        // 1150, which is clamped to 1080 - 120 = 960.
        if (moveX < 0) {
            moveX = 0;
        } else if (moveX > getMeasuredWidth() - view.getMeasuredWidth()) {
            moveX = getMeasuredWidth() - view.getMeasuredWidth();
        }
        if (moveY > getMeasuredHeight() - view.getMeasuredHeight()) {
            moveY = getMeasuredHeight() - view.getMeasuredHeight();
        } else if (moveY < 0) {
            moveY = 0;
        }

        Log.i(TAG, "updateViewPosition mRawX=" + mRawX + " mRawY=" + mRawY + " [x=" + moveX + ", y=" + moveY + "]");

        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = moveX;
        layoutParams.topMargin = moveY;
        // Setting the params requests a new layout, so the icon is redrawn at the new margins.
        view.setLayoutParams(layoutParams);
    }


    private FloatingViewClickListener mOnFmFloatingViewClickListener;

    /**
     * Passing null stops taps from being forwarded.
     */
    public void setOnFmFloatingViewClickListener(FloatingViewClickListener onFmFloatingViewClickListener) {
        mOnFmFloatingViewClickListener = onFmFloatingViewClickListener;
    }

    public interface FloatingViewClickListener {
        void onClick();
    }

}
