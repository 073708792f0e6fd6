package com.android.dazhihui.network.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PacketRoundTripTest {

    @Test
    public void fieldsWrittenByTheWriterAreReadBackInOrder() {
        PacketWriter w = new PacketWriter(2955);
        w.addShort(60000);
        w.addInt(-5);
        w.addString("SH600000");
        w.addLongString("浦发银行");
        w.addStringArray(new String[] {"SZ000001", null});
        PacketReader r = new PacketReader(w.getBytes());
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
        assertEquals(2939, r.readUnsignedShort());
        assertEquals(0, r.readUnsignedShort());
        assertEquals(10, r.readUnsignedShort());
        assertEquals("SZ000001", r.readString());
    }
}
