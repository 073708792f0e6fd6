/*
 * Shows the state of a refresh in a header strip. showUpdating shows the in-progress panel and
 * hides the finished one, and showUpdatedDone does the reverse and fills in a caller-supplied
 * text. It then calls the registered RefreshListener 1.5 seconds later. Both methods toggle the
 * same pair of panels, so the one called last decides what is visible.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

import pl.droidsonroids.gif.GifImageView;

public class UpdateHeaderView extends LinearLayout {
    public Handler myHandler;
    private LinearLayout mLlUpdate;
    private GifImageView mGifView;

    private LinearLayout mLlUpdating;
    private LinearLayout mLlUpdaed;
    private TextView mTvUpdateTime;
    public LayoutInflater mInflater;
    private RefreshListener mRefreshListener;

    /**
     * Called once for each showUpdatedDone, 1500 ms after that call, on the thread whose Looper
     * backs the handler.
     */
    public interface RefreshListener {
        void onRefreshListener();
    }

    public UpdateHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.update_header_layout, this);
        findViews();
        initData();

    }


    public void findViews() {
        mLlUpdate = (LinearLayout) findViewById(R.id.ll_update);
        mGifView = (GifImageView) findViewById(R.id.gifview);
        mLlUpdating = (LinearLayout) findViewById(R.id.ll_updating);
        mLlUpdaed = (LinearLayout) findViewById(R.id.ll_updated);
        mTvUpdateTime = (TextView) findViewById(R.id.tv_updatetime);
    }

    private void initData() {
        mGifView.setImageResource(R.drawable.captial_analysis_loading);

    }

    public void setRefreshListener(RefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void showUpdating() {
        mLlUpdating.setVisibility(View.VISIBLE);
        mLlUpdaed.setVisibility(View.GONE);
    }

    public void showUpdatedDone(String text) {
        mLlUpdating.setVisibility(View.GONE);
        mLlUpdaed.setVisibility(View.VISIBLE);
        mTvUpdateTime.setText(text);
        // A Handler built without a Looper binds to the calling thread's Looper, so this must run
        // on a thread that has one, such as the main thread; each call creates a new handler and
        // schedules its own delayed message.
        myHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only message 0 is sent; if no listener is set the delay passes with no effect,
                // and returning false lets the Handler's own handleMessage run afterwards.
                if (msg.what == 0) {
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefreshListener();
                    }
                }
                return false;
            }
        });
        myHandler.sendEmptyMessageDelayed(0, 1500);
    }
}
