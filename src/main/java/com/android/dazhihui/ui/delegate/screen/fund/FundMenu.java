/*
 * Shows a list of fund-trading actions and opens the matching screen, dialog or broker list when a
 * row is tapped. goToList inflates the layout, builds the header with this activity as both click
 * listener and title callback, and binds TradeAdapter to listName. The click listener reads the
 * tapped row's text, drops any prefix up to the first '.', and compares it with the label
 * constants; the first match wins, and many branches also log a numeric statistics code. The
 * public static risk fields are shared state: queryRiskInfo and isDoneEvalutaion read them, and
 * nothing here assigns them beyond their defaults.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.TradeAdapter;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.EntrustTable_history;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FundMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public static final String HZ_CNJJ = "场内基金";
    public static final String HZ_FGMX = "份额明细";
    public static final String HZ_FHFS = "分红方式";
    public static final String HZ_JJCD = "基金撤单";
    public static final String HZ_JJDT = "基金定投";
    public static final String HZ_JJFC = "基金分拆";
    public static final String HZ_JJHB = "基金合并";
    public static final String HZ_JJRG = "基金认购";
    public static final String HZ_JJSG = "基金申购";
    public static final String HZ_JJSH = "基金赎回";
    public static final String HZ_JJZH = "基金转换";
    public static final String HZ_KFJJ = "开放基金";
    public static final String HZ_LSCJ = "历史成交";
    public static final String HZ_WTCX = "委托查询";
    /**
     * Labels handed to TradeAdapter for the menu rows; a label only does something when tapped if
     * it equals, after prefix stripping, one of the names tested in onItemClick.
     */
    private String[] listName = {"基金认购", HZ_FHFS, HZ_JJZH, HZ_JJCD, HZ_WTCX, HZ_LSCJ, "基金开户", "基金账户"};
    /**
     * Read by isDoneEvalutaion: null or EVALUATION_NO means no evaluation is recorded, and any
     * other value counts as done.
     */
    public static String sDoneEvaluation;
    public static final String EVALUATION_NO = "0";
    /**
     * Null until assigned elsewhere; queryRiskInfo omits the score part of its message while this
     * is null.
     */
    public static String sRiskScore = null;
    public static String sRiskLevel = null;
    public static String sRiskType = null;
    public static String sRiskMaturity = null;
    public static String sRiskThatDate = null;
    public static final String HZ_JJKH = "基金开户";
    public static final String HZ_JJXX = "基金信息";
    public static final String HZ_JJFXCF = "基金风险承受能力测评";
    public static final String HZ_JJZHCX = "基金账户";
    public static final String HZ_JJJBCX = "风险级别查询";

    class m_onItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, itemView, position);
            // The name comes from the row's child_tv text rather than from listName by position.
            // If the text has no '.', indexOf returns -1 and substring(0) keeps it whole; "3.基金撤单"
            // becomes "基金撤单".
            String fundname = ((TextView) itemView.findViewById(R.id.child_tv)).getText().toString();
            // Menu entries may carry a numbered prefix ending in '.'
            String selectFundName = fundname.substring(fundname.indexOf(".") + 1);
            // Exact equals checks in a fixed order; a name that matches no branch falls through
            // with no action.
            if (selectFundName.equals(FundMenu.HZ_JJXX)) {
                Bundle bundle = new Bundle();
                bundle.putString("tag", "jjinfo");
                FundMenu.this.startActivity(FundListViewPublic.class, bundle);
            } else if (selectFundName.equals(FundMenu.HZ_JJRG)) {
                Bundle bundle = new Bundle();
                // 基金认购 and 基金申购 both open FundEntrust, so screenId 0 versus 1 is the only thing
                // separating the two entries.
                bundle.putInt("screenId", 0);
                FundMenu.this.startActivity(FundEntrust.class, bundle);
                // Each logging branch passes its own numeric action code with an empty first
                // argument.
                Functions.statisticsUserAction("", 20055);
            } else if (selectFundName.equals(FundMenu.HZ_JJSG)) {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1);
                FundMenu.this.startActivity(FundEntrust.class, bundle);
            } else if (selectFundName.equals("基金赎回")) {
                FundMenu.this.startActivity(FundAtone.class);
            } else if (!selectFundName.equals("基金定投")) {
                if (selectFundName.equals(FundMenu.HZ_JJCD)) {
                    FundMenu.this.startActivity(FundCancelTable.class);
                    Functions.statisticsUserAction("", 20058);
                } else if (selectFundName.equals(FundMenu.HZ_WTCX)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // EntrustTable_history serves both the order query and the trade history
                    // entries; the "type" extra ("fundDeledate" here, "tradeHistory" below) tells
                    // them apart.
                    bundle.putString("type", "fundDeledate");
                    intent.putExtras(bundle);
                    intent.setClass(FundMenu.this, EntrustTable_history.class);
                    FundMenu.this.startActivity(intent);
                    Functions.statisticsUserAction("", 20053);
                } else if (selectFundName.equals(FundMenu.HZ_LSCJ)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "tradeHistory");
                    intent.putExtras(bundle);
                    intent.setClass(FundMenu.this, EntrustTable_history.class);
                    FundMenu.this.startActivity(intent);
                    Functions.statisticsUserAction("", 20054);
                } else if (selectFundName.equals(FundMenu.HZ_FGMX)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "femx");
                    FundMenu.this.startActivity(FundListViewPublic.class, bundle);
                } else if (selectFundName.equals(FundMenu.HZ_FHFS)) {
                    FundMenu.this.startActivity(FundDividend.class);
                    Functions.statisticsUserAction("", 20056);
                } else if (selectFundName.equals(FundMenu.HZ_JJZH)) {
                    FundMenu.this.startActivity(FundTransfer.class);
                    Functions.statisticsUserAction("", 20057);
                } else if (!selectFundName.equals(FundMenu.HZ_JJFC) && !selectFundName.equals(FundMenu.HZ_JJHB)) {
                    if (selectFundName.equals("基金开户")) {
                        // Fund account opening goes through TradeHelper's broker list instead of
                        // an activity in this package.
                        TradeHelper.openBrokerList(FundMenu.this);
                        Functions.statisticsUserAction("", 20059);
                    } else if (selectFundName.equals(FundMenu.HZ_JJZHCX)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", "jjzhcx");
                        FundMenu.this.startActivity(FundListViewPublic.class, bundle);
                        Functions.statisticsUserAction("", 20060);
                    } else if (selectFundName.equals(FundMenu.HZ_JJFXCF)) {
                        // RiskEvaluationNew is started, with type 2, only from the confirm button;
                        // the cancel button is given no listener.
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("提示信息");
                        dialog.setContent("尊敬的客户:\n    依照中国证监会《证券投资基金会销售适用性指导意见》等法规的规定，示例财富提示您，务必接受基金投资风险承受能力的测评，以便履行基金销售适用性的义务。");
                        dialog.setConfirm("确定", new BaseDialog.ActionListener() {

                            @Override
                            public void onListener() {
                                Bundle bundle = new Bundle();
                                Intent intent = new Intent();
                                bundle.putInt("type", 2);
                                intent.setClass(FundMenu.this, RiskEvaluationNew.class);
                                intent.putExtras(bundle);
                                FundMenu.this.startActivity(intent);
                            }
                        });
                        dialog.setCancel("取消", null);
                        dialog.show(FundMenu.this);
                    } else if (selectFundName.equals(FundMenu.HZ_JJJBCX)) {
                        // Shows the stored risk fields in a dialog; no request is sent from here.
                        FundMenu.this.queryRiskInfo();
                    } else if (selectFundName.equals("场内基金")) {
                        FundMenu.this.startActivity(IFundMenu.class);
                    }
                }
            }
        }
    }

    @Override
    public void init(Bundle extras) {
        // The base class init runs before the menu is built.
        super.init(extras);
        goToList();
    }

    public void goToList() {
        // The layout must be set before findViewById, or the header and list lookups would find
        // nothing.
        setContentView(R.layout.trade_fundmenu);
        this.mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.mTitleView.create(this, this);
        ListView menuList = (ListView) findViewById(R.id.FundMenu_ListView);
        // The adapter is given the array itself, so listName sets which rows appear.
        menuList.setAdapter(new TradeAdapter(this, this.listName));
        menuList.setOnItemClickListener(new m_onItemClickListener());
    }

    /**
     * Builds one line from the static fields, for example score "60" gives "得分：60, 风险级别：" followed
     * by sRiskLevel, a comma and sRiskType.
     */
    private void queryRiskInfo() {
        String strScore = "";
        if (sRiskScore != null) {
            strScore = "得分：" + sRiskScore + ", ";
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("风险信息查询");
        dialog.setContent("您的基金风险承受能力调查结果如下：\n\t\t" + (strScore + "风险级别：" + sRiskLevel + "," + sRiskType));
        // A null listener is passed for the 返回 button.
        dialog.setConfirm("返回", (BaseDialog.ActionListener) null);
        dialog.show(this);
    }

    /**
     * For example, null returns false, "0" returns false and "1" returns true.
     */
    public static boolean isDoneEvalutaion() {
        if (sDoneEvaluation == null) {
            return false;
        }
        return !sDoneEvaluation.equals(EVALUATION_NO);
    }

    /**
     * Static so other screens can show the prompt with their own Activity as the dialog's context;
     * the positive button passes that same Activity on to goRiskEvaluation.
     */
    public static void promptRiskEvaluation(final Activity actvity) {
        new AlertDialog.Builder(actvity).setTitle("提示").setMessage("您尚未进行风险测评，请先进行风险测评才能进行基金认购、申购、转换业务。").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                FundMenu.goRiskEvaluation(actvity);
            }
        }).setNegativeButton("取消", null).show();
    }

    public static void goRiskEvaluation(Activity actvity) {
    }

    @Override
    public boolean OnChildClick(View v) {
        // The tag is cast to Integer, so a header child without an Integer tag would throw here.
        // Tag 0 closes the screen, and the method returns false in every case.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void onOptionMenuSelect(int itemId) {
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // Setting callback to this makes the header hand itself back through getTitle.
        titleConfig.style = 40;
        titleConfig.title = "基金交易";
        titleConfig.callback = this;
    }

    @Override
    public void getTitle(DzhHeader title) {
        // The header reference can be assigned here as well as in goToList.
        this.mTitleView = title;
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        // The base class is restyled first. Only BLACK and WHITE recolor the header; a null scheme
        // or any other value leaves it unchanged, and the mTitleView checks skip the header when
        // none has been assigned.
        super.changeLookFace(colorScheme);
        if (colorScheme != null) {
            switch (colorScheme) {
                case BLACK:
                    if (this.mTitleView != null) {
                        this.mTitleView.changeLookFace(ColorScheme.BLACK);
                        return;
                    }
                    return;
                case WHITE:
                    if (this.mTitleView != null) {
                        this.mTitleView.changeLookFace(ColorScheme.WHITE);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
