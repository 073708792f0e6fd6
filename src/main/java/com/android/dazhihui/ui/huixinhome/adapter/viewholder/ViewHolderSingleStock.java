/*
 * Binds a news article row with a title, related stock, publish time, category tag and pinned
 * marker. The title colour depends on whether BirdManager reports the article Id as already shown,
 * which picks between the base holder's read and unread colours. Filling runs inside a try block
 * whose exceptions are only printed. A failure midway leaves later views with their previous
 * values, but the delete and row listeners below the block are still attached. A row click records
 * a statistics event only when the adapter is a FaxianRecommendListAdapter, then hands the result
 * to jumpLink.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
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

public class ViewHolderSingleStock extends HotGroupBaseHolder {
    private View itemView;
    TextView title;
    TextView tag;
    TextView time;
    NewsStockView srock;
    TextView top_news;
    RelativeLayout img_delete;
    private HotGroupItemInter itemDelInter;

    public ViewHolderSingleStock(Context mContext, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, NewsStockManger manger) {
        super(mContext, adapter);
        this.itemView = itemView;
        this.itemDelInter = itemDelInter;

        title = (TextView) itemView.findViewById(R.id.title);
        tag = (TextView) itemView.findViewById(R.id.tag);
        time = (TextView) itemView.findViewById(R.id.time);
        srock = (NewsStockView) itemView.findViewById(R.id.srock);
        top_news = (TextView) itemView.findViewById(R.id.top_news);
        img_delete = (RelativeLayout) itemView.findViewById(R.id.img_delete);
        // The shared stock manager is handed to the stock view once, at construction, not on each
        // bind.
        srock.setNewsStockManager(manger);
    }

    @Override
    public void bind(final HotGroupResultVo data) {

        try {
            title.setText(data.Title);
            // Functions.getStock converts the Stocks field into what the stock view displays.
            srock.setNewsStock(Functions.getStock(data.Stocks));
            time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));

            tag.setText(data.DisplayCategory);

            if (data.IsTop) {
                top_news.setVisibility(View.VISIBLE);
            } else {
                top_news.setVisibility(View.GONE);
            }

            // Without an Id the article counts as unread.
            boolean isRead = false;
            if (!TextUtils.isEmpty(data.Id)) {
                isRead = BirdManager.getInstance().hasShown(data.Id);
            }
            if (TextUtils.isEmpty(data.Title)) {
                title.setText(data.Title);
            } else {
                // Non-empty titles are rendered through HtmlTextViewUtil. The read state picks
                // both the embedded stock highlight colour and the plain text colour.
                title.setText(HtmlTextViewUtil.mansgeHtml(context, data.Title,
                        null,
                        false, isRead ? readStockColor : unReadStockColor));
                title.setTextColor(isRead ? readColor : unReadColor);
            }

            // The delete button is hidden on each bind; its listener below still forwards the view
            // and data to itemDelInter when clicked.
            img_delete.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null delete callback makes the click do nothing.
                if (itemDelInter != null)
                    itemDelInter.onDelOper(img_delete, data);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter instanceof FaxianRecommendListAdapter) {
                    SAFunctions.getInstance().statisticsContentClick("文章", data.getId(), "发现页");
                }

                jumpLink(data);

            }
        });

    }

}
