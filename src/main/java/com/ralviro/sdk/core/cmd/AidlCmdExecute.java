/*
 * Executes a command through the box AIDL service. run serializes the command with commandToJson,
 * sends it to console and parses the JSON reply into commandResult. runASync sends nothing and
 * only returns this.
 */
package com.ralviro.sdk.core.cmd;

import com.ralviro.sdk.core.aidlservice.interf.IBoxBinderManager;
import com.ralviro.sdk.core.utils.Utils;

public class AidlCmdExecute extends CmdExecute{
    private IBoxBinderManager binderManager;

    private AidlCmdExecute(IBoxBinderManager binderManager){
        this.binderManager = binderManager;
    }

    public static AidlCmdExecute newInstance(IBoxBinderManager binderManager){
        return new AidlCmdExecute(binderManager);
    }

    @Override
    public AidlCmdExecute run() throws Exception{
        // This blocks on the remote call, and any failure in reaching the service or parsing
        // propagates through throws Exception.
        String result = binderManager.getBoxAidlService().console(commandToJson());
        commandResult = Utils.getGson().fromJson(result,CommandResult.class);
        return this;
    }

    @Override
    public CmdExecute runASync() throws Exception {
        return this;
    }
}
