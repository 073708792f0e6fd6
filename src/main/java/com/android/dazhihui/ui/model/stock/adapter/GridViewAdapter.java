/*
 * Supplies grid cells from parallel arrays of image resource ids and captions. Each icon is
 * decoded into a bitmap on every getView call. The cell count follows the ids array, so names must
 * be at least as long. The extra layout in each cell is always hidden.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.BaseFuction;

public class GridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Integer[] ids;
	private int type;
	private String[] names;
	private int color = -1;
	private Context mContext;
	private View childView;

	public GridViewAdapter(Context context, int type, Integer[] ids,
			String[] names) {
		this.type = type;
		this.ids = ids;
		this.names = names;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return ids.length;
	}

	/**
	 * Returns the cell that getView produced most recently, or null before the first call. Because
	 * cells are recycled, this is not tied to any particular position.
	 */
	public View getChild() {
		return childView;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Does not notify the grid, so new ids show only after setNames or another
	 * notifyDataSetChanged. getCount already follows the new length.
	 */
	public void setIds(Integer[] ids) {
		this.ids = ids;
	}

	public void setNames(String[] names) {
		this.names = names;
		this.notifyDataSetChanged();
	}

	/**
	 * The colour reaches text2 only when a cell is inflated, so it must be set before the grid
	 * first builds its cells. The default -1 is opaque white as an ARGB int.
	 */
	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		Resources res = mContext.getResources();
		Bitmap bt = BaseFuction.createBitmap(res, ids[position], 1.0f, 1.0f);

		Holder holder = null;
		if (view == null) {
			if (type == 3)
				view = mInflater.inflate(R.layout.gridview_ele_margin, null);
			else
				view = mInflater.inflate(R.layout.gridview_ele, null);
			holder = new Holder();
			holder.icon = (ImageView) view.findViewById(R.id.gridview_ele_img);
			holder.text = (TextView) view.findViewById(R.id.gridview_ele_tx);
			holder.text2 = (TextView) view.findViewById(R.id.gridview_ele_tx2);
			holder.text2.setTextColor(color);
			holder.text.setTextColor(mContext.getResources().getColor(R.color.caldroid_black));
			holder.layout = (LinearLayout) view.findViewById(R.id.gridview_ele_layout);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		childView = view;
		holder.icon.setImageBitmap(bt);
		holder.text.setText(names[position]);
		holder.layout.setVisibility(View.GONE);
		return view;
	}

	class Holder {
		ImageView icon;
		LinearLayout layout;
		TextView text, text2;
	}
}
