/*
 * Shows a list of Stock3215Vo rows, each with name, latest value (zx) and change percent (zf), and
 * opens that stock's chart when a row is tapped. setData3215 swaps in a new list and redraws it,
 * and changeLookFace switches between the white and black schemes and redraws. setIsAdjust and
 * setmMarketBaseFragment both have to be set before zx gets extra right padding, and even then
 * only while the fragment's isOpen flag is true.
 */
package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3215Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.widget.AutofitTextView;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MarketHLTBaseAdapter extends MarketListAdapter{
	/**
	 * Type constant 14; the two other adapters in this package both use 13.
	 */
	public static final int TYPE_HLT_BASE=14;
	protected List<Stock3215Vo> dataList;
	/**
	 * Starts as WHITE, so rows get the white background and name color until changeLookFace picks
	 * another scheme.
	 */
	private ColorScheme mLookFace=ColorScheme.WHITE;
	private boolean isAdjust;
	private int itemMinWidth=100;
	private MarketBaseFragment mMarketBaseFragment;
	private int marketType;
	private int mZeroColor,mDieColor, mZhangColor;
	public MarketHLTBaseAdapter(){
		
	}
	/**
	 * mContext and clickListener are fields inherited from MarketListAdapter. The three theme
	 * colors are loaded from the black scheme here, whatever mLookFace holds.
	 */
	public MarketHLTBaseAdapter(List<Stock3215Vo> dataList,Context context, MarketAdapterItmeOnClickListener clickListener) {
		this.dataList = dataList;
		mContext = context;
		this.clickListener = clickListener;

		mZeroColor = mContext.getResources().getColor(R.color.theme_black_blue_1);
		mDieColor = mContext.getResources().getColor(R.color.theme_black_green_2);
		mZhangColor = mContext.getResources().getColor(R.color.theme_black_red_3);
	}
	/**
	 * Returns this, so it can be chained with setmMarketBaseFragment after construction.
	 */
	public MarketHLTBaseAdapter setIsAdjust(boolean isAdjust){
		this.isAdjust=isAdjust;
		return this;
	}
	public MarketHLTBaseAdapter setmMarketBaseFragment(MarketBaseFragment marketBaseFragment){
		this.mMarketBaseFragment=marketBaseFragment;
		return this;
	}
	public void setData3215(List<Stock3215Vo> list, MarketListAdapter nahsAdapter) {
		this.dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		 // A null or empty list gives 0 rows, so getView is never asked for a position.
		 if (dataList != null && dataList.size() > 0) return dataList.size();
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		// Holder pattern: the child views are looked up once per inflated row and kept in the tag
		// for recycled rows.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.market_list_hlt_item_layout, parent, false);
			holder.name = (AutofitTextView) convertView.findViewById(R.id.market_list_item_name);
			holder.zx = (TextView) convertView.findViewById(R.id.market_list_item_zx);
			holder.zf = (TextView) convertView.findViewById(R.id.market_list_item_zf);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Background and name color are set again on every bind, because a recycled row may still
		// carry the self-stock highlight from its last use.
		if (mLookFace == ColorScheme.WHITE) {
			convertView.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.theme_white_market_list_item_stock_name));
			
		} else {
			convertView.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.theme_black_market_stock_name));
			
		}
		
		// The 50 px right padding applies only when all three conditions hold; the else branch
		// resets it to 0 so a recycled row does not keep padding from an earlier bind.
		if(isAdjust&&mMarketBaseFragment!=null&&mMarketBaseFragment.isOpen){

				holder.zx.setPadding(0, 0, 50, 0);

		}else{
			holder.zx.setPadding(0, 0, 0, 0);
		}
		//涨跌幅
		holder.zf.setVisibility(View.VISIBLE);
		if (dataList != null && dataList.size() > 0) {
			// A "%" is appended to the raw getZdf value, and zf and zx both take the row's own
			// color from getColor.
			holder.zf.setText(dataList.get(position).getZdf()+"%");
			holder.zf.setTextColor(dataList.get(position).getColor());

			holder.zx.setText(dataList.get(position).getZx());
			holder.zx.setTextColor(dataList.get(position).getColor());
		}
		
		
		// Runs before isSelfStock is read below.
		dataList.get(position).checkIsSelfStock();
		if (dataList != null && dataList.size() > 0) {
			holder.name.setText(dataList.get(position).getName());
			if (dataList.get(position).isSelfStock()) {
				// The self-stock highlight overrides the scheme name color set above, with one
				// fixed color for the white scheme and another for every other scheme.
				holder.name.setTextColor(mLookFace == ColorScheme.WHITE?0xff286df7:0xff3b85fe);
			}
		}

		// The listener captures only position and reads dataList when clicked, so after
		// setData3215 it opens whatever stock sits at that index in the new list.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				Bundle bundle = new Bundle();
				// The StockVo is passed both as an argument and inside the bundle under the key
				// "stock_vo".
				StockVo sv=new StockVo(dataList.get(position).getName(), dataList.get(position).getCode(),1,false);
				bundle.putParcelable("stock_vo", sv);
				
				LinkageJumpUtil.gotoStockChart(mContext,sv, bundle);
			}
		});

		return convertView;
	}
	
	
	/**
	 * Reloads the theme colors for the chosen scheme, then redraws so getView applies the new
	 * background and name color.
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
	 * Cached child views for one row, kept in the row's tag.
	 */
	class Holder {
		public AutofitTextView name;
		public TextView zx;
		public TextView zf;
	}
}
