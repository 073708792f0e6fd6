/*
 * Wraps a followed-groups response: an error code and a Result holding two lists and a URL, all
 * passed through by plain accessors.
 */
package com.android.dazhihui.ui.huixinhome.model;

import java.util.List;

public class AttentionTabVo {
	private int ErrCode;

	public int getErrCode() {
		return ErrCode;
	}

	public void setErrCode(int errCode) {
		this.ErrCode = errCode;
	}

	public Result getData() {
		return Data;
	}

	public void setData(Result data) {
		this.Data = data;
	}

	private Result Data;

	/**
	 * Declared as an inner, non-static class, so creating an instance needs an enclosing
	 * AttentionTabVo.
	 */
	public class Result {
		private List<HotGroupResultVo> Docs;//非我关注群组
		private List<String> Follows;//我关注群组id
		private String Url;

		public List<HotGroupResultVo> getDocs() {
			return Docs;
		}

		public void setDocs(List<HotGroupResultVo> docs) {
			this.Docs = docs;
		}

		public List<String> getFollows() {
			return Follows;
		}

		public void setFollows(List<String> follows) {
			this.Follows = follows;
		}

		public String getUrl() {
			return Url;
		}

		public void setUrl(String url) {
			this.Url = url;
		}
	}
}
