/*
 * Lets the user search for stocks by code and pick one, then returns the pick's code, name and
 * latest price to the caller. Each edit in the input field, typed through a custom StockKeyboard,
 * sends the upper-cased text as a 2939 request. httpCompleted turns a 2943 list reply or a single
 * 2939 record into parallel arrays of names, display codes, full codes, types and self-stock
 * flags. It keeps only entries whose code starts with SH or SZ and whose type or flag byte is 1,
 * then posts message 1 so MyHandler builds or refreshes SearchAdapter. Tapping a row stores the
 * choice and sends a combined 2939+2940 request tagged zxj. Its 2939 part stores decimalDigits and
 * prevClose, and its 2940 part supplies the price that ends the screen with result code 1.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.PortfolioUtil;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.StockPosition;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.StockKeyboard;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ImageUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Vector;

public class PorSearchStockScreen extends NewTradeBaseActivity implements OnClickListener, DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Null until the first message 1 arrives, which creates it; later messages refresh it in
     * place.
     */
    private SearchAdapter adapter;
    /**
     * Screen width scaled to a 320-wide base and multiplied by 100; initData derives both font
     * sizes from it.
     */
    private float arg;
    /**
     * Display codes produced by Functions.getRealCode, index-aligned with names, realCodes, types
     * and isMineStock.
     */
    private String[] codes;
    private int fullScreenHeight;
    private int fullScreenWidth;
    private int hasCode;
    /**
     * Filled only by the single-record 2939 reply, from the last byte it reads.
     */
    private boolean[] isLong;
    /**
     * One flag per row, telling whether the row's full code was already a self stock when the
     * reply was parsed; the adapter shares this array.
     */
    private boolean[] isMineStock;
    /**
     * The row the user picked. The click sets name and code, and the 2940 reply adds the price
     * before it is returned.
     */
    private StockPosition mChoosedStockInfo;
    private int mFilterColor;
    private MyHandler mHandler;
    private ImageView mImageView;
    private EditText mInput;
    private View mInputLinearLayout;
    private View mInputRelativeLayout;
    private StockKeyboard mKeyboard;
    private long mLastSearchTime;
    private ListView mListView;
    private String[] mRealCodes;
    private int mType;
    private String[] names;
    /**
     * Full codes with their market prefix, used for the type label, self-stock add/remove and the
     * zxj request.
     */
    private String[] realCodes;
    /**
     * Display density; the font fields are divided by it so setTextSize gets dip values.
     */
    private float scale;
    private float stockPondFontNormal;
    private float stockPondFontSmall;
    /**
     * Latest input text, captured in onTextChanged and read by process; the clear and add/delete
     * handlers reset it to an empty string before calling setText.
     */
    private CharSequence temp;
    /**
     * Scratch array that the 2943 parse fills at full length before the kept entries are copied
     * into realCodes.
     */
    private String[] tmp_realCodes;
    private int[] types;
    /**
     * Previous close from the zxj 2939 reply; the 2940 handler uses it when the price is 0.
     */
    private int prevClose;
    private int requestType;
    /**
     * Upper-cased copy of the last query sent.
     */
    private String mInputCode;
    private boolean onKeyDown;
    private boolean mAddOrDelete;
    /**
     * Digits used to format the returned price; stays 2 until a zxj 2939 reply replaces it.
     */
    private int decimalDigits;

    class InputTouchListener implements OnTouchListener {
        InputTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the touch, so the EditText's own touch handling does not run
            // and only the custom keyboard opens.
            PorSearchStockScreen.this.mKeyboard.showKeyboard();
            return true;
        }
    }

    class ClearClickListener implements OnClickListener {
        ClearClickListener() {
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            PorSearchStockScreen.this.temp = "";
            // setText fires InputWatcher, whose process call sees empty text and hides the clear
            // icon without sending a search.
            PorSearchStockScreen.this.mInput.setText(PorSearchStockScreen.this.temp);
        }
    }

    /**
     * Every change triggers a search, including programmatic setText calls. onTextChanged runs
     * before afterTextChanged, so temp already holds the new text when process reads it.
     */
    class InputWatcher implements TextWatcher {
        InputWatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {
            PorSearchStockScreen.this.onKeyDown = true;
            PorSearchStockScreen.this.mLastSearchTime = System.currentTimeMillis();
            PorSearchStockScreen.this.process();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int changeCount) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            PorSearchStockScreen.this.onKeyDown = false;
            PorSearchStockScreen.this.temp = s;
        }
    }

    class ListTouchListener implements OnTouchListener {
        ListTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            PorSearchStockScreen.this.mKeyboard.hideKeyboard();
            PorSearchStockScreen.this.mKeyboard.release();
            // Returning false lets the ListView still scroll and deliver item clicks after the
            // keyboard closes.
            return false;
        }
    }

    class StockItemClickListener implements OnItemClickListener {
        StockItemClickListener() {
        }

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            // position indexes the adapter's arrays, which match the rows on screen until message
            // 1 refreshes them.
            SearchAdapter rows = PorSearchStockScreen.this.adapter;
            PorSearchStockScreen.this.mChoosedStockInfo.setName(rows.mNameList[position]);
            PorSearchStockScreen.this.mChoosedStockInfo.setCode(rows.mRealCodes[position]);
            // Cost and count start at 0; the price is filled in only when the 2940 reply arrives.
            PorSearchStockScreen.this.mChoosedStockInfo.setCost("0");
            PorSearchStockScreen.this.mChoosedStockInfo.setCount("0");
            // The rest of the pick happens in httpCompleted: the zxj 2939 part stores prevClose
            // and decimalDigits, then the 2940 part sets the price and finishes.
            PorSearchStockScreen.this.sendZxj(rows.mRealCodes[position]);
        }
    }

    /**
     * Bound to the looper passed in initData. It reads the activity's current arrays when it runs,
     * so httpCompleted builds them fully before posting message 1.
     */
    class MyHandler extends Handler {
        public MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (PorSearchStockScreen.this.adapter == null) {
                    // The adapter holds the activity's own array references, so in-place flag
                    // changes made by the add/delete listeners are visible to both.
                    PorSearchStockScreen.this.adapter = new SearchAdapter(PorSearchStockScreen.this.codes, PorSearchStockScreen.this.names, PorSearchStockScreen.this.isMineStock, PorSearchStockScreen.this.realCodes, PorSearchStockScreen.this.types);
                    PorSearchStockScreen.this.mListView.setAdapter(PorSearchStockScreen.this.adapter);
                    return;
                }
                PorSearchStockScreen.this.adapter.refresh(PorSearchStockScreen.this.codes, PorSearchStockScreen.this.names, PorSearchStockScreen.this.isMineStock, PorSearchStockScreen.this.realCodes, PorSearchStockScreen.this.types);
            }
        }
    }

    /**
     * Keeps index-aligned arrays with one element per row. getCount uses the length of mCodesList,
     * so the name and flag arrays must be at least that long.
     */
    class SearchAdapter extends BaseAdapter {
        private boolean[] isMine;
        private LayoutInflater mInflater;
        private String[] mCodesList;
        private String[] mNameList;
        private String[] mRealCodes;
        private int[] mTypes;

        class ViewHolder {
            TextView addedView;
            ImageView addIcon;
            LinearLayout addLayout;
            TextView codeView;
            ImageView deleteIcon;
            TextView nameView;
            TextView typeView;

            ViewHolder() {
            }
        }

        class AddStockClickListener implements OnClickListener {
            final int position;

            AddStockClickListener(int i) {
                this.position = i;
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The add is skipped when the activity's arrays are null or shorter than this
                // position. The row is marked as added only when addSelfStock returns true.
                if (PorSearchStockScreen.this.realCodes != null && PorSearchStockScreen.this.names != null && this.position < PorSearchStockScreen.this.realCodes.length && this.position < PorSearchStockScreen.this.names.length && ConfigController.getInstance().getSelfStockManager().addSelfStock(PorSearchStockScreen.this.realCodes[this.position], PorSearchStockScreen.this.names[this.position], PorSearchStockScreen.this)) {
                    Vector<String> stockArray = new Vector<>();
                    stockArray.add(PorSearchStockScreen.this.realCodes[this.position]);
                    SearchAdapter.this.isMine[this.position] = true;
                    SearchAdapter.this.notifyDataSetChanged();
                    PorSearchStockScreen.this.mAddOrDelete = true;
                    PorSearchStockScreen.this.temp = "";
                    // Clearing the input sets off InputWatcher again; with empty text, process
                    // only hides the clear icon.
                    PorSearchStockScreen.this.mInput.setText(PorSearchStockScreen.this.temp);
                }
            }
        }

        class DeleteStockClickListener implements OnClickListener {
            final int position;

            DeleteStockClickListener(int i) {
                this.position = i;
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Uses the activity's realCodes at the bound position, then flips the row's flag
                // to false and redraws.
                ConfigController.getInstance().getSelfStockManager().removeSelfStock(PorSearchStockScreen.this.realCodes[this.position]);
                Vector<String> stockArray = new Vector<>();
                stockArray.add(PorSearchStockScreen.this.realCodes[this.position]);
                SearchAdapter.this.isMine[this.position] = false;
                SearchAdapter.this.notifyDataSetChanged();
                PorSearchStockScreen.this.mAddOrDelete = true;
                PorSearchStockScreen.this.temp = "";
                PorSearchStockScreen.this.mInput.setText(PorSearchStockScreen.this.temp);
            }
        }

        /**
         * Stores the arrays as given; the handler passes the activity's fields directly.
         */
        public SearchAdapter(String[] mCodes, String[] mNames, boolean[] isMines, String[] mRealCodes, int[] mTypes) {
            this.mCodesList = mCodes;
            this.mNameList = mNames;
            this.mRealCodes = mRealCodes;
            this.isMine = isMines;
            this.mInflater = LayoutInflater.from(PorSearchStockScreen.this);
            this.mTypes = mTypes;
        }

        @Override
        public int getCount() {
            return this.mCodesList.length;
        }

        @Override
        public Object getItem(int position) {
            return this.mCodesList[position];
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        public boolean getIsMine(int position) {
            return this.isMine[position];
        }

        public void setisMineStock(int position, boolean isMine) {
            this.isMine[position] = isMine;
        }

        /**
         * Swaps in the arrays from the latest reply and redraws every row, so positions now index
         * the new result.
         */
        public void refresh(String[] mCodes, String[] mNames, boolean[] isMines, String[] mRealCodes, int[] mTypes) {
            this.mCodesList = mCodes;
            this.mNameList = mNames;
            this.isMine = isMines;
            this.mRealCodes = mRealCodes;
            this.mTypes = mTypes;
            notifyDataSetChanged();
            notifyDataSetInvalidated();
        }

        /**
         * Rows are reused through a ViewHolder kept in the view's tag; only the first inflate
         * looks up the child views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parentView) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = this.mInflater.inflate(R.layout.search_stock_list_item, null);
                holder = new ViewHolder();
                holder.codeView = (TextView) convertView.findViewById(R.id.searchListStockCode);
                holder.nameView = (TextView) convertView.findViewById(R.id.searchListStockName);
                holder.addedView = (TextView) convertView.findViewById(R.id.searchListAdded);
                holder.addIcon = (ImageView) convertView.findViewById(R.id.searchListAddIcon);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.searchListDelIcon);
                holder.typeView = (TextView) convertView.findViewById(R.id.stockType);
                holder.addLayout = (LinearLayout) convertView.findViewById(R.id.right_add_ll);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
            holder.codeView.setTextColor(PorSearchStockScreen.this.getResources().getColor(R.color.theme_white_market_list_item_stock_name));
            holder.nameView.setTextColor(PorSearchStockScreen.this.getResources().getColor(R.color.theme_white_market_list_item_stock_name));
            holder.typeView.setTextColor(-10066330);
            holder.typeView.setBackgroundColor(-1184271);
            holder.addIcon.setImageDrawable(ImageUtil.getFilterDrawable(PorSearchStockScreen.this, R.drawable.search_add_stock, PorSearchStockScreen.this.mFilterColor));
            holder.deleteIcon.setImageDrawable(ImageUtil.getFilterDrawable(PorSearchStockScreen.this, R.drawable.search_delete_stock, PorSearchStockScreen.this.mFilterColor));
            holder.codeView.setText(this.mCodesList[position]);
            holder.nameView.setText(this.mNameList[position]);
            // Worked example: a 1080-pixel width gives arg 337 (integer division of 108000 by
            // 320), so stockPondFontNormal is 50.55; at density 3.0 this becomes 16.85 dip.
            holder.codeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PorSearchStockScreen.this.stockPondFontNormal / PorSearchStockScreen.this.scale);
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PorSearchStockScreen.this.stockPondFontNormal / PorSearchStockScreen.this.scale);
            // The type label is hidden when this position has no type or full code, or when
            // getStockType returns an empty string.
            if (this.mTypes == null || this.mTypes.length <= position || this.mRealCodes == null || this.mRealCodes.length <= position) {
                holder.typeView.setVisibility(View.INVISIBLE);
            } else {
                String typeString = PorSearchStockScreen.this.getStockType(this.mTypes[position], this.mRealCodes[position]);
                if (TextUtils.isEmpty(typeString)) {
                    holder.typeView.setVisibility(View.INVISIBLE);
                } else {
                    holder.typeView.setVisibility(View.VISIBLE);
                    holder.typeView.setText(typeString);
                }
            }
            if (this.isMine[position]) {
                holder.addIcon.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.addedView.setVisibility(View.GONE);
                holder.addedView.setText(PorSearchStockScreen.this.getString(R.string.alreadyadd));
                holder.addedView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PorSearchStockScreen.this.stockPondFontSmall / PorSearchStockScreen.this.scale);
            } else {
                holder.addIcon.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.addedView.setVisibility(View.GONE);
            }
            // Listeners are rebuilt on every bind so that a reused row's icons act on its current
            // position, not its previous one.
            holder.addIcon.setOnClickListener(new AddStockClickListener(position));
            holder.deleteIcon.setOnClickListener(new DeleteStockClickListener(position));
            return convertView;
        }
    }

    /**
     * Defaults: no query yet, and two decimal digits until a zxj reply says otherwise.
     */
    public PorSearchStockScreen() {
        this.requestType = 0;
        this.mInputCode = "";
        this.onKeyDown = false;
        this.mAddOrDelete = false;
        this.decimalDigits = 2;
    }

    /**
     * Order matters: the layout must be set before findViews, and registerListener needs the views
     * found there. initData then creates the header, font sizes, mHandler and mChoosedStockInfo.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.por_seach_stock_screen);
        findViews();
        registerListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the custom keyboard that findViews opens whenever the screen resumes.
        this.mKeyboard.hideKeyboard();
    }

    private void findViews() {
        this.mTitleView = (DzhHeader) findViewById(R.id.main_header);
        this.mInput = (EditText) findViewById(R.id.edit);
        this.mInputRelativeLayout = findViewById(R.id.searchstock_input);
        this.mInputLinearLayout = findViewById(R.id.input_viewgroup);
        // The keyboard is bound to mInput and to the main_screen root view; onConfigurationChanged
        // builds a new one the same way.
        this.mKeyboard = new StockKeyboard(this, this, this.mInput, findViewById(R.id.main_screen));
        this.mKeyboard.showKeyboard();
        this.mListView = (ListView) findViewById(R.id.searchstock_listview);
        this.mImageView = (ImageView) findViewById(R.id.searchstock_cancel);
        // The clear icon stays hidden until process sees non-empty text.
        this.mImageView.setVisibility(View.GONE);
    }

    private void registerListener() {
        this.mInput.setOnTouchListener(new InputTouchListener());
        this.mImageView.setOnClickListener(new ClearClickListener());
        this.mInput.addTextChangedListener(new InputWatcher());
        this.mListView.setOnTouchListener(new ListTouchListener());
        this.mListView.setOnItemClickListener(new StockItemClickListener());
    }

    private void initData() {
        this.mTitleView.create(this, this);
        this.fullScreenWidth = AppSettings2.getInstance().getScreenWidth();
        this.fullScreenHeight = AppSettings2.getInstance().getScreenHeight();
        // Integer math runs before the float cast. With width 1080, 108000 / 320 = 337, which
        // gives a normal size of 50.55 and a small size of 40.44.
        this.arg = (float) ((this.fullScreenWidth * 100) / 320);
        this.stockPondFontNormal = (this.arg * 15.0f) / 100.0f;
        this.scale = getResources().getDisplayMetrics().density;
        this.stockPondFontSmall = (this.arg * 12.0f) / 100.0f;
        // Uses the looper of the thread running initData, so handler messages posted from
        // httpCompleted run on that thread.
        Looper L = Looper.myLooper();
        this.mHandler = new MyHandler(L);
        this.mChoosedStockInfo = new StockPosition();
    }

    /**
     * Non-empty text shows the clear icon and sends a search. Empty text only hides the icon, so
     * the list keeps its last results.
     */
    public void process() {
        if (this.temp.length() > 0) {
            if (this.mImageView.getVisibility() == View.GONE) {
                this.mImageView.setVisibility(View.VISIBLE);
            }
            send(this.temp.toString());
            return;
        }
        if (this.mImageView.getVisibility() == View.VISIBLE) {
            this.mImageView.setVisibility(View.GONE);
        }
    }

    public void send(String input) {
        PacketWriter writer = new PacketWriter(2939);
        // The query is sent in upper case, so typing sh600000 searches for SH600000.
        this.mInputCode = input.toUpperCase();
        writer.addString(this.mInputCode);
        ProtocolPacket pack = new ProtocolPacket(writer);
        // No tag is set, so httpCompleted handles the reply in its search branches rather than the
        // zxj branch.
        pack.setListener(this);
        NetworkManager.getInstance().sendRequest(pack);
    }

    private void sendZxj(String stockCode) {
        PacketWriter writer = new PacketWriter(2939);
        writer.addString(stockCode);
        PacketWriter writerS = new PacketWriter(2940);
        writerS.addString(stockCode);
        // One packet carries both a 2939 and a 2940 request for the same full code. The zxj tag
        // lets httpCompleted tell this reply apart from a search reply.
        ProtocolPacket pack = new ProtocolPacket(new PacketWriter[]{writer, writerS});
        pack.setListener(this);
        pack.setTag("zxj");
        NetworkManager.getInstance().sendRequest(pack);
    }

    @Override
    public boolean OnChildClick(View v) {
        // Header tag 0 finishes the screen; any other tag is ignored. The method returns true on
        // every path.
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleObj) {
        // Style 40 with a fixed title; this activity receives the header's child clicks.
        titleObj.style = 40;
        titleObj.title = "\u641c\u7d22\u80a1\u7968";
        titleObj.listener = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
    }

    /**
     * Maps the numeric type, plus the code prefix for types 0, 1 and 16, to a string resource; id
     * 0 means no label and yields an empty string. For example, type 1 with SZ000001 gives
     * R.string.shenA, type 16 with an HK code gives an empty string, and types 10 and 11 return
     * ETF and LOF without any resource lookup.
     */
    private String getStockType(int type, String realCode) {
        int id = 0;
        switch (type) {
            case 0:
            case 1:
                if (!TextUtils.isEmpty(realCode)) {
                    if (realCode.startsWith("SH")) {
                        id = R.string.huA;
                    } else if (realCode.startsWith("SZ")) {
                        id = R.string.shenA;
                    } else if (realCode.startsWith("ZH")) {
                        id = R.string.shenH;
                    } else if (realCode.startsWith("HK")) {
                        id = R.string.ganggu;
                    } else if (realCode.startsWith("HH")) {
                        id = R.string.hugangtong;
                    } else if (realCode.startsWith("NS") || realCode.startsWith("NY")) {
                        id = R.string.meigu;
                    }
                }
                break;
            case 2:
                id = R.string.jijin;
                break;
            case 3:
                id = R.string.zhaiquan;
                break;
            case 5:
                id = R.string.xzq;
                break;
            case 6:
                id = R.string.waihui;
                break;
            case 7:
                id = R.string.qihuo;
                break;
            case 8:
                id = R.string.qizhi;
                break;
            case 9:
                id = R.string.rgz;
                break;
            case 10:
                return "ETF";
            case 11:
                return "LOF";
            case 12:
                id = R.string.zhuanzhai;
                break;
            case 13:
                id = R.string.xintuo;
                break;
            case 14:
                id = R.string.quanzheng;
                break;
            case 15:
                id = R.string.huigou;
                break;
            case 16:
                if (!TextUtils.isEmpty(realCode)) {
                    if (realCode.startsWith("SH")) {
                        id = R.string.huB;
                    } else if (realCode.startsWith("SZ")) {
                        id = R.string.shenB;
                    }
                }
                break;
            case 17:
                id = R.string.shangpin;
                break;
            default:
                id = 0;
                break;
        }
        if (id == 0) {
            return "";
        }
        return getResources().getString(id);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Only ResponsePacket replies are processed. Timeouts and network exceptions are ignored,
        // so the list keeps its current contents.
        if (response instanceof ResponsePacket) {
            httpCompleted(request, ((ResponsePacket) response).getResponseData());
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
    }

    @Override
    public void netException(Request2 request, Exception exception) {
    }

    public void httpCompleted(Request2 request, ResponsePacket.ResponseData compressedData) {
        // The zxj tag marks the reply to a row pick; untagged search replies go through the other
        // branches.
        String type = Functions.nonNull((String) request.getTag());
        byte[] datas = compressedData.data;
        int functionId = compressedData.protocolId;
        if (datas == null) {
            return;
        }
        Message msg;
        // An empty search reply stops here without parsing, leaving the list as it was.
        if (datas.length == 0 && functionId == 2939 && !type.equals("zxj")) {
            msg = Message.obtain(this.mHandler, 2);
            this.mHandler.sendMessage(msg);
            return;
        }
        // The finally block closes the reader on every path, including the returns inside the try.
        PacketReader reader = new PacketReader(datas);
        try {
            // Worked example: num 3 with records SH600000 type 1, HK00700 type 1 and SZ000001 type
            // 2 keeps only the first, so i ends at 1 and the list shows one row.
            if (functionId == 2943) {
                int num = reader.readShort();
                String[] names = new String[num];
                String[] codes = new String[num];
                this.tmp_realCodes = new String[num];
                int[] types = new int[num];
                boolean[] isMineStock = new boolean[num];
                int i = 0;
                for (int i2 = 0; i2 < num; i2++) {
                    // All three fields are read for every record, including rejected ones, so the
                    // reader stays aligned on the next record.
                    String realCode = reader.readString();
                    String name = reader.readString();
                    int type2 = reader.readByte();
                    if (type2 == 1 && (realCode.startsWith("SH") || realCode.startsWith("SZ"))) {
                        this.tmp_realCodes[i] = realCode;
                        names[i] = name;
                        codes[i] = Functions.getRealCode(this.tmp_realCodes[i]);
                        isMineStock[i] = ConfigController.getInstance().getSelfStockManager().exitSelfStock(this.tmp_realCodes[i]);
                        types[i] = type2;
                        i++;
                    }
                }
                // Copies the first i kept entries into arrays sized exactly to i, so getCount
                // matches the number of rows kept.
                this.names = new String[i];
                this.codes = new String[i];
                this.types = new int[i];
                this.realCodes = new String[i];
                this.isMineStock = new boolean[i];
                this.isLong = new boolean[i];
                System.arraycopy(names, 0, this.names, 0, i);
                System.arraycopy(codes, 0, this.codes, 0, i);
                System.arraycopy(types, 0, this.types, 0, i);
                System.arraycopy(this.tmp_realCodes, 0, this.realCodes, 0, i);
                System.arraycopy(isMineStock, 0, this.isMineStock, 0, i);
                // Posted only after every array is assigned, because the handler reads the
                // activity's fields when it runs.
                msg = Message.obtain(this.mHandler, 1);
                this.mHandler.sendMessage(msg);
                return;
            }
            if (functionId == 2939) {
                if (type.equals("zxj")) {
                    // Values are stored only when the reply's code matches the picked code;
                    // otherwise prevClose and decimalDigits keep their earlier values.
                    if (this.mChoosedStockInfo.getCode().equals(reader.readString())) {
                        reader.readString();
                        reader.readByte();
                        // The byte after the name and type bytes is the digit count used later by
                        // PortfolioUtil.formatDecimal.
                        this.decimalDigits = reader.readByte();
                        reader.readShort();
                        // Fields after prevClose are read and discarded, which moves the reader to
                        // the end of this record.
                        this.prevClose = reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readByte();
                        reader.readInt();
                        reader.readByte();
                        reader.readShort();
                    }
                    return;
                }
                String realCode2 = reader.readString();
                String name2 = reader.readString();
                int type2 = reader.readByte();
                // The fourth field must be 1 and the code must start with SH or SZ; otherwise the
                // reply is dropped and the list is unchanged.
                if (reader.readByte() != 1 || !realCode2.startsWith("SH") && !realCode2.startsWith("SZ")) {
                    return;
                }
                // A single-record reply replaces the list with one-element arrays.
                this.tmp_realCodes = new String[1];
                this.tmp_realCodes[0] = realCode2;
                this.names = new String[1];
                this.codes = new String[1];
                this.types = new int[1];
                this.realCodes = new String[1];
                this.isMineStock = new boolean[1];
                this.isLong = new boolean[1];
                this.names[0] = name2;
                this.realCodes[0] = realCode2;
                this.types[0] = type2;
                this.codes[0] = Functions.getRealCode(realCode2);
                this.isMineStock[0] = ConfigController.getInstance().getSelfStockManager().exitSelfStock(realCode2);
                // Fixed-width fields are skipped so that the following byte, the long-position
                // flag, can be read.
                reader.readByte();
                reader.readShort();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                int longPosition = reader.readByte();
                this.isLong[0] = longPosition == 1;
                // Both branches post message 1, so the single row is shown whatever mType holds.
                if (this.mType == 0) {
                    try {
                        msg = Message.obtain(this.mHandler, 1);
                        this.mHandler.sendMessage(msg);
                    } catch (Exception e3) {
                        msg = Message.obtain(this.mHandler, 1);
                        this.mHandler.sendMessage(msg);
                    }
                } else {
                    msg = Message.obtain(this.mHandler, 1);
                    this.mHandler.sendMessage(msg);
                    return;
                }
            } else if (functionId == 2940) {
                // For a leading byte of 1, three extra ints come before the closing short.
                int type3 = reader.readByte();
                int price = reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                if (type3 == 1) {
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                }
                reader.readShort();
                String date;
                // Worked example: price 0 with prevClose 1234 formats 1234 using decimalDigits; a
                // non-zero price is formatted itself.
                if (price == 0) {
                    date = PortfolioUtil.formatDecimal(this.prevClose, this.decimalDigits);
                } else {
                    date = PortfolioUtil.formatDecimal(price, this.decimalDigits);
                }
                // With both values 0, a fixed warning toast is shown and no result is returned, so
                // the screen stays open.
                if (this.prevClose == 0 && price == 0) {
                    showShortToast("\u80a1\u7968\u6570\u636e\u5f02\u5e38\uff0c\u65e0\u6cd5\u6dfb\u52a0\u8be5\u80a1\u7968\u3002");
                    return;
                }
                this.mChoosedStockInfo.setPrice(date);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("CODE", this.mChoosedStockInfo.getCode());
                bundle.putString("NAME", this.mChoosedStockInfo.getName());
                bundle.putString("ZXJ", this.mChoosedStockInfo.getPrice());
                intent.putExtras(bundle);
                // Result code 1 carries CODE (full code), NAME and ZXJ (formatted price) back to
                // the caller.
                setResult(1, intent);
                finish();
            }
        } catch (Exception e) {
            // A truncated or malformed packet makes a read throw; the trace is printed and the
            // reply is dropped.
            e.printStackTrace();
        } finally {
            reader.close();
        }
        // Reached only by branches that did not return inside the try.
        msg = Message.obtain(this.mHandler, 2);
        this.mHandler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes and releases the custom keyboard when it is showing, and finishes the screen
        // otherwise; every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.mKeyboard == null || !this.mKeyboard.isShowing()) {
                finish();
            } else {
                this.mKeyboard.hideKeyboard();
                this.mKeyboard.release();
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mKeyboard.hideKeyboard();
        this.mKeyboard.release();
        // Replaces the keyboard with a new one bound to the same input and root view; the new one
        // is not shown here.
        this.mKeyboard = new StockKeyboard(this, this, this.mInput, findViewById(R.id.main_screen));
    }

    /**
     * Showing first requests focus for the view and then forces the system input method open;
     * hiding uses the view's window token.
     */
    public void showSoftInput(Boolean showSoftKB, View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (showSoftKB.booleanValue()) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (scheme != null) {
            // Only BLACK and WHITE are passed on to the header, and only once mTitleView exists;
            // the rows keep the fixed colors set in getView.
            switch (scheme) {
                case BLACK:
                    if (this.mTitleView != null) {
                        this.mTitleView.changeLookFace(scheme);
                    }
                    break;
                case WHITE:
                    if (this.mTitleView != null) {
                        this.mTitleView.changeLookFace(scheme);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only records the click for analytics; no view in this screen registers this activity as
        // its click listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
