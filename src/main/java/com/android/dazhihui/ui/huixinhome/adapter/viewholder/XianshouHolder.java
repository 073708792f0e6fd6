/*
 * Binds a data-centre row whose title is the result's display category and whose body shows a date
 * plus three figures read from the Extra object. The stock comes from Stocks and falls back to
 * Extra.scode when Stocks is empty. The time label is filled but hidden, and the tag is fixed to
 * "数据中心" in grey. All filling sits in a try block that swallows exceptions silently, while the
 * delete and row listeners are attached after it regardless. A row click records statistics only
 * under a FaxianRecommendListAdapter and then calls jumpLink.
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

public class XianshouHolder extends HotGroupBaseHolder {
    View itemView;
    TextView title;
    TextView riqi;
    TextView gushu;
    TextView zongguben;
    TextView liutong;
    TextView tag;
    TextView time;
    TextView top_news;
    NewsStockView stock;
    RelativeLayout img_delete;
    private HotGroupItemInter itemDelInter;

    public XianshouHolder(Context mContext, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, NewsStockManger manger) {
        super(mContext, adapter);
        this.itemView = itemView;
        this.itemDelInter = itemDelInter;
        title = (TextView) itemView.findViewById(R.id.title);
        riqi = (TextView) itemView.findViewById(R.id.riqi);
        gushu = (TextView) itemView.findViewById(R.id.gushu);
        zongguben = (TextView) itemView.findViewById(R.id.zongguben);
        liutong = (TextView) itemView.findViewById(R.id.liutong);
        tag = (TextView) itemView.findViewById(R.id.tag);
        time = (TextView) itemView.findViewById(R.id.time);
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
            // Type 1 is passed to the stock view as given; the limit-up holder makes the same
            // call.
            stock.setType(1);
            try {
                // The fallback runs only when Stocks is empty and Extra carries a non-empty scode.
                // Its own try keeps a lookup failure from skipping the rest of bind.
                if (TextUtils.isEmpty(data.Stocks) && data.Extra != null && !TextUtils.isEmpty(data.Extra.scode)) {
                    stock.setNewsStock(Functions.getStock(data.Extra.scode));
                }
            } catch (Exception ex) {
            }

            if (!TextUtils.isEmpty(data.Id)) {
                BirdManager.getInstance().hasShown(data.Id);
            }

            time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            time.setVisibility(View.GONE);
            tag.setText("数据中心");
            tag.setTextColor(Color.rgb(152,152,152));

            if (data.IsTop) {
                top_news.setVisibility(View.VISIBLE);
            } else {
                top_news.setVisibility(View.GONE);
            }

            // The date keeps only the text before the first whitespace run, so "A B" shows "A". A
            // Pubdate that starts with whitespace yields an empty first token, and an empty or
            // null Pubdate is passed through unchanged.
            if(!TextUtils.isEmpty(data.Pubdate)){
                riqi.setText(data.Pubdate.split("\\s+")[0]);
            }else {
                riqi.setText(data.Pubdate);
            }

            // A null Extra leaves the three figures empty.
            if (data.Extra != null) {
                // The three figures are shown exactly as Extra holds them, with no formatting.
                gushu.setText(data.Extra.jjCount);
                zongguben.setText(data.Extra.zgb);
                liutong.setText(data.Extra.ltgs);
            } else {
                gushu.setText("");
                zongguben.setText("");
                liutong.setText("");
            }

            // The delete button is hidden on each bind, while its listener below stays attached.
            img_delete.setVisibility(View.GONE);

        } catch (Exception e) {
        }

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemDelInter != null)
                    itemDelInter.onDelOper(img_delete, data);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics label here is "数据中心" rather than the article label used by the
                // news holder.
                if (adapter instanceof FaxianRecommendListAdapter) {
                    SAFunctions.getInstance().statisticsContentClick("数据中心", data.Id, "发现页");
                }
                jumpLink(data);
            }
        });

    }

}
