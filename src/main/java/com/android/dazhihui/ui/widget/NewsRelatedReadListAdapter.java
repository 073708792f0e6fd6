/*
 * Binds the given document list into rows built in code and reused through a view holder. Each
 * bind sets the title, a source line joined from author or category and date, and loads the first
 * image with Glide. When there is no usable image, the picture is hidden.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.NewsDetailRelatedReadVo;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The "related reading" list under a news article: each row shows the title, with the source
 * (author or category) and publishing date beneath it, and the first picture on the right when
 * the document has one. Clicks are handled by the list's item listener in the screen. The list
 * passed in is kept, so the screen refills it and calls {@link #notifyDataSetChanged()}.
 */
public class NewsRelatedReadListAdapter extends BaseAdapter {
    /**
     * May be null, which shows as an empty list; getItem would then fail, but the list asks for no
     * items when the count is 0.
     */
    private final List<NewsDetailRelatedReadVo.DataBean.DocsBean> mData;

    public NewsRelatedReadListAdapter(List<NewsDetailRelatedReadVo.DataBean.DocsBean> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public NewsDetailRelatedReadVo.DataBean.DocsBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Built once per new row and kept in the row's tag, so recycled rows skip the view building.
     */
    private static final class Holder {
        TextView title;
        TextView source;
        ImageView image;
    }

    private static int dp(Context c, float v) {
        // Converts dp to pixels and truncates the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, c.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        Holder holder;
        // Only a brand-new row builds views; a recycled row fetches its holder from the tag.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(dp(context, 15), dp(context, 10), dp(context, 15), dp(context, 10));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder = new Holder();
            holder.title = new TextView(context);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            holder.title.setMaxLines(2);
            holder.title.setEllipsize(TextUtils.TruncateAt.END);
            holder.source = new TextView(context);
            holder.source.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.source.setTextColor(0xff999999);
            holder.source.setPadding(0, dp(context, 6), 0, 0);
            texts.addView(holder.title);
            texts.addView(holder.source);
            // Weight 1 with zero width lets the texts take the width left after the fixed 100x70dp
            // picture.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            holder.image = new ImageView(context);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(context, 100), dp(context, 70));
            lp.leftMargin = dp(context, 10);
            row.addView(holder.image, lp);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        NewsDetailRelatedReadVo.DataBean.DocsBean doc = mData.get(position);
        // the article's page stays white in both skins
        holder.title.setTextColor(0xff333333);
        holder.title.setText(doc.getTitle());
        // The author is used when non-empty; otherwise the category is used.
        String source = !TextUtils.isEmpty(doc.getAuthor()) ? doc.getAuthor() : doc.getDisplayCategory();
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(source)) {
            sb.append(source);
        }
        if (!TextUtils.isEmpty(doc.getPubdate())) {
            // Two spaces only when both parts exist. For example, no author, category "A" and date
            // "D" gives "A  D"; with neither part the line is empty.
            if (sb.length() > 0) {
                sb.append("  ");
            }
            sb.append(doc.getPubdate());
        }
        holder.source.setText(sb);
        List<String> images = doc.getImages();
        // The picture is shown only when the first URL is non-empty; later URLs are ignored.
        if (images != null && !images.isEmpty() && !TextUtils.isEmpty(images.get(0))) {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(images.get(0)).into(holder.image);
        } else {
            // GONE also hides whatever a recycled row loaded earlier, and the texts widen into the
            // space.
            holder.image.setVisibility(View.GONE);
        }
        return convertView;
    }
}
