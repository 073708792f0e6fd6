package com.android.dazhihui.network;

import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;

/**
 * 应答结果监听接口
 */
public interface ResponseListener2 {

	/**
	 * 收到Server返回的结果
	 * @param request 请求对象
	 * @param response 应答对象
	 */
    public abstract void onResult(Request2 request, Response2 response);
    
    /**
	 * 收到Server返回的消息
	 * @param response 消息
	 */
	public abstract void onMessage(Response2 response);
}
