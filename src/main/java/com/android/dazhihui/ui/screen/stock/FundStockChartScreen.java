/*
 * Shows one fund's detail screen: a header, a title strip of four values, a menu that swaps
 * fragments into a content frame, and a detail panel driven by chart index changes. Each onResume
 * sends request 2310, and also 2311 for non-currency funds. handleResponse parses the replies into
 * title values. The decimal length read from a 2310 reply is stored in mDecLen, and 2311 replies
 * are only parsed once it is set, so a 2311 reply handled before any 2310 reply is dropped.
 * Switching stocks moves the shared optional-stock index in ConfigController and restarts this
 * activity with new extras.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.model.stock.adapter.MinuteTitleGridAdpter;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.FundLineView;
import com.android.dazhihui.ui.widget.FundTitle;
import com.android.dazhihui.ui.widget.MenuItemView;
import com.android.dazhihui.ui.widget.MinuteDetailCtrl;
import com.android.dazhihui.util.Drawer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class FundStockChartScreen extends BaseActivity implements DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider, FundLineView.IndexChangeListener {
    /**
     * Fund type code 5, the one value that makes a 2310 response carry four title values.
     */
    private static final int FUND_TYPE_HB = 5;
    /**
     * Icons for the two header popup entries, in the same order as positions 0 and 1 handled by
     * headerPopGridListListener.
     */
    public static final int[] LINE_DRAWABLE_IDS = {R.drawable.popmenu_buy, R.drawable.popmenu_sell};
    /**
     * Routes header popup taps: position 0 calls TradeHelper.startTrade with 11 and position 1
     * with 13, both for the current code; other positions do nothing.
     */
    private AdapterView.OnItemClickListener headerPopGridListListener;
    private FrameLayout mContentFm;
    private DzhHeader mDzhHeader;
    private boolean mIsCurrency;
    private MenuItemView mItemView;
    private MinuteDetailCtrl mMinutedetail;
    /**
     * Header handed in through getTitle; switchFrame passes it on to each new fragment so that
     * fragment can drive its progress display.
     */
    private DzhHeader mTitle;
    private FundTitle mTitleView;
    /**
     * Four title values taken from the starting intent and shown by mTitleView before any reply
     * arrives.
     */
    private String[] mTlineValues;
    /**
     * Fragment currently in the content frame; the header refresh button (tag 2) calls its
     * refresh.
     */
    private BaseFragment newFragment;
    private String stockCode;
    private String stockName;
    /**
     * Decimal length from the last 2310 reply; -1 means none has arrived yet, which blocks 2311
     * parsing.
     */
    private int mDecLen = -1;

    @Override // com.android.dazhihui.ui.screen.BaseActivity
    public void init(Bundle savedInstanceState) {
        // The activity must be started with extras, since the bundle is read directly;
        // goToNextStock supplies code, name, values and is_currency.
        Bundle bundle = getIntent().getExtras();
        this.stockCode = bundle.getString("code");
        this.stockName = bundle.getString("name");
        this.mTlineValues = bundle.getStringArray("values");
        this.mIsCurrency = bundle.getBoolean("is_currency");
        setContentView(R.layout.fund_layout);
        this.mDzhHeader = (DzhHeader) findViewById(R.id.fund_header);
        this.mTitleView = (FundTitle) findViewById(R.id.fund_title);
        this.mItemView = (MenuItemView) findViewById(R.id.fund_menu);
        this.mContentFm = (FrameLayout) findViewById(R.id.fund_frame);
        this.mMinutedetail = (MinuteDetailCtrl) findViewById(R.id.funddetail);
        this.mMinutedetail.setBackgroundResource(R.drawable.menu_main_bg1);
        // The currency flag picks detail type 2 and currency mode on the title, against type 1
        // otherwise; the menu type is chosen the same way below (14 against 8).
        if (this.mIsCurrency) {
            this.mMinutedetail.setType(2);
            this.mTitleView.setCurrency(true);
        } else {
            this.mMinutedetail.setType(1);
        }
        this.headerPopGridListListener = new AdapterView.OnItemClickListener() { // from class: com.android.dazhihui.ui.screen.stock.FundStockChartScreen.1
            @Override // android.widget.AdapterView.OnItemClickListener
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<? extends Object> arg0, View arg1, int pos, long arg3) {
                SensorsDataAutoTrackHelper.trackListView(arg0, arg1, pos);
                Bundle t = new Bundle();
                switch (pos) {
                    case 0:
                        TradeHelper.startTrade(FundStockChartScreen.this, 1, FundStockChartScreen.this.stockCode, null, 11);
                        return;
                    case 1:
                        TradeHelper.startTrade(FundStockChartScreen.this, 1, FundStockChartScreen.this.stockCode, null, 13);
                        return;
                    default:
                        return;
                }
            }
        };
        this.mDzhHeader.create(this, this);
        if (this.mIsCurrency) {
            this.mItemView.setType(14);
        } else {
            this.mItemView.setType(8);
        }
        this.mTitle.setOnHeaderButtonClickListener(this);
        this.mTitleView.setFundData(this.mTlineValues);
        this.mTitleView.setCallback(new FundTitle.OnStockSwitchListener() { // from class: com.android.dazhihui.ui.screen.stock.FundStockChartScreen.2
            @Override // com.android.dazhihui.ui.widget.FundTitle.OnStockSwitchListener
            public void onSwitch(int direction) {
                FundStockChartScreen.this.goToNextStock(direction);
            }
        });
        this.mItemView.setOnChangeListener(new MenuItemView.OnMenuSelectListener() { // from class: com.android.dazhihui.ui.screen.stock.FundStockChartScreen.3
            @Override // com.android.dazhihui.ui.widget.MenuItemView.OnMenuSelectListener
            public void onSelect(int preButton, int currButton) {
                Bundle arguments = new Bundle();
                arguments.putString("name", FundStockChartScreen.this.stockName);
                arguments.putString("code", FundStockChartScreen.this.stockCode);
                arguments.putBoolean("is_currency", FundStockChartScreen.this.mIsCurrency);
                // Menu positions 0 to 4 map to the trend, text, hold, share and struct fragments;
                // each gets only name, code and the currency flag, not the values array.
                switch (currButton) {
                    case 0:
                        FundStockChartScreen.this.switchFrame(FundTrendFragment.class, arguments);
                        return;
                    case 1:
                        FundStockChartScreen.this.switchFrame(FundTextFragment.class, arguments);
                        return;
                    case 2:
                        FundStockChartScreen.this.switchFrame(FundHoldFragment.class, arguments);
                        return;
                    case 3:
                        FundStockChartScreen.this.switchFrame(FundShareFragment.class, arguments);
                        return;
                    case 4:
                        FundStockChartScreen.this.switchFrame(FundStructFragment.class, arguments);
                        return;
                    default:
                        return;
                }
            }
        });
        // The first fragment gets the full intent extras rather than a menu-built bundle.
        switchFrame(FundTrendFragment.class, bundle);
        changeLookFace(this.mLookFace);
    }

    /**
     * Builds the fragment by reflection, so each class passed here needs an accessible no-arg
     * constructor. It must also implement DzhHeader.HeaderTitleProvider, or the cast below throws
     * a ClassCastException that the two catch blocks do not handle. Instantiation failures are
     * only printed, and the frame keeps its current fragment.
     */
    private void switchFrame(Class<? extends BaseFragment> fragmentCls, Bundle arguments) {
        try {
            this.newFragment = fragmentCls.newInstance();
            this.newFragment.setArguments(arguments);
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            BaseFragment old = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fund_frame);
            ((DzhHeader.HeaderTitleProvider) this.newFragment).getTitle(this.mTitle);
            tran.replace(R.id.fund_frame, this.newFragment);
            // commitAllowingStateLoss lets the swap happen even after the activity state has been
            // saved; the change may then be lost when the state is restored.
            tran.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
    }

    @Override // com.android.dazhihui.ui.widget.FundLineView.IndexChangeListener
    public void indexChanged(ArrayList<String> data, ArrayList<Integer> id) {
        if (data != null) {
            this.mMinutedetail.setText(data, id);
            this.mMinutedetail.setVisibility(View.VISIBLE);
            this.mMinutedetail.postInvalidate();
            return;
        }
        this.mMinutedetail.setVisibility(View.GONE);
    }

    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the back key and 84 the search key in KeyEvent codes; every branch returns false,
        // so the key is not reported as handled.
        switch (keyCode) {
            case 4:
                finish();
                return false;
            case 84:
                changeTo(SearchStockScreen.class);
                return false;
            default:
                return false;
        }
    }

    /**
     * Direction 0 steps forward and any other value steps back, wrapping around the list. The
     * backward step adds the size before subtracting 1 to keep the modulo non-negative. For
     * example, with 5 stocks, index 0 goes back to (0 + 5 - 1) % 5 = 4, and index 4 goes forward
     * to 0. An empty or null list does nothing.
     */
    public void goToNextStock(int direction) {
        ConfigController mConfigController = ConfigController.getInstance();
        Vector<String[]> optionalStockList = mConfigController.getOptionalStockList();
        if (optionalStockList == null || optionalStockList.size() == 0) {
            return;
        }
        if (direction == 0) {
            mConfigController.setOptionalStockIndex((mConfigController.getOptionalStockIndex() + 1) % optionalStockList.size());
        } else {
            mConfigController.setOptionalStockIndex(((mConfigController.getOptionalStockIndex() + optionalStockList.size()) - 1) % optionalStockList.size());
        }
        String[] stocks = optionalStockList.elementAt(mConfigController.getOptionalStockIndex());
        // Each stock entry holds the name first and the code last, with the four title values at
        // positions 1 to 4. The arraycopy below therefore needs at least five entries, or it
        // throws.
        String code = stocks[stocks.length - 1];
        String name = stocks[0];
        String[] values = new String[4];
        Arrays.fill(values, "");
        System.arraycopy(stocks, 1, values, 0, values.length);
        Bundle arguments = new Bundle();
        arguments.putString("code", code);
        arguments.putString("name", name);
        arguments.putStringArray("values", values);
        arguments.putBoolean("is_currency", this.mIsCurrency);
        // Starts a new instance of this screen for the chosen stock and closes the current one,
        // keeping the currency flag.
        changeTo(FundStockChartScreen.class, arguments);
        finish();
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.HeaderTitleProvider
    public void createTitleObj(Context mContext, DzhHeader.TitleObj mTitleObj) {
        mTitleObj.flags = 8744;
        // stockName must be non-null here. A blank name shows the code alone, while a non-blank
        // name shows the name and code on two lines.
        if (this.stockName.trim().equals("")) {
            mTitleObj.title = this.stockCode;
        } else {
            mTitleObj.title = this.stockName + "\n" + this.stockCode;
        }
        mTitleObj.popAdapter = new MinuteTitleGridAdpter(mContext, null, LINE_DRAWABLE_IDS, mContext.getResources().getStringArray(R.array.stock_popwin_array_fund));
        mTitleObj.rightDrawable = mContext.getResources().getDrawable(R.drawable.icon_xiadan);
        this.mDzhHeader.setRightTextTag("查询");
        this.mDzhHeader.setMoreText("下单");
        mTitleObj.popItemClickListener = this.headerPopGridListListener;
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.HeaderTitleProvider
    public void getTitle(DzhHeader title) {
        this.mTitle = title;
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.OnHeaderButtonClickListener
    public boolean OnChildClick(View arg0) {
        // Every header child view must carry an Integer tag. Tag 0 closes the screen, 2 refreshes
        // the current fragment, 3 opens stock search, and all other tags are consumed with no
        // action.
        int tag = ((Integer) arg0.getTag()).intValue();
        switch (tag) {
            case 0:
                finish();
                return true;
            case 1:
            default:
                return true;
            case 2:
                if (this.newFragment != null) {
                    this.newFragment.refresh();
                    return true;
                }
                return true;
            case 3:
                startActivity(new Intent(this, SearchStockScreen.class));
                return true;
        }
    }

    public void changeTo(Class<?> cls) {
        changeWindow(this, cls, null);
    }

    public void changeTo(Class<?> cls, Bundle bundle) {
        changeWindow(this, cls, bundle);
    }

    /**
     * Extras are attached only when a bundle is given; otherwise the target class is started with
     * a bare intent.
     */
    public void changeWindow(Activity current, Class<?> cls, Bundle extras) {
        Intent t = new Intent();
        if (extras == null) {
            t.setClass(current, cls);
            current.startActivity(t);
            return;
        }
        t.putExtras(extras);
        t.setClass(current, cls);
        current.startActivity(t);
    }

    @Override // com.android.dazhihui.ui.screen.BaseActivity
    protected void changeLookFace(ColorScheme mLookFace) {
        super.changeLookFace(mLookFace);
        // The header is null-checked, but the three other views are not, so this must run after
        // init has looked them up. Both schemes apply one color to the menu, the content frame and
        // the title.
        if (mLookFace != null) {
            switch (mLookFace) {
                case BLACK:
                    if (this.mDzhHeader != null) {
                        this.mDzhHeader.changeLookFace(mLookFace);
                    }
                    this.mItemView.setBackgroundColor(-12961222);
                    this.mContentFm.setBackgroundColor(-12961222);
                    this.mTitleView.setBackgroundColor(-12961222);
                    return;
                case WHITE:
                    if (this.mDzhHeader != null) {
                        this.mDzhHeader.changeLookFace(mLookFace);
                    }
                    this.mItemView.setBackgroundColor(getResources().getColor(R.color.white));
                    this.mContentFm.setBackgroundColor(getResources().getColor(R.color.white));
                    this.mTitleView.setBackgroundColor(getResources().getColor(R.color.white));
                    return;
                default:
                    return;
            }
        }
    }

    @Override // com.android.dazhihui.ui.screen.BaseActivity
    public void handleResponse(Request2 request, Response2 response) {
        // Null responses or missing response data are ignored.
        ResponsePacket rpk = (ResponsePacket) response;
        if (rpk == null) {
            return;
        }
        ResponsePacket.ResponseData data = rpk.getResponseData();
        if (data == null) {
            return;
        }
        // 2310 layout: two strings that are skipped, a fund type byte and a decimal length byte.
        // Only FUND_TYPE_HB then has four ints, each formatted with that decimal length.
        if (data.protocolId == 2310) {
            PacketReader reader = new PacketReader(data.data);
            reader.readString();
            reader.readString();
            int fund_type = reader.readByte();
            // The decimal length is stored whatever the fund type, so later 2311 replies can be
            // formatted even when no title values come from this reply.
            this.mDecLen = reader.readByte();
            if (fund_type == FUND_TYPE_HB) {
                String[] values = new String[4];
                int first = reader.readInt();
                int second = reader.readInt();
                int third = reader.readInt();
                int fourth = reader.readInt();
                values[0] = Drawer.formatPrice(first, this.mDecLen);
                values[1] = Drawer.formatPrice(second, this.mDecLen);
                values[2] = Drawer.formatPrice(third, this.mDecLen);
                values[3] = Drawer.formatPrice(fourth, this.mDecLen);
                this.mTitleView.setFundData(values);
            }
            reader.close();
        } else if (data.protocolId == 2311 && data.data != null && this.mDecLen > -1) {
            PacketReader reader2 = new PacketReader(data.data);
            int count = reader2.readShort();
            if (count >= 1) {
                // This builds an int[count][3] array.
                int[][] lines = (int[][]) Array.newInstance(Integer.TYPE, count, 3);
                for (int i = 0; i < count; i++) {
                    lines[i][0] = reader2.readInt();
                    lines[i][1] = reader2.readInt();
                    lines[i][2] = reader2.readInt();
                }
                reader2.close();
                String[] values2 = new String[4];
                // With count 3, the title is built from lines[2]. Slot 0 is the formatted price of
                // column 1. Slot 1 is the rate of lines[2][1] against lines[1][1]. Slot 2 is the
                // formatted price of column 2. Slot 3 is column 0 as plain digits. With one row,
                // slot 1 stays null.
                values2[0] = Drawer.formatPrice(lines[count - 1][1], this.mDecLen);
                if (count > 1) {
                    values2[1] = Drawer.formatRate(lines[count - 1][1], lines[count - 2][1]);
                }
                values2[2] = Drawer.formatPrice(lines[count - 1][2], this.mDecLen);
                values2[3] = String.valueOf(lines[count - 1][0]);
                this.mTitleView.setFundData(values2);
            }
        }
    }

    @Override // com.android.dazhihui.ui.screen.BaseActivity
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
    }

    @Override // com.android.dazhihui.ui.screen.BaseActivity
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
    }

    @Override // com.android.dazhihui.ui.screen.BaseActivity, android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * Currency funds send only 2310. Other funds send one packet carrying both 2310 and 2311 for
     * the same code, and the replies come back through handleResponse.
     */
    private void requestData() {
        if (this.mIsCurrency) {
            new PacketWriter();
            PacketWriter mPacketWriter = new PacketWriter(2310);
            mPacketWriter.addString(this.stockCode);
            ProtocolPacket pkt = new ProtocolPacket(mPacketWriter);
            registRequestListener(pkt);
            sendRequest(pkt);
            return;
        }
        PacketWriter[] writers = new PacketWriter[2];
        writers[0] = new PacketWriter(2310);
        writers[0].addString(this.stockCode);
        writers[1] = new PacketWriter(2311);
        writers[1].addString(this.stockCode);
        ProtocolPacket pkt2 = new ProtocolPacket(writers);
        registRequestListener(pkt2);
        sendRequest(pkt2);
    }
}
