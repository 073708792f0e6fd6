/*
 * Keeps a local store of gift animations and plays them in Lottie views. On creation it reads the
 * gift list cached in shared preferences and queues a zip download for each listed type-18 gift
 * whose zip is missing or empty. Five seconds later it posts a network request for a fresh list.
 * One Handler drives the loop through message codes for list success, list failure, list request,
 * next download and a sixty-second download watchdog. The static play methods find a gift's zip or
 * unpacked json under the lottie folder of the files directory and hand it to Lottie.
 */
package com.android.dazhihui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.NetworkUrls;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.util.ImageUtil;
import com.android.dazhihui.util.download.FileDownVo;
import com.android.dazhihui.util.download.FileDownloader;
import com.android.dazhihui.util.zip.ZipUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalderel.common.utils.BitmapUtils;
import com.tencent.avsdk.Model.GiftVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A process-wide singleton. The instance fields serve the download loop, while giftItems and the
 * play helpers are static so views can use them without holding the instance.
 */
public class GiftDownloadManager {

    /**
     * Message codes for the handler's callback; each switch case in the constructor handles one of
     * them.
     */
    private static final int MSG_GET_GIFT_LIST_SUCCESS = 0;
    private static final int MSG_GET_GIFT_LIST_FAIL = 1;
    private static final int MSG_GET_GIFT_LIST = 3;
    private static final int MSG_DOWNLOAD_NEXT = 4;
    private static final int MSG_DOWNLOAD_NONE_COMPLETE = 5;

    /**
     * Created lazily by getInstance on its first call.
     */
    private static GiftDownloadManager instance;
    private static File fileDir = DzhApplication.getAppInstance().getFilesDir();
    private static File externalFileDir = DzhApplication.getAppInstance().getExternalFilesDir(null);
    /**
     * The parsed gift list, shared by the download loop and by the static lookup in
     * getGiftZipPath; parseGiftList clears and refills it.
     */
    public static List<GiftVo.GiftItem> giftItems = new ArrayList<>();
    FileDownloader downloader;
    FileDownVo currentDownload;
    /**
     * Gift-list requests still allowed: requestGiftList decrements it on each send and does
     * nothing once it reaches zero, so a fresh init sends at most ten requests.
     */
    public int requestRetries = 10;
    /**
     * The download queue. While currentDownload is set, the entry at index 0 is the one in
     * progress, and MSG_DOWNLOAD_NEXT removes it before starting the next.
     */
    List<FileDownVo> pendingDownloads = new ArrayList<>();
    private boolean downloadStarted = false;
    /**
     * Allows one extra prepareDownloads pass when the queue runs dry; parseGiftList clears it.
     */
    private boolean firstRound = true;
    private final int requestId = 10001;
    /** The gift list request's listener: the request holds it weakly. */
    private ResponseListener2 giftListListener;
    Handler handler;

    private Context context;

