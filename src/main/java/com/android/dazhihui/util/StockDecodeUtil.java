/*
 * Reads ranked stock lists from a PacketReader and turns each record into a TableRow2 whose cells
 * follow a header order chosen by the caller. decode picks one of four record layouts by packet
 * type 3206 to 3209, reads a record count, and for each record calls the matching decodeXXXX to
 * fill a private value holder, then getTableLayoutDataXXXX to map that holder onto the headers.
 * Records sit back to back in the stream, so every read must match the wire layout in width and
 * order. Any exception stops decoding, closes the reader and returns the rows built so far.
 */
package com.android.dazhihui.util;

import android.support.annotation.NonNull;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.widget.TableLayoutGroup.TableRow2;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析并构造个股的一些数据
 */
public class StockDecodeUtil {

    /**
     * 返回指定的数据结构
     */
    public static List<TableRow2> decode(@NonNull PacketReader reader, String[] headers, int packetType) {
        // The list is returned even when nothing is added: an unrecognised packetType matches no
        // case and yields an empty list, not null.
        List<TableRow2> result = new ArrayList<>();
        switch (packetType) {
            case 3206: {
                try {
                    // The two shorts before the count are read only to advance the reader and
                    // their values are discarded; without these reads the count would come from
                    // the wrong offset.
                    reader.readShort();
                    reader.readShort();
                    // The count is a short, so a zero or negative value skips the loop and leaves
                    // result empty.
                    int count = reader.readShort();
                    for (int i = 0; i < count; i++) {
                        // Each pass consumes exactly one 3206 record, so the next pass starts at
                        // the following record.
                        Stock3206Vo vo = decode3206(reader);
                        result.add(getTableLayoutData3206(headers, vo));
                    }
                } catch (Exception e) {
                    // Reached on a failed read and also on the RuntimeException the row builder
                    // throws for an unmatched header, so one unknown column label ends the whole
                    // decode. Rows added before the failure stay in result. The reader is closed
                    // only on this path; after a successful decode it is left open.
                    reader.close();
                    e.printStackTrace();
                }
            }
            break;

            // Same skip, count and loop shape as 3206, but with the 3207 record layout and row
            // builder.
            case 3207: {
                try {
                    reader.readShort();
                    reader.readShort();
                    int count = reader.readShort();
                    for (int i = 0; i < count; i++) {
                        Stock3207Vo vo = decode3207(reader);
                        result.add(getTableLayoutData3207(headers, vo));
                    }
                } catch (Exception e) {
                    // As in 3206, an unmatched header or a short packet ends up here and the rows
                    // built so far are returned.
                    reader.close();
                    e.printStackTrace();
                }
            }
            break;

            // Same shape again, using the 3208 record layout, which includes a short field in the
            // middle of each record.
            case 3208: {
                try {
                    reader.readShort();
                    reader.readShort();
                    int count = reader.readShort();
                    for (int i = 0; i < count; i++) {
                        Stock3208Vo vo = decode3208(reader);
                        result.add(getTableLayoutData3208(headers, vo));
                    }
                } catch (Exception e) {
                    reader.close();
                    e.printStackTrace();
                }
            }
            break;

            // Same shape for 3209, whose records also carry a short field between ints.
            case 3209: {
                try {
                    reader.readShort();
                    reader.readShort();
                    int count = reader.readShort();
                    for (int i = 0; i < count; i++) {
                        Stock3209Vo vo = decode3209(reader);
                        result.add(getTableLayoutData3209(headers, vo));
                    }
                } catch (Exception e) {
                    reader.close();
                    e.printStackTrace();
                }
            }
            break;
        }
        return result;
    }

