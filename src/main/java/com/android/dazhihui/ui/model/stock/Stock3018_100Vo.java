package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Drawer;

/**
 * One trade of the 3018 tick reconstruction (逐笔还原): the trade and the buy and sell orders it
 * matched. The flags below are set while lists are merged, to draw which rows share an order.
 */
public class Stock3018_100Vo {

    /** 时间戳, 秒 */
    public long timeStamp;
    /** 逐笔成交号 */
    public int zbcjId;
    public int price;
    public int decLen;
    /** 成交量 */
    public long vol;
    /** 主动方: 1 买, 0 卖 */
    public int bs;
    /** 买卖委托单号与委托量 */
    public long wtRealBuyId;
    public long wtRealSellId;
    public long wtbuyVol;
    public long wtsellVol;

    public boolean iswtbuyFirstOrder;
    public boolean iswtbuyEndOrder;
    public boolean iswtbuyIdEqualPre;
    public boolean iswtbuyIdEqualNext;
    public boolean iswtbuyShowVol;
    public boolean iswtbuyShowUpArrow;
    public boolean iswtbuyShowDownArrow;
    public boolean iswtsellFirstOrder;
    public boolean iswtsellEndOrder;
    public boolean iswtsellIdEqualPre;
    public boolean iswtsellIdEqualNext;
    public boolean iswtsellShowVol;
    public boolean iswtsellShowUpArrow;
    public boolean iswtsellShowDownArrow;

    /**
     * Reads one trade. From version 2 on each order also carries whether it is the first and
     * the last trade of that order.
     */
    public void decode(PacketReader r, int ver) {
        try {
            timeStamp = r.readLong();
            zbcjId = r.readInt();
            price = r.readInt();
            decLen = r.readByte();
            vol = r.readLong();
            bs = r.readByte();
            wtRealBuyId = r.readLong();
            wtbuyVol = r.readLong();
            wtRealSellId = r.readLong();
            wtsellVol = r.readLong();
            if (ver >= 2) {
                int flag = r.readByte();
                iswtbuyFirstOrder = (flag & 0x01) != 0;
                iswtbuyEndOrder = (flag & 0x02) != 0;
                iswtsellFirstOrder = (flag & 0x04) != 0;
                iswtsellEndOrder = (flag & 0x08) != 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean iswtbuyPositive() {
        return bs == 1;
    }

    public String getPriceValue() {
        return price == 0 ? "--" : Drawer.formatPrice(price, decLen);
    }

    public float getPriceFloatValue() {
        return (float) (price / Math.pow(10, decLen));
    }

    /** 成交量, 手 */
    public String getShowVol() {
        return Drawer.formatVolumn(vol / 100);
    }

    public String getShowwtbuyVol() {
        return Drawer.formatVolumn(wtbuyVol / 100);
    }

    public String getShowwtsellVol() {
        return Drawer.formatVolumn(wtsellVol / 100);
    }
}
