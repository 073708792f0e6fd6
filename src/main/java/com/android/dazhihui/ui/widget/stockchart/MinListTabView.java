package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The fund-flow tab under the minute chart: a {@link GraphicView} pie of the buy tiers (right
 * half) and sell tiers (left half) by order size, with the net inflow written in the middle. The
 * stock screen hands in the numbers with {@link #setTradeInfo}; the pie reads them back through
 * {@link #getTradeInfo()}.
 */
public class MinListTabView extends LinearLayout {

    /**
     * Buy and sell shares per order-size tier (extra-large, large, medium, small), in percent of
     * the whole turnover, and the net inflow text. Up to four tiers; the sell array must be at
     * least as long as the buy array.
     */
    public static class TradeInfo {
        private final float[] buyRatio;
        private final float[] sellRatio;
        private final String inFlow;

        public TradeInfo(float[] buyRatio, float[] sellRatio, String inFlow) {
            this.buyRatio = buyRatio == null ? new float[0] : buyRatio;
            this.sellRatio = sellRatio == null ? new float[0] : sellRatio;
            this.inFlow = inFlow == null ? "" : inFlow;
        }

        public float[] getBuyRatio() {
            return buyRatio;
        }

        public float[] getSellRatio() {
            return sellRatio;
        }

        public String getInFlow() {
            return inFlow;
        }
    }

    private final GraphicView mGraphicView;
    private TradeInfo mTradeInfo;

    public MinListTabView(Context context) {
        this(context, null);
    }

    public MinListTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mGraphicView = new GraphicView(context);
        mGraphicView.setHolder(this);
        addView(mGraphicView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TradeInfo getTradeInfo() {
        return mTradeInfo;
    }

    public void setTradeInfo(TradeInfo tradeInfo) {
        mTradeInfo = tradeInfo;
        mGraphicView.invalidate();
    }

    public void setTradeInfo(float[] buyRatio, float[] sellRatio, String inFlow) {
        setTradeInfo(new TradeInfo(buyRatio, sellRatio, inFlow));
    }

    public GraphicView getGraphicView() {
        return mGraphicView;
    }
}
