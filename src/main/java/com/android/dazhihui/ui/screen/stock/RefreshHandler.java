/*
 * Repeats refresh tasks on this Handler's thread: each task owns a message id, and each delivered
 * message for that id asks the task whether to go on, then reposts itself after the task's delay.
 * A shared cancel flag pauses all tasks until continueRefresh posts their messages again.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 处理Handler消息的工具类
 * 
 */
public class RefreshHandler extends Handler {
	/**是否取消刷新*/
	private boolean isCancel = false;
	
	private List<RefreshTask> mRefreshList=new ArrayList<RefreshTask>();
	
	@Override
    public void handleMessage(Message msg) {
    	// While stopped, messages are dropped without reposting, so each task's cycle ends.
    	if(!isCancel){
    		Iterator<RefreshTask> it=mRefreshList.iterator();
    		while(it.hasNext()){
    			RefreshTask refresh=it.next();
    			// Only the first task with a matching id is handled.
    			if(msg.what==refresh.messageId){
    				//如果当前refresh已被取消或不再需要刷新，移除该任务
    				if(refresh.cancelled||!refresh.shouldRefresh()){
    					mRefreshList.remove(refresh);
    					// Breaking out is required because the list was changed outside the
    					// iterator.
    					break;
    				}
    				//设置定时器
    				removeMessages(refresh.messageId);
    				sendMessageDelayed(obtainMessage(refresh.messageId),refresh.delayMillis);
    				break;
    			}
    		}
    	}	
	}
	
	/**取消刷新，移除所有任务待处理的消息*/
	public void stopRefresh(){
		isCancel=true;
		for(RefreshTask refresh:mRefreshList){
			removeMessages(refresh.messageId);
		}
	}
	
	/**添加一个刷新任务(如果任务已经存在则忽略) */
	public void addRefresh(RefreshTask refresh){
		if(mRefreshList.contains(refresh)){
			return;
		}
		// Resumes the flag, but other tasks stopped earlier stay idle until continueRefresh.
		isCancel=false;
		refresh.cancelled=false;
		mRefreshList.add(refresh);
		removeMessages(refresh.messageId);
		// Posts at once, so the first check happens without waiting delayMillis.
		sendMessage(this.obtainMessage(refresh.messageId));
	}
	
	/**删除一个刷新任务*/
	public void removeRefresh(RefreshTask refresh) {
		refresh.cancelled=true;
		mRefreshList.remove(refresh);
		removeMessages(refresh.messageId);
	}

	/**继续刷新列表中的所有任务*/
	public void continueRefresh(){
		isCancel=false;
		for(RefreshTask refresh:mRefreshList){
			removeMessages(refresh.messageId);
			sendMessage(obtainMessage(refresh.messageId));
		}
	}
	
	public void distroy(){
		stopRefresh();
		mRefreshList.clear();
	}
	
	
	/**
	 * Subclasses set messageId and delayMillis before adding; returning false from shouldRefresh
	 * drops the task on its next tick.
	 */
	public static abstract class RefreshTask {
		/**该刷新任务的ID*/
		public int messageId;
		/**刷新间隔*/
		public int delayMillis;
		/**是否取消*/
		public boolean cancelled;
		
		/**是否继续刷新*/
		public abstract boolean shouldRefresh();
	}

	
}
