/*
 * Builds a settings screen whose groups of rows come from string-array resources, one
 * NoScrollListView per group stacked inside a scrolling LinearLayout. onCreate runs findViews
 * first, so the header, scroll view, container and theme popup exist before initViews creates the
 * lists and adapters. Each MyAdapter binds a row by matching its label text against particular
 * string resources, then shows an arrow, info text or toggle. The row handlers write to
 * AppSettings2, MarketDataBase or ShortThreadSettings and then call
 * UserDataStorageManager.dataStoragePush. Theme changes go through SwitchThemeListener, which
 * refreshes every adapter in mAdapters so the theme row's label follows the new scheme.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ShortThreadSettings;
import com.android.dazhihui.network.packet.ChainHandler;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.SettingThirdScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.view.HuiXinHeader;

public class DzhBasicSetingActivity extends BaseActivity implements HuiXinHeader.TitleCreator {

    /**
     * Title bar, set up in findViews with this activity as its TitleCreator; initViews also uses
     * its id as the anchor for the scroll view.
     */
    private HuiXinHeader mHuiXinHeader;
    /**
     * Outer scroll view; initViews replaces its layout params so it sits below the header.
     */
    private ScrollView scroll;
    /**
     * Container that receives one list view per settings group, in the order of the app_set_menu
     * array.
     */
    private LinearLayout mLlListview;
    //管理设置项list
    private MyAdapter[] mAdapters;
    //管理设置项list
    private NoScrollListView[] mListViews;
    //设置项layoutParams
    private LinearLayout.LayoutParams[] mLayoutParams;
    //设置项listNames
    private String[][] mListNames;

    /**
     * Created in initViews and used by every MyAdapter.getView, so no list may be bound before
     * initViews has run.
     */
    private LayoutInflater inflate;

    /**
     * Theme chooser opened from the theme row and closed by each SwitchThemeListener branch.
     */
    private PopupMenu mSwitchThemePopupMenu;

    //app设置管理类
    private AppSettings2 mSettingMgr = AppSettings2.getInstance();
    /**
     * Shared key-value store; the flicker toggle and the theme buttons write to it and then call
     * closeResources.
     */
    private MarketDataBase mdb = MarketDataBase.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViews, and findViews must come before initViews,
        // because initViews dereferences scroll and mLlListview.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_basic_activity);
        findViews();
        initViews();
    }

    /**
     * Looks up the views and passes this activity to the header as both context and title creator,
     * so createTitleObj supplies the title content. The three theme buttons share one
     * SwitchThemeListener, which tells them apart by view id.
     */
    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this,this);
        scroll = (ScrollView) findViewById(R.id.scroll);
        mLlListview = (LinearLayout) findViewById(R.id.ll_listview);
        mSwitchThemePopupMenu = (PopupMenu) findViewById(R.id.popup_menu);
        View blackSkin = findViewById(R.id.black_skin);
        View whiteSkin = findViewById(R.id.white_skin);
        View cancelSetSkin = findViewById(R.id.cancel_set_skin);
        SwitchThemeListener switchThemeListener = new SwitchThemeListener();
        blackSkin.setOnClickListener(switchThemeListener);
        whiteSkin.setOnClickListener(switchThemeListener);
        cancelSetSkin.setOnClickListener(switchThemeListener);
    }

    @Override
    protected void init(Bundle paramBundle) {

    }

    /**
     * Makes one group per entry in app_set_menu, and each entry is itself the name of another
     * string-array resource. For example, three names there give three lists, and each list's rows
     * are the strings of the array that name points to.
     */
    private void initViews() {
        inflate = LayoutInflater.from(this);
        RelativeLayout.LayoutParams scrollLayParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Anchors the scroll view under the header with a dip20 top gap, replacing whatever params
        // the layout gave it.
        scrollLayParams.addRule(RelativeLayout.BELOW, R.id.dzh_header);
        scrollLayParams.setMargins(0, (int) getResources().getDimension(R.dimen.dip20), 0, 0);
        scroll.setLayoutParams(scrollLayParams);

        String[] menuListsNames = getResources().getStringArray(R.array.app_set_menu);
        mListViews = new NoScrollListView[menuListsNames.length];
        mListNames = new String[menuListsNames.length][];
        mAdapters = new MyAdapter[menuListsNames.length];
        mLayoutParams = new LinearLayout.LayoutParams[menuListsNames.length];

        for (int i = 0; i < menuListsNames.length; i++) {
            // Resolves the array by its resource name at runtime. If a name has no matching array,
            // getIdentifier returns 0 and getStringArray throws Resources.NotFoundException, so
            // every name in app_set_menu needs a matching array.
            int index = getResources().getIdentifier(menuListsNames[i],
                    "array", getPackageName());
            mListNames[i] = getResources().getStringArray(index);
            mAdapters[i] = new MyAdapter();
            mAdapters[i].setListNames(mListNames[i]);
            mListViews[i] = new NoScrollListView(this);
            mListViews[i].setAdapter(mAdapters[i]);
            mListViews[i].setBackgroundColor(Color.WHITE);
            // A color resource is used as the divider drawable, and its height comes from dip1.
            mListViews[i].setDivider(getResources().getDrawable(R.color.margin_main_menu_divider));
            mListViews[i].setDividerHeight((int) getResources().getDimension(R.dimen.dip1));
            mListViews[i].setPadding((int) getResources().
                    getDimension(R.dimen.dip15), 0, 0, 0);
            mLayoutParams[i] = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only groups after the first get a dip10 top margin, which separates the groups
            // visually. The first group already sits dip20 below the header through the scroll
            // params.
            if (i != 0)
                mLayoutParams[i].setMargins(0, (int) getResources().
                        getDimension(R.dimen.dip10), 0, 0);
            mLlListview.addView(mListViews[i], mLayoutParams[i]);
        }
    }

    /**
     * One adapter per group. setListNames must be called before the adapter is attached, because
     * getCount and getItem read listNames directly.
     */
    class MyAdapter extends BaseAdapter {

        private String[] listNames;

        public void setListNames(String[] listNames) {
            this.listNames = listNames;
        }

        @Override
        public int getCount() {
            return listNames.length;
        }

        @Override
        public Object getItem(int position) {
            return listNames[position];
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position in the group's array.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates the row layout only when no recycled view is passed in. The child views are
            // cached in a ViewHolder stored as the view's tag, so a reused row skips findViewById.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflate.inflate(R.layout.group_manage_item, null);
                holder.item_rl = (RelativeLayout) convertView.findViewById(R.id.item_rl);
                holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.name_tv2 = (TextView) convertView.findViewById(R.id.name_tv2);
                holder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);
                holder.arrow_iv = (ImageView) convertView.findViewById(R.id.arrow_iv);
                holder.manage_item_toggle = (CheckBox) convertView.findViewById(R.id.manage_item_toggle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // After the label is set, the row's kind is chosen by comparing its text with
            // localized string resources. A label that matches none of them gets only its text,
            // with no visibility changes and no listeners.
            holder.name_tv.setText(listNames[position]);
            // Refresh-rate row: an arrow only, and a tap opens SettingThirdScreen with screenType
            // 1 in the intent extras.
            if (listNames[position].equals(getString(R.string.chat_setting_refresh_rate))) {
                holder.name_tv2.setVisibility(View.GONE);
                holder.info_tv.setVisibility(View.GONE);
                holder.arrow_iv.setVisibility(View.VISIBLE);
                holder.manage_item_toggle.setVisibility(View.GONE);
                holder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        Functions.statisticsUserAction("",20654);
                        Intent intent_details = new Intent(DzhBasicSetingActivity.this,
                                SettingThirdScreen.class);
                        intent_details.putExtra("screenType", 1);
                        startActivity(intent_details);
                    }
                });
            } else if (listNames[position].equals(getString(R.string.chat_setting_switch_theme))) {
                holder.name_tv2.setVisibility(View.GONE);
                holder.info_tv.setVisibility(View.VISIBLE);
                holder.info_tv.setText(
                        mSettingMgr.getColorScheme() == ColorScheme.WHITE ? "白色皮肤" : "黑色皮肤");
                holder.arrow_iv.setVisibility(View.VISIBLE);
                holder.manage_item_toggle.setVisibility(View.GONE);
                holder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        Functions.statisticsUserAction("", 20655);
                        mSwitchThemePopupMenu.open();
                    }
                });
            } else if (listNames[position].equals(getString(R.string.chat_setting_FM_dialog))) {
                holder.name_tv2.setVisibility(View.VISIBLE);
                holder.name_tv2.setText("关闭后不再收到弹框提醒");
                holder.info_tv.setVisibility(View.GONE);
                holder.arrow_iv.setVisibility(View.GONE);
                holder.manage_item_toggle.setVisibility(View.VISIBLE);
                if (mSettingMgr.getFmDialogState() == 0) {
                    holder.manage_item_toggle.setChecked(false);
                } else {
                    holder.manage_item_toggle.setChecked(true);
                }
                holder.manage_item_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        // setChecked during binding can fire a listener left on a recycled
                        // CheckBox from its earlier row. Only changes made while the button is
                        // pressed by the user pass this check, so binding never writes settings.
                        if (!buttonView.isPressed()) {
                            return;
                        }
                        Functions.statisticsUserAction("", 20656);
                        // Stores 1 for on and 0 for off, which the 0 test in the binding above
                        // reads back. The change is then pushed through dataStoragePush.
                        if (isChecked) {
                            mSettingMgr.setFmDialogState(1);
                            Functions.statisticsUserAction("", 20389);
                        } else {
                            mSettingMgr.setFmDialogState(0);
                            Functions.statisticsUserAction("", 20390);
                        }
                        UserDataStorageManager.getInstance().dataStoragePush();
                    }
                });
            }
            else if (listNames[position].equals(getString(R.string.chat_setting_trade_refresh))) {
                holder.name_tv2.setVisibility(View.GONE);
                holder.info_tv.setVisibility(View.GONE);
                holder.arrow_iv.setVisibility(View.VISIBLE);
                holder.manage_item_toggle.setVisibility(View.GONE);
                holder.item_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        Functions.statisticsUserAction("", 20657);
                        showRefreshTradeDialog();
                    }
                });
            }
            else if(listNames[position].equals(getString(R.string.chat_setting_selfstock_change_flicker))){
                holder.name_tv2.setVisibility(View.GONE);
                holder.info_tv.setVisibility(View.GONE);
                holder.arrow_iv.setVisibility(View.GONE);
                holder.manage_item_toggle.setVisibility(View.VISIBLE);
                // Flicker row: on every bind the stored flag is copied into AppSettings2 before
                // the toggle reads it. A missing key defaults to 1, so the setting is on until the
                // user turns it off.
                mSettingMgr.setSelfStockAnimate(mdb.getIntOrDefault("SELF_STOCK_BG_ANIMATE", 1 ) == 1);
                holder.manage_item_toggle.setChecked(mSettingMgr.isSelfStockAnimate());
                holder.manage_item_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        if (!buttonView.isPressed()) {
                            return;
                        }
                        Functions.statisticsUserAction("",20658);
                        mSettingMgr.setSelfStockAnimate(isChecked);
                        // Writes 1 or 0 under the same key read at bind time, so the next bind
                        // agrees with the in-memory flag set just above.
                        mdb.putInt("SELF_STOCK_BG_ANIMATE", isChecked ? 1 : 0);
                        mdb.closeResources();
                        UserDataStorageManager.getInstance().dataStoragePush();
                    }
                });
            }
            else if(listNames[position].equals(getString(R.string.chat_setting_short_elves))){
                holder.name_tv2.setVisibility(View.VISIBLE);
                holder.name_tv2.setText("打开时，在自选页面底部显示");
                holder.info_tv.setVisibility(View.GONE);
                holder.arrow_iv.setVisibility(View.GONE);
                holder.manage_item_toggle.setVisibility(View.VISIBLE);
                holder.manage_item_toggle.setChecked(ShortThreadSettings.getInstance().isEnabled());
                holder.manage_item_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        if (!buttonView.isPressed()) {
                            return;
                        }
                        Functions.statisticsUserAction("",20659);
                        ShortThreadSettings.getInstance().setEnabled(isChecked);
                        UserDataStorageManager.getInstance().dataStoragePush();
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * Cached child views of one group_manage_item row, kept as the row view's tag.
     */
    class ViewHolder {
        RelativeLayout item_rl;
        TextView name_tv;
        TextView name_tv2;
        TextView info_tv;
        ImageView arrow_iv;
        CheckBox manage_item_toggle;
    }

    /**
     * Handles the three popup buttons, identified by view id.
     */
    class SwitchThemeListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                case R.id.black_skin:
                    // The black scheme is stored as 0 under dzh_look_face, and the white branch
                    // below stores 1.
                    mSettingMgr.setColorScheme(ColorScheme.BLACK);
                    mdb.putInt("dzh_look_face", 0);
                    mdb.closeResources();
                    UserDataStorageManager.getInstance().dataStoragePush();
                    // Rebinds every group so the theme row's label matches the scheme just chosen.
                    // mAdapters is filled in initViews.
                    for (MyAdapter adapter : mAdapters) {
                        adapter.notifyDataSetChanged();
                    }
                    mSwitchThemePopupMenu.close();
                    Functions.statisticsUserAction("", 20117);
                    break;
                // Like the black branch, this path calls dataStoragePush.
                case R.id.white_skin:
                    mSettingMgr.setColorScheme(ColorScheme.WHITE);
                    mdb.putInt("dzh_look_face", 1);
                    mdb.closeResources();
                    UserDataStorageManager.getInstance().dataStoragePush();
                    for (MyAdapter adapter : mAdapters) {
                        adapter.notifyDataSetChanged();
                    }
                    mSwitchThemePopupMenu.close();
                    Functions.statisticsUserAction("", 20117);
                    break;
                // Cancel only closes the popup and changes no setting.
                case R.id.cancel_set_skin:
                    mSwitchThemePopupMenu.close();
                    break;
            }
        }
    }

    /**
     * Shows a confirm/cancel dialog, and only confirm starts the refresh; cancel has no listener
     * and a touch outside also dismisses it. On confirm a loading dialog appears and a
     * ChainHandler tied to this activity is added to TradeController. When that handler's
     * invokeNextHandle runs, the loading dialog is dismissed and a success toast is shown.
     */
    private void showRefreshTradeDialog() {
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.warn));
        dialog.setContent(getString(R.string.refresh_trade_confirm));
        dialog.setConfirm(getString(R.string.confirm),
                new BaseDialog.ActionListener() {
                    public void onListener() {
                        getLoadingDialog().show();
                        TradeController.getInstance().addHandler(new ChainHandler(DzhBasicSetingActivity.this) {
                            @Override
                            public void invokeNextHandle(Object nextObj) {
                                // The callback can arrive after the user has left the screen.
                                // Skipping the dismiss and toast while finishing keeps UI calls
                                // off an activity that is going away.
                                if (!DzhBasicSetingActivity.this.isFinishing()) {
                                    getLoadingDialog().dismiss();
                                    showShortToast("刷新成功");
                                }
                            }
                        });
                    }
                });
        dialog.setCancel(getString(R.string.cancel), null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(this);
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    /**
     * Fills the header's title object with style 40, the title text and a click listener.
     */
    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects mTitleObject) {
        mTitleObject.style = 40;
        mTitleObject.mTitle = "设置";
        mTitleObject.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                // Unboxes the clicked child's tag, so each header child that reaches this listener
                // must carry an Integer tag. Tag 0 finishes the activity, and every tag returns
                // true.
                int tag = (int) v.getTag();
                switch (tag) {
                    case 0:
                        DzhBasicSetingActivity.this.finish();
                        return true;
                }
                return true;
            }
        };
    }
}
