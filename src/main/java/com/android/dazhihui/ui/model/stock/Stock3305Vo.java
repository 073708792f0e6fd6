/*
 * Decodes a queue of order volumes for one side of the book: a state byte, a buy/sell sign, a
 * count and that many unsigned volumes. getResult turns the volumes into display strings on the
 * side chosen by sign, but only while state is 'T'. fillVol is the formatting step a subclass can
 * replace.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;

import java.util.Arrays;

public class Stock3305Vo {
    public static final int SIGN_INVALID = -1;
    public static final int SIGN_BUY = 0;// 买
    public static final int SIGN_SELL = 1;// 卖

    protected String tag = "KeChuang";
    private char state;// 是否为盘后
    private int sign;// 买卖标志 0:买 1:卖
    protected int count;// 返回个数
    protected long[] vol;// 排队挂单数量
    private Result result;


    public boolean decode(byte[] data) {
        clear();
        PacketReader in = new PacketReader(data);
        boolean success = false;
        try {
            state = (char) in.readByte();
            sign = in.readByte();
            count = (int) in.readUnsignedInt();
            Functions.Log(tag, "3305 state:"+state+",sign:"+sign+",count:"+count);
            if (count > 0) {
                // The bound treats the packet as 6 header bytes plus 4 per volume, e.g. 18 bytes
                // allow at most 3; count is zeroed before throwing so loops over count never touch
                // the null vol.
                if (count > (data.length - 6) / 4) {
                    int declared = count;
                    count = 0;
                    throw new IllegalStateException("3305 count exceeds packet size: " + declared);
                }
                vol = new long[count];
                for (int i = 0; i < count; i++) {
                    vol[i] = in.readUnsignedInt();
                }
                Functions.Log(tag, "3305 " + Arrays.toString(vol));
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        in.close();

        return success;
    }

    /**
     * sign starts at -1, SIGN_INVALID, so until a sign byte is read neither side gets filled.
     */
    private void clear() {
        state = '\0';
        sign = -1;
        count = 0;
        vol = null;
    }

    public int getCount() {
        return isAfterHoursTradeTime() ? count : 0;
    }

    public int getSign() {
        return sign;
    }

    public boolean isAfterHoursTradeTime() {
        return state == 'T';
    }

    /**
     * One Result is reused and regenerated on every call, so arrays an earlier caller holds are
     * replaced.
     */
    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        result.generate(this);
        return result;
    }

    protected void fillVol(@NonNull Stock3305Vo vo, @NonNull String[] list) {
        for (int i = 0; i < vo.count; i++) {
            list[i] = KCVolManager.formatDealQueueVol(vo.vol[i]);
        }
    }

    public class Result {
        public String[] selldata;//卖队列
        public String[] sellList;//卖队列数据
        public String[] buydata;//买队列
        public String[] buyList;//买队列数据

        private void clear() {
            selldata = null;
            sellList = null;
            buydata = null;
            buyList = null;
        }

        /**
         * Only one side is filled and the other stays null; all four stay null when getCount is 0.
         * The filled side gets an empty data array and a List array with one formatted string per
         * volume.
         */
        void generate(@NonNull Stock3305Vo vo) {
            clear();
            if (vo.getCount() > 0) {
                if (vo.sign == Stock3305Vo.SIGN_BUY) {
                    buydata = new String[0];
                    buyList = new String[count];
                    fillVol(vo, buyList);
                } else if (vo.sign == Stock3305Vo.SIGN_SELL) {
                    selldata = new String[0];
                    sellList = new String[count];
                    fillVol(vo, sellList);
                }
            }
        }
    }
}
