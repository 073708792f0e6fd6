package ztb.shhxzq.com.videolibrary;

public final class R {
    public static final class drawable {
        private drawable() {}
        public static final int hangup=0x7f0806da;
    }

    public static final class id {
        private id() {}

        public static final int bottom_slide_rl=0x7f090206;
        public static final int frame_remote_area=0x7f0907e5;
        public static final int hang_up_iv=0x7f090923;
        public static final int surface_local=0x7f091968;
        public static final int surface_remote=0x7f09196a;
        public static final int timer_tv=0x7f091aab;
        public static final int video_session=0x7f092001;

    }

    public static final class layout{
        private layout() {}
        public static final int view_hx_video_frame=0x7f0b07bf;
        public static final int  view_zh_video_chat=0x7f0b07c8;
    }

}
