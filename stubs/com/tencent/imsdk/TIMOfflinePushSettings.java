// Stands in for the Tencent IM SDK's offline push settings of the user.
package com.tencent.imsdk;

public class TIMOfflinePushSettings {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
