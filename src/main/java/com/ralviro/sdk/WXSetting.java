/*
 * Mutable settings bean whose nullable wrapper fields let callers leave any value unset.
 * MethodInvoker reads font size, SDK version and the location, microphone and notification flags
 * from it. Only for location and microphone does it fall back to permission checks when the value
 * is null. The nested Builder covers just font size and SDK version, so the remaining fields must
 * be set on the built object.
 */
package com.ralviro.sdk;

public class WXSetting {
    /**
     * mp starts with this value until setMp replaces it; setMp(null) stores null.
     */
    private static final String MP_DEFAULT_PATH="mp";

    public String getMp() {
        return mp;
    }

    public void setMp(String mp) {
        this.mp = mp;
    }

    private String mp=MP_DEFAULT_PATH;

    /**
     * 蓝牙的系统开关
     */
    private Boolean bluetoothEnabled;
    /**
     * 地理位置的系统开关
     */
    private Boolean locationEnabled;
    /**
     * 微信设置的字体大小
     */
    private Integer fontSize=null;
    /**
     * 微信 JSSDK 版本号
     */
    private String SDKVersion;

    /**
     * 是否授权使用摄像头
     */
    private Boolean cameraAuthorized;

    /**
     * 是否授权使用地理位置
     */
    private Boolean locationAuthorized;

    /**
     * 是否授权使用麦克风
     */
    private Boolean microphoneAuthorized;

    /**
     * 是否授权消息通知
     */
    private Boolean notificationAuthorized;

    public Boolean getBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public void setBluetoothEnabled(Boolean bluetoothEnabled) {
        this.bluetoothEnabled = bluetoothEnabled;
    }

    public Boolean getLocationEnabled() {
        return locationEnabled;
    }

    public void setLocationEnabled(Boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public String getSDKVersion() {
        return SDKVersion;
    }

    public void setSDKVersion(String SDKVersion) {
        this.SDKVersion = SDKVersion;
    }

    public Boolean getCameraAuthorized() {
        return cameraAuthorized;
    }

    public void setCameraAuthorized(Boolean cameraAuthorized) {
        this.cameraAuthorized = cameraAuthorized;
    }

    /**
     * Null means not set: MethodInvoker then asks the granted location permission instead.
     */
    public Boolean getLocationAuthorized() {
        return locationAuthorized;
    }

    public void setLocationAuthorized(Boolean locationAuthorized) {
        this.locationAuthorized = locationAuthorized;
    }

    /**
     * Null means not set: MethodInvoker then asks the granted microphone permission instead.
     */
    public Boolean getMicrophoneAuthorized() {
        return microphoneAuthorized;
    }

    public void setMicrophoneAuthorized(Boolean microphoneAuthorized) {
        this.microphoneAuthorized = microphoneAuthorized;
    }

    /**
     * Unlike location and microphone, a null here is passed on to SystemInfo unchanged.
     */
    public Boolean getNotificationAuthorized() {
        return notificationAuthorized;
    }

    public void setNotificationAuthorized(Boolean notificationAuthorized) {
        this.notificationAuthorized = notificationAuthorized;
    }

    /**
     * Both builder fields start null. Each build call creates a fresh WXSetting, so one builder
     * can produce several independent objects. Fields the builder does not cover keep their
     * defaults: mp is "mp" and the rest are null.
     */
    public static class Builder {
        private Integer fontSize=null;
        private String sdkVersion;
        /**
         * Takes a primitive, so once called the built setting always carries a font size. If never
         * called, fontSize stays null and MethodInvoker leaves font size unset.
         */
        public Builder setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public WXSetting build() {
            WXSetting wxSetting=new WXSetting();
            wxSetting.setFontSize(this.fontSize);
            wxSetting.setSDKVersion(this.sdkVersion);
            return wxSetting;
        }
    }
}
