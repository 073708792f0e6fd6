/*
 * Backs a popup list with one row per title, each row showing its title and carrying a numeric id.
 * The constructor pairs titles with ids once, and getView recycles rows through a tag holder and
 * sets each row view's id to its item's id.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.util.ArrayList;
import java.util.List;

public class PopupListAdpater extends BaseAdapter {
	private Context mContext;
	private List<DataHolder> mData;
	private LayoutInflater mInflater;

	public static class DataHolder {
		public int id;
		public String title;
	}

	static class Holder {
		TextView title;
	}

	/**
	 * Titles set the item count; ids, when given, must be at least as long as titles, and when
	 * null each item takes its index, so titles {"A","B"} with null ids give ids 0 and 1.
	 */
	public PopupListAdpater(Context context, int[] ids, String[] titles) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mData = new ArrayList<DataHolder>();
		for (int i = 0; i < titles.length; i++) {
			DataHolder item = new DataHolder();
			item.title = titles[i];
			item.id = (ids != null) ? ids[i] : i;
			mData.add(item);
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public DataHolder getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mData.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			// A new row gets its Holder as a tag once, so recycled rows skip the findViewById
			// lookup.
			convertView = mInflater.inflate(R.layout.ui_popup_list_item, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DataHolder item = mData.get(position);
		holder.title.setText(item.title);
		// The id is set on every bind because a recycled view still carries the id of the row it
		// showed before.
		convertView.setId(item.id);
		return convertView;
	}
}
