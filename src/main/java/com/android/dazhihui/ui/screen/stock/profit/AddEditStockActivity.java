/*
 * Adds a stock holding to an account or edits an existing holding; the intent decides the mode,
 * and a missing stockName means add. In add mode a SearchStockFragment placed in fl_stock_list and
 * a StockKeyboard bound to mInput drive the search. The fragment reports result counts through
 * onStockDataChanged, which sizes the list, and reports a pick through onStockSelected, which
 * fills the OfflineCapital record. Save checks cost and amount, writes through OfflineCapitalDao
 * and returns RESULT_OK. In add mode the system soft keyboard is kept off the search input, so
 * only the custom keyboard appears there.
 */
package com.android.dazhihui.ui.screen.stock.profit;

import android.content.Intent;
import android.content.res.Configuration;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapital;
import com.android.dazhihui.ui.widget.StockKeyboard;
import com.android.dazhihui.ui.widget.WriteableImageView;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;

/**
 * 新建/编辑股票
 */

public class AddEditStockActivity
        extends BaseActivity
        implements View.OnClickListener, SearchStockFragment.OnStockSelectedListener, SearchStockFragment.OnStockDataChangedListener {
    public static final String TAG = "AddEditStockActivity";
    /**
     * Upper limit on the result rows used to size the list container; extra results don't make it
     * taller.
     */
    public static final int MAX_ITEM_SHOW = 4;
    private RelativeLayout header;
    private WriteableImageView headMenuLeft;
    private TextView activityTitle;
    private RelativeLayout llStockName;
    private TextView tvStockName;
    private LinearLayout inputViewgroup;
    private EditText mInput;
    private LinearLayout llStockInput;
    private TextView tvStockNameInput;
    private TextView tvStockCode;
    private ImageView ivDelete;
    private LinearLayout llMoney;
    private TextView tvMoneySymbol;
    private EditText etMoneyAmount;
    private TextView tvMoneyUnit;
    private LinearLayout llAmount;
    private EditText etAmount;
    private LinearLayout llBtn;
    private Button btnDelete;
    private Button btnSave;
    private FrameLayout flStockList;
    private RelativeLayout searchstockInput;
    private KeyboardView keyboardView;
    private String stockAmount;
    private String stockCode;
    private String stockName;
    private String stockCost;
    private String entrustName;
    /**
     * Record being saved: name, code and type come from the search pick, while cost and amount
     * come from the form fields at save time.
     */
    private OfflineCapital stock;
    private boolean addMode;
    private SearchStockFragment searchStockFragment;
    /**
     * Number of rows the list is currently sized for, 0 to MAX_ITEM_SHOW; it also decides whether
     * touching the input reopens the list.
     */
    private int showItem;
    /**
     * Created only in add mode and null in edit mode, which is why the key and configuration
     * handlers check for null.
     */
    private StockKeyboard mKeyboard;

    @Override
    protected void init(Bundle savedInstanceState) {
        initData();
        setContentView(R.layout.activity_add_stock);
        findView();
        setView();
    }

    private void setInputType() {
        // On API 10 and below, TYPE_NULL keeps the soft keyboard off. Newer versions hide it at
        // window level and call setSoftInputShownOnFocus(false) by reflection; if that call fails,
        // it is only logged and the default focus behaviour stays.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
            mInput.setInputType(InputType.TYPE_NULL);
        }else{
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus",boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(mInput,false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setView() {
        if (addMode) {
            setInputType();
            searchStockFragment = new SearchStockFragment();
            mKeyboard = new StockKeyboard(this, this, mInput);
            // commitAllowingStateLoss commits even after state is saved, at the cost of that
            // fragment change being lost on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_stock_list,
                    searchStockFragment, searchStockFragment.getClass()
                            .getSimpleName()).commitAllowingStateLoss();

            // The fragment needs the input and keyboard references before it can search and show
            // results.
            searchStockFragment.setInput(mInput);
            searchStockFragment.setKeyboard(mKeyboard);
            activityTitle.setText("新建股票");
            // Returning true consumes the touch, so the EditText doesn't handle it itself. 200 ms
            // after hiding the system keyboard, the custom keyboard appears, the list reopens only
            // if earlier results exist, and the input takes focus.
            mInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mKeyboard.hideSystemKeyboard();
                    mInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mKeyboard.showKeyboard();
                            if (showItem > 0) {
                                flStockList.setVisibility(View.VISIBLE);
                            }
                            mInput.requestFocus();
                        }
                    }, 200);
                    return true;
                }
            });
            searchStockFragment.setOnStockSelectedListener(this);
            searchStockFragment.setOnStockDataChangedListener(this);
            // Touching the amount field hides the custom keyboard; returning false lets the
            // EditText still take focus and the normal keyboard.
            etAmount.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mKeyboard.isKeyboardShowing()) {
                        mKeyboard.hideKeyboard();
                    }
                    return false;
                }
            });
        } else {
            activityTitle.setText("编辑股票");
            btnDelete.setVisibility(View.VISIBLE);
            mInput.setText(stockName);
            tvStockNameInput.setText(stockCode);
            etAmount.setText(stockAmount);
            etMoneyAmount.setText(stockCost);
            // In edit mode the search input is disabled, so the stock itself can't be changed;
            // only cost and amount can.
            mInput.setEnabled(false);
            btnDelete.setVisibility(View.VISIBLE);
        }
        headMenuLeft.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    private void findView() {
        header = (RelativeLayout) findViewById(R.id.header);
        headMenuLeft = (WriteableImageView) findViewById(R.id.head_menu_left);
        activityTitle = (TextView) findViewById(R.id.activity_title);
        llStockName = (RelativeLayout) findViewById(R.id.ll_stock_name);
        tvStockName = (TextView) findViewById(R.id.tv_stock_name);
        inputViewgroup = (LinearLayout) findViewById(R.id.input_viewgroup);
        mInput = (EditText) findViewById(R.id.edit);
        llStockInput = (LinearLayout) findViewById(R.id.ll_stock_input);
        tvStockNameInput = (TextView) findViewById(R.id.tv_stock_name_input);
        tvStockCode = (TextView) findViewById(R.id.tv_stock_code);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        llMoney = (LinearLayout) findViewById(R.id.ll_money);
        tvMoneySymbol = (TextView) findViewById(R.id.tv_money_symbol);
        etMoneyAmount = (EditText) findViewById(R.id.et_money_amount);
        tvMoneyUnit = (TextView) findViewById(R.id.tv_money_unit);
        llAmount = (LinearLayout) findViewById(R.id.ll_amount);
        etAmount = (EditText) findViewById(R.id.et_amount);
        llBtn = (LinearLayout) findViewById(R.id.ll_btn);
        btnDelete = (Button) findViewById(R.id.btn_delete);
        btnSave = (Button) findViewById(R.id.btn_save);
        flStockList = (FrameLayout) findViewById(R.id.fl_stock_list);
        searchstockInput = (RelativeLayout) findViewById(R.id.searchstock_input);
        keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
    }

    /**
     * After a configuration change both keyboards are hidden, so neither stays on screen out of
     * step with the new layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mKeyboard != null) {
            mKeyboard.hideSystemKeyboard();
            mKeyboard.hideKeyboard();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides any showing custom keyboard first and only finishes the screen when none is
        // showing.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (mKeyboard != null && mKeyboard.isKeyboardShowing()) {
                mKeyboard.hideSystemKeyboard();
                mKeyboard.hideKeyboard();
            } else {
                finish();
            }
        }
        return false;
    }

    private void initData() {
        Intent intent = getIntent();
        stockAmount = intent.getStringExtra("stockAmount");
        stockCode = intent.getStringExtra("stockCode");
        stockCost = intent.getStringExtra("stockCost");
        stockName = intent.getStringExtra("stockName");
        entrustName = intent.getStringExtra("entrustName");
        // An empty or missing stockName means add mode, which builds a blank record tied to
        // entrustName. Edit mode loads the stored record by entrustName and stockCode.
        addMode = TextUtils.isEmpty(stockName);
        if (addMode) {
            stock = new OfflineCapital();
            stock.setEntrustName(entrustName);
        } else {
            stock = OfflineCapitalDao.findRecord(entrustName, stockCode);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.head_menu_left:
                finish();
                break;
            case R.id.iv_delete:
                // Clears the pick: it hides the chosen-stock row, empties the input and shows the
                // search input again. In add mode it also blanks the record's name and code, so
                // Save is refused until a new pick.
                llStockInput.setVisibility(View.GONE);
                mInput.setText("");
                if (addMode) {
                    stock.setStockName("");
                    stock.setStockCode("");
                }
                searchstockInput.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_save:
                saveData();
                break;
            case R.id.btn_delete:
                deleteData();
                break;
        }
    }

    private void deleteData() {
        OfflineCapitalDao.deleteRecord(stock);
        setResult(RESULT_OK);
        finish();
    }

    private void saveData() {
        if (addMode) {
            // The name comes from the picked stock, not the typed text, so typing a code without
            // choosing a result is refused.
            stockName = stock.getStockName();
            if (TextUtils.isEmpty(stockName)) {
                Toast.makeText(this, "请输入股票名称或代码", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        stockCost = etMoneyAmount.getEditableText().toString().trim();
        if (TextUtils.isEmpty(stockCost)) {
            Toast.makeText(this, "请输入成本价", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only unparseable text or exactly zero is refused here; for example "0.00" parses to 0
        // and is refused, while "12.3" passes.
        float cost = 0;
        try {
            cost = Float.parseFloat(stockCost);
        } catch (NumberFormatException ignore) {
        }
        if (cost == 0) {
            Toast.makeText(this, "成本价大于0", Toast.LENGTH_SHORT).show();
            return;
        }
        stockAmount = etAmount.getEditableText().toString().trim();
        if (TextUtils.isEmpty(stockAmount)) {
            Toast.makeText(this, "请输入股票数量", Toast.LENGTH_SHORT).show();
            return;
        }
        // An unparseable amount is rejected with a message.
        int amount = 0;
        try {
            // For example "500" gives 500, while "12.5" fails Integer.parseInt and is refused.
            amount = Integer.parseInt(stockAmount);
        } catch (NumberFormatException ignore) {
            Toast.makeText(this, "请输入正确的股票数量", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cost is kept as the trimmed text the user typed, and amount is kept as the parsed int.
        stock.setCost(stockCost);
        stock.setAmount(amount);
        if (addMode) {
            OfflineCapitalDao.saveRecord(stock);
        } else {
            OfflineCapitalDao.updateRecord(stock);
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The count from the fragment is stored as the stock type. The search input is then swapped
     * for the chosen-stock row, and the keyboard and list are hidden.
     */
    @Override
    public void onStockSelected(String name, String code, int count) {
        stock.setStockName(name);
        stock.setStockCode(code);
        stock.setStockType(count);
        searchstockInput.setVisibility(View.GONE);
        llStockInput.setVisibility(View.VISIBLE);
        tvStockNameInput.setText(name);
        tvStockCode.setText(code);
        mKeyboard.hideKeyboard();
        flStockList.setVisibility(View.GONE);
    }

    @Override
    public void onStockDataChanged(int count) {
        // The count is capped first, and the container is relaid out only when the capped value
        // changes. For example, 7 results become 4 rows, giving dip2px(this, 172) + 3 px; 0 hides
        // the list.
        if (count > MAX_ITEM_SHOW ) {
         count = MAX_ITEM_SHOW;
        }
        if (showItem != count) {
            if (count > 0) {
                if (flStockList.getVisibility() != View.VISIBLE) {
                    flStockList.setVisibility(View.VISIBLE);
                }
            } else if (count == 0) {
                flStockList.setVisibility(View.GONE);
            }
            showItem = count;
            final ViewGroup.LayoutParams params = flStockList.getLayoutParams();
            params.height = Functions.dip2px(this, 30 + (35 * showItem) + 2) + showItem - 1;
            flStockList.setLayoutParams(params);
        }
    }
    /**
     * Same header theming as the other screens: only BLACK and WHITE change it, and a null scheme
     * leaves it unchanged.
     */
    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (scheme != null) {
            switch (scheme) {
                case BLACK:
                    header.setBackgroundResource(R.color.theme_black_header_bg);
                    break;
                case WHITE:
                    header.setBackgroundResource(R.drawable.bg_blue_gradient);
                    break;
            }
        }
    }
}
