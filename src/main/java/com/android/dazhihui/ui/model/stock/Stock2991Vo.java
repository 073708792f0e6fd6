package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;

/**
 * One stock record of the 2991 list reply: the record carries its own field mask ahead of the
 * 2955 record it holds.
 */
public class Stock2991Vo extends Stock2955Vo {

    public boolean decode(PacketReader reader) {
        try {
            int field = reader.readInt();
            return decode(reader, 0, field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
