/*
 * Looks up the paired record of a security. For a convertible bond the request asks for its
 * underlying stock. For a stock accepted by Functions.isHsAStock it asks for the bond. Anything
 * else gets no request. decode reads the header and then the ConvertibleBond rows. The accessors
 * read the other side of the pair: bond fields for a stock, and stock fields for a bond.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.util.Functions;

/**
 * 根据代码获取对应的正股或可转债信息
 *
 */
public class Stock3329Vo extends ConvertibleBond {
    public static final String TAG = "Stock3329Vo";
    public static final boolean PUBLISH = true;

    private StockVo stock;

    Stock3329Vo(@NonNull StockVo united) {
        stock = united;
    }

    @Nullable
    public static PacketWriter getWrap(@Nullable StockVo united) {
        final long codeClass;
        final String tag;
        if (null != united) {
            // The bond check runs first, so a code passing both checks is sent as a bond request.
            if (isBond(united)) {
                Functions.Log(TAG, "stock  is bond,3329 wrap is not null");
                codeClass = 8523005383L;
                tag = "3329 可转债盘口请求";
            } else if (isStock(united)) {
                Functions.Log(TAG, "stock is  stock");
                codeClass = 8589934648L;
                tag = "3329 可转债正股盘口请求";
            } else {
                // A codeClass of 0 marks an unsupported type and makes getWrap return null.
                codeClass = 0;
                tag = "";
            }
            if (codeClass != 0) {
                final PacketWriter wrap = new PacketWriter(3329);
                wrap.addString(united.getCode());
                wrap.addLong(codeClass);
                wrap.setTag(tag);
                return wrap;
            }
        }
        Functions.Log(TAG, "3329 wrap is  null");
        return null;

    }

    private static boolean isStock(@NonNull StockVo united) {
        return Functions.isHsAStock(united.getType(), united.getMarketType());
    }

    private static boolean isBond(@NonNull StockVo united) {
        return Functions.isConvertibleBond(united);
    }

    public boolean decode(byte[] response) {
        PacketReader reader;
        boolean ok = false;
        Functions.Log(TAG, "data length = " + response.length);
        reader = new PacketReader(response);
        try {
            // Any exception from the header or rows is caught here, and the reader is closed after
            // both success and failure.
            clear();
            decodeHeader(reader);
            parseContent(reader);
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        reader.close();
        return ok;
    }

    private void decodeHeader(PacketReader reader) {
        priceDecimal = reader.readByte();//价格小数位数
        rateDecimal = reader.readByte();//涨跌幅度小数位数
        sign = reader.readLong();//请求标志
    }

    private void parseContent(PacketReader reader) {
        Functions.Log(TAG, "parse 3329 data");
        parseData(reader);
    }

    public boolean support() {
        return isStock(stock) || isBond(stock);
    }

    /**
     * Valid only when the opposite side's name was filled in by the reply.
     */
    public boolean isValid() {
        if (isStock(stock)) {
            return !TextUtils.isEmpty(bondName);
        }
        if (isBond(stock)) {
            return !TextUtils.isEmpty(stockName);
        }
        return false;
    }

    public StockVo getRelatedStock() {
        if (isStock(stock)) {
            // For a stock the related item is built from the bond fields, and otherwise from the
            // stock fields; the type values are passed as they stand.
            return new StockVo(bondName, bondCode, 12, false);
        }
        return new StockVo(stockName, stockCode, 1, false);
    }

    @Nullable
    public String getName() {
        // Picks the opposite side's key, matching getRelatedStock.
        return getData(isBond(stock) ? "正股简称" : "转债简称");
    }

    public int getZhangFu() {
        return isBond(stock) ? stockZhangFu : bondZhangFu;
    }

    public String getZhangFuPercent() {
        return getData(isBond(stock) ? "正股涨幅" : "转债涨幅");
    }

    public String getPrice() {
        return getData(isBond(stock) ? "正股价格" : "转债价格");
    }


}
