/*
 * Starts mini program box activities and manages the numbered slots 1 to 20 that tie each running
 * program to a box class, a process and an action string. openmp picks the box class from the slot
 * number and looks for the Program record in local storage, then in bundled assets, then over the
 * network. It hands the record to launchBoxNew, which packs every launch parameter into Intent
 * extras, and then it can start a background reload through MTC_MRunner keyed by the slot's
 * action. The slot helpers compare the values of the static map with the live process list to
 * choose a free or prewarmed slot. Static fields also hold the launch options, the last activity
 * by weak reference, and a hide time saved in a file.
 */
package com.ralviro.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralviro.sdk.box.BoxTransparentActivity;
import com.ralviro.sdk.box.PBox1;
import com.ralviro.sdk.box.PBox21;
import com.ralviro.sdk.core.AppConstant;
import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.YError;
import com.ralviro.sdk.core.auto.boardcast.MTC_MRunner;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.net.INetMain;
import com.ralviro.sdk.core.net.NetworkUtils;
import com.ralviro.sdk.core.task.TaskManager;
import com.ralviro.sdk.core.taskn.InstallJslibFromNet;
import com.ralviro.sdk.core.taskn.ReqAppJson;
import com.ralviro.sdk.core.utils.FileUtils;
import com.ralviro.sdk.core.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;


/**
 * sdk主调用
 */
public class YTWSDK {
    public static LaunchOption launchOption;

    /**
     * Network client that openmp passes to TaskManager.reqAppJson when no stored or bundled
     * program exists; it is read from the build configuration once, at class load.
     */
    private static INetMain gNet = BuildConfig.netGlobal;
    private static boolean allowAllHostnameVerifier = false;
    /**
     * Its values are read as taken slot numbers by the free-slot and prewarm helpers, and
     * getRunningProgressMapCache hands this same instance to callers.
     */
    private static Map<String, Integer> cache = new HashMap<>();
    public static int preparePrecossIndex = -1;

    /**
     * Held weakly, so keeping the last activity here does not stop it being garbage collected;
     * getActivity then returns null.
     */
    private static WeakReference<Activity> activityCache;

