/*
 * Fragment for a market screen: a header (HSTopLayout) shows index quotes and summed counts, and
 * below it a list of eight ranked stock sections with a sticky section title and an optional side
 * bar for jumping between sections. sendAutoRequest builds one ProtocolPacket of nine sub-requests
 * (one 2955 snapshot for the index codes plus eight 2990 rankings) and repeats it on a timer.
 * handleResponse parses each reply and files ranking rows into mAllDataLiat under a LIST_* key;
 * after a 300 ms debounce the map is flattened into dataLists for the adapter. A successful 2955
 * reply also fires two 2206 requests, whose three counts are summed into the header's progress
 * bar. Views must exist before the first request goes out, so onCreateView calls initView before
 * init.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.GlobalConfigManager;
import com.android.dazhihui.ui.model.stock.GlobalMenuVo;
import com.android.dazhihui.ui.model.stock.HSListLableVo;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.HSNewContainerLayout;
import com.android.dazhihui.ui.widget.HSNewContanierRefreshLayout;
import com.android.dazhihui.ui.widget.HSTopLayout;
import com.android.dazhihui.ui.widget.HSWrapListView;
import com.android.dazhihui.ui.widget.MySideBarView;
import com.android.dazhihui.ui.widget.adv.SSPTxtAdvert;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Implements OnClickListener for the side-bar expand image and the sticky title bar; network
 * replies arrive through the handleResponse, netException and handleTimeout overrides.
 */
public class MarketHSFragment3 extends AdvertBaseFragment implements View.OnClickListener {

    private static final int DISPLAY_2955_COUNT = 10;
    /**
     * The LIST_* values run from 0 to 7 and serve four roles: positions in names, keys in
     * mAllDataLiat, the type on each HSListLableVo and the argument of changeToMore. Changing one
     * means keeping all four in step.
     */
    private static final int LIST_CJE = 6;
    private static final int LIST_CJZT = 7;
    private static final int LIST_DF = 1;
    private static final int LIST_FIVEZDF = 2;
    private static final int LIST_FUND_FLOW = 3;
    private static final int LIST_HAND_OVER = 4;
    private static final int LIST_LB = 5;
    private static final int LIST_ZF = 0;

    /**
     * First visible list position that onScroll last handled; onScroll returns early while it is
     * unchanged, so the side-bar sync runs once per new top row. The side-bar listener also writes
     * the checked index here.
     */
    private int myPostion = 0;
    private HSTopLayout topLayout;
    private ListView listView;
    private MarketHSListAdapter adapter;
    /**
     * Flattened rows for the adapter: for each section an HSListLableVo title followed by its
     * MarketStockVo rows. Only runnable rebuilds it.
     */
    private List<Object> dataLists = new ArrayList<>();
    /**
     * Index codes sent in the 2955 snapshot; initIndexCode fills them lazily on the first
     * getRequest.
     */
    private Vector<String> mHKZSCode;
    private SSPTxtAdvert advert1330;
    private HSNewContanierRefreshLayout contanierRefreshLayout;
    private MySideBarView mySideBar;
    /**
     * Last firstVisibleItem seen by onScroll; when it changes, the sticky bar's translation is
     * reset to 0.
     */
    private int mCurrentPosition;
    // 被吸在顶部的标签
    private TextView mTvStickLabel;
    // 指向标签的箭头
    private ImageView mImgStickArrow;
    // 标签所在的布局
    private RelativeLayout rlStickLayout;
    // 侧边栏打开按钮
    private ImageView mSideOpen;
    // 包裹ListView的布局
    private HSWrapListView wrapListView;

    /**
     * Side-bar entries are a leading index entry followed by the same eight labels as names, so
     * side-bar position p maps to section p-1.
     */
    private String[] sideBarNames = {"指数", "涨幅榜", "跌幅榜", "5分钟涨跌幅", "资金流", "换手率", "量比",
            "成交额", "触及涨停"};
    // 名字
    private String[] names = {"涨幅榜", "跌幅榜", "5分钟涨跌幅", "资金流", "换手率", "量比",
            "成交额", "触及涨停"};
    /**
     * Ranking rows per section, keyed by LIST_* value. LinkedHashMap keeps the order in which keys
     * were first put, and runnable lays sections out in that order; a later put for an existing
     * key replaces the rows without moving the section.
     */
    private Map<Integer, ArrayList<MarketStockVo>> mAllDataLiat = new LinkedHashMap<>();
    //标签吸顶高度
    private int mSuspensionHeight;
    /**
     * Latest scroll state reported by the list, used to detect a fling near the end.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public static MarketHSFragment3 newInstance() {
        MarketHSFragment3 fragment = new MarketHSFragment3();
        return fragment;
    }

    /**
     * Assigns the ad code at once only when the advert has none yet (pcode 0), so a repeated call
     * does not reset an advert that already has a code.
     */
    @Override
    public void setAdvertCode() {
        if (advert1330 != null && advert1330.getPcode() == 0)
            advert1330.setAdvCodeImmediately(1330);
    }

