/*
 * Plays a list of short videos in a vertical pager, one page per video, and starts playback where
 * the caller asks. onCreateView reads the arguments into videoList, builds the pager inside a
 * SwipeRefreshLayout and hands the list to TCLiveListPagerAdapter. The fragment is also the player
 * listener, so it hides the cover when playback begins and loops each clip when it ends. Page
 * changes, taps and the fragment's pause and resume all act on the player at currentPosition,
 * which the fragment and the adapter keep in step. Every public method after creation relies on
 * onCreateView having built the adapter first.
 */
package com.tencent.qcloud.xiaoshipin.mainui.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.tencent.im.live.widget.VerticalViewPager;
import com.tencent.qcloud.xiaoshipin.common.adapter.TCLiveListPagerAdapter;
import com.tencent.qcloud.xiaoshipin.common.bean.PlayerInfo;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.utils.DCIMUtils;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频上下翻页播放。参数：from（来源），info（单个视频）或 list 与 position（列表及起始位置）
 */
public class TCLiveListFragment extends Fragment implements ITXVodPlayListener {

    /** 开始播放 */
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    /** 播放结束 */
    private static final int PLAY_EVT_PLAY_END = 2006;

    public TCLiveListPagerAdapter mPagerAdapter;
    /**
     * Kept public so other code can lock paging through setIsCanScroll.
     */
    public UgsvViewPager mVerticalViewPager;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Final and filled once in onCreateView; deleteCurrVideo later removes from it, and this same
     * object was given to the adapter.
     */
    private final List<TCVideoInfo> videoList = new ArrayList<>();
    private int from;
    /**
     * Index of the page whose player is active; playAt, pauseOrStart, setPlaying and saveVideo all
     * read it.
     */
    private int currentPosition;
    /**
     * Only stored here; setRefreshEnable and the caller that checks isNeedRefresh use it.
     */
    private boolean needRefresh;

    /**
     * 可整体禁止翻页的竖向 ViewPager
     */
    public static class UgsvViewPager extends VerticalViewPager {

        public UgsvViewPager(Context context) {
            super(context);
        }

