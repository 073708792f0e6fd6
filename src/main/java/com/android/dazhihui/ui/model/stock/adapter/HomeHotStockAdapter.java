/*
 * Shows stock rows with a name, recommendation text, two coloured price fields and a button that
 * adds the stock to, or removes it from, the own-stock list. One shared click listener serves
 * every row's button and finds its stock through the position stored in the button's tag. Name and
 * text colours come from the app-wide colour scheme each time a row is bound, so a scheme change
 * shows once rows are rebound. The caller's list is held directly, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhNewTffTextView;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class HomeHotStockAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<MarketStockVo> mBeans;
	private Context mContext;

	public HomeHotStockAdapter(Context context, ArrayList<MarketStockVo> data) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mBeans = data;
	}
	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView index the list directly, so they are
		// only reached when it is non-null.
		if(mBeans!=null){
			return mBeans.size();
		}
		return 0;
	}
	@Override
	public Object getItem(int position) {
		return mBeans.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	static class Holder {
		TextView stock_name;
		DzhNewTffTextView stock_info_zx;
		DzhNewTffTextView stock_info_zf;
		TextView info;
		ImageView add;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.home_hot_stock_list_item,
					null);
			holder = new Holder();
			holder.stock_name = (TextView) convertView.findViewById(R.id.stock_name);
			holder.stock_info_zx = (DzhNewTffTextView) convertView.findViewById(R.id.stock_info_zx);
			holder.stock_info_zf = (DzhNewTffTextView) convertView.findViewById(R.id.stock_info_zf);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.add=(ImageView)convertView.findViewById(R.id.add);
			
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.stock_name.setText(mBeans.get(position).getName());
		holder.info.setText(mBeans.get(position).getRecommendInfo());
		holder.stock_info_zx.setText(mBeans.get(position).getZx());
		holder.stock_info_zf.setText(mBeans.get(position).getZf());
		// The icon reflects membership at bind time and changes after a tap only when the row is
		// rebound.
		if(mBeans.get(position).isRealSelfStock()){
			holder.add.setImageResource(R.drawable.hot_stock_delete_self_w);
		}else{
			holder.add.setImageResource(R.drawable.hot_stock_add_self_w);
		}
		// A recycled row gets the current position written over the old one, so the shared
		// listener reads the row now shown.
		holder.add.setTag(position);
		holder.add.setOnClickListener(on);
		
		holder.stock_info_zx.setTextColor(mBeans.get(position).getColor());
		holder.stock_info_zf.setTextColor(mBeans.get(position).getColor());
        // Only the BLACK scheme gets light text; every other scheme falls to the dark colours.
        if(AppSettings2.getInstance().getColorScheme()==ColorScheme.BLACK) {
            holder.stock_name.setTextColor(Color.LTGRAY);
            holder.info.setTextColor(0xff9E9E9E);
        }else{
            holder.stock_name.setTextColor(0xff333333);
            holder.info.setTextColor(0xff777777);
        }
		return convertView;
	}
    View.OnClickListener on = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View arg0) {
        	SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        	int position = (Integer) arg0.getTag();
        	// Skips taps whose stored position no longer exists because the list shrank after the
        	// row was bound.
        	if(position<mBeans.size()){
        		// Membership is checked by code against the own-stock manager, not the cached flag
        		// used for the icon. A stale icon therefore still leads to the matching add or
        		// remove.
        		if(ConfigController.getInstance().getSelfStockManager().isRealSelfStock(mBeans.get(position).code)){
					ConfigController.getInstance().getSelfStockManager().removeSelfStock(mBeans.get(position).code);
		        	
				}else{
		        	Functions.statisticsUserAction("", 21156);
					ConfigController.getInstance().getSelfStockManager().addSelfStock(mBeans.get(position).code,mBeans.get(position).name,PushManager.getInstance().getSelfStockOption());
				}
        	}
  
        }
    }; 
}
