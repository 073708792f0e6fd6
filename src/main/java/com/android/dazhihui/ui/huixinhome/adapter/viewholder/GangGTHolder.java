/*
 * Shows one Stock Connect (港股通) recommendation row: the change in northbound holdings for a stock,
 * with its chart and a linked stock. The constructor looks up the row's child views once and hands
 * the stock manager to the stock view. Each call to bind then refills those same views from a
 * HotGroupResultVo, so a recycled row takes on the new item. Taps on the row or on the chart
 * record a click statistic when the adapter is the discovery list, then go through jumpLink in the
 * base holder.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.GGTKLineView;
import com.android.dazhihui.ui.widget.NewsStockView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SAFunctions;
import com.welnonia.utils.TimeFormatUtil;

/**
 * 港股通数据中心推荐
 */
public class GangGTHolder extends HotGroupBaseHolder {
    TextView tag;//标签
    TextView time;//时间
    TextView top_news;
    NewsStockView stock; //关联股票
    RelativeLayout img_delete;
    /**
     * May be null; the delete click checks for that before forwarding the tapped view and the
     * item.
     */
    private HotGroupItemInter itemDelInter;
    TextView  type_1;
    TextView  type_2;
    /**
     * Kept so that bind can attach the whole-row click listener, not just listeners on the child
     * views.
     */
    View itemView;
    TextView hold_stock;//股份数量
    TextView hold_stock_tv;
    TextView reason;//增持原因
    GGTKLineView chart;

    /**
     * Looks up each child view by id from the row layout. The layout must contain these ids: if
     * R.id.stock is missing, findViewById returns null and setNewsStockManager throws during
     * construction.
     */
    public GangGTHolder(Context context, BaseAdapter adapter,
                        View itemView, HotGroupItemInter manager,
                        NewsStockManger stockManger) {
        super(context, adapter);
        this.itemView = itemView;
        this.itemDelInter=manager;
        type_1 = (TextView) itemView.findViewById(R.id.type_1);
        type_2 = (TextView) itemView.findViewById(R.id.type_2);
        tag = (TextView) itemView.findViewById(R.id.tag);
        time = (TextView) itemView.findViewById(R.id.time);
        hold_stock_tv = (TextView) itemView.findViewById(R.id.hold_stock_tv);
        hold_stock = (TextView) itemView.findViewById(R.id.hold_stock);
        reason = (TextView) itemView.findViewById(R.id.reason);
        top_news = (TextView) itemView.findViewById(R.id.top_news);
        stock = (NewsStockView) itemView.findViewById(R.id.stock);
        chart = (GGTKLineView) itemView.findViewById(R.id.chart_ggt);
        img_delete = (RelativeLayout)itemView.findViewById(R.id.img_delete);
        stock.setNewsStockManager(stockManger);
    }

    @Override
    public void bind(final HotGroupResultVo data) {
        // Everything up to hiding the delete button sits in one try; an exception skips the
        // remaining steps, the chart listener included, without any trace.
        try {
            stock.setNewsStock(Functions.getStock(data.Stocks));
            stock.setType(1);
            time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            time.setVisibility(View.GONE);
            tag.setText("数据中心");
            tag.setTextColor(Color.rgb(152,152,152));
            if(data.IsTop){
                top_news.setVisibility(View.VISIBLE);
            }else{
                top_news.setVisibility(View.GONE);
            }
            // One flag guards both the read of the first ggt entry and the chart's visibility and
            // data. With a null or empty list, the change shown is 0.
            boolean hasGgt = data.Extra.ggt != null && !data.Extra.ggt.isEmpty();
            float  holdNum = hasGgt ? data.Extra.ggt.get(0).ChiGuShuLiangBianHua : 0;
            // Only the size of the change is printed. For example, -12.5 becomes "-12.5", and
            // stripping "-" shows "12.5万股". The sign is then shown by the label and colour chosen
            // below.
            String  holdNumFormat = String.valueOf(holdNum);
            if(holdNumFormat.contains("-")){
                holdNumFormat = holdNumFormat.replace("-","");
            }
            hold_stock.setText(holdNumFormat+"万股");
            // Positive values get the increase label in red. Zero keeps the increase label but
            // turns gray, which is also what a missing ggt list produces. Negative values get the
            // decrease label in green.
            if(holdNum > 0){
                hold_stock_tv.setText("近一日北向资金增持:");
                hold_stock.setTextColor(Color.parseColor("#e30000"));//涨要显示涨的颜色
            }else if(holdNum == 0){
                hold_stock_tv.setText("近一日北向资金增持:");
                hold_stock.setTextColor(Color.GRAY);
            }else{
                hold_stock_tv.setText("近一日北向资金减持:");
                hold_stock.setTextColor(Color.parseColor("#4ca92a"));//跌要显示跌的颜色
            }
            type_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserGradeDialog();
                }
            });
            // Visibility is set on every bind because rows are reused, so a chart shown for one
            // item must be hidden again for an item without data.
            chart.setVisibility(hasGgt ? View.VISIBLE : View.GONE);
            if (hasGgt) {
                chart.setDatas(data.Extra.ggt);
            }
            // Repeats the row's click handling, so a tap on the chart records the same statistic
            // and opens the same link as a tap on the row.
            chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(adapter instanceof FaxianRecommendListAdapter){
                        SAFunctions.getInstance().statisticsContentClick("数据中心", data.getId(), "发现页");
                    }
                    jumpLink(data);
                }
            });
            img_delete.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        // Set outside the try, so the delete listener is attached even when an earlier step
        // throws. The button itself was hidden just above.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(itemDelInter != null){
                    itemDelInter.onDelOper(img_delete,data);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(adapter instanceof FaxianRecommendListAdapter){
                    SAFunctions.getInstance().statisticsContentClick("数据中心", data.getId(), "发现页");
                }
                jumpLink(data);
            }
        });
    }
    /**
     * Casts context to Activity, so this holder must be built with an Activity context, or the tap
     * on type_1 throws. The dialog does not close on an outside touch, so it is dismissed through
     * its confirm button.
     */
    private void showUserGradeDialog() {
        BaseDialog gradeDialog = new BaseDialog();
        gradeDialog.setTitle(context.getResources().getString(R.string.warn));
        String explanation = "北向资金线即外资持股比 = 外资持股数除以该公司流通股数。北向资金线一定程度表明外资对股市的态度";
        gradeDialog.setContent(explanation);
        gradeDialog.setContentClickable(true);
        gradeDialog.setConfirm("知道了", null);
        gradeDialog.setCanceledOnTouchOutside(false);
        gradeDialog.show((Activity) context);
    }
}
