/*
 * Records a view's measured height into a shared map keyed by the position as a decimal string,
 * such as 3 stored under "3". A height is filled in the first time the view attaches or its
 * position changes. When no height is known yet, the runnable retries 50 ms later, forcing an
 * unspecified measure if the view still reports zero.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.view.View;

import java.util.HashMap;

public class CustomAttachStateChangeListener implements View.OnAttachStateChangeListener {
	private View view;
	private MeasureRunnable runnnable = new MeasureRunnable();
	private int position;
	private HashMap<String, Integer> heights;
	public CustomAttachStateChangeListener(int position, View footerView,HashMap<String, Integer> heights) {
		this.position = position;
		this.view = footerView;
		this.heights = heights;
	}

	public void changePosition(int position) {
		this.position = position;
		Integer height = heights.get(position+"");
		if(height==null){
			view.postDelayed(runnnable,50);
		}
	}
	
	@Override
	public void onViewAttachedToWindow(View v) {
		// A known height for this position skips all work; otherwise a non-zero measured height is
		// stored at once and only zero defers to the runnable.
		Integer height = heights.get(position+"");
		if (height == null ) {
			if(Integer.valueOf(v.getMeasuredHeight()) == 0){
				v.postDelayed(runnnable,50);
			} else {
				heights.put(position + "", v.getMeasuredHeight());
			}
		}
	}
	
	@Override
	public void onViewDetachedFromWindow( View v) {
	}
	
	private class MeasureRunnable implements Runnable {
		@Override
		public void run() {
			int footerHeight = view.getMeasuredHeight();
			if (footerHeight == 0) { // 若视图不可见，高度为0
				view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				footerHeight = view.getMeasuredHeight();
			}
			// A view that still measures zero is left out of the map, so a later attach or
			// changePosition can try again.
			if (footerHeight > 0) {
				heights.put(position + "", footerHeight);
			}
		}
	}
}
