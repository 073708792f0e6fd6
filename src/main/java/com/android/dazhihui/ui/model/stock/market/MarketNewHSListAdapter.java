/*
 * Feeds a market list with one of three row kinds: single stocks, A/H share pairs, or rows of up
 * to three plate names. Each setter (setData, setAhData, setPlateData) switches the shared type
 * field and clears the other lists, then notifies the list. getView reads that type to inflate or
 * reuse a layout and pick the matching holder, and each holder binds one item. Taps open either a
 * stock chart built from the whole current list or a market or plate screen. changeLookFace sets
 * the white or black theme that every holder applies on its next bind.
 */
package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.PlateListScreen;
import com.android.dazhihui.ui.widget.AutofitTextView;
import com.android.dazhihui.ui.widget.BgTextView;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Only one of the three lists is filled at a time, and the type field says which one getCount,
 * getItem and getView read.
 */
public class MarketNewHSListAdapter extends BaseAdapter {
    public static final int TYPE_NORMAL = 0; //普通个股item
    public static final int TYPE_AH = 1;//AH股item
    public static final int TYPE_PLATE = 2;//板块item

    /**
     * Starts as TYPE_NORMAL, so before any setter runs the adapter reads dataList, which is empty,
     * and shows no rows.
     */
    private int type = TYPE_NORMAL;

    private Context context;
    /**
     * Initialised here and never set to null by the adapter, so the null checks on it below do not
     * fire in practice.
     */
    private List<MarketStockVo> dataList = new ArrayList<MarketStockVo>();
    /**
     * Each inner list is one plate row of one to three cells, built by setPlateData.
     */
    private List<List<MarketPlateItemVo>> platesList = new ArrayList<List<MarketPlateItemVo>>();
    private List<MarketAHStockVo> ahList = new ArrayList<MarketAHStockVo>();
    /**
     * Holds the view last returned by getView; getView overwrites it on every call, so it only
     * ever refers to the latest row.
     */
    private View view;

    /**
     * Defaults to black; only changeLookFace changes it, and the holders read it on each bind.
     */
    private ColorScheme mLookFace = ColorScheme.BLACK;

    public MarketNewHSListAdapter(Context context) {
        this.context = context;
    }

