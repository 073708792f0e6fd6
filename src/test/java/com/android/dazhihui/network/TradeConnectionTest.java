package com.android.dazhihui.network;

import static org.junit.Assert.assertEquals;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.TradeTestState;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trade connection's replies reach their own requests however the reads cut the frames. */
@RunWith(RobolectricTestRunner.class)
public class TradeConnectionTest {

    private static final RequestPacket[] sent = new RequestPacket[2];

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

    @Test
    public void twoRepliesReadAsOneReadEndingInsideTheSecondReachTheirOwnRequests() throws Exception {
        TradeTestState.start();
        final AppSettings2 settings = AppSettings2.getInstance();
        final String host = settings.getTradeHost();
        final int port = settings.getTradePort();
        final ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        try {
            TradeTestState.signedIn();
            // the stand-in's broker gives no trade address, so the connection goes to SERVER_HOST's trade port
            final Socket server = new Socket(NetworkConfig.SERVER_HOST, NetworkConfig.TRADE_PORT);
            // a relay between the program and the trade server: the first two reply frames go on as one
            // write that ends 10 bytes into the second frame, and its rest follows apart
            new Thread() {
                @Override
                public void run() {
                    try {
                        Socket app = relay.accept();
                        pipe(app.getInputStream(), server.getOutputStream());
                        DataInputStream in = new DataInputStream(server.getInputStream());
                        byte[] two = new byte[0];
                        for (int i = 0; i < 2; i++) {
                            byte[] head = new byte[22];
                            in.readFully(head);
                            int stored = ByteBuffer.wrap(head, 18, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                            byte[] frame = java.util.Arrays.copyOf(head, 22 + stored);
                            in.readFully(frame, 22, stored);
                            two = java.util.Arrays.copyOf(two, two.length + frame.length);
                            System.arraycopy(frame, 0, two, two.length - frame.length, frame.length);
                        }
                        int cut = 22 + ByteBuffer.wrap(two, 18, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() + 10;
                        app.getOutputStream().write(two, 0, cut);
                        Thread.sleep(300);
                        app.getOutputStream().write(two, cut, two.length - cut);
                        pipe(in, app.getOutputStream());
                    } catch (Exception e) {
                        // the test ended
                    }
                }
            }.start();
            settings.setTradeHost(InetAddress.getLoopbackAddress().getHostAddress());
            settings.setTradePort(relay.getLocalPort());
            NetworkManager.getInstance().setTradeConnected(false);

            final String[] got = new String[2];
            ResponseListener2 listener = new ResponseListener2() {
                @Override
                public void handleResponse(Request2 request, Response2 response) {
                    DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
                    got[request == sent[0] ? 0 : 1] = QueryResult2.parse(packet.getData()).getFunctionId();
                }

                @Override
                public void handleTimeout(Request2 request) {
                    got[request == sent[0] ? 0 : 1] = "timeout";
                }

                @Override
                public void netException(Request2 request, Exception exception) {
                    got[request == sent[0] ? 0 : 1] = "exception";
                }
            };
            for (int i = 0; i < 2; i++) {
                QueryResult2 query = i == 0 ? TradeHelper.createRequest("11104").put("1028", "").put("1234", "1")
                        : TradeHelper.createRequest("11146").put("1019", "").put("1036", "").put("1206", "");
                sent[i] = new RequestPacket(new DelegatePacket[]{new DelegatePacket(query.build())});
                sent[i].setListener(listener);
                NetworkManager.getInstance().sendRequest(sent[i]);
            }
            TradeTestState.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return got[0] != null && got[1] != null;
                }
            });
            assertEquals("11104", got[0]);
            assertEquals("11146", got[1]);
        } finally {
            relay.close();
            settings.setTradeHost(host);
            settings.setTradePort(port);
            NetworkManager.getInstance().setTradeConnected(false);
            TradeTestState.restart();
        }
    }
}
