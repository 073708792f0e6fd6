/*
 * Checks that replies on the trade connection reach the requests that asked for them when socket
 * reads split and join reply frames. relay places a local ServerSocket between the app and the
 * trade server. Bytes from the app pass straight through to the server. The first n server frames
 * are collected and delivered to the app as two writes, the first ending 10 bytes into the n-th
 * frame. Each test signs in, installs the relay, sends requests and waits through TradeTestState;
 * close restores the saved trade address and restarts the shared state.
 */
package com.android.dazhihui.network;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.TradeTestState;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeCommonStock;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trade connection's replies reach their own requests however the reads cut the frames. */
@RunWith(RobolectricTestRunner.class)
public class TradeConnectionTest {

    /**
     * The first test's two requests; the listener tells them apart by identity, so any request
     * other than sent[0] is filed in slot 1.
     */
    private static final RequestPacket[] sent = new RequestPacket[2];

    /**
     * Copies in to out on its own thread in 8 KB chunks until a read returns no bytes or the
     * socket fails; the buffer is a field of the anonymous thread, so each pipe has its own.
     */
    private static void pipe(final InputStream in, final OutputStream out) {
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } catch (Exception e) {
                    // the connection closed
                }
            }
            private final byte[] buf = new byte[8192];
        }.start();
    }

    /**
     * Stays null when a test never calls relay(n), and close then leaves the trade address alone.
     */
    private ServerSocket relay;

    /**
     * host and port hold the trade address in force before relay replaced it; close writes them
     * back.
     */
    private String host;

    private int port;

    /** The reply frames that the relay holds. */
    private volatile int held;

    @After
    public void close() throws Exception {
        if (relay != null) {
            relay.close();
            AppSettings2.getInstance().setTradeHost(host);
            AppSettings2.getInstance().setTradePort(port);
        }
        // Runs after every test, with or without a relay, so the next test starts with the
        // connection flag cleared and TradeTestState restarted.
        NetworkManager.getInstance().setTradeConnected(false);
        TradeTestState.restart();
    }

    /**
     * Puts a relay between the program and the trade server: the first n reply frames go on as one write that
     * ends 10 bytes into the n-th frame, and its rest follows apart.
     */
    private void relay(final int n) throws Exception {
        AppSettings2 settings = AppSettings2.getInstance();
        host = settings.getTradeHost();
        port = settings.getTradePort();
        // Port 0 takes any free loopback port; the backlog of 1 fits the single app connection
        // that is accepted.
        relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // the stand-in's broker gives no trade address, so the connection goes to SERVER_HOST's trade port
        final Socket server = new Socket(NetworkConfig.SERVER_HOST, NetworkConfig.TRADE_PORT);
        new Thread() {
            @Override
            public void run() {
                try {
                    Socket app = relay.accept();
                    pipe(app.getInputStream(), server.getOutputStream());
                    DataInputStream in = new DataInputStream(server.getInputStream());
                    // all gathers the whole frames read so far. cut is set before each frame is
                    // appended, to 10 bytes past that frame's start, so after the loop it lies
                    // inside the n-th frame's 22-byte header.
                    byte[] all = new byte[0];
                    int cut = 0;
                    for (int i = 0; i < n; i++) {
                        byte[] head = new byte[22];
                        in.readFully(head);
                        // The header's little-endian int at offset 18 is the body length, and
                        // readFully blocks until header and body are complete. Example: bodies of
                        // 8 and 18 bytes give frames of 30 and 40, cut becomes 40, and the writes
                        // carry bytes 0 to 39, then the last 30.
                        int stored = ByteBuffer.wrap(head, 18, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                        byte[] frame = java.util.Arrays.copyOf(head, 22 + stored);
                        in.readFully(frame, 22, stored);
                        cut = all.length + 10;
                        all = java.util.Arrays.copyOf(all, all.length + frame.length);
                        System.arraycopy(frame, 0, all, all.length - frame.length, frame.length);
                        // Counts frames taken from the server, so a test can wait until the relay
                        // holds them (the second test waits for 2).
                        held++;
                    }
                    app.getOutputStream().write(all, 0, cut);
                    // The 300 ms pause keeps the two writes apart, so the app can read the partial
                    // first piece on its own before the rest arrives.
                    Thread.sleep(300);
                    app.getOutputStream().write(all, cut, all.length - cut);
                    // After the n frames, server bytes are copied on unchanged.
                    pipe(in, app.getOutputStream());
                } catch (Exception e) {
                    // the test ended
                }
            }
        }.start();
        // The address is switched only after the relay is listening and its accept thread has
        // started, so the app's next trade connection lands on the relay.
        settings.setTradeHost(InetAddress.getLoopbackAddress().getHostAddress());
        settings.setTradePort(relay.getLocalPort());
        NetworkManager.getInstance().setTradeConnected(false);
    }

    @Test
    public void twoRepliesReadAsOneReadEndingInsideTheSecondReachTheirOwnRequests() throws Exception {
        TradeTestState.start();
        // The sign-in is done before relay(2), so its traffic is over before the relay starts
        // counting frames.
        TradeTestState.signedIn();
        relay(2);
        final String[] got = new String[2];
        ResponseListener2 listener = new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request, Response2 response) {
                DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
                // Each reply's function id is parsed from its delegate packet and stored in the
                // slot of the request it was handed with; a reply given to the wrong request shows
                // up as swapped ids.
                got[request == sent[0] ? 0 : 1] = QueryResult2.parse(packet.getData()).getFunctionId();
            }

            @Override
            public void handleTimeout(Request2 request) {
                // Timeout and failure write markers, so the wait ends and the assertion names what
                // happened.
                got[request == sent[0] ? 0 : 1] = "timeout";
            }

            @Override
            public void netException(Request2 request, Exception exception) {
                got[request == sent[0] ? 0 : 1] = "exception";
            }
        };
        for (int i = 0; i < 2; i++) {
            // The two queries use different function ids, 11104 and 11146, which is what lets the
            // assertions tell the replies apart.
            QueryResult2 query = i == 0 ? TradeHelper.createRequest("11104").put("1028", "").put("1234", "1")
                    : TradeHelper.createRequest("11146").put("1019", "").put("1036", "").put("1206", "");
            sent[i] = new RequestPacket(new DelegatePacket[]{new DelegatePacket(query.build())});
            sent[i].setListener(listener);
            NetworkManager.getInstance().sendRequest(sent[i]);
        }
        // Returns once both slots hold anything, a marker included.
        TradeTestState.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null && got[1] != null;
            }
        });
        assertEquals("11104", got[0]);
        assertEquals("11146", got[1]);
    }

    @Test
    public void repliesLeftBySignOutComingWithTheNextSignInsSplitReplyCostOnlyThemselves() throws Exception {
        TradeTestState.start();
        TradeTestState.signedIn();
        // Three frames: the two query replies, then the first reply of the sign-in below, with the
        // cut 10 bytes into it.
        relay(3);
        // two queries on their way as 交易's 退出 ends the session; their replies, which it can no longer open,
        // come in one read with the start of the next sign-in's first reply
        for (int i = 0; i < 2; i++) {
            // Sent with no listener; their replies only matter as bytes that the relay holds back.
            NetworkManager.getInstance().sendRequest(new RequestPacket(new DelegatePacket[]{
                    new DelegatePacket(TradeHelper.createRequest("11104").put("1028", "").put("1234", "1").build())}));
        }
        // Sign-out starts only once the relay holds both replies, so they are still in flight as
        // the session ends.
        TradeTestState.waitFor(() -> held == 2);
        TradeHelper.logout();
        AccountManager.getInstance().logout();
        TradeTestState.signedIn();
        TradeCommonStock page = TradeTestState.open(TradeCommonStock.class, new Intent().putExtra("type", TradeCommonStock.COMMON_BUY_SCREEN));
        ((EditText) page.findViewById(R.id.et_code)).setText("600000");
        final EditText price = (EditText) page.findViewById(R.id.et_price);
        // Waits until the screen fills the price for the typed code before entering a quantity.
        TradeTestState.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return price.getText().length() > 0;
            }
        });
        ((EditText) page.findViewById(R.id.et_num)).setText("100");
        page.findViewById(R.id.btn_entrust).performClick();
        TradeTestState.confirm(page, "600000");
        // The order only gets contract number 7001 if the split sign-in reply and the replies
        // after it still reached their own requests.
        assertEquals("委托请求提交成功。合同号为：7001", TradeTestState.waitDialog(page, "合同号"));
    }
}
