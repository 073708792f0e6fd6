/*
 * Serves a mini-program's file system calls made over a JavaScript bridge, reading, writing,
 * listing, moving and deleting files under the current app's own storage directory. Each public
 * handler parses its request parameters, checks the path's scheme with Utils, strips that scheme
 * and resolves what is left under the app directory through Storage. It then calls isPathLegal so
 * that the canonical path must stay inside that directory before any disk work. Results and errors
 * go back through box's JS bridge callback, as an Exception with a "fail ..." message, a response
 * object, or a bare success call. Private recursive walkers collect per-file stats or stored-file
 * entries for stat and getSavedFileList. The only shared state is box, read on every call for the
 * context, the appid and the callback.
 */
package com.ralviro.sdk.core.method;

import android.os.Build;
import android.util.Base64;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.filesysmanager.AccessReq;
import com.ralviro.sdk.core.entity.filesysmanager.AppendFileReq;
import com.ralviro.sdk.core.entity.filesysmanager.CopyFileReq;
import com.ralviro.sdk.core.entity.filesysmanager.GetFileInfoReq;
import com.ralviro.sdk.core.entity.filesysmanager.GetFileInfoResp;
import com.ralviro.sdk.core.entity.filesysmanager.GetSavedFileListResp;
import com.ralviro.sdk.core.entity.filesysmanager.MkdirReq;
import com.ralviro.sdk.core.entity.filesysmanager.ReadFileReq;
import com.ralviro.sdk.core.entity.filesysmanager.ReadFileResp;
import com.ralviro.sdk.core.entity.filesysmanager.ReaddirReq;
import com.ralviro.sdk.core.entity.filesysmanager.ReaddirResp;
import com.ralviro.sdk.core.entity.filesysmanager.RemoveSavedFileReq;
import com.ralviro.sdk.core.entity.filesysmanager.RenameReq;
import com.ralviro.sdk.core.entity.filesysmanager.RmdirReq;
import com.ralviro.sdk.core.entity.filesysmanager.SaveFileReq;
import com.ralviro.sdk.core.entity.filesysmanager.SaveFileResp;
import com.ralviro.sdk.core.entity.filesysmanager.StatRecursiveResp;
import com.ralviro.sdk.core.entity.filesysmanager.StatReq;
import com.ralviro.sdk.core.entity.filesysmanager.StatResp;
import com.ralviro.sdk.core.entity.filesysmanager.StatResp.Stats;
import com.ralviro.sdk.core.entity.filesysmanager.UnlinkReq;
import com.ralviro.sdk.core.entity.filesysmanager.UnzipReq;
import com.ralviro.sdk.core.entity.filesysmanager.WriteFileReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.method.interf.IFileSystemManager;
import com.ralviro.sdk.core.utils.FileUtils;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.core.utils.ZipUtils;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

@SuppressWarnings("all")
public class FileSystemManagerImpl implements IFileSystemManager {
    /**
     * Compared with the request's digest algorithm in getFileInfo; any other algorithm name yields
     * an empty digest.
     */
    private final String FILE_DIGEST_MD5 = "md5";
    private final String FILE_DIGEST_SHA1 = "sha1";
    /**
     * Supplies the Android context and the program appid used to build storage paths, and the JS
     * bridge callback through which every handler reports its result.
     */
    private IBoxCore box;


    /**
     * The box is kept for the object's lifetime and read anew on each call, so the directories
     * follow whatever program the box currently holds.
     */
    public FileSystemManagerImpl(IBoxCore box) {
        this.box = box;
    }

