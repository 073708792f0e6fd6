package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;

import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;

import java.util.List;

/**
 * Rows of a Shanghai/Shenzhen market list section; the section's kind chooses the third column:
 * 2 net inflow, 4 DDX, 6 amount, 8 volume ratio, otherwise the change rate (or, with
 * showChange, the change).
 */
public class MarketHSListAdapter extends MarketListAdapter {

    private final int kind;
    private boolean isAdjust;
    private MarketBaseFragment mMarketBaseFragment;

    public MarketHSListAdapter(List<MarketStockVo> list, int kind, Context context,
                               MarketAdapterItmeOnClickListener clickListener, int showChange) {
        super(list, kind, context, clickListener);
        this.kind = kind;
        this.type = showChange;
    }

    /** Whether the row height follows the page (set by pages that size their lists). */
    public MarketHSListAdapter setIsAdjust(boolean isAdjust) {
        this.isAdjust = isAdjust;
        return this;
    }

    public MarketHSListAdapter setmMarketBaseFragment(MarketBaseFragment fragment) {
        this.mMarketBaseFragment = fragment;
        return this;
    }

    @Override
    protected String thirdText(MarketStockVo vo) {
        switch (kind) {
            case 2:
                return vo.getJe();
            case 4:
                return vo.getDDX();
            case 6:
                return vo.getCje();
            case 8:
                return vo.getLb();
            default:
                return super.thirdText(vo);
        }
    }

    @Override
    protected int thirdColor(MarketStockVo vo) {
        switch (kind) {
            case 2:
                return vo.getJeColor();
            case 4:
                return vo.getDDXColor(mLookFace);
            case 6:
                return vo.getCjeColor(mLookFace);
            case 8:
                return vo.getLbColor();
            default:
                return super.thirdColor(vo);
        }
    }
}
