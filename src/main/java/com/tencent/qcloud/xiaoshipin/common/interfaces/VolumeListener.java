/*
 * Callback for volume-up and volume-down events.
 */
package com.tencent.qcloud.xiaoshipin.common.interfaces;

public interface VolumeListener {

    public void volumeUp();
    public void volumeDown();

}
