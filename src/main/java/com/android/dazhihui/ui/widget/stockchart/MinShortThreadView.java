/*
 * Shows short-term signal items for the chart page's stock, either as a collapsed, auto-scrolling
 * marquee of the whole-day list or as an expanded panel with three tabs (all, self stock, current)
 * that builds a static list of rows. The fields isOpen, select and mType hold the state;
 * updateTitleView applies isOpen, then calls updateTabView, which highlights a tab and calls
 * listRefresh, and finally calls updateEmptyView. Data is copied from the holder's StockVo only in
 * updateView, so setHolder has to come before it. Taps open the signal list activity, another
 * stock's chart or a browser page, and some taps also record a statistic.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ShortThreadSettings;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.ShortThreadListActivity;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.VerticalMarqueeLayout;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MinShortThreadView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set by initColor. listRefresh compares it with BLACK to pick the row divider color, and any
     * other value, null included, gets the light divider.
     */
    private ColorScheme lookFace;       //   切换主题
    /**
     * True means the expanded tab list and false the collapsed marquee. It decides what
     * updateTitleView shows, whether listRefresh builds rows, which empty hint appears and whether
     * updateView restarts scrolling.
     */
    private boolean isOpen = false;
    private View labelLayout, head, div, div_line1, div_line2, div_line3;
    private ImageView short_thread_iv, min_more, open_iv;
    /**
     * Pixel size of R.dimen.dip2. initColor adds it to the label icon's intrinsic width and
     * height.
     */
    private int dip2;
    private TextView label, labelMore, all_tv, self_stock_tv, current_tv, empty_tv1, empty_tv2;
    private View emptyLayout;
    private LinearLayout tab_ll, mListView_ll;
    private Context mContext;
    public static final int MIN_SHOW_NUM_INDEX = 4;     //大盘指数显示条数
    public static final int MIN_SHOW_NUM_STOCK = 10;     //其他显示条数

    /**
     * Returns 4 when the stock code passes Functions.isDPIndex and 10 otherwise, and a null
     * stockVo also gets 10.
     */
    public static int getMinShowNum(StockVo stockVo){
        if(stockVo!=null && Functions.isDPIndex(stockVo.getCode())){
            return MIN_SHOW_NUM_INDEX;
        }else{
            return MIN_SHOW_NUM_STOCK;
        }
    }

    /**
     * Changed only by setStockType. It picks the defaults that clearData restores and which empty
     * hint updateEmptyView shows.
     */
    private int mType = STOCKTYPE;     //0个股    1指数

    private int select = 0;                  //0：今日全部   1：自选股  2：当前股票

    public static int INDEXTYPE = 1;
    public static int STOCKTYPE = 0;

    /**
     * The three lists below are cleared and refilled on every updateView. This one backs tab 0 and
     * is also the marquee's source.
     */
    List<ShortThreadVo> mShortThreadAllVos = new ArrayList<>();
    /**
     * Backs tab 1 and is filled from the stock's getmApi3205DataSelfStock items.
     */
    List<ShortThreadVo> mShortThreadSelfStockVos = new ArrayList<>();
    /**
     * Data handed to the marquee. In trading hours it is the same object as mShortThreadAllVos, so
     * clearing that list also empties this one.
     */
    List<ShortThreadVo> mShortThreadScrollVos;
    /**
     * Backs tab 2, the "current" tab, and is filled from the stock's getmApi2976 items.
     */
    List<ShortThreadVo> mStock2976Vos = new ArrayList<>();
    private VerticalMarqueeLayout<ShortThreadVo> vmLayout;
    /**
     * Gives access to the stock data, the enclosing scroll view and the fragment's activity. Every
     * use checks it for null first, so with no holder, taps only do what needs no stock.
     */
    private MinChartContainer mHolder;

    /**
     * The other two constructors funnel into this one, so init runs exactly once per instance.
     */
    public MinShortThreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MinShortThreadView(Context context) {
        this(context, null);
    }

    public MinShortThreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only stores the holder and redraws nothing; call updateView afterward to load its data.
     */
    public void setHolder(MinChartContainer holder) {
        this.mHolder = holder;
    }

    /**
     * Inflates the layout and adds it at full width with wrapped height, which replaces the
     * layout's own root params. initView has to run before initData and initColor, because both
     * use the views it finds. Colors follow the app-wide scheme current at construction time.
     */
    private void init(Context context) {
        this.mContext = context;
        dip2 = getResources().getDimensionPixelOffset(R.dimen.dip2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.short_thread_min_view, null);
        addView(view, params);
        initView();
        initData();
        initColor(AppSettings2.getScreenInfo().getColorScheme());
    }

    /**
     * Binds the child views and routes all their clicks to onClick, which tells them apart by view
     * id. open_iv and short_thread_iv both toggle isOpen, and min_more and short_thread_tv both
     * open the list activity.
     */
    private void initView() {
        labelLayout = findViewById(R.id.short_thread_label_layout);
        label = (TextView) findViewById(R.id.short_thread_label);
        labelMore = (TextView) findViewById(R.id.short_thread_tv);
        open_iv = (ImageView) findViewById(R.id.open_iv);
        short_thread_iv = (ImageView) findViewById(R.id.short_thread_iv);
        min_more = (ImageView) findViewById(R.id.min_more);
        tab_ll = (LinearLayout) findViewById(R.id.tab_ll);
        vmLayout = (VerticalMarqueeLayout<ShortThreadVo>) findViewById(R.id.vmLayout);
        all_tv = (TextView) findViewById(R.id.all_tv);
        self_stock_tv = (TextView) findViewById(R.id.self_stock_tv);
        current_tv = (TextView) findViewById(R.id.current_tv);
        mListView_ll = (LinearLayout) findViewById(R.id.listView_ll);
        head = findViewById(R.id.head);
        div = findViewById(R.id.div);
        div_line1 = findViewById(R.id.div_line1);
        div_line2 = findViewById(R.id.div_line2);
        div_line3 = findViewById(R.id.div_line3);
        empty_tv1 = (TextView) findViewById(R.id.empty_tv_one);
        empty_tv2 = (TextView) findViewById(R.id.empty_tv_two);
        emptyLayout = findViewById(R.id.empty_layout);
        open_iv.setOnClickListener(this);
        short_thread_iv.setOnClickListener(this);
        min_more.setOnClickListener(this);
        all_tv.setOnClickListener(this);
        self_stock_tv.setOnClickListener(this);
        current_tv.setOnClickListener(this);
        label.setOnClickListener(this);
        labelMore.setOnClickListener(this);
    }

    /**
     * When the holder's stock passes Functions.isHsStock, it opens the panel on the current tab;
     * otherwise it collapses onto the all tab. With no holder or no stock, the fields keep their
     * initial values.
     */
    private void initData() {
        if (mHolder != null && mHolder.getStockVo() != null) {
            current_tv.setText(mHolder.getStockVo().getName());
            if (Functions.isHsStock(mHolder.getStockVo().getType(), mHolder.getStockVo().getMarketType())) {
                isOpen = true;
                select = 2;
            } else {
                isOpen = false;
                select = 0;
            }
        }
    }

    /**
     * Chooses what the marquee scrolls, then binds each item to the marquee row layout and sets
     * the tap handler. The chain has to end with commit.
     */
    private void initVmLayoutData() {

        // The window is hour 9 up to but not including hour 15. At 14:59 the hour is 14 and all
        // items scroll; at 15:00 or 08:30 only the first item is shown, and an empty day list
        // leaves the marquee empty.
        if ((Functions.getTimeHour() >= 9 && Functions.getTimeHour() < 15)) {
            //交易时间
            mShortThreadScrollVos = mShortThreadAllVos;
        } else {
            //休市
            mShortThreadScrollVos = new ArrayList<>();
            if(mShortThreadAllVos.size() > 0) {
                mShortThreadScrollVos.add(mShortThreadAllVos.get(0));
            }
        }
        // vmLayout.new creates an ItemBinder tied to this marquee instance. requireNonNull throws
        // NullPointerException if the view id was not found in the layout.
        vmLayout.datas(mShortThreadScrollVos, R.layout.short_thread_min_mv_item)
                .builder(Objects.requireNonNull(vmLayout).new ItemBinder() {
                    @Override
                    public void bind(View itemView, ShortThreadVo o) {
                        TextView time = (TextView) itemView.findViewById(R.id.title_item_time);
                        TextView name = (TextView) itemView.findViewById(R.id.title_item_name);
                        TextView type = (TextView) itemView.findViewById(R.id.title_item_type);
                        TextView vol = (TextView) itemView.findViewById(R.id.title_item_amount);

                        time.setText(o.time);
                        name.setText(o.name);

                        // The signal label, the formatted value and the color are all looked up in
                        // ShortThreadSettings by the item's type, and all four texts share that
                        // one color.
                        type.setText(ShortThreadSettings.getInstance().getSignalName(o.type));
                        vol.setText(ShortThreadSettings.getInstance().formatValue(o.vol, o.type));
                        int color = ShortThreadSettings.getInstance().colorFor(o.type, AppSettings2.getScreenInfo().getColorScheme());
                        time.setTextColor(color);
                        name.setTextColor(color);
                        type.setTextColor(color);
                        vol.setTextColor(color);
                    }
                })
                .listener(new VerticalMarqueeLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The tapped position is ignored, so every marquee tap opens
                        // ShortThreadListActivity. The name and code extras are added only when
                        // the holder's stock passes isHsStock.
                        Intent intent = new Intent();
                        if (mHolder != null && mHolder.getStockVo() != null && Functions.isHsStock(mHolder.getStockVo().getType(), mHolder.getStockVo().getMarketType())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name", mHolder.getStockVo().getName());
                            bundle.putString("code", mHolder.getStockVo().getCode());
                            intent.putExtras(bundle);
                        }
                        intent.setClass(getRootView().getContext(), ShortThreadListActivity.class);
                        // The NEW_TASK flag is added from API 28 up, because the context taken
                        // from the root view may not be an activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        getRootView().getContext().startActivity(intent);
                    }
                })
                .commit();
    }

    /**
     * Resets to the page's default: expanded on "current stock" for a stock page, the collapsed
     * marquee on "today all" otherwise; updateTitleView then brings the views in line.
     */
    public void clearData() {
        mShortThreadAllVos.clear();
        mShortThreadSelfStockVos.clear();
        mStock2976Vos.clear();
        select = mType == STOCKTYPE ? 2 : 0;
        isOpen = mType == STOCKTYPE;
        // updateTitleView starts the marquee when collapsed, and the stopScroll that follows halts
        // it again. After a clear, the marquee is visible but still, and the empty hints match the
        // now-empty lists.
        updateTitleView(false);
        vmLayout.stopScroll();
        updateEmptyView();
    }

    /**
     * Copies the three item lists from the holder's stock, then rebuilds the expanded rows and
     * rebinds the marquee. When a stock is present, the three getmApi results and their items
     * lists are dereferenced without null checks.
     */
    public void updateView() {
        mShortThreadAllVos.clear();
        mShortThreadSelfStockVos.clear();
        mStock2976Vos.clear();
        // Keeps the current tab's caption in step with the stock that is now showing.
        if (mHolder != null && mHolder.getStockVo() != null && current_tv != null) {
            current_tv.setText(mHolder.getStockVo().getName());
        }
        if (mHolder != null && mHolder.getStockVo() != null) {
            for (int i = 0; i < mHolder.getStockVo().getmApi3205DataAll().items.size(); i++) {
                mShortThreadAllVos.add(mHolder.getStockVo().getmApi3205DataAll().items.get(i));
            }
            for (int i = 0; i < mHolder.getStockVo().getmApi3205DataSelfStock().items.size(); i++) {
                mShortThreadSelfStockVos.add(mHolder.getStockVo().getmApi3205DataSelfStock().items.get(i));
            }
            for (int i = 0; i < mHolder.getStockVo().getmApi2976().items.size(); i++) {
                mStock2976Vos.add(mHolder.getStockVo().getmApi2976().items.get(i));
            }
        }
        // Rows are rebuilt only after the lists are refilled. The marquee is stopped before it is
        // rebound, and it is restarted only while collapsed, so a hidden marquee never scrolls.
        listRefresh();
        vmLayout.stopScroll();
        initVmLayoutData();
        if (!isOpen) {
            vmLayout.startScroll();
        }
        updateEmptyView();
    }

    /**
     * Collapsed: empty_tv1 shows only when the day list is empty, and the other two hints are
     * hidden. Expanded: the list of the selected tab decides. For example, with select 1, an empty
     * self-stock list and mType STOCKTYPE, emptyLayout shows; on an index page, empty_tv2 shows in
     * its place.
     */
    private void updateEmptyView() {
        if (!isOpen) {
            empty_tv2.setVisibility(GONE);
            emptyLayout.setVisibility(GONE);
            if (mShortThreadAllVos.size() <= 0) {
                empty_tv1.setVisibility(VISIBLE);
            } else {
                empty_tv1.setVisibility(GONE);
            }
        } else {
            empty_tv1.setVisibility(GONE);
            if ((select == 2 && mStock2976Vos.size() <= 0) || (select == 1 && mShortThreadSelfStockVos.size() <= 0) || (select == 0 && mShortThreadAllVos.size() <= 0)) {
                if (mType == STOCKTYPE) {
                    emptyLayout.setVisibility(VISIBLE);
                    empty_tv2.setVisibility(GONE);
                } else {
                    emptyLayout.setVisibility(GONE);
                    empty_tv2.setVisibility(VISIBLE);
                }
            } else {
                empty_tv2.setVisibility(GONE);
                emptyLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Applies isOpen to the views. Expanded hides and stops the marquee and shows the tabs and
     * list; collapsed does the reverse and starts scrolling. isTabCLick is true only for user
     * taps.
     */
    public void updateTitleView(boolean isTabCLick) {
        if (isOpen) {
            mListView_ll.setVisibility(VISIBLE);
            open_iv.setImageResource(R.drawable.short_thread_min_open);
            vmLayout.setVisibility(GONE);
            vmLayout.stopScroll();
            tab_ll.setVisibility(VISIBLE);
            updateTabView();
            // On a stock page, a tap scrolls the outer scroll view 1200 px down so the newly
            // opened list comes into view. It is posted 10 ms later so it runs after this call
            // returns and the visibility changes above are applied.
            if (mType == STOCKTYPE && isTabCLick && mHolder != null && mHolder.getHolder() != null) {
                // A Handler created with no arguments uses the calling thread's looper, which is
                // the UI thread for click calls.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View view = mHolder.getHolder().getScroolView();
                        // A ScrollView gets an animated scroll; any other view just jumps by the
                        // same amount.
                        if (view instanceof ScrollView) {
                            ((ScrollView) view).smoothScrollBy(0, 1200);
                        } else {
                            view.scrollBy(0, 1200);
                        }
                    }
                }, 10);
            }
        } else {
            open_iv.setImageResource(R.drawable.short_thread_min_close);
            tab_ll.setVisibility(GONE);
            vmLayout.setVisibility(VISIBLE);
            vmLayout.startScroll();
            mListView_ll.setVisibility(GONE);
        }
        updateEmptyView();
    }

    /**
     * setSelected drives the tab backgrounds and color state lists set in initColor. Any select
     * value other than 1 or 2 highlights the all tab.
     */
    public void updateTabView() {
        if (select == 2) {
            all_tv.setSelected(false);
            self_stock_tv.setSelected(false);
            current_tv.setSelected(true);
            listRefresh();
        } else if (select == 1) {
            all_tv.setSelected(false);
            self_stock_tv.setSelected(true);
            current_tv.setSelected(false);
            listRefresh();
        } else {
            all_tv.setSelected(true);
            self_stock_tv.setSelected(false);
            current_tv.setSelected(false);
            listRefresh();
        }
    }

    /**
     * Old rows are removed first, so a collapsed panel or an empty selected list ends with no
     * rows. Otherwise one inflated row is added per item, in list order.
     */
    private void listRefresh() {
        mListView_ll.removeAllViews();
        if (!isOpen) {
            return;
        }

        // select 0, 1 and 2 map to the all, self-stock and current lists; any other value leaves
        // the list null, and no rows are built.
        List<ShortThreadVo> shortThreadVos = null;
        if (select == 0) {
            shortThreadVos = mShortThreadAllVos;
        } else if (select == 1) {
            shortThreadVos = mShortThreadSelfStockVos;
        } else if (select == 2) {
            shortThreadVos = mStock2976Vos;
        }
        if (shortThreadVos == null || shortThreadVos.size() < 1) {
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < shortThreadVos.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.short_thread_min_list_item, null);
            TextView title_time = (TextView) view.findViewById(R.id.title_item_time);
            TextView title_name = (TextView) view.findViewById(R.id.title_item_name);
            TextView title_type = (TextView) view.findViewById(R.id.title_item_type);
            TextView title_amount = (TextView) view.findViewById(R.id.title_item_amount);
            View div = view.findViewById(R.id.div);

            title_time.setText(shortThreadVos.get(i).time);
            title_name.setText(shortThreadVos.get(i).name);

            title_type.setText(ShortThreadSettings.getInstance().getSignalName(shortThreadVos.get(i).type));
            title_amount.setText(ShortThreadSettings.getInstance().formatValue(shortThreadVos.get(i).vol, shortThreadVos.get(i).type));
            int color = ShortThreadSettings.getInstance().colorFor(shortThreadVos.get(i).type, AppSettings2.getScreenInfo().getColorScheme());
            title_time.setTextColor(color);
            title_name.setTextColor(color);
            title_type.setTextColor(color);
            title_amount.setTextColor(color);
            // Dividers are colored per theme here, which is why initColor calls listRefresh to
            // recolor rows that already exist.
            if (lookFace == ColorScheme.BLACK) {
                div.setBackgroundColor(0xff1d2029);
            } else {
                div.setBackgroundColor(0xffe5e5e5);
            }
            // The last row has no divider. With three items, rows 0 and 1 show one and row 2 does
            // not.
            if (i + 1 == shortThreadVos.size()) {
                div.setVisibility(GONE);
            }
            // The index stored here is read back by mItemOnClickListener, together with the
            // current select, to find the tapped item.
            view.setTag(i);
            view.setOnClickListener(mItemOnClickListener);
            mListView_ll.addView(view, params);
        }
        postInvalidate();
    }

    /**
     * Records the tap with the analytics helper first, then dispatches by view id.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.open_iv:
            case R.id.short_thread_iv:
                // Passes true, so opening the panel on a stock page also scrolls it into view.
                isOpen = !isOpen;
                updateTitleView(true);
                break;
            case R.id.min_more:
            case R.id.short_thread_tv:
                Intent intent = new Intent();
                if (mHolder != null && mHolder.getStockVo() != null && Functions.isHsStock(mHolder.getStockVo().getType(), mHolder.getStockVo().getMarketType())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", mHolder.getStockVo().getName());
                    bundle.putString("code", mHolder.getStockVo().getCode());
                    intent.putExtras(bundle);
                }
                intent.setClass(getRootView().getContext(), ShortThreadListActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Logs a statistic with the stock code, or an empty string when there is no stock,
                // before the activity starts.
                Functions.statisticsUserAction((mHolder != null && mHolder.getStockVo() != null) ? mHolder.getStockVo().getCode() : "", 21191);
                getRootView().getContext().startActivity(intent);
                break;

            case R.id.all_tv:
                // Tapping the tab that is already selected does nothing, so the rows are not
                // rebuilt and no scroll happens. The other two tabs below follow the same rule.
                if (select != 0) {
                    select = 0;
                    updateTitleView(true);
                }
                break;
            case R.id.self_stock_tv:
                if (select != 1) {
                    select = 1;
                    updateTitleView(true);
                }
                break;
            case R.id.current_tv:
                if (select != 2) {
                    select = 2;
                    updateTitleView(true);
                }
                break;
            case R.id.short_thread_label:
                // Walks from the holder through its own holder to the fragment's activity. If any
                // link is null, no page opens, but the statistic below is still recorded.
                StockChartContainer holder = mHolder != null ? mHolder.getHolder() : null;
                StockChartFragment stockChartFragment = holder != null ? holder.getHolder() : null;
                FragmentActivity activity = stockChartFragment != null ? stockChartFragment.getActivity() : null;
                if (activity != null) {
                    intent = new Intent();
                    Bundle bundle = new Bundle();
                    String stockUrl = "http://news.example/wap/data/news/xmt/2019/08/314322.html";
                    bundle.putString("nexturl", stockUrl);
                    intent.putExtras(bundle);
                    intent.setClass(activity, BrowserActivity.class);
                    activity.startActivity(intent);
                }
                Functions.statisticsUserAction("",21152);
                break;
        }
    }

    /**
     * A stock page hides the head, shows the label and the current tab, and opens on that tab. Any
     * other type shows the head, hides the label and the current tab, and collapses onto the all
     * tab. The views are then updated with isTabCLick false, so nothing scrolls.
     */
    public void setStockType(int type) {
        this.mType = type;
        if (mType == STOCKTYPE) {
            head.setVisibility(GONE);
            isOpen = true;
            select = 2;
            current_tv.setVisibility(VISIBLE);
            labelLayout.setVisibility(VISIBLE);
        } else {
            labelLayout.setVisibility(GONE);
            head.setVisibility(VISIBLE);
            isOpen = false;
            select = 0;
            current_tv.setVisibility(GONE);
        }
        updateTitleView(false);
    }

    /**
     * Shared by every list row. On tabs 0 and 1 it opens the chart for the tapped item's code
     * through LinkageJumpUtil, but only when the fragment's activity can be reached. On tab 2 it
     * opens ShortThreadListActivity, the same way a marquee tap does.
     */
    OnClickListener mItemOnClickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            if (select == 0 && v.getTag() != null) {
                int position = (int) v.getTag();

                // The position check skips tags that are out of range for the selected list
                // instead of throwing.
                if (position < mShortThreadAllVos.size()) {
                    StockVo stockVo = new StockVo("", mShortThreadAllVos.get(position).code, 1, false);
                    Bundle bd = new Bundle();
                    bd.putParcelable("stock_vo", stockVo);
                    if (mHolder != null && mHolder.getHolder() != null && mHolder.getHolder().getHolder() != null && mHolder.getHolder().getHolder().getActivity() != null) {
                        LinkageJumpUtil.gotoStockChart(mHolder.getHolder().getHolder().getActivity(), stockVo, bd);
                    }
                }
            } else if (select == 1 && v.getTag() != null) {
                int position = (int) v.getTag();

                if (position < mShortThreadSelfStockVos.size()) {
                    StockVo stockVo = new StockVo("", mShortThreadSelfStockVos.get(position).code, 1, false);
                    Bundle bd = new Bundle();
                    bd.putParcelable("stock_vo", stockVo);
                    if (mHolder != null && mHolder.getHolder() != null && mHolder.getHolder().getHolder() != null && mHolder.getHolder().getHolder().getActivity() != null) {
                        LinkageJumpUtil.gotoStockChart(mHolder.getHolder().getHolder().getActivity(), stockVo, bd);
                    }
                }
            } else if (select == 2) {
                Intent intent = new Intent();
                if (mHolder != null && mHolder.getStockVo() != null && Functions.isHsStock(mHolder.getStockVo().getType(), mHolder.getStockVo().getMarketType())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", mHolder.getStockVo().getName());
                    bundle.putString("code", mHolder.getStockVo().getCode());
                    intent.putExtras(bundle);
                }
                intent.setClass(getRootView().getContext(), ShortThreadListActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                getRootView().getContext().startActivity(intent);
            }
        }
    };

    /**
     * ColorScheme.WHITE gets the light colors, and every other scheme falls through to the dark
     * branch. The tab text colors are state lists, so the tab selected by updateTabView shows its
     * selected color.
     */
    public void initColor(ColorScheme lookFace) {
        this.lookFace = lookFace;
        int labelColor, moreColor;
        int arrowRes;
        Drawable drawable;
        if (lookFace == ColorScheme.WHITE) {
            head.setBackgroundColor(Color.WHITE);
            div.setBackgroundColor(0xffd6d6d6);        //灰色 #ffd6d6d6
            div_line1.setBackgroundColor(0xffd6d6d6);
            div_line2.setBackgroundColor(0xffd6d6d6);
            div_line3.setBackgroundColor(0xfff7f9fd);        //背景浅灰色 f7f9fd
            mListView_ll.setBackgroundColor(Color.WHITE);
            all_tv.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
            all_tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
            self_stock_tv.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
            self_stock_tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
            current_tv.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
            current_tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
            empty_tv1.setTextColor(0xff666666);
            empty_tv2.setTextColor(0xff666666);
            empty_tv2.setBackgroundColor(Color.WHITE);
            labelColor = 0xff222222;
            moreColor = 0xff888888;
            drawable = getResources().getDrawable(R.drawable.icon_min_ggt_mark_white);
            arrowRes = R.drawable.minute_index_arrow_white;
        } else {
            head.setBackgroundColor(getResources().getColor(R.color.black_style_black3));
            div.setBackgroundColor(getResources().getColor(R.color.minute_bg_line_color));
            div_line1.setBackgroundColor(getResources().getColor(R.color.minute_bg_line_color));
            div_line2.setBackgroundColor(getResources().getColor(R.color.minute_bg_line_color));
            div_line3.setBackgroundColor(getResources().getColor(R.color.black_style_div_space));
            mListView_ll.setBackgroundColor(getResources().getColor(R.color.black_style_black3));
            all_tv.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
            all_tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
            self_stock_tv.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
            self_stock_tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
            current_tv.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
            current_tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
            empty_tv1.setTextColor(0xff7c8794);
            empty_tv2.setTextColor(0xff7c8794);
            empty_tv2.setBackgroundColor(0xff11141a);
            labelColor = 0xffe4e9fe;
            moreColor = 0xffc9cbdc;
            drawable = getResources().getDrawable(R.drawable.icon_min_ggt_mark_black);
            arrowRes = R.drawable.minute_index_arrow;
        }
        label.setTextColor(labelColor);
        labelMore.setTextColor(moreColor);
        // setCompoundDrawables needs explicit bounds, unlike the WithIntrinsicBounds call below.
        // An icon of 20 by 20 px with a dip2 of 4 gets bounds of 24 by 24.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + dip2, drawable.getIntrinsicHeight() + dip2);
        label.setCompoundDrawables(null, null, drawable, null);
        labelMore.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(arrowRes), null);
        // Rebuilds any visible rows so their dividers take the new theme.
        listRefresh();
        postInvalidate();
    }

}
