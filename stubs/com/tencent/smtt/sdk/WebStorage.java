// Stands in for the X5 web storage: only its quota updater type is used, carrying the system one.
package com.tencent.smtt.sdk;

public class WebStorage {

    public interface QuotaUpdater {
    }
}
