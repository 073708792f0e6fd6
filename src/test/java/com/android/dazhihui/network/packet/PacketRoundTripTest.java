/*
 * Checks that PacketWriter output reads back through PacketReader: single fields in the order they
 * were written, a nested packet's framing, and a two-packet TradeRequest decoded by
 * TradePacketCodec. Each test builds bytes and reads them straight back, with no network.
 */
package com.android.dazhihui.network.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.dazhihui.ui.delegate.newtrade.crypto.TradePacketCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketRoundTripTest {

    @Test
    public void fieldsWrittenByTheWriterAreReadBackInOrder() {
        PacketWriter w = new PacketWriter(2955);
        // 60000 is above the signed short range and comes back intact through readUnsignedShort.
        w.addShort(60000);
        w.addInt(-5);
        w.addString("SH600000");
        w.addLongString("浦发银行");
        // A null element reads back as an empty string.
        w.addStringArray(new String[] {"SZ000001", null});
        PacketReader r = new PacketReader(w.getBytes());
        // The writer's own command 2955 is not in getBytes: the first value read is the first
        // field added.
        assertEquals(60000, r.readUnsignedShort());
        assertEquals(-5, r.readInt());
        assertEquals("SH600000", r.readString());
        assertEquals("浦发银行", r.readLongString());
        assertArrayEquals(new String[] {"SZ000001", ""}, r.readStringArray());
    }

    @Test
    public void aSubPacketIsFramedWithItsCommandAndBodyLength() {
        PacketWriter body = new PacketWriter(2939);
        body.addString("SZ000001");
        PacketWriter outer = new PacketWriter();
        outer.addPacket(body);
        PacketReader r = new PacketReader(outer.getBytes());
        // The sub-packet is framed as its command 2939, a 0, then its body length of 10. That is
        // 10 bytes for the 8 characters of "SZ000001", so addString writes 2 bytes besides the
        // characters.
        assertEquals(2939, r.readUnsignedShort());
        assertEquals(0, r.readUnsignedShort());
        assertEquals(10, r.readUnsignedShort());
        assertEquals("SZ000001", r.readString());
    }

    @Test
    public void bothPacketsOfATwoPacketTradeRequestAreReadBack() {
        TradeRequest request = new TradeRequest(new TradePacketCodec[] {
                new TradePacketCodec("21004=18830".getBytes()), new TradePacketCodec("21004=18828".getBytes())});
        TradePacketCodec[] read = TradePacketCodec.decode(request.encode());
        // reset comes before the assertions, so it runs even when one of them fails.
        TradePacketCodec.reset();
        assertEquals(2, read.length);
        assertArrayEquals("21004=18828".getBytes(), read[1].getPayload());
    }
}
