/*
 * Lets the user close a held gold position from one list row. The row arrives as a string map
 * under "itemMap" in the intent extras, and it fills in the code, the long/short type and the
 * labels. A quote is needed only for its decimal count, which sets the price step. It comes from
 * the cached quotes if present; otherwise this activity registers as a listener and triggers a
 * refresh. Confirm shows a summary dialog and then sends the order with flag false. If the reply
 * has no contract number, its prompt is shown and accepting it resends the order with flag true.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldQuote;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldDetailFetcher;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldHoldingsManager;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldHqListener;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldQuoteManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class GoldPingDialog extends DelegateBaseActivity implements View.OnClickListener, GoldHqListener {
    private EditText etCount;
    private EditText etPrice;
    private TextView tvJj;
    private TextView tvName;
    private Button btnCancel;
    private Button btnConfirm;
    private Button btnCountA;
    private Button btnCountM;
    private Button btnPriceA;
    private Button btnPriceM;
    private TextView tvSs;
    /**
     * Held-position row from the extras. It stays null when there are no extras, and then
     * orderConfirm does nothing.
     */
    private HashMap<String, String> itemData = null;
    private String mCurCode = "";// 当前选择的品种代码
    /**
     * A value of "1" selects direction "7" and the long-close label; any other value, including
     * the empty default, selects "8" and the short-close label.
     */
    private String mType = "";

    /**
     * Holds the most recent order request; handleResponse compares requests by identity, so only
     * the reply to the latest send is processed.
     */
    private RequestPacket request_entrust;
    private GoldDetailFetcher goldPriceManager;// 最新价
    /**
     * Used only for getDecimals() when stepping the price. It may stay null, and then the step
     * falls back to 0.01.
     */
    private GoldQuote goldStockStaticData;// 最新价
    /**
     * Only the first matching quote callback is kept; later pushes for the same code are ignored.
     */
    private boolean isFirst = true;// 只首次加载最新价数据

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // initDatas, which writes into those views.
        setContentView(R.layout.gold_ping_layout);
        initViews();
        initDatas();
    }

    private void initDatas() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            itemData = (HashMap<String, String>) bundle.getSerializable("itemMap");
            mCurCode = Functions.nonNull((String) itemData.get("1210"));// 品种代码
            mType = Functions.nonNull((String) itemData.get("6205"));// 多空类型
            tvJj.setText("持仓均价：" + (String) itemData.get("3034"));
            tvName.setText(GoldHoldingsManager.getInstance().getNameByCode(mCurCode));
            tvSs.setText("数量：" + (String) itemData.get("1060"));
        }

        // 获取最新价
        if (GoldQuoteManager.getInstance().hasQuotes()
                && GoldQuoteManager.getInstance().getQuotes().get(mCurCode) != null
                && GoldQuoteManager.getInstance().getQuotes().get(mCurCode).getSymbol() != null) {
            // A cached quote is taken only if it exists and has a non-null symbol; otherwise the
            // quote arrives later through getGoldHq or getGoldStaticHq.
            goldStockStaticData = GoldQuoteManager.getInstance().getQuotes().get(mCurCode);
        } else {
            GoldQuoteManager.getInstance().addListener(this);
            GoldQuoteManager.getInstance().refresh();
        }
        // The price fetch runs whether or not a quote was cached. Its callback overwrites whatever
        // is in the price box, using the same "7"/"8" mapping that sendEntrust sends as field
        // 1026.
        goldPriceManager = new GoldDetailFetcher();
        goldPriceManager.fetchDetail(mCurCode, "1".equals(mType) ? "7"
                : "8", new GoldDetailFetcher.DetailCallback() {
            @Override
            public void onDetail(String code, String price) {
                etPrice.setText(price);
            }
        });
    }

    private void initViews() {
        btnPriceA = (Button) findViewById(R.id.btnPrice_jia);
        btnPriceA.setOnClickListener(this);
        btnPriceM = (Button) findViewById(R.id.btnPrice_jian);
        btnPriceM.setOnClickListener(this);
        btnCountA = (Button) findViewById(R.id.btnCount_jia);
        btnCountA.setOnClickListener(this);
        btnCountM = (Button) findViewById(R.id.btnCount_jian);
        btnCountM.setOnClickListener(this);
        btnConfirm = (Button) findViewById(R.id.confirm);
        btnConfirm.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.cancel);
        btnCancel.setOnClickListener(this);

        tvJj = (TextView) findViewById(R.id.tvJj);
        tvName = (TextView) findViewById(R.id.tvName);
        tvSs = (TextView) findViewById(R.id.tvSs);

        etPrice = (EditText) findViewById(R.id.etPrice);
        etCount = (EditText) findViewById(R.id.etCount);
    }

    @Override
    public void getGoldHq(String _code, Map<String, GoldQuote> result) {
        // 获取最新价行情数据
        if (_code.equals(mCurCode) && isFirst) {
            // Both quote callbacks share this guard, so whichever delivers the current code first
            // sets the quote.
            goldStockStaticData = result.get(mCurCode);
            isFirst = false;
        }
    }

    @Override
    public void getGoldStaticHq(String _code, Map<String, GoldQuote> result) {
        // 获取最新价行情数据
        if (_code.equals(mCurCode) && isFirst) {
            goldStockStaticData = result.get(mCurCode);
            isFirst = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener in initDatas; it also runs when no listener was added.
        GoldQuoteManager.getInstance().removeListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.btnPrice_jian: // 减价格
            case R.id.btnPrice_jia: { // 加价格
                // If the box is empty or unparsable, mPrice stays 0, so plus yields one step. For
                // example, with an empty box and no quote, the result is "0.01".
                float mPrice = 0.0f;
                String strPrice = "";
                try {
                    mPrice = Float.parseFloat(etPrice.getText().toString());
                    // 如果不能解析的数据格式则认为没有合法的价格可以填入
                } catch (Exception e) {
                } finally {
                    double priceStep = 0.01;
                    String pattern = "0.00";
                    if (goldStockStaticData != null && goldStockStaticData.getDecimals() > 0) {
                        // Example: with 3 decimals, the step is 0.001 and the pattern grows to
                        // "0.000". Then 5.123 plus one step shows "5.124".
                        priceStep = 1.0 / Math.pow(10, goldStockStaticData.getDecimals());
                        for (int i = 2; i < goldStockStaticData.getDecimals(); i++) {
                            pattern += "0";
                        }
                    }
                    if (view.getId() == R.id.btnPrice_jia) {
                        // The output is formatted with at least two decimals, or with the quote's
                        // decimal places when it has more, so the step is always visible.
                        strPrice = BaseFuction.getFormatString(mPrice + priceStep, pattern);
                    } else if (view.getId() == R.id.btnPrice_jian) {
                        float newPrice = (float) (mPrice - priceStep);
                        strPrice = BaseFuction.getFormatString(newPrice, pattern);
                        // A result at or below zero is shown as "0" instead of the formatted
                        // value. For example, 0.01 minus a 0.01 step gives "0".
                        if (newPrice <= 0) {
                            strPrice = "0";
                        }
                    }
                    // 把计算的价格数据放回到价格框里
                    etPrice.setText(strPrice);
                }
                break;
            }
            case R.id.btnCount_jia:
            case R.id.btnCount_jian:// 加减数量
            {
                int mCount = 0;
                try// 当前输入框的数量
                {
                    // An unparsable count falls back to 0, so plus gives 1 and minus stays at 0.
                    mCount = Integer.parseInt(etCount.getText().toString());
                } catch (Exception e) {
                    // 若果不能解析数据格式则认为没有合法的数量可以填入
                } finally {
                    if (view.getId() == R.id.btnCount_jia) {
                        mCount = mCount + 1;
                    } else if (view.getId() == R.id.btnCount_jian) {
                        mCount = mCount - 1;
                        if (mCount <= 0)// 数量当然是不能小于0了
                        {
                            mCount = 0;
                        }
                    }
                    // 把计算的数量数据放回到数量框里
                    etCount.setText(mCount + "");
                }
                break;
            }
            case R.id.confirm:
                orderConfirm();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // A null response is ignored after the base class has handled it.
        if (response == null) {
            return;
        }
        // Replies to other requests are left to the base class.
        if (request == request_entrust) {
            DelegatePacket responsePacket = ((ResponsePacket2) response).getDelegatePacket();
            // When the connection check fails, nothing more happens here.
            if (DelegatePacket.checkConnected(responsePacket, this)) {
                // 解析
                QueryResult2 result = QueryResult2.parse(responsePacket.getBody());
                if (!result.isSuccess()) {
                    promptTrade(result.getMessage());
                    return;
                }
                // If the reply has zero rows, no dialog is shown and the activity stays open.
                if (result.getRowCount() > 0) {
                    // A non-empty field 1042 is shown as the contract number and the activity
                    // closes. An empty one means field 1208 carries a prompt whose confirm resends
                    // with flag true.
                    final String conectId = result.getString(0, "1042");
                    if (TextUtils.isEmpty(conectId)) {
                        final String prompStr = result.getString(0, "1208");
                        final BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("提示");
                        dialog.setContent(prompStr);
                        dialog.setConfirm("确定", new BaseDialog.ActionListener() {
                            @Override
                            public void onListener() {
                                // The resend reuses the current price and count boxes, and only
                                // the 1396/1515 pair is swapped.
                                sendEntrust(true);
                            }
                        });
                        dialog.setCancel("取消", new BaseDialog.ActionListener() {
                            @Override
                            public void onListener() {
                                finish();
                            }
                        });
                        dialog.show(this);
                    } else {
                        final BaseDialog dialog = new BaseDialog();
                        dialog.setTitle(getString(R.string.warn));
                        dialog.setContent("委托请求提交成功。合同号为：" + conectId);
                        dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
                            @Override
                            public void onListener() {
                                finish();
                            }
                        });
                        dialog.show(this);
                    }
                }
            }
        }
    }

    private void orderConfirm() {
        // With no position row there is nothing to close.
        if (itemData == null) {
            return;
        }
        // Only emptiness is checked here; the typed price and count are sent as they are.
        if (etPrice.getText().length() == 0) {
            showShortToast("请输入平仓价格！");
            return;
        }
        if (etCount.getText().length() == 0) {
            showShortToast("输入的平仓数量不正确！");
            return;
        }
        // The summary rows mirror the values sendEntrust will send, so they should change
        // together.
        String[][] tableContent = new String[][]{
                {"商品代码", mCurCode},
                {"平仓方式", "1".equals(mType) ? "延期平多仓" : "延期平空仓"},
                {"价格", etPrice.getText().toString()},
                {"数量", etCount.getText().toString()}};
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle("平仓");
        dialog.setTableContent(tableContent);
        dialog.setCancel("取消", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
            }
        });
        dialog.setConfirm("确定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                // The first submission always uses flag false.
                sendEntrust(false);
            }
        });
        dialog.show(this);
    }

    private void sendEntrust(boolean flag) {
        QueryResult2 qr2 = TradeHelper.createRequest("30004")
                .put("1210", mCurCode)
                .put("1026", "1".equals(mType) ? "7"
                        : "8")
                .put("1040", etCount.getText().toString()).put("1041",
                        etPrice.getText().toString());
        // Flag true sends 1396="0" and 1515="1"; flag false sends the reverse pair.
        if (flag) {
            qr2.put("1396", "0").put("1515", "1");
        } else {
            qr2.put("1396", "1").put("1515", "0");
        }

        DelegatePacket[] dPackets = new DelegatePacket[]{new DelegatePacket(qr2.build())};
        // The request is stored before it is sent, so handleResponse can recognise its reply.
        request_entrust = new RequestPacket(dPackets);
        registRequestListener(request_entrust);
        sendRequest(request_entrust, true);
    }
}
