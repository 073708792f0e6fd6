package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketWriter;

/**
 * 3330报文解析类
 */
public class Stock3330Vo extends SanBanFaXing {

    public Stock3330Vo() {
        super(3330);
    }

    /**
     * @param startPos         起始查询号
     * @param maxCount         最大查询号
     * @param ordering         排序字段
     * @param orderDirection   排序方向
     * @param defaultResetDate 默认的重置日期
     * @param faxingType       发行类型
     * @return 将要发送的3330的报文请求包
     */
    public static PacketWriter getWrap(int startPos, int maxCount, int ordering, int orderDirection, long defaultResetDate, int faxingType) {
        final PacketWriter wrap = new PacketWriter(3330);
        wrap.writeShort(startPos);//起始查询号
        wrap.writeShort(maxCount);//最大查询号
        wrap.writeByte(faxingType);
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
            // Column 0 always shows the issue short name, whatever key is passed.
            values[k] = getData(k == 0 ? "发行简称" : getFullName(keys[k]));
            color[k] = getColor(keys[k]);
        }
    }
}
