// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: the answer that lists the other servers by address key.
package com.android.thinkive.framework.site;

import java.util.ArrayList;

public class GenericSiteBean {

	private String error_no;
	private String error_info;
	private ArrayList<String> dsName;
	private ArrayList<DynamicSite> results;

	public void setError_no(String error_no) {
		this.error_no = error_no;
	}

	public void setError_info(String error_info) {
		this.error_info = error_info;
	}

	public void setDsName(ArrayList<String> dsName) {
		this.dsName = dsName;
	}

	public ArrayList<DynamicSite> getResults() {
		return results;
	}

	public void setResults(ArrayList<DynamicSite> results) {
		this.results = results;
	}

	public static class DynamicSite {

		private String address_key;
		private String address_value;
		private String communication_protocol;

		public String getAddress_key() {
			return address_key;
		}

		public void setAddress_key(String address_key) {
			this.address_key = address_key;
		}

		public String getAddress_value() {
			return address_value;
		}

		public void setAddress_value(String address_value) {
			this.address_value = address_value;
		}

		public void setCommunication_protocol(String communication_protocol) {
			this.communication_protocol = communication_protocol;
		}
	}
}
