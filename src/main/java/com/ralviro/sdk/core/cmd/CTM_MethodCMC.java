/*
 * Client-side proxies that turn ordinary Java calls into commands sent through AidlCmdExecute over
 * the stored IBoxBinderManager. Every proxy builds a fresh executor and sets the same target name
 * "com.ralviro.sdk.core.cmd.CTM_Method" and handler class
 * "com.ralviro.sdk.core.cmd.CTM_MethodCMM". It then picks the handler method with doWhat, attaches
 * an entity wrapping its arguments when it has any, and calls run. Proxies that return a value
 * read the reply through CmdExecute.getResult, which rebuilds it via Gson into the requested
 * class. Any Exception is printed and swallowed, so callers get false, 0, 0L or null instead of an
 * error, and setBinderManager is expected to run before any proxy.
 */
package com.ralviro.sdk.core.cmd;

import com.ralviro.sdk.core.aidlservice.interf.IBoxBinderManager;
import com.ralviro.sdk.core.cmd.entity.CTM_MethodClickMessageDialogBtnEntity;
import com.ralviro.sdk.core.cmd.entity.CTM_MethodEvent_onAppLaunchedEntity;
import com.ralviro.sdk.core.cmd.entity.CTM_MethodGetInvokerClassNameEntity;
import com.ralviro.sdk.core.cmd.entity.CTM_MethodGetPBoxNameEntity;
import com.ralviro.sdk.core.cmd.entity.CTM_MethodGetTestEntity;
import com.ralviro.sdk.core.cmd.entity.CTM_MethodIsPBoxInMemoryEntity;
import com.ralviro.sdk.core.cmd.entity.CTM_MethodIsRunOnBoxProcessEntity;
import com.ralviro.sdk.core.cmd.entity.CTM_MethodIsRunOnMainProcessEntity;
import com.ralviro.sdk.core.cmd.entity.CTM_MethodLaunchAppEntity;
import com.ralviro.sdk.core.cmd.entity.CTM_MethodLaunchAppPrivateEntity;
import com.ralviro.sdk.core.cmd.entity.CTM_MethodOnAppBackEntity;
import com.ralviro.sdk.core.cmd.entity.CTM_MethodOnAppHideEntity;
import com.ralviro.sdk.core.cmd.entity.CTM_MethodOnAppShowEntity;
import com.ralviro.sdk.core.cmd.entity.CTM_MethodRemoveAppEntity;
import com.ralviro.sdk.core.cmd.entity.CTM_MethodSetX5StatusEntity;

public class CTM_MethodCMC {

    /**
     * Connection handed to every AidlCmdExecute this class builds; it stays null until
     * setBinderManager is called.
     */
    private IBoxBinderManager binderManager;

    /**
     * Affects only proxy calls made afterwards, because each proxy reads the field at the moment
     * it builds its executor.
     */
    public void setBinderManager(IBoxBinderManager binderManager) {
        this.binderManager = binderManager;
    }

