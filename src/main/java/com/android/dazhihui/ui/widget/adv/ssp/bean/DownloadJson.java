/*
 * Response holder: a ret code plus a click id and a destination link.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

public class DownloadJson {
	public int ret;
	public ClickData data;

	public class ClickData {
		public String clickid;
		public String dstlink;
	}
}
