/*
 * Checks resource files loaded at runtime against MD5 hashes from signed manifests. When the
 * "isCheckFileMD5" config is "true", loadManifest decrypts the core module's manifest and the
 * given module's with an RSA public key built from config, filling one map from absolute resource
 * path to expected hash. onLoadResource hands each path to a dedicated HandlerThread, where the
 * file's hash is recomputed and a mismatch is logged and reported to the listener with code 2 and
 * the module whose directory holds the file.
 */
package com.pingan.core.happy;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.happy.listener.ModulesScanListener;
import com.pingan.core.happy.log.PALog;
import com.pingan.core.happy.utils.FileUtil;
import com.pingan.core.happy.utils.MD5;
import com.pingan.core.happy.utils.RSA;

import java.io.IOException;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 模块扫描器，计算混扫描任务一致性（安全性），相应注册的扫描监听
 *
 */
public class ModulesScaner {

    private final static String TAG = "ModulesScaner";
    private static ModulesScaner sInstance = null;
    private ModuleInfo mCore, mCurrentModule;
    private Looper mScanerLooper;
    private ScanerHandler mScanerHandler;
    private ModulesScanListener modulesScanListener;
    private HashMap<String, String> manifestMD5Map = new HashMap<String, String>();

    private ModulesScaner() {
        // The scanner gets its own thread and Looper, so hashing files never runs on the thread
        // that reports the load.
        HandlerThread handlerThread = new HandlerThread(ModulesScaner.class.getSimpleName());
        handlerThread.setName(TAG);
        handlerThread.start();
        mScanerLooper = handlerThread.getLooper();
        mScanerHandler = new ScanerHandler(mScanerLooper);
    }

    public static ModulesScaner getInstance() {
        if (sInstance == null) {
            synchronized (ModulesScaner.class) {
                if (sInstance == null) {
                    sInstance = new ModulesScaner();
                }
            }
        }
        return sInstance;
    }

    /**
     * 依据扫描清单，加载相应的MD5值，以作校验
     *
     * @throws Exception
     */
    public void loadManifest(ModuleInfo currentModule) throws Exception {
        // Core is loaded before the current module into the same map, which is not cleared here,
        // so a path present in both ends with the current module's hash.
        if ("true".equalsIgnoreCase(PAConfig.getConfig("isCheckFileMD5"))) {
            mCore = FinanceDBController.getInstance().getModuleDao().getModule("core");
            mCurrentModule = currentModule;
            doLoadManifest(mCore);
            doLoadManifest(mCurrentModule);
        }
    }

    /**
     * 订阅资源加载监听
     *
     * @param resource
     */
    public void onLoadResource(String resource) {
        // Only queues the path; the check runs later on the scanner thread in doOnLoadResource.
        Message msg = Message.obtain(mScanerHandler);
        msg.what = 1;
        msg.obj = resource;
        msg.sendToTarget();
    }

    private void doLoadManifest(ModuleInfo moduleInfo) throws Exception {
        String manifestPath = moduleInfo.getAbsolutePath(PAConfig.getConfig("module_manifest"));
        long startTime = System.currentTimeMillis();
        String manifestData = readManifest(manifestPath);
        PALog.i(TAG, "readManifest time:" + (System.currentTimeMillis() - startTime) + "  " + manifestPath);
        if (manifestData != null) {
            parseManifest(manifestData, moduleInfo);
        }
    }

    private String readManifest(String manifestPath) throws Exception {
        try {
            String fileData = FileUtil.readFileToString(manifestPath);
            // An empty file yields null, and doLoadManifest then adds nothing for that module.
            if (TextUtils.isEmpty(fileData)) {
                return null;
            }
            RSAPublicKey publicKey = RSA.getPublicKey(PAConfig.getConfig("rsa_modulus"), PAConfig.getConfig("rsa_exponent"));
            // The file is trimmed before decryption, so surrounding whitespace does not matter.
            String resultData = RSA.decryptByPublicKey(fileData.trim(), publicKey);
            return resultData;
        } catch (Exception e) {
            throw e;
        }
    }

    private void parseManifest(String manifestData, ModuleInfo moduleInfo) throws Exception {
        try {

            JSONObject jsonObject = new JSONObject(manifestData);
            Iterator iterator = jsonObject.keys();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    String resPath = iterator.next().toString();
                    String md5 = jsonObject.optString(resPath);
                    // Keys become absolute paths so that they match, string for string, the paths
                    // later given to onLoadResource and getFileMD5.
                    manifestMD5Map.put(moduleInfo.getFileAbsolutePath(resPath), md5);
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private void doOnLoadResource(String resourcePath) {
        String md5 = manifestMD5Map.get(resourcePath);
        // An empty hash, whether absent or stored as "", means the file is not checked.
        if (TextUtils.isEmpty(md5)) {
            PALog.v(TAG, "文件清单中，找不到该文件的MD5值，则认为该文件不需要校验MD5:" + resourcePath);
        } else {
            // calculationMD5 returns "" on a read error, which never equals a non-empty hash, so
            // an unreadable file is reported as tampered.
            if (!md5.equals(calculationMD5(resourcePath))) {
                PALog.w(TAG, "资源被篡改：" + resourcePath);
                if (modulesScanListener != null) {
                    // Core's directory is tested first; a path under neither module is reported
                    // with a null module.
                    if (resourcePath.startsWith(mCore.getAbsolutePath(""))) {
                        modulesScanListener.onModuleScanException(2, "资源被篡改", mCore, resourcePath);
                    } else if (resourcePath.startsWith(mCurrentModule.getAbsolutePath(""))) {
                        modulesScanListener.onModuleScanException(2, "资源被篡改", mCurrentModule, resourcePath);
                    } else {
                        modulesScanListener.onModuleScanException(2, "资源被篡改", null, resourcePath);
                    }
                }
            } else {
                PALog.i(TAG, "资源扫描安全：" + resourcePath);
            }
        }
    }

    private String calculationMD5(String resourcePath) {
        if (resourcePath.startsWith("file://")) {
            resourcePath = resourcePath.replaceFirst("file://", "");
        }
        String value = "";
        try {
            value = MD5.GetMD5Code(FileUtil.readStream(FileUtil.readFile(resourcePath)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getFileMD5(String filePath) {
        if (manifestMD5Map == null) {
            return null;
        } else {
            // Returns null when the path has no manifest entry.
            return manifestMD5Map.get(filePath);
        }
    }

    /**
     * 模块扫描未知消息处理器
     *
     */
    public final class ScanerHandler extends Handler {

        public ScanerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // what 1 carries a resource path from onLoadResource; other codes are ignored.
            switch (msg.what) {
            case 1:
                doOnLoadResource(msg.obj.toString());
                break;
            default:

                break;
            }
        }
    }
}
