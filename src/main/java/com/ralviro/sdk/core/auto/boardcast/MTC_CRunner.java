/*
 * Adapts incoming Command objects into calls on the MTC_method object taken from the box's
 * CMRunner. Methods that need arguments first unpack the command's parameters into a per-method
 * entity through CmdUtils.getParams. They then pass its positional fields var0, var1 and so on in
 * order. The others ignore the command. Return values from the target are handed back unchanged,
 * and the target is looked up through box on every call rather than cached here.
 */
package com.ralviro.sdk.core.auto.boardcast;

import com.ralviro.sdk.core.auto.boardcast.entity.AccountEventEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.CallbackEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.CallbackErrorEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.GetProgramEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.NewAppParamsEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.OnAppBackEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.OnNetworkStatusChangedEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.OnX5InitEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.ReloadAppWithParamsEntity;
import com.ralviro.sdk.core.auto.boardcast.entity.TestEntity;
import com.ralviro.sdk.core.cmd.CmdUtils;
import com.ralviro.sdk.core.cmd.Command;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.interf.IBoxCore;

public class MTC_CRunner {

    /**
     * Set once by the constructor; read on every call to reach the CMRunner.
     */
    private IBoxCore box;

    public MTC_CRunner(IBoxCore iBoxCore) {
        this.box = iBoxCore;
    }

    /**
     * The command is ignored here, as it is in closeApp, hideApp and screenShot.
     */
    public String getAppId(Command command) {
        return box.getCMRunner().getMTC_method().getAppId();
    }

    public void closeApp(Command command) {
        box.getCMRunner().getMTC_method().closeApp();
    }

    public void hideApp(Command command) {
        box.getCMRunner().getMTC_method().hideApp();
    }

    public void onX5Init(Command command) {
        OnX5InitEntity param = CmdUtils.getParams(command, OnX5InitEntity.class);
        // Only var0 of the unpacked entity is forwarded.
        box.getCMRunner().getMTC_method().onX5Init(param.var0);
    }

    public void callback(Command command) {
        CallbackEntity param = CmdUtils.getParams(command, CallbackEntity.class);
        // Two fields, var0 then var1, are forwarded in that order, as in callbackError and
        // onAppBack.
        box.getCMRunner().getMTC_method().callback(param.var0, param.var1);
    }

    public String screenShot(Command command) {
        return box.getCMRunner().getMTC_method().screenShot();
    }

    public void callbackError(Command command) {
        CallbackErrorEntity param = CmdUtils.getParams(command, CallbackErrorEntity.class);
        box.getCMRunner().getMTC_method().callbackError(param.var0, param.var1);
    }

    public void reloadAppWithParams(Command command) {
        ReloadAppWithParamsEntity param = CmdUtils.getParams(command, ReloadAppWithParamsEntity.class);
        // Nine positional fields, var0 through var8, must stay in the same order as the target
        // method's parameters.
        box.getCMRunner().getMTC_method().reloadAppWithParams(param.var0, param.var1, param.var2, param.var3, param.var4, param.var5, param.var6, param.var7, param.var8);
    }

    public void newAppParams(Command command) {
        NewAppParamsEntity param = CmdUtils.getParams(command, NewAppParamsEntity.class);
        // Eight positional fields, var0 through var7, are forwarded in order, one fewer than
        // reloadAppWithParams.
        box.getCMRunner().getMTC_method().newAppParams(param.var0, param.var1, param.var2, param.var3, param.var4, param.var5, param.var6, param.var7);
    }

    public void onAppBack(Command command) {
        OnAppBackEntity param = CmdUtils.getParams(command, OnAppBackEntity.class);
        box.getCMRunner().getMTC_method().onAppBack(param.var0, param.var1);
    }

    public String test(Command command) {
        TestEntity param = CmdUtils.getParams(command, TestEntity.class);
        // The string from the target is returned unchanged to the caller.
        return box.getCMRunner().getMTC_method().test(param.var0);
    }

    public Program getProgram(Command command) {
        GetProgramEntity param = CmdUtils.getParams(command, GetProgramEntity.class);
        // Returns the target's Program for the single unpacked argument, with no further
        // processing.
        return box.getCMRunner().getMTC_method().getProgram(param.var0);
    }

    public void accountEvent(Command command) {
        AccountEventEntity param = CmdUtils.getParams(command, AccountEventEntity.class);
        // Forwards the single unpacked field with no result.
        box.getCMRunner().getMTC_method().accountEvent(param.var0);
    }

    public void onNetworkStatusChanged(Command command) {
        OnNetworkStatusChangedEntity param = CmdUtils.getParams(command, OnNetworkStatusChangedEntity.class);
        // Forwards the single unpacked field; nothing is returned.
        box.getCMRunner().getMTC_method().onNetworkStatusChanged(param.var0);
    }
}
