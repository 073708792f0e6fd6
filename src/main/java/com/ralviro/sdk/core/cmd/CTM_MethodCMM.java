/*
 * Handler side for the commands built in CTM_MethodCMC. Each public method has the signature
 * (Command, Object), the shape CmdUtils.runReflectionCode looks up by the command's doWhat name
 * when given a parameter object. Each method casts that object to CTM_Method, decodes the params
 * with CmdUtils.getParams when the call has arguments, forwards to the same-named CTM_Method
 * method and returns its value. The method names form the contract with the client's doWhat
 * strings, so renaming one breaks that command's lookup.
 */
package com.ralviro.sdk.core.cmd;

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

public class CTM_MethodCMM {

    /**
     * If obj is not a CTM_Method, the cast throws ClassCastException. Through runReflectionCode
     * that arrives wrapped in InvocationTargetException and is only printed.
     */
    public boolean isWhiteListOpen(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        boolean res=ctm_method.isWhiteListOpen();
        return res;
    }

    /**
     * getParams round-trips the params through Gson JSON into the entity, so params of any shape
     * with matching fields become a typed entity. If the command has no params, data is null and
     * reading data.value throws NullPointerException.
     */
    public boolean isPBoxInMemory(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        CTM_MethodIsPBoxInMemoryEntity data = CmdUtils.getParams(command,CTM_MethodIsPBoxInMemoryEntity.class);
        boolean res = ctm_method.isPBoxInMemory(data.value);
        return res;
    }

    /**
     * Passes value0 through value5 positionally, in the same order the client used when building
     * the entity.
     */
    public void launchAppPrivate(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        CTM_MethodLaunchAppPrivateEntity data = CmdUtils.getParams(command,CTM_MethodLaunchAppPrivateEntity.class);
        ctm_method.launchAppPrivate(data.value0,data.value1,data.value2,data.value3,data.value4,data.value5);
    }

    public void launchApp(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        CTM_MethodLaunchAppEntity data = CmdUtils.getParams(command,CTM_MethodLaunchAppEntity.class);
        ctm_method.launchApp(data.value);
    }

    /**
     * value0 and value1 are forwarded in order as the two arguments, mirroring the client call.
     */
    public boolean isRunOnBoxProcess(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        CTM_MethodIsRunOnBoxProcessEntity data = CmdUtils.getParams(command,CTM_MethodIsRunOnBoxProcessEntity.class);
        boolean res = ctm_method.isRunOnBoxProcess(data.value0,data.value1);
        return res;
    }

    /**
     * Reads nothing from the command; the boolean is returned boxed to the reflective caller.
     */
    public boolean isPrintDebugMessage(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        boolean res = ctm_method.isPrintDebugMessage();
        return res;
    }

    /**
     * The int arrives through a JSON round trip into the entity's value field before it is
     * forwarded.
     */
    public void setX5Status(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        CTM_MethodSetX5StatusEntity data = CmdUtils.getParams(command,CTM_MethodSetX5StatusEntity.class);
        ctm_method.setX5Status(data.value);
    }

    /**
     * Returns the int boxed; the client converts it back with getResult(int.class).
     */
    public int getX5Status(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        int res = ctm_method.getX5Status();
        return res;
    }

    public String getFileProviderName(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        String res = ctm_method.getFileProviderName();
        return res;
    }

    public String getPBoxName(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        CTM_MethodGetPBoxNameEntity data = CmdUtils.getParams(command,CTM_MethodGetPBoxNameEntity.class);
        String res = ctm_method.getPBoxName(data.value);
        return res;
    }

    /**
     * Decodes a single packageName entity and forwards it; being void, a reflective call records
     * an empty string as its result.
     */
    public void removeApp(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        CTM_MethodRemoveAppEntity data = CmdUtils.getParams(command,CTM_MethodRemoveAppEntity.class);
        ctm_method.removeApp(data.value);
    }

    public void event_onAppLaunched(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        CTM_MethodEvent_onAppLaunchedEntity data = CmdUtils.getParams(command,CTM_MethodEvent_onAppLaunchedEntity.class);
        ctm_method.event_onAppLaunched(data.value);
    }

    public String getCurrentUser(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        String res = ctm_method.getCurrentUser();
        return res;
    }

    /**
     * Reads no params, matching the bare command the client sends; logoutTest, changeTest and
     * initTBS follow the same pattern.
     */
    public void loginTest(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        ctm_method.loginTest();

    }

    public void logoutTest(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        ctm_method.logoutTest();

    }

    public void changeTest(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        ctm_method.changeTest();

    }

    public String getLocalAssetsPath(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        String res = ctm_method.getLocalAssetsPath();
        return res;
    }

    public boolean isRunOnMainProcess(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        CTM_MethodIsRunOnMainProcessEntity data = CmdUtils.getParams(command,CTM_MethodIsRunOnMainProcessEntity.class);
        boolean res = ctm_method.isRunOnMainProcess(data.value);
        return res;
    }

    /**
     * Decodes the packageName entity and returns the String, which may be null.
     */
    public String getInvokerClassName(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        CTM_MethodGetInvokerClassNameEntity data = CmdUtils.getParams(command,CTM_MethodGetInvokerClassNameEntity.class);
        String res = ctm_method.getInvokerClassName(data.value);
        return res;
    }

    /**
     * Returns the Test object itself; the client gets a Gson-rebuilt copy rather than this
     * instance.
     */
    public CTM_Method.Test getTest(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        CTM_MethodGetTestEntity data = CmdUtils.getParams(command,CTM_MethodGetTestEntity.class);
        CTM_Method.Test res = ctm_method.getTest(data.value);
        return res;
    }

    public void initTBS(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        ctm_method.initTBS();

    }

    /**
     * Forwards value0 and value1 in that order; onAppShow reads the same layout from its own
     * entity class.
     */
    public void onAppHide(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        CTM_MethodOnAppHideEntity data = CmdUtils.getParams(command,CTM_MethodOnAppHideEntity.class);
        ctm_method.onAppHide(data.value0,data.value1);

    }

    public void onAppShow(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        CTM_MethodOnAppShowEntity data = CmdUtils.getParams(command,CTM_MethodOnAppShowEntity.class);
        ctm_method.onAppShow(data.value0,data.value1);

    }

    /**
     * Returns the long boxed to the reflective caller; the client unboxes it with
     * getResult(long.class).
     */
    public long getWaitTime(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        long res = ctm_method.getWaitTime();
        return res;
    }

    public void clickMessageDialogBtn(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        CTM_MethodClickMessageDialogBtnEntity data = CmdUtils.getParams(command,CTM_MethodClickMessageDialogBtnEntity.class);
        ctm_method.clickMessageDialogBtn(data.value);

    }

    /**
     * Forwards the three values in the order the client packed them.
     */
    public void onAppBack(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        CTM_MethodOnAppBackEntity data = CmdUtils.getParams(command,CTM_MethodOnAppBackEntity.class);
        ctm_method.onAppBack(data.value0,data.value1,data.value2);

    }

    public String getHost(Command command,Object obj){
        CTM_Method ctm_method = (CTM_Method) obj;
        String res = ctm_method.getHost();
        return res;
    }

}
