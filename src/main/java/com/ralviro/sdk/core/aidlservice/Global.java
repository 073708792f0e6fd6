/*
 * Keeps the running BoxService in a static weak reference, so other code can reach it without
 * keeping it alive. getBoxService returns null before setBoxService is called and once the service
 * has been garbage collected.
 */
package com.ralviro.sdk.core.aidlservice;

import java.lang.ref.WeakReference;

public class Global {
    private static WeakReference<BoxService> weakReference;

    public static void setBoxService(BoxService service) {
        weakReference = new WeakReference<>(service);
    }

    public static BoxService getBoxService() {
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;

    }
}
