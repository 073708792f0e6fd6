/*
 * Shows a stock's quote header inside a chat screen: a minute chart widget, a detail view, a
 * carousel of quote and rank pages, and a grid of tabs that open related screens. Callers set the
 * activity and group id, then pass a StockVo to updateTeamStockHeaderInfo, which fills the
 * carousel keys, points the minute widget at the stock and builds the tab titles from its type.
 * Packet bytes handed to the parse methods are decoded into that same StockVo or into the rank
 * fields, after which updateMiddleStockInfo rebinds the carousel and recolours the hosting
 * activity's stock name. Grid taps are routed by position through startActivityByIndex, whose
 * branches follow the title order produced by getTabTitleNames.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.Stock3216Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.BBSActivity;
import com.android.dazhihui.ui.screen.stock.DPIndexPlateListScreen;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.MoreNewsListScreen;
import com.android.dazhihui.ui.screen.stock.SelfStockMoreListScreen;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.TeamStockNewsListScreen;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.StockChartDetaisView;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.SelfIndexParseUtil;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.activity.SelfIndexRankActivity;
import com.tencent.im.model.SelfIndexStockHelper;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the minute widget and the detail view; both lead to gotoMin, the same
 * target as the carousel's quote page.
 */
public class ChatStockInfoView extends RelativeLayout implements View.OnClickListener {
    /**
     * Tab title texts. getTabTitleNames writes the same literals directly instead of reading these
     * constants, so editing a constant does not change the titles shown.
     */
    public static final String CFGString = "成分股";
    public static final String F10String = "F10";
    public static final String GONGGAOString = "公告";
    public static final String GUBAString = "股吧";
    public static final String LHBString = "龙虎榜";
    public static final String TUPUString = "图谱";
    /**
     * Equals the -1 that mRank and mMaxRank start at and that getRateString tests, though those
     * places use the literal rather than this constant.
     */
    public static final int UNVALID = -1;
    public static final String XINWENString = "新闻";
    public static final String ZEJINGString = "资金";
    public static final String ZIXUNString = "资讯";
    /**
     * Colour ints matching what getColor returns for an unchanged, higher and lower price;
     * getColor repeats the literal values instead of reading these fields.
     */
    private static final int color_gray = -6642515;
    private static final int color_green = -11753174;
    private static final int color_red = -1164999;
    public static boolean showNewStyle = true;
    /**
     * Must be set through setActivity before updateTeamStockHeaderInfo, which calls isFinishing on
     * it, and before any tap, since most screens are launched from it and the carousel inflates
     * its pages with it.
     */
    private BaseActivity activity;
    /**
     * Used for the constituent query, the rank screen and gotoMin's bundle for self-index stocks;
     * set it before updateTeamStockHeaderInfo so the query it starts carries the right group.
     */
    private String groupId;
    private Context mContext;
    private StockChartDetaisView mDetailView;
    private GalleryAdapter mGalleryAdapter;
    public StockMinuteWidget mMinuteWidget;
    private StockVo mStockVo;
    private AdsAdapter mVFAdapter;
    private ViewFlow mViewFlow;
    public GridView myGallery;
    private String selfIndexOwnerUserName;
    /**
     * Null until the first successful constituent query; each later success clears and refills
     * this same list. The self-index tabs hand it to SelfSelectedStockManager before opening their
     * screens, so a tap before any query returns passes null.
     */
    private ArrayList<String> selfIndexStockCodes;
    /**
     * Chooses the close or open icon on the quote carousel page; the icon is tinted with the quote
     * colour either way.
     */
    private boolean showDetailPop = false;
    protected com.android.dazhihui.ui.screen.ColorScheme mLookFace = com.android.dazhihui.ui.screen.ColorScheme.WHITE;
    /**
     * Carousel page keys, shared by reference with mVFAdapter: "selfRank" binds the rank page and
     * any other key the quote page. The adapter only sees changes after notifyDataSetChanged.
     */
    private List<String> mData = new ArrayList<>();
    /**
     * Both rank fields stay -1 until rankDecode reads them; while either is -1, or mMaxRank is 0,
     * getRateString shows "--".
     */
    private int mRank = -1;
    private int mMaxRank = -1;
    /**
     * Value given to startAutoCarousel each time the carousel is started, both in initData and on
     * every stock update.
     */
    private int time = 5000;

    /**
     * Supplies one text cell per tab title to the grid. The cell position is the index
     * startActivityByIndex dispatches on, so the title list order decides which screen each cell
     * opens. mSelect is only stored and returned here.
     */
    class GalleryAdapter extends BaseAdapter {
        private List<String> mColumnConfig;
        private Context mContext;
        private int mSelect = 0;
        LayoutInflater mInflater;

        public GalleryAdapter(Context context) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(this.mContext);
        }

        public void setmColumnConfig(List<String> columnConfig) {
            this.mColumnConfig = columnConfig;
        }

        public void setmSelect(int select) {
            this.mSelect = select;
        }

        public int getmSelect() {
            return this.mSelect;
        }

        /**
         * Reports zero items while no title list is set, so getView is not asked for a position
         * before setmColumnConfig has supplied one.
         */
        public int getCount() {
            return this.mColumnConfig == null ? 0 : this.mColumnConfig.size();
        }

        public Object getItem(int position) {
            return this.mColumnConfig==null?null:this.mColumnConfig.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ChatStockInfoView.GalleryAdapter.GalleryHolder holder;
            // A recycled cell keeps its holder in the view tag, so findViewById runs once per cell
            // instead of on every bind.
            if(convertView == null) {
                holder = new ChatStockInfoView.GalleryAdapter.GalleryHolder();
                convertView = this.mInflater.inflate(R.layout.team_stock_title_item, (ViewGroup)null);
                holder.itemText = (TextView)convertView.findViewById(R.id.itemTextView);
                convertView.setTag(holder);
            } else {
                holder = (ChatStockInfoView.GalleryAdapter.GalleryHolder)convertView.getTag();
            }

            String title = this.mColumnConfig.get(position);
            holder.itemText.setText(title);
            return convertView;
        }

