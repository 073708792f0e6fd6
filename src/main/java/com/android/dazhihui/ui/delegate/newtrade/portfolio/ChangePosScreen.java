/*
 * Lets the user edit how a trading account's assets are split across up to ten stocks in one of
 * three stored configurations, and saves the edits to RiskControlDataBase as settings, history
 * records and an optional note. Every read and write is keyed by mAccountId plus the selected tab
 * "1", "2" or "3". updateViews loads the selected tab's stored list into mSettingStockList, a
 * working list that the row picker, the delete icon and the stock search result change in memory,
 * and calcuteSycw then derives the unallocated cash share from it. judgeChanged compares the
 * working list with the stored one, saveSettingList writes the differences, and
 * judgeChangedAndSave runs that check before any tab switch, new configuration or exit.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.storage.database.RiskControlDataBase;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.StockPosition;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.TxtProgressBar;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Listens for clicks on the tab buttons, the add-stock row and the add-configuration button, and
 * acts as the header callback for the title bar's buttons.
 */
public class ChangePosScreen extends NewTradeBaseActivity implements View.OnClickListener, DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    private MyAdapter mAdapter;
    private NoScrollListView mListView;
    private Button mBtnAddSetting;
    private LinearLayout mLlAddStock;
    private TextView mBtnSetting1, mBtnSetting2, mBtnSetting3;
    /**
     * Working list for the selected tab; rows added, edited or removed here reach the database
     * only through saveSettingList.
     */
    private ArrayList<StockPosition> mSettingStockList; // 正在设置的股票
    /**
     * Unallocated fraction as a decimal string, 1 minus the sum of the list's volumes, e.g.
     * "0.45"; it also sets the number picker's upper limit.
     */
    private String mCashPercent;// 设置仓位中现金百分比
    /**
     * Selected configuration, "1" to "3"; it decides which stored list is read, compared and
     * written.
     */
    private String mTabSetting = "1";// 用来标志当前是哪个tab下的设置
    /**
     * Total assets passed in by the caller under "captial_key"; changeSetStockCw uses it when a
     * stock's own figures cannot give an estimate.
     */
    private String mZzc;// 修改持仓涉及的总资产
    private String mAccountId;// 用户账号唯一标识：用户账号_资金账号_模拟或实盘
    /**
     * Shows mCashPercent, the share not yet given to any stock.
     */
    private TxtProgressBar mTxtProgressBar;
    private EditText mEtTip;
    /**
     * Shows how many of 200 characters remain for the note typed in mEtTip.
     */
    private TextView mTvSyzs;// 剩余的字

    /**
     * Views must be looked up before listeners are attached, and before initData binds the adapter
     * and calls updateViews, which changes the tab buttons.
     */
    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.change_pos_screen);
        findViews();
        registerListener();
        initData();
    }

    private void findViews() {
        mTitleView = (DzhHeader) findViewById(R.id.main_header);
        mListView = (NoScrollListView) findViewById(R.id.posListView);
        mLlAddStock = (LinearLayout) findViewById(R.id.add_stock);
        mBtnSetting1 = (TextView) findViewById(R.id.tv_set1);
        mBtnSetting2 = (TextView) findViewById(R.id.tv_set2);
        mBtnSetting3 = (TextView) findViewById(R.id.tv_set3);
        mBtnAddSetting = (Button) findViewById(R.id.btn_add_set);
        mTvSyzs = (TextView) findViewById(R.id.tv_syzs);
        mEtTip = (EditText) findViewById(R.id.et_tip);
        mTxtProgressBar = (TxtProgressBar) findViewById(R.id.txtProgress);
    }

    /**
     * Besides the click targets, a text watcher keeps the remaining-character counter in step with
     * the note field.
     */
    private void registerListener() {
        mLlAddStock.setOnClickListener(this);
        mBtnSetting1.setOnClickListener(this);
        mBtnSetting2.setOnClickListener(this);
        mBtnSetting3.setOnClickListener(this);
        mBtnAddSetting.setOnClickListener(this);
        mEtTip.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts down from 200 on each edit, e.g. 35 typed characters show 165.
                mTvSyzs.setText("" + (200 - s.length()));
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
     * Reads the caller's total assets and starting tab from the intent extras; without extras
     * mTabSetting keeps its default "1".
     */
    private void initData() {
        mTitleView.create(this, this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mZzc = bundle.getString("captial_key");
            mTabSetting = bundle.getString("seting_key");
        }
        nf = NumberFormat.getPercentInstance();
        nf.setMaximumFractionDigits(2);

        // 用户账号,资金账号,模拟或实盘
        TradeFormData tradeFormData = AccountManager.getInstance().getTradeFormData();
        // Account key made of the trade account id, the form data's getStockCode value and "1" for
        // normal mode or "0" otherwise; it keeps stored configurations apart per account and mode.
        mAccountId = TradeHelper.getAccountId() + "_" + tradeFormData.getStockCode() + "_" + (tradeFormData.isNormalMode() ? "1" : "0");
        mAdapter = new MyAdapter(this);
        mListView.setAdapter(mAdapter);
        // isInit false keeps the requested tab instead of moving to an empty configuration.
        updateViews(false, mTabSetting);
    }

    /**
     * Shows the tab buttons according to which configurations already have history, may move to
     * the first empty configuration, then loads the chosen tab's stored stocks into the working
     * list and recomputes cash. isInit is true only on the add-configuration path, where tab
     * arrives as null and is chosen here.
     */
    private void updateViews(boolean isInit, String tab) {
        ArrayList historyList1 = (ArrayList) RiskControlDataBase.getInstance().getHistoryRecordList(mAccountId, "2").clone();
        ArrayList historyList2 = (ArrayList) RiskControlDataBase.getInstance().getHistoryRecordList(mAccountId, "3").clone();
        // History in configuration three means all three tabs are in use, so the add button is
        // hidden; history only in configuration two shows tab two and keeps the add button for tab
        // three. With neither, visibility stays as the layout set it.
        if (historyList2.size() > 0) {
            mBtnSetting2.setVisibility(View.VISIBLE);
            mBtnSetting3.setVisibility(View.VISIBLE);
            mBtnAddSetting.setVisibility(View.INVISIBLE);
        } else if (historyList1.size() > 0) {// 前两个都有
            mBtnSetting2.setVisibility(View.VISIBLE);
            mBtnSetting3.setVisibility(View.INVISIBLE);
            mBtnAddSetting.setVisibility(View.VISIBLE);
        }
        // When adding a configuration: if two has no history and its button is still hidden, open
        // two; otherwise, if three has no history, open three and hide the add button since no
        // further tab exists. E.g. history only in two: the first test fails on the list size and
        // the second picks "3".
        if (isInit && historyList1.size() == 0 && mBtnSetting2.getVisibility() == View.INVISIBLE) {
            tab = "2";
            mBtnSetting2.setVisibility(View.VISIBLE);
        } else if (isInit && historyList2.size() == 0) {// 配置三中无数据
            tab = "3";
            mBtnSetting3.setVisibility(View.VISIBLE);
            mBtnAddSetting.setVisibility(View.INVISIBLE);
        }
        mTabSetting = tab;
        // The chosen tab gets the underline drawable and the others the plain background; its
        // stored list is cloned so adding or removing rows leaves the list the database returned
        // as it was.
        if (mTabSetting.equals("1")) {
            mSettingStockList = (ArrayList<StockPosition>) RiskControlDataBase.getInstance().getSettingList(mAccountId, "1").clone();
            mBtnSetting1.setBackgroundResource(R.drawable.change_pos_bottom_line_shape);
            mBtnSetting2.setBackgroundResource(R.color.change_pos_button_bg);
            mBtnSetting3.setBackgroundResource(R.color.change_pos_button_bg);
        } else if (mTabSetting.equals("2")) {
            mSettingStockList = (ArrayList<StockPosition>) RiskControlDataBase.getInstance().getSettingList(mAccountId, "2").clone();
            mBtnSetting1.setBackgroundResource(R.color.change_pos_button_bg);
            mBtnSetting2.setBackgroundResource(R.drawable.change_pos_bottom_line_shape);
            mBtnSetting3.setBackgroundResource(R.color.change_pos_button_bg);
        } else if (mTabSetting.equals("3")) {
            mSettingStockList = (ArrayList<StockPosition>) RiskControlDataBase.getInstance().getSettingList(mAccountId, "3").clone();
            mBtnSetting1.setBackgroundResource(R.color.change_pos_button_bg);
            mBtnSetting2.setBackgroundResource(R.color.change_pos_button_bg);
            mBtnSetting3.setBackgroundResource(R.drawable.change_pos_bottom_line_shape);
        }
        // The adapter now holds this same list object, so later adds and removes show after
        // notifyDataSetChanged without another setListData.
        mAdapter.setListData(mSettingStockList);
        mAdapter.notifyDataSetChanged();
        calcuteSycw();
    }


    /**
     * Subtracts each stock's volume from "1" in decimal string math, e.g. volumes 0.3 and 0.25
     * give "0.45"; an empty list leaves "1", all cash. The float is used only by the progress bar.
     */
    private void calcuteSycw() {// 计算剩余仓位
        String syzs = "1";
        for (StockPosition stockPosition : mSettingStockList) {
            syzs = Functions.sub(syzs, stockPosition.getVolume()).toString();
        }
        mCashPercent = syzs;
        float percent = (new BigDecimal(mCashPercent)).floatValue();
        mTxtProgressBar.setPercent(percent);
    }

    /**
     * Checks the current tab for unsaved edits before acting on tab: null adds a configuration via
     * updateViews(true, null), "0" returns result 2 with the current tab under "seting_key" and
     * finishes, and any other value switches to that tab. With edits a dialog offers save or
     * discard and both lead to the same action; without edits the action runs at once.
     */
    private void judgeChangedAndSave(final String tab) {// 判断仓位是否发生了变化，决定是否要保存配置
        // Names the current configuration in the prompt.
        String title = "";
        if (mTabSetting.equals("1")) {
            title = "配置一";
        } else if (mTabSetting.equals("2")) {
            title = "配置二";
        } else if (mTabSetting.equals("3")) {
            title = "配置三";
        }
        boolean isChanged = judgeChanged();
        if (isChanged) {
            BaseDialog baseDialog = new BaseDialog();
            baseDialog.setTitle("提示");
            baseDialog.setContent(title + "发生了变动，是否保存配置？");
            baseDialog.setConfirm("保存", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    // Saving has to come before the action, because updateViews reloads the
                    // working list from the database and finishing ends the screen.
                    saveSettingList();
                    if (tab == null) {
                        updateViews(true, null);
                    } else if (tab.equals("0")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("seting_key", mTabSetting);
                        intent.putExtras(bundle);
                        ChangePosScreen.this.setResult(2, intent);
                        ChangePosScreen.this.finish();
                    } else {
                        updateViews(false, tab);
                    }
                }
            });
            // Discarding writes nothing; the reload in updateViews replaces the working list with
            // the stored one, so the edits are lost, and for "0" the screen closes unsaved.
            baseDialog.setCancel("放弃", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    if (tab == null) {
                        updateViews(true, null);
                    } else if (tab.equals("0")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("seting_key", mTabSetting);
                        intent.putExtras(bundle);
                        ChangePosScreen.this.setResult(2, intent);
                        ChangePosScreen.this.finish();
                    } else {
                        updateViews(false, tab);
                    }
                }
            });
            // Not cancelable, so the user must choose save or discard and the pending action
            // always runs.
            baseDialog.setCancelable(false);
            baseDialog.show(this);
        } else {
            if (tab == null) {
                updateViews(true, null);
            } else if (tab.equals("0")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("seting_key", mTabSetting);
                intent.putExtras(bundle);
                ChangePosScreen.this.setResult(2, intent);
                ChangePosScreen.this.finish();
            } else {
                updateViews(false, tab);
            }
        }
    }

    /**
     * Returns true if any stored stock is missing from the working list or has a different volume,
     * or if the working list holds a stock that is not stored and whose volume is above zero.
     * Stocks are matched by code. A stock just added from search still has volume "0", so on its
     * own it is not a change.
     */
    private boolean judgeChanged() {// 判断当前tab的仓位是否发生变化
        // 获取当前tab的设置
        ArrayList<StockPosition> stockPositionList = new ArrayList<StockPosition>();
        if (mTabSetting.equals("1")) {
            stockPositionList = (ArrayList<StockPosition>) RiskControlDataBase.getInstance().getSettingList(mAccountId, "1").clone();
        } else if (mTabSetting.equals("2")) {
            stockPositionList = (ArrayList<StockPosition>) RiskControlDataBase.getInstance().getSettingList(mAccountId, "2").clone();
        } else if (mTabSetting.equals("3")) {
            stockPositionList = (ArrayList<StockPosition>) RiskControlDataBase.getInstance().getSettingList(mAccountId, "3").clone();
        }

        boolean changed = false;
        // 从配置中找是否有被删除或者被修改的股票
        for (int i = 0; i < stockPositionList.size(); i++) {
            boolean contains = false;
            for (int j = 0; j < mSettingStockList.size(); j++) {
                if (stockPositionList.get(i).getCode().equals(mSettingStockList.get(j).getCode())) {
                    contains = true;
                    // Volumes are compared through their decimal difference, so "0.25" and
                    // "0.2500" count as equal.
                    float sub = Functions.sub(stockPositionList.get(i).getVolume(), mSettingStockList.get(j).getVolume()).floatValue();
                    if (sub != 0) {
                        changed = true;
                    } else {
                        changed = false;
                    }
                    break;
                }
            }
            // Stops at the first stored stock that is missing or whose volume differs; otherwise
            // the next match could reset changed to false.
            if ((contains && changed) || !contains) {
                changed = true;
                break;
            }
        }
        // 在之前的没有，后面有新添加的股票
        if (!changed) {
            for (int i = 0; i < mSettingStockList.size(); i++) {
                boolean contains = false;
                for (int j = 0; j < stockPositionList.size(); j++) {
                    if (mSettingStockList.get(i).getCode().equals(stockPositionList.get(j).getCode())) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    if (new BigDecimal(mSettingStockList.get(i).getVolume()).floatValue() > 0) {
                        return true;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Writes the same differences that judgeChanged detects, so the two comparisons must stay in
     * step: what one reports as changed is what the other writes. Each write of a stock's setting
     * also adds a history record of its old and new volume.
     */
    private void saveSettingList() {
        ArrayList<StockPosition> stockPositionList =  new ArrayList<StockPosition>();
        if (mTabSetting.equals("1")) {
            stockPositionList = (ArrayList<StockPosition>)RiskControlDataBase.getInstance().getSettingList(mAccountId, "1").clone();
        } else if (mTabSetting.equals("2")) {
            stockPositionList = (ArrayList<StockPosition>)RiskControlDataBase.getInstance().getSettingList(mAccountId, "2").clone();
        } else if (mTabSetting.equals("3")) {
            stockPositionList = (ArrayList<StockPosition>)RiskControlDataBase.getInstance().getSettingList(mAccountId, "3").clone();
        }
        // One timestamp string per save, shared by every history record and the note written
        // below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        String date = sdf.format(new Date(System.currentTimeMillis()));

        boolean changed = false;

        // 从配置中找是否有被删除或者被修改的股票
        for (int i = 0; i < stockPositionList.size(); i++) {
            boolean contains = false;
            for (int j = 0; j < mSettingStockList.size(); j++) {
                if (stockPositionList.get(i).getCode().equals(mSettingStockList.get(j).getCode())) {
                    contains = true;
                    float sub = Functions.sub(stockPositionList.get(i).getVolume(), mSettingStockList.get(j).getVolume()).floatValue();
                    if (sub != 0) {
                        changed = true;

                        // A new volume of zero removes the stored setting and logs old volume to
                        // "0", the same as deleting the row.
                        if (new BigDecimal(mSettingStockList.get(j).getVolume()).floatValue() == 0) {//仓位等于0视为删除
                            RiskControlDataBase.getInstance().deleteSetting(mAccountId, mTabSetting, stockPositionList.get(i).getCode());
                            // 把这个历史记录保存
                            RiskControlDataBase.getInstance().insertHistoryRecord(mAccountId, mTabSetting, stockPositionList.get(i).getCode(),
                                    stockPositionList.get(i).getMarket(), stockPositionList.get(i).getVolume(), "0", stockPositionList.get(i).getProfit(), date);
                        } else {// 修改配置表
                            // Otherwise the setting is written again with the working row's
                            // fields, and the history logs stored volume to new volume. A stock
                            // whose volume is unchanged is not written, even if its other fields
                            // changed.
                            RiskControlDataBase.getInstance().insertSetting(mAccountId, mTabSetting, mSettingStockList.get(j).getCode(),
                                    mSettingStockList.get(j).getMarket(), mSettingStockList.get(j).getCost(), mSettingStockList.get(j).getName(), mSettingStockList.get(j).getVolume(), mSettingStockList.get(j).getProfit());
                            RiskControlDataBase.getInstance().insertHistoryRecord(mAccountId, mTabSetting, mSettingStockList.get(j).getCode(),
                                    mSettingStockList.get(j).getMarket(), stockPositionList.get(i).getVolume(), mSettingStockList.get(j).getVolume(), mSettingStockList.get(j).getProfit(), date);
                        }
                    }
                    break;
                }
            }
            // A stored stock deleted from the working list is removed and logged as old volume to
            // "0".
            if (!contains) {
                changed = true;
                RiskControlDataBase.getInstance().deleteSetting(mAccountId, mTabSetting, stockPositionList.get(i).getCode());
                // 把这个历史记录保存
                RiskControlDataBase.getInstance().insertHistoryRecord(mAccountId, mTabSetting, stockPositionList.get(i).getCode(),
                        stockPositionList.get(i).getMarket(), stockPositionList.get(i).getVolume(), "0", stockPositionList.get(i).getProfit(), date);
            }
        }
        // 在之前的没有，后面有新添加的股票
        for (int i = 0; i < mSettingStockList.size(); i++) {
            boolean contains = false;
            for (int j = 0; j < stockPositionList.size(); j++) {
                if (mSettingStockList.get(i).getCode().equals(stockPositionList.get(j).getCode())) {
                    contains = true;
                    break;
                }
            }
            // New stocks are stored only with a volume above zero; one added from search but never
            // given a position is dropped.
            if (!contains) {
                if (new BigDecimal(mSettingStockList.get(i).getVolume()).floatValue() > 0) {
                    changed = true;
                    RiskControlDataBase.getInstance().insertSetting(mAccountId, mTabSetting, mSettingStockList.get(i).getCode(),
                            mSettingStockList.get(i).getMarket(), mSettingStockList.get(i).getCost(), mSettingStockList.get(i).getName(), mSettingStockList.get(i).getVolume(),
                            mSettingStockList.get(i).getProfit());
                    // 把这个历史记录保存
                    RiskControlDataBase.getInstance().insertHistoryRecord(mAccountId, mTabSetting, mSettingStockList.get(i).getCode(),
                            mSettingStockList.get(i).getMarket(), "0", mSettingStockList.get(i).getVolume(), mSettingStockList.get(i).getProfit(), date);
                }
            }
        }
        // The note is stored only when something was written and the text is not blank; it is
        // saved untrimmed, with the tab and the same timestamp.
        if (changed) {
            if (mEtTip.getText().toString().trim().length() > 0) {
                RiskControlDataBase.getInstance().insertTip(mAccountId, mEtTip.getText().toString(), mTabSetting, date);
            }
        }
    }


    /**
     * Result code 1 carries a picked stock's CODE, NAME and ZXJ; the request code is not checked.
     * ZXJ fills two of the constructor's arguments and "0" two others, so the new row starts with
     * zero volume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            String code = bundle.getString("CODE");
            String name = bundle.getString("NAME");
            String zxj = bundle.getString("ZXJ");
            StockPosition stockPosition = new StockPosition(name, code, zxj, "0", "0", zxj);
            addSetStock(stockPosition);
        }
    }

    /**
     * Ignores a stock whose code is already listed, so each code appears at most once; a new one
     * goes to the top and is not saved until saveSettingList.
     */
    private void addSetStock(StockPosition newStockPosition) {// 配置中给添加新的股票
        for (StockPosition position : mSettingStockList) {
            if (newStockPosition.getCode().equals(position.getCode())) {
                return;
            }
        }
        mSettingStockList.add(0, newStockPosition);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the picker's percent into a new volume and rescales the row's cost and average fields
     * as if shares were traded at getProfit. It returns without changes when the volume is the
     * same or no total assets can be found. E.g. 30 gives a volume of 0.30.
     */
    private void changeSetStockCw(int cw, int position) {// 改变配置中股票的仓位
        String stockPosition = mSettingStockList.get(position).getVolume();// 原仓位
        String modifyPosition = Functions.divide("" + cw, "100", 4).toString();// 修改后的仓位
        float sub = Functions.sub(stockPosition, modifyPosition).floatValue();
        if (sub == 0) {// 仓位未发生改变
            return;
        }
        String zzc = mZzc;
        // With volume 0.25, getCost 1000 and getProfit 10, total assets are estimated as 1000 × 10
        // / 0.25 = 40000; if any of the three is zero, as for a stock just added, mZzc is used
        // instead.
        if (new BigDecimal(mSettingStockList.get(position).getVolume()).floatValue() != 0 && new BigDecimal(mSettingStockList.get(position).getCost()).floatValue() != 0
                && new BigDecimal(mSettingStockList.get(position).getProfit()).floatValue() != 0) {
            //近似总资产
            zzc = Functions.divide(Functions.multiply(mSettingStockList.get(position).getCost(),
                    mSettingStockList.get(position).getProfit()).toString(),
                    mSettingStockList.get(position).getVolume(), 0).toString();
        }
        if (zzc == null) {
            return;
        }
        // 资产需要修改的数值
        String xgsz = Functions.multiply(zzc, Functions.sub(modifyPosition, stockPosition)
                .toString()).toString();
        // 按价格折算出的数量变化
        BigDecimal amountForPrice = Functions.divide(xgsz,
                mSettingStockList.get(position).getProfit(), 3);
        BigDecimal modifyCost = Functions.add(amountForPrice.toString(),
                mSettingStockList.get(position).getCost());
        //成本
        BigDecimal originCost = Functions.multiply(
                mSettingStockList.get(position).getName(),
                mSettingStockList.get(position).getCost());
        BigDecimal originPrice = Functions
                .divide(Functions.add(originCost.toString(),
                        Functions.multiply(mSettingStockList.get(position).getProfit(),
                                amountForPrice.toString()).toString()).toString(),
                        modifyCost.toString(), 3);
        //均价
        String finalAveragePrice =
                (new BigDecimal(mSettingStockList.get(position).getVolume()).floatValue() == 0) ? mSettingStockList.get(position).getProfit()
                        : originPrice.toString();
        // The volume is set only after the average is chosen, because that choice reads the old
        // volume.
        mSettingStockList.get(position).setName(finalAveragePrice);
        mSettingStockList.get(position).setVolume(modifyPosition);
        mSettingStockList.get(position).setCost(modifyCost.toString());
        mAdapter.setListData(mSettingStockList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Renders the working list; setListData keeps the given list object itself, not a copy.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<StockPosition> mListData = new ArrayList<StockPosition>();
        private LayoutInflater mInflater;
        private NumberFormat nf;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            // Percent format with at most two decimals, e.g. 0.2537 shows as "25.37%".
            nf = NumberFormat.getPercentInstance();
            nf.setMaximumFractionDigits(2);
        }

        public void setListData(ArrayList<StockPosition> listData) {
            mListData = listData;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views; each row view owns one MyClickListener, kept as a keyed tag under
         * the layout id, and only its position is updated on reuse, so clicks act on the row now
         * shown.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            MyClickListener mc;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.change_pos_item, null);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.ll_item);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.code = (TextView) convertView.findViewById(R.id.tv_code);
                viewHolder.latestPrice = (TextView) convertView.findViewById(R.id.tv_zxj);
                viewHolder.changeRate = (TextView) convertView.findViewById(R.id.tv_zd);
                viewHolder.position = (TextView) convertView.findViewById(R.id.tv_pos);
                viewHolder.delImage = (ImageView) convertView.findViewById(R.id.img_del);
                mc = new MyClickListener();
                viewHolder.layout.setOnClickListener(mc);
                viewHolder.delImage.setOnClickListener(mc);
                convertView.setTag(viewHolder);
                convertView.setTag(viewHolder.layout.getId(), mc);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                mc = (MyClickListener) convertView.getTag(viewHolder.layout.getId());
            }
            mc.setPosition(position);
            // The name and latest-price columns show getMarket and getProfit.
            viewHolder.name.setText(Functions.nonNull(mListData.get(position).getMarket()));
            viewHolder.code.setText(Functions.nonNull(mListData.get(position).getCode()));
            viewHolder.latestPrice.setText(Functions.nonNull(mListData.get(position).getProfit()));
            // Change rate is getProfit against getName, the average set in changeSetStockCw: e.g.
            // (10 − 9) / 9 ≈ 0.1111 shows as "11.11%" in red.
            String changeRate =   Functions.divide(Functions.sub(mListData.get(position).getProfit(),mListData.get(position).getName()).toString(),
                    mListData.get(position).getName(),4).toString();
            if (!Functions.nonNull(changeRate).equals("")) {
                viewHolder.changeRate.setText(nf.format(new BigDecimal(Functions.nonNull(changeRate).toString())));
                viewHolder.changeRate.setTextColor(getColor(changeRate));
            }
            // The position column shows the volume as a percent, colored by the sign of
            // getCurrency when that is set.
            viewHolder.position.setText(nf.format(new BigDecimal(Functions.nonNull(mListData.get(position).getVolume()).toString())));
            if (mListData.get(position).getCurrency() != null && !mListData.get(position).getCurrency().equals("")) {
                viewHolder.position.setTextColor(getColor(mListData.get(position).getCurrency()));
            }
            return convertView;
        }

        class ViewHolder {
            LinearLayout layout;
            TextView name;
            TextView code;
            TextView latestPrice;
            TextView changeRate;
            TextView position;
            ImageView delImage;
        }
    }

    /**
     * Picks a color by the sign of a numeric string: positive red, zero gray, negative blue.
     */
    private int getColor(String str) {
        float keyong = Functions.sub(str, "0").floatValue();
        if (keyong > 0) {
            return getResources().getColor(R.color.single_stock_diagosis_red);
        } else if (keyong == 0) {
            return getResources().getColor(R.color.captial_stock_gray);
        } else {
            return getResources().getColor(R.color.single_stock_diagosis_blue);
        }
    }

    /**
     * Set up in initData with the same two-decimal percent format the adapter uses.
     */
    private NumberFormat nf;

    /**
     * One per row view; a row tap opens a percent picker and the delete icon asks to remove the
     * row. The picker dialog is built on the first tap and reused by later taps on the same row
     * view.
     */
    class MyClickListener implements View.OnClickListener {
        private int position;
        private Dialog dialog;
        NumberPicker numberPicker;
        private Button btnSure;
        private Button btnCancel;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                case R.id.ll_item:
                    // The sure button reads the position field when clicked, not when built, so a
                    // reused dialog still acts on the row last bound.
                    if (dialog == null || numberPicker == null) {
                        dialog = new Dialog(ChangePosScreen.this, R.style.Theme_dialog_Transparent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View v1 = LinearLayout.inflate(ChangePosScreen.this, R.layout.number_picker_layout, null);
                        dialog.setContentView(v1);
                        numberPicker = (NumberPicker) v1.findViewById(R.id.numberpick);
                        btnSure = (Button) v1.findViewById(R.id.btn_sure);
                        btnCancel = (Button) v1.findViewById(R.id.btn_cancel);
                        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                        btnSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                changeSetStockCw(numberPicker.getValue(), position);
                                calcuteSycw();
                                dialog.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                dialog.dismiss();
                            }
                        });
                    }
                    // Range runs from 1 to free cash plus this stock's volume in percent, e.g.
                    // cash 0.45 and volume 0.25 give 70, so the total cannot pass 100%; a zero
                    // position is only reached through delete.
                    numberPicker.setMinValue(1);
                    numberPicker.setMaxValue((int) Functions.multiply(Functions.add(mCashPercent, mSettingStockList.get(position).getVolume()).toString(), "100").floatValue());
                    numberPicker.setValue((int) Functions.multiply(mSettingStockList.get(position).getVolume(), "100").floatValue());
                    dialog.show();
                    break;
                case R.id.img_del:
                    BaseDialog baseDialog = new BaseDialog();
                    baseDialog.setContent("确认从配置中移除股票？");
                    baseDialog.setConfirm("确认", new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            // Removes the row from the working list only; the stored setting is
                            // deleted by saveSettingList if the user saves.
                            mSettingStockList.remove(position);
                            calcuteSycw();
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    baseDialog.setCancel("取消", null);
                    baseDialog.show(ChangePosScreen.this);
                    break;
            }
        }
    }

    /**
     * Adding a stock opens the search screen with request code 0 while fewer than 10 stocks are
     * listed; the pick comes back through onActivityResult. Tab buttons act only when they name a
     * different tab, and the add-configuration button passes null.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.add_stock:// 配置中添加股票
                if (mSettingStockList == null || mSettingStockList.size() < 10) {
                    Intent intent = new Intent(ChangePosScreen.this, PorSearchStockScreen.class);
                    startActivityForResult(intent, 0);
                } else {
                    showShortToast("组合当前最多添加 10 只股票");
                }
                break;
            case R.id.tv_set1:
                if (!mTabSetting.equals("1")) {
                    judgeChangedAndSave("1");
                }
                break;
            case R.id.tv_set3:
                if (!mTabSetting.equals("3")) {
                    judgeChangedAndSave("3");
                }
                break;
            case R.id.tv_set2:
                if (!mTabSetting.equals("2")) {
                    judgeChangedAndSave("2");
                }
                break;
            case R.id.btn_add_set:
                judgeChangedAndSave(null);
                break;
        }
    }

    // 标题栏返回和完成按钮的点击事件
    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 asks about unsaved edits before leaving; tag 3 saves without asking and returns
        // result 2 with the current tab.
        int i = (Integer) v.getTag();
        switch (i) {
            case 0:
                judgeChangedAndSave("0");
                break;
            case 3:
                saveSettingList();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("seting_key", mTabSetting);
                intent.putExtras(bundle);
                ChangePosScreen.this.setResult(2, intent);
                ChangePosScreen.this.finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as header tag 0.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            judgeChangedAndSave("0");
        }
        return false;
    }

    @Override
    public void getTitle(DzhHeader header) {

    }

    /**
     * Forwards the BLACK and WHITE schemes to the header; other schemes leave it unchanged.
     */
    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (scheme != null) {
            switch (scheme) {
                case BLACK:
                    if (mTitleView != null) {
                        mTitleView.changeLookFace(scheme);
                    }
                    break;
                case WHITE:
                    if (mTitleView != null) {
                        mTitleView.changeLookFace(scheme);
                    }
                    break;
            }
        }
    }

    /**
     * Sets the header's flags, title and right-hand text, and sends header child clicks to
     * OnChildClick.
     */
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleObj obj) {
        obj.flags = 16424;
        obj.rightText = "完成";
        obj.title = "调仓";
        obj.childClickListener = this;
    }
}
