/*
 * Queues asynchronous HTTP requests and runs them on worker threads, with a separate synchronous
 * path that runs a request on the calling thread. sendHttpRequest checks the request;
 * excuteHttpRequest then queues it in mRequestQueue and either wakes a waiting worker or starts a
 * new one, up to three each for request types 1, 2 and 3. Each of the three HttpThreadListener
 * fields serves one type: its workers move the first matching request into mRequestQueueCurr,
 * remove it when finished, and block on the listener's monitor while idle. Both queues change
 * under the static lock object, and a request equal to a pending or running one is attached to
 * that one instead of being queued.
 */
package com.pingan.core.happy.http;

import com.pingan.core.happy.http.listener.HttpFilterListener;
import com.pingan.core.happy.log.PALog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class HttpConnector{
	private final static String TAG = "HttpConnector";
	
	/**
	 * Lazily created singleton; init, sendHttpRequest and the filter-listener accessors each
	 * create it if it does not exist yet.
	 */
	private static HttpConnector instance;
	/**
	 * Lock guarding the pending and running queues across callers and worker threads.
	 */
	private static Object object = new Object();
	
	private Vector<HttpRequest> mRequestQueue;
	/**
	 * Requests a worker has taken and not yet finished, kept so that duplicates of a running
	 * request can still be found.
	 */
	private Vector<HttpRequest> mRequestQueueCurr;
	/**
	 * Every worker thread started, of all types; requestThread counts entries per listener to cap
	 * each type at three.
	 */
	private ArrayList<HttpThread> mThreadList;
	private HttpFilterListener mHttpFilterListener;
	public static void init(){
		if (instance == null) {
			instance = new HttpConnector();
		}
	}
	private HttpConnector() {
		mRequestQueue = new Vector<HttpRequest>();
		mRequestQueueCurr = new Vector<HttpRequest>();
		mThreadList = new ArrayList<HttpThread>();
	}
	
	/**
	 * An incomplete request is not queued. It gets an error response with code 5, delivered
	 * through HttpThread.postHttpFinish, and an HttpOperateException while building that response
	 * is rethrown as a RuntimeException. A null request is only logged.
	 */
	public static void sendHttpRequest(HttpRequest httpRequest){
		PALog.i(TAG, "httpFrame  "+(httpRequest == null ? null : httpRequest.getClass().getSimpleName())+" sendHttpRequest  新建一个任务 ");
		if (httpRequest == null || !httpRequest.isComplete()) {
			if (httpRequest != null) {
				try {
					HttpResponse response = httpRequest.createErrorResponse(5,httpRequest);
					HttpThread.postHttpFinish(httpRequest,response);
				} catch (HttpOperateException e) {
					e.printStackTrace();
					throw new RuntimeException("程序崩溃");
				}
			}
			return ;
		}
		if (instance == null) {
			instance = new HttpConnector();
		}
		instance.excuteHttpRequest(httpRequest);
	}
	/**
	 * 发送同步请求
	 */
	public static HttpResponse sendSynHttpRequest(HttpRequest httpRequest){
		// Bypasses both queues, the duplicate check and the workers, so the call lasts as long as
		// HttpCore.excuteHttp does. Returns null for a null request and the code-5 error response
		// for an incomplete one.
		PALog.i(TAG, "httpFrame  "+(httpRequest == null ? null : httpRequest.getClass().getSimpleName())+"  threadName:"+Thread.currentThread().getName()+" sendSynHttpRequest  新建一个任务 ");
		HttpResponse mResponse = null;
		if (httpRequest == null || !httpRequest.isComplete()) {
			if (httpRequest != null) {
				mResponse = httpRequest.createErrorResponse(5,httpRequest);
			}else{
				PALog.e(TAG, "httpFrame  threadName:"+Thread.currentThread().getName()+" sendSynHttpRequest  新建一个任务   HttpRequest  不能为null");
			}
		}else{
			mResponse = HttpCore.excuteHttp(httpRequest);
		}
		return mResponse;
	}
	private void excuteHttpRequest(HttpRequest httpRequest){
		//将http的操作加入到队列中去
		if(httpRequest.getRequestType() == 1){
			// Holding the type's listener monitor while queuing and deciding whether to wake a
			// worker means no worker of that type can enter or return from its wait in requestWait
			// in between.
			synchronized(mHttpThreadAction){
				if(instance.handleHttpRequest(httpRequest)){
					instance.requestThread(httpRequest.getRequestType());
				}
			}
		}else if(httpRequest.getRequestType() == 2){
			synchronized(mHttpThreadDown){
				if(instance.handleHttpRequest(httpRequest)){
					instance.requestThread(httpRequest.getRequestType());
				}
			}
		}else if(httpRequest.getRequestType() == 3){
			synchronized(mHttpThreadUpload){
				if(instance.handleHttpRequest(httpRequest)){
					instance.requestThread(httpRequest.getRequestType());
				}
			}
		}else{
			PALog.e(TAG, "httpframe  "+httpRequest.getClass().getSimpleName()+" 无法识别的getRequestType："+httpRequest.getRequestType());
		}
	}
	
	//处理网络请求
	private boolean handleHttpRequest(HttpRequest httpRequest){
		synchronized(HttpConnector.object){
			switch(httpRequest.getRequestType()){
				// Type 1 goes to the front of the queue and types 2 and 3 are appended, so type 1
				// workers see the newest type 1 request first.
				case 1:
					return addHttpRequest(false, httpRequest);
				case 2:
					return addHttpRequest(true, httpRequest);
				// Type 4 replaces any queued requests of its own type with this one, skipping the
				// duplicate checks.
				case 4:
					int size = mRequestQueue.size();
					for(int i=0;i<size;i++){
						HttpRequest temp = mRequestQueue.get(i);
						if(temp.getRequestType() == httpRequest.getRequestType()){
							mRequestQueue.remove(temp);
							// Stepping i and size back after a removal makes the loop re-read the
							// slot the next element shifted into, so adjacent matches are both
							// removed.
							i--;
							size--;
						}
					}
					mRequestQueue.add(httpRequest);
					return true;
				default:
					return addHttpRequest(true, httpRequest);
			}
		}
	}
	/**
	 * Returns true only when the request was newly queued and a worker should be woken or started;
	 * the rejected and the merged cases both return false.
	 */
	private boolean addHttpRequest(boolean isAddBack,HttpRequest httpRequest){
		
		List<HttpRequest> requestList = getAllSameRequestList(httpRequest);
		// A request that isRepeatRequest flags against any equal pending or running request is
		// dropped outright.
		if(isRepeatRequest(requestList, httpRequest)){
			PALog.w(TAG, "httpFrame  "+httpRequest.getClass().getSimpleName()+" isRepeatRequest  存在重复请求  "+httpRequest.getClass().getSimpleName());
			return false;
		}
		
		// Otherwise each equal request already pending or running takes this one through
		// addSameRequest, and no new queue entry or worker is needed.
		if(requestList != null && requestList.size() > 0){
			PALog.w(TAG, "httpFrame  "+httpRequest.getClass().getSimpleName()+" 出现相同请求  进行累加监听");
			for(int i=0;i<requestList.size();i++){
				HttpRequest httpRequest2 = requestList.get(i);
				httpRequest2.addSameRequest(httpRequest);
			}
			if (requestList.size()>1) {
				PALog.e(TAG, "httpFrame  "+httpRequest.getClass().getSimpleName()+" 程序出现BUG,为什么出现两个相同请求存在队列中?");
			}
			return false;
		}else{
			//添加进队列
			PALog.i(TAG, "httpFrame  "+httpRequest.getClass().getSimpleName()+" 成功添加请求："+httpRequest.getClass().getSimpleName());
			if(isAddBack){
				mRequestQueue.add(httpRequest);
			}else{
				mRequestQueue.add(0, httpRequest);
			}
			
			return true;	
		}
	
	}
	private boolean isRepeatRequest(List<HttpRequest> requestList,HttpRequest httpRequest){
		if(requestList == null){
			return false;
		}
		for(int i=0;i<requestList.size();i++){
			HttpRequest request = requestList.get(i);
			if(request != null){
				if(request.isRepeatRequest(httpRequest)){
					return true;
				}
			}else{
				PALog.e(TAG, "httpFrame  "+httpRequest.getClass().getSimpleName()+" isRepeatRequest  请求队列中存在为空的请求");
			}
		}
		return false;
	}
	
	/**
	 * Collects the entries of the given queue that equal request. Returns null rather than an
	 * empty list when none match, and logs null entries instead of failing on them.
	 */
	private List<HttpRequest> getSameRequestListFromList(HttpRequest request,Vector<HttpRequest> mRequestQueue){
		List<HttpRequest> list = null;
		for(int i=0;i<mRequestQueue.size();i++){
			HttpRequest httpRequest = mRequestQueue.get(i);
			if(httpRequest != null){
				if(httpRequest.equals(request)){
					if(list == null){
						list = new ArrayList<HttpRequest>();
					}
					list.add(httpRequest);
				}
			}else{
				PALog.e(TAG, "httpFrame  "+request.getClass().getSimpleName()+" getSameRequestListFromList  请求队列中存在为空的请求");
			}
		}
		return list;
	}
	/**
	 * Merges matches from the pending queue first and the running queue second; the result is
	 * never null, though it may be empty.
	 */
	private List<HttpRequest> getAllSameRequestList(HttpRequest request){
		List<HttpRequest> listFirst = getSameRequestListFromList(request, mRequestQueue);
		List<HttpRequest> listSecond = getSameRequestListFromList(request, mRequestQueueCurr);
		List<HttpRequest> allList = new ArrayList<HttpRequest>();
		if(listFirst != null && listFirst.size() > 0){
			allList.addAll(listFirst);
		}
		if(listSecond != null && listSecond.size() > 0){
			allList.addAll(listSecond);
		}
		if(allList.size() > 1){
			PALog.w(TAG, "httpFrame  "+request.getClass().getSimpleName()+" getAllSameRequestList  相同的任务出现了"+allList.size()+"个    " +
					"其中正在处理的任务"+listSecond.size()+"个    等待处理的任务"+listFirst.size()+"个");
		}
		return allList;
	}
	
	
	/**
	 * Synchronized on the instance, so two callers cannot both count fewer than three workers and
	 * then start a fourth. For the given type it wakes a worker and returns as soon as it finds an
	 * idle one; otherwise it starts a new worker if that type has fewer than three. With three
	 * type 2 workers all busy, nothing is started, and the request stays in mRequestQueue until a
	 * worker takes it through getHttpRequest.
	 */
	private synchronized void requestThread(int requestType){
		
		if(requestType == 1){
			
			int size = mThreadList.size();
			int sumThread = 0;//统计API的进程数
			for(int i=0;i<size;i++){
				HttpThread thread = mThreadList.get(i);
				if(thread.getHttpThreadListener() == mHttpThreadAction){
					synchronized(mHttpThreadAction){
						// notify wakes one thread waiting on this monitor, not necessarily the
						// thread that was checked.
						if(thread.isWaitForWorking()){
							mHttpThreadAction.notify();
							PALog.i(TAG, "httpFrame Thread : "+thread.getName()+" 已经唤醒...");
							return;
						}
					}
					sumThread++;
				}
			}
			if(sumThread < 3){
				HttpThread thread = new HttpThread(mHttpThreadAction);
				thread.start();
				mThreadList.add(thread);
			}
			
		}else if(requestType == 2){
			
			int size = mThreadList.size();
			int sumThread = 0;//统计下载的线程数
			for(int i=0;i<size;i++){
				HttpThread thread = mThreadList.get(i);
				if(thread.getHttpThreadListener() == mHttpThreadDown){
					if(thread.getState() == Thread.State.WAITING){
						synchronized(mHttpThreadDown){
							mHttpThreadDown.notify();
						}
						PALog.i(TAG, "httpFrame Thread : "+thread.getName()+" 已经唤醒...");
						return;
					}
					sumThread++;
				}
			}
			if(sumThread < 3){
				HttpThread thread = new HttpThread(mHttpThreadDown);
				thread.start();
				mThreadList.add(thread);
			}
			
		}else if(requestType == 3){
			
			int size = mThreadList.size();
			int sumThread = 0;//统计上传的线程数
			for(int i=0;i<size;i++){
				HttpThread thread = mThreadList.get(i);
				if(thread.getHttpThreadListener() == mHttpThreadUpload){
					if(thread.getState() == Thread.State.WAITING){
						synchronized(mHttpThreadUpload){
							mHttpThreadUpload.notify();
						}
						PALog.i(TAG, "httpFrame Thread : "+thread.getName()+" 已经唤醒...");
						return;
					}
					sumThread++;
				}
			}
			if(sumThread < 3){
				HttpThread thread = new HttpThread(mHttpThreadUpload);
				thread.start();
				mThreadList.add(thread);
			}
			
		}
	}
	/**
	 * Clears pending requests of every type; requests already taken by workers are not affected.
	 */
	public static void clearRequest(){
		clearRequest(0);
	}
	public static void clearRequest(int requestType){
		if(instance == null){
			return;
		}
		if(requestType == 0){
			instance.mRequestQueue.removeAllElements();
		}else{
			synchronized(HttpConnector.object){
				int length = instance.mRequestQueue.size();
				for(int i=0;i<length;i++){
					HttpRequest request = instance.mRequestQueue.get(i);
					if(request.getRequestType() == requestType){
						instance.mRequestQueue.remove(request);
						// Same index step-back as in handleHttpRequest: for a pending queue of
						// types 1, 2, 2, 3 and requestType 2, both 2s are removed.
						i--;
						length--;
					}
				}
			}
		}
	}
	
	/**
	 * Stores the filter listener on the singleton, creating the singleton if needed;
	 * getHttpFilterListener returns that listener, or null if none was set.
	 */
	public static void setHttpFilterListener(
			HttpFilterListener httpFilterListener) {
		if (instance == null) {
			instance = new HttpConnector();
		}
		instance.mHttpFilterListener = httpFilterListener;
	}
	
	public static HttpFilterListener getHttpFilterListener() {
		if (instance == null) {
			instance = new HttpConnector();
		}
		return instance.mHttpFilterListener;
	}
	
	
	/**
	 * Listener for type 1 workers. Its monitor is the wait/notify object for those threads and
	 * also the lock that excuteHttpRequest holds while queuing type 1 requests.
	 */
	private HttpThreadListener mHttpThreadAction = new HttpThreadListener() {
		
		@Override
		public void requestWait(HttpThread httpThread) {
			synchronized(mHttpThreadAction){
				try {
					PALog.i(TAG, "httpFrame  threadName:"+Thread.currentThread().getName()+" 正在等待中...");
					// An interrupt ends the wait early: the exception is printed and requestWait
					// returns normally to the worker.
					mHttpThreadAction.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void finishHttpRequest(HttpRequest httpRequest) {
			// Removing the request from the running queue lets a later equal request be queued
			// afresh instead of being attached to this one.
			synchronized(HttpConnector.object){
				PALog.i(TAG, "httpFrame  "+httpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+" finishHttpRequest 当前正在处理的任务总共有"+mRequestQueueCurr.size());
				mRequestQueueCurr.remove(httpRequest);
				PALog.i(TAG, "httpFrame  "+httpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+" finishHttpRequest 处理完此任务还剩下"+mRequestQueueCurr.size());
			}
		}
		
		@Override
		public HttpRequest getHttpRequest() {
			synchronized(HttpConnector.object){
				if(mRequestQueue.size() > 0){
					Vector<HttpRequest> list = mRequestQueue;
					Iterator<HttpRequest> iterator = list.iterator();
					while(iterator.hasNext()){
						HttpRequest request = iterator.next();
						// Takes the first type 1 request in queue order, which is the most
						// recently queued one because type 1 is added at the front.
						if(request.getRequestType() == 1){
							// Moving it to mRequestQueueCurr under the same lock keeps it visible
							// to the duplicate check while it runs. Returning right after the
							// removal means the iterator is never advanced over the changed
							// Vector.
							mRequestQueue.remove(request);
							mRequestQueueCurr.add(request);
							return request;
						}
					}
				}
				return null;
			}
		}
	};
	/**
	 * Same pattern for type 2 workers, which take the oldest queued type 2 request because those
	 * are appended.
	 */
	private HttpThreadListener mHttpThreadDown = new HttpThreadListener() {
		
		@Override
		public void requestWait(HttpThread httpThread) {
			synchronized(mHttpThreadDown){
				try {
					PALog.i(TAG, "httpFrame  threadName:"+Thread.currentThread().getName()+" 正在等待中...");
					mHttpThreadDown.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void finishHttpRequest(HttpRequest httpRequest) {
			synchronized(HttpConnector.object){
				mRequestQueueCurr.remove(httpRequest);
			}
		}
		
		@Override
		public HttpRequest getHttpRequest() {
			synchronized(HttpConnector.object){
				if(mRequestQueue.size() > 0){
					Vector<HttpRequest> list = mRequestQueue;
					Iterator<HttpRequest> iterator = list.iterator();
					while(iterator.hasNext()){
						HttpRequest request = iterator.next();
						if(request.getRequestType() == 2){
							mRequestQueue.remove(request);
							mRequestQueueCurr.add(request);
							return request;
						}
					}
				}
				return null;
			}
		}
	};
	/**
	 * Same pattern for type 3 workers, taking the oldest queued type 3 request.
	 */
	private HttpThreadListener mHttpThreadUpload = new HttpThreadListener() {
		
		@Override
		public void requestWait(HttpThread httpThread) {
			synchronized(mHttpThreadUpload){
				try {
					PALog.i(TAG, "httpFrame  threadName:"+Thread.currentThread().getName()+" 正在等待中...");
					mHttpThreadUpload.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void finishHttpRequest(HttpRequest httpRequest) {
			synchronized(HttpConnector.object){
				mRequestQueueCurr.remove(httpRequest);
			}
		}
		
		@Override
		public HttpRequest getHttpRequest() {
			synchronized(HttpConnector.object){
				if(mRequestQueue.size() > 0){
					Vector<HttpRequest> list = mRequestQueue;
					Iterator<HttpRequest> iterator = list.iterator();
					while(iterator.hasNext()){
						HttpRequest request = iterator.next();
						if(request.getRequestType() == 3){
							mRequestQueue.remove(request);
							mRequestQueueCurr.add(request);
							return request;
						}
					}
				}
				return null;
			}
		}
	};
}