        class GalleryHolder {
            public TextView itemText;
        }
    }

    /**
     * Binds each key in data to the quote page or the self-index rank page of the carousel. It
     * reads the outer view's mStockVo, rank fields and activity at bind time, so those must
     * already be set when the flow asks for views.
     */
    public class AdsAdapter extends BaseAdapter {
        private List<String> data;
        private ViewFlow mViewFlow;

        public AdsAdapter(List<String> infos, ViewFlow view) {
            this.data = infos;
            this.mViewFlow = view;
        }

        public int getCount() {
            return this.data == null ? 0 : this.data.size();
        }

        public Object getItem(int position) {
            return this.data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void stopCarousel() {
            this.mViewFlow.stopAutoCarousel();
        }

        /**
         * Both panels exist in every inflated page; binding shows one and hides the other, so a
         * recycled page switches cleanly between quote and rank content.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            StockInfoHolder holder;
            if (convertView == null) {
                holder = new StockInfoHolder();
                convertView = LayoutInflater.from(ChatStockInfoView.this.activity).inflate(R.layout.chart_middle_stock_info_item, parent, false);
                holder.middleInfo = convertView.findViewById(R.id.stock_middle_info);
                holder.zdView = (TextView) convertView.findViewById(R.id.stock_zd);
                holder.zxjView = (TextView) convertView.findViewById(R.id.stock_zxj);
                holder.zfView = (TextView) convertView.findViewById(R.id.stock_zf);
                holder.iconView = (ImageView) convertView.findViewById(R.id.stock_iv);
                holder.selfRankInfo = convertView.findViewById(R.id.self_rank_middle_info);
                holder.rankInfo = (TextView) convertView.findViewById(R.id.rank_info);
                convertView.setTag(holder);
            } else {
                holder = (StockInfoHolder) convertView.getTag();
            }
            String rate;
            // Only the exact key "selfRank" selects the rank page; "stockInfo" and any other key
            // fall through to the quote page.
            if (this.data.get(position).equals("selfRank")) {
                holder.middleInfo.setVisibility(GONE);
                holder.selfRankInfo.setVisibility(VISIBLE);
                // The percentage is wrapped in a font tag and rendered with Html.fromHtml so that
                // only the number is coloured inside the surrounding text.
                rate = "<font color='#ee3939'>" + this.getRateString() + "</font>";
                String text = "击败" + rate + "好友";
                holder.rankInfo.setText(Html.fromHtml(text));

            } else {
                holder.middleInfo.setVisibility(VISIBLE);
                holder.selfRankInfo.setVisibility(GONE);
                // Quote values come from the shared mStockVo, which updateTeamStockHeaderInfo sets
                // before it adds any page key to mData.
                holder.zxjView.setText(mStockVo.getCurrentValue());
                holder.zdView.setText(mStockVo.getZfValue());
                holder.zfView.setText(Drawer.formatRate2(mStockVo.getZxj(), mStockVo.getCp()));
                // One colour drives the three texts and the icon tint. Example: current price 1050
                // against close 1000 gives getColor's rise value for all four.
                int color = ChatStockInfoView.getColor(mStockVo.getZxj(), mStockVo.getCp());
                holder.zdView.setTextColor(color);
                holder.zxjView.setTextColor(color);
                holder.zfView.setTextColor(color);
                int iconRes;
                Drawable drawable;
                if (showDetailPop) {
                    iconRes = R.drawable.chat_stock_info_close;
                } else {
                    iconRes = R.drawable.chat_stock_info_open;
                }

                // mutate gives this page its own drawable state, so tinting it does not change the
                // same icon wherever else the resource is used.
                drawable = getResources().getDrawable(iconRes).mutate();
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));

                holder.iconView.setImageDrawable(drawable);
            }

            // Listeners are set again on every bind, so a recycled page always acts for the
            // current stock; the hidden panel's listener cannot fire while it is GONE.
            holder.middleInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ChatStockInfoView.this.gotoMin();
                }
            });
            holder.selfRankInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Logs the action, then opens the rank screen with this view's group id and
                    // the owner name stored on the stock; nothing happens without a stock.
                    if (mStockVo != null) {
                        Functions.statisticsUserAction(mStockVo.getCode(), 21208);
                        SelfIndexRankActivity.start(activity, groupId, mStockVo.getSelfIndexOwnerUserName());
                    }
                }
            });
            return convertView;
        }

        // Share of ranked entries this one beats, as a percentage string
        private String getRateString() {
            String result;
            // Needs both rank fields received and a nonzero maximum. With one entry the rank wins
            // 100%; otherwise the result is 100 - (mRank - 1) * 100 / (mMaxRank - 1), so mMaxRank
            // - 1 is never zero here. Example: mMaxRank 5, mRank 2 gives 100 - 25 = "75.00%"; the
            // last place gives "0.00%".
            if (ChatStockInfoView.this.mMaxRank != -1 && ChatStockInfoView.this.mMaxRank != 0 && ChatStockInfoView.this.mRank != -1) {
                int rankIndex = ChatStockInfoView.this.mRank - 1;
                if (ChatStockInfoView.this.mMaxRank == 1) {
                    result = "100%";
                } else {
                    BigDecimal percent = new BigDecimal(100.0D - (double) rankIndex * 100.0D / (double) (ChatStockInfoView.this.mMaxRank - 1));
                    // FLOOR truncates rather than rounds: mMaxRank 4 and mRank 2 give 66.666...,
                    // shown as "66.66%", never "66.67%". Scale 2 also makes whole numbers print as
                    // "75.00".
                    percent = percent.setScale(2, RoundingMode.FLOOR);
                    result = percent.toString() + "%";
                }
            } else {
                result = "--";
            }

            return result;
        }

        public class StockInfoHolder {
            public TextView rankInfo;
            public ImageView iconView;
            public View middleInfo;
            public View selfRankInfo;
            public TextView zdView;
            public TextView zfView;
            public TextView zxjView;
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Every constructor runs the same init, so the view works whether built in code or inflated
     * from XML.
     */
    public ChatStockInfoView(Context context) {
        super(context);
        this.init(context);
    }

    public ChatStockInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public ChatStockInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * Inflates the layout into this view before anything else, because initView finds the children
     * with findViewById and initData then uses them; reversing the order would leave those fields
     * null.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(this.mContext).inflate(R.layout.chat_stock_info_layout, this);
        this.initView();
        this.initData();
    }

    private void initView() {
        this.mMinuteWidget = (StockMinuteWidget) this.findViewById(R.id.minute_widget);
        this.mDetailView = (StockChartDetaisView) this.findViewById(R.id.detail_view);
        this.myGallery = (GridView) this.findViewById(R.id.stock_gallery_list);
        this.mViewFlow = (ViewFlow) this.findViewById(R.id.vf_ad_news);
    }

    /**
     * Wires the grid and click handlers, then binds the carousel to mData, which is still empty
     * here, and starts auto carousel; updateTeamStockHeaderInfo later fills mData and restarts it.
     */
    private void initData() {
        this.initStockHeaderInfo();
        this.mMinuteWidget.setOnClickListener(this);
        this.mDetailView.setOnClickListener(this);
        this.mDetailView.setFromChat(true);
        // Hands this view to the detail view as its chat holder, after marking it as shown from
        // chat.
        this.mDetailView.setmChatHolder(this);
        this.mVFAdapter = new AdsAdapter(this.mData, this.mViewFlow);
        this.mViewFlow.setAdapter(this.mVFAdapter);
        this.mViewFlow.setDataChangedNoResetScroll(true);
        this.mViewFlow.startAutoCarousel(this.time);
    }

    /**
     * These lifecycle calls only forward to the minute widget; pause and stop do exactly the same
     * thing.
     */
    public void resume() {
        this.mMinuteWidget.show();
    }

    public void pause() {
        this.mMinuteWidget.stop();
    }

    public void stop() {
        this.mMinuteWidget.stop();
    }

    public void destory() {
        this.mMinuteWidget.destory();
    }

    public StockVo getmStockVo() {
        return this.mStockVo;
    }

    public StockMinuteWidget getmMinuteWidget() {
        return this.mMinuteWidget;
    }

    /**
     * Creates a fresh GalleryAdapter with no titles, so a second call would drop the titles set
     * for the current stock until updateTeamStockHeaderInfo runs again.
     */
    public void initStockHeaderInfo() {
        this.mMinuteWidget.setHideHeader(true);
        this.mMinuteWidget.setOnlyWhiteLookFace(true);
        this.mGalleryAdapter = new GalleryAdapter(this.mContext);
        this.myGallery.setAdapter(this.mGalleryAdapter);
        this.myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatStockInfoView.this.startActivityByIndex(position);
            }
        });
    }

    /**
     * mData is cleared and rebuilt here, so calling this again for a stock replaces the carousel
     * pages.
     */
    public void updateTeamStockHeaderInfo(StockVo mStockVo) {
        // A null stock only clears the field; the carousel keys, tabs and minute widget keep what
        // the previous stock left in them.
        this.mStockVo = mStockVo;
        if (this.mStockVo != null) {
            this.mData.clear();
            if (this.mStockVo.isSelfIndex()) {
                this.mData.add("stockInfo");
                this.mData.add("selfRank");
            } else {
                this.mData.add("stockInfo");
            }

            // After the key list changes the adapter is notified and the carousel is started again
            // with the same interval, asking the flow not to reset its scroll position.
            this.mVFAdapter.notifyDataSetChanged();
            this.mVFAdapter.mViewFlow.setDataChangedNoResetScroll(true);
            this.mViewFlow.startAutoCarousel(this.time);
            this.selfIndexOwnerUserName = this.mStockVo.getSelfIndexOwnerUserName();
            // Points the minute widget at the new stock's code, name and type in the day period
            // mode before show is called, so it loads the right series.
            this.mMinuteWidget.setCurrentMode(true, KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue());
            this.mMinuteWidget.setSotckInfo(this.mStockVo.getCode(), this.mStockVo.getName(), this.mStockVo.getType());
            this.mMinuteWidget.setSelfIndexOwnerUserName(this.selfIndexOwnerUserName);
            // activity must already be set; the widget is only started while the activity is not
            // finishing.
            if (!activity.isFinishing()) {
                this.mMinuteWidget.show();
            }

            // Columns are set to the title count so every tab sits in a single row; a stock type
            // that matches no branch in getTabTitleNames leaves the list empty.
            this.mGalleryAdapter.setmColumnConfig(this.getTabTitleNames(mStockVo));
            this.mGalleryAdapter.notifyDataSetChanged();
            this.myGallery.setNumColumns(this.mGalleryAdapter.getCount());
            // Constituent codes are fetched only for a self-index stock with a non-empty owner
            // name. The callback fills selfIndexStockCodes later, so a tab tapped before it
            // returns sees the previous list or null; a failed query or null list leaves the old
            // codes in place.
            if (this.mStockVo.isSelfIndex() && !TextUtils.isEmpty(this.selfIndexOwnerUserName)) {
                (new SelfIndexStockHelper(this.groupId, true)).setCallback(new SelfIndexStockHelper.SelfIndexStockCallback() {
                    public void onCallback(boolean success, @Nullable String message, @Nullable List<String> codeList) {
                        if (success && codeList != null) {
                            if (ChatStockInfoView.this.selfIndexStockCodes == null) {
                                ChatStockInfoView.this.selfIndexStockCodes = new ArrayList<>();
                            } else {
                                ChatStockInfoView.this.selfIndexStockCodes.clear();
                            }

                            ChatStockInfoView.this.selfIndexStockCodes.addAll(codeList);
                        }

                    }
                }).query();
            }
        }

    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSelfIndexOwnerUserName(String selfIndexOwnerUserName) {
        this.selfIndexOwnerUserName = selfIndexOwnerUserName;
    }

    /**
     * Only the minute widget and the detail view are registered here; any other id is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minute_widget:
            case R.id.detail_view:
                this.gotoMin();
                return;
            default:
        }
    }

    /**
     * Returns a new list on each call, empty for a null stock or for types no branch matches.
     * Branches are tried in order: self index, fund, type 0 (market type 4, then DP index), then
     * any type that is not global money, debt or UK. Only the list for a stock where
     * Functions.isHsStock holds has four titles: ZIXUN, TUPU, F10, GUBA.
     */
    public ArrayList<String> getTabTitleNames(StockVo mStockVo) {
        ArrayList<String> titles = new ArrayList<>();
        if (mStockVo != null) {
            int type = mStockVo.getType();
            int marketType = mStockVo.getMarketType();
            String code = mStockVo.getCode();
            // The self-index test comes first, so a self index never reaches the type checks below
            // and always gets CFG, XINWEN and ZEJING.
            if (mStockVo.isSelfIndex()) {
                titles.add("成分股");
                titles.add("新闻");
                titles.add("资金");
            } else if (Functions.isFundStock(type)) {
                titles.add("公告");
                titles.add("F10");
                titles.add("股吧");
            } else if (type == 0) {
                if (marketType == 4) {
                    titles.add("F10");
                    titles.add("资讯");
                    titles.add("股吧");
                } else if (Functions.isDPIndex(code)) {
                    titles.add("资讯");
                    titles.add("龙虎榜");
                    titles.add("股吧");
                } else if (!Functions.isMyHSIndex(code) && mStockVo.isSelfIndex()) {
                }
            } else if (!Functions.isGlobleMoney(mStockVo.getType(), mStockVo.getMarketType())
                    && !Functions.isDebtStock(type) && !Functions.isUKStock(mStockVo)) {
                // A stock that showWebNewsType accepts gets ZIXUN then F10 before its futures, HK
                // or US status is checked.
                if (Functions.showWebNewsType(mStockVo)) {
                    titles.add("资讯");
                    titles.add("F10");
                } else if (!Functions.isFutureStock(mStockVo.getType())
                        && PriceFormatter.getStockType(mStockVo) != StockChartFragment.StockType.HLT) {
                    // HK and US stock types skip the inner chain and get ZIXUN then F10 in the
                    // else below.
                    if (PriceFormatter.getStockType(mStockVo) != StockChartFragment.StockType.STOCK_HK
                            && PriceFormatter.getStockType(mStockVo) != StockChartFragment.StockType.STOCK_US) {
                        if (Functions.isHsBStock(type, marketType)) {
                            titles.add("资讯");
                            titles.add("股吧");
                        } else if (Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())) {
                            titles.add("资讯");
                            titles.add("图谱");
                            titles.add("F10");
                            titles.add("股吧");
                        } else if (!Functions.isOptionsStock(mStockVo.getType())
                                && Functions.isShenSanBan(mStockVo.getMarketType())) {
                            titles.add("资讯");
                            titles.add("F10");
                            titles.add("图谱");
                        }
                    } else {
                        titles.add("资讯");
                        titles.add("F10");
                    }
                } else {
                    titles.add("F10");
                }
            }
            return titles;
        } else {
            return titles;
        }
    }

    /**
     * Dispatches a grid tap by position; each case must stay aligned with the title order from
     * getTabTitleNames, or a tab opens a screen that does not match its label. mStockVo is read
     * without a null check, so a stock must be set before the grid has items. Every launch first
     * logs a user action through Functions.statisticsUserAction with the code and an id specific
     * to the destination.
     */
    private void startActivityByIndex(int position) {
        int type = this.mStockVo.getType();
        // The market here comes from the code through Functions.getMarket, while getTabTitleNames
        // tests getMarketType; the same tab can therefore be chosen by different sources in the
        // two methods.
        int market = Functions.getMarket(this.mStockVo.getCode());
        String code = this.mStockVo.getCode();
        String name = this.mStockVo.getName();
        switch (position) {
            // First tab: constituents for a self index, F10 or news for type 0, web news, Shen San
            // Ban news, the news list or F10 for other types, and the gsgg news list for types 2,
            // 10 and 11.
            case 0:
                if (this.mStockVo.isSelfIndex()) {
                    Functions.statisticsUserAction(this.mStockVo.getCode(), 21209);
                    Bundle bundle = new Bundle();
                    // The codes travel through the SelfSelectedStockManager singleton rather than
                    // the intent, so the list screen reads whatever list was stored last.
                    SelfSelectedStockManager.getInstance().setSelfIndexStockCodeList(this.selfIndexStockCodes);
                    MarketVo marketVo = new MarketVo("自选指数", false, true, 107);
                    bundle.putParcelable("market_vo", marketVo);
                    Intent intent = new Intent(this.activity, MarketListScreenActivity.class);
                    intent.putExtras(bundle);
                    this.activity.startActivity(intent);
                } else if (type == 0) {
                    String url;
                    Bundle bundle;
                    Intent intent;
                    // For type 0 with neither market 4 nor a DP index code, this tab starts
                    // nothing and logs nothing.
                    if (market == 4) {
                        Functions.statisticsUserAction(this.mStockVo.getCode(), 21205);
                        url = Functions.getPlateF10Url(code);
                        bundle = new Bundle();
                        bundle.putString("names", name);
                        bundle.putString("nexturl", url);
                        bundle.putInt("BACK_GROUND_COLOR", 1);
                        intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(this.activity, BrowserActivity.class);
                        this.activity.startActivity(intent);
                    } else if (Functions.isDPIndex(code)) {
                        Functions.statisticsUserAction(this.mStockVo.getCode(), 21204);
                        String newsUrl = this.getStockNewsUrl(code, "list/1.json");
                        bundle = new Bundle();
                        bundle.putString("url", newsUrl);
                        bundle.putInt("type", 4);
                        bundle.putString("name", name);
                        bundle.putString("stock", code);
                        intent = new Intent(this.mContext, TeamStockNewsListScreen.class);
                        intent.putExtras(bundle);
                        this.mContext.startActivity(intent);
                    }
                } else if (type != 2 && type != 10 && type != 11) {
                    String url;
                    Bundle bundle;
                    Intent intent;
                    if (Functions.showWebNewsType(this.mStockVo)) {
                        Functions.statisticsUserAction(this.mStockVo.getCode(), 21204);
                        // The code is formatted into the configured web news URL and opened in the
                        // browser screen with a title and background flag.
                        url = String.format(com.android.dazhihui.network.NetworkConfig.STOCK_WEB_NEWS_URL_FORMAT, code);
                        bundle = new Bundle();
                        bundle.putString("names", name);
                        bundle.putString("nexturl", url);
                        bundle.putInt("BACK_GROUND_COLOR", 1);
                        intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(this.activity, BrowserActivity.class);
                        this.activity.startActivity(intent);
                    } else if (!Functions.isFutureStock(this.mStockVo.getType())
                            && PriceFormatter.getStockType(this.mStockVo) != StockChartFragment.StockType.HLT) {
                        if (Functions.isShenSanBan(this.mStockVo.getMarketType())) {
                            Functions.statisticsUserAction(this.mStockVo.getCode(), 21204);
                            // Only a non-black look face adds the themeStyleVs=1 parameter to the
                            // Shen San Ban news URL.
                            if (com.android.dazhihui.AppSettings2.getInstance().getLookFace() == com.android.dazhihui.ui.screen.ColorScheme.BLACK) {
                                url = com.android.dazhihui.network.NetworkConfig.SANBAN_NEWS_URL + "stock=" + code;
                            } else {
                                url = com.android.dazhihui.network.NetworkConfig.SANBAN_NEWS_URL + "stock=" + code + "&themeStyleVs=1";
                            }

                            bundle = new Bundle();
                            bundle.putString("names", name);
                            bundle.putString("nexturl", url);
                            bundle.putInt("BACK_GROUND_COLOR", 1);
                            intent = new Intent();
                            intent.putExtras(bundle);
                            intent.setClass(this.activity, BrowserActivity.class);
                            this.activity.startActivity(intent);
                        } else {
                            // Stocks that pass every earlier test open the native news list built
                            // from getStockNewsUrl with the list/1.json suffix.
                            Functions.statisticsUserAction(this.mStockVo.getCode(), 21204);
                            String newsUrl = this.getStockNewsUrl(code, "list/1.json");
                            Bundle newsBundle = new Bundle();
                            newsBundle.putString("url", newsUrl);
                            newsBundle.putInt("type", 4);
                            newsBundle.putString("name", name);
                            newsBundle.putString("stock", code);
                            Intent newsIntent = new Intent(this.mContext, TeamStockNewsListScreen.class);
                            newsIntent.putExtras(newsBundle);
                            this.mContext.startActivity(newsIntent);
                        }
                    } else {
                        Functions.statisticsUserAction(this.mStockVo.getCode(), 21205);
                        url = Functions.getF10Url(code, this.mStockVo.getType(), true);
                        bundle = new Bundle();
                        bundle.putString("names", name);
                        bundle.putString("nexturl", url);
                        bundle.putInt("BACK_GROUND_COLOR", 1);
                        intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(this.activity, BrowserActivity.class);
                        this.activity.startActivity(intent);
                    }
                } else {
                    Functions.statisticsUserAction(this.mStockVo.getCode(), 21204);
                    // Types 2, 10 and 11 ask for the gsgg suffix, but getStockNewsUrl replaces any
                    // suffix with jjgg/1.json for exactly those types.
                    String newsUrl = this.getStockNewsUrl(code, "gsgg/1.json");
                    Bundle newsBundle = new Bundle();
                    newsBundle.putString("url", newsUrl);
                    newsBundle.putInt("type", 4);
                    newsBundle.putString("name", name);
                    newsBundle.putString("stock", code);
                    Intent newsIntent = new Intent(this.mContext, TeamStockNewsListScreen.class);
                    newsIntent.putExtras(newsBundle);
                    this.mContext.startActivity(newsIntent);
                }
                break;
            // Second tab: the news list for a self index, F10 for web-news stocks, then per type
            // the plate list, news, F10, forum or atlas.
            case 1:
                if (this.mStockVo.isSelfIndex()) {
                    Functions.statisticsUserAction(this.mStockVo.getCode(), 21210);
                    SelfSelectedStockManager.getInstance().setSelfIndexStockCodeList(this.selfIndexStockCodes);
                    Intent intent = new Intent(this.mContext, MoreNewsListScreen.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "1");
                    bundle.putInt("type", 2);
                    bundle.putString("name", "自选指数");
                    // The key is spelled "fromGrroupSelf" here and in case 2; a receiving screen
                    // must read that exact spelling.
                    bundle.putBoolean("fromGrroupSelf", true);
                    intent.putExtras(bundle);
                    this.mContext.startActivity(intent);
                } else if (Functions.showWebNewsType(this.mStockVo)) {
                    Functions.statisticsUserAction(this.mStockVo.getCode(), 21205);
                    String url = Functions.getF10Url(code, this.mStockVo.getType(), true);
                    Bundle bundle = new Bundle();
                    bundle.putString("names", name);
                    bundle.putString("nexturl", url);
                    bundle.putInt("BACK_GROUND_COLOR", 1);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(this.activity, BrowserActivity.class);
                    this.activity.startActivity(intent);
                } else if (type != 2 && type != 10 && type != 11) {
                    String url;
                    Bundle bundle;
                    Intent intent;
                    // Type 0 with a DP index code opens the plate list, matching its LHB second
                    // title; other type 0 stocks open the news list, matching ZIXUN for market
                    // type 4.
                    if (type == 0) {
                        if (Functions.isDPIndex(code)) {
                            Functions.statisticsUserAction(this.mStockVo.getCode(), 21218);
                            bundle = new Bundle();
                            bundle.putString("name", this.mStockVo.getName());
                            bundle.putString("code", this.mStockVo.getCode());
                            bundle.putInt("type", type);
                            bundle.putInt("requestType", 1);
                            intent = new Intent(this.mContext, DPIndexPlateListScreen.class);
                            intent.putExtras(bundle);
                            this.mContext.startActivity(intent);
                        } else {
                            Functions.statisticsUserAction(this.mStockVo.getCode(), 21204);
                            String newsUrl = this.getStockNewsUrl(code, "list/1.json");
                            Bundle newsBundle = new Bundle();
                            newsBundle.putString("url", newsUrl);
                            newsBundle.putInt("type", 4);
                            newsBundle.putString("name", name);
                            newsBundle.putString("stock", code);
                            Intent newsIntent = new Intent(this.mContext, TeamStockNewsListScreen.class);
                            newsIntent.putExtras(newsBundle);
                            this.mContext.startActivity(newsIntent);
                        }
                    } else if (PriceFormatter.getStockType(this.mStockVo) == StockChartFragment.StockType.STOCK_HK
                            || PriceFormatter.getStockType(this.mStockVo) == StockChartFragment.StockType.STOCK_US
                            || PriceFormatter.getStockType(this.mStockVo) == StockChartFragment.StockType.HLT) {
                        Functions.statisticsUserAction(this.mStockVo.getCode(), 21205);
                        url = Functions.getF10Url(code, this.mStockVo.getType(), true);
                        bundle = new Bundle();
                        bundle.putString("names", name);
                        bundle.putString("nexturl", url);
                        bundle.putInt("BACK_GROUND_COLOR", 1);
                        intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(this.activity, BrowserActivity.class);
                        this.activity.startActivity(intent);
                    } else if (Functions.isShenSanBan(this.mStockVo.getMarketType())) {
                        Functions.statisticsUserAction(this.mStockVo.getCode(), 21205);
                        url = Functions.getF10Url(code, this.mStockVo.getType(), true);
                        bundle = new Bundle();
                        bundle.putString("names", name);
                        bundle.putString("nexturl", url);
                        bundle.putInt("BACK_GROUND_COLOR", 1);
                        intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(this.activity, BrowserActivity.class);
                        this.activity.startActivity(intent);
                    } else if (Functions.isHsBStock(type, this.mStockVo.getMarketType())) {
                        Functions.statisticsUserAction(this.mStockVo.getCode(), 21207);
                        BBSActivity.startActivity(this.activity, code, name, type);
                    } else {
                        Functions.statisticsUserAction(this.mStockVo.getCode(), 21206);
                        url = com.android.dazhihui.network.NetworkConfig.STOCK_ATLAS_URL
                                + "&stock="
                                + code + "&name="
                                + name;
                        bundle = new Bundle();
                        bundle.putString("names", name);
                        // Only the atlas pages set INTERCEPT_TOUCHE_EVENT to true for the browser
                        // screen.
                        bundle.putBoolean("INTERCEPT_TOUCHE_EVENT", true);
                        bundle.putString("nexturl", url);
                        bundle.putInt("BACK_GROUND_COLOR", 1);
                        intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(this.activity, BrowserActivity.class);

                        this.activity.startActivity(intent);
                    }
                } else {
                    Functions.statisticsUserAction(this.mStockVo.getCode(), 21205);
                    String url = Functions.getF10Url(code, this.mStockVo.getType(), true);
                    Bundle bundle = new Bundle();
                    bundle.putString("names", name);
                    bundle.putString("nexturl", url);
                    bundle.putInt("BACK_GROUND_COLOR", 1);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(this.activity, BrowserActivity.class);
                    this.activity.startActivity(intent);
                }
                break;
            // Third tab: more self-selected stocks for a self index, the forum for fund,
            // market-type-4 type 0 and DP index stocks (all with GUBA third), the atlas for Shen
            // San Ban (TUPU third), and F10 otherwise.
            case 2:
                if (this.mStockVo.isSelfIndex()) {
                    Functions.statisticsUserAction(this.mStockVo.getCode(), 21211);
                    SelfSelectedStockManager.getInstance().setSelfIndexStockCodeList(this.selfIndexStockCodes);
                    Intent intent = new Intent(this.activity, SelfStockMoreListScreen.class);
                    intent.putExtra("fromGrroupSelf", true);
                    this.activity.startActivity(intent);
                } else if (this.mStockVo != null && (Functions.isFundStock(type)
                        || type == 0 && this.mStockVo.getMarketType() == 4
                        || Functions.isDPIndex(this.mStockVo.getCode()))) {
                    Functions.statisticsUserAction(this.mStockVo.getCode(), 21207);
                    BBSActivity.startActivity(this.activity, code, name, type);
                } else if (Functions.isShenSanBan(this.mStockVo.getMarketType())) {
                    Functions.statisticsUserAction(this.mStockVo.getCode(), 21206);
                    String url = com.android.dazhihui.network.NetworkConfig.STOCK_ATLAS_URL
                            + "&stock="
                            + code + "&name="
                            + name;
                    Bundle bundle = new Bundle();
                    bundle.putString("names", name);
                    bundle.putBoolean("INTERCEPT_TOUCHE_EVENT", true);
                    bundle.putString("nexturl", url);
                    bundle.putInt("BACK_GROUND_COLOR", 1);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(this.activity, BrowserActivity.class);

                    this.activity.startActivity(intent);
                } else {
                    Functions.statisticsUserAction(this.mStockVo.getCode(), 21205);
                    String url = Functions.getF10Url(code, this.mStockVo.getType(), true);
                    Bundle bundle = new Bundle();
                    bundle.putString("nexturl", url);
                    bundle.putString("names", name);
                    bundle.putInt("BACK_GROUND_COLOR", 1);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(this.activity, BrowserActivity.class);
                    this.activity.startActivity(intent);
                }
                break;
            // Only the four-title list reaches position 3, and its fourth title is GUBA, so this
            // case always opens the forum; positions above 3 do nothing.
            case 3:
                Functions.statisticsUserAction(this.mStockVo.getCode(), 21207);
                BBSActivity.startActivity(this.activity, code, name, type);
        }

    }

    /**
     * Builds a news JSON URL from a base that comes from LeftMenuConfigManager's domain config
     * when that field is non-empty and from the NetworkConfig default otherwise. Returns null for
     * an empty code or no current stock. The branch is chosen from mStockVo's type and its code's
     * market, not from stockCode, and the substrings need a code of at least two characters.
     */
    public String getStockNewsUrl(String stockCode, String suffix) {
        String url = null;
        if (!TextUtils.isEmpty(stockCode) && this.mStockVo != null) {
            if (this.mStockVo.getType() != 2 && this.mStockVo.getType() != 10 && this.mStockVo.getType() != 11) {
                if (Functions.getMarket(this.mStockVo.getCode()) == 4) {
                    url = com.android.dazhihui.network.NetworkConfig.DEFAULT_PLATE_NEW_URL;
                    if (LeftMenuConfigManager.getInstace().getDomainUrl() != null
                            && !TextUtils.isEmpty(LeftMenuConfigManager.getInstace().getDomainUrl().PLATE_NEW_URL_CONFIG)) {
                        url = LeftMenuConfigManager.getInstace().getDomainUrl().PLATE_NEW_URL_CONFIG;
                    }

                    // Example: code "AB1234" and suffix "list/1.json" append
                    // "AB/34/1234/list/1.json" to the base, i.e. prefix, last two characters, code
                    // after the prefix, then the suffix.
                    url = (new StringBuilder(url))
                            .append(stockCode.substring(0, 2))
                            .append("/")
                            .append(stockCode.substring(stockCode.length() - 2))
                            .append("/")
                            .append(stockCode.substring(2))
                            .append("/")
                            .append(suffix)
                            .toString();
                } else if (Functions.getMarket(this.mStockVo.getCode()) != 15
                        && Functions.getMarket(this.mStockVo.getCode()) != 16
                        && Functions.getMarket(this.mStockVo.getCode()) != 17) {
                    // Markets other than 4, 15, 16 and 17 share the kline base but lay out the
                    // path the same way as the market 4 branch.
                    url = com.android.dazhihui.network.NetworkConfig.DEFAULT_KLINE_URL;
                    if (LeftMenuConfigManager.getInstace().getDomainUrl() != null
                            && !TextUtils.isEmpty(LeftMenuConfigManager.getInstace().getDomainUrl().KLINE_URL_CONFIG)) {
                        url = LeftMenuConfigManager.getInstace().getDomainUrl().KLINE_URL_CONFIG;
                    }

                    url = (new StringBuilder(url))
                            .append(stockCode.substring(0, 2))
                            .append("/")
                            .append(stockCode.substring(stockCode.length() - 2))
                            .append("/")
                            .append(stockCode.substring(2))
                            .append("/")
                            .append(suffix)
                            .toString();
                } else {
                    url = com.android.dazhihui.network.NetworkConfig.DEFAULT_US_NEWS_URL;
                    if (LeftMenuConfigManager.getInstace().getDomainUrl() != null
                            && !TextUtils.isEmpty(LeftMenuConfigManager.getInstace().getDomainUrl().STOCK_US_NEWS_CONFIG)) {
                        url = LeftMenuConfigManager.getInstace().getDomainUrl().STOCK_US_NEWS_CONFIG;
                    }

                    // Markets 15, 16 and 17 keep the full code: "AB1234" gives "AB/AB1234/"
                    // followed by the suffix.
                    url = (new StringBuilder(url))
                            .append(stockCode.substring(0, 2))
                            .append("/")
                            .append(stockCode)
                            .append("/")
                            .append(suffix)
                            .toString();
                }
            } else {
                url = com.android.dazhihui.network.NetworkConfig.DEFAULT_KLINE_URL_FUND;
                if (LeftMenuConfigManager.getInstace().getDomainUrl() != null
                        && !TextUtils.isEmpty(LeftMenuConfigManager.getInstace().getDomainUrl().KLINE_URL_CONFIG_FUND)) {
                    url = LeftMenuConfigManager.getInstace().getDomainUrl().KLINE_URL_CONFIG_FUND;
                }

                // Types 2, 10 and 11 ignore suffix and always end in "jjgg/1.json": "AB1234" adds
                // "/34/1234/jjgg/1.json", starting with a slash and without the two-character
                // prefix.
                url = (new StringBuilder(url))
                        .append("/")
                        .append(stockCode.substring(stockCode.length() - 2))
                        .append("/")
                        .append(stockCode.substring(2))
                        .append("/")
                        .append("jjgg/1.json")
                        .toString();
            }

            return url;
        } else {
            return null;
        }
    }

    /**
     * Either price being zero counts as no change. Example: now 1050 and close 1000 give diff 50
     * and color_red's value; now 950 gives color_green's; now 0 or equal prices give color_gray's.
     */
    public static int getColor(int now, int close) {
        int diff = 0;
        if (now != 0 && close != 0) {
            diff = now - close;
        }

        if (diff == 0) {
            return -6642515;
        } else {
            return diff > 0 ? -1164999 : -11753174;
        }
    }

    /**
     * Rebinds the carousel so quote and rank text refresh from mStockVo and the rank fields; when
     * hosted in IMTeamMessageActivity it also pushes the stock name and price colour there, which
     * needs a non-null stock.
     */
    public void updateMiddleStockInfo() {
        this.mVFAdapter.notifyDataSetChanged();
        if (this.activity instanceof IMTeamMessageActivity) {
            ((IMTeamMessageActivity) this.activity).setStockNameColor(getColor(this.mStockVo.getZxj(), this.mStockVo.getCp()));
            ((IMTeamMessageActivity) this.activity).setStockNameText(this.mStockVo.getName());
        }

    }

    /**
     * Reads in fixed packet order: a tag byte, price fields, volumes, three extra ints only when
     * the tag is 1, a short, then a deal count and that many price-volume pairs. Any reordering
     * shifts every later field. Null or empty bytes or no stock do nothing; afterwards the detail
     * data is rebuilt, the carousel refreshed and the detail view redrawn.
     */
    public void parse2940Data(byte[] paramArray) {
        if (paramArray != null && paramArray.length != 0 && this.mStockVo != null) {
            com.android.dazhihui.network.packet.PacketReader reader = new com.android.dazhihui.network.packet.PacketReader(paramArray);
            int ccTag = reader.readByte();
            this.mStockVo.setCCTag(ccTag);
            this.mStockVo.setZxj(reader.readInt());
            this.mStockVo.setmOp(reader.readInt());
            int value = reader.readInt();
            // Only positive values replace mUp and mDp, so a zero or negative field keeps the
            // value from the previous packet.
            if (value > 0) {
                this.mStockVo.setmUp(value);
            }

            value = reader.readInt();
            if (value > 0) {
                this.mStockVo.setmDp(value);
            }

            value = reader.readInt();
            // The raw ints for volume, total amount and mNpVol pass through Drawer.parseLong
            // before storing, while mXsVol and mJj are stored as read.
            this.mStockVo.setmVol(Drawer.parseLong(value));
            value = reader.readInt();
            this.mStockVo.setmTotalAmount(Drawer.parseLong(value));
            value = reader.readInt();
            this.mStockVo.setmNpVol(Drawer.parseLong(value));
            value = reader.readInt();
            this.mStockVo.setmXsVol(value);
            value = reader.readInt();
            this.mStockVo.setmJj(value);
            if (ccTag == 1) {
                value = reader.readInt();
                this.mStockVo.setmJs(value);
                value = reader.readInt();
                this.mStockVo.setmCc(value);
                value = reader.readInt();
                this.mStockVo.setmZc(value);
            }

            this.mStockVo.setmLb(reader.readShort());
            int count = reader.readShort();
            // A negative count, or one larger than the byte length, becomes zero, which bounds the
            // allocations by the input size; with zero the deals array is empty and no pairs are
            // read.
            if (count < 0 || count > paramArray.length) {
                count = 0;
            }
            int[] dimensions = new int[]{count, 3};
            // Deals stored as flat (price, volume) pairs
            int[] deals = new int[count * 2];
            int[][] dealRows = (int[][]) Array.newInstance(Integer.TYPE, dimensions);

            // Example: count 2 fills deals as [p0, v0, p1, v1]; each dealRows row holds the price,
            // the volume and Drawer.getColor of that price against the close.
            for (int i = 0; i < count; ++i) {
                deals[i * 2] = reader.readInt();
                deals[i * 2 + 1] = reader.readInt();
                dealRows[i][0] = deals[i * 2];
                dealRows[i][1] = deals[i * 2 + 1];
                dealRows[i][2] = Drawer.getColor(dealRows[i][0], this.mStockVo.getCp());
            }

            // The flat deals array is what gets stored on the stock, together with the 2940 tag.
            this.mStockVo.set2940DealsData(deals, 2940);
            this.mStockVo.resetDetailData(this.mStockVo.getType());
            reader.close();
            this.updateMiddleStockInfo();
            if (this.mDetailView != null) {
                this.mDetailView.postInvalidate();
            }

        }
    }

    /**
     * Skips three shorts, then reads a fourth as the record count; with a positive count it skips
     * two strings and fills the stock's Api2955_4416 object in place. An exception in the record
     * is swallowed, so fields read before it keep their new values and later ones their old.
     * Unlike parse2940Data, data is not checked for null and no view is refreshed.
     */
    public void parse2955AttrData(byte[] data) {
        if (this.mStockVo != null) {
            com.android.dazhihui.network.packet.PacketReader reader = new com.android.dazhihui.network.packet.PacketReader(data);
            StockVo.Api2955_4416 attrData = this.mStockVo.getApi2955_4416Data();
            reader.readShort();
            reader.readShort();
            reader.readShort();
            if (reader.readShort() > 0) {
                try {
                    reader.readString();
                    reader.readString();
                    attrData.decLen = reader.readByte();
                    attrData.type = reader.readByte();
                    attrData.cp = reader.readInt();
                    attrData.kp = reader.readInt();
                    attrData.lp = reader.readInt();
                    attrData.up = reader.readInt();
                    attrData.dp = reader.readInt();
                    attrData.cje = reader.readInt();
                    attrData.wb = reader.readShort();
                    attrData.syl = reader.readInt();
                    attrData.sjl = reader.readInt();
                    attrData.zjlrDay = reader.readInt();
                    attrData.zjlcDay = reader.readInt();
                    attrData.zjlrDay5 = reader.readInt();
                    attrData.zjlcDay5 = reader.readInt();
                    attrData.zjcjeDay5 = reader.readInt();
                    attrData.zjlrDay30 = reader.readInt();
                    attrData.zjlcDay30 = reader.readInt();
                    attrData.zjcjeDay30 = reader.readInt();
                } catch (Exception e) {
                    ;
                }
            }

            reader.close();
        }
    }

    /**
     * Overwrites the stock's Api2206 fields in fixed order, three short counts then four ints, and
     * refreshes no view.
     */
    public void parse2206Data(byte[] data) {
        if (this.mStockVo != null) {
            com.android.dazhihui.network.packet.PacketReader reader = new com.android.dazhihui.network.packet.PacketReader(data);
            StockVo.Api2206 api2206Data = this.mStockVo.getApi2206Data();
            api2206Data.riseNum = reader.readShort();
            api2206Data.equalNum = reader.readShort();
            api2206Data.downNum = reader.readShort();
            api2206Data.avgPrice = reader.readInt();
            api2206Data.weightAvgPrice = reader.readInt();
            api2206Data.sumCirculationValue = reader.readInt();
            api2206Data.sumValue = reader.readInt();
            reader.close();
        }
    }

    /**
     * The leading byte picks the trailing field: 0 fills hideProfit, 1 fills priceLeverage, any
     * other value reads nothing more. Each raw int goes through Drawer.formatPrice with its own
     * second argument before storing.
     */
    public void parse2994Data(byte[] data) {
        if (this.mStockVo != null) {
            com.android.dazhihui.network.packet.PacketReader reader = new com.android.dazhihui.network.packet.PacketReader(data);
            StockVo.Api2994 api2994Data = this.mStockVo.getApi2994Data();
            int fundType = reader.readByte();
            api2994Data.fundType = fundType;
            api2994Data.premiumPrice = Drawer.formatPrice(reader.readInt(), 3);
            api2994Data.montherFundRealTimeValue = Drawer.formatPrice(reader.readInt(), 4);
            api2994Data.upMontherFundRise = Drawer.formatPrice(reader.readInt(), 2);
            api2994Data.downMontherFundDown = Drawer.formatPrice(reader.readInt(), 2);
            if (fundType == 0) {
                api2994Data.hideProfit = Drawer.formatPrice(reader.readInt(), 3);
            } else if (fundType == 1) {
                api2994Data.priceLeverage = Drawer.formatPrice(reader.readInt(), 3);
            }

            reader.close();
        }
    }

    /**
     * Reuses the stock's Stock3216Vo when present, otherwise creates one, lets it decode itself
     * and stores it back. If decode throws, the exception is printed and setmStock3216Vo is
     * skipped, though an existing object may already be partly updated.
     */
    public void parse3216Data(byte[] data) {
        if (this.mStockVo != null && data != null) {
            com.android.dazhihui.network.packet.PacketReader reader = new com.android.dazhihui.network.packet.PacketReader(data);

            try {
                Stock3216Vo stock3216Vo = this.mStockVo.getmStock3216Vo();
                if (stock3216Vo == null) {
                    stock3216Vo = new Stock3216Vo();
                }

                stock3216Vo.decode(reader);
                this.mStockVo.setmStock3216Vo(stock3216Vo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            reader.close();
        }
    }

    /**
     * Skips a byte, reads the sub type, then skips a short and two ints before the body. Sub types
     * 16385, 20481 and 24577 are quote bodies for SelfIndexParseUtil.parseHQ, with its flag false
     * only for 24577; 16389 is a rank body for rankDecode; any other sub type is read no further.
     */
    public void parse3014Data(byte[] data) {
        if (data != null && this.mStockVo != null) {
            com.android.dazhihui.network.packet.PacketReader reader = new com.android.dazhihui.network.packet.PacketReader(data);
            reader.readByte();
            int subType = reader.readShort();
            reader.readShort();
            reader.readInt();
            reader.readInt();
            if (subType != 16385 && subType != 20481 && subType != 24577) {
                if (subType == 16389) {
                    this.rankDecode(reader);
                    this.updateMiddleStockInfo();
                }
            } else {
                SelfIndexParseUtil.parseHQ(reader, this.mStockVo, subType != 24577);
                if (this.mMinuteWidget != null) {
                    // The minute widget gets the close price just parsed, then the carousel and
                    // detail view are refreshed from the updated stock.
                    this.mMinuteWidget.setmClosePrice(this.mStockVo.getCp());
                }

                this.updateMiddleStockInfo();
                if (this.mDetailView != null) {
                    this.mDetailView.postInvalidate();
                }
            }

            reader.close();
        }
    }

    /**
     * Reads the maximum rank before the own rank, passes a long to
     * SelfIndexParseUtil.restDecimalLen and skips an int. An exception is printed, and a rank
     * field read before it keeps its new value; getRateString uses these on the next carousel
     * bind.
     */
    public void rankDecode(com.android.dazhihui.network.packet.PacketReader dataInputStream) {
        try {
            this.mMaxRank = dataInputStream.readShort();
            this.mRank = dataInputStream.readShort();
            SelfIndexParseUtil.restDecimalLen(dataInputStream.readLong());
            dataInputStream.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the chart with a fresh StockVo built from name, code and type only, so other data on
     * mStockVo is not passed along; self-index stocks also pass the owner name and group id in the
     * bundle. Does nothing without a stock.
     */
    private void gotoMin() {
        if (this.mStockVo != null) {
            Functions.statisticsUserAction(this.mStockVo.getCode(), 21203);
            Bundle bundle = new Bundle();
            if (this.mStockVo.isSelfIndex()) {
                bundle.putString("bundle_self_index_owner_name", this.selfIndexOwnerUserName);
                bundle.putString("bundle_group_id", this.groupId);
            }

            StockVo stockVo = new StockVo(this.mStockVo.getName(), this.mStockVo.getCode(), this.mStockVo.getType(), false);
            LinkageJumpUtil.gotoStockChart(this.activity, stockVo, bundle);
        }
    }
}
