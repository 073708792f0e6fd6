/*
 * Renders a robot message with text, a link to more content, and a grid of stock codes laid out
 * two per row. bindContentView fills the text, wires more_text to the attachment URL and rebuilds
 * stock_layout from the code list. Last, it replaces the name label with the show title when one
 * is set. Each stock tile opens the chart for its code and records a user-action statistic.
 */
package com.tencent.im.viewholder;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.avsdk.widget.RobotStockView;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.RobotStockMsgAttachment;
import com.tencent.im.emoji.MoonUtil;
import com.tencent.qcloud.timchat.model.CustomMessage;

import java.util.List;

public class MsgViewHolderRobotStock extends MsgViewHolderBase {
    TextView txt;
    TextView more_text;
    /**
     * Only stock_layout is looked up in inflateContentView. Rows are added to it at bind time.
     */
    LinearLayout stock_layout, stock_layout_one, stock_layout_two;
    String showTitle = "";

    public MsgViewHolderRobotStock(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_robot_stock;
    }

    @Override
    protected void inflateContentView() {
        txt = (TextView) view.findViewById(R.id.nim_message_item_text_body);
        more_text = (TextView) view.findViewById(R.id.more_text);
        stock_layout = (LinearLayout) view.findViewById(R.id.stock_layout);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected void bindContentView() {
        RobotStockMsgAttachment attachment = (RobotStockMsgAttachment) ((CustomMessage) message).getAttachment();
        if (attachment == null) {
            return;
        }
        showTitle = attachment.getShowTitle();
        MoonUtil.identifyFaceExpression(getMsgAdapter().getContainer().activity, txt, attachment.getTxt(), ImageSpan.ALIGN_BOTTOM);
        txt.setTextColor(Color.BLACK);
        // LinkMovementMethod makes link spans in the text respond to taps.
        txt.setMovementMethod(LinkMovementMethod.getInstance());


        // Captured as final so the listener opens the address read in this bind.
        final String url = attachment.getUrl();
        more_text.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                LinkageJumpUtil.gotoPageAdv(url, context, "", null);
                // Recorded after navigating, with action code 21041; stock taps use 21040.
                Functions.statisticsUserAction("", 21041);
            }
        });

        final List<String> list = attachment.getStockList();
        // A null or empty list hides the stock area entirely.
        if (null == list || list.size() <= 0) {
            stock_layout.setVisibility(View.GONE);

        } else {
            int count = list.size();

            stock_layout.setVisibility(View.VISIBLE);
            // Old rows are removed first because the holder is reused. Without this, each bind
            // would append to the previous message's rows.
            stock_layout.removeAllViews();

            // num full rows hold codes 2n and 2n+1, and an odd count adds one more row for the
            // last code. For 5 codes, num is 2: rows hold indices 0-1 and 2-3, then index 4 alone.
            // count / 2 is already integer division, so Math.floor does not change it.
            boolean isEven = (count % 2 == 0);

            int num = (int) Math.floor(count / 2);

            for (int n = 0; n < num; n++) {

                // A 10-pixel-high empty TextView goes before every row as a spacer.
                TextView temp = new TextView(context);
                temp.setHeight(10);
                stock_layout.addView(temp);

                View stockItem = LayoutInflater.from(context).inflate(R.layout.robot_stock_item, null, false);
                RobotStockView stockViewOne = (RobotStockView) stockItem.findViewById(R.id.stock_one);
                RobotStockView stockViewTwo = (RobotStockView) stockItem.findViewById(R.id.stock_two);

                String code1 = list.get(n * 2);
                final String code2 = list.get(n * 2 + 1);
                stockViewOne.setCodeInfo(code1);
                stockViewTwo.setCodeInfo(code2);
                stockViewOne.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        // Builds a StockVo for the tapped code and passes it both directly and in
                        // the bundle under "stock_vo", with "check" set true, to open the chart
                        // page.
                        StockVo stock = new StockVo("", code1, 1, false);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("check", true);
                        bundle.putParcelable("stock_vo", stock);
                        LinkageJumpUtil.gotoStockChart(context, stock, bundle);
                        //股票跳转统计
                        Functions.statisticsUserAction("", 21040);
                    }
                });
                stockViewTwo.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        StockVo stock = new StockVo("", code2, 1, false);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("check", true);
                        bundle.putParcelable("stock_vo", stock);
                        LinkageJumpUtil.gotoStockChart(context, stock, bundle);
                        //股票跳转统计
                        Functions.statisticsUserAction("", 21040);
                    }
                });
                stock_layout.addView(stockItem);

            }

            if (isEven == false) {
                TextView temp = new TextView(context);
                temp.setHeight(10);
                stock_layout.addView(temp);

                // The trailing row reuses the two-tile layout but hides the second tile, so the
                // last code sits alone.
                View stockItem = LayoutInflater.from(context).inflate(R.layout.robot_stock_item, null, false);
                RobotStockView stockViewOne = (RobotStockView) stockItem.findViewById(R.id.stock_one);
                RobotStockView stockViewTwo = (RobotStockView) stockItem.findViewById(R.id.stock_two);
                final String code1 = list.get(count - 1);
                stockViewOne.setCodeInfo(code1);
                stockViewOne.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        StockVo stock = new StockVo("", code1, 1, false);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("check", true);
                        bundle.putParcelable("stock_vo", stock);
                        LinkageJumpUtil.gotoStockChart(context, stock, bundle);
                        //股票跳转统计
                        Functions.statisticsUserAction("", 21040);
                    }
                });
                stockViewTwo.setVisibility(View.GONE);
                stock_layout.addView(stockItem);
            }

        }

        // Applied last, after the stock rows. An empty title leaves the name label unchanged.
        if (!TextUtils.isEmpty(showTitle)) {
            nameTextView.setText(showTitle);
        }
    }

    @Override
    public void onItemClick() {
        if ((RobotStockMsgAttachment) ((CustomMessage) message).getAttachment() == null) {
            return;
        }
    }

}
