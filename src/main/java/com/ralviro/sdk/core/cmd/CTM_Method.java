/*
 * Answers @C2M-annotated requests about SDK configuration, app launching, X5 (QbSdk) state and app
 * lifecycle events, mostly by delegating to YTWSDK, MPSDK and MTC_MRunner. Launch, remove and test
 * actions are queued on MethodExecutor and return at once. Lookups answer directly, falling back
 * to null, true or "" when config entries are missing. initTBS is guarded by the static
 * isNeedRunInit flag, so X5 initialization starts once unless view init reports failure, which
 * re-arms it.
 */
package com.ralviro.sdk.core.cmd;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.ralviro.sdk.DeveloperConfig;
import com.ralviro.sdk.MPSDK;
import com.ralviro.sdk.MPSDKTestTool;
import com.ralviro.sdk.PackageGroup;
import com.ralviro.sdk.ShowDialogInAppCallback;
import com.ralviro.sdk.UserInfo;
import com.ralviro.sdk.YTWSDK;
import com.ralviro.sdk.annotation.C2M;
import com.ralviro.sdk.core.StorageUtils;
import com.ralviro.sdk.core.auto.boardcast.MTC_MRunner;
import com.ralviro.sdk.core.task.MethodExecutor;
import com.ralviro.sdk.core.utils.Utils;

public class CTM_Method extends BaseCM {
    /**
     * Static, so it is shared by every instance; initTBS clears it before starting and
     * onViewInitFinished sets it back to true on failure.
     */
    private static boolean isNeedRunInit = true;

    /**
     * true:表示打开了白名单
     * */
    @C2M
    public boolean isWhiteListOpen(){
        return YTWSDK.getConfig().isWhiteListOpen();
    }

    @C2M
    public boolean isPBoxInMemory(String packageName){
        return YTWSDK.isPBoxInMemory(packageName,getContext());
    }

