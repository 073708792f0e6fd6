/*
 * Abstract description of one HTTP call: URL, GET/POST method, optional Handler, headers,
 * parameters, payload, timeouts and listener, plus hooks that subclasses implement to prepare the
 * connection, read the response and build error responses. HttpThread reads these fields when it
 * sends callbacks. The listener and the Handler decide where results are delivered, and each
 * request in the same-request list gets the same begin, finish and progress notifications as this
 * one. Every constructor sets both timeouts to 10*1000 and starts with an empty same-request list.
 */
package com.pingan.core.happy.http;

import android.os.Handler;

import com.pingan.core.happy.http.listener.HttpSimpleListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class HttpRequest {
    /**
     * Set from pFirstLevel by the five-argument constructor; every other constructor fixes it at
     * 1.
     */
    protected int        mFirstLevel    = 1;
    protected String     mUrl;
    protected String     mRequestMethod;
    /**
     * When non-null, HttpThread posts finish callbacks to this Handler's thread; when null they
     * run directly, or on a new thread if the caller is on the main looper.
     */
    private Handler      mHandler;
    private boolean      isResponse     = false;
    private boolean      isExecute      = false;
    protected HttpSimpleListener mHttpListener  = null;
    /**
     * Holds either the String or the HashMap given to setParamData, so code reading getParamData
     * must check which type it got.
     */
    private Object       mURLParam;
    private Object[]     mObArrary;

    /**
     * Entries come from addSameRequest; HttpThread repeats each begin, finish and progress
     * notification for every entry after notifying this request.
     */
    private List<HttpRequest> mSameRequestList;     //相同的请求
	/**
	 * Starts at 0 and changes here only through setRepeatCount.
	 */
	private int mRepeatCount;

    private HashMap<String, Object> mHeaderMap;

    private long         mReadTimeOut;
    private long         mConnectTimeOut;

    /*=========================== 1.Init ===========================*/
    public HttpRequest(final String url,int pFirstLevel,Handler pHandler,String pRequestMethod,HashMap<String, Object> pHeaderMap) {
        // This is the only constructor that takes a level; like the four-argument one, it keeps
        // the caller's header map as given.
        this.mSameRequestList   = new ArrayList<HttpRequest>();
        this.mRepeatCount       = 0;
        //默认最长读取时间
        this.mReadTimeOut       = 10*1000;
        //默认最长链接时间
        this.mConnectTimeOut    = 10*1000;

        mUrl             = url;
        mFirstLevel      = pFirstLevel;
        mHandler         = pHandler;
        mRequestMethod   = pRequestMethod;
        this.mHeaderMap  = pHeaderMap;
    }
    /**
     * No headers: mHeaderMap stays null until setHeaderMap is called.
     */
    public HttpRequest(final String url,Handler pHandler,String pRequestMethod) {
        this.mSameRequestList   = new ArrayList<HttpRequest>();
        this.mRepeatCount       = 0;
        //默认最长读取时间
        this.mReadTimeOut       = 10*1000;
        //默认最长链接时间
        this.mConnectTimeOut    = 10*1000;

        mUrl            = url;
        mFirstLevel     = 1;
        mHandler        = pHandler;
        mRequestMethod  = pRequestMethod;
        this.mHeaderMap = null;
    }

    public HttpRequest(final String url,Handler pHandler,String pRequestMethod, HashMap<String, Object> pHeaderMap) {
        this.mSameRequestList   = new ArrayList<HttpRequest>();
        this.mRepeatCount       = 0;
        //默认最长读取时间
        this.mReadTimeOut       = 10*1000;
        //默认最长链接时间
        this.mConnectTimeOut    = 10*1000;

        mUrl            = url;
        mFirstLevel     = 1;
        mHandler        = pHandler;
        mRequestMethod  = pRequestMethod;
        this.mHeaderMap = pHeaderMap;
    }

    /**
     * No Handler, so finish callbacks run on the calling worker thread, or on a new thread when
     * called from the main looper.
     */
    public HttpRequest(final String url,String pRequestMethod) {
        this.mSameRequestList   = new ArrayList<HttpRequest>();
        this.mRepeatCount       = 0;
        //默认最长读取时间
        this.mReadTimeOut       = 10*1000;
        //默认最长链接时间
        this.mConnectTimeOut    = 10*1000;

        mUrl            = url;
        mFirstLevel     = 1;
        mHandler        = null;
        mRequestMethod  = pRequestMethod;
        this.mHeaderMap = null;
    }

    /*=========================== 2.Core ===========================*/
    public abstract void onPreExecute(HttpURLConnection pConnect)throws Exception;
    public abstract HttpResponse onPreExecute()throws Exception;
    public abstract HttpResponse onDoingExecute(HttpURLConnection pConnect)throws Exception;


    /**
     * postHttpError calls this with false, and only after the error response has reached the
     * listeners.
     */
    public abstract void onPostExecute(final boolean isSuccess);
    //建造错误类型
    public abstract HttpResponse createErrorResponse(final int pStateCode,final HttpRequest pHttpT);
    //是否需要重复请求
    public boolean isRepeatRequest(final HttpRequest pHttpT){return false;};
    //子类提供类型,类似数据库的 id
    public abstract int getRequestType();


    /*=========================== 3.Setter ===========================*/
    public void setUrl(final String hostUrl){
        this.mUrl = hostUrl;
    }
    public void setHeaderMap(final HashMap<String, Object> headerMap){
    	this.mHeaderMap = headerMap;
    }
    public HashMap<String, Object> getHeaderMap(){
    	return this.mHeaderMap;
    }
    /**
     * Replaces any earlier payload; calling with no arguments stores an empty array, which getData
     * then returns as a zero-length array rather than null.
     */
    public void setData(final Object... pOb){
        mObArrary = pOb;
    }
    public Object getData(){
        if(mObArrary != null){
            // A single value comes back unwrapped: setData("a") yields "a", while setData("a", 2)
            // yields the Object[] {"a", 2}.
            if(mObArrary.length == 1){
                return mObArrary[0] ;
            }else{
                return mObArrary;
            }
        }else{
            return null;
        }
    }


    /*=========================== 4.Getter ===========================*/
    public boolean isResponse(){
        return isResponse;
    }
    public void setResponse(boolean isResponse){
    	this.isResponse =isResponse;
    }
    public boolean isExecute(){
        return isExecute;
    }
    public void setExecute(boolean isExecute){
        this.isExecute = isExecute;;
    }

    public abstract int getFirstLevel();

    public String getUrl() {
        return mUrl;
    }

    public Handler getHandler(){
        return mHandler;
    }

    public HttpSimpleListener getHttpListener(){
        return mHttpListener;
    }
    public void setParamData(final String pData){
        this.mURLParam = pData;
    }
    /**
     * Either overload overwrites what the other stored.
     */
    public void setParamData(final HashMap<String, String> pHashParam){
        this.mURLParam = pHashParam;
    }
    /**
     * The throws clause lets overriding subclasses fail with checked exceptions while building
     * parameters.
     */
    public Object getParamData()throws Exception{
        return mURLParam;
    }
    /*=========================== 5.Other ===========================*/

    public boolean isComplete(){
         // True only when HttpHelper.hasProtocol accepts mUrl and the method is exactly "GET" or
         // "POST"; String.equals is case-sensitive, so "get" or a null method gives false.
         return (HttpHelper.hasProtocol(mUrl) && ("GET".equals(mRequestMethod) || "POST".equals(mRequestMethod)));
    }

     public void setHttpListener(HttpSimpleListener httpListener) {
         this.mHttpListener = httpListener;
     }

    public String getRequestMethod() {
        return this.mRequestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.mRequestMethod = requestMethod;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * No duplicate check: adding the same request twice makes it receive every fanned-out callback
     * twice.
     */
    protected void addSameRequest(HttpRequest  sameRequest){
        this.mSameRequestList.add(sameRequest);
    };
	protected List<HttpRequest> getSameRequestList(){
		return this.mSameRequestList;
	};

	public void setRepeatCount(final int pCount){
		this.mRepeatCount = pCount;
	}

	public int getRepeatCount(){
		return this.mRepeatCount;
	}

    /**
     * Returns 10*1000 unless setReadTimeOut changed it; the setters store any value, including
     * zero or negatives, without checks.
     */
    public long getReadTimeout() {
        return mReadTimeOut;
    }

    public void setReadTimeOut(long ReadTimeOut) {
        this.mReadTimeOut = ReadTimeOut;
    }

    public long getConnectTimeout() {
        return mConnectTimeOut;
    }

    public void setConnectTimeOut(long connectTimeOut) {
        this.mConnectTimeOut = connectTimeOut;
    }
}