    /**
     * No arguments, so no params are attached. The doWhat string must match a CTM_MethodCMM method
     * name exactly. If run leaves no result, getResult returns null, booleanValue throws
     * NullPointerException, and the catch turns that into false.
     */
    public boolean isWhiteListOpen(){
        try {
            return AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("isWhiteListOpen").run().getResult(boolean.class).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Wraps packageName in an entity that travels as the command's params; the handler decodes it
     * with CmdUtils.getParams and reads its value field. A false return covers both a negative
     * answer and a failed call, so the two cannot be told apart here.
     */
    public boolean isPBoxInMemory(String packageName){
        try {
            CTM_MethodIsPBoxInMemoryEntity data = new CTM_MethodIsPBoxInMemoryEntity(packageName);
            return AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("isPBoxInMemory").params(data).run().getResult(boolean.class).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Packs six strings positionally into one entity, and the handler forwards value0 to value5 in
     * that order, so the entity must keep this argument order or every field shifts.
     * Fire-and-forget: no reply is read, and failures only print a stack trace.
     */
    public void launchAppPrivate(String packageName,
                                 String action,
                                 String data,
                                 String type,
                                 String category,
                                 String extData){
        try {
            CTM_MethodLaunchAppPrivateEntity entity = new CTM_MethodLaunchAppPrivateEntity(packageName,action,data,type,category,extData);
            AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("launchAppPrivate").params(entity).run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a single packageName entity and reads nothing back; only the doWhat string selects the
     * handler, so a typo there reaches no handler method.
     */
    public void launchApp(String packageName){
        try {
            CTM_MethodLaunchAppEntity data = new CTM_MethodLaunchAppEntity(packageName);
            AidlCmdExecute.newInstance(binderManager).setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("launchApp").params(data).run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The handler forwards value0 then value1 as its two arguments, so processName and packageName
     * must stay in this order.
     */
    public boolean isRunOnBoxProcess(String processName,String packageName){
        try {
            CTM_MethodIsRunOnBoxProcessEntity data = new CTM_MethodIsRunOnBoxProcessEntity(processName,packageName);
            return AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("isRunOnBoxProcess").params(data).run().getResult(boolean.class).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parameterless boolean query; as with isWhiteListOpen, a failed call or a missing result
     * yields false.
     */
    public boolean isPrintDebugMessage(){
        try {
            return AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("isPrintDebugMessage").run().getResult(boolean.class).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the int inside an entity and ignores any reply, so the caller cannot learn whether the
     * value was applied.
     */
    public void setX5Status(int x5Status){
        try {
            CTM_MethodSetX5StatusEntity data = new CTM_MethodSetX5StatusEntity(x5Status);
            AidlCmdExecute.newInstance(binderManager).setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("setX5Status").params(data).run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * getResult(int.class) rebuilds the reply through Gson as an Integer before unboxing. On any
     * failure the fallback is 0, which callers cannot distinguish from a real status of 0.
     */
    public int getX5Status(){
        try {
            return AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("getX5Status").run().getResult(int.class).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null both when the call throws and when getResult finds no result, so callers need a
     * null check.
     */
    public String getFileProviderName(){
        try {
            return AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("getFileProviderName").run().getResult(String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The int flag is wrapped in an entity and the reply is converted to String; null covers both
     * a missing result and an exception.
     */
    public String getPBoxName(int pboxFlag){
        try {
            CTM_MethodGetPBoxNameEntity data = new CTM_MethodGetPBoxNameEntity(pboxFlag);
            return AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("getPBoxName").params(data).run().getResult(String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shares its shape with launchApp and event_onAppLaunched: a packageName entity, no reply, and
     * only doWhat differs.
     */
    public void removeApp(String packageName){
        try {
            CTM_MethodRemoveAppEntity data = new CTM_MethodRemoveAppEntity(packageName);
            AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("removeApp").params(data).run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notification only; nothing is read back, and errors are printed rather than thrown to the
     * caller.
     */
    public void event_onAppLaunched(String packageName){
        try {
            CTM_MethodEvent_onAppLaunchedEntity data = new CTM_MethodEvent_onAppLaunchedEntity(packageName);
            AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("event_onAppLaunched").params(data).run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parameterless String query; null is the failure value.
     */
    public String getCurrentUser(){
        try {
            return AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("getCurrentUser").run().getResult(String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * loginTest, logoutTest and changeTest send a bare command with no params and read nothing
     * back, matching CMM handlers that take nothing from the command.
     */
    public void loginTest(){
        try {
            AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("loginTest").run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logoutTest(){
        try {
            AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("logoutTest").run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeTest(){
        try {
            AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("changeTest").run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on failure. There is no caching, so each call makes a fresh round trip with a
     * new executor.
     */
    public String getLocalAssetsPath(){
        try {
            return AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("getLocalAssetsPath").run().getResult(String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps processName in an entity; a failed call returns false, the same as a negative answer.
     */
    public boolean isRunOnMainProcess(String processName){
        try {
            CTM_MethodIsRunOnMainProcessEntity data = new CTM_MethodIsRunOnMainProcessEntity(processName);
            return AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("isRunOnMainProcess").params(data).run().getResult(boolean.class).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends packageName and expects a String back; returns null when the call fails or yields no
     * result.
     */
    public String getInvokerClassName(String packageName){
        try {
            CTM_MethodGetInvokerClassNameEntity data = new CTM_MethodGetInvokerClassNameEntity(packageName);
            return AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("getInvokerClassName").params(data).run().getResult(String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The reply is rebuilt into CTM_Method.Test by Gson's fromJson, so the caller gets a new
     * instance made from the serialized fields, not the handler's own object.
     */
    public CTM_Method.Test getTest(String event){
        try {
            CTM_MethodGetTestEntity data = new CTM_MethodGetTestEntity(event);
            return AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("getTest").params(data).run().getResult(CTM_Method.Test.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends a bare command with no params and no reply.
     */
    public void initTBS(){
        try {
            AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("initTBS").run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * flag and extData travel together in one entity, and the handler forwards them as value0 and
     * value1. onAppShow uses the same layout with its own entity class and doWhat.
     */
    public void onAppHide(long flag,String extData){
        try {
            CTM_MethodOnAppHideEntity data = new CTM_MethodOnAppHideEntity(flag,extData);
            AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("onAppHide").params(data).run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAppShow(long flag,String extData){
        try {
            CTM_MethodOnAppShowEntity data = new CTM_MethodOnAppShowEntity(flag,extData);
            AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("onAppShow").params(data).run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getResult(long.class) yields a Long that is unboxed here; on failure the fallback is 0L.
     */
    public long getWaitTime(){
        try {
            return AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("getWaitTime").run().getResult(long.class).longValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Wraps the command string as the entity's only value; nothing is returned.
     */
    public void clickMessageDialogBtn(String command){
        try {
            CTM_MethodClickMessageDialogBtnEntity data = new CTM_MethodClickMessageDialogBtnEntity(command);
            AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("clickMessageDialogBtn").params(data).run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs three strings that the handler forwards as value0, value1 and value2 in this order.
     */
    public void onAppBack(String msg,String tag,String classPath){
        try {
            CTM_MethodOnAppBackEntity data = new CTM_MethodOnAppBackEntity(msg,tag,classPath);
            AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("onAppBack").params(data).run();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null on failure or when there is no result.
     */
    public String getHost(){
        try {
            return AidlCmdExecute.newInstance(binderManager)
                    .setName("com.ralviro.sdk.core.cmd.CTM_Method").setCtmmr("com.ralviro.sdk.core.cmd.CTM_MethodCMM").doWhat("getHost").run().getResult(String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
