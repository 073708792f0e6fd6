/*
 * Holds one alert entry and turns it into display cells. decode reads the code, name, price
 * decimals, previous close and latest price, skipping the other fields. The public time, type and
 * price fields are filled by callers. getData fills text and colour for each requested column
 * name, and update copies fresh price fields from another entry.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Drawer;

/**
 * 监控数据
 */

public class StockMsg {

    public String code;
    public String name;
    public String time;// 预警时间
    public String type;// 预警原因
    public float price;// 预警价格

    private int zs;// 昨收
    private int zx;// 最新

    private int decLen;// 小数点


    public StockMsg() {
    }

    /**
     * Read order is code, name, a decLen byte, one skipped byte, zs, one skipped int, zx, then
     * three skipped ints. Returns false if any read throws.
     */
    public boolean decode(PacketReader reader, int matchingVersion, int watchVersion) {
        try {
            code = reader.readString();
            name = reader.readString();
            decLen = reader.readByte();
            reader.readByte();
            zs = reader.readInt();
            reader.readInt();
            zx = reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * result and colour must be at least as long as names. Unknown column names leave their slots
     * untouched.
     */
    public void getData(String[] names, String[] result, int[] colour) {
        for (int i = 0; i < names.length; i++) {
            String key = names[i];
            if ("时间".equals(key)) {
                result[i] = time;
                colour[i] = 0xff444444;
            } else if ("类型".equals(key)) {
                result[i] = type;
                colour[i] = 0xff444444;
            } else if ("名称".equals(key)) {
                result[i] = name;
                colour[i] = 0xff444444;
            } else if ("预警价格".equals(key)) {
                result[i] = price + "";
                // The alert price is truncated to an int before being multiplied by 100, so 12.5
                // becomes 1200.
                colour[i] = Drawer.getColor((int) price * 100);
            } else if ("当日涨幅".equals(key)) {
                result[i] = formatPercent(Drawer.formatRate4(zx, zs));
                colour[i] = Drawer.getColor(zx, zs);
            } else if ("收益".equals(key)) {
                // Scales the alert price to the integer form used by zx, e.g. 12.5 with decLen 2
                // gives 1250. The gain is then the rate of zx against that price.
                int zsp = (int) (price * Math.pow(10.0, decLen));
                result[i] = formatPercent(Drawer.formatRate4(zx, zsp));
                colour[i] = Drawer.getColor(zx, zsp);
            }
        }
    }

    private String formatPercent(String str) {
        if (!str.equals("--")) {
            str += "%";
        }
        return str;
    }

    /**
     * Copies only the decimals and the two prices, keeping this entry's alert fields; a null snap
     * changes nothing.
     */
    public void update(StockMsg snap) {
        if (snap != null) {
            this.decLen = snap.decLen;
            this.zx = snap.zx;
            this.zs = snap.zs;
        }
    }

}
