/*
 * Extends the 2955 stock record with five optional blocks that follow the parent's data: fund
 * values, date counts, earnings and P/E, a flag word, and the leading plate. Each block is read
 * only when its bit in the record's field mask is set. getValue then maps three display labels to
 * these fields and passes every other label to the parent.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Drawer;

/**
 * One stock record of the extended list reply (2990): a 2955 record, then the blocks of the
 * higher field mask bits: fund and bond data, valuation, and the stock's leading plate.
 */
public class Stock2990Vo extends Stock2955Vo {

    /**
     * Bits 8 to 12 of the record's field mask. The blocks sit on the wire in this bit order, and
     * the reader is sequential. So decodeMore must test the bits in the same order, or every later
     * field is read from the wrong offset.
     */
    public static final int FIELD_FUND = 1 << 8;
    public static final int FIELD_DATE = 1 << 9;
    public static final int FIELD_PE = 1 << 10;
    public static final int FIELD_ZQBJ = 1 << 11;
    public static final int FIELD_CFG = 1 << 12;

    /** 基金: 净值、净值比、折溢价 */
    public int jqjj;
    public int jqjjbp;
    public int jqzs;
    /** 可用日、可取日、实际占用天数 */
    public int kyr;
    public int kqr;
    public int sjzyts;
    /** 每股收益, 滚动市盈率 */
    public float slbsy;
    public float ttmsyl;
    /** 证券标记位 */
    public int zqbj;
    /** 领涨板块 */
    public int cfg;
    public String up_cfg_name;
    public int up_cfg_zx;
    public int up_cfg_zf;
    public int up_cfg_decLen;

    /**
     * Each block is all-or-nothing: its reads happen only under its bit. When a bit is clear, the
     * block's fields keep whatever value they held before.
     */
    @Override
    protected void decodeMore(PacketReader reader, int field) {
        if ((field & FIELD_FUND) != 0) {
            jqjj = reader.readInt();
            jqjjbp = reader.readInt();
            jqzs = reader.readInt();
        }
        if ((field & FIELD_DATE) != 0) {
            kyr = reader.readInt();
            kqr = reader.readInt();
            sjzyts = reader.readInt();
        }
        if ((field & FIELD_PE) != 0) {
            slbsy = reader.readFloat();
            ttmsyl = reader.readFloat();
        }
        // Unlike the other blocks, zqbj falls back to 0 when its bit is clear. So a record without
        // the flag word never carries flags over from an earlier decode.
        zqbj = (field & FIELD_ZQBJ) != 0 ? reader.readInt() : 0;
        if ((field & FIELD_CFG) != 0) {
            cfg = reader.readInt();
            up_cfg_name = reader.readString();
            up_cfg_zx = reader.readInt();
            up_cfg_zf = reader.readInt();
            // The decimal count is read as a single byte, unlike the int fields before it.
            up_cfg_decLen = reader.readByte();
        }
    }

    /**
     * 净值 is shown with 4 decimals and 折溢价 with 2. jqjjbp, the date block and the P/E block have no
     * label here, so their labels, if any, resolve in the parent.
     */
    @Override
    protected String getValue(String label) {
        switch (label) {
            case "净值":
                return Drawer.formatPrice(jqjj, 4);
            case "折溢价":
                return Drawer.formatPrice(jqzs, 2);
            case "领涨板块":
                return up_cfg_name;
            default:
                return super.getValue(label);
        }
    }
}
