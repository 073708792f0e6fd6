/*
 * Carries page-driven work for one DzhWebView: helpers such as download, playOrPause and
 * deleteFile wrap their argument in a Message and post it, and handleMessage does the work on the
 * Looper of the thread that built the view, since the implicit no-argument Handler constructor is
 * used. Results reach the page by loading javascript: urls that call playDone and
 * getDownloadedList. The class also listens to its lazily built FileDownloader and serves as the
 * IMusicView for playback, turning player events into status 0 for playing and 1 otherwise. Paths
 * that PLAY_OR_PAUSE and DOWNLOAD build from page data are checked with isWithinDir.
 */
package com.android.dazhihui.ui.widget.webview;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.download.FileDownVo;
import com.android.dazhihui.util.download.FileDownloader;
import com.pelnotra.FmPlayManager;
import com.pelnotra.IMusicView;
import com.pelnotra.bean.FmNoticeVo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.avsdk.LiveVideoInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UIHandler extends Handler implements FileDownloader.DownloadProgressListener, IMusicView {
    private DzhWebView webView;
    static final int UPDATE_DOWNLOADS = 0; //处理下载
    static final int PROCESSING = 1;
    static final int UPDATE_PLAY_STATUS = 2;//处理播放或停止
    static final int DELETEFILE = 3;//删除文件
    static final int PLAY_OR_PAUSE = 4;//处理播放或停止事件
    static final int PLAY_OR_PAUSE_LIVE = 5;//处理开启或关闭直播的事件
    static final int DOWNLOAD = 6;//处理下载的事件
    static final int HANDLE_BIRD_FIRST_SIGN = 7;// 处理在线签到
    /**
     * Created on the first download by getFileDownloader and reused afterwards.
     */
    private FileDownloader fileDownloader;

    UIHandler(DzhWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_DOWNLOADS:
                updateFMDownLoadState();
                break;
            case UPDATE_PLAY_STATUS:// 播放回调状态
                // Builds for example {"id":12,"status":1} and calls the page's playDone with it; a
                // JSON error skips the call.
                int id = msg.getData().getInt("id");
                int status = msg.getData().getInt("status");
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", id);
                    object.put("status", status);
                    SensorsDataAutoTrackHelper.loadUrl(webView, "javascript:playDone(" + object.toString() + ")");
                } catch (JSONException e) {
                    break;
                }
                break;
            case DELETEFILE:// 删除文件
                String toDeleteID = msg.getData().getString("id");
                // A new DeleteFileTask bound to the view runs for each request, with the id as its
                // only argument.
                DeleteFileTask task = new DeleteFileTask(webView);
                task.execute(toDeleteID);
                break;
            case PLAY_OR_PAUSE:// 处理播放或停止事件
                String data = msg.getData().getString("data");
                try {
                    JSONObject object = new JSONObject(data);
                    FmNoticeVo.FMNoticeItem item = new FmNoticeVo.FMNoticeItem();
                    item.id = object.optInt("id");
                    item.url = object.optString("url");
                    int type = object.optInt("type");
                    item.title = object.optString("name");
                    item.name = object.optString("author");
                    item.realDuration = object.optInt("realduration");
                    item.content = object.optString("content");
                    item.img = object.optString("img");
                    String atype = object.optString("atype");
                    String urlString = item.url;
                    // The suffix comes from the url's last dot, so a url ending in a.mp3 with id 7
                    // looks for 7.mp3 in the file manager.
                    String fileSuffix = urlString.substring(urlString.lastIndexOf('.'));
                    File file = WebViewUtil.getFileManagerFile(item.id + fileSuffix);
                    // A local copy is used only if its canonical path lies inside the file-manager
                    // dir; otherwise it is dropped and playback streams from the url.
                    if (file != null && !isWithinDir(WebViewUtil.getFileManagerDir(), file)) {
                        file = null;
                    }
                    // type 0 plays and type 1 pauses, while any other type does nothing; any parse
                    // or playback exception is printed and ends the message.
                    if (type == 0) {
                        item.url = (file != null) ? file.getPath() : urlString;
                        FmPlayManager.getInstance().playWithSource(item, atype);
                    } else if (type == 1) {
                        FmPlayManager.getInstance().pausePlayback();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PLAY_OR_PAUSE_LIVE:// 处理开启或关闭直播的事件
                String data2 = msg.getData().getString("data");
                try {
                    JSONObject object = new JSONObject(data2);
                    String scource = object.optString("scource");
                    String roomID = object.optString("roomid");
                    String chatGroupId = object.optString("groupid");
                    String anchorId = object.optString("account");
                    int type = object.optInt("type");
                    int id2 = object.optInt("id");
                    // While a live room is active and the player has a current room, the page's
                    // room, anchor, group and source are replaced by that room's values.
                    if (AppSettings2.getInstance().isLiveRoomActive()) {
                        LiveVideoInfo videoInfo = FmPlayManager.getInstance().getLiveVideoInfo();
                        if (videoInfo != null) {
                            if ("app_dzh".equals("app_dzh")) {
                                scource = "disc";
                            } else {
                                scource = "48";
                            }
                            roomID = videoInfo.getRoomId();
                            anchorId = videoInfo.getOwnerAccount();
                            chatGroupId = videoInfo.getTLSIMId();
                        }
                    }
                    // Without room, group and anchor the page gets status 1 for its id through
                    // another posted message, and no room is entered.
                    if (TextUtils.isEmpty(roomID) || TextUtils.isEmpty(chatGroupId) || TextUtils.isEmpty(anchorId)) {
                        webView.getUIHandler().updatePlayOrPauseStatus(id2, 1);
                        break;
                    }
                    // type 0 enters the room with the id parsed as an integer, so a non-numeric id
                    // ends in the catch below; any other type stops the player.
                    if (type == 0) {
                        FmPlayManager.getInstance().enterRoom(TextUtils.isEmpty(scource) ? "" : scource, Integer.valueOf(roomID).intValue(), anchorId, null, chatGroupId, null,
                                0, id2);
                    } else {
                        FmPlayManager.getInstance().stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DOWNLOAD:// 下载文件
                String downloadJson = msg.getData().getString("data");
                try {
                    JSONObject object = new JSONObject(downloadJson);
                    int id2 = object.optInt("id");
                    String urlString = object.optString("url");
                    // A url without a dot gives a file name without a suffix.
                    int dotIndex = urlString.lastIndexOf('.');
                    // For id 5 and a url ending in x.mp3 the file is 5.mp3 in the file-manager
                    // dir.
                    String fileSuffix = dotIndex < 0 ? "" : urlString.substring(dotIndex);
                    String fileName = id2 + fileSuffix;
                    File rootDir = WebViewUtil.getFileManagerDir();
                    // The target must resolve inside the root dir, or the request is dropped
                    // without any report to the page.
                    if (!isWithinDir(rootDir, new File(rootDir, fileName))) {
                        break;
                    }
                    FileDownVo fileDownVo = new FileDownVo();
                    fileDownVo.downLoadUrl = urlString;
                    fileDownVo.fileName = fileName;
                    fileDownVo.saveDir = rootDir;
                    getFileDownloader().startDownLoadVo(fileDownVo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case HANDLE_BIRD_FIRST_SIGN:// 将地址交给关闭监听处理
                // The url arrives in msg.obj rather than the Bundle, and is dropped if no close
                // callback is set.
                String url = (String) msg.obj;
                DzhWebView.OnCloseWebViewListener listener = webView.getListenerInfo().getCallback();
                if (listener != null) listener.onCloseWebView(url);
                break;
        }
    }

    /**
     * Canonical paths resolve .. and links before the prefix test, and the base gets a trailing
     * separator so /x/fm does not match /x/fm2/a. A null dir means the current directory and an
     * IOException counts as outside. Example: dir /x/fm with file /x/fm/../a.mp3 resolves to
     * /x/a.mp3 and gives false.
     */
    private static boolean isWithinDir(File dir, File file) {
        try {
            String base = (dir == null ? new File("") : dir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Built once with this handler as its listener, so completion comes back to
     * onDownloadCompletion.
     */
    private FileDownloader getFileDownloader() {
        if (fileDownloader == null) {
            fileDownloader = new FileDownloader(webView.getContext(), this);
        }
        return fileDownloader;
    }

    /**
     * This and the helpers below only post messages, so callers on any thread have the work done
     * on this handler's thread, in the order posted.
     */
    void updatePlayOrPauseStatus(int id, int status) {// UPDATE_PLAY_STATUS
        Message msg = new Message();
        msg.what = UPDATE_PLAY_STATUS;
        msg.getData().putInt("id", id);
        msg.getData().putInt("status", status);
        sendMessage(msg);
    }

    void download(String downloadJson) {
        Message msg = new Message();
        msg.what = DOWNLOAD;
        msg.getData().putString("data", downloadJson);
        sendMessage(msg);
    }

    void deleteFile(String toDeleteID) {
        Message msg = new Message();
        msg.what = DELETEFILE;
        msg.getData().putString("id", toDeleteID);
        sendMessage(msg);
    }

    void playOrPause(String data) {
        Message msg = new Message();
        msg.what = PLAY_OR_PAUSE;
        msg.getData().putString("data", data);
        sendMessage(msg);
    }

    void startPlayOrPauseLive(String data) {
        Message msg = new Message();
        msg.what = PLAY_OR_PAUSE_LIVE;
        msg.getData().putString("data", data);
        sendMessage(msg);
    }

    void handleBirdFirstSign(String url) {
        Message msg = new Message();
        msg.what = HANDLE_BIRD_FIRST_SIGN;
        msg.obj = url;
        sendMessage(msg);
    }

    /**
     * 更新所有的文件的状态
     */
    void updateFMDownLoadState() {
        // Each file under the dir, except names starting with cache, is reported by its name up to
        // the last dot, so 12.mp3 becomes 12; a null or empty list sends [] to getDownloadedList.
        File rootDir = WebViewUtil.getFileManagerDir();
        List<File> files = WebViewUtil.listFilesRecursively(rootDir);
        JSONArray array = new JSONArray();
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String fileSimpleName = file.getName();
                if (!fileSimpleName.startsWith("cache")) {
                    array.put(fileSimpleName.substring(0, fileSimpleName.lastIndexOf(".")));
                }
            }
        }
        SensorsDataAutoTrackHelper.loadUrl(webView, "javascript:getDownloadedList(" + array.toString() + ")");
        Functions.logV("download","updateFMDownLoadState()(" + array.toString() + ")");
    }

    /**
     * Sizes are ignored; only completion triggers a refresh.
     */
    @Override
    public void onDownloadSize(int size) {
    }

    /**
     * 下载完成之后回调
     */
    @Override
    public void onDownloadCompletion() {
        // Posted rather than run inline, so the list refresh happens on this handler's thread
        // whatever thread the downloader reports from.
        sendMessage(obtainMessage(UIHandler.UPDATE_DOWNLOADS));
        Functions.logV("download","onDownloadCompletion");
    }

    @Override
    public void onPlayFMCompletion() {
        // An id of -1 means no current item, so nothing is reported; completion, error, pause and
        // live error all report 1, and only play reports 0.
        int id = FmPlayManager.getInstance().getCurrentFmId();
        if (id != -1)
            updatePlayOrPauseStatus(id, 1);
    }

    @Override
    public void onPlayFMError() {
        int id = FmPlayManager.getInstance().getCurrentFmId();
        if (id != -1)
            updatePlayOrPauseStatus(id, 1);
    }

    @Override
    public void onPlayFMPause() {
        int id = FmPlayManager.getInstance().getCurrentFmId();
        if (id != -1)
            updatePlayOrPauseStatus(id, 1);
    }

    @Override
    public void onPlayFMPlay() {
        int id = FmPlayManager.getInstance().getCurrentFmId();
        if (id != -1)
            updatePlayOrPauseStatus(id, 0);
    }

    @Override
    public void onPlayLiveError() {
        int id = FmPlayManager.getInstance().getCurrentFmId();
        if (id != -1)
            updatePlayOrPauseStatus(id, 1);
    }

}
