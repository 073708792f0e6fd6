/*
 * A full-screen transparent popup that offers the publish actions: post, article, live, horizontal
 * video and vertical video. Each action first logs a statistics code chosen by the source type
 * given to the constructor. It then starts the matching screen, or calls a listener set by the
 * caller, and dismisses itself. The close button only dismisses.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.screen.PublishActivity;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.live.LiveOpenManager;
import com.tencent.qcloud.xiaoshipin.videochoose.TCChooseActivity;
import com.tencent.qcloud.xiaoshipin.videorecord.TCVideoRecordActivity;

/**
 * 汇新和个人中心的发布弹出框
 */

public class PublishUnitePopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * 个人中心
     */
    public static final int SOURCE_PERSONAL_CENTER = 1;
    /**
     * 汇新更多按钮
     */
    public static final int SOURCE_HUIXIN_MORE_BUTTON = 2;
    /**
     * Source type passed to the constructor; picks the statistics code logged for each action.
     */
    public static final int SOURCE_FAXIAN_TAB = 3;

    /**
     * Source type passed to the constructor; picks the statistics code logged for each action.
     */
    public static final int SOURCE_VIDEO_TAB = 4;

    private Context mContext;
    private View rootView;
    /**
     * One of the SOURCE_* constants. Any other value skips the source-specific statistics but
     * still runs each action.
     */
    private int type;
    /**
     * 发表文章监听
     */
    private PublishUnitePopWindow.ArticleClickListener articleClickListener;
    /**
     * 发表动态监听
     */
    private PublishUnitePopWindow.DynamicClickListener dynamicClickListener;

    public PublishUnitePopWindow(Context mContext, int type) {
        super(mContext);
        this.mContext = mContext;
        this.type = type;
        init();
    }

    public void setDynamicClickListener(DynamicClickListener mDynamicClickListener) {
        this.dynamicClickListener = mDynamicClickListener;
    }

    public void setArticleClickListener(ArticleClickListener mArticleClickListener) {
        this.articleClickListener = mArticleClickListener;
    }

    /**
     * Inflates the layout and hooks every action view to this popup's onClick, so all taps go
     * through one switch.
     */
    private void init() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.huixin_publish_activity, null);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(rootView);
        // The popup covers the full screen.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView.findViewById(R.id.layout_dynamic).setOnClickListener(this);
        rootView.findViewById(R.id.layout_article).setOnClickListener(this);
        rootView.findViewById(R.id.layout_player).setOnClickListener(this);
        rootView.findViewById(R.id.layout_video_horizontal).setOnClickListener(this);
        rootView.findViewById(R.id.layout_video_vertical).setOnClickListener(this);
        rootView.findViewById(R.id.img_close).setOnClickListener(this);
    }

    public void show() {
        // Anchors to the popup's own root view; with MATCH_PARENT width and height the popup fills
        // the screen.
        showAsDropDown(rootView);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.layout_video_horizontal:
                if (type == SOURCE_PERSONAL_CENTER) {
                    Functions.statisticsUserAction("", 21479);
                } else if (type == SOURCE_HUIXIN_MORE_BUTTON) {
                    Functions.statisticsUserAction("", 21478);
                } else if (type == SOURCE_FAXIAN_TAB) {
                    Functions.statisticsUserAction("", 21480);
                } else if (type == SOURCE_VIDEO_TAB) {
                    Functions.statisticsUserAction("", 21477);
                }
                // Opens the video chooser with the "from_horizontal" flag after logging the
                // source-specific code.
                TCChooseActivity.startActivity(mContext, "from_horizontal");
                this.dismiss();
                break;
            case R.id.layout_video_vertical:
                if (type == SOURCE_PERSONAL_CENTER) {
                    Functions.statisticsUserAction("", 21390);
                } else if (type == SOURCE_HUIXIN_MORE_BUTTON) {
                    Functions.statisticsUserAction("", 21388);
                } else if (type == SOURCE_FAXIAN_TAB) {
                    Functions.statisticsUserAction("", 21395);
                } else if (type == SOURCE_VIDEO_TAB) {
                    Functions.statisticsUserAction("", 21401);
                }
                TCVideoRecordActivity.start(mContext);
                this.dismiss();
                break;
            case R.id.layout_dynamic:
                if (type == SOURCE_PERSONAL_CENTER) {
                    Functions.statisticsUserAction("", 21026);
                } else if (type == SOURCE_HUIXIN_MORE_BUTTON) {
                    Functions.statisticsUserAction("", 21044);
                } else if (type == SOURCE_FAXIAN_TAB) {
                    Functions.statisticsUserAction("", 21392);
                } else if (type == SOURCE_VIDEO_TAB) {
                    Functions.statisticsUserAction("", 21397);
                }
                // A listener set by the caller replaces the default PublishActivity launch, which
                // uses mode 1.
                if (dynamicClickListener != null) {
                    dynamicClickListener.onDynamicClick();
                } else {
                    PublishActivity.start(mContext, 1);
                }
                this.dismiss();
                break;
            case R.id.img_close:
                this.dismiss();
                break;
            case R.id.layout_player:
                if (type == SOURCE_PERSONAL_CENTER) {
                    Functions.statisticsUserAction("", 21390);
                } else if (type == SOURCE_HUIXIN_MORE_BUTTON) {
                    Functions.statisticsUserAction("", 21388);
                } else if (type == SOURCE_FAXIAN_TAB) {
                    Functions.statisticsUserAction("", 21395);
                } else if (type == SOURCE_VIDEO_TAB) {
                    Functions.statisticsUserAction("", 21401);
                }
                // After the source-specific code, which is the same set the vertical-video action
                // uses, a fixed code is logged for every source before the live check opens.
                Functions.statisticsUserAction("", 21046);
                LiveOpenManager.getInstance().checkToOpenLive(mContext);
                this.dismiss();
                break;
            case R.id.layout_article:
                if (type == SOURCE_PERSONAL_CENTER) {
                    Functions.statisticsUserAction("", 21027);
                } else if (type == SOURCE_HUIXIN_MORE_BUTTON) {
                    Functions.statisticsUserAction("", 21045);
                } else if (type == SOURCE_FAXIAN_TAB) {
                    Functions.statisticsUserAction("", 21393);
                } else if (type == SOURCE_VIDEO_TAB) {
                    Functions.statisticsUserAction("", 21398);
                }
                // A fixed code follows the source-specific one; for SOURCE_HUIXIN_MORE_BUTTON both
                // are the same value, so it is recorded twice.
                Functions.statisticsUserAction("", 21045);
                if (articleClickListener != null) {
                    articleClickListener.onArticleClick();
                } else {
                    // Unlike the post action, the default article launch also passes the source
                    // type on to PublishActivity.
                    PublishActivity.start(mContext, 2, type);
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Set through setDynamicClickListener to handle the post action in place of the default
     * PublishActivity launch.
     */
    public interface DynamicClickListener {
        /**
         * 发表动态监听
         */
        void onDynamicClick();
    }

    /**
     * Set through setArticleClickListener to handle the article action in place of the default
     * PublishActivity launch.
     */
    public interface ArticleClickListener {
        /**
         * 发表文章监听
         */
        void onArticleClick();
    }
}
