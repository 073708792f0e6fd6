package com.ralviro.sdk;

/**
 * 类描述: 启动选项
 * 使用链式调用添加启动选项
 */
public class LaunchOption {
    /**
     * Package-private fields, so code in the same package can read them directly.
     */
    LifeCallBack lifeCallBack;
    String localAssetsPath;
    /**
     * Defaults to true, which keeps the background process running.
     */
    private boolean isBackProcessKeepAlive = true; //默认后台进程继续存活
    /**
     * Defaults to true, which keeps the Activity out of the recents list.
     */
    private boolean activityExcludeFromRecents = true; //是否设置Activity不显示在任务管理器中, 默认是不显示

    /**
     * 添加回调监听
     *
     * @param lifeCallBack {@link LifeCallBack}
     * @return {@link LaunchOption}
     */
    public LaunchOption setLifeCallBack(LifeCallBack lifeCallBack) {
        this.lifeCallBack = lifeCallBack;
        return this;
    }

    public LifeCallBack getLifeCallBack() {
        return lifeCallBack;
    }

    /**
     * 设置本地资源
     *
     * @param localAssetsPath 本地资源地址
     * @return {@link LaunchOption}
     */
    public LaunchOption setLocalAssetsPath(String localAssetsPath) throws IllegalArgumentException {
        this.localAssetsPath = localAssetsPath;
        return this;
    }

    public String getLocalAssetsPath() {
        return localAssetsPath;
    }

    /**
     * 创建一个launch配置
     *
     * @return {@link LaunchOption}
     */
    public static LaunchOption newInstance() {
        return new LaunchOption();
    }

    /**
     * 处于后台的服务是否继续存活
     *
     * @return true表示后台服务继续运行, false表示后台服务会关闭
     */
    public boolean isBackProcessKeepAlive() {
        return isBackProcessKeepAlive;
    }

    /**
     * 设置后台进程是否继续运行, true表示继续运行(默认), false表示停止直接关闭
     *
     * @param isBackProcessKeepAlive 布尔类型
     */
    public void backProcessKeepAlive(boolean isBackProcessKeepAlive) {
        // Returns void, so it cannot be used in a chain of setter calls.
        this.isBackProcessKeepAlive = isBackProcessKeepAlive;
    }

    /**
     * 是否不在最近列表显示
     * @return true: 不在最近列表显示, false: 反之
     */
    public boolean isActivityExcludeFromRecents() {
        return activityExcludeFromRecents;
    }

    /**
     * 设置最近列表是否显示该Activity,默认是不显示
     * @param activityExcludeFromRecents true: 不在最近列表显示, false: 反之
     */
    public void setActivityExcludeFromRecents(boolean activityExcludeFromRecents) {
        // Returns void, so it cannot be used in a chain of setter calls.
        this.activityExcludeFromRecents = activityExcludeFromRecents;
    }
}
