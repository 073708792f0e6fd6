/*
 * Drives the app's market networking against the test servers and waits for replies by repeatedly
 * running the main looper. waitFor polls a one-slot box until a listener fills it or 60 seconds
 * pass. send attaches a listener that records which of the three outcomes arrived. The tests cover
 * daily K-line data through KLineDataManager, the notice to ask again after a disconnect, and a
 * market port with nothing listening.
 */
package com.android.dazhihui.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.util.KLineDataManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A quote request goes out through NetworkManager to the market server on this machine, and its
 * reply reaches the request's listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteRequestTest {

    @Before
    public void startServers() {
        server.Servers.start();
    }

    /**
     * Also returns on timeout without failing; the caller's assertions then report the missing
     * reply.
     */
    private static void waitFor(Object[] box) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (box[0] == null && System.nanoTime() < end) {
            // runs what the network threads posted, without moving the clock to the timeout
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void dailyKLineObserverGetsTheRowsWithVolumeAndAmountInTheirPlaces() throws Exception {
        final Object[] got = new Object[2];
        KLineDataManager.KLineObserver observer = new KLineDataManager.KLineObserver() {
            @Override
            public void onUpdate(int[][] data, int decimal) {
                got[0] = data;
                got[1] = decimal;
            }
        };
        KLineDataManager.getInstance().registerObserver(observer,
                new KLineDataManager.RequestParma("SZ000333", -1, 30, -1));
        // Advances the looper clock by 60 ms first, so that work posted with a delay of up to that
        // runs before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.MILLISECONDS);
        waitFor(got);
        KLineDataManager.getInstance().unregisterObserver(observer, "SZ000333");

        assertNotNull("the observer got no K-line data", got[0]);
        int[][] data = (int[][]) got[0];
        // A decimal count of 2 means prices are held in hundredths, which the price calculation
        // below relies on.
        assertEquals(2, got[1]);
        assertTrue(data.length >= 30);
        // The last row's first column must exceed the one before it, so the newest row comes last.
        int[] today = data[data.length - 1];
        assertTrue(today[0] > data[data.length - 2][0]);
        // the amount (in 10,000 yuan) over the volume (in 100 lots) is the price in yuan
        double price = today[4] / 100.0;
        double ratio = today[6] / (double) today[5];
        assertTrue("volume " + today[5] + " and amount " + today[6] + " at " + price,
                ratio > price * 0.8 && ratio < price * 1.25);
    }

    /** Sends the packet through NetworkManager; what reached its listener: response, timeout or exception. */
    private static Object send(ProtocolPacket packet) throws Exception {
        final Object[] got = new Object[1];
        ResponseListener2 listener = new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request, Response2 response) {
                got[0] = "response";
            }

            @Override
            public void handleTimeout(Request2 request) {
                got[0] = "timeout";
            }

            @Override
            public void netException(Request2 request, Exception exception) {
                got[0] = "exception";
            }
        };
        // The outcome comes back through this listener, which writes a word into the box.
        packet.setListener(listener);
        NetworkManager.getInstance().sendRequest(packet);
        waitFor(got);
        // the request holds its listener weakly; the screen holding it is this test
        assertNotNull(listener);
        return got[0];
    }

    /** A stock's static data (2939) asked through NetworkManager; returns once its reply arrived. */
    private static void askStaticData() throws Exception {
        PacketWriter body = new PacketWriter(2939);
        body.addString("SZ000333");
        assertEquals("response", send(new ProtocolPacket(body)));
    }

    @Test
    public void afterADisconnectTheFirstReplyTellsTheScreensToAskAgain() throws Exception {
        askStaticData();
        // Dropping the connection makes the next request open a new one, and the first reply on it
        // is what the dispatch notice is expected from.
        NetworkManager.getInstance().disconnect();
        final Object[] told = new Object[1];
        NetworkManager.MarketDispatchListener screen = new NetworkManager.MarketDispatchListener() {
            @Override
            public void finishMarketDispatch() {
                told[0] = "ask again";
            }
        };
        NetworkManager.getInstance().addMarketDispatchListener(screen);
        try {
            askStaticData();
            // Runs anything still queued on the main looper before checking the notice.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("ask again", told[0]);
        } finally {
            // Removed in finally, because NetworkManager is a shared singleton and the listener
            // would otherwise stay registered for later tests.
            NetworkManager.getInstance().removeMarketDispatchListener(screen);
        }
    }

    @Test
    public void aMarketServerThatIsDownGivesTheListenerANetException() throws Exception {
        int port = NetworkConfig.MARKET_PORT;
        // Port 0 gets a free loopback port, and closing the socket at once leaves a port with
        // nothing listening on it.
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        gone.close();
        NetworkConfig.MARKET_PORT = gone.getLocalPort();
        try {
            // An empty 2939 body is enough, since the connection fails before any reply.
            assertEquals("exception", send(new ProtocolPacket(new PacketWriter(2939))));
            assertTrue(!NetworkManager.getInstance().isServerAvailable());
        } finally {
            NetworkConfig.MARKET_PORT = port;
            // Disconnecting after the port is restored makes the next test connect to the real
            // market port.
            NetworkManager.getInstance().disconnect();
        }
    }
}
