package com.tencent.rtmp.liteavsdk;

public final class R {
    private R() {}

    public static final class string {

        private string() {
        }

        public static final int N_A = 2131689488;
        public static final int TrackType_audio = 2131689569;
        public static final int TrackType_metadata = 2131689570;
        public static final int TrackType_subtitle = 2131689571;
        public static final int TrackType_timedtext = 2131689572;
        public static final int TrackType_unknown = 2131689573;
        public static final int TrackType_video = 2131689574;
        public static final int VideoView_ar_16_9_fit_parent = 2131689581;
        public static final int VideoView_ar_4_3_fit_parent = 2131689582;
        public static final int VideoView_ar_aspect_fill_parent = 2131689583;
        public static final int VideoView_ar_aspect_fit_parent = 2131689584;
        public static final int VideoView_ar_aspect_wrap_content = 2131689585;
        public static final int VideoView_ar_match_parent = 2131689586;
        public static final int VideoView_error_button = 2131689587;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131689588;
        public static final int VideoView_error_text_unknown = 2131689589;
        public static final int VideoView_player_AndroidMediaPlayer = 2131689590;
        public static final int VideoView_player_IjkExoMediaPlayer = 2131689591;
        public static final int VideoView_player_IjkMediaPlayer = 2131689592;
        public static final int VideoView_player_none = 2131689593;
        public static final int VideoView_render_none = 2131689594;
        public static final int VideoView_render_surface_view = 2131689595;
        public static final int VideoView_render_texture_view = 2131689596;
        public static final int a_cache = 2131689601;
        public static final int app_name = 2131689729;
        public static final int bit_rate = 2131689838;
        public static final int close = 2131690074;
        public static final int exit = 2131690258;
        public static final int fps = 2131690299;
        public static final int ijkplayer_dummy = 2131690511;
        public static final int load_cost = 2131690749;
        public static final int media_information = 2131691018;
        public static final int mi__selected_audio_track = 2131691044;
        public static final int mi__selected_subtitle_track = 2131691045;
        public static final int mi__selected_video_track = 2131691046;
        public static final int mi_bit_rate = 2131691047;
        public static final int mi_channels = 2131691048;
        public static final int mi_codec = 2131691049;
        public static final int mi_frame_rate = 2131691050;
        public static final int mi_language = 2131691051;
        public static final int mi_length = 2131691052;
        public static final int mi_media = 2131691053;
        public static final int mi_pixel_format = 2131691054;
        public static final int mi_player = 2131691055;
        public static final int mi_profile_level = 2131691056;
        public static final int mi_resolution = 2131691057;
        public static final int mi_sample_rate = 2131691058;
        public static final int mi_stream_fmt1 = 2131691059;
        public static final int mi_type = 2131691060;
        public static final int recent = 2131691567;
        public static final int sample = 2131691681;
        public static final int seek_cost = 2131691713;
        public static final int seek_load_cost = 2131691714;
        public static final int settings = 2131691769;
        public static final int show_info = 2131691793;
        public static final int tcp_speed = 2131691989;
        public static final int toggle_player = 2131692103;
        public static final int toggle_ratio = 2131692104;
        public static final int toggle_render = 2131692105;
        public static final int tracks = 2131692119;
        public static final int v_cache = 2131692289;
        public static final int vdec = 2131692290;
    }

    public static final class id {

        private id() {
        }

        public static final int fill = 2131298148;
        public static final int none = 2131301044;
        public static final int surface_view = 2131302763;
        public static final int texture_view = 2131303022;
    }
}
