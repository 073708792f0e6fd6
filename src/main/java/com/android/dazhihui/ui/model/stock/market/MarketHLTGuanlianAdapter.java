/*
 * Shows a list of Stock3214Vo rows, each with name, zx, zf and a rate value (getLdxs), all in the
 * row's own color, and opens the stock's chart when a row is tapped. MarketHLTHangqingAdapter
 * builds one of these for each of its rows to fill the nested list, passing a null click listener
 * and setting its scheme through changeLookFace straight after construction. setData3214 replaces
 * the list and redraws it.
 */
package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3214Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.widget.AutofitTextView;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MarketHLTGuanlianAdapter extends MarketListAdapter{
	/**
	 * Same value as MarketHLTHangqingAdapter.TYPE_HLT_HANGQING.
	 */
	public static final int TYPE_HLT_HANGQING=13;
	protected List<Stock3214Vo> dataList;
	private ColorScheme mLookFace=ColorScheme.BLACK;
	private boolean isAdjust;
	private int itemMinWidth=100;
	private MarketBaseFragment mMarketBaseFragment;
	private int marketType;
	private int mZeroColor,mDieColor, mZhangColor;
	public MarketHLTGuanlianAdapter(){
		
	}
	/**
	 * dataList may be null, as when the parent has no sub-list for a code; getCount then reports 0
	 * rows. clickListener may also be null, because row taps use the listener set in getView.
	 */
	public MarketHLTGuanlianAdapter(List<Stock3214Vo> dataList,Context context, MarketAdapterItmeOnClickListener clickListener) {
		this.dataList = dataList;
		mContext = context;
		this.clickListener = clickListener;

		mZeroColor = mContext.getResources().getColor(R.color.theme_black_blue_1);
		mDieColor = mContext.getResources().getColor(R.color.theme_black_green_2);
		mZhangColor = mContext.getResources().getColor(R.color.theme_black_red_3);
	}
	public void setData3214(List<Stock3214Vo> list, MarketListAdapter nahsAdapter) {
		this.dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		 // Null and empty lists both give 0 rows.
		 if (dataList != null && dataList.size() > 0) return dataList.size();
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.market_list_hlt_guanlian_item_layout, parent, false);
			holder.name = (AutofitTextView) convertView.findViewById(R.id.market_list_item_name);
			holder.zx = (TextView) convertView.findViewById(R.id.market_list_item_zx);
			holder.zf = (TextView) convertView.findViewById(R.id.market_list_item_zf);
			holder.rate = (TextView) convertView.findViewById(R.id.market_list_item_rate);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		if (mLookFace == ColorScheme.WHITE) {
			// The white scheme uses the gray row background here, not the white one used by
			// MarketHLTBaseAdapter.
			convertView.setBackgroundResource(R.drawable.theme_gray_selfstock_item_bg);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.theme_white_market_list_item_stock_name));
			
		} else {
			convertView.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.theme_black_market_stock_name));
			
		}
		
		//涨跌幅
		holder.zf.setVisibility(View.VISIBLE);
		if (dataList != null && dataList.size() > 0) {
			// Unlike the base adapter, no "%" is added; the empty string only turns the value into
			// text.
			holder.zf.setText(dataList.get(position).getZdf()+"");
			holder.zf.setTextColor(dataList.get(position).getColor());

			holder.zx.setText(dataList.get(position).getZx());
			holder.zx.setTextColor(dataList.get(position).getColor());
			// The rate column is colored like the rest of the row.
			holder.rate.setText(dataList.get(position).getLdxs()+"");
			holder.rate.setTextColor(dataList.get(position).getColor());
		}
		
		
		if (dataList != null && dataList.size() > 0) {
			holder.name.setText(dataList.get(position).getName());
			// The highlight overrides the scheme name color, and the next bind of a recycled row
			// resets it.
			if (dataList.get(position).isSelfStock()) {
				holder.name.setTextColor(mLookFace == ColorScheme.WHITE?0xff286df7:0xff3b85fe);
			}
		}
		// The row's item is captured at bind time, so a later setData3214 does not change which
		// stock this row's click opens.
		final Stock3214Vo vo=dataList.get(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				Bundle bundle = new Bundle();
				StockVo sv=new StockVo(vo.getName(), vo.getCode(),1,false);
				bundle.putParcelable("stock_vo", sv);
				
				LinkageJumpUtil.gotoStockChart(mContext,sv, bundle);
			}
		});

		return convertView;
	}
	
	
	/**
	 * Reloads the theme colors and redraws. The parent calls this before the nested list is bound,
	 * so child rows use the parent's scheme from their first draw.
	 */
	@Override
	public void changeLookFace(ColorScheme lookFace) {
		this.mLookFace = lookFace;
		if (mLookFace == ColorScheme.WHITE) {
			mZeroColor = mContext.getResources().getColor(R.color.theme_white_blue_1);
			mDieColor = mContext.getResources().getColor(R.color.theme_white_green_2);
			mZhangColor = mContext.getResources().getColor(R.color.theme_white_red_1);
		} else {
			mZeroColor = mContext.getResources().getColor(R.color.theme_black_blue_1);
			mDieColor = mContext.getResources().getColor(R.color.theme_black_green_2);
			mZhangColor = mContext.getResources().getColor(R.color.theme_black_red_3);
		}
		notifyDataSetChanged();
	}
	
	

	/**
	 * Child views for one nested row; rate holds the getLdxs value.
	 */
	class Holder {
		public AutofitTextView name;
		public TextView zx;
		public TextView zf;
		public TextView rate;
	}
}
