/*
 * A two-button bottom bar that tracks which of two screens is selected, recolors the two labels to
 * mark it, and reports the change to a listener. The constructor inflates the layout, looks up the
 * views and wires both buttons to this view's onClick. A click on the button that is already
 * selected returns early, so the listener fires only on a real change. setSelected itself only
 * recolors text and never notifies, so a host can set the starting state without a callback.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CaptialAnalBottomWidget extends LinearLayout implements View.OnClickListener {

    /**
     * Screen codes shared by setSelected and the listener; ZCFX_SCREEN is the initial mType.
     */
    public static final int ZCFX_SCREEN = 0;
    public static final int YZD_SCREEN = 1;

    //资产分析
    private LinearLayout mBtnZcfx;
    private LinearLayout mBtnYzd;
    private ImageView mImgZcfx;
    private ImageView mImgYzd;
    private TextView mTvZcfx;
    private TextView mTvYzd;

    /**
     * Optional; while null, clicks still recolor the labels but notify no one.
     */
    private BottomMenuListener mBottomMenuButtonChangeedListener;
    /**
     * Starts at ZCFX_SCREEN, but the label colors stay as the layout defines them until
     * setSelected is called.
     */
    private int mType = ZCFX_SCREEN;

    public CaptialAnalBottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.captial_analsis_bottom_layout, this);
        // findViews must run before registerListener, which dereferences the buttons it assigns.
        findViews();
        registerListener();
    }

    public void findViews() {
        mBtnZcfx = (LinearLayout) this.findViewById(R.id.btn_zcfx);
        mBtnYzd = (LinearLayout) this.findViewById(R.id.btn_yzd);

        mImgZcfx = (ImageView) findViewById(R.id.img_zcfx);
        mImgYzd = (ImageView) findViewById(R.id.img_yzd);

        mTvZcfx = (TextView) findViewById(R.id.tv_zcfx);
        mTvYzd = (TextView) findViewById(R.id.tv_yzd);
    }

    public void registerListener() {
        mBtnZcfx.setOnClickListener(this);
        mBtnYzd.setOnClickListener(this);
    }

    public void setBottomMenuButtonChangeedListener(BottomMenuListener bottomMenuButtonChangeedListener) {
        this.mBottomMenuButtonChangeedListener = bottomMenuButtonChangeedListener;
    }

    /**
     * The type is stored even when it matches no case; then colors are left unchanged and onClick
     * treats neither button as selected. Only the text colors change here; the image views are not
     * touched.
     */
    public void setSelected(int type){
        mType = type;
        switch (mType) {
            case ZCFX_SCREEN:
                mTvZcfx.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                mTvYzd.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                break;
            case YZD_SCREEN:
                mTvZcfx.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                mTvYzd.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                break;
            default:
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The click goes to the analytics helper before any early return, so repeated taps on the
        // selected button are still tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.btn_zcfx:
                // Example: with mType at ZCFX_SCREEN, tapping btn_zcfx returns here without
                // recoloring or notifying.
                if (mType == ZCFX_SCREEN) {
                    return;
                }
                setSelected(ZCFX_SCREEN);
                if (mBottomMenuButtonChangeedListener != null) {
                    // Passes mType, which setSelected has just set to ZCFX_SCREEN.
                    mBottomMenuButtonChangeedListener.onBottomMenuButtonChangeedListener(mType);
                }
                break;
            case R.id.btn_yzd:
                if (mType == YZD_SCREEN) {
                    return;
                }
                setSelected(YZD_SCREEN);
                if (mBottomMenuButtonChangeedListener != null) {
                    mBottomMenuButtonChangeedListener.onBottomMenuButtonChangeedListener(mType);
                }
                break;
        }
    }

    /**
     * Callback receiving ZCFX_SCREEN or YZD_SCREEN after the user switches screens.
     */
    public interface BottomMenuListener {
        void onBottomMenuButtonChangeedListener(int type);
    }
}
