/*
 * Holds a response made of a query id, an error string and a DataBean. DataBean carries a code, a
 * description and a list of account entries, each with account, accid and nick, all exposed
 * through pass-through accessors.
 */
package com.android.dazhihui.ui.huixinhome.model;

import java.util.List;

public class FaceToFaceVo {
	private String Qid;
	private String Err;
	private DataBean Data;

	public String getQid() {
		return Qid;
	}

	public void setQid(String qid) {
		Qid = qid;
	}

	public String getErr() {
		return Err;
	}

	public void setErr(String err) {
		Err = err;
	}

	public DataBean getData() {
		return Data;
	}

	public void setData(DataBean data) {
		Data = data;
	}

	public static class DataBean {
		private String Code;
		private String Desc;
		/**
		 * getResult returns this stored reference, so it is null when nothing set it, not an empty
		 * list.
		 */
		private List<ResultBean> Result;

		public String getCode() {
			return Code;
		}

		public void setCode(String code) {
			Code = code;
		}

		public String getDesc() {
			return Desc;
		}


		public List<ResultBean> getResult() {
			return Result;
		}

		public void setResult(List<ResultBean> result) {
			Result = result;
		}

		/**
		 * Static nested class, so an entry can be created without an enclosing DataBean or
		 * FaceToFaceVo.
		 */
		public static class ResultBean {
			private String account;
			private String accid;
			private String nick;

			public String getAccount() {
				return account;
			}

			public void setAccount(String account) {
				this.account = account;
			}

			public String getAccid() {
				return accid;
			}

			public void setAccid(String accid) {
				this.accid = accid;
			}

			public String getNick() {
				return nick;
			}

			public void setNick(String nick) {
				this.nick = nick;
			}
		}
	}
}
