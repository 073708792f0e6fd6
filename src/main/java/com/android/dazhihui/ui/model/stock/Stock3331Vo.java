/*
 * Requests and decodes the detail of one stock that isSanBanFaXing accepts; for any other stock
 * getWrap returns null. decode runs parseHeader and then parseContent, and stops at the first
 * failure. getDetailArray chooses label rows from faXingState. getDetailResult and getDetailColor
 * fill arrays that are reused across calls, with values and a single fixed color.
 */
package com.android.dazhihui.ui.model.stock;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.util.Functions;

public class Stock3331Vo extends SanBanFaXing {

    private StockVo stock;
    private String[] result;
    private int[] colors;

    Stock3331Vo(@NonNull StockVo single) {
        super(3331);
        this.stock = single;
    }

    @Nullable
    public PacketWriter getWrap() {
        final PacketWriter wrap;
        if (isSanBanFaXing(stock)) {
            wrap = new PacketWriter(3331);
            wrap.addString(stock.getCode());
            wrap.addLong(0x3ff);
        } else {//不是三板发行数据
            wrap = null;
        }
        return wrap;
    }

    public boolean decode(byte[] response) {
        Functions.Log("SanBanFaXing", "decode");
        final PacketReader reader = new PacketReader(response);
        // && skips parseContent when the header fails.
        return parseHeader(reader) && parseContent(reader);
    }

    public boolean isValid() {
        return isSanBanFaXing(stock);
    }

    public String[] getDetailArray(Resources resources) {
        // Only states 73 and 70 have label arrays; every other state returns null.
        if (faXingState == 73) {//询价中
            return removeFirst(resources.getStringArray(R.array.xinsanban_faxing_xunjia));
        } else if (faXingState == 70) {//申购
            return removeFirst(resources.getStringArray(R.array.xinsanban_faxing_shengou));

        }

        return null;
    }

    //去掉数组的第一个元素，如果数组为null或者元素个数不够就返回参数
    private String[] removeFirst(String[] array) {
        // Example: a 5-element array becomes the 4 elements from index 1; a null or single-element
        // array is returned as is.
        if (null != array && array.length > 1) {
            String[] res = new String[array.length - 1];
            System.arraycopy(array, 1, res, 0, res.length);
            return res;
        }
        return array;
    }

    @Override
    protected int getColor(String key) {
        // Every key gets the same color.
        return -8616044;
    }

    public String[] getDetailResult(@NonNull String[] detailKeys) {
        // The array is reused when its length matches, so callers receive the same instance and
        // the next call overwrites it.
        if (null == result || result.length != detailKeys.length) {
            result = new String[detailKeys.length];
        }
        for (int i = 0; i < detailKeys.length; i++) {
            result[i] = getData(getFullName(detailKeys[i]));
        }
        return result;

    }

    public int[] getDetailColor(@NonNull String[] detailKeys) {
        if (null == colors || colors.length != detailKeys.length) {
            colors = new int[detailKeys.length];
        }
        for (int i = 0; i < detailKeys.length; i++) {
            colors[i] = getColor(detailKeys[i]);
        }
        return colors;
    }
}
