/*
 * Drives autoplay of video rows in a ListView by acting as both the list's scroll listener and a
 * phone-call listener. Each play, pause, resume and reset turns the adapter position in curPositon
 * (-1 when none) into a visible child index and calls the VideoNewsViewHolder stored in that
 * child's tag. When scrolling stops, the helper picks the first fully visible row and plays it. If
 * shade mode is on, playing a row calls hideShade(true) on it and schedules a runnable five
 * seconds later; pausing or resetting cancels that runnable. attachListView must run first,
 * because recodePlayTime and setPostDelay use mListView without a null check.
 */
package com.tencent.qcloud.xiaoshipin.common.utils;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.CallingStateManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.util.CommonUtils;
import com.pelnotra.FmPlayManager;
import com.tencent.im.live.FloatVideoWindowService;
import com.tencent.qcloud.xiaoshipin.common.holder.VideoNewsViewHolder;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayHelper implements OnScrollListener,
        CallingStateManager.CallStateListener {
    /**
     * Position among the adapter's items, not counting headers; -1 means no current video.
     * playItem sets it and resetItem clears it.
     */
    public int curPositon = -1;
	public int index = -1;
    /**
     * While -1, autoPlayVideo has never played anything, so the next idle scroll starts item 0
     * after a delay.
     */
    public int preIndex = -1;// 上次播放的位置

    private int lastFirstVisibleItem;
    private int lastVisibleItem;
    private boolean scrollFlag;// 滑动标志
    private View firstView;
    private View lastView;
    private ListView mListView;
    /**
     * Keyed by video id, holding the last position recorded by recodePlayTime.
     */
    private Map<Integer, Float> videoPlaytimes = new HashMap<Integer, Float>();
    private CallingStateManager callingStateManager;
    private OnScrollListener onScrollLintener;
    private OnBackPressListener onBackPressListener;
    private boolean isShowShade = false;
    private Handler handler = new Handler();
    public boolean hidden;
    public boolean isUpdateAttention;

    /**
     * The call listener starts at once; a null context leaves it unregistered.
     */
    public VideoPlayHelper(Context context) {
        registerCallingListener(context);
    }
    public void registerCallingListener(Context context) {

        if (context == null)
            return;

        // The existing manager is reused, so calling this again does not create a second manager.
        if (callingStateManager == null)
            callingStateManager = new CallingStateManager(context);

        callingStateManager.setOnCallStateChangedListener(this);
        callingStateManager.startListener();
    }
    public void unRegisterCallingListener() {
        if (callingStateManager != null)
            callingStateManager.stopListener();
    }
    /**
     * This replaces any scroll listener already on the list; other listeners must be passed to
     * attachOnScrollListener so they are forwarded.
     */
    public void attachListView(ListView listView) {
        mListView = listView;
        mListView.setOnScrollListener(this);
    }
    public void isShowShade(boolean isShowShade) {
        this.isShowShade = isShowShade;
    }

    /**
     * 暂停播放
     */
    public void onPause(){
        pauseItem();
    }
    /**
     * 恢复播放
     */
    public void onResume(View view){
        resumeItem();
        getFocus(view);
    }

    /**
     * The time is stored only while the current row is on screen and shows the video with id vid;
     * otherwise it is dropped.
     */
    public void recodePlayTime(int vid, float currentPostion) {
        int firstVisibleItem = mListView.getFirstVisiblePosition();
        int headerCount = mListView.getHeaderViewsCount();
        // Child index from adapter position, e.g. 1 header, first visible 3, curPositon 4 gives
        // child 4 - 3 + 1 = 2.
        int pos = curPositon - firstVisibleItem + headerCount;
        View view = mListView.getChildAt(pos);

        if(view == null || !(view.getTag() instanceof VideoNewsViewHolder)) {
            return ;
        }
        VideoNewsViewHolder holder =  (VideoNewsViewHolder) view.getTag();
        if(holder == null || holder.getVideoInfo().getId() != vid){
            return ;
        }

        videoPlaytimes.put(vid, currentPostion);
    }
    /**
     * Returns 0 for a video with no recorded time.
     */
    public float getVideoPlayTime(int vid) {
        if (!videoPlaytimes.containsKey(vid)){
            return 0f;
        }
        return videoPlaytimes.get(vid);
    }
    /**
     * The view is made focusable so it receives key events. Back is consumed only on ACTION_UP and
     * only when a back listener is set; the matching ACTION_DOWN returns false.
     */
    private void getFocus(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (onBackPressListener != null) {
                            onBackPressListener.onBackPress();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Only stops the call listener; it does not cancel the pending shade runnable.
     */
    public void onDestory() {
        if (callingStateManager != null)
            callingStateManager.stopListener();
    }
	/** 复位 */
    public void resetItem(){
    	// Does nothing when no video is current or no list is attached.
    	if(curPositon==-1||mListView==null)
    		return;
        int firstVisibleItem = mListView.getFirstVisiblePosition();// 列表获得可视区域元素中第一个View所对应的Adapter中的position位置。
        int headerCount = mListView.getHeaderViewsCount();// 列表头的数量
        int pos = curPositon - firstVisibleItem + headerCount;
        View view = mListView.getChildAt(pos);
        if(view!=null&&view.getTag() instanceof VideoNewsViewHolder) {
            VideoNewsViewHolder holder =  (VideoNewsViewHolder) view.getTag();
            if(holder!=null){
            	 holder.resetItem();
            }
        }
        // Cleared even when the row has scrolled off and its holder could not be reset.
        curPositon=-1;
        
        setItemBg();

    }
    /**
     * Without an attached list nothing happens and curPositon is left as it was.
     */
    public void playItem(int position,boolean autoPlay){
    	if(mListView==null)
    		return;

        View view = null;
        // curPositon is set before the visibility check, so an off-screen position still becomes
        // current even though nothing plays.
        curPositon = position;
        int firstVisibleItem = mListView.getFirstVisiblePosition();
        int headerCount = mListView.getHeaderViewsCount();
        int pos = curPositon - firstVisibleItem + headerCount;

        view = mListView.getChildAt(pos);

        if(view==null||!(view.getTag() instanceof VideoNewsViewHolder))
        	return;
        
        VideoNewsViewHolder holder =  (VideoNewsViewHolder) view.getTag();
        
        if(holder!=null){
			holder.playItem(position,autoPlay);

			setPostDelay();
		}
    }

    public void setPostDelay()
    {
        if(isShowShade) {
            // No shade timer is started while audio from FmPlayManager is playing or buffering, or
            // while the floating video window service is running.
            if (FmPlayManager.getInstance().isPlayingOrBuffering() || CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), mListView.getContext())) {
                return;
            }
            int firstVisibleItem = mListView.getFirstVisiblePosition();// 列表获得可视区域元素中第一个View所对应的Adapter中的position位置。
            int headerCount = mListView.getHeaderViewsCount();// 列表头的数量
            int pos = curPositon - firstVisibleItem + headerCount;
            final View view = mListView.getChildAt(pos);
            if(view!=null&&view.getTag() instanceof VideoNewsViewHolder) {
                VideoNewsViewHolder holder = (VideoNewsViewHolder) view.getTag();

                holder.hideShade(true);
            }
            // The old callback is removed first so that only one five-second timer is ever
            // pending.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable,5000);
        }
    }
    /**
     * When it fires, the row at the current child index gets hideBottomShade(false) and every
     * other visible video row gets hideShade(false). It reads mListView directly, so it needs a
     * list attached.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int firstVisibleItem = mListView.getFirstVisiblePosition();// 列表获得可视区域元素中第一个View所对应的Adapter中的position位置。
            int headerCount = mListView.getHeaderViewsCount();// 列表头的数量
            int pos = curPositon - firstVisibleItem + headerCount;
            VideoNewsViewHolder holder = null;
            for(int i = 0;i<mListView.getChildCount();i++){
                View view = mListView.getChildAt(i);

                if(view!=null&&view.getTag() instanceof VideoNewsViewHolder) {
                    holder = (VideoNewsViewHolder) view.getTag();
                    if(pos==i){
                        holder.hideBottomShade(false);
                    }else{
                        if(holder!=null)
                            holder.hideShade(false);
                    }

                }
            }
        }
    };
	/** 暂停 */
    public void pauseItem(){
    	// Without a current item or a list, nothing happens and the shade timer is not cancelled.
    	if(curPositon==-1||mListView==null)
    		return;
        int firstVisibleItem = mListView.getFirstVisiblePosition();// 列表获得可视区域元素中第一个View所对应的Adapter中的position位置。
        int headerCount = mListView.getHeaderViewsCount();// 列表头的数量
        int pos = curPositon - firstVisibleItem + headerCount;
        View view = mListView.getChildAt(pos);
        if(view!=null&&view.getTag() instanceof VideoNewsViewHolder) {
            VideoNewsViewHolder holder =  (VideoNewsViewHolder) view.getTag();
            if(holder!=null){
            	holder.pauseItem();
            }
        }
        // Cancels the pending shade runnable and calls hideShade(true) and hideBottomShade(true)
        // on every visible row.
        setItemBg();
    }
	/** 继续 */
    public void resumeItem(){
    	
    	if(curPositon==-1||mListView==null)
    		return;
        int firstVisibleItem = mListView.getFirstVisiblePosition();// 列表获得可视区域元素中第一个View所对应的Adapter中的position位置。
        int headerCount = mListView.getHeaderViewsCount();// 列表头的数量
        int pos = curPositon - firstVisibleItem + headerCount;
        View view = mListView.getChildAt(pos);
        if(view==null||!(view.getTag() instanceof VideoNewsViewHolder))
        	return;
        VideoNewsViewHolder holder =  (VideoNewsViewHolder) view.getTag();
        if(holder!=null){
        	holder.resumeItem();
            // Resuming restarts the five-second shade timer.
            setPostDelay();
        }
    }

    /**
     * Returns null when nothing is current or the current row is not on screen.
     */
    public VideoNewsViewHolder getCurItem(){

        if(curPositon==-1||mListView==null)
            return null;
        int firstVisibleItem = mListView.getFirstVisiblePosition();// 列表获得可视区域元素中第一个View所对应的Adapter中的position位置。
        int headerCount = mListView.getHeaderViewsCount();// 列表头的数量
        int pos = curPositon - firstVisibleItem + headerCount;
        View view = mListView.getChildAt(pos);
        if(view==null||!(view.getTag() instanceof VideoNewsViewHolder))
            return null;
        VideoNewsViewHolder holder =  (VideoNewsViewHolder) view.getTag();
        if(holder!=null){
            return holder;
        }
        return null;
    }

    public int getCurPositon() {
        return curPositon;
    }

    @Override
    public void onCallStateChanged(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
            // The value 3 is handled like ringing or off-hook and pauses playback.
            case 3:
                // 播放器暂停播放
            	pauseItem();
                break;
            // Idle resumes the current item; with no current item this does nothing.
            case TelephonyManager.CALL_STATE_IDLE:
                resumeItem();
                break;
        }
    }

    /**
     * 滚动状态改变时调用
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    	switch (scrollState) {
        // 当不滚动时
	        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Only the idle state triggers autoplay; touch and fling just mark that a scroll
                // is in progress for onScroll.
                scrollFlag=false;
                autoPlayVideo(absListView);
	            break;
	        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrollFlag=true;
	            break;
	        case OnScrollListener.SCROLL_STATE_FLING:
                // 是当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时
                scrollFlag=true;
	            break;
	        default:
	        	
	            break;
    	}

        // The attached outer listener receives every state after this helper has handled it.
        if(onScrollLintener!=null) {
            onScrollLintener.onScrollStateChanged(absListView, scrollState);
        }
    }
    /**
     *第一个完全可见的item
     */
    public void autoPlayVideo(AbsListView view){

        // The setting is stored per user name and defaults to on.
        boolean isAuto = AppPreferences.getInstance().getBoolean("preferences_file_name", "isAutoPlay" + UserManager.getInstance().getUserName(), true);

        if (!isAuto) {
            return;
        }
        //应该是第一个可见的视图
        if(preIndex==-1){
            // The first autoplay waits 500 ms and is skipped if hidden has been set by then.
            // Either way preIndex stays -1 if skipped, so the next idle scroll tries again.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(hidden){
                        return;
                    }
                    playItem(0,true);
                    preIndex = 0;
                }
            },500);
            return;
        }


        View firstItem = view.getChildAt(0);

        if(firstItem==null)
            return;
        int pos = view.getFirstVisiblePosition();
        // A first child cut off above the top is skipped in favour of the next one, e.g. first
        // visible 5 with top -20 gives 6.
        if (firstItem.getTop() < 0) {
            pos = pos + 1;
        }
        // Headers are subtracted only when the result stays non-negative, e.g. 1 header and pos 3
        // gives item 2, but 2 headers and pos 1 leave pos at 1.
        if(this.mListView.getHeaderViewsCount()>0){
            if(pos-this.mListView.getHeaderViewsCount()>=0)
                pos-=this.mListView.getHeaderViewsCount();
        }


        // A new row resets the old one before playing; the same row is just resumed.
        if(preIndex!=pos){
            resetItem();
            playItem(pos,true);
            preIndex = pos;
        }else{
            resumeItem();
        }
    }
    /**
     * 滚动时
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Only while a scroll is in progress are rows that left the screen found and reset.
        if(scrollFlag){
            // A larger first visible index means the view saved as first has scrolled off the top,
            // e.g. 4 to 5 resets the old row 4.
            if(lastFirstVisibleItem<firstVisibleItem){
                //向下滚动
                resetItem(firstView);
            }else if(lastVisibleItem>firstVisibleItem + visibleItemCount-1){
                // A last visible index that has dropped, e.g. from 9 to 8, means the saved last
                // view has left through the bottom.
                resetItem(lastView);
            }

            // These are updated only during scrolling, so after an idle period they still describe
            // the last scrolled frame.
            lastFirstVisibleItem=firstVisibleItem;
            lastVisibleItem=firstVisibleItem+visibleItemCount-1;

            firstView=absListView.getChildAt(0);
            lastView = absListView.getChildAt(visibleItemCount-1);
        }
        if(onScrollLintener!=null) {
            onScrollLintener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
    /**
     * Resets only the given row's holder; curPositon and preIndex are not changed.
     */
    private void resetItem(View view){
        if(view ==null || !(view.getTag() instanceof VideoNewsViewHolder)) {
            return ;
        }
        VideoNewsViewHolder holder = (VideoNewsViewHolder)view.getTag();
        if(holder !=null )
        {
            holder.resetItem();
        }
        setItemBg();
    }

    /**
     * Cancels the shade timer first so a pending callback cannot act on rows after they are reset.
     */
    private void setItemBg()
    {
        if(isShowShade) {
            handler.removeCallbacks(runnable);

            if (mListView != null) {
                VideoNewsViewHolder itemHolder = null;
                int children = mListView.getChildCount();
                for (int i = 0; i < children; i++) {
                    View view = mListView.getChildAt(i);
                    if (view != null && view.getTag() instanceof VideoNewsViewHolder) {
                        itemHolder = (VideoNewsViewHolder) view.getTag();
                        itemHolder.hideShade(true);
                        itemHolder.hideBottomShade(true);
                    }
                }
            }
        }
    }
    /**
     * Receives back-key releases captured by the key listener set in onResume.
     */
    public interface OnBackPressListener{
        void onBackPress();
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void attachOnScrollListener(OnScrollListener onScrollLintener) {
        this.onScrollLintener = onScrollLintener;
    }
    public void setOnBackPressListener(OnBackPressListener onBackPressListener) {
        this.onBackPressListener = onBackPressListener;
    }

}
