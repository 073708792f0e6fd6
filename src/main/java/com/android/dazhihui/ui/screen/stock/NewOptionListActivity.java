/*
 * Shows the option list for one underlying stock: a header with name, code, price, change and rate
 * above four fixed tabs in a pager. init reads the code and name from the launch extras, builds
 * the tab list, connects OptionPagerAdapter to the pager and tab indicator, then sends one
 * combined 2939/2940 request that is registered for automatic repeats. handleResponse decodes 2939
 * replies into the title, market, decimal length and reference close, and 2940 replies into the
 * current price. It formats that price against the values the last 2939 reply stored, which stay 0
 * until one has been processed. Header buttons close, refresh or open search, and tapping the
 * middle header opens the chart.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.OptionHeaderLayout;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class NewOptionListActivity extends BaseActivity implements View.OnClickListener, DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider {
    private View divider;
    /**
     * Combined request for both protocols; sendHeaderData replaces it on every call, including
     * each refresh.
     */
    private ProtocolPacket mOptionRquest;
    /**
     * Both fields hold the same OptionPagerAdapter object, one typed as the pager's adapter and
     * one as the page listener.
     */
    private PagerAdapter mPagerAdaper;
    private ViewPager.OnPageChangeListener mPageChangListener;
    private View mRootView;
    private DzhHeader mDzhHeader = null;
    private OptionHeaderLayout mStockTitleLayout;
    private String stockCode;
    private String stockName;

    private TabPageIndicator tabPageIndicator;
    private MyViewPager myViewPager;

    private List<MenuConfigVo.FirstMenuItem> menuItemList;

    /**
     * Raw integer prices from the packets; they are only shown after passing through Drawer with
     * mDecLen.
     */
    private int mCurrentPrice;
    private int mDecLen;
    private int mLastClosePrice;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.option_list_activity_new);
        this.mRootView = findViewById(R.id.root_view);
        this.divider = findViewById(R.id.divider);
        this.mDzhHeader = (DzhHeader) findViewById(R.id.title_layout);
        this.mDzhHeader.setOnHeaderButtonClickListener(this);
        this.mStockTitleLayout = (OptionHeaderLayout) findViewById(R.id.middle_layout);
        this.mStockTitleLayout.setOnClickListener(this);
        this.tabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_page_indicator);
        this.myViewPager = (MyViewPager) findViewById(R.id.view_pager);
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, stockCode and stockName stay null, and the requests and title are
        // built from null values.
        if (bundle != null) {
            // A parcelable StockVo takes priority; the plain "code" and "name" strings are read
            // only when it is absent.
            StockVo StockVo = (StockVo) bundle.getParcelable("stock_vo");
            if (StockVo != null) {
                this.stockCode = StockVo.getCode();
                this.stockName = StockVo.getName();
            } else {
                this.stockCode = bundle.getString("code");
                this.stockName = bundle.getString("name");
                bundle.getInt("type");
            }
            bundle.getInt("option_type");
        }
        // This activity is both the button listener and the title provider; createTitleObj falls
        // back to stockName, which is why the extras are read before the header is created.
        this.mDzhHeader.create(this, this);

        this.tabPageIndicator.setTabDisplayNumber(5);

        // Must run before the adapter is built, because the adapter receives menuItemList and its
        // order fixes the tab positions.
        createTabData();

        this.mPagerAdaper = new OptionPagerAdapter(this, this.menuItemList, this.stockCode, this.stockName);
        // The cast requires OptionPagerAdapter to implement OnPageChangeListener; otherwise init
        // throws ClassCastException here.
        this.mPageChangListener = (ViewPager.OnPageChangeListener) this.mPagerAdaper;

        this.myViewPager.setAdapter(this.mPagerAdaper);

        this.tabPageIndicator.setViewPager(this.myViewPager);
        this.tabPageIndicator.setChangeSelectedTextSize(true);
        this.tabPageIndicator.setIndicatorWithFixed(true);

        this.tabPageIndicator.postInvalidate();
        // The indicator takes the pager's page listener slot and forwards page changes to the
        // adapter.
        this.tabPageIndicator.setOnPageChangeListener(this.mPageChangListener);
        // Tapping the tab that is already selected flags its fragment to reload instead of
        // switching pages.
        this.tabPageIndicator.setOnTabReselectedListener(position -> setCurrentRefresh());
        this.tabPageIndicator.setCurrentItem(0);

        sendHeaderData();
        // Applies the theme once every view is found; changeLookFace checks for null views, so
        // earlier calls do nothing harmful.
        changeLookFace(this.mLookFace);
    }

    /**
     * Four tabs, in this order: T-shaped quote, all options, call options, put options.
     */
    private void createTabData() {
        this.menuItemList = new ArrayList();
        MenuConfigVo.FirstMenuItem menuVo = new MenuConfigVo.FirstMenuItem();
        menuVo.fname = "T型报价";
        this.menuItemList.add(menuVo);

        menuVo = new MenuConfigVo.FirstMenuItem();
        menuVo.fname = "全部期权";
        this.menuItemList.add(menuVo);

        menuVo = new MenuConfigVo.FirstMenuItem();
        menuVo.fname = "认购期权";
        this.menuItemList.add(menuVo);

        menuVo = new MenuConfigVo.FirstMenuItem();
        menuVo.fname = "认沽期权";
        this.menuItemList.add(menuVo);
    }

    private void refresh() {
        sendHeaderData();
        showProgress();
    }

    public void showProgress() {
        if (this.mDzhHeader != null) {
            this.mDzhHeader.showProgress();
        }
    }

    public void hideProgress() {
        if (this.mDzhHeader != null) {
            this.mDzhHeader.hideProgress();
        }
    }

    /**
     * Both sub-requests carry only the stock code. Registering the listener routes their replies
     * to handleResponse, and setAutoRequest makes the adapter resend the packet on the period set
     * below.
     */
    private void sendHeaderData() {
        PacketWriter packetWriter = new PacketWriter(2939);
        packetWriter.addString(this.stockCode);

        PacketWriter packetWriter2 = new PacketWriter(2940);
        packetWriter2.addString(this.stockCode);

        this.mOptionRquest = new ProtocolPacket(new PacketWriter[]{packetWriter, packetWriter2});
        this.mOptionRquest.setDescription("OptionListNewActivity" + " PROTOCOL_2939、PROTOCOL_2940");
        registRequestListener(this.mOptionRquest);
        setAutoRequest(this.mOptionRquest);
        sendRequest(this.mOptionRquest);
        // refresh interval is configured in seconds; fall back to 5 s when unset
        int refreshTime = ConfigController.getInstance().getRefreshTime() * 1000;
        if (refreshTime == 0) {
            refreshTime = 5000;
        }
        // For example, a configured refresh time of 3 gives 3000 ms, and 0 gives 5000 ms;
        // mRequestAdapter is inherited from BaseActivity.
        this.mRequestAdapter.setAutoRequestPeriod(refreshTime);
        showProgress();
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        ResponsePacket r = (ResponsePacket) response;
        if (r == null) {
            return;
        }
        hideProgress();
        ResponsePacket.ResponseData data = r.getResponseData();
        if (data == null) {
            return;
        }
        int marketId;
        int lastClose;
        // 2939 layout, read strictly in order: code, name, market byte, decimal-length byte, a
        // short, the close int, two ints, one int, the second price int, then a one-byte flag.
        if (data.protocolId == 2939) {
            try {
                byte[] buff = data.data;
                if (buff != null) {
                    PacketReader packet = new PacketReader(buff);

                    String stockCode = packet.readString();
                    String stockName = packet.readString();
                    // A reply for another code is dropped, so the header never shows a different
                    // instrument. If the requested code is null, every 2939 reply is dropped.
                    if (!stockCode.equals(this.stockCode)) {
                        packet.close();
                        return;
                    }
                    this.stockCode = stockCode;
                    this.stockName = stockName;
                    // The name is used as the title only when the title is still empty, so a
                    // BUNDLE_OPTION_TITLE value set earlier is kept.
                    if (TextUtils.isEmpty(this.mDzhHeader.getTitleObj().title)) {
                        this.mDzhHeader.getTitleObj().title = this.stockName;
                        this.mDzhHeader.setTitle(this.stockName);
                    }

                    marketId = packet.readByte();
                    this.mStockTitleLayout.updateNameCode(this.stockName, this.stockCode, marketId);

                    this.mDecLen = packet.readByte();

                    packet.readShort();
                    lastClose = packet.readInt();
                    packet.readInt();
                    packet.readInt();
                    Drawer.parseLong(packet.readInt());
                    int lastSettle = packet.readInt();

                    // Only the value 1 counts as true; any other byte is false.
                    boolean rongzi = packet.readByte() == 1;
                    this.mStockTitleLayout.updateRongState(rongzi);

                    packet.close();

                    // markets 7, 8 and 17 prefer the second price when it is present
                    if (marketId != 7 && marketId != 8 && marketId != 17) {
                        this.mLastClosePrice = lastClose;
                    } else if (lastSettle == 0) {
                        this.mLastClosePrice = lastClose;
                    } else {
                        this.mLastClosePrice = lastSettle;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (data.protocolId == 2940) {

            try {
                byte[] buff2 = data.data;
                if (buff2 != null) {
                    PacketReader packet2 = new PacketReader(buff2);

                    // 2940 layout: one leading byte, the current price, then seven ints that are
                    // skipped.
                    packet2.readByte();
                    int nowPrice2 = packet2.readInt();
                    packet2.readInt();
                    packet2.readInt();
                    packet2.readInt();
                    packet2.readInt();
                    packet2.readInt();
                    packet2.readInt();
                    packet2.readInt();
                    packet2.close();

                    // Change and rate are computed against whatever reference close the latest
                    // 2939 reply stored, and the colour comes from the same comparison.
                    this.mCurrentPrice = nowPrice2;
                    String closeString = Drawer.formatPrice(this.mCurrentPrice, this.mDecLen);
                    String formatRate = Drawer.formatRate2(this.mCurrentPrice, this.mLastClosePrice);
                    String formatDelta = Drawer.formatDelta3(this.mCurrentPrice, this.mLastClosePrice, this.mDecLen);

                    this.mStockTitleLayout.updatePriceText(closeString, formatRate, formatDelta);
                    this.mStockTitleLayout.updatePriceColor(this.mCurrentPrice, this.mLastClosePrice);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
        Bundle b = getIntent().getExtras();
        String strTitle2 = "";
        if (b != null) {
            strTitle2 = b.getString("BUNDLE_OPTION_TITLE");
        }
        if (TextUtils.isEmpty(strTitle2)) {
            strTitle2 = this.stockName;
        }
        titleObj.title = strTitle2;
        titleObj.flags = 8744;
        titleObj.enabled = false;
    }

    @Override
    public void getTitle(DzhHeader view) {
        this.mDzhHeader = view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        switch (v.getId()) {
            case R.id.middle_layout:
                Bundle bundle = new Bundle();
                bundle.putString("code", this.stockCode);
                bundle.putString("name", this.stockName);

                LinkageJumpUtil.gotoStockChart(this, new StockVo(this.stockName, this.stockCode, -1, false), bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean OnChildClick(View child) {
        switch (((Integer) child.getTag()).intValue()) {
            case 0:
                finish();
                break;
            case 2:
                refresh();
                break;
            case 3:
                Intent intent = new Intent(this, SearchStockScreen.class);
                startActivity(intent);
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Every resume rebuilds and resends the request, so updates restart whenever the screen
        // returns.
        super.onResume();
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void changeLookFace(ColorScheme lookFace) {
        super.changeLookFace(lookFace);
        if (lookFace != null) {
            if (this.tabPageIndicator != null) {
                this.tabPageIndicator.changeLookFace();
            }
            switch (lookFace) {
                case BLACK:
                    if (this.mDzhHeader != null) {
                        this.mDzhHeader.changeLookFace(lookFace);
                        this.mDzhHeader.setBackgroundResource(R.color.option_black_blue1);
                    }
                    // The mRootView check also guards divider and mStockTitleLayout, which init
                    // assigns alongside it.
                    if (this.mRootView != null) {
                        this.divider.setBackgroundResource(R.color.option_black_blue2);
                        this.mRootView.setBackgroundResource(R.color.option_black_blue1);
                        this.mStockTitleLayout.changeLookFace(lookFace);
                        this.mStockTitleLayout.setBackgroundResource(R.color.option_black_blue1);
                    }
                    if (this.tabPageIndicator != null) {
                        this.tabPageIndicator.setTextColorStateListRes(R.color.option_tab_text_black_color);
                        this.tabPageIndicator.setTabIndicatorBgRes(R.drawable.theme_black_option_tab_indicator);
                        this.tabPageIndicator.changeLookFace();
                        this.tabPageIndicator.setBackgroundResource(R.color.option_black_blue1);
                        return;
                    }
                    return;
                case WHITE:
                    if (this.mDzhHeader != null) {
                        this.mDzhHeader.changeLookFace(lookFace);
                    }
                    if (this.mRootView != null) {
                        this.divider.setBackgroundResource(R.color.option_white_gray2);
                        this.mRootView.setBackgroundColor(Color.WHITE);
                        this.mStockTitleLayout.changeLookFace(lookFace);
                    }
                    if (this.tabPageIndicator != null) {
                        this.tabPageIndicator.setTextColorStateListRes(R.color.option_tab_text_white_color);
                        this.tabPageIndicator.setTabIndicatorBgRes(R.drawable.theme_white_option_tab_indicator);
                        this.tabPageIndicator.changeLookFace();
                        this.tabPageIndicator.setBackgroundResource(R.color.white);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Uses the fragment the adapter reports as current. Only the three listed fragment types get
     * their refresh flag set; a null or other fragment is left as is.
     */
    public void setCurrentRefresh() {
        Fragment fragment = ((OptionPagerAdapter) this.mPagerAdaper).getCurrentFrament();
        if (fragment != null) {
            if (fragment instanceof NewsListFragment) {
                ((NewsListFragment) fragment).setNeedRefesh(true);
            } else if (fragment instanceof BrowserFragment) {
                ((BrowserFragment) fragment).setNeedRefesh(true);
            } else if (fragment instanceof NewsPersonalizedFragment) {
                ((NewsPersonalizedFragment) fragment).setNeedRefesh(true);
            }
        }
    }
}
