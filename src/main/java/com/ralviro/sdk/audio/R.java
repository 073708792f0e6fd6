package com.ralviro.sdk.audio;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int activity_recorder = 2131427456;

        private layout() {
        }
    }

    public static final class id {
        public static final int PauseButton = 2131296279;
        public static final int ResumeButton = 2131296285;
        public static final int StartButton = 2131296289;
        public static final int StopButton = 2131296291;
        public static final int recorder_path_et = 2131301675;

        private id() {
        }
    }
}
