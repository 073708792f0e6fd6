/*
 * Downloads one APK in resumable chunks on a background HandlerThread. The URL, total length and
 * bytes written are saved in MarketDataBase, so a restarted service can resume with an HTTP Range
 * request. A start command queues MSG_START_DOWNLOAD, which resets the counters and schedules
 * MSG_TRY_CONTINUE_DOWNLOAD; that message runs downloadSSPFile and then either finishes (report,
 * dialog, self-stop) or shows the notification as paused. A broadcast receiver tracks connectivity
 * and the notification's pause button, and progress reaches DownloadDispatcher through the
 * main-thread handler. The static sspUrl, mSaveDirectory and sForceStop are shared with the static
 * helpers that start, stop and install.
 */
package com.android.dazhihui.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.storage.file.StorageDirs;
import com.android.dazhihui.ui.screen.stock.DialogActivity;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Ads;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Native_Material;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspDownloadStats;
import com.android.dazhihui.ui.widget.adv.ssp.control.DownloadDispatcher;
import com.android.dazhihui.util.FileProviderUtil;
import com.android.dazhihui.util.MD5FileUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Handler.Callback implementation serves mServiceMainHandler on the main thread, while
 * download work runs in mWorkHandler's own handleMessage.
 */
public class SSPDownloadService extends Service implements Handler.Callback {

    private static final String TAG = "SSP_AD";
    public static final boolean DEBUG = true;

    public static final String CMD = "cmd";
    public static final String CMD_START_DOWNLOAD = "cmd_start_download";
    public static final String CMD_INSTALL_APK = "cmd_install";

    /**
     * MarketDataBase key for the "downloading" flag: onStartCommand sets it to 1 for an incomplete
     * download, and onCreate and completion set it to 0; isDownloading reads it.
     */
    public static final String IS_DOWNLOADING = "is_downloding";

    public static final String URL="download_url";
    public static final String SILENT="download_silent";
    public static final String MD5="download_MD5";
    public static final String WIFI_LIMIT="download_only_wifi";
    public static final String SSP_DOWNLOAD_URL = "ssp_download_url";
    private static final String SSP_MATERIAL="ssp_native_material";

    /**
     * Both codes are handled by mWorkHandler on the background thread; MSG_START_DOWNLOAD carries
     * the start Intent in obj.
     */
    public static final int MSG_START_DOWNLOAD = 4096;
    public static final int MSG_TRY_CONTINUE_DOWNLOAD = 4097;

    /**
     * Upper bound on bytes taken from the stream per read; progress advances by the count actually
     * returned.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Only the first start command of a service instance goes through MSG_START_DOWNLOAD, which
     * resets the counters; later commands only schedule a continue.
     */
    private boolean isDownloadStarted = false;

    /**
     * Non-null while a request is open; downloadSSPFile will not start while it is set, so every
     * exit path, and the exception handler, must null it to allow the next attempt.
     */
    private HttpURLConnection httpConn;

    private Context mContext = this;

    /**
     * Created in onCreate on the main thread, so its messages reach handleMessage below on the
     * main looper.
     */
    private Handler mServiceMainHandler;
    /**
     * Runs on mHandlerThread; all network and file I/O happens here.
     */
    private Handler mWorkHandler;

    private static final int MSG_STOP_SERVICE_BY_SELF = 110;
    private static final int MSG_UPDATE_DOWNLOADING_PROGRESS = 111;
    private HandlerThread mHandlerThread;

    /**
     * Both are written only by checkNetStatus and start false, so isNetOk is false until the first
     * check.
     */
    private boolean mIsNetConnected = false;
    private boolean mIsWifi = false;

    /**
     * Both come from the start intent extras; without extras the download is not silent and is
     * Wi-Fi only.
     */
    private boolean mDownloadSilent = false;
    private boolean mWifiLimit = true;
    public static String mMd5;
    /**
     * Static so getSSPSavePath can build paths; it stays null until onCreate runs, and then
     * getSSPSavePath returns null.
     */
    public static String mSaveDirectory;
    /**
     * startDownloadService sets it false and stopDownloadService sets it true; while true, work
     * messages and start commands stop the service and notification updates cancel instead of
     * post.
     */
    public static boolean sForceStop = false;

