package com.android.dazhihui.network;

import com.android.dazhihui.network.packet.Request2;

/**
 * 请求回调接口
 * 
 */
public interface PacketListener {
	/**
	 * @param request 请求对象
	 */
	public abstract void onPacket(Request2 request);
}