        public UgsvViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Passes the flag through to the base pager, so callers can stop paging while another
         * gesture is in progress.
         */
        public void setIsCanScroll(boolean canScroll) {
            setCanScroll(canScroll);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments an empty Bundle is used, so from becomes 0 and the list stays empty.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        from = args.getInt("from", 0);
        Object list = args.getSerializable("list");
        Object info = args.getSerializable("info");
        // A "list" argument wins over "info", and "position" is read only with a list; a single
        // video always starts at index 0.
        if (list instanceof List) {
            videoList.addAll((List<TCVideoInfo>) list);
            currentPosition = args.getInt("position", 0);
        } else if (info instanceof TCVideoInfo) {
            videoList.add((TCVideoInfo) info);
        }
        // Refresh is off until setRefreshEnable turns it on, and then only if needRefresh is set.
        refreshLayout = new SwipeRefreshLayout(getActivity());
        refreshLayout.setEnabled(false);
        mVerticalViewPager = new UgsvViewPager(getActivity());
        refreshLayout.addView(mVerticalViewPager);
        mPagerAdapter = new TCLiveListPagerAdapter(this, from, (BaseActivity) getActivity(), videoList, this);
        mVerticalViewPager.setAdapter(mPagerAdapter);
        mVerticalViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page selected by a swipe goes through playAt, so only one clip plays at a
                // time.
                playAt(position);
            }
        });
        // The pager moves only when the index is inside the list; index 0 is already the first
        // page, and false jumps there without animation.
        if (currentPosition > 0 && currentPosition < videoList.size()) {
            mVerticalViewPager.setCurrentItem(currentPosition, false);
        }
        mPagerAdapter.setCurrentPosition(currentPosition);
        return refreshLayout;
    }

    /**
     * The old player is looked up with the old currentPosition, so it must be paused before the
     * field is overwritten. Pages whose player has not been built yet yield null and are skipped.
     */
    private void playAt(int position) {
        PlayerInfo last = mPagerAdapter.findPlayerInfo(currentPosition);
        if (last != null && last.txVodPlayer != null) {
            last.txVodPlayer.pause();
        }
        currentPosition = position;
        mPagerAdapter.setCurrentPosition(position);
        PlayerInfo current = mPagerAdapter.findPlayerInfo(position);
        if (current != null && current.txVodPlayer != null) {
            current.txVodPlayer.resume();
        }
    }

    public int getFrom() {
        return from;
    }

    /**
     * 点击画面：正在播放则暂停并显示播放按钮，否则继续播放并隐藏按钮
     *
     * @param playButton 播放按钮
     * @param url        被点的视频
     */
    public void pauseOrStart(ImageView playButton, String url) {
        PlayerInfo info = mPagerAdapter.findPlayerInfo(currentPosition);
        // A tap only counts if it comes from the current page's video; a null url skips that
        // check.
        if (info == null || info.txVodPlayer == null || (url != null && !url.equals(info.playURL))) {
            return;
        }
        // For example, a tap on a playing clip pauses it and shows the button; the next tap
        // resumes it and hides the button.
        if (info.txVodPlayer.isPlaying()) {
            info.txVodPlayer.pause();
            playButton.setVisibility(View.VISIBLE);
        } else {
            info.txVodPlayer.resume();
            playButton.setVisibility(View.GONE);
        }
    }

    private void setPlaying(boolean play) {
        // Called from the lifecycle callbacks, so it guards against an adapter that has not been
        // built.
        PlayerInfo info = mPagerAdapter == null ? null : mPagerAdapter.findPlayerInfo(currentPosition);
        if (info == null || info.txVodPlayer == null) {
            return;
        }
        if (play) {
            info.txVodPlayer.resume();
        } else {
            info.txVodPlayer.pause();
        }
    }

    /**
     * 把视频存到相册
     */
    public void saveVideo(String url) {
        PlayerInfo info = mPagerAdapter.findPlayerInfo(currentPosition);
        // The player's duration is multiplied by 1000 for the save call, e.g. 12.5 becomes 12500;
        // with no player it passes 0.
        long duration = info != null && info.txVodPlayer != null ? (long) (info.txVodPlayer.getDuration() * 1000) : 0;
        DCIMUtils.saveVideoToDCIM(getActivity(), url, duration);
    }

    /**
     * 从列表中删去视频，没有视频时关闭页面
     */
    public void deleteCurrVideo(TCVideoInfo info) {
        // Removal uses equals on TCVideoInfo. The adapter is told to redraw, and once the last
        // video is gone the hosting activity closes.
        videoList.remove(info);
        mPagerAdapter.notifyDataSetChanged();
        if (videoList.isEmpty() && getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setRefreshEnable(boolean enable) {
        // Both the caller's request and needRefresh must be true, so setNeedRefresh(false) keeps
        // pull-to-refresh off whatever the caller asks.
        refreshLayout.setEnabled(enable && needRefresh);
    }

    /**
     * 返回列表时是否需要刷新
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        if (event == PLAY_EVT_PLAY_BEGIN) {
            // On start the loading spinner hides, and the cover is hidden only for the player that
            // fired the event.
            mPagerAdapter.hideLoadingProgress();
            mPagerAdapter.hideCoverImage(mPagerAdapter.findPlayerInfo(player));
        } else if (event == PLAY_EVT_PLAY_END) {
            //循环播放
            player.seek(0);
            player.resume();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle param) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the current page's player is paused; other pages' players are left as they are.
        setPlaying(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setPlaying(true);
    }

    @Override
    public void onDestroy() {
        if (mPagerAdapter != null) {
            // The adapter releases its players before the fragment is torn down.
            mPagerAdapter.onDestroy();
        }
        super.onDestroy();
    }
}
