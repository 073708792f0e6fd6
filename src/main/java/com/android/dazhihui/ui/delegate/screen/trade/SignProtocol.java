/*
 * Lets the user sign a risk protocol for the delisting-consolidation board or the risk-warning
 * board, chosen by an int extra under MARK, for one exchange picked from a two-item list. Picking
 * an exchange sends query 12332 with the protocol type and market code, and handleResponse passes
 * the returned protocol text, sign type and account-type list to signSetup. When holder codes are
 * needed, the shareholder accounts whose type matches are offered in a multi-choice dialog, and
 * the picked ones collect in mSignAccounts. Confirming the protocol dialog either runs the
 * appropriateness check first, with its success callback continuing the flow, or sends request
 * 12334 directly; that reply's text is then shown.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.adapter.TradeAdapter;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SignProtocol extends DelegateBaseActivity implements ApproriatenessManager.ApproriatenessListener,
        DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Intent extra key whose int value selects TSZL or FXJS in setup.
     */
    public static final String MARK = "Protocol";
    /** 退市整理风险协议 **/
    public static final int TSZL = 0;
    /** 风险警示风险协议 **/
    public static final int FXJS = 1;

    public static final String HZ_TSZL = "退市整理板开通";
    public static final String HZ_FXJS = "风险警示板开通";
    private static final String HZ_JYS_SH = "上海证券交易所";
    private static final String HZ_JYS_SZ = "深圳证券交易所";

    private RequestPacket request_12332;
    private RequestPacket request_12334;

    private HashSet<String> mSignAccounts; // 待签署的协议账户

    /**
     * Maps each matched holder code to its account type code, so each holder code appears once;
     * filled by signSetup and read when building the list labels and the 12334 request.
     */
    private HashMap<String, String> mSignActMap; // 待签署协议账号 和 对应账号类型去重
    /**
     * Maps an account type code such as "3" to the short market label shown next to a holder code
     * in the account choice dialog.
     */
    private HashMap<String, String> mMarketMap = new HashMap<String, String>();

    private String[] mExchangeListNames = new String[] { HZ_JYS_SH, HZ_JYS_SZ };

    private String mTitle;
    private String mProtocolType;

    /**
     * Kept so the signing step can still send with the same sign type when it resumes later from
     * approriatenessSuccess, after the dialog has closed.
     */
    String mSignType;
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Runs before the layout and header are set up so mTitle and mProtocolType are already
        // filled; createTitleObj reads mTitle for the header title.
        setup();
        setContentView(R.layout.trade_signprotocol);
        mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        mTitleView.create(this, this);
        ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
        TradeAdapter adapter = new TradeAdapter(this, mExchangeListNames);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                /*sensors onitemclick*/
                SensorsDataAutoTrackHelper.trackListView(arg0, view, arg2);
                TextView txt = (TextView) view.findViewById(R.id.child_tv);
                // The market is chosen by matching the row's visible label against the exchange
                // names; a label matching neither leaves marketCode null, which
                // sendProtocolContent treats as a no-op after clearing state.
                String code = txt.getText().toString();
                String marketCode = null;
                if (code.equals(HZ_JYS_SH)) {
                    marketCode = String.valueOf(ACT_SH_A);
                } else if (code.equals(HZ_JYS_SZ)) {
                    marketCode = String.valueOf(ACT_SZ_A);
                }
                sendProtocolContent(marketCode);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Continues a pending appropriateness flow only when this screen is the manager's current
        // listener and the manager reports it has navigated, so resuming from any other screen
        // does nothing here.
        if (TradeHelper.isAppropriatenessEnabled() && ApproriatenessManager.getSecondaryInstance().isCurrentListener(this)
                && ApproriatenessManager.getSecondaryInstance().isNavigated()) {
            ApproriatenessManager.getSecondaryInstance().continueFlow();
        }
    }

    /**
     * Account type codes; only SH A and SZ A are reachable from the exchange list, while the B
     * codes only supply labels in mMarketMap.
     */
    private static final int ACT_SZ_A = 2;
    private static final int ACT_SH_A = 3;
    private static final int ACT_SZ_B = 4;
    private static final int ACT_SH_B = 5;

    private void setup() {
        mMarketMap.put(String.valueOf(ACT_SH_A), "沪A");
        mMarketMap.put(String.valueOf(ACT_SZ_A), "深A");
        mMarketMap.put(String.valueOf(ACT_SH_B), "沪B");
        mMarketMap.put(String.valueOf(ACT_SZ_B), "深B");
        mSignAccounts = new HashSet<String>();
        mSignActMap = new HashMap<String, String>();
        // With no extras, mTitle and mProtocolType stay unset; any other value than FXJS,
        // including the -1 default, falls back to the delisting protocol.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            int type = data.getInt(MARK, -1);
            switch (type) {
            case TSZL:
                mTitle = HZ_TSZL;
                mProtocolType = String.valueOf(TSZL);
                break;
            case FXJS:
                mTitle = HZ_FXJS;
                mProtocolType = String.valueOf(FXJS);
                break;
            default:
                mTitle = HZ_TSZL;
                mProtocolType = String.valueOf(TSZL);
                break;
            }
        }
    }
    /** 包含 **/
    private static final String SIGNTYPE_NEED_HOLDERCODE = "1";
    /** 不包含 **/
    private static final String SIGNTYPE_NO_HOLDERCODE = "0";

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        DelegatePacket pack = ((ResponsePacket2) response).getDelegatePacket();
        if (pack == null) {
            return;
        }
        QueryResult2 qr = QueryResult2.parse(pack.getData());
        // Responses are told apart by object identity with the last packet sent for each request,
        // so a reply to an older 12332 or 12334 packet matches neither branch and is ignored.
        if (request == request_12332) {
            if (!qr.isSuccess()) {
                promptTrade(qr.getMessage());
                return;
            }
            // Field 1208 holds the protocol text, 1819 the sign type and 1021 a comma-separated
            // list of account type codes; a missing 1021 becomes an empty array and a missing 1819
            // is treated as "0".
            String txt = qr.getString(0, "1208");
            String signType = qr.getString(0, "1819"); //0-不包含，其他-包含
            String actsType = qr.getString(0, "1021");
            String[] acts = null;
            if ((actsType != null)) {
                acts = actsType.split(",");
            } else {
                acts = new String[0];
            }
            if(signType == null) {
                signType = SIGNTYPE_NO_HOLDERCODE;
            }
            signSetup(txt, signType, acts);
        } else if (request == request_12334) {
            // 提交
            if (!qr.isSuccess()) {
                promptTrade(qr.getMessage());
                return;
            }
            String result = qr.getString(0, "1208");
            promptTrade(result);
        }
    }

    private void sendProtocolContent(String marketCode) {
        // Removing the set from itself empties it; both collections are reset so accounts from a
        // previous exchange never leak into this one, even when marketCode is null.
        mSignAccounts.removeAll(mSignAccounts);
        mSignActMap.clear();
        if(marketCode == null) {
            return;
        }
        // Field 1820 carries the protocol type ("0" or "1") and 1021 the chosen market code.
        QueryResult2 qr = TradeHelper.createRequest("12332").put("1820", mProtocolType).put("1021", marketCode);
        DelegatePacket[] packs;
        packs = new DelegatePacket[] { new DelegatePacket(qr.build()) };
        request_12332 = new RequestPacket(packs);
        registRequestListener(request_12332);
        // 12332查询
        sendRequest(request_12332, true);
    }

    private void sendSignProtocol(String signType) {
        StringBuilder acts = new StringBuilder("");
        StringBuilder typeNos = new StringBuilder("");
        // Accounts are sent only when signType is exactly "1"; for "0" or any other value, 1021
        // and 1019 go out as empty strings. Both strings are built in the same loop, so positions
        // line up: picking X1 (type 3) and Y2 (type 2) gives 1021 "3,2," and 1019 "X1,Y2,", each
        // with a trailing comma, in the set's own order.
        if (signType.equals(SIGNTYPE_NEED_HOLDERCODE)) {
            for (String code : mSignAccounts) {
                acts.append(mSignActMap.get(code)).append(",");
                typeNos.append(code).append(",");
            }
        }
        QueryResult2 qr = TradeHelper
                .createRequest("12334").put("1026", "0").put("1021", acts.toString()).put("1019", typeNos.toString()).put("1820", mProtocolType);
        DelegatePacket[] packs;
        packs = new DelegatePacket[] { new DelegatePacket(qr.build()) };
        request_12334 = new RequestPacket(packs);
        registRequestListener(request_12334);
        // 12334确定
        sendRequest(request_12334, true);
    }

    private void promptProtocolContent(String title, String signType, String[] accounts, boolean[] check) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(mTitle);
        dialog.setContent(title);
        dialog.setConfirm("签署", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
            }
        });
        dialog.setCancel(getString(R.string.cancel), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
            }
        });
        dialog.show(this);
    }

    private void promptProtocolContent(String title, String signType) {
        mSignType = signType;
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(mTitle);
        dialog.setContent(title);
        dialog.setConfirm("签署", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                if(TradeHelper.isAppropriatenessEnabled()) {
                    ApproriatenessManager.getSecondaryInstance().reset();
                    // MARK0 equals String.valueOf(TSZL), so the delisting protocol uses check code
                    // "12" and the risk-warning one "13"; the check calls back through the
                    // ApproriatenessListener methods below instead of sending here.
                    if (mProtocolType.equals(MARK0)) { // 退市
                        ApproriatenessManager.getSecondaryInstance().startCheck(SignProtocol.this, SignProtocol.this, null, null, null, "23", "12", "0");
                    }else { // 风险
                        ApproriatenessManager.getSecondaryInstance().startCheck(SignProtocol.this, SignProtocol.this, null, null, null, "23", "13", "0");
                    }
                }else {
                    sendSignProtocol(mSignType);
                }
            }
        });
        dialog.setCancel(getString(R.string.cancel), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
            }
        });
        dialog.show(this);
    }

    private static final String MARK0 = "0"; // 退市

    private void signSetup(String title, String signType, final String[] accounts) {
        // Only "0" skips account selection; every other sign type goes through holder-code
        // matching.
        if (signType.equals(SIGNTYPE_NO_HOLDERCODE)) {
            promptProtocolContent(title, signType);
            return;
        }

        // 需要填写股东代码
        if (TradeHelper.shareholderAccounts == null) {
            promptTrade("无股东账号");
            return;
        }
        if (accounts == null) {
            promptTrade("下发帐号类型出错");
        }
        // 匹配股东代码
        int length1 = accounts.length;
        int length2 = TradeHelper.shareholderAccounts.length;
        for (int i = 0; i < length1; i++) {
            for (int j = 0; j < length2; j++) {
                // Each shareholder row is read as {type, holderCode}. With rows {"3","X1"} and
                // {"2","Y2"} and accounts {"3"}, the map becomes {X1 -> 3} and the dialog offers
                // "沪A: X1".
                if (accounts[i].equals(TradeHelper.shareholderAccounts[j][0])) {
                    mSignActMap.put(TradeHelper.shareholderAccounts[j][1], TradeHelper.shareholderAccounts[j][0]);
                }
            }
        }
        if (mSignActMap.isEmpty()) {
            promptTrade("没有匹配的股东账号");
            return;
        }
        Set<String> keySet = mSignActMap.keySet();
        String[] keys = keySet.toArray(new String[0]);
        // Every matched account starts selected, matching the all-true check array, so confirming
        // without changes signs for all of them.
        mSignAccounts.addAll(keySet);
        boolean[] check = new boolean[keys.length];
        for (int i = 0; i < check.length; i++) {
            check[i] = true;
        }
        promptChoiceAccount(title, signType, keys, check);
    }

    private void promptChoiceAccount(final String title, final String signType, final String[] accounts,
            boolean[] check) {
        String[] choices = new String[accounts.length];
        int length = accounts.length;
        for (int i = 0; i < length; i++) {
            String marketCode = mSignActMap.get(accounts[i]);
            // A type code missing from mMarketMap shows as "null: " before the holder code.
            choices[i] = mMarketMap.get(marketCode) + ": " + accounts[i];
        }
        AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_Holo_Light_Dialog));
        ab.setTitle("请选择股东帐号");
        ab.setMultiChoiceItems(choices, check, new DialogInterface.OnMultiChoiceClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isCheck) {
                /*sensors onClick start*/
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                /*sensors onClick end*/
                if (isCheck) {
                    // Checked state is mirrored into mSignAccounts as the user toggles, so the
                    // confirm button reads the current selection rather than the check array.
                    mSignAccounts.add(accounts[which]);
                } else {
                    mSignAccounts.remove(accounts[which]);
                }
            }
        });
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /*sensors onClick start*/
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                /*sensors onClick end*/
                if (mSignAccounts.isEmpty()) {
                    promptTrade("请选择帐号");
                    return;
                }
                promptProtocolContent(title, signType);
            }
        });
        ab.setNegativeButton("取消", null);
        ab.show();
    }

    @Override
    public boolean OnChildClick(View arg0) {
        Integer tag = (Integer) arg0.getTag();
        // The tag is unboxed, so a header child without an Integer tag would fail here; tag 0
        // closes the screen.
        if (tag == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.height = 40;
        titleConfig.title = mTitle;
        titleConfig.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader head) {
        mTitleView = head;
    }

    @Override
    protected void changeLookFace(ColorScheme style) {
        super.changeLookFace(style);
        mTitleView.changeLookFace(style);
    }

    @Override
    public void approriatenessFailByError(String error) {
        // A null error ends the failed check without any prompt.
        if (error != null) {
            promptTrade(error);
        }
    }

    @Override
    public void approriatenessFailByNetwork() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    @Override
    public void approriatenessSuccess(String response) {
        // Reached only after a check started from the protocol dialog's confirm button, which set
        // mSignType.
        sendSignProtocol(mSignType);
    }

    @Override
    public void approriatenessDismissRequestDialog() {
        // The manager drives the shared loading dialog through this method and
        // approriatenessShowRequestDialog while its own request runs.
        getLoadingDialog().dismiss();
    }

    @Override
    public void approriatenessShowRequestDialog() {
        // The loading dialog is shown while the check runs.
        getLoadingDialog().show();
    }
}
