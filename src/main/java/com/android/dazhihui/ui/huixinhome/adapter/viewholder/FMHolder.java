/*
 * Fills one list row from a HotGroupResultVo with a cover image, an author, a publish time and a
 * play duration, and wires up its clicks. The constructor looks up the row's views once, and bind
 * then runs for each item the row shows, so each branch sets or hides the views it touches to
 * overwrite what the previous item left. Read state comes from BirdManager, keyed by the item Id,
 * and picks the colours inherited from HotGroupBaseHolder. A row click reports an analytics event
 * only when the adapter is a FaxianRecommendListAdapter, then hands the item to jumpLink.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.SAFunctions;
import com.welnonia.BirdManager;
import com.welnonia.utils.TimeFormatUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.HtmlTextViewUtil;

public class FMHolder extends HotGroupBaseHolder {
    TextView title ;
    TextView time ;
    TextView time2 ;
    TextView read ;
    ImageView image ;
    TextView top_news;
    TextView name;
    RelativeLayout img_delete;


    /**
     * Optional callback for the delete button; when it is null, delete clicks do nothing.
     */
    private HotGroupItemInter itemDelInter;
    /**
     * Passed to DzhLruCache.displayBitmap together with the first image URL for every item this
     * holder binds.
     */
    private Bitmap pureColorBitmap;
    View itemView ;

    /**
     * Looks up every view once so bind does no findViewById work; if itemView lacks one of these
     * ids, that field stays null and bind fails when it uses it.
     */
    public FMHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter,Bitmap pureColorBitmap) {
        super(context, adapter);
        this.itemView = itemView ;
        this.itemDelInter= itemDelInter ;
        this.pureColorBitmap = pureColorBitmap ;

        title = itemView.findViewById(R.id.title) ;
        time = itemView.findViewById(R.id.time) ;
        time2 = itemView.findViewById(R.id.time2) ;
        read = itemView.findViewById(R.id.read) ;
        image = itemView.findViewById(R.id.image) ;
        top_news = itemView.findViewById(R.id.top_news) ;
        name = itemView.findViewById(R.id.name) ;
        img_delete = itemView.findViewById(R.id.img_delete) ;
    }

    @Override
    public void bind(HotGroupResultVo data) {
        if (data.IsTop) {
            top_news.setVisibility(View.VISIBLE);
        } else {
            top_news.setVisibility(View.GONE);
        }

        boolean isRead = false;
        if (!TextUtils.isEmpty(data.Id)) {
            // An item with an empty Id is never looked up, so it is shown as unread.
            isRead = BirdManager.getInstance().hasShown(data.Id) ;
        }

        //FM未读已读状态设置
        if (TextUtils.isEmpty(data.Title)) {
            // An empty title is set as is, which clears the previous item's text and skips the
            // HTML processing.
            title.setText(data.Title);
        } else {
            // mansgeHtml gets the stock colour that matches the read state, so highlighted stock
            // names follow the same read or unread scheme as the title text.
            CharSequence mTitle = HtmlTextViewUtil.mansgeHtml(context, data.Title, null, false, isRead ? readStockColor : unReadStockColor);
            title.setText(mTitle); //股票变色
            //新闻标题
            title.setTextColor(isRead ? readColor : unReadColor);
        }
        try{
            if (data.Images != null && data.Images.size() != 0){
                image.setVisibility(View.VISIBLE);
                // Only the first image is loaded, even when Images holds more than one.
                DzhLruCache.getInstance(context).displayBitmap(data.Images.get(0), image, pureColorBitmap, null, 0, 0);
                // An item with images but no Extra shows an empty name.
                name.setVisibility(View.VISIBLE);
                name.setText(data.Extra != null ? data.Extra.author : null);
            }else{
                image.setVisibility(View.GONE);
                // The name is hidden here and made visible again when an item with images is bound.
                name.setVisibility(View.GONE);
            }
            time2.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            // This default stays when Extra is missing or the duration is zero or negative, and it
            // replaces the previous item's value.
            time.setText("00:00");
            if (data.Extra != null && data.Extra.duration > 0){
                int duration = data.Extra.duration;
                // The duration is in seconds and is split into whole minutes and a remainder: 125
                // gives 2 and 5, shown as 2分5秒; seconds are not zero-padded, so 65 shows 1分5秒.
                int minuteStr = duration / 60;
                int scendStr = duration % 60;
                time.setText(minuteStr + "分" + scendStr + "秒");
            }
            img_delete.setVisibility(View.GONE);
        }catch (Exception e){
            // Any exception in the block above hides the image and the author, while views already
            // set before the failure keep their new values.
            image.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so that they capture the item currently shown and
        // not one bound earlier.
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

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The analytics call runs only for the discovery-page adapter; with other adapters
                // the click goes straight to jumpLink.
                if(adapter instanceof FaxianRecommendListAdapter){
                    SAFunctions.getInstance().statisticsContentClick("其他",data.getId(),"发现页");
                }
                jumpLink(data);
            }
        });

    }
}
