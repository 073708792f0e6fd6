/*
 * Fills a fixed-length list of rows from one Stock3018_102Vo snapshot. Each row shows a sell
 * volume, a label from a static table, a buy volume and two progress bars. The row count never
 * depends on the snapshot, so notify can swap in a new object and every row is then rebound from
 * it by position.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3018_102Vo;

public class CJFBListAdpater extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private Stock3018_102Vo mData;

	public CJFBListAdpater(Context context, Stock3018_102Vo data) {
		this.mContext = context;
		this.mData = data;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the snapshot and rebinds the visible rows. The row count stays
	 * Stock3018_102Vo.SIZE, so the new object's sellVols and buyVols must still hold at least that
	 * many entries.
	 */
	public void notify(Stock3018_102Vo data) {
		this.mData = data;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return Stock3018_102Vo.SIZE;
	}

	/**
	 * Rows carry no item object, so anything that needs row data must read the snapshot by
	 * position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cjfb_list_item, null);
			holder = new Holder();
			holder.sell_vol = (TextView) convertView.findViewById(R.id.sell_vol);
			holder.sell_progress = (ProgressBar) convertView.findViewById(R.id.sell_progress);
			holder.gap_vol = (TextView) convertView.findViewById(R.id.gap_vol);
			holder.buy_progress = (ProgressBar) convertView.findViewById(R.id.buy_progress);
			holder.buy_vol = (TextView) convertView.findViewById(R.id.buy_vol);
			// Fonts are applied only when a row is first inflated, and recycled rows keep them.
			FontManager.getInstance().applyMediumFont(holder.sell_vol);
			FontManager.getInstance().applyMediumFont(holder.gap_vol);
			FontManager.getInstance().applyMediumFont(holder.buy_vol);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.sell_vol.setText(mData.sellVols[position] + "");
		holder.buy_vol.setText(mData.buyVols[position] + "");
		holder.gap_vol.setText(Stock3018_102Vo.GAPVOLS[position]);
		holder.sell_progress.setSecondaryProgress(mData.getsellProgressById(position));
		holder.buy_progress.setProgress(mData.getbuyProgressById(position));
		return convertView;
	}
	
	static class Holder {
		TextView sell_vol;
		ProgressBar sell_progress;
		TextView gap_vol;
		ProgressBar buy_progress;
		TextView buy_vol;
	}

}
