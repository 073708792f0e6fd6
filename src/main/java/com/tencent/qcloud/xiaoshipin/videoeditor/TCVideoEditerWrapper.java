/*
 * Holds the state of the video being edited in one process-wide instance: the editor, its video
 * info, timeline thumbnails, cover candidate frames and the preview listeners. Screens store and
 * read through getInstance. The list getters return copies taken under the lock, and preview
 * events go to a snapshot of the listeners, so callbacks may add or remove listeners while events
 * are sent. clear releases the editor and empties everything, ready for the next edit.
 */
package com.tencent.qcloud.xiaoshipin.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑中的视频：共用的编辑器、视频信息、时间轴缩略图与封面候选帧，以及预览进度的转发
 */
public class TCVideoEditerWrapper {

    private static TCVideoEditerWrapper instance;

    /**
     * Owned here: clear calls release on it, so callers should not release it themselves.
     */
    private TXVideoEditer editer;
    private TXVideoEditConstants.TXVideoInfo txVideoInfo;
    private final List<Bitmap> thumbnails = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Guarded by the instance lock; onPreviewProgress reads it only through listeners().
     */
    private final List<TXVideoPreviewListenerWrapper> previewListeners = new ArrayList<>();
    //剪切区间（毫秒），两者相等表示没有剪切
    private long cutterStartTime;
    private long cutterEndTime;

    /**
     * 预览进度的接收者
     */
    public interface TXVideoPreviewListenerWrapper {
        void onPreviewProgressWrapper(int timeMs);

        void onPreviewFinishedWrapper();
    }

    /**
     * Synchronized lazy creation; every caller shares one instance until the process ends.
     */
    public static synchronized TCVideoEditerWrapper getInstance() {
        if (instance == null) {
            instance = new TCVideoEditerWrapper();
        }
        return instance;
    }

    public TXVideoEditer getEditer() {
        return editer;
    }

    public void setEditer(TXVideoEditer editer) {
        this.editer = editer;
    }

    public TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
        return txVideoInfo;
    }

    public void setTXVideoInfo(TXVideoEditConstants.TXVideoInfo info) {
        txVideoInfo = info;
    }

    public long getCutterStartTime() {
        return cutterStartTime;
    }

    public long getCutterEndTime() {
        return cutterEndTime;
    }

    /**
     * 时间轴上的前十张缩略图（封面候选），没有缩略图时为空表
     */
    public synchronized List<Bitmap> getTenFirstBitmap(Context context) {
        // Takes min(10, size) items, e.g. 25 thumbnails give the first 10 and 7 give all 7; the
        // copy lets callers keep it after clear.
        return new ArrayList<>(thumbnails.subList(0, Math.min(10, thumbnails.size())));
    }

    /**
     * 时间轴缩略图，按时间先后
     */
    public synchronized void addThumbnailBitmap(long timestamp, Bitmap bitmap) {
        // Thumbnails are kept in the order they are added.
        thumbnails.add(bitmap);
    }

    public synchronized List<Bitmap> getAllThumbnails() {
        return new ArrayList<>(thumbnails);
    }

    /**
     * 封面候选帧
     */
    public synchronized void addBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
    }

    public synchronized List<Bitmap> getAllBitmap() {
        return new ArrayList<>(bitmaps);
    }

    public synchronized void clearBitmaps() {
        bitmaps.clear();
    }

    public synchronized void addTXVideoPreviewListenerWrapper(TXVideoPreviewListenerWrapper listener) {
        // Adding the same listener twice has no effect, so each listener gets each event once.
        if (!previewListeners.contains(listener)) {
            previewListeners.add(listener);
        }
    }

    public synchronized void removeTXVideoPreviewListenerWrapper(TXVideoPreviewListenerWrapper listener) {
        previewListeners.remove(listener);
    }

    /**
     * 把编辑器的预览进度转给各接收者
     */
    public void onPreviewProgress(int timeMs) {
        // The listener list is copied under the lock, while the callbacks run outside it.
        for (TXVideoPreviewListenerWrapper listener : listeners()) {
            listener.onPreviewProgressWrapper(timeMs);
        }
    }

    public void onPreviewFinished() {
        for (TXVideoPreviewListenerWrapper listener : listeners()) {
            listener.onPreviewFinishedWrapper();
        }
    }

    private synchronized List<TXVideoPreviewListenerWrapper> listeners() {
        return new ArrayList<>(previewListeners);
    }

    /**
     * 结束编辑：释放编辑器并清除全部数据
     */
    public synchronized void clear() {
        if (editer != null) {
            editer.release();
            editer = null;
        }
        txVideoInfo = null;
        // Both are reset to 0; as the field comment says, equal values mean no cut.
        cutterStartTime = 0;
        cutterEndTime = 0;
        thumbnails.clear();
        bitmaps.clear();
        previewListeners.clear();
    }
}
