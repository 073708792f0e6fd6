/*
 * Declares binding, optionally with a listener, unbinding, and fetching the IBoxAidlService of the
 * box service.
 */
package com.ralviro.sdk.core.aidlservice.interf;

import com.ralviro.sdk.aidl.IBoxAidlService;
import com.ralviro.sdk.core.aidlservice.BoxBinderManager;

public interface IBoxBinderManager {

    void bindBoxService();

    void bindBoxService(BoxBinderManager.BindListener bindListener);

    void unBindBoxService();

    IBoxAidlService getBoxAidlService();
}
