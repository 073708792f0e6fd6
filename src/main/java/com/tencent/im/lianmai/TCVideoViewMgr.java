/*
 * Keeps one mini video view per user id in a caller-supplied map and mirrors those views into a
 * LinearLayout. applyVideoView creates a view or returns the existing one, sizes it by style, and
 * puts the local user's view first. recycleVideoView removes views, and setVideoViews moves every
 * view into a new container with the mini or full layout. Kick and click events from the views
 * come back through OnRoomViewListener and are forwarded to OnLianmaiChanageListener. Single-user
 * adds and removes report the whole map through onRecycleVideoView.
 */
package com.tencent.im.lianmai;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.tencent.im.lianmai.view.TCMiniWindowVideoView;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class TCVideoViewMgr implements
        TCMiniWindowVideoView.OnRoomViewListener {

    /**
     * Caller's map, stored by reference, so changes made here and by the caller are visible to
     * both. Keyed by user id.
     */
    private Map<String, TCMiniWindowVideoView> mVideoViews;
    private LinearLayout mVideoContainer;

    public interface OnLianmaiChanageListener {
        void onRecycleVideoView(Map<String, TCMiniWindowVideoView> mVideoViews);
        void onExitLianmai(String identify);
        void onClickMiniPlayView(String userId);
    };

    public TCVideoViewMgr(Map<String, TCMiniWindowVideoView> videoviewLists,
            LinearLayout videoContainer, OnLianmaiChanageListener listener) {
        mVideoViews = videoviewLists;
        mVideoContainer = videoContainer;
        mListener = listener;
    }

    private OnLianmaiChanageListener mListener;

    /**
     * Uses style 0, the full-size layout.
     */
    public synchronized TCMiniWindowVideoView applyVideoView(Context context, String userId) {
        if (userId == null) return null;
        return applyVideoView(context, userId, 0);
    }

    public synchronized TCMiniWindowVideoView applyVideoView(Context context, String userId, int style) {

        if (userId == null) return null;

        // A null map makes every add fail, returning null.
        if (mVideoViews == null) return null;

        // A repeat request returns the existing view unchanged: the style is ignored, it is not
        // re-added and the listener is not notified.
        if (mVideoViews.containsKey(userId)) {
            return mVideoViews.get(userId);
        }

        TCMiniWindowVideoView videoView = new TCMiniWindowVideoView(context);
        videoView.setUsed(true);
        videoView.setUserId(userId);
        videoView.setOnRoomViewListener(this);

        mVideoViews.put(userId, videoView);

        LinearLayout.LayoutParams layoutParams;
        // 适配不同样式的控件
        //style == 1 为 小窗口，小窗口连麦的类型 ，否则其余类型 布局宽高及效果
        if (style == 0) {
            layoutParams = new LinearLayout.LayoutParams(
                    context.getResources().getDimensionPixelOffset(
                            R.dimen.dip90), context.getResources()
                    .getDimensionPixelOffset(R.dimen.dip110));
            videoView.setLayoutParams(layoutParams);
            // The params object is already attached to the view, so the margin set afterwards
            // still takes effect when addView uses the view's own params.
            layoutParams.topMargin = context.getResources()
                    .getDimensionPixelOffset(R.dimen.dip6);

            // Only the full-size style shows the user id as the nickname.
            videoView.setUserNickName(userId);
            videoView.setKickOutLayout(0);
        } else {
            layoutParams = new LinearLayout.LayoutParams(
                    context.getResources().getDimensionPixelOffset(
                            R.dimen.dip60), context.getResources()
                    .getDimensionPixelOffset(R.dimen.dip80));
            if (mVideoContainer.getChildCount() == 0) {
                layoutParams.leftMargin = context.getResources().getDimensionPixelOffset(
                        R.dimen.dip5);
            } else {
                layoutParams.leftMargin = context.getResources().getDimensionPixelOffset(
                        R.dimen.dip10);
            }

            videoView.setKickOutLayout(1);
            videoView.setLayoutParams(layoutParams);
        }

        String selfUserId = HuiXinLoginManager.getInstance().getHuiXinAccount();

        //当本地视频帧添加时，将本地视频帧添加到视频窗口的最前端
        if (userId.equals(selfUserId)) {
            mVideoContainer.addView(videoView, 0);
        } else {
            mVideoContainer.addView(videoView);
        }

        if (mListener != null)
            mListener.onRecycleVideoView(mVideoViews);
        return videoView;
    }

    /**
     * Clears the old container before switching and then the new one, so no view keeps two
     * parents. Order follows the map's iteration. The mini-style margin depends on the child count
     * at the moment of adding, not on final position: the first view added gets dip5 and the rest
     * dip6. The change listener is not notified.
     */
    public void setVideoViews(Context context, LinearLayout videoContainer, boolean isMiniStyle) {
        mVideoContainer.removeAllViews();
        mVideoContainer = videoContainer;
        mVideoContainer.removeAllViews();

        LinearLayout.LayoutParams layoutParams;

        Set<Entry<String, TCMiniWindowVideoView>> allView = mVideoViews.entrySet();
        for (Iterator<Entry<String, TCMiniWindowVideoView>> it = allView.iterator();
                it.hasNext(); ) {
            Entry<String, TCMiniWindowVideoView> entry = it.next();
            String identifier = entry.getKey();
            TCMiniWindowVideoView view = entry.getValue();

            if (isMiniStyle) {
                layoutParams = new LinearLayout.LayoutParams(
                        context.getResources().getDimensionPixelOffset(
                                R.dimen.dip60), context.getResources()
                        .getDimensionPixelOffset(R.dimen.dip80));
                if (mVideoContainer.getChildCount() == 0) {
                    layoutParams.leftMargin = context.getResources().getDimensionPixelOffset(
                            R.dimen.dip5);
                } else {
                    layoutParams.leftMargin = context.getResources().getDimensionPixelOffset(
                            R.dimen.dip6);
                }

                view.setKickOutLayout(1);
                view.setLayoutParams(layoutParams);
            } else {
                layoutParams = new LinearLayout.LayoutParams(
                        context.getResources().getDimensionPixelOffset(
                                R.dimen.dip90), context.getResources()
                        .getDimensionPixelOffset(R.dimen.dip110));
                view.setLayoutParams(layoutParams);
                layoutParams.topMargin = context.getResources()
                        .getDimensionPixelOffset(R.dimen.dip6);

                view.setKickOutLayout(0);
            }

            //当本地视频帧添加时，将本地视频帧添加到视频窗口的最前端
            if (!TextUtils.isEmpty(identifier)
                    && identifier.equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
                mVideoContainer.addView(view, 0);
            } else {
                mVideoContainer.addView(view);
            }
        }


    }

    /**
     * An empty id is ignored. The listener is notified even when no view existed for the id.
     */
    public synchronized void recycleVideoView(String userId) {
        if (TextUtils.isEmpty(userId))
            return;
        TCMiniWindowVideoView minView = mVideoViews.get(userId);

        if (minView != null) {
            mVideoContainer.removeView(minView);
        }
        mVideoViews.remove(userId);

        if (mListener != null)
            mListener.onRecycleVideoView(mVideoViews);
    }

    /**
     * Empties the shared map and the container without notifying the listener.
     */
    public synchronized void recycleVideoView() {
        mVideoViews.clear();
        mVideoContainer.removeAllViews();
    }


    public Map<String, TCMiniWindowVideoView> getVideoView() {
        return mVideoViews;
    }

    /**
     * True only for a non-empty id that currently has a view.
     */
    public synchronized boolean isLianmaiById(String userId) {
        if (TextUtils.isEmpty(userId) || mVideoViews == null || mVideoViews.size() == 0)
            return false;

        if (mVideoViews.containsKey(userId)) {
            return true;
        }
        return false;
    }

    /**
     * The listener hears about the exit before the view is removed, so the entry is still in the
     * map during the call. mListener is used without a null check here and in
     * onClickContainerView, so a listener must be supplied when views can be kicked or clicked.
     */
    @Override
    public void onKickUser(String userId) {
        if (mVideoViews.containsKey(userId)) {
            mListener.onExitLianmai(userId);
            recycleVideoView(userId);
        }
    }

    @Override
    public void onClickContainerView(String userId) {
        // Clicks on views whose user is no longer in the map are ignored.
        if (mVideoViews.containsKey(userId)) {
            mListener.onClickMiniPlayView(userId);
        }
    }



}
