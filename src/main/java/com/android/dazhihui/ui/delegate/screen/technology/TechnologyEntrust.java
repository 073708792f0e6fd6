/*
 * A buy or sell order screen: the Bundle's type argument picks buy (0) or sell (1), and it shows a
 * stock's quote panel, available quantity and a holdings list. Picking a code in the fuzzy query
 * view sends the 22040 query through sendHqFromWt. Its reply sets market, account and price
 * decimals, then starts the quote packets 2939, 2940 and 2941 through sendHqFromHq, which feed
 * TechnologyMarketView through an Observable. PriceHeartThread repeats the quote request and sends
 * delayed quantity queries, and handleResponse routes each reply by comparing the request object
 * with the stored request fields. The confirm dialog goes through the appropriateness check for
 * buys and then calls sendEntrust.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.screen.TradeListView;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.trade.StockItem;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.NumberKeyboard;
import com.android.dazhihui.ui.widget.StockKeyboard;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Util;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

public class TechnologyEntrust extends DelegateBaseFragment implements TradeListView.OnListViewClickAndScrollEndListener,
    ApproriatenessManager.ApproriatenessListener, TradeStockFuzzyQueryView.FuzzyQueryListener {
  /**
   * Account-type codes compared with column 0 of TradeHelper.shareholderAccounts rows; SH also
   * serves as the fallback type when a code in market "22" finds no account of its own type.
   */
  private final String SH = "3";
  private final String SZ = "2";
  /**
   * Only ACTION_ENTRUST changes what handleTimeout and netException do: they show the "check the
   * order query" prompt only while an order request is out.
   */
  private static final int ACTION_ENTRUST = 1;
  private static final int ACTION_NONE = -1;
  private int mCurrAction = ACTION_NONE;
  /**
   * Parallel header and field-id arrays for the old table; index i of one labels index i of the
   * other, so adjustHeadersAndFields must edit both in step.
   */
  private String[] HEADERS_SHOW, FIELDS_SHOW;
  /**
   * Column of field 1065 in the old table rows, found while the rows are built and read by
   * VECTOR_COMPARATOR2; -1 means no such column and no sort.
   */
  private int index1065;
  private PriceHeartThread mPriceheartThread;
  /**
   * price_zs is read as a short from the 2939 reply, passed to setPreClose, and compared against
   * each 2940 level price to pick red, gray or green. priceDecimals (2 or 3) picks the price step
   * size and the button images.
   */
  private int price_zs, type, stockType, priceDecimals;
  /**
   * Bit flags read from the tail of the 2939 reply and passed to Functions.isKeChuang for the
   * market view; cleared to 0 when the stock is cleared.
   */
  private long stockExtendedStatus;
  private View mContent1;
  private TradeStockFuzzyQueryView mTradeStockFuzzyQueryView;
  private LinearLayout mLlDt, mLlZt, mLlContent2;
  private TextView mTvZt, mTvDt, mTvToRmb, mTvAvaNum, mTvAvaNumText, mTvAvaNumUnit;
  private EditText mEtPrice, mEtCount;
  private ImageView mImgPriceUp, mImgPriceDown, mImgCountUp, mImgCountDown;
  private Button mBtnEntrust;
  private DropDownEditTextView mSpAccount;
  private ValueAnimator mAnimator;
  private TradeListView mTradeListView;
  /**
   * isFirst stays true until a price has been filled in automatically, so quote replies fill the
   * price field only once per stock. isIgnoreDelay makes the next price edit query the quantity at
   * once. isGetStaticData drops packet 2939 from later quote rounds. isWtPriceFromHq stops the
   * 22040 reply from filling the price. isNewTradeListFlag picks TradeListView over the old table.
   */
  private boolean isFirst = true, isIgnoreDelay = false, isGetStaticData = false, isWtPriceFromHq =
      false, isNewTradeListFlag = false;
  /**
   * sAccount, when set from a tapped holding row in sell mode, overrides the account chosen in the
   * 22040 reply. str6203 holds the unit text from the 22028 reply and changes how calculateRmb
   * scales the amount.
   */
  private String mCode, mMarketCode, account, account_type, sAccount, price_zx, mInputCode,
      realcode, realname, str6203 = "";
  private LayoutInflater mInflater;
  private Observable marketObservable;
  private TechnologyMarketView marketView;
  private String market;
  private String ava_num;
  /**
   * Quantity computed by the fraction buttons (third, quarter, half, all) before it is written to
   * the count field.
   */
  int tmp = 0;
  private StockKeyboard mCodeKeyboard;
  private NumberKeyboard mKeyboard;
  private ProtocolPacket request;
  /**
   * Each reply is matched to its purpose by identity with these fields, so each send method must
   * store its new packet here before sending; a newer request replaces the older one, and a late
   * reply to the older one falls through every branch.
   */
  private RequestPacket request_hq = null, request_count = null, request_Quantity = null,
      request_entrust = null, request_holding = null;
  /**
   * Pending values applied once when the holdings reply arrives: sCode is loaded into the query
   * view if it has six characters, sCount goes into the count field, and both are then set to
   * null.
   */
  private String sCode, sPrice, sCount;
  private View mRootView, scrollView;
  private TableLayoutGroup mOldTable;

  /**
   * Reads the order direction from the fragment arguments; without a Bundle, type keeps its
   * default 0, the buy styling.
   */
  @Override
  public void initCategory() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      type = bundle.getInt("type", 0);
    }
  }

  /**
   * The order of these calls matters. initData starts PriceHeartThread before doInitData runs
   * clearDataWithoutCode, which writes to the thread's fields. initKeyboard runs after initData,
   * which is why the clearing code checks mKeyboard for null.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.technology_entrust_layout, container, false);
    findViews();
    registerListener();
    initData();
    initKeyboard();
    initPriceAnimator();
    sendHoldingStock(true);
    return mRootView;
  }

  /**
   * After login, if the appropriateness manager still has this fragment as its listener and had
   * sent the user to another screen, the interrupted check resumes here on return.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (TradeHelper.isLoggedIn() && ApproriatenessManager.getInstance().isCurrentListener(this)) {
      if (ApproriatenessManager.getInstance().isNavigated()) {
        ApproriatenessManager.getInstance().continueFlow();
      }
    }
  }

  /**
   * Stops the system soft keyboard for the field so the custom StockKeyboard can be used. On API
   * level 10 or lower the input type is set to TYPE_NULL. On later levels the window hides soft
   * input and setSoftInputShownOnFocus(false) is called by reflection; if that method cannot be
   * found or called, the stack trace is printed and the field keeps its default behaviour.
   */
  @SuppressWarnings("rawtypes")
  private void setInputType(EditText view) {
    int currentapiVersion = Build.VERSION.SDK_INT;
    if (currentapiVersion <= 10) {
      view.setInputType(InputType.TYPE_NULL);
    } else {
      getActivity().getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      try {
        Class<EditText> cls = EditText.class;
        Method setSoftInputShownOnFocus;
        setSoftInputShownOnFocus =
            cls.getMethod("setSoftInputShownOnFocus", boolean.class);
        setSoftInputShownOnFocus.setAccessible(true);
        setSoftInputShownOnFocus.invoke(view, false);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The NumberKeyboard serves the count field and the StockKeyboard serves the code field. The
   * code keyboard starts hidden and opens only when the code field is touched.
   */
  private void initKeyboard() {
    mKeyboard = new NumberKeyboard(mRootView, getActivity(), mEtCount, scrollView);
    EditText mEtCode = mTradeStockFuzzyQueryView.getmEtCode();
    setInputType(mEtCode);
    mCodeKeyboard = new StockKeyboard(getActivity(), this.getActivity(), mEtCode, mRootView);
    mCodeKeyboard.hide();

    // Returning true consumes the touch, so the field's default touch handling does not run; the
    // custom keyboard is shown and focus is moved to the field by hand.
    mEtCode.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View arg0, MotionEvent arg1) {
        if (mCodeKeyboard != null) {
          mCodeKeyboard.show();
        }
        mTradeStockFuzzyQueryView.getmEtCode().requestFocus();
        return true;
      }
    });

    // Only the loss of focus is handled: the code keyboard hides, and the touch listener shows it
    // again.
    mEtCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View arg0, boolean arg1) {
        if (arg1 == false) {
          if (mCodeKeyboard != null) {
            mCodeKeyboard.hide();
          }
        }
      }
    });
  }

  /**
   * A 500 ms pulse of the price text from 16 to 22 and back to 16 sp, started by
   * clickInPriceEditext when a limit price is tapped into the field.
   */
  private void initPriceAnimator() {
    mAnimator = ValueAnimator.ofFloat(16.0f, 22.0f, 16.0f);
    mAnimator.setDuration(500);
    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is a Float, so it goes through toString and BigDecimal to get a float
        // for setTextSize.
        mEtPrice.setTextSize(new BigDecimal(mAnimator.getAnimatedValue().toString()).floatValue());
      }
    });
  }

  private void findViews() {
    mContent1 = mRootView.findViewById(R.id.content1);
    mTradeStockFuzzyQueryView =
        (TradeStockFuzzyQueryView) mRootView.findViewById(R.id.tradestock_fuzzyquery);
    mLlDt = (LinearLayout) mRootView.findViewById(R.id.ll_dt);
    mLlZt = (LinearLayout) mRootView.findViewById(R.id.ll_zt);
    mTvZt = (TextView) mRootView.findViewById(R.id.tv_zt);
    mTvDt = (TextView) mRootView.findViewById(R.id.tv_dt);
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
    mTradeListView = (TradeListView) mRootView.findViewById(R.id.tradelistview);
    mSpAccount = (DropDownEditTextView) mRootView.findViewById(R.id.sp_account);
    mLlContent2 = (LinearLayout) mRootView.findViewById(R.id.five_buyorsell);
    scrollView = mRootView.findViewById(R.id.ll_trade_entrust);
    mOldTable = (TableLayoutGroup) mRootView.findViewById(R.id.ll_old_table);
  }

  /**
   * Puts a new TechnologyMarketView into the five_buyorsell container, links it to the Observable,
   * styles the screen for buy or sell, starts the heartbeat thread once, and ends with doInitData.
   */
  private void initData() {
    mLlContent2.removeAllViews();
    marketView = new TechnologyMarketView(getActivity());
    TableLayout.LayoutParams layoutParam = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
    marketView.setLayoutParams(layoutParam);
    mLlContent2.addView(marketView);
    // java.util.Observable.notifyObservers does nothing unless hasChanged is true, so this
    // override calls setChanged first; without it the market view would never receive quote data.
    marketObservable = new Observable() {
      @Override
      public void notifyObservers(Object data) {
        this.setChanged();
        super.notifyObservers(data);
      }
    };
    marketObservable.addObserver(marketView);
    // The left column is four sevenths of the screen width, with integer division done first: a
    // width of 1080 gives 1080 / 7 = 154, then 154 * 4 = 616 px.
    RelativeLayout.LayoutParams param =
        new RelativeLayout.LayoutParams(getScreenWidth() / 7 * 4, RelativeLayout.LayoutParams.WRAP_CONTENT);
    mContent1.setLayoutParams(param);
    marketView.initCurPrice(type, mEtPrice);

    // Type 0 uses the red frames and buy button and type 1 uses the blue ones; both branches set
    // the same views, so a new view must be styled in both.
    if (type == 0) {
      mTvAvaNumText.setText("");
      mEtPrice.setHint("");
      mEtCount.setHint("");
      mBtnEntrust.setText("");
      mSpAccount.setBackgroundResource(R.drawable.wt_frame_red);
      mLlContent2.setBackgroundResource(R.drawable.wt_frame_red);
      mTradeStockFuzzyQueryView.setEtFrame(R.drawable.wt_et_frame_red);
      mEtPrice.setBackgroundResource(R.drawable.wt_et_frame_red);
      mEtCount.setBackgroundResource(R.drawable.wt_et_frame_red);

      mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_red);
      mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_red);
      mImgCountUp.setBackgroundResource(R.drawable.wt_count_up_red);
      mImgCountDown.setBackgroundResource(R.drawable.wt_count_down_red);

      mBtnEntrust.setBackgroundResource(R.drawable.wt_button_buy);
      // getResources throws on a fragment that is not attached, so the text colour is set only
      // when isAdded is true.
      if (isAdded()) {
        mBtnEntrust.setTextColor(getResources().getColorStateList(
            R.color.wt_button_buy_text_color));
      }
      mLlDt.setBackgroundResource(R.drawable.btn_pos_choose);
      mLlZt.setBackgroundResource(R.drawable.btn_pos_choose);
    } else {
      mTvAvaNumText.setText("");
      mEtPrice.setHint("");
      mEtCount.setHint("");
      mBtnEntrust.setText("");
      mSpAccount.setBackgroundResource(R.drawable.wt_frame_blue);
      mLlContent2.setBackgroundResource(R.drawable.wt_frame_blue);
      mTradeStockFuzzyQueryView.setEtFrame(R.drawable.wt_et_frame_blue);
      mEtPrice.setBackgroundResource(R.drawable.wt_et_frame_blue);
      mEtCount.setBackgroundResource(R.drawable.wt_et_frame_blue);

      mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue);
      mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue);
      mImgCountUp.setBackgroundResource(R.drawable.wt_count_up_blue);
      mImgCountDown.setBackgroundResource(R.drawable.wt_count_down_blue);

      mBtnEntrust.setBackgroundResource(R.drawable.wt_button_sell);
      if (isAdded()) {
        mBtnEntrust.setTextColor(getResources().getColorStateList(
            R.color.wt_button_sell_text_color));
      }
      mLlDt.setBackgroundResource(R.drawable.btn_pos_choose);
      mLlZt.setBackgroundResource(R.drawable.btn_pos_choose);
    }
    // isStopPriceTask starts true, so the first initData starts one thread and clears the flag,
    // and later calls do not start another. onDestroy sets the flag back to true to end the loop.
    if (isStopPriceTask) {
      isStopPriceTask = false;
      mPriceheartThread = new PriceHeartThread();
      mPriceheartThread.start();
    }
    mSpAccount.setEditable(false);
    doInitData();
  }

  /**
   * Written on the UI thread and read by PriceHeartThread's loop; volatile makes the thread see
   * the stop request set in onDestroy.
   */
  private volatile boolean isStopPriceTask = true;

  /**
   * Heartbeat that checks its tick counters every 500 ms. The counters go up after each sleep, and
   * the UI code resets them to 0 to start a delay.
   */
  class PriceHeartThread extends Thread {

    /**
     * Set by the price text watcher in buy mode; sendCount clears countPending, so each edit
     * causes at most one delayed quantity query.
     */
    public int sendCountTicks = 0;
    public boolean countPending = false;

    /**
     * hqPending is set after each 22040 reply and cleared when the stock is cleared; while it is
     * set, the quote request repeats.
     */
    public int hqTicks = 0;
    public boolean hqPending = false;

    @Override
    public void run() {
      Thread.currentThread().setName("PriceheartThread");
      while (!isStopPriceTask) {
        if (countPending) {
          // After sendCountTicks is reset to 0, four sleeps pass before the tick reaches 4, so the
          // quantity query goes out about 2 seconds after the last price edit. A later edit resets
          // the counter and the delay starts again.
          if (sendCountTicks == 4) {
            sendCount();
          }
        }
        if (hqPending) {
          // hqTicks reaches 10 after about 5 seconds. sendHqFromHq resets it to 0, so while
          // hqPending stays true, the quote refreshes about every 5 seconds.
          if (hqTicks == 10) {
            sendHqFromHq(false);
          }
        }
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
          Log.e("EntrustNew", e.toString());
        }
        // The counters go up even when nothing is pending; a new request resets them to 0 first,
        // so the high values in between do no harm.
        sendCountTicks++;
        hqTicks++;
      }
    }
  }

  /**
   * One shared click listener serves the buttons; text watchers keep the amount label current and,
   * for the price field, schedule the quantity query.
   */
  private void registerListener() {
    MyOnClickListener listener = new MyOnClickListener();
    mBtnEntrust.setOnClickListener(listener);
    mImgPriceUp.setOnClickListener(listener);
    mImgPriceDown.setOnClickListener(listener);
    mImgCountUp.setOnClickListener(listener);
    mImgCountDown.setOnClickListener(listener);
    mLlDt.setOnClickListener(listener);
    mLlZt.setOnClickListener(listener);

    mTradeStockFuzzyQueryView.setTradeStockFuzzyQueryListener(this);

    // Maps the chosen dropdown row to account_type and account, from columns 0 and 1 of the
    // shareholder account row at the same position. A null item, or a position past the end of the
    // array, leaves both unchanged.
    mSpAccount.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {

      @Override
      public void onItemChange(String data, int position) {
        if (data == null) {
          return;
        }
        if (TradeHelper.shareholderAccounts == null
            || TradeHelper.shareholderAccounts.length - 1 < position) {
          return;
        }
        account_type = TradeHelper.shareholderAccounts[position][0];
        account = TradeHelper.shareholderAccounts[position][1];
      }
    });

    mEtCount.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The amount label is hidden while either field is empty or the price is a lone ".";
        // either one would make the BigDecimal parse in calculateRmb fail.
        if (s.length() == 0 || mEtPrice.length() == 0 ||
            mEtPrice.getText().toString().equals(".")) {
          mTvToRmb.setVisibility(View.INVISIBLE);
        } else {
          String rmb = calculateRmb(mEtPrice.getText().toString(), s.toString()).toString();
          mTvToRmb.setVisibility(View.VISIBLE);
          mTvToRmb.setText(rmb + "");
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    // Consumes the touch and opens the custom number keyboard instead of the system one.
    mEtCount.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View arg0, MotionEvent arg1) {
        mKeyboard.show();
        mEtCount.requestFocus();
        System.out.println("mEtCount.setOnTouchListener");
        return true;
      }
    });

    mEtCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View arg0, boolean arg1) {
        if (arg1) {
          mKeyboard.show();
        } else {
          mKeyboard.hide();
        }
      }
    });

    mEtPrice.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Same amount update as the count watcher, with the roles of the two fields swapped.
        if (s.length() == 0 || s.toString().equals(".") || mEtCount.length() == 0) {
          mTvToRmb.setVisibility(View.INVISIBLE);
        } else {
          String rmb = calculateRmb(s.toString(), mEtCount.getText().toString()).toString();
          mTvToRmb.setVisibility(View.VISIBLE);
          mTvToRmb.setText(rmb + "");
        }
        // The first automatic price fill and the step, limit-tap and button paths (which set
        // isIgnoreDelay) query the available quantity at once. Typing in buy mode uses the 2
        // second heartbeat delay instead, so each keystroke does not send a request. In sell mode
        // typing does not trigger a query, because the sell quantity query does not depend on the
        // price.
        if (isFirst || isIgnoreDelay) {
          isIgnoreDelay = false;
          sendCount();
        } else {
          if (type == 0) {
            mPriceheartThread.sendCountTicks = 0;
            mPriceheartThread.countPending = true;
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
  }

  /**
   * Handles the limit labels, the price and count step buttons, the order button and the fraction
   * buttons. Every step action first needs a stock code and a non-empty stock name.
   */
  class MyOnClickListener implements View.OnClickListener {

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
      switch (v.getId()) {
        // Tapping a limit label copies its price into the field, unless the label still shows the
        // "--" placeholder set when the stock is cleared.
        case R.id.ll_zt:
          if (!mTvZt.getText().toString().equals("--")) {
            clickInPriceEditext(mTvZt.getText().toString());
          }
          break;
        case R.id.ll_dt:
          if (!mTvDt.getText().toString().equals("--")) {
            clickInPriceEditext(mTvDt.getText().toString());
          }
          break;
        case R.id.img_price_down:
          if (mCode != null
              && !mTradeStockFuzzyQueryView.getStockName().equals("")) {
            if (mEtPrice.getText().toString() != null && !mEtPrice.getText().toString().equals("")) {
              double price_now = BaseFuction.getTransStrToDouble(mEtPrice.getText().toString());
              if (type == 0) {
                isIgnoreDelay = true;
              }
              // Steps down by one price unit: 0.001 when priceDecimals is 3, 0.01 when it is 2. If
              // the price would not stay above one unit, or priceDecimals is another value, the
              // field is set to "0". For example, 0.005 with 2 decimals becomes "0".
              if (price_now > 0.001 && priceDecimals == 3) {
                mEtPrice.setText(BaseFuction.getFormatString(price_now - 0.001, "0.000"));
              } else if (price_now > 0.01 && priceDecimals == 2) {
                mEtPrice.setText(BaseFuction.getFormatString(price_now - 0.01, "0.00"));
              } else {
                mEtPrice.setText("0");
              }
            }
          }
          break;
        case R.id.img_price_up:
          if (mCode != null
              && !mTradeStockFuzzyQueryView.getStockName().equals("")) {
            if (mEtPrice.getText().toString() != null && !mEtPrice.getText().toString().equals("")) {
              double price_now = BaseFuction.getTransStrToDouble(mEtPrice.getText().toString());
              if (type == 0) {
                isIgnoreDelay = true;
              }
              // Steps up by 0.001 when priceDecimals is 3, otherwise by 0.01. An empty field gets
              // one unit, so the step buttons work before a quote has filled the price.
              if (priceDecimals == 3) {
                mEtPrice.setText(BaseFuction.getFormatString(price_now + 0.001, "0.000"));
              } else {
                mEtPrice.setText(BaseFuction.getFormatString(price_now + 0.01, "0.00"));
              }
            } else {
              if (priceDecimals == 3) {
                mEtPrice.setText("0.001");
              } else {
                mEtPrice.setText("0.01");
              }
            }
          }
          break;
        case R.id.img_count_down:
          if (mCode != null
              && !mTradeStockFuzzyQueryView.getStockName().equals("")) {
            if (mEtCount.getText().toString() != null && !mEtCount.getText().toString().equals("")) {
              // The quantity step is 1 share in market "22" (isTechnology) and 100 shares
              // elsewhere. Values at or below one step become "0", so the count never goes
              // negative. The cursor is moved to the end after each change.
              int digit = 100;
              if (isTechnology()) {
                digit = 1;
              }
              double count_now = BaseFuction.getTransStrToDouble(mEtCount.getText().toString());
              if (count_now > digit) {
                mEtCount.setText(BaseFuction.getFormatString(count_now
                    - digit, "0"));
                mEtCount.setSelection(mEtCount.getText().toString()
                    .length());
              } else {
                mEtCount.setText("0");
                mEtCount.setSelection(mEtCount.getText().toString()
                    .length());
              }
            }
          }
          break;
        case R.id.img_count_up:
          if (mCode == null) return;
          if (mTradeStockFuzzyQueryView.getStockName().equals("")) return;

          // An empty count gets one step (1 or 100). Otherwise the parsed count goes up by one
          // step and is formatted with no decimals.
          int digit = isTechnology() ? 1 : 100;

          if (TextUtils.isEmpty(mEtCount.getText().toString())) {
            String text = digit + "";
            mEtCount.setText(text);
            mEtCount.setSelection(mEtCount.getText().toString().length());
          } else {
            double count_now = BaseFuction.getTransStrToDouble(mEtCount.getText().toString());
            mEtCount.setText(BaseFuction.getFormatString(count_now + digit, "0"));
            mEtCount.setSelection(mEtCount.getText().toString().length());
          }
          break;
        // Closes whichever custom keyboard is open before the confirm dialog appears.
        case R.id.btn_entrust:
          if (mKeyboard.isShowing()) {
            mKeyboard.hide();
          } else {
            if (mCodeKeyboard.isShowing()) {
              mCodeKeyboard.hide();
            }
          }
          isConfirm();
          break;
        case R.id.btn_third:
          // Above 100 available, the third uses integer division, so the result is a multiple of
          // 100: 1000 / 300 = 3, and 3 * 100 = 300. At 100 or below, or when ava_num is empty, the
          // whole value from Util.getSafeInteger is used.
          if (!TextUtils.isEmpty(ava_num) && Util.getSafeInteger(ava_num) > 100) {
            tmp = Util.getSafeInteger(ava_num) / 300 * 100;
          } else {
            tmp = Util.getSafeInteger(ava_num);
          }
          mEtCount.setText("" + tmp);
          Selection.setSelection(mEtCount.getText(), mEtCount.getText().length());
          break;
        case R.id.btn_fourth:
          // The quarter works the same way: 1000 / 400 = 2, so 200 shares.
          if (!TextUtils.isEmpty(ava_num) && Util.getSafeInteger(ava_num) > 100) {
            tmp = Util.getSafeInteger(ava_num) / 400 * 100;
          } else {
            tmp = Util.getSafeInteger(ava_num);
          }
          mEtCount.setText("" + tmp);
          Selection.setSelection(mEtCount.getText(), mEtCount.getText().length());
          break;
        case R.id.btn_half:
          // The half works the same way: 1000 / 200 = 5, so 500 shares; 150 available gives 150 /
          // 200 = 0, so 0 shares.
          if (!TextUtils.isEmpty(ava_num) && Util.getSafeInteger(ava_num) > 100) {
            tmp = Util.getSafeInteger(ava_num) / 200 * 100;
          } else {
            tmp = Util.getSafeInteger(ava_num);
          }
          mEtCount.setText("" + tmp);
          Selection.setSelection(mEtCount.getText(), mEtCount.getText().length());
          break;
        case R.id.btn_all:
          tmp = Util.getSafeInteger(ava_num);
          mEtCount.setText("" + tmp);
          Selection.setSelection(mEtCount.getText(), mEtCount.getText().length());
          break;
      }
    }
  }

  /**
   * Drops the columns for fields 1036 and 1037 and puts 1037 back as the first column. Nothing
   * changes unless both are present.
   */
  private void adjustHeadersAndFields() {
    if (HEADERS_SHOW == null || FIELDS_SHOW == null) {
      return;
    }
    int index1036 = -1, index1037 = -1;
    for (int i = 0; i < FIELDS_SHOW.length; i++) {
      if (FIELDS_SHOW[i].equals("1036")) {
        index1036 = i;
      }
      if (FIELDS_SHOW[i].equals("1037")) {
        index1037 = i;
      }
    }
    if (index1037 == -1 || index1036 == -1) {
      return;
    }

    List<String> headerList = new ArrayList<String>();
    for (String item : HEADERS_SHOW) {
      headerList.add(item);
    }
    List<String> fieldList = new ArrayList<String>();
    for (String item : FIELDS_SHOW) {
      fieldList.add(item);
    }

    // The higher index is removed first so the lower index still points at the right item. For
    // fields [1036, 1037, 1060], index 1 goes and then index 0, leaving [1060], and adding 1037 at
    // the front gives [1037, 1060].
    if (index1037 > index1036) {
      headerList.remove(index1037);
      fieldList.remove(index1037);
      headerList.remove(index1036);
      fieldList.remove(index1036);
    } else {
      headerList.remove(index1036);
      fieldList.remove(index1036);
      headerList.remove(index1037);
      fieldList.remove(index1037);
    }
    headerList.add(0, "");
    fieldList.add(0, "1037");
    HEADERS_SHOW = headerList.toArray(new String[headerList.size()]);
    FIELDS_SHOW = fieldList.toArray(new String[fieldList.size()]);
  }

  /**
   * Sends protocol 2939 for the upper-cased code and shows the loading dialog; realcode is cleared
   * first so a 2939 reply can set it again.
   */
  public void send(String Code) {
    realcode = null;
    PacketWriter writer;
    writer = new PacketWriter(2939);
    mInputCode = Code.toUpperCase();
    writer.addString(mInputCode);
    request = new ProtocolPacket(writer);
    request.setListener(this);
    NetworkManager.getInstance().sendRequest(request);
    getLoadingDialog().show();
  }

  /**
   * Each time the screen is shown, it resets the form and the account list through doInitData,
   * empties whichever holdings view is in use, and reloads holdings.
   */
  @Override
  public void show() {
    if (mTradeListView != null || mOldTable != null) {
      doInitData();
    }
    if (isNewTradeListFlag && mTradeListView != null) {
      mTradeListView.clear();
      sendHoldingStock(true);
    } else if (!isNewTradeListFlag && mOldTable != null) {
      mOldTable.clearDataModel();
      sendHoldingStock(true);
    }
  }

  /**
   * Back closes the number keyboard first, then the code keyboard, and only finishes the activity
   * when neither is open; it always reports the event as handled.
   */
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

  public void clearAllData() {
    mTradeStockFuzzyQueryView.clearEtCode();
  }

  /**
   * Resets all stock state, including the pending sPrice, sCount, sCode and sAccount values, but
   * keeps the code field. It stops quote polling by clearing hqPending, and setting
   * isGetStaticData false makes the next quote round send 2939 again. The mPriceheartThread access
   * needs the thread created in initData first.
   */
  private void clearDataWithoutCode() {
    marketView.clearView();
    ava_num = null;
    if (mKeyboard != null) {
      mKeyboard.setMaxCount(0);
      mKeyboard.disableDecimal();
    }
    stockExtendedStatus = 0;
    sPrice = null;
    sCount = null;
    sCode = null;
    sAccount = null;
    mCode = null;
    mMarketCode = null;
    price_zx = null;
    isFirst = true;
    str6203 = "";
    priceDecimals = 0;
    price_zs = 0;
    mPriceheartThread.hqPending = false;
    market = null;
    isGetStaticData = false;
    mTvZt.setText("--");
    mTvDt.setText("--");
    mTvAvaNum.setText("0");
    mTvAvaNumUnit.setText("");
    mTvToRmb.setText("");
    mTvToRmb.setVisibility(View.INVISIBLE);
    mEtPrice.setText("");
    mEtCount.setText("");
    hideSoftKeyBoard();
  }

  /**
   * Same reset as clearDataWithoutCode, except that sPrice, sCount, sCode and sAccount are kept;
   * used when the fuzzy query view asks for a clear before a new stock.
   */
  private void clean() {
    ava_num = null;
    if (mKeyboard != null) {
      mKeyboard.setMaxCount(0);
      mKeyboard.disableDecimal();
    }
    mCode = null;
    mMarketCode = null;
    price_zx = null;
    isFirst = true;
    priceDecimals = 0;
    price_zs = 0;
    mPriceheartThread.hqPending = false;
    market = null;
    isGetStaticData = false;
    mTvZt.setText("--");
    mTvDt.setText("--");
    mTvToRmb.setText("");
    mTvToRmb.setVisibility(View.INVISIBLE);
    mEtPrice.setText("");
    mEtCount.setText("");

    mTvAvaNum.setText("0");
    mTvAvaNumUnit.setText("");
    str6203 = "";

    marketView.clearView();
    stockExtendedStatus = 0;
    hideSoftKeyBoard();
  }

  /**
   * A failed appropriateness check shows the message, if there is one, and clears the code, so the
   * order cannot be resent without choosing the stock again.
   */
  @Override
  public void approriatenessFailByError(String errorMsg) {
    if (errorMsg != null) {
      promptTrade(errorMsg);
    }
    mTradeStockFuzzyQueryView.clearEtCode();
  }

  @Override
  public void approriatenessFailByNetwork() {
    promptTrade("网络或接口异常，适当性检查中断");
  }

  /**
   * Sends the order with the check's riskSsid, which sendEntrust puts in field 6225, then clears
   * the code.
   */
  @Override
  public void approriatenessSuccess(String riskSsid) {
    sendEntrust(null, riskSsid);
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

  /**
   * Tapping a holding loads its stock when field 1036 holds a six-character code different from
   * the one already entered. In sell mode it also stores field 1019 in sAccount, so the 22040
   * reply picks that account.
   */
  @Override
  public void onListViewClickListener(int position) {
    final Hashtable<String, String> data = getmTradeData(position);
    String stockCode = Functions.nonNull(data.get("1036"));
    if (stockCode.length() == 6) {
      String currentCode = mTradeStockFuzzyQueryView.getmEtCode().getText().toString();
      if (!currentCode.equals(stockCode)) {
        if (mCode != null) {
          clearDataWithoutCode();
        }
        if (type == 1) {
          sAccount = data.get("1019");
        }
        mTradeStockFuzzyQueryView.setStockCode(stockCode);
      }
    }
  }

  @Override
  public void onScrollEndListener() {
  }

  /**
   * mCode gets the code from Functions.getRealCode, and mMarketCode gets the first two characters
   * of the item code when it is longer than two, to go in field 1003 of the 22040 query. Any
   * finished appropriateness state is reset for the new stock.
   */
  @Override
  public void onTradeStockFuzzyItemSelecetedListener(StockItem item, boolean isClear) {
    if (isClear)
      clean();
    mCode = Functions.getRealCode(item.getCode());
    // The length check avoids substring failing on codes of two characters or fewer; those leave
    // mMarketCode as it was.
    if (item.getCode().length() > 2) {
      mMarketCode = item.getCode().substring(0, 2);
    }
    sendHqFromWt();
    ApproriatenessManager.getInstance().reset();
  }

  /**
   * A code typed in full is used as given, with no market prefix stripped. When isWtPriceFromHq is
   * set, no 22040 query is sent from here.
   */
  @Override
  public void onTradeStockFuzzyWriteDown(String stockCode) {
    mCode = stockCode;
    if (!isWtPriceFromHq) {
      sendHqFromWt();
    }
    ApproriatenessManager.getInstance().reset();
  }

  @Override
  public void onTradeStockFuzzyWriteUnDown() {
    clearDataWithoutCode();
    ApproriatenessManager.getInstance().reset();
  }

  /**
   * Setting isIgnoreDelay before setText makes the price watcher query the quantity at once in buy
   * mode, not after the heartbeat delay.
   */
  private void clickInPriceEditext(String value) {
    if (type == 0) {
      isIgnoreDelay = true;
    }
    mEtPrice.setText(value);
    mAnimator.start();
    mEtPrice.setSelection(mEtPrice.getText().toString().length());
  }

  /**
   * Checks that a stock, price, count and account are present, builds the order summary table,
   * adds warnings, and shows the confirm dialog. The order is sent only from the dialog's confirm
   * action.
   */
  private void isConfirm() {
    if (mCode == null || mEtPrice.getText().length() == 0 ||
        mEtCount.getText().length() == 0 || mEtPrice.getText().toString().equals(".")) {
      showShortToast("");
      return;
    }
    if (mCode == null) {
      showShortToast("");
      return;
    }
    if (account == null || account_type == null) {
      showShortToast("　　没有匹配的股东账号，无法交易。");
      return;
    }
    String alert = "";
    List<String[]> modelContent = new ArrayList<String[]>();
    modelContent.add(new String[]{
        "", TradeHelper.getAccountTypeName(account_type) + " " + account
    });
    modelContent.add(new String[]{"", mCode});
    modelContent.add(new String[]{"", mTradeStockFuzzyQueryView.getStockName()});
    modelContent.add(new String[]{"", mEtPrice.getText().toString()});
    modelContent.add(new String[]{"", mEtCount.getText().toString()});

    // Warnings are added to the text but do not block the order. The price is compared with the
    // limit labels when they hold a number; their "--" placeholder skips the check.
    if (!mTvZt.getText().toString().equals("") && !mTvZt.getText().toString().equals("--") &&
        Functions.parseFloat(mEtPrice.getText().toString()) > Functions.parseFloat(mTvZt.getText()
        .toString())) {
      alert +=
          ""
              + (type == 0 ? "" : "") + "的价格高于涨停价,交易可能不会成功!\n";
    }
    if (!mTvDt.getText().toString().equals("") && !mTvDt.getText().toString().equals("--") &&
        Functions.parseFloat(mEtPrice.getText().toString()) < Functions.parseFloat(mTvDt.getText().toString())) {
      alert +=
          ""
              + (type == 0 ? "" : "") + "的价格低于跌停价,交易可能不会成功!\n";
    }
    // The quantity is compared with the available amount, truncated to an int; for example,
    // ava_num "350.0" gives a limit of 350.
    if (ava_num != null && !ava_num.equals("") &&
        Functions.parseInt(mEtCount.getText().toString()) > (int) Functions.parseFloat(ava_num)) {
      alert +=
          "数量大于最大" + (type == 0 ? "" : "") + ",交易可能不会成功!\n";
    }
    // Extra quantity rules for market "22". In sell mode with fewer than 200 available, any
    // quantity below the available amount gets the "sell all at once" warning; for example, 150
    // available and 100 entered warns. Otherwise, a quantity below 200 or above 100000 warns.
    if (isTechnology()) {
      BigDecimal targetPrice = new BigDecimal("" + mEtCount.getText().toString());
      if (type == 1 && !TextUtils.isEmpty(ava_num) && Util.getSafeDouble(ava_num) < 200) {
        if (targetPrice.compareTo(new BigDecimal(ava_num)) == -1) {
          alert += "低于200股，需一次性卖出!\n";
        }
      } else {
        if (targetPrice.compareTo(new BigDecimal("200")) == -1 || targetPrice.compareTo(new BigDecimal("100000")) == 1) {
          alert += "超出委托上限/下限!\n";
        }
      }
    }
    BaseDialog alertDialog = new BaseDialog();
    alertDialog.setTitle(type == 0 ? "" : "您确认卖出吗？");
    alertDialog.setContent(alert);
    alertDialog.setWarnFlag(true);
    alertDialog.setTableContent(modelContent);
    // The confirm colour is red for buys; -1 is passed for sells.
    alertDialog.setConfirm(type == 0 ? "" : "", new BaseDialog.ActionListener() {

      @Override
      public void onListener() {
        // Buys by a logged-in user with shareholder accounts go through
        // ApproriatenessManager.startCheck, whose success callback sends the order. Buys without
        // login, and all sells, send the order at once and clear the code field.
        if (type == 0) {
          if (TradeHelper.isLoggedIn()) {
            if (TradeHelper.shareholderAccounts != null && TradeHelper.shareholderAccounts.length > 0) {
              // The account type comes from the shareholder row at the dropdown's current
              // position, and the account from the account field, which the dropdown and the 22040
              // reply both set.
              ApproriatenessManager.getInstance().startCheck(
                  getActivity(),
                  TechnologyEntrust.this,
                  mCode,
                  TradeHelper.shareholderAccounts[mSpAccount.getSelectedItemPosition()][0],
                  account,
                  TradeHelper.accountType == TradeHelper.TYPE_HK ? "22" : "1",
                  "1", "0"
              );
            }
          } else {
            sendEntrust(null, null);
            mTradeStockFuzzyQueryView.setStockCode("");
          }
        } else {
          sendEntrust(null, null);
          mTradeStockFuzzyQueryView.setStockCode("");
        }
      }
    }, type == 0 ? Color.RED : -1);
    alertDialog.setCancel(getString(R.string.cancel), null);
    alertDialog.show(getActivity());
  }

  /**
   * Sorts holding rows by field 1065, largest first, since it returns dest minus src. Casting the
   * difference to int truncates it, so rows less than 1 apart count as equal: 3.7 and 3.2 give
   * (int) -0.5 = 0. A null or empty src row sorts before the other row.
   */
  public static final Comparator<Hashtable<String, String>> VECTOR_COMPARATOR =
      new Comparator() {
        @Override
        public int compare(Object src, Object dest) {
          Hashtable<String, String> srcData = (Hashtable<String, String>) src;
          Hashtable<String, String> destData = (Hashtable<String, String>) dest;
          return compareByField1065(srcData, destData);
        }

        public int compareByField1065(Hashtable<String, String> srcData, Hashtable<String, String> destData) {
          if (srcData == null || srcData.size() <= 0) {
            return -1;
          } else if (destData == null || destData.size() <= 0) {
            return 1;
          }
          return (int) Functions.sub(destData.get("1065"), srcData.get("1065")).floatValue();
        }
      };

  /**
   * Hides the system keyboard using the price field's window token and sets the window to keep
   * soft input hidden.
   */
  private void hideSoftKeyBoard() {
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    InputMethodManager inputMethodManager =
        (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(mEtPrice.getWindowToken(), 0);
  }

  @SuppressWarnings("deprecation")
  public int getScreenWidth() {
    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    int width = wm.getDefaultDisplay().getWidth();
    return width;
  }

  /**
   * Turns a scaled integer price into text, using the absolute value. Zeros are added in front
   * until the text has more digits than the decimals, then a point goes before the last
   * priceDecimals digits. 1234 with 2 gives "12.34", 5 with 2 becomes "005" and then "0.05", and 0
   * gives "--".
   */
  public String formatPrice(int price, int priceDecimals) {
    if (price == 0) return "--";
    String text = String.valueOf(Math.abs(price));
    while (text.length() <= priceDecimals) {
      text = "0" + text;
    }
    if (priceDecimals == 0) {
      return text;
    }
    return text.substring(0, text.length() - priceDecimals)
        + "." + text.substring(text.length() - priceDecimals);
  }

  /**
   * Order amount as price times count, rounded half-up to 2 places. An empty price is treated as
   * "0", but the count is parsed as given, so callers must not pass an empty count. When str6203
   * equals the literal it is compared with, the product is also multiplied by 10: 10.5 and 200
   * give 21000.00 instead of 2100.00.
   */
  private BigDecimal calculateRmb(String price, String count) {
    BigDecimal bigDecimal;
    BigDecimal bigDecimal1;
    if (TextUtils.isEmpty(price)) {
      price = "0";
    }
    bigDecimal = new BigDecimal(price);
    bigDecimal1 = new BigDecimal(count);
    if (str6203 != null && str6203.equals("")) {
      return bigDecimal.multiply(bigDecimal1).multiply(new BigDecimal("10"))
          .setScale(2, BigDecimal.ROUND_HALF_UP);
    } else {
      return bigDecimal.multiply(bigDecimal1).setScale(2, BigDecimal.ROUND_HALF_UP);
    }
  }

  /**
   * Scales a single price by 1000 or 100 depending on str6203, rounded half-up to 2 places; a null
   * str6203 would throw here.
   */
  private BigDecimal calculateRmb(String price) {
    BigDecimal bigDecimal = new BigDecimal(price);
    if (str6203.equals("")) {
      return bigDecimal.multiply(new BigDecimal("1000")).setScale(2, BigDecimal.ROUND_HALF_UP);
    } else if (str6203.equals("")) {
      return bigDecimal.multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP);
    } else
      return bigDecimal.multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP);
  }

  /**
   * @return 两个在股票价格的数之和
   */
  public BigDecimal add(String b1, String b2) {
    // Exact decimal sum of the two strings; a non-numeric argument makes the BigDecimal
    // constructor throw NumberFormatException.
    BigDecimal d1 = new BigDecimal(b1);
    BigDecimal d2 = new BigDecimal(b2);
    return d1.add(d2);
  }

  /**
   * @return 两个在股票价格的数之差
   */
  public BigDecimal sub(String b1, String b2) {
    // Exact decimal difference b1 minus b2, with the same parsing rules as add.
    BigDecimal d1 = new BigDecimal(b1);
    BigDecimal d2 = new BigDecimal(b2);
    return d1.subtract(d2);
  }

  /**
   * Sends query 22040 for the current code, with the two-character market prefix if one is known.
   * Its reply sets market, account and decimals and then starts quote polling, so it needs login
   * and a non-null mCode.
   */
  private void sendHqFromWt() {
    String stockCode = mCode;
    if (stockCode == null) {
      return;
    }
    if (!TradeHelper.isLoggedIn()) {
      return;
    }
    QueryResult2 query =
        TradeHelper.createRequest("22040")
            .put("1003", TextUtils.isEmpty(mMarketCode) ? "" : mMarketCode)
            .put("1036", stockCode);
    DelegatePacket[] sendPackets =
        new DelegatePacket[]{new DelegatePacket(query.build())};
    request_hq = new RequestPacket(sendPackets);
    registRequestListener(request_hq);
    sendRequest(request_hq, true);
  }

  /**
   * Builds the quote request. The code is tagged with market "3" while market is empty, otherwise
   * with account_type. The first round adds 2939 for static data and sends null to the market
   * view; after a 2939 reply sets isGetStaticData, only 2940 and the five-level 2941 request are
   * sent. Resetting hqTicks restarts the 5 second heartbeat.
   */
  public void sendHqFromHq(boolean isShow) {
    if (!TradeHelper.isLoggedIn()) {
      return;
    }
    String stockCode = mCode;
    if (stockCode == null) {
      return;
    }
    String code = Functions.getCodeWithMarketCode(stockCode,
        TextUtils.isEmpty(market) ? "3" : account_type);
    PacketWriter[] writers;
    if (!isGetStaticData) {
      writers = new PacketWriter[3];
      writers[0] = new PacketWriter(2939);
      writers[0].addString(code);
      writers[1] = new PacketWriter(2940);
      writers[1].addString(code);
      writers[2] = new PacketWriter(2941);
      writers[2].addString(code);
      writers[2].writeInt(0);
      writers[2].writeShort(5);
      marketObservable.notifyObservers(null);
    } else {
      writers = new PacketWriter[2];
      writers[0] = new PacketWriter(2940);
      writers[0].addString(code);
      writers[1] = new PacketWriter(2941);
      writers[1].addString(code);
      writers[1].writeInt(0);
      writers[1].writeShort(5);
    }
    ProtocolPacket packet = new ProtocolPacket(writers);
    registRequestListener(packet);
    sendRequest(packet, isShow);
    mPriceheartThread.hqTicks = 0;
  }

  /**
   * Queries the available quantity for the current account and code. countPending is cleared
   * before the checks, so a scheduled query is dropped even when it returns early. Buys send 11110
   * with the current price; sells send 12130 for HK accounts or 11146 for others. The reply also
   * triggers sendAvailNumberQuantity.
   */
  public void sendCount() {
    if (!TradeHelper.isLoggedIn()) {
      return;
    }
    mPriceheartThread.countPending = false;
    if (mCode == null || mCode.length() != 6 ||
        account == null || account_type == null) {
      return;
    }
    QueryResult2 query;
    if (type == 0) {
      query =
          TradeHelper.createRequest("11110")
              .put("1021", account_type)
              .put("1019", account)
              .put("1003", market == null ? "0" : market)
              .put("1036", mCode)
              .put("1041", mEtPrice.getText().toString())
              .put("1078", "0")
              .put("1247", "0")
              .put("1026", "109");
    } else {
      query =
          TradeHelper.createRequest(
              TradeHelper.accountType == TradeHelper.TYPE_HK ? "12130" : "11146")
              .put("1019", account)
              .put("1036", mCode)
              .put("1206", "0")
              .put("1277", "1");
    }
    DelegatePacket[] sendPackets =
        new DelegatePacket[]{new DelegatePacket(query.build())};
    request_count = new RequestPacket(sendPackets);
    registRequestListener(request_count);
    sendRequest(request_count, false);
  }

  /**
   * Sends query 22028 for the account type and code; its field 6203 goes into str6203 and the unit
   * label.
   */
  public void sendAvailNumberQuantity() {
    if (!TradeHelper.isLoggedIn()) {
      return;
    }
    String stockCode = mCode;
    if (stockCode == null || stockCode.length() != 6) {
      return;
    }
    if (account == null || account_type == null) {
      return;
    }
    QueryResult2 query =
        TradeHelper.createRequest("22028")
            .put("1021", account_type).put("1036", mCode)
            .put("1026", "1").put("9006", "").put("2315", "");
    DelegatePacket[] sendPackets =
        new DelegatePacket[]{new DelegatePacket(query.build())};
    request_Quantity = new RequestPacket(sendPackets);
    registRequestListener(request_Quantity);
    sendRequest(request_Quantity, false);
  }

  /**
   * With a null query, builds a new 22038 order from the current fields, with 1026 set to type,
   * 1396 set to "1" and 1515 set to "0". With a query passed back from the reply dialog, it
   * resends that query with 1396 set to "0" and 1515 set to "1".
   */
  public void sendEntrust(QueryResult2 query, String riskSsid) {
    if (!TradeHelper.isLoggedIn()) {
      return;
    }
    if (query == null) {
      String stockCode = mCode;
      if (stockCode == null || account == null || account_type == null) {
        return;
      }
    }
    // Marks an order as in flight, so a timeout or network error shows the "check the order query"
    // prompt and not a silent dismissal.
    mCurrAction = ACTION_ENTRUST;
    if (query == null) {
      query =
          TradeHelper.createRequest("22038")
              .put("1026", String.valueOf(type))
              .put("1021", account_type)
              .put("1019", account)
              .put("1003", market == null ? "0" : market)
              .put("1036", mCode)
              .put("1041", mEtPrice.getText().toString())
              .put("1029", "1")
              .put("1040", mEtCount.getText().toString())
              .put("1396", "1")
              .put("1515", "0");
    } else {
      query.put("1396", "0").put("1515", "1");
    }
    if (riskSsid != null) {
      query.put("6225", riskSsid);
    }
    DelegatePacket[] sendPackets =
        new DelegatePacket[]{new DelegatePacket(query.build())};
    request_entrust = new RequestPacket(sendPackets);
    registRequestListener(request_entrust);
    // Keeps the query on the request so the 1208 confirmation dialog in handleResponse can resend
    // the same fields.
    request_entrust.setTag(query);
    sendRequest(request_entrust, true);
  }

  /**
   * Loads the holdings list with 11146, or 12130 for HK accounts, leaving the filter fields empty.
   */
  private void sendHoldingStock(boolean isShow) {
    if (!TradeHelper.isLoggedIn()) {
      return;
    }
    QueryResult2 query =
        TradeHelper.createRequest(
            TradeHelper.accountType == TradeHelper.TYPE_HK ? "12130" : "11146")
            .put("1019", "")
            .put("1036", "")
            .put("1206", "")
            .put("1277", "")
            .put("1972", "");
    DelegatePacket[] sendPackets =
        new DelegatePacket[]{new DelegatePacket(query.build())};
    request_holding = new RequestPacket(sendPackets);
    registRequestListener(request_holding);
    sendRequest(request_holding, isShow);
  }

  /**
   * Handles both reply kinds: ResponsePacket quote replies (2939 static data, 2940 price and
   * levels, 2941 level list) and delegate replies matched by request identity. Both checks run on
   * every response, so one reply can reach both parts.
   */
  @SuppressWarnings("deprecation")
  @Override
  public void handleResponse(Request2 request, Response2 response) {
    super.handleResponse(request, response);
    // A reply that arrives after the fragment is detached is dropped, because the handlers below
    // use getResources and getActivity.
    if (!isAdded()) {
      return;
    }
    if (response == null) {
      return;
    }
    boolean isOffline = OfflineCapitalManager.getInstance().isEnabled();
    if (response instanceof ResponsePacket) {
      ResponsePacket rp = (ResponsePacket) response;
      ResponsePacket.ResponseData responseData = rp.getResponseData();
      if (responseData != null) {
        // The market view's current quote object; the 2940 and 2941 handlers update it in place
        // and send it back through the Observable.
        StockQuoteData data = marketView.getTechnologyMarket();
        if (responseData.protocolId == 2939) {
          byte[] body = responseData.data;
          if (body != null && body.length > 0) {
            PacketReader reader = new PacketReader(body);
            realcode = reader.readString();
            realname = reader.readString();
            // The reads must follow the 2939 layout exactly; fields not used here are read and
            // thrown away to move the reader past them.
            stockType = reader.readByte();
            priceDecimals = reader.readByte();
            reader.readInt();
            price_zs = reader.readShort();
            int price_zg = reader.readShort();
            int price_zd = reader.readShort();
            reader.readShort();
            reader.readShort();

            reader.readByte();
            reader.readShort();
            reader.readByte();

            // The tail holding stockExtendedStatus is optional: if the body ends early the read
            // throws, and stockExtendedStatus keeps its earlier value, which is 0 after a clear.
            try {
              reader.readInt();
              reader.readShort();
              reader.readString();
              reader.readInt();
              reader.readByte();
              stockExtendedStatus = reader.readLong();
            } catch (Exception e) {
              reader.close();
            }
            reader.close();
            if (!TextUtils.isEmpty(realname)) {
              mTradeStockFuzzyQueryView.setStockName(realname);
            }
            // From now on sendHqFromHq leaves out packet 2939, and the button images are switched
            // to the versions for 3-decimal or 2-decimal prices.
            isGetStaticData = true;
            if (type == 0) {
              if (priceDecimals == 3) {
                mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_red2);
                mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_red2);
              } else {
                mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_red);
                mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_red);
              }
            } else {
              if (priceDecimals == 3) {
                mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue2);
                mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue2);
              } else {
                mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue);
                mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue);
              }
            }

            // A new quote object carries decimals, high, low and previous close to the market
            // view; the limit labels are set from its formatted high and low.
            StockQuoteData stockquetedata = new StockQuoteData();
            stockquetedata.setDecimals(priceDecimals);
            stockquetedata.setHighPrice(price_zg);
            stockquetedata.setLowPrice(price_zd);
            mTvZt.setText(stockquetedata.getHighPriceStr());
            mTvDt.setText(stockquetedata.getLowPriceStr());
            stockquetedata.setPreClose(price_zs);
            stockquetedata.setFlag(Functions.isKeChuang(stockExtendedStatus));
            marketObservable.notifyObservers(stockquetedata);
          }
        } else if (responseData.protocolId == 2940) {
          byte[] body = responseData.data;
          if (body != null && body.length > 0) {
            PacketReader reader = new PacketReader(body);
            // This local priceDecimals is only the packet's format byte: a value of 1 adds three
            // more shorts and is not the price scale. Level prices are formatted with the field
            // this.priceDecimals.
            int priceDecimals = reader.readByte();
            int locallastprice = reader.readShort();
            reader.readShort();
            reader.readShort();
            reader.readShort();
            reader.readShort();
            reader.readShort();
            reader.readShort();
            reader.readShort();
            reader.readShort();
            if (priceDecimals == 1) {
              reader.readShort();
              reader.readShort();
              reader.readShort();
            }
            reader.readInt();
            // Each level is a price and a volume short. Prices above price_zs are red, equal ones
            // gray, and lower ones green; if the fragment is detached the colour stays 0.
            int levels = reader.readInt();
            String[] prices = new String[levels];
            String[] volumes = new String[levels];
            int[] colors = new int[levels];
            for (int i = 0; i < levels; i++) {
              int price = reader.readShort();
              int volume = reader.readShort();
              prices[i] = formatPrice(price, this.priceDecimals);
              volumes[i] = volume + "";
              if (price > price_zs) {
                colors[i] = Color.RED;
              } else if (price == price_zs) {
                colors[i] = Color.GRAY;
              } else {
                if (isAdded()) {
                  colors[i] = getResources().getColor(R.color.green);
                }
              }
            }
            reader.close();
            // Replies for a stock cleared while they were in flight are dropped, as are replies
            // that come before 2939 has given the quote object its decimals.
            if (mCode == null) {
              return;
            }
            if (data == null || data.getDecimals() == 0) {
              return;
            }
            data.setLatestPrice(locallastprice);
            // The two middle volumes go to the quote object: with 10 levels, indices 4 and 5.
            data.setExtraText(volumes[levels / 2 - 1]);
            data.setTimeText(volumes[levels / 2]);
            // The first usable latest price fills the price field once; the "--" placeholder is
            // skipped, so a later reply can still fill it.
            if (isFirst) {
              String strLocallastprice = data.getLatestPriceStr();
              if (!"--".equals(strLocallastprice)) {
                mEtPrice.setText(strLocallastprice);
                isFirst = false;
              }
            }
            data.setFlag(Functions.isKeChuang(stockExtendedStatus));
            marketObservable.notifyObservers(data);
          }
        } else if (responseData.protocolId == 2941) {
          // The 2941 reply replaces the quote object's level list with [price, volume, flag]
          // arrays, reusing the existing list when there is one.
          byte[] body = responseData.data;
          if (body != null && body.length > 0) {
            PacketReader reader = new PacketReader(body);
            int priceDecimals = reader.readByte();
            reader.readShort();
            int levels = reader.readInt();
            int price, volume, flag;
            int[] prices;
            if (data == null || data.getDecimals() == 0) {
              return;
            } else {
              List<int[]> dataList = data.getDataList();
              if (dataList == null) {
                dataList = new ArrayList<int[]>();
              } else {
                dataList.clear();
              }
              for (int i = 0; i < levels; i++) {
                prices = new int[3];
                price = reader.readShort();
                // The short is widened to an int with its sign kept, so shifting right by 31 gives
                // -1 for a negative value and 0 otherwise: -5 gives -1 and 7 gives 0.
                flag = reader.readShort() >> 31;
                volume = reader.readShort();
                // The format byte 1 adds one more short per entry, which is skipped.
                if (priceDecimals == 1) {
                  reader.readShort();
                }
                prices[0] = price;
                prices[1] = volume;
                prices[2] = flag;
                dataList.add(prices);
              }
              reader.close();
              if (mCode == null) {
                return;
              }
              data.setDataList(dataList);
              data.setFlag(Functions.isKeChuang(stockExtendedStatus));
              marketObservable.notifyObservers(data);
            }
          }
        }
      }
    }
    // 22040 reply. If it fails or has no field 1036, polling still starts with the bare code.
    // Otherwise it fills the name, market, account and decimals, may fill the price, and starts
    // polling.
    if (request == request_hq) {
      DelegatePacket pPacket = ((ResponsePacket2) response).getDelegatePacket();
      if (DelegatePacket.checkConnected(pPacket, getActivity())) {
        String fns = DataBuffer.decodeString(pPacket.getBody());
        QueryResult2 result = QueryResult2.parse(pPacket.getBody());
        if (!result.isSuccess()) {
          sendHqFromHq(false);
          mPriceheartThread.hqTicks = 0;
          mPriceheartThread.hqPending = true;
          return;
        }
        String lrc = result.getString(0, "1036");
        if (TextUtils.isEmpty(lrc)) {
          sendHqFromHq(false);
          mPriceheartThread.hqTicks = 0;
          mPriceheartThread.hqPending = true;
          return;
        }

        String name = result.getString(0, "1037");
        if (!TextUtils.isEmpty(name)) {
          mTradeStockFuzzyQueryView.setStockName(name);
        }

        // Both market and account_type come from field 1021, so isTechnology and the account
        // search below use the same value.
        market = result.getString(0, "1021");
        account_type = result.getString(0, "1021");
        boolean found = false;
        if (TradeHelper.shareholderAccounts != null) {
          // Searches from the last row to the first for rows of this type. A row whose column 2 is
          // "1" wins and ends the loop; otherwise the match with the lowest index wins. For rows A
          // and B of this type with no "1", B is set first and then A, so A is used.
          for (int i = TradeHelper.shareholderAccounts.length - 1; i >= 0; i--) {
            if (TradeHelper.shareholderAccounts[i][0].equals(account_type)) {
              String ft = TradeHelper.shareholderAccounts[i][2];
              if (ft != null && ft.equals("1")) {
                account = TradeHelper.shareholderAccounts[i][1];
                found = true;
                break;
              }
              account = TradeHelper.shareholderAccounts[i][1];
              found = true;
            }
          }
        }
        // A sell-mode account taken from a tapped holding row takes priority over the one found
        // above.
        if (sAccount != null && !sAccount.equals("")) {
          account = sAccount;
        }

        // Selects the dropdown entry whose text contains both the account and its type name.
        // Passing true as the third argument to setDropDownListData appears to fire the item
        // listener, which sets account and account_type again from the same row.
        ArrayList<String> localList = mSpAccount.getDataList();
        if (account != null && localList != null && localList.size() > 0) {
          for (int i = 0; i < localList.size(); i++) {
            if (localList.get(i).contains(account)
                && localList.get(i).contains(TradeHelper.getAccountTypeName(account_type))) {
              mSpAccount.setDropDownListData(mSpAccount.getDataList(), i, true);
              break;
            }
          }
        }
        // When no row of this type is found and the market is "22", the same search is done with
        // the SH account type. sAccount still overrides the result.
        if (!found) {
          if (isTechnology()) {
            if (TradeHelper.shareholderAccounts != null) {
              for (int i = TradeHelper.shareholderAccounts.length - 1; i >= 0; i--) {
                if (SH.equals(TradeHelper.shareholderAccounts[i][0])) {
                  String ft = TradeHelper.shareholderAccounts[i][2];
                  if (ft != null && ft.equals("1")) {
                    account = TradeHelper.shareholderAccounts[i][1];
                    break;
                  }
                  account = TradeHelper.shareholderAccounts[i][1];
                }
              }
            }
            if (sAccount != null) {
              account = sAccount;
            }
            localList = mSpAccount.getDataList();
            for (int i = 0; i < localList.size(); i++) {
              if (localList.get(i).contains(account)
                  && localList.get(i).contains(TradeHelper.getAccountTypeName(SH))) {
                mSpAccount.setDropDownListData(mSpAccount.getDataList(), i, true);
                break;
              }
            }
          }
        }

        // The price scale comes from extra value 3801 of the reply and sets the step size and the
        // button images.
        priceDecimals =
            Functions.parseInt(result.getExtraValue(fns, "3801"));
        if (type == 0) {
          if (priceDecimals == 3) {
            mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_red2);
            mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_red2);
          } else {
            mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_red);
            mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_red);
          }
        } else {
          if (priceDecimals == 3) {
            mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue2);
            mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue2);
          } else {
            mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue);
            mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue);
          }
        }
        // Unless the broker check in doInitData set isWtPriceFromHq, field 1181 scaled by 3801
        // fills the empty price once, and only when it is above zero.
        if (!isWtPriceFromHq) {
          String price_accuracy = result.getExtraValue(fns, "3801");
          String price = TradeHelper.formatScaled(
              result.getString(0, "1181"), price_accuracy);
          if (isFirst && !TextUtils.isEmpty(price) && !"--".equals(price)) {
            if (Util.doubleCompare(Util.getSafeDouble(price), 0.0) == 1) {
              mEtPrice.setText(price);
              isFirst = false;
            }
          }
        }
        // Sends the first quote round at once and sets hqPending, so the heartbeat repeats it
        // about every 5 seconds.
        sendHqFromHq(false);
        mPriceheartThread.hqTicks = 0;
        mPriceheartThread.hqPending = true;
      }
    } else if (request == request_count) {
      // The 22028 unit query goes out before this reply is checked, so it is sent even when the
      // quantity reply fails.
      sendAvailNumberQuantity();
      DelegatePacket pPacket = ((ResponsePacket2) response).getDelegatePacket();
      if (DelegatePacket.checkConnected(pPacket, getActivity())) {
        QueryResult2 result = QueryResult2.parse(pPacket.getBody());
        if (!result.isSuccess()) {
          return;
        }
        if (result.getRowCount() == 0) {
          return;
        }
        // Field 1061 of the first row is the available quantity. It sets the label and the
        // keyboard's upper limit, and allows decimals only in market "22".
        ava_num = result.getString(0, "1061");
        if (ava_num != null) {
          mTvAvaNum.setText(ava_num);
          if (isTechnology()) {
            mKeyboard.enableDecimal();
          } else {
            mKeyboard.disableDecimal();
          }
          mKeyboard.setMaxCount(Util.getSafeInteger(ava_num));
        }
        // The keyboard is put in sell mode for type 1 and buy mode otherwise, whatever the reply
        // held.
        if (type == 1) {
          mKeyboard.setSellMode(true);
        } else {
          mKeyboard.setSellMode(false);
        }
      }
    } else if (request == request_Quantity) {
      DelegatePacket pPacket = ((ResponsePacket2) response).getDelegatePacket();
      if (DelegatePacket.checkConnected(pPacket, getActivity())) {
        QueryResult2 result = QueryResult2.parse(pPacket.getBody());
        // A missing field becomes an empty string through Functions.nonNull, so str6203 is never
        // null after this reply.
        str6203 =
            Functions.nonNull(result.getString(0, "6203"));
        if (!TextUtils.isEmpty(str6203)) {
          mTvAvaNumUnit.setText(str6203);
        } else {
          mTvAvaNumUnit.setText("");
        }
      }
    } else if (request == request_entrust) {
      // Clearing mCurrAction here means a later timeout on this request shows no prompt.
      DelegatePacket pPacket = ((ResponsePacket2) response).getDelegatePacket();
      if (DelegatePacket.checkConnected(pPacket, getActivity())) {
        mCurrAction = ACTION_NONE;
        QueryResult2 result = QueryResult2.parse(pPacket.getBody());
        if (result.isSuccess()) {
          // A success with field 1208 is a confirmation step: the dialog resends the tagged query
          // through sendEntrust, which flips 1396 and 1515, and nothing else happens until the
          // user answers.
          String msg = result.getString(0, "1208");
          if (msg != null) {
            BaseDialog alertDialog = new BaseDialog();
            alertDialog.setTitle("");
            alertDialog.setContent(msg);
            alertDialog.setConfirm("", new BaseDialog.ActionListener() {
              @Override
              public void onListener() {
                sendEntrust((QueryResult2) request.getTag(), null);
              }
            });
            alertDialog.setCancel("", null);
            alertDialog.setCancelable(false);
            alertDialog.show(getActivity());
            return;
          }
          // A plain success shows the contract number from field 1042; confirming clears the code,
          // empties the holdings view in use, and reloads holdings.
          String contractId = result.getString(0, "1042");
          String modelContent = String.format(
              "委托请求提交成功。合同号为：%s", contractId);
          BaseDialog alertDialog = new BaseDialog();
          alertDialog.setContent(modelContent);
          alertDialog.setConfirm("", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
              clearAllData();
              if (isNewTradeListFlag) {
                mTradeListView.clear();
              } else {
                mOldTable.clearDataModel();
              }
              sendHoldingStock(true);
            }
          });
          alertDialog.setCancelable(false);
          alertDialog.show(getActivity());
        } else {
          promptTrade(result.getMessage());
        }
      }
    } else if (request == request_holding) {
      // Holdings reply. A pending sCode or sCount is applied even if the query failed. On success
      // it fills the old table or the new list view, and it refreshes the offline capital cache
      // when offline mode is on.
      DelegatePacket pPacket = ((ResponsePacket2) response).getDelegatePacket();
      if (DelegatePacket.checkConnected(pPacket, getActivity())) {
        if (sCode != null && sCode.length() == 6) {
          mTradeStockFuzzyQueryView.setStockCode(sCode);
          sCode = null;
        }
        if (sCount != null) {
          mEtCount.setText(sCount);
          sCount = null;
        }
        QueryResult2 result = QueryResult2.parse(pPacket.getBody());
        if (!result.isSuccess()) {
          Toast toast =
              Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
          return;
        }

        int count = result.getRowCount();
        if (!isNewTradeListFlag) {
          String[] items;
          // An empty reply over an empty table shows the no-record image and clears the offline
          // cache. A reply with rows switches the table back to a white background.
          if (result.getRowCount() == 0 && mOldTable.getDataModel().size() == 0) {
            mOldTable.setBackgroundResource(R.drawable.norecord);
            if (isOffline) {
              OfflineCapitalManager.getInstance().clear();
            }
            return;
          } else {
            mOldTable.setBackgroundColor(getResources().getColor(R.color.white));
          }
          if (result.getRowCount() > 0) {
            index1065 = -1;
            List<TableLayoutGroup.TableRow2> model =
                new ArrayList<TableLayoutGroup.TableRow2>();

            for (int x = 0; x < result.getRowCount(); x++) {
              TableLayoutGroup.TableRow2 row = new TableLayoutGroup.TableRow2();
              items = new String[HEADERS_SHOW.length];
              int[] colorsTmp = new int[HEADERS_SHOW.length];
              for (int i = 0; i < HEADERS_SHOW.length; i++) {
                try {
                  // A null field makes trim throw, and the catch turns it into "--"; each value is
                  // then formatted for its field id.
                  items[i] = result.getString(x, FIELDS_SHOW[i]).trim();
                  if (items[i] == null)
                    items[i] = "--";
                } catch (Exception ex) {
                  items[i] = "--";
                }
                if (FIELDS_SHOW[i].equals("1065")) {
                  index1065 = i;
                }
                // The row colour follows the sign of field 1064: red when positive, the blue
                // colour resource when negative, and -16777216 (0xFF000000, opaque black) when
                // zero or missing. A non-numeric 1064 makes Double.parseDouble throw.
                String yingli = result.getString(x, "1064");
                int color = -16777216;
                if (yingli != null && Double.parseDouble(yingli) > 0) {
                  color = Color.RED;
                } else if (yingli != null && Double.parseDouble(yingli) < 0) {
                  color = getResources().getColor(R.color.bule_color);
                }
                items[i] = TradeHelper.formatFieldValue(FIELDS_SHOW[i], items[i]);
                colorsTmp[i] = color;
              }
              String code = result.getString(x, "1036");
              row.values = items;
              row.colors = colorsTmp;
              row.code = code == null ? "" : code;
              model.add(row);
            }
            // Rows are sorted by the 1065 column only when the headers contain it, since
            // VECTOR_COMPARATOR2 reads index1065.
            if (index1065 != -1) {
              Collections.sort(model, VECTOR_COMPARATOR2);
            }
            mOldTable.refreshData(model, 0);
            refreshDataHolder(result, 0);
            if (isOffline) {
              OfflineCapitalManager.getInstance().clear();
              for (int x = 0; x < result.getRowCount(); x++) {
                String code = result.getString(x, "1036");
                String name = result.getString(x, "1037");
                String amount = result.getString(x, "1062");
                String exchangetType = result.getString(x, "1021");
                String profitRate = result.getString(x, "1064");
                String closePrice = result.getString(x, "1181");
                String count1 = result.getString(x, "1461");
                // For the offline record, the count comes from field 1461 and falls back to 1060,
                // and the exchange type comes from 1021 and falls back to 1004.
                if (count1 == null || count1.equals("")) {
                  count1 = result.getString(x, "1060");
                }
                String count2 = result.getString(x, "1061");
                if (exchangetType == null || exchangetType.equals("")) {
                  exchangetType = result.getString(x, "1004");
                }
                OfflineCapitalManager.getInstance().addRecord(name,
                    code,
                    exchangetType,
                    amount,
                    count1,
                    count2,
                    profitRate,
                    closePrice);
              }
              OfflineCapitalManager.getInstance().save();
            }
          }
        } else {
          // New list view: an empty reply sets the total to 0, clears the offline cache, and
          // returns.
          mTradeListView.setTotalCount(count);
          if (count == 0) {
            if (isOffline) {
              OfflineCapitalManager.getInstance().clear();
            }
            return;
          }
          if (count > 0) {
            // Arrays.asList is backed by the array it wraps, so the sort reorders the array from
            // getRows before setData and refreshDataHolder read the result.
            Collections.sort(Arrays.asList(result.getRows()), VECTOR_COMPARATOR);
            mTradeListView.setData(result, 0);
            refreshDataHolder(result, 0);
            if (isOffline) {
              OfflineCapitalManager.getInstance().clear();
              for (int i = 0; i < count; i++) {
                String code =
                    Functions.nonNull(result.getString(i, "1036"));
                String name =
                    Functions.nonNull(result.getString(i, "1037"));
                String count1 =
                    Functions.nonNull(result.getString(i, "1060"));
                String amount =
                    Functions.nonNull(result.getString(i, "1062"));
                String exchangetType =
                    Functions.nonNull(result.getString(i, "1021"));
                String count2 =
                    Functions.nonNull(result.getString(i, "1061"));
                String profitRate =
                    Functions.nonNull(result.getString(i, "1064"));
                String closePrice =
                    Functions.nonNull(result.getString(i, "1181"));
                if (exchangetType.equals("")) {
                  exchangetType = result.getString(i, "1004");
                }
                OfflineCapitalManager.getInstance().addRecord(name,
                    code,
                    exchangetType,
                    amount,
                    count1,
                    count2,
                    profitRate,
                    closePrice);
              }
              OfflineCapitalManager.getInstance().save();
            }
          }
        }
      }
    }
  }

  /**
   * Returns "1" for codes ending in "SS"; the second test is endsWith on the literal shown.
   */
  public String getExchangeType(String code) {
    if (code.endsWith("SS")) {
      return "1";
    } else if (code.endsWith("")) {
      return "2";
    }
    return "";
  }

  /**
   * Resets the form and builds the account dropdown and the holdings view. When TradeHelper has
   * headers for 11147 the new TradeListView is used; otherwise the old table uses headers from
   * TradeFieldBuilder.
   */
  public void doInitData() {
    // For the two broker ids checked here, the price is not filled from the 22040 reply, and
    // typed-in codes do not send 22040.
    if (TradeHelper.getBrokerId().equals("20") || TradeHelper.getBrokerId().equals("53")) {
      isWtPriceFromHq = true;
    }
    List<String[]> modelHeader = TradeHelper.getHeadersAndFields("11147");
    isNewTradeListFlag = modelHeader != null;
    clearDataWithoutCode();
    mTradeStockFuzzyQueryView.clearEtCode();
    mSpAccount.setEditable(false);
    ArrayList<String> accountNames = new ArrayList<String>();
    int position = -1;
    // Lists every shareholder account as its type name and number. The starting selection is an SH
    // row whose column 2 is "1"; once one is found, each later SH row moves the selection to
    // itself. For SH rows at 0 (flag "1") and 2 (flag "0"), position ends at 2. With no such row,
    // entry 0 is selected.
    if (TradeHelper.shareholderAccounts != null) {
      int len = TradeHelper.shareholderAccounts.length;
      for (int i = 0; i < len; i++) {
        accountNames.add(TradeHelper.getAccountTypeName(TradeHelper.shareholderAccounts[i][0])
            + " " + TradeHelper.shareholderAccounts[i][1]);
        if (SH.equals(TradeHelper.shareholderAccounts[i][0])) {
          String ft = TradeHelper.shareholderAccounts[i][2];
          if (ft != null && ft.equals("1")) {
            position = i;
          }
          if (position != -1) {
            position = i;
          }
        }
      }
    }
    mSpAccount.setDropDownListData(accountNames, position == -1 ? 0 : position, true);
    String[][] headers;
    if (!isNewTradeListFlag) {
      mTradeListView.setVisibility(View.GONE);
      mOldTable.setVisibility(View.VISIBLE);

      headers = TradeFieldBuilder.fetchHeaders(
          TradeHelper.accountType == TradeHelper.TYPE_HK ? "" : ""
      );
      HEADERS_SHOW = headers[0];
      FIELDS_SHOW = headers[1];
      // Without server headers, the table gets one placeholder column; adjustHeadersAndFields runs
      // only on real headers.
      if (HEADERS_SHOW == null || FIELDS_SHOW == null) {
        HEADERS_SHOW =
            new String[]{ "" };
        FIELDS_SHOW = new String[]{ "" };
      } else {
        adjustHeadersAndFields();
      }
      mOldTable.setHeaderColumn(HEADERS_SHOW);
      mOldTable.setPullDownLoading(false);
      mOldTable.setLoadingDown(false);
      mOldTable.setColumnClickable(null);
      mOldTable.setContinuousLoading(false);
      mOldTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
      mOldTable.setDrawHeaderSeparateLine(false);
      mOldTable.setHeaderTextColor(getResources().getColor(R.color.gray));
      mOldTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
      mOldTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
      mOldTable.setContentRowHeight((int) getResources().getDimension(R.dimen.dip40));
      mOldTable.setLeftPadding(25);
      mOldTable.setHeaderDivideDrawable(
          getResources().getDrawable(R.drawable.list_trade_division));
      mOldTable.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
      mOldTable.setRowHighLightBackgroudDrawable(
          getResources().getDrawable(R.drawable.highlight_pressed_trade));
      mOldTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
      mOldTable.setFirstColumnColorDifferent(true);
      mOldTable.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

        @Override
        public void onTableRowClick(TableLayoutGroup.TableRow2 row, int row_index) {
          // Table clicks outside the data range are ignored. A row whose code differs from the
          // entered one resets the form and loads that code; in sell mode it also stores the row's
          // 1019 column in sAccount.
          if (row_index < 0 || row_index >= mOldTable.getDataModel().size()) {
            return;
          }
          String currentCode = mTradeStockFuzzyQueryView.getmEtCode().getText().toString();
          if (row.code == null || !currentCode.equals(row.code)) {
            if (mCode != null) {
              clearDataWithoutCode();
            }
            if (type == 1) {
              for (int i = 0; i < FIELDS_SHOW.length; i++) {
                if (FIELDS_SHOW[i].equals("1019")) {
                  sAccount = row.values[i];
                }
              }
            }
            String code = row.code;
            if (code != null) {
              mTradeStockFuzzyQueryView.setStockCode(code);
            }
          }
        }

        @Override
        public void onTableHeaderClick(int column_index) {
        }

        @Override
        public void onTableColumnClick(TableLayoutGroup.TableRow2 row, int row_index, int column_index) {
        }

        @Override
        public void onTablePlateClick(TableLayoutGroup.TableRow2 row) {

        }
      });
    } else {
      mTradeListView.setVisibility(View.VISIBLE);
      mOldTable.setVisibility(View.GONE);
      mTradeListView.setHeadersAndFields(modelHeader.get(0), modelHeader.get(1), 1);
      mTradeListView.setOnListViewClickAndScrollEndListener(this);
      mTradeListView.setHoldingStockListFlag(true);
    }
  }

  /**
   * Pull-to-refresh empties the holdings view in use and reloads it with the loading dialog.
   */
  @Override
  public void doRefresh() {
    if (!isNewTradeListFlag) {
      mOldTable.clearDataModel();
    } else {
      mTradeListView.clear();
    }
    sendHoldingStock(true);
  }

  /**
   * Sorts table rows by the numeric text in column index1065, largest first, truncating the
   * difference to int like VECTOR_COMPARATOR. A row with no values sorts before the other row.
   */
  public Comparator<TableLayoutGroup.TableRow2> VECTOR_COMPARATOR2 =
      new Comparator() {
        @Override
        public int compare(Object src, Object dest) {
          TableLayoutGroup.TableRow2 srcData = (TableLayoutGroup.TableRow2) src;
          TableLayoutGroup.TableRow2 destData = (TableLayoutGroup.TableRow2) dest;
          return compareByIndex1065(srcData, destData);
        }


        public int compareByIndex1065(TableLayoutGroup.TableRow2 a, TableLayoutGroup.TableRow2 b) {
          if (a.values == null || a.values.length < index1065) {
            return -1;
          } else if (b.values == null || b.values.length < index1065) {
            return 1;
          }
          return (int) (Double.valueOf(b.values[index1065]) - Double.valueOf(a.values[index1065]));
        }
      };


  /**
   * True only when market, taken from field 1021 of the 22040 reply, is "22". It sets the 1-share
   * quantity step, decimal input, and the extra quantity warnings.
   */
  private boolean isTechnology() {
    return "22".equals(market);
  }

  /**
   * Timeouts always close the loading dialog. The "check the order query" prompt appears only when
   * an order was in flight, and the action state is reset after each timeout.
   */
  @Override
  public void handleTimeout(Request2 request) {
    if (!isAdded()) {
      return;
    }
    getLoadingDialog().dismiss();
    if (mCurrAction == ACTION_ENTRUST) {
      String alertTip = "请求超时，请查看委托查询，确认是否成功提交 。";
      prmptExecption(alertTip);
    }
    mCurrAction = ACTION_NONE;
  }

  /**
   * Handles network errors the same way as timeouts: the loading dialog closes, and an order in
   * flight gets the same prompt.
   */
  @Override
  public void netException(Request2 request, Exception e) {
    if (!isAdded()) {
      return;
    }
    getLoadingDialog().dismiss();
    if (mCurrAction == ACTION_ENTRUST) {
      String alertTip = "请求超时，请查看委托查询，确认是否成功提交 。";
      prmptExecption(alertTip);
    }
    mCurrAction = ACTION_NONE;
  }

  /**
   * Posts the prompt to the UI thread.
   */
  private void prmptExecption(final String alertTip) {
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        promptTrade(alertTip);
      }
    });
  }

  /**
   * Setting isStopPriceTask ends the heartbeat loop at its next check, at most one 500 ms sleep
   * later.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    isStopPriceTask = true;
  }

}
