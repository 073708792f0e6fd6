/*
 * Renders a chat message that carries a stock attachment as a stock card, and opens that stock's
 * chart when the card is tapped. The base view holder calls inflateContentView to find the card
 * and parent views, then calls bindContentView each time a message is bound. bindContentView first
 * sets the card's left margin by message direction, then passes the attachment's stock to the card
 * and installs the click and long-click handlers.
 */
package com.tencent.im.viewholder;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.avsdk.widget.MyChatStockView;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.StockAttachment;
import com.tencent.im.helper.NimUIKitImpl;
import com.tencent.qcloud.timchat.model.CustomMessage;

public class MsgViewHolderStock extends MsgViewHolderBase {
    private MyChatStockView stockview;
    private View rl_parent;

    public MsgViewHolderStock(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        stockview = (MyChatStockView) findViewById(R.id.stockview);
        rl_parent = findViewById(R.id.rl_parent);
    }

    @Override
    protected void bindContentView() {
        layoutByDirection();
        // The cast assumes the bound message is a CustomMessage whose attachment is a
        // StockAttachment; any other combination throws ClassCastException here.
        final StockAttachment attachment = (StockAttachment) ((CustomMessage) message).getAttachment();
        stockview.setCodeInfo(1, attachment.getStock());
        stockview.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The chart screen gets a new StockVo built only from the attachment's stock
                // value, with an empty first argument; it is passed both directly and inside the
                // bundle under "stock_vo".
                StockVo vo=new StockVo("",attachment.getStock(),1,false);
                Bundle bundle=new Bundle();
                bundle.putParcelable("stock_vo",vo);
                LinkageJumpUtil.gotoStockChart(context,vo,bundle);
            }
        });
        stockview.setOnLongClickListener(longClickListener);
    }

    /**
     * Both branches write the margin, so a recycled holder never keeps the margin from the message
     * it showed before. Received cards get dip15 and sent cards get dip10; only sent cards also
     * tint the content container with -1.
     */
    private void layoutByDirection() {
        if (isReceivedMessage()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stockview.getLayoutParams();
            layoutParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip15);
            stockview.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stockview.getLayoutParams();
            layoutParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip10);
            stockview.setLayoutParams(layoutParams);
            Functions.tint(contentContainer,-1);
        }
    }

    @Override
    protected int leftBackground() {
        return NimUIKitImpl.getOptions().messageLeftBackground;
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_stock;
    }
}
