package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;

/**
 * One row of the 3335 option list: a 3202 call/put pair, then, when volume is asked for (bit 4),
 * the total volume of the call and of the put list.
 */
public class Option3335Item extends Stock3202Vo {

    public long cjl_buy_list;
    public long cjl_sell_list;

    public Option3335Item parse(PacketReader reader, long sign) {
        decode(reader, sign);
        if ((sign >>> 4 & 0x1) != 0) {
            try {
                cjl_buy_list = reader.readLong();
                cjl_sell_list = reader.readLong();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /** The request mask of the shown columns, as a long so bits 31 and up stay positive. */
    public static Long getLongRequestType(String[] fieldNames) {
        long sign = 0x100001L;
        if (fieldNames != null) {
            for (String name : fieldNames) {
                sign |= getRequestType(name);
            }
        }
        return sign;
    }
}
