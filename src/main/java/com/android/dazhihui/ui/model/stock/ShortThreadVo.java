package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;

/**
 * One short-term signal (短线精灵): when, which stock, what kind (type) and its value (vol).
 */
public class ShortThreadVo {

    public String code;
    public String name;
    /** HH:mm */
    public String time;
    public int type;
    public int vol;

    /** A signal of the stock on show: time (HHmmss), type, value. */
    public void decode2976(PacketReader reader) {
        int t = reader.readInt();
        time = String.format("%02d:%02d", t / 10000, t / 100 % 100);
        type = reader.readByte();
        vol = reader.readInt();
    }

    /** A signal of the whole market: code and name, then as 2976. */
    public void decode2977(PacketReader reader) {
        code = reader.readString();
        name = reader.readString();
        decode2976(reader);
    }

    /** A signal of all stocks or of the user's own stocks, laid out as 2977. */
    public void decode3205(PacketReader reader) {
        decode2977(reader);
    }
}
