package com.android.dazhihui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Hong Kong broker queue: the manager fetches the broker table (3200 hkbroker.txt, zlib
 * packed) from the market server and keeps it with its CRC, and a stock's queue (2999) reaches the
 * screen as broker numbers whose names come from that table.
 */
@RunWith(RobolectricTestRunner.class)
public class HkQueueManagerTest {

    @Before
    public void freshManager() {
        server.Servers.start();
        // an earlier test's screen may have made the manager, and its table fetch, already
        AppTestState.clearInstance(HkQueueManager.class, "instance");
    }

    @Test
    public void aStocksQueueComesBackAsBrokersNamedFromTheFetchedTable() throws Exception {
        final boolean[] told = new boolean[1];
        HkQueueManager.HkQueueListener screen = () -> told[0] = true;
        HkQueueManager manager = HkQueueManager.getInstance();
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (manager.getStringByCode(6789).isEmpty() && System.nanoTime() < end) {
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
        assertArrayEquals(new int[] {6789, 2345}, manager.getExtraTable()[0]);
        assertEquals("高盛亚洲", manager.getStringByCode(1234));
        assertEquals("瑞银证券", manager.getStringByCode(6789));
        assertEquals("", manager.getStringByCode(9999));
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(Paths.get(server.Servers.DIR, "market", "files", "hkbroker.txt")));
        assertEquals((int) crc.getValue(), DzhApplication.getAppInstance().getSharedPreferences("HK_QUEUE", Context.MODE_PRIVATE)
                .getInt("HK_QUEUE_BOOK_CRC", 0));
    }
}
