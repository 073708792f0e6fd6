package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.network.MarketServer;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stock chart screen, opened for one stock the way the lists open it, asks the market server
 * (here one on this machine) for the stock's static data and fills its header from the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class StockChartScreenTest {

    private MarketServer server;

    @Before
    public void startServer() throws Exception {
        server = new MarketServer();
    }

    @After
    public void stopServer() throws Exception {
        AppTestState.reset();
        server.close();
    }

    private static byte[] info2939(String code, String name) {
        PacketWriter w = new PacketWriter();
        w.writeString(code);
        w.writeString(name);
        w.writeByte(1);      // type
        w.writeByte(2);      // decimals
        w.writeShort(0);
        w.writeInt(1000);    // close 10.00
        w.writeInt(1100);    // rise limit
        w.writeInt(900);     // fall limit
        w.writeInt(0);
        w.writeInt(0);
        w.writeByte(0);
        w.writeInt(100);     // unit
        w.writeByte(0);
        w.writeShort(0);
        w.writeInt(0);
        w.writeString("");
        w.writeShort(0);
        w.writeByte(0);
        w.writeLong(0);
        w.writeShort(0);
        return w.getBytes();
    }

    @Test
    public void theHeaderTakesTheStocksStaticDataFromTheReply() throws Exception {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(MarketServer.frame(2939, info2939("SH600000", "浦发银行")));
        server.serve(0xB93, reply.toByteArray());

        Bundle extras = new Bundle();
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo("浦发银行", "SH600000", 1, false), extras);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StockChartScreen screen = AppTestState.open(StockChartScreen.class, intent).get();
        StockChartFragment chart = (StockChartFragment) screen.getSupportFragmentManager().getFragments().get(0);
        StockVo shown = chart.getStockVos().get(0);

        long end = System.currentTimeMillis() + 10000;
        while (shown.getmData2939() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertNotNull(shown.getmData2939());
        assertEquals(1000, shown.getmData2939()[3]);
        assertEquals("11.00", shown.getRiseLimit());
        assertEquals("9.00", shown.getDownLimit());
    }
}
