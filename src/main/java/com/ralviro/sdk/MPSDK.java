/*
 * Entry point for hosting mini programs: the host builds a Config, passes it to init, then opens
 * apps by appId or URL and can hide, close or remove them. init validates the Config, stores it in
 * a static field, sets up QbSdk, logs activity lifecycle events and starts NetMonitorService;
 * launches by appId return early until this has happened. Every launch goes through
 * launchAppPrivate. For an appId it picks a process index from the YTWSDK running-process map, may
 * prepare a spare process, calls YTWSDK.openmp and tells the Config's WindowManager whether the
 * app was launched or shown. Close, hide and account events are sent asynchronously through
 * MTC_MRunner.
 */
package com.ralviro.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.StorageUtils;
import com.ralviro.sdk.core.YError;
import com.ralviro.sdk.core.aidlservice.BoxServiceManager;
import com.ralviro.sdk.core.auto.boardcast.MTC_MRunner;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.net.exception.NetError;
import com.ralviro.sdk.core.net.exception.TimeOut;
import com.ralviro.sdk.core.net.monitor.NetMonitorService;
import com.ralviro.sdk.core.permission.YTWPermissions;
import com.ralviro.sdk.core.permission.biz.GlobalPermission;
import com.ralviro.sdk.core.utils.FileUtils;
import com.ralviro.sdk.core.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MPSDK {

    private static Handler handler = new Handler();

    static Map<String, ShowDialogInAppCallback> showDialogInAppCallbackMap = new HashMap<>();


    /**
     * Plain holder filled by getAppInfo; the text fields stay null when no program data is found,
     * while both sizes are always set.
     */
    public static class AppInfo{
        private String title;
        private String version;
        private String jslibVersion;
        private String icon;
        private String description;
        private long codeSize;
        private long storageSize;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getJslibVersion() {
            return jslibVersion;
        }

        public void setJslibVersion(String jslibVersion) {
            this.jslibVersion = jslibVersion;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public long getCodeSize() {
            return codeSize;
        }

        public void setCodeSize(long codeSize) {
            this.codeSize = codeSize;
        }

        public long getStorageSize() {
            return storageSize;
        }

        public void setStorageSize(long storageSize) {
            this.storageSize = storageSize;
        }
    }


    /**
     * Host-side settings that the static MPSDK methods read once init has stored this object. The
     * Application given to the constructor serves as both context and global, and a
     * DefaultWindowManager is used until setWindowManager replaces it.
     */
    public static class Config implements Serializable {


        private Context context;
        private Application global;
        long closeTime = -1;

        private boolean isWhiteListOpen = false;

        public HashMap<String, PackageGroup> getPackageGroupHashMap() {
            return packageGroupHashMap;
        }

        public void setPackageGroupHashMap(HashMap<String, PackageGroup> packageGroupHashMap) {
            this.packageGroupHashMap = packageGroupHashMap;
        }

        private HashMap<String, PackageGroup> packageGroupHashMap = new HashMap<>();

        public Config(Application context) {
            this.context = context;
            this.global = context;
            this.windowManager = new DefaultWindowManager(3,context);
        }

        /**
         * Returns null, not an empty array, when no package was created; otherwise it returns the
         * package names in HashMap iteration order, which is unspecified.
         */
        public String[] getPackageList() {
            if (packageGroupHashMap.size() == 0) {
                return null;
            }
            String[] packageList = new String[packageGroupHashMap.keySet().size()];
            packageGroupHashMap.keySet().toArray(packageList);
            return packageList;
        }

        private WindowManager windowManager;

        private AccountSystem accountSystem;

        public WindowManager getWindowManager() {
            return windowManager;
        }

        public void setWindowManager(WindowManager windowManager) {
            this.windowManager = windowManager;
        }

        public AccountSystem getAccountSystem() {
            return accountSystem;
        }

        public void setAccountSystem(AccountSystem accountSystem) {
            this.accountSystem = accountSystem;
        }

        private String storagePath;

        public String getStoragePath() {
            return storagePath;
        }

        /**
         * Besides keeping the path here, it is persisted through StorageUtils; innerInit later
         * creates the directory and rejects the config if that fails.
         */
        public void setStoragePath(String path) {
            storagePath = path;
            StorageUtils.setStoragePath(context,path);
        }

        /**
         * 设置小程序存储中心的根地址，末尾的"/"会被去掉
         *
         * @param host 小程序存储中心的根地址
         */
        public void setHost(String host) {
            // Only one trailing slash is removed. Example: host "h/" becomes "h", the network
            // paths are stored as "h/applications/" and "h/jslibs/", and each is read back and
            // trimmed to "h/applications" and "h/jslibs". A null host throws here.
            if (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
            }
            StorageUtils.setHost(context, host);
            StorageUtils.setNetStoragePath(context, host + "/applications/");
            if (StorageUtils.getNetStoragePath(context).endsWith("/")) {
                String start = StorageUtils.getNetStoragePath(context).substring(0, StorageUtils.getNetStoragePath(context).length() - 1);
                StorageUtils.setNetStoragePath(context, start);
            }
            StorageUtils.setNetJSLibStoragePath(context, host + "/jslibs/");
            if (StorageUtils.getNetJSLibStoragePath(context).endsWith("/")) {
                String start = StorageUtils.getNetJSLibStoragePath(context).substring(0, StorageUtils.getNetJSLibStoragePath(context).length() - 1);
                StorageUtils.setNetJSLibStoragePath(context, start);
            }
        }

        /**
         * A second call with the same package name replaces the earlier group; this overload
         * builds the PackageGroup without the newProcess flag.
         */
        public void createPackage(String packageName, Object holderService , Class<?> launcherService){
            this.packageGroupHashMap.put(packageName,new PackageGroup(holderService,launcherService));
        }

        /**
         * Only one callback is kept; a later call replaces it.
         */
        public void registerAppLifeCallBack(OnAppLifeCallBack onAppLifeCallBack){
            this.onAppLifeCallBack = onAppLifeCallBack;
        }

        OnAppLifeCallBack onAppLifeCallBack;


        public void setAutoCloseTime(long time){
            this.closeTime = time;
        }

        /**
         * 创建一个包
         * @param packageName 包名
         * */
        public void createPackage(String packageName, Object holderService , Class<?> launcherService,boolean newProcess){
            this.packageGroupHashMap.put(packageName,new PackageGroup(holderService,launcherService,newProcess));
        }

        public Application getGlobal() {
            return global;
        }

        public boolean isWhiteListOpen() {
            return isWhiteListOpen;
        }

        public void setWhiteListOpen(boolean whiteListOpen) {
            isWhiteListOpen = whiteListOpen;
        }

        private String fileProviderName;


        /**
         * @param authority FileProvider 的 authority
         */
        public void setFileProviderName(String authority) {
            this.fileProviderName = authority;
        }

        public String getFileProviderName() {
            return fileProviderName;
        }

    }




    /**
     * Set only by innerInit after validation. While it is null, launches by appId do nothing, and
     * close and hide skip the WindowManager calls.
     */
    static Config config;

    /**
     * 打开X5的极速模式
     * */
    private static void openX5FastLoader(){
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(settings);
    }
    /**
     * 打开X5的略过Wifi下载
     * */
    private static void openX5WifiDownload(){
        QbSdk.setDownloadWithoutWifi(true);
    }

    /**
     * 初始化x5
     * */
    private static void initX5(final Context context){
        // Status 1 is set before QbSdk starts its X5 environment. The callback later sets 2 when
        // X5 is used and 3 otherwise, and launchAppPrivate prepares spare processes only at 2.
        YTWSDK.setX5Status(1);
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(settings);
        //x5内核初始化接口
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.v("listener", "onCoreInitFinished");
            }

            /**
             * 预初始化结束
             * @param isX5 是否使用X5内核
             */
            @Override
            public void onViewInitFinished(boolean isX5) {
                Log.v("listener", "onViewInitFinished:"+isX5);
                // When X5 is used, a free process is prepared right away and its index is saved in
                // preparePrecossIndex, so the next launch of a new app can take it. Failures are
                // only printed, and the steps below still run.
                if(isX5){
                    try {
                        Map<String,Integer> runningProgressMap = YTWSDK.getRunningProgressMapCache();
                        int processIndex = YTWSDK.getFreeMiniProgramIndex(context,runningProgressMap);
                        YTWSDK.preparePrecoss(context,processIndex);
                        YTWSDK.preparePrecossIndex = processIndex;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //通知所有小程序的初始化情况
                int max = 20;
                // Every action name from "open.box1" to "open.box20" is notified, whether or not
                // an app runs there.
                for(int i = 1; i<=max; i++){
                    MTC_MRunner.onX5InitASync("open.box"+i,isX5);
                }
                YTWSDK.setX5Status(isX5?2:3);
            }
        });
    }


    /**
     * 初始化
     *
     * @param config 配置信息
     */
    public static void init(Config config, Application application) throws Exception {
        // innerInit can throw, which stops init before QbSdk is configured, lifecycle logging is
        // registered or NetMonitorService is started; BoxServiceManager.run has already been
        // called by then.
        BoxServiceManager.run(application,config);
        innerInit(config);
        // The two QbSdk settings are applied whether or not X5 permission is granted, while
        // initX5, and with it every X5 status change made here, runs only with that permission.
        openX5FastLoader();
        openX5WifiDownload();
        if (GlobalPermission.hasX5Permission(application)) {
            Log.v("qwe34", "if (GlobalPermission.hasX5Permission(application))");
            initX5(application);
        }
        // These callbacks only write one log line per lifecycle event through LogWriter.D.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogWriter.D("------onActivityCreated:" + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogWriter.D("------onActivityStarted:" + activity.getClass().getName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogWriter.D("------onActivityResumed:" + activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogWriter.D("------onActivityPaused:" + activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogWriter.D("------onActivityStopped:" + activity.getClass().getName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogWriter.D("activity.getClass().getName():"+activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogWriter.D("------onActivityDestroyed:" + activity.getClass().getName());
            }
        });
        application.startService(new Intent(application, NetMonitorService.class));
    }

    private static void innerInit(Config config) throws Exception {
        // A null config, or a storage path whose directory cannot be created, throws "config
        // illegal"; in both cases MPSDK.config keeps its previous value. An empty storage path
        // skips the directory check.
        if (config == null) {
            throw new Exception("config illegal");
        }
        try {
            if (!Utils.isEmpty(config.getStoragePath())) {
                File file = new File(config.getStoragePath());
                file.mkdirs();
                if (!file.exists()) {
                    throw new Exception("config illegal");
                }
            }
        } catch (Exception e) {
            // Failures are recorded through YError before they are rethrown to init.
            YError.record(e);
            throw e;
        }
        MPSDK.config = config;
    }

    private static String lastAppId;

    /**
     * 跳转小程序
     *
     * @param appId   小程序的appId
     * @param context 当前的context
     * @param path    要跳转的小程序内的路径
     * @param query   参数
     * @param url     不为空时按url启动
     */
    public static void launchAppPrivate(String appId, Context context, boolean isMain, String path, String query
            , String referrer, String referrerInfo, String resultHandler, boolean important, String url, boolean showLoading, boolean keepAlive, int rootTaskId,boolean excludeFromRecents) throws Exception {
        // Recorded before any check, so a URL launch stores null here.
        lastAppId = appId;
        YTWPermissions.hasPermissions(context, "android.permission.READ_EXTERNAL_STORAGE");
        if (TextUtils.isEmpty(url)) {
            // Only the appId branch needs the Config; the URL branch below runs even before init.
            if(config==null){
                return;
            }
            int processIndex = 0;
            Map<String,Integer> runningProgressMap = YTWSDK.getRunningProgressMapCache();
            Integer index = runningProgressMap.get(appId);
            // An appId that is missing from the running map is new. A prepared spare process is
            // used once and then reset to -1; otherwise YTWSDK.getFreeProcessIndex picks one.
            // Example: with map {A=2} and preparePrecossIndex 4, launching B uses 4 and clears the
            // spare.
            if(index==null){
                //如果是打开新的appId
                //先打开小程序
                if(YTWSDK.preparePrecossIndex>0){
                    processIndex = YTWSDK.preparePrecossIndex;
                    YTWSDK.preparePrecossIndex = -1;
                }else {
                    processIndex = YTWSDK.getFreeProcessIndex(null,runningProgressMap);
                }
                //再开一个小程序进程
                if(YTWSDK.getX5Status()==2){
                    int emptyProcessIndex = YTWSDK.getFreeProcessIndex(processIndex,runningProgressMap);
                    YTWSDK.preparePrecossIndex = emptyProcessIndex;
                    YTWSDK.preparePrecoss(context,emptyProcessIndex);
                }
            }else {
                //如果是进程中的小程序
                processIndex = index;
            }
            // The appId is mapped to its index before openmp, so relaunching A from the example
            // finds index 2 and leads only to handleShow.
            YTWSDK.getRunningProgressMapCache().put(appId,processIndex);
            YTWSDK.openmp(context,processIndex, appId, isMain, path, query, referrer, referrerInfo, resultHandler, important, null,showLoading,keepAlive,rootTaskId,excludeFromRecents);
            // New apps get handleLaunch and apps already in the map get handleShow; the URL branch
            // calls neither.
            if(index==null){
                //新打开的小程序
                if(config!=null) {
                    config.getWindowManager().handleLaunch(appId);
                }
            }else {
                //进程中已经有的小程序 调用onShow
                if(config!=null) {
                    config.getWindowManager().handleShow(appId);
                }
            }
        } else {
            // URL launches skip the running map and always pass process index 21 with the given
            // url.
            YTWSDK.openmp(context,21, appId, isMain, path, query, referrer, referrerInfo, resultHandler, important, url,showLoading,keepAlive,rootTaskId,excludeFromRecents);
        }
    }



    /**
     * Caches an empty path and query for the appId, so a later launchAppOpt with parameters sees a
     * change from this launch. Launches with isMain true and keep-alive true, and excludes the
     * task from recents.
     */
    public static void launchMain(String appId,Activity activity)throws Exception{
        addLaunchAppOptCache(appId,null,null);
        launchAppPrivate(appId,activity,true,null,null,null,null,null,false,null,true,true,activity.getTaskId(),true);
    }

    /**
     * option must be non-null. It is also stored in YTWSDK.launchOption, while the overloads
     * without an option leave that field as it was.
     */
    public static void launchMain(String appId,Activity activity,LaunchOption option)throws Exception{
        YTWSDK.launchOption = option;
        addLaunchAppOptCache(appId,null,null);
        launchAppPrivate(appId,activity,true,null,null,null,null,null,false,null,true,true,activity.getTaskId(),option.isActivityExcludeFromRecents());
    }

    /**
     * Same as launchMain, but with isMain false.
     */
    public static void launchApp(String appId,Activity activity)throws Exception{
        addLaunchAppOptCache(appId,null,null);
        launchAppPrivate(appId,activity,false,null,null,null,null,null,false,null,true,true,activity.getTaskId(),true);
    }

    public static void launchApp(String appId,Activity activity,LaunchOption option)throws Exception{
        YTWSDK.launchOption = option;
        addLaunchAppOptCache(appId,null,null);
        launchAppPrivate(appId,activity,false,null,null,null,null,null,false,null,true,true,activity.getTaskId(),option.isActivityExcludeFromRecents());
    }

    /**
     * No cache entry is written for URLs. If url is empty, launchAppPrivate takes the appId branch
     * with a null appId.
     */
    public static void launchUrl(String url,Activity activity)throws Exception{
        launchAppPrivate(null,activity,false,null,null,null,null,null,false,url,true,true,activity.getTaskId(),true);
    }

    public static void launchUrl(String url,Activity activity,LaunchOption option)throws Exception{
        YTWSDK.launchOption = option;
        launchAppPrivate(null,activity,false,null,null,null,null,null,false,url,true,true,activity.getTaskId(),option.isActivityExcludeFromRecents());
    }


    /**
     * The last path and query used to open an appId, kept in launchAppOptCache.
     */
    static class LaunchAppOptParam{
        String path;
        Map<String,String> query;
    }

    /**
     * 缓存打开小程序的启动参数
     * */
    private static Map<String,LaunchAppOptParam> launchAppOptCache  = new HashMap<>();

    /**
     * Replaces any earlier entry for the appId; null path and query are stored as given and count
     * as empty in the comparisons.
     */
    private static void addLaunchAppOptCache(String appId,String path,Map<String,String> query){
        LaunchAppOptParam param = new LaunchAppOptParam();
        param.path = path;
        param.query = query;
        launchAppOptCache.put(appId,param);
    }

    /**
     *
     * @param option LaunchAppOptParam 对象
     * @return path query 是否都相等
     * */
    private static boolean isSame(LaunchAppOptParam option,String path,Map<String,String> query){
        // A missing entry matches only an empty path with a null or empty query; otherwise path
        // and query are compared through Utils.isSame and Utils.isSameMap.
        if(option==null){
            return TextUtils.isEmpty(path)&&(query==null||query.size()==0);
        }else {
            if(!Utils.isSame(option.path,path)){
                return false;
            }else if(!Utils.isSameMap(option.query,query)){
                return false;
            }
        }
        return true;
    }

    private static void launchAppOptPrivate(String appId, Activity activity, String path, Map<String,String> query,boolean keepAlive,boolean excludeFromRecents)throws Exception{
        boolean optParamEmpty = TextUtils.isEmpty(path)&&(query==null||query.size()==0);
        boolean lastParamEmpty = false;
        if(launchAppOptCache.get(appId)!=null){
            lastParamEmpty = TextUtils.isEmpty(launchAppOptCache.get(appId).path)&&(launchAppOptCache.get(appId).query==null||launchAppOptCache.get(appId).query.size()==0);
        }
        boolean hasLastParam = launchAppOptCache.get(appId)!=null;
        // True only when the appId was opened before through this class and at least one of the
        // old and new parameter sets is non-empty. Example: launchApp(A) and then launchAppOpt(A,
        // "p", null) gives true, so showLoading is false; a first launchAppOpt(A, ...) gives false
        // and shows loading.
        boolean callHideMethod = hasLastParam&&(!lastParamEmpty||!optParamEmpty);
        // The cache is updated before the launch, so the next call compares against these
        // parameters even if the launch throws.
        addLaunchAppOptCache(appId,path,query);
        String q = null;
        try{
            // If serialisation throws, the launch goes on with a null query string.
            q = Utils.getGson().toJson(query);
        }catch (Exception e){
            e.printStackTrace();
        }
        launchAppPrivate(appId,activity,false,path,q,null,null,null,false,null,!callHideMethod,keepAlive,activity.getTaskId(),excludeFromRecents);
    }

    public static void launchAppOpt(String appId, Activity activity, String path, Map<String,String> query)throws Exception{
        // Without an option, keep-alive and exclude-from-recents both default to true.
        launchAppOptPrivate(appId,activity,path,query,true,true);
    }
    public static void launchAppOpt(String appId, Activity activity, String path, Map<String,String> query, LaunchOption option)throws Exception{
        YTWSDK.launchOption = option;
        launchAppOptPrivate(appId,activity,path,query,option.isBackProcessKeepAlive(),option.isActivityExcludeFromRecents());
    }


    public enum AccountEventStatus{
        UA_LOGIN("login"),UA_LOGOUT("logout"),UA_CHANGED("changed");
        String strValue;

        AccountEventStatus(String strValue) {
            this.strValue = strValue;
        }

        public String getStrValue() {
            return strValue;
        }

        /**
         * Matching is exact and case-sensitive; empty or unknown strings give null.
         */
        public static AccountEventStatus fromStr(String strValue){
            if(TextUtils.isEmpty(strValue)){
                return null;
            }
            if(strValue.equals("login")){
                return UA_LOGIN;
            }else if(strValue.equals("logout")){
                return UA_LOGOUT;
            }else if(strValue.equals("changed")){
                return UA_CHANGED;
            }
            return null;
        }
    }


    /**
     * 删除小程序
     * */
    public synchronized static void removeApp(String appId, Context context){
        // A running app is closed first. The method is synchronized on the class, and the nested
        // closeApp call reenters that same lock.
        if(YTWSDK.appInProgress(appId)){
            closeApp(appId,context);
        }
        String path = Storage.getLocalDirPath(Storage.getMpPath(context), appId);
        String processPath = Storage.getLocalDirPath(Storage.getDir("mp", context).getAbsolutePath(), appId);
        // A PROCESS_POINT marker is created under the app's directory in the "mp" dir before the
        // app directory under Storage.getMpPath is deleted. A failure to create the marker is only
        // printed, and the deletion still goes ahead.
        String pointPath = Storage.getLocalFilePath(processPath,"PROCESS_POINT");
        File file = new File(pointPath);
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The app directory is passed first to FileUtils.delDir with the marker name, then to
        // Utils.delDir.
        FileUtils.delDir(new File(path),"PROCESS_POINT");
        Utils.delDir(path);
    }

    /**
     * 关闭小程序
     * */
    public synchronized static void closeApp(String appId, Context context){
        // Nothing happens for an app that is not running or has no action. Otherwise the close is
        // sent asynchronously, the WindowManager is told, and the appId leaves the running map, so
        // the next launch treats it as new.
        if(YTWSDK.appInProgress(appId)){
            String action = YTWSDK.getActionWithAppId(appId);
            if(TextUtils.isEmpty(action)){
                return;
            }
            MTC_MRunner.closeAppASync(action);
            if(config !=null) {
                config.getWindowManager().handleClose(appId);
            }
            YTWSDK.getRunningProgressMapCache().remove(appId);
        }
    }

    /**
     * 隐藏小程序
     * */
    public synchronized static void hideApp(String appId, Context context){
        // Unlike closeApp, the appId stays in the running map, so the next launch reuses its
        // process and calls handleShow.
        if(YTWSDK.appInProgress(appId)){
            String action = YTWSDK.getActionWithAppId(appId);
            if(TextUtils.isEmpty(action)){
                return;
            }
            MTC_MRunner.hideAppASync(action);
            if(config !=null) {
                config.getWindowManager().handleHide(appId);
            }
        }
    }

    /**
     * 关闭所有应用
     * */
    public synchronized static void closeAllApp(Context context){
        // The worker thread calls closeApp for each appId and takes the class lock each time. This
        // method holds the lock only while starting the thread and returns before any app is
        // closed.
        new Thread(() -> {
            for (String appId:YTWSDK.getRunningMiniProgramAppIdList()) {
                closeApp(appId, context);
            }
        }).start();
    }

    /**
     * 获取小程序的基本信息
     * */
    public synchronized static AppInfo getAppInfo(String appId, Context context){
        // Local program data is tried first; the network lookup with BuildConfig.netGlobal runs
        // only when nothing is stored locally.
        Program program = Storage.getLocalProgram(context, appId);
        if (program == null) {
            try {
                // If both local and network lookups fail, program stays null and only the sizes
                // below are filled in.
                program = Storage.getNetPargram(context, appId, BuildConfig.netGlobal);
            } catch (NetError netError) {
                netError.printStackTrace();
            } catch (TimeOut timeOut) {
                timeOut.printStackTrace();
            }
        }
        AppInfo appInfo = new AppInfo();
        if (program != null) {
            appInfo.setTitle(program.getTitle());
            appInfo.setVersion(program.getVersion());
            appInfo.setJslibVersion(program.getJslibVersion());
            appInfo.setIcon(program.getIcon());
            appInfo.setDescription(program.getDescription());
        }
        // The code size counts the app's "app" subdirectory, while the storage size counts the
        // whole app directory and so includes the code. Example: 10 bytes under app and 5 bytes
        // elsewhere give 10 and 15.
        String codePath = Storage.getLocalDirPath(Storage.getMpPath(context),appId,"app");
        // Sizes are the total bytes of all files under each directory.
        appInfo.setCodeSize(dirSize(new File(codePath)));
        String dataPath = Storage.getLocalDirPath(Storage.getMpPath(context),appId);
        appInfo.setStorageSize(dirSize(new File(dataPath)));
        return appInfo;
    }

    /**
     * Sums file lengths recursively. A missing path or an unreadable directory counts as 0,
     * because isFile is false and listFiles returns null.
     */
    private static long dirSize(File file){
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += dirSize(f);
            }
        }
        return size;
    }

    /**
     * 主动触发账号事件
     * */
    public static void fireAccountEvent(AccountEventStatus status){
        // Sent to every action name from "open.box1" to "open.box20", regardless of which apps are
        // running; status must be non-null.
        int max = 20;
        for(int i = 1; i<=max; i++){
            MTC_MRunner.accountEventASync("open.box"+i,status.getStrValue());
        }
    }



    public interface OnAppLifeCallBack{
        void onAppHide(long time,String appId);
        void onAppShow(long time,String appId);
    }

    public interface OnScreenShotListener{
        void onScreenShot(String bitmapPath,String appId);
    }



}
