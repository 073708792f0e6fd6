/*
 * Holds device and display facts in plain getters and setters with no logic. Primitive fields
 * default to 0 or false. The boxed Integer and Boolean fields start null, so a reader can tell a
 * value never set from a real zero or false.
 */
package com.ralviro.sdk.core.entity;

public class SystemInfo {

    /**
     * A float, so fractional ratios such as 2.75 fit.
     */
    private float pixelRatio;
    private String brand;
    private String model;
    private String system;
    private String platform;
    private String version;
    private String SDKVersion;
    private String language;
    /**
     * Screen and window sizes are separate fields; nothing here relates them or checks their
     * units.
     */
    private int screenWidth;
    private int screenHeight;
    private int windowWidth;
    private int windowHeight;
    private int statusBarHeight;
    /**
     * Boxed so they can stay null when not filled in.
     */
    private Integer safeAreaTopHeight;
    private Integer safeAreaBottomHeight;
    /**
     * Boxed too; null means not set.
     */
    private Integer fontSizeSetting;
    /**
     * Primitive, so an unset value reads as 0.
     */
    private int benchmarkLevel;
    /**
     * A primitive boolean, unlike the other authorization flags, so it is never null and reads
     * false until set.
     */
    private boolean cameraAuthorized;
    /**
     * Null when not set, which is distinct from false.
     */
    private Boolean locationAuthorized;
    private Boolean microphoneAuthorized;
    private Boolean notificationAuthorized;

    public float getPixelRatio() {
        return pixelRatio;
    }

    public void setPixelRatio(float pixelRatio) {
        this.pixelRatio = pixelRatio;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The accessors keep the upper-case SDK prefix, so a mapping by field name uses SDKVersion as
     * written.
     */
    public String getSDKVersion() {
        return SDKVersion;
    }

    public void setSDKVersion(String SDKVersion) {
        this.SDKVersion = SDKVersion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public Integer getSafeAreaTopHeight() {
        return safeAreaTopHeight;
    }

    public void setSafeAreaTopHeight(Integer safeAreaTopHeight) {
        this.safeAreaTopHeight = safeAreaTopHeight;
    }

    public Integer getSafeAreaBottomHeight() {
        return safeAreaBottomHeight;
    }

    public void setSafeAreaBottomHeight(Integer safeAreaBottomHeight) {
        this.safeAreaBottomHeight = safeAreaBottomHeight;
    }

    public Integer getFontSizeSetting() {
        return fontSizeSetting;
    }

    public void setFontSizeSetting(Integer fontSizeSetting) {
        this.fontSizeSetting = fontSizeSetting;
    }

    public int getBenchmarkLevel() {
        return benchmarkLevel;
    }

    public void setBenchmarkLevel(int benchmarkLevel) {
        this.benchmarkLevel = benchmarkLevel;
    }

    public boolean isCameraAuthorized() {
        return cameraAuthorized;
    }

    public void setCameraAuthorized(boolean cameraAuthorized) {
        this.cameraAuthorized = cameraAuthorized;
    }

    public Boolean getLocationAuthorized() {
        return locationAuthorized;
    }

    public void setLocationAuthorized(Boolean locationAuthorized) {
        this.locationAuthorized = locationAuthorized;
    }

    public Boolean getMicrophoneAuthorized() {
        return microphoneAuthorized;
    }

    public void setMicrophoneAuthorized(Boolean microphoneAuthorized) {
        this.microphoneAuthorized = microphoneAuthorized;
    }

    public Boolean getNotificationAuthorized() {
        return notificationAuthorized;
    }

    public void setNotificationAuthorized(Boolean notificationAuthorized) {
        this.notificationAuthorized = notificationAuthorized;
    }
}
