/*
 * Implements a stock search screen. Each edit of the input sends a code query; the input takes
 * text from a custom on-screen keyboard, and the system keyboard is suppressed. An empty input
 * shows either the recently browsed stocks or the self-selected stocks instead. Requests go out
 * through NetworkManager with this fragment as listener, and handleResponse passes the replies to
 * httpCompleted. httpCompleted parses them into parallel field arrays and posts to MyHandler,
 * which binds the arrays to SearchAdapter and re-enables taps through mCanClick. What a tapped row
 * does depends on the searchType extra, and rows can add or remove self-selected stocks, after
 * which a broadcast refreshes that row.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.LabelMenu;
import com.android.dazhihui.ui.widget.StockKeyboard;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ImageUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.welnonia.activity.ChatActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMCreateTeamActivity;
import com.tencent.im.activity.IMGroupSettingActivity;
import com.tencent.im.fragment.IMMessageFragment;

import java.lang.reflect.Method;
import java.util.Vector;

public class SearchStockScreenFragment extends BaseFragment {
    private LabelMenu mLabelMenu;
    private TextView mLabelResultView;
    private TextView mLabelRecentStock;// 最近搜索label
    private ListView mListView;
    private EditText mInput;
    private ImageView mImageView;
    private MyHandler mHandler;
    private StockKeyboard mKeyboard;
    private View mRootView;
    private View mInputRelativeLayout;
    private View mInputLinearLayout;
    private View mLabelView;
    /**
     * Value of the "type" extra; when it is nonzero, a single-match 2939 reply is always shown as
     * a list row instead of jumping straight to a chart.
     */
    private int mType;
    /**
     * Sent as the second short of both 2955 list requests; nothing in this class changes it from
     * 0.
     */
    private int requestType = 0;
    private String TAG = "SEARCH";
    /**
     * Current input text, written by the TextWatcher, the clear button and the self-stock
     * receiver, and read by process to decide between a search and the default list.
     */
    private CharSequence temp;
    /**
     * Parallel arrays indexed by list position: names and realCodes hold the full code and name
     * from the server, and codes holds the display form from Functions.getRealCode. tmp_realCodes
     * is set only by 2943 and 2939 replies and is null after a 2955 list.
     */
    private String[] names, codes, tmp_realCodes, realCodes;
    /**
     * Server type byte per row, used for the row's type label and passed on to StockVo and the
     * index settings.
     */
    private int[] types;
    /**
     * Flag per row taken from the 2939 reply's nK byte; list replies leave every entry false.
     */
    private boolean[] isLong;
    private SelfSelectedStockManager mSSSMgr;
    private MarketDataBase mRms;
    private SearchAdapter adapter;
    private boolean[] isMineStock;
    /**
     * Set after each text change and cleared by update or by the next onTextChanged, so update
     * only re-runs process when an edit is pending.
     */
    private boolean onKeyDown = false;
    /**
     * Time of the last text change, used by update to wait 500 ms before re-running process.
     */
    private long mLastSearchTime;
    /**
     * Upper-cased query last sent; its length decides whether a single 2939 match opens the chart
     * directly.
     */
    private String mInputCode = "";
    /**
     * False while a reply is being parsed and the arrays may be half rebuilt. MyHandler sets it
     * back to true, and taps on rows and on the add or delete icons are ignored until then.
     */
    private boolean mCanClick;
    /**
     * Remembers which LabelMenu tab was last chosen (index 0 means the self-stock list), so that
     * clearing the input refetches the same list.
     */
    private boolean isSelfStockList = false;
    /**
     * Mode taken from the "searchType" extra. It selects which label is shown, whether rows get
     * add and delete icons, and what onItemClick does with the chosen stock.
     */
    private int mSearchType = 0;
    /**
     * Taken from the "index_type" extra; in mode 3, 1 stores the chosen stock under the LEFT_INDEX
     * keys and 2 under the RIGHT_INDEX keys.
     */
    private int mIndexType = 0;
    /**
     * Tint applied to the add and delete icons under the white colour scheme.
     */
    private int mFilterColor;
    /**
     * Set by the self-stock broadcast before the input is cleared. Until a search is typed, an
     * empty input keeps the current list and does not fetch the recent or self-stock list again.
     */
    private boolean mAddOrDelete = false;
    /**
     * Row whose add or delete icon was tapped last; the self-stock receiver uses it to refresh
     * only that row, and any value outside the adapter's range makes the receiver do nothing.
     */
    private int mAddOrDeletePosition = -1;
    /**
     * Full codes sent when the input is exactly "03" or "04" respectively.
     */
    private static String SHZS = "SH000001";
    private static String SZZS = "SZ399001";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, then init wires every view before the root is returned.
        mRootView = inflater.inflate(R.layout.search_stock_screen_fragment, null);
        init();
        return mRootView;
    }

    /**
     * Order matters: the extras must be read before initResourse, which chooses the label from
     * mSearchType, and views must exist before initData attaches listeners and changeLookFace
     * colours them. Missing extras leave the three modes at 0, the Bundle default.
     */
    public void init() {
        // Loads the self-selected stocks from local storage only when the manager holds none, so
        // that the "already added" flags are right from the first reply.
        if (SelfSelectedStockManager.getInstance().getSelfStockVectorSize() <= 0) {
            SelfSelectedStockManager.getInstance().loadDataFromLocal();
        }

        Bundle bundle = getActivity().getIntent().getExtras();
        if (null != bundle) {
            mSearchType = bundle.getInt("searchType");
            mType = bundle.getInt("type");
            mIndexType = bundle.getInt("index_type");
        }
        mFilterColor = getResources().getColor(R.color.theme_white_self_stock_label_name);
        mSSSMgr = ConfigController.getInstance().getSelfStockManager();
        initResourse();
        initData();
        changeLookFace(mLookFace);
    }

    /**
     * Looks up every view and sets up the ad view and the custom keyboard. Modes 0 and 7 show the
     * plain "recent stock" label; all others show the two-tab LabelMenu.
     */
    protected void initResourse() {
        if (mRootView == null)
            return;
        mLabelView = mRootView.findViewById(R.id.label_group);
        mLabelMenu = (LabelMenu) mRootView.findViewById(R.id.label_menu_view);
        mLabelResultView = (TextView) mRootView.findViewById(R.id.label_search_result);

        AdvertView advertView = (AdvertView) mRootView.findViewById(R.id.myAdvView);
        advertView.setTextStyle(R.color.theme_advert_yellow, R.color.theme_advert_yellow, 0);
        advertView.setAdvCode(104);
        if (getActivity() != null && getActivity() instanceof AdvertBaseActivity) {
            ((AdvertBaseActivity) getActivity()).addAdvert(advertView);
        }

        mInput = (EditText) mRootView.findViewById(R.id.edit);
        mInputRelativeLayout = mRootView.findViewById(R.id.searchstock_input);
        mInputLinearLayout = mRootView.findViewById(R.id.input_viewgroup);
        mLabelRecentStock = (TextView) mRootView.findViewById(R.id.label_recent_stock);
        if (mSearchType == 0 || mSearchType == 7) {
            mLabelRecentStock.setVisibility(View.VISIBLE);
            mLabelMenu.setVisibility(View.GONE);
        } else {
            mLabelRecentStock.setVisibility(View.GONE);
            mLabelMenu.setVisibility(View.VISIBLE);
        }
        // Suppresses the system keyboard before the custom StockKeyboard is created and shown, so
        // that only the custom one appears.
        setInputType();
        //第一个参数是屏幕的上下文，第二个参数是activity，第三个参数是输入框对象,第四个参数是输入根视图
        mKeyboard = new StockKeyboard(getActivity(), getActivity(), mInput, mRootView);
        mKeyboard.showKeyboard();
        mListView = (ListView) mRootView.findViewById(R.id.searchstock_listview);
        mImageView = (ImageView) mRootView.findViewById(R.id.searchstock_cancel);
        // The clear button stays hidden until process sees non-empty text.
        mImageView.setVisibility(View.GONE);
    }

    /**
     * Wires the input, clear button, list and tab listeners, then requests the recent-stock list
     * and creates mHandler on the current thread's looper. httpCompleted posts every result to
     * mHandler.
     */
    protected void initData() {
        mRms = MarketDataBase.getInstance();
        mInput.setOnTouchListener(new View.OnTouchListener() {

            // Consumes the touch by returning true and shows the custom keyboard itself, so the
            // EditText's own handling, which could raise the system keyboard, does not run.
            public boolean onTouch(View v, MotionEvent event) {
                mInput.setFocusable(true);
                mInput.setFocusableInTouchMode(true);
                mInput.requestFocus();
                mInput.findFocus();
                mKeyboard.showKeyboard();
                return true;
            }
        });

        mImageView.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Setting the text to empty fires the TextWatcher, so process runs with an empty
                // input and restores the default list.
                temp = "";
                mInput.setText(temp);
            }
        });

        mInput.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.w(TAG, "beforeTextChanged");
            }

            // Storing s here is what process later reads; onKeyDown is cleared because
            // afterTextChanged follows in the same edit.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.w(TAG, "onTextChanged");
                onKeyDown = false;
                temp = s;
            }

            // Searches at once on every edit and stamps the time for update's delayed re-run.
            public void afterTextChanged(Editable s) {
                Log.w(TAG, "afterTextChanged");
                onKeyDown = true;
                mLastSearchTime = System.currentTimeMillis();
                Log.w(TAG, "mLastSearchTime = " + mLastSearchTime);
                process();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Ignored while httpCompleted is rebuilding the arrays, so that position always
                // indexes a finished set of arrays.
                if (!mCanClick) {
                    return;
                }
                if (mSearchType == 0) {
                    // A code starting with "BI" opens PlateListScreen with a MarketVo named after
                    // the row. tmp_realCodes is null after a 2955 list, so those rows always go
                    // through goToMinute, which makes the same BI check.
                    if (tmp_realCodes != null && position < tmp_realCodes.length && tmp_realCodes[position].startsWith("BI")) {
                        MarketVo vo = new MarketVo(names[position],
                                false, false, -1);
                        Bundle b = new Bundle();
                        b.putString("code", tmp_realCodes[position]);
                        b.putParcelable("market_vo", vo);
                        Intent intent = new Intent();
                        intent.putExtras(b);
                        intent.setClass(getActivity(), PlateListScreen.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } else {
                        goToMinute(position);
                    }
                } else if (mSearchType == 1) {
                    // Mode 1 opens AddWarningActivity for the chosen code and closes this screen.
                    Bundle bundle = new Bundle();
                    // A non-negative result means a warning already exists for this code, so the
                    // edit screen (8002) is opened on it rather than the create screen (8001).
                    int isExist = Functions.isExistWarnCode(realCodes[position]);
                    if (isExist >= 0) {//有预警
                        bundle.putInt("index", isExist);
                        bundle.putInt("screenId", 8002);
                    } else {
                        bundle.putInt("screenId", 8001);
                    }
                    bundle.putString("name", names[position]);
                    bundle.putString("code", realCodes[position]);
                    ((BaseActivity) getActivity()).startActivity(AddWarningActivity.class, bundle);
                    getActivity().finish();
                } else if (mSearchType == 2) {
                    // Mode 2 only closes the screen; the bundle built here is not passed anywhere.
                    Bundle b = new Bundle();
                    b.putString("name", names[position]);
                    b.putString("code", realCodes[position]);
                    b.putString("type", String.valueOf(types[position]));
                    getActivity().finish();
                } else if (mSearchType == 3) {
                    // Mode 3 saves the chosen code, name and type into MarketDataBase under the
                    // left or right keys chosen by mIndexType; any other mIndexType just closes
                    // the screen.
                    if (mIndexType == 1) {
                        mRms.putString("LEFT_INDEX_CODE", realCodes[position]);
                        mRms.putString("LEFT_INDEX_NAME", names[position]);
                        mRms.putInt("LEFT_INDEX_TYPE", types[position]);
                        mRms.closeResources();
                    } else if (mIndexType == 2) {
                        mRms.putString("RIGHT_INDEX_CODE", realCodes[position]);
                        mRms.putString("RIGHT_INDEX_NAME", names[position]);
                        mRms.putInt("RIGHT_INDEX_TYPE", types[position]);
                        mRms.closeResources();
                    }
                    getActivity().finish();
                } else if (mSearchType == 4) {
                    // Modes 4, 6, 7 and 8 hand the code and name to a static setStockRequest on
                    // the matching chat or group screen before closing.
                    ChatActivity.setStockRequest(realCodes[position], names[position]);
                    getActivity().finish();
                } else if (mSearchType == 6) {
                    IMCreateTeamActivity.setStockRequest(realCodes[position], names[position]);
                    getActivity().finish();
                } else if (mSearchType == 7) {
                    IMMessageFragment.setStockRequest(realCodes[position], names[position]);
                    getActivity().finish();
                } else if (mSearchType == 8) {
                    IMGroupSettingActivity.setStockRequest(realCodes[position], names[position]);
                    getActivity().finish();
                } else if (mSearchType == 9) {
                    // Mode 9 returns the code and name to the calling activity as a RESULT_OK
                    // result.
                    Intent intent = new Intent();
                    intent.putExtra("search_stock", realCodes[position]);
                    intent.putExtra("search_stock_name", names[position]);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {

            // Hides both keyboards on any list touch; returning false lets the list still scroll
            // and handle clicks.
            public boolean onTouch(View v, MotionEvent event) {
                mKeyboard.hideKeyboard();
                mKeyboard.hideSystemKeyboard();
                return false;
            }
        });
        // Shows the recently browsed stocks first.
        sendRecentStockList();
        Looper looper = Looper.myLooper();
        mHandler = new MyHandler(looper);
        mLabelMenu.setOnChangeListener(new LabelMenu.OnIndexSelectedListener() {
            @Override
            public void onIndexSelected(int index) {
                // Switching tabs empties the list at once so stale rows cannot be tapped, then
                // requests the self list for tab 0 or the recent list for any other tab.
                resetList();
                if (index == 0) {
                    isSelfStockList = true;
                    sendSelfStockList();
                } else {
                    isSelfStockList = false;
                    sendRecentStockList();
                }
            }
        });
    }

    /**
     * Replaces the row arrays with empty ones and posts message 1, so the adapter shows zero rows
     * until the next reply. tmp_realCodes is left as it is.
     */
    private void resetList() {
        realCodes = new String[0];
        codes = new String[0];
        types = new int[0];
        names = new String[0];
        isMineStock = new boolean[0];
        isLong = new boolean[0];
        Message message = Message.obtain(mHandler, 1);
        mHandler.sendMessage(message);
    }

    private void setInputType() {

        // API 10 and below has no way to keep a focused EditText from showing the soft keyboard,
        // so input type NULL is used to stop it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {

            mInput.setInputType(InputType.TYPE_NULL);// 隐藏软件盘，禁止弹出软键盘

        } else {

            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 隐藏软件盘，禁止弹出软键盘

            try {

                // setSoftInputShownOnFocus is looked up by reflection; if the call fails, the
                // exception is only printed and the window-level ALWAYS_HIDDEN mode remains.
                Method method = EditText.class.getMethod(
                        "setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(mInput, false);

            } catch (Exception e) {

                e.printStackTrace();

            }

        }
    }

    /**
     * Dispatches the current input. Non-empty text switches the labels to the result heading and
     * sends a query, with the shortcuts "03" and "04" mapped to the two index codes. "max911", in
     * any case, opens MaxNineScreen and sends nothing. Empty text brings back the label for this
     * mode and refetches the list chosen by isSelfStockList, unless mAddOrDelete is set.
     */
    public void process() {
        Log.w(TAG, "process");
        if (temp.length() > 0) {
            // A typed search ends the keep-list state set by the self-stock receiver.
            mAddOrDelete = false;
            mLabelMenu.setVisibility(View.GONE);
            mLabelRecentStock.setVisibility(View.GONE);
            mLabelResultView.setVisibility(View.VISIBLE);
            if (mImageView.getVisibility() == View.GONE)
                mImageView.setVisibility(View.VISIBLE);
            if (temp.toString().equals("03")) {
                send(SHZS);
            } else if (temp.toString().equals("04")) {
                send(SZZS);
            } else if (temp.toString().toLowerCase().equals("max911")) {
                ((BaseActivity) getActivity()).startActivity(MaxNineScreen.class);
            } else {
                send(temp.toString());
            }
        } else {
            if (!mAddOrDelete) {
                if (!mLabelMenu.isShown() || !mLabelRecentStock.isShown()) {
                    if (mSearchType == 0 || mSearchType == 7) {
                        mLabelRecentStock.setVisibility(View.VISIBLE);
                    } else {
                        mLabelMenu.setVisibility(View.VISIBLE);
                    }
                    mLabelResultView.setVisibility(View.GONE);
                    if (isSelfStockList) {
                        sendSelfStockList();
                    } else {
                        sendRecentStockList();
                    }
                }
            }
            // The clear button is hidden once there is nothing to clear.
            if (mImageView.getVisibility() == View.VISIBLE)
                mImageView.setVisibility(View.GONE);

        }
    }

    /**
     * 请求数据
     */
    public void sendRecentStockList() {
        // Protocol 2955 with sub-id 106 and the browse-history codes; the reply is parsed by the
        // 2955 branch of httpCompleted. The self-stock request is the same apart from sub-id 107.
        PacketWriter request = new PacketWriter(2955);
        request.writeShort(106);
        request.writeShort(requestType);
        request
                .addStringVector(mSSSMgr
                        .getBrowseStockCodeVector());
        ProtocolPacket p = new ProtocolPacket(request);
        p.setListener(this);
        NetworkManager.getInstance().sendRequest(p);
    }

    /**
     * @param text 条件发送
     */
    public void send(String text) {
        // Protocol 2939 carries the upper-cased text. mInputCode keeps that value so httpCompleted
        // can judge its length when the reply arrives; for example, "600000" is kept as is and
        // "pf" becomes "PF".
        PacketWriter request = new PacketWriter(2939);
        mInputCode = text.toUpperCase();
        request.addString(mInputCode);
        ProtocolPacket packet = new ProtocolPacket(request);
        packet.setListener(this);
        NetworkManager.getInstance().sendRequest(packet);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides both keyboards on rotation or any other configuration change.
        mKeyboard.hideKeyboard();
        mKeyboard.hideSystemKeyboard();
    }

    /**
     * Re-runs process once at least 500 ms have passed since the last edit, and only if an edit is
     * still pending. For example, with the last change at t = 1000, a call at 1400 does nothing,
     * while a call at 1500 clears onKeyDown and processes.
     */
    public void update() {
        if (onKeyDown) {
            long curTime = System.currentTimeMillis();
            Log.w(TAG, "onKeyDown " + curTime);
            if (curTime >= (mLastSearchTime + 500)) {
                onKeyDown = false;
                process();
            }
        }
    }

    /**
     * Parses a reply by protocol id into the row arrays and posts to mHandler: message 1 rebinds
     * the adapter and enables taps, and message 2 only enables taps. mCanClick is cleared first,
     * so taps wait until the handler runs. Null data returns without any post.
     */
    public void httpCompleted(ResponsePacket.ResponseData data) {
        byte[] dd = data.data;
        int cmdId = data.protocolId;
        if (dd == null) {

            return;
        }
        int length = dd.length;
        // An empty 2939 reply means no match; the previous rows stay and only taps are re-enabled.
        if (length == 0 && cmdId == 2939) { //服务器无数据返回时,
            mCanClick = false;
            Message message = Message.obtain(mHandler, 2);
            mHandler.sendMessage(message);
            return;
        }
        mCanClick = false;
        PacketReader reader = new PacketReader(dd);

        try {
            // Layout of a 2955 list: three header shorts that are skipped, a short row count, then
            // for each row a code string, a name string, two bytes (the second is the type) and
            // six ints that are skipped. Membership in the self list is checked per row.
            if (cmdId == 2955) {
                reader.readShort();
                reader.readShort();
                reader.readShort();
                int count = reader.readShort();
                realCodes = new String[count];
                // Cleared so that onItemClick's BI check does not read codes from an earlier
                // single-match reply.
                tmp_realCodes = null;
                codes = new String[count];
                types = new int[count];
                names = new String[count];
                isMineStock = new boolean[count];
                isLong = new boolean[count];
                for (int i = 0; i < count; i++) {
                    realCodes[Math.abs(i + 0)] = reader.readString();
                    names[Math.abs(i + 0)] = reader.readString();
                    int period = reader.readByte();
                    int type = reader.readByte();
                    types[i] = type;
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    isMineStock[Math.abs(i + 0)] = ConfigController.getInstance().getSelfStockManager().exitSelfStock(realCodes[Math.abs(i + 0)]);
                    codes[Math.abs(i + 0)] = Functions.getRealCode(realCodes[Math.abs(i + 0)]);
                }
                // Message 1 binds the new arrays; the code after the try block then closes the
                // reader and posts message 2.
                Message message = Message.obtain(mHandler, 1);
                mHandler.sendMessage(message);
            } else if (cmdId == 2943) {
                // A 2943 reply holds a short count followed by rows of code, name and type byte.
                // They are parsed into local arrays and then copied into fields of size num; num
                // ends equal to count here. isLong stays all false.
                int count = reader.readShort();
                String[] names = new String[count];
                String[] codes = new String[count];
                tmp_realCodes = new String[count];
                int[] types = new int[count];
                boolean[] slongList = new boolean[count];
                int num = 0;
                for (int i = 0; i < count; i++) {
                    String realCode = reader.readString();
                    String name = reader.readString();
                    int type = reader.readByte();
                    tmp_realCodes[num] = realCode;
                    names[num] = name;
                    codes[num] = Functions.getRealCode(tmp_realCodes[num]);
                    slongList[num] = ConfigController.getInstance().getSelfStockManager().exitSelfStock(tmp_realCodes[num]);
                    types[num] = type;
                    num++;
                }
                this.names = new String[num];
                this.codes = new String[num];
                this.types = new int[num];
                this.realCodes = new String[num];
                this.isMineStock = new boolean[num];
                this.isLong = new boolean[num];
                System.arraycopy(names, 0, this.names, 0, num);
                System.arraycopy(codes, 0, this.codes, 0, num);
                System.arraycopy(types, 0, this.types, 0, num);
                System.arraycopy(tmp_realCodes, 0, this.realCodes, 0, num);
                System.arraycopy(slongList, 0, this.isMineStock, 0, num);
                Message message = Message.obtain(mHandler, 1);
                mHandler.sendMessage(message);
                // Returns before the shared reader.close and message 2, so message 1 alone
                // re-enables taps.
                return;
            } else if (cmdId == 2939) {
                // A 2939 reply is a single match: code, name, type byte, then a market byte, a
                // market short, five skipped ints and the nK byte that sets isLong[0].
                String realCode = reader.readString();
                String name = reader.readString();
                int type = reader.readByte();

                {
                    this.tmp_realCodes = new String[1];
                    this.tmp_realCodes[0] = realCode;
                    this.names = new String[1];
                    this.codes = new String[1];
                    this.types = new int[1];
                    this.realCodes = new String[1];
                    this.isMineStock = new boolean[1];
                    this.isLong = new boolean[1];
                    this.names[0] = name;
                    this.realCodes[0] = realCode;
                    this.types[0] = type;
                    this.codes[0] = Functions.getRealCode(realCode);
                    this.isMineStock[0] = ConfigController.getInstance().getSelfStockManager().exitSelfStock(realCode);
                }
                int marketType = reader.readByte();
                int market = reader.readShort();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                int nK = reader.readByte();
                this.isLong[0] = nK == 1;
                // With a nonzero "type" extra the match is always listed and the method returns
                // here.
                if (mType != 0) {
                    Message message = Message.obtain(mHandler, 1);
                    mHandler.sendMessage(message);
                    return;
                }

                try {
                    // Short queries are listed. A query of more than five characters in mode 0
                    // opens its screen at once: for example, "600000" (six characters) jumps,
                    // while "60000" is listed. Other modes list the match.
                    if (mInputCode.length() <= 5) {
                        Message message = Message.obtain(mHandler, 1);
                        mHandler.sendMessage(message);
                    } else {
                        if (mSearchType == 0) {
                            // Message 2 is posted before the jump so that mCanClick is back on.
                            Message message = Message.obtain(mHandler, 2);
                            mHandler.sendMessage(message);
                            if (tmp_realCodes[0].startsWith("BI")) {
                                MarketVo vo = new MarketVo(names[0],
                                        false, false, -1);
                                Bundle b = new Bundle();
                                b.putString("code", tmp_realCodes[0]);
                                b.putParcelable("market_vo", vo);
                                Intent intent = new Intent();
                                intent.putExtras(b);
                                intent.setClass(getActivity(), PlateListScreen.class);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            } else {
                                goToMinute(0);
                            }
                        } else {
                            Message message = Message.obtain(mHandler, 1);
                            mHandler.sendMessage(message);
                        }
                        int code = Integer.parseInt(mInputCode);
                    }
                } catch (Exception e) {
                    //如果mInputCode为英文则直接取到异常
                    Message message = Message.obtain(mHandler, 1);
                    mHandler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the 2955 and 2939 branches, and also after a parse exception that was
        // caught and printed; message 2 then re-enables taps.
        reader.close();
        Message message = Message.obtain(mHandler, 2);
        mHandler.sendMessage(message);
    }

    /**
     * Opens the chart for a row and closes this screen. It checks that position is inside
     * realCodes and that names has the same length. All rows are passed as StockVo objects so the
     * chart screen can page through them, and every StockVo takes isLong[0].
     */
    public void goToMinute(int position) {

        if (realCodes == null) {
            return;
        }
        int stockCount = realCodes.length;
        if (position < 0 || position >= stockCount) {
            return;
        }
        if (names.length != stockCount || names.length != stockCount) {
            return;
        }
        Vector<StockVo> list = new Vector<StockVo>();
        for (int i = 0; i < stockCount; i++) {
            StockVo vo = new StockVo(names[i], realCodes[i],
                    types[i], isLong[0]);
            list.add(vo);
        }
        Bundle b = new Bundle();
        // 板块
        StockVo vo = list.get(position);
        String code = vo.getCode();
        // Codes starting with "BI" open PlateListScreen instead of the chart, just as the tap
        // handler does.
        if (code != null && code.startsWith("BI")) {
            MarketVo mvo = new MarketVo(vo.getName(),
                    false, false, -1);
            b.putString("code", vo.getCode());
            b.putParcelable("market_vo", mvo);
            Intent intent = new Intent();
            intent.putExtras(b);
            intent.setClass(getActivity(), PlateListScreen.class);
            getActivity().startActivity(intent);
        } else {
            b.putParcelable("stock_vo",list.get(position));
            LinkageJumpUtil.gotoStockChart(getActivity(),list,position,b);
        }
        getActivity().finish();
    }

    /**
     * Back hides the custom and system keyboards if the custom one is shown, otherwise it finishes
     * the activity; any other key is ignored. The result is false in every case.
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mKeyboard != null && mKeyboard.isKeyboardShown()) {
                mKeyboard.hideKeyboard();
                mKeyboard.hideSystemKeyboard();
            } else {
                getActivity().finish();
            }
        }
        return false;
    }

    /**
     * Hides both keyboards; safe to call before init because of the null check on mKeyboard.
     */
    public void hideKeyboardAndSystem() {
        if (mKeyboard != null) {
            mKeyboard.hideKeyboard();
            mKeyboard.hideSystemKeyboard();
        }
    }

    /**
     * Same 2955 request as sendRecentStockList, but with sub-id 107 and the self-selected codes;
     * the reply is parsed by the same branch.
     */
    public void sendSelfStockList() {
        PacketWriter request = new PacketWriter(2955);
        request.writeShort(107);
        request.writeShort(requestType);
        request.addStringVector(mSSSMgr
                .getSelfStockCodeVector());
        ProtocolPacket p = new ProtocolPacket(request);
        p.setListener(this);
        NetworkManager.getInstance().sendRequest(p);
    }

    /**
     * Binds the fragment's parallel arrays to rows. It holds the same array objects it is given,
     * so setisMineStock also changes the array the fragment passed in.
     */
    class SearchAdapter extends BaseAdapter {
        private String[] mCodesList;
        private String[] mNameList;
        private String[] mRealCodes;
        private boolean[] isMine;
        private int[] mTypes;

        public SearchAdapter(String[] mCodesList, String[] mNameList,
                             boolean[] isMineStock, String[] mRealCodes, int[] mTypes) {
            this.mCodesList = mCodesList;
            this.mNameList = mNameList;
            this.mRealCodes = mRealCodes;
            this.isMine = isMineStock;
            this.mTypes = mTypes;
        }

        @Override
        public int getCount() {
            // The row count comes from the display codes array, so all arrays passed in must be at
            // least this long.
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

        /**
         * Used by the self-stock receiver to flip one row's flag after an add or delete.
         */
        public void setisMineStock(int position, boolean isMySelfStock) {
            isMine[position] = isMySelfStock;
        }

        public String[] getMRealCodes() {
            return mRealCodes;
        }

        /**
         * Swaps in a new set of arrays, for example after a new reply or resetList, then tells the
         * list view to redraw.
         */
        public void refresh(String[] mCodesList, String[] mNameList,
                            boolean[] isMine, String[] mRealCodes, int[] mTypes) {
            this.mCodesList = mCodesList;
            this.mNameList = mNameList;
            this.isMine = isMine;
            this.mRealCodes = mRealCodes;
            this.mTypes = mTypes;
            notifyDataSetChanged();
            notifyDataSetInvalidated();
        }

        /**
         * Reuses row views through ViewHolder, applies the theme colours, and sets the type label
         * and the add, delete and "already added" controls from the row's mode and isMine flag.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.search_stock_list_item, null);
                holder = new ViewHolder();

                holder.codeView = (TextView) convertView
                        .findViewById(R.id.searchListStockCode);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.searchListStockName);
                holder.addedView = (TextView) convertView
                        .findViewById(R.id.searchListAdded);
                holder.addIcon = (ImageView) convertView
                        .findViewById(R.id.searchListAddIcon);
                holder.deleteIcon = (ImageView) convertView
                        .findViewById(R.id.searchListDelIcon);
                holder.typeView = (TextView) convertView
                        .findViewById(R.id.stockType);
                holder.addLayout = (LinearLayout) convertView.findViewById(R.id.right_add_ll);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mLookFace == ColorScheme.WHITE) {
                convertView.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
                holder.codeView.setTextColor(getResources().getColor(
                        R.color.theme_white_market_list_item_stock_name));
                holder.nameView.setTextColor(getResources().getColor(
                        R.color.theme_white_market_list_item_stock_name));

                holder.typeView.setTextColor(0xff666666);
                holder.typeView.setBackgroundColor(0xffededf1);
                holder.addIcon.setImageDrawable(ImageUtil.getFilterDrawable(getContext(), R.drawable.search_add_stock, mFilterColor));
                holder.deleteIcon.setImageDrawable(ImageUtil.getFilterDrawable(getContext(), R.drawable.search_delete_stock, mFilterColor));
            } else {
                convertView.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
                holder.codeView.setTextColor(getResources().getColor(R.color.theme_black_market_list_item_stock_name));
                holder.nameView.setTextColor(getResources().getColor(R.color.theme_black_market_list_item_stock_name));
                holder.typeView.setTextColor(0xffffffff);
                holder.typeView.setBackgroundColor(0xff303940);
                holder.addIcon.setImageDrawable(ImageUtil.getOriginDrawable(getContext(), R.drawable.search_add_stock));
                holder.deleteIcon.setImageDrawable(ImageUtil.getOriginDrawable(getContext(), R.drawable.search_delete_stock));
            }
            holder.codeView.setText(mCodesList[position]);
            holder.nameView.setText(mNameList[position]);
            // The type label is shown only when both mTypes and mRealCodes reach this position and
            // getStockType gives a non-empty string; otherwise it is INVISIBLE, which keeps the
            // space in the layout.
            if (mTypes != null && mTypes.length > position && mRealCodes != null && mRealCodes.length > position) {
                String stockType = getStockType(mTypes[position], mRealCodes[position]);
                if (TextUtils.isEmpty(stockType)) {
                    holder.typeView.setVisibility(View.INVISIBLE);
                } else {
                    holder.typeView.setVisibility(View.VISIBLE);
                    holder.typeView.setText(stockType);
                }
            } else {
                holder.typeView.setVisibility(View.INVISIBLE);
            }
            // These modes pick a stock for another screen, so rows show neither add nor delete; in
            // the other modes a row already in the self list shows delete plus the "already added"
            // text, and any other row shows add.
            if (mSearchType == 1 || mSearchType == 4 || mSearchType == 5
                    || mSearchType == 6
                    || mSearchType == 7
                    || mSearchType == 8
                    || mSearchType == 9) {
                holder.addIcon.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.addedView.setVisibility(View.GONE);
            } else if (isMine[position]) {
                holder.addIcon.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addedView.setVisibility(View.VISIBLE);
                holder.addedView.setText(getString(R.string.alreadyadd));
            } else {
                holder.addIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.addedView.setVisibility(View.GONE);
            }

            // Click listeners are attached only in the modes where the icons can be visible.
            if (mSearchType != 1 && mSearchType != 4 && mSearchType != 5
                    && mSearchType != 6
                    && mSearchType != 7
                    && mSearchType != 8
                    && mSearchType != 9) {
                holder.addIcon.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        if (!mCanClick) {
                            return;
                        }
                        // These checks read the fragment's current arrays rather than the
                        // adapter's, and compare position against them before use.
                        if (realCodes == null || names == null || position >= realCodes.length
                                || position >= names.length)
                            return;
                        // A row with a code is added to the self list, and its position is kept
                        // for the broadcast that follows. Only when the code is empty and the list
                        // already holds 100 or more stocks is TipActivity opened with type 32.
                        if (!TextUtils.isEmpty(realCodes[position])) {
                            mAddOrDeletePosition = position;
                            ConfigController.getInstance().getSelfStockManager().addSelfStock(realCodes[position], names[position],
                                    getActivity());
                        } else if (mSSSMgr.getSelfStockVectorSize() >= 100) {
                            Bundle b = new Bundle();
                            b.putInt("type", 32);
                            Intent intent = new Intent();
                            intent.putExtras(b);
                            intent.setClass(getContext(), TipActivity.class);
                            getActivity().startActivity(intent);
                        }
                    }
                });

                holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        // Like add, this reads the fragment's current arrays after an mCanClick
                        // and bounds check.
                        if (!mCanClick) {
                            return;
                        }
                        if (realCodes == null || position >= realCodes.length)
                            return;
                        ConfigController.getInstance().getSelfStockManager().removeSelfStock(realCodes[position]);
                        // The position is kept so the self-stock broadcast can update this row's
                        // flag.
                        mAddOrDeletePosition = position;
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            TextView codeView;
            TextView nameView;
            TextView addedView;
            ImageView addIcon;
            ImageView deleteIcon;
            TextView typeView;
            LinearLayout addLayout;
        }
    }

    // 取股票类型
    private String getStockType(int type, String realCode) {
        int resId = 0;
        switch (type) {
            case 0:
            case 1:
                if (!TextUtils.isEmpty(realCode)) {
                    if (realCode.startsWith("SH")) {// 沪A
                        resId = R.string.huA;
                    } else if (realCode.startsWith("SZ")) {// 深A
                        resId = R.string.shenA;
                    } else if (realCode.startsWith("ZH")) {// 深H
                        resId = R.string.shenH;
                    } else if (realCode.startsWith("HK")) {// 港股
                        resId = R.string.ganggu;
                    } else if (realCode.startsWith("HH")) {// 沪港通
                        resId = R.string.hugangtong;
                    } else if (realCode.startsWith("NS")) {// 美股
                        resId = R.string.meigu;
                    } else if (realCode.startsWith("NY")) {// 美股
                        resId = R.string.meigu;
                    } else if (realCode.startsWith("BI")) { // 板块
                        resId = R.string.bankuai;
                    }
                }
                break;
            case 2:// 基金
                resId = R.string.jijin;
                break;
            case 3:// 债券
                resId = R.string.zhaiquan;
                break;
            case 5:// 新指数
                resId = R.string.xzq;
                break;
            case 6:// 外汇
                resId = R.string.waihui;
                break;
            case 7:// 期货
                resId = R.string.qihuo;
                break;
            case 8:// 期指
                resId = R.string.qizhi;
                break;
            case 9:// 热股指
                resId = R.string.rgz;
                break;
            case 10:// ETF
                return "ETF";
            case 11:// LOF
                return "LOF";
            case 12:// 转债
                resId = R.string.zhuanzhai;
                break;
            case 13:// 新托
                resId = R.string.xintuo;
                break;
            case 14:// 权证
                resId = R.string.quanzheng;
                break;
            case 15:// 回购
                resId = R.string.huigou;
                break;
            case 16:// B股
                if (!TextUtils.isEmpty(realCode)) {
                    if (realCode.startsWith("SH")) {// 沪B
                        resId = R.string.huB;
                    } else if (realCode.startsWith("SZ")) {// 深B
                        resId = R.string.shenB;
                    }
                }
                break;
            case 17:// 商品
                resId = R.string.shangpin;
                break;
        }
        if (resId == 0) {
            return "";
        } else {
            return getResources().getString(resId);
        }
    }

    /**
     * Runs on the looper captured in initData. Message 1 rebinds the adapter from the current
     * field arrays, creating it on first use; any other message only re-enables taps.
     */
    class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                if (adapter == null) {
                    adapter = new SearchAdapter(codes, names,
                            isMineStock, realCodes, types);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.refresh(codes, names, isMineStock, realCodes, types);
                }
                mCanClick = true;
            } else {
                mCanClick = true;
            }
        }
    }

    /*
     * 自选股添加广播接收处理类
     */
    private BroadcastReceiver mSelfStockReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes only the row at mAddOrDeletePosition by asking the manager whether its
            // code is now a self stock. It then clears the input with mAddOrDelete set, so process
            // keeps the current list instead of refetching.
            if (intent.getAction().equals("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL")) {
                if (getActivity() == null) {
                    return;
                }
                // Does nothing when no icon tap has set a valid position within the adapter's
                // rows.
                if (mAddOrDeletePosition < 0 || mAddOrDeletePosition >= adapter.getMRealCodes().length)
                    return;
                boolean isExitSelfStock = ConfigController.getInstance().getSelfStockManager().exitSelfStock(adapter.getMRealCodes()[mAddOrDeletePosition]);
                adapter.setisMineStock(mAddOrDeletePosition, isExitSelfStock);
                adapter.notifyDataSetChanged();
                mAddOrDelete = true;
                temp = "";
                mInput.setText(temp);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // 注册广播
        getActivity().registerReceiver(mSelfStockReceiver, new IntentFilter("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL"));
    }

    @Override
    public void onPause() {
        // 注销广播
        getActivity().unregisterReceiver(mSelfStockReceiver);
        super.onPause();
    }

    @Override
    public void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // Views are coloured only after mRootView exists; init calls this again once the views are
        // found.
        if (colorScheme == null) {
            return;
        }
        switch (colorScheme) {
            case BLACK:
                if (mRootView != null) {
                    mRootView.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_bg));
                    mLabelView.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_label_bg));
                    mLabelRecentStock.setTextColor(getResources().getColor(R.color.theme_black_market_list_label_name));
                    mLabelResultView.setTextColor(getResources().getColor(R.color.theme_black_market_list_label_name));
                    mInput.setTextColor(getResources().getColor(R.color.theme_black_market_list_item_stock_name));
                    mLabelMenu.changeLookFace(colorScheme);
                    mInputRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
                    mInputLinearLayout.setBackgroundResource(R.drawable.theme_black_search_input_bg);
                }
                break;
            case WHITE:
                if (mRootView != null) {
                    mRootView.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_bg));
                    mLabelView.setBackgroundResource(R.drawable.theme_white_market_label_bg);
                    mLabelRecentStock.setTextColor(getResources().getColor(R.color.theme_white_market_list_label_name));
                    mLabelResultView.setTextColor(getResources().getColor(R.color.theme_white_market_list_label_name));
                    mInput.setTextColor(getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                    mLabelMenu.changeLookFace(colorScheme);
                    mInputRelativeLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_label_bg));
                    mInputLinearLayout.setBackgroundResource(R.drawable.theme_white_search_input_bg);
                }
                break;
        }
    }

    /**
     * Forces the system soft keyboard up for the given view, or hides it through the view's window
     * token.
     */
    public void showSoftInput(Boolean isShow, View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Only ResponsePacket replies carry data; other response types are ignored.
        if (response instanceof ResponsePacket) {
            httpCompleted(((ResponsePacket) response).getResponseData());
        }
    }

    /**
     * Timeouts and network errors are ignored, so the list and mCanClick stay as they were.
     */
    @Override
    public void handleTimeout(Request2 request) {

    }

    @Override
    public void netException(Request2 request, Exception ex) {

    }
}
