// Stands in for the UGC SDK's list of recorded parts; the stand-in recorder records none, so
// there is nothing to delete.
package com.tencent.ugc;

public class TXUGCPartsManager {

    public void deleteAllParts() {
    }
}
