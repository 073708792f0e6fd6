/*
 * Binds one news row of a list adapter: the constructor looks up the row's views once and hands
 * the shared stock manager to the three stock chips. Then bind fills them from a HotGroupResultVo:
 * time, category, pinned flag, an optional list image, a title colored by read state, and up to
 * three related stocks. Everything except the click listeners is set inside a try block, so a bad
 * record is logged and leaves those views as they were. The delete and row listeners are always
 * re-attached with the current record, and a row click goes through the inherited jumpLink.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.model.stock.KxNewsVo;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.widget.NewsStockView;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SAFunctions;
import com.welnonia.BirdManager;
import com.welnonia.utils.TimeFormatUtil;
import com.tencent.Util.HtmlTextViewUtil;

import java.util.List;

/**
 * 新闻行情
 */

public class NewsHolder extends HotGroupBaseHolder {

    /**
     * Placeholder bitmap passed to the image cache while the list image loads.
     */
    private Bitmap pureColorBitmap;

    TextView title;

    private View itemView;

    TextView tag;

    TextView time;

    TextView read;

    TextView top_news;

    ImageView image;

    LinearLayout llStock;

    NewsStockView stock1;
    NewsStockView stock2;
    NewsStockView stock3;

    LinearLayout img_delete;
    private HotGroupItemInter itemDelInter;

    /**
     * All views are found once here and reused on every bind, so bind must reset every view it may
     * have changed for an earlier record.
     */
    public NewsHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, Bitmap pureColorBitmap, NewsStockManger newsStockManger) {
        super(context, adapter);
        this.itemView = itemView;
        this.itemDelInter = itemDelInter;
        this.pureColorBitmap = pureColorBitmap;

        title = itemView.findViewById(R.id.title);
        tag = itemView.findViewById(R.id.tag);
        time = itemView.findViewById(R.id.time);
        read = itemView.findViewById(R.id.read);
        image = itemView.findViewById(R.id.image);
        llStock = itemView.findViewById(R.id.ll_stock);
        stock1 = itemView.findViewById(R.id.stock1);
        stock2 = itemView.findViewById(R.id.stock2);
        stock3 = itemView.findViewById(R.id.stock3);
        top_news = itemView.findViewById(R.id.top_news);
        // The three stock chips share one manager passed in by the caller.
        stock1.setNewsStockManager(newsStockManger);
        stock2.setNewsStockManager(newsStockManger);
        stock3.setNewsStockManager(newsStockManger);

        img_delete = itemView.findViewById(R.id.img_delete);
    }

    @Override
    public void bind(final HotGroupResultVo data) {
        try {
            time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            tag.setText(data.DisplayCategory);
            if (data.IsTop)
                top_news.setVisibility(View.VISIBLE);
            else
                top_news.setVisibility(View.GONE);
            // The list image is shown only when Extra holds a non-empty listImageUrl and Layout is
            // exactly 1; any other combination hides it.
            if (data.Extra != null && !TextUtils.isEmpty(data.Extra.listImageUrl) && data.Layout == 1) {
                image.setVisibility(View.VISIBLE);
                DzhLruCache.getInstance(context).displayBitmap(data.Extra.listImageUrl, image, pureColorBitmap, null, 0, 0);
            } else {
                image.setVisibility(View.GONE);
            }
            // The read-count view is always hidden, whatever the record holds.
            read.setVisibility(View.GONE);
            // A record with an empty Id always counts as unread.
            boolean isRead = false;
            if (!TextUtils.isEmpty(data.Id)) {
                isRead = BirdManager.getInstance().hasShown(data.Id);
            }
            // An empty title is set as-is, and the color from the previous bind is left in place.
            if (TextUtils.isEmpty(data.Title)) {
                title.setText(data.Title);
            } else {

                // The title is rendered as HTML, with stock highlights colored by read state and
                // the text color picked from the inherited read/unread pair.
                title.setText(HtmlTextViewUtil.mansgeHtml(context, data.Title, null, false, isRead ? readStockColor : unReadStockColor));
                title.setTextColor(isRead ? readColor : unReadColor);
            }
            // One to three chips are shown; extra stocks beyond three are dropped.
            List<KxNewsVo.NewsStock> stockList = Functions.getStockList(data.Stocks);
            if (stockList == null || stockList.size() == 0) {
                llStock.setVisibility(View.GONE);
            } else {
                llStock.setVisibility(View.VISIBLE);
                if (stockList.size() >= 3) {
                    stock1.setVisibility(View.VISIBLE);
                    stock2.setVisibility(View.VISIBLE);
                    stock3.setVisibility(View.VISIBLE);
                    stock1.setNewsStock(stockList.get(0));
                    stock2.setNewsStock(stockList.get(1));
                    stock3.setNewsStock(stockList.get(2));
                } else if (stockList.size() == 2) {
                    stock1.setVisibility(View.VISIBLE);
                    stock2.setVisibility(View.VISIBLE);
                    stock3.setVisibility(View.INVISIBLE);
                    stock1.setNewsStock(stockList.get(0));
                    stock2.setNewsStock(stockList.get(1));
                    stock3.setNewsStock(null);
                } else {
                    stock1.setVisibility(View.VISIBLE);
                    stock2.setVisibility(View.INVISIBLE);
                    stock3.setVisibility(View.INVISIBLE);
                    stock1.setNewsStock(stockList.get(0));
                    stock2.setNewsStock(null);
                    stock3.setNewsStock(null);
                }
            }
            img_delete.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are set outside the try block, so they are attached even when filling the
        // views threw.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemDelInter != null) {
                    itemDelInter.onDelOper(img_delete, data);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The content-click statistic is sent only when this holder belongs to the
                // recommend list adapter; the jump happens in every case.
                if(adapter instanceof FaxianRecommendListAdapter){
                    SAFunctions.getInstance().statisticsContentClick("文章",data.getId(),"发现页");
                }

                jumpLink(data);
            }
        });
    }
}
