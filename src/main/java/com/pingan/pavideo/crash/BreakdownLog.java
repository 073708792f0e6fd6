package com.pingan.pavideo.crash;

import java.io.Serializable;

/**
 * @ClassName: BreakdownLog
 * @Description: 异常日志列表项
 */
public class BreakdownLog implements Serializable {
	
	/**
	 * 序列化版本号
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 用户号
	 */
	private String partyNo;
	
	/**
	 * 应用版本号
	 */
	private String appVersion;
	
	/**
	 * 日志生成时间
	 */
	private String dateTime;
	
	/**
	 * 操作系统版本
	 */
	private String osVersion;
	
	/**
	 * 网络类型
	 */
	private String networkType;
	
	/**
	 * 异常日志
	 */
	private String exceptionLog;
	
	/**
	 * 构造器
	 */
	public BreakdownLog(){
		
	}
	
	
	
	/**
	 * 构造器
	 * @param partyNo 用户号
	 * @param appVersion 应用版本号
	 * @param dateTime 日志生成时间
	 * @param osVersion 操作系统版本号
	 * @param networkType 网络类型
	 * @param exceptionLog 异常日志
	 */
	public BreakdownLog(String partyNo,String appVersion,String dateTime,
			String osVersion,String networkType,String exceptionLog){
		this.partyNo = partyNo;
		this.appVersion = appVersion;
		this.dateTime = dateTime;
		this.osVersion = osVersion;
		this.networkType = networkType;
		this.exceptionLog = exceptionLog;
	}



	/**
	 * 获取用户号
	 * @return  partyNo 用户号
	 */
	public String getPartyNo() {
		return partyNo;
	}



	/**
	 * 设置用户号
	 * @param partyNo 用户号
	 */
	public void setPartyNo(String partyNo) {
		this.partyNo = partyNo;
	}



	/** 
	 * 获取应用版本号
	 * @return appVersion 应用版本号
	 */
	public String getAppVersion() {
		return appVersion;
	}



	/**
	 * 设置应用版本号
	 * @param appVersion 应用版本号
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}



	/**
	 * 获取日志生成时间
	 * @return dateTime 日志生成时间
	 */
	public String getDateTime() {
		return dateTime;
	}



	/**
	 * 设置日志生成时间
	 * @param dateTime 日志生成时间
	 */
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}



	/**
	 * 获取系统版本号
	 * @return osVersion 系统版本号
	 */
	public String getOsVersion() {
		return osVersion;
	}



	/**
	 * 设置系统版本号
	 * @param osVersion 系统版本号 
	 */
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}



	/**
	 * 获取网络类型
	 * @return networkType 网络类型
	 */
	public String getNetworkType() {
		return networkType;
	}



	/**
	 * 设置网络类型
	 * @param networkType 网络类型
	 */
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}



	/** 
	 * 获取异常日志
	 * @return exceptionLog 异常日志
	 */
	public String getExceptionLog() {
		return exceptionLog;
	}



	/**
	 * 设置异常日志
	 * @param exceptionLog 异常日志
	 */
	public void setExceptionLog(String exceptionLog) {
		this.exceptionLog = exceptionLog;
	}
	
	

	@Override
	public String toString() {
		return "BreakdownLog [partyNo=" + partyNo + ", appVersion="
				+ appVersion + ", dateTime=" + dateTime + ", osVersion="
				+ osVersion + ", networkType=" + networkType + ", exceptionLog="
				+ exceptionLog + "]";
	}


	/**
	 * 获取异常日志列表项的XML格式
	 * @return xmlString 一则异常日志的XML格式
	 */
	public String toXmlString() {
		StringBuilder xmlString = new StringBuilder();
		// Each field goes in its own CDATA section, so markup characters in values need no
		// escaping, but a value containing "]]>" would end the section early.
		xmlString.append("<Element>");
		appendWithNullCheck(xmlString, "PartyNo", partyNo);
		appendWithNullCheck(xmlString, "AppVersion", appVersion);
		appendWithNullCheck(xmlString, "DateTime", dateTime);
		appendWithNullCheck(xmlString, "OSVersion", osVersion);
		// NetworkType的CDATA内容前带一个空格
		xmlString.append("<NetworkType><![CDATA[ ");
		// A null field becomes an empty element instead of the text "null".
		xmlString.append(networkType !=null ? networkType : "");
		xmlString.append("]]></NetworkType>");
		appendWithNullCheck(xmlString, "ExceptionLog", exceptionLog);
		xmlString.append("</Element>");
		return xmlString.toString();
	}
	
	
	/**
	 * 判断字段是否为null，来构造相对应的XML元素
	 * @param xmlString 上次追加剩下的字符串
	 * @param name XML子元素名称
	 * @param value XML子元素的值
	 */
	private void appendWithNullCheck(StringBuilder xmlString,
			String name, String value){
		xmlString.append("<" + name + "><![CDATA[");
		xmlString.append(value !=null ? value : "");
		xmlString.append("]]></" + name + ">");
	}
	

}