    /**
     * The Handler is built without an explicit Looper, so it binds to the calling thread's Looper;
     * the first getInstance call must come from a thread that has one.
     */
    GiftDownloadManager() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    // On success the queued retry request is cancelled and the stored list is
                    // parsed again. An empty result counts as a failure, so polling resumes.
                    case MSG_GET_GIFT_LIST_SUCCESS: {
                        Log.d("GiftDownloadManager", "MSG_GET_GIFT_LIST_SUCCESS-");
                        handler.removeMessages(MSG_GET_GIFT_LIST);
                        Log.d("GiftDownloadManager", "收到消息，开始解析数据");
                        parseGiftList();
                        if (giftItems.size() > 0) {
                            prepareDownloads();
                            break;
                        }
                        handler.sendEmptyMessage(MSG_GET_GIFT_LIST_FAIL);
                        break;
                    }
                    // Replaces any queued request with one a minute later; requestGiftList ends
                    // this chain once requestRetries reaches zero.
                    case MSG_GET_GIFT_LIST_FAIL: {
                        Log.d("GiftDownloadManager", "MSG_GET_GIFT_LIST_FAIL-");
                        handler.removeMessages(MSG_GET_GIFT_LIST);
                        handler.sendEmptyMessageDelayed(MSG_GET_GIFT_LIST, 60 * 1000);
                        break;
                    }
                    case MSG_GET_GIFT_LIST: {
                        Log.d("GiftDownloadManager", "MSG_GET_GIFT_LIST-");
                        requestGiftList();
                        break;
                    }
                    // Each step re-arms a sixty-second watchdog, drops the finished or stalled
                    // head from the queue and starts the next one. Example: with queue [A, B] and
                    // A current, A's completion removes A and starts B, and the watchdog restarts.
                    case MSG_DOWNLOAD_NEXT: {
                        Log.d("GiftDownloadManager", "MSG_DOWNLOAD_NEXT-");
                        handler.removeMessages(MSG_DOWNLOAD_NEXT);
                        handler.removeMessages(MSG_DOWNLOAD_NONE_COMPLETE);
                        handler.sendEmptyMessageDelayed(MSG_DOWNLOAD_NONE_COMPLETE, 60 * 1000);
                        if (currentDownload != null) {
                            pendingDownloads.remove(currentDownload);
                            currentDownload = null;
                        }
                        if (pendingDownloads.size() > 0) {
                            currentDownload = pendingDownloads.get(0);
                            downloader.startDownLoadVo(currentDownload);
                            break;
                        }
                        Log.d("GiftDownloadManager", "下载红包列表为空--------------");
                        // When the queue is empty and the first round is still open, the list is
                        // queued once more, so gifts whose zips are still missing get another try.
                        if (giftItems.size() > 0 && firstRound) {
                            firstRound = false;
                            prepareDownloads();
                            break;
                        }
                        Log.e("GiftDownloadManager", "下载红包结束-----");
                        break;
                    }
                    // Runs when no download step happened for a minute. If entries remain it posts
                    // MSG_DOWNLOAD_NEXT, which drops the current head and moves on, so one stuck
                    // download does not hold back the rest.
                    case MSG_DOWNLOAD_NONE_COMPLETE: {
                        Log.d("GiftDownloadManager", "MSG_DOWNLOAD_NONE_COMPLETE-");
                        if (pendingDownloads.size() > 0) {
                            scheduleNextDownload();
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Returning false lets Handler.handleMessage run as well after this callback.
                return false;
            }
        });
        // The context must be set before init, which reads shared preferences and creates the
        // downloader with it.
        context = DzhApplication.getAppInstance();
        init();
    }



    /**
     * Creates the instance on first use; later calls return the same object.
     */
    public static GiftDownloadManager getInstance() {
        if (instance == null) {
            instance = new GiftDownloadManager();
        }
        return instance;

    }

    /**
     * Sets up the downloader, restarts downloads from the cached list if there is one, and
     * schedules the first network fetch five seconds after creation.
     */
    private void init() {
        requestRetries = 10;
        downloader = new FileDownloader(context, new FileDownloader.DownloadProgressListener() {

            @Override
            public void onDownloadSize(int size) {

            }

            @Override
            public void onDownloadCompletion() {
                // The archive is unpacked into its own save directory only after every entry has
                // been checked to resolve inside it. A failed check leaves the zip on disk
                // unextracted. An exception deletes the zip, so isFileReady reports it missing and
                // the next prepareDownloads queues it again.
                try {
                    File zip = new File(currentDownload.saveDir, currentDownload.fileName);
                    if (entriesStayInside(zip, currentDownload.saveDir)) {
                        ZipUtil.UnZipFolder(currentDownload.saveDir.getAbsolutePath()  + File.separator + currentDownload.fileName, currentDownload.saveDir.getAbsolutePath());
                    } else {
                        Log.d("GiftDownloadManager", "解压错误");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("GiftDownloadManager", "解压错误");
                    new File(currentDownload.saveDir, currentDownload.fileName).delete();
                }
                Log.d("GiftDownloadManager", "下载完成，下一个开始下载");
                // Posted in every outcome, so the queue advances whether or not extraction worked.
                handler.sendEmptyMessage(MSG_DOWNLOAD_NEXT);
            }
        });

        // getSavedGiftList gives an empty string until markGiftVersionUpdated has run once, so a
        // first launch skips this block and waits for the network list.
        String data = getSavedGiftList();
        Log.d("GiftDownloadManager","获取缓存中的礼物列表:"+data);
        if (!TextUtils.isEmpty(data)) {
            parseGiftList();
            if (giftItems.size() > 0) {
                Log.d("GiftDownloadManager", "准备下载" + giftItems.size() + "个红包礼物");
                prepareDownloads();
            }
        }

        handler.sendEmptyMessageDelayed(MSG_GET_GIFT_LIST, 5 * 1000);
        requestRetries = 10;
    }


    /**
     * Returns false as soon as any entry's canonical target falls outside dir. Example: dir
     * /x/lottie/7 gives base /x/lottie/7/; entry "a.json" resolves to /x/lottie/7/a.json and
     * passes, while entry "../8/a.json" resolves to /x/lottie/8/a.json and fails. An entry that
     * resolves to dir itself passes through the second test, and the stream is closed in every
     * case.
     */
    private static boolean entriesStayInside(File zip, File dir) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String target = new File(dir, entry.getName()).getCanonicalPath();
                if (!target.startsWith(base) && !(target + File.separator).equals(base)) {
                    return false;
                }
            }
        } finally {
            zis.close();
        }
        return true;
    }

    /**
     * Rebuilds the queue from giftItems. Example: item id 600123 with dUrl U downloads U +
     * "600123/600123.zip" into files/lottie/600123/600123.zip. Paths are stored on every item,
     * downloaded or not.
     */
    private void prepareDownloads() {
        pendingDownloads.clear();
        Log.d("GiftDownloadManager", "红包保存路径--fileDir：" + fileDir);
        for (int i = 0; i < giftItems.size(); i++) {
            GiftVo.GiftItem item = giftItems.get(i);
            FileDownVo downVo = new FileDownVo();
            downVo.downLoadUrl = item.dUrl + item.id + File.separator + item.id + ".zip";
            downVo.fileName = item.id + ".zip";
            String zipDir = fileDir.getAbsolutePath() + File.separator+"lottie" + File.separator + item.id;
            File lottieDir = new File(zipDir);
            lottieDir.mkdirs();
            downVo.saveDir = lottieDir;
            Log.d("GiftDownloadManager", "红包保存路径-----zip---------" + downVo.saveDir.getAbsolutePath());


            if (!isFileReady(downVo.saveDir, downVo.fileName)) {
                // Reuses the in-flight FileDownVo when its file name matches, so the list holds
                // the very object that the later pendingDownloads.remove(currentDownload) looks
                // for.
                pendingDownloads.add(currentDownload != null && downVo.fileName.equals(currentDownload.fileName) ? currentDownload : downVo);
            }
            item.setZipPath(downVo.saveDir.getAbsolutePath() + File.separator + item.id + ".zip");
            item.setFilePath(downVo.saveDir.getAbsolutePath() + File.separator + item.id + ".json");
            item.setImgPath(downVo.saveDir.getAbsolutePath());
        }
        Log.d("GiftDownloadManager", "需要下载的红包礼物个数：" + pendingDownloads.size());
        // Starts the loop only when nothing is downloading, so a running download is not started
        // again.
        if (currentDownload == null) {
            scheduleNextDownload();
        }
    }


    public void scheduleNextDownload() {
        handler.sendEmptyMessage(MSG_DOWNLOAD_NEXT);
    }

    /**
     * Each call arms a fallback request one minute ahead before sending, so a request that never
     * calls back is still retried; a success removes that queued message.
     */
    private void requestGiftList() {
        if (requestRetries <= 0) {
            return;
        }
        handler.removeMessages(MSG_GET_GIFT_LIST);
        handler.sendEmptyMessageDelayed(MSG_GET_GIFT_LIST, 60 * 1000);
        HttpRequest2 packet = new HttpRequest2();
        packet.setUrl(NetworkUrls.GIFT_LIST_URL);
        packet.setListener(giftListListener = new ResponseListener2() {

            @Override
            public void handleResponse(Request2 request, Response2 response) {
                try {
                    Log.d("GiftDownloadManager","service--requestData===handleResponse===");
                    // The body is decoded as UTF-8 and stored unchanged, and any exception here
                    // counts as a failure. The version mark is written before success is posted,
                    // so the parse that follows reads this text instead of clearing it.
                    RawResponse res = (RawResponse) response;
                    String json = new String(res.getData(), "UTF-8");
                    saveGiftList(json);
                    markGiftVersionUpdated();
                    handler.sendEmptyMessage(MSG_GET_GIFT_LIST_SUCCESS);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.sendEmptyMessage(MSG_GET_GIFT_LIST_FAIL);
                }

            }

            @Override
            public void netException(Request2 arg0, Exception arg1) {
                handler.sendEmptyMessage(MSG_GET_GIFT_LIST_FAIL);
            }

            @Override
            public void handleTimeout(Request2 arg0) {
                handler.sendEmptyMessage(MSG_GET_GIFT_LIST_FAIL);
            }
        });
        NetworkManager.getInstance().sendRequest(packet);
        // Decremented after sending, so a starting value of 10 allows requests at counts 10 down
        // to 1.
        requestRetries--;
    }


    /**
     * commit writes synchronously, so the value is stored before the caller goes on to post the
     * success message.
     */
    public void saveGiftList(String data) {
        Log.d("GiftDownloadManager", "保存红包礼物列表--" + data);
        context.getSharedPreferences("gift_shared", context.MODE_PRIVATE)
                .edit()
                .putString("gifts_downLoad_urls", data)
                .commit();
    }

    /**
     * A stored version of 0 means no list has been fetched yet. In that case the stored text is
     * cleared and "" is returned, so parsing never sees an older cache.
     */
    public String getSavedGiftList() {
        Log.d("GiftDownloadManager","获取礼物列表--");
        if(getGiftVersion() == 0){
            saveGiftList("");
            return "";
        }
        return context.getSharedPreferences("gift_shared", context.MODE_PRIVATE).getString("gifts_downLoad_urls", "");
    }


    /**
     * Any non-zero value opens the cache in getSavedGiftList; 2 is the value this code writes.
     */
    public void markGiftVersionUpdated() {
        context.getSharedPreferences("config_update", Context.MODE_PRIVATE).edit().putInt("giftVersion", 2).commit();
    }

    public int getGiftVersion() {
        int version = context.getSharedPreferences("config_update", Context.MODE_PRIVATE).getInt("giftVersion", 0);
        Log.d("GiftDownloadManager","获取礼物列表版本--"+version);
        return version;
    }

    /**
     * Reads the list back from preferences, not from the response, and merges six arrays into
     * giftItems in this order. It also closes the first round.
     */
    private void parseGiftList() {
        giftItems.clear();
        firstRound = false;
        String data = getSavedGiftList();
        Log.d("GiftDownloadManager","解析礼物列表--"+data);
        parseGiftArray(data, "liveData");
        parseGiftArray(data, "redpacketData");
        parseGiftArray(data, "sPresent");
        parseGiftArray(data, "yyKPresent");
        parseGiftArray(data, "personalData");
        parseGiftArray(data, "remindData");
    }

    /**
     * Parses the whole document again for each tag and keeps only entries whose type is 18. Any
     * exception while parsing posts a list failure.
     */
    private void parseGiftArray(String data, String tag) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArrayList = jsonObject.optJSONArray(tag);
            for (int i = 0; i < jsonArrayList.length(); i++) {
                jsonObject = jsonArrayList.getJSONObject(i);
                if (jsonObject.optInt("type") == 18) {
                    GiftVo.GiftItem item = new GiftVo.GiftItem();
                    item.setId(jsonObject.optInt("id"));
                    item.setpName(jsonObject.optString("pName"));
                    item.setdUrl(jsonObject.optString("dUrl"));
                    item.setCountid(jsonObject.optInt("countid"));
                    item.setpUrl(jsonObject.optString("pUrl"));
                    item.setpDoc(jsonObject.optString("pDoc"));
                    item.setpCoin(jsonObject.optString("pCoin"));
                    item.setIsLink(jsonObject.optString("isLink"));
                    item.setType(jsonObject.optInt("type"));
                    item.setMaxCoin(jsonObject.optString("maxCoin"));
                    item.setMinCoin(jsonObject.optString("minCoin"));
                    giftItems.add(item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            handler.sendEmptyMessage(MSG_GET_GIFT_LIST_FAIL);
        }
    }


    /**
     * Prefers the path stored on a parsed item, even if that zip is not on disk yet. Otherwise it
     * falls back to files/lottie/<id>/<id>.zip when that file is non-empty, and returns "" when
     * neither applies.
     */
    public static String getGiftZipPath(int giftid) {
        for (GiftVo.GiftItem item : giftItems) {
            if (item.id == giftid) {
                return item.getZipPath();
            }
        }

        String dataFile = fileDir.getAbsolutePath() + File.separator+"lottie" + File.separator + giftid;
        File file = new File(dataFile);
        if(isFileReady(file, giftid + ".zip")){
            File zip = new File(file, giftid + ".zip");
            return zip.getAbsolutePath();
        }
        return "";
    }

    /**
     * A zero-length file counts as missing, so a download that left an empty file is queued again.
     */
    public static boolean isFileReady(File saveDir, String fileName) {
        File f = new File(saveDir, fileName);
        return f.exists() && f.length() > 0;
    }

    /**
     * Catches every exception, so a bad or missing animation never reaches the caller.
     */
    public static void playLottie(LottieAnimationView lottieAnimationView, int giftid) {
        try {
            loadAndPlayLottie(lottieAnimationView, giftid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadAndPlayLottie(final LottieAnimationView animationView, final int giftid) {
        // Ids below 600000 are ignored and nothing plays.
        if (giftid < 600000) {
            return;
        }

        String zipPath = getGiftZipPath(giftid);
        if (TextUtils.isEmpty(zipPath)) {
            return;
        }

        FileInputStream inputStream;
        try {
            File zipFile = new File(zipPath);
            inputStream = new FileInputStream(zipFile);

            // The gift id string is Lottie's cache key for this composition. The failure listener
            // does nothing, so a failed load leaves the view as it was.
            LottieTask<LottieComposition> task = LottieCompositionFactory.fromZipStream(new ZipInputStream(inputStream), giftid + "");
            task.addFailureListener(new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable throwable) {
                }

            });
            task.addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition composition) {
                    // hide is true, so the view is hidden after one play; with no bitmap there is
                    // nothing to recycle.
                    playComposition(animationView, composition, true, null);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * A repeat count of 0 plays the animation once. When hide is set, the end or cancel of that
     * play hides the view and recycles bitm if it is still live, so the caller must not use the
     * bitmap after this call.
     */
    private static void playComposition(final LottieAnimationView lottieAnimationView, final LottieComposition composition, final boolean hide, final Bitmap bitm) {
        lottieAnimationView.setComposition(composition);
        lottieAnimationView.setRepeatCount(0);
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();
        // A new listener is added on every play and removes itself when the animation ends or is
        // cancelled.
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                lottieAnimationView.removeAnimatorListener(this);
                if (hide) {
                    lottieAnimationView.setVisibility(View.GONE);
                    if (bitm != null && !bitm.isRecycled()) {
                        bitm.recycle();
                    }
                }
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                lottieAnimationView.removeAnimatorListener(this);
                if (hide) {
                    lottieAnimationView.setVisibility(View.GONE);
                    if (bitm != null && !bitm.isRecycled()) {
                        bitm.recycle();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationStart(android.animation.Animator animation) {

            }
        });
    }

    /**
     * Returns /data/data/<package>/files/lottie/ with a trailing separator, so callers append the
     * gift id directly.
     */
    public static String getLottieDir() {
        return Environment.getDataDirectory() + "/data"+ File.separator + DzhApplication.getAppInstance().getPackageName() + File.separator + "files/lottie/";
    }

    /**
     * 礼物动画播放
     *
     * @param animationView 视图控件
     * @param giftid        礼物id
     * @param hide          播放后是否隐藏
     */
    public static void showGiftAnimation(final LottieAnimationView animationView, final int giftid, final boolean hide, final String nickName) {
        // Width and height of 0 select the compress branch in loadImageThenPlay.
        loadImageThenPlay(animationView, giftid, hide, nickName, 0, 0);
    }


    /**
     * nickName is handed to Glide as the image source, and the decoded bitmap becomes every image
     * in the animation. Nothing plays unless Glide delivers a bitmap.
     */
    public static void loadImageThenPlay(final LottieAnimationView animationView, final int giftid, final boolean hide, final String nickName, final int width, final int height){
        Glide.with(animationView.getContext())
                .asBitmap()
                .load(nickName)
                .into(new SimpleTarget(){
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        Bitmap bitmap = (Bitmap) resource;
                        showBitmap(bitmap, transition);
                    }

                    public void showBitmap(Bitmap bitm, Transition<? super Bitmap> transition) {
                        if (bitm != null){
                            Bitmap avatarBM = bitm;
                            // Scales only when both requested sides are smaller than the bitmap.
                            // For example, 100x100 requested on a 300x200 bitmap scales, while on
                            // a 300x80 bitmap the original is kept.
                            if(width != 0 && height != 0) {
                                if (width < avatarBM.getWidth() && height < avatarBM.getHeight()) {
                                    // 缩放到给定尺寸
                                    avatarBM = ImageUtil.zoomImg(avatarBM, width, height);
                                }
                            } else {
                                // 未给定尺寸时压缩
                                avatarBM = BitmapUtils.compressBmp(avatarBM);
                            }
                            playLottieWithBitmap(animationView, giftid, hide, avatarBM);
                        }
                    }
                });
    }


    /**
     * 播放礼物动画，动画中的图片资源使用给定的位图
     *
     * @param animationView 视图控件
     * @param giftId        礼物id
     */
    public static void playLottieWithBitmap(final LottieAnimationView animationView, final int giftId, final boolean hide, final Bitmap bitm) {

        // Expects the unpacked json at lottie/<id>/<id>/<id>.json and the image folder at
        // lottie/<id>/<id>; both must exist for anything to play.
        final File image = new File(getLottieDir() + giftId + File.separator + giftId);
        File file = new File(getLottieDir() + giftId + File.separator + giftId + File.separator + giftId + ".json");
        FileInputStream fis = null;
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d("GiftDownloadManager", "playImgLottie exception:" + e.getMessage());
            }
        }

        // Also returns when the json exists but the image directory does not, and then closes
        // fis.
        if (fis == null || !image.exists()) {
            Log.d("GiftDownloadManager", "动画资源不存在:" + giftId);
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return;
        }


        // Every image asset in the composition receives the same bitmap.
        animationView.setImageAssetDelegate(new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bitm;
            }
        });

        // Loads the json asynchronously and starts playback in the callback, which passes bitm on
        // so it can be recycled when the play ends.
        LottieComposition.Factory.fromInputStream(fis, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                playComposition(animationView, composition, hide, bitm);
            }
        });
    }


    /**
     * 播放礼物按照给定的先后序播放
     *
     * @param animationView 视图控件
     * @param giftid1       先播放的礼物id
     * @param giftid2       随后循环播放的礼物id
     */
    public static void playLottieSequence(final LottieAnimationView animationView, final int giftid1, final int giftid2) {

        // Both ids must resolve to a zip path, or nothing plays.
        String zipPath1 = getGiftZipPath(giftid1);
        String zipPath2 = getGiftZipPath(giftid2);
        if (TextUtils.isEmpty(zipPath1) || TextUtils.isEmpty(zipPath2)) {
            return;
        }
        try {
            File zipFile = new File(zipPath1);
            LottieTask<LottieComposition> task = LottieCompositionFactory.fromZipStream(new ZipInputStream(new FileInputStream(zipFile)), String.valueOf(giftid1));
            // The first gift plays once (repeat count 0), and its end listener then loads the
            // second gift and loops it.
            task.addListener(new CompositionLoadListener(animationView, new NextAnimatorListener(giftid2, animationView), 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 第一个动画结束后播放第二个礼物动画
     */
    private static class NextAnimatorListener implements Animator.AnimatorListener {
        final int cycleId;
        final LottieAnimationView lottieAnimationView;

        public NextAnimatorListener(int cycleId, LottieAnimationView lottieAnimationView) {
            this.cycleId = cycleId;
            this.lottieAnimationView = lottieAnimationView;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * Removes itself first so it acts only once. It then loads the second gift with repeat
         * count Integer.MAX_VALUE and a GoneListener. If the path is empty, opening the stream
         * throws FileNotFoundException, which is caught, and nothing more plays.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            lottieAnimationView.removeAnimatorListener(this);
            try {
                String zipPath2 = getGiftZipPath(cycleId);

                File zipFile = new File(zipPath2);
                LottieTask<LottieComposition> task = LottieCompositionFactory.fromZipStream(new ZipInputStream(new FileInputStream(zipFile)), String.valueOf(cycleId));
                task.addListener(new CompositionLoadListener(lottieAnimationView, new GoneListener(lottieAnimationView), Integer.MAX_VALUE));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    private static class GoneListener implements Animator.AnimatorListener {
        final LottieAnimationView lottieAnimationView;

        GoneListener(LottieAnimationView lottieAnimationView) {
            this.lottieAnimationView = lottieAnimationView;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * Hides the view once the looping animation reports its end.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            lottieAnimationView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }


    /**
     * 加载完成后播放动画，并按动画比例调整控件高度
     */
    private static class CompositionLoadListener implements LottieListener<LottieComposition> {
        LottieAnimationView animationView;
        Animator.AnimatorListener listener;
        private int repeatCount;

        public CompositionLoadListener(LottieAnimationView animationView, Animator.AnimatorListener listener, int repeatCount) {
            this.animationView = animationView;
            this.listener = listener;
            this.repeatCount = repeatCount;
        }

        /**
         * Plays the composition, then sets the view's height from the composition's aspect ratio
         * when the view already has a width. Example: width 1080 with bounds 750x1334 gives
         * 1080*1334/750 = 1920 after integer division. A view not yet laid out (width 0) keeps its
         * height.
         */
        @Override
        public void onResult(LottieComposition composition) {
            animationView.setComposition(composition);
            animationView.setRepeatCount(repeatCount);
            animationView.setVisibility(View.VISIBLE);
            animationView.playAnimation();
            animationView.addAnimatorListener(listener);
            int width = animationView.getWidth();
            ViewGroup.LayoutParams params = animationView.getLayoutParams();
            if (width > 0 && params != null) {
                //调整控件的高度
                Rect r = composition.getBounds();
                int height = width * r.height() / r.width();
                if (params.height != height) {
                    params.height = height;
                    animationView.setLayoutParams(params);
                }
            }
        }
    }

}
