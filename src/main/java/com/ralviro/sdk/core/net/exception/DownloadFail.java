/*
 * Checked exception with no message or cause, so callers can tell it apart only by its type.
 */
package com.ralviro.sdk.core.net.exception;

/**
 * Description:下载文件失败
 */
public class DownloadFail extends Exception {

    public DownloadFail() {
        super();
    }
}
