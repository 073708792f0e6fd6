/*
 * Shows the margin-trading home screen: five headline fund figures, shortcut tiles, and grouped
 * menu lists built from TradeHelper.getMenuItems for the current entrust name, where each item is
 * routed to a screen by its value. sendCaptial sends the fund query, and handleResponse fills the
 * figures from it. When the request was tagged for the popup, the reply also opens a detail table;
 * otherwise it may start a reminder chain: quota query, today's issue list, a confirm dialog, a
 * batch subscription and a result dialog, or else a single winning-lot query. Once-per-day
 * reminders are recorded in comma-separated "date:accountId:account:type" strings on
 * DelegateDataBase. The cached entrust name and account decide, on onResume and show, whether
 * displayed data is cleared before a refresh.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.controller.ServerConnector;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.ListItem;
import com.android.dazhihui.ui.delegate.config.TradeAccountInfo;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.ConBondOrder;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.LoginManager;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.RiskAbilityQuery;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.TradeMainFragment;
import com.android.dazhihui.ui.delegate.screen.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondMainActivity;
import com.android.dazhihui.ui.delegate.screen.newstockthree.NewStockThreeMainActivity;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity;
import com.android.dazhihui.ui.delegate.screen.onkeyclearing.OneKeyClearingIntroduce;
import com.android.dazhihui.ui.delegate.screen.onkeyclearing.OneKeyClearingStock;
import com.android.dazhihui.ui.delegate.screen.technology.TechnologyCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.AccountPass;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.delegate.view.TradeAccountSwitchView;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 两融主界面
 */
public class MarginMenuMainFragment extends DelegateBaseFragment implements TradeAccountSwitchView.AccountSwitchItemListener, DzhMainHeader.DoRefreshListener {
    /**
     * The five headline values, filled from the chosen fund-query row in handleResponse, or all
     * set to "****" when the hide-account preference is on.
     */
    private TextView mTvZzc, mTvZsz, mTvZyk, mTvKyzj, mTvKqzj;
    private Button mBtnYzzz;
    /**
     * Shortcut tiles; a single MyOnClickListener instance handles all of them and tells them apart
     * by view id.
     */
    private LinearLayout mLlDbpmr, mLlDbpmc, mLlRzmr, mLlCancel, mLlRqmc;
    /**
     * These four arrays run in parallel by menu group index. initData allocates each at the length
     * of mListNames, and the slots of empty groups stay null, which is why the notify loops in
     * handleResponse check each adapter for null.
     */
    private NoScrollListView[] mListViews;
    private MyAdapter[] mAdapters;
    private ListItem[][] mListNames;
    private LayoutParams[] mLayoutParams;
    private ScrollView mScroll;
    private LinearLayout mLlListview;
    private ImageView mImgDropDown;
    private Button mBtnExit;
    private LayoutInflater mInflater;
    /**
     * Entrust name and account as they were when data was last shown. onResume and show compare
     * them with the current globals to detect a broker or account switch and clear stale values
     * before refreshing.
     */
    private String mEntrustName = "", mAccountName = "";
    /**
     * Mirrors onHiddenChanged so that onResume can skip the refresh while the fragment is hidden.
     */
    private boolean mIsHidden = false;
    private View mRootView;
    /**
     * 账号切换控件
     */
    private TradeAccountSwitchView mTradeAccountSwitchView;

    /**
     * Cached fund-detail popup. clearData and onConfigurationChanged set it to null, which makes
     * the next initPopwin build a fresh table.
     */
    private SelfPopwindow mPopupWindow;