    /**
     * 参见沪深A股 3206-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    private static Stock3206Vo decode3206(@NonNull PacketReader reader) {
        // Wire order is two strings, one byte, then nine four-byte ints. Reordering these reads or
        // changing a read width shifts every later field and every later record.
        Stock3206Vo vo = new Stock3206Vo();
        vo.code = reader.readString();
        vo.name = reader.readString();
        // digits is read as a single byte but stored as int; the row builder passes it to
        // Drawer.formatPrice for the price-like columns.
        vo.digits = reader.readByte();
        vo.zuixinjia = reader.readInt();
        vo.zhangdiefu = reader.readInt();
        vo.zuigaojia = reader.readInt();
        vo.zuidijia = reader.readInt();
        vo.huanshoulv = reader.readInt();
        vo.zhangdiefu5ri = reader.readInt();
        vo.zhangdiefu10ri = reader.readInt();
        vo.TTMshiyinglv = reader.readInt();
        vo.shijinglv = reader.readInt();
        return vo;
    }

    /*内部实体对象*/
    private static class Stock3206Vo {
        /**
         * The raw code as read. It is kept unchanged in TableRow2.codes and passed through
         * Functions.getRealCode for realCode.
         */
        public String code;
        public String name;
        public int digits;
        public int zuixinjia;
        /**
         * zhangdiefu sets its own cell's color and also the color of the zuixinjia cell through
         * Drawer.getColor.
         */
        public int zhangdiefu;
        public int zuigaojia;
        public int zuidijia;
        public int huanshoulv;
        public int zhangdiefu5ri;
        public int zhangdiefu10ri;
        public int TTMshiyinglv;
        public int shijinglv;
    }

    /**
     * Builds one row whose texts and colors arrays both have exactly heards.length entries, cell i
     * following heards[i]. Each label is first mapped to a tag, then the tag picks the field and
     * its formatting. For example, heards {"沪深A股", "最新"} gives texts {name, formatted zuixinjia}
     * and colors {0xffffffff, Drawer.getColor(zhangdiefu)}. A label outside the ten known ones
     * throws.
     */
    private static TableRow2 getTableLayoutData3206(@NonNull String[] heards, @NonNull Stock3206Vo vo) {
        TableRow2 tableRow2 = new TableRow2();
        tableRow2.isStock = true;
        tableRow2.realCode = Functions.getRealCode(vo.code);
        String[] data = new String[heards.length];
        int[] tColor = new int[heards.length];
        for (int i = 0; i < heards.length; i++) {
            // Every cell starts as 0xffffffff, and only the zuixinjia and zhangdiefu cells replace
            // it.
            tColor[i] = 0xffffffff;
            // -1 means no label matched, which falls to the throwing default. A null element in
            // heards instead throws NullPointerException at the string switch; decode catches
            // both.
            int tag = -1;
            switch (heards[i]) {
                case "沪深A股":
                    tag = 0;
                    break;
                case "最新":
                    tag = 1;
                    break;
                case "涨跌幅%":
                    tag = 2;
                    break;
                case "最高":
                    tag = 3;
                    break;
                case "最低":
                    tag = 4;
                    break;
                case "换手率%":
                    tag = 5;
                    break;
                case "5日涨幅%":
                    tag = 6;
                    break;
                case "10日涨幅%":
                    tag = 7;
                    break;
                case "TTM市盈率":
                    tag = 8;
                    break;
                case "市净率":
                    tag = 9;
                    break;
            }
            String value;
            switch (tag) {
                case 0:
                    value = vo.name;
                    break;
                case 1:
                    // Price columns pass the record's own digits as the second argument, while the
                    // percentage-style columns below pass the fixed 2.
                    value = Drawer.formatPrice(vo.zuixinjia, vo.digits);
                    // The zuixinjia cell takes its color from zhangdiefu rather than from its own
                    // value, so both cells share one color.
                    tColor[i] = Drawer.getColor(vo.zhangdiefu);
                    break;
                case 2:
                    value = Drawer.formatPrice(vo.zhangdiefu, 2);
                    tColor[i] = Drawer.getColor(vo.zhangdiefu);
                    break;
                case 3:
                    value = Drawer.formatPrice(vo.zuigaojia, vo.digits);
                    break;
                case 4:
                    value = Drawer.formatPrice(vo.zuidijia, vo.digits);
                    break;
                case 5:
                    value = Drawer.formatPrice(vo.huanshoulv, 2);
                    break;
                case 6:
                    value = Drawer.formatPrice(vo.zhangdiefu5ri, 2);
                    break;
                case 7:
                    value = Drawer.formatPrice(vo.zhangdiefu10ri, 2);
                    break;
                case 8:
                    // TTMshiyinglv and shijinglv are formatted with the record's digits, like
                    // prices, not with the fixed 2.
                    value = Drawer.formatPrice(vo.TTMshiyinglv, vo.digits);
                    break;
                case 9:
                    value = Drawer.formatPrice(vo.shijinglv, vo.digits);
                    break;
                default:
                    throw new RuntimeException("unhandle");
            }
            data[i] = value;
        }
        tableRow2.texts = data;
        tableRow2.colors = tColor;
        // codes always holds a single element, the raw code, whatever the number of columns.
        tableRow2.codes = new String[]{vo.code};
        return tableRow2;
    }
    /**
     * 3206-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */

    /**
     * 参见沪深A股 3207-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    private static Stock3207Vo decode3207(@NonNull PacketReader reader) {
        // Wire order is two strings, one byte, then nine four-byte ints, with no short fields in
        // this layout.
        Stock3207Vo vo = new Stock3207Vo();
        vo.code = reader.readString();
        vo.name = reader.readString();
        vo.digits = reader.readByte();
        vo.zuixinjia = reader.readInt();
        vo.zhangdiefu = reader.readInt();
        // Each of these measures has only one field per record. The row builder maps both its 近5日
        // and its 近20日 label onto that same field.
        vo.jieduanzhangdiefu = reader.readInt();
        vo.jieduanhuanshou = reader.readInt();
        vo.chengjiaoliang = reader.readInt();
        vo.chengjiaoe = reader.readInt();
        vo.zuigaojia = reader.readInt();
        vo.zuidijia = reader.readInt();
        vo.zhengfu = reader.readInt();
        return vo;
    }

    /*内部实体对象*/
    private static class Stock3207Vo {
        public String code;
        public String name;
        public int digits;
        public int zuixinjia;
        public int zhangdiefu;
        public int jieduanzhangdiefu;
        public int jieduanhuanshou;
        public int chengjiaoliang;
        public int chengjiaoe;
        public int zuigaojia;
        public int zuidijia;
        public int zhengfu;
    }

