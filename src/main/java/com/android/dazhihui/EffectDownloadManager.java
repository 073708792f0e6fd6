/*
 * Keeps a local set of Lottie effect zips in step with a server list and plays them on request.
 * init() loads the list JSON saved in SharedPreferences, queues every zip not yet on disk and,
 * after 5 s, asks the server for the list. A successful reply saves the JSON, which the handler
 * then re-parses; a failure retries after 60 s while retriesLeft lasts. The queue fetches one zip
 * at a time, unzips it on completion and posts MSG_DOWNLOAD_NEXT, with a 60 s watchdog message to
 * restart a stalled queue. playEffect() finds a zip by code and plays it once in a
 * LottieAnimationView, hiding the view at the end.
 */
package com.android.dazhihui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.util.download.FileDownVo;
import com.android.dazhihui.util.download.FileDownloader;
import com.android.dazhihui.util.zip.ZipUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.bean.EffectVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 特效下载管理器
 * <p>
 * 服务器请求 → 解析配置 → 下载 zip → 解压展示
 */
public class EffectDownloadManager {

    /**
     * Lazily created by getInstance(); this one manager's Handler drives all list and download
     * work.
     */
    private static EffectDownloadManager instance;

    /**
     * Compared by its header vs value against each new parsed response to decide whether
     * cacheEffectVo runs; while it is null, every parsed response is cached.
     */
    private EffectVo effectVo;


    private Context context;
    /**
     * Created in init(); MSG_DOWNLOAD_NEXT calls it to start each download, so init() must run
     * before any download is scheduled.
     */
    FileDownloader downloader;

    /**
     * Static so that getEffectZipPath can look up paths without the instance. parseSavedEffectList
     * clears and refills it, and buildDownloadQueue is the only place that sets each entry's
     * zipPath.
     */
    public static List<EffectVo.DataBean.EffectsBean> effectList = new ArrayList<EffectVo.DataBean.EffectsBean>();
    /**
     * The item being downloaded, which is also the head of pendingDownloads; the completion
     * callback unzips it, and the next MSG_DOWNLOAD_NEXT removes it from the queue.
     */
    FileDownVo currentDownload;
    /**
     * Zips are saved as <fileDir>/lottie/<code>/<code>.zip; for example, code 12 gives
     * lottie/12/12.zip under the app's files directory.
     */
    private static File fileDir = DzhApplication.getAppInstance().getFilesDir();

    /**
     * 剩余的特效列表请求次数
     */
    public int retriesLeft = 10;

    /**
     * Built in the constructor without a Looper argument, so it is bound to the Looper of the
     * thread that first calls getInstance(); all list and queue messages are handled on that
     * thread.
     */
    Handler handler;
    /**
     * Zips still to fetch, in effectList order; the head is removed only when a later
     * MSG_DOWNLOAD_NEXT runs after it was started.
     */
    List<FileDownVo> pendingDownloads = new ArrayList<>();
    private boolean listLoaded = false;
    /**
     * Allows one rebuild of an empty queue from effectList in MSG_DOWNLOAD_NEXT;
     * parseSavedEffectList clears it, so after any parse that rebuild no longer happens.
     */
    private boolean firstDownloadPending = true;

    private final int requestId = 10001;
    /** The effect list request's listener: the request holds it weakly. */
    private ResponseListener2 effectListListener;

