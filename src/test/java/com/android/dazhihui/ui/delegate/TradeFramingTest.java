package com.android.dazhihui.ui.delegate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The trade channel's frames: a reply split over two reads is read once its last part arrives, an
 * encrypted frame reads back under the session key, and a frame whose checksum fails is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeFramingTest {

    @After
    public void reset() {
        DelegatePacket.clearPending();
        DelegatePacket.reset();
    }

    private static byte[] frame(DelegatePacket p) {
        return DelegatePacket.encodePackets(new DelegatePacket[] {p}, new RequestPacket(new DelegatePacket[0]));
    }

    @Test
    public void aFrameSplitOverTwoReadsIsReadWhenComplete() {
        byte[] body = new QueryResult2("").put("21011", "k").build();
        byte[] bytes = frame(new DelegatePacket(14, body));
        int half = bytes.length / 2;
        assertNull(DelegatePacket.decodePackets(Arrays.copyOfRange(bytes, 0, half)));
        DelegatePacket[] packets = DelegatePacket.decodePackets(Arrays.copyOfRange(bytes, half, bytes.length));
        assertEquals(1, packets.length);
        assertArrayEquals(body, packets[0].getBody());
    }

    @Test
    public void aRequestOfTwoFramesReadsBackBoth() {
        byte[] first = new QueryResult2("").put("21011", "a").build();
        byte[] second = new QueryResult2("").put("21011", "b").build();
        byte[] bytes = DelegatePacket.encodePackets(new DelegatePacket[] {new DelegatePacket(14, first),
                new DelegatePacket(14, second)}, new RequestPacket(new DelegatePacket[0]));
        DelegatePacket[] packets = DelegatePacket.decodePackets(bytes);
        assertEquals(2, packets.length);
        assertArrayEquals(first, packets[0].getBody());
        assertArrayEquals(second, packets[1].getBody());
    }

    @Test
    public void aReadEndingInsideTheNextFrameGivesTheWholeFrameBeforeIt() {
        byte[] first = new QueryResult2("").put("21011", "a").build();
        byte[] second = new QueryResult2("").put("21011", "b").build();
        byte[] one = frame(new DelegatePacket(14, first));
        byte[] two = frame(new DelegatePacket(14, second));
        byte[] read = Arrays.copyOf(one, one.length + two.length / 2);
        System.arraycopy(two, 0, read, one.length, two.length / 2);
        DelegatePacket[] packets = DelegatePacket.decodePackets(read);
        assertEquals(1, packets.length);
        assertArrayEquals(first, packets[0].getBody());
        packets = DelegatePacket.decodePackets(Arrays.copyOfRange(two, two.length / 2, two.length));
        assertEquals(1, packets.length);
        assertArrayEquals(second, packets[0].getBody());
    }

    @Test
    public void anEncryptedFrameReadsBackUnderTheSessionKeyAndABadChecksumIsDropped() {
        DelegatePacket.setSessionKey(DelegatePacket.padKey("0123456789abcdef", 16), 0);
        String text = "21004=11116\u00011036=600000\u00011041=10.50\u00011040=300\u0001";
        byte[] bytes = frame(new DelegatePacket(text));
        DelegatePacket[] packets = DelegatePacket.decodePackets(bytes);
        assertEquals(text, QueryResult2.parse(packets[0].getBody()).getContent());

        bytes = frame(new DelegatePacket(text));
        bytes[bytes.length - 1] ^= 0x55;
        assertNull(DelegatePacket.decodePackets(bytes));
    }
}
