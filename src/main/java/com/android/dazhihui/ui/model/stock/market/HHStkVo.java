package com.android.dazhihui.ui.model.stock.market;

import com.android.dazhihui.network.packet.PacketReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 沪深港通额度: one 29-byte record per channel (0 港股通(沪), 1 沪股通, 2 深股通, 3 港股通(深)).
 * Amounts come in units of 10,000 yuan and are shown in 亿.
 */
public class HHStkVo {

    public int type;
    /** 时间 HH:mm */
    public String time;
    /** 买入、卖出成交额 */
    public String buy;
    public String sell;
    /** 每日初始额度、当日余额、当日资金流入 */
    public String initVol;
    public String curVol;
    public String flowInVol;

    /** Reads count records: type byte, time int (HHmmss), then six ints, the last reserved. */
    public static List<HHStkVo> decode(PacketReader in, int count) {
        List<HHStkVo> list = new ArrayList<>();
        try {
            for (int i = 0; i < count; i++) {
                HHStkVo vo = new HHStkVo();
                vo.type = in.readByte();
                int t = in.readInt();
                vo.time = String.format("%02d:%02d", t / 10000, t / 100 % 100);
                vo.buy = yi(in.readInt());
                vo.sell = yi(in.readInt());
                vo.initVol = yi(in.readInt());
                vo.curVol = yi(in.readInt());
                vo.flowInVol = yi(in.readInt());
                in.readInt();
                list.add(vo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** 万元 to "12.34亿"; 0 gives an empty text, which keeps the shown default. */
    private static String yi(int wan) {
        return wan == 0 ? "" : String.format("%.2f亿", wan / 10000f);
    }
}
