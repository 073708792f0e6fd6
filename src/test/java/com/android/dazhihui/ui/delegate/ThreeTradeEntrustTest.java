package com.android.dazhihui.ui.delegate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeFragmentActivity;
import com.android.dazhihui.ui.widget.BaseDialog;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The three-market order pages (ThreeTradeEntrust, ThreeTradeEntrustNew): each opens in ThreeTradeFragmentActivity and sends the typed order as 12526. */
@RunWith(RobolectricTestRunner.class)
public class ThreeTradeEntrustTest {

    /** Starts from no session: a test run before this one may have left the trade connection mid-exchange. */
    @Before
    public void freshSession() {
        logout();
        DelegatePacket.clearPending();
    }

    @After
    public void logout() {
        AppTestState.reset();
        TradeHelper.logout();
        AccountManager.getInstance().reset();
    }

    /** Logs in (one shareholder account 11/0801234567), opens the page as its caller does, types the order and confirms it. */
    private static QueryResult2 order(Intent intent, boolean typeCode) throws Exception {
        final FakeTradeServer s = FakeTradeServer.shared();
        s.replier = new FakeTradeServer.Replier() {
            @Override
            public String reply(String functionId, QueryResult2 request) {
                if ("".equals(functionId)) {
                    return FakeTradeServer.reply(new String[] {"21008", "0"}, new String[] {"21010", "88001234"});
                }
                if ("11100".equals(functionId)) {
                    return FakeTradeServer.reply(new String[] {"21008", "0"},
                            new String[] {"1016", "C0018", "1331", "0000"},
                            new String[] {"1021", "11", "1019", "0801234567"});
                }
                return FakeTradeServer.reply(new String[] {"21008", "0"});
            }
        };
        final String[] result = new String[1];
        TradeFormData form = new TradeFormData();
        form.setAccountCode("13800000000");
        form.setStockCode("880001");
        form.setStockName("123456");
        form.setValidity("0101");
        form.setOrderNo("0");
        form.setPrice("TestBroker");
        form.setOrderTime("");
        form.setStatus("");
        form.setTradeType(TradeHelper.normalType);
        AccountManager.getInstance().login(new AccountManager.AccountListener() {
            @Override
            public void reConnectedDSuccess() {
                result[0] = "reconnected";
            }

            @Override
            public void loginSuccess() {
                result[0] = "success";
            }

            @Override
            public void loginFailed() {
                result[0] = "failed";
            }

            @Override
            public void netOrTimeOutFailed() {
                result[0] = "net";
            }
        }, form, false);
        FakeTradeServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertEquals("success", result[0]);

        ThreeTradeFragmentActivity activity = AppTestState.open(ThreeTradeFragmentActivity.class, intent).get();
        if (typeCode) {
            ((EditText) activity.findViewById(R.id.stock_code_et)).setText("430002");
        }
        ((EditText) activity.findViewById(R.id.stock_price_et)).setText("3.20");
        ((EditText) activity.findViewById(R.id.stock_operate_et)).setText("1000");
        activity.findViewById(R.id.operate_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((BaseDialog) activity.getFragmentManager().findFragmentByTag("")).getConfirm().performClick();
        final QueryResult2[] sent = new QueryResult2[1];
        FakeTradeServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the page may send its refresh queries after the order: look for the order itself
                for (QueryResult2 request : s.requests.toArray(new QueryResult2[0])) {
                    if ("12526".equals(request.getFunctionId())) {
                        sent[0] = request;
                    }
                }
                return sent[0] != null;
            }
        });
        QueryResult2 order = sent[0];
        assertEquals("11", order.getString("1021"));
        assertEquals("0801234567", order.getString("1019"));
        assertEquals("430002", order.getString("1036"));
        assertEquals("3.20", order.getString("1041"));
        assertEquals("1000", order.getString("1040"));
        return order;
    }

    @Test
    public void aFixedPriceSellTypedOnTheTransferPageGoesOut() throws Exception {
        // as OrderTransferMenu opens its fixed-price sell item
        Intent intent = new Intent().putExtra("screenId", 3).putExtra("id_Mark", 11146).putExtra("mark_type", 2)
                .putExtra("name_Mark", "定价卖出");
        assertEquals("84", order(intent, true).getString("1026"));
    }

    @Test
    public void aLimitSellFromTheHoldingsPageGoesOutForItsStock() throws Exception {
        // as NewThreeMarketCaptialHoldActivity.goSell opens it for a held stock
        Intent intent = new Intent().putExtra("screenId", 1).putExtra("id_Mark", 22032).putExtra("mark_type", 9)
                .putExtra("name_Mark", "限价卖出").putExtra("scode", "430002").putExtra("saccount", "0801234567");
        assertEquals("82", order(intent, false).getString("1026"));
    }
}
