// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: the answer that lists the quotation servers.
package com.android.thinkive.framework.site;

import java.util.ArrayList;

public class SocketSiteBean {

	private String error_no;
	private String error_info;
	private ArrayList<String> dsName;
	private ArrayList<VersionClass> version;
	private ArrayList<DataClass> data;

	public void setError_no(String error_no) {
		this.error_no = error_no;
	}

	public void setError_info(String error_info) {
		this.error_info = error_info;
	}

	public void setDsName(ArrayList<String> dsName) {
		this.dsName = dsName;
	}

	public ArrayList<VersionClass> getVersion() {
		return version;
	}

	public void setVersion(ArrayList<VersionClass> version) {
		this.version = version;
	}

	public ArrayList<DataClass> getData() {
		return data;
	}

	public void setData(ArrayList<DataClass> data) {
		this.data = data;
	}

	public static class VersionClass {

		private String version;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}
	}

	public static class DataClass {

		private String hqstation;
		private String priority;
		private String stationType;

		public String getHqstation() {
			return hqstation;
		}

		public void setHqstation(String hqstation) {
			this.hqstation = hqstation;
		}

		public void setPriority(String priority) {
			this.priority = priority;
		}

		public String getStationType() {
			return stationType;
		}

		public void setStationType(String stationType) {
			this.stationType = stationType;
		}
	}
}
