/*
 * Declares synchronous GET, JSON POST and file download calls that signal failure by throwing
 * NetError, TimeOut or DownloadFail, plus a setter for a BoxServiceManager.
 */
package com.ralviro.sdk.core.net;

import com.ralviro.sdk.core.aidlservice.BoxServiceManager;
import com.ralviro.sdk.core.net.exception.DownloadFail;
import com.ralviro.sdk.core.net.exception.NetError;
import com.ralviro.sdk.core.net.exception.TimeOut;

public interface INetMain {

    void setBoxServiceManager(BoxServiceManager boxServiceManager);

    void downloadFile(String path, String pathFile) throws NetError, TimeOut, DownloadFail;

    String get(String url) throws NetError, TimeOut;

    String post(String url, String reqJson) throws NetError, TimeOut;

}