    @C2M
    public void launchAppPrivate(final String toPkgName, final String launchClz,final String sourcePid,String extra,final String pboxProcess,String pboxPkg){
        // The launch runs on MethodExecutor, so the caller returns before it happens, and any
        // exception is only logged.
        MethodExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    YTWSDK.launchAppOpt(toPkgName,launchClz,YTWSDK.getConfig().getGlobal(),sourcePid,extra,pboxProcess,pboxPkg,true);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @C2M
    public void launchApp(String packageName){
        MethodExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // The context is read inside the task, so setBoxServiceCore must have been
                    // called by the time the task runs, not just when it is queued.
                    Context context = getContext();
                    MPSDK.launchAppPrivate(packageName,context,false,null,null,null,null,null,false,null,false,true,-1,true);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @C2M
    public boolean isPrintDebugMessage(){
        return DeveloperConfig.isDebug();
    }

    @C2M
    public void setX5Status(int status){
        YTWSDK.setX5Status(status);
    }

    @C2M
    public int getX5Status(){
        // getX5Status is called twice, once to log and once to return, so the two values come from
        // separate reads.
        Log.v("status====----","" + YTWSDK.getX5Status());
        return YTWSDK.getX5Status();
    }

    @C2M
    public String getFileProviderName(){
        return YTWSDK.getConfig().getFileProviderName();
    }

    @C2M
    public String getPBoxName(int index){
        return Utils.getPBoxName(index);
    }

    @C2M
    public void removeApp(String packageName){
        MethodExecutor.execute(()->{
            Context context = getContext();
            MPSDK.removeApp(packageName,context);
        });
    }

    @C2M
    public void event_onAppLaunched(String pkgName){
        // Either launchOption or its life callback may be null, in which case the launch event is
        // dropped.
        if(YTWSDK.launchOption!=null) {
            if (YTWSDK.launchOption.getLifeCallBack() != null) {
                YTWSDK.launchOption.getLifeCallBack().onAppLaunched(pkgName);
            }
        }
    }

    @C2M
    public String getCurrentUser(){
        // Any exception, for example a null account system, is logged and yields null instead of
        // propagating to the caller.
        try{
            UserInfo userInfo = YTWSDK.getConfig().getAccountSystem().getCurrentUser();
            return Utils.getGson().toJson(userInfo);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    @C2M
    public void loginTest(){
        MethodExecutor.execute(()-> MPSDKTestTool.loginTest());
    }

    @C2M
    public void logoutTest(){
        MethodExecutor.execute(()->MPSDKTestTool.logoutTest());
    }

    @C2M
    public void changeTest(){
        MethodExecutor.execute(()->MPSDKTestTool.changeTest());
    }

    @C2M
    public String getLocalAssetsPath(){
        if(YTWSDK.launchOption==null) return null;
        return YTWSDK.launchOption.getLocalAssetsPath();
    }

    @C2M
    public boolean isRunOnMainProcess(String pkgName){
        PackageGroup packageGroup = YTWSDK.getConfig().getPackageGroupHashMap().get(pkgName);

        // A package absent from the package group map defaults to running on the main process.
        if(packageGroup!=null) return packageGroup.isRunOnMainProcess();
        return true;
    }

    @C2M
    public String getInvokerClassName(String pkgName){
        PackageGroup packageGroup = YTWSDK.getConfig().getPackageGroupHashMap().get(pkgName);

        // An unknown package gives null, while a known package's getInvoker() is dereferenced
        // without a null check.
        if(packageGroup!=null) return packageGroup.getInvoker().getName();
        return null;
    }

    @C2M
    public boolean isRunOnBoxProcess(String pkg,String boxName){
        // Returns true for every package and box name without any lookup.
        return true;
    }

    @C2M
    public Test getTest(String pkg){
        // The pkg argument is unused; every call returns a new Test whose aaa is "test".
        Test test = new Test();
        test.aaa = "test";
        return test;
    }

    public static class Test{
        public String aaa;
    }

    @C2M
    public void initTBS(){
        // The flag is cleared before the asynchronous init starts, so repeated calls made while
        // init is still running do not start it again.
        if(isNeedRunInit) {
            isNeedRunInit = false;

            Log.v("EEEE123", "initX5");
            QbSdk.initX5Environment(YTWSDK.getConfig().getGlobal(), new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    Log.v("listener111","onCoreInitFinished");
                }

                @Override
                public void onViewInitFinished(boolean b) {
                    // Success keeps the flag false, and failure sets it true so the next initTBS
                    // call retries initialization.
                    if(b){
                        isNeedRunInit = false;
                    }
                    else{
                        isNeedRunInit = true;
                    }

                    Log.v("listener111","onViewInitFinished:" + b);
                    // Notifies the twenty box names open.box1 through open.box20 with the result,
                    // since i runs from 1 to 20 inclusive.
                    for (int i = 1; i <= 20; i++) {
                        MTC_MRunner.onX5InitASync("open.box" + i,b);
                    }

                    // Records 2 when the view init succeeded and 3 when it failed.
                    YTWSDK.setX5Status(b? 2:3);
                }
            });
        }
    }

    @C2M
    public void onAppHide(long tag, String packageName){
        // The lifecycle callback is optional; without one the hide event is ignored, and onAppShow
        // below follows the same rule.
        MPSDK.OnAppLifeCallBack onAppLifeCallBack = YTWSDK.getOnAppLifeCallBack();
        if(onAppLifeCallBack!=null){
            onAppLifeCallBack.onAppHide(tag,packageName);
        }
    }

    @C2M
    public void onAppShow(long tag, String packageName){
        MPSDK.OnAppLifeCallBack onAppLifeCallBack = YTWSDK.getOnAppLifeCallBack();
        if(onAppLifeCallBack!=null){
            onAppLifeCallBack.onAppShow(tag,packageName);
        }
    }

    @C2M
    public long getWaitTime(){
        return YTWSDK.getWaitTime();
    }

    @C2M
    public void clickMessageDialogBtn(String dialogBtnKey){
        // The key both selects the callback and is passed back to onClick, and a key with no
        // registered callback is ignored.
        ShowDialogInAppCallback callback = YTWSDK.showDialogInAppCallbackMap().get(dialogBtnKey);
        if(callback!=null){
            callback.onClick(dialogBtnKey);
        }
    }

    @C2M
    public void onAppBack(String boxName,String packageName,String backType){
        // Each call starts its own thread, so the caller is not blocked, but successive back
        // events carry no ordering guarantee.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MTC_MRunner.onAppBackASync(boxName,packageName,backType);
            }
        }).start();
    }

    @C2M
    public String getHost(){
        // Returns an empty string rather than null when either the config or its global context is
        // missing.
        if(YTWSDK.getConfig()!=null && YTWSDK.getConfig().getGlobal()!=null) return StorageUtils.getHost(YTWSDK.getConfig().getGlobal());
        return "";
    }
}
