/*
 * Shows the saved trade accounts as a selectable list and lets the user add, open or delete
 * accounts. The account rows come from TradeHelper.getAccountList() and are kept beside a Boolean
 * list of the same size that holds each row's selection. Tapping a row flips its flag and updates
 * the delete button's look. Confirming a delete removes each selected account through TradeHelper
 * and then reloads both lists. Two advert views are registered here, and the first one can restyle
 * the add-account label.
 */
package com.android.dazhihui.ui.delegate.screen;

import com.android.dazhihui.newtrade.TradeOutsideScreen;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 账号设置界面，显示已添加的交易账号列表，并可添加、删除账号
 */
public class AccountSettingScreen extends AdvertBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Set in findViews, and replaced again whenever the header hands itself back through getTitle.
     */
    private DzhHeader mTitleView;


    /** 所有添加过的账户信息 {@link #updateAccountList() updateAccountList()} */
    private ArrayList<String[]> mAccountList;

    /** 账户选中状态信息 {@link #updateAccountList() updateAccountList()} */
    private ArrayList<Boolean> mAccountStateList;

    /** 账号列表适配器 */
    private MyAccountListAdapter mMyAdapter;

    /** 列表项布局加载器 */
    public LayoutInflater mInflater;

    /** 添加新帐户 */
    private TextView mTvAddNewAccount;

    /** 开户 */
    private View mRlOpenNewAccount;

    /** 添加新帐户按钮布局 */
    private View mRlAddNewAccount;

    /** 帐户列表布局 */
    private View mLlAccountList;

    /** 帐户列表 */
    private ListView mListAccount;

    /** 删除帐户的按钮布局 */
    private RelativeLayout mRlDeleteAccount;

    /** 删除帐户的按钮图标 */
    private ImageView mImgDeleteAccoount;

    /** 删除帐户 */
    private TextView mTvDeleteAccount;

    /** 开户跳转URL */
    private final String openAccountUrl = "http://ads.example/adsFrontv/OpenAccountStreet.php?service=index&market=1&channel=16&DZHSPECIAL=60";

    /** 广告组件1 */
    private AdvertView mAdvertView144;

    /** 广告组件2 */
    private AdvertView mAdvertView145;

    @Override
    public void init(Bundle savedInstanceState) {
        // The layout must be set before findViews, and the view fields must be filled before
        // initAdvert, initData and registerListener use them.
        setContentView(R.layout.account_setting_layout);
        findViews();
        initAdvert();
        initData();
        registerListener();
    }

    private void findViews() {
        mTvAddNewAccount = (TextView) findViewById(R.id.tv_add_new_account);
        mAdvertView144 = (AdvertView) findViewById(R.id.myAdvView144);
        mAdvertView145 = (AdvertView) findViewById(R.id.myAdvView145);
        mRlOpenNewAccount = findViewById(R.id.rl_open_account);
        mRlAddNewAccount = findViewById(R.id.rl_add_new_account);
        mLlAccountList = findViewById(R.id.ll_account_list);
        mListAccount = (ListView) findViewById(R.id.list_account);
        mTitleView = (DzhHeader) findViewById(R.id.top_title);
        mRlDeleteAccount = (RelativeLayout) findViewById(R.id.rl_del);
        mImgDeleteAccoount = (ImageView) findViewById(R.id.img_del_account);
        mTvDeleteAccount = (TextView) findViewById(R.id.tv_del_account);

    }

    /** 初始化广告 */
    private void initAdvert() {
        // The advert code picks which advert this view loads; the listener below reacts to its
        // load state.
        mAdvertView144.setAdvCode(144);
        mAdvertView144.setOnAdvertStateChangeListener(new AdvertView.AdvertStateListener() {

            @Override
            public void onStateChanged(int state) {
                // State 1 copies the text, and the colour if one is given, from the first advert
                // item onto the add-account label. State 2 restores the grey default label. If any
                // step throws, such as an empty advert list or a bad colour string, the label
                // keeps its current text.
                switch (state) {
                    case 1:
                        try {
                            AdvertVo.AdvItem item = mAdvertView144.getAdvertData().advList.get(0);
                            String text = item.text;
                            if (!TextUtils.isEmpty(item.colour)) {
                                // The advert colour has no leading '#', so one is added; for
                                // example "FF0000" becomes "#FF0000" before parsing.
                                int color = Color.parseColor("#" + item.colour);
                                mTvAddNewAccount.setTextColor(color);
                            }
                            mTvAddNewAccount.setText(text);
                        } catch (Exception e) {

                        }
                        break;
                    case 2:
                        mTvAddNewAccount.setTextColor(0xFF333333);
                        mTvAddNewAccount.setText("添加新的账户");
                        break;

                    default:
                        break;
                }
            }

        });
        // Style and code are set before addAdvert registers both views with the base activity.
        mAdvertView145.setTextStyle(R.color.black, R.color.black, 0);
        mAdvertView145.setAdvCode(145);
        addAdvert(mAdvertView144);
        addAdvert(mAdvertView145);
    }

    private void initData() {
        // Builds the header through createTitleObj, so the title and style exist before
        // registerListener attaches the header click listener.
        mTitleView.create(this, this);
        // The inflater must exist before the adapter is attached, because getView inflates rows
        // with it.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(this);
        }
        mAccountList = TradeHelper.getAccountList();
        // The selection list holds one entry per account row, all starting unselected; getView and
        // the click handler index both lists by the same position.
        mAccountStateList = new ArrayList<Boolean>();
        for (int i = 0; i < mAccountList.size(); i++) {
            mAccountStateList.add(false);
        }
        mMyAdapter = new MyAccountListAdapter();
        mListAccount.setAdapter(mMyAdapter);
    }

    private void registerListener() {

        mTitleView.setOnHeaderButtonClickListener(this);
        mRlAddNewAccount.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                // The "isaddqs" flag tells TradeOutsideScreen that an extra account is being
                // added.
                bundle.putBoolean("isaddqs", true);
                intent.putExtras(bundle);
                intent.setClass(AccountSettingScreen.this, TradeOutsideScreen.class);
                startActivity(intent);
                // The controller is marked as adding an account before this screen closes, so the
                // next screen runs as an account addition.
                TradeController.getInstance().setAddingAccount(true);
                finish();
            }
        });
        mRlOpenNewAccount.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 1336);
                LinkageJumpUtil.gotoPageAdv(openAccountUrl, AccountSettingScreen.this,
                        null, null);
            }
        });

        mListAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Flips the tapped row's selection; the row is redrawn and the delete button's
                // icon and colour follow whether any row is still selected.
                if (position <= mAccountStateList.size()) {
                    if (mAccountStateList.get(position)) {
                        mAccountStateList.set(position, false);
                    } else {
                        mAccountStateList.set(position, true);
                    }
                    mMyAdapter.notifyDataSetChanged();
                    // 判断是否需要改变删除按钮状态

                    if (isHasChoosen()) {
                        // At least one row is selected, so the delete button shows as usable.
                        mImgDeleteAccoount.setImageResource(R.drawable.delete_account_able);
                        mTvDeleteAccount.setTextColor(0xFF4581E1);
                    } else {
                        mImgDeleteAccoount.setImageResource(R.drawable.delete_account);
                        mTvDeleteAccount.setTextColor(0xFFC6C6C6);
                    }
                }
            }
        });
        mRlDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // With nothing selected the tap does nothing; otherwise a confirmation dialog runs
                // the delete only on "确定".
                if (isHasChoosen()) {
                    // 是否删除选中账户？
                    promptTrade("提示", "确定删除所选账户？", "确定",
                            "取消", new BaseDialog.ActionListener() {

                                @Override
                                public void onListener() {
                                    // delAccount reloads the list with every flag cleared, so the
                                    // delete button is reset to its disabled look here.
                                    delAccount();
                                    mImgDeleteAccoount.setImageResource(R.drawable.delete_account);
                                    mTvDeleteAccount.setTextColor(0xFFC6C6C6);
                                }
                            }, null, null);
                }

            }
        });

    }

    /** 是否有选中账户 */
    private boolean isHasChoosen() {
        // Returns false for a missing or empty account list or selection list; otherwise returns
        // true as soon as one flag is set.
        if (mAccountList == null || mAccountList.size() == 0 || mAccountStateList == null || mAccountStateList.size() == 0) {
            return false;
        }
        for (Boolean isSelect : mAccountStateList) {
            if (isSelect) {
                return true;
            }
        }
        return false;
    }

    /** 删除账户 */
    private void delAccount() {
        // If either list or the entrust list in DelegateDataBase is null, the method returns
        // without deleting or reloading anything.
        if (mAccountStateList == null || mAccountList == null || DelegateDataBase.MY_ENTRUST_LIST == null) {
            return;
        }
        // Deletions read from the current mAccountList, which is not replaced until
        // updateAccountList runs after the loop, so indices stay aligned with the flags.
        for (int i = 0; i < mAccountStateList.size(); i++) {
            if (mAccountStateList.get(i)) {
                String[] account = mAccountList.get(i);
                String markNo = "0";
                // Rows with seven or more fields carry a mark in field 6; shorter rows are deleted
                // with the default mark "0".
                if (account.length >= 7) {
                    markNo = account[6];
                }
                // The account is identified by field 0 (the broker name, as shown in the list),
                // field 2 (the account number) and the mark.
                TradeHelper.deleteAccount(account[0], account[2], markNo, AccountSettingScreen.this);
            }
        }
        //删除之后重新获取数组，并更新列表
        updateAccountList();
    }

    /** 更新账号列表 */
    private void updateAccountList() {
        // Reloads accounts after a change and rebuilds the selection list to match the new size,
        // all unselected, before the list redraws.
        mAccountList = TradeHelper.getAccountList();
        mAccountStateList = new ArrayList<Boolean>();
        for (int i = 0; i < mAccountList.size(); i++) {
            mAccountStateList.add(false);
        }
        mMyAdapter.notifyDataSetChanged();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started from this screen, including the add-account screen, uses the
        // slide-in-from-right transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public boolean OnChildClick(View view) {
        // The header marks each button with an Integer tag: 0 closes this screen, 3 opens the
        // account-opening page, and any other tag is consumed with no action.
        int i = ((Integer) view.getTag()).intValue();
        switch (i) {
            case 0: // 返回键
                finish();
                return true;
            case 3: // 开户按钮
                // 开户

                Functions.statisticsUserAction("", 1336);
                LinkageJumpUtil.gotoPageAdv(openAccountUrl, this,
                        null, null);
                return true;

            default:
                return true;
        }
    }

    @Override
    public void createTitleObj(Context ctx, DzhHeader.TitleConfig config) {
        // Called back by the header while create runs in initData, to set its style and title.
        config.style = 40;
        config.title = "账号管理";
    }

    @Override
    public void getTitle(DzhHeader title) {
        // The header passes itself back here, so mTitleView always points at the live header.
        mTitleView = title;
    }

    private class AccountItemHolder {

        /** 选中状态 */
        ImageView checkBox;

        /** 券商logo */
        ImageView qsLogo;

        /** 券商名称 */
        TextView qsName;

        /** 账号 */
        TextView accountText;
    }

    /** 帐户列表适配器 */
    class MyAccountListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads mAccountList directly, so after updateAccountList replaces it,
            // notifyDataSetChanged shows the new rows.
            return mAccountList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAccountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountItemHolder holder = null;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.account_setting_item_layout, null);
                holder = new AccountItemHolder();
                holder.qsLogo = (ImageView) convertView.findViewById(R.id.img_qs);
                holder.qsName = (TextView) convertView.findViewById(R.id.tv_qs_name);
                holder.accountText = (TextView) convertView.findViewById(R.id.tv_account);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.img_checkbox);
                convertView.setTag(holder);
            } else {

                holder = (AccountItemHolder) convertView.getTag();
            }
            // 选中状态
            if (mAccountStateList.get(position)) {
                // The checkbox image follows the flag at the same position in the selection list.
                holder.checkBox.setImageResource(R.drawable.checkbox_ok);
            } else {
                holder.checkBox.setImageResource(R.drawable.checkbox_empty);
            }
            // Logo
            holder.qsLogo.setImageDrawable(TradeHelper.getBrokerIcon(mAccountList.get(position)[0],
                    AccountSettingScreen.this));

            String qsName = mAccountList.get(position)[0];

            // 融资账户加标记
            if ((mAccountList.get(position).length >= 7) && ("1".equals(mAccountList.get(position)[6]))) {
                // A row whose field 6 is "1" gets the 【融】 marker after the broker name.
                qsName = qsName + "【融】";
            }

            holder.qsName.setText(qsName);
            // 券商名字判断是否是资金账户
            if (TradeHelper.isFundAccountBroker(mAccountList.get(position)[0])) {
                // Brokers that TradeHelper treats as fund-account brokers show a fixed masked
                // label instead of the account number.
                holder.accountText.setText("资金账户" + " ********");
            } else if (mAccountList.get(position)[2] != null) {
                // Numbers longer than four characters show only their last four. For example,
                // "12345678" is shown as field 5 followed by " ****5678". A number of four or
                // fewer characters is shown in full after field 5.
                if (mAccountList.get(position)[2].length() > 4) {
                    String account = mAccountList.get(position)[2];
                    holder.accountText.setText(mAccountList.get(position)[5] + " ****"
                            + account.substring(account.length() - 4));
                } else {
                    holder.accountText.setText(mAccountList.get(position)[5] + " "
                            + mAccountList.get(position)[2]);
                }
            }

            return convertView;
        }
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // BLACK and WHITE both pass the scheme on to the header, and any other scheme leaves it
        // unchanged.
        if (colorScheme != null) {
            switch (colorScheme) {
                case BLACK:
                    if (mTitleView != null) {
                        mTitleView.changeLookFace(colorScheme);
                    }
                    break;
                case WHITE:
                    if (mTitleView != null) {
                        mTitleView.changeLookFace(colorScheme);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