    private String mSSPNotificationTag = "SSPDownloadService";
    /**
     * The tag and id pair identifies the one progress notification for both notify and cancel.
     */
    private int mSSPNotificationId = R.layout.download_notification_ssp;
    private Notification mSSPNotification;
    private NotificationManager mNm;
    public static final String ACTION_DOWNLOAD_SSP_APP="action_download_ssp_app";
    /**
     * Bytes already in the save file; this is also the resume offset in the Range header. It is
     * saved under "sspApkUpdatePrpgress".
     */
    private int sspAlreadyWrite;
    /**
     * Content-Length of the last full (HTTP 200) response, saved under "sspApkUpdateTotal"; 0
     * means not yet known.
     */
    private int sspTotalByte;
    /**
     * Static current download URL; besides the request, it determines the save file name through
     * getSSPSavePath.
     */
    public static String sspUrl;
    /**
     * Volatile because the receiver toggles it on the main thread while the read loop checks it on
     * the worker thread.
     */
    private volatile boolean pause = false;

    /**
     * Started-only service; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        if (DEBUG) {
            Log.i(TAG, "DownloadService onCreate");
        }
        super.onCreate();
        // Falls back to app-internal storage when AppSettings reports the SD card unavailable.
        if (AppSettings.getInstance().isSdCardUnavailable()) {
            mSaveDirectory = StorageDirs.getInternalDir(SSPDownloadService.this, "download");
        } else {
            mSaveDirectory = StorageDirs.getExternalDir(SSPDownloadService.this, "download");
        }
        if (DEBUG) {
            Log.i(TAG, "DownloadService onCreate mSaveDirectory=" + mSaveDirectory);
        }
        // The flag is cleared on every creation and set again only when a start command finds the
        // download incomplete.
        MarketDataBase.getInstance().putInt(IS_DOWNLOADING, 0);
        // Restoring URL, total and offset is what lets a recreated service resume mid-file instead
        // of starting over.
        sspUrl = MarketDataBase.getInstance().getString("sspApkDownloadUrl");
        sspTotalByte = MarketDataBase.getInstance().getInt("sspApkUpdateTotal");
        sspAlreadyWrite = MarketDataBase.getInstance().getInt("sspApkUpdatePrpgress");
        pause = false;
        if(DEBUG){
            Log.i(TAG, "DownloadService onCreate mTotalByte=" + sspTotalByte + " mAlreadyWrite=" + sspAlreadyWrite);
            Log.i(TAG, "DownloadService onCreate mUrl=" + sspUrl + " mMd5=" + mMd5);
        }
        // Each batch of MarketDataBase calls in this class is followed by closeResources.
        MarketDataBase.getInstance().closeResources();

        mServiceMainHandler = new Handler(this);

        mHandlerThread = new HandlerThread("DownloadService_thread");
        mHandlerThread.start();

        mWorkHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Checked before every message, so a forced stop ends any chain of queued retries.
                if (sForceStop) { // 强制取消下载
                    stopService();
                    return;
                }
                switch (msg.what) {
                case MSG_START_DOWNLOAD: {
                    Intent intent = (Intent) msg.obj;
                    if (intent != null) {
                        String url = intent.getStringExtra(URL);
                        String md5 = intent.getStringExtra(MD5);
                        // The condition holds whenever url is non-empty, whatever md5 holds; a new
                        // URL zeroes both counters so the file is fetched from byte 0, and the
                        // reset is saved.
                        if ((!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5))
                                || (!TextUtils.isEmpty(url))) {
                            sspTotalByte = 0;
                            sspAlreadyWrite = 0;
                            sspUrl = url;
                            MarketDataBase.getInstance().putInt("sspApkUpdateTotal", 0);
                            MarketDataBase.getInstance().putInt("sspApkUpdatePrpgress", 0);
                            MarketDataBase.getInstance().putString("sspApkDownloadUrl", sspUrl);
                            if (DEBUG) {
                                Log.i(TAG, "Handler MSG_START_DOWNLOAD sspUrl=" + sspUrl);
                            }
                            MarketDataBase.getInstance().closeResources();
                        }
                        // Scheduled even when url is empty; the attempt then uses whatever sspUrl
                        // was restored in onCreate or set by startDownloadService.
                        mWorkHandler.sendEmptyMessageDelayed(MSG_TRY_CONTINUE_DOWNLOAD, 1000);
                    }
                }
                    break;
                case MSG_TRY_CONTINUE_DOWNLOAD: {
                    try {
                        // Pending duplicates, queued by checkNetStatus, onClickButton or
                        // onStartCommand, are dropped first so one attempt runs at a time.
                        mWorkHandler.removeMessages(MSG_TRY_CONTINUE_DOWNLOAD);
                        downloadSSPFile(sspUrl, mSaveDirectory);
                    } catch (Exception e) {
                        if (httpConn != null) {
                            httpConn.disconnect();
                            httpConn = null;
                        }
                        e.printStackTrace();
                        if (isNetOk()) {
                            mWorkHandler.sendEmptyMessageDelayed(
                                    MSG_TRY_CONTINUE_DOWNLOAD, 1000);
                        }
                    }
                    // The offset is saved after every attempt, including failed ones, so a restart
                    // resumes from the last written byte.
                    MarketDataBase.getInstance().putInt("sspApkUpdatePrpgress", sspAlreadyWrite);
                    MarketDataBase.getInstance().closeResources();
                    // On completion the service reports, cancels retries, shows dialog type 11
                    // (which also stops the service) and posts the finished notification with its
                    // install action.
                    if (isDownloadComplete()) {
                        SspDownloadStats.getInstance().reportDownloadFinished(getSSPSavePath());
                        mWorkHandler.removeMessages(MSG_TRY_CONTINUE_DOWNLOAD);
                        showDialog(mContext, 11);
                        updateDownloadNotification(sspAlreadyWrite,sspTotalByte,SspDownloadStats.getInstance().getAppName() + "安装包下载完成");
                        MarketDataBase.getInstance().putInt("is_downloding", 0);
                        MarketDataBase.getInstance().closeResources();
                    } else {
                        // Refreshes the network state; when Wi-Fi only is set and only a mobile
                        // connection is up, dialog type 12 asks the user about continuing.
                        checkNetStatus();
                        if (mWifiLimit && !mIsWifi && mIsNetConnected) {
                            // 仅限wifi下载但当前为移动网络时提示用户
                            showDialog(mContext, 12);
                        }
                        updateDownloadNotification(sspAlreadyWrite,sspTotalByte,SspDownloadStats.getInstance().getAppName() + "安装包下载暂停");
                    }
                }
                    break;
                }
            }
        };

        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        // One receiver handles both connectivity changes and the pause/continue broadcast sent by
        // the notification button.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ACTION_DOWNLOAD_SSP_APP);
        registerReceiver(mNetStatusReceiver, filter);

        mNm = (NotificationManager) SSPDownloadService.this
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * @return start_redeliver_intent
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String cmd = intent.getStringExtra(CMD);

        if (DEBUG) {
            Log.i(TAG, "DownloadService onStartCommand CMD=" + cmd + " flags=" + flags + " "
                    + ", startId=" + startId);
        }

        // A forced stop wins over any command, and START_NOT_STICKY keeps the system from
        // restarting the service for it.
        if (sForceStop) { // 强制取消下载
            stopService();
            return START_NOT_STICKY;
        }

        if (CMD_START_DOWNLOAD.equals(cmd)) {
            // The ad material is stored with SspDownloadStats before the completion check, so the
            // reports and app-name texts below can use it.
            Native_Material ssp_material=intent.getParcelableExtra(SSP_MATERIAL);
            if (ssp_material != null) {
                SspDownloadStats.getInstance().saveMaterial(ssp_material);
            }
            // An already finished file skips downloading; dialog type 11 offers install and stops
            // the service.
            if (isDownloadComplete()) {
                showDialog(mContext, 11);
            } else {
                MarketDataBase.getInstance().putInt("is_downloding", 1);
                MarketDataBase.getInstance().closeResources();
                mDownloadSilent = intent.getBooleanExtra(SILENT, false);
                mWifiLimit = intent.getBooleanExtra(WIFI_LIMIT, true);
                // The first command starts after 3 s through MSG_START_DOWNLOAD; repeat commands
                // only queue a continue, and only when the network allows it.
                if (!isDownloadStarted) {
                    isDownloadStarted = true;
                    Message msg = mWorkHandler.obtainMessage(MSG_START_DOWNLOAD, intent);
                    mWorkHandler.sendMessageDelayed(msg, 3000);
                    if (DEBUG) {
                        Log.i(TAG, "DownloadService onStartCommand send MSG_START_DOWNLOAD");
                    }
                } else if (isNetOk()) {
                    mWorkHandler.sendEmptyMessageDelayed(MSG_TRY_CONTINUE_DOWNLOAD, 3000);
                    if (DEBUG) {
                        Log.i(TAG, "DownloadService onStartCommand send MSG_TRY_CONTINUE_DOWNLOAD");
                    }
                }
            }
        } else if(CMD_INSTALL_APK.equals(cmd)){
            if (DEBUG) {
                Log.i(TAG, "DownloadService onStartCommand CMD_INSTALL_APK");
            }
            // Reached from the finished notification's content intent or from tryInstallAdApk.
            String sspAppPath=intent.getStringExtra("ssp_app_path");
            String downloadUrl=intent.getStringExtra("ssp_download_url");
            installApk(sspAppPath, downloadUrl);
        }else if (isDownloadComplete()) {
            showDialog(mContext, 11);
        }

        // If the process is killed, the system redelivers the last intent, so the start command
        // runs again and resumes from the saved offset.
        return START_REDELIVER_INTENT;
    }

    /**
     * Teardown drops any open connection, quits the worker looper (discarding queued messages) and
     * unregisters the receiver.
     */
    @Override
    public void onDestroy() {
        if (DEBUG) {
            Log.i(TAG, "DownloadService onDestroy");
        }
        if (httpConn != null) {
            httpConn.disconnect();
            httpConn = null;
        }

        mHandlerThread.quit();

        unregisterReceiver(mNetStatusReceiver);
        stopForeground(true);
        // The notification is removed only for a forced stop or an incomplete file; a finished
        // download keeps its notification so its install click still works.
        if (sForceStop || sspAlreadyWrite < sspTotalByte) {
            mNm.cancel(mSSPNotificationTag, mSSPNotificationId);
        }
        super.onDestroy();
    }

