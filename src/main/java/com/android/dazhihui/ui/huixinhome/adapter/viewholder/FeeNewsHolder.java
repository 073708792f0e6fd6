/*
 * Fills one list row for a paid article from a HotGroupResultVo: a category, a title and a summary
 * coloured by read state, and a short publish time. The constructor resolves the views once and
 * bind runs for each item, so each branch overwrites what an earlier item left in the reused row.
 * The whole fill step sits in one try block whose exceptions are only printed, and the click
 * listeners are attached afterwards either way. Both the unlock button and the row open the item
 * through jumpLink; only the row click reports analytics, and only for a
 * FaxianRecommendListAdapter.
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
import com.android.dazhihui.util.SAFunctions;
import com.welnonia.BirdManager;
import com.welnonia.utils.TimeFormatUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.HtmlTextViewUtil;

public class FeeNewsHolder extends HotGroupBaseHolder{
    private TextView summary, name, title, time, unlock_btn;
    private RelativeLayout img_delete;

    View itemView ;

    /**
     * Optional delete callback; a null value makes delete clicks a no-op.
     */
    private HotGroupItemInter itemDelInter;

    /**
     * Looks up every view once; a missing id leaves its field null, and bind uses these fields
     * without checks.
     */
    public FeeNewsHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter) {
        super(context, adapter);

        this.itemView = itemView ;
        this.itemDelInter= itemDelInter ;

        name = itemView.findViewById(R.id.name);
        title = itemView.findViewById(R.id.title);
        summary = itemView.findViewById(R.id.summary);
        time = itemView.findViewById(R.id.time);
        unlock_btn = itemView.findViewById(R.id.unlock_btn);
        img_delete = itemView.findViewById(R.id.img_delete) ;

    }

    @Override
    public void bind(HotGroupResultVo data) {
        try{
            boolean isRead = false;

            if (!TextUtils.isEmpty(data.Id)) {
                // Items with an empty Id skip the lookup and count as unread.
                isRead = BirdManager.getInstance().hasShown(data.Id) ;
            }

            //栏目名称
            name.setText(data.Category);

            //标题
            if (TextUtils.isEmpty(data.Title)) {
                // An empty title is set directly, which clears the previous item's text without
                // any HTML processing.
                title.setText(data.Title);
            } else {
                CharSequence titleHtml = HtmlTextViewUtil.mansgeHtml(context, data.Title, null, false, isRead ? readStockColor : unReadStockColor);
                title.setText(titleHtml); //股票变色
                //新闻标题
                title.setTextColor(isRead ? readColor : unReadColor);
            }

            //摘要展示逻辑
            if(TextUtils.isEmpty(data.Summary)){
                // An empty summary is cleared and collapsed, so the row keeps no space for it.
                summary.setText(data.Summary);
                summary.setVisibility(View.GONE);
            }else{
                summary.setVisibility(View.VISIBLE);
                // Unlike the title, an unread summary uses a fixed gray for both stock highlights
                // and text in place of the inherited unread colours; a read summary shares the
                // title's read colours.
                CharSequence mSummary = HtmlTextViewUtil.mansgeHtml(context, data.Summary, null, false, isRead ? readStockColor : "#777777");
                summary.setText(mSummary); //股票变色
                //阅读摘要的状态
                summary.setTextColor(isRead ? readColor : Color.parseColor("#777777"));
            }

            // Uses the short time format, where FMHolder uses formatTimeString.
            time.setText(TimeFormatUtil.formatShortTimeString(data.Pubdate));
            img_delete.setVisibility(View.GONE);
        }catch (Exception e){
            // Failures are only logged; views set before the exception keep their new values, and
            // the rest keep the previous item's.
            e.printStackTrace();
        }

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if(itemDelInter != null){
                    itemDelInter.onDelOper(img_delete,data);
                }
            }
        });

        // The unlock button opens the item directly with no analytics event, unlike the row click
        // below.
        unlock_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                jumpLink(data);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The click is reported as an article only for the discovery-page adapter, and
                // only before jumping.
                if(adapter instanceof FaxianRecommendListAdapter){
                    SAFunctions.getInstance().statisticsContentClick("文章",data.Id,"发现页");
                }
                jumpLink(data);
            }
        });
    }

}
