/*
 * Shows market index quotes in a paged grid of three per page, above an up/flat/down breadth bar
 * and an optional shortcut row, and sends taps to a quote chart, an option list, the market list
 * or a configured page. initVpData must be called first: it builds one CustomGridView per page and
 * creates indexPagerAdapter, which update and changeLookFace dereference. Every GridAdapter holds
 * the same mItemList, so update refills that list in place and then has the pager rebuild its
 * pages so each grid reads the new data. Colour themes pass from changeLookFace through the pager
 * adapter into each GridAdapter.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.NewOptionListActivity;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 沪深市场顶部布局
 *
 */
public class HSTopLayout extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * One grid per pager page. The grids are created in initVpData and reused by instantiateItem
     * and destroyItem rather than rebuilt.
     */
    private List<CustomGridView> gridViewList = new ArrayList<CustomGridView>();
    /**
     * Shared by reference with every GridAdapter. It is cleared and refilled but never replaced,
     * so the adapters always see the current quotes.
     */
    private List<MarketStockVo> mItemList = new ArrayList<>();

    private ViewPager viewPager;
    private ViewPagerAdapter indexPagerAdapter;
    private CirclePageIndicator indicator;
    private HSNewUpDownProgress upDownProgress;
    private TextView mTvUp;
    private TextView mTvDonw;

    private LinearLayout ll_bg;
    private RelativeLayout rl_hs_market;
    private TextView mTvLabel;


    private LinearLayout mLayoutZdp;

    private LinearLayout mLayoutZdpClickRect;
    private TextView mTvZdp;
    private ImageView mImgZdp;

    public HSTopLayout(Context context) {
        this(context, null);
    }

    public HSTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HSTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    // 初始化
    private void init() {
        // Passing this as the root attaches the inflated layout to this LinearLayout, so the
        // lookups below search that layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_hs_new_bottom, this);
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        rl_hs_market = (RelativeLayout) view.findViewById(R.id.rl_hs_market);
        rl_hs_market.setOnClickListener(this);
        mTvLabel = (TextView) view.findViewById(R.id.title);
        viewPager = (ViewPager) view.findViewById(R.id.vp_index);
        indicator = (CirclePageIndicator) view.findViewById(R.id.cpi_index);
        upDownProgress = (HSNewUpDownProgress) view.findViewById(R.id.up_down_progress);
        mTvDonw = (TextView) view.findViewById(R.id.tv_down);
        mTvUp = (TextView) view.findViewById(R.id.tv_up);

        mLayoutZdp = (LinearLayout) view.findViewById(R.id.ll_zdp);
        mLayoutZdpClickRect = (LinearLayout) view.findViewById(R.id.ll_zdp_click_rect);
        mTvZdp = (TextView) view.findViewById(R.id.tv_dzp);
        mImgZdp = (ImageView) view.findViewById(R.id.img_dzp);

        // Runs only at construction, so the shortcut row reflects the menu config present at that
        // moment.
        updateZdpLayout();
    }

    /**
     * size is the page count, not the item count. Page i shows list items 3*i to 3*i+2, so 7
     * quotes need 3 pages.
     */
    public void initVpData(int size) {
        for (int i = 0; i < size; i++) {
            gridViewList.add(createGridView(i));
        }
        indexPagerAdapter = new ViewPagerAdapter(size);
        viewPager.setAdapter(indexPagerAdapter);
        indicator.setViewPager(viewPager);

        // The indicator appears only when there are at least two pages to switch between. With no
        // pages, the pager is hidden as well.
        if (size == 0) {
            viewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        } else if (size == 1) {
            viewPager.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener captures page so it can map a cell position back to an index in the shared
     * list.
     */
    private CustomGridView createGridView(final int page) {
        CustomGridView gridView = new CustomGridView(mContext);
        gridView.setNumColumns(3);
        gridView.setNotDrawDivider(true);
        GridAdapter adapter = new GridAdapter(page, mItemList);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Converts the cell position to a list index: on page 2, cell 1 gives 2*3+1 = 7.
                position = page * 3 + position;

                // Skips taps whose index falls outside the current list, for example after update
                // has shortened it.
                if (mItemList != null && mItemList.size() > position) {
                    if (position >= 0) {
                        MarketStockVo stock = mItemList.get(position);

                        // The quote with this code opens the option list screen with fixed title
                        // and option type values instead of the chart.
                        if ("SH510050".equals(stock.getStockCode())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_OPTION_TITLE", "上证50ETF期权");
                            bundle.putInt("option_type", 0x4F48);
                            bundle.putInt("option_bs_type", 0x02);
                            bundle.putParcelable("stock_vo", new StockVo(stock.getStockName(), stock.getStockCode(), 10, false));
                            Intent intent = new Intent(mContext, NewOptionListActivity.class);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        } else {
                            // Every other quote opens the chart, carrying its own type and
                            // loanable flag in the StockVo.
                            StockVo stockVo = new StockVo(stock.getStockName(), stock
                                    .getStockCode(), mItemList.get(position).getType(), stock.isLoanable());
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("stock_vo", stockVo);
                            LinkageJumpUtil.gotoStockChart(mContext, stockVo, bundle);
                        }
                    }
                }
            }
        });

        return gridView;
    }

    /**
     * The shortcut row is shown only when LeftMenuConfigManager returns a menu item. Its click
     * opens the item's callurl and passes countid as a string.
     */
    private void updateZdpLayout() {
        final LeftMenuConfigVo.LeftMenuItem menu = LeftMenuConfigManager.getInstace().getZdpMenu();

        if (menu != null) {
            mLayoutZdp.setVisibility(View.VISIBLE);

            mLayoutZdpClickRect.setOnClickListener(new OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    LinkageJumpUtil.gotoPageAdv(
                            menu.callurl, mContext, String.valueOf(menu.countid), null);
                }
            });
        } else {
            mLayoutZdp.setVisibility(View.GONE);
        }
    }

    /**
     * list must be non-null, because addAll throws on null. The pager's notify, combined with
     * getItemPosition returning POSITION_NONE, re-instantiates the pages, and instantiateItem
     * refreshes each grid.
     */
    public void update(List<MarketStockVo> list) {
        mItemList.clear();
        mItemList.addAll(list);
        indexPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Each share is a fraction of the total: up 6, flat 2, down 2 gives 0.6, 0.2, 0.2, and the bar
     * receives them in down, flat, up order. If all counts are zero, the float divisions yield NaN
     * rather than throwing.
     */
    public void updateProgress(int up, int flat, int down) {
        float total = up + flat + down;
        float upPercent = up / total;
        float flatPercent = flat / total;
        float downPercent = down / total;

        // Any exception from the bar or the text views is swallowed here.
        try {
            upDownProgress.updatePercent(downPercent, flatPercent, upPercent);
            mTvDonw.setText(String.valueOf(up));
            mTvUp.setText(String.valueOf(down));
        } catch (Exception e) {
        }
    }


    /**
     * Renders the cells of one page from the shared list. page selects which slice of three to
     * show.
     */
    class GridAdapter extends BaseAdapter {

        private int page;
        private List<MarketStockVo> mItemList;
        private ColorScheme lookFace = ColorScheme.BLACK;

        public GridAdapter(int page, List<MarketStockVo> itemList) {
            super();
            this.page = page;
            this.mItemList = itemList;
        }

        @Override
        public int getCount() {
            if (mItemList != null && mItemList.size() > 0) {
                // The cell count is whatever remains after the earlier pages, capped at 3. For 7
                // items, pages 0, 1 and 2 get 3, 3 and 1.
                return Math.min(mItemList.size() - page * 3, 3);
            } else {
                return 0;
            }
        }

        @Override
        public MarketStockVo getItem(int position) {
            if (mItemList != null && mItemList.size() > 0) {
                return mItemList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            // Reuses a recycled cell when one is offered, inflating and tagging a new holder only
            // when none is.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.market_hs_grid_item, null);
                holder.indicatorView = view.findViewById(R.id.left_indicator);
                holder.indexView = (MarketIndexAutoScaleView) view.findViewById(R.id.index_view);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            try {
                // The name colour follows lookFace, which changeLookFace sets. The price colour
                // comes from the quote itself.
                if (lookFace == ColorScheme.WHITE) {
                    holder.indexView.setNameColor(mContext.getResources().getColor(R.color.gray33));
                } else {
                    holder.indexView.setNameColor(mContext.getResources().getColor(R.color.theme_black_highlight_text));
                }
                holder.indexView.setNameBolder(true);
                MarketStockVo data = getItem(position + page * 3);
                if (data != null) {
                    holder.indicatorView.setBackgroundResource(data.getResForMarketIndexIndicator());
                    holder.indexView.setText(data.getStockName(), data.getZx(), data.getZd(), data.getZf());
                    holder.indexView.setPriceColor(data.getColor());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        class ViewHolder {
            private View indicatorView;
            private MarketIndexAutoScaleView indexView;
        }

        public void changeLookFace(ColorScheme colorScheme) {
            this.lookFace = colorScheme;
            notifyDataSetChanged();
        }
    }

    /**
     * page is the number of pages. The page views are the prebuilt grids in gridViewList.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private int page;

        public ViewPagerAdapter(int page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            return page;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the grid from the pager; it stays in gridViewList for reuse.
            container.removeView(gridViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each time a grid is attached, its adapter is refreshed and the grid receives the
            // current look face from AppSettings2, so a re-created page shows current data and
            // theme.
            CustomGridView v = gridViewList.get(position);
            container.addView(v);
            ((BaseAdapter) v.getAdapter()).notifyDataSetChanged();
            v.changeLookFace(AppSettings2.getInstance().getLookFace());
            return v;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Sets the theme on every GridAdapter, then rebuilds the pages so the change reaches the
         * attached grids.
         */
        public void changeLookFace(ColorScheme colorScheme) {
            for (int i = 0; i < gridViewList.size(); i++) {
                GridAdapter gridAdapter = (GridAdapter) (gridViewList.get(i)).getAdapter();
                gridAdapter.changeLookFace(colorScheme);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all pages.
            // This is how update and theme changes reach the grids.
            return POSITION_NONE;
        }

    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Opens the market list for the market named 沪深市场 at child index 1, setting that index
        // both in the bundle and on the MarketVo.
        if (v.getId() == R.id.rl_hs_market) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            Bundle bundle = new Bundle();
            bundle.putInt("child_index", 1);
            marketVo.setCurrentChild(1);
            bundle.putParcelable("market_vo", marketVo);
            Intent intent = new Intent(mContext, MarketListScreenActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * Indicator colours are applied only while the indicator is visible, so with one page or none
     * it keeps its earlier colours.
     */
    public void changeLookFace(ColorScheme colorScheme) {
        indexPagerAdapter.changeLookFace(colorScheme);
        if (colorScheme == ColorScheme.WHITE) {
            ll_bg.setBackgroundColor(getResources().getColor(R.color.white));
            rl_hs_market.setBackgroundColor(getResources().getColor(R.color.gray_list_title));
            mTvLabel.setTextColor(getResources().getColor(R.color.gray33));
            mLayoutZdp.setBackgroundResource(R.drawable.shape_hs_new_diagnose_market_bg);
            mTvZdp.setTextColor(getResources().getColor(R.color.gray22));
            mImgZdp.setImageResource(R.drawable.icon_hs_new_right_arrow);
            if (indicator != null && (indicator.getVisibility() == View.VISIBLE)) {
                indicator.setFillColor(getResources().getColor(R.color.theme_white_indicator_selected));
                indicator.setPageColor(getResources().getColor(R.color.theme_white_indicator_normal));
            }

        } else {
            if (indicator != null && (indicator.getVisibility() == View.VISIBLE)) {
                indicator.setFillColor(getResources().getColor(R.color.theme_black_indicator_selected));
                indicator.setPageColor(getResources().getColor(R.color.theme_black_indicator_normal));
            }
            ll_bg.setBackgroundColor(getResources().getColor(R.color.theme_black_header_bg));
            rl_hs_market.setBackgroundColor(getResources().getColor(R.color.theme_black_gray_6));
            mTvLabel.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
            mLayoutZdp.setBackgroundResource(R.drawable.shape_hs_new_diagnose_market_black_bg);
            mTvZdp.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
            mImgZdp.setImageResource(R.drawable.icon_hs_new_right_arrow_black);
        }
    }
}
