/*
 * Checks two behaviours of the capital-analysis screen: the update it requests from a new trade
 * port that accepts and at once closes every connection, and the width of its detail-table header
 * when column widths are set again after layout. The first test starts the trade servers, opens
 * its own listening socket on NetworkConfig.NEW_TRADE_PORT, and counts connections on a background
 * thread. The @After method resets the trade state and closes that socket. Closing the socket
 * makes the blocked accept throw, which ends the counting thread.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.delegate.TradeTestState;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.TableHeaderView;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 资金分析: its update asked of a new trade server that drops every connection, and the header of its
 * detail table as the table's data widens the columns.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptialAnalTest {

    /**
     * Kept in a field so that close() can shut it after each test; it stays null in the header
     * test, hence the null check.
     */
    private ServerSocket newTrade;

    @After
    public void close() throws Exception {
        TradeTestState.restart();
        if (newTrade != null) {
            newTrade.close();
        }
    }

    @Test
    public void anUpdateThatFailsIsAskedOnceAndNotAgainAndAgain() throws Exception {
        TradeTestState.start();
        final AtomicInteger connections = new AtomicInteger();
        newTrade = new ServerSocket(NetworkConfig.NEW_TRADE_PORT);
        // Each accepted connection is counted and closed straight away, so every request the
        // screen sends to this port fails.
        Thread server = new Thread(() -> {
            try {
                while (true) {
                    Socket s = newTrade.accept();
                    connections.incrementAndGet();
                    s.close();
                }
            } catch (Exception closed) {
                // the test is over
            }
        });
        // A daemon thread, so a loop still blocked in accept cannot keep the test JVM running.
        server.setDaemon(true);
        server.start();
        TradeTestState.open(CaptialAnalMainScreen.class, new Intent());
        // the update's state, then the update itself
        TradeTestState.waitFor(() -> connections.get() >= 2);
        // About 10 s of main-looper time, 100 steps of 100 ms, with short real sleeps so the
        // network threads run, gives any retry time to connect; the count must still be exactly 2.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        assertEquals(2, connections.get());
    }

    @Test
    public void theTableHeaderTakesTheWidthOfColumnsWidenedAfterItsLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        TableHeaderView header = new TableHeaderView(activity);
        frame.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(frame);
        // Both columns are 100 wide, so the wrap-content header measures 100 + 100 = 200.
        header.setHeaders(new String[]{"日期", "金额"});
        header.setWidths(new int[]{100, 100});
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(200, header.getWidth());
        // Widening the second column after layout must remeasure the header to 100 + 300 = 400.
        header.setWidths(new int[]{100, 300});
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(400, header.getWidth());
    }
}
