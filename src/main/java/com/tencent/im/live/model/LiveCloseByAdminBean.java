/*
 * Wraps a data object that carries a description and a sender id; the inner class is not static,
 * so each of its instances is tied to an enclosing bean.
 */
package com.tencent.im.live.model;

public class LiveCloseByAdminBean {
	public LiveCloseByAdmin data;

	public class LiveCloseByAdmin {
		private String des;
		private String liveSenderID;

		public String getDes() {
			return des;
		}

		public void setDes(String des) {
			this.des = des;
		}

		public String getLiveSenderId() {
			return liveSenderID;
		}

		public void setLiveSenderId(String liveSenderID) {
			this.liveSenderID = liveSenderID;
		}
	}

}
