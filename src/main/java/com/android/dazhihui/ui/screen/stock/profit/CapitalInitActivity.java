/*
 * Shows the setup screen for profit statistics, where the user accepts a service agreement and
 * then moves on to link, view or log in to trading accounts. On creation it reads the stored
 * accounts once and sets the main button's label from their count and the current trade login.
 * Later clicks route on that label, so the label doubles as the screen's state. When the user must
 * log in first, a pending flag lets onResume continue the same route after returning. The screen
 * also closes itself on resume once accounts exist and it has been stopped before.
 */
package com.android.dazhihui.ui.screen.stock.profit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalEntrust;
import com.android.dazhihui.ui.widget.WriteableImageView;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class CapitalInitActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout faterview;
    private RelativeLayout header;
    private WriteableImageView headMenuLeft;
    private TextView activityTitle;
    private TextView textView1;
    private TextView xieyiTv;
    private Button tongbu;
    private TextView tvTongyi;
    private Button shougongjizhangBt;
    private TextView shougongjizhangTv;
    private ArrayList<OfflineCapitalEntrust> entrusts;
    /**
     * Account list read in setView; its size decides both the button label and whether viewing
     * capital opens the list or the single-account detail.
     */
    private ArrayList<OfflineCapitalEntrust> allEntrust;

    private final boolean profitStatistics = true;

    /**
     * Set only when exactly one account exists; loginEntrust and goEntrustDetail read it, and
     * their labels are only chosen in that case.
     */
    private OfflineCapitalEntrust entrust;

    private boolean dismiss;  //判断当前页面 是否已经显示过
    /**
     * Overwritten to true in init, so the agreement box starts checked.
     */
    private boolean tongyi = false;
    private ImageView ivTongyi;

    private TextView textView2;
    private ImageView imageView1;
    /**
     * Remembers that the main button sent the user to the login screen, so onResume resumes the
     * route instead of needing a second tap.
     */
    private boolean clickToGoSelect = false;

    /**
     * These labels are matched by text in jumpToNext, so any edit here changes routing.
     */
    private static final String ADD_ENTRUST = "添加A股账户";
    private static final String SHOW_MY_CAPITAL = "查看我的资产";
    private static final String LOGIN_AND_SHOW_MY_CAPITAL = "登录并查看我的资产";

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // setView writes the button label.
        setContentView(R.layout.activity_capital_init);
        dismiss = false;
        tongyi = true;
        initView();
        setView();
    }

    private void setView() {
        allEntrust = EntrustUtil.syncEntrustAccounts(false);

        // Example: two accounts give the view label, one gives view or login-and-view, and none
        // gives the add label.
        if (allEntrust.size() > 1) { // 多户
            tongbu.setText(SHOW_MY_CAPITAL);
        } else if (allEntrust.size() == 1) {
            TradeFormData tradeFormData = AccountManager.getInstance().getCurrentAccount(); //独立交易 以及当前客户端登陆账户
            entrust = allEntrust.get(0);

            String entrustName = entrust.getName();
            String localAccount = "";
            String localPassWord = "";

            if (entrustName != null && entrustName.contains("_")) {
                // The limit of -1 keeps trailing empty parts, and the contains check guarantees at
                // least two parts: "abc_123" gives account "abc" and password "123", and "a_b_c"
                // gives "a" and "b".
                String[] ent = entrustName.split("_", -1);
                localAccount = ent[0];
                localPassWord = ent[1];
            }

            //独立交易 免登
            if (TradeHelper.isLoggedIn() && tradeFormData != null && localAccount.equals(tradeFormData.getPrice()) && localPassWord.equals(tradeFormData.getStockCode())) {
                tongbu.setText(SHOW_MY_CAPITAL);
            } else {
                tongbu.setText(LOGIN_AND_SHOW_MY_CAPITAL);
            }
        } else {
            tongbu.setText(ADD_ENTRUST);
        }
    }

    private void initView() {
        faterview = (RelativeLayout) findViewById(R.id.faterview);
        header = (RelativeLayout) findViewById(R.id.header);
        headMenuLeft = (WriteableImageView) findViewById(R.id.head_menu_left);
        activityTitle = (TextView) findViewById(R.id.activity_title);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        tvTongyi = (TextView) findViewById(R.id.tv_tongyi);
        xieyiTv = (TextView) findViewById(R.id.xieyi_tv);
        tongbu = (Button) findViewById(R.id.tongbu);
        shougongjizhangTv = (TextView) findViewById(R.id.shougongjizhang_tv);
        shougongjizhangBt = (Button) findViewById(R.id.shougongjizhang_bt);
        ivTongyi = (ImageView) findViewById(R.id.iv_tongyi);

        // The manual-bookkeeping button is hidden, leaving only the main action visible.
        tongbu.setVisibility(View.VISIBLE);
        shougongjizhangBt.setVisibility(View.GONE);
        shougongjizhangBt.setVisibility(View.GONE);

        // Draws the checkbox to match the initial agreement state.
        ivTongyi.setBackgroundResource(tongyi ? R.drawable.news_comment_cbox_checked : R.drawable.news_comment_cbox_normal);

        tongbu.setOnClickListener(this);
        headMenuLeft.setOnClickListener(this);
        xieyiTv.setOnClickListener(this);
        ivTongyi.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int vId = v.getId();
        switch (vId) {
            // Clears the navigator's selection before closing, the same as onBackPressed does.
            case R.id.head_menu_left: // 顶部导航
                // 隐藏Activity
                EntrustNavigator.getInstance().setSelected(false);
                finish();
                break;

            case R.id.iv_tongyi:
                tongyi = !tongyi;
                ivTongyi.setBackgroundResource(tongyi ? R.drawable.news_comment_cbox_checked : R.drawable.news_comment_cbox_normal);
                break;

            case R.id.xieyi_tv:
                // 进入WEB
                Intent intent = new Intent();
                Bundle bdl = new Bundle();
                bdl.putString("nexturl", "http://mnews.example/wap/style/other/qa/service.html");
                bdl.putString("names", "服务协议");
                intent.putExtras(bdl);
                intent.setClass(CapitalInitActivity.this, BrowserActivity.class);
                startActivity(intent);
                break;
            case R.id.tongbu:
                // Every action from the main button is blocked until the agreement box is checked.
                if (!tongyi) {
                    Toast.makeText(this, "请阅读<<服务协议>>,并勾选同意", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (UserManager.getInstance().isLogin()) {
                    jumpToNext();
                    // The flag is cleared so a later onResume does not repeat the jump.
                    clickToGoSelect = false;
                } else {
                    //点击进入登录页
                    startActivity(new Intent(this, LoginMainScreen.class));
                    clickToGoSelect = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes on the trimmed button text set by setView; any unknown text falls back to adding an
     * account.
     */
    private void jumpToNext() {
        String clickStr = tongbu.getText().toString().trim();
        Functions.Log("CapitalInitActivity", clickStr);
        switch (clickStr) {
            case ADD_ENTRUST:
                goSelectEntrust();
                break;
            case SHOW_MY_CAPITAL:
                // With one account, entrust is already set by setView, so the detail screen
                // receives a valid name.
                if (allEntrust.size() > 1) {
                    goEntrustList();
                } else {
                    goEntrustDetail();
                }
                break;
            case LOGIN_AND_SHOW_MY_CAPITAL:
                loginEntrust();
                break;
            default:
                goSelectEntrust();
                break;
        }
    }

    private void loginEntrust() {
        //进行登录前本地账户判断
        String entrustName = entrust.getName();
        // Without a limit, the first part is still the account remark even if the name has more
        // underscores.
        String[] ent = entrustName.split("_");
        final String localAccount = ent[0];
        // The navigator is marked with this account as selected and not editable before the trade
        // screen opens.
        EntrustNavigator.getInstance().setSelected(true).setEntrustId(entrustName).setEditable(false);
        // Both static flags are set before applyAccountSwitch so the switch it performs uses this
        // account's remark.
        TradeHelper.switchAccountBeforeLogin = true; // 标记是经过CapitalInitActivity跳转去登录 登录前先切换账户
        TradeHelper.switchAccountRemark = localAccount; //标记要切换的账户remark
        TradeHelper.applyAccountSwitch();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("TAB_ID", 805306368);
        bundle.putInt("fragment_index", 0);
        intent.setClass(getApplicationContext(), MainScreen.class);
        intent.putExtras(bundle);
        // CLEAR_TOP brings an existing main screen to the front and drops activities stacked above
        // it, including this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void goSelectEntrust() {
        // Syncs the stored accounts with true before the selection screen opens, with editing
        // allowed and the list hidden.
        EntrustUtil.syncEntrustAccounts(true);
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putInt("loginfragmentfalg", 1);
        bundle.putBoolean("haveNoLoginSorHaveOne", true);
        EntrustNavigator.getInstance().setSelected(true).setEditable(true).setShowList(false);
        intent.putExtras(bundle);
        intent.setClass(CapitalInitActivity.this, TradeOutsideScreen.class);
        startActivity(intent);
    }

    private void goEntrustDetail() {
        Intent intent = new Intent();
        intent.putExtra("entrustName", entrust.getName());
        intent.setClass(CapitalInitActivity.this, EntrustDetailActivity.class);
        startActivity(intent);
    }

    private void goEntrustList() {
        // Syncs the stored accounts the same way before the list screen reads them.
        EntrustUtil.syncEntrustAccounts(true);
        startActivity(new Intent(CapitalInitActivity.this, EntrustListActivity.class));
    }


    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // Only the header follows the theme: a gradient for the white scheme and a dark color for
        // any other.
        if (colorScheme == ColorScheme.WHITE) {
            header.setBackgroundResource(R.drawable.bg_blue_gradient);
        } else {
            header.setBackgroundResource(R.color.theme_black_header_bg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending login from the main button is completed here; the label is not recomputed, so
        // the route chosen in setView is used.
        if (clickToGoSelect && UserManager.getInstance().isLogin()) {
            jumpToNext();
            clickToGoSelect = false;
        } else if (EntrustUtil
                .getAllEntrusts().size() > 0 && dismiss) {
            CapitalInitActivity.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the navigator's selection so leaving does not keep an account marked as selected.
        EntrustNavigator.getInstance().setSelected(false);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the screen as shown, which onResume uses to decide whether to close it.
        dismiss = true;
    }
}
