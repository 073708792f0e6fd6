/*
 * Backs a market quote list of MarketStockVo rows. getCount reports the list size, and getView
 * inflates or reuses a row, applies the current colour scheme, then fills the name, price and
 * change columns from that row's item. The scheme set by changeLookFace, and the values stored
 * through the chaining setters setIsAdjust and setmMarketBaseFragment, are read on each getView
 * pass, so they show on the next redraw; changeLookFace and setData request that redraw
 * themselves. A tap on a row builds a StockVo from that row and opens its stock chart through
 * LinkageJumpUtil.
 */
package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.widget.AutofitTextView;
import com.android.dazhihui.ui.widget.BgTextView;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MarketHLTListAdapter extends MarketListAdapter{



    /**
     * Public integer type codes for callers; getView in this class does not branch on them.
     */
    public static final int TYPE_HLT = 11 ;
    public static final int TYPE_HLT_BIDUI = 12 ;
    public static final int TYPE_HLT_HANGQING = 13 ;
    public static final int TYPE_HLT_BASE = 14 ;

    /**
     * Starts as WHITE, so rows use the white theme until changeLookFace supplies another scheme.
     */
    private ColorScheme mLookFace = ColorScheme.WHITE;
    private MarketBaseFragment mMarketBaseFragment ;
    /**
     * When true, getView adds right padding to the price column, but only while the attached
     * fragment reports isOpen.
     */
    private boolean isAdjust ;

    private int itemMinWidth = 100;
    private int mZeroColor;
    private int mDieColor;
    private int mZhangColor;
    private int marketType;


    /**
     * Stores the list, context and click listener in inherited fields and preloads three colours
     * from the black palette; mContext must be non-null here because resources are read at once.
     */
    public MarketHLTListAdapter(List<MarketStockVo> list, Context context, MarketAdapterItmeOnClickListener clickListener) {
        dataList = list;
        mContext = context;
        this.clickListener = clickListener;

        mZeroColor = mContext.getResources().getColor(R.color.theme_black_blue_1);
        mDieColor = mContext.getResources().getColor(R.color.theme_black_green_2);
        mZhangColor = mContext.getResources().getColor(R.color.theme_black_red_3);
    }

    /**
     * Leaves mContext and the list as the superclass sets them; getView and changeLookFace both
     * read mContext.
     */
    public MarketHLTListAdapter() {
        super();

    }

    /**
     * Returns this so it chains with setmMarketBaseFragment; no refresh is requested, so the new
     * value shows on the next getView.
     */
    public MarketHLTListAdapter setIsAdjust(boolean isAdjust){
        this.isAdjust=isAdjust;

        return this;
    }
    public MarketHLTListAdapter setmMarketBaseFragment(MarketBaseFragment fragment){
        this.mMarketBaseFragment=fragment;
        return this;
    }


    @Override
    public void setData(List<MarketStockVo> data, MarketListAdapter adapter) {
        dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // A null or empty list reports zero rows, so no row is requested from getView.
        if (dataList != null && dataList.size() > 0) {
            return dataList.size();
        } else {
            return 0;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MarketHLTListAdapter.Holder holder;

        // Child views are looked up once per inflated row and cached in a Holder kept as the
        // view's tag; recycled rows reuse those lookups.
        if (convertView == null) {
            holder = new MarketHLTListAdapter.Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.market_list_hlt_item_layout, parent, false);
            holder.name = (AutofitTextView) convertView.findViewById(R.id.market_list_item_name);
            holder.zx = (TextView) convertView.findViewById(R.id.market_list_item_zx);
            holder.zf = (TextView) convertView.findViewById(R.id.market_list_item_zf);
            holder.plate_item_right_layout=(RelativeLayout)convertView.findViewById(R.id.market_plate_item_right);
            holder.plate_item_right_stockname=(TextView)convertView.findViewById(R.id.market_plate_item_right_stockname);
            holder.plate_item_right_stock_zx=(TextView)convertView.findViewById(R.id.market_plate_item_right_stock_zx);
            holder.plate_item_right_stock_zf=(TextView)convertView.findViewById(R.id.market_plate_item_right_stock_zf);
            holder.rongView=(BgTextView)convertView.findViewById(R.id.loanTv);
            holder.starMark = (TextView) convertView.findViewById(R.id.starMark);
            convertView.setTag(holder);
        } else {
            holder = (MarketHLTListAdapter.Holder) convertView.getTag();
        }

        // Theme background and colours are set on every bind, because a recycled row may still
        // carry colours from an earlier scheme or an earlier self-stock highlight.
        if (mLookFace==ColorScheme.WHITE){
            convertView.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.theme_white_market_list_item_stock_name));
            holder.rongView.setBorderColor(mContext.getResources().getColor(R.color.market_bg_color));
            holder.rongView.setDisplayTextColor(mContext.getResources().getColor(R.color.market_text_color));
            holder.starMark.setTextColor(0xFFFF8800);
        }else {
            convertView.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.theme_black_market_stock_name));
            holder.rongView.setBorderColor(mContext.getResources().getColor(R.color.market_bg_color));
            holder.rongView.setDisplayTextColor(mContext.getResources().getColor(R.color.market_text_color));
            holder.starMark.setTextColor(0xFFD48700);
        }

        // Right padding of 50 pixels applies only when isAdjust is set, a fragment is attached and
        // it is open; every other case resets to zero so a recycled row cannot keep the offset.
        if(isAdjust){
            if(mMarketBaseFragment!=null&&mMarketBaseFragment.isOpen){

                holder.zx.setPadding(0,0,50,0);
            }else{
                holder.zx.setPadding(0,0,0,0);
            }


        }else{
            holder.zx.setPadding(0,0,0,0);
        }
        // In this adapter the change column is always shown and the right-hand plate block always
        // hidden, though its text is still filled below.
        holder.zf.setVisibility(View.VISIBLE);
        holder.plate_item_right_layout.setVisibility(View.GONE);

          if (dataList != null && dataList.size() > 0) {

            // The star marker shows only for a positive ggss value.
            holder.starMark.setVisibility(dataList.get(position).ggss > 0 ? View.VISIBLE : View.GONE);

              // Loanable rows get an "R" badge; others use INVISIBLE rather than GONE, which keeps
              // the badge's layout space reserved.
              if (dataList.get(position).isLoanable()){
                  holder.rongView.setDisplayText("R");
                  holder.rongView.setVisibility(View.VISIBLE);
                  holder.rongView.setBorderColor(mContext.getResources().getColor(R.color.market_bg_color));
              }else {
                  holder.rongView.setVisibility(View.INVISIBLE);
              }
              
              // Change and price share the single colour the row item returns.
              holder.zf.setText(dataList.get(position).getZf());
              holder.zf.setTextColor(dataList.get(position).getColor());

              holder.zx.setText(dataList.get(position).getZx());
              holder.zx.setTextColor(dataList.get(position).getColor());


        }


        if (dataList != null && dataList.size() > 0) {
            holder.name.setText(dataList.get(position).getStockName());
            holder.plate_item_right_stockname.setText(dataList.get(position).getCfgName());
            holder.plate_item_right_stock_zx.setText(dataList.get(position).getCfgZx());
            holder.plate_item_right_stock_zf.setText(dataList.get(position).getCfgZf());


            holder.plate_item_right_stockname.setTextColor(Color.WHITE);
            holder.plate_item_right_stock_zx.setTextColor(Color.WHITE);
            holder.plate_item_right_stock_zf.setTextColor(Color.WHITE);
            // Self-selected stocks override the name colour set in the theme step with a blue
            // chosen per scheme, which is why the theme step must run first.
            if(dataList.get(position).isSelfStock()) {
              holder.name.setTextColor(mLookFace == ColorScheme.WHITE ? 0xFF286DF7 : 0xFF3B85FE);
            }
        }

        // The row item is captured as final so the listener opens the stock shown at bind time;
        // each bind replaces the previous listener on a recycled row.
        final MarketStockVo vo2 = dataList.get(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The StockVo carries name, code, type, loanable flag, price, change and zd, and
                // is passed both directly and under the key stock_vo.
                StockVo vo = new StockVo(vo2.getStockName(), vo2.getStockCode(), vo2.getType(),vo2.isLoanable(),vo2.getZx(),vo2.getZf(),
                        vo2.getZd());
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", vo);
                LinkageJumpUtil.gotoStockChart(mContext, vo, bundle);
            }
        });



        return convertView;
    }

    @Override
    public void changeLookFace(ColorScheme lookFace) {
        mLookFace = lookFace;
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
     * Cached child view references for one inflated row, stored as its tag.
     */
    class Holder {
        public AutofitTextView name;
        public TextView zf;
        public TextView zx;
        public ImageView flag_pic;

        public RelativeLayout plate_item_right_layout;
        public TextView plate_item_right_stockname;
        public TextView plate_item_right_stock_zx;
        public TextView plate_item_right_stock_zf;
        public BgTextView rongView;
        public TextView starMark;
    }

}
