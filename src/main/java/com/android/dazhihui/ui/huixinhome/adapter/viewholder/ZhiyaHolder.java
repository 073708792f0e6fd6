/*
 * Fills one list card from a HotGroupResultVo and wires its clicks. The constructor looks up every
 * child view once and gives the NewsStockManger to the stock widget. bind then writes the header
 * fields, the Extra-based detail fields with a status text and colour chosen from yujing_tag, and
 * finally attaches delete and whole-item listeners that capture the bound data. The holder is
 * reused across items, so bind sets or clears each field it touches on every call.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public class ZhiyaHolder extends HotGroupBaseHolder{
    TextView title,riqi,mingcheng,zhiyafang,status,zhiyagushu,chigubi,tag,time,top_news;
    LinearLayout statusll;
    RelativeLayout img_delete;
    NewsStockView stock;
    View itemView;
    private HotGroupItemInter itemDelInter;
    /**
     * Views are resolved once and kept in fields, so bind only sets content; stock is used at
     * once, so a layout without that id fails here rather than in bind.
     */
    public ZhiyaHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, NewsStockManger NewsStockManager){
       super(context,adapter);
       this.itemView=itemView;
       this.itemDelInter=itemDelInter;
       title=itemView.findViewById(R.id.title);
       riqi=itemView.findViewById(R.id.riqi);
       mingcheng=itemView.findViewById(R.id.mingcheng);
       zhiyafang=itemView.findViewById(R.id.zhiyafang);
       status=itemView.findViewById(R.id.status);
       zhiyagushu=itemView.findViewById(R.id.zhiyagushu);
       chigubi=itemView.findViewById(R.id.chigubi);
       tag=itemView.findViewById(R.id.tag);
       time=itemView.findViewById(R.id.time);
       top_news=itemView.findViewById(R.id.top_news);
       statusll=itemView.findViewById(R.id.statusll);
       stock=itemView.findViewById(R.id.stock);
       img_delete=itemView.findViewById(R.id.img_delete);
       stock.setNewsStockManager(NewsStockManager);
    }
    @Override
    public void bind(HotGroupResultVo data) {
        title.setText(data.DisplayCategory);
        // Stock content and type are set on every bind because a recycled view may have shown
        // another item's stocks.
        stock.setNewsStock(Functions.getStock(data.Stocks));
        stock.setType(1);
        if (!TextUtils.isEmpty(data.Id)) {
            BirdManager.getInstance().hasShown(data.Id);
        }
        time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
        // The time text is still formatted, but the view is hidden, so Pubdate never shows on this
        // card.
        time.setVisibility(View.GONE);
        tag.setText("数据中心");
        tag.setTextColor( Color.rgb(152,152,152));
        // Visibility is set in both branches so a recycled view does not keep the flag of its
        // previous item.
        if (data.IsTop){
            top_news.setVisibility(View.VISIBLE);
        }else {
            top_news.setVisibility(View.GONE);
        }
        // Any exception, such as a null Extra, ends this block early; the catch then clears the
        // fields so a recycled view does not keep the text it last held.
        try {
           mingcheng.setText(data.Extra.gdmc);
           zhiyafang.setText(data.Extra.zyfmc);
            statusll.setVisibility(View.VISIBLE);
            String yujing_tag=data.Extra.yujing_tag;
            // These defaults apply when yujing_tag matches no case, so an unknown value shows the
            // same text and colour as miss_warning but keeps statusll visible.
            int colorId=Color.parseColor("#222222");
            String text="未达预警线";
            // A null tag becomes the empty string because switching on a null String throws
            // NullPointerException; the empty string then matches no case and keeps the defaults.
            switch (yujing_tag == null ? "" : yujing_tag){
                case "miss_warning":
                    text="未达预警线";
                    colorId=Color.parseColor("#222222");
                    // Only this case hides the status row; statusll is made visible before the
                    // switch so a recycled view that last showed miss_warning shows the row again.
                    statusll.setVisibility(View.GONE);
                    break;
                case "reach_warning":
                    text="已达预警线";
                    colorId=Color.parseColor("#EF3939");
                    break;
                case "reach_offset":
                    text="已达平仓线";
                    colorId=Color.parseColor("#FF8800");
                    break;
                case "jieya":
                    text="已解押";
                    colorId=Color.parseColor("#222222");
                    break;
            }
            status.setText(text);
            status.setTextColor(colorId);
            zhiyagushu.setText(data.Extra.zygs);
            // The percent sign is appended to whatever getNumberPercent returns for zcgb.
            chigubi.setText(getNumberPercent(data.Extra.zcgb)+"%");
            riqi.setText(data.Extra.zxgb_date);
            // Hidden here, and also in the catch when an exception ends this block early.
            img_delete.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
            mingcheng.setText("");
            zhiyafang.setText("");
            status.setText("");
            zhiyagushu.setText("");
            chigubi.setText("");
            riqi.setText("");
            statusll.setVisibility(View.GONE);
            img_delete.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind so the anonymous classes capture the current data,
        // not the item the recycled view held before; with a null itemDelInter a delete click does
        // nothing.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemDelInter != null) {
                    itemDelInter.onDelOper(img_delete,data);
                }
            }
        });
        // A statistics event is recorded only when the holder belongs to a
        // FaxianRecommendListAdapter, while jumpLink runs for every adapter.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter instanceof FaxianRecommendListAdapter) {
                    SAFunctions.getInstance().statisticsContentClick("数据中心",data.Id,"发现页");
                }
                jumpLink(data);
            }
        });
    }
}
