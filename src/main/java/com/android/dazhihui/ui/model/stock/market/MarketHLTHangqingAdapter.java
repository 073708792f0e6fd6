/*
 * Shows MarketStockVo rows, each of which can expand into a nested ListView of linked Stock3214Vo
 * rows drawn by a MarketHLTGuanlianAdapter wrapped in a MergeAdapter. Whether a row is open is
 * stored per stock code in stateMap, not in the view, so recycled rows show the right state. The
 * last non-empty sub-list for each code is cached in subDataMap. Tapping open_layout toggles the
 * nested list; tapping the rest of the row opens the stock's chart. marketType chooses whether zx
 * shows the board change (getBkZf) or the latest value.
 */
package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3214Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.widget.AutofitTextView;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

public class MarketHLTHangqingAdapter extends MarketListAdapter{
	public static final int TYPE_HLT_HANGQING=13;
	private ColorScheme mLookFace=ColorScheme.BLACK;
	private boolean isAdjust;
	private int itemMinWidth=100;
	private MarketBaseFragment mMarketBaseFragment;
	private int marketType;
	private int mZeroColor,mDieColor, mZhangColor;
	/**
	 * Maps a stock code to its open state; a code with no entry counts as closed. Entries persist
	 * across setData calls.
	 */
	private HashMap<String,Boolean> stateMap=new HashMap<String,Boolean>();
	/**
	 * Maps a stock code to the last non-empty sub-list received for it, used when a later refresh
	 * brings none.
	 */
	private HashMap<String,List<Stock3214Vo>> subDataMap=new HashMap<String,List<Stock3214Vo>>();

