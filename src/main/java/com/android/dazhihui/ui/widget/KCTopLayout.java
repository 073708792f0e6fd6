/*
 * Builds the top panel of a market screen. It holds a row of configurable shortcut entries, a text
 * advert slot, and an index area that shows either one minute chart or a paged three-column grid
 * of index quotes. The constructor inflates the layout, reads the menu and index lists from
 * LeftMenuConfigManager, builds the menu row and the grid pages, then picks the index style from
 * the configured index count. update() refills the quote list that every GridAdapter reads by
 * reference and picks the style again, while changeLookFace() repaints the panel for the black or
 * white scheme. Taps either jump through LinkageJumpUtil or start NewOptionListActivity.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.NewOptionListActivity;
import com.android.dazhihui.ui.widget.adv.SSPTxtAdvert;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * LinearLayout that inflates layout_kc_top into itself; the fields below are looked up in that
 * layout, so they can be used only after init() has run.
 */
public class KCTopLayout extends LinearLayout {

    private ViewPager indexViewPager;
    private CirclePageIndicator indexCirclePageIndicator;
    /**
     * Public and can become null: changeIndexStyle clears it after update() when the quote count
     * is 0 or 2 or more, so outside callers must check for null.
     */
    public KCIndexMinWidget indexMinWidget;
    private PagerAdapter indexPagerAdapter;

    /**
     * Starts as BLACK and is changed only by changeLookFace; getView and the minute widget lookup
     * read it.
     */
    private ColorScheme lookFace = ColorScheme.BLACK;
    private Context mContext;
    private LinearLayout topMenu;
    private View toplayout;
    /**
     * Shared quote list: each GridAdapter holds this same instance, so update() changes it in
     * place (clear and addAll) rather than replacing it, or the grids would keep reading the old
     * list.
     */
    private List<MarketStockVo> mItemList = new ArrayList<MarketStockVo>();
    private List<CustomGridView> gridViewList = new ArrayList<CustomGridView>();
    /**
     * Fallback names; their count also sets how many grid pages initViewPager builds, and getView
     * shows one by cell position when a quote entry is null.
     */
    private String[] mGridItemNames = new String[]{"上证指数", "深证指数", "创业板指"};
    /**
     * Shortcut menu entries from LeftMenuConfigManager; null or empty hides the whole top section
     * in init(), and changeLookFace reads it by child position.
     */
    private List<LeftMenuConfigVo.LeftMenuItem> kcMenu;
    /**
     * Public so that setFragment can register it with the hosting AdvertBaseFragment.
     */
    public SSPTxtAdvert advertkc;

    public KCTopLayout(Context context) {
        this(context, null);
    }

    public KCTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init() runs once on every construction path.
     */
    public KCTopLayout(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        this.mContext = context;
        init();
    }

    /**
     * Order matters: topMenu and toplayout must be found before initTopMenu runs, and
     * initViewPager must create indexPagerAdapter before it is set on the pager.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_kc_top,this);
        advertkc = (SSPTxtAdvert)view.findViewById(R.id.advert1318);
        kcMenu = LeftMenuConfigManager.getInstace().getKcMarketMenu();
        topMenu = (LinearLayout) view.findViewById(R.id.topmenu);
        toplayout = view.findViewById(R.id.toplayout);
        // With no menu entries the menu container is hidden; otherwise it is shown.
        if (kcMenu == null || kcMenu.size() == 0) {
            toplayout.setVisibility(View.GONE);
        } else {
            toplayout.setVisibility(View.VISIBLE);
        }
        indexViewPager = (ViewPager) view.findViewById(R.id.vp_index);
        indexCirclePageIndicator = (CirclePageIndicator) view.findViewById(R.id.cpi_index);
        indexMinWidget = (KCIndexMinWidget) view.findViewById(R.id.dp_index_view_minute);
        // Market type and scheme are set once here; changeIndexStyle applies the scheme again if
        // it has to look the widget up again.
        indexMinWidget.setMarketType(16);
        indexMinWidget.changeLookFace(lookFace);
        initTopMenu();
        initViewPager();
        indexViewPager.setAdapter(indexPagerAdapter);

        // No quotes exist yet, so the first style comes from the configured index list size, a
        // null list counting as zero; isNeedChangeView is false, so indexMinWidget is only hidden,
        // never cleared, here.
        List<String> theData = LeftMenuConfigManager.getInstace().getKcIndexMarkMenu();
        int size = 0;
        if(theData != null){
            size = theData.size();
        }
        changeIndexStyle(size, false);

    }

    /**
     * The host calls this so its fragment manages the advert view; fragment must not be null.
     */
    public void setFragment(AdvertBaseFragment fragment) {
        fragment.addAdvert(advertkc);
    }

