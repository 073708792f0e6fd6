/*
 * Drives a simulated-trading order screen that works as a buy ticket when type is 0 and as a sell
 * ticket otherwise. A chosen or typed code sets mCode (and mMarketCode for a selection),
 * sendHqFromHq sends one ProtocolPacket of quote writers tagged with that code, and handleResponse
 * fills the limit prices, the five quote levels, the default order price and the minute chart from
 * the replies, dropping replies whose tag no longer matches. Holdings and capital come from
 * SimulationTradeRequester JSON calls and feed mCCList, mAvailCapital and mZzc, from which
 * setBuySellAbleNum and the position texts are computed. PriceHeartThread ticks every 500 ms and
 * re-requests quotes about every 5 s once hqPending is set, while on the buy side mHandler
 * refreshes self-selected quotes every 5 s while their table is visible. The confirm button runs
 * isConfirm, whose dialog calls sendEntrust and, on success, reloads capital and holdings.
 */
package com.android.dazhihui.ui.delegate.screen.xc.simulation;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.trade.StockItem;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.bean.CCDataHolder;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.bean.SimulateDataHolder;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.model.SimulationTradeListView;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DropDownEditTextViewSimulate;
import com.android.dazhihui.ui.widget.MinutePriceViewSimulate;
import com.android.dazhihui.ui.widget.MinuteTimeView;
import com.android.dazhihui.ui.widget.NumberKeyboard;
import com.android.dazhihui.ui.widget.StockKeyboard;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.CybVolManager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimulationTradeEntrust extends DelegateBaseFragment implements ApproriatenessManager.ApproriatenessListener,
        SimulationTradeListView.OnListViewClickAndScrollEndListener, TradeStockFuzzyQueryView.FuzzyQueryListener {

    private final String TAG = SimulationTradeEntrust.class.getSimpleName();

    /** 按 1065 字段降序比较 */
    public static final Comparator<Hashtable<String, String>> VECTOR_COMPARATOR = new Comparator<Hashtable<String, String>>() {
        // Orders maps by the value under key "1065", larger first: the result is second minus
        // first via Functions.sub, cast to int, so differences below 1 count as equal (3.7 against
        // 3.2 gives 0.5, cast to 0). A null or empty first map returns -1, and a filled first map
        // against a null or empty second returns 1, so empty maps sort ahead of filled ones.
        @Override
        public int compare(Hashtable<String, String> first, Hashtable<String, String> second) {
            if (first != null && first.size() > 0) {
                if (second != null && second.size() > 0) {
                    return (int) Functions.sub(second.get("1065"), first.get("1065")).floatValue();
                }
                return 1;
            }
            return -1;
        }
    };

    private String[] FIELDS_SHOW;
    private String[] HEADERS_SHOW;
    /**
     * Column of TableRow2.data that VECTOR_COMPARATOR2 compares.
     */
    private int index1065;

    /** 股东账号选择器 */
    private DropDownEditTextView mSpAccount;
    /**
     * Order-mode selector filled from wtfsList: position 0 is the 限价委托 row, 1 the 市价委托 row and 2,
     * listed only for stocks whose 2939 status passes Functions.isKeChuang or
     * Functions.isChuangYeBan, the 盘后定价交易 row. It stays unclickable until a 2939 reply for the
     * current code has been handled.
     */
    private DropDownEditTextViewSimulate mSpWtfs;
    /**
     * Price and count inputs; their TextWatchers in registerListener refresh the amount text and,
     * for the price, the available quantity.
     */
    private EditText mEtPrice, mEtCount;
    private ImageView mImgPriceUp, mImgPriceDown, mImgCountUp, mImgCountDown;
    private LinearLayout mLlDt, mLlZt;
    private TextView mTvAvaNum, mTvAvaNumText, mTvAvaNumUnit, mTvZt, mTvDt ;
    /** 买、卖按钮 */
    private Button mBtnEntrust;
    /** 全仓、半仓、1/3仓、1/4仓 */
    private Button mBtnAll, mBtnHalf, mBtnThird, mBtnFourth;
    /**
     * Self-selected stock table, shown only on the buy ticket and only while the self tab is
     * selected; mHandler refreshes its quotes only while it is visible.
     */
    private TableLayoutGroup mTableLayout;
    /** 当前排序列，-1 为未选择 */
    private int selectedCol = -1;
    /** 数据集合 */
    private List<TableLayoutGroup.TableRow2> mDataList = new LinkedList<>();
    /** 各列是否可点击排序 */
    private boolean[] canClick;


    /**
     * Quote model for the current code. sendHqFromHq creates a new one only when the
     * market-qualified code changes, so minute data keeps accumulating across refreshes of the
     * same code; clearMinData drops it on each code change.
     */
    private StockVo mStockVo;

    /**
     * When false, doInitData hides the order-mode selector, and isConfirm builds the price rows
     * and range checks of the limit-order branch.
     */
    private boolean mIsSupportMarketPriceTrade = false;
    /**
     * On the buy ticket, when false, switching to the market mode shows "--" as the available
     * quantity, since that quantity is derived from the price.
     */
    private boolean mIsSupportMarketPriceTradeBuyAvaCountQuery = false;
    /**
     * Read from TradeHelper in doInitData; together with str6001 equal to "1" on the sell ticket
     * it selects the bond-style price steps and icons keyed by market.
     */
    private boolean mIsSupportNationDebt = false;

    private static final int ACTION_NONE = -1;
    private static final int ACTION_ENTRUST = 1;
    /**
     * Set back to ACTION_NONE when a request fails or times out.
     */
    private int mCurrAction = ACTION_NONE;

    /** 股票代码填写框 */
    private TradeStockFuzzyQueryView mTradeStockFuzzyQueryView;

    /** 个股仓位、总仓位 */
    private TextView mTvGgcw, mTvZcw;
    private LinearLayout mLlBuy5, mLlBuy4, mLlBuy3, mLlBuy2, mLlBuy1;
    private LinearLayout mLlSell5, mLlSell4, mLlSell3, mLlSell2, mLlSell1;
    private TextView mTvBuyPrice5, mTvBuyPrice4, mTvBuyPrice3, mTvBuyPrice2, mTvBuyPrice1;
    private TextView mTvBuyNum5, mTvBuyNum4, mTvBuyNum3, mTvBuyNum2, mTvBuyNum1;
    private TextView mTvSellPrice5, mTvSellPrice4, mTvSellPrice3, mTvSellPrice2, mTvSellPrice1;
    private TextView mTvSellNum5, mTvSellNum4, mTvSellNum3, mTvSellNum2, mTvSellNum1;

    /**
     * True until the first quote reply for the current code has filled a default price, and reset
     * on each code change. While it is true, a price edit skips the buy-side quantity
     * recomputation in the price watcher and calls sendCount instead.
     */
    private boolean isFirst = true;
    /**
     * Set on the buy ticket just before the code writes the price field itself (quote-level
     * clicks, price steps, order-mode switches). The price watcher then takes its else branch
     * once, clears the flag and calls sendCount, so a programmatic write does not arm the delayed
     * count.
     */
    private boolean isIgnoreDelay = false;
    private static final int REQUEST_2955_MSG = 111;
    /**
     * Delay in milliseconds between self-selected quote requests posted by mHandler.
     */
    private static final int REFRESH_2955_TIME = 5000;

    private static final String SH = "3";
    private static final String SZ = "2";
    /** 股票代码 */
    private String mCode;
    /**
     * Total capital from queryCapital; setGgcw and setZcw divide by it and show 0.0% while it
     * parses as 0.
     */
    private String mZzc;
    /**
     * Value of field "1021" from the delegate reply. isTechnology compares it with "22", and the
     * bond-mode price and count steps compare it with "3".
     */
    private String market;
    /** 可买/可卖数量 */
    private String ava_num;
    /** 可用资金 */
    private String mAvailCapital;
    /** 最新价 */
    private String price_zx;
    /** 分时图价格最大/最小值 */
    private int mPriceMin = Integer.MAX_VALUE;
    /**
     * Both bounds start at the opposite extremes so the first Math.max and Math.min in
     * getMaxAndMinValue take the data values; clearMinData puts these sentinels back for each new
     * code.
     */
    private int mPriceMax = Integer.MIN_VALUE;

    /**
     * Code, account, price and count handed over by the host SimulationTradeCommonStock. The code
     * goes into the query view at once; sPrice and sCount are written into the inputs by the first
     * quote reply and then nulled, and a non-null sAccount overrides the account chosen from the
     * delegate reply.
     */
    private String sCode;
    private String sAccount;
    private String sCount;
    private String sPrice;

    /**
     * Non-null while the notice for a non-"22" market opened from the technology menu is showing,
     * so a later reply does not open a second one; its confirm action nulls it again.
     */
    private BaseDialog mDialog;
    private PopupWindow mPopupWindow = null;

    /** 分时图绘制数据 */
    private int mDataAveragePrice[];
    /**
     * mDataAveragePrice, mDataZxj and mDataCj are sized by setDataLen to the minute point total
     * and filled in parse2942Data from point columns 2, 1 and 4.
     */
    private int mDataZxj[];
    private int mDataCj[];
    /** 分时时间轴 */
    private MinuteTimeView mMinuteTimeView;
    /** 分时图控件 */
    private MinutePriceViewSimulate mMinutePriceView;
    private RelativeLayout mRlCw;
    private View scrollView;
    private View mRootView;

    /**
     * Custom keyboard for the code field, built in initKeyboard and rebuilt on configuration
     * changes.
     */
    private StockKeyboard mCodeKeyboard;

    /**
     * When equal to "1", the confirm table labels the price as an annualized yield, the count
     * watcher computes the amount from the count alone, and with mIsSupportNationDebt on the sell
     * ticket the price steps follow market. clean resets it to null.
     */
    private String str6001;
    /**
     * Unit text for the count; "手" makes calculateRmb(price, count) multiply by 10, and
     * calculateRmb(count) chooses its multiplier from it. Reset to an empty string on each code
     * change.
     */
    private String str6203 = "";
    /**
     * Days added to the confirm table when a sell count exceeds ava_num and this text is not
     * empty; cleared on each code change.
     */
    private String occupiedDays;
    private TextView mTvOccupiedDays;
    /**
     * Order amount text, visible only while both price and count hold usable values.
     */
    private TextView mTvToRmb;
    /** 切换到市价委托前保存的限价 */
    private String limitOrderPrice = null;
    /**
     * When true, sendHqFromHq adds a 3301 writer for stocks whose status passes
     * Functions.isKeChuang, and resetBottomDateTimes may show an after-close end time on the axis.
     */
    private boolean mKeChuangOn = false;
    /**
     * Status word read from the tail of the 2939 reply and passed to Functions.isKeChuang and
     * Functions.isChuangYeBan; it decides the order-mode list, the volume formatting of quote
     * levels and the extra chart writer. Reset to 0 on code changes.
     */
    private long stockExtendedStatus;

    /** 市场代码前缀 */
    private String mMarketCode;
    /**
     * Upper-cased code last sent by send().
     */
    private String mInputCode;
    /** 排序方式：0 降序，1 升序 */
    private byte sortType;

    private LayoutInflater mInflater;
    private NumberKeyboard mKeyboard;
    private TextView mTvTomorrow;
    /**
     * Rows for mSpWtfs; each array holds a title and a description. wtfsStr1 and wtfsStr2 are
     * listed for every stock after a 2939 reply, wtfsStr3 only for stocks with KeChuang or
     * ChuangYeBan status.
     */
    private ArrayList<String[]> wtfsList = new ArrayList<>();
    private String[] wtfsStr1 = new String[]{"限价委托", "限价委托"};
    private String[] wtfsStr2 = new String[]{"市价委托", "最优五档即时成交剩余撤销"};
    private String[] wtfsStr3 = new String[]{"盘后定价交易", "支持科创板和创业板"};
    /**
     * Pulses the price text size; see initPriceAnimator.
     */
    private android.animation.ValueAnimator mAnimator;
    /** 自选更新广播 */
    private BroadcastReceiver mSelfStockChangedReceiver = new BroadcastReceiver() {
        // Reloads selfStocks from the manager and rebuilds the table rows whenever the
        // self-stock-changed broadcast arrives; registered in registerListener and unregistered in
        // onDestroy.
        @Override
        public void onReceive(Context context, Intent intent) {
            selfStocks.clear();
            selfStocks.addAll(mSelfMgr.getSelfStockVector());
            refreshSelfStock();
        }
    };
    Vector<SelfStock> selfStocks = new Vector<SelfStock>();
    SelfSelectedStockManager mSelfMgr;
    /**
     * 0 selects the buy ticket and any other value the sell ticket; read from the "type" argument
     * and defaulting to 0.
     */
    private int type;
    /**
     * When true and the delegate reply's market is not "22", the screen shows a notice and clears
     * the code instead of continuing with the reply.
     */
    private boolean isFromTechnologyMenu;

    private View selfTab;
    /**
     * Set after a 2939 reply so later quote refreshes for the same code send only the 2940 and
     * 2942 writers; reset on each code change so the next code gets its static data again.
     */
    private boolean isGetStaticData = false;
    /**
     * Set when the broker id is "20"; the delegate reply then re-requests quotes and returns
     * before filling limit prices or a default price.
     */
    private boolean isWtPriceFromHq = false;
    private LinearLayout mLlContent2;
    private View mContent1;

    private TextView tvHold;
    private TextView tvSelf;
    private TextView tvMinute;
    private View holdTab;
    private ImageView ivHold;
    private View minuteTab;
    private ImageView ivSelf;
    private ImageView ivMinute;
    /** 当前页面，0-持仓，1-分时，2-自选 */
    private int curPage;
    private int offset;

    /**
     * Holdings list; rows come from sendHoldingStock and row clicks arrive in
     * onListViewClickListener.
     */
    private SimulationTradeListView mTradeListView;
    /** 分时图容器 */
    private View mMinuteContainer;
    private View stockEmptyLayout;

    /**
     * Holdings parsed from the HoldList array, or null when that array is empty or missing.
     * setBuySellAbleNum and sendTheHoldingStock search it by real code, and
     * onListViewClickListener indexes it by list position.
     */
    private ArrayList<CCDataHolder> mCCList;

    /**
     * Last self-selected quote packet; replaced on every refresh.
     */
    ProtocolPacket m2955Request;
    int tmp = 0;
    /**
     * handleResponse compares the incoming request with request_hq by identity to select the
     * delegate-reply branch.
     */
    private RequestPacket request_hq = null;
    private RequestPacket request_count = null;
    private RequestPacket request_holding = null;
    private RequestPacket request_the_stock = null;

    /** 自选刷新定时消息 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Runs only while the table is visible: it sends the request and replaces any pending
            // message with one due in 5000 ms, so only one refresh cycle is queued. When the table
            // is hidden the message is dropped and the cycle stops until showPage posts a new one.
            if (message.what == REQUEST_2955_MSG && mTableLayout.getVisibility() == View.VISIBLE) {
                request2955Protocol();
                mHandler.removeMessages(REQUEST_2955_MSG);
                mHandler.sendEmptyMessageDelayed(REQUEST_2955_MSG, REFRESH_2955_TIME);
            }
        }
    };

    /** 按 1065 列降序比较表格行 */
    public Comparator<TableLayoutGroup.TableRow2> VECTOR_COMPARATOR2 = new Comparator<TableLayoutGroup.TableRow2>() {
        @Override
        public int compare(TableLayoutGroup.TableRow2 first, TableLayoutGroup.TableRow2 second) {
            if (first.data != null && first.data.length >= index1065) {
                if (second.data != null && second.data.length >= index1065) {
                    // Casting the double difference to int truncates, so rows whose values differ
                    // by less than 1 compare as equal.
                    return (int) (Double.valueOf(second.data[index1065]) - Double.valueOf(first.data[index1065]));
                }
                return 1;
            }
            return -1;
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SimulationTradeEntrust() {
    }

    /** 定时器 */
    private PriceHeartThread mPriceheartThread;

    /**
     * Last single-writer 2939 request built by send().
     */
    private ProtocolPacket request;

    /** 价格小数位数 */
    private int priceDecimals = 0;
    /**
     * Capital id sent with every JSON request, taken from SimulationTradeCommonStock.mCapitalid in
     * onCreateView; the delegate reply may replace it with a shareholder account or with sAccount.
     */
    private String account;
    /**
     * Market type used to look up shareholder accounts and to qualify the code on the typed-code
     * path of sendHqFromHq; replaced from field "1021" by the delegate reply.
     */
    private String account_type = "1";

    /** 分批请求自选股行情，每批 50 只 */
    private void request2955Protocol() {
        // Splits selfStocks into batches of up to 50 codes, one 2990 writer per batch, all sent in
        // one ProtocolPacket. With 120 stocks the loop builds writers for indexes 0-49, 50-99 and
        // 100-119, then stops because end 150 is not below 120. With no stocks the packet goes out
        // with an empty message list.
        List<PacketWriter> list = new ArrayList<>();
        if (selfStocks != null && selfStocks.size() > 0) {
            int index = 0;
            while (true) {
                Vector<String> codes = new Vector<>();
                int end = index + 50;
                for (int k = index; k < end && k < selfStocks.size(); k++) {
                    codes.add(selfStocks.get(k).getCode());
                }
                PacketWriter writer = new PacketWriter(2990);
                // Sub-type 107 is what the 2990 reply branch checks: it decodes stocks only when
                // the returned type is 107.
                writer.writeShort(107);
                writer.writeInt(536904185);
                writer.addStringVector(codes);
                writer.setDescription("2955-107-模拟交易-index=" + index + " total=" + selfStocks.size());
                list.add(writer);
                if (end >= selfStocks.size()) {
                    break;
                }
                index = end;
            }
        }
        m2955Request = new ProtocolPacket();
        m2955Request.setDescription("2955-107-模拟交易");
        // The packet uses the BEFRORE_LOGIN screen state and this fragment as listener, so replies
        // arrive in handleResponse.
        m2955Request.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        m2955Request.setListener(this);
        m2955Request.setMessageList(list);
        NetworkManager.getInstance().sendRequest(m2955Request);
    }

    @Override
    public void initCategory() {
        // Missing arguments leave type at 0 (buy) and isFromTechnologyMenu false.
        Bundle arg = getArguments();
        if (arg != null) {
            type = arg.getInt("type", 0);
            isFromTechnologyMenu = arg.getBoolean("isFromTechnologyMenu", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: findViews fills the fields every later step uses; registerListener must
        // run before initData because initData's clearDataWithoutCode resets the mode list set up
        // there and uses the heartbeat thread initData starts first; initKeyboard needs the code
        // and count fields; and account must be set before sendHoldingStock and sendCapital put it
        // into their JSON.
        View view = inflater.inflate(R.layout.simulation_trade_entrust, container, false);
        this.mRootView = view;
        findViews();
        registerListener();
        initData();
        initKeyboard();
        initPriceAnimator();
        account = SimulationTradeCommonStock.mCapitalid;
        sendHoldingStock();
        sendCapital();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TradeHelper.isAppropriatenessEnabled() && ApproriatenessManager.getInstance().isCurrentListener(this) && ApproriatenessManager.getInstance().isNavigated()) {
            ApproriatenessManager.getInstance().continueFlow();
        }
    }
	
	@Override
    public void onPause() {
        super.onPause();
        if (type == 0) {
            mHandler.removeMessages(REQUEST_2955_MSG);
        }
    }

    @Override
    public void show() {
        if (mTradeListView != null) {
            doInitData();
        }
        if(mTradeListView != null){
            mTradeListView.clear();
            sendHoldingStock();
        }
        
        if(mTradeStockFuzzyQueryView != null && ((SimulationTradeCommonStock) getActivity()).scode != null){
            sCode = ((SimulationTradeCommonStock) getActivity()).scode;
            sAccount = ((SimulationTradeCommonStock) getActivity()).saccount;
            sPrice = ((SimulationTradeCommonStock) getActivity()).sprice;
            sCount = ((SimulationTradeCommonStock) getActivity()).scount;
            // Only a 6-digit real code is pushed into the query view, which starts the lookup; any
            // other value is dropped when the fields below are nulled.
            sCode = Functions.getRealCode(sCode);
            if (sCode != null && sCode.length() == 6) {
                mTradeStockFuzzyQueryView.setStockCode(sCode);
                sCode = null;
            }

            ((SimulationTradeCommonStock) getActivity()).scode = null;
            ((SimulationTradeCommonStock) getActivity()).saccount = null;
            ((SimulationTradeCommonStock) getActivity()).sprice = null;
            ((SimulationTradeCommonStock) getActivity()).scount = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mKeyboard != null && mKeyboard.isShowing()) {
            mKeyboard.hide();
        } else if (mCodeKeyboard != null && mCodeKeyboard.isShowing()) {
            mCodeKeyboard.hide();
        } else {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && type == 0) {
            mHandler.removeMessages(REQUEST_2955_MSG);
        }
    }

    /**
     * Keeps the system soft keyboard from opening for editText so the custom keyboards are used:
     * API 10 and below get TYPE_NULL, later versions hide the soft input for the window and call
     * setSoftInputShownOnFocus(false) by reflection. A reflection failure is only printed and
     * leaves the field's input handling as it was.
     */
    private void setInputType(EditText editText) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod(
                        "setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        doRefresh();
        mKeyboard.hide();
        mKeyboard.release();
        mCodeKeyboard.hide();
        mCodeKeyboard.release();
        initKeyboard();
        if (!TextUtils.isEmpty(ava_num) && !TextUtils.isEmpty(mCode)) {
            mKeyboard.setMaxCount(Functions.getSafeInteger(ava_num));
        }
    }

    private void initKeyboard() {
        // The number keyboard writes into mEtCount; the stock keyboard writes into the code field
        // of the query view.
        mKeyboard = new NumberKeyboard(mRootView, getActivity(), mEtCount, scrollView);
        EditText et = mTradeStockFuzzyQueryView.getmEtCode();
        setInputType(et);
        mCodeKeyboard = new StockKeyboard(getActivity(), getActivity(), et, mRootView);
        mCodeKeyboard.hide();
        // Returning true consumes the touch, so the field's default touch handling does not run;
        // the soft keyboard and number keyboard are hidden first so only the code keyboard shows,
        // and focus is requested by hand.
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyBoard();
                if (mKeyboard != null) {
                    mKeyboard.hide();
                }
                if (mCodeKeyboard != null) {
                    mCodeKeyboard.show();
                }
                mTradeStockFuzzyQueryView.getmEtCode().requestFocus();
                return true;
            }
        });
        // Losing focus hides the code keyboard.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1 == false && mCodeKeyboard != null) {
                    mCodeKeyboard.hide();
                }
            }
        });
    }

    private void initPriceAnimator() {
        // Text size goes from 16 to 22 and back to 16 sp over 500 ms; each frame converts the
        // animated Float through BigDecimal into the size. clickInPriceEditext starts it to flag a
        // price taken from the quote panel.
        mAnimator = android.animation.ValueAnimator.ofFloat(16.0f, 22.0f, 16.0f);
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                mEtPrice.setTextSize(new BigDecimal(mAnimator.getAnimatedValue().toString()).floatValue());
            }
        });
    }

    /**
     * 初始化界面布局控件
     */
    private void findViews() {
        mContent1 = mRootView.findViewById(R.id.content1);
        mTradeStockFuzzyQueryView = (TradeStockFuzzyQueryView) mRootView.findViewById(R.id.tradestock_fuzzyquery);
        mLlDt = (LinearLayout) mRootView.findViewById(R.id.ll_dt);
        mLlZt = (LinearLayout) mRootView.findViewById(R.id.ll_zt);
        mTvZt = (TextView) mRootView.findViewById(R.id.tv_zt);
        mTvDt = (TextView) mRootView.findViewById(R.id.tv_dt);
        mTvTomorrow = (TextView) mRootView.findViewById(R.id.tv_tomorrow_zdt);
        mTvGgcw = (TextView) mRootView.findViewById(R.id.tv_ggcw);
        mTvZcw = (TextView) mRootView.findViewById(R.id.tv_zcw);
        mRlCw = (RelativeLayout) mRootView.findViewById(R.id.rl_cw);
        mEtPrice = (EditText) mRootView.findViewById(R.id.et_price);
        mTvToRmb = (TextView) mRootView.findViewById(R.id.tv_tormb);
        mImgPriceUp = (ImageView) mRootView.findViewById(R.id.img_price_up);
        mImgPriceDown = (ImageView) mRootView.findViewById(R.id.img_price_down);
        mImgCountUp = (ImageView) mRootView.findViewById(R.id.img_count_up);
        mImgCountDown = (ImageView) mRootView.findViewById(R.id.img_count_down);
        mEtCount = (EditText) mRootView.findViewById(R.id.et_num);
        mTvAvaNum = (TextView) mRootView.findViewById(R.id.tv_ava_num);
        mTvAvaNumText = (TextView) mRootView.findViewById(R.id.tv_ava_num_text);
        mTvAvaNumUnit = (TextView) mRootView.findViewById(R.id.tv_ava_num_unit);
        mBtnEntrust = (Button) mRootView.findViewById(R.id.btn_entrust);
        mTradeListView = (SimulationTradeListView) mRootView.findViewById(R.id.tradelistview);
        mSpAccount = (DropDownEditTextView) mRootView.findViewById(R.id.sp_account);
        mTvOccupiedDays = (TextView) mRootView.findViewById(R.id.tv_occupied_days);
        // 五档行情
        mLlContent2 = (LinearLayout) mRootView.findViewById(R.id.five_buyorsell);
        mSpWtfs = (DropDownEditTextViewSimulate) mRootView.findViewById(R.id.sp_wtsf);
        mLlSell5 = (LinearLayout) mRootView.findViewById(R.id.sall_5);
        mTvSellPrice5 = (TextView) mRootView.findViewById(R.id.tv_sell5_price);
        mTvSellNum5 = (TextView) mRootView.findViewById(R.id.tv_sell5_num);
        mLlSell4 = (LinearLayout) mRootView.findViewById(R.id.sall_4);
        mTvSellPrice4 = (TextView) mRootView.findViewById(R.id.tv_sell4_price);
        mTvSellNum4 = (TextView) mRootView.findViewById(R.id.tv_sell4_num);
        mLlSell3 = (LinearLayout) mRootView.findViewById(R.id.sall_3);
        mTvSellPrice3 = (TextView) mRootView.findViewById(R.id.tv_sell3_price);
        mTvSellNum3 = (TextView) mRootView.findViewById(R.id.tv_sell3_num);
        mLlSell2 = (LinearLayout) mRootView.findViewById(R.id.sall_2);
        mTvSellPrice2 = (TextView) mRootView.findViewById(R.id.tv_sell2_price);
        mTvSellNum2 = (TextView) mRootView.findViewById(R.id.tv_sell2_num);
        mLlSell1 = (LinearLayout) mRootView.findViewById(R.id.sall_1);
        mTvSellPrice1 = (TextView) mRootView.findViewById(R.id.tv_sell1_price);
        mTvSellNum1 = (TextView) mRootView.findViewById(R.id.tv_sell1_num);
        mLlBuy1 = (LinearLayout) mRootView.findViewById(R.id.buy_1);
        mTvBuyPrice1 = (TextView) mRootView.findViewById(R.id.tv_buy1_price);
        mTvBuyNum1 = (TextView) mRootView.findViewById(R.id.tv_buy1_num);
        mLlBuy2 = (LinearLayout) mRootView.findViewById(R.id.buy_2);
        mTvBuyPrice2 = (TextView) mRootView.findViewById(R.id.tv_buy2_price);
        mTvBuyNum2 = (TextView) mRootView.findViewById(R.id.tv_buy2_num);
        mLlBuy3 = (LinearLayout) mRootView.findViewById(R.id.buy_3);
        mTvBuyPrice3 = (TextView) mRootView.findViewById(R.id.tv_buy3_price);
        mTvBuyNum3 = (TextView) mRootView.findViewById(R.id.tv_buy3_num);
        mLlBuy4 = (LinearLayout) mRootView.findViewById(R.id.buy_4);
        mTvBuyPrice4 = (TextView) mRootView.findViewById(R.id.tv_buy4_price);
        mTvBuyNum4 = (TextView) mRootView.findViewById(R.id.tv_buy4_num);
        mLlBuy5 = (LinearLayout) mRootView.findViewById(R.id.buy_5);
        mTvBuyPrice5 = (TextView) mRootView.findViewById(R.id.tv_buy5_price);
        mTvBuyNum5 = (TextView) mRootView.findViewById(R.id.tv_buy5_num);
        scrollView = mRootView.findViewById(R.id.ll_trade_entrust);
        mBtnAll = (Button) mRootView.findViewById(R.id.btn_all);
        mBtnHalf = (Button) mRootView.findViewById(R.id.btn_half);
        mBtnThird = (Button) mRootView.findViewById(R.id.btn_third);
        mBtnFourth = (Button) mRootView.findViewById(R.id.btn_fourth);

        holdTab = mRootView.findViewById(R.id.hold_tab);
        selfTab = mRootView.findViewById(R.id.self_tab);
        minuteTab = mRootView.findViewById(R.id.minute_tab);
        tvHold = (TextView) mRootView.findViewById(R.id.tv_hold);
        tvSelf = (TextView) mRootView.findViewById(R.id.tv_self);
        tvMinute = (TextView) mRootView.findViewById(R.id.tv_minute);
        ivHold = (ImageView) mRootView.findViewById(R.id.iv_hold);
        ivSelf = (ImageView) mRootView.findViewById(R.id.iv_self);
        ivMinute = (ImageView) mRootView.findViewById(R.id.iv_minute);
        mMinuteContainer = mRootView.findViewById(R.id.minute_container);
        mMinutePriceView = (MinutePriceViewSimulate) mRootView.findViewById(R.id.minute_view);
        mMinuteTimeView = (MinuteTimeView) mRootView.findViewById(R.id.time_view);
        stockEmptyLayout = mRootView.findViewById(R.id.stock_empty_layout);
        mTableLayout = (TableLayoutGroup) mRootView.findViewById(R.id.selftablelayout);
    }

    // 初始化
    private void initData() {
        // The order panel takes 4/7 of the screen width; the integer division runs first, so a
        // 1080 px screen gives 1080 / 7 = 154, times 4 = 616 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.getScreenWidth() / 7 * 4,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mContent1.setLayoutParams(layoutParams);
        mRlCw.setVisibility(View.VISIBLE);
        // Buy and sell tickets differ in labels, red versus blue frames and icons, and quote-level
        // backgrounds; only the buy ticket shows the self-selected tab and table.
        if (type == 0) {
            mTvAvaNumText.setText("可买");
            mEtPrice.setHint("买入价");
            mEtCount.setHint("买入量");
            mBtnEntrust.setText("买入");

            mSpAccount.setBackgroundResource(R.drawable.wt_frame_red);
            mLlContent2.setBackgroundResource(R.drawable.wt_frame_red);
            mSpWtfs.setBackgroundResource(R.drawable.wt_frame_red);
            mTradeStockFuzzyQueryView.setEtFrame(R.drawable.wt_et_frame_red);
            mEtPrice.setBackgroundResource(R.drawable.wt_et_frame_red);
            mEtCount.setBackgroundResource(R.drawable.wt_et_frame_red);
            mImgPriceUp.setImageResource(R.drawable.wt_price_up_red);
            mImgPriceDown.setImageResource(R.drawable.wt_price_down_red);
            mImgCountUp.setImageResource(R.drawable.wt_count_up_red);
            mImgCountDown.setImageResource(R.drawable.wt_count_down_red);
            mBtnEntrust.setBackgroundResource(R.drawable.wt_button_buy);
            // getResources needs the fragment to be attached, hence the isAdded guard.
            if(isAdded())
                mBtnEntrust.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
            mLlDt.setBackgroundResource(R.drawable.btn_pos_choose);
            mLlZt.setBackgroundResource(R.drawable.btn_pos_choose);
            mLlSell5.setBackgroundResource(R.drawable.xc_buy);
            mLlSell4.setBackgroundResource(R.drawable.xc_buy);
            mLlSell3.setBackgroundResource(R.drawable.xc_buy);
            mLlSell2.setBackgroundResource(R.drawable.xc_buy);
            mLlSell1.setBackgroundResource(R.drawable.xc_buy);
            mLlBuy1.setBackgroundResource(R.drawable.xc_buy);
            mLlBuy2.setBackgroundResource(R.drawable.xc_buy);
            mLlBuy3.setBackgroundResource(R.drawable.xc_buy);
            mLlBuy4.setBackgroundResource(R.drawable.xc_buy);
            mLlBuy5.setBackgroundResource(R.drawable.xc_buy);
            selfTab.setVisibility(View.VISIBLE);
            mTableLayout.setVisibility(View.VISIBLE);
        } else {
            mTvAvaNumText.setText("可卖");
            mEtPrice.setHint("卖出价");
            mEtCount.setHint("卖出量");

            mBtnEntrust.setText("卖出");
            mSpAccount.setBackgroundResource(R.drawable.wt_frame_blue);
            mSpWtfs.setBackgroundResource(R.drawable.wt_frame_blue);
            mLlContent2.setBackgroundResource(R.drawable.wt_frame_blue);


            mTradeStockFuzzyQueryView.setEtFrame(R.drawable.wt_et_frame_blue);
            mEtPrice.setBackgroundResource(R.drawable.wt_et_frame_blue);
            mEtCount.setBackgroundResource(R.drawable.wt_et_frame_blue);
            mImgPriceUp.setImageResource(R.drawable.wt_price_up_blue);
            mImgPriceDown.setImageResource(R.drawable.wt_price_down_blue);
            mImgCountUp.setImageResource(R.drawable.wt_count_up_blue);
            mImgCountDown.setImageResource(R.drawable.wt_count_down_blue);
            mBtnEntrust.setBackgroundResource(R.drawable.wt_button_sell);
            if(isAdded())
                mBtnEntrust.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
            mLlDt.setBackgroundResource(R.drawable.btn_pos_choose);
            mLlZt.setBackgroundResource(R.drawable.btn_pos_choose);
            mLlSell5.setBackgroundResource(R.drawable.xc_sell);
            mLlSell4.setBackgroundResource(R.drawable.xc_sell);
            mLlSell3.setBackgroundResource(R.drawable.xc_sell);
            mLlSell2.setBackgroundResource(R.drawable.xc_sell);
            mLlSell1.setBackgroundResource(R.drawable.xc_sell);
            mLlBuy1.setBackgroundResource(R.drawable.xc_sell);
            mLlBuy2.setBackgroundResource(R.drawable.xc_sell);
            mLlBuy3.setBackgroundResource(R.drawable.xc_sell);
            mLlBuy4.setBackgroundResource(R.drawable.xc_sell);
            mLlBuy5.setBackgroundResource(R.drawable.xc_sell);
			selfTab.setVisibility(View.GONE);
            mTableLayout.setVisibility(View.GONE);
        }

        // A new thread object is created and started only while isStopPriceTask is true, meaning
        // no loop is running; otherwise the running thread is kept.
        if (isStopPriceTask) {
            isStopPriceTask = false;
            mPriceheartThread = new PriceHeartThread();
            mPriceheartThread.start();
        }
		mSpAccount.setEditable(false);
        mSelfMgr = SelfSelectedStockManager.getInstance();
        // doInitData clears any previous code before the hand-off below, so a handed-over code
        // starts from empty price, count and quote fields.
        doInitData();

        // 取出外部传入的代码、账号、价格、数量
        if(((SimulationTradeCommonStock)getActivity()).scode != null){
            sCode = ((SimulationTradeCommonStock) getActivity()).scode;
            sAccount = ((SimulationTradeCommonStock) getActivity()).saccount;
            sPrice = ((SimulationTradeCommonStock) getActivity()).sprice;
            sCount = ((SimulationTradeCommonStock) getActivity()).scount;
            sCode = Functions.getRealCode(sCode);
            if (sCode != null && sCode.length() == 6) {
                mTradeStockFuzzyQueryView.setStockCode(sCode);
                sCode = null;
            }
            ((SimulationTradeCommonStock) getActivity()).scode = null;
            ((SimulationTradeCommonStock) getActivity()).saccount = null;
            ((SimulationTradeCommonStock) getActivity()).sprice = null;
            ((SimulationTradeCommonStock) getActivity()).scount = null;
        }
    }

    private void registerListener() {
        // One MyOnClickListener serves every order control and dispatches on the view id.
        MyOnClickListener listener = new MyOnClickListener();
        mBtnEntrust.setOnClickListener(listener);
        mImgPriceUp.setOnClickListener(listener);
        mImgPriceDown.setOnClickListener(listener);
        mImgCountUp.setOnClickListener(listener);
        mImgCountDown.setOnClickListener(listener);
        mLlDt.setOnClickListener(listener);
        mLlZt.setOnClickListener(listener);
        mLlSell5.setOnClickListener(listener);
        mLlSell4.setOnClickListener(listener);
        mLlSell3.setOnClickListener(listener);
        mLlSell2.setOnClickListener(listener);
        mLlSell1.setOnClickListener(listener);
        mLlBuy1.setOnClickListener(listener);
        mLlBuy2.setOnClickListener(listener);
        mLlBuy3.setOnClickListener(listener);
        mLlBuy4.setOnClickListener(listener);
        mLlBuy5.setOnClickListener(listener);
        mBtnAll.setOnClickListener(listener);
        mBtnHalf.setOnClickListener(listener);
        mBtnThird.setOnClickListener(listener);
        mBtnFourth.setOnClickListener(listener);
        mTradeStockFuzzyQueryView.setTradeStockFuzzyQueryListener(this);
        // The selector starts with the two default rows at position 0 and cannot be opened until a
        // 2939 reply makes it clickable.
        mSpWtfs.setClickable(false);

        wtfsList.add(wtfsStr1);
        wtfsList.add(wtfsStr2);
        // 默认限价委托
        mSpWtfs.setDropDownListData(wtfsList, 0, false);

        mSpWtfs.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public void onItemChange(String newItem, int curPosition) {
                Log.i(TAG, "委托 mSpWtfs.setOnItemChangeListener");
                if (newItem == null) {
                    return;
                }
                // Position 0 and position 2 keep the price editable and the limit and quote-level
                // rows clickable; every other position is the market mode, handled below depending
                // on isTechnology.
                if (curPosition == 0) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    mEtPrice.setEnabled(true);
                    mEtPrice.setHint(type == 0 ? "买入价" : "卖出价");
                    mBtnEntrust.setText(type == 0 ? "买入" : "卖出");
                    mImgPriceUp.setEnabled(true);
                    mImgPriceDown.setEnabled(true);

                    mLlDt.setEnabled(true);
                    mLlZt.setEnabled(true);
                    mLlSell5.setEnabled(true);
                    mLlSell4.setEnabled(true);
                    mLlSell3.setEnabled(true);
                    mLlSell2.setEnabled(true);
                    mLlSell1.setEnabled(true);
                    mLlBuy1.setEnabled(true);
                    mLlBuy2.setEnabled(true);
                    mLlBuy3.setEnabled(true);
                    mLlBuy4.setEnabled(true);
                    mLlBuy5.setEnabled(true);

                    // Coming back from the market mode restores the limit price saved when it was
                    // chosen; on the buy ticket isIgnoreDelay makes the price watcher treat this
                    // write as programmatic.
                    if (limitOrderPrice != null) {
                        if (type == 0) {
                            isIgnoreDelay = true;
                        }
                        mEtPrice.setText(limitOrderPrice);
                        mEtPrice.setSelection(limitOrderPrice.length());
                    }
                } else if (curPosition == 2) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    mEtPrice.setEnabled(true);
                    mEtPrice.setHint(type == 0 ? "买入价" : "卖出价");
                    // Position 2 differs from position 0 only in the button label.
                    mBtnEntrust.setText(type == 0 ? "盘后定价买入" : "盘后定价卖出");

                    mImgPriceUp.setEnabled(true);
                    mImgPriceDown.setEnabled(true);

                    mLlDt.setEnabled(true);
                    mLlZt.setEnabled(true);
                    mLlSell5.setEnabled(true);
                    mLlSell4.setEnabled(true);
                    mLlSell3.setEnabled(true);
                    mLlSell2.setEnabled(true);
                    mLlSell1.setEnabled(true);
                    mLlBuy1.setEnabled(true);
                    mLlBuy2.setEnabled(true);
                    mLlBuy3.setEnabled(true);
                    mLlBuy4.setEnabled(true);
                    mLlBuy5.setEnabled(true);

                    if (limitOrderPrice != null) {
                        if (type == 0) {
                            isIgnoreDelay = true;
                        }
                        mEtPrice.setText(limitOrderPrice);
                        mEtPrice.setSelection(limitOrderPrice.length());
                    }
                } else {
                    // When isTechnology is false a market order has no price: the current price is
                    // saved into limitOrderPrice unless it is empty or "--", the field is cleared
                    // and disabled, and the limit and quote-level rows stop accepting clicks.
                    if (!isTechnology()) {
                        mBtnEntrust.setText(type == 0 ? "买入" : "卖出");
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        String price = mEtPrice.getText().toString();
                        if (price != null && !price.equals("") && !price.equals("--")) {
                            limitOrderPrice = price;
                        }
                        if (type == 0) {
                            isIgnoreDelay = true;
                        }
                        mEtPrice.setEnabled(false);
                        mEtPrice.setText("");
                        mEtPrice.setHint("市价委托");
                        // On the buy ticket the available quantity is derived from the price, so
                        // it is blanked unless mIsSupportMarketPriceTradeBuyAvaCountQuery is set.
                        if (type != 1 && !mIsSupportMarketPriceTradeBuyAvaCountQuery) {
                            mTvAvaNum.setText("--");
                        }

                        mImgPriceUp.setEnabled(false);
                        mImgPriceDown.setEnabled(false);

                        mLlDt.setEnabled(false);
                        mLlZt.setEnabled(false);
                        mLlSell5.setEnabled(false);
                        mLlSell4.setEnabled(false);
                        mLlSell3.setEnabled(false);
                        mLlSell2.setEnabled(false);
                        mLlSell1.setEnabled(false);
                        mLlBuy1.setEnabled(false);
                        mLlBuy2.setEnabled(false);
                        mLlBuy3.setEnabled(false);
                        mLlBuy4.setEnabled(false);
                        mLlBuy5.setEnabled(false);
                    } else {
                        // When isTechnology holds, the market mode still takes a protective limit,
                        // so the field stays editable with a new hint and is cleared, and the soft
                        // keyboard is forced open. A price is saved into limitOrderPrice only
                        // while it is empty, so switching back and forth keeps the first saved
                        // price.
                        String newPrice = mEtPrice.getText().toString();
                        if (TextUtils.isEmpty(limitOrderPrice) && !TextUtils.isEmpty(newPrice) && !newPrice.equals("--")) {
                            limitOrderPrice = newPrice;
                        }
                        if (type == 0) {
                            isIgnoreDelay = true;
                        }
                        mEtPrice.setEnabled(true);
                        mEtPrice.setHint("保护限价");
                        mEtPrice.setText("");
                        if (type != 1) {
                            mTvAvaNum.setText("--");
                        }
                        mImgPriceUp.setEnabled(true);
                        mImgPriceDown.setEnabled(true);
                        mLlDt.setEnabled(true);
                        mLlZt.setEnabled(true);
                        mLlSell5.setEnabled(true);
                        mLlSell4.setEnabled(true);
                        mLlSell3.setEnabled(true);
                        mLlSell2.setEnabled(true);
                        mLlSell1.setEnabled(true);
                        mLlBuy1.setEnabled(true);
                        mLlBuy2.setEnabled(true);
                        mLlBuy3.setEnabled(true);
                        mLlBuy4.setEnabled(true);
                        mLlBuy5.setEnabled(true);

                        mEtPrice.setFocusable(true);
                        mEtPrice.setFocusableInTouchMode(true);
                        mEtPrice.requestFocus();
                        getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }
            }
        });
		 mEtCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The amount is hidden while count or price is empty, or the price is only ".".
                if (s.length() == 0 || mEtPrice.length() == 0 || mEtPrice.getText().toString().equals(".")) {
                    mTvToRmb.setVisibility(View.INVISIBLE);
                } else {
                    // When isTechnology holds and the selector is off position 0, the price is a
                    // protective limit and no amount is shown.
                    if (isTechnology() && mSpWtfs.getRealPosition() != 0) {
                        mTvToRmb.setVisibility(View.INVISIBLE);
                    } else {
                        String rmb;
                        // With str6001 equal to "1" the amount depends on the count alone;
                        // otherwise it is price times count, so 10.5 and 200 show ￥2100.00.
                        if (!TextUtils.isEmpty(str6001) && str6001.equals("1")) {
                            rmb = calculateRmb(s.toString()).toString();
                        } else {
                            rmb = calculateRmb(mEtPrice.getText().toString(), s.toString()).toString();
                        }
                        mTvToRmb.setVisibility(View.VISIBLE);
                        mTvToRmb.setText("￥" + rmb);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same pattern as the code field: the touch is consumed, the soft and code keyboards are
        // hidden, and the number keyboard is shown.
        mEtCount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyBoard();
                if (mCodeKeyboard != null) {
                    mCodeKeyboard.hide();
                }

                if (mKeyboard != null) {
                    mKeyboard.show();
                }
                mEtCount.requestFocus();
                System.out.println("mEtCount.setOnTouchListener");
                return true;
            }
        });
        mEtCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1 == false && mKeyboard != null) {
                    mKeyboard.hide();
                }
            }
        });

        mEtPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The amount is refreshed from this watcher only outside the str6001 "1" mode; in
                // that mode the count watcher computes it from the count alone.
                if (TextUtils.isEmpty(str6001) || !str6001.equals("1")) {
                    if (s.length() == 0 || s.toString().equals(".") || mEtCount.length() == 0) {
                        mTvToRmb.setVisibility(View.INVISIBLE);
                    } else {

                        // When isTechnology holds, any row other than the first list entry hides
                        // the amount, matching the count watcher.
                        if (isTechnology() && mSpWtfs.getDataList() != null && mSpWtfs.getDataList().size() > 0
                                && !mSpWtfs.getCurrentItem().equals(mSpWtfs.getDataList().get(0))) {
                            mTvToRmb.setVisibility(View.INVISIBLE);
                        } else {
                            String rmb = calculateRmb(s.toString(), mEtCount.getText().toString()).toString();
                            mTvToRmb.setVisibility(View.VISIBLE);
                            mTvToRmb.setText("￥" + rmb);
                        }
                    }
                }
                // After the first fill and outside programmatic writes, a buy-side edit restarts
                // the heartbeat's count tick (so sendCount fires about 2 s later) and recomputes
                // the available quantity right away from the new price; a sell-side edit changes
                // nothing here because its quantity comes from holdings. Otherwise the flag is
                // cleared and sendCount runs at once.
                if (!isFirst && !isIgnoreDelay) {
                    if (type == 0) {
                        mPriceheartThread.tickCount = 0;
                        mPriceheartThread.countPending = true;
                        //计算可用数量
                        setBuySellAbleNum();
                    }
                } else {
                    isIgnoreDelay = false;
                    sendCount();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        holdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // A tab click that changes curPage restyles the tabs and swaps the visible list
                // through showPage; clicking the selected tab does nothing.
                if (curPage != 0) {
                    curPage = 0;
                    showPage(curPage);
                }
            }
        });
        minuteTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (curPage != 1) {
                    curPage = 1;
                    showPage(curPage);
                }
            }
        });
        selfTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (curPage != 2) {
                    curPage = 2;
                    showPage(curPage);
                }
            }
        });

        mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableHeaderClick(int column) {
                // Clicking the sorted column again flips between descending (0) and ascending (1);
                // a newly chosen column starts descending.
                if (selectedCol == column) {
                    sortType = (byte) (sortType == 0 ? 1 : 0);
                } else {
                    selectedCol = column;
                    sortType = 0;
                }
                mTableLayout.setSelectedColumn(column, sortType != 0);
                onClickSortData();
            }

            @Override
            public void onTableRowClick(TableLayoutGroup.TableRow2 row,
                                        int position) {
                // Only the buy ticket reacts. A 6-character code that differs from the code field
                // replaces it; when a code was already set, the old stock's price, count and quote
                // data are cleared first so nothing carries over.
                if (type == 0) {
                    String cpde = row.code;
                    if (cpde.length() == 6 && !mTradeStockFuzzyQueryView.getmEtCode().getText().toString().equals(cpde)) {
                        if (mCode != null) {
                            clearDataWithoutCode();
                        }
                        mTradeStockFuzzyQueryView.setStockCode(cpde);
                    }
                }
            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.TableRow2 row,
                                           int col, int value) {
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.TableRow2 curRow) {
            }
        });
        mTableLayout.changeLookFace(ColorScheme.WHITE);
        mTableLayout.setPullDownLoading(false);
        mTableLayout.setLoadingDown(false);
        mMinutePriceView.setDrawShadow(true);
        mMinutePriceView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Opens the full stock chart for the current quote model; nothing happens before a
                // code is set.
                if (mStockVo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", mStockVo.getCode());
                    bundle.putString("name", mStockVo.getName());
                    StockVo stockVo1 = new StockVo(mStockVo.getName(), mStockVo.getCode(), mStockVo.getType(), mStockVo.getLoanable());
                    LinkageJumpUtil.gotoStockChart(getContext(), stockVo1, bundle);
                }
            }
        });
        mMinuteTimeView.setShowDivLine(true);
        mMinuteTimeView.initColor(ColorScheme.WHITE);

        mMinuteContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs once: the listener removes itself on its first layout pass. The
                        // container is fixed at dip255 only when that height fits between its top
                        // and the screen height; with a screen height of 1920 px, a top of 1000 px
                        // and dip255 at 765 px, 1765 < 1920 so the height is applied.
                        mMinuteContainer.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        ViewGroup.LayoutParams params = mMinuteContainer.getLayoutParams();
                        int[] leaf = new int[2];
                        mMinuteContainer.getLocationInWindow(leaf);
                        if (AppSettings2.getInstance().getScreenHeight() > leaf[1]
                                + getResources().getDimensionPixelSize(R.dimen.dip255)) {
                            params.height = getResources().getDimensionPixelSize(R.dimen.dip255);
                            mMinuteContainer.setLayoutParams(params);
                        }
                    }
                });
        // Paired with unregisterReceiver in onDestroy.
        getActivity().registerReceiver(mSelfStockChangedReceiver,
                new IntentFilter("com.android.dazhihui.action.SELF_STOCK_CHANGED"));
    }

    /**
     * 重置表格
     */
    private void resetTableLayout() {
        // Only the latest-price and change-percent columns (1 and 3) can be clicked for sorting.
        canClick = new boolean[]{false, true, false, true};
        String[] headers = new String[]{"证券/代码", "最新", "涨跌", "涨幅"};
        mTableLayout.setFirstColomnMaxWidth(0.3f);
        mTableLayout.resetTableLayout();
        // 设置表头
        mTableLayout.setHeaderColumn(headers);
        mTableLayout.setHeaderTextColor(getResources().getColor(R.color.gray66));
        mTableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font14));
        mTableLayout.setColumnAlign(Paint.Align.CENTER);
        mTableLayout.setFirstColumnHeadAlign(Paint.Align.CENTER);
        mTableLayout.setColumnClickable(canClick);
        //设置默认排序方式、默认选中排序列
        sortType = 0;
        // Resets the direction to descending but keeps selectedCol, so a previously chosen column
        // stays marked and refreshSelfStock re-sorts by it.
        mTableLayout.setSelectedColumn(selectedCol, sortType != 0);
        refreshSelfStock();
    }
	
	int selfType;
    TableLayoutGroup.TableRow2 dataModel;

    /**
     * Rebuilds mDataList from selfStocks, skipping the listed types, with the name in grey and the
     * three price columns colored by Drawer.getColor from latest against close price. The extras
     * keep the full code as stored in the self-stock list while row.code holds the real code used
     * by row clicks.
     */
    private void refreshSelfStock() {
        mDataList.clear();
        if (this.selfStocks != null && selfStocks.size() > 0) {
            for (SelfStock selfStock : selfStocks) {
                selfType = selfStock.getType();

                // 过滤掉部分类型的股票
                if (selfType == 0 || selfType == 6 || selfType == 7 || selfType == 8 || selfType == 13 || selfType == 17 || selfType == 19 || selfType == 21)
                    continue;
                dataModel = new TableLayoutGroup.TableRow2();

                dataModel.data = new String[]{selfStock.getName(), selfStock.getZx(), selfStock.getZd(), selfStock.getZf()};
                int color = Drawer.getColor(selfStock.getLatestPrice(), selfStock.getClosePrice());
                dataModel.colors = new int[]{0xff555555, color, color, color};
                dataModel.code = Functions.getRealCode(selfStock.getCode());
                dataModel.stockType = selfStock.getType();
                dataModel.extras = new Object[]{selfStock.getCode()};
                dataModel.loanable = selfStock.isLoanable();
                dataModel.hasBulletin = selfStock.getBulletin() > 0;
                mDataList.add(dataModel);
            }
        }
        // 判断是否有排序数据，有，刷新排序数据并显示
        if (selectedCol < 0 || selectedCol >= canClick.length
                || !canClick[selectedCol]) {
            mTableLayout.refreshData(mDataList, 0);
        } else {
            onClickSortData();
        }
    }

    /**
     * 排序方法
     */
    private void onClickSortData() {
        // Pairwise exchange sort over the selected column, so n rows take n(n-1)/2 comparisons.
        // Text is turned into numbers first: "1.5万" becomes 15000, "2亿" becomes 200000000 and
        // "3.2%" becomes 3.2; text that does not parse, such as "--", counts as 0.
        if (selectedCol >= 0 && selectedCol < canClick.length && canClick[selectedCol]) {
            for (int i = 0; i < mDataList.size() - 1; i++) {
                for (int j = i + 1; j < mDataList.size(); j++) {
                    String mTVBefore = mDataList.get(i).data[selectedCol];
                    String mTvAfter = mDataList.get(j).data[selectedCol];
                    double before = 0, after = 0;
                    try {
                        if (mTVBefore.endsWith("万")) {
                            before = Double.parseDouble(mTVBefore.substring(0, mTVBefore.length() - 1)) * 10_000.0;
                        } else if (mTVBefore.endsWith("亿")) {
                            before = Double.parseDouble(mTVBefore.substring(0, mTVBefore.length() - 1)) * 100_000_000.0;
                        } else if (mTVBefore.endsWith("%")) {
                            before = Double.parseDouble(mTVBefore.substring(0, mTVBefore.length() - 1));
                        } else {
                            before = Double.parseDouble(mTVBefore);
                        }
                    } catch (NumberFormatException e) {
                        // 不是有效数字，不处理
                    }
                    try {
                        if (mTvAfter.endsWith("万")) {
                            after = Double.parseDouble(mTvAfter.substring(0, mTvAfter.length() - 1)) * 10_000.0;
                        } else if (mTvAfter.endsWith("亿")) {
                            after = Double.parseDouble(mTvAfter.substring(0, mTvAfter.length() - 1)) * 100_000_000.0;
                        } else if (mTvAfter.endsWith("%")) {
                            after = Double.parseDouble(mTvAfter.substring(0, mTvAfter.length() - 1));
                        } else {
                            after = Double.parseDouble(mTvAfter);
                        }
                    } catch (NumberFormatException e) {
                        // 不是有效数字，不处理
                    }
                    // Descending (0) swaps when the earlier row is smaller, ascending when it is
                    // larger, so after pass i row i holds the extreme value of the rows from i on.
                    if (sortType == 0) {
                        if (before < after) {
                            TableLayoutGroup.TableRow2 temp = mDataList.get(i);
                            mDataList.set(i, mDataList.get(j));
                            mDataList.set(j, temp);
                        }
                    } else if (before > after) {
                        TableLayoutGroup.TableRow2 temp = mDataList.get(i);
                        mDataList.set(i, mDataList.get(j));
                        mDataList.set(j, temp);
                    }
                }
            }
            mTableLayout.refreshData(mDataList, 0);
        }
    }
	
    public void send(String stockCode) {
        // Sends a lone 2939 lookup for the upper-cased input and shows the loading dialog; the
        // reply is handled in the 2939 branch of handleResponse.
        realcode = null;
        PacketWriter writer = new PacketWriter(2939);
        mInputCode = stockCode.toUpperCase();
        writer.addString(mInputCode);
        request = new ProtocolPacket(writer);
        request.setListener(this);
        NetworkManager.getInstance().sendRequest(request);
        getLoadingDialog().show();
    }
	
    private String realcode;

    /**
     * 清理所有数据
     */
    public void clearAllData() {
        // Only empties the code field of the query view; it does not reset the other fields
        // itself.
        mTradeStockFuzzyQueryView.clearEtCode();
    }

    /**
     * 股票代码改变，清理不需要的价格/数量数据
     */
    private void clearDataWithoutCode() {
        // Resets everything tied to the previous stock while keeping the code text. Unlike clean
        // it also drops the hand-off fields sPrice, sCount, sCode and sAccount, and it keeps
        // str6001.
        ava_num = null;
        if (mKeyboard != null) {
            mKeyboard.setMaxCount(0);
            mKeyboard.useNormalUnit();
        }
        limitOrderPrice = null;
        stockExtendedStatus = 0L;
        occupiedDays = "";
        mTvOccupiedDays.setVisibility(View.GONE);
        sPrice = null;
        sCount = null;
        sCode = null;
        sAccount = null;
        mCode = null;
        mSpWtfs.setClickable(false);
        // The mode list goes back to position 0 and the selector is disabled until the next 2939
        // reply.
        mSpWtfs.setDropDownListData(mSpWtfs.getDataList(), 0, true);
        mMarketCode = null;
        price_zx = null;
        // isFirst back to true lets the next 2940 reply fill a default price; hqPending false
        // stops the heartbeat's periodic quote refresh until that reply arms it again.
        isFirst = true;
        str6203 = "";

        priceDecimals = 0;
        mPriceheartThread.hqPending = false;
        market = null;
        isGetStaticData = false;
        mTvZt.setText("--");
        mTvDt.setText("--");

        mTvAvaNum.setText("0");
        mTvAvaNumUnit.setText("股");
        mTvToRmb.setText("");
        mTvToRmb.setVisibility(View.INVISIBLE);

        // Clearing the price fires the price watcher, which with isFirst true calls sendCount
        // rather than recomputing the quantity.
        mEtPrice.setText("");
        mEtCount.setText("");

        mTvSellPrice5.setText("--");
        mTvSellPrice5.setTextColor(Color.BLACK);
        mTvSellNum5.setText("--");
        mTvSellPrice4.setText("--");
        mTvSellPrice4.setTextColor(Color.BLACK);
        mTvSellNum4.setText("--");
        mTvSellPrice3.setText("--");
        mTvSellPrice3.setTextColor(Color.BLACK);
        mTvSellNum3.setText("--");
        mTvSellPrice2.setText("--");
        mTvSellPrice2.setTextColor(Color.BLACK);
        mTvSellNum2.setText("--");
        mTvSellPrice1.setText("--");
        mTvSellPrice1.setTextColor(Color.BLACK);
        mTvSellNum1.setText("--");

        mTvBuyPrice1.setText("--");
        mTvBuyPrice1.setTextColor(Color.BLACK);
        mTvBuyNum1.setText("--");
        mTvBuyPrice2.setText("--");
        mTvBuyPrice2.setTextColor(Color.BLACK);
        mTvBuyNum2.setText("--");
        mTvBuyPrice3.setText("--");
        mTvBuyPrice3.setTextColor(Color.BLACK);
        mTvBuyNum3.setText("--");
        mTvBuyPrice4.setText("--");
        mTvBuyPrice4.setTextColor(Color.BLACK);
        mTvBuyNum4.setText("--");
        mTvBuyPrice5.setText("--");
        mTvBuyPrice5.setTextColor(Color.BLACK);
        mTvBuyNum5.setText("--");

        mTvGgcw.setText("--");
        mTvTomorrow.setVisibility(View.GONE);
        hideSoftKeyBoard();

        //清理走势数据
        clearMinData();
    }

    /**
     * 清理所有数据
     */
    private void clean() {
        // Full reset used when the query view reports a new selection: like clearDataWithoutCode,
        // but it nulls str6001 and keeps the hand-off fields, so a handed-over price and count are
        // still applied by the next quote reply.
        ava_num = null;
        if (mKeyboard != null) {
            mKeyboard.setMaxCount(0);
            mKeyboard.useNormalUnit();
        }
        mCode = null;
        mSpWtfs.setClickable(false);
        mSpWtfs.setDropDownListData(mSpWtfs.getDataList(), 0, true);
        mMarketCode = null;
        limitOrderPrice = null;
        price_zx = null;
        isFirst = true;
        priceDecimals = 0;
        mPriceheartThread.hqPending = false;
        stockExtendedStatus = 0L;
        market = null;
        isGetStaticData = false;
        mTvZt.setText("--");
        mTvDt.setText("--");
        mTvAvaNumUnit.setText("股");
        mTvAvaNum.setText("0");
        mTvToRmb.setText("");
        mTvToRmb.setVisibility(View.INVISIBLE);

        mEtPrice.setText("");

        mEtCount.setText("");
        mTvSellPrice5.setText("--");
        mTvSellPrice5.setTextColor(Color.BLACK);
        mTvSellNum5.setText("--");
        mTvSellPrice4.setText("--");
        mTvSellPrice4.setTextColor(Color.BLACK);
        mTvSellNum4.setText("--");
        mTvSellPrice3.setText("--");
        mTvSellPrice3.setTextColor(Color.BLACK);
        mTvSellNum3.setText("--");
        mTvSellPrice2.setText("--");
        mTvSellPrice2.setTextColor(Color.BLACK);
        mTvSellNum2.setText("--");
        mTvSellPrice1.setText("--");
        mTvSellPrice1.setTextColor(Color.BLACK);
        mTvSellNum1.setText("--");

        mTvBuyPrice1.setText("--");
        mTvBuyPrice1.setTextColor(Color.BLACK);
        mTvBuyNum1.setText("--");

        mTvBuyPrice2.setText("--");
        mTvBuyPrice2.setTextColor(Color.BLACK);
        mTvBuyNum2.setText("--");

        mTvBuyPrice3.setText("--");
        mTvBuyPrice3.setTextColor(Color.BLACK);
        mTvBuyNum3.setText("--");

        mTvBuyPrice4.setText("--");
        mTvBuyPrice4.setTextColor(Color.BLACK);
        mTvBuyNum4.setText("--");

        mTvBuyPrice5.setText("--");
        mTvBuyPrice5.setTextColor(Color.BLACK);
        mTvBuyNum5.setText("--");

        str6001 = null;
        str6203 = "";
        occupiedDays = "";
        mTvOccupiedDays.setVisibility(View.GONE);
        mTvGgcw.setText("--");
        mTvTomorrow.setVisibility(View.GONE);
        hideSoftKeyBoard();

        //清理走势数据
        clearMinData();
    }

    /** 清理走势数据 */
    private void clearMinData() {
        // Drops the quote model, puts the min and max sentinels back, clears both chart views and
        // shows the empty placeholder instead.
        mStockVo = null;
        offset = 0;
        mPriceMax = Integer.MIN_VALUE;
        mPriceMin = Integer.MAX_VALUE;
        mMinutePriceView.clearData();
        mMinutePriceView.postInvalidate();
        mMinuteTimeView.clearData();
        mMinuteTimeView.postInvalidate();
        displayStockEmptyView(true);
    }

    private void displayStockEmptyView(boolean isEmpty) {
        // Shows either the two chart views or the empty placeholder.
        if (isEmpty) {
            mMinutePriceView.setVisibility(View.GONE);
            mMinuteTimeView.setVisibility(View.GONE);
            stockEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mMinutePriceView.setVisibility(View.VISIBLE);
            mMinuteTimeView.setVisibility(View.VISIBLE);
            stockEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void approriatenessFailByError(String message) {
        // A failed check shows the message when there is one and clears the code field.
        if (message != null) {
            promptTrade(message);
        }
        mTradeStockFuzzyQueryView.clearEtCode();
    }

    @Override
    public void approriatenessFailByNetwork() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    @Override
    public void approriatenessSuccess(String message) {
        // A passed check also clears the code field.
        mTradeStockFuzzyQueryView.clearEtCode();
    }

    @Override
    public void approriatenessDismissRequestDialog() {
        ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
    }

    @Override
    public void approriatenessShowRequestDialog() {
        ((BaseActivity) getActivity()).getLoadingDialog().show();
    }

    @Override
    public void onListViewClickListener(int position) {
        // Takes the holding's product code and strips a two-letter SH, SZ or HK prefix when the
        // code is longer than 5, so "SH600000" becomes "600000". As with a table row click, only a
        // 6-character code that differs from the field is applied, after clearing the previous
        // stock's data.
        String cpde = mCCList.get(position).getProductCode();
        if (cpde.startsWith("SH") || cpde.startsWith("SZ") || cpde.startsWith("HK")) {
            if (cpde.length() > 5) {
                cpde = cpde.substring(2, cpde.length());
            }
        }
        if (cpde.length() == 6 && !mTradeStockFuzzyQueryView.getmEtCode().getText().toString().equals(cpde)) {
            if (mCode != null) {
                clearDataWithoutCode();
            }
            mTradeStockFuzzyQueryView.setStockCode(cpde);
        }
    }

    @Override
    public void onTradeStockFuzzyItemSelecetedListener(StockItem item, boolean isAddRequest) {
        // A selection with isAddRequest resets all state first. mCode gets the real code and
        // mMarketCode the first two characters of the selected code ("SH600000" gives "SH"), and
        // the quote request uses that prefix rather than account_type. The appropriateness state
        // is reset for the new code.
        if (isAddRequest) {
            clean();
        }
        mCode = Functions.getRealCode(item.getCode());
        displayStockEmptyView(false);
        if (item.getCode().length() > 2) {
            mMarketCode = item.getCode().substring(0, 2);
        }

        sendHqFromHq(false, true);
        ApproriatenessManager.getInstance().reset();
    }

    @Override
    public void onTradeStockFuzzyWriteDown(String mCode) {
        // A fully typed code goes through the account_type path of sendHqFromHq (isKeChuangBan
        // false), and the appropriateness state is reset.
        this.mCode = mCode;
        displayStockEmptyView(false);
        sendHqFromHq(false);
        ApproriatenessManager.getInstance().reset();
    }

    @Override
    public void onTradeStockFuzzyWriteUnDown() {
        // An incomplete code clears the previous stock's data.
        clearDataWithoutCode();
        ApproriatenessManager.getInstance().reset();
    }

    /**
     * 点击行情价格填入委托价
     * @param clickInPrice 点击的价格
     */
    private void clickInPriceEditext(String clickInPrice) {
        Log.i(TAG, "clickInPriceEditext");
        // Writes a price picked from the quote panel; on the buy ticket the price watcher treats
        // the write as programmatic. The pulse animation runs and the cursor moves to the end.
        if (type == 0) {
            isIgnoreDelay = true;
        }
        mEtPrice.setText(clickInPrice);
        mAnimator.start();
        mEtPrice.setSelection(mEtPrice.getText().toString().length());
    }

    /** 点击确认 */
    private void isConfirm() {
         // When isTechnology holds and market orders are supported, the market mode needs a
         // protective limit before any other check runs.
         if (isTechnology() && mIsSupportMarketPriceTrade
                && mSpWtfs.getSelectedItemPosition() == 1 && mEtPrice.getText().length() == 0) {
            showShortToast("请先填写保护限价， 价格区间大于0小于1万");
            return;
        }

        // A disabled price field means a market order while isTechnology is false, so only the
        // code is required here and the later checks take over.
        if (mEtPrice.isEnabled()) {
            {
                if (mCode == null || mEtPrice.getText().length() == 0 || mEtPrice.getText().toString().equals(".")
                        || mEtCount.getText().length() == 0) {
                    showShortToast("　　股票代码、价格、数量都必须填写。");
                    return;
                }
            }
        }
        if (mCode == null) {
            showShortToast("　　股票代码须为完整 6 位。");
            return;
        }

        if (mSpWtfs.getSelectedItemPosition() == 2) {
            if (mEtCount.getText().length() == 0) {
                showShortToast("　　股票数量必须填写。");
                return;
            }
        }

        if (account == null || account_type == null ) {
            showShortToast("　　没有匹配的股东账号，无法交易。");
            return;
        }
		
        // mMarketCode is assigned only in onTradeStockFuzzyItemSelecetedListener and nulled on
        // code changes, so a code that was typed rather than selected stops here.
        if (mMarketCode == null || mMarketCode.isEmpty()) {
            showShortToast("市场编号获取失败，请重新输入股票代码");
            return;
        }

        // The dialog's table rows and warning lines are collected first and shown together.
        String warnString = "";
        final int warnColor;
        final List<String[]> content = new ArrayList<>();
        content.add(new String[]{"证券代码", mCode});
        content.add(new String[]{"证券名称", mTradeStockFuzzyQueryView.getStockName()});

        // With market orders supported and a non-limit mode, the price row shows the selected
        // mode's title instead of a number; str6001 "1" labels the row as a yield.
        if (mIsSupportMarketPriceTrade && mSpWtfs.getSelectedItemPosition() != 0) {
            if (!TextUtils.isEmpty(str6001) && str6001.equals("1")) {
                content.add(new String[]{"年化收益率", mSpWtfs.getCurrentItem()});
            } else {
                content.add(new String[]{"委托价格", mSpWtfs.getCurrentItem()});
            }
        } else {
            if (!TextUtils.isEmpty(str6001) && str6001.equals("1")) {
                // new BigDecimal normalizes the typed text, so "12.3" stays "12.3" and an entry
                // ending in a dot such as "12." becomes "12".
                content.add(new String[]{"年化收益率", new  BigDecimal(mEtPrice.getText().toString()).toString()});
            }else{
                content.add(new String[]{"委托价格", new BigDecimal(mEtPrice.getText().toString()).toString()});
            }
        }
        content.add(new String[]{"委托数量", mEtCount.getText().toString()});

        // Market mode when isTechnology holds: a sell with fewer than 200 available and a count
        // below that amount warns that the remainder must be sold at once; otherwise counts below
        // 200 or above 50000 warn, so a buy of 100 gets the bounds warning.
        if (mIsSupportMarketPriceTrade && mSpWtfs.getSelectedItemPosition() == 1) {
            if (isTechnology()) {
                // 拼接提示信息
                content.add(new String[]{"保护限价", new BigDecimal(mEtPrice.getText().toString()).toString()});
                BigDecimal tmpCountBD = new BigDecimal(mEtCount.getText().toString());
                if (type == 1 && !TextUtils.isEmpty(ava_num) && Util.getSafeDouble(ava_num) < 200) {
                    if (tmpCountBD.compareTo(new BigDecimal(ava_num)) == -1) {
                        content.add(new String[]{"保护限价", new BigDecimal(mEtPrice.getText().toString()).toString()});
                        // 此处需要提示，要求一次性卖出
                        warnString += "低于200股，需一次性卖出!\n";
                    }
                } else if ((tmpCountBD.compareTo(new BigDecimal(200)) == -1)
                        || tmpCountBD.compareTo(new BigDecimal(50000)) == 1) {
                    warnString += "超出委托上限/下限!\n";
                }
            }
        } else {
            // 判断如果委托价高于当天涨停，给出提示
            if (!mTvZt.getText().toString().equals("") && !mTvZt.getText().toString().equals("--")
                    && Functions.parseFloat(mEtPrice.getText().toString()) > Functions.parseFloat(mTvZt.getText().toString())) {
                warnString += (type == 0 ? "买入" : "卖出") + "的价格高于涨停价,交易可能不会成功!\n";
            }
            // 判断如果委托价低于当天跌停，给出提示
            if (!mTvDt.getText().toString().equals("") && !mTvDt.getText().toString().equals("--")
                    && Functions.parseFloat(mEtPrice.getText().toString()) < Functions.parseFloat(mTvDt.getText().toString())) {
                warnString += (type == 0 ? "买入" : "卖出") + "的价格低于跌停价,交易可能不会成功!\n";
            }
            // The occupied-days row appears only for a sell count above the available quantity,
            // compared after truncating ava_num to an int.
            if (ava_num != null && !ava_num.equals("")) {
                if (Functions.parseInt(mEtCount.getText().toString()) > (int) Functions.parseFloat(ava_num) && type == 1) {
                    if (!TextUtils.isEmpty(occupiedDays)) {
                        content.add(new String[]{"实际占款天数", occupiedDays + "天"});
                    }
                }
            }
            // Limit orders when isTechnology holds use the same rule with an upper bound of 100000
            // instead of 50000.
            if (isTechnology()) {
                BigDecimal tmpCountBD = new BigDecimal(mEtCount.getText().toString());
                if (type == 1 && !TextUtils.isEmpty(ava_num)
                        && Util.getSafeDouble(ava_num) < 200) {
                    if (tmpCountBD.compareTo(new BigDecimal(ava_num)) == -1) {
                        // 此处需要提示，要求一次性卖出
                        warnString += "低于200股，需一次性卖出!\n";
                    }
                } else if ((tmpCountBD.compareTo(new BigDecimal(200)) == -1)
                        || tmpCountBD.compareTo(new BigDecimal(100000)) == 1) {
                    warnString += "超出委托上限/下限!\n";
                }
            }
        }
        final BaseDialog popupWindow = new BaseDialog();

        popupWindow.setTitle(type == 0 ? "您确认买入吗？" : "您确认卖出吗？");
        popupWindow.setContent(warnString);
        popupWindow.setWarnFlag(true);
        popupWindow.setTableContent(content);
        warnColor = type == 0 ? Color.RED : Color.WHITE;
        popupWindow.setConfirm(type == 0 ? "买入" : "卖出", new BaseDialog.ActionListener() {

            @Override
            public void onListener() {
                // Direction is "B" for the buy ticket and "S" for the sell ticket. In mode 1 the
                // price sent is limitOrderPrice, the price held before switching to the market
                // mode; otherwise it is the field value. The product code is mMarketCode plus
                // mCode and the target type is the quote model's type.
                String direction = type == 0 ? "B" : "S";
                double criceBefore = BaseFuction.getTransStrToDouble(mEtPrice.getText().toString());
                double cricePrice = criceBefore;
                if (mSpWtfs.getSelectedItemPosition() == 1) {
                    cricePrice = BaseFuction.getTransStrToDouble(limitOrderPrice);
                } else {
                    mSpWtfs.getSelectedItemPosition();
                }

                sendEntrust(
                        mMarketCode + mCode,
                        mMarketCode + mCode
                                + " " + mTradeStockFuzzyQueryView.getStockName(),
                        "R", direction, "O",
                        cricePrice,
                        Integer.valueOf(mEtCount.getText().toString()),
                        mStockVo.getType()+"");
            }
        }, warnColor);
        popupWindow.setCancel(getString(R.string.cancel), null);
        popupWindow.show(getActivity());
        // Records a user-action statistic, with separate ids for buy and sell.
        if (type == 0) {
            Functions.statisticsUserAction("",21297);
        } else if (type == 1) {
            Functions.statisticsUserAction("",21299);
        }
    }

     /**
     * 隐藏软键盘
     */
    private void hideSoftKeyBoard() {
        // Sets the window to keep the soft keyboard hidden and closes any keyboard open on the
        // price field's window.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtPrice.getWindowToken(), 0);
    }

    public int getScreenWidth() {
        // Width of the default display in pixels.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    public String formatPrice(int price, int decLen) {
        // Turns a price scaled by 10^decLen into text: 0 becomes "--", the sign is dropped, and
        // the digits are left-padded until at least one digit sits before the point. 1234 with 2
        // gives "12.34", 5 with 2 pads to "005" and gives "0.05", and with 0 decimals the digits
        // are returned as they are.
        if (price == 0) {
            return "--";
        }
        String tab = String.valueOf(Math.abs(price));
        while (tab.length() <= decLen) {
            tab = "0" + tab;
        }
        if (decLen == 0) {
            return tab;
        }
        int len = tab.length();
        tab = tab.substring(0, len - decLen) + "."
                + tab.substring(len - decLen);
        return tab;
    }

    private BigDecimal calculateRmb(String price, String count) {
        // An empty price counts as 0. The product is rounded half-up to 2 decimals, and a "手" unit
        // multiplies by 10 first: price "10.5" and count "200" give 2100.00, or 21000.00 in "手".
        if (TextUtils.isEmpty(price)) {
            price = "0";
        }
        BigDecimal priceBigDecimal = new BigDecimal(price);
        BigDecimal count0 = new BigDecimal(count);
        BigDecimal rmb;
        if (str6203 != null && str6203.equals("手")) {
            rmb = priceBigDecimal.multiply(count0).multiply(new BigDecimal("10")).setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            rmb = priceBigDecimal.multiply(count0).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        return rmb;
    }

    private BigDecimal calculateRmb( String count) {
        // Count-only amount for the str6001 "1" mode: "手" multiplies by 1000 and any other unit by
        // 100, rounded to 2 decimals, so count 5 gives 5000.00 in "手" and 500.00 otherwise.
        BigDecimal count0 = new BigDecimal(count);
        if (str6203.equals("手")) {
            return count0.multiply(new BigDecimal("1000")).setScale(2, BigDecimal.ROUND_HALF_UP);
        } else if (str6203.equals("张")) {
            return count0.multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            return count0.multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
    }

    public BigDecimal add(String value1, String value2) {
        BigDecimal d1 = new BigDecimal(value1);
        BigDecimal d2 = new BigDecimal(value2);
        return d1.add(d2);
    }

    public BigDecimal sub(String value1, String value2) {
        BigDecimal d1 = new BigDecimal(value1);
        BigDecimal d2 = new BigDecimal(value2);
        return d1.subtract(d2);
    }
    public void sendHqFromHq(boolean isShowProgress, boolean isKeChuangBan) {
        // Builds and sends the quote request for mCode; a null code sends nothing. The typed path
        // qualifies the code through Functions.getCodeWithMarketCode with account_type, the
        // selection path prefixes mMarketCode. The quote model is replaced only when that
        // qualified code changes.
        if (mCode == null) {
            return;
        }
        String hqCode;
        if (!isKeChuangBan) {
            hqCode = Functions.getCodeWithMarketCode(mCode, account_type);
        } else {
            hqCode = mMarketCode + mCode;
        }
        if (mStockVo == null || !hqCode.equals(mStockVo.getCode())) {
            mStockVo = new StockVo("", hqCode, 1, false);
        }

        PacketWriter[] mWriter;
        // Until a 2939 reply has been handled for this code the static 2939 writer goes first;
        // later refreshes send only the quote-level and minute writers. The 2942 writer carries
        // the model's minute index, which parse2942Data updates from each reply.
        if (!isGetStaticData) {
            mWriter = new PacketWriter[3];
            mWriter[0] = new PacketWriter(2939);
            mWriter[0].addString(hqCode);
            mWriter[1] = new PacketWriter(2940);
            mWriter[1].addString(hqCode);
            mWriter[2] = new PacketWriter(2942);
            mWriter[2].addString(hqCode);
            mWriter[2].writeShort(mStockVo.getMinIndex());
        } else {
            mWriter = new PacketWriter[2];
            mWriter[0] = new PacketWriter(2940);
            mWriter[0].addString(hqCode);
            mWriter[1] = new PacketWriter(2942);
            mWriter[1].addString(hqCode);
            mWriter[1].writeShort(mStockVo.getMinIndex());
        }
        ProtocolPacket request = new ProtocolPacket(mWriter);
        registRequestListener(request);
        // The tag lets handleResponse drop replies that arrive after the code has changed.
        request.setTag(mCode);
        // With mKeChuangOn, a status that passes Functions.isKeChuang adds a 3301 writer carrying
        // the index held by the model's 3301 data.
        if (mKeChuangOn) {
            if (Functions.isKeChuang(stockExtendedStatus)) {
                PacketWriter writer = new PacketWriter(3301);
                writer.addString(mStockVo.getCode());
                writer.writeShort(mStockVo.getStock3301Vo().getIndex());
                request.addMessage(writer);
            } else if (Functions.isKeChuang(stockExtendedStatus)) {
                PacketWriter writer2 = new PacketWriter(3311);
                writer2.addString(mStockVo.getCode());
                writer2.writeShort(mStockVo.getStock3301Vo().getIndex());
                request.addMessage(writer2);
            }
        }
        // 发送请求
        sendRequest(request, isShowProgress);

        // Resetting the tick delays the heartbeat's next refresh to 10 ticks of 500 ms, about 5 s,
        // after this request.
        mPriceheartThread.hqTickCount = 0;
    }

	public void sendHqFromHq(boolean isShowProgress) {
        // Shortcut for the account_type path.
        sendHqFromHq(isShowProgress, false);
    }

    public void sendEntrust(String productCode, String productName, String ordertype, String buysell, String openclose, double orderprice, int orderamount,
                            String targettype) {
        // Nothing is sent when the requester's prerequisites fail. The JSON carries the token, the
        // capital id in account and the order fields; a JSONException is only printed and the
        // request goes out with the fields put so far.
        if (!SimulationTradeRequester.getInstance(getActivity()).checkPrerequisites()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserManager.getInstance().getToken());
            jsonObject.put("capitalid", account);
            jsonObject.put("productcode", productCode);
            jsonObject.put("productname", productName);
            jsonObject.put("ordertype", ordertype);
            jsonObject.put("buysell", buysell);
            jsonObject.put("openclose", openclose);
            jsonObject.put("orderprice", orderprice);
            jsonObject.put("orderamount", orderamount);
            jsonObject.put("targettype", targettype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String Param = jsonObject.toString();
        SimulationTradeRequester.getInstance(getActivity()).makeOrder(Param, new SimulationTradeRequester.MakeOrderCallback() {
            @Override
            public void onSuccess(final JSONObject object) {
                int RspNo = object.optInt("RspNo");
                String RspDesc = object.optString("RspDesc");
                // RspNo 0 means accepted: a non-cancelable dialog confirms, and its button clears
                // the code field and reloads capital and holdings. Any other RspNo shows RspDesc
                // in a toast.
                if (RspNo == 0) {
                    //更新持仓列表
                    final BaseDialog dialog = new BaseDialog();
                    dialog.setContent("委托请求提交成功");
                    dialog.setConfirm("确定", new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            clearAllData();
                            mTradeListView.clear();
                            sendCapital();
                            sendHoldingStock();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show(getActivity());
                } else {
                    Toast.makeText(getContext(), RspDesc, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorno, String errormsg) {
                // The callback may arrive after the fragment is detached, so the toast needs a
                // context check.
                if (getContext() != null) {
                    Toast.makeText(getContext(), errormsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 请求持仓列表
     */
    private void sendHoldingStock () {
        // Requests the holdings for account; a failed prerequisite sends nothing. On success
        // HoldList is parsed with Gson into CCDataHolder rows, their bodies are collected into a
        // SimulateDataHolder for the list view, and setBuySellAbleNum recomputes the available
        // quantity from the new data.
        if (!SimulationTradeRequester.getInstance(getActivity()).checkPrerequisites()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserManager.getInstance().getToken());
            jsonObject.put("capitalid", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String Param = jsonObject.toString();
        SimulationTradeRequester.getInstance(getActivity()).queryHold(Param, new SimulationTradeRequester.HoldCallback() {
            @Override
            public void onSuccess(final JSONObject object) {
                String availcapital = object.optString("AvailCapital");
                String freezeCapital = object.optString("FreezeCapital");
                String Margin = object.optString("TotalValue");
                String TotalCapital = object.optString("TotalCapital");
                String TotalProfit = object.optString("TotalProfit");
                String CapitalId = object.optString("CapitalId");
                JSONArray holdlist = object.optJSONArray("HoldList");
                // An empty or missing HoldList shows the no-holdings text and clears mCCList, so
                // the available amount and position are recomputed.
                if (holdlist != null && holdlist.length() > 0) {
                    Gson gson = new Gson();
                    mCCList = gson.fromJson(holdlist.toString(), new TypeToken<ArrayList<CCDataHolder>>() {}.getType());

                    SimulateDataHolder dataHolder = new SimulateDataHolder();
                    for (int i = 0; i < mCCList.size(); i++) {
                        CCDataHolder ccDataHolder = mCCList.get(i);
                        dataHolder.addList(ccDataHolder.getBody());
                    }
                    mTradeListView.setData(dataHolder);

                    //计算单只股票可用数量和当前持仓
                    setBuySellAbleNum();

                } else {
                    mCCList = null;
                    if (mCode != null) {
                        setGgcw("0");
                    }
                    setBuySellAbleNum();
                    mTradeListView.setNoData("没有持有股票");
                }
            }

            @Override
            public void onError(int errorno, String errormsg) {
                // On failure the list shows the no-holdings text and mCCList keeps its previous
                // value.
                mTradeListView.setNoData("没有持有股票");
            }
        });
    }

    /** 根据持仓设置当前股票的个股仓位 */
    private void sendTheHoldingStock () {

         // Shows the current stock's position share from the holding whose real code equals mCode;
         // with several matches the last one wins, and no holdings or no match shows 0. mCode must
         // be non-null whenever mCCList is set.
         if (mCCList != null && mCode.length() == 6) {
             boolean iscc = false;
             for (int i = 0; i < mCCList.size(); i++) {
                 CCDataHolder ccDataHolder = mCCList.get(i);
                 String code = Functions.getRealCode(ccDataHolder.getProductCode());
                 if (mCode.equals(code)) {
                     String value = ccDataHolder.getValue();
                     setGgcw(value);
                     iscc = true;
                 }
             }
             if (!iscc) {
                 setGgcw("0");
             }
         } else {
             setGgcw("0");
         }
    }

    /** 计算可买/可卖数量 */
    private void setBuySellAbleNum () {
        // Buy ticket: available capital divided by the price with 3 decimals, truncated to an int,
        // and 0 when either parses as 0; capital 10000 at price 12.34 gives 810.372, stored as
        // "810". The result is not rounded to a lot size.
        if (type == 0) {
            String wtjg = mEtPrice.getText().toString();
            float avi = (Functions.parseFloat(mAvailCapital) == 0 || Functions.parseFloat(wtjg) == 0) ? 0 : Functions.divide(mAvailCapital, wtjg, 3).floatValue();
            String keyMl = String.valueOf((int) avi);
            ava_num = keyMl;
        } else if (type == 1) {
            // Sell ticket: the AvailAmount of the holding matching mCode (last match wins), also
            // updating the position share; no holdings, no code or no match gives "0".
            boolean iscc = false;
            if (mCCList != null && mCode != null && mCode.length() == 6) {
                for (int i = 0; i < mCCList.size(); i++) {
                    CCDataHolder ccDataHolder = mCCList.get(i);
                    String code = Functions.getRealCode(ccDataHolder.getProductCode());
                    if (mCode.equals(code)) {
                        String value = ccDataHolder.getValue();
                        setGgcw(value);
                        ava_num = ccDataHolder.getAvailAmount();
                        iscc = true;
                    }
                }
            }
            if (!iscc) {
                ava_num = "0";
            }
        }
        // Pushes the result to the label and to the number keyboard's maximum.
        setKmsl();
    }

    private void sendCapital () {
        // Nothing is sent when the prerequisites fail. On success AvailCapital feeds the buy
        // quantity, TotalCapital becomes mZzc and TotalValue is shown as a share of it; errors are
        // ignored, leaving the previous values.
        if (!SimulationTradeRequester.getInstance(getActivity()).checkPrerequisites()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserManager.getInstance().getToken());
            jsonObject.put("capitalid", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
         String Param = jsonObject.toString();
        SimulationTradeRequester.getInstance(getActivity()).queryCapital(Param, new SimulationTradeRequester.CapitalCallback() {
            @Override
            public void onSuccess(final JSONObject object) {
                mAvailCapital = object.optString("AvailCapital");
                String FreezeCapital = object.optString("FreezeCapital");
                String TotalValue = object.optString("TotalValue");
                String Margin = object.optString("Margin");
                String TotalCapital = object.optString("TotalCapital");
                // mZzc must be set before setZcw, which divides by it.
                mZzc = TotalCapital;
                setZcw(TotalValue);
            }

            @Override
            public void onError(int errorno, String errormsg) {
            }
        });
    }

    @Override
    public void handleResponse(Request2 line, Response2 response) {
        super.handleResponse(line, response);
        // Replies that arrive after the fragment is detached, and null replies, are dropped.
        if (!isAdded())
            return;
        if (response == null) {
            return;
        }

        OfflineCapitalManager.getInstance().isEnabled();
        if (response instanceof ResponsePacket) {
            ResponsePacket rPacket = (ResponsePacket) response;
            ResponsePacket.ResponseData data = rPacket.getResponseData();
            if (data != null) {
                // 2939 static data: code, name, type and price decimals, then cp, up and dp, with
                // the other fields read and discarded. The status word at the end is read inside a
                // try, so a reply without that tail keeps the previous status and is still used.
                if (data.protocolId == 2939) {
                    byte[] rbody = data.data;
                    if (rbody != null && rbody.length > 0) {
                        PacketReader packetReader = new PacketReader(rbody);
                        String stockcode = packetReader.readString();
                        String stockName = packetReader.readString();
                        int stockType = packetReader.readByte();
                        priceDecimals = packetReader.readByte();
                        packetReader.readShort();
                        int cp = packetReader.readInt();
                        int up = packetReader.readInt();
                        int dp = packetReader.readInt();
                        packetReader.readInt();
                        packetReader.readInt();
                        int loanable = packetReader.readByte();
                        packetReader.readInt();
                        packetReader.readByte();
                        try {
                            packetReader.readShort();
                            packetReader.readInt();
                            packetReader.readString();
                            packetReader.readShort();
                            packetReader.readByte();
                            stockExtendedStatus = packetReader.readLong();//扩位状态值
                        } catch (Exception e) {
                            packetReader.close();
                        }
                        packetReader.close();

                        // A reply for a code other than the current one (the tag holds mCode at
                        // send time) is ignored after parsing.
                        if(mCode == null){
                            return;
                        }
                        if (line instanceof ProtocolPacket) {
                            Object tag = ((ProtocolPacket) line).getTag(); // 请求的 tag 中存放的是 mCode
                            if (!mCode.equals(tag)) {
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(stockName)) {
                            mTradeStockFuzzyQueryView.setStockName(stockName);
                        }

                        // up and dp are scaled integers, so formatPrice with priceDecimals gives
                        // the text; 1100 with 2 decimals shows 11.00.
                        mTvZt.setText(formatPrice(up, priceDecimals));
                        mTvDt.setText(formatPrice(dp, priceDecimals));
                        isGetStaticData = true;

                        // Three-decimal prices get the finer step icons; the sell ticket in the
                        // str6001 "1" bond mode picks its icons by market instead.
                        if (type == 0) {
                            if (priceDecimals == 3) {
                                mImgPriceUp.setImageResource(R.drawable.wt_price_up_red2);
                                mImgPriceDown.setImageResource(R.drawable.wt_price_down_red2);
                            } else {
                                mImgPriceUp.setImageResource(R.drawable.wt_price_up_red);
                                mImgPriceDown.setImageResource(R.drawable.wt_price_down_red);
                            }
                        } else {
                            if (mIsSupportNationDebt && !TextUtils.isEmpty(str6001) && str6001.equals("1")) {
                                if (market.equals("3")) {
                                    mImgPriceUp.setImageResource(R.drawable.wt_price_up_blue3);
                                    mImgPriceDown.setImageResource(R.drawable.wt_price_down_blue3);
                                } else {
                                    mImgPriceUp.setImageResource(R.drawable.wt_price_up_blue2);
                                    mImgPriceDown.setImageResource(R.drawable.wt_price_down_blue2);
                                }
                            } else {
                                if (priceDecimals == 3) {
                                    mImgPriceUp.setImageResource(R.drawable.wt_price_up_blue2);
                                    mImgPriceDown.setImageResource(R.drawable.wt_price_down_blue2);
                                } else {
                                    mImgPriceUp.setImageResource(R.drawable.wt_price_up_blue);
                                    mImgPriceDown.setImageResource(R.drawable.wt_price_down_blue);
                                }
                            }
                        }

                        // Slots 2, 6 and 7 of data2939 stay 0; the model also receives the
                        // formatted limits, status, type, name and loanable flag.
                        int[] data2939 = new int[8];
                        data2939[0] = stockType;
                        data2939[1] = priceDecimals;
                        data2939[3] = cp;
                        data2939[4] = up;
                        data2939[5] = dp;
                        mStockVo.setmData2939(data2939);
                        mStockVo.setmDecimalLen(priceDecimals);
                        String risePrice = Drawer.formatPrice(up, priceDecimals);
                        String downPrice = Drawer.formatPrice(dp, priceDecimals);
                        mStockVo.setRiseLimit(risePrice);
                        mStockVo.setDownLimit(downPrice);
                        mStockVo.setStockExtendedStatus(stockExtendedStatus);
                        mStockVo.setType(stockType);
                        mStockVo.setName(stockName);
                        mStockVo.setLoanable(loanable == 1);
                        mStockVo.setCp(cp);
                        
                        // The mode list is rebuilt per stock: the 盘后定价交易 row is offered only when
                        // the status passes Functions.isKeChuang or Functions.isChuangYeBan. The
                        // selector then becomes clickable at position 0.
                        wtfsList.clear();
                        if (!Functions.isKeChuang(stockExtendedStatus) && !Functions.isChuangYeBan(stockExtendedStatus)) {
                            wtfsList.add(wtfsStr1);
                            wtfsList.add(wtfsStr2);
                            mSpWtfs.setDropDownListData(wtfsList, 0, true);
                        } else {
                            wtfsList.add(wtfsStr1);
                            wtfsList.add(wtfsStr2);
                            wtfsList.add(wtfsStr3);
                            mSpWtfs.setDropDownListData(wtfsList, 0, true);
                        }
                        mSpWtfs.setClickable(true);
                    }
                } else if (data.protocolId == 2943) {
                    // 2943 carries a count followed by that many code, name and type entries; they
                    // are read into local arrays along with each code's self-selected state.
                    byte[] rbody = data.data;
                    if (rbody != null && rbody.length > 0) {
                        PacketReader packetReader = new PacketReader(rbody);
                        int len = packetReader.readShort();
                        String[] names = new String[len];
                        String[] codes = new String[len];
                        String[] realcodes = new String[len];
                        int[] types = new int[len];
                        boolean[] selfStatus = new boolean[len];
                        for (int i = 0; i < len; i++) {
                            int index = i;
                            String code = packetReader.readString();
                            String name = packetReader.readString();
                            int type = packetReader.readByte();
                            codes[index] = code;
                            names[index] = name;
                            realcodes[index] = Functions.getRealCode(codes[index]);
                            selfStatus[index] = com.android.dazhihui.ui.controller.ConfigController.getInstance().getSelfStockManager().exitSelfStock(codes[index]);
                            types[index] = type;
                        }
                        packetReader.close();
                    }
                } else if (data.protocolId == 2940) {
                    byte[] rbody = data.data;
                    if (rbody != null && rbody.length > 0) {
                        PacketReader packetReader = new PacketReader(rbody);

                        // 2940 quote levels: dataIndex 1 adds three more ints before the level
                        // block. gear is the number of level entries, each a price and a volume;
                        // KeChuang and ChuangYeBan volumes are reformatted by their managers.
                        int dataIndex = packetReader.readByte();

                        int zxj = packetReader.readInt(); // 最新价
                        int cj = packetReader.readInt();
                        int zt = packetReader.readInt();// 涨停
                        int dt = packetReader.readInt();// 跌停
                        int sellzt = packetReader.readInt();
                        int buypricezt = packetReader.readInt();
                        int sellpricezt = packetReader.readInt();
                        int orderbuy = packetReader.readInt();
                        int ordersale = packetReader.readInt();
                        if (dataIndex == 1) {
                            int cjcj = packetReader.readInt();
                            int ggzs = packetReader.readInt();
                            int sts = packetReader.readInt();
                        }
                        packetReader.readShort();
                        int gear = packetReader.readShort(); // 档位数
                        String[] buyorsellprice_str = new String[gear];
                        String[] buyorsellcount_str = new String[gear];
                        int[] cc = new int[gear];
                        // cp from the 2939 data colors each level: red above it, grey equal, green
                        // below; when the fragment is detached the green color is not read and the
                        // slot stays 0.
                        int cp;
                        if (mStockVo != null) {
                            cp = mStockVo.getCp();
                        } else {
                            cp = 0;
                        }
                        for (int i = 0; i < gear; i++) {
                            int price = packetReader.readInt(); // 委托价格
                            int count = packetReader.readInt(); // 量
                            // 格式化
                            buyorsellprice_str[i] = formatPrice(price, priceDecimals);
                            buyorsellcount_str[i] = count + "";
                            if (Functions.isKeChuang(stockExtendedStatus)) {
                                buyorsellcount_str[i] = KCVolManager.formatMinChartSwitchDealVol(buyorsellcount_str[i]);
                            }
                            if (Functions.isChuangYeBan(stockExtendedStatus)) {
                                buyorsellcount_str[i] = CybVolManager.formatMinChartSwitchDealVol(buyorsellcount_str[i]);
                            }
                            // 上涨或下跌
                            if (price > cp) {
                                cc[i] = 0xffff0000;// 红
                            } else if (price == cp) {
                                cc[i] = 0xff888888;// 灰
                            } else {
                                if (isAdded()) {
                                    cc[i] = getResources().getColor(R.color.green);// 绿
                                }
                            }
                        }
                        packetReader.close();
                        if (mCode == null) {
                            return;
                        }
                        if (line instanceof ProtocolPacket) {
                            Object tag = ((ProtocolPacket) line).getTag(); // 请求的 tag 中存放的是 mCode
                            if (!mCode.equals(tag)) {
                                return;
                            }
                        }

                        // Zero limit prices in this reply leave the model's earlier values in
                        // place.
                        mStockVo.setCCTag(dataIndex);
                        mStockVo.setZxj(zxj);
                        if (zt != 0) {
                            mStockVo.setmUp(zt);
                        }
                        if (dt != 0) {
                            mStockVo.setmDp(dt);
                        }

                        // The level array runs sell 5 down to sell 1 and then buy 1 up to buy 5:
                        // with gear 10, sell 1 is index 4 and sell 5 index 0, buy 1 is index 5 and
                        // buy 5 index 9. Only the first five pairs have text views.
                        for (int i = 0; i < gear / 2; i++) {
                            switch (i) {
                                case 0:
                                    mTvSellPrice1.setText(buyorsellprice_str[gear / 2 - 1 - i]);
                                    mTvSellNum1.setText(buyorsellcount_str[gear / 2 - 1 - i]);
                                    mTvSellPrice1.setTextColor(cc[gear / 2 - 1 - i]);
                                    mTvBuyPrice1.setText(buyorsellprice_str[gear / 2 + i]);
                                    mTvBuyNum1.setText(buyorsellcount_str[gear / 2 + i]);
                                    mTvBuyPrice1.setTextColor(cc[gear / 2 + i]);
                                    break;
                                case 1:
                                    mTvSellPrice2.setText(buyorsellprice_str[gear / 2 - 1 - i]);
                                    mTvSellNum2.setText(buyorsellcount_str[gear / 2 - 1 - i]);
                                    mTvSellPrice2.setTextColor(cc[gear / 2 - 1 - i]);
                                    mTvBuyPrice2.setText(buyorsellprice_str[gear / 2 + i]);
                                    mTvBuyNum2.setText(buyorsellcount_str[gear / 2 + i]);
                                    mTvBuyPrice2.setTextColor(cc[gear / 2 + i]);
                                    break;
                                case 2:
                                    mTvSellPrice3.setText(buyorsellprice_str[gear / 2 - 1 - i]);
                                    mTvSellNum3.setText(buyorsellcount_str[gear / 2 - 1 - i]);
                                    mTvSellPrice3.setTextColor(cc[gear / 2 - 1 - i]);
                                    mTvBuyPrice3.setText(buyorsellprice_str[gear / 2 + i]);
                                    mTvBuyNum3.setText(buyorsellcount_str[gear / 2 + i]);
                                    mTvBuyPrice3.setTextColor(cc[gear / 2 + i]);
                                    break;
                                case 3:
                                    mTvSellPrice4.setText(buyorsellprice_str[gear / 2 - 1 - i]);
                                    mTvSellNum4.setText(buyorsellcount_str[gear / 2 - 1 - i]);
                                    mTvSellPrice4.setTextColor(cc[gear / 2 - 1 - i]);
                                    mTvBuyPrice4.setText(buyorsellprice_str[gear / 2 + i]);
                                    mTvBuyNum4.setText(buyorsellcount_str[gear / 2 + i]);
                                    mTvBuyPrice4.setTextColor(cc[gear / 2 + i]);
                                    break;
                                case 4:
                                    mTvSellPrice5.setText(buyorsellprice_str[gear / 2 - 1 - i]);
                                    mTvSellNum5.setText(buyorsellcount_str[gear / 2 - 1 - i]);
                                    mTvSellPrice5.setTextColor(cc[gear / 2 - 1 - i]);
                                    mTvBuyPrice5.setText(buyorsellprice_str[gear / 2 + i]);
                                    mTvBuyNum5.setText(buyorsellcount_str[gear / 2 + i]);
                                    mTvBuyPrice5.setTextColor(cc[gear / 2 + i]);
                                    break;
                            }
                        }
                        // 记录最新价
                        this.price_zx = formatPrice(zxj, priceDecimals);
                        // 是否立即填入价格
                        if (sPrice != null) {
                            Log.i(TAG, "PROTOCOL_2940:mEtPrice = " + mEtPrice.getText().toString());
                            // A handed-over price fills only an empty field, and marking the first
                            // fill as done skips the default price below.
                            if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
								 mEtPrice.setText(sPrice);
                            }
                            Log.i(TAG, "PROTOCOL_2940:mEtPrice = " + mEtPrice.getText().toString() + "  sPrice= " + sPrice);
                            sPrice = null;
                            isFirst = false;
                        }
                        //是否立即填入数量
                        if (sCount != null) {
                            mEtCount.setText(sCount);
                            sCount = null;
                        }
                        // 初始化填入现价
                        if (!isFirst) {
                            return;
                        }
                        // Default price when nothing was handed over, written only into an empty
                        // field: the sell ticket prefers buy 1, then the latest price, then cp;
                        // the buy ticket prefers sell 1 in the same way. A "--" result leaves the
                        // field empty.
                        if (type == 1) {
                            if (this.mTvBuyPrice1.getText().toString().equals("--")
                                    && this.price_zx.equals("--")) {
                                String tempprice_str = formatPrice(cp, priceDecimals);
                                if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                    mEtPrice.setText(tempprice_str.equals("--") ? "" : tempprice_str);
                                }
                            } else if (this.mTvBuyPrice1.getText().toString().equals("--")) {
                                if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                    mEtPrice.setText(this.price_zx.equals("--") ? "" : this.price_zx);
                                }
                            } else {
                                String tempprice_str = this.mTvBuyPrice1.getText().toString();
                                if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                    mEtPrice.setText(tempprice_str.equals("--") ? "" : tempprice_str);
                                }
                            }
                        } else {
                            if (this.mTvSellPrice1.getText().toString().equals("--")
                                    && this.price_zx.equals("--")) {
                                String tempprice_str = formatPrice(cp, priceDecimals);
                                if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                    mEtPrice.setText(tempprice_str.equals("--") ? "" : tempprice_str);
                                }
                                System.out.println("买入价格1" + tempprice_str);
                            } else if (this.mTvSellPrice1.getText().toString().equals("--")) {
                                if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                    mEtPrice.setText(this.price_zx.equals("--") ? "" : this.price_zx);
                                }
                                System.out.println("买入价格2" + this.price_zx);
                            } else {
                                String tempprice_str = this.mTvSellPrice1.getText().toString();
                                if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                    mEtPrice.setText(tempprice_str.equals("--") ? "" : tempprice_str);
                                }
                                System.out.println("买入价格3" + tempprice_str);
                            }
                        }

                        // 获取自动填入价格后，获取此股可买数量并填入
                        sendTheHoldingStock();
                        setBuySellAbleNum();

                        // The tag is checked again after the default fill; when it still matches,
                        // the first-fill flag is cleared and the heartbeat starts refreshing
                        // quotes every 10 ticks.
                        if (line instanceof ProtocolPacket) {
                            Object tag = ((ProtocolPacket) line).getTag(); // 请求的 tag 中存放的是 mCode
                            if (!mCode.equals(tag)) {
                                return;
                            }
                        }
                        isFirst = false;
                        mPriceheartThread.hqTickCount = 0;
                        mPriceheartThread.hqPending = true;
                    }
                } else if (data.protocolId == 2942) {
                    // Replies whose request tag no longer matches the current code are dropped.
                    if (!(line instanceof ProtocolPacket) || mCode == null
                            || mCode.equals(((ProtocolPacket) line).getTag())) {
                        parse2942Data(data.data, rPacket.isFlagSet());
                    }
                } else if (data.protocolId == 3301) {
                    // 3301 and 3311 replies both decode into the model's 3301 data and redraw the
                    // chart.
                    parse3301Data(data.data);
                } else if (data.protocolId == 3311) {
                    parse3311Data(data.data);
                } else if (data.protocolId == 2990) {
                    // 2990 self-selected quotes: after the type, id and count header, each entry
                    // is decoded into one reused SelfStock and copied into the selfStocks entry
                    // with the same code; the table is rebuilt once when any entries arrived.
                    // Types other than 107 are skipped.
                    byte[] rbody = data.data;
                    if (rbody != null) {
                        PacketReader reader = new PacketReader(rbody);
                        int dataType = reader.readShort();
                        int id1 = reader.readInt();
                        reader.readShort();
                        int count = reader.readShort();
                        if (dataType == 107) {
                            SelfStock stock = new SelfStock();
                            for (int i = 0; i < count; ++i) {
                                if (stock.decode(reader, dataType, id1)) {
                                    if (selfStocks != null) {
                                        for (SelfStock temp : selfStocks) {
                                            if (temp.getCode().equals(stock.getCode())) {
                                                temp.update(stock);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (count > 0) {
                                refreshSelfStock();
                            }
                        }
                    }
                }
            }
        }
        if (line == request_hq) {
            // Delegate reply for request_hq. Once connected, capital is reloaded whether or not
            // the result succeeds; a failed result shows its message centered, and an empty field
            // "1036" ends processing.
            DelegatePacket resp = ((ResponsePacket2) response).getDelegatePacket();
            if (DelegatePacket.checkConnected(resp, getActivity())) {
                // 返回的是字符串数组类型
                String respMsg = DataBuffer.decodeString(resp.getBody());
                QueryResult2 result = QueryResult2.parse(resp.getBody());
                sendCapital();
                if (!result.isSuccess()) { /** 判断是否有数据 */
                    Toast toast =
                            Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                String t1036 = result.getString(0, "1036");
                if (TextUtils.isEmpty(t1036))
                    return;

                // set name
                String t1037 = result.getString(0, "1037");
                // Field "1037" becomes the stock name.
                if (!TextUtils.isEmpty(t1037)) {
                    mTradeStockFuzzyQueryView.setStockName(t1037);
                }

                market = result.getString(0, "1021");
                // From the technology menu, a stock whose market is not "22" gets one notice
                // (mDialog guards against duplicates) whose confirm clears the code, and
                // processing stops.
                if (!isTechnology() && isFromTechnologyMenu) {
                    if (mDialog == null) {
                        mDialog = new BaseDialog();
                        mDialog.setTitle("提示信息");
                        mDialog.setContent("该界面仅支持委托科创板股票代码，请慎重！");
                        mDialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
                            @Override
                            public void onListener() {
                                mDialog = null;
                                clearAllData();
                            }
                        });
                        mDialog.setCancelable(false);
                        mDialog.show(getActivity());
                    }
                    return;
                }

                //查找该市场的股东账号，优先使用主资金账号
                account_type = result.getString(0, "1021");
                int goIn1021 = 0;
                if (TradeHelper.shareholderAccounts != null) {
                    for (int i = TradeHelper.shareholderAccounts.length - 1; i >= 0; i--) {
                        if (TradeHelper.shareholderAccounts[i][0].equals(account_type)) {
                            String maincapital = TradeHelper.shareholderAccounts[i][2];//主副资金
                            if (maincapital != null && maincapital.equals("1")) {
                                account = TradeHelper.shareholderAccounts[i][1];
                                goIn1021 = 2;//代表找到主账号
                                break;
                            }
                            goIn1021 = 1;//找到了这个市场
                            account = TradeHelper.shareholderAccounts[i][1];
                        }
                    }
                }

                // When no account exists for the market and isTechnology holds, the same search
                // runs for market "3".
                if (goIn1021 == 0) {//没有找到这个市场
                    if (isTechnology()) {//科创板使用沪市账号
                        account_type = "3";
                        if (TradeHelper.shareholderAccounts != null) {
                            //找到沪市，默认选择主资金账号
                            for (int i = TradeHelper.shareholderAccounts.length - 1; i >= 0; i--) {
                                if ("3".equals(TradeHelper.shareholderAccounts[i][0])) {
                                    String maincapital = TradeHelper.shareholderAccounts[i][2];//主副资金
                                    if (maincapital != null && maincapital.equals("1")) {
                                        account = TradeHelper.shareholderAccounts[i][1];
                                        goIn1021 = 2;//代表找到主账号
                                        break;
                                    }
                                    goIn1021 = 1;//找到了这个市场
                                    account = TradeHelper.shareholderAccounts[i][1];
                                }
                            }
                        }

                    }
                }
                //外部传入账号时优先使用
                if(sAccount != null)
                    account = sAccount;
                mSpAccount.getDataList();
                // Selects the dropdown row that contains both the account and the market's type
                // name; when no row matches and no account was found above, row 0 is selected.
                // Both paths put the mode selector back at position 0.
                List<String> accountList = mSpAccount.getDataList();
                for (int i = 0; i < accountList.size(); i++) {
                    if (accountList.get(i).contains(account)
                            && accountList.get(i).contains(TradeHelper.getAccountTypeName(account_type))) {
                        mSpWtfs.setDropDownListData(mSpWtfs.getDataList(), 0, false);
                        mSpAccount.setDropDownListData(mSpAccount.getDataList(), i, true);
                        goIn1021 = 1;
                        break;
                    }
                }
                if(goIn1021 == 0){
                    mSpWtfs.setDropDownListData(mSpWtfs.getDataList(), 0, false);
                    mSpAccount.setDropDownListData(mSpAccount.getDataList(), 0, true);
                }


                // Field "3801" from the extra data sets the price decimals, which then pick the
                // step icons as in the 2939 branch.
                String t3801 = result.getExtraValue(respMsg, "3801");
                priceDecimals = Functions.parseInt(t3801);
                if (type == 0) {
                    if (priceDecimals == 3) {
                        mImgPriceUp.setImageResource(R.drawable.wt_price_up_red2);
                        mImgPriceDown.setImageResource(R.drawable.wt_price_down_red2);
                    } else {
                        mImgPriceUp.setImageResource(R.drawable.wt_price_up_red);
                        mImgPriceDown.setImageResource(R.drawable.wt_price_down_red);
                    }
                } else {
                    if (mIsSupportNationDebt && !TextUtils.isEmpty(str6001) && str6001.equals("1")) {
                        if (market.equals("3")) {
                            mImgPriceUp.setImageResource(R.drawable.wt_price_up_blue3);
                            mImgPriceDown.setImageResource(R.drawable.wt_price_down_blue3);
                        } else {
                            mImgPriceUp.setImageResource(R.drawable.wt_price_up_blue2);
                            mImgPriceDown.setImageResource(R.drawable.wt_price_down_blue2);
                        }
                    } else {
                        if (priceDecimals == 3) {
                            mImgPriceUp.setImageResource(R.drawable.wt_price_up_blue2);
                            mImgPriceDown.setImageResource(R.drawable.wt_price_down_blue2);
                        } else {
                            mImgPriceUp.setImageResource(R.drawable.wt_price_up_blue);
                            mImgPriceDown.setImageResource(R.drawable.wt_price_down_blue);
                        }
                    }
                }
                String t1178 = result.getString(0, "1178");
                String t1181 = result.getString(0, "1181");
                String t1172 = result.getString(0, "1172");
                String t1173 = result.getString(0, "1173");
                String t1156 = result.getString(0, "1156");

                String t1167 = result.getString(0, "1167");

                // With isWtPriceFromHq the limit and default prices come from the quote replies
                // instead: quotes are requested and the heartbeat armed before returning.
                if (isWtPriceFromHq) {
                    sendHqFromHq(false);
                    mPriceheartThread.hqTickCount = 0;
                    mPriceheartThread.hqPending = true;
                    return;
                }

                // Outside trading hours for the listed prefixes, the next day's limits are
                // computed from field "1181"; otherwise fields "1172" and "1173" are shown,
                // rounded up to the "3801" decimals when present, so 11.001 at 2 decimals shows
                // 11.01.
                if (judgeIsShowTomorrowZdtPrice()) {
                    mTvTomorrow.setVisibility(View.VISIBLE);
                    setTomorrowZdtPrice(t1181, t1036, t1037);
                } else {
                    if (!TextUtils.isEmpty(t1172) && !TextUtils.isEmpty(t1173)) {
                        String tempString = result.getExtraValue(respMsg, "3801");
                        if (tempString != null) {
                            int decimal = Functions.parseInt(tempString);
                            mTvZt.setText(new BigDecimal(t1172).setScale(decimal, BigDecimal.ROUND_UP).toString());
                            mTvDt.setText(new BigDecimal(t1173).setScale(decimal, BigDecimal.ROUND_UP).toString());
                        } else {
                            mTvZt.setText(t1172);
                            mTvDt.setText(t1173);
                        }
                    }
                }

                // A handed-over price fills an empty field and skips the default fill below.
                if (sPrice != null) {
                    if (TextUtils.isEmpty(mEtPrice.getText().toString()))
                        mEtPrice.setText(sPrice);
                    sPrice = null;
                    isFirst = false;
                }

                // Default price for the first reply, written only into an empty field: the sell
                // ticket takes the first non-zero of "1156" and "1181", the buy ticket of "1167"
                // and "1181", and both fall back to "1178".
                if (isFirst) {
                    if (type == 1) {
                        if (!(t1156 == null || t1156.equals("")) && Float.parseFloat(t1156) != 0 || t1181 != null && !t1181.equals("") && Float.parseFloat(t1181) != 0)
                        {
                            if (!(t1156 == null || t1156.equals("")) && Float.parseFloat(t1156) != 0) {
                                if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                    mEtPrice.setText(t1156);
                                }
                            } else {
                                if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                    mEtPrice.setText(t1181 == null ? "" : t1181);
                                }
                            }
                        } else if (TextUtils.isEmpty(mEtPrice.getText().toString().toString())) {
                            mEtPrice.setText(t1178 == null ? "" : t1178);
                        }
                    } else {
                        if (!(t1167 == null || t1167.equals("")) && Float.parseFloat(t1167) != 0 || t1181 != null && !t1181.equals("") && Float.parseFloat(t1181) != 0) {
                            if (!(t1167 == null || t1167.equals("")) && Float.parseFloat(t1167) != 0) {
                                if (TextUtils.isEmpty(mEtPrice.getText().toString()))
                                    mEtPrice.setText(t1167);
                            } else {
                                if (TextUtils.isEmpty(mEtPrice.getText().toString()))
                                    mEtPrice.setText(t1181 == null ? "" : t1181);
                            }
                        } else if (TextUtils.isEmpty(mEtPrice.getText().toString()))
                            mEtPrice.setText(t1178 == null ? "" : t1178);
                    }
                }
                // From here the quote requests and the periodic refresh take over.
                isFirst = false;
                sendHqFromHq(false);

                mPriceheartThread.hqTickCount = 0;
                mPriceheartThread.hqPending = true;
            }
        } 
    }

    /**
     * 根据代码后缀返回交易所类型
     *
     * @return "1" 上海，"2" 深圳，其他为空
     */
    public String getExchangeType(String code) {
        String resultCode = "";
        if (code.endsWith("SS")) {// 上海市场
            resultCode = "1";
        } else if (code.endsWith("SZ")) {// 深圳市场
            resultCode = "2";
        }

        return resultCode;
    }

    /**
     * TotalValue divided by the total capital with 3 decimals, shown as a percentage with one
     * decimal: 25000 of 100000 gives 0.25, shown as 25.0%; a zero total shows 0.0%.
     */
    private void setZcw(String ggcw) {
        // 占总资产比重
        float zcw = Functions.parseFloat(mZzc) == 0 ? 0 : Functions.divide(ggcw, mZzc, 3).floatValue();
        DecimalFormat df = new DecimalFormat("0.0%");//格式化小数
        mTvZcw.setText(df.format(zcw));
    }

    /**
     * Same ratio for the current stock's holding value: 12345 against 100000 gives 0.123 and shows
     * 12.3%.
     */
    private void setGgcw(String ggcw) {
        // 占总资产比重
        float zcw = Functions.parseFloat(mZzc) == 0 ? 0 : Functions.divide(ggcw, mZzc, 3).floatValue();
        DecimalFormat df = new DecimalFormat("0.0%");//格式化小数
        mTvGgcw.setText(df.format(zcw));
    }

    /**
     * Shows ava_num, picks the keyboard's unit according to isTechnology, and caps the keyboard
     * count at ava_num parsed as an integer.
     */
    private void setKmsl() {
        mTvAvaNum.setText(ava_num);
        if (isTechnology()) {
            mKeyboard.useTechnologyUnit();
        } else {
            mKeyboard.useNormalUnit();
        }
        mKeyboard.setMaxCount(com.android.dazhihui.util.Util.getSafeInteger(ava_num));
    }

    /**
     * 16:00 之后至次日 8:00 之前，且代码以 60、30、00 开头时，显示明日涨跌停价格
     */
    private boolean judgeIsShowTomorrowZdtPrice() {
        // Functions.getTimeHoursByOneMinutes is compared as an HHMM number, so 1630 or 0730
        // qualify while 1600 and 0800 themselves do not. mCode must be set.
        if (((Functions.getTimeHoursByOneMinutes() > 1600 && Functions.getTimeHoursByOneMinutes() < 2400)
                || Functions.getTimeHoursByOneMinutes() < 800)
                && (mCode.startsWith("60") || mCode.startsWith("30") || mCode.startsWith("00"))) {
            return true;
        }
        return false;
    }

    /**
     * 按昨收价计算明日涨跌停价格：非 ST 股为 ±10%，ST 股为 ±5%
     *
     * @param t1181 昨收价
     * @param code  股票代码
     * @param t1037 证券简称
     */
    private void setTomorrowZdtPrice(String t1181, String code, String t1037) {
        // Computes from the close in t1181 when all inputs are present and it is non-zero; names
        // containing "ST" or "st" use ±5%, others ±10%, rounded half-up to 2 decimals: 10.00 gives
        // 11.00 and 9.00, or 10.50 and 9.50 for ST. Codes outside 60, 300 and 00 show "--",
        // including 30-prefixed codes other than 300 that passed judgeIsShowTomorrowZdtPrice.
        if (code == null || t1181 == null || t1037 == null || Functions.parseFloat(t1181) == 0) {
            return;
        }
        // 设置涨跌停价
        String zdtPrice = "--";
        String dtPrice = "--";
        if (code.startsWith("60") || code.startsWith("300") || code.startsWith("00")) {
            if (!t1037.contains("ST") && !t1037.contains("st")) { // 非ST股
                zdtPrice = (Functions.multiply(t1181, "1.1")
                        .setScale(2, BigDecimal.ROUND_HALF_UP)).toString();
                dtPrice = (Functions.multiply(t1181, "0.9")
                        .setScale(2, BigDecimal.ROUND_HALF_UP)).toString();
            } else { // ST股
                zdtPrice = (Functions.multiply(t1181, "1.05")
                        .setScale(2, BigDecimal.ROUND_HALF_UP)).toString();
                dtPrice = (Functions.multiply(t1181, "0.95")
                        .setScale(2, BigDecimal.ROUND_HALF_UP)).toString();
            }
        }
        mTvZt.setText(zdtPrice);
        mTvDt.setText(dtPrice);
    }

    @Override
    public void netException(Request2 line, Exception exception) {
        // A failed request closes the loading dialog and clears the pending action.
        if (!isAdded())
            return;
        getLoadingDialog().dismiss();
        mCurrAction = ACTION_NONE;
    }

    /**
     * 初始化数据
     */
    public void doInitData() {
        // Reloads selfStocks, reads the broker-dependent flags and sets isWtPriceFromHq for broker
        // "20", clears the current code and its data, reapplies the current tab and prepares the
        // holdings list. The buy ticket also resets the self-selected table.
        selfStocks.clear();
        selfStocks.addAll(mSelfMgr.getSelfStockVector());
        mIsSupportMarketPriceTradeBuyAvaCountQuery = TradeHelper.isSupportMarketPriceTradeBuyAvaCountQuery();
        mIsSupportNationDebt = TradeHelper.isSupportNationDebt();
        if (TradeHelper.getBrokerId().equals("20")) {
            isWtPriceFromHq = true;
        }
        if (mIsSupportMarketPriceTrade) {
            mSpWtfs.setVisibility(View.VISIBLE);
            mSpWtfs.setEditable(false);
        } else {
            mSpWtfs.setVisibility(View.GONE);
        }
        clearDataWithoutCode();
        mTradeStockFuzzyQueryView.clearEtCode();

        showPage(curPage);
        mTradeListView.setHeaders(CCDataHolder.header, 1);
        mTradeListView.setOnListViewClickAndScrollEndListener(this);
        mTradeListView.setHoldingStockListFlag(true);
        // 设置显示股票列表
        if (type == 0) {
            resetTableLayout();
        }
    }

    private void showPage(int position) {
        // Restyles the three tab labels and indicators, shows one of the minute chart, the
        // self-selected table or the holdings list, and records a statistic per tab.
        if (position == 1) { // 分时
            Functions.statisticsUserAction("",21715);
            tvHold.setTextSize(15);
            tvHold.setTextColor(getResources().getColor(R.color.gray22));
            tvSelf.setTextSize(15);
            tvSelf.setTextColor(getResources().getColor(R.color.gray22));
            tvMinute.setTextSize(17);
            tvMinute.setTextColor(Color.parseColor("#477CE7"));
            ivHold.setVisibility(View.INVISIBLE);
            ivSelf.setVisibility(View.INVISIBLE);
            ivMinute.setVisibility(View.VISIBLE);
            mTradeListView.setVisibility(View.GONE);
            mTableLayout.setVisibility(View.GONE);
            mMinuteContainer.setVisibility(View.VISIBLE);
        } else if (position == 2) { // 自选
            Functions.statisticsUserAction("",21714);
            tvHold.setTextSize(15);
            tvHold.setTextColor(getResources().getColor(R.color.gray22));
            tvSelf.setTextSize(17);
            tvSelf.setTextColor(Color.parseColor("#477CE7"));
            tvMinute.setTextSize(15);
            tvMinute.setTextColor(getResources().getColor(R.color.gray22));
            ivHold.setVisibility(View.INVISIBLE);
            ivSelf.setVisibility(View.VISIBLE);
            ivMinute.setVisibility(View.INVISIBLE);
            mTradeListView.setVisibility(View.GONE);
            mTableLayout.setVisibility(View.VISIBLE);
            mMinuteContainer.setVisibility(View.GONE);
        } else { // 持仓
            Functions.statisticsUserAction("",21713);
            tvHold.setTextSize(17);
            tvHold.setTextColor(Color.parseColor("#477CE7"));
            tvSelf.setTextSize(15);
            tvSelf.setTextColor(getResources().getColor(R.color.gray22));
            tvMinute.setTextSize(15);
            tvMinute.setTextColor(getResources().getColor(R.color.gray22));
            ivHold.setVisibility(View.VISIBLE);
            ivSelf.setVisibility(View.INVISIBLE);
            ivMinute.setVisibility(View.INVISIBLE);
            mTradeListView.setVisibility(View.VISIBLE);
            mTableLayout.setVisibility(View.GONE);
            mMinuteContainer.setVisibility(View.GONE);
        }

        // On the buy ticket the refresh message is posted at once; mHandler only sends and
        // reschedules while the table is visible, so on the holdings or minute tab the message
        // ends the cycle.
        if (type == 0 && selfStocks != null && selfStocks.size() > 0) {
            mHandler.removeMessages(REQUEST_2955_MSG);
            mHandler.sendEmptyMessage(REQUEST_2955_MSG);
        }
    }

    @Override
    public void doRefresh() {
        mTradeListView.clear();
        sendHoldingStock();
    }

    @Override
    public void handleTimeout(Request2 line) {
        if (!isAdded())
            return;
        getLoadingDialog().dismiss();
        mCurrAction = ACTION_NONE;
    }

    private void prmptExecption(final String info) {
        // Posts the prompt to the UI thread so it can be called from a background callback.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                promptTrade(info);
            }
        });

    }

    /**
     * 判断是否为科创板市场
     */
    private boolean isTechnology() {
        return "22".equals(market);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver from registerListener and sets the stop flag; the heartbeat
        // loop exits after its current 500 ms sleep.
        super.onDestroy();
        getActivity().unregisterReceiver(mSelfStockChangedReceiver);
        isStopPriceTask = true;
    }

    private void parse3301Data(byte[] data) {
        // Decodes into the model's 3301 data and redraws the chart when decoding succeeds and a
        // code is still set.
        if (mStockVo.getStock3301Vo().decode(data) && mCode != null) {
            mMinutePriceView.setStock3301Vo(mStockVo.getStock3301Vo());
            mMinutePriceView.postInvalidate();
        }
    }

    private void parse3311Data(byte[] data) {
        if (mStockVo.getStock3301Vo().decode(data) && mCode != null) {
            mMinutePriceView.setStock3301Vo(mStockVo.getStock3301Vo());
            mMinutePriceView.postInvalidate();
        }
    }

    /** 解析分时数据 */
    private void parse2942Data(byte[] data, boolean withHeader) {
        try {
            // Header: detail tag, two skipped bytes, the minute index and the point count. The
            // index is stored on the model, and sendHqFromHq writes it into the next 2942 request.
            PacketReader reader = new PacketReader(data);
            int detailTag = reader.readByte();
            reader.readByte();
            reader.readByte();
            int minIndex = reader.readShort();
            int pointCount = reader.readShort();
            if (mStockVo == null) {
                reader.close();
                return;
            }
            mStockVo.setMinIndex(minIndex);
            int minTotalPoint = mStockVo.getMinTotalPoint();
            int[][] minData = mStockVo.getMinData();
            int minLength = mStockVo.getMinLength();
            long[] minTradeVolum = mStockVo.getMinTradeVolum();
            int[] minTime = mStockVo.getMinTime();
            int cp = mStockVo.getCp();
            int minOffset = mStockVo.getMinOffset();
            // With a header the point total comes from the trading segments, each start and end
            // given as HHMM: 0930-1130 and 1300-1500 at interval 1 give 120 + 120 = 240, plus 1
            // makes 241. A segment crossing midnight, 2100-0230, counts 2*60+30 plus (23-21)*60+60
            // = 330. A zero total falls back to 240 + 1.
            if (withHeader) {
                // 根据交易时段计算总点数
                int interval = reader.readByte();
                int segmentCount = reader.readShort();
                int lastClose = 0;
                int firstOpen = 0;
                int totalPoints = 0;
                for (int i = 0; i < segmentCount; i++) {
                    int start = reader.readShort();
                    int end = reader.readShort();
                    int startHour = getHour(start);
                    int endHour = getHour(end);
                    int startMin = getMin(start);
                    int endMin = getMin(end);
                    totalPoints += (startHour <= endHour ? (endHour - startHour) * 60 + (endMin - startMin)
                            : endHour * 60 + endMin + ((23 - startHour) * 60 + (60 - startMin))) / interval;
                    if (i == 0) {
                        firstOpen = start;
                    }
                    if (i == segmentCount - 1) {
                        lastClose = end;
                    }
                }
                mStockVo.setMinFirstOpen(firstOpen);
                mStockVo.setLatestColse(lastClose);
                minTotalPoint = (totalPoints <= 0 ? 240 : totalPoints) + 1;
                if (pointCount > minTotalPoint) {
                    pointCount = minTotalPoint;
                }
                // The minute arrays are reallocated, and the drawing arrays resized, only when the
                // total changes; otherwise the stored points stay for merging.
                if (minData == null || minData.length != minTotalPoint) {
                    setDataLen(minTotalPoint);
                    minData = new int[minTotalPoint][];
                    minTradeVolum = new long[minTotalPoint];
                    minTime = new int[minTotalPoint];
                }
            }
            int[][] points;
            // Each point holds time, price, average and running volume, plus one more value when
            // detailTag is 1; the reply lists volume before average, hence the index order 0, 1,
            // 3, 2.
            if (detailTag == 1) {
                points = new int[pointCount][5];
            } else {
                points = new int[pointCount][4];
            }
            for (int i = 0; i < points.length; i++) {
                points[i][0] = reader.readInt();
                points[i][1] = reader.readInt();
                points[i][3] = reader.readInt();
                points[i][2] = reader.readInt();
                if (detailTag == 1) {
                    points[i][4] = reader.readInt();
                }
                try {
                    // Running volumes go to the start of minTradeVolum on the first reply, or from
                    // minLength - 1, the slot of the last stored point, on later ones.
                    if (minLength == 0) {
                        minTradeVolum[i] = Drawer.parseLong(points[i][3]);
                    } else {
                        minTradeVolum[minLength - 1 + i] = Drawer.parseLong(points[i][3]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            reader.close();
            int length = points.length;
            if (mCode == null || minData == null) {
                return;
            }
            if (length > 0) {
                // Merging: the first new time is searched backwards among the stored points and
                // the new points overwrite from there; when it is not found they are appended
                // after minLength. With 100 stored points and a match at 99, five new points go to
                // 99-103 and minLength becomes 104.
                if (minLength != 0) {
                    // 找到新数据起始时间在已有数据中的位置
                    int firstTime = points[0][0];
                    minOffset = minLength - 1;
                    while (true) {
                        if (minOffset < 0) {
                            minOffset = minLength;
                            break;
                        }
                        if (minData[minOffset][0] == firstTime) {
                            break;
                        }
                        minOffset--;
                    }
                    System.arraycopy(points, 0, minData, minOffset, length);
                    minLength = length + minOffset;
                } else {
                    System.arraycopy(points, 0, minData, 0, length);
                    minLength = length;
                }
                // Gaps are filled: a zero first price or average becomes cp, later zeros copy the
                // previous point, and the running volume is kept non-decreasing.
                try {
                    if (minData[0][1] == 0) {
                        minData[0][1] = cp;
                    }
                    if (minData[0][2] == 0) {
                        minData[0][2] = cp;
                    }
                    for (int i = 1; i < minData.length - 1; i++) {
                        if (minData[i] != null) {
                            if (minData[i][1] == 0) {
                                minData[i][1] = minData[i - 1][1];
                            }
                            if (minData[i][2] == 0) {
                                minData[i][2] = minData[i - 1][2];
                            }
                            if (minTradeVolum[i] == 0L) {
                                minTradeVolum[i] = minTradeVolum[i - 1];
                            }
                            if (minTradeVolum[i] < minTradeVolum[i - 1]) {
                                minTradeVolum[i] = minTradeVolum[i - 1];
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // A second pass fills remaining zero prices and averages from the following point.
                try {
                    for (int i = minData.length - 1; i >= 0; i--) {
                        if (minData[i] != null) {
                            if (minData[i][1] == 0) {
                                minData[i][1] = minData[i + 1][1];
                            }
                            if (minData[i][2] == 0) {
                                minData[i][2] = minData[i + 1][2];
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // Zeros still left become cp, and column 3 becomes each minute's own volume as the
                // difference of consecutive running volumes; point 0 keeps its value.
                for (int i = minData.length - 1; i > 0; i--) {
                    try {
                        if (minData[i][1] == 0) {
                            minData[i][1] = cp;
                        }
                        if (minData[i][2] == 0) {
                            minData[i][2] = cp;
                        }
                        minData[i][3] = (int) (minTradeVolum[i] - minTradeVolum[i - 1]);
                    } catch (Exception e) {
                    }
                }
                minData[0][3] = minData[0][3];
            }
            // minTradeVolum keeps the running volumes for the next reply; the view gets the
            // per-minute ones.
            long[] tradeVolum = new long[minData.length];
            // Copies the merged points up to minLength into the drawing arrays.
            for (int i = 0; i < minLength; i++) {
                minTime[i] = minData[i][0];
                mDataAveragePrice[i] = minData[i][2];
                mDataZxj[i] = minData[i][1];
                tradeVolum[i] = Drawer.parseLong(minData[i][3]);
                if (detailTag == 1) {
                    mDataCj[i] = minData[i][4];
                }
            }
            // The merged state goes back into the model so the next reply merges onto it, and the
            // chart scale is recomputed before the view gets the new arrays.
            mStockVo.setMinTotalPoint(minTotalPoint);
            mStockVo.setMinData(minData);
            mStockVo.setMinLength(minLength);
            mStockVo.setMinTradeVolum(minTradeVolum);
            mStockVo.setMinTime(minTime);
            mStockVo.setMinOffset(minOffset);
            getMaxAndMinValue(minData, cp, minLength);
            mMinutePriceView.setStockType(mStockVo.getType());
            mMinutePriceView.setdecLen(priceDecimals);
            mMinutePriceView.setDataAverage(mDataAveragePrice);
            mMinutePriceView.setData(mDataZxj);
            mMinutePriceView.setDataTimes(minTime);
            mMinutePriceView.setTradeData(tradeVolum);
            mMinutePriceView.setDataCj(mDataCj);
            mMinutePriceView.setDetailstag(detailTag);
            mMinutePriceView.setLength(minLength);
            mMinutePriceView.setStock3301Vo(mStockVo.getStock3301Vo());
            mMinutePriceView.postInvalidate();
            resetBottomDateTimes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HHMM to hour: 1130 gives 11.
     */
    private int getHour(int time) {
        return time / 100;
    }

    /**
     * HHMM to minute: 1130 gives 30.
     */
    private int getMin(int time) {
        return time % 100;
    }

    /**
     * Resizes the three drawing arrays to the point total and tells the chart view the same total.
     */
    private void setDataLen(int length) {
        mDataAveragePrice = new int[length];
        mDataZxj = new int[length];
        mDataCj = new int[length];
        if (mMinutePriceView != null) {
            mMinutePriceView.set2942TotalPoint(length);
        }
    }

    /** 计算分时图的价格上下限 */
    private void getMaxAndMinValue(int[][] minData, int closePrice, int length) {
        // Widens the running max and min with each price and average up to length and with the
        // model's limit prices, then makes the range symmetric around closePrice.
        if (minData == null) {
            return;
        }
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < length; i++) {
            if (minData[i][1] > max) {
                max = minData[i][1];
            }
            if (minData[i][1] < min) {
                min = minData[i][1];
            }
            if (minData[i][2] > max) {
                max = minData[i][2];
            }
            if (minData[i][2] < min) {
                min = minData[i][2];
            }
        }
        mPriceMax = Math.max(mPriceMax, max);
        mPriceMin = Math.min(min, mPriceMin);
        mPriceMax = Math.max(mPriceMax, mStockVo.getmUp());
        mPriceMin = Math.min(mPriceMin, mStockVo.getmDp());
        // Type 0 rounds the range up to a whole percent step of the close: close 1000 and range 37
        // give 37*200/1000 = 7 in integer math and (7+1)*1000/200 = 40, so the scale runs from 960
        // to 1040. A zero close uses the fixed scale 0 to 2.
        if (mStockVo.getType() == 0) {
            int range = Math.max(Math.abs(mPriceMax - closePrice), Math.abs(mPriceMin - closePrice));
            if (range == closePrice) {
                range = 28;
            }
            if (closePrice == 0) {
                mPriceMax = 2;
                mPriceMin = 0;
            } else {
                int delta = (range * 100 * 2 / closePrice + 1) * closePrice / 200;
                mPriceMax = closePrice + delta;
                mPriceMin = closePrice - delta;
            }
        } else {
            // Other types use the plain symmetric range with a minimum of 2, so close 500 and
            // range 1 give 498 to 502.
            int range = Math.max(Math.abs(mPriceMax - closePrice), Math.abs(mPriceMin - closePrice));
            if (range < 2) {
                range = 2;
            } else if (range == closePrice && (mPriceMax == 0 || mPriceMin == 0)) {
                range = 28;
            }
            mPriceMax = closePrice + range;
            mPriceMin = closePrice - range;
        }
        mMinutePriceView.setClosePrice(closePrice);
        mMinutePriceView.setMaxAndMin(mPriceMax, mPriceMin);
    }

    /** 设置分时图底部时间刻度 */
    public void resetBottomDateTimes() {
        // Sets the time axis from the model: first open and last close become the start and end
        // text, empty when 0. The 15:30 after-close time is shown only with mKeChuangOn for
        // KeChuang or ChuangYeBan status, and codes passing Functions.isHsMarket get the
        // 11:30/13:00 middle label.
        if (mCode != null && mStockVo != null) {
            if (mStockVo.getMinFirstOpen() != 0) {
                mMinuteTimeView.setStartTime(Drawer.formatTime(mStockVo.getMinFirstOpen()));
            } else {
                mMinuteTimeView.setStartTime("");
            }
            if (mStockVo.getMinLatestColse() != 0) {
                if (!Functions.isKeChuang(stockExtendedStatus) && !Functions.isChuangYeBan(stockExtendedStatus)
                        || !mKeChuangOn) {
                    mMinuteTimeView.setShowAfterEndTime(false);
                    mMinuteTimeView.setEndTime(Drawer.formatTime(mStockVo.getMinLatestColse()));
                    mMinutePriceView.setShowAfterEndTime(false);
                } else {
                    mMinuteTimeView.setShowAfterEndTime(true);
                    mMinuteTimeView.setAfterEndTime("15:30");
                    mMinuteTimeView.setEndTime(Drawer.formatTime(mStockVo.getMinLatestColse()));
                    mMinutePriceView.setShowAfterEndTime(true);
                }
            } else {
                mMinuteTimeView.setShowAfterEndTime(false);
                mMinuteTimeView.setEndTime("");
            }
            if (Functions.isHsMarket(mStockVo.getCode())) {
                mMinuteTimeView.setShowMiddleTime(true);
                mMinuteTimeView.setMinddleTime("11:30/13:00");
            } else {
                mMinuteTimeView.setShowMiddleTime(false);
                mMinuteTimeView.setMinddleTime("");
            }
            mMinuteTimeView.postInvalidate();
        }
    }

    @Override
    public void onScrollEndListener() {
    }

    /**
     * Heartbeat thread: every 500 ms it checks counters that the UI thread resets. tickCount
     * reaching exactly 4 with countPending calls sendCount on this thread, about 2 s after the
     * last buy-side price edit; hqTickCount reaching exactly 10 with hqPending posts a quote
     * refresh to the main thread, which resets hqTickCount, so quotes repeat about every 5 s. The
     * fields are volatile because both threads touch them.
     */
    class PriceHeartThread extends Thread {
        public volatile int tickCount = 0;
        public volatile boolean countPending = false;

        public volatile int hqTickCount = 0;
        public volatile boolean hqPending = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            while (!isStopPriceTask) {
                // Testing for equality means each reset triggers one call; the counters keep
                // growing afterwards until the next reset.
                if (countPending && tickCount == 4) {
                    sendCount();
                }
                if (hqPending && hqTickCount == 10) {
                    // The call is posted to the main thread. It uses the market-prefixed code path
                    // only when a market prefix is known.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The market-prefixed path is used only when a prefix is known from a
                            // selection.
                            sendHqFromHq(false, mMarketCode != null);
                        }
                    });
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Log.e("EntrustNew", e.toString());
                }
                tickCount++;
                hqTickCount++;
            }
        }
    }

    /**
     * True while no heartbeat loop runs: initData starts a thread only when it is true and clears
     * it, and onDestroy sets it to end the loop.
     */
    private volatile boolean isStopPriceTask = true;

    public void sendCount() {

    }

    /**
     * Handles every order control registered in registerListener, switching on the view id.
     */
    class MyOnClickListener implements View.OnClickListener
    {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            switch (view.getId()){
                // 价格递增
                case R.id.img_price_up:
                    // Steps need a code and a resolved stock name. A non-empty price rises by one
                    // tick, 0.01 or 0.001 for three-decimal prices, so 12.34 becomes 12.35; the
                    // sell ticket in bond mode steps 0.005 for market "3" and 0.001 otherwise. An
                    // empty field starts at one tick.
                    if (mCode == null || mTradeStockFuzzyQueryView.getStockName().equals("")) {
                        return;
                    }
                    if (mEtPrice.getText().toString() != null && !mEtPrice.getText().toString().equals("")) {
                        double price = BaseFuction.getTransStrToDouble(mEtPrice.getText().toString());
                        if (mIsSupportNationDebt && !TextUtils.isEmpty(str6001)
                                && str6001.equals("1") && type == 1) {
                            if (market.equals("3")) {
                                mEtPrice.setText(BaseFuction
                                        .getFormatString(price + 0.005, "0.000"));
                            } else {
                                mEtPrice.setText(BaseFuction
                                        .getFormatString(price + 0.001, "0.000"));
                            }
                        } else {
                            if (type == 0) {
                                isIgnoreDelay = true;
                            }
                            if (priceDecimals == 3) {
                                mEtPrice.setText(BaseFuction.getFormatString(price + 0.001, "0.000"));
                            } else {
                                mEtPrice.setText(BaseFuction.getFormatString(price + 0.01, "0.00"));
                            }
                        }
                    } else {
                        if (TradeHelper.isSupportNationDebt() && !TextUtils.isEmpty(str6001)
                                && str6001.equals("1") && type == 1) {
                            if (market.equals("3")) {
                                mEtPrice.setText("0.005");
                            } else {
                                mEtPrice.setText("0.001");
                            }
                        } else {
                            if (priceDecimals == 3) {
                                mEtPrice.setText("0.001");
                            } else {
                                mEtPrice.setText("0.01");
                            }
                        }
                    }
                    // The buy quantity is derived from the price, so it is recomputed after each
                    // step.
                    setBuySellAbleNum();
                    break;
                // 价格递减
                case R.id.img_price_down:
                    // Lowering stops at 0: 12.35 becomes 12.34, while 0.01 with 2 decimals becomes
                    // "0". With a decimal count other than 2 or 3 the field is set to "0". An
                    // empty field stays empty.
                    if (mCode == null || mTradeStockFuzzyQueryView.getStockName().equals("")) {
                        return;
                    }
                    if (mEtPrice.getText().toString() != null && !mEtPrice.getText().toString().equals("")) {
                        double price = BaseFuction.getTransStrToDouble(mEtPrice.getText().toString());
                        if (mIsSupportNationDebt && !TextUtils.isEmpty(str6001)
                                && str6001.equals("1") && type == 1) {
                            if (price > 0) {
                                if (market.equals("3")) {
                                    float temp = Functions.parseFloat(BaseFuction.getFormatString(
                                            price - 0.005, "0.000"));
                                    mEtPrice.setText(temp <= 0 ? "0" : temp + "");
                                } else {
                                    float temp = Functions.parseFloat(BaseFuction.getFormatString(
                                            price - 0.001, "0.000"));
                                    mEtPrice.setText(temp <= 0 ? "0" : temp + "");
                                }
                            } else {
                                mEtPrice.setText("0");
                            }
                        } else {
                            if (type == 0) {
                                isIgnoreDelay = true;
                            }
                            if (price > 0.001 && priceDecimals == 3) {
                                mEtPrice.setText(BaseFuction.getFormatString(price - 0.001, "0.000"));
                            } else if (price > 0.01 && priceDecimals == 2) {
                                mEtPrice.setText(BaseFuction.getFormatString(price - 0.01, "0.00"));
                            } else {
                                mEtPrice.setText("0");
                            }
                        }
                    }
                    setBuySellAbleNum();
                    break;
                // 数量递增
                case R.id.img_count_up:
                    if (mCode == null || mTradeStockFuzzyQueryView.getStockName().equals("")) {
                        return;
                    }
                    // Count step: 1 when isTechnology holds, 1000 for a bond-mode sell on market
                    // "3" and 10 on other markets in that mode, 100 otherwise. 200 plus one step
                    // of 100 gives 300; an empty field starts at one step.
                    int step = 10;
                    if (isTechnology()) {
                        step = 1;
                    } else if (mIsSupportNationDebt &&
                            !TextUtils.isEmpty(str6001) && str6001.equals("1") && type == 1) {
                        // 上海是1手为1000元面额，深圳是1手为10元面额
                        if (market.equals("3")) {
                            step = 1000;
                        }
                    } else {
                        // 默认100股
                        step = 100;
                    }
                    if (mEtCount.getText().toString() != null && !mEtCount.getText().toString().equals("")) {
                        double countBefor = BaseFuction.getTransStrToDouble(mEtCount.getText().toString());
                        mEtCount.setText(BaseFuction.getFormatString(countBefor + step, "0"));
                        mEtCount.setSelection(mEtCount.getText().toString().length());
                    } else {
                        mEtCount.setText(step + "");
                        mEtCount.setSelection(mEtCount.getText().toString().length());
                    }
                    break;
                // 数量递减
                case R.id.img_count_down:
                    if (mCode == null || mTradeStockFuzzyQueryView.getStockName().equals("")) {
                        return;
                    }
                    // Lowering uses the same steps and floors at 0: 150 minus 100 gives 50, and
                    // 100 minus 100 gives "0". An empty field stays empty.
                    int downStep = 10;
                    if (isTechnology()) {
                        downStep = 1;
                    } else if (mIsSupportNationDebt
                            && !TextUtils.isEmpty(str6001) && str6001.equals("1") && type == 1) {
                        // 上海是1手为1000元面额，深圳是1手为10元面额
                        if (market.equals("3")) {
                            downStep = 1000;
                        }
                    } else {
                        // 默认100股
                        downStep = 100;
                    }
                    if (mEtCount.getText().toString() != null && !mEtCount.getText().toString().equals("")) {
                        double countBefor = BaseFuction.getTransStrToDouble(mEtCount.getText().toString());
                        if (countBefor > downStep) {
                            mEtCount.setText(BaseFuction.getFormatString(countBefor - downStep, "0"));
                            mEtCount.setSelection(mEtCount.getText().toString().length());
                        } else {
                            mEtCount.setText("0");
                            mEtCount.setSelection(mEtCount.getText().toString().length());
                        }
                    }
                    break;
                // Limit and quote-level rows copy their price into the field unless it shows "--".
                case R.id.ll_dt:
                    if (!mTvDt.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvDt.getText().toString());
                    }
                    break;
                case R.id.ll_zt:
                    if (!mTvZt.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvZt.getText().toString());
                    }
                    break;
                case R.id.sall_1:
                    // 卖一价
                    if (!mTvSellPrice1.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvSellPrice1.getText().toString());
                    }
                    break;
                case R.id.sall_2:
                    // 卖二价
                    if (!mTvSellPrice2.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvSellPrice2.getText().toString());
                    }
                    break;
                case R.id.sall_3:
                    // 卖三价
                    if (!mTvSellPrice3.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvSellPrice3.getText().toString());
                    }
                    break;
                case R.id.sall_4:
                    // 卖四价
                    if (!mTvSellPrice4.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvSellPrice4.getText().toString());
                    }
                    break;
                case R.id.sall_5:
                    // 卖五价
                    if (!mTvSellPrice5.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvSellPrice5.getText().toString());
                    }
                    break;
                case R.id.buy_1:
                    if (!mTvBuyPrice1.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvBuyPrice1.getText().toString());
                    }
                    break;
                case R.id.buy_2:
                    if (!mTvBuyPrice2.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvBuyPrice2.getText().toString());
                    }
                    break;
                case R.id.buy_3:
                    if (!mTvBuyPrice3.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvBuyPrice3.getText().toString());
                    }
                    break;
                case R.id.buy_4:
                    if (!mTvBuyPrice4.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvBuyPrice4.getText().toString());
                    }
                    break;
                case R.id.buy_5:
                    if (!mTvBuyPrice5.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvBuyPrice5.getText().toString());
                    }
                    break;
                // 全仓、半仓、1/3仓和1/4仓
                case R.id.btn_all:
                    // The keyboard's position calculator turns ava_num into the count for the
                    // chosen fraction, and the cursor is moved to the end.
                    mEtCount.setText("" + mKeyboard.getPositionCalculator().all(
                            Util.getSafeInteger(ava_num)));
                    Selection.setSelection(mEtCount.getText(), mEtCount.getText().length());
                    break;
                case R.id.btn_half:
                    mEtCount.setText("" + mKeyboard.getPositionCalculator().half(
                            Util.getSafeInteger(ava_num)));
                    Selection.setSelection(mEtCount.getText(), mEtCount.getText().length());
                    break;
                case R.id.btn_third:
                    mEtCount.setText("" + mKeyboard.getPositionCalculator().third(
                            Util.getSafeInteger(ava_num)));
                    Selection.setSelection(mEtCount.getText(), mEtCount.getText().length());
                    break;
                case R.id.btn_fourth:
                    mEtCount.setText("" + mKeyboard.getPositionCalculator().quarter(
                            Util.getSafeInteger(ava_num)));
                    Selection.setSelection(mEtCount.getText(), mEtCount.getText().length());
                    break;
                case R.id.btn_entrust:
                    // Closes whichever keyboard is open, then validates and confirms the order.
                    if (mKeyboard.isShowing()) {
                        mKeyboard.hide();
                    } else if (mCodeKeyboard.isShowing()) {
                        mCodeKeyboard.hide();
                    }
                    isConfirm();
                    break;
            }
        }
    }


}
