// Stands in for the UGC SDK's video joiner, an engine that is not rebuilt: a join reports
// failure to the listener.
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TXVideoJoiner {

    public interface TXVideoJoinerListener {
        void onJoinProgress(float progress);

        void onJoinComplete(TXVideoEditConstants.TXJoinerResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> paths;
    private TXVideoJoinerListener listener;

    public TXVideoJoiner(Context context) {
    }

    public void setVideoPathList(List<String> paths) {
        this.paths = paths;
    }

    public void setVideoJoinerListener(TXVideoJoinerListener listener) {
        this.listener = listener;
    }

    /**
     * Reports only a failed result, with no progress. Calling cancel before the post runs drops
     * the report, so no completion arrives.
     */
    public void joinVideo(int resolution, String outputPath) {
        handler.post(() -> {
            if (listener != null) {
                TXVideoEditConstants.TXJoinerResult result = new TXVideoEditConstants.TXJoinerResult();
                result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
                result.descMsg = "no video editing engine on this device: " + paths;
                listener.onJoinComplete(result);
            }
        });
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
