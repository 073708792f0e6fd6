/*
 * Sends the command to the box service under the stored action string. run does this through
 * request and keeps the returned CommandResult. runASync uses requestASync and reads no result, so
 * commandResult is left unchanged.
 */
package com.ralviro.sdk.core.cmd;

import com.ralviro.sdk.core.aidlservice.Global;

public class BoardCastCmdExecute extends CmdExecute{
    private String action;

    private BoardCastCmdExecute(String action){
        this.action = action;
    }

    public static BoardCastCmdExecute newInstance(String action){
        return new BoardCastCmdExecute(action);
    }

    @Override
    public CmdExecute run() throws Exception{
        commandResult = Global.getBoxService().request(action,command);
        return this;
    }

    @Override
    public CmdExecute runASync() throws Exception {
        Global.getBoxService().requestASync(action,command);
        return this;
    }
}
