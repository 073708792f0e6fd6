package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketWriter;

public class Stock3332Vo extends SanBanYaoYue {

    public Stock3332Vo() {
        super(3332);
    }

    /**
     * 设置将要发送的数据字段
     *
     * @param startPos         起始查询号
     * @param maxCount         最大查询号
     * @param ordering         排序字段
     * @param orderDirection   排序方向
     * @param defaultResetDate 默认的重置日期
     * @param yaoyueType       要约类型
     * @return 发送的要约报文数据包
     */
    public static PacketWriter getWrap(int startPos, int maxCount, int ordering, int orderDirection, long defaultResetDate, int yaoyueType) {
        final PacketWriter wrap = new PacketWriter(3332);
        wrap.writeShort(startPos);//起始查询号
        wrap.writeShort(maxCount);//最大查询号
        wrap.writeByte(yaoyueType);
        wrap.writeByte(ordering);
        wrap.writeByte(orderDirection);//排序方向
        wrap.addLong(defaultResetDate);//默认重置日期
        return wrap;
    }

    /**
     * 生成将要显示的内容
     *
     * @param keys   字段名称集合
     * @param values 内容
     * @param color  颜色
     */
    public void getData(String keys[], String values[], int color[]) {
        for (int k = 0; k < keys.length; k++) {
            // Column 0 always shows the tender short name, whatever key is passed.
            values[k] = getData(k == 0 ? "要约简称" : getFullName(keys[k]));
            color[k] = getColor(keys[k]);
        }
    }
}