    /**
     * Seventeen labels map to tags 0 to 16, but tags 3 to 16 come in pairs that share one case.
     * The 近5日 and 近20日 variants of each measure therefore show the same field and color from this
     * record. An unknown label throws as in 3206.
     */
    private static TableRow2 getTableLayoutData3207(@NonNull String[] heards, @NonNull Stock3207Vo vo) {
        TableRow2 tableRow2 = new TableRow2();
        tableRow2.isStock = true;
        tableRow2.realCode = Functions.getRealCode(vo.code);
        String[] data = new String[heards.length];
        int[] tColor = new int[heards.length];
        for (int i = 0; i < heards.length; i++) {
            // Default color for every cell; only the zuixinjia, zhangdiefu, volume and amount
            // cells replace it.
            tColor[i] = 0xffffffff;
            int tag = -1;
            switch (heards[i]) {
                case "沪深A股":
                    tag = 0;
                    break;
                case "最新":
                    tag = 1;
                    break;
                case "涨跌幅%":
                    tag = 2;
                    break;
                case "近5日涨跌幅%":
                    tag = 3;
                    break;
                case "近20日涨跌幅%":
                    tag = 4;
                    break;
                case "近5日换手率%":
                    tag = 5;
                    break;
                case "近20日换手率%":
                    tag = 6;
                    break;
                case "近5日成交量":
                    tag = 7;
                    break;
                case "近20日成交量":
                    tag = 8;
                    break;
                case "近5日成交额":
                    tag = 9;
                    break;
                case "近20日成交额":
                    tag = 10;
                    break;
                case "近5日最高价":
                    tag = 11;
                    break;
                case "近20日最高价":
                    tag = 12;
                    break;
                case "近5日最低价":
                    tag = 13;
                    break;
                case "近20日最低价":
                    tag = 14;
                    break;
                case "近5日振幅%":
                    tag = 15;
                    break;
                case "近20日振幅%":
                    tag = 16;
                    break;

            }
            String value;
            switch (tag) {
                case 0:
                    value = vo.name;
                    break;
                case 1:
                    value = Drawer.formatPrice(vo.zuixinjia, vo.digits);
                    tColor[i] = Drawer.getColor(vo.zhangdiefu);
                    break;
                case 2:
                    value = Drawer.formatPrice(vo.zhangdiefu, 2);
                    tColor[i] = Drawer.getColor(vo.zhangdiefu);
                    break;
                case 3:
                case 4:
                    value = Drawer.formatPrice(vo.jieduanzhangdiefu, 2);
                    break;
                case 5:
                case 6:
                    value = Drawer.formatPrice(vo.jieduanhuanshou, 2);
                    break;
                case 7:
                case 8:
                    // chengjiaoliang goes through Drawer.parseLong, is shown via
                    // Functions.formatNumStringBase, and gets 0xffffff00 instead of the default
                    // color.
                    value = Functions.formatNumStringBase(Drawer.parseLong(vo.chengjiaoliang));
                    tColor[i] = 0xffffff00;
                    break;
                case 9:
                case 10:
                    // The 10000L literal makes the scaling a 64-bit multiplication. For example, a
                    // raw chengjiaoe of 300000 becomes 3000000000, which exceeds the int maximum
                    // of 2147483647. The amount cells use 0xff00ffff.
                    value = Functions.formatNumStringBase(Drawer.parseLong(vo.chengjiaoe) * 10000L);
                    tColor[i] = 0xff00ffff;
                    break;
                case 11:
                case 12:
                    // Highs and lows use the record's digits, like zuixinjia; zhengfu below uses
                    // the fixed 2.
                    value = Drawer.formatPrice(vo.zuigaojia, vo.digits);
                    break;
                case 13:
                case 14:
                    value = Drawer.formatPrice(vo.zuidijia, vo.digits);
                    break;
                case 15:
                case 16:
                    value = Drawer.formatPrice(vo.zhengfu, 2);
                    break;
                default:
                    throw new RuntimeException("unhandle");
            }
            data[i] = value;
        }
        tableRow2.texts = data;
        tableRow2.colors = tColor;
        tableRow2.codes = new String[]{vo.code};
        return tableRow2;
    }
    /**
     * 3207-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */

    /**
     * 参见沪深A股 3208-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    private static Stock3208Vo decode3208(@NonNull PacketReader reader) {
        // Wire order is two strings, one byte, two ints, one short, then five ints.
        Stock3208Vo vo = new Stock3208Vo();
        vo.code = reader.readString();
        vo.name = reader.readString();
        vo.digits = reader.readByte();
        vo.zuixinjia = reader.readInt();
        vo.zhangdiefu = reader.readInt();
        // zhangdietianshu is read as a two-byte short, unlike the four-byte ints around it.
        // Reading it with readInt would misalign every later field and record.
        vo.zhangdietianshu = reader.readShort();
        vo.jieduanzhangdiefu = reader.readInt();
        vo.huanshou = reader.readInt();
        vo.chengjiaoliang = reader.readInt();
        vo.TTMshiyinglv = reader.readInt();
        vo.shijinglv = reader.readInt();
        return vo;
    }

    /*内部实体对象*/
    private static class Stock3208Vo {
        public String code;
        public String name;
        public int digits;
        public int zuixinjia;
        public int zhangdiefu;
        public int zhangdietianshu;
        public int jieduanzhangdiefu;
        public int huanshou;
        public int chengjiaoliang;
        public int TTMshiyinglv;
        public int shijinglv;
    }

