/*
 * Shows the currently logged-in trading account (broker icon, broker name and a possibly masked
 * account number) and lets the user switch to another stored account, add a new one, or toggle
 * masking. refreshLoginedAccount rebuilds the shared list mTradeVo from
 * DelegateDataBase.ENTRUST_ACCOUNTS, keeping only rows whose broker fits mMode, and that list
 * backs the adapter in the centred switch dialog built lazily by showPopWin. A tap on a list row
 * reports the chosen broker, account and mode to the registered AccountSwitchItemListener unless
 * that account is already the current one. setMode must be called before refreshLoginedAccount,
 * and refreshLoginedAccount before the dialog opens, because both the filter and the dialog read
 * state those calls set. The masking choice is kept per account type in the "ishideaccount" shared
 * preferences.
 */
package com.android.dazhihui.ui.delegate.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.domain.TradeAccountVo;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.android.dazhihui.ui.widget.CustomMaxWidthTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class TradeAccountSwitchView extends RelativeLayout implements View.OnClickListener {
    /**
     * Name of the SharedPreferences file that holds the four per-account-type masking flags below;
     * each flag defaults to false, meaning the full number is shown.
     */
    public static final String ISHIDEACCOUNT = "ishideaccount";
    public static final String ISHIDEGOLDACCOUNT = "ishidegoldaccount";
    public static final String ISHIDEHKACCOUNT = "ishidehkaccount";
    public static final String ISHIDEMARGINACCOUNT = "ishidemarginaccount";
    public static final String ISHIDETRADEACCOUNT = "ishidetradeaccount";
    /**
     * Values for mMode: refreshLoginedAccount uses them to pick which brokers belong in the list,
     * and onClick uses them to pick how a new account is added.
     */
    public static final int MODE_A = 1;
    public static final int MODE_GM = 2;
    public static final int MODE_GOLD = 3;
    private AccountSwitchItemListener mAccountSwitchItemClick;
    private LinearLayout mBtnAddAccount;
    private ImageView mImgCurrentQs;
    private ImageView mImgHide;
    private ImageView mImgSelectAccount;
    public LayoutInflater mInflater;
    private LinearLayout mLinearHide;
    private ListView mLvAccount;
    /**
     * Stays 0 until setMode is called, and 0 matches none of the three filters in
     * refreshLoginedAccount, so the account list would then come out empty.
     */
    private int mMode;
    private View mParentView;
    private LinearLayout mPopView;
    private RelativeLayout mRl;
    private Dialog mSwitchDialog;
    /**
     * Filled only by refreshLoginedAccount; getCount, getView, the item click and the dialog
     * height all read it, so it must be built before the dialog is shown.
     */
    private ArrayList<TradeAccountVo> mTradeVo;
    private TextView mTvCurrentAccount;
    private CustomMaxWidthTextView mTvCurrentQsName;
    private MySwitchAccountAdapter myAdapter;

    public interface AccountSwitchItemListener {
        /**
         * mode is the TradeAccountVo mode string, "1" for a margin entry and "0" otherwise.
         */
        void onAccountSwitchItemClick(String entrustName, String account, String mode);

        void onHideAccountClick();
    }

    class AccountItemClickListener implements AdapterView.OnItemClickListener {
        AccountItemClickListener() {
        }

        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            // Reads the chosen row from mTradeVo by list position, which lines up with the adapter
            // because getItem returns the same element.
            String entrustname = ((TradeAccountVo) TradeAccountSwitchView.this.mTradeVo.get(position)).getEntrustName();
            String account = ((TradeAccountVo) TradeAccountSwitchView.this.mTradeVo.get(position)).getAccount();
            String mode = ((TradeAccountVo) TradeAccountSwitchView.this.mTradeVo.get(position)).getMode();
            TradeFormData data = AccountManager.getInstance().getCurrentTradeData();
            // Selecting the account that is already logged in only closes the dialog
            if (data == null || !data.getAccount().equals(((TradeAccountVo) TradeAccountSwitchView.this.mTradeVo.get(position)).getAccount()) || !(((TradeAccountVo) TradeAccountSwitchView.this.mTradeVo.get(position)).getMode().equals(data.isMargin() ? "1" : "0") || data.matchesAnyMode()) || !entrustname.contains(data.getBrokerName())) {
                if (TradeAccountSwitchView.this.mAccountSwitchItemClick != null) {
                    TradeAccountSwitchView.this.mAccountSwitchItemClick.onAccountSwitchItemClick(entrustname, account, mode);
                }
                // Checked before cancelling because the listener may already have torn the dialog
                // down.
                if (TradeAccountSwitchView.this.mSwitchDialog.isShowing()) {
                    TradeAccountSwitchView.this.mSwitchDialog.cancel();
                }
            } else {
                if (TradeAccountSwitchView.this.mSwitchDialog.isShowing()) {
                    TradeAccountSwitchView.this.mSwitchDialog.cancel();
                }
            }
        }
    }

    /**
     * Caches the four child views of one list row so getView does not repeat findViewById when a
     * recycled row comes back.
     */
    private class ViewHolder {
        ImageView checkMark;
        TextView accountText;
        ImageView qsImage;
        TextView qsName;

        private ViewHolder() {
        }
    }

    class MySwitchAccountAdapter extends BaseAdapter {
        MySwitchAccountAdapter() {
        }

        public int getCount() {
            return TradeAccountSwitchView.this.mTradeVo.size();
        }

        public Object getItem(int position) {
            return TradeAccountSwitchView.this.mTradeVo.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Builds or reuses a row, then fills the broker icon, the broker name with a 【融】 suffix
         * for mode "1", the "type:account" text, and the check mark for the logged-in account.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // mInflater is assigned in showPopWin before this adapter is created, so it is
                // ready by the time the list asks for rows.
                convertView = TradeAccountSwitchView.this.mInflater.inflate(R.layout.trade_account_switch_item, null);
                viewHolder = new ViewHolder();
                viewHolder.qsImage = (ImageView) convertView.findViewById(R.id.img_qs);
                viewHolder.qsName = (TextView) convertView.findViewById(R.id.tv_qs_name);
                viewHolder.accountText = (TextView) convertView.findViewById(R.id.tv_account);
                viewHolder.checkMark = (ImageView) convertView.findViewById(R.id.img_gou);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.qsImage.setImageDrawable(TradeHelper.getBrokerIcon(((TradeAccountVo) TradeAccountSwitchView.this.mTradeVo.get(position)).getEntrustName(), TradeAccountSwitchView.this.getContext()));
            String qsName = ((TradeAccountVo) TradeAccountSwitchView.this.mTradeVo.get(position)).getEntrustName();
            if (((TradeAccountVo) TradeAccountSwitchView.this.mTradeVo.get(position)).getMode().equals("1")) {
                qsName = ((TradeAccountVo) TradeAccountSwitchView.this.mTradeVo.get(position)).getEntrustName() + "【融】";
            }
            viewHolder.qsName.setText(qsName);
            // The stored type code is turned into a display name, giving text such as
            // "name:12345678", always unmasked in the list, unlike the header.
            String accountType = TradeHelper.getAccountTypeName(((TradeAccountVo) TradeAccountSwitchView.this.mTradeVo.get(position)).getAccountType());
            viewHolder.accountText.setText(accountType + ":" + ((TradeAccountVo) TradeAccountSwitchView.this.mTradeVo.get(position)).getAccount());
            TradeFormData data = AccountManager.getInstance().getCurrentTradeData();
            // The check mark needs the row's account to contain the current account, a mode
            // matching the margin flag, and qsName, already suffixed for margin rows, to contain
            // the broker name; otherwise it is hidden with INVISIBLE so the row layout does not
            // shift.
            if (data == null || !((TradeAccountVo) TradeAccountSwitchView.this.mTradeVo.get(position)).getAccount().contains(data.getAccount()) || !((TradeAccountVo) TradeAccountSwitchView.this.mTradeVo.get(position)).getMode().equals(data.isMargin() ? "1" : "0") || !qsName.contains(data.getBrokerName())) {
                viewHolder.checkMark.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.checkMark.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    public void setAccountSwitchItemClick(AccountSwitchItemListener accountSwitchItemClick) {
        this.mAccountSwitchItemClick = accountSwitchItemClick;
    }

    /**
     * view is only stored here; mode must be one of MODE_A, MODE_GM or MODE_GOLD for
     * refreshLoginedAccount to keep any rows.
     */
    public void setMode(int mode, View view) {
        this.mMode = mode;
        this.mParentView = view;
    }

    public TradeAccountSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates straight into this RelativeLayout, so findViews can look up children directly;
        // the order of findViews, initData and registerListener matters since each uses the views
        // found before it.
        LayoutInflater.from(context).inflate(R.layout.trade_account_switch_layout, this);
        findViews();
        initData();
        registerListener();
    }

    private void findViews() {
        this.mRl = (RelativeLayout) findViewById(R.id.rl);
        this.mImgCurrentQs = (ImageView) findViewById(R.id.img_current_qs);
        this.mTvCurrentQsName = (CustomMaxWidthTextView) findViewById(R.id.tv_qs_name);
        this.mTvCurrentAccount = (TextView) findViewById(R.id.tv_account);
        this.mImgSelectAccount = (ImageView) findViewById(R.id.img_select_account);
        this.mBtnAddAccount = (LinearLayout) findViewById(R.id.btn_add_account);
        this.mImgHide = (ImageView) findViewById(R.id.img_hide);
        this.mLinearHide = (LinearLayout) findViewById(R.id.linear_hide);
    }

    private void initData() {
        // Reads the current trade data with no null check, so a logged-in account has to exist
        // when this view is inflated; refreshLoginedAccount, by contrast, does nothing when the
        // data is null.
        TradeFormData tradeFormData = AccountManager.getInstance().getCurrentTradeData();
        String name = tradeFormData.getBrokerName();
        // Margin logins get the 【融】 suffix, the same marker the list rows use for mode "1".
        if (tradeFormData.isMargin()) {
            name = name + "【融】";
        }
        this.mTvCurrentQsName.setText(name);
        this.mImgCurrentQs.setImageDrawable(TradeHelper.getBrokerIcon(tradeFormData.getBrokerName(), getContext()));
        setCurrentAccount();
    }

    private void registerListener() {
        this.mBtnAddAccount.setOnClickListener(this);
        this.mImgSelectAccount.setOnClickListener(this);
        this.mRl.setOnClickListener(this);
        // All four views share onClick, which branches on the view id.
        this.mLinearHide.setOnClickListener(this);
    }

    /**
     * Opens the switch dialog, or closes it if it is already showing, so a second tap on the
     * selector acts as a toggle.
     */
    private void showPopWin() {
        // The dialog, its content view, the adapter and the item listener are created once and
        // kept; later calls only look the ListView up again in the kept mPopView.
        if (this.mSwitchDialog == null) {
            this.mSwitchDialog = new Dialog(getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            this.mSwitchDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            this.mSwitchDialog.setCancelable(true);
            this.mSwitchDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            this.mPopView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.trade_switch_account_popwin, null);
            this.mSwitchDialog.setContentView(this.mPopView);
            this.mLvAccount = (ListView) this.mPopView.findViewById(R.id.lv_account);
            LinearLayout mBtnAddAccountPop = (LinearLayout) this.mPopView.findViewById(R.id.ll_addaccount);
            if (this.myAdapter == null) {
                this.mInflater = LayoutInflater.from(getContext());
                this.myAdapter = new MySwitchAccountAdapter();
                this.mLvAccount.setAdapter(this.myAdapter);
            }
            this.mLvAccount.setOnItemClickListener(new AccountItemClickListener());
            // The add button inside the dialog is routed to this view's onClick, where it shares
            // the branch of the header's add button.
            mBtnAddAccountPop.setOnClickListener(this);
        } else {
            this.mLvAccount = (ListView) this.mPopView.findViewById(R.id.lv_account);
        }
        if (this.mSwitchDialog.isShowing()) {
            this.mSwitchDialog.cancel();
            return;
        }
        // The list height is capped at three rows; with 5 accounts, accountSize becomes 3 and the
        // height is 3 × dip60, and the rest scroll, while with 2 accounts it is 2 × dip60.
        int accountSize = this.mTradeVo.size();
        if (accountSize > 3) {
            accountSize = 3;
        }
        int Height = (int) (((float) accountSize) * getResources().getDimension(R.dimen.dip60));
        ViewGroup.LayoutParams p = this.mLvAccount.getLayoutParams();
        p.height = Height;
        this.mLvAccount.setLayoutParams(p);
        this.mSwitchDialog.show();
    }

    /**
     * Refreshes the header from the current trade data, rebuilds mTradeVo, and chooses between the
     * selector icon and the add button; with no current trade data it leaves everything as it was.
     */
    public void refreshLoginedAccount() {
        TradeFormData tradeFormData = AccountManager.getInstance().getCurrentTradeData();
        if (tradeFormData != null) {
            String name = tradeFormData.getBrokerName();
            if (tradeFormData.isMargin()) {
                name = name + "【融】";
            }
            this.mTvCurrentQsName.setText(name);
            this.mImgCurrentQs.setImageDrawable(TradeHelper.getBrokerIcon(tradeFormData.getBrokerName(), getContext()));
            setCurrentAccount();
            // A new list is created each time, so an adapter made earlier is not notified here; it
            // picks up the new list the next time it draws rows.
            this.mTradeVo = new ArrayList<>();
            if (!(DelegateDataBase.ENTRUST_ACCOUNTS == null || DelegateDataBase.ENTRUST_ACCOUNTS.length <= 0)) {
                int i = 0;
                while (i < DelegateDataBase.ENTRUST_ACCOUNTS.length) {
                    // GM mode keeps GM brokers that are not gold brokers, A mode keeps brokers
                    // that are neither GM nor gold, and gold mode keeps any gold broker, so one
                    // row is in at most one mode's list.
                    if ((this.mMode == MODE_GM && TradeHelper.isGmBroker(DelegateDataBase.ENTRUST_ACCOUNTS[i][0]) && !TradeHelper.isGoldBroker(DelegateDataBase.ENTRUST_ACCOUNTS[i][0])) || ((this.mMode == MODE_A && !TradeHelper.isGmBroker(DelegateDataBase.ENTRUST_ACCOUNTS[i][0]) && !TradeHelper.isGoldBroker(DelegateDataBase.ENTRUST_ACCOUNTS[i][0])) || (this.mMode == MODE_GOLD && TradeHelper.isGoldBroker(DelegateDataBase.ENTRUST_ACCOUNTS[i][0])))) {
                        // Each stored row gives the broker name at index 0, the account at index 2
                        // and the account type at index 3.
                        String entrustName = DelegateDataBase.ENTRUST_ACCOUNTS[i][0];
                        String account = DelegateDataBase.ENTRUST_ACCOUNTS[i][2];
                        String accountType = DelegateDataBase.ENTRUST_ACCOUNTS[i][3];
                        String mode = "0";
                        // Rows shorter than seven fields carry no mode column and are treated as
                        // mode "0".
                        if (DelegateDataBase.ENTRUST_ACCOUNTS[i].length >= 7) {
                            mode = DelegateDataBase.ENTRUST_ACCOUNTS[i][6];
                        }
                        TradeAccountVo tradeAccountVo = new TradeAccountVo();
                        tradeAccountVo.setEntrustName(entrustName);
                        tradeAccountVo.setAccount(account);
                        tradeAccountVo.setMode(mode);
                        tradeAccountVo.setAccountType(accountType);
                        this.mTradeVo.add(tradeAccountVo);
                    }
                    i++;
                }
            }
            // Only more than one matching account shows the selector; with zero or one, the add
            // button shows instead, and tapping the header does nothing because onClick checks
            // this visibility.
            boolean hasmAccount = this.mTradeVo.size() > 1;
            if (hasmAccount) {
                this.mImgSelectAccount.setVisibility(View.VISIBLE);
                this.mBtnAddAccount.setVisibility(View.GONE);
                return;
            }
            this.mImgSelectAccount.setVisibility(View.GONE);
            this.mBtnAddAccount.setVisibility(View.VISIBLE);
        }
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.btn_add_account:
            case R.id.ll_addaccount:
                // Clears the selected broker, account and account type so the add flow starts from
                // a blank selection.
                AccountManager.getInstance().setSelectedBroker("");
                AccountManager.getInstance().setSelectedAccount("");
                AccountManager.getInstance().setSelectedAccountType("");
                Intent intent = new Intent();
                intent.setClass(getContext(), TradeOutsideScreen.class);
                Bundle b = new Bundle();
                // Marks the next screen as being opened to add a broker; GM mode also passes mode
                // 1, while A mode passes no mode at all.
                b.putBoolean("isaddqs", true);
                if (this.mMode == MODE_GM) {
                    b.putInt("mode", 1);
                } else if (this.mMode == MODE_GOLD) {
                    // Gold mode takes a different route: it logs out, flags that an account is
                    // being added, hands the broker list a "fromBrokerList" extra through
                    // TradeController, and returns before the TradeOutsideScreen intent is ever
                    // started.
                    TradeHelper.logout();
                    TradeController.getInstance().setAddingAccount(true);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromBrokerList", true);
                    TradeController.getInstance().setExtras(bundle);
                    TradeHelper.openBrokerList(getContext());
                    if (this.mSwitchDialog != null && this.mSwitchDialog.isShowing()) {
                        this.mSwitchDialog.cancel();
                        return;
                    }
                    return;
                }
                intent.putExtras(b);
                // The add screen is started first and the logout and adding flag follow; the
                // dialog is closed afterwards if it was open.
                getContext().startActivity(intent);
                TradeHelper.logout();
                TradeController.getInstance().setAddingAccount(true);
                if (this.mSwitchDialog != null && this.mSwitchDialog.isShowing()) {
                    this.mSwitchDialog.cancel();
                    return;
                }
                return;
            case R.id.img_select_account:
                showPopWin();
                return;
            case R.id.rl:
                // The whole header row opens the dialog only while the selector icon is visible,
                // that is, when more than one account is listed.
                if (this.mImgSelectAccount.getVisibility() == View.VISIBLE) {
                    showPopWin();
                    return;
                }
                return;
            case R.id.linear_hide:
                // Toggles masking first, then tells the listener; unlike the item click, this path
                // calls the listener without a null check, so one must be set before the hide row
                // is tapped.
                setClickCurrentAccount();
                this.mAccountSwitchItemClick.onHideAccountClick();
                return;
            default:
                return;
        }
    }

    /**
     * Draws the header account text and the eye icon from the stored masking flag for the current
     * TradeHelper.accountType; an account type outside the four handled ones leaves the text and
     * icon as they were.
     */
    private void setCurrentAccount() {
        TradeFormData data = AccountManager.getInstance().getCurrentTradeData();
        String account = data.getAccount();
        String accountType = TradeHelper.getAccountTypeName(data.getAccountType());
        SharedPreferences pref = getContext().getSharedPreferences(ISHIDEACCOUNT, Context.MODE_PRIVATE);
        if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) {
            if (pref.getBoolean(ISHIDETRADEACCOUNT, false)) {
                // Masking keeps only the last four characters: "1234567890" becomes "****7890",
                // while an account of four characters or fewer, such as "1234", is shown whole.
                this.mTvCurrentAccount.setText(accountType + ":" + (account.length() > 4 ? "****" + account.substring(account.length() - 4) : account));
                this.mImgHide.setBackgroundResource(R.drawable.eyes_close);
            } else {
                this.mTvCurrentAccount.setText(accountType + ":" + account);
                this.mImgHide.setBackgroundResource(R.drawable.eyes_open);
            }
        } else if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN) {
            if (pref.getBoolean(ISHIDEMARGINACCOUNT, false)) {
                this.mTvCurrentAccount.setText(accountType + ":" + (account.length() > 4 ? "****" + account.substring(account.length() - 4) : account));
                this.mImgHide.setBackgroundResource(R.drawable.eyes_close);
            } else {
                this.mTvCurrentAccount.setText(accountType + ":" + account);
                this.mImgHide.setBackgroundResource(R.drawable.eyes_open);
            }
        } else if (TradeHelper.accountType == TradeHelper.TYPE_HK) {
            if (pref.getBoolean(ISHIDEHKACCOUNT, false)) {
                this.mTvCurrentAccount.setText(accountType + ":" + (account.length() > 4 ? "****" + account.substring(account.length() - 4) : account));
                this.mImgHide.setBackgroundResource(R.drawable.eyes_close);
            } else {
                this.mTvCurrentAccount.setText(accountType + ":" + account);
                this.mImgHide.setBackgroundResource(R.drawable.eyes_open);
            }
        } else if (TradeHelper.accountType == TradeHelper.TYPE_GOLD) {
            if (pref.getBoolean(ISHIDEGOLDACCOUNT, false)) {
                this.mTvCurrentAccount.setText(accountType + ":" + (account.length() > 4 ? "****" + account.substring(account.length() - 4) : account));
                this.mImgHide.setBackgroundResource(R.drawable.eyes_close);
            } else {
                this.mTvCurrentAccount.setText(accountType + ":" + account);
                this.mImgHide.setBackgroundResource(R.drawable.eyes_open);
            }
        }
    }

    /**
     * Flips the masking flag for the current account type, redraws the text and icon to match, and
     * saves the new flag with commit, which writes synchronously so the next setCurrentAccount
     * reads the new value.
     */
    private void setClickCurrentAccount() {
        TradeFormData data = AccountManager.getInstance().getCurrentTradeData();
        String account = data.getAccount();
        String accountType = TradeHelper.getAccountTypeName(data.getAccountType());
        SharedPreferences pref = getContext().getSharedPreferences(ISHIDEACCOUNT, Context.MODE_PRIVATE);
        if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) {
            // When the flag is already set, the number is revealed, the flag cleared and the
            // method returns early so the masking branch below does not run.
            if (pref.getBoolean(ISHIDETRADEACCOUNT, false)) {
                this.mTvCurrentAccount.setText(accountType + ":" + account);
                this.mImgHide.setBackgroundResource(R.drawable.eyes_open);
                pref.edit().putBoolean(ISHIDETRADEACCOUNT, false).commit();
                return;
            }
            // When the flag is not set, the same last-four-characters rule as setCurrentAccount is
            // applied and the flag is stored as true.
            if (account.length() > 4) {
                this.mTvCurrentAccount.setText(accountType + ":****" + account.substring(account.length() - 4));
            } else {
                this.mTvCurrentAccount.setText(accountType + ":" + account);
            }
            this.mImgHide.setBackgroundResource(R.drawable.eyes_close);
            pref.edit().putBoolean(ISHIDETRADEACCOUNT, true).commit();
        } else if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN) {
            if (pref.getBoolean(ISHIDEMARGINACCOUNT, false)) {
                this.mTvCurrentAccount.setText(accountType + ":" + account);
                this.mImgHide.setBackgroundResource(R.drawable.eyes_open);
                pref.edit().putBoolean(ISHIDEMARGINACCOUNT, false).commit();
                return;
            }
            if (account.length() > 4) {
                this.mTvCurrentAccount.setText(accountType + ":****" + account.substring(account.length() - 4));
            } else {
                this.mTvCurrentAccount.setText(accountType + ":" + account);
            }
            this.mImgHide.setBackgroundResource(R.drawable.eyes_close);
            pref.edit().putBoolean(ISHIDEMARGINACCOUNT, true).commit();
        } else if (TradeHelper.accountType == TradeHelper.TYPE_HK) {
            if (pref.getBoolean(ISHIDEHKACCOUNT, false)) {
                this.mTvCurrentAccount.setText(accountType + ":" + account);
                this.mImgHide.setBackgroundResource(R.drawable.eyes_open);
                pref.edit().putBoolean(ISHIDEHKACCOUNT, false).commit();
                return;
            }
            if (account.length() > 4) {
                this.mTvCurrentAccount.setText(accountType + ":****" + account.substring(account.length() - 4));
            } else {
                this.mTvCurrentAccount.setText(accountType + ":" + account);
            }
            this.mImgHide.setBackgroundResource(R.drawable.eyes_close);
            pref.edit().putBoolean(ISHIDEHKACCOUNT, true).commit();
        } else if (TradeHelper.accountType == TradeHelper.TYPE_GOLD) {
            if (pref.getBoolean(ISHIDEGOLDACCOUNT, false)) {
                this.mTvCurrentAccount.setText(accountType + ":" + account);
                this.mImgHide.setBackgroundResource(R.drawable.eyes_open);
                pref.edit().putBoolean(ISHIDEGOLDACCOUNT, false).commit();
                return;
            }
            if (account.length() > 4) {
                this.mTvCurrentAccount.setText(accountType + ":****" + account.substring(account.length() - 4));
            } else {
                this.mTvCurrentAccount.setText(accountType + ":" + account);
            }
            this.mImgHide.setBackgroundResource(R.drawable.eyes_close);
            pref.edit().putBoolean(ISHIDEGOLDACCOUNT, true).commit();
        }
    }
}
