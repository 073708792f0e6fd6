/*
 * List adapter for paged stock news text: each row is a padded TextView showing its item as a
 * string, reusing the recycled view when it is a TextView, while paging comes from
 * AbstractPageableAdapter.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.util.AbstractPageableAdapter;

/**
 * 个股资讯文字列表，滚到底时向界面要下一页
 */
public class StockInfoAdapter extends AbstractPageableAdapter<String> {

	public StockInfoAdapter(ListView listView, Context context) {
		super(listView, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
		// Padding is 8dp in pixels, e.g. 16 at density 2; String.valueOf shows a null item as the
		// text null.
		int pad = (int) (8 * getContext().getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText(String.valueOf(getItem(position)));
		return text;
	}
}
