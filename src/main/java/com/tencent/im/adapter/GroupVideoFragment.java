/*
 * Shows one video as a pager page: the creator's name and avatar, a cover image, and a player set
 * up with the item's title and url. Arguments from newInstance are read in onCreate, then initView
 * uses them and builds the player model. Playback starts only when the page becomes visible. It is
 * reset and released when the page is hidden. Lifecycle resume and pause are passed on to the
 * player. Player callbacks hide the cover when playback starts and send play-count statistics.
 */
package com.tencent.im.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupVideoFragment extends ViewPagerFragment implements SuperPlayerView.OnSuperPlayerViewCallback {
    private VideoGroupInfo.VideoInfoItem videoInfo;
    private ImageView ivCover;
    private SuperPlayerView mSuperPlayerView;
    private SuperPlayerModel mSuperPlayerModel;
    private String account;

    /**
     * Puts the item and the account into the arguments under the keys that onCreate reads back, so
     * they are restored when the system re-creates the fragment.
     */
    public static Fragment newInstance(VideoGroupInfo.VideoInfoItem info, String account) {
        GroupVideoFragment fragment = new GroupVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoInfo", info);
        bundle.putString("account", account);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView reads videoInfo without a null check, so the fragment has to be created through
        // newInstance.
        if (getArguments() != null) {
            videoInfo = (VideoGroupInfo.VideoInfoItem) getArguments().getSerializable("videoInfo");
            account = getArguments().getString("account");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inherited and initView looks views up through it, so it must be assigned
        // before initView runs.
        rootView = inflater.inflate(R.layout.layout_group_video, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        TextView tvHost = (TextView) rootView.findViewById(R.id.tv_host);
        CircleImageView civAvatar = (CircleImageView) rootView.findViewById(R.id.civ_avatar);
        ivCover = (ImageView) rootView.findViewById(R.id.iv_cover);
        // When the item's nickname is null or empty, a nickname looked up by uid is shown.
        tvHost.setText(TextUtils.isEmpty(videoInfo.nickname) ? CommonUtils.getNickname(videoInfo.uid) : videoInfo.nickname);
        GlideCacheUtil.getInstance().loadImage(getActivity(), CommonUtils.getAvatar(videoInfo.uid), civAvatar, R.drawable.nim_avatar_default);
        GlideCacheUtil.getInstance().loadImage(getActivity(), videoInfo.imgUrl, ivCover, R.drawable.icon_video_news_default);

        mSuperPlayerView = (SuperPlayerView) rootView.findViewById(R.id.superPlayerView);
        mSuperPlayerView.setFullScreenVisible(View.GONE);
        mSuperPlayerView.setGeustureEnable(false);
        mSuperPlayerView.setWindowLayoutBottomMargin(6);
        mSuperPlayerView.setPlayerViewCallback(this);

        // The model is only prepared here; playback is started by onFragmentVisibleChange, not
        // when the view is created.
        mSuperPlayerModel = new SuperPlayerModel();
        mSuperPlayerModel.title = videoInfo.title;
        mSuperPlayerModel.url = videoInfo.url;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Visibility can change before onCreateView has run; the null check ignores those calls.
        if (mSuperPlayerView == null || mSuperPlayerModel == null) {
            return;
        }
        if (isVisible) {
            mSuperPlayerView.playWithModel(mSuperPlayerModel);
        } else {
            // After a reset and release the cover is shown again, and it stays until onStartPlay
            // hides it on the next playWithModel.
            mSuperPlayerView.resetPlayer();
            mSuperPlayerView.release();
            ivCover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSuperPlayerView != null) {
            mSuperPlayerView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSuperPlayerView != null) {
            mSuperPlayerView.onPause();
            Functions.statisticsUserAction("" + videoInfo.vid, 21384);//暂停
        }
    }

    @Override
    public void onDestroy() {
        // The player is released and then reset; the hide path in onFragmentVisibleChange does the
        // same two calls in the opposite order.
        if (mSuperPlayerView != null) {
            mSuperPlayerView.release();
            mSuperPlayerView.resetPlayer();
        }
        super.onDestroy();
    }

    @Override
    public void onStartPlayBegin() {

    }

    @Override
    public void onStartPlay() {
        // The cover hides once playback really starts; hiding the page shows it again.
        ivCover.setVisibility(View.GONE);
        Functions.statisticsUserAction("" + videoInfo.vid, 21385);//开始播放
        // The first start and every replay both report a play through uploadPlayTimes.
        uploadPlayTimes();
    }

    @Override
    public void onReplay() {
        uploadPlayTimes();
    }

    /**
     * 上传观看次数
     */
    private void uploadPlayTimes() {
        // The ids are concatenated with an empty string, so a null account is sent as the text
        // "null". A JSONException is swallowed, and then no event is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("videoid", "" + videoInfo.vid);
            jsonObject.put("groupid", "" + account);
            Functions.statisticsUserAction(jsonObject.toString(), 21386);
        } catch (JSONException e) {
        }
    }

    /**
     * The callbacks from here to the end have empty bodies, so those player events cause no action
     * on this page.
     */
    @Override
    public void onStartFullScreenPlay() {

    }

    @Override
    public void onStopFullScreenPlay() {

    }

    @Override
    public void onClickFloatCloseBtn() {

    }

    @Override
    public void onClickSmallReturnBtn() {

    }

    @Override
    public void onStartFloatWindowPlay() {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onPlayEnd() {

    }

    @Override
    public void onPausePlay() {

    }
}
