package com.android.dazhihui.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.Base;
import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older generation's trade screens: a screen on WindowsManager sends its request as TradePack frames over
 * HTTP (Globe.setTradeIP, here a server on this machine) and shows the DataHolder reply: the holdings table,
 * and an order placed from the entrust screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OldTradeScreensTest {

    private static HttpServer server;
    private static final List<DataHolder> requests = new CopyOnWriteArrayList<DataHolder>();
    /** reply text by function number */
    private static final java.util.Map<String, String> replies = new java.util.concurrent.ConcurrentHashMap<String, String>();

    /** a reply of the quote server (kind 0 requests), sent as it is */
    private static volatile byte[] rawReply;

    private static synchronized void startServer() throws Exception {
        requests.clear();
        rawReply = null;
        replies.clear();
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    InputStream in = exchange.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        body.write(buf, 0, n);
                    }
                    if (rawReply != null) {
                        exchange.sendResponseHeaders(200, rawReply.length);
                        exchange.getResponseBody().write(rawReply);
                        exchange.close();
                        return;
                    }
                    TradePack[] packs = TradePack.decode(body.toByteArray());
                    DataHolder request = DataHolder.getFrom(packs[0].getData());
                    requests.add(request);
                    String text = replies.get(QueryResult2.parse(packs[0].getData()).getFunctionId());
                    byte[] reply = TradePack.encode(new TradePack[] {new TradePack(QueryResult2.encodeText(text))});
                    exchange.sendResponseHeaders(200, reply.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(reply);
                    out.close();
                } catch (Exception e) {
                    exchange.close();
                }
            }
        });
        server.start();
        Globe.setTradeIP = "localhost:" + server.getAddress().getPort();
        Globe.serHangIP = Globe.setTradeIP;
    }

    @After
    public void tearDown() {
        AppTestState.reset();
        TradeHelper.clear();
        if (Globe.base != null) {
            Globe.base.removeHandler();
            Globe.base = null;
        }
    }

    /** The state the older login leaves: the session fields every request carries, and the session key. */
    private static void loggedIn() throws Exception {
        startServer();
        // what the older InitScreen sets at the start: the table area, and the communication with its screen updates
        Globe.recTable = new Rectangle(0, 0, 480, 700);
        Globe.base = new Base();
        Globe.base.startHandler();
        TradePack.setKey(TradePack.toBytes("0123456789abcdef", 16), 0);
        TradeHelper.setDataHolder(new DataHolder(null).setString("21010", "S77").setString("1016", "C0018"));
    }

    private static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void holdingTableShowsTheHoldingsOfTheReply() throws Exception {
        loggedIn();
        replies.put("11146", "21008=0\u00011289=2\u000121000=2\u0001"
                + "21002=0\u00011037=浦发银行\u00011060=1000\u00011061=800\u00011181=10.50\u00011062=9.80\u00011064=700\u0001"
                + "1065=10500\u00011036=600000\u00011019=A100200300\u000121003=0\u0001"
                + "21002=1\u00011037=平安银行\u00011060=200\u00011061=200\u00011181=12.00\u00011062=13.00\u00011064=-200\u0001"
                + "1065=2400\u00011036=000001\u00011019=0012345678\u000121003=1\u0001");
        final HoldingTable screen = AppTestState.open(HoldingTable.class, null).get();
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.data != null;
            }
        });

        DataHolder sent = requests.get(0);
        assertEquals("S77", sent.getString("21010"));
        assertEquals("0", sent.getString("1206"));
        assertEquals(String.valueOf(Globe.Table_Number), sent.getString("1277"));
        assertEquals(2, screen.data.length);
        assertArrayEquals(new String[] {"浦发银行", "1000", "800", "10.50", "9.80", "700", "10500", "600000"},
                screen.data[0]);
        assertEquals("持股明细1/1", screen.getTitle().toString());
    }

    @Test
    public void aRefusedQueryLeavesTheTableEmpty() throws Exception {
        loggedIn();
        replies.put("11146", "21008=-1\u000121009=会话已过期\u0001");
        final HoldingTable screen = AppTestState.open(HoldingTable.class, null).get();
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !requests.isEmpty() && ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("会话已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(null, screen.data);
    }

    @Test
    public void anOrderTypedOnTheEntrustScreenIsSentAndItsContractNumberShown() throws Exception {
        loggedIn();
        TradeHelper.STOCK_ACCOUNTS = new String[][] {{"2", "0012345678"}, {"1", "A100200300"}};
        replies.put("11102", "21008=0\u000121000=1\u000121002=0\u00011021=1\u00011003=1\u00011037=浦发银行\u0001"
                + "1181=10.5\u00011178=10.40\u00011172=9.36\u00011173=11.44\u00011156=10.49\u00011167=10.51\u000121003=0\u0001");
        replies.put("11110", "21008=0\u000121000=1\u000121002=0\u00011061=5000\u000121003=0\u0001");
        replies.put("11116", "21008=0\u000121000=1\u000121002=0\u00011042=7001\u000121003=0\u0001");
        Intent intent = new Intent().putExtra("screenId", 0).putExtra("scode", "600000");
        final Entrust screen = AppTestState.open(Entrust.class, intent).get();
        final EditText price = (EditText) screen.findViewById(R.id.entrust_et2);
        final EditText available = (EditText) screen.findViewById(R.id.entrust_et5);
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return available.getText().length() > 0;
            }
        });
        assertEquals("浦发银行", ((TextView) screen.findViewById(R.id.entrust_tx5)).getText().toString());
        assertEquals("10.50", price.getText().toString());
        assertEquals("5000", available.getText().toString());

        ((EditText) screen.findViewById(R.id.entrust_et3)).setText("300");
        screen.findViewById(R.id.entrust_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });

        DataHolder order = requests.get(requests.size() - 1);
        assertEquals("S77", order.getString("21010"));
        assertEquals("0", order.getString("1026"));
        assertEquals("1", order.getString("1021"));
        assertEquals("A100200300", order.getString("1019"));
        assertEquals("1", order.getString("1003"));
        assertEquals("600000", order.getString("1036"));
        assertEquals("10.50", order.getString("1041"));
        assertEquals("300", order.getString("1040"));
        assertEquals("\u3000\u3000委托请求提交成功。合同号为：7001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBrokerListIsFilteredByThePinyinInitialsTyped() throws Exception {
        loggedIn();
        // the broker list kept from an earlier start
        DelegateDataBase.ENTRUST_LIST = new String[] {"华泰证券", "国泰君安", "海通证券", "中信证券"};
        // reply 1003 with crc 0: the cached broker list is still current
        rawReply = new byte[] {'{', (byte) 0xEB, 0x03, 0, 0, 2, 0, 0, 0, '}'};
        final TradeOutsideScreen screen = AppTestState.open(TradeOutsideScreen.class,
                new Intent().putExtra("login1falg", 0)).get();
        final ListView list = (ListView) screen.findViewById(R.id.tradeoutside_list);
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 4;
            }
        });

        ((EditText) screen.findViewById(R.id.query_trader)).setText("ht");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("华泰证券", list.getAdapter().getItem(0));
        assertEquals("海通证券", list.getAdapter().getItem(1));
    }
}
