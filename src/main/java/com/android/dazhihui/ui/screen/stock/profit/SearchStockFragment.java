/*
 * Runs a stock search as the user types and lists the results for selection. Edits in the EditText
 * given to setInput call process, which sends the uppercased query as a protocol 2939 request
 * answered through handleResponse. httpCompleted then parses the reply by protocol id into
 * parallel arrays that share one index per stock. A MSG_DATA_OK message lets MyHandler create or
 * refresh the adapter and report the count, and a click hands the entry at that index to
 * OnStockSelectedListener. setKeyboard must run before the list is touched.
 */
package com.android.dazhihui.ui.screen.stock.profit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.StockKeyboard;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 股票搜索的Fragment类
 */
public class SearchStockFragment extends BaseFragment implements TextWatcher,
        AdapterView.OnItemClickListener {

    public interface OnStockSelectedListener {//股票选中的监听
        public void onStockSelected(String stockName, String stockCode, int type);
    }

    public interface OnStockDataChangedListener {//股票数据改变的监听
        public void onStockDataChanged(int count);
    }

    private StockKeyboard mKeyboard;
    private EditText mInput;
    private String mInputCode = "";
    private ListView mListView;
    private OnStockSelectedListener onStockSelectedListener;
    private OnStockDataChangedListener onStockDataChangedListener;
    private int mFilterColor;

    // 股票数据
    private String[] codes;
    /**
     * codes, names, realCodes, types, isMineStock and isLong are all replaced together in
     * httpCompleted, with one index per result. codes holds the display code from
     * Functions.getRealCode, realCodes the raw code and types the type byte.
     */
    private String[] names;
    private String[] realCodes;
    private String[] tmp_realCodes;
    private int[] types;
    private SearchAdapter adapter;
    private SelfSelectedStockManager mSSSMgr;
    private boolean[] isMineStock;
    private boolean[] isLong;
    /**
     * Click selection and one early success return for a 2939 reply both need this to be 3, its
     * starting value.
     */
    private int mIndexType = 3;
    private View mRootView;


    private boolean onKeyDown = false;  //内容是否改变，如果改变表示可进行搜索
    private long mLastSearchTime = 0;
    private float arg; //一个系数
    private int fullScreenWidth;//屏幕宽高
    private int fullScreenHeight;
    private float stockPondFontNormal;//文字的大小
    private float stockPondFontSmall;
    private float scale;
    /**
     * When mType is not 0, a 2939 reply reports success without checking mIndexType.
     */
    private int mType;
    private static String SHZS = "SH000001";//上证指数
    private static String SZZS = "SZ399001";//深证成指
    private CharSequence temp;
    public static final String TAG = "SearchStockFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_search_stock, container, false);
        mListView = (ListView) mRootView.findViewById(R.id.searchstock_listview);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler binds to the looper of the thread running onViewCreated, so list updates
        // posted from httpCompleted run on that thread.
        mHandler = new MyHandler(Looper.myLooper());
        mFilterColor = getResources().getColor(
                R.color.theme_white_self_stock_label_name);
        fullScreenWidth = AppSettings2.getInstance().getScreenWidth();
        fullScreenHeight = AppSettings2.getInstance().getScreenHeight();
        // Integer division happens before the float conversion. For example, a width of 1080 gives
        // 108000 / 320 = 337, so stockPondFontNormal is 337 * 15 / 100 = 50.55.
        arg = fullScreenWidth * 100 / 320;
        stockPondFontNormal = arg * 15.0f / 100;
        scale = getResources().getDisplayMetrics().density;

        mSSSMgr = ConfigController.getInstance().getSelfStockManager();
        mListView.setOnItemClickListener(this);
        // Touching the list hides and resets the keyboard. Returning false lets the list still
        // scroll and handle clicks. mKeyboard must already be set through setKeyboard.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mKeyboard.hide();
                mKeyboard.resetState();
                return false;
            }
        });
    }

    public void send(String content) {
        // Protocol 2939 carries the query. mInputCode keeps the uppercased text, so sh6 is sent as
        // SH6.
        PacketWriter writer = new PacketWriter(2939);
        mInputCode = content.toUpperCase();
        writer.addString(mInputCode);
        ProtocolPacket packet = new ProtocolPacket(writer);
        packet.setListener(this);
        NetworkManager.getInstance().sendRequest(packet);
    }

    public void process() {
        // An empty query sends nothing, so clearing the input leaves the last results in the list.
        // The inputs 03 and 04 are replaced by the fixed codes SHZS and SZZS; anything else is
        // sent as typed.
        if (temp.length() > 0) {
            if(temp.toString().equals("03")){
                send(SHZS);
            }else if(temp.toString().equals("04")){
                send(SZZS);
            }else{
                send(temp.toString());
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {

    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // The response is cast to ResponsePacket; its payload and protocol id drive httpCompleted.
        httpCompleted(((ResponsePacket) response).getResponseData());
    }

    @Override
    public void netException(Request2 request, Exception exception) {

    }

    public void httpCompleted(ResponsePacket.ResponseData data) {
        byte[] bys = data.data;
        int type = data.protocolId;
        // A null payload is dropped without posting any message. An empty 2939 payload posts
        // MSG_DATA_ERROR, which MyHandler has no case for, so the list stays as it was.
        if (bys == null) {
            return;
        }
        if (bys.length == 0 && type == 2939) {
            Message msg = Message
                    .obtain(mHandler, MyHandler.MSG_DATA_ERROR);
            mHandler.sendMessage(msg);
            return;
        }
        PacketReader reader = new PacketReader(bys);
        try {
            // Protocol 2955 layout: three skipped shorts, a short count, then for each stock a raw
            // code, a name, a skipped byte, the type byte and six skipped ints.
            if (type == 2955) {
                reader.readShort();
                reader.readShort();
                reader.readShort();
                int count = reader.readShort();//返回的数目
                realCodes = new String[count];
                codes = new String[count];
                types = new int[count];
                names = new String[count];
                isMineStock = new boolean[count];
                isLong = new boolean[count];

                for (int i = 0; i < count; i++) {
                    // Math.abs(0 + i) equals i here, since i starts at 0 and only grows.
                    realCodes[Math.abs((0 + i))] = reader.readString();
                    names[Math.abs((0 + i))] = reader.readString();
                    reader.readByte();
                    int setCode = reader.readByte();
                    types[i] = setCode;
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();

                    // isMineStock records whether the raw code is in the self-selected stock list.
                    // isLong stays false for every entry of this reply.
                    isMineStock[Math.abs(0 + i)] = ConfigController.getInstance().getSelfStockManager().exitSelfStock(realCodes[Math.abs(0 + i)]);
                    codes[Math.abs(0 + i)] = Functions.getRealCode(realCodes[Math.abs(0 + i)]);
                }
                Message msg = Message
                        .obtain(mHandler, MyHandler.MSG_DATA_OK);
                mHandler.sendMessage(msg);
            } else if (type == 2943) {
                // Protocol 2943 layout: a short count, then for each stock a raw code, a name and
                // a type byte, with nothing skipped.
                int count = reader.readShort();
                String[] tempNames = new String[count];
                String[] tempCodes = new String[count];
                tmp_realCodes = new String[count];
                int[] setCodes = new int[count];
                boolean[] myStocks = new boolean[count];
                int j = 0;
                // j rises with i on each pass, so after the loop j equals count and the copies
                // below take every entry; a count of 3 gives arrays of length 3.
                for (int i = 0; i < count; i++) {
                    String stockCode = reader.readString();
                    String stockName = reader.readString();
                    int setCode = reader.readByte();
                    tmp_realCodes[j] = stockCode;
                    tempNames[j] = stockName;

                    tempCodes[j] = Functions.getRealCode(tmp_realCodes[j]);
                    myStocks[j] = ConfigController.getInstance().getSelfStockManager().exitSelfStock(tmp_realCodes[j]);
                    setCodes[j] = setCode;
                    j++;

                }
                names = new String[j];
                codes = new String[j];
                types = new int[j];
                realCodes = new String[j];
                isMineStock = new boolean[j];
                // isLong is allocated here but not filled, so every entry is false.
                isLong = new boolean[j];

                System.arraycopy(tempNames, 0, names, 0, j);
                System.arraycopy(tempCodes, 0, codes, 0, j);
                System.arraycopy(setCodes, 0, this.types, 0, j);
                System.arraycopy(tmp_realCodes, 0, realCodes, 0, j);
                System.arraycopy(myStocks, 0, isMineStock, 0, j);

                Message msg = Message
                        .obtain(mHandler, MyHandler.MSG_DATA_OK);
                mHandler.sendMessage(msg);
                // Returning here keeps this branch from reaching the close and MSG_DATA_ERROR at
                // the end.
                reader.close();
                return;
            }
            else if (type == 2939) {
                // Protocol 2939 returns one stock: raw code, name and type byte, then a skipped
                // byte, a short and five ints, and a final byte whose value 1 sets isLong[0].
                String stockCode = reader.readString();
                String stockName = reader.readString();
                int stockCodeType = reader.readByte();

                tmp_realCodes = new String[1];
                tmp_realCodes[0] = stockCode;
                names = new String[1];
                codes = new String[1];
                types = new int[1];
                realCodes = new String[1];
                isMineStock = new boolean[1];
                isLong = new boolean[1];

                names[0] = stockName;
                realCodes[0] = stockCode;
                types[0] = stockCodeType;
                codes[0] = Functions.getRealCode(realCodes[0]);
                isMineStock[0] = (ConfigController.getInstance().getSelfStockManager().exitSelfStock(realCodes[0]));

                reader.readByte();
                reader.readShort();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                int chiCang = reader.readByte();
                isLong[0] = (chiCang == 1);

                // The reply is reported as success, and the method returns, when mType is not 0 or
                // mIndexType is 3. Otherwise control falls through to the close and MSG_DATA_ERROR
                // below.
                if (mType != 0) {
                    Message msg = Message.obtain(mHandler,MyHandler.MSG_DATA_OK);
                    mHandler.sendMessage(msg);
                    reader.close();
                    return;
                }
                try {
                    if (mIndexType == 3) {
                        Message msg = Message.obtain(mHandler,MyHandler.MSG_DATA_OK);
                        mHandler.sendMessage(msg);
                        reader.close();
                        return;
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain(mHandler,MyHandler.MSG_DATA_OK);
                    mHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any parse exception, after the 2955 branch, for a protocol id no branch
        // handles, and for 2939 when neither early return fires. The error message leaves the list
        // unchanged.
        reader.close();
        Message msg = Message.obtain(mHandler, MyHandler.MSG_DATA_ERROR);
        mHandler.sendMessage(msg);
    }

    private MyHandler mHandler;

    /**
     * 返回的结果和监听处理
     */
    class MyHandler extends Handler {

        public static final int MSG_DATA_ERROR = 2;
        public static final int MSG_DATA_OK = 1;

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only MSG_DATA_OK has a case, so MSG_DATA_ERROR messages end here without effect.
            switch (msg.what) {
                case MSG_DATA_OK: {
                    // The first result set creates the adapter and attaches it; later ones swap
                    // the arrays in. The count sent to the listener is the new codes length, which
                    // is 0 for an empty 2955 or 2943 reply.
                    if (adapter == null) {
                        adapter = new SearchAdapter(codes, names, isMineStock, realCodes, types);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.refresh(codes, names, isMineStock, realCodes, types);
                    }
                    if (onStockDataChangedListener != null) {
                        onStockDataChangedListener.onStockDataChanged(codes.length);
                    }
                }
                break;
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the current text only; the search itself runs from afterTextChanged, once per
            // edit.
            onKeyDown = false;
        temp = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        onKeyDown = true;
        mLastSearchTime = System.currentTimeMillis();
        // Each edit sends a request immediately through process, with no delay between keystrokes.
        process();
    }

    /**
     * 列表项点击
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // Selection is reported only when mIndexType is 3. The listener gets the name, the raw
        // code rather than the display code, and the type at the clicked position.
        if (mIndexType == 3) {
            if (onStockSelectedListener != null) {
                onStockSelectedListener.onStockSelected(names[position],
                        realCodes[position], types[position]);
            }
        }
    }

    public void setKeyboard(StockKeyboard mKeyboard) {
        this.mKeyboard = mKeyboard;
        // init runs each time a keyboard is attached.
        this.mKeyboard.init();
    }

    public void setInput(EditText editText) {//当输入改变时进行搜索
        this.mInput = editText;
        this.mInput.addTextChangedListener(this);
    }

    /**
     * Maps a type byte to a label resource, using the code's market prefix for types 0, 1 and 16.
     * For example, type 16 with code SZ200001 picks R.string.shenB, while type 1 with an unlisted
     * prefix, or any unknown type, gives an empty string. Types 10 and 11 return the literal text
     * ETF and LOF without a resource.
     */
    private String getStockType(int type, String stockCode) {

        String result = "";
        int resId = 0;
        switch (type) {
            case 17: {
                resId = R.string.shangpin;
            }
            break;
            case 7: {
                resId = R.string.qihuo;
            }
            break;
            case 8: {
                resId = R.string.qizhi;
            }
            break;
            case 0:
            case 1: {
                if (!TextUtils.isEmpty(stockCode)) {
                    if (stockCode.startsWith("SH")) {
                        resId = R.string.huA;
                    } else if (stockCode.startsWith("SZ")) {
                        resId = R.string.shenA;
                    } else if (stockCode.startsWith("ZH")) {
                        resId = R.string.shenH;
                    } else if (stockCode.startsWith("HK")) {
                        resId = R.string.ganggu;
                    } else if (stockCode.startsWith("HH")) {
                        resId = R.string.hugangtong;
                    } else if (stockCode.startsWith("NS")) {
                        resId = R.string.meigu;
                    } else if (stockCode.startsWith("NY")) {
                        resId = R.string.meigu;
                    }
                }
            }
            break;
            case 16: {
                if (!TextUtils.isEmpty(stockCode)) {
                    if (stockCode.startsWith("SH")) {
                        resId = R.string.huB;
                    } else if (stockCode.startsWith("SZ")) {
                        resId = R.string.shenB;
                    }
                }
            }
            break;
            case 2: {
                resId = R.string.jijin;
            }
            break;
            case 3: {
                resId = R.string.zhaiquan;
            }
            break;
            case 15: {
                resId = R.string.huigou;
            }
            break;
            case 13: {
                resId = R.string.xintuo;
            }
            break;
            case 14: {
                resId = R.string.quanzheng;
            }
            break;
            case 12: {
                resId = R.string.zhuanzhai;
            }
            break;
            case 9: {
                resId = R.string.rgz;
            }
            break;
            case 10:
                return "ETF";
            case 11:
                return "LOF";
            case 6: {
                resId = R.string.waihui;
            }
            break;
            case 5: {
                resId = R.string.xzq;
            }
            break;
            default: {
                resId = 0;
            }
        }
        // resId 0 means no label, so getString is only called with a resource chosen above.
        if (resId == 0) {
            result = "";
        } else {
            result = getResources().getString(resId);
        }
        return result;
    }

    /**
     * 列表内容，由Adapter 定制
    * */
    class SearchAdapter extends BaseAdapter {

        /**
         * Caches the two text views of a row in the row's tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView nameView;
            TextView codeView;
        }

        private String[] mCodesList;
        private String[] mNameList;
        private String[] mRealCodes;
        private boolean[] isMine;

        private LayoutInflater mInflater;
        private int[] mTypes;

        public SearchAdapter(String[] codesList, String[] nameList,
                             boolean[] isMine, String[] realCodes, int[] types) {
            // Keeps the given arrays by reference, so setisMineStock writes into the same
            // isMineStock array passed in from the fragment.
            mCodesList = codesList;
            mNameList = nameList;
            mRealCodes = realCodes;
            this.isMine = isMine;
            mInflater = LayoutInflater.from(getContext());
            mTypes = types;
        }

        @Override
        public int getCount() {
            // The row count follows codes. names must be at least as long, which httpCompleted
            // ensures by sizing all arrays together.
            return mCodesList.length;
        }

        @Override
        public Object getItem(int position) {
            return mCodesList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public boolean getIsMine(int position) {
            return isMine[position];
        }

        public void setisMineStock(int position, boolean ismine) {
            isMine[position] = ismine;
        }

        public void refresh(String[] codesList, String[] nameList,
                            boolean[] mLists, String[] realCodes, int[] types) {
            mCodesList = codesList;
            mNameList = nameList;
            isMine = mLists;
            mRealCodes = realCodes;
            mTypes = types;
            // Calls both notifyDataSetChanged and notifyDataSetInvalidated after the arrays are
            // swapped.
            notifyDataSetChanged();
            notifyDataSetInvalidated();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so the row is built without layout params from the
                // list.
                convertView = mInflater.inflate(R.layout.profit_stocks_lv_item, null);
                holder = new ViewHolder();
                holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the display code and the name are drawn; the type and self-selected flag are
            // kept but not shown.
            holder.codeView.setText(mCodesList[position]);
            holder.nameView.setText(mNameList[position]);
            return convertView;
        }
    }

    public void setOnStockSelectedListener(OnStockSelectedListener l) {
        this.onStockSelectedListener = l;
    }

    public void setOnStockDataChangedListener(OnStockDataChangedListener l) {
        this.onStockDataChangedListener = l;
    }

    @Override
    public void changeLookFace(ColorScheme look) {
        // Every color scheme branch is empty, so only the base class reacts to a scheme change.
        super.changeLookFace(look);
        if (look != null) {
            switch (look) {
                case BLACK:
                    break;
                case WHITE:
                    break;
                default:
                    break;
            }
        }
    }
}
