/*
 * Binds a news row with a title, publish time, an optional pinned label, a strip of three images
 * and one related stock. The title is drawn in read or unread colors depending on whether
 * BirdManager has already recorded the item's Id; those colors are fields of the base holder.
 * Tapping the row goes through the base jumpLink with the bound result. The delete button forwards
 * to the HotGroupItemInter callback but stays hidden.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.model.stock.KxNewsVo;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.ui.widget.NewsStockView;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.welnonia.BirdManager;
import com.welnonia.utils.TimeFormatUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.HtmlTextViewUtil;

public class ThreePictureHolder extends HotGroupBaseHolder {
    private LinearLayout center;
    /**
     * Shown in each image view while its picture is fetched through DzhLruCache, and shared by all
     * three image views.
     */
    private Bitmap pureColorBitmap;
    private AutofitImageView image1;
    private AutofitImageView image2;
    private AutofitImageView image3;
    private RelativeLayout img_delete;
    private View itemView;
    private HotGroupItemInter itemDelInter;
    private NewsStockView stock;
    private TextView time;
    private TextView title;
    private TextView top_news;
    private TextView read;

    public ThreePictureHolder(Context mContext, BaseAdapter adapter, View convertView, HotGroupItemInter itemDel, Bitmap pureColorBitmap, NewsStockManger stockManager) {
        super(mContext, adapter);
        this.itemView = convertView;
        this.itemDelInter = itemDel;
        this.pureColorBitmap = pureColorBitmap;
        this.title = (TextView) convertView.findViewById(R.id.title);
        this.center = (LinearLayout) convertView.findViewById(R.id.center);
        this.image1 = (AutofitImageView) convertView.findViewById(R.id.image1);
        this.image2 = (AutofitImageView) convertView.findViewById(R.id.image2);
        this.image3 = (AutofitImageView) convertView.findViewById(R.id.image3);
        this.stock = (NewsStockView) convertView.findViewById(R.id.stock);
        this.time = (TextView) convertView.findViewById(R.id.time);
        this.read = (TextView) convertView.findViewById(R.id.read);
        this.top_news = (TextView) convertView.findViewById(R.id.top_news);
        // The stock manager is set once per holder, so the stock view uses it on every later bind.
        this.stock.setNewsStockManager(stockManager);
        this.img_delete = (RelativeLayout) convertView.findViewById(R.id.img_delete);
    }

    @Override // com.android.dazhihui.ui.huixinhome.adapter.viewholder.HotGroupBaseHolder
    public void bind(final HotGroupResultVo data) {
        try {
            this.time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            if (data.IsTop) {
                // The top label shows only for pinned items.
                this.top_news.setVisibility(View.VISIBLE);
            } else {
                this.top_news.setVisibility(View.GONE);
            }
            // The image strip appears only when there are exactly three images; with two or four
            // images it is hidden entirely.
            if (data.Images != null && data.Images.size() == 3) {
                this.center.setVisibility(View.VISIBLE);
                DzhLruCache.getInstance(this.context).displayBitmap(data.Images.get(0), this.image1, this.pureColorBitmap, null, 0, 0);
                DzhLruCache.getInstance(this.context).displayBitmap(data.Images.get(1), this.image2, this.pureColorBitmap, null, 0, 0);
                DzhLruCache.getInstance(this.context).displayBitmap(data.Images.get(2), this.image3, this.pureColorBitmap, null, 0, 0);
            } else {
                this.center.setVisibility(View.GONE);
            }
            // The read-count label is hidden on every bind.
            this.read.setVisibility(View.GONE);
            // An empty or null Id counts as unread without asking BirdManager; otherwise
            // BirdManager's shown record decides.
            boolean isRead = !TextUtils.isEmpty(data.Id) ? BirdManager.getInstance().hasShown(data.Id) : false;
            if (TextUtils.isEmpty(data.Title)) {
                // An empty or null title is set as it is, without HTML handling, and the view's
                // current text color is left unchanged.
                this.title.setText(data.Title);
            } else {
                // mansgeHtml receives the stock color that matches the read state, and the plain
                // text color is then set to the matching read or unread color.
                this.title.setText(HtmlTextViewUtil.mansgeHtml(this.context, data.Title, null, false, isRead ? this.readStockColor : this.unReadStockColor));
                this.title.setTextColor(isRead ? this.readColor : this.unReadColor);
            }
            // Functions.getStock picks the stock to show from Stocks; a null result hides the
            // stock view, so a recycled row shows no stock left from before.
            KxNewsVo.NewsStock newsStock = Functions.getStock(data.Stocks);
            if (newsStock == null) {
                this.stock.setVisibility(View.GONE);
            } else {
                this.stock.setVisibility(View.VISIBLE);
                this.stock.setNewsStock(newsStock);
            }
            this.img_delete.setVisibility(View.GONE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Attached outside the try so the callback exists even if the binding above threw.
        this.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (ThreePictureHolder.this.itemDelInter != null) {
                    ThreePictureHolder.this.itemDelInter.onDelOper(ThreePictureHolder.this.img_delete, data);
                }
            }
        });
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // data is captured from this bind; each rebind replaces this listener, so a tap
                // always uses the current result.
                ThreePictureHolder.this.jumpLink(data);
            }
        });
    }
}
