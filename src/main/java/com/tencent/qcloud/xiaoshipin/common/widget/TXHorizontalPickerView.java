/*
 * A horizontally scrolling strip whose single child ViewGroup is filled with one view per adapter
 * item. setAdapter moves a shared DataSetObserver from the old adapter to the new one and rebuilds
 * the strip. After that, data changes rebuild the strip and invalidation empties it. The layout
 * must supply the child ViewGroup before setAdapter, setClicked or any data notification runs.
 */
package com.tencent.qcloud.xiaoshipin.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public class TXHorizontalPickerView extends HorizontalScrollView {
	private Adapter adapter;
	private DataSetObserver observer;

	public TXHorizontalPickerView(Context context) {
		super(context);
		initialize();
	}

	public TXHorizontalPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public TXHorizontalPickerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	/**
	 * Unregisters the observer from the previous adapter first, so that adapter can no longer
	 * trigger rebuilds of this view.
	 */
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(observer);
		updateAdapter();
	}
	/**
	 * Clears child 0 and refills it, asking the adapter for a new view at each position with a
	 * null convertView, so no views are reused. An adapter with 5 items leaves exactly 5 children.
	 */
	private void updateAdapter() {
		ViewGroup viewGroup = (ViewGroup) getChildAt(0);
		viewGroup.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			viewGroup.addView(adapter.getView(i, null, viewGroup));
		}
	}
	/**
	 * Called from every constructor, so the observer exists before setAdapter registers it.
	 */
	void initialize() {
		observer = new DataSetObserver() {
			public void onChanged() {
				super.onChanged();
				updateAdapter();
			};
			public void onInvalidated() {
				super.onInvalidated();
				ViewGroup p = (ViewGroup) getChildAt(0);
				p.removeAllViews();
			};
		};
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	/**
	 * Fires the click handler of the item at index inside child 0. The index must lie between 0
	 * and the item count minus one.
	 */
	public void setClicked(int index){
		ViewGroup p = (ViewGroup) getChildAt(0);
		p.getChildAt(index).performClick();
	}
}
