/*
 * Request object carrying one image encoded as a base64 string, alongside whatever BaseEntity
 * supplies.
 */
package com.ralviro.sdk.core.entity.camera;

import com.ralviro.sdk.core.entity.BaseEntity;

public class ScanQrCodeReq extends BaseEntity<ScanQrCodeReq> {

    private String base64Image;

    public String getBase64Image() {
        return base64Image;
    }

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }
}