	public MarketHLTHangqingAdapter(){
		
	}
	/**
	 * dataList, mContext and clickListener are fields inherited from MarketListAdapter.
	 */
	public MarketHLTHangqingAdapter(List<MarketStockVo> dataList,Context context, MarketAdapterItmeOnClickListener clickListener) {
		this.dataList = dataList;
		mContext = context;
		this.clickListener = clickListener;

		mZeroColor = mContext.getResources().getColor(R.color.theme_black_blue_1);
		mDieColor = mContext.getResources().getColor(R.color.theme_black_green_2);
		mZhangColor = mContext.getResources().getColor(R.color.theme_black_red_3);
	}
	@Override
	public void setData(List<MarketStockVo> list, MarketListAdapter nahsAdapter) {
		this.dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		 // A null or empty list yields 0 rows.
		 if (dataList != null && dataList.size() > 0) return dataList.size();
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.market_list_hlt_hangqing_item_layout, parent, false);
			holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			holder.name = (AutofitTextView) convertView.findViewById(R.id.market_list_item_name);
			holder.zx = (TextView) convertView.findViewById(R.id.market_list_item_zx);
			holder.zf = (TextView) convertView.findViewById(R.id.market_list_item_zf);
			holder.openswitch = (ImageView) convertView.findViewById(R.id.open_icon);
			holder.listv = (ListView) convertView.findViewById(R.id.guanlian_listv);
			holder.open_layout = (LinearLayout) convertView.findViewById(R.id.open_layout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The theme goes on item_layout instead of the whole row, and the nested list's divider
		// and background are restyled here as well.
		if (mLookFace == ColorScheme.WHITE) {
			holder.item_layout.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.theme_white_market_list_item_stock_name));
			holder.listv.setDivider(mContext.getResources().getDrawable(R.drawable.theme_white_list_divider_line));
			holder.listv.setBackgroundColor(mContext.getResources().getColor(R.color.theme_white_market_bg));
			
		} else {
			holder.item_layout.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.theme_black_market_stock_name));
			holder.listv.setDivider(mContext.getResources().getDrawable(R.drawable.theme_black_list_divider_line));
			holder.listv.setBackgroundColor(mContext.getResources().getColor(R.color.theme_black_market_bg_color));
		}
		
		//涨跌幅
		if (marketType == 1) {
			// With marketType 1, zf is hidden and zx shows the board change, though zf is still
			// filled. A "-" board change is shown as "  0.00%".
			holder.zf.setVisibility(View.GONE);
			if (dataList != null && dataList.size() > 0) {
				String bkZf = dataList.get(position).getBkZf();
				if ("-".equals(bkZf))bkZf = "  0.00%";
				holder.zx.setText(bkZf);
				holder.zx.setTextColor(dataList.get(position).getBkColor());
				holder.zf.setText(dataList.get(position).getZf());
				holder.zf.setTextColor(dataList.get(position).getColor());
			}
		} else {
			holder.zf.setVisibility(View.VISIBLE);
			if (dataList != null && dataList.size() > 0) {
				holder.zf.setText(dataList.get(position).getZf());
				holder.zf.setTextColor(dataList.get(position).getColor());
				holder.zx.setText(dataList.get(position).getZx());
				holder.zx.setTextColor(dataList.get(position).getColor());
			}
		}
		if (dataList != null && dataList.size() > 0) {
			holder.name.setText(dataList.get(position).getStockName());
			if (dataList.get(position).isSelfStock()) {
				holder.name.setTextColor(mLookFace == ColorScheme.WHITE?0xff286df7:0xff3b85fe);
			}
		}
		// A new MergeAdapter and a new child adapter are built on every bind, so the nested list
		// always reflects the current row's data and scheme.
		final MergeAdapter mergeadapter= new MergeAdapter();
		List<Stock3214Vo> subdata=dataList.get(position).get3214List();
		// keep the last non-empty sub list per code so it survives refreshes without one
		if(subdata==null||subdata.size()==0){
			// Example: a refresh brings 3 sub-rows for code X, so they are cached; the next
			// refresh brings none for X, so the cached 3 are shown. With no cache yet, subdata is
			// null and the child shows 0 rows.
			subdata=subDataMap.get(dataList.get(position).getCode());
		}else{
			subDataMap.put(dataList.get(position).getCode(), subdata);
		}
		// The null listener is fine because child row taps go through the child's own click
		// handlers.
		final MarketHLTGuanlianAdapter itemAdapter=new MarketHLTGuanlianAdapter(subdata, mContext,null);
		// Copies this adapter's scheme to the child before it draws.
		itemAdapter.changeLookFace(mLookFace);
		mergeadapter.addAdapter(itemAdapter);
		// A final copy of the holder so the toggle listener can update this row's arrow.
		final MarketHLTHangqingAdapter.Holder clickHolder=holder;
		holder.listv.setAdapter(mergeadapter);
		// Open state comes from stateMap, not from the view, so a recycled row shows its own
		// code's state. The arrow icon is set from the same state on every bind.
		boolean isOpen=getOpenState(dataList.get(position).getCode());
		holder.openswitch.setImageResource(isOpen?R.drawable.hotvideo_up_white:R.drawable.hotvideo_down_white);
		// The child adapter's active flag in the merge adapter follows the stored open state for
		// this code.
		mergeadapter.setActive(itemAdapter, isOpen);
		holder.open_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				// The current state is read when clicked, then the arrow, the child's active flag
				// and stateMap are all set to the opposite. Example: code X not in stateMap reads
				// false, so a tap shows the up arrow and stores true.
				boolean isOp=getOpenState(dataList.get(position).getCode());
				if(!isOp){
					clickHolder.openswitch.setImageResource(R.drawable.hotvideo_up_white);
				}else{
					clickHolder.openswitch.setImageResource(R.drawable.hotvideo_down_white);
				}
				mergeadapter.setActive(itemAdapter, !isOp);
				stateMap.put(dataList.get(position).getCode(),!isOp);
			}
		});

		// Captured at bind time so the chart opens for the stock this row was drawn with.
		final MarketStockVo vo=dataList.get(position);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				Bundle bundle = new Bundle();
				// Carries type, loanable flag, zx, zf and zd into the chart screen, unlike the
				// two-field StockVo built by the other adapters.
				StockVo sv=new StockVo(vo.getStockName(), vo.getStockCode(),
						vo.getType(), vo.isLoanable(), vo.getZx(), vo.getZf(),
						vo.getZd());
				bundle.putParcelable("stock_vo", sv);
				
				LinkageJumpUtil.gotoStockChart(mContext,sv, bundle);
			}
		});

		return convertView;
	}
	
	/**
	 * Returns false for a code that has never been toggled, so rows start closed.
	 */
	private boolean getOpenState(String key){
		if(stateMap==null||!stateMap.containsKey(key)){
			return false;
		}
		return stateMap.get(key);
	}
	
	/**
	 * Reloads the theme colors and redraws. The redraw rebuilds every row's child adapter, which
	 * picks up the new scheme at the changeLookFace call in getView.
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
	 * Cached child views for one row, including the toggle area, the arrow icon and the nested
	 * list.
	 */
	class Holder {
		public LinearLayout item_layout;
		public AutofitTextView name;
		public TextView zx;
		public TextView zf;
		public LinearLayout open_layout;
		public ImageView openswitch;
		public ListView listv;
	}
}
