/*
 * Builds raw stock records with PacketWriter and decodes them one after another from a single
 * PacketReader into MarketStockVo objects. Each decode continues where the previous one stopped. A
 * correct second record therefore also shows that the first consumed exactly its own bytes,
 * including any optional blocks its info bits asked for.
 */
package com.android.dazhihui.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A market list row read from a quote reply's stock record: price, change and rate as the list
 * shows them, red for a rise and green for a fall (in the default black look), and the optional blocks that the record's info
 * bits announce (volume, bulletins, margin flag) read in their places.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketStockRecordTest {

    /**
     * Writes a code, a name, two single bytes and six ints. Only close and latest vary; the other
     * ints are derived from them or fixed, so the expected strings follow from those two values.
     */
    private static PacketWriter record(String code, String name, int close, int latest) {
        PacketWriter w = new PacketWriter();
        w.addString(code);
        w.addString(name);
        w.writeByte(2);
        w.writeByte(1);
        w.addInt(close);
        w.addInt(close + 5);
        w.addInt(latest);
        w.addInt(latest + 20);
        w.addInt(latest - 20);
        w.addInt(1234);
        return w;
    }

    @Test
    public void aRecordShowsItsPriceChangeAndColour() {
        PacketWriter w = record("SH600000", "浦发银行", 1000, 1050);
        PacketWriter down = record("SZ000001", "平安银行", 1200, 1140);
        w.addBytes(down.getBytes());
        PacketReader reader = new PacketReader(w.getBytes());

        MarketStockVo up = new MarketStockVo();
        assertTrue(up.decode(reader, 0, 0));
        MarketStockVo fall = new MarketStockVo();
        assertTrue(fall.decode(reader, 0, 0));

        assertEquals("浦发银行", up.getStockName());
        // Prices are in hundredths: latest 1050 shows as 10.50, the change 1050 − 1000 = 50 shows
        // as 0.50, and 50 / 1000 shows as +5.00%.
        assertEquals("10.50", up.getZx());
        assertEquals("0.50", up.getZd());
        assertEquals("+5.00%", up.getZf());
        assertEquals(MarketStockVo.UP_COLOR_BLACK, up.getColor());
        // For the falling record, 1140 shows as 11.40 and (1140 − 1200) / 1200 gives −5.00%.
        assertEquals("11.40", fall.getZx());
        assertEquals("-5.00%", fall.getZf());
        assertEquals(MarketStockVo.DOWN_COLOR_BLACK, fall.getColor());
    }

    @Test
    public void optionalBlocksAreReadInTheirPlaces() {
        PacketWriter w = record("SH600036", "招商银行", 3000, 3000);
        // These extra bytes follow the record: a short, an int and two bytes, read because of the
        // three info bits set in the decode call below.
        w.addShort(1);
        w.addInt(5000);
        w.writeByte(3);
        w.writeByte(1);
        PacketWriter next = record("SH601398", "工商银行", 500, 510);
        w.addBytes(next.getBytes());
        PacketReader reader = new PacketReader(w.getBytes());

        MarketStockVo vo = new MarketStockVo();
        assertTrue(vo.decode(reader, 0, (1 << 0) | (1 << 7) | (1 << 15)));
        assertTrue(vo.isLoanable());
        // Close and latest are both 3000, so the rate is zero and the colour is INIT_COLOR rather
        // than the up or down colour.
        assertEquals("0.00%", vo.getZf());
        assertEquals(MarketStockVo.INIT_COLOR, vo.getColor());

        // The same object is reused, yet the loanable flag reads false again, so decode does not
        // carry it over from the previous record.
        assertTrue(vo.decode(reader, 0, 0));
        assertEquals("SH601398", vo.getStockCode());
        assertEquals("5.10", vo.getZx());
        assertFalse(vo.isLoanable());
    }
}
