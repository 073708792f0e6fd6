/*
 * Supplies the detail grid for one stock category: getDetailLabels returns a fixed string-array
 * resource, and fillDetails writes 21 display strings and color ints into parallel arrays the
 * caller supplies, one fixed slot per entry. Values come from StockVo getters, from the mData2939
 * array and from the Api2955_4416 block, and are formatted through Drawer, Functions and
 * StockChartDetailsUtil. Each slot gets its color as it is filled, and a white-look pass at the
 * end repaints the neutral slots.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockChartDetailsUtil;

class ChuangXinDetailItems implements ChartDetailProvider {
    @Override
    public String[] getDetailLabels(StockVo stockVo) {
        return getResources().getStringArray(R.array.minute_chuangxin_stock_detail_array);
    }
    
    @Override
    public void fillDetails(@NonNull StockVo vo, @NonNull String[] labels, @NonNull String[] values, @NonNull int[] colors) {
        int decimal = vo.getmDecimalLen();
        int cp = vo.getCp();
        int mOp = vo.getmOp();
        long mVol = vo.getmVol();
        int[] mData2939 = vo.getmData2939();
        long amount = vo.getmTotalAmount();
        int up = vo.getmUp();
        int down = vo.getmDp();
        ColorScheme scheme = AppSettings.getInstance().getColorScheme();
        boolean isOnlyWhiteLookFace = vo.isOnlyWhiteLookFace();
        StockVo.Api2955_4416 api2955Data = vo.getApi2955_4416Data();
        int mJj = vo.getmJj();
        long mNpVol = vo.getmNpVol();
        long stockStatus = vo.getStockExtendedStatus();
        
        values[0] = Drawer.formatPrice(mData2939[4], decimal);
        values[0] = StockChartDetailsUtil.formatPrice(values[0], true, vo.getMarketType());
        colors[0] = Drawer.getColor(mData2939[4], cp);//最新
        values[1] = Drawer.formatRate(up - down, cp);
        colors[1] = -2628628;
        values[2] = Drawer.formatPrice(api2955Data.wb, 2);// 委比
        colors[2] = Drawer.getFiveColor(api2955Data.wb);
        String vol4 = Drawer.formatVolumn(mVol);
        values[3] = (vol4.length() >= 5) ? Functions.formatVol(vol4) : vol4; // 总手
        colors[3] = -11337729;
        String amount5 = Drawer.formatVolumn(amount);
        // Text of five or more characters goes through formatDecimalTwo and gets 亿 appended;
        // shorter text keeps its form and gets 万, so a formatted amount of 1234 shows as 1234万.
        values[4] = amount5.length() >= 5 ? formatDecimalTwo(amount5) + "亿" : (amount5 + "万"); // 金额
        colors[4] = -2699741;
        // Slot 5 multiplies the parsed mData2939[6] by mData2939[2], and slot 6 does the same with
        // mData2939[7]; both products are computed as long.
        long circulationValue = Drawer.parseLong(mData2939[6]);
        String zz = Drawer.formatVolumn(circulationValue * mData2939[2]);
        values[5] = zz.length() >= 5 ? Functions.formatVol(zz) : zz;// "流通市值"
        colors[5] = -2699741;
        long totalMarketValue = Drawer.parseLong(mData2939[7]);
        String z = Drawer.formatVolumn(totalMarketValue * mData2939[2]);
        values[6] = z.length() >= 5 ? Functions.formatVol(z) : z;// 总市值
        colors[6] = -2699741;
        values[7] = api2955Data.syl == 0 ? Drawer.formatPrice(api2955Data.syl, 2) : Drawer.formatPrice(api2955Data.syl, 2);
        colors[7] = -2628628;
        values[8] = vo.getJtsyl();
        colors[8] = -2628628;
        // Bit 2 of the extended status picks the text for this slot, and bit 3 picks the text for
        // slot 20. For status 4 (binary 0100), bit 2 is set and bit 3 is clear, giving 尚未盈利 and
        // 无差异.
        values[9] = ((stockStatus >>> 2) & 0x01) == 1 ? "尚未盈利" : "已盈利";
        colors[9] = -2628628;
        values[10] = "创新股票";
        colors[10] = -2628628;

        values[11] = Drawer.formatPrice(mData2939[5], decimal);
        values[11] = StockChartDetailsUtil.formatPrice(values[11], false, vo.getMarketType());
        colors[11] = Drawer.getColor(mData2939[5], cp);
        values[12] = Drawer.formatPrice(mJj, decimal);
        colors[12] = -2628628;
        values[13] = Drawer.formatPrice(mOp, decimal);// 今开
        colors[13] = Drawer.getColor(mOp, cp);
        // 外盘 is total volume minus 内盘, so mVol 1000 with mNpVol 400 gives 600 before Drawer
        // formats it.
        values[14] = Drawer.formatVolumn(mVol - mNpVol);// 外盘
        colors[14] = -65536;
        values[15] = Drawer.formatVolumn(mNpVol);// 内盘
        colors[15] = -11753174;
        values[16] = vo.getCirculationValue();
        colors[16] = -2699741;
        values[17] = vo.getTotalMarketValue();
        colors[17] = -2699741;
        values[18] = api2955Data.sjl == 0 ? Drawer.formatPrice(api2955Data.sjl, 2) : Drawer.formatPrice(api2955Data.sjl, 2);
        colors[18] = -2628628;
        
        values[19] = vo.getTtmsyl();
        colors[19] = -2628628;

        values[20] = ((stockStatus >>> 3) & 0x01) == 1 ? "存在差异" : "无差异";
        colors[20] = -2628628;
        
        // Runs after every slot is set so its overrides win. Slots 1, 3 to 10, 12 and 16 to 20 get
        // one fixed color, while the price-based slots 0, 11 and 13, the 委比 slot 2, and slots 14
        // and 15 keep their computed colors.
        if (scheme == ColorScheme.WHITE || isOnlyWhiteLookFace) {
            colors[1] = -14540254;
            colors[3] = -14540254;
            colors[4] = -14540254;
            colors[5] = -14540254;
            colors[6] = -14540254;
            colors[7] = -14540254;
            colors[8] = -14540254;
            colors[9] = -14540254;
            colors[10] = -14540254;
            colors[12] = -14540254;
            colors[16] = -14540254;
            colors[17] = -14540254;
            colors[18] = -14540254;
            colors[19] = -14540254;
            colors[20] = -14540254;
        }
    }
}
