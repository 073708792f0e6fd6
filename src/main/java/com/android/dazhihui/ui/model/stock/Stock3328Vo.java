/*
 * Holds one reply to the 3328 convertible bond condition search. decodeHeader reads the decimal
 * places, the request sign and the total and returned counts. parseContent then clears the
 * inherited data and parses the rows through ConvertibleBond. getData fills parallel value and
 * color arrays for one row, and getFullName turns the generic 已满足天数 key into a condition-specific
 * key built from the search name.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Functions;

/**
 * 3328可转债搜索条件下反馈实体
 *
 */
public class Stock3328Vo extends ConvertibleBond {
    public static final String TAG = "Stock3328Vo";
    private String name;
    private int count;
    private int total;
    /**
     * Counts 已满足天数 lookups when the name is 全部; parseContent resets it.
     */
    private int times = 0;

    public Stock3328Vo(String name) {
        // An empty name becomes null, which makes getFullName return keys unchanged.
        this.name = TextUtils.isEmpty(name) ? null : name;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    /**
     * 报文头解析
     *
     * @param reader 输入流
     * @return true--报文解析成功 false--报文解析异常
     */
    public boolean decodeHeader(PacketReader reader) {
        try {
            priceDecimal = reader.readByte();//价格小数位数
            rateDecimal = reader.readByte();//涨跌幅度小数位数
            sign = reader.readLong();//请求标志
            total = reader.readShort();//总个数
            count = reader.readShort();//返回个数
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The reader is closed only on failure; on success it stays open for parseContent.
            reader.close();
            return false;
        }
    }

    public void parseContent(PacketReader reader) {
        Functions.Log(TAG, "parse 3329 data");
        clear();
        times = 0;
        parseData(reader);
    }

    /**
     * 生成将要显示的实体
     *
     * @param keys   可转债字段名称集合
     * @param values 内容
     * @param color  颜色
     */
    public void getData(String keys[], String values[], int color[]) {
        for (int k = 0; k < keys.length; k++) {
            // Column 0 always reads 转债简称, whatever keys[0] holds.
            values[k] = getData(k == 0 ? "转债简称" : getFullName(keys[k]));
            color[k] = getColor(keys[k]);
        }
    }

    /**
     * 获取转债代码
     *
     * @return 转债代码
     */
    public String getBondCode() {
        return getData("转债代码");
    }

    /**
     * 返回“已满足天数”唯一键值
     *
     * @return 条件搜索的“已满足天数”唯一键值
     */
    @SuppressWarnings("ConstantConditions")
    private String getFullName(String name) {
        if ("已满足天数".equals(name) && this.name != null) {
            String temp = this.name;
            if ("全部".equals(this.name)) {
                times++;
                // Example with name 全部: the first lookup yields 向下修正已满足天数, the second 提前回售已满足天数,
                // the third 提前赎回已满足天数, and any later one 全部已满足天数.
                switch (times) {
                    case 1:
                        temp = "向下修正";
                        break;
                    case 2:
                        temp = "提前回售";
                        break;
                    case 3:
                        temp = "提前赎回";
                        break;
                }
            }
            return temp + "已满足天数";
        } else {
            return name;
        }
    }
}
