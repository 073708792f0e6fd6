/*
 * Binds one question-and-answer feed item onto a recycled list row. The constructor looks up the
 * row's child views once, and bind refills them from a HotGroupResultVo each time the adapter
 * reuses the row. bind sets the title, time, category tag, pin badge, avatar and author name. It
 * picks greyed colours for items that BirdManager reports as already shown, and switches between a
 * text answer and an audio-length block. The delete button is hidden but still wired to the
 * HotGroupItemInter callback, and tapping the row hands the item to the base class's jumpLink.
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
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.welnonia.BirdManager;
import com.welnonia.utils.TimeFormatUtil;
import com.tencent.Util.HtmlTextViewUtil;

/**
 * 问答
 */

public class AskAnswerHolder extends HotGroupBaseHolder {
    TextView ask, answer, tag;
    TextView time, name, top_news;
    CircleImageView image;
    View audioContent;
    TextView tvAudioLength;
    private HotGroupItemInter itemDelInter;
    RelativeLayout img_delete;
    private View itemView;

    public AskAnswerHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter) {
        super(context, adapter);
        this.itemView = itemView;
        this.itemDelInter = itemDelInter;
        ask = (TextView) itemView.findViewById(R.id.ask);
        answer = (TextView) itemView.findViewById(R.id.title);
        tag = (TextView) itemView.findViewById(R.id.tag);
        time = (TextView) itemView.findViewById(R.id.time);
        image = (CircleImageView) itemView.findViewById(R.id.image);
        name = (TextView) itemView.findViewById(R.id.name);
        audioContent = itemView.findViewById(R.id.audio_content);
        tvAudioLength = (TextView) itemView.findViewById(R.id.tv_audio_length);
        top_news = (TextView) itemView.findViewById(R.id.top_news);
        img_delete = (RelativeLayout) itemView.findViewById(R.id.img_delete);
    }

    @Override
    public void bind(final HotGroupResultVo data) {
        // Any exception while filling the views is only printed, so a bad item leaves the row
        // partly updated instead of crashing the list.
        try {
            ask.setText(data.Title);
            time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            tag.setText(data.DisplayCategory);
            if (data.IsTop) {
                top_news.setVisibility(View.VISIBLE);
            } else {
                top_news.setVisibility(View.GONE);
            }
            // Falls back to the default user image when there is no Extra or no head image URL, so
            // a reused row never keeps the previous item's avatar.
            if (data.Extra != null && !TextUtils.isEmpty(data.Extra.headimg)) {
                DzhLruCache.getInstance(context).displayResourceImageSized(data.Extra.headimg, image, R.drawable.userimage, 0, 0);
            } else {
                image.setImageResource(R.drawable.userimage);
            }
            name.setText(data.Extra != null ? data.Extra.tname : null);
            // Stays false for an empty Id, so such items always get the unshown colours below.
            boolean hasShowBrid = false;
            if (!TextUtils.isEmpty(data.Id)) {
                hasShowBrid = BirdManager.getInstance().hasShown(data.Id);
            }
            if (TextUtils.isEmpty(data.Title)) {
                ask.setText(data.Title);
            } else {
                // Shown items pass grey #888888 to mansgeHtml and also use it for the title text;
                // other items pass #3e6ac5 and use #222222 text.
                ask.setText(HtmlTextViewUtil.mansgeHtml(context, data.Title, null, false, hasShowBrid ? "#888888" : "#3e6ac5"));
                ask.setTextColor(Color.parseColor(hasShowBrid ? "#888888" : "#222222"));
            }
            if (TextUtils.isEmpty(data.Summary)) {
                answer.setText(data.Summary);
            } else {
                answer.setText(HtmlTextViewUtil.mansgeHtml(context, data.Summary, null, false, hasShowBrid ? "#888888" : "#3e6ac5"));
            }
            // A positive duration marks an audio answer: the text answer is hidden and the length
            // is shown, so a duration of 15 gives "15''". A zero or negative duration, or a
            // missing Extra, shows the text answer instead, rendered with #222222 rather than
            // #3e6ac5 for unshown items.
            if (data.Extra != null && data.Extra.duration > 0) {
                answer.setVisibility(View.GONE);
                audioContent.setVisibility(View.VISIBLE);
                tvAudioLength.setText(data.Extra.duration + "''");
            } else {
                answer.setVisibility(View.VISIBLE);
                audioContent.setVisibility(View.GONE);
                if (TextUtils.isEmpty(data.Summary)) {
                    answer.setText(data.Summary);
                } else {
                    answer.setText(HtmlTextViewUtil.mansgeHtml(context, data.Summary, null, false, hasShowBrid ? "#888888" : "#222222"));
                }
            }
            img_delete.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These listeners are set after the catch, so they are attached even when binding throws.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemDelInter != null) {
                    itemDelInter.onDelOper(img_delete, data);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpLink(data);
            }
        });
    }
}
