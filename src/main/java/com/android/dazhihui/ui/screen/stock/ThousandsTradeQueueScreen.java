/*
 * Shows a live deep order book for one stock: sell levels above and buy levels below in one list,
 * with the header price and rate taken from separate quotes. init builds the views and two popups
 * and sends a 2939 request; its reply fixes the decimal count and base price, then 2940 and
 * 3012/1003 requests follow, and mRequestHandler re-sends them every three seconds until onStop.
 * handleResponse matches each reply to its stored request, and TradeParser turns the 1000 and 1003
 * level replies into five-column rows that feed either the main list or the level popup. Tapping a
 * row opens a detail grid polled with 1001 requests, or, for the two middle rows when they share a
 * price, a popup of levels polled with 1000. The selection is kept as price, side and position
 * type, so getSelectIndex can find the same row again after every refresh or change of the volume
 * threshold.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.jni.DzhNative;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each send method builds a new packet object and stores it in its field, so the identity checks
 * in handleResponse match only the latest request of each kind, and a reply to a replaced packet
 * falls through every branch.
 */
public class ThousandsTradeQueueScreen extends BaseActivity {
    /**
     * Delay in milliseconds for each delayed message posted to mRequestHandler in this class.
     */
    private static final long MSG_LEVEL2_PERIOD = 3000;
    private TradeQueueAdapter jhjjAdapter;
    private ImageView mBackBtn;
    /**
     * Unfiltered levels from the last 1003 parse. Each row is int[5]: price, volume, change since
     * the previous parse, the segsum count and the level number. updateListByShaiXuanNum filters
     * these into the adapter, so they are kept to re-filter when the threshold changes without
     * waiting for new data.
     */
    private int[][] mBuyList;
    /**
     * Base price from the 2939 reply. It is passed with the current price to the Drawer formatting
     * calls for the header and is the reference for the price colours of the rows.
     */
    private int mCp;
    /**
     * Latest price read from a 2940 reply; updateHeaderPrice does nothing until both this and mCp
     * are non-zero.
     */
    private int mCurrentPrice;
    private TextView mDetailFooter;
    private TextView mDetailHeader;
    private FixedPopupWindow mDetailPopupWindow;
    private GridView mDetailView;
    /**
     * Pixel sizes of the dip1 and dip5 dimensions, used by the popups for padding and offsets.
     */
    private int mDip1;
    private int mDip5;
    private View mHeaderLayout;
    private RelativeLayout mJiHeJingJiaPopLayout;
    private FixedPopupWindow mJiHeJingJiaPopupWindow;
    private ListView mListView;
    private View mListViewHeader;
    private RelativeLayout mPopLayout;
    private PopListAdapter mPopListAdapter;
    RelativeLayout mPopupView;
    /**
     * Request fields for the one-shot 2939 and the polled 2940 and 3012 sub-requests;
     * handleResponse compares replies against these by reference.
     */
    ProtocolPacket mReq2939;
    ProtocolPacket mReq2940;
    ProtocolPacket mReq3012_1000;
    ProtocolPacket mReq3012_1001;
    ProtocolPacket mReq3012_1003;
    private ImageView mResetImage;
    private int[][] mSellList;
    private TextView mShaiXuanBt;
    private View mShaiXuanBtLayout;
    private TextView mShaiXuanConfirm;
    private EditText mShaiXuanEditText;
    private FrameLayout mShaiXuanLayout;
    private TextView mShaiXuanReset;
    private String mStockCode;
    private StockChartHeaderTitleView mStockInfoView;
    private String mStockName;
    private TradeQueueAdapter mTradeQueueAdapter;
    private ListView mTradeQueueListView;
    /**
     * Created on the first 1000 or 1003 reply. Each one keeps its own volume history, so the popup
     * list and the main list compute their change columns independently.
     */
    private TradeParser parser1000;
    private TradeParser parser1003;
    /**
     * Key of a detail selection: the price of the tapped row, and mark 0 for a sell row or 1 for a
     * buy row. Both are sent in each 1001 request and used by getSelectIndex to find the row again
     * after the list is rebuilt.
     */
    private int price;
    private int mark;
    /**
     * 0 for a detail selection found by price; 1 for the last sell row and 2 for the first buy row
     * when the popup was opened on two middle rows with equal prices.
     */
    private int positionType;
    /**
     * Adapter index of the highlighted row, or -1 when no popup is open. Both dismiss listeners
     * reset it, and TradeQueueAdapter.refreshList recomputes it after each data change.
     */
    private int mCurrentSelectItem = -1;
    /**
     * mDecimalLen comes from the 2939 reply and formats the list and header prices; decimalLen
     * comes from each 1001 reply and formats the price in the detail title.
     */
    private int mDecimalLen = 2;
    private int decimalLen = 2;
    /**
     * Volume threshold taken from the input box; zero or any lower value switches the filter off.
     */
    private int mShaiXuanNum = 0;
    /**
     * Largest size allowed for each TradeParser price-to-volume map; a larger map is rebuilt from
     * the current levels after a parse.
     */
    private int mChangeMapMaxSize = 1000;
    private final int maxShowLines = 5;
    /**
     * Runs on the thread that created the activity. Each send method removes its own code and
     * posts it again, so a delivered message sends one request and schedules the next; removing a
     * code stops that loop.
     */
    private Handler mRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    ThousandsTradeQueueScreen.this.send3012List1000Request();
                    return;
                case 1001:
                    // With no row selected the request is skipped, and because only
                    // send3012TradeDetailRequest posts 1001 again, the detail loop ends here.
                    if (ThousandsTradeQueueScreen.this.mCurrentSelectItem >= 0) {
                        ThousandsTradeQueueScreen.this.send3012TradeDetailRequest(ThousandsTradeQueueScreen.this.price, ThousandsTradeQueueScreen.this.mark);
                        return;
                    }
                    return;
                case 1002:
                default:
                    return;
                case 1003:
                    // A single tick refreshes both the header price and the full level list.
                    ThousandsTradeQueueScreen.this.send2940Request();
                    ThousandsTradeQueueScreen.this.send3012List1003Request();
                    return;
            }
        }
    };
    /**
     * Screen Y of the row the open popup was anchored to; updatePopupWindow compares the row's
     * current Y with it to decide whether to anchor the popup again.
     */
    int windowTop;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Read before the popups are built at the end of this method, because their paddings and
        // offsets use these sizes.
        this.mDip5 = getResources().getDimensionPixelOffset(R.dimen.dip5);
        this.mDip1 = getResources().getDimensionPixelOffset(R.dimen.dip1);
        setContentView(R.layout.thousands_trade_queue_screen);
        this.mHeaderLayout = findViewById(R.id.header_layout);
        this.mTradeQueueListView = (ListView) findViewById(R.id.trade_queue_listview);
        this.mStockInfoView = (StockChartHeaderTitleView) findViewById(R.id.stock_info);
        this.mStockInfoView.setShowPrice(true);
        this.mShaiXuanBt = (TextView) findViewById(R.id.shaixuan_bt);
        this.mShaiXuanBtLayout = findViewById(R.id.shaixuan_bt_layout);
        // Toggles the threshold panel. Closing hides the keyboard first. Opening fills the box
        // with the current threshold and moves the cursor to its end, or shows the hint when the
        // filter is off.
        this.mShaiXuanBtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v2) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v2);
                if (ThousandsTradeQueueScreen.this.mShaiXuanLayout.getVisibility() == View.VISIBLE) {
                    ThousandsTradeQueueScreen.this.showSoftInput(false, ThousandsTradeQueueScreen.this.mShaiXuanEditText);
                    ThousandsTradeQueueScreen.this.mShaiXuanLayout.setVisibility(View.GONE);
                    return;
                }
                ThousandsTradeQueueScreen.this.mShaiXuanLayout.setVisibility(View.VISIBLE);
                if (ThousandsTradeQueueScreen.this.mShaiXuanNum > 0) {
                    ThousandsTradeQueueScreen.this.mShaiXuanEditText.setText(String.valueOf(ThousandsTradeQueueScreen.this.mShaiXuanNum));
                    ThousandsTradeQueueScreen.this.mShaiXuanEditText.setSelection(ThousandsTradeQueueScreen.this.mShaiXuanEditText.getText().length());
                } else {
                    ThousandsTradeQueueScreen.this.mShaiXuanEditText.setText("");
                    ThousandsTradeQueueScreen.this.mShaiXuanEditText.setHint("请输入数字");
                }
                ThousandsTradeQueueScreen.this.showSoftInput(true, ThousandsTradeQueueScreen.this.mShaiXuanEditText);
            }
        });
        this.mListViewHeader = findViewById(R.id.listview_header);
        this.mResetImage = (ImageView) findViewById(R.id.reset_image);
        // Scrolls the list so the boundary between sell and buy rows is centred again.
        this.mResetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                ThousandsTradeQueueScreen.this.scrollMiddle();
            }
        });
        this.mBackBtn = (ImageView) findViewById(R.id.trade_queue_back_img);
        // A visible threshold panel is closed first, and only a second tap leaves the screen, the
        // same as onBackPressed.
        this.mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                if (ThousandsTradeQueueScreen.this.mShaiXuanLayout.getVisibility() == View.VISIBLE) {
                    ThousandsTradeQueueScreen.this.showSoftInput(false, ThousandsTradeQueueScreen.this.mShaiXuanEditText);
                    ThousandsTradeQueueScreen.this.mShaiXuanLayout.setVisibility(View.GONE);
                    return;
                }
                ThousandsTradeQueueScreen.this.finish();
            }
        });
        this.mTradeQueueAdapter = new TradeQueueAdapter(this);
        this.mTradeQueueListView.setAdapter(this.mTradeQueueAdapter);
        // A tap has one of three outcomes. One of the two middle rows sharing a price opens the
        // level popup. A neighbour of those rows with the same price is ignored. Any other row
        // opens the detail popup for its price.
        this.mTradeQueueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                if (ThousandsTradeQueueScreen.this.needShowJiHeJingJia(position)) {
                    int sellNum = ThousandsTradeQueueScreen.this.mTradeQueueAdapter.getSellNum();
                    ThousandsTradeQueueScreen.this.positionType = position >= sellNum ? 2 : 1;
                    // The 1000 request goes out before the popup is shown. Its reply arrives later
                    // through handleResponse; by then mCurrentSelectItem below is set, and it
                    // decides which side updatePopupWindow(int[][], int[][]) keeps.
                    ThousandsTradeQueueScreen.this.send3012List1000Request();
                    ThousandsTradeQueueScreen.this.mCurrentSelectItem = position;
                    // Column 3 of the tapped row sizes the popup, and showJiHeJingJiaPopupWindow
                    // caps it at five rows.
                    int total = ((int[]) ThousandsTradeQueueScreen.this.mTradeQueueAdapter.getAdapterListData().get(position))[3];
                    ThousandsTradeQueueScreen.this.showJiHeJingJiaPopupWindow(view, total);
                } else if (ThousandsTradeQueueScreen.this.isAggregateAuctionNotMatched(position)) {
                    return;
                } else {
                    ThousandsTradeQueueScreen.this.positionType = 0;
                    ArrayList list = ThousandsTradeQueueScreen.this.mTradeQueueAdapter.getAdapterListData();
                    if (list != null && position < list.size()) {
                        int sellNum2 = ThousandsTradeQueueScreen.this.mTradeQueueAdapter.getSellNum();
                        // Rows above sellNum are sell levels, so mark is 0 for them and 1 for buy
                        // rows. price and mark must be set before getHeaderString, which reads
                        // this.price.
                        ThousandsTradeQueueScreen.this.mark = position < sellNum2 ? 0 : 1;
                        ThousandsTradeQueueScreen.this.price = ((int[]) list.get(position))[0];
                        ThousandsTradeQueueScreen.this.send3012TradeDetailRequest(ThousandsTradeQueueScreen.this.price, ThousandsTradeQueueScreen.this.mark);
                        ThousandsTradeQueueScreen.this.mCurrentSelectItem = position;
                        String header = ThousandsTradeQueueScreen.this.getHeaderString(position, ThousandsTradeQueueScreen.this.mark);
                        // The row count for the four-column detail grid is column 3 divided by 4,
                        // rounded up: 10 gives 3, 8 gives 2 and 0 gives 0.
                        int total2 = ((int[]) list.get(position))[3] % 4 == 0 ? ((int[]) list.get(position))[3] / 4 : (((int[]) list.get(position))[3] / 4) + 1;
                        ThousandsTradeQueueScreen.this.showDetailPopupWindow(view, header, total2);
                    }
                }
            }
        });
        // A click on the panel's own frame closes the panel and hides the keyboard.
        this.mShaiXuanLayout = (FrameLayout) findViewById(R.id.shaixuan_layout);
        this.mShaiXuanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v2) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v2);
                ThousandsTradeQueueScreen.this.showSoftInput(false, ThousandsTradeQueueScreen.this.mShaiXuanEditText);
                ThousandsTradeQueueScreen.this.mShaiXuanLayout.setVisibility(View.GONE);
            }
        });
        this.mShaiXuanEditText = (EditText) findViewById(R.id.shaixuan_edittext);
        this.mShaiXuanReset = (TextView) findViewById(R.id.shaixuan_reset);
        // Clearing the threshold redraws the full list and centres it again.
        this.mShaiXuanReset.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                ThousandsTradeQueueScreen.this.mShaiXuanNum = 0;
                ThousandsTradeQueueScreen.this.mShaiXuanEditText.setText("");
                ThousandsTradeQueueScreen.this.mShaiXuanEditText.setHint("请输入数字");
                ThousandsTradeQueueScreen.this.updateListByShaiXuanNum(true);
            }
        });
        this.mShaiXuanConfirm = (TextView) findViewById(R.id.shaixuan_confirm);
        this.mShaiXuanConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                int num;
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                ThousandsTradeQueueScreen.this.showSoftInput(false, ThousandsTradeQueueScreen.this.mShaiXuanEditText);
                ThousandsTradeQueueScreen.this.mShaiXuanLayout.setVisibility(View.GONE);
                // Empty, non-numeric or out-of-range text throws and becomes 0, which turns the
                // filter off. A negative number is stored but acts the same way, because the
                // filter only checks for values above zero.
                try {
                    num = Integer.valueOf(ThousandsTradeQueueScreen.this.mShaiXuanEditText.getText().toString()).intValue();
                } catch (Exception e2) {
                    num = 0;
                }
                ThousandsTradeQueueScreen.this.mShaiXuanNum = num;
                ThousandsTradeQueueScreen.this.updateListByShaiXuanNum(true);
            }
        });
        // Both popups and their adapters are created before any request is sent, so replies find
        // them ready to refresh.
        initPopupWindow();
        initJiHeJingJiaPopupWindow();
        // The stock code and name come from the intent extras; without a code no request is sent
        // and the list stays empty.
        Intent intent = getIntent();
        if (!(intent == null || intent.getExtras() == null)) {
            this.mStockCode = getIntent().getExtras().getString("code");
            this.mStockName = getIntent().getExtras().getString("name");
            this.mStockInfoView.setNameCode(this.mStockName, this.mStockCode);
        }
        if (!TextUtils.isEmpty(this.mStockCode)) {
            send2939Request();
        }
    }

    /**
     * Builds the popup title from the row position: sell rows count down to the boundary and buy
     * rows count up from it. With sellNum 10, position 7 gives sell number 3 and position 12 gives
     * buy number 3. The title shows this.price formatted with decimalLen, followed by column 3 of
     * the row. A negative position gives an empty string.
     */
    private String getHeaderString(int position, int mark2) {
        if (position < 0) {
            return "";
        }
        int sellNum = this.mTradeQueueAdapter.getSellNum();
        ArrayList list = this.mTradeQueueAdapter.getAdapterListData();
        StringBuilder append = new StringBuilder().append(mark2 == 0 ? new StringBuilder().append("卖").append(sellNum - position).toString() : new StringBuilder().append("买").append((position - sellNum) + 1).toString()).append("(").append(Drawer.formatPrice(this.price, this.decimalLen)).append(")队列明细 ").append(Drawer.formatVolumn(((int[]) list.get(position))[3])).append("笔");
        return append.toString();
    }

    /**
     * Shows a one-time hint under the list header. Returns false when the preference flag says the
     * hint was already shown, and true when it is shown now or when building it throws.
     * updateListByShaiXuanNum skips its own popup refresh on a true result.
     */
    public boolean showTheTipsPop() {
        try {
            SharedPreferences sp = getSharedPreferences("ThousandsTradeQueueTips", Context.MODE_PRIVATE);
            if (sp.getBoolean("showDetailTip", false)) {
                return false;
            }
            FixedPopupWindow tips = new FixedPopupWindow();
            tips.setBackgroundDrawable(new ColorDrawable(0));
            tips.setFocusable(true);
            tips.setOutsideTouchable(true);
            RelativeLayout tipsView = new RelativeLayout(this);
            ImageView arrowIcon = new ImageView(this);
            // Views built in code get their hash code as their id, so RelativeLayout rules such as
            // BELOW can refer to them.
            arrowIcon.setId(arrowIcon.hashCode());
            arrowIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_tip_arrow_up));
            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip19), getResources().getDimensionPixelOffset(R.dimen.dip9));
            arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tipsView.addView(arrowIcon, arrowParams);
            int p1 = getResources().getDimensionPixelOffset(R.dimen.dip10);
            int p2 = getResources().getDimensionPixelOffset(R.dimen.dip8);
            TextView textView = new TextView(this);
            textView.setId(textView.hashCode());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            textView.setText("点击每一条都有明细哦!");
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(p1, p2, p1, p2);
            textView.setBackgroundResource(R.drawable.tip_popuwindow_bg);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.BELOW, arrowIcon.getId());
            textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The negative top margin pulls the text bubble up by one dip so it overlaps the
            // arrow.
            textParams.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dip1);
            tipsView.addView(textView, textParams);
            tipsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The hint is measured before showing so the popup gets an exact size and can be
            // centred: with a 1080 px header and a 400 px hint, the x offset is (1080 - 400) / 2 =
            // 340.
            tipsView.measure(-2, -2);
            tips.setHeight(tipsView.getMeasuredHeight());
            tips.setWidth(tipsView.getMeasuredWidth());
            tips.setBackgroundDrawable(new ColorDrawable(0));
            tips.setContentView(tipsView);
            tips.showAsDropDown(this.mListViewHeader, (this.mListViewHeader.getWidth() - tipsView.getMeasuredWidth()) / 2, getResources().getDimensionPixelOffset(R.dimen.dip25));
            // The flag is written only after the popup is shown, so if building it throws, the
            // hint is tried again on the next refresh.
            sp.edit().putBoolean("showDetailTip", true).commit();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * Showing focuses v2 and forces the keyboard up for it. Hiding removes the keyboard from v2's
     * window, or, when no view is given, toggles it through the input manager.
     */
    public void showSoftInput(Boolean toShow, View v2) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (toShow.booleanValue()) {
            v2.requestFocus();
            inputMethodManager.showSoftInput(v2, InputMethodManager.SHOW_FORCED);
        } else if (v2 == null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(v2.getWindowToken(), 0);
        }
    }

    /**
     * Turns one 3012 reply into buy and sell level arrays. It keeps state for its stream so each
     * level's volume can be compared with its previous value.
     */
    private class TradeParser {
        private int marketType;
        private int lastBuyPrice;
        private int lastBuyVolume;
        private int lastSellPrice;
        private int lastSellVolume;
        // Last known volume per price, used to compute the volume change of each level
        private HashMap<Integer, Integer> buyVolumeByPrice = new HashMap<>();
        private HashMap<Integer, Integer> sellVolumeByPrice = new HashMap<>();
        private int requestId;

        TradeParser(int requestId2) {
            this.requestId = requestId2;
        }

        /**
         * Drops replies whose sub-id differs from requestId or whose record count is not positive.
         * Otherwise it builds a 13-byte key, passes it to the native qxpkBuySell helper and reads
         * the level records from the bytes it returns.
         */
        private void parse(byte[] data) {
            PacketReader packetReader = new PacketReader(data);
            // The header is one byte, the sub-id as a short, two more shorts and an int, followed
            // by the record count read in the condition below.
            packetReader.readByte();
            int mid = packetReader.readShort();
            packetReader.readShort();
            packetReader.readShort();
            packetReader.readInt();
            if (mid == this.requestId && packetReader.readInt() > 0) {
                String skindId = packetReader.readString();
                this.marketType = packetReader.readByte();
                byte[] array;
                try {
                    array = packetReader.readBytes(13);
                } catch (java.io.IOException e) {
                    return; // a body shorter than the 13-byte key
                }
                // The key is the 13 bytes just read, with its start overwritten by the string's
                // bytes and its last byte set to the market type.
                System.arraycopy(skindId.getBytes(), 0, array, 0, skindId.getBytes().length);
                array[12] = (byte) this.marketType;
                packetReader.close();
                byte[] push = DzhNative.getInstance().qxpkBuySell(array);
                // A null result from the native helper leaves both lists unchanged.
                if (push != null) {
                    PacketReader packetReader2 = new PacketReader(push);
                    try {
                        // Twelve bytes and one more byte come before the buy and sell counts.
                        packetReader2.skip(12);
                    } catch (Exception e2) {
                    }
                    packetReader2.readByte();
                    int buyCount = packetReader2.readInt();
                    int sellCount = packetReader2.readInt();
                    // Each level takes four ints (16 bytes) in the push data
                    if (buyCount < 0 || sellCount < 0 || (long) buyCount + sellCount > push.length / 16) {
                        packetReader2.close();
                        return;
                    }
                    // Rows of int[count][5]: price, volume, volume change, segsum and level
                    // number.
                    int[][] buyList = (int[][]) Array.newInstance(Integer.TYPE, buyCount, 5);
                    int[][] sellList = (int[][]) Array.newInstance(Integer.TYPE, sellCount, 5);
                    if (this.buyVolumeByPrice == null) {
                        this.buyVolumeByPrice = new HashMap<>();
                    }
                    if (this.sellVolumeByPrice == null) {
                        this.sellVolumeByPrice = new HashMap<>();
                    }
                    // Each record carries a signed position: negative values are buy levels with
                    // -1 nearest the boundary, positive values are sell levels with 1 nearest.
                    for (int i = 0; i < buyCount + sellCount; i++) {
                        int position = packetReader2.readInt();
                        int price = packetReader2.readInt();
                        int count = packetReader2.readInt();
                        int segsum = packetReader2.readInt();
                        Functions.Log("ThousandsTrade", String.format(this.requestId + " position:%d,price:%d,vol:%d,amount:%d", Integer.valueOf(position), Integer.valueOf(price), Integer.valueOf(count), Integer.valueOf(segsum)));
                        // Out-of-range positions are dropped. With buyCount 3, position -4 maps to
                        // slot 3 and is skipped; a sell position of 0 maps to slot sellCount and
                        // is skipped. With sellCount 5, position 1 goes to slot 4 and position 5
                        // to slot 0.
                        int slotLimit = position < 0 ? buyCount : sellCount;
                        int slot = position < 0 ? -1 - position : sellCount - position;
                        if (slot < 0 || slot >= slotLimit) {
                            continue;
                        }
                        if (position < 0) {
                            int lastDiffVol = 0;
                            // Level 1 is compared with the last level-1 volume whatever its price.
                            // The first parse, with no stored volume, gives a change of 0, as does
                            // any deeper level whose price has no entry in the map.
                            if (position == -1) {
                                if (this.lastBuyVolume != 0) {
                                    lastDiffVol = count - this.lastBuyVolume;
                                }
                                this.lastBuyPrice = price;
                                this.lastBuyVolume = count;
                            } else {
                                Integer num = this.buyVolumeByPrice.get(Integer.valueOf(price));
                                if (num != null) {
                                    lastDiffVol = count - num.intValue();
                                }
                                this.buyVolumeByPrice.put(Integer.valueOf(price), Integer.valueOf(count));
                                // When level 2 has a price different from the stored level-1
                                // price, the stored level-1 price and volume are also put in the
                                // map, so that price has a previous volume if it later appears at
                                // a deeper level.
                                if (position == -2 && price != this.lastBuyPrice) {
                                    this.buyVolumeByPrice.put(Integer.valueOf(this.lastBuyPrice), Integer.valueOf(this.lastBuyVolume));
                                }
                            }
                            // abs(position) - 1 equals the slot checked above, so position -1
                            // fills row 0 and buy rows run from nearest to farthest.
                            buyList[Math.abs(position) - 1][0] = price;
                            buyList[Math.abs(position) - 1][1] = count;
                            buyList[Math.abs(position) - 1][2] = lastDiffVol;
                            buyList[Math.abs(position) - 1][3] = segsum;
                            buyList[Math.abs(position) - 1][4] = Math.abs(position);
                        } else {
                            int lastDiffVol2 = 0;
                            if (position == 1) {
                                if (this.lastSellVolume != 0) {
                                    lastDiffVol2 = count - this.lastSellVolume;
                                }
                                this.lastSellPrice = price;
                                this.lastSellVolume = count;
                            } else {
                                Integer num2 = this.sellVolumeByPrice.get(Integer.valueOf(price));
                                if (num2 != null) {
                                    lastDiffVol2 = count - num2.intValue();
                                }
                                this.sellVolumeByPrice.put(Integer.valueOf(price), Integer.valueOf(count));
                                if (position == 2 && price != this.lastSellPrice) {
                                    this.sellVolumeByPrice.put(Integer.valueOf(this.lastSellPrice), Integer.valueOf(this.lastSellVolume));
                                }
                            }
                            // Sell levels are stored from the highest level down
                            int index = sellCount - position;
                            sellList[index][0] = price;
                            sellList[index][1] = count;
                            sellList[index][2] = lastDiffVol2;
                            sellList[index][3] = segsum;
                            // Column 4 holds the positive level number for both sides; the list
                            // labels and the threshold filter read it.
                            sellList[index][4] = position;
                        }
                    }
                    // Once a map grows past mChangeMapMaxSize entries, it is replaced by the
                    // prices and volumes of this parse alone, which drops the history of prices no
                    // longer shown.
                    if (this.buyVolumeByPrice.size() > ThousandsTradeQueueScreen.this.mChangeMapMaxSize) {
                        this.buyVolumeByPrice = new HashMap<>();
                        if (buyList.length > 0) {
                            for (int i2 = 0; i2 < buyList.length; i2++) {
                                this.buyVolumeByPrice.put(Integer.valueOf(buyList[i2][0]), Integer.valueOf(buyList[i2][1]));
                            }
                        }
                    }
                    if (this.sellVolumeByPrice.size() > ThousandsTradeQueueScreen.this.mChangeMapMaxSize) {
                        this.sellVolumeByPrice = new HashMap<>();
                        int num1 = sellList.length;
                        if (num1 > 0) {
                            for (int i3 = 0; i3 < sellList.length; i3++) {
                                // The sell rebuild skips the last row, which is level 1, when it
                                // has the same price as the row before it, level 2, so that price
                                // keeps the level-2 volume.
                                if (i3 != num1 - 1 || num1 <= 1 || sellList[i3][0] != sellList[i3 - 1][0]) {
                                    this.sellVolumeByPrice.put(Integer.valueOf(sellList[i3][0]), Integer.valueOf(sellList[i3][1]));
                                }
                            }
                        }
                    }
                    // The stream decides where the rows go: 1003 feeds the main list and 1000
                    // feeds the level popup.
                    if (mid == 1003) {
                        ThousandsTradeQueueScreen.this.updateList(buyList, sellList);
                    } else if (mid == 1000) {
                        ThousandsTradeQueueScreen.this.updatePopupWindow(buyList, sellList);
                    }
                    packetReader2.close();
                }
            }
        }
    }

    /**
     * Rebuilds the adapter rows from mBuyList and mSellList under the threshold. A row stays when
     * its volume exceeds the threshold or its level number is below 4, so levels 1 to 3 are always
     * shown. With threshold 50, level 7 at volume 30 is dropped and level 2 at volume 10 is kept.
     */
    private void updateListByShaiXuanNum(boolean selectMiddle) {
        if (this.mShaiXuanNum > 0) {
            this.mShaiXuanBt.setText(">" + this.mShaiXuanNum + "手");
        } else {
            this.mShaiXuanBt.setText("筛选");
        }
        // Before the first 1003 reply there is nothing to filter, but the button label above is
        // still updated.
        if (this.mBuyList == null && this.mSellList == null) {
            return;
        }
        ArrayList buyLevels = new ArrayList();
        ArrayList sellLevels = new ArrayList();
        if (this.mBuyList != null && this.mBuyList.length > 0) {
            for (int[] item : this.mBuyList) {
                if (this.mShaiXuanNum > 0) {
                    if (item[1] > this.mShaiXuanNum || item[4] < 4) {
                        buyLevels.add(item);
                    }
                } else {
                    buyLevels.add(item);
                }
            }
        }
        if (this.mSellList != null && this.mSellList.length > 0) {
            for (int[] item2 : this.mSellList) {
                if (this.mShaiXuanNum > 0) {
                    if (item2[1] > this.mShaiXuanNum || item2[4] < 4) {
                        sellLevels.add(item2);
                    }
                } else {
                    sellLevels.add(item2);
                }
            }
        }
        // Sell rows come first and buy rows after; the sell count tells the adapter where the
        // boundary lies.
        ArrayList all = new ArrayList();
        all.addAll(sellLevels);
        all.addAll(buyLevels);
        this.mTradeQueueAdapter.refreshList(all, sellLevels.size());
        if (selectMiddle) {
            // Posted with no delay, so scrolling and popup repositioning run after the current
            // message, once the adapter change has been handled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThousandsTradeQueueScreen.this.scrollMiddle();
                    ThousandsTradeQueueScreen.this.updatePopupWindow();
                }
            }, 0);
        }
        // showTheTipsPop runs on every call. The popup refresh happens only when no hint was shown
        // just now and no centring was posted above.
        if (!showTheTipsPop() && !selectMiddle) {
            updatePopupWindow();
        }
    }

    /**
     * A parse with no lists at all is ignored. Centring is requested only for the first data, when
     * both stored lists are still null and the list is at the top; later refreshes keep the user's
     * scroll position.
     */
    private void updateList(int[][] buyList, int[][] sellList) {
        if (buyList != null || sellList != null) {
            boolean selectMiddle = this.mBuyList == null && this.mSellList == null && this.mTradeQueueListView.getFirstVisiblePosition() <= 0;
            this.mBuyList = buyList;
            this.mSellList = sellList;
            updateListByShaiXuanNum(selectMiddle);
        }
    }

    /**
     * Fills the level popup from a 1000 reply. The side comes from mCurrentSelectItem compared
     * with the main adapter's sellNum, and the reference is the price of the last sell row in the
     * main list. Sell levels at or below the reference, or buy levels at or above it, are kept:
     * with a reference of 1000, sell prices 1000 and 990 stay and 1010 is dropped. With no such
     * row the reference is 0.
     */
    private void updatePopupWindow(int[][] buyList, int[][] sellList) {
        int lastSellPrice = 0;
        if (buyList != null || sellList != null) {
            boolean isSell = this.mCurrentSelectItem < this.mTradeQueueAdapter.sellNum;
            int[] item = this.mTradeQueueAdapter.getItem(this.mTradeQueueAdapter.sellNum - 1);
            if (item != null) {
                lastSellPrice = item[0];
            }
            ArrayList total = new ArrayList();
            if (isSell) {
                ArrayList sellLevels = new ArrayList();
                if (sellList != null && sellList.length > 0) {
                    for (int[] sell : sellList) {
                        if (sell[0] <= lastSellPrice) {
                            sellLevels.add(sell);
                        }
                    }
                }
                total.addAll(sellLevels);
            } else {
                ArrayList buyLevels = new ArrayList();
                if (buyList != null && buyList.length > 0) {
                    for (int[] buy : buyList) {
                        if (buy[0] >= lastSellPrice) {
                            buyLevels.add(buy);
                        }
                    }
                }
                total.addAll(buyLevels);
            }
            this.jhjjAdapter.refreshList(total);
        }
    }

    /**
     * Restarts each polling loop that was active before onStop removed its messages. The list loop
     * restarts once a 1003 request has been sent, and the two popup loops restart only while their
     * popup is showing.
     */
    @Override
    protected void onResume() {
        this.mRequestHandler.removeMessages(0);
        this.mRequestHandler.sendEmptyMessageDelayed(0, MSG_LEVEL2_PERIOD);
        if (this.mReq3012_1003 != null) {
            this.mRequestHandler.removeMessages(1003);
            this.mRequestHandler.sendEmptyMessageDelayed(1003, MSG_LEVEL2_PERIOD);
        }
        if (this.mJiHeJingJiaPopupWindow != null && this.mJiHeJingJiaPopupWindow.isShowing()) {
            this.mRequestHandler.removeMessages(1000);
            this.mRequestHandler.sendEmptyMessageDelayed(1000, MSG_LEVEL2_PERIOD);
        }
        if (this.mDetailPopupWindow != null && this.mDetailPopupWindow.isShowing()) {
            this.mRequestHandler.removeMessages(1001);
            this.mRequestHandler.sendEmptyMessageDelayed(1001, MSG_LEVEL2_PERIOD);
        }
        super.onResume();
    }

    /**
     * Removes every pending polling message so no requests are sent while the screen is hidden;
     * onResume posts them again.
     */
    @Override
    protected void onStop() {
        this.mRequestHandler.removeMessages(0);
        this.mRequestHandler.removeMessages(1000);
        this.mRequestHandler.removeMessages(1001);
        this.mRequestHandler.removeMessages(1003);
        super.onStop();
    }

    /**
     * Matches the back button: an open threshold panel is closed before the screen is finished.
     */
    @Override
    public void onBackPressed() {
        if (this.mShaiXuanLayout.getVisibility() == View.VISIBLE) {
            showSoftInput(false, this.mShaiXuanEditText);
            this.mShaiXuanLayout.setVisibility(View.GONE);
            return;
        }
        finish();
    }

    /**
     * Builds the detail popup once. An outer layout with 5-dip side padding holds a framed layout
     * with a 25-dip title at the top, a 25-dip title at the bottom that starts hidden, and a
     * four-column grid between them. showDetailPopupWindow makes one of the two titles visible,
     * depending on where the row is.
     */
    private void initPopupWindow() {
        this.mDetailPopupWindow = new FixedPopupWindow();
        this.mDetailPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.mDetailPopupWindow.setFocusable(true);
        this.mDetailPopupWindow.setOutsideTouchable(true);
        this.mDetailPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.mDetailPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mDetailHeader = new TextView(this);
        this.mDetailHeader.setId(this.mDetailHeader.hashCode());
        this.mDetailHeader.setGravity(Gravity.CENTER);
        this.mDetailHeader.setTextColor(-10066330);
        this.mDetailHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        this.mDetailHeader.setBackgroundColor(-986891);
        this.mPopupView = new RelativeLayout(this);
        this.mPopupView.setPadding(this.mDip5, 0, this.mDip5, 0);
        this.mPopLayout = new RelativeLayout(this);
        this.mPopLayout.setBackgroundResource(R.drawable.thousands_trade_pop_bg);
        this.mPopLayout.setPadding(this.mDip1, this.mDip1, this.mDip1, this.mDip1);
        this.mPopupView.addView(this.mPopLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dip25));
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.mPopLayout.addView(this.mDetailHeader, params1);
        this.mDetailFooter = new TextView(this);
        this.mDetailFooter.setId(this.mDetailFooter.hashCode());
        this.mDetailFooter.setGravity(Gravity.CENTER);
        this.mDetailFooter.setTextColor(-10066330);
        this.mDetailFooter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        this.mDetailFooter.setBackgroundColor(-986891);
        this.mDetailFooter.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dip25));
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.mPopLayout.addView(this.mDetailFooter, params2);
        this.mDetailView = new GridView(this);
        this.mDetailView.setGravity(Gravity.CENTER);
        this.mDetailView.setHorizontalSpacing(0);
        this.mDetailView.setVerticalSpacing(0);
        this.mDetailView.setNumColumns(4);
        this.mDetailView.setSelector(android.R.color.transparent);
        this.mDetailView.setScrollbarFadingEnabled(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, this.mDetailFooter.getId());
        params.addRule(RelativeLayout.BELOW, this.mDetailHeader.getId());
        this.mPopLayout.addView(this.mDetailView, params);
        this.mPopListAdapter = new PopListAdapter(this);
        this.mDetailView.setAdapter(this.mPopListAdapter);
        this.mDetailPopupWindow.setContentView(this.mPopupView);
        // Closing the popup clears the selection, redraws the rows to remove the highlight and
        // stops the 1001 loop.
        this.mDetailPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ThousandsTradeQueueScreen.this.mCurrentSelectItem = -1;
                ThousandsTradeQueueScreen.this.mTradeQueueAdapter.notifyDataSetChanged();
                ThousandsTradeQueueScreen.this.mRequestHandler.removeMessages(1001);
            }
        });
    }

    /**
     * Clears the previous grid values so old numbers are not shown before the new 1001 reply. The
     * height is a 25-dip title, 30 dip per grid row up to 4 rows, and 2 dip of frame padding: 10
     * grid rows give 25 + 120 + 2 = 147 dip.
     */
    private void showDetailPopupWindow(View clickView, String header, int count) {
        if (this.mDetailPopupWindow != null && this.mCurrentSelectItem != -1) {
            this.mTradeQueueAdapter.notifyDataSetChanged();
            this.mPopListAdapter.refreshData(null);
            int[] locaiton = new int[2];
            clickView.getLocationOnScreen(locaiton);
            this.windowTop = locaiton[1];
            int temp = count > 4 ? 4 : count;
            int height = getResources().getDimensionPixelOffset(R.dimen.dip25) + (getResources().getDimensionPixelOffset(R.dimen.dip30) * temp) + (this.mDip1 * 2);
            // A row whose screen Y is past four fifths of the list height gets the popup above it,
            // with the bottom title: with a 1000 px list the limit is 800 px. The y offset moves
            // the popup up by its own height plus the row height, less one dip of overlap.
            if (locaiton[1] > (this.mTradeQueueListView.getHeight() / 5) * 4) {
                this.mDetailFooter.setText(header);
                this.mDetailFooter.setVisibility(View.VISIBLE);
                this.mDetailHeader.setVisibility(View.GONE);
                this.mPopLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
                this.mDetailPopupWindow.showAsDropDown(clickView, 0, (-height) - clickView.getHeight() + this.mDip1);
                return;
            }
            this.mDetailHeader.setText(header);
            this.mDetailHeader.setVisibility(View.VISIBLE);
            this.mDetailFooter.setVisibility(View.GONE);
            this.mPopLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
            // Otherwise the popup drops below the row with the top title, overlapping the row by
            // one dip.
            this.mDetailPopupWindow.showAsDropDown(clickView, 0, -this.mDip1);
        }
    }

    /**
     * Builds the level popup once: a list sized to five 30-dip rows, backed by a TradeQueueAdapter
     * in popup mode, which hides the level label and skips row highlighting.
     */
    private void initJiHeJingJiaPopupWindow() {
        this.mJiHeJingJiaPopupWindow = new FixedPopupWindow();
        this.mJiHeJingJiaPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.mJiHeJingJiaPopupWindow.setFocusable(true);
        this.mJiHeJingJiaPopupWindow.setOutsideTouchable(true);
        this.mJiHeJingJiaPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.mJiHeJingJiaPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mJiHeJingJiaPopLayout = new RelativeLayout(this);
        this.mJiHeJingJiaPopLayout.setBackgroundResource(R.color.transparent);
        this.mListView = new ListView(this);
        this.mListView.setSelector(android.R.color.transparent);
        this.mListView.setScrollbarFadingEnabled(false);
        this.mListView.setDividerHeight(0);
        this.mListView.setDivider(new ColorDrawable(0));
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dip30) * 5);
        this.mJiHeJingJiaPopLayout.addView(this.mListView, param);
        this.jhjjAdapter = new TradeQueueAdapter(this, true);
        this.mListView.setAdapter(this.jhjjAdapter);
        this.mJiHeJingJiaPopupWindow.setContentView(this.mJiHeJingJiaPopLayout);
        // Closing the popup clears the selection and stops the 1000 loop.
        this.mJiHeJingJiaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ThousandsTradeQueueScreen.this.mCurrentSelectItem = -1;
                ThousandsTradeQueueScreen.this.jhjjAdapter.notifyDataSetChanged();
                ThousandsTradeQueueScreen.this.mRequestHandler.removeMessages(1000);
            }
        });
    }

    /**
     * The popup starts with an empty list until the 1000 reply arrives. Counts above 5, and 0,
     * become 5 rows, so 3 gives three rows and 0 or 9 give five. Placement uses the same
     * four-fifths rule as the detail popup, and the background colour follows the side of the
     * selected row.
     */
    private void showJiHeJingJiaPopupWindow(View clickView, int count) {
        if (this.mJiHeJingJiaPopupWindow != null && this.mCurrentSelectItem != -1) {
            this.mTradeQueueAdapter.notifyDataSetChanged();
            ArrayList data = new ArrayList();
            this.jhjjAdapter.refreshList(data);
            this.mListView.setAdapter(this.jhjjAdapter);
            int[] locaiton = new int[2];
            clickView.getLocationOnScreen(locaiton);
            this.windowTop = locaiton[1];
            int temp = (count > 5 || count == 0) ? 5 : count;
            int height = temp * getResources().getDimensionPixelOffset(R.dimen.dip30);
            if (locaiton[1] > (this.mTradeQueueListView.getHeight() / 5) * 4) {
                this.mJiHeJingJiaPopLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
                this.mJiHeJingJiaPopupWindow.showAsDropDown(clickView, 0, (-height) - clickView.getHeight() + this.mDip1);
            } else {
                this.mJiHeJingJiaPopLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
                this.mJiHeJingJiaPopupWindow.showAsDropDown(clickView, 0, -this.mDip1);
            }
            if (this.mCurrentSelectItem < this.mTradeQueueAdapter.sellNum) {
                this.mJiHeJingJiaPopLayout.setBackgroundResource(R.color.thousands_trade_queue_sell_open);
            } else {
                this.mJiHeJingJiaPopLayout.setBackgroundResource(R.color.thousands_trade_queue_buy_open);
            }
        }
    }

    /**
     * Scrolls so the sell/buy boundary sits near the middle of the visible rows. top is the
     * visible span minus one; selection is sellNum minus half of top, one less again when top is
     * odd, floored at 0. With sellNum 20 and rows 0 to 11 visible, top is 11 and selection is 20 -
     * 5 - 1 = 14.
     */
    private void scrollMiddle() {
        int down = 0;
        int from = this.mTradeQueueListView.getFirstVisiblePosition();
        int top = this.mTradeQueueListView.getLastVisiblePosition() - from;
        if (top % 2 != 0) {
            down = 1;
        }
        int selection = (this.mTradeQueueAdapter.getSellNum() - (top / 2)) - down;
        if (selection < 0) {
            selection = 0;
        }
        this.mTradeQueueListView.setSelection(selection);
    }

    /**
     * Asks for the 1000 level list of this stock: a 3012 packet carrying the byte 2 and the
     * wrapped 1000 sub-packet. Sending also posts message 1000 again, so a tap restarts the
     * three-second timer.
     */
    private void send3012List1000Request() {
        this.mReq3012_1000 = new ProtocolPacket();
        this.mReq3012_1000.setLabel("千档买卖队列—3012 1000买卖队列");
        PacketWriter packet = new PacketWriter(3012);
        packet.writeByte(2);
        PacketWriter subPacket = new PacketWriter(1000);
        subPacket.addString(this.mStockCode);
        packet.wrapPacket(subPacket, 0, 0);
        this.mReq3012_1000.addMessage(packet);
        registRequestListener(this.mReq3012_1000);
        sendRequest(this.mReq3012_1000);
        this.mRequestHandler.removeMessages(1000);
        this.mRequestHandler.sendEmptyMessageDelayed(1000, MSG_LEVEL2_PERIOD);
    }

    /**
     * Sub-packet 1001 carries the stock code, the price as an int and the side as one byte, 0 for
     * sell and 1 for buy, taken from mark.
     */
    private void send3012TradeDetailRequest(int priceLocal, int markLocal) {
        this.mReq3012_1001 = new ProtocolPacket();
        this.mReq3012_1001.setLabel("千档买卖队列—3012 1001委托明细");
        PacketWriter packet = new PacketWriter(3012);
        packet.writeByte(2);
        PacketWriter subPacket = new PacketWriter(1001);
        subPacket.addString(this.mStockCode);
        subPacket.writeInt(priceLocal);
        subPacket.writeByte(markLocal);
        packet.wrapPacket(subPacket, 0, 0);
        this.mReq3012_1001.addMessage(packet);
        registRequestListener(this.mReq3012_1001);
        sendRequest(this.mReq3012_1001);
        this.mRequestHandler.removeMessages(1001);
        this.mRequestHandler.sendEmptyMessageDelayed(1001, MSG_LEVEL2_PERIOD);
    }

    /**
     * Requests the full level list; handler message 1003 sends this again together with 2940 every
     * period.
     */
    private void send3012List1003Request() {
        this.mReq3012_1003 = new ProtocolPacket();
        this.mReq3012_1003.setLabel("千档买卖队列—3012 1003");
        PacketWriter packet = new PacketWriter(3012);
        packet.writeByte(2);
        PacketWriter subPacket = new PacketWriter(1003);
        subPacket.addString(this.mStockCode);
        packet.wrapPacket(subPacket, 0, 0);
        this.mReq3012_1003.addMessage(packet);
        registRequestListener(this.mReq3012_1003);
        sendRequest(this.mReq3012_1003);
        this.mRequestHandler.removeMessages(1003);
        this.mRequestHandler.sendEmptyMessageDelayed(1003, MSG_LEVEL2_PERIOD);
    }

    /**
     * Static data is requested once per screen. handleResponse starts the polling from its reply,
     * and netException and handleTimeout send this request again when it fails.
     */
    private void send2939Request() {
        this.mReq2939 = new ProtocolPacket();
        this.mReq2939.setLabel("千档买卖队列—2939静态数据");
        PacketWriter lpk = new PacketWriter(2939);
        lpk.addString(this.mStockCode);
        this.mReq2939.addMessage(lpk);
        registRequestListener(this.mReq2939);
        sendRequest(this.mReq2939);
    }

    /**
     * Current-price request. It is also passed to setAutoRequest from the base activity and sent
     * again on every 1003 tick.
     */
    private void send2940Request() {
        this.mReq2940 = new ProtocolPacket();
        this.mReq2940.setLabel("千档买卖队列—2940动态数据");
        PacketWriter lpk = new PacketWriter(2940);
        lpk.addString(this.mStockCode);
        this.mReq2940.addMessage(lpk);
        registRequestListener(this.mReq2940);
        setAutoRequest(this.mReq2940);
        sendRequest(this.mReq2940);
    }

    /**
     * Needs both the base price and the current price. The change is fixed at 0.00 when the two
     * are equal. The rate gets a percent sign, plus a leading plus sign when it has no minus sign
     * and is not 0.00: 1.25 becomes +1.25% and -0.50 becomes -0.50%, while -- is left alone.
     */
    private void updateHeaderPrice() {
        if (this.mCp != 0 && this.mCurrentPrice != 0) {
            String price = Drawer.formatPrice(this.mCurrentPrice, this.mDecimalLen);
            String change = this.mCurrentPrice == this.mCp ? "0.00" : Drawer.formatDelta(this.mCurrentPrice, this.mCp, this.mDecimalLen);
            String zf = Drawer.formatRate(this.mCurrentPrice, this.mCp);
            if (!zf.equals("--")) {
                if (zf.contains("-") || zf.equals("0.00")) {
                    zf = zf + "%";
                } else if (!zf.equals("-")) {
                    zf = "+" + zf + "%";
                }
            }
            this.mStockInfoView.setPriceInfo(price, zf, change);
        }
    }

    /**
     * Routes a reply by comparing the request with the stored packet fields; replies with missing
     * or empty payloads are ignored.
     */
    @Override
    public void handleResponse(Request2 request, Response2 responseSeg) {
        if (responseSeg instanceof ResponsePacket) {
            ResponsePacket response = (ResponsePacket) responseSeg;
            if (response != null) {
                ResponsePacket.ResponseData responseData = response.getResponseData();
                if (!(responseData == null || responseData.data == null)) {
                    byte[] bytes = responseData.data;
                    if (bytes != null && bytes.length > 0) {
                        if (request == this.mReq2939) {
                            // The 2939 layout read here is two strings, a status byte, the decimal
                            // count, a short, the int kept as the base, three ints and an
                            // alternate int, followed by fields that are skipped. The alternate
                            // replaces the base only for the listed status codes and only when it
                            // is non-zero.
                            PacketReader packetReader = new PacketReader(bytes);
                            packetReader.readString();
                            packetReader.readString();
                            int zt = packetReader.readByte();
                            int fixedDecimal = packetReader.readByte();
                            packetReader.readShort();
                            int yesterday = packetReader.readInt();
                            packetReader.readInt();
                            packetReader.readInt();
                            packetReader.readInt();
                            int alternateCp = packetReader.readInt();
                            this.mDecimalLen = fixedDecimal;
                            packetReader.readByte();
                            packetReader.readInt();
                            packetReader.readByte();
                            packetReader.readShort();
                            this.mCp = yesterday;
                            if ((zt == 7 || zt == 8 || zt == 17 || zt == 5) && alternateCp != 0) {
                                this.mCp = alternateCp;
                            }
                            packetReader.close();
                            // The 2940 and 1003 requests start only after the decimal count and
                            // base are known; send3012List1003Request starts the 1003 loop, which
                            // sends both of them again.
                            send2940Request();
                            send3012List1003Request();
                        } else if (request == this.mReq2940) {
                            PacketReader packetReader2 = new PacketReader(bytes);
                            // A status byte of 1 adds three more ints before the trailing short
                            // and the pair count.
                            int zt2 = packetReader2.readByte();
                            this.mCurrentPrice = packetReader2.readInt();
                            packetReader2.readInt();
                            packetReader2.readInt();
                            packetReader2.readInt();
                            packetReader2.readInt();
                            packetReader2.readInt();
                            packetReader2.readInt();
                            packetReader2.readInt();
                            packetReader2.readInt();
                            if (zt2 == 1) {
                                packetReader2.readInt();
                                packetReader2.readInt();
                                packetReader2.readInt();
                            }
                            packetReader2.readShort();
                            int fs = packetReader2.readShort();
                            // A negative pair count is treated as 0, so the array size is never
                            // negative.
                            if (fs < 0) {
                                fs = 0;
                            }
                            int[] mmll = new int[(fs * 2)];
                            for (int i = 0; i < fs; i++) {
                                mmll[i * 2] = packetReader2.readInt();
                                mmll[(i * 2) + 1] = packetReader2.readInt();
                            }
                            packetReader2.close();
                            updateHeaderPrice();
                        } else if (request == this.mReq3012_1003) {
                            // Parsers are created on the first reply and then kept, because their
                            // maps carry volumes from one reply to the next.
                            if (this.parser1003 == null) {
                                this.parser1003 = new TradeParser(1003);
                            }
                            this.parser1003.parse(bytes);
                        } else if (request == this.mReq3012_1000) {
                            if (this.parser1000 == null) {
                                this.parser1000 = new TradeParser(1000);
                            }
                            this.parser1000.parse(bytes);
                        } else if (request == this.mReq3012_1001) {
                            PacketReader packetReader3 = new PacketReader(bytes);
                            packetReader3.readByte();
                            int mid = packetReader3.readShort();
                            packetReader3.readShort();
                            packetReader3.readShort();
                            packetReader3.readInt();
                            // Same header as TradeParser; a mismatched sub-id or a non-positive
                            // record count drops the reply.
                            if (mid == 1001 && packetReader3.readInt() > 0) {
                                packetReader3.readString();
                                this.decimalLen = packetReader3.readByte();
                                packetReader3.readInt();
                                packetReader3.readByte();
                                // The reply's count minus one is the number of grid values, and
                                // the remaining bytes hold them. Plain data must have room for one
                                // leading int plus that many ints: 44 bytes allow (44 - 4) / 4 =
                                // 10 values at most. A negative value count drops the reply.
                                int length = packetReader3.readInt();
                                int keyPriceVal = length - 1;
                                int flag = packetReader3.readShort();
                                byte[] temp2 = packetReader3.readBytes();
                                if (keyPriceVal < 0 || (flag != 1 && (temp2 == null || keyPriceVal > (temp2.length - 4) / 4))) {
                                    packetReader3.close();
                                    return;
                                }
                                int[] data2 = new int[keyPriceVal];
                                // With flag 1 the bytes go to the native qxpkWtDetail helper, and
                                // values are copied from its result starting at index 1, up to the
                                // expected count. Otherwise the leading int is skipped and the
                                // ints are read directly.
                                if (flag == 1) {
                                    int[] temp = DzhNative.getInstance().qxpkWtDetail(temp2);
                                    if (temp != null && temp.length > 1) {
                                        System.arraycopy(temp, 1, data2, 0, Math.min(temp.length - 1, keyPriceVal));
                                    }
                                } else {
                                    PacketReader reader = new PacketReader(temp2);
                                    reader.readInt();
                                    for (int i2 = 0; i2 < keyPriceVal; i2++) {
                                        data2[i2] = reader.readInt();
                                    }
                                    reader.close();
                                }
                                // Fills the grid, then lets updatePopupWindow move the popup if
                                // its row has shifted.
                                this.mPopListAdapter.refreshData(data2);
                                updatePopupWindow();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the 2939 request is retried here; the other requests are sent again by their polling
     * loops.
     */
    @Override
    public void netException(Request2 request, Exception ex) {
        if (this.mReq2939 == request) {
            send2939Request();
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        if (this.mReq2939 == request) {
            send2939Request();
        }
    }

    /**
     * True only for a tap on the last sell row or the first buy row, when sell rows exist and
     * those two rows have the same price. With sellNum 10 and rows 9 and 10 both priced 1234, taps
     * on rows 9 and 10 qualify.
     */
    private boolean needShowJiHeJingJia(int postition) {
        if ((this.mTradeQueueAdapter.sellNum != postition && postition != this.mTradeQueueAdapter.sellNum - 1) || this.mTradeQueueAdapter.sellNum <= 0) {
            return false;
        }
        int[] last = this.mTradeQueueAdapter.getItem(this.mTradeQueueAdapter.sellNum - 1);
        int[] first = this.mTradeQueueAdapter.getItem(this.mTradeQueueAdapter.sellNum);
        if (last == null || first == null || last[0] != first[0]) {
            return false;
        }
        return true;
    }

    /**
     * Sets one header background colour for the black scheme and another for every other scheme.
     */
    @Override
    protected void changeLookFace(ColorScheme look) {
        if (look == ColorScheme.BLACK) {
            this.mHeaderLayout.setBackgroundColor(-13750218);
        } else {
            this.mHeaderLayout.setBackgroundColor(-14072189);
        }
    }

    /**
     * Serves both the main list, where sellNum splits sell rows above from buy rows below, and the
     * level popup, which is built with isPopWindowAdapter set to true.
     */
    public class TradeQueueAdapter extends BaseAdapter {
        private ArrayList<int[]> list;
        private LayoutInflater inflater;
        private int sellNum;
        private boolean isPopWindowAdapter = false;
        /**
         * True while the last sell row and the first buy row have equal prices; getView then
         * colours those two rows and shows the alternate divider.
         */
        private boolean isJHJJTime = false;

        public TradeQueueAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public TradeQueueAdapter(Context context, boolean isPopWindowAdapter2) {
            this.inflater = LayoutInflater.from(context);
            this.isPopWindowAdapter = isPopWindowAdapter2;
        }

        /**
         * Sets the data and the boundary before looking for the selection, because getSelectIndex
         * reads them. The selected index is recomputed so the highlight follows the same price
         * after levels shift, and the detail popup is closed if that price is gone.
         */
        public void refreshList(ArrayList<int[]> list2, int sellNum2) {
            this.list = list2;
            this.sellNum = sellNum2;
            if (sellNum2 != 0) {
                int[] first = getItem(sellNum2);
                int[] last = getItem(sellNum2 - 1);
                this.isJHJJTime = first != null && last != null && first[0] == last[0];
            } else {
                this.isJHJJTime = false;
            }
            ThousandsTradeQueueScreen.this.mCurrentSelectItem = ThousandsTradeQueueScreen.this.getSelectIndex();
            if (ThousandsTradeQueueScreen.this.mCurrentSelectItem < 0 && ThousandsTradeQueueScreen.this.mDetailPopupWindow != null && ThousandsTradeQueueScreen.this.mDetailPopupWindow.isShowing()) {
                ThousandsTradeQueueScreen.this.mDetailPopupWindow.dismiss();
            }
            notifyDataSetChanged();
        }

        /**
         * Used by the level popup; sellNum keeps its previous value and the selection is left
         * unchanged.
         */
        public void refreshList(ArrayList<int[]> list2) {
            this.list = list2;
            notifyDataSetChanged();
        }

        public ArrayList<int[]> getAdapterListData() {
            return this.list;
        }

        public int getSellNum() {
            return this.sellNum;
        }

        @Override
        public int getCount() {
            if (this.list == null) {
                return 0;
            }
            return this.list.size();
        }

        /**
         * Returns null outside the list, which callers use to test whether the middle rows exist.
         */
        @Override
        public int[] getItem(int position) {
            if (this.list != null && position >= 0 && position < this.list.size()) {
                return this.list.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            View contentView;
            TradeQueueViewHolder holder;
            if (convertView == null) {
                contentView = this.inflater.inflate(R.layout.thousands_trade_queue_list_item, null);
                holder = new TradeQueueViewHolder();
                holder.dividerTop = contentView.findViewById(R.id.divider_top);
                holder.dividerTop2 = contentView.findViewById(R.id.divider_top_2);
                holder.content = contentView.findViewById(R.id.content);
                holder.label = (TextView) contentView.findViewById(R.id.text1);
                holder.priceText = (TextView) contentView.findViewById(R.id.text2);
                holder.volumeText = (TextView) contentView.findViewById(R.id.text3);
                holder.changeText = (TextView) contentView.findViewById(R.id.text4);
                holder.amountText = (TextView) contentView.findViewById(R.id.text5);
                contentView.setTag(holder);
                // The popup adapter hides the level label; INVISIBLE keeps the label's space in
                // the row layout.
                if (this.isPopWindowAdapter) {
                    holder.label.setVisibility(View.INVISIBLE);
                }
            } else {
                contentView = convertView;
                holder = (TradeQueueViewHolder) convertView.getTag();
            }
            // Stored so updatePopupWindow can find the on-screen view of the selected row.
            holder.position = position;
            if (!this.isPopWindowAdapter) {
                // In the equal-price state the two middle rows never get the highlight frame;
                // otherwise the selected row gets the frame and all other rows are cleared.
                if (this.isJHJJTime) {
                    if (ThousandsTradeQueueScreen.this.mCurrentSelectItem == position && position != this.sellNum && position != this.sellNum - 1) {
                        holder.content.setBackgroundResource(R.drawable.thousands_trade_pop_bg);
                    } else {
                        holder.content.setBackgroundDrawable(new ColorDrawable(0));
                    }
                } else if (ThousandsTradeQueueScreen.this.mCurrentSelectItem == position) {
                    holder.content.setBackgroundResource(R.drawable.thousands_trade_pop_bg);
                } else {
                    holder.content.setBackgroundDrawable(new ColorDrawable(0));
                }
            }
            if (position < this.sellNum) {
                // Labels use the level number in column 4, not the row position, so filtered-out
                // levels leave gaps in the numbering.
                holder.label.setText("卖" + this.list.get(position)[4]);
            } else {
                holder.label.setText("买" + this.list.get(position)[4]);
            }
            if (position == this.sellNum - 1 && this.isJHJJTime) {
                contentView.setBackgroundResource(R.color.thousands_trade_queue_sell_close);
            } else if (position == this.sellNum && this.isJHJJTime) {
                contentView.setBackgroundResource(R.color.thousands_trade_queue_buy_close);
            } else {
                contentView.setBackgroundResource(R.color.transparent);
            }
            // Only the first buy row shows a divider above it, and which divider depends on the
            // equal-price state; with no sell rows, neither divider is shown.
            if (position != this.sellNum || this.sellNum == 0) {
                holder.dividerTop.setVisibility(View.GONE);
                holder.dividerTop2.setVisibility(View.GONE);
            } else if (this.isJHJJTime) {
                holder.dividerTop.setVisibility(View.GONE);
                holder.dividerTop2.setVisibility(View.VISIBLE);
            } else {
                holder.dividerTop.setVisibility(View.VISIBLE);
                holder.dividerTop2.setVisibility(View.GONE);
            }
            holder.priceText.setText(Drawer.formatPrice(this.list.get(position)[0], ThousandsTradeQueueScreen.this.mDecimalLen));
            holder.priceText.setTextColor(Drawer.getColor(this.list.get(position)[0], ThousandsTradeQueueScreen.this.mCp));
            holder.volumeText.setText(Drawer.formatVolumn(this.list.get(position)[1]));
            // A zero change shows nothing, and a positive change gets a plus sign.
            if (this.list.get(position)[2] != 0) {
                if (this.list.get(position)[2] > 0) {
                    holder.changeText.setText("+" + Drawer.formatVolumn(this.list.get(position)[2]));
                } else {
                    holder.changeText.setText(Drawer.formatVolumn(this.list.get(position)[2]));
                }
                holder.changeText.setTextColor(Drawer.getColor(this.list.get(position)[2]));
            } else {
                holder.changeText.setText("");
            }
            holder.amountText.setText(Drawer.formatVolumn(this.list.get(position)[3]));
            return contentView;
        }

        class TradeQueueViewHolder {
            View content;
            View dividerTop;
            View dividerTop2;
            TextView label;
            TextView priceText;
            int position;
            TextView volumeText;
            TextView changeText;
            TextView amountText;

            TradeQueueViewHolder() {
            }
        }
    }

    /**
     * Finds the selected row in the current adapter data. Middle-row selections map straight to
     * the boundary rows. Otherwise the stored price is searched on the stored side: sell rows 0 to
     * sellNum - 1 for mark 0, buy rows from sellNum for mark 1. A price that moved from row 7 to
     * row 8 returns 8; a price no longer listed, for example because it was filtered out, returns
     * -1.
     */
    private int getSelectIndex() {
        if (this.mCurrentSelectItem < 0) {
            return -1;
        }
        int sellNum = this.mTradeQueueAdapter.getSellNum();
        if (this.positionType == 1 && sellNum > 0) {
            return sellNum - 1;
        }
        if (this.positionType == 2 && this.mTradeQueueAdapter.getCount() > sellNum) {
            return sellNum;
        }
        int priceLocal = this.price;
        ArrayList list = this.mTradeQueueAdapter.getAdapterListData();
        if (list != null) {
            int start = 0;
            int end = sellNum;
            if (this.mark == 1) {
                end = list.size();
                start = sellNum;
            }
            for (int i = start; i < end; i++) {
                if (priceLocal == ((int[]) list.get(i))[0]) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Runs after list and grid refreshes. It closes both popups when the selection can no longer
     * be found; otherwise it updates both titles and looks for the selected row among the visible
     * children.
     */
    private void updatePopupWindow() {
        if (this.mCurrentSelectItem >= 0) {
            int select = getSelectIndex();
            if (select < 0) {
                if (!(this.mDetailPopupWindow == null || !this.mDetailPopupWindow.isShowing() || this.mDetailPopupWindow == null)) {
                    this.mDetailPopupWindow.dismiss();
                }
                if (!(this.mJiHeJingJiaPopupWindow == null || !this.mJiHeJingJiaPopupWindow.isShowing() || this.mJiHeJingJiaPopupWindow == null)) {
                    this.mJiHeJingJiaPopupWindow.dismiss();
                }
                return;
            }
            String header2 = getHeaderString(select, this.mark);
            this.mDetailFooter.setText(header2);
            this.mDetailHeader.setText(header2);
            ListView listView = this.mTradeQueueListView;
            int count = listView.getChildCount();
            int i = 0;
            while (true) {
                if (i >= count) {
                    break;
                }
                View child = listView.getChildAt(i);
                Object tag = child.getTag();
                // A row scrolled out of view has no child view, so the loop ends without changes.
                if ((tag instanceof TradeQueueAdapter.TradeQueueViewHolder) && ((TradeQueueAdapter.TradeQueueViewHolder) tag).position == this.mCurrentSelectItem) {
                    int[] locaiton = new int[2];
                    child.getLocationOnScreen(locaiton);
                    // Re-show the popups when the selected row has moved on screen
                    if (locaiton[1] != this.windowTop) {
                        // The row count uses the same division by 4, rounded up, as the click
                        // handler, and the new anchor is the child found above.
                        if (this.mDetailPopupWindow != null && this.mDetailPopupWindow.isShowing()) {
                            this.mDetailPopupWindow.dismiss();
                            ArrayList list = this.mTradeQueueAdapter.getAdapterListData();
                            if (list != null && select < list.size()) {
                                int rows;
                                if (((int[]) list.get(select))[3] % 4 == 0) {
                                    rows = ((int[]) list.get(select))[3] / 4;
                                } else {
                                    rows = (((int[]) list.get(select))[3] / 4) + 1;
                                }
                                showDetailPopupWindow(child, header2, rows);
                            }
                        }
                        if (this.mJiHeJingJiaPopupWindow != null && this.mJiHeJingJiaPopupWindow.isShowing()) {
                            this.mJiHeJingJiaPopupWindow.dismiss();
                            ArrayList list2 = this.mTradeQueueAdapter.getAdapterListData();
                            if (list2 != null && select < list2.size()) {
                                showJiHeJingJiaPopupWindow(child, ((int[]) list2.get(select))[3]);
                            }
                        }
                    }
                    break;
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * Grid adapter for the 1001 values, four to a grid row.
     */
    public class PopListAdapter extends BaseAdapter {
        private int[] list;
        private LayoutInflater inflater;

        public PopListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public void refreshData(int[] list2) {
            this.list = list2;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (this.list == null) {
                return 0;
            }
            return this.list.length;
        }

        @Override
        public Object getItem(int position) {
            if (this.list != null && position < this.list.length) {
                return Integer.valueOf(this.list[position]);
            }
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return (long) arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            View contentView;
            PopListViewHolder holder;
            if (convertView == null) {
                contentView = this.inflater.inflate(R.layout.thousands_trade_queue_pop_item, null);
                holder = new PopListViewHolder();
                holder.valueText = (TextView) contentView.findViewById(R.id.text);
                contentView.setTag(holder);
            } else {
                contentView = convertView;
                holder = (PopListViewHolder) convertView.getTag();
            }
            // Each value is shown divided by 100 with integer division, so 12345 shows as 123.
            holder.valueText.setText(String.valueOf(this.list[position] / 100));
            return contentView;
        }

        class PopListViewHolder {
            TextView valueText;

            PopListViewHolder() {
            }
        }
    }

    /**
     * True when a tap lands on the row just beyond a middle pair with equal prices and that row
     * has the same price as its neighbour in the pair. With sellNum 10 and rows 9 and 10 at 1234,
     * a tap on row 8 at 1234 is ignored by the click handler. Returns false when either side is
     * empty or a needed row is missing.
     */
    private boolean isAggregateAuctionNotMatched(int position) {
        int sellNum = this.mTradeQueueAdapter.getSellNum();
        if (sellNum == 0 || this.mTradeQueueAdapter.getCount() == sellNum) {
            return false;
        }
        if (position != sellNum - 2 && position != sellNum + 1) {
            return false;
        }
        int[] lastSell = this.mTradeQueueAdapter.getItem(sellNum - 1);
        if (lastSell == null) {
            return false;
        }
        int lastSellPrice = lastSell[0];
        int[] firstBuy = this.mTradeQueueAdapter.getItem(sellNum);
        if (firstBuy == null) {
            return false;
        }
        int firstBuyPrice = firstBuy[0];
        if (lastSellPrice != firstBuyPrice) {
            return false;
        }
        if (position < sellNum) {
            int[] nextSell = this.mTradeQueueAdapter.getItem(sellNum - 2);
            if (nextSell == null) {
                return false;
            }
            return lastSellPrice == nextSell[0];
        }
        int[] nextBuy = this.mTradeQueueAdapter.getItem(sellNum + 1);
        if (nextBuy == null) {
            return false;
        }
        return firstBuyPrice == nextBuy[0];
    }
}
