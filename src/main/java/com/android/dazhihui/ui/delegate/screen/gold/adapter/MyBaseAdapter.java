/*
 * Generic list adapter. It copies the data into its own list, gets or reuses each row through
 * AdapterViewHolder, and hands the row to convert with its item, its position and a scrolling
 * flag. The constructor sets the adapter as the list's scroll listener. onScrollStateChanged
 * updates the flag, redraws once scrolling stops, and passes every scroll event on to the
 * listeners added through addOnScrollListener.
 */
package com.android.dazhihui.ui.delegate.screen.gold.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器的基类：每行用 itemLayoutResId 的布局，由子类的 convert 填入数据。
 * 适配器监听列表的滚动，把滚动状态交给 convert，并转给另外加入的滚动监听。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

	protected final Context mCxt;
	protected final List<T> mData;
	private final int mItemLayoutResId;
	/**
	 * Every row's convert call receives this flag. It is true in any scroll state other than idle.
	 */
	private boolean mScrolling;
	private final List<AbsListView.OnScrollListener> mScrollListeners = new ArrayList<AbsListView.OnScrollListener>();

	public MyBaseAdapter(AbsListView listView, Collection<T> data, int itemLayoutResId) {
		mCxt = listView.getContext();
		// The data is copied, so later changes to the caller's collection do not show. A null
		// collection gives an empty list.
		mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
		mItemLayoutResId = itemLayoutResId;
		// This replaces any scroll listener already on the list, so other listeners must be added
		// through addOnScrollListener.
		listView.setOnScrollListener(this);
	}

	/** 换成新的数据 */
	public void refresh(Collection<T> data) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void addOnScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListeners.add(listener);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterViewHolder holder = AdapterViewHolder.obtain(convertView, parent, mItemLayoutResId, 0);
		convert(holder, getItem(position), mScrolling, position);
		return holder.getRootView();
	}

	/** 填一行；默认交给不带行号的 convert */
	public void convert(AdapterViewHolder helper, T item, boolean isScrolling, int position) {
		convert(helper, item, isScrolling);
	}

	/**
	 * The default fills nothing, so a subclass overrides one of the two convert methods.
	 */
	public void convert(AdapterViewHolder helper, T item, boolean isScrolling) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrolling = scrollState != SCROLL_STATE_IDLE;
		if (!mScrolling) {
			// Redrawing on idle converts the visible rows again with the flag off.
			notifyDataSetChanged();
		}
		for (AbsListView.OnScrollListener l : mScrollListeners) {
			l.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		for (AbsListView.OnScrollListener l : mScrollListeners) {
			l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
