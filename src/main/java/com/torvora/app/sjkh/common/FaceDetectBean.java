/*
 * Holds strings, numbers and a mode flag for a face-detection flow as a mutable bean that other
 * code fills through setters and reads through getters. Apart from isSkipDetect and
 * getCookieDomain, each method only stores or returns one field. Values therefore come back
 * exactly as set and read null until set, except openType, which starts at 0.
 */
package com.torvora.app.sjkh.common;

public class FaceDetectBean {
    private String mPicType;
    private String cookiestr;
    /**
     * Stored as given; the scheme is stripped only when getCookieDomain reads it.
     */
    private String cookieDomain;
    private String ipAddress;
    private String appid;
    private String appSecret;
    private String faceDetectCallback;  //静态人脸接口
    private String bizStr;
    private String liveCallback;//上传视频 验证活体接口

    private String policeVerifyUrl;//十要素同时核验接口地址
    private String idCardUrl;//身份证识别接口
    private String imageBase;
    private String authCodeString;
    private String uploadVideoUrl;//上传视频接口
    private String svideoCallBackStatus;//上传视频回调结果

    /**
     * These three are boxed types, so they read null until their setters are called, and a caller
     * that unboxes them must check for null first.
     */
    private Integer livessNumber;
    private Float thresholdValue;
    private Integer recordtime;

    private String videoMsg;//视频上传参数
    /**
     * A primitive, so it defaults to 0 and isSkipDetect stays false until setOpenType(2) is
     * called.
     */
    private int openType;

    public boolean isSkipDetect() {
        // Only openType 2 means skip; 0, 1 or any other value keeps detection on.
        return openType== 2;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getSvideoCallBackStatus() {
        return svideoCallBackStatus;
    }

    public void setSvideoCallBackStatus(String svideoCallBackStatus) {
        this.svideoCallBackStatus = svideoCallBackStatus;
    }

    public String getLiveCallback() {
        return liveCallback;
    }

    public void setLiveCallback(String liveCallback) {
        this.liveCallback = liveCallback;
    }

    public String getFaceDetectCallback() {
        return faceDetectCallback;
    }

    public void setFaceDetectCallback(String faceDetectCallback) {
        this.faceDetectCallback = faceDetectCallback;
    }

    public String getBizStr() {
        return bizStr;
    }

    public void setBizStr(String bizStr) {
        this.bizStr = bizStr;
    }

    public void setImageBase(String imageBase) {
        this.imageBase = imageBase;
    }

    public String getImageBase() {
        return imageBase;
    }

    public String getAuthCodeString() {
        return authCodeString;
    }

    public void setAuthCodeString(String authCodeString) {
        this.authCodeString = authCodeString;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public Float getThresholdValue() {
        return thresholdValue;
    }

    public String getUploadVideoUrl() {
        return uploadVideoUrl;
    }

    public void setUploadVideoUrl(String uploadVideoUrl) {
        this.uploadVideoUrl = uploadVideoUrl;
    }

    public void setLivessNumber(Integer livessNumber) {
        this.livessNumber = livessNumber;
    }

    /**
     * setmPicType and setMPicType both write the same field, as getmPicType and getMPicType both
     * read it, so a value set with either spelling is seen by both getters.
     */
    public void setmPicType(String mPicType) {
        this.mPicType = mPicType;
    }

    public void setRecordtime(Integer recordtime) {
        this.recordtime = recordtime;
    }

    public void setThresholdValue(Float thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public Integer getLivessNumber() {
        return livessNumber;
    }

    public Integer getRecordtime() {
        return recordtime;
    }

    public String getmPicType() {
        return mPicType;
    }

    public String getCookieDomain() {
        return cookieDomain.replace("https://", "").replace("http://", "");
    }

    public void setCookieDomain(String cookieDomain) {
        this.cookieDomain = cookieDomain;
    }

    public String getCookiestr() {
        return cookiestr;
    }

    public void setCookiestr(String cookiestr) {
        this.cookiestr = cookiestr;
    }

    public String getIdCardUrl() {
        return idCardUrl;
    }

    public void setIdCardUrl(String idCardUrl) {
        this.idCardUrl = idCardUrl;
    }

    public String getPoliceVerifyUrl() {
        return policeVerifyUrl;
    }

    public void setPoliceVerifyUrl(String policeVerifyUrl) {
        this.policeVerifyUrl = policeVerifyUrl;
    }

    public String getVideoMsg() {
        return videoMsg;
    }

    public void setVideoMsg(String videoMsg) {
        this.videoMsg = videoMsg;
    }

    /**
     * Reads the same mPicType as getmPicType, so a value from either setter shows up here.
     */
    public String getMPicType() {
        return mPicType;
    }

    public void setMPicType(String mPicType) {
        this.mPicType = mPicType;
    }
}
