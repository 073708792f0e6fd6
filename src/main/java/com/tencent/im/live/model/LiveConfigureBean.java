/*
 * Holds configuration values: two integer lists, two URL strings and a Date. Setters store the
 * given references without copying or checks, so later changes to a caller's list show through
 * here, and every field stays null until it is set.
 */
package com.tencent.im.live.model;

import java.util.Date;
import java.util.List;

public class LiveConfigureBean {

	private List<Integer> duration;
	private List<Integer> roomLimit;
	private String shareWxUrl;
	private String reportUrl;
	private Date ctime;

	public void setDuration(List<Integer> duration) {
		this.duration = duration;
	}

	public List<Integer> getDuration() {
		return duration;
	}

	public void setRoomLimit(List<Integer> roomLimit) {
		this.roomLimit = roomLimit;
	}

	public List<Integer> getRoomLimit() {
		return roomLimit;
	}

	public void setShareWxUrl(String shareWxUrl) {
		this.shareWxUrl = shareWxUrl;
	}

	public String getShareWxUrl() {
		return shareWxUrl;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public void setCtime(Date ctime) {
		this.ctime = ctime;
	}

	public Date getCtime() {
		return ctime;
	}
}
