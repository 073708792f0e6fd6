/*
 * Exposes one accessor that returns the BoxAidlServiceDispatch instance.
 */
package com.ralviro.sdk.core.aidlservice.interf;

import com.ralviro.sdk.core.aidlservice.BoxAidlServiceDispatch;

public interface IBoxService {

    BoxAidlServiceDispatch getBoxAidlServiceDispatch();
}
