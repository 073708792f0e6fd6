// Stands in for the UGC SDK's recorder, an engine that is not rebuilt: it records nothing, so
// its parts manager holds no parts.
package com.tencent.ugc;

import android.content.Context;

public class TXUGCRecord {

    private static TXUGCRecord instance;

    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        return instance;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }
}
