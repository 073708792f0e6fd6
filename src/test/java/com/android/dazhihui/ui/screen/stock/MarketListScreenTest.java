package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.network.MarketServer;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A market list screen (the convertible-bond analysis list) asks the market server, here one on
 * this machine, for its 3328 list and shows one table row per bond of the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketListScreenTest {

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

    private static byte[] list3328(String[][] bonds) {
        PacketWriter w = new PacketWriter();
        w.writeByte(2);                 // price decimals
        w.writeByte(2);                 // rate decimals
        w.writeLong(8 | 16);            // the rows carry bond code and bond name
        w.writeShort(bonds.length);     // total
        w.writeShort(bonds.length);     // count
        for (String[] bond : bonds) {
            w.writeString(bond[0]);
            w.writeString(bond[1]);
        }
        return w.getBytes();
    }

    @Test
    public void theListShowsARowPerBondOfTheReply() throws Exception {
        server.serve(0xB93, MarketServer.frame(3328, list3328(new String[][] {
                {"SH110059", "浦发转债"}, {"SZ127018", "本钢转债"}})));

        Intent intent = new Intent().putExtra("market_vo", new MarketVo("综合分析", false, false, 0));
        MarketListScreenActivity screen = AppTestState.open(MarketListScreenActivity.class, intent).get();
        TableLayoutGroup table = (TableLayoutGroup) screen.findViewById(R.id.table_tableLayout);

        long end = System.currentTimeMillis() + 10000;
        while (table.getDataModel().size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        List<TableLayoutGroup.TableRow2> rows = table.getDataModel();
        assertEquals(2, rows.size());
        assertEquals("浦发转债", rows.get(0).data[0]);
        assertEquals("SH110059", rows.get(0).extraData[0]);
        assertEquals("本钢转债", rows.get(1).data[0]);
    }
}
