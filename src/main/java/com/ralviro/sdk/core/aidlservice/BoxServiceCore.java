/*
 * The base for the binder stub, which wires up three helpers and gives each of them this object as
 * its IBoxServiceCore: a method invoker, a console and a callback store. The subclass implements
 * the AIDL methods by delegating to these fields, which exist from construction on.
 */
package com.ralviro.sdk.core.aidlservice;

import com.ralviro.sdk.aidl.IBoxAidlService;
import com.ralviro.sdk.core.aidlservice.interf.IBoxServiceCallBack;
import com.ralviro.sdk.core.aidlservice.interf.IBoxServiceConsole;
import com.ralviro.sdk.core.aidlservice.interf.IBoxServiceCore;
import com.ralviro.sdk.core.aidlservice.interf.IBoxServiceMethodInvoker;

public abstract class BoxServiceCore extends IBoxAidlService.Stub implements IBoxServiceCore {
    protected IBoxServiceMethodInvoker boxServiceManager;
    protected IBoxServiceConsole boxServiceConsole;
    protected IBoxServiceCallBack boxServiceCallBack;


    public BoxServiceCore() {
        boxServiceManager = new BoxServiceMethodInvoker(this);
        boxServiceConsole = new BoxServiceConsole(this);
        boxServiceCallBack = new BoxServiceCallBack(this);
    }
}
