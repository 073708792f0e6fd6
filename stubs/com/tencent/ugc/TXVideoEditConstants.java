// Stands in for the UGC video editing SDK's data classes: video info, preview and thumbnail
// parameters, and the results of generating and joining.
package com.tencent.ugc;

import android.widget.FrameLayout;

public class TXVideoEditConstants {

    /** The result code of an edit that could not be done: there is no editing engine here. */
    public static final int GENERATE_RESULT_FAILED = -1;

    public static class TXVideoInfo {
        public long duration;
        public int width;
        public int height;
    }

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    public static class TXThumbnail {
        public int count;
        public int width;
        public int height;
    }

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }

    public static class TXJoinerResult {
        public int retCode;
        public String descMsg;
    }
}
