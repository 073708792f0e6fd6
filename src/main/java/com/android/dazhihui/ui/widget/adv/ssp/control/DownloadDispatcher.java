/*
 * Relays ad-download progress and start events to listeners registered per Ads, matching each
 * event's URL against the ad's native_material.download_dest_url. A single shared instance holds
 * the listener map and the last progress seen. Listeners are held weakly, so entries whose
 * listener was collected are dropped on each add or dispatch instead of needing explicit removal.
 * A listener added after a download began is sent the remembered progress at once if its ad's URL
 * matches.
 */
package com.android.dazhihui.ui.widget.adv.ssp.control;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.android.dazhihui.ui.widget.adv.ssp.bean.Ads;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DownloadDispatcher {//下载调度器

    private static final DownloadDispatcher instance = new DownloadDispatcher();

    public static DownloadDispatcher getInstance() {
        return instance;
    }

    private DownloadDispatcher() {

    }

    /**
     * Each listener sits under at most one Ads, because addListener first removes every entry
     * holding the same listener object; entries whose referent was collected are purged by
     * pruneListeners.
     */
    private HashMap<Ads, WeakReference<DownloadListener2>> listeners = new HashMap<>();

    public void addListener(@NonNull Ads ads, @NonNull DownloadListener2 listener) {
        // Registering a listener for another ad moves it: its old entry is removed before the new
        // put, so it stops getting events for the old URL.
        pruneListeners(listener);
        listeners.put(ads, new WeakReference<>(listener));
        // Replays the last dispatched progress, so a freshly bound view shows the current state
        // (for example 40 of 100 for the same download URL) without waiting for the next dispatch.
        if (lastProgress != null && lastProgress.url != null && ads.native_material != null
                && lastProgress.url.equals(ads.native_material.download_dest_url)) {
            listener.onUpdateProgress(lastProgress.progress, lastProgress.total, lastProgress.finished);
        }
    }

    private void pruneListeners(DownloadListener2 lis) {
        Iterator<Map.Entry<Ads, WeakReference<DownloadListener2>>> iterator = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            WeakReference<DownloadListener2> listenerWeakReference = iterator.next().getValue();
            DownloadListener2 listener = null;
            if (listenerWeakReference != null) {
                listener = listenerWeakReference.get();
            }
            // With a null argument only entries whose reference was cleared are removed, since
            // listener == lis then matches only collected referents.
            if (listener == null || listener == lis) {
                iterator.remove();
            }
        }
    }


    public interface DownloadListener2 {
        void onUpdateProgress(@IntRange(from = 0) int progress, @IntRange(from = 1) int total, boolean finished);

        void onDownloadStart();
    }

    /**
     * Replaced by every dispatchProgress call and kept after a download finishes, so a late
     * listener can still be sent the finished state.
     */
    private DownloadProgress lastProgress;

    public void dispatchProgress(@NonNull DownloadProgress progress) {
        // Stored before the null check, so a progress without a URL replaces what addListener
        // would replay and disables the replay.
        lastProgress = progress;
        if (progress.url == null) {
            return;
        }
        // Pruning first means the loop sees only live listeners, though it still null-checks each
        // reference.
        pruneListeners(null);
        Set<Map.Entry<Ads, WeakReference<DownloadListener2>>> entriesArray = listeners.entrySet();
        for (Map.Entry<Ads, WeakReference<DownloadListener2>> entry : entriesArray) {
            Ads ads = entry.getKey();
            DownloadListener2 listener = null;
            if (entry.getValue() != null) {
                listener = entry.getValue().get();
            }
            if (listener != null) {
                String url = null;
                if (ads != null && ads.native_material != null) {
                    url = ads.native_material.download_dest_url;
                }
                // Compared from the progress side, so an ad without native_material or a download
                // URL never matches.
                if (progress.url.equals(url)) {
                    listener.onUpdateProgress(progress.progress, progress.total, progress.finished);
                }
            }
        }
    }

    public void dispatchDownloadStart(Ads ads) {
        String url = null;
        if (ads != null && ads.native_material != null) {
            url = ads.native_material.download_dest_url;
        }
        if (url != null) {
            pruneListeners(null);
            Set<Map.Entry<Ads, WeakReference<DownloadListener2>>> entriesArray = listeners.entrySet();
            for (Map.Entry<Ads, WeakReference<DownloadListener2>> entry : entriesArray) {
                Ads ads2 = entry.getKey();
                DownloadListener2 listener = null;
                if (entry.getValue() != null) {
                    listener = entry.getValue().get();
                }
                if (listener != null) {
                    String url2 = null;
                    if (ads2 != null && ads2.native_material != null) {
                        url2 = ads2.native_material.download_dest_url;
                    }
                    // Every registered listener whose ad shares the started ad's download URL is
                    // told, not only the one registered for the Ads passed in.
                    if (url.equals(url2)) {
                        listener.onDownloadStart();
                    }
                }
            }
        }
    }

    public static class DownloadProgress {//广告下载进度
        String url;
        int progress;
        int total;
        boolean finished;

        public DownloadProgress(@NonNull String url, @IntRange(from = 0) int progress, @IntRange(from = 1) int total, boolean finished) {
            this.url = url;
            this.progress = progress;
            this.total = total;
            this.finished = finished;
        }
    }
}