    /**
     * Eleven labels map to tags 0 to 10, and the two day-count labels and the two stage-change
     * labels share cases. Cells follow heards order, and an unknown label throws as in the other
     * builders.
     */
    private static TableRow2 getTableLayoutData3208(@NonNull String[] heards, @NonNull Stock3208Vo vo) {
        TableRow2 tableRow2 = new TableRow2();
        tableRow2.isStock = true;
        tableRow2.realCode = Functions.getRealCode(vo.code);
        String[] data = new String[heards.length];
        int[] tColor = new int[heards.length];
        for (int i = 0; i < heards.length; i++) {
            tColor[i] = 0xffffffff;
            int tag = -1;
            switch (heards[i]) {
                case "沪深A股":
                    tag = 0;
                    break;
                case "最新":
                    tag = 1;
                    break;
                case "涨跌幅%":
                    tag = 2;
                    break;
                case "上涨天数":
                    tag = 3;
                    break;
                case "下跌天数":
                    tag = 4;
                    break;
                case "阶段涨幅%":
                    tag = 5;
                    break;
                case "阶段跌幅%":
                    tag = 6;
                    break;
                case "换手率%":
                    tag = 7;
                    break;
                case "成交量":
                    tag = 8;
                    break;
                case "TTM市盈率":
                    tag = 9;
                    break;
                case "市净率":
                    tag = 10;
                    break;
            }
            String value;
            switch (tag) {
                case 0:
                    value = vo.name;
                    break;
                case 1:
                    value = Drawer.formatPrice(vo.zuixinjia, vo.digits);
                    tColor[i] = Drawer.getColor(vo.zhangdiefu);
                    break;
                case 2:
                    value = Drawer.formatPrice(vo.zhangdiefu, 2);
                    tColor[i] = Drawer.getColor(vo.zhangdiefu);
                    break;
                case 3:
                case 4:
                    // 上涨天数 and 下跌天数 both show zhangdietianshu. Zero is shown as "--" and any other
                    // value as its decimal text, so 3 gives "3" and -2 gives "-2".
                    value = vo.zhangdietianshu == 0 ? "--" : String.valueOf(vo.zhangdietianshu);
                    break;
                case 5:
                case 6:
                    // 阶段涨幅% and 阶段跌幅% likewise both render jieduanzhangdiefu with the fixed 2.
                    value = Drawer.formatPrice(vo.jieduanzhangdiefu, 2);
                    break;
                case 7:
                    value = Drawer.formatPrice(vo.huanshou, 2);
                    break;
                case 8:
                    // Volume is formatted and colored the same way as chengjiaoliang in 3207,
                    // without the 10000 scaling used for chengjiaoe there.
                    value = Functions.formatNumStringBase(Drawer.parseLong(vo.chengjiaoliang));
                    tColor[i] = 0xffffff00;
                    break;
                case 9:
                    value = Drawer.formatPrice(vo.TTMshiyinglv, vo.digits);
                    break;
                case 10:
                    value = Drawer.formatPrice(vo.shijinglv, vo.digits);
                    break;
                default:
                    throw new RuntimeException("unhandle");
            }
            data[i] = value;
        }
        tableRow2.texts = data;
        tableRow2.colors = tColor;
        // As in the other builders, only the raw code goes into codes.
        tableRow2.codes = new String[]{vo.code};
        return tableRow2;
    }
    /**
     * 3208-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */


