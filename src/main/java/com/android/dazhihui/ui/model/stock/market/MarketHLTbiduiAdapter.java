/*
 * Backs a list of Stock3213Vo rows, each showing two quotes side by side, the CDR fields and the
 * Base fields, plus a yj value and its rate. It keeps its own typed dataList, set by the
 * constructor or setData3213, which getCount and getView read. getView reuses rows through a
 * Holder, applies the scheme set by changeLookFace, fills the columns, and wires two taps: the
 * whole row opens the chart for the CDR code and the base block opens the chart for the base code.
 */
package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3213Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.widget.AutofitTextView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MarketHLTbiduiAdapter extends MarketListAdapter{

    public static final int TYPE_HLT_BIDUI = 12 ;
    /**
     * Starts as BLACK, unlike the plain list adapter, so rows use the black theme until
     * changeLookFace is called.
     */
    private ColorScheme mLookFace = ColorScheme.BLACK;
    /**
     * Declared here with element type Stock3213Vo, so it hides the inherited dataList; getCount
     * and getView see only lists given to this class.
     */
    protected List<Stock3213Vo> dataList ;
    private int itemMinWidth = 100;
    private int mZeroColor;
    private int mDieColor;
    private int mZhangColor;
    private int marketType;
    private boolean isAdjust;
    private MarketBaseFragment mMarketBaseFragment;

    public MarketHLTbiduiAdapter() {
        super();

    }

    /**
     * Stores the list, context and listener and preloads three colours from the black palette; the
     * context must be non-null because resources are read immediately.
     */
    public MarketHLTbiduiAdapter(List<Stock3213Vo> list, Context context, MarketAdapterItmeOnClickListener clickListener) {
        dataList = list;
        mContext = context;
        this.clickListener = clickListener;

        mZeroColor = mContext.getResources().getColor(R.color.theme_black_blue_1);
        mDieColor = mContext.getResources().getColor(R.color.theme_black_green_2);
        mZhangColor = mContext.getResources().getColor(R.color.theme_black_red_3);
    }

    /**
     * Returns this for chaining with setmMarketBaseFragment; no refresh is requested.
     */
    public MarketHLTbiduiAdapter setIsAdjust(boolean isAdjust) {
        this.isAdjust = isAdjust;
        return this;
    }

    public MarketHLTbiduiAdapter setmMarketBaseFragment(MarketBaseFragment fragment) {
        this.mMarketBaseFragment = fragment;
        return this;
    }

    /**
     * Takes Stock3213Vo rows and writes this class's own dataList, leaving the inherited list
     * untouched, then redraws; the adapter argument is not read.
     */
    public void setData3213(List<Stock3213Vo> data, MarketListAdapter adapter) {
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

        MarketHLTbiduiAdapter.Holder holder;

        // Child views are looked up once per inflated row and cached in a Holder on the view's
        // tag, so recycled rows skip the lookups.
        if (convertView == null) {
            holder = new MarketHLTbiduiAdapter.Holder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.market_list_hlt_bidui_item_layout, parent, false);
            holder.name = (AutofitTextView) convertView.findViewById(R.id.market_list_item_name);
            holder.code = (TextView) convertView.findViewById(R.id.market_list_item_code);
            holder.dr = (TextView) convertView.findViewById(R.id.market_list_item_zx);
            holder.base = (TextView) convertView.findViewById(R.id.market_list_item_zf);
            holder.yj = (TextView) convertView.findViewById(R.id.market_list_item_rate);
            holder.dr_rate = (TextView) convertView.findViewById(R.id.market_list_item_zx_rate);
            holder.base_rate = (TextView) convertView.findViewById(R.id.market_list_item_zf_rate);
            holder.yj_rate = (TextView) convertView.findViewById(R.id.market_list_item_rate_rate);
            holder.jichuLayout=(LinearLayout)convertView.findViewById(R.id.market_list_item_3_layout);
            convertView.setTag(holder);
        } else {
            holder = (MarketHLTbiduiAdapter.Holder) convertView.getTag();
        }

        // Only the background and name colour follow the scheme here, reset on each bind so
        // recycled rows pick up a scheme change.
        if (mLookFace == ColorScheme.WHITE) {
            convertView.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.theme_white_market_list_item_stock_name));
        } else {
            convertView.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.theme_black_market_stock_name));
        }

        holder.base.setVisibility(View.VISIBLE);
        if (dataList != null && dataList.size() > 0) {

           // The displayed code goes through Functions.getRealCode, while the row's click handler
           // below passes the raw CDR code.
           String s=  dataList.get(position).getCodeCDR();
            holder.code.setText(Functions.getRealCode(s));

            // Each side's price and rate share the colour that side's change returns; the rate
            // gets "%" appended, so a getZdfCDR of 1.25 shows as 1.25%.
            holder.dr.setText(dataList.get(position).getZxCDR());
            holder.dr.setTextColor(dataList.get(position).getZdfCDRColor());
            holder.dr_rate.setText(dataList.get(position).getZdfCDR()+"%");
            holder.dr_rate.setTextColor(dataList.get(position).getZdfCDRColor());

            holder.base.setText(dataList.get(position).getZxBase());
            holder.base.setTextColor(dataList.get(position).getZdfBaseColor());
            holder.base_rate.setText(dataList.get(position).getZdfBase()+"%");
            holder.base_rate.setTextColor(dataList.get(position).getZdfBaseColor());

            // yj and its rate both use getyjColor; the rate text is shown as returned, with no "%"
            // added here.
            holder.yj.setText(dataList.get(position).getyj());
            holder.yj.setTextColor(dataList.get(position).getyjColor());
            holder.yj_rate.setText(dataList.get(position).getyjl());
            holder.yj_rate.setTextColor(dataList.get(position).getyjColor());

        }

        if (dataList != null && dataList.size() > 0) {
            holder.name.setText(dataList.get(position).getNameCDR());
        }

        // The row item is captured as final so both listeners open the stocks shown at bind time;
        // each bind replaces the listeners on a recycled row.
        final Stock3213Vo stock=  dataList.get(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Bundle bundle = new Bundle();
                // Builds a StockVo for the CDR code with type 1 and loanable false; the base
                // listener below uses the same shape with the base name and code.
                StockVo vo =  new StockVo(stock.getNameCDR(), stock.getCodeCDR(),1,false);
                bundle.putParcelable("stock_vo", vo);
                LinkageJumpUtil.gotoStockChart(mContext, vo, bundle);
            }
        });
        // The base block has its own listener, so a tap inside it is handled there instead of by
        // the row listener and opens the base stock.
        holder.jichuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Bundle bundle = new Bundle();
                StockVo vo =  new StockVo(stock.getNameBase(), stock.getCodeBase(),1,false);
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
     * Cached child view references for one inflated row, held as its tag.
     */
    class Holder {
        public AutofitTextView name;
        public TextView code;
        public TextView dr;
        public TextView dr_rate;
        public TextView base;
        public TextView base_rate;
        public TextView yj;
        public TextView yj_rate;
        public LinearLayout  jichuLayout;
    }

}
