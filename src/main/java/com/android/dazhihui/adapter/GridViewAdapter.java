/*
 * Supplies a grid of icon-and-label cells for menu grids, one cell per entry in names, with an
 * optional bitmap from the matching entry in ids. The constructor picks the initially focused cell
 * from positions saved in Globe, choosing the source by the screen class of the context, and later
 * checks override earlier ones. getView reuses cells through a Holder tag, scales icons only on
 * the start and trade-menu screens, and remembers the last built cell and the cell for position 0
 * so callers can reach them afterwards.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.HKMarketScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.StartMain;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.WorldMarketScreen;

import java.util.Map;

public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Selects the icon scale in getView: 0 gives 0.7 and 1 gives 0.8 of Globe.scale_icon on the
	 * start and trade-menu screens; any other value leaves the scale at 1.
	 */
	private int type;
	private String[] names;
	private LayoutInflater mInflater;
	private Integer[] ids;
	private int focusedPosition;
	/**
	 * Set only when position 0 is built, so it stays null until the grid has asked for its first
	 * cell.
	 */
	private View fristView;
	private View childView;

	private Bitmap img;

	public int getFocusedPosition() {
		return focusedPosition;
	}

	public void setFocusedPosition(int focusedPosition) {
		this.focusedPosition = focusedPosition;
	}

	public View getFristView() {
		return fristView;
	}

	/**
	 * 
	 * @param context
	 * @param type
	 *            0 首页功能图表 ,1 交易首页
	 * @param ids
	 *            隐藏Icon传空
	 * @param names
	 */
	public GridViewAdapter(Context context, int type, Integer[] ids,
			String[] names) {
		this.type = type;
		this.ids = ids;
		this.names = names;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Minute and K-line screens store a focus position per stock code; the map is looked up
		// with the current Globe.stockCode, and an empty or unknown code leaves focusedPosition at
		// 0.
		Map<String, Integer> map = null;
		// Each check casts the context first, so the context must be a WindowsManager or the cast
		// throws.
		if ((WindowsManager) mContext instanceof MinuteScreen) {
			map = Globe.saveMinuteMenuPosition;
		}

		if ((WindowsManager) mContext instanceof KlineScreen) {
			map = Globe.saveKlineMenuPosition;
		}

		if (map != null) {
			String stockCode = Globe.stockCode;
			if (stockCode != null && !"".equals(stockCode)
					&& map.containsKey(stockCode)) {
				focusedPosition = map.get(stockCode);
			}
		}

		if ((WindowsManager) mContext instanceof StockListScreen
				|| (WindowsManager) mContext instanceof WorldMarketScreen) {
			// The world market screen always focuses the third cell, index 2, ignoring any saved
			// value.
			if ((WindowsManager) mContext instanceof WorldMarketScreen) {
				focusedPosition = 2;
			} else {
				focusedPosition = Globe.saveDpzsMenuPosition;
			}
		}

		if ((WindowsManager) mContext instanceof FundListScreen) {
			// Screen ids 2601 and 2602 share the fund-list position; any other fund screen id uses
			// the fund-detail position.
			if (((WindowsManager) mContext).getScreenId() == 2602
					|| ((WindowsManager) mContext).getScreenId() == 2601) {
				focusedPosition = Globe.saveFundListMenuPosition;
			} else {
				focusedPosition = Globe.saveFundDetailMenuPosition;
			}
		}

		if ((WindowsManager) mContext instanceof HKMarketScreen) {
			focusedPosition = Globe.saveHKMarketMenuPosition;
		}

	}

	@Override
	public int getCount() {

		return names.length;
	}

	public View getChild() {
		return childView;
	}

	@Override
	public Object getItem(int position) {

		// Item and id are both the position itself; callers read names and ids directly.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Unlike setNames this does not notify the adapter, so when both change call it before
	 * setNames so the refresh picks up the new icons.
	 */
	public void setIds(Integer[] ids) {
		this.ids = ids;
	}

	public void setNames(String[] names) {
		this.names = names;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		float scale = 1;
		/** 主页 功能图标 改变大小 */
		if ((WindowsManager) mContext instanceof StartMain
				|| (WindowsManager) mContext instanceof TradeMenuNew) {
			// Example: with Globe.scale_icon 1.5 and type 0, icons are drawn at 0.7 × 1.5 = 1.05
			// of their size.
			if (type == 0) {
				scale = 0.7f * Globe.scale_icon;
			} else if (type == 1) {
				scale = 0.8f * Globe.scale_icon;
			}
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_ele, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.gridview_ele_img);
			holder.text = (TextView) convertView
					.findViewById(R.id.gridview_ele_tx);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Holds whichever cell was built last, which depends on the order in which the grid asks
		// for views.
		childView = convertView;
		// A null or empty ids leaves the icon view as inflated; positions past the end of ids get
		// no new bitmap in this call.
		if (ids != null && ids.length != 0) {
			holder.icon.setVisibility(View.VISIBLE);
			if (position < ids.length) {
				Resources res = mContext.getResources();
				img = BaseFuction.createBitmap(res, ids[position], scale, scale);
				holder.icon.setImageBitmap(img);
			}
		}
		holder.text.setText(names[position]);
		holder.text.setTextSize(32.0f);
		if (position == 0) {
			fristView = childView;
		}
		return convertView;
	}

	class Holder {
		ImageView icon;
		TextView text;
	}

}
