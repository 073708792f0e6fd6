package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.screen.stock.market.SelfStockMoreListFragment;

/**
 * The leading stocks of the Shanghai and Shenzhen market in one measure: a 2955 request for the
 * whole market (0) of one data type, sorted by one field, the highest first. Its bundle is kept
 * (the "market_vo" of the list it stands for).
 */
public abstract class MarketRankFragment extends SelfStockMoreListFragment {

    /** How many stocks a page asks for. */
    public static final int PAGE_SIZE = 50;

    /** The data type asked for (the second word of the request). */
    protected abstract int getDataType();

    /** The field the list is sorted by. */
    protected abstract int getSortField();

    protected static <T extends MarketRankFragment> T withBundle(T fragment, Bundle bundle) {
        fragment.setBundle(bundle);
        return fragment;
    }

    @Override
    protected PacketWriter buildQuoteRequest() {
        PacketWriter writer = new PacketWriter(2955);
        writer.writeShort(0);
        writer.writeShort(getDataType());
        writer.writeByte(getSortField());
        writer.writeByte(0);
        writer.writeShort(0);
        writer.writeShort(PAGE_SIZE);
        writer.setTag("2955_0_" + getDataType() + "-rank");
        return writer;
    }
}
