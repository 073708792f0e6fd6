/*
 * Declares the file operations exposed through the request-and-callback bridge. They cover
 * reading, writing, appending, copying, renaming and deleting files; creating, listing and
 * removing directories; checking access and file details; unzipping; and managing saved files.
 * Each takes a request object and reports through a callback, returning nothing.
 */
package com.ralviro.sdk.core.method.interf;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.io.FileNotFoundException;

public interface IFileSystemManager {

    void appendFile(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    void access(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    /**
     * The only method here that declares a checked exception, so callers must handle
     * FileNotFoundException for it.
     */
    void getFileInfo(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb) throws FileNotFoundException;

    void mkdir(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    void readdir(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    void rmdir(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    void readFile(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    void writeFile(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    void copyFile(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    void unlink(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    void rename(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    void stat(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    void unzip(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    void getSavedFileList(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    void saveFile(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    void removeSavedFile(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);
}
