/*
 * Holds one record of codes, a state, volumes, price and date ranges and a price for a stock, read
 * from a binary packet and formatted for display by label. parseHeader must run first: it reads
 * the price and rate decimal counts and a bitmask, plus total and count for protocol 3330.
 * parseContent then reads, through parseData, only the fields whose bits 0 to 9 are set, in bit
 * order. getData maps a display label to a formatted string with "--" for absent values, and
 * subclasses set the protocol and may override getColor and getFullName.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class SanBanFaXing {
    private static final int MAX_VALID_BIT = 9;
    protected static final String TAG = "SanBanFaXing";
    private String biaoDiCode;
    private int count;
    private long dateEnd;
    private long dateStart;
    private String faXingCode;
    private long faXingDate;
    private long faXingJia;
    protected int faXingState;
    private long faXingVolume;
    private String faxingName;
    /**
     * Prices arrive as scaled integers; this is the number of decimal places used to format them.
     */
    private int priceDecimal;
    private long priceMax;
    private long priceMin;
    private int protocol;
    private int rateDecimal;
    /**
     * Bitmask read by parseHeader; bit i set means the field for case i of parseData follows in
     * the packet.
     */
    private long sign;
    private int total;
    private long volumeMax;
    private long volumeMin;

    /**
     * True only for a market accepted by Functions.isShenSanBan whose getmData2939 array is
     * non-empty and starts with 40.
     */
    public static boolean isSanBanFaXing(@NonNull StockVo stockVo) {
        int[] arr = stockVo.getmData2939();
        return Functions.isShenSanBan(stockVo.getMarketType()) && arr != null && arr.length > 0 && arr[0] == 40;
    }

    SanBanFaXing(int protocol) {
        this.protocol = protocol;
    }

    public int getCount() {
        return this.count;
    }

    public int getTotal() {
        return this.total;
    }

    /**
     * Resets the fields parseData fills except faXingJia; header values such as the decimals,
     * sign, total and count keep what was last read.
     */
    protected void clear() {
        this.faXingCode = null;
        this.faxingName = null;
        this.biaoDiCode = null;
        this.faXingState = 0;
        this.faXingVolume = 0;
        this.priceMin = 0;
        this.priceMax = 0;
        this.dateStart = 0;
        this.dateEnd = 0;
        this.volumeMin = 0;
        this.volumeMax = 0;
        this.faXingDate = 0;
    }

    public boolean parseHeader(PacketReader reader) {
        try {
            this.priceDecimal = reader.readByte();
            this.rateDecimal = reader.readByte();
            this.sign = reader.readLong();
            // Only protocol 3330 carries the total and count shorts after the mask; for other
            // protocols they keep their earlier values, 0 on a new object.
            if (this.protocol == 3330) {
                this.total = reader.readShort();
                this.count = reader.readShort();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Each set bit in sign marks a field present in the packet.
    public boolean parseContent(PacketReader reader) {
        // Bits are tested in ascending order because the fields follow one another in the stream.
        // Example: sign 0b1000100001 reads the code string, then the price range ints, then
        // faXingJia.
        int i = 0;
        while (i <= 9) {
            try {
                if (((1 << i) & this.sign) != 0) {
                    parseData(reader, i);
                }
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void parseData(PacketReader reader, int i) {
        // Each case reads a fixed shape: strings for 0 to 2, a byte for 3, a long for 4, two ints
        // each for 5 to 7 and one int for 8 and 9.
        switch (i) {
            case 0:
                this.faXingCode = reader.readString();
                return;
            case 1:
                this.faxingName = reader.readString();
                return;
            case 2:
                this.biaoDiCode = reader.readString();
                return;
            case 3:
                this.faXingState = reader.readByte();
                return;
            case 4:
                this.faXingVolume = reader.readLong();
                return;
            case 5:
                this.priceMin = reader.readInt();
                this.priceMax = reader.readInt();
                return;
            case 6:
                this.dateStart = reader.readInt();
                this.dateEnd = reader.readInt();
                return;
            case 7:
                this.volumeMin = reader.readInt();
                this.volumeMax = reader.readInt();
                return;
            case 8:
                this.faXingDate = reader.readInt();
                return;
            case 9:
                this.faXingJia = reader.readInt();
                return;
            default:
                Functions.LogE(TAG, "data for bit " + i + " did not parse");
                return;
        }
    }

    /**
     * A null or unknown label gives "--", and so does a label whose field is still null.
     */
    public String getData(String name) {
        String ret = "--";
        if (name != null) {
            switch (name) {
                case "发行代码":
                    ret = this.faXingCode;
                    break;
                case "发行简称":
                    ret = this.faxingName;
                    break;
                case "标的代码":
                case "标的券代码":
                    ret = this.biaoDiCode;
                    break;
                case "发行状态":
                    // State values other than 73 and 70 leave the result as "--".
                    if (this.faXingState == 73) {
                        ret = "询价";
                    } else if (this.faXingState == 70) {
                        ret = "申购";
                    }
                    break;
                case "发行数量":
                    // Volumes are shown only when positive and formatted through
                    // Functions.StringToWanYi; zero stays "--".
                    if (this.faXingVolume > 0) {
                        ret = Functions.StringToWanYi(String.valueOf(this.faXingVolume));
                    }
                    break;
                case "询价价格区间":
                    ret = Drawer.formatPrice(this.priceMin, this.priceDecimal) + " / " + Drawer.formatPrice(this.priceMax, this.priceDecimal);
                    break;
                case "询价最小价格":
                case "询价价格下限":
                case "申购价格下限":
                    ret = Drawer.formatPrice(this.priceMin, this.priceDecimal);
                    break;
                case "发行价格":
                    ret = Drawer.formatPrice(this.faXingJia, this.priceDecimal);
                    break;
                case "询价最大价格":
                case "询价价格上限":
                case "申购价格上限":
                    ret = Drawer.formatPrice(this.priceMax, this.priceDecimal);
                    break;
                case "询价开始日期":
                    ret = getDate(this.dateStart);
                    break;
                case "询价结束日期":
                    ret = getDate(this.dateEnd);
                    break;
                case "询价数量下限":
                case "申购数量下限":
                    if (this.volumeMin > 0) {
                        ret = Functions.StringToWanYi(String.valueOf(this.volumeMin));
                    }
                    break;
                case "询价数量上限":
                case "申购数量上限":
                    if (this.volumeMax > 0) {
                        ret = Functions.StringToWanYi(String.valueOf(this.volumeMax));
                    }
                    break;
                case "募资总额":
                    if (this.faXingVolume > 0 && this.faXingJia > 0) {
                        // The product of volume and the scaled price is still scaled by
                        // priceDecimal, so it is formatted with the same decimal count.
                        ret = Drawer.formatPrice(this.faXingVolume * this.faXingJia, this.priceDecimal);
                    }
                    break;
                case "募资总额上限":
                    if (this.faXingVolume > 0 && this.priceMax > 0) {
                        // Divides volume times price by 10^priceDecimal before formatting.
                        // Example: volume 1000, priceMax 1250 and priceDecimal 2 give 1250000 /
                        // 100 = 12500.0.
                        ret = Drawer.formatSpecialNumber2((float) (((double) (this.faXingVolume * this.priceMax)) / Math.pow(10.0d, (double) this.priceDecimal)));
                    }
                    break;
                case "募资总额下限":
                    if (this.faXingVolume > 0 && this.priceMin > 0) {
                        ret = Drawer.formatSpecialNumber2((float) (((double) (this.faXingVolume * this.priceMin)) / Math.pow(10.0d, (double) this.priceDecimal)));
                    }
                    break;
                case "发行日期":
                    ret = getDate(this.faXingDate);
                    break;
                default:
                    Functions.LogE("PRW", "getData error, name = " + name);
                    break;
            }
        }
        // Fields that were never parsed are null, and they map to "--" here.
        return ret == null ? "--" : ret;
    }

    /**
     * Zero means the date was not sent and gives "--"; otherwise the number is parsed as yyyyMMdd
     * and reformatted as yyyy/MM/dd, and on a parse failure the raw number is returned.
     */
    public String getDate(long date) {
        String ret = "--";
        if (date == 0) {
            return ret;
        }
        String ret2;
        try {
            // A new formatter per call, since applyLocalizedPattern changes its pattern between
            // parsing and formatting.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            Date d = sdf.parse(String.valueOf(date));
            sdf.applyLocalizedPattern("yyyy/MM/dd");
            ret2 = sdf.format(d);
            return ret2;
        } catch (ParseException e) {
            e.printStackTrace();
            ret2 = String.valueOf(date);
            return ret2;
        }
    }

    /**
     * Goes through getData, so a missing code gives "--" rather than null.
     */
    public String getCode() {
        return getData("发行代码");
    }

    /**
     * Defaults for subclasses: no specific color (-1) and the label returned unchanged.
     */
    protected int getColor(String name) {
        return -1;
    }

    protected String getFullName(String name) {
        return name;
    }
}
