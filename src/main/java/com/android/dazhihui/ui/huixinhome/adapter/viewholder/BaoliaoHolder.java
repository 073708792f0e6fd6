/*
 * Binds one data-centre feed item onto a recycled list row. The constructor looks up the views
 * once and gives the stock view its NewsStockManger, then bind refills them for each item. bind
 * shows the category as the title, the item's stocks, a fixed grey "数据中心" tag and the pin badge,
 * and renders the question and answer from Extra. Tapping the row records a click statistic when
 * the list is a FaxianRecommendListAdapter, then calls jumpLink.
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
import com.tencent.Util.HtmlTextViewUtil;

/**
 * 数据中心
 */

public class BaoliaoHolder extends HotGroupBaseHolder {
    TextView title,answer, tag, time;
    TextView question, top_news;
    private HotGroupItemInter itemDelInter;
    RelativeLayout img_delete;
    private View itemView;
    NewsStockView stock;

    public BaoliaoHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, NewsStockManger stockManger) {
        super(context, adapter);
        this.itemView = itemView;
        this.itemDelInter = itemDelInter;
        title = (TextView) itemView.findViewById(R.id.title);
        answer = (TextView) itemView.findViewById(R.id.answer);
        tag = (TextView) itemView.findViewById(R.id.tag);
        time = (TextView) itemView.findViewById(R.id.time);
        question = (TextView) itemView.findViewById(R.id.question);
        top_news = (TextView) itemView.findViewById(R.id.top_news);
        stock = (NewsStockView) itemView.findViewById(R.id.stock);
        img_delete = (RelativeLayout) itemView.findViewById(R.id.img_delete);
        stock.setNewsStockManager(stockManger);
    }

    @Override
    public void bind(final HotGroupResultVo data) {
        try {
            title.setText(data.DisplayCategory);
            stock.setNewsStock(Functions.getStock(data.Stocks));
            stock.setType(1);
            time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            // The time text is formatted, but the view is hidden, so it never shows in this row.
            time.setVisibility(View.GONE);
            tag.setText("数据中心");
            // The tag text and its grey colour are the same for every item and overwrite whatever
            // a reused row held.
            tag.setTextColor(Color.rgb(152, 152, 152));
            if (data.IsTop) {
                top_news.setVisibility(View.VISIBLE);
            } else {
                top_news.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.Id)) {
                BirdManager.getInstance().hasShown(data.Id);
            }
            // A missing Extra clears the question and answer so the recycled view keeps nothing
            // from the previous item.
            if (data.Extra != null) {
                // Both texts use the base class's unReadStockColor whatever the shown state,
                // unlike the grey handling in the question-and-answer row.
                question.setText(HtmlTextViewUtil.mansgeHtml(context, data.Extra.question, null, false, unReadStockColor));
                answer.setText(HtmlTextViewUtil.mansgeHtml(context, data.Extra.answer, null, false, unReadStockColor));
            } else {
                question.setText("");
                answer.setText("");
            }

            // The delete button is always hidden, though its callback still forwards the item to
            // HotGroupItemInter when one is present.
            img_delete.setVisibility(View.GONE);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemDelInter != null) {
                        itemDelInter.onDelOper(img_delete, data);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The statistic is sent only from the recommendation adapter, and it is sent
                    // before the jump.
                    if (adapter instanceof FaxianRecommendListAdapter) {
                        SAFunctions.getInstance().statisticsContentClick("数据中心", data.Id, "发现页");
                    }
                    jumpLink(data);
                }
            });
        } catch (Exception e) {
            // The listeners sit inside the try here, so an exception earlier in bind skips
            // attaching them for this item.
            e.printStackTrace();
        }
    }
}
