package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

/**
 * One stock record of a market list reply (2955): the fixed quote part, then the blocks that
 * the request's field mask asks for, in ascending bit order.
 */
public class Stock2955Vo {

    /** Field mask bits of the optional blocks. */
    public static final int FIELD_CJL = 1;
    public static final int FIELD_HS = 1 << 1;
    public static final int FIELD_ZSU = 1 << 2;
    public static final int FIELD_LB = 1 << 3;
    public static final int FIELD_ZJ = 1 << 4;
    public static final int FIELD_DDX = 1 << 5;
    public static final int FIELD_GGSM = 1 << 6;
    public static final int FIELD_FLAG = 1 << 7;

    public String code;
    public String name;
    public int decLen;
    public int type;
    /** 昨收 */
    public int zshou;
    /** 开盘 */
    public int kp;
    /** 最新 */
    public int zx;
    /** 最高 */
    public int zg;
    /** 最低 */
    public int zd;
    /** 成交额 */
    public int cje;
    /** 成交量 */
    public int cjl;
    /** 换手率 (万分之一) */
    public int hs;
    /** 量比 (百分之一) */
    public int lb;
    /** 五日涨幅 (万分之一) */
    public int zsu;
    /** 当日资金流入、流出 */
    public int drzjlr;
    public int drzjlc;
    /** 当日 ddx (千分之一) */
    public int ddx;
    /** 公告数 */
    public int ggsm;
    public boolean isLoanable;
    public boolean isKStock;
    public boolean isCDR;
    public boolean gdr;
    public boolean cybjj;
    public boolean isChuangYe;
    public boolean isChuangYeZhuCe;
    /** The request type the record belongs to. */
    public int requestType;

    /**
     * Reads one record. Returns false, leaving the fields read so far set, when the packet ends
     * early.
     */
    public boolean decode(PacketReader reader, int requestType, int field) {
        try {
            this.requestType = requestType;
            code = reader.readString();
            name = reader.readString();
            decLen = reader.readByte();
            type = reader.readByte();
            zshou = reader.readInt();
            kp = reader.readInt();
            zx = reader.readInt();
            zg = reader.readInt();
            zd = reader.readInt();
            cje = reader.readInt();
            cjl = (field & FIELD_CJL) != 0 ? reader.readInt() : 0;
            hs = (field & FIELD_HS) != 0 ? reader.readInt() : 0;
            zsu = (field & FIELD_ZSU) != 0 ? reader.readInt() : 0;
            lb = (field & FIELD_LB) != 0 ? reader.readShort() : 0;
            if ((field & FIELD_ZJ) != 0) {
                drzjlr = reader.readInt();
                drzjlc = reader.readInt();
            } else {
                drzjlr = 0;
                drzjlc = 0;
            }
            ddx = (field & FIELD_DDX) != 0 ? reader.readShort() : 0;
            ggsm = (field & FIELD_GGSM) != 0 ? reader.readByte() : 0;
            int flag = (field & FIELD_FLAG) != 0 ? reader.readByte() : 0;
            isLoanable = (flag & 0x01) != 0;
            isKStock = (flag & 0x02) != 0;
            isCDR = (flag & 0x04) != 0;
            gdr = (flag & 0x08) != 0;
            cybjj = (flag & 0x10) != 0;
            isChuangYe = (flag & 0x20) != 0;
            isChuangYeZhuCe = (flag & 0x40) != 0;
            decodeMore(reader, field);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Blocks of the higher mask bits, read by the records that carry them. */
    protected void decodeMore(PacketReader reader, int field) {
    }

    /** Latest price, or the close when there is no trade yet. */
    private int price() {
        return zx == 0 ? zshou : zx;
    }

    /**
     * Fills value and colors in step with the column labels; the column nameIndex holds the
     * name. Labels it does not know get "--".
     */
    public void getData(String[] head, String[] value, int[] colors, int nameIndex) {
        for (int i = 0; i < head.length && i < value.length; i++) {
            String label = head[i] == null ? "" : head[i];
            if (i == nameIndex || label.equals("名称")) {
                value[i] = name;
                colors[i] = Drawer.getColor(0);
                continue;
            }
            colors[i] = Drawer.getColor(zx, zshou);
            if (label.endsWith("净额") || label.equals("占成交额%")) {
                // money figures read red for money in, green for money out
                colors[i] = Drawer.getColor(Long.signum((long) drzjlr - drzjlc));
            } else if (label.equals("DDX") || label.equals("当日ddx")) {
                colors[i] = Drawer.getColor(ddx);
            }
            value[i] = getValue(label);
            if (value[i] == null) {
                value[i] = "--";
                colors[i] = Drawer.getColor(0);
            }
        }
    }

    /** The value of one column, or null for a label this record does not carry. */
    protected String getValue(String label) {
        switch (label) {
            case "代码":
                return Functions.getRealCode(code);
            case "最新":
            case "现价":
                return Drawer.formatPrice(price(), decLen);
            case "涨幅":
            case "涨幅%":
                return Drawer.formatRate(zx, zshou);
            case "涨跌":
                return Drawer.formatDelta(zx, zshou, decLen);
            case "振幅":
            case "振幅%":
                return Drawer.formatPercent(zg - zd, zshou);
            case "昨收":
                return Drawer.formatPrice(zshou, decLen);
            case "开盘":
            case "今开":
                return Drawer.formatPrice(kp, decLen);
            case "最高":
                return Drawer.formatPrice(zg, decLen);
            case "最低":
                return Drawer.formatPrice(zd, decLen);
            case "成交额":
            case "金额":
                return Drawer.formatVolumn(cje);
            case "成交量":
            case "总手":
                return Drawer.formatVolumn(cjl);
            case "换手":
            case "换手%":
                return Drawer.formatRateHuge1000_2(hs);
            case "量比":
                return Drawer.formatPrice(lb, 2);
            case "5日涨幅":
            case "五日涨幅":
                return Drawer.formatIncreasedRate(zsu, Drawer.formatPrice(price(), decLen));
            case "5分钟涨幅%":
                return zsu == 0 ? "0.00%" : Drawer.formatRateHuge1000(zsu);
            case "净额":
            case "主力净额":
                return Functions.formatNumStringWan(drzjlr - (long) drzjlc);
            case "占成交额%":
                return cje == 0 ? "--" : Drawer.formatPercent((long) drzjlr - drzjlc, cje * 10000L); // 金额以万元计
            case "当日ddx":
            case "DDX":
                return Drawer.formatPrice(ddx, 3);
            default:
                return null;
        }
    }

    /**
     * Recolours a row for the current colour scheme: names in the scheme's text colour, rises
     * and falls in its red and green.
     */
    public static void resetColor(String[] head, int[] colors) {
        boolean white = AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE;
        for (int i = 0; i < head.length && i < colors.length; i++) {
            if ("名称".equals(head[i]) || "代码".equals(head[i])) {
                colors[i] = white ? 0xFF333333 : 0xFFEBEBEB;
            } else if (colors[i] == Drawer.getColor(1) || colors[i] == SelfStock.UP_WHITE) {
                colors[i] = white ? SelfStock.UP_WHITE : SelfStock.UP_BLACK;
            } else if (colors[i] == Drawer.getColor(-1) || colors[i] == SelfStock.DOWN_WHITE) {
                colors[i] = white ? SelfStock.DOWN_WHITE : SelfStock.DOWN_BLACK;
            }
        }
    }
}