    /**
     * @Params index:Box序号
     * @Params appid:小程序id
     * @Params isMain:是否是主程序
     * @Params encryptedPathParam:路由
     * @Params encryptedQueryParam:query
     * @Params extraData:额外数据
     * @Params calType:来源AppId
     * @Params action:启动的action
     * @Params isJumpFromOther:是否是第三方跳转
     * @Params realUrl:临时开发调试
     * @Params notNeedReloadApp:不需要重新加载
     */
    public synchronized static void openmp(Context context, int index, String appid, boolean isMain, String encryptedPathParam, String encryptedQueryParam, String extraData, String calType, String action, boolean isJumpFromOther, String realUrl, boolean notNeedReloadApp, boolean isBackProcessKeepAlive, int taskId, boolean excludeFromRecents) {
        Class<?> boxC;
        // The box class is resolved by name from the slot number, e.g. index 3 gives PBox3; an
        // unknown index falls back to PBox1 and records the error instead of aborting the launch.
        try {
            boxC = Class.forName("com.ralviro.sdk.box.PBox" + index);
        } catch (Exception e) {
            e.printStackTrace();
            YError.record(e);
            boxC = PBox1.class;
        }

        // An empty realUrl means a normal launch; a non-empty one skips all storage and network
        // lookups.
        if (TextUtils.isEmpty(realUrl)) {
            Program program = Storage.getLocalProgram(context, appid);

            // The stored copy wins over bundled assets and the network; an empty appid on the
            // returned Program means nothing is stored, so the lookup falls through.
            if (!Utils.isEmpty(program.getAppid())) {
                // isFromAssets is false here and true in the assets branch below, so the box can
                // tell where its program came from.
                launchBoxNew(context, boxC, program, isMain, encryptedPathParam, encryptedQueryParam, extraData, calType, action, isJumpFromOther, null, false, isBackProcessKeepAlive, taskId, excludeFromRecents);

                // The reload runs on a new thread after the activity start so the caller is not
                // blocked; the action passed is null if no slot yet maps to this appid.
                if (!notNeedReloadApp) {
                    //启动线程
                    new Thread(() -> MTC_MRunner.reloadAppWithParamsASync(getActionWithAppId(appid), isMain, encryptedPathParam, encryptedQueryParam, extraData, calType, action, isJumpFromOther, isBackProcessKeepAlive, taskId)).start();
                }
                // Returning here keeps the assets and network lookups from launching a second box.
                return;
            }

            Program assetsProgram = Storage.getAssetsProgram(context, appid);
            if (!Utils.isEmpty(assetsProgram.getAppid())) {
                launchBoxNew(context, boxC, assetsProgram, isMain, encryptedPathParam, encryptedQueryParam, extraData, calType, action, isJumpFromOther, null, true, isBackProcessKeepAlive, taskId, excludeFromRecents);

                if (!notNeedReloadApp) {
                    //启动线程
                    new Thread(() -> MTC_MRunner.reloadAppWithParamsASync(getActionWithAppId(appid), isMain, encryptedPathParam, encryptedQueryParam, extraData, calType, action, isJumpFromOther, isBackProcessKeepAlive, taskId)).start();
                }

                return;
            }

            //没有本地请求加载
            if (NetworkUtils.isNetWorkAvailable(context)) {
                TaskManager taskManager = TaskManager.newInstance();
                // Copied into an effectively final local because boxC is reassigned in the catch
                // block, and the anonymous listener can only capture effectively final values.
                Class<?> finalBoxC = boxC;
                taskManager.reqAppJson(context, appid, gNet, new ReqAppJson.ReqAppJsonListener() {
                    @Override
                    public void success(final Program program) {
                        launchBoxNew(context, finalBoxC, program, isMain, encryptedPathParam, encryptedQueryParam, extraData, calType, action, isJumpFromOther, null, false, isBackProcessKeepAlive, taskId, excludeFromRecents);
                        if (!notNeedReloadApp) {
                            //启动线程
                            new Thread(() -> MTC_MRunner.reloadAppWithParamsASync(getActionWithAppId(appid), isMain, encryptedPathParam, encryptedQueryParam, extraData, calType, action, isJumpFromOther, isBackProcessKeepAlive, taskId)).start();
                        }
                    }

                    @Override
                    public void netError(Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "小程序已经下线", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void timeOut(Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "当前网络不太好", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Toast.makeText(context, "网络不通", Toast.LENGTH_LONG).show();
            }
        } else {
            //不需要网络访问
            //测试使用
            Program program = new Program();
            program.setAppid("test");
            launchBoxNew(context, boxC, program, isMain, encryptedPathParam, encryptedQueryParam, extraData, calType, action, isJumpFromOther, realUrl, false, isBackProcessKeepAlive, taskId, excludeFromRecents);
            if (!notNeedReloadApp) {
                //启动线程
                new Thread(() -> MTC_MRunner.reloadAppWithParamsASync(getActionWithAppId(appid), isMain, encryptedPathParam, encryptedQueryParam, extraData, calType, action, isJumpFromOther, isBackProcessKeepAlive, taskId)).start();
            }
        }
    }

    /**
     * Routes a launch through BoxTransparentActivity and passes the target box class by name under
     * CLASS_NAME_KEY. Unlike launchBoxNew it sends no keep-alive flag, task id or recents flag.
     * Null or empty strings are left out of the extras, so the receiver sees them as absent.
     */
    public static void gotoTransparentActivity(Context context, Class<?> cls, final Program program, boolean isMain, String encryptedPathParam, String encryptedQueryParam, String extraData, String calType, String action, boolean isJumpFromOther, String realUrl, boolean isFromAssets) {
        Intent intent = new Intent(context, BoxTransparentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(AppConstant.CLASS_NAME_KEY, cls.getName());

        intent.putExtra("PROGRAM_KEY", program);

        intent.putExtra("ISMAIN_KEY", isMain);
        if (encryptedPathParam != null && !encryptedPathParam.equals("")) {
            intent.putExtra("PATH_KEY", encryptedPathParam);
        }
        if (encryptedQueryParam != null && !encryptedQueryParam.equals("")) {
            intent.putExtra("QUERY_KEY", encryptedQueryParam);
        }
        if (extraData != null && !extraData.equals("")) {
            intent.putExtra("EXTRADATA_KEY", extraData);
        }
        if (calType != null && !calType.equals("")) {
            intent.putExtra("FROMAPPID_KEY", calType);
        }
        if (action != null && !action.equals("")) {
            intent.putExtra("ACTION_KEY", action);
        }

        if (!TextUtils.isEmpty(realUrl)) {
            intent.putExtra("URL_KEY", realUrl);
        }

        intent.putExtra("ISJUMP_FROM_OTHER_KEY", isJumpFromOther);
        intent.putExtra("IS_PROGRAM_FROM_ASSETS", isFromAssets);

        LogWriter.printTime();
        context.startActivity(intent);
    }

    /**
     * Starts the box activity directly. Each optional string extra is written only when non-empty,
     * so the receiving activity must treat a missing key as no value; the booleans and the task id
     * are always written.
     */
    public static void launchBoxNew(Context context, Class<?> cls, final Program program, boolean isMain, String encryptedPathParam, String encryptedQueryParam, String extraData, String calType, String action, boolean isJumpFromOther, String realUrl, boolean isFromAssets, boolean isBackProcessKeepAlive, int taskId, boolean excludeFromRecents) {
        Intent intent = new Intent(context, cls);

        intent.putExtra("PROGRAM_KEY", program);

        intent.putExtra("ISMAIN_KEY", isMain);
        if (encryptedPathParam != null && !encryptedPathParam.equals("")) {
            intent.putExtra("PATH_KEY", encryptedPathParam);
        }
        if (encryptedQueryParam != null && !encryptedQueryParam.equals("")) {
            intent.putExtra("QUERY_KEY", encryptedQueryParam);
        }
        if (extraData != null && !extraData.equals("")) {
            intent.putExtra("EXTRADATA_KEY", extraData);
        }
        if (calType != null && !calType.equals("")) {
            intent.putExtra("FROMAPPID_KEY", calType);
        }
        if (action != null && !action.equals("")) {
            intent.putExtra("ACTION_KEY", action);
        }

        if (!TextUtils.isEmpty(realUrl)) {
            intent.putExtra("URL_KEY", realUrl);
        }
        intent.putExtra("ISJUMP_FROM_OTHER_KEY", isJumpFromOther);
        intent.putExtra("IS_PROGRAM_FROM_ASSETS", isFromAssets);

        intent.putExtra("IS_BACK_PROCESS_KEEP_ALIVE", isBackProcessKeepAlive);
        intent.putExtra("TASK_ID_KEY", taskId);

        // Needed because context may be an application or service context, and starting an
        // activity from one of those without FLAG_ACTIVITY_NEW_TASK throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Keeps the box's task off the recent apps screen.
        if (excludeFromRecents) {
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }

        context.startActivity(intent);
    }

    /**
     * Variant for an Activity caller that also passes a filter string under FILTER_KEY and sends
     * no keep-alive flag or task id.
     */
    public static void launchBox(Activity activity, Class<?> cls, final Program program, String filter, boolean isMain, String encryptedPathParam, String encryptedQueryParam, String extraData, String calType, String action, boolean isJumpFromOther, String realUrl, boolean isFromAssets) {
        Intent intent = new Intent(activity, cls);

        intent.putExtra("PROGRAM_KEY", program);
        intent.putExtra(AppConstant.FILTER_KEY, filter);
        intent.putExtra("ISMAIN_KEY", isMain);
        if (encryptedPathParam != null && !encryptedPathParam.equals("")) {
            intent.putExtra("PATH_KEY", encryptedPathParam);
        }
        if (encryptedQueryParam != null && !encryptedQueryParam.equals("")) {
            intent.putExtra("QUERY_KEY", encryptedQueryParam);
        }
        if (extraData != null && !extraData.equals("")) {
            intent.putExtra("EXTRADATA_KEY", extraData);
        }
        if (calType != null && !calType.equals("")) {
            intent.putExtra("FROMAPPID_KEY", calType);
        }
        if (action != null && !action.equals("")) {
            intent.putExtra("ACTION_KEY", action);
        }

        if (!TextUtils.isEmpty(realUrl)) {
            intent.putExtra("URL_KEY", realUrl);
        }

        intent.putExtra("ISJUMP_FROM_OTHER_KEY", isJumpFromOther);

        intent.putExtra("IS_PROGRAM_FROM_ASSETS", isFromAssets);


        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(intent);
        // Zero animations turn off the open transition; this has to come right after startActivity
        // to apply to that start.
        activity.overridePendingTransition(0, 0);
    }

    //获取注册参数
    public static String getUUID(Context context) {
        // Generated once and saved under the key UUID, so later calls return the same value; an
        // empty stored string marks first use.
        String uuid = Utils.readDataStr(context, "UUID");
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            Utils.saveData(context, "UUID", uuid);
        }

        String val = uuid;
        return val;
    }

    // 判断PBox是否在内存中
    public static boolean isPBoxInMemory(String action, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is treated as not running.
        if (procInfos == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
            String key = Utils.getPBoxNamePart();
            if (appProcess.processName.startsWith(key)) {
                String pName = appProcess.processName;
                // Compares the process name's suffix after the prefix from Utils.getPBoxNamePart
                // with the action's suffix after open.box; e.g. action open.box5 gives 5 and
                // matches a process named with that prefix followed by 5.
                String pNamePart = pName.substring(pName.indexOf(key) + key.length(), pName.length());
                String actionPart = action.substring(action.indexOf("open.box") + "open.box".length(), action.length());
                if (pNamePart.equals(actionPart)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static int getX5Status() {
        // Returns 0 when the SDK config or its global context is not set yet, so it can be read
        // before setup.
        if (getConfig() == null || getConfig().getGlobal() == null) {
            return 0;
        }

        return Utils.readDataInt(getConfig().getGlobal(), "x5Status", 0);
    }

    public static void setX5Status(int x5Status) {
        // Does nothing before the config is set, so a value set that early is not stored.
        if (getConfig() == null || getConfig().getGlobal() == null) {
            return;
        }
        Utils.saveData(getConfig().getGlobal(), "x5Status", x5Status);
    }


    /**
     * Creates the marker file named by InstallJslibFromNet.POINT in the app's jslib folder,
     * deletes everything except that marker, then deletes the whole folder including it. If the
     * marker cannot be created, nothing is deleted. Class-level locking keeps two removals from
     * interleaving.
     */
    public static synchronized void removeJslib(String appId, Context context) {
        String jsLibPath = Storage.getLocalDirPath(Storage.getDir("jslib", context).getAbsolutePath(), appId);

        File donePointFile = new File(jsLibPath, InstallJslibFromNet.POINT);
        try {
            donePointFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        FileUtils.delDir(new File(jsLibPath), InstallJslibFromNet.POINT);
        FileUtils.delDir(new File(jsLibPath));
    }

    public static void gotoX5DebugPage(Context context) {
        // Opens PBox21 through the transparent activity with an empty Program; no
        // FLAG_ACTIVITY_NEW_TASK is added, so context must be an Activity.
        Intent intent = new Intent(context, BoxTransparentActivity.class);
        intent.putExtra(AppConstant.CLASS_NAME_KEY, PBox21.class.getName());
        intent.putExtra("PROGRAM_KEY", new Program());
        context.startActivity(intent);
    }

    public static MPSDK.Config getConfig() {
        return MPSDK.config;
    }

    public static void launchAppOpt(String sourceAppId, String appId, Context context, String appPathOptimization, String appQueryOptimization, String warmData, String fromApp, boolean isForceReload) throws Exception {
        // Forwards to MPSDK.launchAppPrivate, with sourceAppId after warmData, a null and fixed
        // flags for the remaining arguments, and taskId -1.
        MPSDK.launchAppPrivate(appId, context, false, appPathOptimization, appQueryOptimization, warmData, sourceAppId, fromApp, isForceReload, null, false, true, -1, true);
    }

    public static String getActionWithAppId(String appid) {
        // Scans the actions open.box1 to open.box20 and returns the first whose stored appid
        // equals appid, or null when none does; appid must be non-null because equals is called on
        // it.
        for (int i = 1; i <= 20; i++) {
            String action = "open.box" + i;
            String id = MTC_MRunner.getAppId(action);
            if (!TextUtils.isEmpty(id) && appid.equals(id)) {
                return action;
            }
        }

        return null;
    }

    /**
     * Returns slots 1 to 20 whose number is not among the map's values, in ascending order; the
     * keys are ignored.
     */
    public static List<Integer> getFreeProcessIndexList(Map<String, Integer> cache) {
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            if (!cache.containsValue(i)) {
                list.add(i);
            }
        }

        return list;
    }

    /**
     * Collects the slot numbers of this package's running processes named package:pboxN for N from
     * 1 to 20; a null context gives an empty list.
     */
    private static List<Integer> getRunningProcessIndexList(Context context) {
        List<Integer> list = new ArrayList<>();
        if (context == null) {
            return list;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningProcess : runningProcesses) {
            for (int i = 1; i <= 20; i++) {
                String processName = context.getPackageName() + ":pbox" + i;

                if (runningProcess.processName.equals(processName)) {
                    list.add(i);
                }
            }
        }

        return list;
    }

    /**
     * Finds the one running box process that is not in the map yet, and answers only when exactly
     * one more process runs than the map holds. E.g. values {2,5} with running {2,5,7} yield 7,
     * while running {2,7} yields null.
     */
    private static Integer getPrepareProcessIndex(Context context, Map<String, Integer> cache) {
        List<Integer> preIndexList = new ArrayList<>(cache.values());
        List<Integer> runningList = getRunningProcessIndexList(context);

        if (runningList.size() != preIndexList.size() + 1) {
            return null;
        }

        for (Integer i : preIndexList) {
            // Because i is boxed, remove(Object) removes by value and not by position; an int
            // argument would remove the element at that index instead.
            runningList.remove(i);
        }
        // If some map values are not running, fewer elements are removed and more than one
        // remains, giving null.
        if (runningList.size() != 1) {
            return null;
        }

        return runningList.get(0);
    }

    /**
     * Prefers the prewarmed process slot; otherwise it computes a free slot with nothing excluded.
     */
    public static int getFreeMiniProgramIndex(Context context, Map<String, Integer> cache) throws Exception {
        Integer preIndex = getPrepareProcessIndex(context, cache);
        if (preIndex == null) {
            return getFreeProcessIndex(null, cache);
        } else {
            return preIndex;
        }
    }

    public static int getFreeProcessIndex(Integer preIndex, Map<String, Integer> cache) throws Exception {
        // Throws once the map holds 20 entries, so all later branches run with at least one slot
        // number free among the values.
        if (cache.size() >= 20) {
            throw new Exception("process more than 20");
        }

        List<Integer> list = getFreeProcessIndexList(cache);
        if (preIndex != null) {
            list.remove(preIndex);
        }
        // The candidate list can be empty, e.g. values 1 to 19 with preIndex 20; slot 1 is then
        // returned.
        if (list.size() == 0) {
            return 1;
        } else {
            // Collections.max throws on an empty collection, hence the 0 default, which makes slot
            // 1 the first pick for an empty map.
            int maxIndex = cache.isEmpty() ? 0 : Collections.max(cache.values());
            // It picks the slot one past the highest cached slot when that slot is free, and
            // otherwise the lowest free slot. For example, cached {20} with free {1..19} gives 1.
            int index = list.contains(1 + maxIndex) ? 1 + maxIndex : Collections.min(list);
            return index;
        }
    }

    //预热
    public static void preparePrecoss(Context context, int index) {
        try {
            // Starts the service class named PBoxS plus the index, e.g. PBoxS4; a missing class or
            // a failed service start is only printed.
            Class<?> bbS = Class.forName("com.ralviro.sdk.box.PBoxS" + index);
            Intent intent = new Intent(context, bbS);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the appids held by slots 1 to 20 in slot order and skips empty slots; an appid held by
     * two slots appears twice.
     */
    public static List<String> getRunningMiniProgramAppIdList() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            String action = "open.box" + i;
            String appid = MTC_MRunner.getAppId(action);

            if (!TextUtils.isEmpty(appid)) {
                list.add(appid);
            }
        }

        return list;
    }

    public static Map<String, Integer> getRunningProgressMapCache() {
        return cache;
    }

    /**
     * Same scan as getActionWithAppId but only reports whether a match exists; a null appId never
     * matches, because only non-empty stored ids are compared.
     */
    public static boolean appInProgress(String appId) {
        for (int i = 1; i <= 20; i++) {
            String action = "open.box" + i;
            String cachedAppId = MTC_MRunner.getAppId(action);
            if (!TextUtils.isEmpty(cachedAppId) && cachedAppId.equals(appId)) {
                return true;
            }
        }

        return false;
    }

    public static MPSDK.OnAppLifeCallBack getOnAppLifeCallBack() {
        MPSDK.Config config = getConfig();
        // Null until MPSDK.config is set.
        if (config == null) {
            return null;
        }

        return config.onAppLifeCallBack;
    }

    public static long getWaitTime() {
        MPSDK.Config config = getConfig();
        // -1 signals that there is no config; otherwise closeTime is returned as configured.
        if (config == null) {
            return -1;
        }

        return config.closeTime;
    }

    public static Map<String, ShowDialogInAppCallback> showDialogInAppCallbackMap() {
        return MPSDK.showDialogInAppCallbackMap;
    }

    public synchronized static void saveAppHideTime(Context context) {
        try {
            // Saved as decimal milliseconds in a file, and getAppHideTime parses it back.
            String time = System.currentTimeMillis() + "";
            Utils.saveDataInFile(context, "apphidetime", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static long getAppHideTime(Context context) {
        try {
            // Sleeps 100 ms before the read while holding the class lock, so a concurrent
            // saveAppHideTime waits until the read finishes; any read or parse failure returns -1.
            Thread.sleep(100);
            String time = Utils.readDataInFile(context, "apphidetime");
            return Long.valueOf(time);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static void setActivity(Activity activity) {
        // Clearing the old reference also empties it for any other holder of that same
        // WeakReference object.
        if (activityCache != null) {
            activityCache.clear();
        }

        activityCache = null;

        activityCache = new WeakReference<Activity>(activity);
    }

    public static Activity getActivity() {
        if (activityCache != null) {
            return activityCache.get();
        }

        return null;
    }
}
