/*
 * Plain result holder with public fields for one calculation. It covers the time, current and
 * estimated price, return rate and best match time, rising-streak rates over six windows, two fit
 * values and an energy value, plus a list of timed change points.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;

public class WPDNResult{
    /**
     * Not static, so each ZhangFu instance needs an enclosing WPDNResult.
     */
    public class ZhangFu{
        public long Time;
        public float ZhangFu;
    }

    public long Time;               //当前时间
    public float Currentprice;      //当前股价
    public float Shouyilv;          //收益率
    public long OptimalMatchTime;  //最优匹配时间
    public float Monijia;           //当前推测价格
    public float RateLast5;        //近5连阳率
    public float RateLast10;       //近10连阳率
    public float RateLast20;       //近20连阳率
    public float RateLast30;       //近30连阳率
    public float RateLast60;       //近60连阳率
    /**
     * Starts at 8, while the other streak rates start at 0.
     */
    public float RateLast120 = 8;      //近120连阳率
    public float CorrelationR;		//当日分时线与预判的拟合度
    public float CorrelationR1;		//上个10分钟的拟合度
    /**
     * Integer.MAX_VALUE (2147483647) becomes the float 2147483648.0, because float cannot hold it
     * exactly.
     */
    public float EnergyValue = Integer.MAX_VALUE;		//能量值
    public String Obj;
    public ArrayList<ZhangFu> FenshiZhangFu;
}
