/*
 * Holds a single debug-wait flag, which stays false until setWaitForDebug changes it.
 */
package com.ralviro.sdk.core.aidlservice;

public class BoxServiceConstance {
    private boolean waitForDebug = false;

    public boolean isWaitForDebug() {
        return waitForDebug;
    }

    public void setWaitForDebug(boolean waitForDebug) {
        this.waitForDebug = waitForDebug;
    }
}
