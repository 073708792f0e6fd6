package com.zalderel.demo.fragment;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int AppBaseTheme = 2131755021;
        public static final int AppTheme = 2131755023;
        public static final int TextAppearance_Compat_Notification = 2131755415;
        public static final int TextAppearance_Compat_Notification_Info = 2131755416;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755417;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755418;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755419;
        public static final int TextAppearance_Compat_Notification_Media = 2131755420;
        public static final int TextAppearance_Compat_Notification_Time = 2131755421;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755422;
        public static final int TextAppearance_Compat_Notification_Title = 2131755423;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755424;
        public static final int Widget_Compat_NotificationActionContainer = 2131755590;
        public static final int Widget_Compat_NotificationActionText = 2131755591;
        public static final int AnimBottom = 2131755015;
        public static final int MyDialogStyleBottom = 2131755285;
    }

    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131691823;
        public static final int kwlopen_tran_camera = 2131690668;
        public static final int kwlopen_end_session = 2131690655;
        public static final int kwlopen_notice1 = 2131690657;
        public static final int kwlopen_notice2 = 2131690658;
        public static final int kwlopen_notice3 = 2131690659;
        public static final int kwlopen_ac_lggin_failed = 2131690653;
        public static final int kwlopen_ac_serverlink_close = 2131690654;
        public static final int kwlopen_str_returncode_offline = 2131690664;
        public static final int kwlopen_str_returncode_bussiness = 2131690662;
        public static final int kwlopen_str_returncode_requestrefuse = 2131690666;
        public static final int kwlopen_str_returncode_requestcancel = 2131690665;
        public static final int kwlopen_str_returncode_timeout = 2131690667;
        public static final int kwlopen_str_returncode_disconnect = 2131690663;
        public static final int kwlopen_str_endsession = 2131690661;
        public static final int kwlopen_msg_camera_error = 2131690656;

        public static final int kwlopen_sessioning_reqite = 2131690660;
    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131361803;
        public static final int cancel_button_image_alpha = 2131361797;
    }

    public static final class id {
        private id() {
        }

        public static final int action_container = 2131296367;
        public static final int action_divider = 2131296369;
        public static final int action_image = 2131296370;
        public static final int action_text = 2131296378;
        public static final int actions = 2131296379;
        public static final int async = 2131296578;
        public static final int blocking = 2131296729;
        public static final int chronometer = 2131297307;
        public static final int forever = 2131298265;
        public static final int icon_group = 2131298892;
        public static final int info = 2131299177;
        public static final int italic = 2131299222;
        public static final int line1 = 2131299911;
        public static final int line3 = 2131299912;
        public static final int normal = 2131301059;
        public static final int status_bar_latest_event_content = 2131302593;
        public static final int text = 2131302973;
        public static final int text2 = 2131302975;
        public static final int time = 2131303052;
        public static final int title = 2131303100;
        public static final int action0 = 2131296358;
        public static final int cancel_action = 2131297144;
        public static final int end_padder = 2131297845;
        public static final int media_actions = 2131300556;
        public static final int notification_background = 2131301077;
        public static final int notification_main_column = 2131301087;
        public static final int notification_main_column_container = 2131301088;
        public static final int right_icon = 2131301789;
        public static final int right_side = 2131301796;
        public static final int icon = 2131298889;
        public static final int video_logic_framelayout = 2131304440;

        public static final int rlLayout = 2131301816;

        public static final int arc_hf_video_timer_tv = 2131296560;
        public static final int arc_hf_video_timer = 2131296559;
        public static final int btn_recapture = 2131296972;

        public static final int progressBar = 2131301506;
        public static final int take_video_layout = 2131302919;
        public static final int surface_view = 2131302763;
        public static final int camera_text_view = 2131297133;
        public static final int imageView1 = 2131298974;
        public static final int arc_hf_video_stop = 2131296558;
        public static final int surfaceView = 2131302757;
        public static final int textView1 = 2131302989;
        public static final int textView2 = 2131302990;
        public static final int textView4 = 2131302992;
        public static final int top_headline = 2131303193;
        public static final int kuangkuang = 2131299675;
        public static final int arc_hf_video_start = 2131296557;
        public static final int video_play_framelayout = 2131304443;
        public static final int start_play_btn = 2131302583;
        public static final int repeat_record_layout = 2131301741;
        public static final int image_view = 2131299010;
        public static final int show_imageview = 2131302473;
        public static final int user_read_textview = 2131304340;
        public static final int titleBar = 2131303107;
        public static final int title_back = 2131303113;
        public static final int progressBar1 = 2131301507;
        public static final int tvDelete = 2131303368;
        public static final int pb_title_refresh = 2131301316;
        public static final int title_refresh = 2131303136;
        public static final int btn_ok = 2131296948;

        public static final int btn_shutter_camera = 2131296992;
        public static final int btn_capture = 2131296871;
        public static final int btn_cancel = 2131296870;
        public static final int btn_pick_photo = 2131296961;
        public static final int btn_take_photo = 2131297004;
        public static final int titlebar_tv_title = 2131303160;
        public static final int titlebar_ibtn_left = 2131303159;
        public static final int focusImageView = 2131298250;
        public static final int kwlopen_zoomSeekBar = 2131299725;
        public static final int kwlopen_cameraView = 2131299690;
        public static final int kwlopen_btn_switch_camera = 2131299688;
        public static final int kwlopen_btn_flash_mode = 2131299684;

        public static final int kwlopen_back_btn = 2131299681;
        public static final int kwlopen_btn_shutter_camera = 2131299686;
        public static final int kwlopen_video_session = 2131299724;
        public static final int kwlopen_imageView1 = 2131299695;
        public static final int back_btn = 2131296638;
        public static final int cordovaWebView = 2131297501;
        public static final int container = 2131297460;
        public static final int close_btn = 2131297343;
        public static final int kwlopen_kuangkuang = 2131299697;
        public static final int user_read_layout = 2131304339;
        public static final int upload_record_layout = 2131304297;
        public static final int kwlopen_record_btn_layout = 2131299704;
        public static final int upload_video_layout = 2131304299;
        public static final int record_btn_layout = 2131301668;
        public static final int kwlopen_arc_hf_video_timer = 2131299679;
        public static final int upload_text_view = 2131304298;
        public static final int kwlopen_arc_hf_video_stop = 2131299678;
        public static final int kwlopen_arc_hf_video_start = 2131299677;
        public static final int kwlopen_user_read_layout = 2131299720;
        public static final int kwlopen_start_play_btn = 2131299707;
        public static final int kwlopen_user_read_textview = 2131299721;
        public static final int kwlopen_focusImageView = 2131299693;

        public static final int kwlopen_repeat_record_layout = 2131299705;
        public static final int kwlopen_arc_hf_video_timer_tv = 2131299680;

        public static final int kwlopen_surfaceView = 2131299708;
        public static final int kwlopen_textView2 = 2131299713;
        public static final int kwlopen_btn_endsession = 2131299683;
        public static final int kwlopen_btn_cancel = 2131299682;
        public static final int kwlopen_btn_take_photo = 2131299689;
        public static final int kwlopen_camera_text_view = 2131299691;
        public static final int kwlopen_container = 2131299692;
        public static final int kwlopen_frame_local_area = 2131299694;
        public static final int kwlopen_mProgressNotice = 2131299698;
        public static final int kwlopen_show_imageview = 2131299706;
        public static final int kwlopen_take_video_layout = 2131299711;
        public static final int kwlopen_txt_time = 2131299716;
        public static final int kwlopen_upload_record_layout = 2131299717;
        public static final int kwlopen_upload_text_view = 2131299718;
        public static final int kwlopen_upload_video_layout = 2131299719;
        public static final int kwlopen_video_logic_framelayout = 2131299722;
        public static final int kwlopen_progressBar = 2131299700;
        public static final int kwlopen_pop_layout = 2131299699;
        public static final int pop_layout = 2131301433;
        public static final int kwlopen_btn_pick_photo = 2131299685;

        public static final int kwlopen_video_play_framelayout = 2131299723;

        public static final int kwlopen_top_headline = 2131299715;
        public static final int kwlopen_textView1 = 2131299712;
        public static final int kwlopen_surface_local = 2131299709;
        public static final int kwlopen_surface_remote = 2131299710;
        public static final int kwlopen_btn_switch = 2131299687;

        public static final int kwlopen_img_switch = 2131299696;
        public static final int kwlopen_textView4 = 2131299714;
        public static final int kwlopen_progressBar2 = 2131299701;
        public static final int kwlopen_progress_local = 2131299702;
        public static final int kwlopen_progress_remote = 2131299703;

    }

    public static final class drawable {
        private drawable() {
        }

        public static final int kwl_titlebar_refresh = 2131233657;
        public static final int kwlopen_back_btn_bg = 2131233658;
        public static final int kwlopen_background_view_rounded_bottom = 2131233659;
        public static final int kwlopen_background_view_rounded_middle = 2131233660;
        public static final int kwlopen_background_view_rounded_top = 2131233661;
        public static final int kwlopen_barcolor = 2131233662;
        public static final int kwlopen_btn_switchvideo_background = 2131233663;
        public static final int kwlopen_button_white_text_color = 2131233664;
        public static final int kwlopen_close_icon = 2131233665;
        public static final int kwlopen_end_session_bg = 2131233666;
        public static final int kwlopen_end_session_normal = 2131233667;
        public static final int kwlopen_end_session_pressed = 2131233668;
        public static final int kwlopen_focus_focus_failed = 2131233669;
        public static final int kwlopen_focus_focused = 2131233670;
        public static final int kwlopen_focus_focusing = 2131233671;
        public static final int kwlopen_icon_video_record = 2131233672;
        public static final int kwlopen_icon_video_upload = 2131233673;
        public static final int kwlopen_kuangkuang = 2131233674;
        public static final int kwlopen_point_red_bg = 2131233675;
        public static final int kwlopen_record_back_nor = 2131233676;
        public static final int kwlopen_record_back_press = 2131233677;
        public static final int kwlopen_record_back_selector = 2131233678;
        public static final int kwlopen_record_start_nor = 2131233679;
        public static final int kwlopen_record_start_press = 2131233680;
        public static final int kwlopen_record_start_selector = 2131233681;
        public static final int kwlopen_record_stop_nor = 2131233682;
        public static final int kwlopen_record_stop_press = 2131233683;
        public static final int kwlopen_record_stop_selector = 2131233684;
        public static final int kwlopen_shot1 = 2131233685;
        public static final int kwlopen_shot2 = 2131233686;
        public static final int kwlopen_start_play = 2131233687;
        public static final int kwlopen_start_play_btn_style = 2131233688;
        public static final int kwlopen_start_recodr_btn_style = 2131233690;
        public static final int kwlopen_stop_recodr_btn_style = 2131233693;
        public static final int kwlopen_switchvideo = 2131233695;
        public static final int kwlopen_switchvideo_background = 2131233696;
        public static final int kwlopen_take_photo_pro = 2131233697;
        public static final int kwlopen_titlebar_back = 2131233698;
        public static final int kwlopen_tran_camera_bg = 2131233699;
        public static final int kwlopen_video_bg = 2131233700;
        public static final int notification_action_background = 2131234462;
        public static final int notification_bg = 2131234463;
        public static final int notification_bg_low = 2131234464;
        public static final int notification_bg_low_normal = 2131234465;
        public static final int notification_bg_low_pressed = 2131234466;
        public static final int notification_bg_normal = 2131234467;
        public static final int notification_bg_normal_pressed = 2131234468;
        public static final int notification_icon_background = 2131234470;
        public static final int notification_template_icon_bg = 2131234474;
        public static final int notification_template_icon_low_bg = 2131234475;
        public static final int notification_tile_bg = 2131234476;
        public static final int notify_panel_notification_icon_bg = 2131234477;

        public static final int refresh_loading = 2131234806;
        public static final int titlebar_back = 2131235642;
        public static final int titlebar_btn_selector = 2131235643;
        public static final int titlebar_pb_refresh = 2131235644;
        public static final int titlebar_refresh = 2131235645;
        public static final int kwlopen_start_play_click = 2131233689;
        public static final int barcolor = 2131230977;

        public static final int kwlopen_stock_open_switchvideo = 2131233692;
        public static final int kwlopen_stop_record_click = 2131233694;
        public static final int kwlopen_start_record = 2131233691;

        public static final int logo = 2131233882;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165332;
        public static final int compat_button_inset_vertical_material = 2131165333;
        public static final int compat_button_padding_horizontal_material = 2131165334;
        public static final int compat_button_padding_vertical_material = 2131165335;
        public static final int compat_control_corner_material = 2131165336;
        public static final int notification_action_icon_size = 2131165883;
        public static final int notification_action_text_size = 2131165885;
        public static final int notification_big_circle_margin = 2131165887;
        public static final int notification_content_margin_start = 2131165890;
        public static final int notification_large_icon_height = 2131165893;
        public static final int notification_large_icon_width = 2131165894;
        public static final int notification_main_column_padding_top = 2131165895;
        public static final int notification_media_narrow_margin = 2131165896;
        public static final int notification_right_icon_size = 2131165897;
        public static final int notification_right_side_padding_top = 2131165898;
        public static final int notification_small_icon_background_padding = 2131165899;
        public static final int notification_small_icon_size_as_large = 2131165900;
        public static final int notification_subtext_size = 2131165901;
        public static final int notification_top_pad = 2131165902;
        public static final int notification_top_pad_large_text = 2131165903;

        public static final int margin_small = 2131165813;
        public static final int btn_width_large = 2131165296;
        public static final int btn_width_normal = 2131165297;
        public static final int btn_width_small = 2131165298;
        public static final int margin_xlarge = 2131165814;
        public static final int margin_xxlarge = 2131165817;
        public static final int margin_xxsmall = 2131165818;
        public static final int line_space = 2131165736;

        public static final int padding_xlarge = 2131165913;
        public static final int padding_small = 2131165910;
        public static final int padding_xsmall = 2131165914;
        public static final int height_answer = 2131165639;
        public static final int margin_xsmall = 2131165816;

        public static final int btn_width_xlarge = 2131165299;
        public static final int height_xxsmall = 2131165651;
        public static final int padding_mlarge = 2131165906;
        public static final int padding_large = 2131165904;
        public static final int textsize_large = 2131166042;
        public static final int width_normal = 2131166157;
        public static final int width_large = 2131166156;
        public static final int width_small = 2131166161;
        public static final int padding_normal = 2131165908;
        public static final int width_xlarge = 2131166163;
        public static final int margin_normal_more_little = 2131165812;
        public static final int width_xsmall = 2131166164;
        public static final int width_xxsmall = 2131166165;
        public static final int btn_width_xxlarge = 2131165301;

        public static final int height_normal = 2131165645;
        public static final int height_large = 2131165643;

        public static final int margin_normal = 2131165811;
        public static final int icon_normal = 2131165671;
        public static final int arrow_normal = 2131165273;
        public static final int list_item_normal = 2131165740;
        public static final int icon_large = 2131165670;
        public static final int arrow_large = 2131165272;
        public static final int list_item_large = 2131165739;
        public static final int height_xlarge = 2131165648;
        public static final int divider_normal = 2131165532;
        public static final int padding_xxlarge = 2131165915;
        public static final int height_xsmall = 2131165649;
        public static final int icon_xxlarge = 2131165675;
        public static final int arrow_small = 2131165274;
        public static final int icon_small = 2131165672;
        public static final int list_item_small = 2131165741;
        public static final int height_xxlarge = 2131165650;
        public static final int divider_large = 2131165531;
        public static final int icon_xlarge = 2131165673;
        public static final int btn_width_xsmall = 2131165300;
        public static final int divider_small = 2131165534;
        public static final int margin_large = 2131165808;
        public static final int icon_xsmall = 2131165674;
        public static final int list_item_xsmall = 2131165743;
        public static final int title_height_xsmall = 2131166057;
        public static final int title_textsize_small = 2131166068;
        public static final int title_width_xsmall = 2131166075;
        public static final int title_height_xlarge = 2131166056;
        public static final int title_height_small = 2131166055;
        public static final int list_item_xlarge = 2131165742;
        public static final int title_height_normal = 2131166054;
        public static final int title_textsize_xlarge = 2131166069;
        public static final int title_textsize_normal = 2131166067;
        public static final int title_width_small = 2131166073;
        public static final int title_width_large = 2131166071;
        public static final int title_height_large = 2131166052;
        public static final int title_width_xlarge = 2131166074;
        public static final int title_textsize_large = 2131166066;
        public static final int title_textsize_xsmall = 2131166070;
        public static final int title_width_normal = 2131166072;

		public static final int height_small = 2131165646;
        public static final int tab_icon_size = 2131166007;

        public static final int titlebar_height = 2131166079;
        public static final int titlebar_title_textsize = 2131166080;
        public static final int titlebar_btn_width = 2131166078;
        public static final int titlebar_btn_textsize = 2131166077;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131100631;
        public static final int notification_icon_bg_color = 2131100632;
        public static final int ripple_material_light = 2131100780;
        public static final int secondary_text_default_material_light = 2131100803;
        public static final int transparent = 2131101260;
        public static final int kwl_black = 2131100385;
        public static final int kwlopen_dancen = 2131100391;
        public static final int kwlopen_txt_general_bg = 2131100395;

        public static final int kwlopen_bg_color = 2131100388;
        public static final int kwlopen_light_black_text_color = 2131100392;
        public static final int kwlopen_capture_videwo_read_text = 2131100390;
        public static final int secondary_text_default_material_dark = 2131100802;
        public static final int primary_text_default_material_dark = 2131100730;

        public static final int kwlopen_tran_camera_pressed = 2131100394;
        public static final int titlebar_btn_press_color = 2131101243;
        public static final int refresh_loading_end = 2131100764;
        public static final int refresh_loading_start = 2131100765;
        public static final int refresh_loading_center = 2131100763;
        public static final int border = 2131099791;
        public static final int kwlopen_tran_camera_normal = 2131100393;
        public static final int kwlopen_camera_bg_color = 2131100389;
        public static final int kwl_white = 2131100387;
        public static final int kwl_light_white = 2131100386;
        public static final int notification_material_background_media_default_color = 2131100633;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class attr {
        private attr() {
        }

        public static final int animat_id = 2130968633;
        public static final int focus_fail_id = 2130968850;
        public static final int focus_focusing_id = 2130968851;
        public static final int focus_success_id = 2130968852;
        public static final int font = 2130968853;
        public static final int fontProviderAuthority = 2130968855;
        public static final int fontProviderCerts = 2130968856;
        public static final int fontProviderFetchStrategy = 2130968857;
        public static final int fontProviderFetchTimeout = 2130968858;
        public static final int fontProviderPackage = 2130968859;
        public static final int fontProviderQuery = 2130968860;
        public static final int fontStyle = 2130968862;
        public static final int fontWeight = 2130968864;
    }

    public static final class anim {
        private anim() {
        }

        public static final int kwlopen_push_bottom_in = 2130772038;
        public static final int kwlopen_push_bottom_out = 2130772039;
        public static final int kwlopen_focusview_show = 2130772037;
    }

    public static final class xml {
        private xml() {
        }

        public static final int config = 2131886080;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_main = 2131427445;
        public static final int notification_action = 2131428693;
        public static final int notification_action_tombstone = 2131428694;
        public static final int notification_media_action = 2131428695;
        public static final int notification_media_cancel_action = 2131428696;
        public static final int notification_template_big_media = 2131428697;
        public static final int notification_template_big_media_custom = 2131428698;
        public static final int notification_template_big_media_narrow = 2131428699;
        public static final int notification_template_big_media_narrow_custom = 2131428700;
        public static final int notification_template_custom_big = 2131428701;
        public static final int notification_template_icon_group = 2131428702;
        public static final int notification_template_lines_media = 2131428703;
        public static final int notification_template_media = 2131428704;
        public static final int notification_template_media_custom = 2131428705;
        public static final int notification_template_part_chronometer = 2131428706;
        public static final int notification_template_part_time = 2131428707;
        public static final int title_bar_refresh = 2131429092;
        public static final int list_item = 2131428387;
        public static final int titlebar = 2131429094;
        public static final int kwlopen_show_image_layout = 2131428262;
        public static final int kwlopen_my_cordova_frag = 2131428257;
        public static final int kwlopen_cameracontainer = 2131428255;
        public static final int kwlopen_rotate_right = 2131428259;
        public static final int kwlopen_camera = 2131428254;

        public static final int kwlopen_surface_view = 2131428263;
        public static final int kwlopen_video_session = 2131428265;
        public static final int my_cordova_frag = 2131428588;
        public static final int kwlopen_rotate_right_offsetx = 2131428260;

        public static final int kwlopen_capture_video = 2131428256;
        public static final int kwlopen_video_activity = 2131428264;


        public static final int kwlopen_select_pic_dialog = 2131428261;
        public static final int kwlopen_rectcamera = 2131428258;
    }

    public static final class raw {
        private raw() {
        }

        public static final int call = 2131623943;

        public static final int msg = 2131623947;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FocusImageView = {2130968850, 2130968851, 2130968852};
        public static final int FocusImageView_focus_fail_id = 0;
        public static final int FocusImageView_focus_focusing_id = 1;
        public static final int FocusImageView_focus_success_id = 2;
        public static final int[] TempImageView = {2130968633};
        public static final int TempImageView_animat_id = 0;


        public static final int[] FontFamily = {2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968853, 2130968862, 2130968863, 2130968864, 2130969453};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