    /**
     * 是否由外部控制广告轮播
     */
    private boolean controlAdvertLooper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Defaults to false when the argument is absent, which lets startAdvertLooper assign
            // the ad code itself.
            controlAdvertLooper = args.getBoolean("controlAdvertLooper", false);
        }
    }

    LayoutInflater inflater;
    private View mRootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStatisticsPageName("17");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mRootView = inflater.inflate(R.layout.market_hs_fragment3, container, false);
        // initView must run before init: init sends the first request, getRequest reaches
        // topLayout through initIndexCode, and replies write to adapter and topLayout.
        initView();
        init();
        // Applies the current theme once all views exist.
        changeLookFace(AppSettings2.getInstance().getLookFace());
        return mRootView;
    }

    private NetworkManager.MarketDispatchListener mMarketDispatchListener;

    @Override
    public void onResume() {
        super.onResume();
        // The listener is created once and reused, so the instance removed in onPause is the same
        // one added here.
        if (mMarketDispatchListener == null) {
            mMarketDispatchListener = new NetworkManager.MarketDispatchListener() {
                @Override
                public void finishMarketDispatch() {
                    // Refreshes only when hosted by MainScreen and this fragment is resumed and
                    // visible, so a hidden or paused page sends nothing when market dispatch
                    // finishes.
                    if (getActivity() != null
                            && getActivity() instanceof MainScreen
                            && isResumed() && isVisible()) {
                        sendAutoRequest();
                    }
                }
            };
        }
        NetworkManager.getInstance().addMarketDispatchListener(mMarketDispatchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the instance added in onResume, so no refresh is triggered while paused.
        NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);
    }

    private void initView() {
        contanierRefreshLayout = (HSNewContanierRefreshLayout) mRootView.findViewById(R.id.hs_new_contanier);
        contanierRefreshLayout = (HSNewContanierRefreshLayout) mRootView.findViewById(R.id.hs_new_contanier);
        // Only pull-down is enabled; in this mode pull-up never fires, so onPullUpToRefresh stays
        // empty.
        contanierRefreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        contanierRefreshLayout.setOnRefreshListener(new PullToRefreshBase
                .OnRefreshListener2<HSNewContainerLayout>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HSNewContainerLayout> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HSNewContainerLayout>
                                                  refreshView) {

            }
        });
        HSNewContainerLayout contanierLayout = contanierRefreshLayout.getContanier();
        advert1330 = contanierLayout.getSspTxtAdvert();

        mySideBar = contanierLayout.getSideBarView();
        mSideOpen = contanierLayout.getImgExpand();
        mSideOpen.setOnClickListener(this);
        rlStickLayout = contanierLayout.getRlStick();
        rlStickLayout.setOnClickListener(this);
        mTvStickLabel = contanierLayout.getTvStickLabel();
        mImgStickArrow = contanierLayout.getImgStickArrow();

        listView = contanierLayout.getListView();
        wrapListView = contanierLayout.getHsWrapListView();
        // Links the wrapper to the list it contains; the wrapper is what getScroolView returns.
        wrapListView.setContanierScroll(listView);
        topLayout = new HSTopLayout(getActivity());

        // topLayout is the list's only header, which is why mHeaderCount is 1 and adapter
        // positions are list positions minus one.
        listView.addHeaderView(topLayout);
        adapter = new MarketHSListAdapter(getActivity(), dataLists);
        adapter.setClickListener(new MarketHSListAdapter.HSClickListener() {
            // goMinute treats poi as a section key (a LIST_* value) and code as the tapped stock.
            @Override
            public void contentClickListener(String code, int poi) {
                // 更多每项的点击进个股
                goMinute(poi, code);
            }

            @Override
            public void lableClickListener(HSListLableVo vo) {
                //点击更多
                changeToMore(vo.getType());
            }
        });
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // isScrolling mirrors whether the list is moving; the side-bar listener checks it
                // to ignore checks that arrive mid-scroll.
                mScrollState = scrollState;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                } else {
                    isScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                try {
                    // Re-read on every scroll because the bar's height is only known after layout.
                    mSuspensionHeight = rlStickLayout.getHeight();
                    // Positions below mHeaderCount are the header, so the sticky bar shows the
                    // index title there. Otherwise it shows the label carried by the first visible
                    // item, whether that item is a stock row or a section title.
                    if (firstVisibleItem >= mHeaderCount) {
                        Object o = adapter.getItem(firstVisibleItem - mHeaderCount);
                        if (o instanceof MarketStockVo) {
                            MarketStockVo vo = (MarketStockVo) o;
                            mTvStickLabel.setText(vo.label);
                        } else if (o instanceof HSListLableVo) {
                            HSListLableVo vo = (HSListLableVo) o;
                            mTvStickLabel.setText(vo.getLabel());
                        }
                    } else {
                        mTvStickLabel.setText("指数");
                    }
                    // Looks one row ahead: when the row after the top one is a section title (view
                    // type 0), that title is the second child and pushes the sticky bar up as it
                    // approaches. Example: a bar height of 40 and a title top of 25 give
                    // translationY -15; once the title's top exceeds 40, the bar returns to 0.
                    int adapterPostion = firstVisibleItem - mHeaderCount;
                    int type = adapter.getItemViewType(adapterPostion + 1);
                    if (type == 0) {//标签
                        View view0 = listView.getChildAt(1);
                        if (view0 != null) {
                            if (view0.getTop() <= mSuspensionHeight) {//当第二个child滑出屏幕时悬浮布局换出
                                rlStickLayout.setTranslationY(-(mSuspensionHeight - view0.getTop()));
                            } else {
                                rlStickLayout.setTranslationY(0);
                            }
                        }
                    }

                    // A new top row resets the translation, so the bar snaps back once the pushing
                    // title has itself become the top row.
                    if (mCurrentPosition != firstVisibleItem) {
                        mCurrentPosition = firstVisibleItem;
                        rlStickLayout.setTranslationY(0);
                    }
                    //滚动时候选中条目的同步
                    int firstPosition = listView.getFirstVisiblePosition();

                    // Skips the section arithmetic while the top row is unchanged.
                    if (myPostion == firstPosition) {
                        return;
                    }
                    myPostion = firstPosition;
                    // Converts the list position into a side-bar index. It first subtracts the
                    // header (side-bar 0), then, for sections in key order 0, 1, 2 and so on,
                    // subtracts each section's row count plus the next title, advancing one
                    // side-bar entry each time. Example with 10 rows per section: position 12
                    // becomes 11 after the header, then 11-10-1 = 0 at postion 2, so side-bar
                    // entry 2 is checked.
                    int postion = 0;
                    if (firstPosition >= 1) {
                        firstPosition = firstPosition - 1;
                        postion = postion + 1;
                    }

                    for (int i = 1; i < names.length; i++) {
                        if (firstPosition > 0) {
                            if (mAllDataLiat.get(i - 1) != null) {
                                firstPosition = firstPosition - mAllDataLiat.get(i - 1).size();
                            }
                            firstPosition = firstPosition - 1;
                            postion = postion + 1;
                        }
                    }

                    // Only an exact 0 means a title row is at the top; a row inside a section
                    // leaves the current check alone.
                    if (firstPosition == 0) {
                        mySideBar.check(postion, -1);
                    }
                    // During a fling, reaching the last two positions checks the entry the loop
                    // reached, so the side bar still updates when the list stops before a title
                    // gets to the top.
                    if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {// 滚动到底部
                        if (listView.getLastVisiblePosition() >= totalItemCount - 2) {
                            // 选中最后一项
                            mySideBar.check(postion, -1);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // initSideBar uses adapter and listView, which are both set above.
        initSideBar();

        addAdvert(advert1330);
    }

    @Override
    public void show() {
        super.show();
    }

    // 滑动到指定位置，是否滑动过程中触发操作
    private boolean isScrolling = false;

    @Override
    public void onFragmentChanged(boolean hidden) {
        super.onFragmentChanged(hidden);
        startAdvertLooper(hidden);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        startAdvertLooper(hidden);
    }

    /**
     * When shown, an advert with no code gets code 1330 unless an outer screen controls looping,
     * and an advert that already has a code resumes looping. When hidden, the loop stops. If pcode
     * is 0 and controlAdvertLooper is true, nothing happens on show.
     */
    private void startAdvertLooper(boolean hidden) {
        if (!hidden) {
            if (advert1330 != null && advert1330.getPcode() == 0 && !controlAdvertLooper) {
                advert1330.setAdvCode(1330);
            } else if (advert1330 != null && advert1330.getPcode() != 0) {
                advert1330.startLooperShow(true);
            }
        } else {
            if (advert1330 != null) {
                advert1330.startLooperShow(false);
            }
        }
    }

    private void initSideBar() {
        // The side bar starts hidden with the index entry checked; the expand image opens it
        // through onClick.
        mySideBar.setVisibility(View.GONE);
        mySideBar.setType(getActivity(), 1, Arrays.asList(sideBarNames));
        mySideBar.check(0, -1);
        mySideBar.setOnCheckedCloseBtnListener(new MySideBarView.OnCloseClickListener() {
            @Override
            public void onCloseClick() {
                mySideBar.setVisibility(View.GONE);
                mSideOpen.setVisibility(View.VISIBLE);
                isOpen = false;
                adapter.notifyDataSetChanged();
            }
        });

        mySideBar.setOnCheckedChangeListener(new MySideBarView.OnMenuCheckedListener() {
            @Override
            public void onMenuItemChecked(CompoundButton buttonView, int position, boolean isChecked) {
                if (isChecked) {//滚动到指定head位置
                    // Asks a MarketHSNewFragment parent, if there is one, to move into its stuck
                    // state before the list jumps.
                    if (getParentFragment() != null
                            && getParentFragment() instanceof MarketHSNewFragment) {
                        ((MarketHSNewFragment) getParentFragment()).slideToStickStateWithFling();
                    }
                    myPostion = position;
                    int count = 0;
                    // indexOf on the same array returns position itself, since the names are
                    // distinct. count runs the onScroll layout arithmetic forward: 1 for the
                    // header, then each earlier section's rows plus its title. Example with 10
                    // rows per section: position 2 gives 1 + (10 + 1) = 12, the list position of
                    // that section's title.
                    int index = Arrays.asList(sideBarNames).indexOf(sideBarNames[position]);
                    if (index >= 1) {
                        count = count + 1;
                    }
                    for (int i = 1; i < index; i++) {
                        if (mAllDataLiat.get(i - 1) != null) {
                            count = count + mAllDataLiat.get(i - 1).size();
                        }
                        count = count + 1;
                    }
                    if (count == -1)
                        return;
                    // Skipped while the list is moving, so a check made by onScroll's sync during
                    // a scroll does not start a second jump.
                    if (isScrolling) {
                        return;
                    }

                    // The -10 offset places the target row 10 pixels above the list's top edge.
                    listView.setSelectionFromTop(count, -10);
                }

            }
        });
    }

    // 更多跳转
    public void changeToMore(int type) {
        // type is a LIST_* value, and each case builds the bundle for MarketListScreenActivity and
        // records a statistics action. The two ranking cases share one market and differ only in
        // SortType 0 or 1. Five-minute and fund-flow use entries 3 and 1 of the "决策" child list,
        // and the remaining cases pass a sequenceID. An unknown type leaves intent null, so
        // nothing starts.
        Bundle bundle = new Bundle();
        Intent intent = null;
        ArrayList<MarketVo> stockTypeList = MarketManager.get().getChildList("决策");
        if (type == LIST_ZF) {
            MarketVo mk = MarketManager.get().getMarketVo("沪深市场");
            mk.setCurrentChild(0);

            bundle.putParcelable("market_vo", mk);
            bundle.putByte("SortType", (byte) 0);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
            MarketManager.get().setStatisticsUserAction("", "涨跌幅更多");
        } else if (type == LIST_DF) {
            MarketVo mk = MarketManager.get().getMarketVo("沪深市场");
            mk.setCurrentChild(0);
            bundle.putParcelable("market_vo", mk);
            bundle.putByte("SortType", (byte) 1);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
            MarketManager.get().setStatisticsUserAction("", "涨跌幅更多");
        } else if (type == LIST_FIVEZDF) {
            bundle.putParcelable("market_vo", stockTypeList.get(3));
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
            MarketManager.get().setStatisticsUserAction("", "五分钟涨跌幅更多");
        } else if (type == LIST_FUND_FLOW) {
            bundle.putParcelable("market_vo", stockTypeList.get(1));
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
            MarketManager.get().setStatisticsUserAction("", "资金流更多");
        } else if (type == LIST_HAND_OVER) {
            MarketVo mk = MarketManager.get().getMarketVo("沪深市场");
            mk.setCurrentChild(0);
            bundle.putParcelable("market_vo", mk);
            bundle.putInt("sequenceID", 21);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
            MarketManager.get().setStatisticsUserAction("", "换手率更多");
        } else if (type == LIST_LB) {
            MarketVo mk = MarketManager.get().getMarketVo("沪深市场");
            mk.setCurrentChild(0);
            bundle.putParcelable("market_vo", mk);
            bundle.putInt("sequenceID", 20);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
            MarketManager.get().setStatisticsUserAction("", "量比更多");
        } else if (type == LIST_CJE) {
            MarketVo mk = MarketManager.get().getMarketVo("沪深市场");
            mk.setCurrentChild(0);
            bundle.putParcelable("market_vo", mk);
            bundle.putInt("sequenceID", 3);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
            MarketManager.get().setStatisticsUserAction("", "成交额更多");
        } else if (type == LIST_CJZT) {
            MarketVo mk = MarketManager.get().getMarketVo("触及涨停");
            mk.setCurrentChild(0);
            bundle.putParcelable("market_vo", mk);
            bundle.putInt("sequenceID", 1);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
            MarketManager.get().setStatisticsUserAction("", "触及涨停更多");

        }
        if (intent != null) {
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Nothing happens unless type is a section key from 0 to 7 with rows loaded and code is
     * non-empty. Every row of that section becomes the StockVo list, so the chart can page through
     * it; cpos is the index of the matching code and stays 0 when none matches.
     */
    public void goMinute(int type, String code) {
        if (type >= 0 && type < names.length) {
            ArrayList<MarketStockVo> vos = mAllDataLiat.get(type);
            if (vos == null)
                return;

            if (!TextUtils.isEmpty(code)) {
                Vector<StockVo> sv = new Vector<StockVo>();
                int cpos = 0;
                // 遇到空项即停止
                for (int i = 0; i < vos.size() && vos.get(i) != null; i++) {
                    MarketStockVo stockVo = vos.get(i);
                    if (!TextUtils.isEmpty(stockVo.getStockCode())) {
                        if (stockVo.getStockCode().equals(code))
                            cpos = i;
                    }
                    sv.add(new StockVo(vos.get(i).getStockName(), vos.get(i).getStockCode(), vos.get(i).getType(), vos.get(i).isLoanable(), vos.get(i).getZx(), vos.get(i).getZf(), vos.get(i).getZd()));
                }
                Bundle bundlem = new Bundle();
                // The tapped stock is passed in the bundle as well as through the list and its
                // index.
                bundlem.putParcelable("stock_vo", sv.get(cpos));
                LinkageJumpUtil.gotoStockChart(getActivity(), sv, cpos, bundlem);
            }

        }

    }

    private void init() {
        // The first load goes through the same timed path as later refreshes.
        sendAutoRequest();
    }

    @Override
    public void refresh() {
        // Pull-down and external refreshes rebuild and resend the whole nine-part request.
        super.refresh();
        sendAutoRequest();
    }

    private void sendAutoRequest() {
        // A configured period of 0 falls back to 5 seconds, and the base class takes milliseconds,
        // so 5 becomes 5000. A fresh packet is built, registered and set as the repeating request,
        // then also sent at once so data appears without waiting one period.
        int period = ConfigController.getInstance().getRefreshPeriod();
        if (period == 0) {
            period = 5;
        }
        setAutoRequestPeriod(period * 1000);
        mAutoRequest = getRequest();
        registRequestListener(mAutoRequest);
        setAutoRequest(mAutoRequest);
        startAutoRequestPeriod();
        sendRequest(mAutoRequest);
    }

    public void initIndexCode() {
        GlobalMenuVo mGlobalMenuVo = GlobalConfigManager.getInstace().getGlobalMenu();
        List<String> tempDatas = null;
        // Uses the index list from the global menu config when it provides one, otherwise six
        // default codes.
        if (mGlobalMenuVo != null) {
            tempDatas = mGlobalMenuVo.data.hsIndexdb;
        }
        mHKZSCode = new Vector<String>();
        //------------------------取得指数板块数据----------------------------
        if (tempDatas == null) {//默认六个指数
            mHKZSCode.add("SH000001");
            mHKZSCode.add("SZ399001");
            mHKZSCode.add("SZ399006");
            mHKZSCode.add("IF0001");
            mHKZSCode.add("HKHSI");
            mHKZSCode.add("IXNDX");
        } else {
            for (int i = 0; i < tempDatas.size(); i++) {
                mHKZSCode.add(tempDatas.get(i));
            }
        }
        // The header shows three codes per page, rounding up: 6 codes give 2 pages, 7 codes give
        // 3.
        int page = mHKZSCode.size() % 3 == 0 ? (mHKZSCode.size() / 3) : (mHKZSCode
                .size() / 3 + 1);
        topLayout.initVpData(page);
    }

    /**
     * Index 0 of the packet is the 2955 snapshot, and indexes 1 to 8 are the rankings in LIST_*
     * order. handleResponse relies on indexes 1 and 2 to tell apart the two rankings that share
     * one sort value.
     */
    private ProtocolPacket getRequest() {
        //快照
        PacketWriter[] reqs = new PacketWriter[9];
        reqs[0] = new PacketWriter(2955);
        reqs[0].writeShort(107);
        reqs[0].writeShort(0);
        // Codes are loaded lazily on the first build; an empty list is reloaded on every build.
        if (mHKZSCode == null || mHKZSCode.size() == 0) {
            initIndexCode();
        }
        reqs[0].addStringVector(mHKZSCode);
        reqs[0].setTag("沪深市场-指数-沪-深-创");

        reqs[1] = get2990Request(536904184, 0, 1, 10);
        reqs[1].setTag("沪深新-涨幅榜");

        // Same as the first ranking except for type byte 1 and a count of 11; handleResponse keeps
        // at most 10 rows of any ranking.
        reqs[2] = get2990Request(536904184, 1, 1, 11);
        reqs[2].setTag("沪深新-跌幅榜");

        reqs[3] = get2990Request(536903840, 0, 25, 10);
        reqs[3].setTag("沪深新-5分钟涨跌幅");

        reqs[4] = get2990Request(536908944, 0, 17, 10);
        reqs[4].setTag("沪深新-资金流入");

        reqs[5] = get2990Request(536904185, 0, 21, 10);
        reqs[5].setTag("沪深新-换手率榜");

        reqs[6] = get2990Request(536870920, 0, 20, 10);
        reqs[6].setTag("沪深新-量比");

        reqs[7] = get2990Request(536903809, 0, 3, 10);
        reqs[7].setTag("沪深新-成交额");

        // The five-argument overload writes 57 as the leading short instead of 0, and replies with
        // leading short 57 are filed as the last section.
        reqs[8] = get2990Request(536870912, 0, 1, 10, 57);//满足条件的数据
        reqs[8].setTag("沪深新-触及涨停");
        return new ProtocolPacket(reqs);
    }

    /**
     * Layout: short (0 here), int market, byte sort, byte type, short 0, short count. sort is
     * written before type, the reverse of the parameter order.
     */
    private PacketWriter get2990Request(int market, int type, int sort, int count) {
        PacketWriter req = new PacketWriter(2990);
        req.writeShort(0);
        req.writeInt(market);
        req.writeByte(sort);
        req.writeByte(type);
        req.writeShort(0);
        req.writeShort(count);
        return req;
    }

    /**
     * Same layout, with the leading short set to label instead of 0.
     */
    private PacketWriter get2990Request(int market, int type, int sort, int count, int label) {
        PacketWriter req = new PacketWriter(2990);
        req.writeShort(label);
        req.writeInt(market);
        req.writeByte(sort);
        req.writeByte(type);
        req.writeShort(0);
        req.writeShort(count);
        return req;
    }

    private ProtocolPacket reqSHCount;
    private ProtocolPacket reqSZCount;
    /**
     * Number of list header views (topLayout only); it is subtracted from list positions to get
     * adapter positions.
     */
    private int mHeaderCount = 1;
    private ProtocolPacket mAutoRequest;

    /**
     * Requests counts for the two codes in separate packets, each kept so handleResponse can tell
     * the replies apart by identity. It is called after each accepted snapshot, so the counts
     * refresh on the same timer.
     */
    private void send2206Request() {
        //上证
        PacketWriter req = new PacketWriter(2206);
        req.addString("SH000001");
        reqSHCount = new ProtocolPacket(req);
        reqSHCount.setListener(this);
        //深证
        req = new PacketWriter(2206);
        req.addString("SZ399001");
        reqSZCount = new ProtocolPacket(req);
        reqSZCount.setListener(this);
        sendRequest(reqSHCount);
        sendRequest(reqSZCount);
    }

    /**
     * Every reply ends the pull-to-refresh spinner, even one that fails to parse. Parsing errors
     * are caught and dropped, so a bad reply leaves earlier data on screen.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (contanierRefreshLayout != null) {
            contanierRefreshLayout.onRefreshComplete();
        }
        ResponsePacket res = (ResponsePacket) response;
        if (res == null)
            return;
        ResponsePacket.ResponseData resData = res.getResponseData();
        if (resData != null) {
            try {
                if (resData.protocolId == 2955) {//快照下来
                    PacketReader reader = new PacketReader(resData.data);
                    // Reply header: market short, error short, an ignored short, then the row
                    // count. Rows are read only when market is 107 and there is no error.
                    int market = reader.readShort();
                    int errorId = reader.readShort();

                    reader.readShort();
                    int stockCount = reader.readShort();
                    if (market == 107
                            && errorId == 0) {
                        try {
                            ArrayList<MarketStockVo> vo1 = new ArrayList<MarketStockVo>();
                            for (int i = 0; i < stockCount; i++) {
                                MarketStockVo vo;
                                vo = new MarketStockVo();
                                // Each row holds code, name, a decimals byte and a type byte, then
                                // six ints of which the first, third and sixth are kept. The reads
                                // must match the reply's layout exactly, or every later row
                                // shifts.
                                String stockCode = reader.readString();
                                String stockName = reader.readString();
                                vo.setStockCode(stockCode);
                                vo.setStockName(stockName);
                                vo.setDecl(reader.readByte());
                                vo.setType(reader.readByte());
                                vo.setZs(reader.readInt());
                                reader.readInt();
                                vo.setZxData(reader.readInt());
                                reader.readInt();
                                reader.readInt();
                                vo.setCje(reader.readInt());
                                vo.setLoanable(false);
                                vo1.add(vo);
                            }
                            // Header quotes are replaced first, then the counts are requested, so
                            // the progress bar refreshes with every snapshot.
                            topLayout.update(vo1);
                            send2206Request();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }

                    reader.close();
                } else if (resData.protocolId == 2990) {
                    PacketReader reader = new PacketReader(resData.data);
                    // The branches below compare these against the leading short and int that
                    // getRequest writes into each 2990 request.
                    int market = reader.readShort();
                    int sortType = reader.readInt();

                    reader.readShort();
                    int count = reader.readShort();

                    ArrayList<MarketStockVo> vo1 = new ArrayList<MarketStockVo>();

                    if (market == 0 || market == 57) {
                        // One Stock2990Vo is decoded into again for each row; its fields are
                        // copied into a new MarketStockVo each time, so rows do not share raw.
                        Stock2990Vo raw = new Stock2990Vo();
                        // At most 10 rows are kept, even when count is larger.
                        for (int i = 0; i < count && i < 10; i++) {
                            MarketStockVo vo;
                            vo = new MarketStockVo();
                            raw.decode(reader, market, sortType);
                            vo.setStockCode(raw.code);
                            vo.checkIsSelfStock();
                            vo.setStockName(raw.name);
                            vo.setDecl(raw.decLen);
                            vo.setZs(raw.zshou);
                            vo.setZxData(raw.zx);
                            vo.setCje(raw.cje);
                            vo.setType(raw.type);
                            vo.ggss = raw.ggsm;
                            vo.setLb(raw.lb);

                            // 图标
                            vo.isKStock = raw.isKStock;
                            vo.gdr = raw.gdr;
                            vo.cybjj = raw.cybjj;
                            vo.isCDR = raw.isCDR;

                            // The five-minute rate keeps "--" as is, keeps a sign already present,
                            // and otherwise gets a "+": a formatted 1.23 becomes "+1.23%" and
                            // -0.50 becomes "-0.50%".
                            String zdf = Drawer.formatIncreasedRate(raw.zsu, Drawer.formatPrice(raw.zx, raw.decLen));
                            if (zdf.trim().equals("--")) {
                                vo.setFiveZf(zdf);
                            } else {
                                if (zdf.contains("-")) {
                                    vo.setFiveZf(zdf + "%");
                                } else {
                                    vo.setFiveZf("+" + zdf + "%");
                                }
                            }
                            vo.setLoanable(raw.isLoanable);
                            vo.setFiveColor(Drawer.getFiveColor(raw.zsu + 10000, 10000));
                            String drzje = "";
                            // Net flow is inflow minus outflow; a non-negative result gets a "+"
                            // prefix, and the same difference picks the color.
                            drzje = Functions.formatNumStringWan(raw.drzjlr - raw.drzjlc);

                            if (!drzje.contains("-")) {
                                drzje = "+" + drzje;
                            }
                            vo.setJe(drzje);
                            vo.setJeColor(Drawer.getFiveColor(raw.drzjlr - raw.drzjlc));
                            // Turnover gets a "%" suffix unless it formats as "--".
                            String hslq = Drawer.formatRateHuge1000_2(raw.hs);
                            if (hslq.trim().equals("--")) {
                                vo.setHsl(hslq);
                            } else {
                                vo.setHsl(hslq + "%");
                            }

                            // Turnover text color follows the current theme.
                            if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
                                vo.setHslColor(0xFF666666);
                            } else {
                                vo.setHslColor(0xFFA9B4C0);
                            }

                            // Each row of one reply gets the section title and LIST_* type that
                            // the sticky bar and the section's more link use.
                            if (market == 0 && sortType == 536904184) {
                                // 涨幅榜与跌幅榜以应答在请求中的序号区分
                                switch (res.getIndex()) {
                                    case 1://涨幅榜
                                        vo.label = names[0];
                                        vo.labelType = LIST_ZF;
                                        break;
                                    case 2:// 跌幅榜
                                        vo.label = names[1];
                                        vo.labelType = LIST_DF;
                                        break;
                                }
                            } else if (market == 0 && sortType == 536903840) {
                                vo.label = names[2];
                                vo.labelType = LIST_FIVEZDF;
                            } else if (market == 0 && sortType == 536908944) {
                                vo.label = names[3];
                                vo.labelType = LIST_FUND_FLOW;
                            } else if (market == 0 && sortType == 536904185) {
                                vo.label = names[4];
                                vo.labelType = LIST_HAND_OVER;
                            } else if (market == 0 && sortType == 536870920) {
                                vo.label = names[5];
                                vo.labelType = LIST_LB;
                            } else if (market == 0 && sortType == 536903809) {
                                vo.label = names[6];
                                vo.labelType = LIST_CJE;
                            } else if (market == 57) {
                                vo.label = names[7];
                                vo.labelType = LIST_CJZT;
                            }
                            vo1.add(vo);
                        }
                        // Rows are filed under the key that matches the label chosen above; a
                        // reply matching none of these branches is parsed but not stored.
                        if (market == 0 && sortType == 536904184) {
                            switch (res.getIndex()) {
                                case 1://涨幅榜
                                    mAllDataLiat.put(0, vo1);
                                    break;
                                case 2:// 跌幅榜
                                    mAllDataLiat.put(1, vo1);
                                    break;
                            }
                        } else if (market == 0 && sortType == 536903840) {
                            mAllDataLiat.put(2, vo1);
                        } else if (market == 0 && sortType == 536908944) {
                            mAllDataLiat.put(3, vo1);
                        } else if (market == 0 && sortType == 536904185) {
                            mAllDataLiat.put(4, vo1);
                        } else if (market == 0 && sortType == 536870920) {
                            mAllDataLiat.put(5, vo1);
                        } else if (market == 0 && sortType == 536903809) {
                            mAllDataLiat.put(6, vo1);
                        } else if (market == 57) {
                            mAllDataLiat.put(7, vo1);
                        }
                        // Schedules a rebuild even when nothing was stored.
                        updateListView();
                    } else if (market == 107 && sortType == 0) {
                        try {
                            for (int i = 0; i < count; i++) {
                                MarketStockVo vo = new MarketStockVo();
                                String stockCode = reader.readString();
                                String stockName = reader.readString();
                                vo.setStockCode(stockCode);
                                vo.setStockName(stockName);
                                vo.setDecl(reader.readByte());
                                vo.setType(reader.readByte());
                                vo.setZs(reader.readInt());
                                reader.readInt();
                                vo.setZxData(reader.readInt());
                                reader.readInt();
                                reader.readInt();
                                vo.setCje(reader.readInt());
                                vo.setLoanable(false);
                                vo1.add(vo);
                            }
                            send2206Request();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    reader.close();
                } else if (resData.protocolId == 2206) {
                    PacketReader reader = new PacketReader(resData.data);
                    // Three shorts, then four ignored ints. The three shorts go to the SH or SZ
                    // half of mDataHolder, depending on which stored packet the reply belongs to.
                    int up = reader.readShort();
                    int ed = reader.readShort();
                    int downD = reader.readShort();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();

                    reader.close();
                    // Compared by identity with the packets built in send2206Request, so a reply
                    // to a pair replaced by a later call is not stored.
                    if (request == reqSZCount) {
                        mDataHolder.szValue1 = up;
                        mDataHolder.szValue2 = ed;
                        mDataHolder.szValue3 = downD;
                        // Each reply redraws using the other half's last values, so the bar shows
                        // a mix until both replies have arrived.
                        updateProgress();
                    } else if (request == reqSHCount) {
                        mDataHolder.shValue1 = up;
                        mDataHolder.shValue2 = ed;
                        mDataHolder.shValue3 = downD;
                        updateProgress();
                    }
                }
            } catch (Exception e) {

            }

        }

    }

    /**
     * Network failures, like timeouts below, end the refresh spinner and leave the current data in
     * place.
     */
    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        if (contanierRefreshLayout != null) {
            contanierRefreshLayout.onRefreshComplete();
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (contanierRefreshLayout != null) {
            contanierRefreshLayout.onRefreshComplete();
        }
    }

    //排列出数据
    private Handler mHandler = new Handler();
    /**
     * Rebuilds dataLists from mAllDataLiat: for each entry, a title row named names[key] followed
     * by that entry's rows, in the map's insertion order, then refreshes the adapter. It runs on
     * the looper of the thread that constructed this fragment.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dataLists.clear();
            Set<Map.Entry<Integer, ArrayList<MarketStockVo>>> sets = mAllDataLiat.entrySet();
            for (Map.Entry<Integer, ArrayList<MarketStockVo>> entry : sets) {
                dataLists.add(new HSListLableVo(entry.getKey(), names[entry.getKey()]));
                dataLists.addAll(entry.getValue());
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Debounces rebuilds: each call cancels a pending one and reschedules it 300 ms later, so
     * eight ranking replies arriving close together cause a single rebuild 300 ms after the last
     * one.
     */
    private void updateListView() {
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 300);

    }

    /**
     * Last three counts from each 2206 reply, kept between replies so each half can update on its
     * own.
     */
    MarketCounts mDataHolder = new MarketCounts();

    /**
     * Sums SH and SZ at each position and passes the sums to the header in reverse order (third,
     * second, first). Example: SH 1200/100/800 and SZ 1500/90/900 give updateProgress(1700, 190,
     * 2700).
     */
    private void updateProgress() {
        int v1 = mDataHolder.shValue1 + mDataHolder.szValue1;
        int v2 = mDataHolder.shValue2 + mDataHolder.szValue2;
        int v3 = mDataHolder.shValue3 + mDataHolder.szValue3;

        topLayout.updateProgress(v3, v2, v1);
    }

    /**
     * Plain holder in which shValue1..3 and szValue1..3 are the three shorts of a 2206 reply in
     * read order.
     */
    public static class MarketCounts {
        public int shValue1 = 0;
        public int shValue2 = 0;
        public int shValue3 = 0;

        public int szValue1 = 0;
        public int szValue2 = 0;
        public int szValue3 = 0;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The click is reported to the analytics helper before it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

        switch (view.getId()) {
            // Opens the side bar: logs the action, swaps the expand image for the side bar and
            // notifies the adapter.
            case R.id.imageview: {
                Functions.statisticsUserAction("", 20355);
                mSideOpen.setVisibility(View.GONE);
                mySideBar.setVisibility(View.VISIBLE);
                isOpen = true;
                adapter.notifyDataSetChanged();
            }
            break;
            case R.id.rl_stick: {
                // The sticky bar's current text picks the target: text equal to an entry of names
                // opens that ranking's full list through changeToMore, and anything else, such as
                // the index title, opens the index list.
                String label = mTvStickLabel.getText().toString();
                if (TextUtils.isEmpty(label)) {
                    return;
                }
                int datasPostion = -1;
                for (int i = 0; i < names.length; i++) {
                    if (!TextUtils.isEmpty(names[i])) {
                        if (names[i].equals(label))
                            datasPostion = i;
                    }
                }
                if (datasPostion == -1) {
                    gotoIndexMarket();
                } else {
                    changeToMore(datasPostion);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Opens MarketListScreenActivity on the same market as the ranking cases but with child 1
     * selected, passed both inside the MarketVo and as child_index.
     */
    private void gotoIndexMarket() {
        MarketVo mk = MarketManager.get().getMarketVo("沪深市场");
        Bundle bundle = new Bundle();
        bundle.putInt("child_index", 1);
        mk.setCurrentChild(1);
        bundle.putParcelable("market_vo", mk);
        Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private boolean isOpen = false;


    /**
     * Returns the wrapper around the list, not the list itself, as this page's scrolling view.
     */
    @Override
    public View getScroolView() {
        return wrapListView;
    }

    /**
     * Each view is null-checked, so the theme can be applied before or after the views are built.
     * The sticky bar, title, arrow, list background and expand icon get white or dark resources,
     * and then the child widgets apply the scheme themselves.
     */
    @Override
    public void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        if (contanierRefreshLayout != null) {
            contanierRefreshLayout.changeLookFace(colorScheme);
        }
        if (advert1330 != null) {
            advert1330.changeLookFace();
        }
        if (colorScheme == ColorScheme.WHITE) {
            if (rlStickLayout != null) {
                rlStickLayout.setBackgroundColor(getResources()
                        .getColor(R.color.gray_list_title));
            }
            if (mTvStickLabel != null) {
                mTvStickLabel.setTextColor(getResources().getColor(R.color.gray33));
            }
            if (mImgStickArrow != null) {
                mImgStickArrow
                        .setImageResource(R.drawable.icon_market_hs_right_arrow);
            }
            if (wrapListView != null) {
                wrapListView
                        .setBackgroundColor(getResources().getColor(R.color.white));
            }
            if (mSideOpen != null) {
                mSideOpen.setImageResource(R.drawable.hs_open_white);
            }
        } else {
            if (rlStickLayout != null) {
                rlStickLayout.setBackgroundColor(getResources()
                        .getColor(R.color.theme_black_gray_6));
            }
            if (mTvStickLabel != null) {
                mTvStickLabel.setTextColor(getResources().getColor(
                        R.color.theme_black_highlight_text));
            }
            if (mImgStickArrow != null) {
                mImgStickArrow
                        .setImageResource(R.drawable.icon_market_hs_right_arrow_black);
            }
            if (wrapListView != null) {
                wrapListView
                        .setBackgroundColor(getResources().getColor(R.color.theme_black_header_bg));
            }
            if (mSideOpen != null) {
                mSideOpen.setImageResource(R.drawable.hs_open_black);
            }
        }
        if (topLayout != null) {
            topLayout.changeLookFace(colorScheme);
        }
        if (adapter != null) {
            adapter.changeLookFace(colorScheme);
        }
        if (mySideBar != null) {
            mySideBar.changeLookFace();
        }
    }

}
