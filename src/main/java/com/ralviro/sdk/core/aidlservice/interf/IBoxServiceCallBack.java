/*
 * Declares lock, listener, callback and CommandResult operations, each keyed by the same random
 * string.
 */
package com.ralviro.sdk.core.aidlservice.interf;

import com.ralviro.sdk.core.cmd.CommandResult;

public interface IBoxServiceCallBack {

    void addLock(String random,Object object);

    void addListener(String random, ICallBackListener iCallBackListener);

    void callBack(String random);

    CommandResult getResult(String random);
}
