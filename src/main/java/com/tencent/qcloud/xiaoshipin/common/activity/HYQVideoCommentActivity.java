/*
 * Opens a video post's comment screen. Callers pack a HotGroupResultVo into a Bundle through one
 * of two static launchers. init unpacks it into fields with defaults, and initView hands the id,
 * text, author, cover and the whole bundle to VideoCommentView, which does the comment work. The
 * header supplies the title and a back button, finish lets the comment view run setResult before
 * closing, and deleteComment passes straight through to the same view, so every call after init
 * relies on initView having assigned mVideoCommentView and mDzhHeader.
 */
package com.tencent.qcloud.xiaoshipin.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.inter.IZanPresenter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.widget.VideoCommentView;

public class HYQVideoCommentActivity extends BaseActivity implements DzhHeader.HeaderTitleProvider {
    private String mNewsTitle, mNewsId, mNewsUrl, mTitleName, summary, source, muNum;
    private String mLogo, mAuthor, mCoverUrl;
    private int mVid;
    private VideoCommentView mVideoCommentView;
    private Bundle bundle;
    private DzhHeader mDzhHeader;
    private String Pubdate;
    private String uNum;

    /**
     * Builds the extras and starts the screen directly. When data.Id is non-empty, the caller's
     * data.Url is overwritten with the detail link, so the object passed in keeps that change.
     * With isInt the id is converted by IZanPresenter.getPostId before it is stored under
     * "newsId"; otherwise the raw Id is stored.
     */
    public static void startActivity(Activity activity, HotGroupResultVo data, boolean isInt) {
        Intent intent = new Intent(activity, HYQVideoCommentActivity.class);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(data.Id)) {
            data.Url = getSimpleDetailUrl(data);
        }
        bundle.putString("url", data.Url);
        bundle.putString("newsId", isInt ? IZanPresenter.getPostId(data.Id) : data.Id);
        // uNum is stored under both "bundle_uNum" and "uNum", and init reads each key into its own
        // field.
        bundle.putString("bundle_uNum", data.uNum);
        bundle.putString("source", data.Source);
        bundle.putString("summary", data.Summary);
        bundle.putString("title", data.DisplayCategory);
        bundle.putString("news_title", data.Title);
        bundle.putStringArrayList("stocks", data.RelatedStocks);
        bundle.putString("Pubdate", data.Pubdate);
        bundle.putString("uNum", data.uNum);
        bundle.putString("author", data.Author);
        // Without Extra, the logo, vid and cover keys are absent, and init falls back to "" and 0
        // for them.
        if (data.Extra != null) {
            bundle.putString("logo", data.Extra.logo);
            bundle.putInt("vid", data.Extra.vid);
            bundle.putString("cover", data.Extra.cover);
            // "liked" is written only when the current user's name is a key of the liked map;
            // otherwise the key is left out of the bundle entirely.
            if (data.Extra.liked != null && data.Extra.liked.size() > 0 && data.Extra.liked.containsKey(UserManager.getInstance().getUserName())) {
                bundle.putBoolean("liked", true);
            }
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Puts the same extras as startActivity but launches from the fragment with request code 101,
     * so the result comes back to that fragment's onActivityResult.
     */
    public static void startActivityForResult(Fragment f, HotGroupResultVo data, boolean isInt) {
        Intent intent = new Intent(f.getActivity(), HYQVideoCommentActivity.class);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(data.Id)) {
            data.Url = getSimpleDetailUrl(data);
        }
        bundle.putString("url", data.Url);
        bundle.putString("newsId", isInt ? IZanPresenter.getPostId(data.Id) : data.Id);
        bundle.putString("bundle_uNum", data.uNum);
        bundle.putString("source", data.Source);
        bundle.putString("summary", data.Summary);
        bundle.putString("title", data.DisplayCategory);
        bundle.putString("news_title", data.Title);
        bundle.putStringArrayList("stocks", data.RelatedStocks);
        bundle.putString("Pubdate", data.Pubdate);
        bundle.putString("uNum", data.uNum);
        bundle.putString("author", data.Author);
        if (data.Extra != null) {
            bundle.putString("logo", data.Extra.logo);
            bundle.putInt("vid", data.Extra.vid);
            bundle.putString("cover", data.Extra.cover);
            if (data.Extra.liked != null && data.Extra.liked.size() > 0 && data.Extra.liked.containsKey(UserManager.getInstance().getUserName())) {
                bundle.putBoolean("liked", true);
            }
        }
        intent.putExtras(bundle);
        f.startActivityForResult(intent, 101);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hyqvideo_comment);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            // Every string read here has a default, so a missing key gives "" (or "资讯" for the
            // title) rather than null.
            mNewsId = bundle.getString("newsId", "");
            mNewsUrl = bundle.getString("url", "");
            summary = bundle.getString("summary", "");
            source = bundle.getString("source", "");
            mNewsTitle = bundle.getString("news_title", "");
            mTitleName = bundle.getString("title", "资讯");
            muNum = bundle.getString("bundle_uNum", "");
            mLogo = bundle.getString("logo", "");
            mVid = bundle.getInt("vid", 0);
            mAuthor = bundle.getString("author", "");
            mCoverUrl = bundle.getString("cover", "");
            Pubdate = bundle.getString("Pubdate", "");
            uNum = bundle.getString("uNum", "");
        }
        // This reads the id straight from the intent with no default, so it replaces the value
        // read above and becomes null when "newsId" is absent.
        mNewsId = getIntent().getStringExtra("newsId");
        initView();
    }

    private void initView() {
        mDzhHeader = (DzhHeader) findViewById(R.id.customHeader);
        // create builds the header by calling this activity's createTitleObj and getTitle.
        this.mDzhHeader.create(this, this);
        mVideoCommentView = (VideoCommentView)findViewById(R.id.video_comment_view);
        mVideoCommentView.setVideoInfo(mVid, bundle);
        // Uses the name that UserInfo maps the author to, and falls back to the raw author when
        // that lookup comes back empty.
        String tencentId = UserInfo.getInstance().getName(mAuthor);

        mVideoCommentView.setNewsId(mNewsId, summary, mNewsTitle, mNewsUrl, TextUtils.isEmpty(tencentId) ? mAuthor : tencentId, mCoverUrl, Pubdate, uNum);
        // The loading dialog is shown last, after the comment view has all its input.
        getLoadingDialog().show();
    }

    @Override
    public void finish() {
        // setResult runs before super.finish, so whatever the comment view puts into the activity
        // result is in place when the activity closes.
        setResult();
        super.finish();
    }

    private void setResult() {
        mVideoCommentView.setResult();
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
    }

    /**
     * Appends the author and the post id to the configured base URL. For example, base B, a null
     * Author and post id P give "B&un=&postId=P".
     */
    private static String getSimpleDetailUrl(HotGroupResultVo data) {
        StringBuilder sb = new StringBuilder();
        sb.append(LeftMenuConfigManager.getInstace().getSimpleDetailUrl());
        sb.append("&un=");
        sb.append(data.Author != null ? data.Author : "");
        sb.append("&postId=");
        sb.append(IZanPresenter.getPostId(data.Id));
        return sb.toString();
    }

    @Override
    public void createTitleObj(Context c, DzhHeader.TitleObj obj) {
        obj.flags = 4136;
        obj.title = "慧友圈";
        obj.listener = new DzhHeader.OnHeaderButtonClickListener() {
            @Override
            public boolean OnChildClick(View src) {
                // Each header button carries an Integer tag. Only tag 0 closes the screen, and
                // true is returned for every tag so the click always counts as handled.
                int id = ((Integer) src.getTag()).intValue();
                switch (id) {
                    case 0:
                        HYQVideoCommentActivity.this.finish();
                        break;
                }
                return true;
            }
        };
    }

    public void deleteComment(TCVideoInfo info, boolean isReplay, int pos, int position){
        // Forwards to the comment view, and does nothing if initView has not set it yet.
        if(mVideoCommentView != null){
            mVideoCommentView.deleteComment(info, isReplay, pos, position);
        }
    }

    @Override
    protected void changeLookFace(ColorScheme cs) {
        super.changeLookFace(cs);
        // The header gets the colour scheme too. mDzhHeader is only set in initView, so this
        // depends on init having run.
        mDzhHeader.changeLookFace(cs);
    }
}
