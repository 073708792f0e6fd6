/*
 * Holds the upload reply's error number, where zero means success.
 */
package com.torvora.app.sjkh.request.model;

public class ReUploadPic {

    private int errorNo;

    public int getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }
}
