/*
 * Decodes a fixed-layout packet of listing figures for one stock: three floats, three shorts, two
 * unsigned ints and four ints, read in that order. Each decode starts from zeros. The string
 * getters show "--" for any zero value, so a field a failed decode never reached also displays as
 * "--".
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Functions;

public class Stock3304Vo {

    private float zhuCeZiBen, faXingZiBen, tongGuTongQuan; // 注册资本、发行资本、同股同权
    private int shenBaoFanWei, jiaGeTianShu, shiZhiTianShu; // 申报范围、价格天数、市值天数
    private long jiaoYiLiang, guDongRenShu; // 交易量、股东人数
    private int up30Price, up60Price, down30Price, down60Price;

    public boolean decode(byte[] data) {
        // Resetting first means a packet that ends early keeps the fields read so far and zeros
        // for the rest, and the method returns false.
        clear();
        PacketReader reader = new PacketReader(data);
        boolean result = true;
        try {
            zhuCeZiBen = reader.readFloat();
            faXingZiBen = reader.readFloat();
            tongGuTongQuan = reader.readFloat();
            shenBaoFanWei = reader.readShort();
            jiaGeTianShu = reader.readShort();
            shiZhiTianShu = reader.readShort();
            jiaoYiLiang = reader.readUnsignedInt();
            guDongRenShu = reader.readUnsignedInt();
            up30Price = reader.readInt();
            up60Price = reader.readInt();
            down30Price = reader.readInt();
            down60Price = reader.readInt();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        reader.close();
        return result;
    }

    /**
     * All fields, including the four up/down price fields, are reset here before each decode.
     */
    private void clear() {
        zhuCeZiBen = 0.0f;
        faXingZiBen = 0.0f;
        tongGuTongQuan = 0.0f;
        shenBaoFanWei = 0;
        jiaGeTianShu = 0;
        shiZhiTianShu = 0;
        jiaoYiLiang = 0;
        guDongRenShu = 0;
        up30Price = 0;
        up60Price = 0;
        down30Price = 0;
        down60Price = 0;
    }

    public String getZhuCeZiBenStr() {
        // The float is truncated to a whole number before formatting, e.g. 12345.6 is formatted as
        // "12345".
        return zhuCeZiBen==0.0f? "--": Functions.formatVol(String.valueOf((long) zhuCeZiBen));
    }

    public String getFaXingZiBenStr() {
        return faXingZiBen==0.0f? "--": Functions.formatVol(String.valueOf((long) faXingZiBen));
    }

    public String getTongGuTongQuanStr() {
        // Unlike the two capital fields, this one is shown as the raw float text without volume
        // formatting.
        return tongGuTongQuan==0.0f? "--": String.valueOf(tongGuTongQuan);
    }

    public String getShenBaoFanWeiStr() {
        return shenBaoFanWei==0 ? "--" : String.valueOf(shenBaoFanWei);
    }

    public String getJiaGeTianShuStr() {
        return jiaGeTianShu==0 ? "--" : String.valueOf(jiaGeTianShu);
    }

    public String getShiZhiTianShuStr() {
        return shiZhiTianShu==0 ? "--" : String.valueOf(shiZhiTianShu);
    }

    public String getJiaoYiLiangStr() {
        return jiaoYiLiang==0 ? "--" : String.valueOf(jiaoYiLiang);
    }


    public String getGuDongRenShuStr() {
        return guDongRenShu==0 ? "--" : String.valueOf(guDongRenShu);
    }

    /**
     * The four price fields are returned raw with no "--" handling, so 0 means either a zero value
     * or a field that was not read.
     */
    public int getUp30Price() {
        return up30Price;
    }

    public int getUp60Price() {
        return up60Price;
    }

    public int getDown30Price() {
        return down30Price;
    }

    public int getDown60Price() {
        return down60Price;
    }
}
