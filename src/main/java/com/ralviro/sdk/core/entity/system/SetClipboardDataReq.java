/*
 * Holds the text meant for the clipboard as a one-field BaseEntity request; the class does no
 * checking or copying itself.
 */
package com.ralviro.sdk.core.entity.system;

import com.ralviro.sdk.core.entity.BaseEntity;

public class SetClipboardDataReq extends BaseEntity<SetClipboardDataReq> {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