    /**
     * marketIndexs must have at least as many entries as plates, because each plate's market code
     * is read at the same index.
     */
    public void setPlateData(String[] plates, int[] marketIndexs) {
        type = TYPE_PLATE;
        dataList.clear();
        platesList.clear();
        ahList.clear();

        // Rounds the row count up so a last partial row is kept, e.g. 7 plates give 7 % 3 = 1, so
        // 7 / 3 + 1 = 3 rows: indices 0-2, 3-5 and a single 6.
        int rows = (plates.length % 3 == 0) ? plates.length / 3 : plates.length / 3 + 1;
        for (int i = 0; i < rows; i++) {
            List<MarketPlateItemVo> plateItemVoList = new ArrayList<MarketPlateItemVo>();
            // The first cell of a row is added without a bounds check; the row count above
            // guarantees i * 3 < plates.length.
            plateItemVoList.add(new MarketPlateItemVo(plates[i * 3], marketIndexs[i * 3]));
            if ((i * 3 + 1) < plates.length) {
                plateItemVoList.add(new MarketPlateItemVo(plates[i * 3 + 1], marketIndexs[i * 3 + 1]));
            }
            if ((i * 3 + 2) < plates.length) {
                plateItemVoList.add(new MarketPlateItemVo(plates[i * 3 + 2], marketIndexs[i * 3 + 2]));
            }
            platesList.add(plateItemVoList);
        }

        notifyDataSetChanged();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * change the rows.
     */
    public void setAhData(List<MarketAHStockVo> ahlists) {
        type = TYPE_AH;
        dataList.clear();
        platesList.clear();
        ahList.clear();

        ahList.addAll(ahlists);
        notifyDataSetChanged();
    }

    /**
     * Leaves type as TYPE_NORMAL; the caller's entries are copied into the existing list rather
     * than the caller's list being kept.
     */
    public void setData(List<MarketStockVo> dataList) {
        type = TYPE_NORMAL;
        platesList.clear();
        ahList.clear();

        if (this.dataList == null) {
            this.dataList = dataList;
        } else {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties all three lists but keeps type, so the next getCount returns 0 whichever mode was
     * active.
     */
    public void clearData() {
        platesList.clear();
        ahList.clear();
        this.dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the size of the list that matches type. There is no break, so an empty list falls
     * through to the next case. Because each setter and clearData empty the other lists, that path
     * reaches the final return 0.
     */
    @Override
    public int getCount() {
        switch (type) {
            case TYPE_NORMAL:
                if (dataList != null && dataList.size() > 0) {
                    return dataList.size();
                }
            case TYPE_AH:
                if (ahList != null && ahList.size() > 0) {
                    return ahList.size();
                }
            case TYPE_PLATE:
                if (platesList != null && platesList.size() > 0) {
                    return platesList.size();
                }
        }
        return 0;
    }

    /**
     * Returns a MarketStockVo, a MarketAHStockVo or a whole plate row list, depending on type;
     * getView casts the result to the matching holder's input.
     */
    @Override
    public Object getItem(int position) {
        switch (type) {
            case TYPE_NORMAL:
                return dataList.size() > 0 ? dataList.get(position) : null;
            case TYPE_AH:
                return ahList.size() > 0 ? ahList.get(position) : null;
            case TYPE_PLATE:
                return platesList.size() > 0 ? platesList.get(position) : null;
        }
        return null;
    }

    /**
     * Three view types, matching the three constants 0, 1 and 2, so the list only hands back a
     * recycled view inflated for the same mode.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Every row reports the current mode. A recycled convertView was therefore built for that
     * mode, which keeps the getTag casts in getView valid.
     */
    @Override
    public int getItemViewType(int position) {
        return type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view already carries its holder in its tag, so it skips inflation and
        // findViewById. A new view is inflated for the current type and tagged with a new holder.
        view = convertView;
        AhHolder ahHolder = null;
        NormalHolder holder = null;
        PlateHolder plateHolder = null;
        if (view != null) {
            switch (type) {
                case TYPE_NORMAL:
                    holder = (NormalHolder) view.getTag();
                    break;
                case TYPE_AH:
                    ahHolder = (AhHolder) view.getTag();
                    break;
                case TYPE_PLATE:
                    plateHolder = (PlateHolder) view.getTag();
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case TYPE_NORMAL:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.market_list_complex_item_layout, parent, false);
                    holder = new NormalHolder(view);
                    view.setTag(holder);
                    break;
                case TYPE_AH:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.market_ushk_list_ah_item_layout, parent, false);
                    ahHolder = new AhHolder(view);
                    view.setTag(ahHolder);
                    break;
                case TYPE_PLATE:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.market_ushk_plate_item_layout, parent, false);
                    plateHolder = new PlateHolder(view);
                    view.setTag(plateHolder);
                    break;
                default:
                    break;
            }
        }
        // Binding runs for both new and reused views, so every field a holder sets must be set
        // again on each bind to overwrite stale values from a recycled row.
        switch (type) {
            case TYPE_NORMAL:
                holder.bind((MarketStockVo) this.getItem(position), position);
                break;
            case TYPE_AH:
                ahHolder.bind((MarketAHStockVo) getItem(position), position);
                break;
            case TYPE_PLATE:
                // Unchecked cast; in plate mode getItem returns one inner row list from
                // platesList.
                plateHolder.bind((List<MarketPlateItemVo>) getItem(position));
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Row holder for a single stock: name, latest price, change percent, a one-letter badge and a
     * rating mark.
     */
    class NormalHolder {
        public View itemView;
        public AutofitTextView name; //股票名；
        public TextView zx; //当前价
        public TextView zf; //涨幅
        public BgTextView rongView;//融资融券
        public ImageView flag_pic;
        public TextView starMark;//观点星级

        public NormalHolder(View itemView) {
            this.itemView = itemView;
            name = (AutofitTextView) this.itemView
                    .findViewById(R.id.market_list_item_name);
            zx = (TextView) this.itemView
                    .findViewById(R.id.market_list_item_zx);
            zf = (TextView) this.itemView
                    .findViewById(R.id.market_list_item_zf);
            rongView = (BgTextView) this.itemView.findViewById(R.id.loanTv);//融资融券
            starMark = (TextView) this.itemView.findViewById(R.id.starMark);//观点星级
        }

        /**
         * Applies the theme colours first, then the data. The self-stock name colour set later
         * overrides the theme name colour, so that order must stay.
         */
        public void bind(final MarketStockVo marketStockVo, final int position) {
            if (mLookFace == ColorScheme.WHITE) {
                this.itemView.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);//单元格
                name.setTextColor(context.getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                rongView.setBorderColor(context.getResources().getColor(R.color.market_bg_color));
                rongView.setDisplayTextColor(context.getResources().getColor(R.color.market_text_color));
                starMark.setTextColor(0xFFFF8800);//观点星级
            } else {
                this.itemView.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);//单元格
                name.setTextColor(context.getResources().getColor(R.color.theme_black_market_stock_name));
                rongView.setBorderColor(context.getResources().getColor(R.color.market_bg_color));
                rongView.setDisplayTextColor(context.getResources().getColor(R.color.market_text_color));
                starMark.setTextColor(0xFFD48700);//观点星级
            }

            // Reset on every bind so a recycled row never keeps a hidden change field.
            zf.setVisibility(View.VISIBLE);

            if (dataList != null && dataList.size() > 0) {
                // The rating mark shows only when ggss is positive, so zero or negative values
                // hide it.
                starMark.setVisibility((marketStockVo.ggss > 0) ? View.VISIBLE : View.GONE);//观点星级
                // At most one badge shows, checked in this order: cybjj, 注, 科, R for loanable,
                // then G. A stock that matches several gets only the first.
                if (marketStockVo.cybjj) {
                    MarketStockVo.updateLabelTextForCybjj(rongView,context);
                } else if (marketStockVo.isChuangYeZhuCe) {
                    rongView.setDisplayText("注");
                    rongView.setVisibility(View.VISIBLE);
                    rongView.setBorderColor(context.getResources().getColor(R.color.state_bg_color));
                } else if (marketStockVo.isKStock) {
                    rongView.setDisplayText("科");
                    rongView.setVisibility(View.VISIBLE);
                    rongView.setBorderColor(context.getResources().getColor(R.color.categoey_bg_color));
                } else if (marketStockVo.isLoanable()) {
                    rongView.setDisplayText("R");//融资融券
                    rongView.setVisibility(View.VISIBLE);//融资融券
                    rongView.setBorderColor(context.getResources().getColor(R.color.market_bg_color));
                } else if(marketStockVo.gdr){
                    rongView.setDisplayText("G");
                    rongView.setVisibility(View.VISIBLE);
                    rongView.setBorderColor(context.getResources().getColor(R.color.categoey_bg_color));
                }else {
                    // INVISIBLE rather than GONE keeps the badge's space, so names in rows with
                    // and without a badge stay aligned.
                    rongView.setVisibility(View.INVISIBLE);//融资融券
                }

                zf.setText(marketStockVo.getZf());
                zf.setTextColor(marketStockVo.getColor());

                zx.setText(marketStockVo.getZx());
                zx.setTextColor(marketStockVo.getColor());
            }
            if (dataList != null && dataList.size() > 0) {
                name.setText(marketStockVo.getStockName());
                // Self-chosen stocks get a blue name, a lighter blue on the black theme, in place
                // of the theme colour set above.
                if (marketStockVo.isSelfStock()) {
                    int color = mLookFace == ColorScheme.WHITE ? 0xFF286DF7 : 0xFF3B85FE;
                    name.setTextColor(color);
                }
            }

            // Builds a list of every current stock so the chart screen can page through them, and
            // opens it at this row's position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    Vector<StockVo> vos = new Vector<StockVo>();
                    // stops at the first null entry
                    for (int i = 0; i < dataList.size() && dataList.get(i) != null; i++) {
                        StockVo vo = new StockVo(dataList.get(i)
                                .getStockName(), dataList.get(i)
                                .getStockCode(), dataList.get(i).getType(),
                                dataList.get(i).isLoanable(), dataList
                                .get(i).getZx(), dataList.get(i).getZf(),
                                dataList.get(i).getZd());
                        vos.add(vo);
                    }

                    // The tapped stock is passed both inside the bundle and as the index into vos
                    // given to gotoStockChart.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("stock_vo", vos.get(position));
                    LinkageJumpUtil.gotoStockChart(context, vos, position, bundle);
                }
            });
        }
    }

    /**
     * Row holder for up to three plate cells side by side, with divider views between them.
     */
    class PlateHolder {

        public RelativeLayout leftItem;
        public RelativeLayout centerItem;
        public RelativeLayout rightItem;

        public TextView leftTv;
        public TextView centerTv;
        public TextView rightTv;
        public View itemView;
        public View left_view;
        public View right_view;

        public PlateHolder(View itemView) {
            this.itemView = itemView;

            leftItem = (RelativeLayout) itemView.findViewById(R.id.left_item);
            centerItem = (RelativeLayout) itemView.findViewById(R.id.center_item);
            rightItem = (RelativeLayout) itemView.findViewById(R.id.right_item);

            leftTv = (TextView) itemView.findViewById(R.id.left_tv);
            centerTv = (TextView) itemView.findViewById(R.id.center_tv);
            rightTv = (TextView) itemView.findViewById(R.id.right_tv);
            left_view = itemView.findViewById(R.id.left_view);
            right_view = itemView.findViewById(R.id.right_view);
        }

        /**
         * datas has one to three entries, since setPlateData builds rows of that size.
         */
        public void bind(final List<MarketPlateItemVo> datas) {

            if (mLookFace == ColorScheme.WHITE) {
                this.itemView.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);//单元格
                leftTv.setTextColor(context.getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                centerTv.setTextColor(context.getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                rightTv.setTextColor(context.getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                left_view.setBackgroundColor(context.getResources().getColor(R.color.theme_white_market_divider_line));
                right_view.setBackgroundColor(context.getResources().getColor(R.color.theme_white_market_divider_line));
            } else {
                this.itemView.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);//单元格
                leftTv.setTextColor(context.getResources().getColor(R.color.theme_black_market_list_hs_new_item));
                centerTv.setTextColor(context.getResources().getColor(R.color.theme_black_market_list_hs_new_item));
                rightTv.setTextColor(context.getResources().getColor(R.color.theme_black_market_list_hs_new_item));
                left_view.setBackgroundColor(context.getResources().getColor(R.color.theme_black_market_divider_line));
                right_view.setBackgroundColor(context.getResources().getColor(R.color.theme_black_market_divider_line));
            }


            // Cells with no data are set INVISIBLE, not GONE, so the filled cells keep their
            // column widths. Only visible cells get new text.
            switch (datas.size()) {
                case 3:
                    leftItem.setVisibility(View.VISIBLE);
                    centerItem.setVisibility(View.VISIBLE);
                    rightItem.setVisibility(View.VISIBLE);
                    leftTv.setText(datas.get(0).name);
                    centerTv.setText(datas.get(1).name);
                    rightTv.setText(datas.get(2).name);
                    break;
                case 2:
                    leftItem.setVisibility(View.VISIBLE);
                    centerItem.setVisibility(View.VISIBLE);
                    rightItem.setVisibility(View.INVISIBLE);
                    leftTv.setText(datas.get(0).name);
                    centerTv.setText(datas.get(1).name);
                    break;
                case 1:
                    leftItem.setVisibility(View.VISIBLE);
                    centerItem.setVisibility(View.INVISIBLE);
                    rightItem.setVisibility(View.INVISIBLE);
                    leftTv.setText(datas.get(0).name);
                    break;
            }


            // Each cell opens the market list screen for its plate, passing the plate's name and
            // its code as the MarketVo type. The listeners are set again on every bind so they
            // refer to this row's datas.
            leftItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    Bundle bundle = new Bundle();
                    int type = datas.get(0).code;
                    String name = datas.get(0).name;
                    bundle.putParcelable("market_vo", new MarketVo(name, false, false, type));
                    Intent intent = new Intent(context, MarketListScreenActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            // Reads datas index 1, which exists only when the row has two or more plates.
            centerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    Bundle bundle = new Bundle();
                    int type = datas.get(1).code;
                    String name = datas.get(1).name;
                    bundle.putParcelable("market_vo", new MarketVo(name, false, false, type));
                    Intent intent = new Intent(context, MarketListScreenActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            // Reads datas index 2, which exists only for full rows of three plates.
            rightItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    Bundle bundle = new Bundle();
                    int type = datas.get(2).code;
                    String name = datas.get(2).name;
                    bundle.putParcelable("market_vo", new MarketVo(name, false, false, type));
                    Intent intent = new Intent(context, MarketListScreenActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * Row holder for an A/H pair: a name, the H-side code, price and change for each side, and a
     * percentage with its own colour.
     */
    class AhHolder {
        public View itemView;
        private TextView name;
        private TextView code;

        private TextView aPrice;
        private TextView aZf;

        private TextView hPrice;
        private TextView hZf;

        private TextView yjPercent;

        public AhHolder(View itemView) {
            this.itemView = itemView;
            name = (TextView) itemView.findViewById(R.id.name);
            code = (TextView) itemView.findViewById(R.id.code);

            aPrice = (TextView) itemView.findViewById(R.id.aPrice);
            aZf = (TextView) itemView.findViewById(R.id.aZf);

            hPrice = (TextView) itemView.findViewById(R.id.hPrice);
            hZf = (TextView) itemView.findViewById(R.id.hZf);

            yjPercent = (TextView) itemView.findViewById(R.id.yjPercent);
        }

        /**
         * A null item leaves the recycled row showing whatever it last held.
         */
        public void bind(final MarketAHStockVo amarketStockVo, final int position) {
            if (amarketStockVo == null)
                return;

            if (mLookFace == ColorScheme.WHITE) {
                this.itemView.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);//单元格
                name.setTextColor(context.getResources().getColor(R.color.text_color));
                // On the white theme both colours come from resources, while the black theme uses
                // fixed colour values.
                code.setTextColor(context.getResources().getColor(R.color.textColor));
            } else {
                this.itemView.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);//单元格
                name.setTextColor(Color.WHITE);
                code.setTextColor(Color.parseColor("#5C6885"));

            }

            name.setText(amarketStockVo.name);
            // The code shown is the H-side code, and taps also use codeH.
            code.setText(amarketStockVo.codeH);

            aPrice.setText(amarketStockVo.AStockPrice);
            aZf.setText(amarketStockVo.AStockZf);
            aPrice.setTextColor(amarketStockVo.AStockColor);
            aZf.setTextColor(amarketStockVo.AStockColor);

            hPrice.setText(amarketStockVo.HStockPrice);
            hZf.setText(amarketStockVo.HStockZf);
            hPrice.setTextColor(amarketStockVo.HStockColor);
            hZf.setTextColor(amarketStockVo.HStockColor);

            yjPercent.setText(amarketStockVo.AHyjPercent);
            yjPercent.setTextColor(amarketStockVo.AHyjColor);

            // Builds a StockVo for every A/H entry from its name and codeH, so the chart screen
            // can page through the whole A/H list.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    Vector<StockVo> vos = new Vector<StockVo>();
                    for (int i = 0; i < ahList.size(); i++) {
                        MarketAHStockVo ahstock = ahList.get(i);
                        // Every entry is passed with type 1 and loanable false, whatever the stock
                        // is.
                        StockVo vo = new StockVo(ahstock.name, ahstock.codeH, 1, false);
                        vos.add(vo);
                    }

                    Bundle bundle = new Bundle();
                    StockVo stockVo = vos.get(position);

                    // Codes starting with BI open the plate list screen instead. They pass the
                    // code and a MarketVo with type -1 and skip the chart.
                    if (!TextUtils.isEmpty(stockVo.getCode()) && stockVo.getCode().startsWith("BI")) {
                        MarketVo marketVo = new MarketVo(stockVo.getName(), false, false, -1);
                        bundle.putString("code", stockVo.getCode());
                        bundle.putParcelable("market_vo", marketVo);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(context, PlateListScreen.class);
                        context.startActivity(intent);
                        return;
                    }

                    // All other codes open the stock chart at this position within the full list.
                    bundle.putParcelable("stock_vo", stockVo);
                    LinkageJumpUtil.gotoStockChart(context, vos, position, bundle);
                }
            });
        }
    }

    /**
     * Only stores the scheme and notifies the list; the colours change when getView binds the rows
     * again.
     */
    public void changeLookFace(ColorScheme face) {
        mLookFace = face;
        notifyDataSetChanged();
    }
}
