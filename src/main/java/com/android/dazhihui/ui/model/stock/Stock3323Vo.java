/*
 * Decodes one stock entry (code, name, price decimal count, zx and zshou) from a PacketReader and
 * copies it into a MarketStockVo for market lists.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;

public class Stock3323Vo {
    public String code;
    public String name;
    /**
     * Read as a single byte and passed to setDecLen.
     */
    public char priceNum;//除以10^priceNum
    public int zx;//最新价，根据priceNum
    public int zshou;

    public boolean invalid = false;

    public boolean decode(PacketReader reader) {
        boolean result = true;
        try {
            code = reader.readString();
            name = reader.readString();
            // An empty name marks the entry invalid and stops reading early, yet still reports
            // success; the remaining fields keep their earlier values.
            if(TextUtils.isEmpty(name)){
                invalid = true;
                return true;
            }
            priceNum = (char) reader.readByte();
            zx = reader.readInt();
            zshou = reader.readInt();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public MarketStockVo getData() {
        MarketStockVo vo = new MarketStockVo();
        vo.setStockCode(this.code);
        vo.setStockName(this.name);
        vo.setZs(this.zshou);
        vo.setZxData(this.zx);
        vo.setDecLen(priceNum);
        return vo;
    }

}