    /**
     * True only between onCreateView and the first onResume, so that resume does not repeat the
     * load onCreateView has just done.
     */
    private boolean firstInit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a login no view is inflated and mRootView stays null; show and doRefresh test
        // mRootView before touching any view for this reason.
        if (!TradeHelper.isLoggedIn())
            return null;
        mRootView = inflater.inflate(R.layout.margin_menu_main, container, false);
        // The order matters. findViews must bind views before initData fills the menu and
        // clearData resets them, and registerListener needs mBtnExit, which only exists after
        // initData inflates the footer.
        findViews();
        initData();
        clearData();
        registerListener();
        // The false tag means the reply only updates the headline figures and may start the
        // reminder chain; it does not open the detail popup.
        sendCaptial(false);
        firstInit = true;
        mTradeAccountSwitchView.refreshLoginedAccount();
        mTradeAccountSwitchView.setAccountSwitchItemClick(this);
        // Snapshot of the identity that later onResume and show calls compare against.
        mEntrustName = DelegateDataBase.ENTRUST_NAME;
        mAccountName = TradeAccountInfo.currentAccount;
        return mRootView;
    }

    /**
     * Blanks the figures, hides both reminder banners and drops the cached popup, its cells and
     * the last query result. A later popup or error fallback then cannot show the previous
     * account's numbers.
     */
    public void clearData() {
        mTvZzc.setText("");
        mTvZsz.setText("");
        mTvZyk.setText("");
        mTvKyzj.setText("");
        mTvKqzj.setText("");
        mLlRemind.setVisibility(View.GONE);
        mLlConBondRemind.setVisibility(View.GONE);
        conbondMsg.setText("");
        xgsgPay.setText("");
        mPopupWindow = null;
        mTexts = null;
        mTextValues = null;
        mQueryResult = null;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 消除PopWindow
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            // Clearing the reference makes the next initPopwin build its table again for the new
            // configuration instead of reusing the dismissed popup.
            mPopupWindow = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // The refresh runs only when both the framework hidden state and the tracked flag say
        // visible, and not on the first resume after onCreateView.
        if (!this.isHidden() && !mIsHidden && !firstInit) {
            // An expired session skips the whole refresh, so the screen keeps the values it showed
            // last.
            if (!LoginManager.getInstance(getActivity()).isExpired() && TradeHelper.isLoggedIn()) {
                mTradeAccountSwitchView.refreshLoginedAccount();
                // When the broker or account changed since the last display, stale values are
                // cleared first. initData then rebuilds the menu for the new entrust name, and
                // sendCaptial reloads the figures.
                if (!mEntrustName.equals(DelegateDataBase.ENTRUST_NAME) || !mAccountName.equals(TradeAccountInfo.currentAccount)) {
                    mEntrustName = DelegateDataBase.ENTRUST_NAME;
                    mAccountName = TradeAccountInfo.currentAccount;
                    clearData();
                }
                initData();
                sendCaptial(false);
                mScroll.scrollTo(0, 0);
            }
        }
        // Reset on every resume, so each resume after the first is allowed to refresh.
        firstInit = false;
        // The forced risk notice is shown when login info carries content that has not been shown
        // yet. Confirming it logs out, clears the saved accounts and resets the shown flag.
        if (TradeLoginInfoScreen.isForce && TradeLoginInfoScreen.isHasContent() && !TradeLoginInfoScreen.isShowed) {
            if (TradeHelper.isLoggedIn()) {
                TradeHelper.showRiskDialog(getActivity(), false, TradeLoginInfoScreen.riskContent, new BaseDialog.ActionListener() {
                    @Override
                    public void onListener() {
                        TradeHelper.logout();
                        TradeLoginInfoScreen.isShowed = false;//确定以后将标记改为false
                        AccountManager.getInstance().clearAccounts();
                        TradeHelper.logout();
                    }
                });
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Read by onResume together with isHidden to decide whether a refresh should run.
        mIsHidden = hidden;
    }

    @Override
    public void show() {
        super.show();
        if (mRootView != null) {
            mTradeAccountSwitchView.refreshLoginedAccount();
            if (!mEntrustName.equals(DelegateDataBase.ENTRUST_NAME) || !mAccountName.equals(TradeAccountInfo.currentAccount)) {
                mEntrustName = DelegateDataBase.ENTRUST_NAME;
                mAccountName = TradeAccountInfo.currentAccount;
                clearData();
            }
            initData();
            sendCaptial(false);
            mScroll.scrollTo(0, 0);
        }
    }

    private TextView conbondMsg;//可申购转债信息
    private TextView xgsgPay;//新股申购
    private ImageView closeimg;//x
    private LinearLayout mLlRemind;//提示
    private LinearLayout mLlConBondRemind;//转债提示
    private ImageView shutimg;//关闭转债

    /**
     * Binds every view from mRootView. The close icons of the two reminder banners hide their
     * banner and store today's dismissal, so the matching check suppresses that banner for the
     * rest of the day for this account.
     */
    private void findViews() {
        mTradeAccountSwitchView = (TradeAccountSwitchView) mRootView.findViewById(R.id.rasv);
        mTvZzc = (TextView) mRootView.findViewById(R.id.tv_zzc);
        mTvZsz = (TextView) mRootView.findViewById(R.id.tv_zsz);
        mTvZyk = (TextView) mRootView.findViewById(R.id.tv_zyk);
        mTvKyzj = (TextView) mRootView.findViewById(R.id.tv_kyzj);
        mTvKqzj = (TextView) mRootView.findViewById(R.id.tv_kqzj);
        mBtnYzzz = (Button) mRootView.findViewById(R.id.btn_yzzz);
        mLlDbpmr = (LinearLayout) mRootView.findViewById(R.id.ll_dbpmr);
        mLlDbpmc = (LinearLayout) mRootView.findViewById(R.id.ll_dbpmc);
        mLlRzmr = (LinearLayout) mRootView.findViewById(R.id.ll_rzmr);
        mLlCancel = (LinearLayout) mRootView.findViewById(R.id.ll_cancel);
        mLlRqmc = (LinearLayout) mRootView.findViewById(R.id.ll_rqmc);
        mScroll = (ScrollView) mRootView.findViewById(R.id.scroll);
        mLlListview = (LinearLayout) mRootView.findViewById(R.id.ll_listview);
        mImgDropDown = (ImageView) mRootView.findViewById(R.id.img_xiala);

        xgsgPay = (TextView) mRootView.findViewById(R.id.xgsgPay);
        mLlRemind = (LinearLayout) mRootView.findViewById(R.id.remind);
        closeimg = (ImageView) mRootView.findViewById(R.id.close);
        closeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mLlRemind.setVisibility(View.GONE);
                // Stores a today-dated entry for this account id, account and type, which makes
                // isNeedRequestXgxxInfo return false until the date changes.
                saveTradeShowXgzqFlag();
            }
        });

        conbondMsg = (TextView) mRootView.findViewById(R.id.conbondMsg);
        mLlConBondRemind = (LinearLayout) mRootView.findViewById(R.id.remind_conbond);
        shutimg = (ImageView) mRootView.findViewById(R.id.shut);
        shutimg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mLlConBondRemind.setVisibility(View.GONE);
                // Stores a today-dated dismissal that isNeedShowConBondInfo looks up using
                // mAccountName.
                saveTradeShowConBondFlag();
            }
        });
    }

    private void initData() {
        // A count of -1 means not fetched yet. The HTTP replies store the counts in static
        // TradeHelper fields, so once a count is fetched, later initData calls skip the request.
        if (TradeHelper.newStockCount == -1) {
            sendNewStockInfo();
        }
        if (TradeHelper.conBondCount == -1) {
            sendConBondInfo();
        }
        mTradeAccountSwitchView.setMode(1, mRootView);
        mInflater = LayoutInflater.from(getActivity());
        // The menu is rebuilt from scratch on every call from onResume and show. Removing the old
        // views first keeps groups and the footer from being added twice.
        mLlListview.removeAllViews();
        mListNames = TradeHelper.getMenuItems(DelegateDataBase.ENTRUST_NAME);
        // For example, three groups with an empty middle one give list views at index 0 and 2, and
        // index 1 stays null in every parallel array.
        int len = mListNames.length;
        mListViews = new NoScrollListView[len];
        mAdapters = new MyAdapter[len];
        mLayoutParams = new LayoutParams[len];
        MyOnItemClickedListener listener = new MyOnItemClickedListener();
        for (int i = 0; i < len; i++) {
            // An empty group gets no list and no dividers at all.
            if (mListNames[i].length == 0) {
                continue;
            }
            mAdapters[i] = new MyAdapter();
            mAdapters[i].setListName(mListNames[i]);
            mListViews[i] = new NoScrollListView(getActivity());
            mListViews[i].setAdapter(mAdapters[i]);
            mListViews[i].setBackgroundColor(Color.WHITE);
            mListViews[i].setDivider(getResources().getDrawable(R.color.margin_main_menu_divider));
            mListViews[i].setDividerHeight((int) getResources().getDimension(
                    R.dimen.dip1));
            mListViews[i].setPadding(
                    (int) getResources().getDimension(R.dimen.dip15), 0, 0, 0);
            mLayoutParams[i] = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // Each group is framed by a 1dip top and bottom divider. The top divider of every
            // group except index 0 also gets a 10dip top margin, which separates it from the group
            // above.
            View view1 = new View(getActivity());
            view1.setBackgroundResource(R.color.margin_main_menu_divider);
            LayoutParams lp1 = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.dip1));
            if (i != 0) {
                lp1.setMargins(0, (int) getResources().getDimension(
                        R.dimen.dip10), 0, 0);
            }
            View view2 = new View(getActivity());
            view2.setBackgroundResource(R.color.margin_main_menu_divider);
            LayoutParams lp2 = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.dip1));
            mLlListview.addView(view1, lp1);
            mLlListview.addView(mListViews[i],
                    mLayoutParams[i]);
            mLlListview.addView(view2, lp2);
            // One shared listener serves all groups; it finds the item through the ListItem tag
            // that getView stores on the name view.
            mListViews[i].setOnItemClickListener(listener);
        }
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The exit and feedback footer is appended after all groups, so it always sits at the
        // bottom; each call inflates a new footer.
        View logoutBtnLayout = mInflater
                .inflate(R.layout.wt_mainscreen_exitbtn, null);
        mBtnExit = (Button) logoutBtnLayout.findViewById(R.id.btn_exit);
        // After the first initData, registerListener replaces this listener with
        // MyOnClickListener. Footers from later initData calls keep this one. Both paths call
        // exitwt on the parent TradeMainFragment.
        mBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                ((TradeMainFragment) getParentFragment()).exitwt();
            }
        });
        logoutBtnLayout.findViewById(R.id.ll_feedback).setVisibility(View.VISIBLE);
        logoutBtnLayout.findViewById(R.id.ll_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                LinkageJumpUtil.gotoPageAdv("", getActivity(), null, null);
            }
        });
        mLlListview.addView(logoutBtnLayout, rlp);
    }

    /**
     * 事件注册
     */
    private void registerListener() {
        // A single instance dispatches on view id for every tile, button and banner text.
        MyOnClickListener l = new MyOnClickListener();
        mLlDbpmr.setOnClickListener(l);
        mLlDbpmc.setOnClickListener(l);
        mLlRzmr.setOnClickListener(l);
        mLlRqmc.setOnClickListener(l);
        mLlCancel.setOnClickListener(l);
        mBtnYzzz.setOnClickListener(l);
        // This is the exit button created by the initData call that ran just before in
        // onCreateView.
        mBtnExit.setOnClickListener(l);
        xgsgPay.setOnClickListener(l);
        conbondMsg.setOnClickListener(l);
        mImgDropDown.setOnClickListener(l);
    }

    /**
     * 两融账户资金详情弹出框
     */
    private void initPopwin(QueryResult2 result, int chooseIndex) {
        // A null result happens when the popup is requested from the timeout or network-error
        // fallback before any fund query has succeeded.
        if (result == null) {
            promptTrade("");
            return;
        }
        // The table is built only when the popup or either cell array is missing. Otherwise the
        // cached cells are reused.
        if (mPopupWindow == null || mTexts == null || mTextValues == null) {

            // getFundDetailFields returns labels in row 0 and field ids in row 1. Table row m
            // shows headers[m] with the value of fields[m], and the fill loop indexes mTextValues
            // by field index.
            String[][] hf = TradeFieldBuilder.getFundDetailFields("");
            headers = hf[0];
            fields = hf[1];

            LinearLayout popLayout = (LinearLayout) LayoutInflater.from(
                    getActivity()).inflate(R.layout.fund_detail_popwin, null);
            TableLayout tableLayout = (TableLayout) popLayout
                    .findViewById(R.id.auto_table);
            int fundSize = headers.length;
            TableRow[] tableRows = new TableRow[fundSize];
            mTexts = new TextView[fundSize];
            mTextValues = new TextView[fundSize];
            for (int m = 0; m < fundSize; m++) {
                tableRows[m] = new TableRow(getActivity());
                tableRows[m].setGravity(Gravity.CENTER);
                mTexts[m] = new TextView(getActivity());
                mTexts[m].setTextColor(getResources()
                        .getColor(R.color.black));
                mTexts[m].setGravity(Gravity.CENTER_HORIZONTAL);
                mTexts[m].setPadding(10, 5, 10, 5);
                mTextValues[m] = new TextView(getActivity());
                mTextValues[m].setTextColor(getResources().getColor(
                        R.color.black));
                mTextValues[m].setGravity(Gravity.CENTER_HORIZONTAL);
                mTextValues[m]
                        .setPadding(70, 5, 10, 5);
                if (mTexts[m] != null) {
                    tableRows[m].addView(mTexts[m]);
                    mTexts[m].setText(headers[m]);
                }
                if (mTextValues[m] != null) {
                    tableRows[m].addView(mTextValues[m]);
                    mTextValues[m].setText("--");
                }
            }
            for (int index = 0; index < fundSize; index++) {
                tableLayout.addView(tableRows[index]);
            }
            mPopupWindow = new SelfPopwindow(getActivity());
            mPopupWindow.setView(popLayout);
            mPopupWindow.setTitle("");
        } else {
            // Reused cells are reset to "--" before the refill below, so values from a previous
            // fill do not linger.
            for (int index = 0; index < mTextValues.length; index++) {
                mTextValues[index].setText("--");
            }
        }

        // Each value is read from row chooseIndex. Field 1028 goes through formatCurrency, fields
        // 1064, 2223 and 6099 get sign-based colors from setTextColor, and all other fields stay
        // black.
        int len = fields.length;
        for (int f = 0; f < len; f++) {
            String fund = result.getString(chooseIndex, fields[f]);
            if (fields[f].equals("1028"))
                fund = TradeHelper.formatCurrency(fund);
            // Resetting to black first is needed because reused cells may still carry red or blue
            // from an earlier fill.
            mTextValues[f].setTextColor(Color.BLACK);
            if (fields[f].equals("1064") || fields[f].equals("2223") || fields[f].equals("6099"))
                setTextColor(fund, mTextValues[f]);
            mTextValues[f].setText(fund);
        }
        // The popup is shown anchored to the root view every time this method gets a non-null
        // result.
        mPopupWindow.showPopupWindow(mRootView);
    }


    /**
     * Adapts one menu group into list rows. setListName must be called before the list asks for
     * its count, as initData does right after construction.
     */
    class MyAdapter extends BaseAdapter {
        private ListItem[] tradeFunc;

        public void setListName(ListItem[] tradeFunc) {
            this.tradeFunc = tradeFunc;
        }

        @Override
        public int getCount() {
            return tradeFunc.length;
        }

        @Override
        public Object getItem(int arg0) {
            return tradeFunc[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder stored as the view tag. Badge visibility is
            // set on every bind because a recycled row may still show the badge of another item.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.margin_main_listitem_layout, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv);
                holder.tipText = (TextView) convertView.findViewById(R.id.newsTip);
                holder.redImage = (ImageView) convertView.findViewById(R.id.img_red);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(tradeFunc[position].label);
            // The ListItem is kept on the name view so that MyOnItemClickedListener can recover it
            // from the clicked row.
            holder.nameText.setTag(tradeFunc[position]);
            // A badge appears only for a positive count; while a count is -1 (not fetched) or 0
            // the badge stays hidden. For example, with newStockCount 3 the tip reads "3只新股可以申购".
            if (tradeFunc[position].value.contains("36100") && TradeHelper.newStockCount > 0) {
                holder.redImage.setVisibility(View.VISIBLE);
                holder.tipText.setVisibility(View.VISIBLE);
                holder.tipText.setText("" + TradeHelper.newStockCount + "只新股可以申购");
            } else if (tradeFunc[position].value.contains("36700") && TradeHelper.conBondCount > 0) {
                holder.redImage.setVisibility(View.VISIBLE);
                holder.tipText.setVisibility(View.VISIBLE);
                holder.tipText.setText("" + TradeHelper.conBondCount + "只转债可申购");
            } else {
                holder.redImage.setVisibility(View.GONE);
                holder.tipText.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * ViewHolder
     */
    class ViewHolder {
        TextView nameText;
        ImageView redImage;
        TextView tipText;
    }

    /**
     * ListView点击事件监听器
     */
    class MyOnItemClickedListener implements OnItemClickListener {
        /**
         * Routes by substring of the item value, checked top to bottom. The first matching branch
         * wins, so the order matters if a value contains more than one code. A value that matches
         * no branch does nothing.
         */
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                                long arg3) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, pos);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            // The ListItem here is the one getView stored on the name view.
            String next = ((ListItem) tv.getTag()).value;
            Bundle bundle = new Bundle();
            if (next.contains("36100")) {
                String type = ((ListItem) tv.getTag()).extra;
                // The item extra picks the new-stock screen: "3" opens the three variant, and any
                // other value, "2" included, opens the two variant.
                if (type.equals("2")) {
                    ((BaseActivity) getActivity()).startActivity(
                            NewStockTwoMainActivity.class, bundle);
                } else if (type.equals("3")) {
                    ((BaseActivity) getActivity()).startActivity(
                            NewStockThreeMainActivity.class, bundle);
                } else {
                    ((BaseActivity) getActivity()).startActivity(
                            NewStockTwoMainActivity.class, bundle);
                }
            } else if (next.contains("36101")) {
                ((BaseActivity) getActivity()).startActivity(
                        NewStockTwoMainActivity.class, bundle);
            } else if (next.contains("36201")) {
                bundle.putInt("type", 3);
                ((BaseActivity) getActivity()).startActivity(
                        MarginCommonScreen.class, bundle);
            } else if (next.contains("36200")) {
                bundle.putInt("type", 4);
                ((BaseActivity) getActivity()).startActivity(
                        MarginCommonScreen.class, bundle);
            } else if (next.contains("36202")) {
                ((BaseActivity) getActivity()).startActivity(MarginCaptialDebtQuiry.class);
            } else if (next.contains("36301")) {
                bundle.putInt("mode", 2);
                bundle.putInt("type", 0);
                ((BaseActivity) getActivity()).startActivity(
                        MarginCommonScreen2.class, bundle);
            } else if (next.contains("36302")) {
                bundle.putInt("mode", 2);
                bundle.putInt("type", 1);
                ((BaseActivity) getActivity()).startActivity(
                        MarginCommonScreen2.class, bundle);
            } else if (next.contains("36303")) {
                bundle.putInt("mode", 3);
                bundle.putInt("type", 0);
                ((BaseActivity) getActivity()).startActivity(
                        MarginCommonScreen2.class, bundle);
            } else if (next.contains("36304")) {
                bundle.putInt("mode", 3);
                bundle.putInt("type", 1);
                ((BaseActivity) getActivity()).startActivity(
                        MarginCommonScreen2.class, bundle);
            } else if (next.contains("36400")) {
                // The static MarColVerify.sIsBy flag decides whether to open MarginColScreen
                // directly or to go through the MarColVerify screen first.
                if (MarColVerify.sIsBy)
                    startActivity(MarginColScreen.class);
                else
                    startActivity(MarColVerify.class);
            } else if (next.contains("30100")) {
                // For this code and the next one, the item extra is passed as the page address and
                // the label as the page title for BrowserActivity.
                String vipUrlString = ((ListItem) tv.getTag()).extra;
                String name = ((ListItem) tv.getTag()).label;
                bundle.putString("nexturl", vipUrlString);
                bundle.putString("names", name);
                startActivity(BrowserActivity.class, bundle);
            } else if (next.contains("30301")) {
                String vipUrlString = ((ListItem) tv.getTag()).extra;
                String name = ((ListItem) tv.getTag()).label;
                bundle.putString("nexturl", vipUrlString);
                bundle.putString("names", name);
                startActivity(BrowserActivity.class, bundle);
            } else if (next.contains("36500")) {
                bundle.putInt("type", 0);
                startActivity(AccountPass.class, bundle);
            } else if (next.contains("30110")) {
                ServerConnector.getInstance().openPage(0);
            } else if (next.contains("30201")) {
                ServerConnector.getInstance().openPage(1);
            } else if (next.contains("36600")) {
                startActivity(AppropriatenessMenu.class);
            } else if (next.contains("36602")) {
                startActivity(RiskAbilityQuery.class);
            } else if (next.contains("36700")) {
                startActivity(ConBondMainActivity.class);
            } else if (next.contains("36800")) {
                // Until the protocol has been read, the introduce screen opens with the first-read
                // flag; after that the item goes straight to OneKeyClearingStock.
                if (!TradeHelper.hasReadOneKeyClearingProtocol()) {
                    bundle.putBoolean("first_read_one_key_clearing_protocol_flag", true);
                    startActivity(OneKeyClearingIntroduce.class, bundle);
                } else {
                    startActivity(OneKeyClearingStock.class);
                }
            } else if (next.contains("36710")) {
                ((BaseActivity) getActivity()).startActivity(TechnologyCommonStock.class);
            }
        }
    }

    /**
     * 点击事件监听器
     */
    class MyOnClickListener implements OnClickListener {
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            Bundle bundle = new Bundle();
            // The "type" and "mode" extras tell MarginCommonScreen and MarginCommonScreen2 which
            // variant to show. For example, the sell tile with id ll_rqmc sends mode 1 and type 0.
            switch (view.getId()) {
                case R.id.ll_dbpmr: // 担保品买入
                    bundle.putInt("type", 0);
                    ((BaseActivity) getActivity()).startActivity(
                            MarginCommonScreen.class, bundle);
                    break;
                case R.id.ll_dbpmc: // 担保品卖出
                    bundle.putInt("type", 1);
                    ((BaseActivity) getActivity()).startActivity(
                            MarginCommonScreen.class, bundle);
                    break;
                case R.id.ll_rzmr: // 融资买入
                    bundle.putInt("mode", 0);
                    bundle.putInt("type", 0);
                    ((BaseActivity) getActivity()).startActivity(
                            MarginCommonScreen2.class, bundle);
                    break;
                case R.id.ll_rqmc: // 融券卖出
                    bundle.putInt("mode", 1);
                    bundle.putInt("type", 0);
                    ((BaseActivity) getActivity()).startActivity(
                            MarginCommonScreen2.class, bundle);
                    break;
                case R.id.ll_cancel: // 两融撤单
                    bundle.putInt("type", 2);
                    ((BaseActivity) getActivity()).startActivity(
                            MarginCommonScreen.class, bundle);
                    break;
                case R.id.btn_yzzz: // 银证转账
                    ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
                    break;
                case R.id.btn_exit: // 退出
                    ((TradeMainFragment) getParentFragment()).exitwt();
                    break;
                // Re-queries with the popup tag, so the reply opens the detail table with fresh
                // data rather than the cached result.
                case R.id.img_xiala: // 下拉
                    sendCaptial(true);
                    break;
                case R.id.xgsgPay:
                    //申购
                    String str = TradeHelper.getNewStockScreenType();
                    if (str.equals("2")) {
                        bundle.putInt("type", 1);
                        startActivity(NewStockTwoMainActivity.class, bundle);
                    } else if (str.equals("3")) {
                        bundle.putInt("type", 1);
                        startActivity(NewStockThreeMainActivity.class, bundle);
                    } else {
                        //申购
                        bundle.putInt("type", 1);
                        startActivity(NewStockTwoMainActivity.class, bundle);
                    }
                    break;
                case R.id.conbondMsg:
                    //转债申购
                    String nexturl = "";
                    String name = "";
                    bundle.putString("nexturl", nexturl);
                    bundle.putString("names", name);
                    startActivity(BrowserActivity.class, bundle);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handlers match replies by object identity. Once sendCaptial replaces this field, a late
     * reply to an older fund request no longer matches any branch.
     */
    private RequestPacket request_captial = null;
    /**
     * The last successful fund result and its chosen row; the timeout and network-error handlers
     * reuse them when a popup was requested.
     */
    private QueryResult2 mQueryResult;
    private int mChooseIndex;
    private TextView[] mTexts, mTextValues;
    private String requestTip;
    private String[] headers, fields;

    /**
     * 发送查询请求
     */
    public void sendCaptial(boolean isShowPop) {
        // Builds a function-12132 query with fields 1028 = "0" and 1234 = "1". The isShowPop tag
        // travels with the request, so every handler knows whether this query should open the
        // popup.
        if (!TradeHelper.isLoggedIn())
            return;
        QueryResult2 mCurrentFund = TradeHelper.createRequest("12132");
        mCurrentFund.put("1028", "0");
        mCurrentFund.put("1234", "1");
        DelegatePacket delegatePacket[] = new DelegatePacket[1];
        delegatePacket[0] = new DelegatePacket(mCurrentFund.build());
        request_captial = new RequestPacket(delegatePacket);
        request_captial.setTag(isShowPop);
        registRequestListener(request_captial);
        sendRequest(request_captial, isShowPop);
    }

    /**
     * Set from the quota reply and placed in the header of the batch-result dialog.
     */
    private String applyResult;//最大申购额度

    //新股申购额度(提示框)
    RequestPacket request_ed;

    //新股申购额度
    private void sendNewStockEd() {
        // The function id depends on whether the current account type is TYPE_MARGIN. Its reply
        // triggers sendNewStockList, which continues the batch chain.
        QueryResult2 result = TradeHelper.createRequest((TradeHelper.accountType == TradeHelper.TYPE_MARGIN) ? "12558" : "12556");
        DelegatePacket[] pac = new DelegatePacket[1];
        pac[0] = new DelegatePacket(result.build());
        request_ed = new RequestPacket(pac);
        registRequestListener(request_ed);
        sendRequest(request_ed, false);
    }


    //新股列表
    RequestPacket request_list;

    //新股列表
    private void sendNewStockList() {
        // Asks for today's issue list, with the function id again chosen by account type. The
        // reply builds mSingleInfos and the confirm dialog.
        if (!TradeHelper.isLoggedIn())
            return;
        QueryResult2 mCurrentFund = TradeHelper.createRequest((TradeHelper.accountType == TradeHelper.TYPE_MARGIN) ? "12938" : "12924");
        mCurrentFund.put("1036", "");
        mCurrentFund.put("1022", "");
        mCurrentFund.put("1023", "");
        mCurrentFund.put("1206", "");
        mCurrentFund.put("1277", "");
        mCurrentFund.put("2315", "4");
        mCurrentFund.put("1972", "");
        DelegatePacket delegatePacket[] = new DelegatePacket[1];
        delegatePacket[0] = new DelegatePacket(mCurrentFund.build());
        request_list = new RequestPacket(delegatePacket);
        registRequestListener(request_list);
        sendRequest(request_list, false);
    }

    private RequestPacket request_entrust;
    private List<ConBondOrder> mSingleInfos;
    private BaseDialog progressingDialog;

    //新股 转债 委托申报(批量)
    private void sendBatchEntrust(List<ConBondOrder> mInfos) {
        // Any visible progress dialog is closed first. The request then carries one batch with one
        // item per order, and each item's holder account is looked up from that order's market
        // code.
        if (progressingDialog != null && progressingDialog.isVisible()) {
            progressingDialog.dismiss();
        }
        QueryResult2 mCurrentFund = TradeHelper.createRequest((TradeHelper.accountType == TradeHelper.TYPE_MARGIN) ? "18402" : "18400");
        mCurrentFund.beginBatch(mInfos.size());
        for (int i = 0; i < mInfos.size(); i++) {
            mCurrentFund.beginItem(i);
            mCurrentFund.putItem("1021", mInfos.get(i).getMarketCode()).putItem("1019", TradeHelper.getHolderAccount(mInfos.get(i).getMarketCode()))
                    .putItem("1036", mInfos.get(i).getCode()).putItem("1041", mInfos.get(i).getEntrustPrice()).putItem("1040", mInfos.get(i).getEntrustAmount()).putItem("2315", "4");
            mCurrentFund.endItem(i);
        }
        mCurrentFund.endBatch(mInfos.size());
        DelegatePacket delegatePacket[] = new DelegatePacket[1];
        delegatePacket[0] = new DelegatePacket(mCurrentFund.build());
        request_entrust = new RequestPacket(delegatePacket);
        registRequestListener(request_entrust);
        sendRequest(request_entrust, false);
        String s1 = "";
        // A comma separates entries but does not trail the last one. For example, orders A(1) and
        // B(2) give "A(1),B(2)".
        for (int i = 0; i < mInfos.size(); i++) {
            if (i == mInfos.size() - 1)
                s1 += mInfos.get(i).getName() + "(" + mInfos.get(i).getCode() + ")";
            else
                s1 += mInfos.get(i).getName() + "(" + mInfos.get(i).getCode() + "),";
        }
        // The progress dialog is created lazily and has its content set only when created. The
        // entrust reply or a timeout dismisses it.
        if (progressingDialog == null) {
            progressingDialog = new BaseDialog();
            progressingDialog.setTitle("");
            progressingDialog.setContent("您当前申购的为" + s1);
        }
        progressingDialog.show(this.getActivity());
    }

    private RequestPacket request_12522 = null;

    //新股申购中签通知(单只)
    public void sendNewStockZqRequest() {
        // Asks for today's winning lots, with both date fields set to TradeHelper.getDate(0).
        // Unlike the other reminder queries, it is sent with the flag true.
        if (!TradeHelper.isLoggedIn())
            return;
        QueryResult2 req = TradeHelper.createRequest(String.valueOf("12522"));
        req.put("1206", 0);
        req.put("1277", 20);
        req.put("1022", TradeHelper.getDate(0));
        req.put("1023", TradeHelper.getDate(0));

        DelegatePacket[] packet = new DelegatePacket[1];
        packet[0] = new DelegatePacket(req.build());
        request_12522 = new RequestPacket(packet);
        registRequestListener(request_12522);
        sendRequest(request_12522, true);
    }

    HttpRequest2 requestNewStockInfo;

    //新股首页新股数量
    public void sendNewStockInfo() {
        // Plain HTTP request; the length of the "data" array in its JSON reply becomes
        // TradeHelper.newStockCount.
        requestNewStockInfo = new HttpRequest2();
        requestNewStockInfo.setHost(NetworkConfig.newStockInfoUrl);
        registRequestListener(requestNewStockInfo);
        sendRequest(requestNewStockInfo);
    }

    HttpRequest2 requestConBondInfo;

    //转债首页购买数量
    public void sendConBondInfo() {
        // Plain HTTP request whose JSON reply sets TradeHelper.conBondCount and may reveal the
        // convertible-bond banner.
        requestConBondInfo = new HttpRequest2();
        requestConBondInfo.setHost("https://news.example/wap/news/xgfx/nb/newbond.json");
        registRequestListener(requestConBondInfo);
        sendRequest(requestConBondInfo);
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (request == request_captial) {
            boolean isShowPop = (Boolean) request.getTag();
            if (isShowPop) {
                initPopwin(mQueryResult, mChooseIndex);
            }
        } else if (request == request_entrust) {
            if (progressingDialog != null && progressingDialog.isVisible()) {
                progressingDialog.dismiss();
            }
        }
    }

    @Override
    public void netException(Request2 request, Exception exception) {
        super.netException(request, exception);
        if (request == request_captial) {
            boolean isShowPop = (Boolean) request.getTag();
            if (isShowPop) {
                initPopwin(mQueryResult, mChooseIndex);
            }
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (response == null) return;

        if (response instanceof RawResponse) {//http的解析
            if (request == requestNewStockInfo) {
                final RawResponse rawResponse = (RawResponse) response;
                // The bytes are decoded with the platform default charset.
                String jsonStr = new String(rawResponse.getData());
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONArray array = jsonObject.optJSONArray("data");
                    // If "data" is missing, the null array throws inside the try block and the
                    // exception is caught. The count keeps its old value, so a -1 stays -1 and the
                    // next initData fetches it again.
                    TradeHelper.newStockCount = array.length();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every non-null adapter is notified so that visible rows redraw their badges with
                // the new count.
                if (mAdapters != null) {
                    for (MyAdapter adapter : mAdapters) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (request == requestConBondInfo) {
                final RawResponse rawResponse = (RawResponse) response;
                String jsonStr = new String(rawResponse.getData());
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray array = data.optJSONArray("");
                    TradeHelper.conBondCount = array.length();
                    // The banner appears only for a positive count and when isNeedShowConBondInfo
                    // allows it today.
                    if (TradeHelper.conBondCount >0 && isNeedShowConBondInfo()) {
                        mLlConBondRemind.setVisibility(View.VISIBLE);
                        conbondMsg.setText(new StringBuilder().append(TradeHelper.conBondCount).append("只可转债可以申购").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mAdapters != null) {
                    for (MyAdapter adapter : mAdapters) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        if (request == request_captial) {
            boolean isShowPop = (Boolean) request.getTag();
            // The chain starts only for non-popup queries. The batch check comes first, so at most
            // one branch starts here; in the batch chain, the winning-lot query is sent later from
            // the list reply.
            if (!isShowPop && isNeedRequestPlsgInfo()) {
                //批量申购
                sendNewStockEd();
            } else if (!isShowPop && isNeedRequestXgxxInfo()) {
                //单个请求
                sendNewStockZqRequest();
            }
            // Non-HTTP replies are treated as ResponsePacket2. A failed connection check stops
            // here, after the chain has already been started.
            DelegatePacket pac = ((ResponsePacket2) response).getDelegatePacket();
            if (!DelegatePacket.checkConnected(pac, getActivity()))
                return;
            QueryResult2 result = QueryResult2.parse(pac.getData());
            if (!result.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // The first row whose field 1415 equals "1" is used, and row 0 when none does. For
            // example, with three rows where only row 1 has "1", index is 1.
            int len = result.getRowCount();
            if (len > 0) {
                int index = 0;
                for (int i = 0; i < len; i++) {
                    String flag = result.getString(i, "1415");
                    if (flag != null && flag.equals("1")) {
                        index = i;
                        break;
                    }
                }
                String availableFund = result.getString(index, "1078");
                String totalAssets = result.getString(index, "1087");
                String profitLoss = result.getString(index, "1064");
                String marketValue = result.getString(index, "1065");
                String creditAvailable = result.getString(index, "1079");
                // The hide preference is read on every reply. When it is on, the values are masked
                // with "****" and the profit text is colored black.
                SharedPreferences preferences = getContext().getSharedPreferences("ishideaccount", getContext().MODE_PRIVATE);
                boolean isHideAccount = preferences.getBoolean
                        ("ishidemarginaccount", false);
                if(isHideAccount){
                    mTvKyzj.setText("****");
                    mTvZzc.setText("****");
                    mTvZsz.setText("****");
                    mTvZyk.setText("****");
                    mTvKqzj.setText("****");
                    mTvZyk.setTextColor(Color.BLACK);
                }else {
                    mTvKyzj.setText(availableFund == null ? "" : availableFund);
                    mTvZzc.setText(totalAssets == null ? "" : totalAssets);
                    mTvZsz.setText(marketValue == null ? "" : marketValue);
                    mTvZyk.setText(profitLoss == null ? "" : profitLoss);
                    mTvKqzj.setText(creditAvailable == null ? "" : creditAvailable);
                    // A positive profit is shown in red, a negative one in blue, and zero or empty
                    // in black; for example, "-12.5" is blue. The isAdded check guards
                    // getResources, which needs an attached fragment.
                    if (profitLoss != null && !profitLoss.equals("") && Double.parseDouble(profitLoss) > 0)
                        mTvZyk.setTextColor(Color.RED);
                    else if (isAdded() && profitLoss != null && !profitLoss.equals("") && Double.parseDouble(profitLoss) < 0)
                        mTvZyk.setTextColor(getResources().getColor(R.color.bule_color));
                    else
                        mTvZyk.setTextColor(Color.BLACK);
                }

                // Cached for the popup fallback in handleTimeout and netException.
                mQueryResult = result;
                mChooseIndex = index;

                if (isShowPop) {
                    initPopwin(result, index);
                }
            }
        } else if (request == request_ed) {
            // The list request is sent before this reply is checked. The issue dialog can
            // therefore still appear when the quota query failed, and applyResult then keeps its
            // previous value.
            sendNewStockList();
            DelegatePacket pac = ((ResponsePacket2) response).getDelegatePacket();
            QueryResult2 result = QueryResult2.parse(pac.getData());
            if (!result.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            int len = result.getRowCount();
            String create = "", unify = "";
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    // Rows are sorted by field 1021: "3" feeds create and "2" feeds unify, both
                    // from field 1060 after trimming. If several rows share a value, the last one
                    // wins.
                    String exchangeType = result.getString(i, "1021");
                    if (!TextUtils.isEmpty(exchangeType))
                        exchangeType = exchangeType.trim();
                    if (exchangeType.equals("3")) {
                        create = result.getString(i, "1060");
                        if (!TextUtils.isEmpty(create))
                            create = create.trim();
                    } else if (exchangeType.equals("2")) {
                        unify = result.getString(i, "1060");
                        if (!TextUtils.isEmpty(unify))
                            unify = unify.trim();
                    }
                }
            }
            // A missing quota is shown as "-" in the formatted string resource.
            applyResult = getResources().getString(R.string.new_stock_apply_max_hint, TextUtils.isEmpty(create) ? "-" : create, TextUtils.isEmpty(unify) ? "-" : unify);
        } else if (request == request_list) {
            // The winning-lot query runs at this point in the batch chain, because the fund-reply
            // branch started the quota query instead.
            if (isNeedRequestXgxxInfo()) sendNewStockZqRequest();
            DelegatePacket pac = ((ResponsePacket2) response).getDelegatePacket();
            String titleSb = "";
            if (DelegatePacket.checkConnected(pac, getActivity())) {
                QueryResult2 falg = QueryResult2.parse(pac.getData());
                if (falg.isSuccess()) {
                    // The flag is saved as soon as the list query succeeds, even when the list is
                    // empty, so isNeedRequestPlsgInfo will not restart the chain today for this
                    // account.
                    saveTradeShowPlsgFlag();
                    int len2 = falg.getRowCount();
                    if (len2 > 0) {
                        mSingleInfos = new ArrayList<ConBondOrder>();
                        for (int i = 0; i < len2; i++) {
                            ConBondOrder builder = new ConBondOrder();
                            builder.setIndex(i);
                            builder.setName(falg.getString(i, "1037") == null ? "" : falg.getString(i, "1037").trim());
                            builder.setCode(falg.getString(i, "1036") == null ? "" : falg.getString(i, "1036").trim());
                            builder.setPrice(falg.getString(i, "1116") == null ? "" : falg.getString(i, "1116").trim());
                            builder.setMarketCode(falg.getString(i, "1021") == null ? "" : falg.getString(i, "1021").trim());
                            // The order amount is the smaller of fields 2323 and 6138, with a
                            // missing field read as "0". For example, "1000" and "500" give "500".
                            // An unparsable value makes getMin return null, and the amount then
                            // becomes "0".
                            String num = getMin(falg.getString(i, "2323") == null ? "0" : falg.getString(i, "2323").trim(), falg.getString(i, "6138") == null ? "0" : falg.getString(i, "6138").trim());
                            if (num == null)
                                num = "0";
                            builder.setMaxAmount(num);
                            builder.setAmount(builder.getMaxAmount());
                            mSingleInfos.add(builder);
                            if (i == len2 - 1)
                                titleSb = titleSb + falg.getString(i, "1037") + "(" + falg.getString(i, "1036") + ")";
                            else
                                titleSb = titleSb + falg.getString(i, "1037") + "(" + falg.getString(i, "1036") + "),";
                        }
                    }
                    String title = "今日发行新股" + titleSb + "赶紧去打新吧!";
                    SpannableStringBuilder titleSpan = new SpannableStringBuilder(title);
                    // The highlight covers exactly the name list inside the title. When the list
                    // is empty the dialog is not shown, so the zero-length span is never
                    // displayed.
                    int start = title.indexOf(titleSb);
                    titleSpan.setSpan(new ForegroundColorSpan(0xFFFF3C00),
                            start, start + titleSb.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    if (!TextUtils.isEmpty(titleSb))
                        showDialog(titleSpan);
                }
            }
        } else if (request == request_entrust) {
            // progressingDialog is non-null here because sendBatchEntrust creates it before this
            // reply can arrive.
            progressingDialog.dismiss();
            DelegatePacket pac = ((ResponsePacket2) response).getDelegatePacket();
            QueryResult2 falg = QueryResult2.parse(pac.getData());
            String totalStr = "您当前申购额度为：";
            // The header always includes applyResult from the quota reply, followed by a line
            // break.
            String fixHint = applyResult + "\n";
            totalStr = totalStr + fixHint;
            // On failure, the whole server message is appended after the header and colored red.
            if (!falg.isSuccess()) {
                String test = falg.getMessage();
                String showStr = totalStr + test;
                int wrong = showStr.indexOf(test);
                SpannableStringBuilder mBuilder = new SpannableStringBuilder(showStr);
                mBuilder.setSpan(new ForegroundColorSpan(0xFFFF0000), wrong, wrong + test.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                showResultDialog(mBuilder);
            } else {
                // Reply row i is paired with mSingleInfos entry i, so the reply rows are taken to
                // be in the same order as the orders sent.
                int len = falg.getRowCount();
                if (len == 0)
                    return;
                SpannableStringBuilder mBuilder = new SpannableStringBuilder(totalStr);
                for (int i = 0; i < len; i++) {
                    String code = mSingleInfos.get(i).getCode();
                    String name = mSingleInfos.get(i).getName();
                    String entrustno = falg.getString(i, "6146");
                    String wtreport = falg.getString(i, "6147");
                    // "0" marks a failed row with the fail icon and red text, and "1" a successful
                    // row with the right icon and gold text; other values add nothing. The icon
                    // span replaces the first two of the four leading spaces. For example, with
                    // the header at length 20 and an entry of length 15, the icon covers 20 to 22
                    // and the color covers 20 to 35.
                    if (entrustno.equals("0")) {
                        String contentStr = "    " + name + "(" + code + "" + wtreport + "\n";
                        Drawable mFailDrawable = getResources().getDrawable(R.drawable.dialog_fail);
                        mFailDrawable.setBounds(0, 0, mFailDrawable.getIntrinsicWidth(), mFailDrawable.getIntrinsicHeight());
                        ImageSpan mFailSpan = new ImageSpan(mFailDrawable, ImageSpan.ALIGN_BASELINE);
                        mBuilder.append(contentStr);
                        mBuilder.setSpan(mFailSpan, totalStr.length(), totalStr.length() + 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mBuilder.setSpan(new ForegroundColorSpan(0xFFFF0000),
                                totalStr.length(), totalStr.length() + contentStr.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        totalStr += contentStr;
                    } else if (entrustno.equals("1")) {
                        String contentStr = "    " + name + "(" + code + "";
                        Drawable mRightDrawable = getResources().getDrawable(R.drawable.dialog_right);
                        mRightDrawable.setBounds(0, 0, mRightDrawable.getIntrinsicWidth(), mRightDrawable.getIntrinsicHeight());
                        ImageSpan mRightSpan = new ImageSpan(mRightDrawable, ImageSpan.ALIGN_BASELINE);
                        mBuilder.append(contentStr);
                        mBuilder.setSpan(mRightSpan, totalStr.length(), totalStr.length() + 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#dcaf15")),
                                totalStr.length(), totalStr.length() + contentStr.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        totalStr += contentStr;
                    }
                }
                showResultDialog(mBuilder);
            }
        } else if (request == request_12522) {
            DelegatePacket pac = ((ResponsePacket2) response).getDelegatePacket();
            if (!DelegatePacket.checkConnected(pac, getActivity())) return;
            QueryResult2 result = QueryResult2.parse(pac.getData());
            if (!result.isSuccess())
                return;
            int len = result.getRowCount();
            // Every row adds its name and code plus the preferred value, all joined into one
            // banner message.
            String content = "恭喜您中签啦！";
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    content += result.getString(i, "1037") + " (" + result.getString(i, "1036") + " )";
                    // 优先取1219，为空时取1047
                    String jval = Functions.nonNull(result.getString(i, "1219"));
                    if (TextUtils.isEmpty(jval))
                        jval = Functions.nonNull(result.getString(i, "1047"));
                    content += jval + "";
                }
                // The banner appears only when at least one winning row came back.
                setXgsgPay(content + "");
            }
        }
    }


    /**
     * Reveals the reminder banner with the given text. Clicking it opens the new-stock screen
     * through MyOnClickListener, and its close icon records today's dismissal.
     */
    public void setXgsgPay(String s) {
        mLlRemind.setVisibility(View.VISIBLE);
        xgsgPay.setText(s);
    }

    /**
     * The confirm dialog cannot be dismissed by back or outside touch. Confirming subscribes every
     * order in mSingleInfos, as built from the last list reply.
     */
    private void showDialog(SpannableStringBuilder stringBuilder) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("");
        dialog.setContent(stringBuilder);
        dialog.setConfirm("", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                // mSingleInfos is read when the button is pressed, so it holds the orders from the
                // most recent list reply.
                sendBatchEntrust(mSingleInfos);
            }
        }, 0xFFFF3C00);
        dialog.setCancel("", null);
        dialog.setCancelable(false);
        dialog.setCancelTextColor(getResources().getColor(R.color.gray));
        dialog.show(getActivity());
    }

    /**
     * Shows the outcome of the batch subscription. It cannot be dismissed by back or outside
     * touch, and it has only a confirm button with no action.
     */
    private void showResultDialog(SpannableStringBuilder stringBuilder) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("");
        dialog.setContent(stringBuilder);
        dialog.setConfirm("", null);
        dialog.setCancelable(false);
        dialog.show(getActivity());
    }


    /**
     * Uses the same sign rule as the headline profit: positive values red, negative values blue,
     * and empty or zero values black.
     */
    private void setTextColor(String textValue, TextView tv) {
        if (!TextUtils.isEmpty(textValue) && Double.parseDouble(textValue) > 0) {
            tv.setTextColor(Color.RED);
        } else if (!TextUtils.isEmpty(textValue) && Double.parseDouble(textValue) < 0) {
            tv.setTextColor(getResources().getColor(R.color.bule_color));
        } else {
            tv.setTextColor(Color.BLACK);
        }
    }

    /**
     * 是否需要请求批量打新信息
     *
     * @return true：需要  false：不需要
     */
    private boolean isNeedRequestPlsgInfo() {
        // Returns true only when batch apply is enabled, there is no entry for today for this
        // account, and the time falls within 09:30–11:30 or 13:00–15:00, bounds included.
        boolean isTradeTime = TradeHelper.isBatchApplyEnabled();

        if (!isTradeTime) {
            return false;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = dateFormat.format(new Date(System.currentTimeMillis()));
        // On the "yyyy-MM-dd HH:mm" text, characters 11 to 16 are HH:mm and characters 0 to 10 are
        // the date. Zero-padded HH:mm strings sort in time order, so the compareTo checks below
        // work as time comparisons.
        String time = currentTime.substring(11, 16);
        String date = currentTime.substring(0, 10);
        String pwdStr = TradeHelper.getAccountId();
        boolean needShow = true;
        // Each entry splits into date, account id, account and type. Any entry matching all four
        // for today sets needShow to false and stops the scan.
        if (!(TextUtils.isEmpty(DelegateDataBase.TradeShowPlsgFlag))) {
            String[] arr = DelegateDataBase.TradeShowPlsgFlag.split(",");
            for (int i = 0; i < arr.length; i++) {
                String[] elementArr = arr[i].split(":");
                if (!(elementArr[0].equals(date) && elementArr[1].equals(pwdStr) && elementArr[2].equals(TradeAccountInfo.currentAccount) && elementArr[3].equals(TradeHelper.accountType + ""))) {
                    needShow = true;
                } else {
                    needShow = false;
                    break;
                }
            }
        }
        if (!needShow) {
            return false;
        }

        // For example, 13:05 is inside the window and returns true, while 12:00 returns false.
        return (time.compareTo("09:30") >= 0 && time.compareTo("11:30") <= 0) || (time.compareTo("13:00") >= 0 && time.compareTo("15:00") <= 0);
    }

    /**
     * 当前天数 是否显示 (是否显示新股中签)
     *
     * @return true：显示 false：不显示
     */
    private boolean isNeedRequestXgxxInfo() {
        // Same per-day lookup as isNeedRequestPlsgInfo but with no time window: true unless
        // today's entry for this account id, account and type exists.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = dateFormat.format(new Date(System.currentTimeMillis()));
        String date = currentTime.substring(0, 10);
        String pwdStr = TradeHelper.getAccountId();

        boolean needShow = true;
        if (!(TextUtils.isEmpty(DelegateDataBase.TradeShowXgzqFlag))) {
            String[] arr = DelegateDataBase.TradeShowXgzqFlag.split(",");
            for (int i = 0; i < arr.length; i++) {
                String[] elementArr = arr[i].split(":");
                if (!(elementArr[0].equals(date) && elementArr[1].equals(pwdStr) && elementArr[2].equals(TradeAccountInfo.currentAccount) && elementArr[3].equals(TradeHelper.accountType + ""))) {
                    needShow = true;
                } else {
                    needShow = false;
                    break;
                }
            }
        }
        if (!needShow) {
            return false;
        }

        return true;
    }

    /**
     * Records today's date for the current account id, account and type. An existing entry found
     * by that suffix is rewritten with today's date, a new one is appended, and an empty string
     * becomes a single entry.
     */
    private void saveTradeShowPlsgFlag() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = dateFormat.format(new Date(System.currentTimeMillis()));
        String date = currentTime.substring(0, 10);
        DelegateDataBase delegateDataBase = DelegateDataBase.getInstance();

        boolean notHave = true;
        if (!TextUtils.isEmpty(delegateDataBase.TradeShowPlsgFlag)) {
            String[] arr = delegateDataBase.TradeShowPlsgFlag.split(",");
            for (int i = 0; i < arr.length; i++) {
                String string = arr[i];
                // For example, with the entry "D0:id:acct:1", matching "id:acct:1" rewrites it to
                // "D1:id:acct:1", where D1 is today; other accounts' entries stay as they are.
                if (string.contains(TradeHelper.getAccountId() + ":" + TradeAccountInfo.currentAccount + ":" + TradeHelper.accountType)) {
                    delegateDataBase.TradeShowPlsgFlag = delegateDataBase.TradeShowPlsgFlag.replace(string, date + ":" + TradeHelper.getAccountId() + ":" + TradeAccountInfo.currentAccount + ":" + TradeHelper.accountType);
                    notHave = false;
                    break;
                }
            }
            if (notHave) {
                delegateDataBase.TradeShowPlsgFlag += "," + date + ":" + TradeHelper.getAccountId() + ":" + TradeAccountInfo.currentAccount + ":" + TradeHelper.accountType;
            }
        } else {
            delegateDataBase.TradeShowPlsgFlag = date + ":" + TradeHelper.getAccountId() + ":" + TradeAccountInfo.currentAccount + ":" + TradeHelper.accountType;
        }
        // The change is persisted through save with this method's numeric key, and the database is
        // then closed.
        delegateDataBase.save(53);
        delegateDataBase.close();
    }

    private void saveTradeShowXgzqFlag() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = dateFormat.format(new Date(System.currentTimeMillis()));
        String date = currentTime.substring(0, 10);
        DelegateDataBase delegateDataBase = DelegateDataBase.getInstance();

        boolean notHave = true;
        if (!TextUtils.isEmpty(delegateDataBase.TradeShowXgzqFlag)) {
            String[] arr = delegateDataBase.TradeShowXgzqFlag.split(",");
            for (int i = 0; i < arr.length; i++) {
                String string = arr[i];
                if (string.contains(TradeHelper.getAccountId() + ":" + TradeAccountInfo.currentAccount + ":" + TradeHelper.accountType)) {
                    delegateDataBase.TradeShowXgzqFlag = delegateDataBase.TradeShowXgzqFlag.replace(string, date + ":" + TradeHelper.getAccountId() + ":" + TradeAccountInfo.currentAccount + ":" + TradeHelper.accountType);
                    notHave = false;
                    break;
                }
            }
            if (notHave) {
                delegateDataBase.TradeShowXgzqFlag += "," + date + ":" + TradeHelper.getAccountId() + ":" + TradeAccountInfo.currentAccount + ":" + TradeHelper.accountType;
            }
        } else {
            delegateDataBase.TradeShowXgzqFlag = date + ":" + TradeHelper.getAccountId() + ":" + TradeAccountInfo.currentAccount + ":" + TradeHelper.accountType;
        }
        delegateDataBase.save(54);
        delegateDataBase.close();
    }

    /**
     * Same update pattern for the convertible-bond banner. It matches, rewrites and creates
     * entries with mAccountName, the account isNeedShowConBondInfo compares against.
     */
    private void saveTradeShowConBondFlag() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = dateFormat.format(new Date(System.currentTimeMillis()));
        String date = currentTime.substring(0, 10);
        DelegateDataBase delegateDataBase = DelegateDataBase.getInstance();

        boolean notHave = true;
        if (!TextUtils.isEmpty(delegateDataBase.TradeShowConBondFlag)) {
            String[] arr = delegateDataBase.TradeShowConBondFlag.split(",");
            for (int i = 0; i < arr.length; i++) {
                String string = arr[i];
                if (string.contains(TradeHelper.getAccountId() + ":" + mAccountName + ":" + TradeHelper.accountType)) {
                    delegateDataBase.TradeShowConBondFlag = delegateDataBase.TradeShowConBondFlag.replace(string, date + ":" + TradeHelper.getAccountId() + ":" + mAccountName + ":" + TradeHelper.accountType);
                    notHave = false;
                    break;
                }
            }
            if (notHave) {
                delegateDataBase.TradeShowConBondFlag += "," + date + ":" + TradeHelper.getAccountId() + ":" + TradeAccountInfo.currentAccount + ":" + TradeHelper.accountType;
            }
        } else {
            delegateDataBase.TradeShowConBondFlag = date + ":" + TradeHelper.getAccountId() + ":" + mAccountName + ":" + TradeHelper.accountType;
        }
        delegateDataBase.save(56);
        delegateDataBase.close();
    }

    /**
     * 可转债显示
     *
     * @return true时显示，false时不显示
     */
    private boolean isNeedShowConBondInfo() {
        // Unlike isNeedRequestPlsgInfo, this returns false when batch apply is enabled. Otherwise
        // it allows the banner when there is no dismissal today for this account and the time is
        // 15:00 or earlier.
        boolean isTradeTime = TradeHelper.isBatchApplyEnabled();

        if (isTradeTime) {
            return false;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = dateFormat.format(new Date(System.currentTimeMillis()));
        String time = currentTime.substring(11, 16);
        String date = currentTime.substring(0, 10);
        String pwdStr = TradeHelper.getAccountId();


        boolean needShow = true;
        if (!(TextUtils.isEmpty(DelegateDataBase.TradeShowConBondFlag))) {
            String[] arr = DelegateDataBase.TradeShowConBondFlag.split(",");
            for (int i = 0; i < arr.length; i++) {
                String[] elementArr = arr[i].split(":");
                if (!(elementArr[0].equals(date) && elementArr[1].equals(pwdStr) && elementArr[2].equals(mAccountName) && elementArr[3].equals(TradeHelper.accountType + ""))) {
                    needShow = true;
                } else {
                    needShow = false;
                    break;
                }
            }
        }
        if (!needShow) {
            return false;
        }

        // For example, at 14:59 or exactly 15:00 the banner may show, and at 15:01 it may not.
        return time.compareTo("15:00") <= 0;
    }

    /**
     * 求出两个数值类型的较小值
     *
     * @param str1 数值1
     * @param str2 数值2
     * @return 最小值
     */
    public String getMin(String str1, String str2) {
        // Returns the original text of the smaller number rather than a reformatted one. It
        // returns null when either input is null, empty or unparsable.
        double num1;
        double num2;

        if (str1 == null || str1.equals(""))
            return null;

        if (str2 == null || str2.equals(""))
            return null;

        try {
            num1 = Double.parseDouble(str1);
            num2 = Double.parseDouble(str2);
        } catch (Exception e) {
            return null;
        }

        // Equal values return str1. For example, "500" and "500.0" give "500".
        if (num1 > num2) {
            return str2;
        }

        return str1;
    }

    //---------------------------------------------------------------------------
    //-----------------------------账号切换回掉---------------------------------
    //---------------------------------------------------------------------------
    @Override
    public void onAccountSwitchItemClick(final String account, final String accountType, String funcId) {
        ((TradeMainFragment) getParentFragment()).changeAccount(account, accountType, funcId);
    }

    /**
     * When hiding, the figures are masked at once. When unhiding, the real values are gone from
     * the views, so they are fetched again with a non-popup fund query.
     */
    @Override
    public void onHideAccountClick() {
        // 从sharedPreferences取得隐藏账户设置
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(
                "ishideaccount", getContext().MODE_PRIVATE);
        boolean isHideAccount = sharedPreferences.getBoolean(
                "ishidemarginaccount", false);
        if(isHideAccount){
            mTvKyzj.setText("****");
            mTvZzc.setText("****");
            mTvZsz.setText("****");
            mTvZyk.setText("****");
            mTvKqzj.setText("****");
            mTvZyk.setTextColor(Color.BLACK);
        }else {
            sendCaptial(false);
        }
    }
    //---------------------------------------------------------------------------
    //-----------------------------账号切换回掉结束-------------------------------
    //---------------------------------------------------------------------------
    @Override
    public void doRefresh() {
        // Pull-to-refresh from the header reloads only the fund figures, and only once the view
        // exists.
        if (mRootView != null) {
            sendCaptial(false);
        }
    }
}