    /**
     * One inflated item per menu entry in config order, so topMenu child i matches kcMenu entry i,
     * which changeLookFace relies on. Icons start from imagepath, with my_collection as the
     * placeholder.
     */
    private void initTopMenu() {
        topMenu.removeAllViews();
        if (kcMenu == null) {
            return;
        }
        for (LeftMenuConfigVo.LeftMenuItem menu : kcMenu) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.kc_top_menu_item, null);
            View item = view.findViewById(R.id.item);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            ImageLoaderManager.getInstance().displayImage(menu.imagepath, iv, R.drawable.my_collection);
            tv.setText(menu.menuname);
            view.setOnClickListener(new OnClickListener(){
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // A click goes to the entry's callurl, with countid passed as a string.
                    LinkageJumpUtil.gotoPageAdv(menu.callurl, mContext, String.valueOf(menu.countid), null);
                }
            });
            topMenu.addView(view);
        }
    }

    /**
     * data must not be null, since addAll would throw. Unlike init(), the style here comes from
     * the real quote count with isNeedChangeView true, and then every grid adapter is refreshed
     * through the overridden notifyDataSetChanged.
     */
    public void update(List<MarketStockVo> data) {
        mItemList.clear();
        mItemList.addAll(data);
        changeIndexStyle(mItemList.size(), true);
        indexPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Three cases by size: 0 hides the pager, the indicator and the minute widget; 1 shows only
     * the minute widget; 2 or more shows the pager. When isNeedChangeView is true and size is 0 or
     * 2 or more, the indexMinWidget field is cleared, so a later size of 1 finds the view again by
     * id and applies lookFace to it.
     */
    private void changeIndexStyle(int size,boolean isNeedChangeView) {
        if (size == 0) {
            indexViewPager.setVisibility(View.GONE);
            indexCirclePageIndicator.setVisibility(View.GONE);
            if (indexMinWidget != null) {
                indexMinWidget.setVisibility(View.GONE);
            }
            if(isNeedChangeView){
                indexMinWidget = null;
            }
        } else if (size == 1) {
            if(indexMinWidget == null){
                indexMinWidget = (KCIndexMinWidget) findViewById(R.id.dp_index_view_minute);
                indexMinWidget.changeLookFace(lookFace);
            }
            indexMinWidget.setVisibility(View.VISIBLE);
            indexViewPager.setVisibility(View.GONE);
            indexCirclePageIndicator.setVisibility(View.GONE);
        } else {
            if (indexMinWidget != null) {
                indexMinWidget.setVisibility(View.GONE);
            }
            indexViewPager.setVisibility(View.VISIBLE);
            // Three items per page, rounded up: size 2 or 3 gives 1 page and hides the indicator,
            // while size 4 gives (4+2)/3 = 2 pages and shows it.
            int pageCount = (size + 2) / 3;
            if (pageCount > 1) {
                indexCirclePageIndicator.setVisibility(View.VISIBLE);
            } else {
                indexCirclePageIndicator.setVisibility(View.GONE);
            }
            if(isNeedChangeView){
                indexMinWidget = null;
            }
        }
    }



    /**
     * Grid pages are created only here, and their count comes from mGridItemNames, not from later
     * quote data: three names give (3+2)/3 = 1 page.
     */
    private void initViewPager() {
        int pageCount = (mGridItemNames.length + 2) / 3;
        for (int i = 0; i < pageCount; i++) {
            gridViewList.add(createGridView(i));
        }

        // The pages are the cached grids themselves, so isViewFromObject compares by identity.
        indexPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return gridViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the cached grid; the same grid is attached again when its page is
                // instantiated again.
                container.removeView(gridViewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Attaches the cached grid, refreshes its cells and applies the look face read
                // from AppSettings2 rather than from the lookFace field.
                CustomGridView view = gridViewList.get(position);
                container.addView(view);
                ((BaseAdapter) view.getAdapter()).notifyDataSetChanged();
                view.changeLookFace(AppSettings2.getInstance().getLookFace());

                return view;
            }

            // Refreshes each grid's adapter before the pager itself, so cell contents also update
            // on pages that stay attached.
            @Override
            public void notifyDataSetChanged() {
                for (int index = 0; index < gridViewList.size(); index++) {
                    BaseAdapter item = (BaseAdapter) gridViewList.get(index).getAdapter();
                    item.notifyDataSetChanged();
                }
                super.notifyDataSetChanged();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager treat every page as changed on each
                // notifyDataSetChanged and instantiate it again.
                return POSITION_NONE;
            }
        };
    }

    /**
     * page sets the offset into mItemList: cell position p on page k maps to item k*3+p.
     */
    private CustomGridView createGridView(final int page) {
        CustomGridView gridView = new CustomGridView(mContext);
        gridView.setNumColumns(3);
        gridView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dip5), 0, 0, 0);
        gridView.setNotDrawDivider(true);
        gridView.setAdapter(new GridAdapter(page, mItemList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                SensorsDataAutoTrackHelper.trackListView(arg0, arg1, position);
                // Example: page 1, position 2 gives index 5; a null list or an index out of range
                // returns without doing anything.
                int index = page * 3 + position;
                if (mItemList == null || mItemList.size() <= index || index < 0) {
                    return;
                }
                MarketStockVo item = mItemList.get(index);
                // This one stock code opens the option list screen with a fixed title, option type
                // and bs type in the extras instead of the chart, then returns.
                if("SH510050".equals(item.getStockCode())){
                    Bundle bd = new Bundle();
                    bd.putString("BUNDLE_OPTION_TITLE", "上证50ETF期权");
                    bd.putInt("option_type", 20296);
                    bd.putInt("option_bs_type", 2);
                    StockVo vo = new StockVo(item.getStockName(),item.getStockCode(),10,false);
                    bd.putParcelable("stock_vo", vo);
                    Intent it = new Intent(mContext, NewOptionListActivity.class);
                    it.putExtras(bd);
                    mContext.startActivity(it);
                    return;
                }
                // Every other item opens the stock chart, with its StockVo also carried in the
                // bundle.
                StockVo stockVo = new StockVo(item.getStockName(), item.getStockCode(), mItemList.get(position).getType(), item.isLoanable());
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", stockVo);
                LinkageJumpUtil.gotoStockChart(mContext, stockVo, bundle);
            }
        });
        return gridView;
    }

    /**
     * Adapter for one grid page; it shows up to three consecutive items of the shared list,
     * starting at page*3.
     */
    class GridAdapter extends BaseAdapter {

        private int page;
        private List<MarketStockVo> mItemList;

        public GridAdapter(int page, List<MarketStockVo> arg1) {
            this.page = page;
            this.mItemList = arg1;
        }

        @Override
        public int getCount() {
            // Cell count is what remains after the earlier pages, capped at 3: with 5 items, page
            // 1 gives min(5-3,3) = 2.
            return Math.min(mItemList.size() - page * 3, 3);
        }

        @Override
        public MarketStockVo getItem(int position) {
            return (mItemList == null) ? null : mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder = null;

            // 初始化view
            View iv = null;
            // Holder reuse: a new cell is inflated and tagged with its holder, and a recycled
            // convertView returns its holder from the tag.
            if (convertView == null) {
                holder = new GridItemHolder();
                iv = LayoutInflater.from(mContext).inflate(R.layout.market_index_grid_item, null);
                holder.leftIndicator = iv.findViewById(R.id.left_indicator);
                holder.indexView = (MarketIndexAutoScaleView) iv.findViewById(R.id.index_view);
                iv.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
                iv = convertView;
            }

            try {
                Resources res = mContext.getResources();
                // The name color follows the outer lookFace field, so the scheme must be stored
                // before a refresh for the new color to appear.
                int colorIndexName = lookFace == ColorScheme.WHITE
                        ? res.getColor(R.color.theme_white_market_list_item_stock_name)
                        : res.getColor(R.color.theme_black_market_stock_name);
                holder.indexView.setNameColor(colorIndexName);
                // Same page*3+position mapping as the click handler. A null entry falls back to
                // that column's name with a fixed price color, and any exception, such as an index
                // past the end, is caught so the cell is returned as it stands.
                MarketStockVo stockItem = mItemList.get(page * 3 + position);
                if (stockItem != null) {
                    holder.leftIndicator.setBackgroundResource(stockItem.getResForMarketIndexIndicator());
                    holder.indexView.setText(stockItem.getStockName(), stockItem.getZx(),
                            stockItem.getZd(), stockItem.getZf());
                    holder.indexView.setPriceColor(stockItem.getColor());
                } else {
                    holder.indexView.setName(mGridItemNames[position]);
                    holder.indexView.setPriceColor(0xff888888);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return iv;
        }

        // 改变整个风格
        public void changeLookFace(ColorScheme face) {
            // face is ignored; a redraw is enough because getView reads its colors from the outer
            // lookFace field.
            notifyDataSetChanged();
        }

        class GridItemHolder {
            private View leftIndicator;
            private MarketIndexAutoScaleView indexView;
        }

    }
    /**
     * Stores the scheme first so later getView calls pick matching name colors, then repaints the
     * pager, the menu container and each menu item, and finally refreshes all grids.
     */
    public void changeLookFace(ColorScheme face) {
        this.lookFace = face;
        // Menu children are walked by index and matched to kcMenu by the same index; an icon is
        // swapped only where kcMenu has that entry, and an exception on any child ends the loop,
        // leaving the rest unchanged.
        int count = topMenu.getChildCount();
        switch (face) {
            case BLACK:
                indexViewPager.setBackgroundResource(R.color.theme_black_market_bg_color);
                toplayout.setBackgroundResource(R.color.theme_black_market_bg_color);
                for (int i = 0; i < count; i++) {
                    try {
                        ViewGroup view = (ViewGroup) topMenu.getChildAt(i);
                        View item = view.findViewById(R.id.item);
                        ImageView iv = (ImageView) view.findViewById(R.id.iv);
                        TextView tv = (TextView) view.findViewById(R.id.tv);
                        item.setBackgroundResource(R.drawable.bg_gray2_black);
                        tv.setTextColor(0xffaab9d1);
                        if (kcMenu.size() > i) {
                            LeftMenuConfigVo.LeftMenuItem menu1 = kcMenu.get(i);
                            ImageLoaderManager.getInstance().displayImage(menu1.imagepathBlack, iv, R.drawable.my_collection);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }


                // Indicator colors are set only while the indicator is visible, so one shown later
                // by changeIndexStyle keeps its old colors until the next changeLookFace.
                if (indexCirclePageIndicator != null && indexCirclePageIndicator.getVisibility() == View.VISIBLE) {
                    indexCirclePageIndicator.setFillColor(getResources().getColor(
                            R.color.theme_black_indicator_selected));
                    indexCirclePageIndicator.setPageColor(getResources().getColor(
                            R.color.theme_black_indicator_normal));
                }
                break;
            // Mirrors the black branch with white backgrounds, a different text color and the
            // imagepath icons instead of imagepathBlack.
            case WHITE:
                indexViewPager.setBackgroundResource(R.color.white);
                toplayout.setBackgroundResource(R.color.white);
                for (int i = 0; i < count; i++) {
                    try {
                        ViewGroup view = (ViewGroup) topMenu.getChildAt(i);
                        View item = view.findViewById(R.id.item);
                        ImageView iv = (ImageView) view.findViewById(R.id.iv);
                        TextView tv = (TextView) view.findViewById(R.id.tv);
                        item.setBackgroundResource(R.drawable.bg_gray2);
                        tv.setTextColor(0xff555555);
                        if (kcMenu.size() > i) {
                            LeftMenuConfigVo.LeftMenuItem menu1 = kcMenu.get(i);
                            ImageLoaderManager.getInstance().displayImage(menu1.imagepath, iv, R.drawable.my_collection);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                if (indexCirclePageIndicator != null && indexCirclePageIndicator.getVisibility() == View.VISIBLE) {
                    indexCirclePageIndicator.setFillColor(getResources().getColor(
                            R.color.theme_white_indicator_selected));
                    indexCirclePageIndicator.setPageColor(getResources().getColor(
                            R.color.theme_white_indicator_normal));
                }
                break;
        }
        // Refreshing the grids makes getView apply the name colors of the new lookFace.
        if (indexPagerAdapter != null)
            indexPagerAdapter.notifyDataSetChanged();
    }






}
