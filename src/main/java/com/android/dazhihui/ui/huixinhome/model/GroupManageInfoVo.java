/*
 * Carries group settings and a stock list. Both are created as the object is built, so a new
 * instance holds a settings bean and an empty list rather than null.
 */
package com.android.dazhihui.ui.huixinhome.model;

import java.util.ArrayList;
import java.util.List;

public class GroupManageInfoVo {
	public GroupValidBean GroupValid = new GroupValidBean();
	public List<StockBean> Stock = new ArrayList<>();
	public String identify;

	public static class GroupValidBean {
		public String allow_recommend;
		public String allow_invite;
		public int bind_type;
		public int fund_type;
	}

	public static class StockBean {
		public String code;
		public String name;
	}
}
