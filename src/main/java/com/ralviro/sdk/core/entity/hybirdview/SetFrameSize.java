/*
 * Request payload carrying a single frame size string, which fastjson writes and reads under the
 * JSON key frameSize.
 */
package com.ralviro.sdk.core.entity.hybirdview;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralviro.sdk.core.entity.BaseEntity;

public class SetFrameSize extends BaseEntity<SetFrameSize>{

    @JSONField(name = "frameSize")
    private String frameSize;

    public String getFrameSize() {
        return frameSize;
    }

    public void setFrameSize(String frameSize) {
        this.frameSize = frameSize;
    }
}
