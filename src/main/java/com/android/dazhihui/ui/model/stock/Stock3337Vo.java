/*
 * Loads a per-minute volume profile for a stock (3337) and uses it to turn a volume figure into a
 * virtual volume for the current minute. getRequest returns a packet only when the stock supports
 * virtual volume, the VOL indicator is shown, the setting is enabled and no profile is held yet
 * for today; otherwise it returns null. decode fills three parallel arrays of minute, per-minute
 * volume and running total. getCurrentVirtualVolume looks up the running total at the current
 * server minute and scales by it.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Stock3337Vo {

    public static final String TAG = "Stock3337Vo";
    private static final int MAX_COUNT = 230;

    private StockVo vo;
    private long average;
    private short length;
    private short size;
    private short[] time;
    private long[] volume;
    private long[] volumeSum;

    Stock3337Vo(StockVo vo) {
        this.vo = vo;
    }

    /**
     * When the stock does not support virtual volume, the cached arrays are dropped, so
     * getCurrentVirtualVolume then returns 0. The request body is the code followed by two shorts,
     * 0 and MAX_COUNT.
     */
    private PacketWriter getWrap(){
        if (Functions.supportVirtualVolume(vo)){
            if (isVolMode() && needRequestAccordingTime() && AppSettings.getInstance().isVirtualVolumeEnabled()) {
                PacketWriter writer = new PacketWriter(3337);
                writer.addString(vo.getCode());
                writer.writeShort(0);
                writer.writeShort(MAX_COUNT);
                return writer;
            }
        } else {
            if (time != null){
                time = null;
                volume = null;
                volumeSum = null;
            }
        }
        Functions.Log(TAG, "3337 wrap is null,not need request 3337");
        return null;
    }

    public ProtocolPacket getRequest() {
        PacketWriter writer = getWrap();
        if (writer != null){
            ProtocolPacket packet = new ProtocolPacket();
            packet.setDescription("虚拟成交量3337 code="+vo.getCode());
            packet.addMessage(writer);
            return packet;
        }
        return null;
    }

    public boolean decode(byte[] bytes){
        PacketReader reader = new PacketReader(bytes);
        boolean result = true;
        try {
            decode(reader);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private void decode(PacketReader reader){
        average = reader.readInt();//平均每分钟量
        length = (short) reader.readShort();
        size = (short) reader.readShort();
        Functions.Log(TAG,String.format(Locale.CHINESE, "average:%d,length:%d,size:%d",average,length,size));
        // If length or size is not positive, the arrays from an earlier decode are kept. The
        // arrays are reallocated only when the size changes.
        if (length > 0 && size > 0){
            if (time == null || time.length != size) {
                time = new short[size];
                volume = new long[size];
                volumeSum = new long[size];
            }
            long sum = 0;
            for (int i = 0; i < size; i++) {
                time[i] = (short) reader.readShort();//交易分钟
                volume[i] = Drawer.parseUnsignedInt(reader.readInt());//某分钟量
                // volumeSum is a running prefix sum: volumes 10, 5 and 7 give 10, 15 and 22. Each
                // volume is converted to long by Drawer.parseUnsignedInt.
                sum = i>0 ? volumeSum[i - 1] : 0L;
                volumeSum[i] = sum + volume[i];
            }
        }
    }

    /**
     * The server time is formatted as HHmm and parsed to an int, e.g. 10:35 becomes 1035. The
     * bounds check and matching only work if the entries in time use the same encoding.
     */
    public long getCurrentVirtualVolume(long fivePrice){
        long volume = 0L;
        if (time != null && time.length > 0){
            SimpleDateFormat sdf = new SimpleDateFormat("HHmm", Locale.CHINESE);
            Date d = new Date(ConfigController.getInstance().getServerTime());
            int t = -1;
            try {
                t = Integer.parseInt(sdf.format(d));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if ( t >= 0 && t >= time[0] && t<=time[time.length-1]){
                // An exact minute match takes that entry's total and stops. A minute falling in a
                // gap takes the later entry's total: with time 930, 931, 935 and t 933, the result
                // is volumeSum[2].
                for (int i = 0; i < time.length; i++) {
                    if (time[i] == t) {
                        volume = volumeSum[i];
                        break;
                    } else if (i>0 && t > time[i - 1] && t < time[i]) {
                        volume = volumeSum[i];
                    }
                }
            }
            if ( volume > 0L){
                // Uses integer division: average 200, fivePrice 1000 and volume 40000 give 5. A
                // volume of 0 skips the division and returns 0.
                return average*fivePrice/volume;
            }
        }
        return 0L;
    }

    /**
     * Requests only when there is no K data, or the last K-line date equals the trade date, and
     * the profile has not been loaded yet.
     */
    private boolean needRequestAccordingTime(){
        int[][] day = vo.getKData();
        if (day == null || day.length <= 0 || day[day.length-1][0] == ConfigController.getTradeDate()){
            return time == null || volume == null;
        }
        return false;
    }

    private boolean isVolMode(){
        return IndicatorManager.getInstance().getIndicatorTypes().contains(IndicatorType.VOL);
    }
}
