/*
 * Receives a CommandResult through its single onSuccess method.
 */
package com.ralviro.sdk.core.aidlservice.interf;

import com.ralviro.sdk.core.cmd.CommandResult;

public interface ICallBackListener {

    void onSuccess(CommandResult commandResult);
}