    /**
     * Main-thread messages: self-stop requests and progress snapshots sent from the worker;
     * unknown codes return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_STOP_SERVICE_BY_SELF:
            if (DEBUG)
                Log.i(TAG, "finish DownloadService.");
            stopSelf();
            break;
        case MSG_UPDATE_DOWNLOADING_PROGRESS:
            final DownloadDispatcher.DownloadProgress progress = (DownloadDispatcher.DownloadProgress) msg.obj;
            DownloadDispatcher.getInstance().dispatchProgress(progress);
            break;
        default:
            Log.w(TAG, "un-handled message.");
            return false;
        }

        return true;
    }

    /**
     * In Wi-Fi-only mode a Wi-Fi connection is required; otherwise any connection will do. For
     * example, with mWifiLimit true on mobile data this returns false and the read loop stops.
     */
    private boolean isNetOk() {
        return (mWifiLimit && mIsWifi) || (!mWifiLimit && mIsNetConnected);
    }

    /**
     * onReceive runs on the main thread, so fields it changes are then read by the worker thread.
     */
    private BroadcastReceiver mNetStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                checkNetStatus();
            }else if(ACTION_DOWNLOAD_SSP_APP.equals(intent.getAction())){
                onClickButton();
            }
        }
    };
    
    /**
     * Toggling pause makes the read loop exit at its next check. Resuming queues an immediate
     * attempt if the network allows it, and both states are pushed to the notification and to
     * DownloadDispatcher.
     */
    private void onClickButton(){
        pause = !pause;
        if (DEBUG) {
            Log.i(TAG, "pause status changed,pause=" + pause);
        }
        updateDownloadNotification(sspAlreadyWrite, sspTotalByte,SspDownloadStats.getInstance().getAppName()+ (pause?"安装包下载暂停":"安装包下载中"));
        DownloadDispatcher.getInstance().dispatchProgress(new DownloadDispatcher.DownloadProgress(sspUrl, sspAlreadyWrite, sspTotalByte, pause));
        if (!pause && isNetOk()) {
            mWorkHandler.sendEmptyMessage(MSG_TRY_CONTINUE_DOWNLOAD);
        }
    }

    /**
     * Called from the receiver on the main thread and from the work handler after an incomplete
     * attempt. No active network, or a network that is not connected, clears both flags.
     */
    private void checkNetStatus() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            mIsNetConnected = false;
            mIsWifi = false;
        } else {
            mIsNetConnected = ni.isConnected();
            if (!mIsNetConnected) {
                mIsWifi = false;
            } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                mIsWifi = true;
                if (DEBUG) {
                    Log.i(TAG, "checkNetStatus mIsWifi=" + mIsWifi);
                }
                // On Wi-Fi a retry is queued 15 s later; duplicates collapse at the start of
                // MSG_TRY_CONTINUE_DOWNLOAD handling.
                mWorkHandler.sendEmptyMessageDelayed(MSG_TRY_CONTINUE_DOWNLOAD, 15000);
            } else {
                mIsWifi = false;
            }
        }
    }

    /**
     * True only when the counters match, the total is positive and the file exists at the save
     * path. A missing file is treated as a fresh start: for example, write = total = 5000000 with
     * the file deleted resets both to 0, saves them and queues an immediate retry.
     */
    private boolean isSSPDownloadComplete() {
        boolean result = false;
        String reason = "";
        if (sspAlreadyWrite == sspTotalByte && sspTotalByte > 0) {
            if (!TextUtils.isEmpty(sspUrl) && !TextUtils.isEmpty(getSSPSavePath())) {
                result = new File(getSSPSavePath()).exists();
                if (!result) {
                    sspTotalByte = 0;
                    sspAlreadyWrite = 0;
                    MarketDataBase.getInstance().putInt("sspApkUpdateTotal", 0);
                    MarketDataBase.getInstance().putInt("sspApkUpdatePrpgress", 0);
                    MarketDataBase.getInstance().closeResources();
                    mWorkHandler.sendEmptyMessage(MSG_TRY_CONTINUE_DOWNLOAD);
                }
                reason = "file not exists";
            }
        } else {
            reason = "byte error write=" +sspAlreadyWrite + " total=" + sspTotalByte;
            result = false;
        }
        // A complete file also cancels any queued start message, so it cannot reset the counters
        // afterwards.
        if (result && mWorkHandler != null) {
            mWorkHandler.removeMessages(MSG_START_DOWNLOAD);
        }
        if (DEBUG) {
            Log.i(TAG, "isDownloadComplete=" + result + " why=" + reason);
        }
        return result;
    }
    
    private boolean isDownloadComplete(){
        return isSSPDownloadComplete();
    }

    /**
     * The request goes to fileURL, but the guard and the save path both use sspUrl, so after a
     * redirect the bytes still land in the file named from the original URL.
     */
    public void downloadSSPFile(String fileURL, String saveDir) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "downloadFile check url=" + sspUrl);
            Log.i(TAG, "downloadFile check isNetOk=" + isNetOk() + "  httpConn=" + httpConn
                    + " write=" + sspAlreadyWrite + " total=" + sspTotalByte);
            Log.i(TAG, "downloadFile check mIsWifi=" + mIsWifi + " mWifiLimit=" + mWifiLimit
                    + " mIsNetConnected=" + mIsNetConnected);
        }
        String fileName = getSSPSavePath();
        if (DEBUG) {
            Log.i(TAG, "downloadFile check fileName = " + fileName);
        }

        // Returns without doing anything if there is no URL, a connection is already open, the
        // network is not allowed, there is no save path, or the file is already complete.
        if (!TextUtils.isEmpty(sspUrl) && httpConn == null && isNetOk()
                && !TextUtils.isEmpty(fileName) && !isSSPDownloadComplete()) {
            URL url = new URL(fileURL);
            httpConn = (HttpURLConnection) url.openConnection();
            // For example, resuming after 1048576 bytes sends "bytes=1048576-".
            if (sspAlreadyWrite > 0) {
                httpConn.addRequestProperty("Range", "bytes=" + sspAlreadyWrite + "-");
            }
            // Only 200 for a fresh start or 206 for a resume is accepted. Any other code, such as
            // 200 while resuming, falls through to disconnect with nothing written and the
            // counters unchanged.
            int responseCode = httpConn.getResponseCode();
            // always check HTTP response code first
            if ((responseCode == HttpURLConnection.HTTP_OK && sspAlreadyWrite == 0)
                    || (responseCode == HttpURLConnection.HTTP_PARTIAL && sspAlreadyWrite > 0)) {
                String contentType = httpConn.getContentType();
                int contentLength = httpConn.getContentLength();
                if (DEBUG) {
                    Log.i(TAG, "downloadFile Content-Type = " + contentType);
                    Log.i(TAG, "downloadFile Content-Length = " + contentLength);
                }
                // The total is taken only from a full response; on a 206 the Content-Length covers
                // only the remaining bytes.
                if (sspAlreadyWrite == 0) {
                    if (sspTotalByte > 0 && sspTotalByte != contentLength) {
                        Log.i(TAG, "mTotalByte != contentLength");
                    }
                    sspTotalByte = contentLength;
                    MarketDataBase.getInstance().putInt("sspApkUpdateTotal", sspTotalByte);
                    MarketDataBase.getInstance().closeResources();
                }

                // opens input stream from the HTTP connection
                InputStream inputStream = httpConn.getInputStream();
                // Mode "rw" creates the file if it does not exist.
                RandomAccessFile osavedfile = new RandomAccessFile(fileName, "rw");
                try {
                if (DEBUG) {
                    Log.i(TAG, "osavedfile.length = " + osavedfile.length());
                }
                // A fresh start truncates leftover bytes from an earlier file; a resume keeps the
                // file and writes from sspAlreadyWrite whatever its length.
                if (osavedfile.length() != sspAlreadyWrite) {
                    Log.i(TAG, "osavedfile.length() != mAlreadyWrite");
                    if (sspAlreadyWrite == 0) {
                        osavedfile.setLength(0);
                    }
                }
                osavedfile.seek(sspAlreadyWrite);
                byte[] buffer = new byte[BUFFER_SIZE];
                long prev = SystemClock.elapsedRealtime();
                // The loop ends on pause, on losing an allowed network, or at end of stream; each
                // way leaves sspAlreadyWrite equal to the bytes actually written, which the caller
                // saves.
                while (!pause) {
                    if (!isNetOk()) {
                        break;
                    }
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    osavedfile.write(buffer, 0, bytesRead);
                    sspAlreadyWrite += bytesRead;
                    long current = SystemClock.elapsedRealtime();
                    if (current > prev + 1500) { // 每1.5秒更新一次进度条
                        prev = current;
                        if (DEBUG) {
                            Log.i(TAG, "download write= " + sspAlreadyWrite + " Total="
                                    + sspTotalByte + " Content-Length = " + contentLength);
                        }
                        sendProgressMessage();
                        updateDownloadNotification(sspAlreadyWrite,sspTotalByte,String.format("%s安装包下载中", SspDownloadStats.getInstance().getAppName()));
                    }
                }
                // A final snapshot is sent whatever the throttle timer says, so listeners see the
                // count at which the loop stopped.
                sendProgressMessage();
                if (DEBUG) {
                    Log.i(TAG, "write file bytes= " + sspAlreadyWrite + " sTotalByte="
                            + sspTotalByte + " Content-Length = " + contentLength);
                }

                } finally {
                    // Runs even when a read or write throws; the exception then reaches the work
                    // handler, which disconnects and may retry.
                    osavedfile.close();

                    inputStream.close();
                }

                if (DEBUG) {
                    Log.i(TAG, "downloadFile write file bytes= " + sspAlreadyWrite + " mTotalByte="
                            + sspTotalByte + " Content-Length = " + contentLength);
                }

            } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                // HttpURLConnection follows same-protocol redirects itself, so this branch sees
                // 302s it declined, such as between http and https. The connection is cleared
                // before the recursive call so the httpConn guard passes.
                Log.i(TAG, "downloadFile No file to download. Server replied HTTP code: "
                        + responseCode);
                String url2 = httpConn.getHeaderField("Location");
                httpConn.disconnect();
                httpConn = null;
                downloadSSPFile(url2, mSaveDirectory);
                return;
            }
            // Clearing httpConn after every attempt lets the next MSG_TRY_CONTINUE_DOWNLOAD pass
            // the guard.
            httpConn.disconnect();
            httpConn = null;
            
        }
    }

    /**
     * Snapshots the counters and pause state on the worker thread and hands them to the main
     * handler, so DownloadDispatcher is always called on the main thread.
     */
    private void sendProgressMessage() {
        final Message msg = mServiceMainHandler.obtainMessage();
        msg.what = MSG_UPDATE_DOWNLOADING_PROGRESS;
        final DownloadDispatcher.DownloadProgress progress = new DownloadDispatcher.DownloadProgress(sspUrl, sspAlreadyWrite, sspTotalByte,pause);
        msg.obj = progress;
        msg.sendToTarget();
    }

    /**
     * The silent check is repeated in the four-argument form, which also returns when
     * ignore_silent is true.
     */
    private void updateDownloadNotification(int download, int all, String text) {
        if (mDownloadSilent) {
            return;
        }
        updateDownloadNotification(download, all, text, false);
    }

    private void updateDownloadNotification(int download, int all, String text, boolean ignore_silent) {
        if (mDownloadSilent || ignore_silent) {
            return;
        }
        // The float maths avoids int overflow of download*100 for large files. For example,
        // 2500000 of 10000000 gives 25; equal values give exactly 100, and a total of 0 or less
        // gives 0.
        int progress = 0;
        if (all > 0) {
            if (all == download) {
                progress = 100;
            } else {
                progress = (int) (download * 100.0f / all);
            }
        }
        // The Notification object is built once, but its RemoteViews are rebuilt on every call.
        if (mSSPNotification == null) {
            mSSPNotification = new Notification();
            mSSPNotification.icon = R.drawable.notification_icon_download;
            mSSPNotification.tickerText = SspDownloadStats.getInstance().getAppName()
                    + "安装包下载";
        }
        mSSPNotification.contentView = new RemoteViews(getPackageName(),
                R.layout.download_notification_ssp);
        mSSPNotification.contentView.setImageViewResource(R.id.update_notification_icon,
                R.drawable.notification_icon_download);
        mSSPNotification.contentView.setProgressBar(R.id.update_notification_progress, 100,
                progress, false);
        mSSPNotification.contentView.setTextViewText(R.id.update_notification_text, text);
        mSSPNotification.contentView.setTextViewText(R.id.progress_text, progress + "%");
        mSSPNotification.contentView.setTextViewText(R.id.tv_pause, pause?"继续":"暂停");
        mSSPNotification.contentView.setImageViewResource(R.id.click_bg, pause?R.drawable.notification_icon_continue:R.drawable.notification_icon_pause);
        // When finished, the pause button is hidden and tapping the notification sends
        // CMD_INSTALL_APK back to this service.
        if (download == all && download != 0) {
            mSSPNotification.contentView.setViewVisibility(R.id.layout_click, View.INVISIBLE);
            mSSPNotification.tickerText = SspDownloadStats.getInstance().getAppName()
                    + "安装包下载完成";
            Intent intent = new Intent(SSPDownloadService.this,SSPDownloadService.class);
            intent.putExtra(CMD, CMD_INSTALL_APK);
            intent.putExtra("ssp_app_path", getSSPSavePath());
            intent.putExtra("ssp_download_url", sspUrl);
            PendingIntent pd = PendingIntent.getService(SSPDownloadService.this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
            mSSPNotification.contentIntent = pd;
        } else {
            // While in progress, the button broadcasts ACTION_DOWNLOAD_SSP_APP, which
            // mNetStatusReceiver turns into onClickButton.
            mSSPNotification.contentView.setViewVisibility(R.id.layout_click, View.VISIBLE);
            PendingIntent pd = PendingIntent.getBroadcast(SSPDownloadService.this, 0,new Intent(ACTION_DOWNLOAD_SSP_APP), PendingIntent.FLAG_UPDATE_CURRENT);
            mSSPNotification.contentView.setOnClickPendingIntent(R.id.layout_click, pd);
        }
        if (DEBUG) {
            Log.i(TAG, sForceStop + " " + sspAlreadyWrite + " " + sspTotalByte);
        }
        // During a forced stop, a late progress update removes the notification instead of
        // reposting it.
        if (sForceStop) {
            mNm.cancel(mSSPNotificationTag, mSSPNotificationId);
        } else {
            mNm.notify(mSSPNotificationTag, mSSPNotificationId, mSSPNotification);
        }
    }

    /**
     * Type 11 is the finished/install prompt and type 12 the mobile-data warning; silent mode
     * suppresses only type 12.
     */
    private void showDialog(Context context, int type) {
        if(context == null)return;
        if (mDownloadSilent && type != 11) {
            return;
        }
        String appName = SspDownloadStats.getInstance().getAppName() ;
        String title = appName + "安装包下载";
        String message = "\n" +appName + "安装包下载完成.\n"; // 默认下载成功
        if (type == 12) {
            message = String.format("当前没有连接WIFI网络, %s安装包下载需要较大流量， 是否继续更新?",appName) ;
        }
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("screenId", type);
        mBundle.putString("title", title);
        mBundle.putString("message", message);
        String savePath = getSSPSavePath();
        mBundle.putString("save_path", savePath);
        mBundle.putBoolean("install_ssp_app", true);
        mBundle.putString("ssp_app_name",appName);
        mBundle.putString("ssp_app_path", savePath);
        mBundle.putString("ssp_download_url", sspUrl);
        intent.setClass(context, DialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(mBundle);
        context.startActivity(intent);
        // The install prompt also ends the service: retries are cancelled and a stop is posted to
        // the main thread.
        if (type == 11) {
            mWorkHandler.removeMessages(MSG_TRY_CONTINUE_DOWNLOAD);
            mServiceMainHandler.sendEmptyMessage(MSG_STOP_SERVICE_BY_SELF);
        }
        if (DEBUG)
            Log.i(TAG, "showDialog type=" + type);
    }

    /**
     * The stop goes through the main handler, so stopSelf runs on the main thread even when called
     * from the worker.
     */
    private void stopService() {
        mWorkHandler.removeMessages(MSG_TRY_CONTINUE_DOWNLOAD);
        mServiceMainHandler.sendEmptyMessage(MSG_STOP_SERVICE_BY_SELF);
    }

    /**
     * Hands the file to FileProviderUtil, then cancels retries, stops the service and reports the
     * install start.
     */
    private void installApk(String path, String downloadUrl) {
        FileProviderUtil.installApp(new File(path),this);
        mWorkHandler.removeMessages(MSG_TRY_CONTINUE_DOWNLOAD);
        mServiceMainHandler.sendEmptyMessage(MSG_STOP_SERVICE_BY_SELF);
        SspDownloadStats.getInstance().reportInstallStart(downloadUrl);
    }

    /**
     * 安装ssp apk包
     */
    public static void tryInstallAdApk(Context context, String ssp_app_path, String ssp_app_url) {
        // Goes through onStartCommand, so installApk runs inside the service and then stops it.
        if (context != null) {
            Intent intent = new Intent(context, SSPDownloadService.class);
            intent.putExtra(SSPDownloadService.CMD, CMD_INSTALL_APK);
            intent.putExtra("ssp_app_path",ssp_app_path);
            intent.putExtra("ssp_download_url",ssp_app_url);
            context.startService(intent);
        }
    }
    /**
     * 获取ssp广告存储路径
     */
    public static String getSSPSavePath(){
        // Returns null unless both sspUrl and mSaveDirectory are set. The name is the text after
        // the last "/", so a URL ending in /files/demo.apk gives directory/demo.apk; names longer
        // than 127 characters become the MD5 string of the whole URL.
        String filePath = null;
        if (!TextUtils.isEmpty(sspUrl) && !TextUtils.isEmpty(mSaveDirectory)) {
            String fileName = sspUrl.substring(sspUrl.lastIndexOf("/") + 1, sspUrl.length());
            if (fileName.length() > 127) {
                fileName = MD5FileUtil.getMD5String(sspUrl);
            }
            filePath = mSaveDirectory + File.separator + fileName;
        }
        return filePath;
    }

    /**
     * 解析ssp Url地址，去掉地址中的"?MD5="及其后的部分
     */
    public static String parseUrl(String url){
        // Cuts at the first "?MD5=" only, case-sensitively; for example ".../demo.apk?MD5=x"
        // becomes ".../demo.apk", and URLs without it are returned unchanged.
        if(TextUtils.isEmpty(url))return null;
        int index = url.indexOf("?MD5=");
        if(index != -1){
            url = url.substring(0, index);
        }
        return url;
    }
    /**
     * 开始下载
     */
    public static boolean startDownloadService(Context context, Ads ads, boolean silent, boolean wifiLimit) {
        // A null ad or material gives an empty URL and a false return. Otherwise the static sspUrl
        // is set and saved, and sForceStop is cleared so the service does not stop itself on
        // arrival.
        String updateUrl = ads !=null && ads.native_material != null ? ads.native_material.download_dest_url : "";
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(updateUrl)) {
            Intent intent = new Intent(context, SSPDownloadService.class);
            intent.putExtra(SSPDownloadService.CMD,SSPDownloadService.CMD_START_DOWNLOAD);
            String parsedUrl = parseUrl(updateUrl);
            if (!TextUtils.isEmpty(parsedUrl)) {
                if (DEBUG) {
                    Log.i(TAG, "startDownloadService");
                }
                intent.putExtra(SILENT, silent);
                intent.putExtra(URL, parsedUrl);
                intent.putExtra(WIFI_LIMIT, wifiLimit);
                intent.putExtra(SSP_MATERIAL, ads.native_material);
                sspUrl = parsedUrl;
                MarketDataBase.getInstance().putString("sspApkDownloadUrl",sspUrl);
                MarketDataBase.getInstance().closeResources();
                sForceStop = false;
                context.startService(intent);
                result = true;
            }
        }
        if(DEBUG){
            Log.i(TAG, "startDownloadService return=" + result + " updateUrl=" + updateUrl +" silent="+silent+" wifiLimit="+wifiLimit);
        }
        return result;
    }
    /**
     * 停止下载
     */
    public static void stopDownloadService(Context context) {
        // The flag is raised before stopping, so onDestroy cancels the notification and any
        // message still queued stops the service.
        sForceStop = true;
        context.stopService(new Intent(context, SSPDownloadService.class));
    }
    /**
     * 判断当前是否正在下载
     */
    public static boolean isDownloading() {
        // Reflects the saved flag, which stays 1 between a start command and completion, not
        // whether bytes are currently flowing.
        boolean result = false;
        int isDownloading = MarketDataBase.getInstance().getIntOrDefault(IS_DOWNLOADING, 0);
        MarketDataBase.getInstance().closeResources();
        if (isDownloading == 1) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