    /**
     * 参见沪深A股 3209-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    private static Stock3209Vo decode3209(@NonNull PacketReader reader) {
        // Wire order is two strings, one byte, two ints, one short, then four ints.
        Stock3209Vo vo = new Stock3209Vo();
        vo.code = reader.readString();
        vo.name = reader.readString();
        vo.digits = reader.readByte();
        vo.zuixinjia = reader.readInt();
        vo.zhangdiefu = reader.readInt();
        // lianxutianshu is a two-byte short between ints, as zhangdietianshu is in 3208, so its
        // read width fixes the offsets of every later field.
        vo.lianxutianshu = reader.readShort();
        vo.chengjiaoliang = reader.readInt();
        // Read immediately after chengjiaoliang; the two volumes are adjacent ints in the record.
        vo.qianyitianchengjiaolaing = reader.readInt();
        vo.jieduanzhangdiefu = reader.readInt();
        vo.jieduanhuanshoulv = reader.readInt();
        return vo;
    }

    /*内部实体对象*/
    private static class Stock3209Vo {
        public String code;
        public String name;
        public int digits;
        public int zuixinjia;
        public int zhangdiefu;
        public int lianxutianshu;
        public int chengjiaoliang;
        public int qianyitianchengjiaolaing;
        public int jieduanzhangdiefu;
        public int jieduanhuanshoulv;
    }

    /**
     * Nine labels map to tags 0 to 8, and 放量天数 and 缩量天数 share one case. Cells follow heards order,
     * and an unmatched label throws into decode's catch like the other builders.
     */
    private static TableRow2 getTableLayoutData3209(@NonNull String[] heards, @NonNull Stock3209Vo vo) {
        TableRow2 tableRow2 = new TableRow2();
        tableRow2.isStock = true;
        tableRow2.realCode = Functions.getRealCode(vo.code);
        String[] data = new String[heards.length];
        int[] tColor = new int[heards.length];
        for (int i = 0; i < heards.length; i++) {
            // -1 is the same int value as 0xffffffff, so the default cell color matches the other
            // builders.
            tColor[i] = -1;
            int tag = -1;
            switch (heards[i]) {
                case "沪深A股":
                    tag = 0;
                    break;
                case "最新":
                    tag = 1;
                    break;
                case "涨跌幅%":
                    tag = 2;
                    break;
                case "放量天数":
                    tag = 3;
                    break;
                case "缩量天数":
                    tag = 4;
                    break;
                case "成交量":
                    tag = 5;
                    break;
                case "前一交易日成交量":
                    tag = 6;
                    break;
                case "阶段涨跌幅%":
                    tag = 7;
                    break;
                case "阶段换手率%":
                    tag = 8;
                    break;
            }
            String value;
            switch (tag) {
                case 0:
                    value = vo.name;
                    break;
                case 1:
                    value = Drawer.formatPrice(vo.zuixinjia, vo.digits);
                    tColor[i] = Drawer.getColor(vo.zhangdiefu);
                    break;
                case 2:
                    value = Drawer.formatPrice(vo.zhangdiefu, 2);
                    tColor[i] = Drawer.getColor(vo.zhangdiefu);
                    break;
                case 3:
                case 4:
                    // 放量天数 and 缩量天数 both show lianxutianshu, with zero shown as "--" and any other
                    // value as its decimal text.
                    value = vo.lianxutianshu == 0 ? "--" : String.valueOf(vo.lianxutianshu);
                    break;
                case 5:
                    value = Functions.formatNumStringBase(Drawer.parseLong(vo.chengjiaoliang));
                    tColor[i] = 0xffffff00;
                    break;
                case 6:
                    // The previous-day volume is formatted like chengjiaoliang, with the same
                    // 0xffffff00 color and no scaling.
                    value = Functions.formatNumStringBase(Drawer.parseLong(vo.qianyitianchengjiaolaing));
                    tColor[i] = 0xffffff00;
                    break;
                case 7:
                    value = Drawer.formatPrice(vo.jieduanzhangdiefu, 2);
                    break;
                case 8:
                    value = Drawer.formatPrice(vo.jieduanhuanshoulv, 2);
                    break;

                default:
                    // Reached only when no label matched, since tag stays -1; decode catches this
                    // and stops reading further records.
                    throw new RuntimeException("unhandle");
            }
            data[i] = value;
        }
        tableRow2.texts = data;
        tableRow2.colors = tColor;
        tableRow2.codes = new String[]{vo.code};
        return tableRow2;
    }
    /**
     * 3209-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */
}
