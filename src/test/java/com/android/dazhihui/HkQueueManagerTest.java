package com.android.dazhihui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.dazhihui.network.MarketServer;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ResponsePacket;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Hong Kong broker queue: the manager fetches the broker table (3200 hkbroker.txt, zlib
 * packed) and keeps it with its CRC, and a stock's queue (2999) reaches the screen as broker
 * numbers whose names come from that table.
 */
@RunWith(RobolectricTestRunner.class)
public class HkQueueManagerTest {

    @Before
    public void freshManager() {
        // an earlier test's screen may have made the manager, and its table fetch, already
        AppTestState.clearInstance(HkQueueManager.class, "instance");
    }

    private static byte[] brokerTable(String text) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(zipped);
        z.write(text.getBytes("UTF-8"));
        z.close();
        PacketWriter w = new PacketWriter();
        w.writeInt(12345);
        w.writeInt(1);
        w.writeInt(zipped.size());
        w.writeBytes(zipped.toByteArray());
        return w.getBytes();
    }

    private static byte[] queue() {
        PacketWriter w = new PacketWriter();
        w.writeShort(3);
        w.writeInt(0);
        w.writeInt(0);
        w.writeShort(1);
        w.writeShort(2);
        w.writeInt(1234);
        w.writeInt(5678);
        w.writeShort(0);
        return w.getBytes();
    }

    @Test
    public void aStocksQueueComesBackAsBrokersNamedFromTheFetchedTable() throws Exception {
        Map<Integer, byte[]> replies = new HashMap<Integer, byte[]>();
        replies.put(3200, MarketServer.frame(3200, ResponsePacket.FLAG_COMPRESSED,
                brokerTable("1234\tGS\t高盛亚洲\tx\n5678\tMS\t摩根士丹利\tx\n")));
        replies.put(2999, MarketServer.frame(2999, queue()));
        final boolean[] told = new boolean[1];
        HkQueueManager.HkQueueListener screen = () -> told[0] = true;
        try (MarketServer server = new MarketServer()) {
            server.serve(0xB93, replies);
            HkQueueManager manager = HkQueueManager.getInstance();
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            while (manager.getStringByCode(1234).isEmpty() && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            manager.requestBook("HK00700", screen);
            while (!told[0] && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(true, told[0]);
            assertArrayEquals(new int[] {1234, 5678}, manager.getBookTable()[0]);
            assertEquals("高盛亚洲", manager.getStringByCode(1234));
            assertEquals("摩根士丹利", manager.getStringByCode(5678));
            assertEquals("", manager.getStringByCode(9999));
            assertEquals(12345, DzhApplication.getAppInstance().getSharedPreferences("HK_QUEUE", Context.MODE_PRIVATE)
                    .getInt("HK_QUEUE_BOOK_CRC", 0));
        }
    }
}
