package com.pingan.pavideo.crash;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: BreakdownLogInfo
 * @Description: 上传的用户异常的日志集合
 */
public class BreakdownLogInfo implements Serializable {
	
	/**
	 * 序列化版本号
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 渠道类型
	 */
	private String channelType;
	
	/**
	 * 应用名称
	 */
	private String appName;
	
	/**
	 * 设备标识
	 */
	private String deviceId;
	
	/**
	 * 设备型号
	 */
	private String deviceModel;
	
	/**
	 * 分辨率
	 */
	private String screenSize;
	
	/**
	 * 记录日志的具体信息集合
	 */
	private List<BreakdownLog> logList;
	
	/**
	 * 构造器
	 */
	public BreakdownLogInfo(){
	}
	
	/**
	 * 构造器 
	 * @param channelType 渠道类型
	 * @param appName 应用名称
	 * @param deviceId 设备标识
	 * @param deviceModel 设备型号
	 * @param screenSize 分辨率
	 * @param logList 异常日志集合
	 */
	public BreakdownLogInfo(String channelType,String appName,
			String deviceId,String deviceModel,String screenSize,
			List<BreakdownLog> logList ){
		this.channelType = channelType;
		this.appName = appName;
		this.deviceId = deviceId;
		this.deviceModel = deviceModel;
		this.screenSize = screenSize;
		this.logList = logList;
	}

	
	/**
	 * 设置渠道类型
	 * @param channelType 渠道类型
	 */
	public void setChannelType(String channelType){
		this.channelType=channelType;
	}
	/** 
	 * 获取渠道类型
	 * @return channelType 渠道类型
	 */
	public String getChannelType() {
		return channelType;
	}

	/** 
	 * 获取应用名称
	 * @return appName 应用名称
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * 设置应用名称
	 * @param appName 应用名称
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * 获取设备号
	 * @return deviceId 设备号
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * 设置设备号
	 * @param deviceId 设备号
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * 获取设备型号
	 * @return deviceModel 设备型号
	 */
	public String getDeviceModel() {
		return deviceModel;
	}

	/**
	 * 设置设备型号
	 * @param deviceModel 设备型号
	 */
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	/**
	 * 获取分辨率
	 * @return screenSize 分辨率 
	 */
	public String getScreenSize() {
		return screenSize;
	}

	/**
	 * 设置分辨率
	 * @param screenSize 分辨率
	 */
	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	/** 
	 * 获取异常日志集合
	 * @return logList 异常日志集合
	 */
	public List<BreakdownLog> getLogList() {
		return logList;
	}

	/**
	 * 设置异常日志集合
	 * @param logList 异常日志集合
	 */
	public void setLogList(List<BreakdownLog> logList) {
		this.logList = logList;
	}
	

	@Override
	public String toString() {
		// channelType is left out here though toXmlString includes it.
		return "BreakdownLogInfo [appName=" + appName + ", deviceId="
				+ deviceId + ", deviceModel=" + deviceModel + ", screenSize="
				+ screenSize + ", logList=" + logList + "]";
	}

	/**
	 * 构造包含各条异常日志的xml字符串
	 * @return xmlString 构造的异常日志的xml字符串
	 */
	public String toXmlString() {
		StringBuilder xmlString = new StringBuilder();
		xmlString.append("<Data>");
		
		xmlString.append("<ChannelType><![CDATA[");
		xmlString.append(channelType !=null ? channelType : "");
		xmlString.append("]]></ChannelType>");
		
		xmlString.append("<AppName><![CDATA[");
		xmlString.append(appName !=null ? appName : "");
		xmlString.append("]]></AppName>");
		xmlString.append("<DeviceID><![CDATA[");
		xmlString.append(deviceId !=null ? deviceId : "");
		xmlString.append("]]></DeviceID>");
		xmlString.append("<DeviceModel><![CDATA[");
		xmlString.append(deviceModel !=null ? deviceModel : "");
		xmlString.append("]]></DeviceModel>");
		xmlString.append("<ScreenSize><![CDATA[");
		xmlString.append(screenSize !=null ? screenSize : "");
		xmlString.append("]]></ScreenSize>");
		xmlString.append("<LogList type='List'>");
		StringBuffer  logListXML = new StringBuffer();
		int idx = 0;
		// A null or empty logList yields an empty <LogList type='List'></LogList>, not a missing
		// element.
		if(logList !=null){
			while(idx < logList.size()){ 
				// Each entry adds one <Element> block in list order; a null entry throws
				// NullPointerException here.
				logListXML.append(logList.get(idx).toXmlString());
				idx++; 
			}
		}
		xmlString.append(logListXML.toString());
		xmlString.append("</LogList>");
		xmlString.append("</Data>");
		
		return xmlString.toString();
	}

	

}
