/*
 * Fills one list card with a header and a variable number of stock rows from a HotGroupResultVo.
 * The constructor caches the fixed child views. bind sets the header, rebuilds stock_container
 * with one inflated row per entry in data.Extra.data, and then attaches delete and item listeners
 * bound to the current data. The outer try catches only NullPointerException, so a null Extra or
 * null list stops the fill early, but the listeners are still attached.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SAFunctions;
import com.welnonia.BirdManager;
import com.welnonia.bean.QueryResult;
import com.welnonia.utils.TimeFormatUtil;

public class ZhongcangHolder extends HotGroupBaseHolder{
    TextView title , zdtitle ,tag,time,top_news,date;
    LinearLayout stock_container;
    RelativeLayout img_delete;
    View itemView;
    /**
     * Kept for the LayoutInflater that creates each stock row.
     */
    Context context;
    private HotGroupItemInter itemDelInter;
    public ZhongcangHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter){
       super(context,adapter);
       this.context=context;
       this.itemView=itemView;
       this.itemDelInter=itemDelInter;
       title=itemView.findViewById(R.id.title);
       zdtitle=itemView.findViewById(R.id.zdtitle);
       tag=itemView.findViewById(R.id.tag);
       time=itemView.findViewById(R.id.time);
       top_news=itemView.findViewById(R.id.top_news);
       stock_container=itemView.findViewById(R.id.stock_container);
       img_delete=itemView.findViewById(R.id.img_delete);
       date=itemView.findViewById(R.id.date);
    }
    @Override
    public void bind(HotGroupResultVo data) {
        try {
            // title first takes DisplayCategory and is overwritten below when Extra.tag has a
            // first element.
            title.setText(data.DisplayCategory);
            if (!TextUtils.isEmpty(data.Id)) {
                BirdManager.getInstance().hasShown(data.Id);
            }
            time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            time.setVisibility(View.GONE);
            tag.setText("数据中心");
            tag.setTextColor( Color.rgb(152,152,152));
            if (data.IsTop){
                top_news.setVisibility(View.VISIBLE);
            }else {
                top_news.setVisibility(View.GONE);
            }
            // For tag ["A","B"], title becomes "A重仓" and zdtitle becomes "B涨跌幅"; a null list or a
            // short list throws, the error is swallowed, and with one entry only the title
            // changes.
            try {
                //重仓
                title.setText(data.Extra.tag.get(0)+"重仓");
                zdtitle.setText(data.Extra.tag.get(1)+"涨跌幅");
            }catch (Exception e){}
            // A null Extra or null data list throws here, and the outer handler then skips the row
            // rebuild and the img_delete step.
            int count=data.Extra.data.size();
            // The old rows are removed also for an empty list, so a recycled view does not show the
            // previous card's stocks.
            stock_container.removeAllViews();
            if (count>0){
                for (int i = 0; i < count; i++) {
                    // Each row is inflated with no parent and then added below, so its layout
                    // params come from addView defaults.
                    View items = LayoutInflater.from(context).inflate(R.layout.hot_zhongcang_stock,null);
                    TextView nameTv= items.findViewById(R.id.zcstock);
                    TextView codeTv= items.findViewById(R.id.zcstockcode);
                    TextView gubiTv= items.findViewById(R.id.zctotal);
                    TextView zgbTv= items.findViewById(R.id.zcliutong);
                    TextView zdTv=items.findViewById(R.id.zczd);
                    QueryResult.ZcStocks zcStocks=data.Extra.data.get(i);
                    nameTv.setText(zcStocks.gpmc);
                    codeTv.setText(Functions.getRealCode(zcStocks.gpdm));
                    //持股比
                    double result =zcStocks.zdf;
                    gubiTv.setText(getNumber(zcStocks.zzgb*100)+"%");
                    zgbTv.setText(getNumber(zcStocks.zltgb*100)+"%");
                    zdTv.setText(getNumber(zcStocks.zdf*100)+"%");
                    // Negative, exactly zero and positive changes each get a different colour, and
                    // only an exact 0 is gray.
                    if (result < 0 ){
                        zdTv.setTextColor(Color.parseColor("#4ca92a"));
                    }else if (result == 0){
                        zdTv.setTextColor(Color.GRAY);
                    }else {
                        zdTv.setTextColor(Color.parseColor("#e30000"));
                    }
                    stock_container.addView(items);
                }
            }
            // Reached only when the fill completes without a NullPointerException.
            img_delete.setVisibility(View.GONE);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        // As in the other holders, listeners are rebuilt on each bind to capture the current data.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemDelInter != null) {
                    itemDelInter.onDelOper(img_delete,data);
                }
            }
        });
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
