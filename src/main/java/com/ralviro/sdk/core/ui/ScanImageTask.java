/*
 * Runs ScannerImage.getImages14 in the background for a GalleryActivity that is held only weakly,
 * so the task does not keep a closed activity alive. Batches from the scan are published as
 * progress while it runs, and the final map goes to the activity's onImages on the main thread if
 * the activity still exists.
 */
package com.ralviro.sdk.core.ui;

import android.os.AsyncTask;

import com.ralviro.sdk.core.activity.GalleryActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class ScanImageTask extends AsyncTask<Void, List<ImageViewModel>, Map<String, List<ImageViewModel>>> {

    private WeakReference<GalleryActivity> activity;

    public ScanImageTask(GalleryActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected Map<String, List<ImageViewModel>> doInBackground(Void... params) {
        // If the activity was collected before the task ran, no scan is done and the result is
        // null.
        if (activity == null || activity.get() == null) {
            return null;
        }
        Map<String, List<ImageViewModel>> map = ScannerImage.getImages14(activity.get(), 64, new ScannerImage.Callback() {
            @Override
            public void onImages(List<ImageViewModel> list) {
                publishProgress(list);
            }
        });
        return map;
    }

    @Override
    protected void onPostExecute(Map<String, List<ImageViewModel>> map) {
        if (activity == null) {
            return;
        }
        // The activity is fetched once and then checked, since it may have been collected between
        // the background work and this call.
        GalleryActivity gimageActivity = activity.get();
        if(gimageActivity == null){
            return;
        }
        gimageActivity.onImages(map);
    }
}
