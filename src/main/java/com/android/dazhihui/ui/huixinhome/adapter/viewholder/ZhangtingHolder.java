/*
 * Binds a limit-up stock row. The title is the display category, a labelled value shows either the
 * streak length or the limit-up time, and a reason line comes from Extra. Extra.lb decides between
 * streak and time, and a null Extra clears both values and the reason. The stock, hidden time
 * label, grey "数据中心" tag and pinned marker are set as in the other data-centre holder, inside a
 * try block that discards exceptions. The delete and row listeners are still attached afterwards.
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

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZhangtingHolder extends HotGroupBaseHolder {
    View itemView;
    TextView title;
    TextView zhangting_title;
    TextView zhangting_content;
    TextView tag;
    TextView time;
    TextView reason;
    TextView top_news;
    NewsStockView stock;
    RelativeLayout img_delete;
    private HotGroupItemInter itemDelInter;

    public ZhangtingHolder(Context mContext, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, NewsStockManger manger) {
        super(mContext, adapter);
        this.itemView = itemView;
        this.itemDelInter = itemDelInter;
        title = (TextView) itemView.findViewById(R.id.title);
        zhangting_title = (TextView) itemView.findViewById(R.id.zhangting_title);
        zhangting_content = (TextView) itemView.findViewById(R.id.zhangting);
        tag = (TextView) itemView.findViewById(R.id.tag);
        time = (TextView) itemView.findViewById(R.id.time);
        reason = (TextView) itemView.findViewById(R.id.reason);
        top_news = (TextView) itemView.findViewById(R.id.top_news);
        stock = (NewsStockView) itemView.findViewById(R.id.stock);
        img_delete = (RelativeLayout) itemView.findViewById(R.id.img_delete);
        stock.setNewsStockManager(manger);
    }

    @Override
    public void bind(final HotGroupResultVo data) {

        try {
            title.setText(data.DisplayCategory);
            if (data.Extra == null) {
                zhangting_title.setText("");
                zhangting_content.setText("");
            } else if (data.Extra.lb > 3) {
                zhangting_title.setText("连板天数:");
                zhangting_content.setText(data.Extra.lb + "天");
            } else {
                zhangting_title.setText("涨停时间:");
                // A new formatter is built on each bind with the default locale and time zone, and
                // it prints only month-day and hour:minute.
                String str = "MM-dd HH:mm";
                SimpleDateFormat sdf = new SimpleDateFormat(str);
                // ztsj is in seconds while Date expects milliseconds. The 1000L literal makes the
                // product a long, so large second counts cannot overflow int arithmetic.
                String temp = sdf.format(new Date(data.Extra.ztsj * 1000L));
                zhangting_content.setText(temp);
            }

            // Extra may be null, in which case the reason is cleared.
            if (data.Extra != null && data.Extra.ztyy != null)
                reason.setText("涨停原因：" + data.Extra.ztyy);
            else
                reason.setText("");

            // Unlike the other data-centre holder, there is no fallback to an Extra stock code
            // when Stocks is empty.
            stock.setNewsStock(Functions.getStock(data.Stocks));
            stock.setType(1);


            if (!TextUtils.isEmpty(data.Id)) {
                BirdManager.getInstance().hasShown(data.Id);
            }

            time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            time.setVisibility(View.GONE);
            tag.setText("数据中心");
            tag.setTextColor(Color.rgb(152, 152, 152));

            if (data.IsTop) {
                top_news.setVisibility(View.VISIBLE);
            } else {
                top_news.setVisibility(View.GONE);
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
                // Statistics are sent only for the FaxianRecommendListAdapter; jumpLink runs
                // either way.
                if (adapter instanceof FaxianRecommendListAdapter) {
                    SAFunctions.getInstance().statisticsContentClick("数据中心", data.Id, "发现页");
                }
                jumpLink(data);
            }
        });

    }

}
