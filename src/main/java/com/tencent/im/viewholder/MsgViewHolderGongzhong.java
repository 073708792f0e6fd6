/*
 * Draws a custom message that holds a list of articles as a stacked card. A single article gets
 * one wide image with its title. Two or more get a combined header view for the first two, then a
 * one-pixel divider and a compact row for each further article. Each clickable part opens its own
 * article's url through LinkageJumpUtil.gotoPageAdv. msg_layout is cleared on each bind that
 * reaches the article list, so rows from an earlier bind do not build up.
 */
package com.tencent.im.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.GongzhongAttachment;
import com.tencent.im.bean.GzArticle;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.timchat.model.CustomMessage;

import java.util.List;

public class MsgViewHolderGongzhong extends MsgViewHolderBase {

    LinearLayout msg_layout;
    public MsgViewHolderGongzhong(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        msg_layout = (LinearLayout) view.findViewById(R.id.msg_layout);
    }

    @Override
    protected void bindContentView() {
        // The casts run outside the try below, so a message that is not a CustomMessage holding a
        // GongzhongAttachment throws ClassCastException here.
        GongzhongAttachment attachment = (GongzhongAttachment) ((CustomMessage)message).getAttachment();
        // A null attachment returns before the width is set and without clearing rows left by an
        // earlier bind.
        if (null == attachment) {
            return;
        }

        LinearLayout.LayoutParams lp =
                (android.widget.LinearLayout.LayoutParams) msg_layout.getLayoutParams();
        // The card width is the screen width minus ScreenUtil.dip2px(30); for example, if
        // screenWidth is 1080 and dip2px(30) returns 90, the width is 990.
        lp.width = ScreenUtil.screenWidth - ScreenUtil.dip2px(30);
        msg_layout.setLayoutParams(lp);

        try {
            List<GzArticle> articles = attachment.getArticlesData();
            // An empty or missing list clears rows from an earlier bind and returns.
            if (null == articles || articles.size() <= 0) {
                msg_layout.removeAllViews();
                return;
            }

            final int count = articles.size();

            msg_layout.removeAllViews();
            if (count == 1) {
                final GzArticle article = articles.get(0);

                // Inflating with a null parent drops the root layout params from the XML, so sizes
                // that matter are set in code below.
                View onlybgview = LayoutInflater.from(context).inflate(R.layout.gz_article_only_item, null, false);
                ImageView onlyimage = (ImageView) onlybgview.findViewById(R.id.onlyimage);
                TextView onlytitle = (TextView) onlybgview.findViewById(R.id.onlytitle);

                onlytitle.setText(article.title);
                int width = ScreenUtil.screenWidth - ScreenUtil.dip2px(30);
                // Integer math keeps a 7:3 ratio: 990 * 3 = 2970, and 2970 / 7 truncates to 424.
                int height = width * 3 / 7;
                LinearLayout.LayoutParams onlylp = new LinearLayout.LayoutParams(width, height);
                onlyimage.setLayoutParams(onlylp);
                ImageLoaderManager.getInstance().displayImage(article.image, onlyimage, R.drawable.icon_special_topic_hold);

                // Only the image opens the article here; the title text has no listener.
                onlyimage.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        LinkageJumpUtil.gotoPageAdv(article.url, context, "", null);
                    }
                });
                msg_layout.addView(onlybgview);

            } else if (count > 1) {

                final GzArticle articleone = articles.get(0);
                View firstbgview = LayoutInflater.from(context).inflate(R.layout.gz_article_first_item, null, false);
                ImageView firstimage = (ImageView) firstbgview.findViewById(R.id.firstimage);
                TextView firsttitle = (TextView) firstbgview.findViewById(R.id.firsttitle);
                ImageView twoimage = (ImageView) firstbgview.findViewById(R.id.twoimage);
                TextView twotitle = (TextView) firstbgview.findViewById(R.id.twotitle);
                LinearLayout twolayout = (LinearLayout) firstbgview.findViewById(R.id.twolayout);

                int width = ScreenUtil.screenWidth - ScreenUtil.dip2px(30);
                int height = width * 3 / 7;
                // The header image uses the same width and height as the single-article image.
                RelativeLayout.LayoutParams firstlp = new RelativeLayout.LayoutParams(width, height);
                firstimage.setLayoutParams(firstlp);
                ImageLoaderManager.getInstance().displayImage(articleone.image, firstimage, R.drawable.icon_special_topic_hold);
                firsttitle.setText(articleone.title);


                // The second article is shown inside the same header view, and its whole twolayout
                // area is the click target.
                final GzArticle articletwo = articles.get(1);
                twotitle.setText(articletwo.title);
                ImageLoaderManager.getInstance().displayImage(articletwo.image, twoimage, R.drawable.icon_special_topic_hold);

                firstimage.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        LinkageJumpUtil.gotoPageAdv(articleone.url, context, "", null);
                    }
                });
                twolayout.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        LinkageJumpUtil.gotoPageAdv(articletwo.url, context, "", null);
                    }
                });
                msg_layout.addView(firstbgview);

                // Articles after the first two each get their own row; for example, a count of 5
                // adds rows for indexes 2, 3 and 4.
                final int otherCount = count - 2;
                if (otherCount > 0 ) {
                    for (int i = 0; i < otherCount; i++) {
                        // A one-pixel-high TextView with a light grey background serves as the
                        // divider above each extra row.
                        TextView fengexian = new TextView(context);
                        fengexian.setBackgroundColor(0xffeaeaea);
                        fengexian.setHeight(1);
                        msg_layout.addView(fengexian);

                        // A new final local is made on each pass so each row's listener keeps its
                        // own article.
                        final GzArticle articlethree = articles.get(i+2);
                        View followbgview = LayoutInflater.from(context).inflate(R.layout.gz_article_follow_item, null, false);
                        ImageView followimage = (ImageView) followbgview.findViewById(R.id.followimage);
                        TextView followtitle = (TextView) followbgview.findViewById(R.id.followtitle);
                        followtitle.setText(articlethree.title);
                        ImageLoaderManager.getInstance().displayImage(articlethree.image, followimage, R.drawable.icon_special_topic_hold);

                        followbgview.setOnClickListener(new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                LinkageJumpUtil.gotoPageAdv(articlethree.url, context, "", null);
                            }
                        });
                        msg_layout.addView(followbgview);
                    }
                }

            }
        } catch (Exception e) {
            // If building fails partway, the error is printed and rows added before the failure
            // stay in msg_layout.
            e.printStackTrace();
        }

    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_gongzhong;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
