/*
 * Holds the session number a packet belongs to, set once in the constructor.
 */
package com.android.dazhihui.network.packet;

/**
 * 数据包的连接控制：所属会话号
 */
public class Session {

	private int id;

	public Session(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
