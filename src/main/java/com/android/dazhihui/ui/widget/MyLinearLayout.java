/*
 * A LinearLayout that acts as a SelfStockRefreshLayout.ScrollEdgeCallback by forwarding both edge
 * queries to a delegate set through setOnScrollPeakListener. With no delegate, both queries answer
 * false. Its theme hook accepts a scheme but has no cases, so it changes nothing.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.dazhihui.ui.screen.ColorScheme;

public class MyLinearLayout extends LinearLayout implements SelfStockRefreshLayout.ScrollEdgeCallback {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private SelfStockRefreshLayout.ScrollEdgeCallback mOnScrollPeakListener;

	public MyLinearLayout(Context context) {
		this(context, null);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	/**
	 * 
	 * <p>描述：切换主题</p>
	 * @param lookFace ColorScheme
	 * void
	 */
	public void changeLookFace(ColorScheme lookFace) {
		if (lookFace != null) {
			// The switch has only a default branch, so a non-null scheme leaves the layout as
			// unchanged as null does.
			switch (lookFace) {

			default:
				break;
			}
		}
	}

	@Override
	public boolean scrollTop() {
		if(mOnScrollPeakListener != null){
			return mOnScrollPeakListener.scrollTop();
		}
		return false;
	}

	@Override
	public boolean scrollBottom() {
		if(mOnScrollPeakListener != null){
			return mOnScrollPeakListener.scrollBottom();
		}
		return false;
	}

	/**
	 * Passing null removes the delegate, and both edge queries return false again.
	 */
	public void setOnScrollPeakListener(SelfStockRefreshLayout.ScrollEdgeCallback onScrollPeakListener){
		this.mOnScrollPeakListener = onScrollPeakListener;
	}
}
