/*
 * Binds one leaderboard feed row: a category title, a linked stock, a top marker, three amounts
 * with a "万" suffix, and a fixed "数据中心" tag. The constructor gives the stock view its manager
 * once. bind() fills all views from one HotGroupResultVo on each recycle and sets the row's click
 * listeners. A row tap records an analytics click only when the owning adapter is a
 * FaxianRecommendListAdapter, then calls jumpLink from the base holder. The delete button is
 * hidden, but its listener still forwards to the deletion callback when one was given.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.widget.NewsStockView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SAFunctions;
import com.welnonia.BirdManager;
import com.welnonia.utils.TimeFormatUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 龙虎榜
 */

public class LonghuHolder extends HotGroupBaseHolder {
    /**
     * View references found once in the constructor and reused on every bind.
     */
    View itemView;
    TextView title;
    TextView time;
    TextView tag;
    TextView jingmai;
    TextView cashin;
    TextView cashout;
    NewsStockView stock;
    TextView top_news;
    private HotGroupItemInter itemDelInter;
    RelativeLayout img_delete;

    /**
     * The stock manager is handed to the NewsStockView here, once per holder, so bind() only has
     * to set the stock.
     */
    public LonghuHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, NewsStockManger manger){
        super(context, adapter);
        this.itemView = itemView;
        this.itemDelInter = itemDelInter;
        title = (TextView) itemView.findViewById(R.id.title);
        jingmai = (TextView) itemView.findViewById(R.id.jingmai);
        tag = (TextView) itemView.findViewById(R.id.tag);
        time = (TextView) itemView.findViewById(R.id.time);
        cashin = (TextView) itemView.findViewById(R.id.cashin);
        cashout = (TextView) itemView.findViewById(R.id.cashout);
        top_news = (TextView) itemView.findViewById(R.id.top_news);
        stock = (NewsStockView) itemView.findViewById(R.id.stock);
        img_delete = (RelativeLayout) itemView.findViewById(R.id.img_delete);
        stock.setNewsStockManager(manger);

    }

    @Override
    public void bind(final HotGroupResultVo data) {
        try {
            title.setText(data.DisplayCategory);
            stock.setNewsStock(Functions.getStock(data.Stocks));
            stock.setType(1);
            // The time text is formatted from Pubdate, but the line after hides the view, so it is
            // never shown.
            time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            time.setVisibility(View.GONE);
            tag.setText("数据中心");
            tag.setTextColor(Color.rgb(152,152,152));
            if (data.IsTop) {
                top_news.setVisibility(View.VISIBLE);
            } else {
                top_news.setVisibility(View.GONE);
            }
            // The row's Id is passed to BirdManager's hasShown only when it is non-empty.
            if (!TextUtils.isEmpty(data.Id)) {
                BirdManager.getInstance().hasShown(data.Id);
            }
            // Extra may be null; the amounts are then cleared.
            if (data.Extra != null) {
                jingmai.setText(data.Extra.jmre+"万");
                cashin.setText(data.Extra.mrje+"万");
                cashout.setText(data.Extra.mcje+"万");
            } else {
                jingmai.setText("");
                cashin.setText("");
                cashout.setText("");
            }
            // Buy and sell amounts use gray66 on every bind, so colors left by other data never
            // carry over.
            cashin.setTextColor(context.getResources().getColor(R.color.gray66));
            cashout.setTextColor(context.getResources().getColor(R.color.gray66));
            // The delete button is hidden on every bind, even though its listener is wired just
            // below.
            img_delete.setVisibility(View.GONE);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    if(itemDelInter != null){
                        itemDelInter.onDelOper(img_delete , data);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // The adapter check restricts the content-click statistic to the discovery
                    // page; the jump happens for any adapter.
                    if (adapter instanceof FaxianRecommendListAdapter) {
                        SAFunctions.getInstance().statisticsContentClick("数据中心", data.Id, "发现页");
                    }
                    jumpLink(data);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