    /**
     * Walks dir depth first and appends one PathStats per regular file, keyed by its path relative
     * to jsDir; directories add no entry of their own and are only descended into. stat seeds the
     * list with the root entry first, so callers get the root followed by every file below it.
     */
    private void getStats(File dir, List<StatRecursiveResp.PathStats> stats, String jsDir) {
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                try {
                    // Starts from the absolute path; the prefix up to jsDir is cut off below so
                    // the JS side sees a relative name.
                    String fileName = file.getAbsolutePath();
                    // 这里需要进行转换listDir
                    String userDir = Storage.getLocalDirPath(dir(Storage.Type.MP, Storage.Type.APPID, Storage.Type.USRDIR));
                    String saveDir = Storage.getLocalDirPath(dir(Storage.Type.MP, Storage.Type.APPID, Storage.Type.STOREDIR));
                    String tmpDir = Storage.getLocalDirPath(dir(Storage.Type.MP, Storage.Type.APPID, Storage.Type.TMPDIR));
                    // A trailing separator makes the cut leave no leading slash. For example,
                    // jsDir "/a/b" becomes "/a/b/", and "/a/b/c/d.txt" becomes "c/d.txt". The
                    // reassignment is local, so a subdirectory met before the first file gets the
                    // unsuffixed jsDir and adds the separator itself.
                    if (!jsDir.endsWith(File.separator)) {
                        jsDir += File.separator;
                    }
                    // indexOf finds the first match anywhere in the path; when jsDir does not
                    // occur, the absolute path is kept as the name.
                    int index = fileName.indexOf(jsDir);
                    if (index != -1) {
                        fileName = fileName.substring(index + jsDir.length(), fileName.length());
                    }
                    // An IOException here skips only this file; the walk continues with its
                    // siblings and the response still goes out.
                    Stats stats1 = getStats(file.getAbsolutePath());
                    stats.add(new StatRecursiveResp.PathStats(fileName, stats1));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Recursion passes the same list, so entries from all depths collect in one flat
                // list in walk order.
                getStats(file, stats, jsDir);
            }
        }
    }

    /**
     * Builds a Stats for one path, with both times in whole seconds by integer division; for
     * example 12345 ms becomes 12 s.
     */
    private Stats getStats(String path) throws IOException {
        // java.nio.file is only available from API 26, so older devices fall back to java.io.File.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BasicFileAttributes basicFileAttributes = Files.readAttributes(Paths.get(path), BasicFileAttributes.class);
            Stats stats = new Stats();
            stats.setSize(basicFileAttributes.size());
            // On API 26 and above the real last-access time is read, where the file system records
            // one.
            stats.setLastAccessedTime(basicFileAttributes.lastAccessTime().toMillis() / 1000);
            stats.setLastModifiedTime(basicFileAttributes.lastModifiedTime().toMillis() / 1000);
            stats.setFile(new File(path).isFile());
            return stats;
        } else {
            File file = new File(path);
            Stats stats = new Stats();
            stats.setSize(file.length());
            // java.io.File exposes no access time, so on older devices the last-access field
            // repeats the last-modified time.
            stats.setLastAccessedTime(file.lastModified() / 1000);
            stats.setLastModifiedTime(file.lastModified() / 1000);
            stats.setFile(file.isFile());
            return stats;
        }
    }


    /**
     * Recursively adds each regular file under dir to the response as an entry with its path
     * relative to storeDir, under the store scheme prefix, plus its size and a create time.
     * Directories add no entry.
     */
    void getStorageFileList(File dir, GetSavedFileListResp getSavedFileListResp, String storeDir) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                getStorageFileList(file, getSavedFileListResp, storeDir);
            } else {
                GetSavedFileListResp.FF ff = new GetSavedFileListResp.FF();
                // The absolute path goes through Storage.getLocalFilePath before trimming, so the
                // storeDir match is made on the form Storage produces.
                String p = Storage.getLocalFilePath(file.getAbsolutePath());
                // Keeps everything after the first occurrence of storeDir. For example, storeDir
                // "/s/store" and path "/s/store/a/b.png" leave "/a/b.png", which is appended to
                // the scheme prefix.
                p = p.substring(p.indexOf(storeDir) + storeDir.length(), p.length());
                ff.setFilePath("wxfile://store/" + p);
                ff.setSize(file.length());
                // There is no portable creation time on java.io.File, so the last-modified time in
                // seconds is reported as the create time.
                ff.setCreateTime(file.lastModified() / 1000);
                getSavedFileListResp.getFileList().add(ff);
            }
        }
    }

    /**
     * Collects, depth first, the path of each regular file below file, relative to dir and
     * prefixed with the file scheme; directories contribute only their contents.
     */
    private void getFileList(File file, List<String> paths, String dir) {
        for (File childFile : file.listFiles()) {
            if (childFile.isDirectory()) {
                getFileList(childFile, paths, dir);
            } else {
                String filePath = Storage.getLocalFilePath(childFile.getAbsolutePath());
                // The substring begins right after the first match of dir, the same trimming rule
                // used for the store listing.
                filePath = filePath.substring(filePath.indexOf(dir) + dir.length(), filePath.length());
                paths.add("wxfile://" + filePath);
            }
        }
    }

    /**
     * Lists only the immediate children of dir by bare name, with files and subdirectories alike
     * and no recursion; readdir uses this, so nested entries are not expanded.
     */
    private void getFileList2(File dir, List<String> paths, String appdir) {
        File[] files = dir.listFiles();
        for (File file : files) {
            paths.add(file.getName());
        }
    }

    /**
     * Resolves the current app's root directory; every handler resolves request paths against it,
     * and isPathLegal compares them with it.
     */
    private String dirAppid() {
        return dir(Storage.Type.MP, Storage.Type.APPID);
    }

    /**
     * Each call reads the appid from the box, so a path built here always belongs to the program
     * the box holds at that moment.
     */
    private String dir(Storage.Type... types) {
        return Storage.dir(box.getContext(), box.getProgram().getAppid(), types);
    }


    /**
     * Returns true only when the canonical form of filePath is the app directory itself or lies
     * beneath it. On false it has already sent the "PATH illegality" error, so callers just return
     * and must not call back again.
     */
    private boolean isPathLegal(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult, String filePath) {
        try {
            String applicationDir = Storage.getLocalDirPath(dirAppid());
            // getCanonicalPath resolves "." , ".." and symbolic links, so a request such as
            // "app1/../app2/f" becomes "/r/app2/f" and is compared in that resolved form.
            String normalizedApplicationDir = new File(applicationDir).getCanonicalPath();
            // The trailing separator is dropped so that exactly one separator can be added in the
            // prefix test below.
            if (normalizedApplicationDir.endsWith(File.separator)) {
                normalizedApplicationDir = normalizedApplicationDir.substring(0, normalizedApplicationDir.length() - 1);
            }
            String fp = new File(filePath).getCanonicalPath();
            // Adding the separator stops a sibling with a longer name from matching. For example,
            // with app dir "/r/app1", "/r/app10/x" fails while "/r/app1/x" passes.
            if (fp.equals(normalizedApplicationDir) || fp.startsWith(normalizedApplicationDir + File.separator)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException while canonicalizing is logged and then treated like an out-of-bounds
        // path, ending in this same error.
        box.getJSBridgeCallBack().callback(globalMethodReq, new Exception("PATH illegality"),promptResult);
        return false;
    }


    /**
     * Reports success when the resolved path exists, whether file or directory, and fails for a
     * bad scheme, an out-of-bounds path or a missing entry.
     */
    @Override
    public void access(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) {
        AccessReq req = new AccessReq().getParams(globalMethodReq.getParams());
        if (!Utils.isSchemaLegal(req.getPath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getPath())),promptResult);
            return;
        }
        // delSchema removes the scheme prefix, and the rest is taken relative to the app
        // directory.
        String filePath = Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getPath()));
        if(!isPathLegal(globalMethodReq, promptResult, filePath)) return;

        File file = new File(filePath);
        if (!file.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file or directory %s", req.getPath())),promptResult);
            return;
        }
        box.getJSBridgeCallBack().callback(globalMethodReq, promptResult);

    }

    /**
     * Appends data to a file in one of three modes. Array-buffer data arrives base64 encoded and
     * is decoded to bytes. Hex and base64 text go through FileUtils helpers. All other text is
     * encoded with a charset picked from the encoding name. The parent directory must already
     * exist in every mode.
     */
    @Override
    public void appendFile(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) {
        AppendFileReq req = new AppendFileReq().getParams(globalMethodReq.getParams());
        if (!Utils.isSchemaLegal(req.getFilePath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getFilePath())),promptResult);
            return;
        }
        String filePath = Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getFilePath()));
        if(!isPathLegal(globalMethodReq, promptResult, filePath)) return;

        File file = new File(filePath);
        File dir = file.getParentFile();

        // A missing parent directory fails before any mode is tried, so nothing is created along
        // the way.
        if (!dir.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file or directory, open %s", req.getFilePath())),promptResult);
            return;
        }


        if (req.isArrayBuffer()) {
            // Array-buffer payloads cross the bridge as base64 text, so they are decoded with
            // Base64.DEFAULT before the bytes are appended.
            byte[] bytes = Base64.decode(req.getData(), Base64.DEFAULT);
            try {
                FileUtils.writeFile(filePath, bytes, true);
                box.getJSBridgeCallBack().callback(globalMethodReq,promptResult);
            } catch (IOException e) {
                e.printStackTrace();
                box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getFilePath())),promptResult);
            }
        } else {

            Charset charset = null;
            // The encoding name picks the charset. "ascii", "utf-16le", "utf-8" and "latin1" are
            // passed straight to Charset.forName, where Java knows them as names or aliases. The
            // UCS-2 spellings map to UTF-16LE, and "utf8" and any unknown name fall back to UTF-8.
            switch (req.getEncoding()) {
                case "ascii":
                case "utf-16le":
                case "utf-8":
                case "latin1":
                    charset = Charset.forName(req.getEncoding());
                    break;

                case "binary":
                    break;

                // Hex and base64 write through their own helpers and return at once, so they skip
                // the existence and directory checks further down.
                case "hex":
                    try {
                        FileUtils.SaveHexString(filePath, req.getData(), true);
                        box.getJSBridgeCallBack().callback(globalMethodReq,promptResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                        box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getFilePath())),promptResult);
                    }
                    return;

                case "base64":
                    try {
                        FileUtils.saveStrWithBase64(filePath, req.getData(), true);
                        box.getJSBridgeCallBack().callback(globalMethodReq,promptResult);
                    } catch (IOException e) {
                        e.printStackTrace();
                        box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getFilePath())),promptResult);
                    }
                    return;

                case "ucs2":
                case "ucs-2":
                case "utf16le":
                    charset = Charset.forName("utf-16le");
                    break;

                case "utf8":
                default:
                    charset = Charset.forName("utf-8");
            }
            // Only the charset modes reach this point; they require an existing regular file, so
            // this text path never creates a new file.
            File ff = new File(filePath);

            if (!ff.exists()) {
                box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getFilePath())),promptResult);
                return;
            }
            if (new File(filePath).isDirectory()) {
                box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail illegal operation on a directory %s", req.getFilePath())),promptResult);
                return;
            }

            // The trailing true asks FileUtils to append rather than replace; writeFile calls the
            // same helpers without it.
            try {
                FileUtils.writeFile(filePath, req.getData(), charset, true);
                box.getJSBridgeCallBack().callback(globalMethodReq,promptResult);
            } catch (Exception e) {
                e.printStackTrace();
                box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getFilePath())),promptResult);
            }
            return;
        }
    }

    /**
     * Copies srcPath to destPath after both pass the scheme and bounds checks, each check able to
     * end the call with its own error. An existing destination is deleted first, so the copy
     * starts from no file.
     */
    @Override
    public void copyFile(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) {
        CopyFileReq req = new CopyFileReq().getParams(globalMethodReq.getParams());
        if (!Utils.isSchemaLegal(req.getSrcPath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getSrcPath())),promptResult);
            return;
        }
        File srcFile = new File(Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getSrcPath())));
        if(!isPathLegal(globalMethodReq, promptResult, srcFile.getAbsolutePath())) return;

        if (!Utils.isSchemaLegal(req.getDestPath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getDestPath())),promptResult);
            return;
        }
        File desFile = new File(Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getDestPath())));
        if(!isPathLegal(globalMethodReq, promptResult, desFile.getAbsolutePath())) return;

        // The same "no such file" message is used whether the source is missing or the copy cannot
        // start, and it names both request paths as given.
        String failMSg = String.format("fail no such file or directory, copyFile %s -> %s", req.getSrcPath(), req.getDestPath());
        // The destination's parent directories are created before the source is checked, so they
        // stay in place even when the call then fails for a missing source.
        desFile.getParentFile().mkdirs();
        if (!srcFile.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(failMSg),promptResult);
            return;
        }
        if (desFile.exists()) {
            desFile.delete();
        }

        // Any exception from the copy, missing-permission or otherwise, is reported as permission
        // denied.
        try {
            FileUtils.copyFile(srcFile, desFile);
            box.getJSBridgeCallBack().callback(globalMethodReq, promptResult);
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, copyFile %s -> %s", req.getSrcPath(), req.getDestPath())),promptResult);
        }
    }

    /**
     * Reports the size and, for "md5" or "sha1", a digest of the resolved file. For any other
     * algorithm name the digest is an empty string. A directory passes the existence check, and
     * its length is whatever File.length returns for it.
     */
    @Override
    public void getFileInfo(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) throws FileNotFoundException {
        GetFileInfoReq req = new GetFileInfoReq().getParams(globalMethodReq.getParams());
        if (!Utils.isSchemaLegal(req.getFilePath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getFilePath())),promptResult);
            return;
        }
        File file = new File(Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getFilePath())));
        if(!isPathLegal(globalMethodReq, promptResult, file.getAbsolutePath())) return;

        if (!file.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception("fail file not exist"),promptResult);
            return;
        }
        String result = "";
        if (req.getDigestAlgorithm().equals(FILE_DIGEST_MD5)) {
            result = Utils.getMd5ByFile(file);
        } else if (req.getDigestAlgorithm().equals(FILE_DIGEST_SHA1)) {
            result = Utils.getFileSha1(file);
        }
        GetFileInfoResp getFileInfoResp = new GetFileInfoResp();
        getFileInfoResp.setSize(file.length());
        getFileInfoResp.setDigest(result);
        box.getJSBridgeCallBack().callback(globalMethodReq, getFileInfoResp,promptResult);
    }

    /**
     * Lists every regular file under the app's store directory, recursively, as store-scheme paths
     * with size and time. No request parameters are read, so there is no scheme or bounds check
     * here.
     */
    @Override
    public void getSavedFileList(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) {
        String dir = dir(Storage.Type.MP, Storage.Type.APPID, Storage.Type.STOREDIR);
        File storeDir = new File(dir);
        GetSavedFileListResp getSavedFileListResp = new GetSavedFileListResp();
        // The unresolved store dir string is passed as the trim marker, so each entry path is cut
        // right after it.
        getStorageFileList(storeDir, getSavedFileListResp, dir);
        box.getJSBridgeCallBack().callback(globalMethodReq, getSavedFileListResp,promptResult);
    }

    /**
     * Creates one directory, or the whole chain when recursive is set. It fails if anything
     * already exists at that path, file or directory, and it fails when a non-recursive create
     * cannot make the directory.
     */
    @Override
    public void mkdir(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) {
        MkdirReq req = new MkdirReq().getParams(globalMethodReq.getParams());
        if (!Utils.isSchemaLegal(req.getDirPath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getDirPath())),promptResult);
            return;
        }
        // Directory requests go through getLocalDirPath rather than getLocalFilePath, following
        // Storage's split between directory and file paths.
        File file = new File(Storage.getLocalDirPath(dirAppid(), Utils.delSchema(req.getDirPath())));
        if(!isPathLegal(globalMethodReq, promptResult, file.getAbsolutePath())) return;

        if (file.isFile() || file.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail file already exists %s", req.getDirPath())),promptResult);
            return;
        }
        if (file.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail file already exists %s", req.getDirPath())),promptResult);
            return;
        }
        try {
            // The result of mkdirs is not checked, so the recursive branch reports success even if
            // creation fails without throwing.
            if (req.isRecursive()) {
                file.mkdirs();
            } else {
                // mkdir returns false when the parent is missing, which is reported as no such
                // file or directory.
                if (!file.mkdir()) {
                    box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file or directory %s", req.getDirPath())),promptResult);
                    return;
                }
            }
            box.getJSBridgeCallBack().callback(globalMethodReq,promptResult);
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getDirPath())),promptResult);
        }

    }

    /**
     * Returns the names of the directory's direct children. Sync calls get the bare list, async
     * calls get it wrapped in a ReaddirResp, so the two call styles see different shapes.
     */
    @Override
    public void readdir(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) {
        ReaddirReq req = new ReaddirReq().getParams(globalMethodReq.getParams());
        if (!Utils.isSchemaLegal(req.getDirPath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getDirPath())),promptResult);
            return;
        }
        File file = new File(Storage.getLocalDirPath(dirAppid(), Utils.delSchema(req.getDirPath())));
        if(!isPathLegal(globalMethodReq, promptResult, file.getAbsolutePath())) return;

        if (!file.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file or directory %s", req.getDirPath())),promptResult);
            return;
        }
        if (!file.isDirectory()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail not a directory %s", req.getDirPath())),promptResult);
            return;
        }

        ReaddirResp readdirResp = new ReaddirResp();
        // Only one level is listed; subdirectory names appear as plain entries with no contents.
        getFileList2(file, readdirResp.getFiles(), dirAppid());
        if (globalMethodReq.isSync()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, readdirResp.getFiles(),promptResult);
        } else {
            box.getJSBridgeCallBack().callback(globalMethodReq, readdirResp,promptResult);
        }
    }

    /**
     * Reads the resolved file and returns its content as a string. With no encoding the raw bytes
     * come back as base64 and are flagged as an array buffer. With hex or base64 FileUtils
     * produces the string directly. Any other encoding decodes the bytes with the charset chosen
     * by the same name mapping that writeFile uses.
     */
    @Override
    public void readFile(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) {
        ReadFileReq req = new ReadFileReq().getParams(globalMethodReq.getParams());
        if (!Utils.isSchemaLegal(req.getFilePath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getFilePath())),promptResult);
            return;
        }
        String filePath = Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getFilePath()));
        File file = new File(filePath);
        if(!isPathLegal(globalMethodReq, promptResult, filePath)) return;

        if (!file.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file or directory, open %s", req.getFilePath())),promptResult);
            return;
        }
        try {
            if (req.getEncoding() == null) {
                byte[] bytes = FileUtils.readFileWithByte2(filePath);
                // NO_WRAP keeps the base64 on one line, so a large file does not pick up line
                // breaks inside the string sent to JS.
                String data = Base64.encodeToString(bytes, Base64.NO_WRAP);
                ReadFileResp readFileResp = new ReadFileResp();
                readFileResp.setData(data);
                readFileResp.setArrayBuffer(true);
                box.getJSBridgeCallBack().callback(globalMethodReq, readFileResp,promptResult);
                return;
            } else {
                Charset charset = null;
                String data = null;
                switch (req.getEncoding()) {
                    case "ascii":
                    case "utf-16le":
                    case "utf-8":
                    case "latin1":
                        charset = Charset.forName(req.getEncoding());
                        break;

                    case "binary":
                        break;

                    case "hex":
                        try {
                            data = FileUtils.readHexString(filePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getFilePath())),promptResult);
                            return;
                        }
                        break;

                    case "base64":
                        try {
                            data = FileUtils.readWithBase64(filePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getFilePath())),promptResult);
                            return;
                        }
                        break;

                    case "ucs2":
                    case "ucs-2":
                    case "utf16le":
                        charset = Charset.forName("utf-16le");
                        break;

                    case "utf8":
                    default:
                        charset = Charset.forName("utf-8");
                }
                // A non-null data means the hex or base64 branch already produced the result, so
                // the charset decode below is skipped.
                if (data != null) {
                    ReadFileResp readFileResp = new ReadFileResp();
                    readFileResp.setData(data);
                    box.getJSBridgeCallBack().callback(globalMethodReq, readFileResp,promptResult);
                    return;
                } else {
                    // Charset modes decode the whole file in one read into a single string.
                    data = FileUtils.readFile(file.getAbsolutePath(), charset);
                    ReadFileResp readFileResp = new ReadFileResp();
                    readFileResp.setData(data);
                    box.getJSBridgeCallBack().callback(globalMethodReq, readFileResp,promptResult);
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getFilePath())),promptResult);
        }
    }

    /**
     * Deletes the resolved file after the scheme, bounds and existence checks. Unlike the other
     * handlers it is not limited to the store directory; any path inside the app directory passes.
     */
    @Override
    public void removeSavedFile(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) {
        RemoveSavedFileReq req = new RemoveSavedFileReq().getParams(globalMethodReq.getParams());
        if (!Utils.isSchemaLegal(req.getFilePath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail file not exist %s", req.getFilePath())),promptResult);
            return;
        }
        String filePath = Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getFilePath()));
        if(!isPathLegal(globalMethodReq, promptResult, filePath)) return;

        File file = new File(filePath);
        if (!file.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception("fail file not exist"),promptResult);
            return;
        }
        // The boolean from delete is not checked, so success is reported whenever no exception is
        // thrown.
        try {
            file.delete();
            box.getJSBridgeCallBack().callback(globalMethodReq,promptResult);
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(e.getMessage()),promptResult);
        }
    }

    /**
     * Moves oldPath to newPath with File.renameTo after both pass the scheme and bounds checks.
     * Only the old path must exist. A false return is reported with the same no-such-file message
     * as a missing source.
     */
    @Override
    public void rename(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) {
        RenameReq req = new RenameReq().getParams(globalMethodReq.getParams());
        if (!Utils.isSchemaLegal(req.getOldPath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getOldPath())),promptResult);
            return;
        }
        File oldPathFile = new File(Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getOldPath())));
        if(!isPathLegal(globalMethodReq, promptResult, oldPathFile.getAbsolutePath())) return;


        if (!Utils.isSchemaLegal(req.getNewPath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getNewPath())),promptResult);
            return;
        }
        File newPathFile = new File(Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getNewPath())));
        if(!isPathLegal(globalMethodReq, promptResult, newPathFile.getAbsolutePath())) return;


        if (!oldPathFile.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file or directory, rename %s -> %s", req.getOldPath(), req.getNewPath())),promptResult);
            return;
        }
        try {
            // renameTo signals most failures by returning false rather than throwing, for example
            // a missing destination directory or a move across file systems.
            boolean success = oldPathFile.renameTo(newPathFile);
            if (success) {
                box.getJSBridgeCallBack().callback(globalMethodReq,promptResult);
                return;
            } else {
                box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file or directory, rename %s -> %s", req.getOldPath(), req.getNewPath())),promptResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridgeCallBack().callback(globalMethodReq, e,promptResult);
        }

    }

    /**
     * Removes a directory through FileUtils.delDir. Non-recursive calls first refuse a directory
     * that still has entries. Recursive calls hand the path to delDir with no emptiness test.
     */
    @Override
    public void rmdir(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) {
        RmdirReq req = new RmdirReq().getParams(globalMethodReq.getParams());
        if (!Utils.isSchemaLegal(req.getDirPath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getDirPath())),promptResult);
            return;
        }
        File file = new File(Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getDirPath())));
        if(!isPathLegal(globalMethodReq, promptResult, file.getAbsolutePath())) return;

        if (!file.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file or directory %s", req.getDirPath())),promptResult);
            return;
        }
        if (req.isRecursive()) {
            try {
                FileUtils.delDir(file);
                box.getJSBridgeCallBack().callback(globalMethodReq,promptResult);
            } catch (Exception e) {
                e.printStackTrace();
                box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getDirPath())),promptResult);
            }
        } else {
            // The emptiness test applies only to directories, so a regular file at this path goes
            // straight to delDir.
            if (file.isDirectory() && file.listFiles().length > 0) {
                box.getJSBridgeCallBack().callback(globalMethodReq, new Exception("fail directory not empty"),promptResult);
            } else {
                try {
                    FileUtils.delDir(file);
                    box.getJSBridgeCallBack().callback(globalMethodReq,promptResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getDirPath())),promptResult);
                }
            }
        }
    }

    /**
     * Moves a file from tempFilePath to a destination and returns where it landed as a
     * store-scheme path. The destination is worked out from filePath in one of three ways, and the
     * move is a rename, so the temp file no longer exists afterwards. Both the source and the
     * final destination must pass the bounds check.
     */
    @Override
    public void saveFile(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) {
        SaveFileReq req = new SaveFileReq().getParams(globalMethodReq.getParams());
        if (!Utils.isSchemaLegal(req.getTempFilePath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail tempFilePath file not exist %s", req.getTempFilePath())),promptResult);
            return;
        }
        String tempFilePath = Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getTempFilePath()));
        File tempFile = new File(tempFilePath);
        if(!isPathLegal(globalMethodReq, promptResult, tempFile.getAbsolutePath())) return;

        if (!tempFile.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail TEMP_FILE_PATH file not exist")),promptResult);
            return;
        }
        // A filePath ending in a slash or backslash names a folder, and the temp file's own name
        // is added to it. An empty filePath defaults to the store folder. Any other value is used
        // as the full destination path.
        String filePath = req.getFilePath();
        // For example, filePath "store/pics/" with temp file "a.png" gives "store/pics/a.png",
        // which is then checked and resolved like any request path.
        if (!Utils.isEmpty(req.getFilePath()) && (req.getFilePath().endsWith("/") || req.getFilePath().endsWith("\\"))) {
            filePath += tempFile.getName();
            if (!Utils.isSchemaLegal(filePath)) {
                box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", filePath)),promptResult);
                return;
            }
            tempFilePath = Storage.getLocalFilePath(dirAppid(), Utils.delSchema(filePath));
        } else if (Utils.isEmpty(req.getFilePath())) {
            //默认储存到每个app目录下 store文件夹中
            if (tempFilePath.contains("tmp")) {
                // A temp or user file keeps its relative layout under store. For example,
                // ".../app/tmp/x/a.png" becomes ".../app/store/x/a.png". Only the first matching
                // rule applies.
                tempFilePath = tempFilePath.replace(File.separator + "tmp" + File.separator, File.separator + "store" + File.separator);
            } else if (tempFilePath.contains("usr")) {
                tempFilePath = tempFilePath.replace(File.separator + "usr" + File.separator, File.separator + "store" + File.separator);
            } else {
                // A path already containing "store" is left as is; otherwise the file goes
                // straight into the store folder under its own name.
                if (!tempFilePath.contains("store")) {
                    tempFilePath = Storage.getLocalFilePath(dirAppid(), "store", tempFile.getName());
                }
            }
        } else {
            if (!Utils.isSchemaLegal(req.getFilePath())) {
                box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getFilePath())),promptResult);
                return;
            }
            tempFilePath = Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getFilePath()));
        }

        // The destination is bounds-checked again, because the default rewrite and the
        // trailing-slash join produce paths the first check never saw.
        File file = new File(tempFilePath);
        if(!isPathLegal(globalMethodReq, promptResult, file.getAbsolutePath())) return;

        // Parent directories are created first so that renameTo has a folder to move into.
        file.getParentFile().mkdirs();
        try {
            if (!tempFile.renameTo(file)) {
                box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getFilePath())),promptResult);
                return;
            }
            // The saved path is the part of the final path after the store dir. For example,
            // ".../app/store/x/a.png" is returned as the store prefix plus "/x/a.png".
            String storeDir = dir(Storage.Type.MP, Storage.Type.APPID, Storage.Type.STOREDIR);
            String savePath = "wxfile://store/" + tempFilePath.substring(tempFilePath.indexOf(storeDir) + storeDir.length(), tempFilePath.length());
            SaveFileResp saveFileResp = new SaveFileResp();
            saveFileResp.setSavedFilePath(savePath);
            box.getJSBridgeCallBack().callback(globalMethodReq,saveFileResp,promptResult);
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getFilePath())),promptResult);
        }

    }

    /**
     * Reports a Stats for the resolved path. When recursive is set on a directory, it returns a
     * list made of a root entry named "/" followed by every file found below it. Sync calls get
     * the bare stats or list, async calls get them wrapped in a response object.
     */
    @Override
    public void stat(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) {
        StatReq req = new StatReq().getParams(globalMethodReq.getParams());
        if (!Utils.isSchemaLegal(req.getPath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getPath())),promptResult);
            return;
        }
        String filePath = Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getPath()));
        File file = new File(filePath);
        if(!isPathLegal(globalMethodReq, promptResult, file.getAbsolutePath())) return;

        if (!file.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file or directory %s", req.getPath())),promptResult);
            return;
        }
        if (req.isRecursive()) {
            if (file.isDirectory()) {
                try {
                    StatRecursiveResp statRecursiveResp = new StatRecursiveResp();
                    Stats sets = getStats(file.getAbsolutePath());
                    // The root entry goes in before the walk, so it always comes first in the
                    // list.
                    statRecursiveResp.getStats().add(new StatRecursiveResp.PathStats("/", sets));
                    // filePath is passed as jsDir, so names in the list are relative to the
                    // requested directory, matching the "/" root entry.
                    getStats(file, statRecursiveResp.getStats(), filePath);
                    if (globalMethodReq.isSync()) {
                        box.getJSBridgeCallBack().callback(globalMethodReq, statRecursiveResp.getStats(),promptResult);
                    } else {
                        box.getJSBridgeCallBack().callback(globalMethodReq, statRecursiveResp,promptResult);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getPath())),promptResult);
                }
            } else {
                try {
                    StatResp statResp = new StatResp();
                    Stats sets = getStats(filePath);
                    statResp.setStats(sets);
                    if (globalMethodReq.isSync()) {
                        box.getJSBridgeCallBack().callback(globalMethodReq, statResp.getStats(),promptResult);
                    } else {
                        box.getJSBridgeCallBack().callback(globalMethodReq, statResp,promptResult);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getPath())),promptResult);
                }
            }
        } else {
            // Non-recursive calls stat the path itself, directory or file, with no walk.
            try {
                StatResp statResp = new StatResp();
                Stats sets = getStats(filePath);
                statResp.setStats(sets);
                if (globalMethodReq.isSync()) {
                    box.getJSBridgeCallBack().callback(globalMethodReq, statResp.getStats(),promptResult);
                } else {
                    box.getJSBridgeCallBack().callback(globalMethodReq, statResp,promptResult);
                }
            } catch (IOException e) {
                e.printStackTrace();
                box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getPath())),promptResult);
            }
        }
    }

    /**
     * Deletes one regular file. Directories are refused with "operation not permitted", so rmdir
     * is the way to remove them.
     */
    @Override
    public void unlink(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) {
        UnlinkReq req = new UnlinkReq().getParams(globalMethodReq.getParams());
        if (!Utils.isSchemaLegal(req.getFilePath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getFilePath())),promptResult);
            return;
        }
        String filePath = Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getFilePath()));
        File file = new File(filePath);
        if(!isPathLegal(globalMethodReq, promptResult, file.getAbsolutePath())) return;

        if (!file.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file or directory %s", req.getFilePath())),promptResult);
            return;
        }
        // This check sends directories to rmdir instead, since File.delete would also remove an
        // empty directory.
        if (file.isDirectory()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail operation not permitted, unlink %s", req.getFilePath())),promptResult);
            return;
        }

        try {
            // The boolean from delete is not checked, so success is reported whenever no exception
            // is thrown.
            file.delete();
            box.getJSBridgeCallBack().callback(globalMethodReq,promptResult);
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getFilePath())),promptResult);
        }
    }

    /**
     * Extracts the zip at zipFilePath into the existing targetPath. The archive is first copied
     * into the target directory under its own name, ZipUtils unpacks it there by that name, and
     * then the copy is deleted. The target must exist beforehand, while the zip file itself is not
     * tested for existence, so a missing one fails inside the copy.
     */
    @Override
    public void unzip(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) {
        UnzipReq req = new UnzipReq().getParams(globalMethodReq.getParams());
        if (!Utils.isSchemaLegal(req.getTargetPath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getTargetPath())),promptResult);
            return;
        }
        if (!Utils.isSchemaLegal(req.getZipFilePath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getZipFilePath())),promptResult);
            return;
        }
        // The target is resolved as a directory path, while the zip is resolved as a file path.
        String targetPath = Storage.getLocalDirPath(dirAppid(), Utils.delSchema(req.getTargetPath()));
        File targetPathFile = new File(targetPath);
        if(!isPathLegal(globalMethodReq, promptResult, targetPathFile.getAbsolutePath())) return;

        if (!targetPathFile.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file or directory, open %s", req.getTargetPath())),promptResult);
            return;
        }
        if (!Utils.isSchemaLegal(req.getZipFilePath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getZipFilePath())),promptResult);
            return;
        }
        String zipPath = Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getZipFilePath()));
        File zipFile = new File(zipPath);
        String zipName = zipFile.getName();
        if(!isPathLegal(globalMethodReq, promptResult, zipPath)) return;

        try {
            // ZipUtils.unpackZip takes a directory and a file name, so the archive has to sit
            // inside targetPath before it is unpacked.
            FileUtils.copyFile(zipPath, Storage.getLocalFilePath(targetPath, zipName));
            ZipUtils.unpackZip(targetPath, zipName);
            // The delete runs only when unpacking did not throw; after a failure the copied
            // archive stays in the target directory.
            new File(Storage.getLocalFilePath(targetPath, zipName)).delete();
            box.getJSBridgeCallBack().callback(globalMethodReq,promptResult);
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, unzip %s -> %s", req.getZipFilePath(), req.getTargetPath())),promptResult);
        }

    }

    /**
     * Writes data to a file in the same three modes as appendFile, but without the append flag, so
     * FileUtils is asked to replace the content. Only the parent directory must exist. Unlike
     * appendFile, the charset mode does not require the file itself to exist first.
     */
    @Override
    public void writeFile(GlobalMethodReq globalMethodReq, IYTWJsPromptResult promptResult) {
        WriteFileReq req = new WriteFileReq().getParams(globalMethodReq.getParams());
        if (!Utils.isSchemaLegal(req.getFilePath())) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file %s", req.getFilePath())),promptResult);
            return;
        }
        String filePath = Storage.getLocalFilePath(dirAppid(), Utils.delSchema(req.getFilePath()));
        File file = new File(filePath);
        if(!isPathLegal(globalMethodReq, promptResult, file.getAbsolutePath())) return;

        File dir = file.getParentFile();

        // A missing parent fails early; no directories are created here, so callers must mkdir
        // first.
        if (!dir.exists()) {
            box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail no such file or directory, open %s", req.getFilePath())),promptResult);
            return;
        }
        if (req.isArrayBuffer()) {
            byte[] bytes = Base64.decode(req.getData(), Base64.DEFAULT);
            try {
                FileUtils.writeFile(filePath, bytes);
                box.getJSBridgeCallBack().callback(globalMethodReq,promptResult);
            } catch (IOException e) {
                e.printStackTrace();
                box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getFilePath())),promptResult);
            }
        } else {
            // The same name-to-charset mapping as appendFile and readFile, so text written with
            // one encoding name reads back with the same name.
            Charset charset = null;
            switch (req.getEncoding()) {
                case "ascii":
                case "utf-16le":
                case "utf-8":
                case "latin1":
                    charset = Charset.forName(req.getEncoding());
                    break;

                case "binary":
                    break;

                case "hex":
                    try {
                        FileUtils.SaveHexString(filePath, req.getData());
                        box.getJSBridgeCallBack().callback(globalMethodReq,promptResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                        box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getFilePath())),promptResult);
                    }
                    return;

                case "base64":
                    try {
                        FileUtils.saveStrWithBase64(filePath, req.getData());
                        box.getJSBridgeCallBack().callback(globalMethodReq,promptResult);
                    } catch (IOException e) {
                        e.printStackTrace();
                        box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getFilePath())),promptResult);
                    }
                    return;

                case "ucs2":
                case "ucs-2":
                case "utf16le":
                    charset = Charset.forName("utf-16le");
                    break;

                case "utf8":
                default:
                    charset = Charset.forName("utf-8");
            }


            // Charset mode writes the text encoded with the chosen charset; any exception is
            // reported as permission denied.
            try {
                FileUtils.writeFile(filePath, req.getData(), charset);
                box.getJSBridgeCallBack().callback(globalMethodReq,promptResult);
            } catch (Exception e) {
                e.printStackTrace();
                box.getJSBridgeCallBack().callback(globalMethodReq, new Exception(String.format("fail permission denied, open %s", req.getFilePath())),promptResult);
            }
        }
    }
}
