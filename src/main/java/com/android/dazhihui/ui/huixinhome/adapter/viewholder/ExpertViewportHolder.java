/*
 * Binds one expert-viewpoint or news row: publish time, category, pin marker, author position,
 * avatar and name, then title and summary rendered through HtmlTextViewUtil. Read state comes from
 * BirdManager.hasShown on the row id and picks the read or unread colors inherited from the base
 * holder. Clicking the row calls jumpLink, and clicking the delete container hands the row to
 * itemDelInter.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.welnonia.BirdManager;
import com.welnonia.utils.TimeFormatUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.HtmlTextViewUtil;

/**
 * 专家观点和视点新闻
 */
public class ExpertViewportHolder extends HotGroupBaseHolder {
    private View itemView;
    private HotGroupItemInter itemDelInter;
    private RelativeLayout rlContent;

    private CircleImageView icon;
    private TextView name;

    private TextView position;
    private TextView tag;
    private TextView time;

    private TextView title;
    private TextView top_news;
    private LinearLayout bottom;
    private TextView content;
    private RelativeLayout img_delete;

    /**
     * All views are looked up once here and reused on every bind. itemDelInter may be null, in
     * which case delete clicks do nothing.
     */
    public ExpertViewportHolder(Context context, BaseAdapter adapter, View itemView,
                                HotGroupItemInter
                                        itemDelInter) {
        super(context, adapter);
        this.itemView = itemView;
        this.itemDelInter = itemDelInter;

        rlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);

        icon = (CircleImageView) itemView.findViewById(R.id.icon);
        name = (TextView) itemView.findViewById(R.id.name);

        position = (TextView) itemView.findViewById(R.id.position);

        title = (TextView) itemView.findViewById(R.id.title);
        content = (TextView) itemView.findViewById(R.id.content);
        bottom = (LinearLayout) itemView.findViewById(R.id.bottom);
        tag = (TextView) itemView.findViewById(R.id.tag);
        time = (TextView) itemView.findViewById(R.id.time);
        top_news = (TextView) itemView.findViewById(R.id.top_news);
        img_delete = (RelativeLayout) itemView.findViewById(R.id.img_delete);
    }

    /**
     * The field filling sits in a try block, so an exception stops filling the remaining fields
     * and prints the stack trace. The listeners below still get set, since they sit outside the
     * block.
     */
    @Override
    public void bind(HotGroupResultVo data) {
        try {
            time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            tag.setText(data.DisplayCategory);
            if (data.IsTop) {
                top_news.setVisibility(View.VISIBLE);
            } else {
                top_news.setVisibility(View.GONE);
            }

            // With no Extra, the position and name are set to null.
            position.setText(data.Extra != null ? data.Extra.position : null);

            // A non-empty headimg is loaded through the shared cache with userimage as
            // placeholder; otherwise the placeholder is set directly.
            if (data.Extra != null && !TextUtils.isEmpty(data.Extra.headimg)) {
                DzhLruCache.getInstance(context).displayResourceImageSized
                        (data.Extra.headimg, icon, R.drawable.userimage, 0, 0);
            } else {
                icon.setImageResource(R.drawable.userimage);
            }

            name.setText(data.Extra != null ? data.Extra.tname : null);

            boolean isRead;
            // A row without an id counts as unread.
            if (!TextUtils.isEmpty(data.Id)) {
                isRead = BirdManager.getInstance().hasShown(data.Id);
            } else {
                isRead = false;
            }
            // An empty title is set as it is. A non-empty one is rendered as HTML with the stock
            // color and text color matching the read state. The summary below follows the same
            // rule but keeps its text color.
            if (TextUtils.isEmpty(data.Title)) {
                title.setText(data.Title);
            } else {
                title.setText(HtmlTextViewUtil.mansgeHtml(context, data.Title, null,
                        false, isRead ? readStockColor : unReadStockColor));
                title.setTextColor(isRead ? readColor : unReadColor) ;
            }
            if (TextUtils.isEmpty(data.Summary)) {
                content.setText(data.Summary);
            } else {
                content.setText(HtmlTextViewUtil.mansgeHtml(context, data.Summary, null, false
                        , isRead ?  readStockColor : unReadStockColor));
            }
            img_delete.setVisibility(View.GONE);

        }catch (Exception e){
            e.printStackTrace();
        }

        // Both listeners are reassigned on every bind, so they capture the row currently shown
        // rather than one from a recycled view.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                //埋点打通，获取当前View
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

                if (itemDelInter != null) {
                    itemDelInter.onDelOper(img_delete, data);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                //埋点打通，获取当前View
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

                jumpLink(data);
            }
        });
    }
}