    EffectDownloadManager() {
        // GET_EFFECT_LIST sends the request and SUCCESS and FAIL react to its outcome.
        // DOWNLOAD_NEXT advances the queue, and NONE_COMPLETE re-posts DOWNLOAD_NEXT if no
        // completion arrived within 60 s.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_GET_EFFECT_LIST_SUCCESS:
                        Log.d("EffectDownloadManager", "MSG_GET_EFFECT_LIST_SUCCESS-");
                        // requestEffectList already scheduled a 60 s retry before sending; a
                        // success cancels it.
                        handler.removeMessages(MSG_GET_EFFECT_LIST);
                        Log.d("EffectDownloadManager","收到消息，开始解析数据");
                        parseSavedEffectList();
                        // A list that parses to no effects is treated as a failure, so the retry
                        // loop keeps running.
                        if (effectList.size() > 0) {
                            buildDownloadQueue();
                        } else {
                            handler.sendEmptyMessage(MSG_GET_EFFECT_LIST_FAIL);
                        }
                        break;
                    case MSG_GET_EFFECT_LIST_FAIL:
                        Log.d("EffectDownloadManager", "MSG_GET_EFFECT_LIST_FAIL-");
                        handler.removeMessages(MSG_GET_EFFECT_LIST);
                        // Replaces any queued request with one 60 s from now; the loop ends once
                        // requestEffectList finds retriesLeft at 0.
                        handler.sendEmptyMessageDelayed(MSG_GET_EFFECT_LIST, 60 * 1000);
                        break;

                    case MSG_GET_EFFECT_LIST:
                        Log.d("EffectDownloadManager", "MSG_GET_EFFECT_LIST-");
                        requestEffectList();
                        break;

                    case MSG_DOWNLOAD_NEXT:
                        Log.d("EffectDownloadManager", "MSG_DOWNLOAD_NEXT-");
                        handler.removeMessages(MSG_DOWNLOAD_NEXT);
                        handler.removeMessages(MSG_DOWNLOAD_NONE_COMPLETE);
                        // Re-arms the watchdog. If this download reports no completion within 60
                        // s, NONE_COMPLETE posts DOWNLOAD_NEXT again, which drops the stalled item
                        // and starts the next one.
                        handler.sendEmptyMessageDelayed(MSG_DOWNLOAD_NONE_COMPLETE, 60 * 1000);
                        // The previous item is removed here rather than in the completion
                        // callback, so the watchdog path also takes it out of the queue.
                        if (currentDownload != null) {
                            pendingDownloads.remove(currentDownload);
                            currentDownload = null;
                        }
                        if (pendingDownloads.size() > 0) {
                            currentDownload = pendingDownloads.get(0);
                            downloader.startDownLoadVo(currentDownload);
                        } else {
                            Log.d("EffectDownloadManager", "下载特效列表为空--------------");
                            // The flag is cleared before rebuilding because buildDownloadQueue
                            // posts this same message again; without clearing it, an empty queue
                            // would rebuild and repost endlessly.
                            if (effectList.size() > 0 && firstDownloadPending) {
                                firstDownloadPending = false;
                                buildDownloadQueue();
                            } else {
                                Log.d("EffectDownloadManager", "下载特效结束-----");
                            }
                        }
                        break;
                    case MSG_DOWNLOAD_NONE_COMPLETE:    // 用来唤醒卡死了的 下载任务
                        Log.d("EffectDownloadManager", "MSG_DOWNLOAD_NONE_COMPLETE-");
                        // Does nothing on an empty queue, so the watchdog stops once every item
                        // has been handled.
                        if (pendingDownloads.size() > 0) {
                            scheduleNextDownload();
                        }
                        break;

                }
                return false;
            }
        });
        context = DzhApplication.getAppInstance();
    }

    public static EffectDownloadManager getInstance() {
        if (instance == null) {
            instance = new EffectDownloadManager();
        }
        return instance;
    }

    /**
     * Call once before any download can start. It creates the downloader, then queues the zips
     * that are missing for the saved list right away, and finally schedules the first server
     * request 5 s later.
     */
    public void init() {
        downloader = new FileDownloader(context, new FileDownloader.DownloadProgressListener() {
            @Override
            public void onDownloadSize(int size) {

            }

            @Override
            public void onDownloadCompletion() {
                try {
                    // Unzips into the zip's own folder and leaves the .zip in place, because
                    // getEffectZipPath and isZipDownloaded look for that file. An unzip error is
                    // only logged and the queue still moves on.
                    ZipUtil.UnZipFolder(currentDownload.saveDir.getAbsolutePath() + File.separator + currentDownload.fileName, currentDownload.saveDir.getAbsolutePath());

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("EffectDownloadManager", "解压错误");
                }
                Log.d("EffectDownloadManager", "下载完成，下一个开始下载");
                handler.sendEmptyMessage(MSG_DOWNLOAD_NEXT);    // 下载完成通知 队列继续下载
            }

        });
        String json = getSavedEffectListJson();
        Log.d("EffectDownloadManager", "获取缓存中的特效列表:" + json);
        // An empty result means no list has been saved yet; parseSavedEffectList reads the JSON
        // again from SharedPreferences itself.
        if (!TextUtils.isEmpty(json)) {
            parseSavedEffectList();
            if (effectList.size() > 0) {
                Log.d("EffectDownloadManager", "准备下载" + effectList.size() + "个特效");
                buildDownloadQueue();
            }
        }
        handler.sendEmptyMessageDelayed(MSG_GET_EFFECT_LIST, 5000);

    }


    /**
     * Rebuilds pendingDownloads from effectList. Each effect gets the folder fileDir/lottie/<code>
     * and is queued only if <code>.zip there is missing or empty. Its zipPath is set whether it is
     * queued or not, and the queue is then started through the handler.
     */
    private void buildDownloadQueue() {
        pendingDownloads.clear();
        Log.d("EffectDownloadManager", "特效保存路径--fileDir：" + fileDir);
        for (int i = 0; i < effectList.size(); i++) {
            EffectVo.DataBean.EffectsBean bean = effectList.get(i);
            FileDownVo vo = new FileDownVo();
            vo.downLoadUrl = bean.getZipUrl();
            vo.fileName = bean.getCode() + ".zip";

            String saveDirPath = fileDir.getAbsolutePath() + File.separator + "lottie" + File.separator + bean.getCode();
            File saveDir = new File(saveDirPath);
            // Creates the folder up front so the downloader has a target, even for items that are
            // not queued.
            saveDir.mkdirs();
            vo.saveDir = saveDir;
            Log.d("EffectDownloadManager", "特效保存路径-----zip---------" + vo.saveDir.getAbsolutePath());
            if (!isZipDownloaded(vo.saveDir, vo.fileName)) {
                pendingDownloads.add(vo);
            }
            bean.setZipPath(vo.saveDir.getAbsolutePath() + File.separator + bean.getCode() + ".zip");
        }

        Log.d("EffectDownloadManager", "需要下载的特效个数：" + pendingDownloads.size());
        scheduleNextDownload();
    }

    /**
     * Posts instead of calling directly, so the queue always advances on the handler's thread.
     */
    public void scheduleNextDownload() {
        handler.sendEmptyMessage(MSG_DOWNLOAD_NEXT);
    }

    /**
     * Message codes for the handler; each is only compared against the others.
     */
    private static final int MSG_GET_EFFECT_LIST = 3;
    private static final int MSG_GET_EFFECT_LIST_SUCCESS = 0;
    private static final int MSG_GET_EFFECT_LIST_FAIL = 1;
    private static final int MSG_DOWNLOAD_NEXT = 4;
    private static final int MSG_DOWNLOAD_NONE_COMPLETE = 5;     // 没有下载完成

    // 请求服务器 获取特效列表
    private void requestEffectList() {
        // Each call spends one try; starting from 10, at most 10 requests are sent, after which
        // the retry loop stops.
        if (retriesLeft <= 0)
            return;

        handler.removeMessages(MSG_GET_EFFECT_LIST);
        // The retry is scheduled before sending, so a request that never reports back is still
        // followed by another 60 s later; SUCCESS removes it.
        handler.sendEmptyMessageDelayed(MSG_GET_EFFECT_LIST, 60 * 1000);

        HttpRequest2 request = new HttpRequest2();
        request.setHost(NetworkConfig.EFFECT_LIST_HOST);
        request.setListener(effectListListener = new ResponseListener2() {
            @Override
            public void handleResponse(Request2 response, Response2 response2) {
                try {
                    Log.d("EffectDownloadManager", "service--requestData===handleResponse===");
                    // The body is decoded as UTF-8 and must contain data.effects as an array; if
                    // either key is missing, an exception is thrown and handled as a failure.
                    String json = new String(((RawResponse) response2).getData(), "UTF-8");
                    JSONArray effects = new JSONObject(json).getJSONObject("data").getJSONArray("effects");
                    if (effects.length() == 0) {
                        handler.sendEmptyMessage(MSG_GET_EFFECT_LIST_FAIL);
                        return;
                    }
                    // Saved before SUCCESS is posted because the handler re-parses from
                    // SharedPreferences, not from this string.
                    saveEffectListJson(json);
                    handler.sendEmptyMessage(MSG_GET_EFFECT_LIST_SUCCESS);
                    Gson gson = new Gson();
                    EffectVo data = gson.fromJson(json, EffectVo.class);
                    // Caches the parsed object only when no previous one is held or when the
                    // header vs value differs.
                    if (data != null) {
                        if (effectVo == null) {
                            cacheEffectVo(data);
                        } else if (!data.getHeader().getVs().equals(effectVo.getHeader().getVs())) {

                            cacheEffectVo(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    handler.sendEmptyMessage(MSG_GET_EFFECT_LIST_FAIL);
                }
            }

            @Override
            public void netException(Request2 response, Exception exception) {
                handler.sendEmptyMessage(MSG_GET_EFFECT_LIST_FAIL);
            }

            @Override
            public void handleTimeout(Request2 response) {
                handler.sendEmptyMessage(MSG_GET_EFFECT_LIST_FAIL);
            }
        });
        NetworkManager.getInstance().sendRequest(request);
        // Counts every sent request, whatever its outcome.
        retriesLeft--;
    }

    /**
     * Stores the object in the app's inner cache under "EffectVo"; getCachedEffectVo reads it back
     * under the same key.
     */
    private void cacheEffectVo(EffectVo vo) {
        DzhApplication.getAppInstance().getInnerCacheMgr().putObject("EffectVo", vo);
    }

    public EffectVo getCachedEffectVo() {
        return DzhApplication.getAppInstance().getInnerCacheMgr().getObject("EffectVo", new TypeToken<EffectVo>() {
        });
    }

    // 保存特效列表 JSON
    public void saveEffectListJson(String json) {
        Log.d("EffectDownloadManager", "保存特效列表--" + json);
        // commit() writes synchronously, so the SUCCESS message posted right after it sees the new
        // JSON.
        context.getSharedPreferences("effect_shared", Context.MODE_PRIVATE)
                .edit().putString("effect_data", json).commit();
    }

    // 获取保存的特效列表 JSON
    public String getSavedEffectListJson() {
        Log.d("EffectDownloadManager", "获取缓存中的特效列表");
        return context.getSharedPreferences("effect_shared", Context.MODE_PRIVATE)
                .getString("effect_data", "");
    }

    /**
     * Replaces effectList with the effects from the saved JSON and clears firstDownloadPending.
     * The new entries have no zipPath until buildDownloadQueue runs.
     */
    private void parseSavedEffectList() {
        effectList.clear();
        String typeMap = null;
        firstDownloadPending = false;
        typeMap = "effects";
        String json = getSavedEffectListJson();
        Log.d("EffectDownloadManager", "解析特效列表--" + json);
        parseEffectsArray(json, typeMap);
    }

    /**
     * Reads data.<key> and copies each item's fields into a new bean; opt* turns missing fields
     * into 0 or "". A missing data object or array causes a NullPointerException, which is caught
     * here and posts MSG_GET_EFFECT_LIST_FAIL. Items read before an error stay in effectList.
     */
    private void parseEffectsArray(String json, String key) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray array = root.optJSONObject("data").optJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                EffectVo.DataBean.EffectsBean fileVo = new EffectVo.DataBean.EffectsBean();
                fileVo.setCode(item.optInt("code"));
                fileVo.setText(item.optString("text"));
                fileVo.setZipUrl(item.optString("zipUrl"));
                fileVo.setImageUrl(item.optString("imageUrl"));
                fileVo.setHeaderColor(item.optString("headerColor"));
                fileVo.setBottomColor(item.optString("bottomColor"));
                fileVo.setOutlineColor(item.optString("outlineColor"));
                effectList.add(fileVo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_GET_EFFECT_LIST_FAIL);
        }
    }


    /**
     * Prefers the zipPath stored on a matching list entry and returns it without checking the
     * file. Otherwise it falls back to fileDir/lottie/<code>/<code>.zip if that file is non-empty,
     * and returns "" if not.
     */
    public static String getEffectZipPath(int code) {
        if (effectList.size() > 0) {
            for (EffectVo.DataBean.EffectsBean bean : effectList) {
                if (bean.getCode() == code) {
                    return bean.getZipPath();
                }
            }
        }
        String saveDirPath = fileDir.getAbsolutePath() + File.separator + "lottie" + File.separator + code;
        File saveDir = new File(saveDirPath);
        if (isZipDownloaded(saveDir, code + ".zip")) {
            File file = new File(saveDir, code + ".zip");
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * A zero-length file counts as absent, so an empty leftover gets downloaded again.
     */
    public static boolean isZipDownloaded(File saveDir, String fileName) {
        File file = new File(saveDir, fileName);
        return file.exists() && file.length() > 0;
    }


    /**
     * Any exception while loading is logged and swallowed; when no zip path is known, nothing is
     * shown.
     */
    public void playEffect(LottieAnimationView lottieAnimationView, int code) {
        try {
            loadLottieAnimation(lottieAnimationView, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the zip asynchronously through Lottie, with the code as the cache key. On success it
     * shows the view and plays it once, hiding it at the end; a load failure leaves the view
     * untouched.
     */
    private void loadLottieAnimation(final LottieAnimationView animationView, int code) {
        String filePath = getEffectZipPath(code);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            File file = new File(filePath);
            InputStream inputStream = new FileInputStream(file);

            LottieTask<LottieComposition> lottieTask = LottieCompositionFactory.fromZipStream(new ZipInputStream(inputStream), code + "");
            lottieTask.addFailureListener(new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable throwable) {

                }
            });
            lottieTask.addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition lottieComposition) {
                    showAnimation(animationView, lottieComposition, true, null);
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Sets the composition, makes the view visible and plays it. The listener removes itself on
     * end or cancel so listeners do not pile up across plays. With isHide set, it hides the view
     * and recycles the bitmap if one was given.
     */
    private void showAnimation(final LottieAnimationView lottieAnimationView, LottieComposition lottieComposition, final boolean isHide, final Bitmap bitmap) {
        lottieAnimationView.setComposition(lottieComposition);
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                lottieAnimationView.removeAnimatorListener(this);
                if (isHide) {
                    lottieAnimationView.clearAnimation();
                    lottieAnimationView.setVisibility(View.GONE);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                lottieAnimationView.removeAnimatorListener(this);
                if (isHide) {
                    lottieAnimationView.clearAnimation();
                    lottieAnimationView.setVisibility(View.GONE);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();
    }

}
