/*
 * Binds a list of combo records to list rows, each showing a total risk figure colored by its
 * sign, a name, a status badge, a description, a win rate and a drawdown. setData strips null
 * entries from the given list and refreshes the view. getCount then sets how many rows getView
 * binds. Each inflated row keeps a holder in its tag, so view lookups and the badge drawable are
 * created once per row view and reused when the list recycles it.
 */
package com.tencent.im.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.tencent.im.activity.personalhome.ComboBean;

import java.util.Collections;
import java.util.List;

public class MockTradingAdapter extends BaseAdapter{
	private Activity activity;
	private boolean isMySelf;
	private List<ComboBean> dataList;

	public MockTradingAdapter(Activity activity, boolean isMySelf) {
		this.isMySelf = isMySelf;
		this.activity = activity;
	}

	public List<ComboBean> getData() {
		return dataList;
	}

	public void setData(List<ComboBean> dataList) {
		if(dataList!=null)
		dataList.removeAll(Collections.singletonList(null));
		// A null list is accepted; getCount then reports 0 and no rows are drawn.
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Always null, with getItemId always 0, so a row's record can only be reached through
		// getData() at that position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mock_combo_item, parent,
					false);
			holder = new ViewHolder();
			holder.layout_totalRisk = convertView
					.findViewById(R.id.bg_totalRisk);
			holder.tv_totalRisk = (TextView) convertView
					.findViewById(R.id.total_risk);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.cb_name);
			holder.tv_stat = (TextView) convertView
					.findViewById(R.id.cb_stat);
			// Each holder owns its drawable, so coloring one row's badge does not tint badges in
			// other rows. The radii come in top-left, top-right, bottom-right, bottom-left pairs,
			// so only the bottom-left corner stays square.
			holder.drawable = new GradientDrawable();
			float dimension = activity.getResources().getDimension(
					R.dimen.dip10half);
			holder.drawable.setCornerRadii(new float[] { dimension, dimension,
					dimension, dimension, dimension, dimension, 0, 0 });
			holder.tv_desc = (TextView) convertView
					.findViewById(R.id.cb_desc);
			holder.tv_winRate = (TextView) convertView
					.findViewById(R.id.win_rate);
			holder.tv_drawdown = (TextView) convertView
					.findViewById(R.id.maximum_drawdown);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String totalRisk = dataList.get(position).getTotalRisk();
		// The percent sign is dropped only for parsing; for example "12.5%" is parsed as 12.5, but
		// the label still shows "12.5%".
		if (!TextUtils.isEmpty(totalRisk) && totalRisk.endsWith("%")) {
			totalRisk = totalRisk.substring(0, totalRisk.length() - 1);
		}
		try {
			// Values that fail to parse, such as null, an empty string or plain text, throw and
			// are caught below, where the row gets the neutral colors. A
			// value like "-3.5%" parses as -3.5 once the percent sign is stripped.
			if (Double.valueOf(totalRisk) < 0) {
				// Negative values get dark text on a pale green band, zero gets grey on light
				// grey, and positive values get red text on a pale red band.
				holder.tv_totalRisk.setTextColor(activity.getResources()
						.getColor(R.color.theme_black_6_color));
				holder.layout_totalRisk.setBackgroundColor(Color
						.parseColor("#E8F8EE"));
			} else if (Double.valueOf(totalRisk) == 0) {
				holder.tv_totalRisk.setTextColor(Color.parseColor("#6B7176"));
				holder.layout_totalRisk.setBackgroundColor(Color
						.parseColor("#F0F0F0"));

			} else {
				holder.tv_totalRisk.setTextColor(activity.getResources()
						.getColor(R.color.red));
				holder.layout_totalRisk.setBackgroundColor(Color
						.parseColor("#FDF3F3"));

			}
		} catch (Exception e) {
			e.printStackTrace();
			holder.tv_totalRisk.setTextColor(Color.parseColor("#6B7176"));
			holder.layout_totalRisk.setBackgroundColor(Color
					.parseColor("#F0F0F0"));
		}
		holder.tv_totalRisk.setText(dataList.get(position).getTotalRisk());
		holder.tv_name.setText(dataList.get(position).getCb_name());
		// Codes 3 and 4 show a colored badge; 0, 1, 2 and any other value hide it even though text
		// is set. Every branch sets visibility because a recycled row may still show the previous
		// record's badge.
		switch (dataList.get(position).getCb_stat()) {
		case 2:
			holder.tv_stat.setVisibility(View.GONE);
			holder.tv_stat.setText("待删除");
			break;
		case 3:
			holder.tv_stat.setVisibility(View.VISIBLE);
			holder.tv_stat.setText("审核中");
			holder.drawable.setColor(Color.parseColor("#EEF4FF"));
			holder.tv_stat.setTextColor(Color.parseColor("#558BFA"));
			holder.tv_stat.setBackgroundDrawable(holder.drawable);
			break;
		case 4:
			holder.tv_stat.setVisibility(View.VISIBLE);
			holder.tv_stat.setText("未通过审核");
			holder.drawable.setColor(Color.parseColor("#FDF2ED"));
			holder.tv_stat.setTextColor(Color.parseColor("#FD5353"));
			holder.tv_stat.setBackgroundDrawable(holder.drawable);
			break;
		case 1:
		case 0:
		default:
			holder.tv_stat.setVisibility(View.GONE);
			holder.tv_stat.setText("正常");
			break;
		}
		holder.tv_desc.setText(dataList.get(position).getCb_desc());
		holder.tv_winRate.setText(dataList.get(position).getWinRate());
		holder.tv_drawdown.setText(dataList.get(position).getDrawDown());
		return convertView;
	}

	/**
	 * 自定义控件集合
	 */
	private class ViewHolder {
		private TextView tv_totalRisk, tv_name, tv_stat, tv_desc, tv_winRate,
				tv_drawdown;
		private GradientDrawable drawable;
		private View layout_totalRisk;

	}
}
