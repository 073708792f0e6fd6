/*
 * Keeps one eagerly created, process-wide instance that holds an integer status, which reads 0
 * until set; the private constructor prevents any other instance.
 */
package com.tencent.im.live.model;

public class LiveUserInfo {

	private static LiveUserInfo mInstance = new LiveUserInfo();

	private int id_status;


	public int getIdStatus() {
		return id_status;
	}

	public void setIdStatus(int id_status) {
		this.id_status = id_status;
	}

	private LiveUserInfo() {

	}

	public static LiveUserInfo getInstance() {

		return mInstance;
	}

}
