package com.android.dazhihui.ui.delegate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.screen.TradeListView;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeQueryActivity;
import com.android.dazhihui.ui.widget.BaseDialog;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The trade session of the program: login over the trade channel (a session packet, then function 11100), the
 * account kept after it, and a query shown as a table, against a trade server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeSessionTest {

    private static FakeTradeServer server;

    /** Login replies: the session number, then the login info and two shareholder accounts. */
    private static final FakeTradeServer.Replier LOGIN = new FakeTradeServer.Replier() {
        @Override
        public String reply(String functionId, QueryResult2 request) {
            if ("".equals(functionId)) {
                return FakeTradeServer.reply(new String[] {"21008", "0"}, new String[] {"21010", "88001234"});
            }
            if ("11100".equals(functionId)) {
                if (!"123456".equals(request.getString("1030"))) {
                    return FakeTradeServer.reply(new String[] {"21008", "-1", "21009", "密码错误"});
                }
                return FakeTradeServer.reply(new String[] {"21008", "0"},
                        new String[] {"1016", "C0018", "1331", "0000"},
                        new String[] {"1021", "1", "1019", "A100200300"},
                        new String[] {"1021", "2", "1019", "0012345678"});
            }
            return FakeTradeServer.reply(new String[] {"21008", "-2", "21009", "unknown " + functionId});
        }
    };

    private static synchronized FakeTradeServer server() throws Exception {
        if (server == null) {
            server = FakeTradeServer.shared();
        }
        server.requests.clear();
        server.replier = LOGIN;
        return server;
    }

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

    /** The form as TradeFastLogin.sendTradeLogin fills it from the saved account and the password typed. */
    private static TradeFormData form(String password) {
        TradeFormData form = new TradeFormData();
        form.setAccountCode("13800000000");
        form.setStockCode("880001");
        form.setStockName(password);
        form.setValidity("0101");
        form.setOrderNo("0");
        form.setPrice("TestBroker");
        form.setOrderTime("");
        form.setStatus("");
        form.setTradeType(TradeHelper.normalType);
        return form;
    }

    private static class Listener implements AccountManager.AccountListener {
        volatile String result;

        @Override
        public void reConnectedDSuccess() {
            result = "reconnected";
        }

        @Override
        public void loginSuccess() {
            result = "success";
        }

        @Override
        public void loginFailed() {
            result = "failed";
        }

        @Override
        public void netOrTimeOutFailed() {
            result = "net";
        }
    }

    private static Listener login(TradeFormData form) throws Exception {
        final Listener listener = new Listener();
        AccountManager.getInstance().login(listener, form, false);
        FakeTradeServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.result != null;
            }
        });
        return listener;
    }

    @Test
    public void loginKeepsTheAccountAndItsShareholderAccounts() throws Exception {
        FakeTradeServer s = server();
        TradeFormData form = form("123456");
        Listener listener = login(form);

        assertEquals("success", listener.result);
        QueryResult2 sent = null;
        for (QueryResult2 q : s.requests) {
            if ("11100".equals(q.getFunctionId())) {
                sent = q;
            }
        }
        assertEquals("880001", sent.getString("1016"));
        assertEquals("0101", sent.getString("1005"));
        assertTrue(TradeHelper.isTradeLoggedIn());
        assertSame(form, AccountManager.getInstance().getCurrentAccount());
        assertEquals(2, TradeHelper.shareholderAccounts.length);
        assertArrayEquals(new String[] {"1", "A100200300", "1"}, TradeHelper.shareholderAccounts[0]);
        assertArrayEquals(new String[] {"2", "0012345678", "1"}, TradeHelper.shareholderAccounts[1]);
    }

    @Test
    public void aRefusedLoginLeavesTheTradeLoggedOut() throws Exception {
        server();
        Listener listener = login(form("bad"));

        assertEquals("failed", listener.result);
        assertFalse(TradeHelper.isTradeLoggedIn());
        assertEquals(null, AccountManager.getInstance().getCurrentAccount());
    }

    @Test
    public void todaysOrdersQueryIsShownAsAList() throws Exception {
        FakeTradeServer s = server();
        // a login reply with a new dictionary version (1329); the program then asks 12064 for the columns of 11135
        s.replier = new FakeTradeServer.Replier() {
            @Override
            public String reply(String functionId, QueryResult2 request) {
                if ("11100".equals(functionId)) {
                    return FakeTradeServer.reply(new String[] {"21008", "0"},
                            new String[] {"1016", "C0018", "1331", "0000", "1329", "7"});
                }
                if ("12064".equals(functionId)) {
                    return FakeTradeServer.reply(new String[] {"21008", "0"}, new String[] {"1326", "11135,8,1037=名称:0,"
                            + "1036=代码:0,1041=委托价:0,1040=委托量:0,1047=成交量:0,1043=状态:0,1039=时间:0,1042=合同号:0,"});
                }
                return LOGIN.reply(functionId, request);
            }
        };
        login(form("123456"));
        FakeTradeServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "7".equals(DelegateDataBase.DICT_UP_FLAG);
            }
        });
        assertEquals("12064", s.requests.get(s.requests.size() - 1).getFunctionId());
        s.replier = new FakeTradeServer.Replier() {
            @Override
            public String reply(String functionId, QueryResult2 request) {
                return FakeTradeServer.reply(new String[] {"21008", "0", "1289", "2"},
                        new String[] {"1037", "浦发银行", "1036", "600000", "1041", "10.50", "1040", "100", "1047", "0",
                                "1043", "已报", "1039", "093000", "1042", "5001", "1026", "0"},
                        new String[] {"1037", "平安银行", "1036", "000001", "1041", "12.00", "1040", "200", "1047",
                                "200", "1043", "已成", "1039", "100000", "1042", "5002", "1026", "1"});
            }
        };
        Intent intent = new Intent().putExtra("name_Mark", "当日委托").putExtra("id_Mark", 11134).putExtra("mark_type", 1);
        TradeQueryActivity activity = AppTestState.open(TradeQueryActivity.class, intent).get();
        final TradeListView list = (TradeListView) activity.findViewById(R.id.tradelistview);
        FakeTradeServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getDataLength() > 0;
            }
        });

        QueryResult2 sent = s.requests.get(s.requests.size() - 1);
        assertEquals("11134", sent.getFunctionId());
        assertEquals("2", sent.getString("1026"));
        assertEquals(2, list.getDataLength());
        ListView listView = findListView(list);
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("平安银行", ((TextView) row.findViewById(R.id.tv_1)).getText().toString());
    }

    @Test
    public void anOrderTypedOnTheBuyPageIsSentAndItsContractNumberShown() throws Exception {
        final FakeTradeServer s = server();
        login(form("123456"));
        s.replier = new FakeTradeServer.Replier() {
            @Override
            public String reply(String functionId, QueryResult2 request) {
                if ("11102".equals(functionId)) {
                    return FakeTradeServer.reply(new String[] {"21008", "0"}, new String[] {"1036", "600000", "1037",
                            "浦发银行", "1021", "1", "1181", "10.50", "1178", "10.40", "1167", "10.51", "1156", "10.49",
                            "1172", "11.44", "1173", "9.36"});
                }
                if ("11110".equals(functionId)) {
                    return FakeTradeServer.reply(new String[] {"21008", "0"}, new String[] {"1061", "5000"});
                }
                if ("11116".equals(functionId)) {
                    return FakeTradeServer.reply(new String[] {"21008", "0"}, new String[] {"1042", "7001"});
                }
                return FakeTradeServer.reply(new String[] {"21008", "0"});
            }
        };
        Intent intent = new Intent().putExtra("type", 0).putExtra("scode", "600000");
        final TradeCommonStock activity = AppTestState.open(TradeCommonStock.class, intent).get();
        final EditText price = (EditText) activity.findViewById(R.id.et_price);
        FakeTradeServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return price.getText().length() > 0;
            }
        });
        assertEquals("10.51", price.getText().toString());

        ((EditText) activity.findViewById(R.id.et_num)).setText("300");
        activity.findViewById(R.id.btn_entrust).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((BaseDialog) activity.getFragmentManager().findFragmentByTag("")).getConfirm().performClick();
        FakeTradeServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "11116".equals(s.requests.get(s.requests.size() - 1).getFunctionId())
                        && dialogText(activity).contains("7001");
            }
        });
        assertEquals("委托请求提交成功。合同号为：7001", dialogText(activity));

        QueryResult2 order = s.requests.get(s.requests.size() - 1);
        assertEquals("0", order.getString("1026"));
        assertEquals("1", order.getString("1021"));
        assertEquals("A100200300", order.getString("1019"));
        assertEquals("600000", order.getString("1036"));
        assertEquals("10.51", order.getString("1041"));
        assertEquals("300", order.getString("1040"));
        assertEquals("1", order.getString("1396"));
    }

    @Test
    public void theHoldingsPageShowsTheCapitalOfTheReply() throws Exception {
        final FakeTradeServer s = server();
        login(form("123456"));
        s.replier = new FakeTradeServer.Replier() {
            @Override
            public String reply(String functionId, QueryResult2 request) {
                if ("11104".equals(functionId)) {
                    return FakeTradeServer.reply(new String[] {"21008", "0"}, new String[] {"1028", "0", "1087",
                            "123456.78", "1065", "23456.78", "1064", "-321.00", "1078", "100000.00", "1079", "99000.00",
                            "1415", "1"});
                }
                return FakeTradeServer.reply(new String[] {"21008", "0"});
            }
        };
        Intent intent = new Intent().putExtra("type", 3);
        final TradeCommonStock activity = AppTestState.open(TradeCommonStock.class, intent).get();
        FakeTradeServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity.getWindow().getDecorView(), "123456.78");
            }
        });
        assertTrue(shows(activity.getWindow().getDecorView(), "-321.00"));
        assertEquals("11104", s.requests.get(s.requests.size() - 2).getFunctionId());
        assertEquals("11146", s.requests.get(s.requests.size() - 1).getFunctionId());
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (shows(list.getAdapter().getView(i, null, list), text)) {
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String dialogText(TradeCommonStock activity) {
        BaseDialog dialog = (BaseDialog) activity.getFragmentManager().findFragmentByTag("");
        if (dialog == null || dialog.getView() == null) {
            return "";
        }
        return ((TextView) dialog.getView().findViewById(R.id.content)).getText().toString();
    }

    private static ListView findListView(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findListView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
