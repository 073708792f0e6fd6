package com.android.dazhihui.pinan_kaihu;

public final class R {

    public static final class anim {
        public static final int activity_fade_out = 2130771982;
        public static final int fade_in_center = 2130772009;
        public static final int fade_out_center = 2130772011;
        public static final int rotate = 2130772067;
        public static final int rotate_ni = 2130772070;
        public static final int rotate_shun = 2130772072;
        public static final int slide_in_bottom = 2130772076;
        public static final int slide_out_bottom = 2130772081;
        public static final int svfade_in_center = 2130772087;
        public static final int svfade_out_center = 2130772088;
        public static final int svslide_in_bottom = 2130772089;
        public static final int svslide_in_top = 2130772090;
        public static final int svslide_out_bottom = 2130772091;
        public static final int svslide_out_top = 2130772092;
        private anim() {
        }
    }

    public static final class array {
        public static final int compatible = 2130903073;
        private array() {
        }
    }

    public static final class attr {
        public static final int font = 2130968853;
        public static final int fontProviderAuthority = 2130968855;
        public static final int fontProviderCerts = 2130968856;
        public static final int fontProviderFetchStrategy = 2130968857;
        public static final int fontProviderFetchTimeout = 2130968858;
        public static final int fontProviderPackage = 2130968859;
        public static final int fontProviderQuery = 2130968860;
        public static final int fontStyle = 2130968862;
        public static final int fontWeight = 2130968864;
        public static final int max2 = 2130969071;
        public static final int roundColor2 = 2130969258;
        public static final int roundProgressColor2 = 2130969260;
        public static final int roundWidth2 = 2130969266;
        public static final int style2 = 2130969359;
        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        private bool() {
        }
    }

    public static final class color {
        public static final int bgColor_actionsheet_cancel_nor = 2131099743;
        public static final int bgColor_alert_button_press = 2131099744;
        public static final int bgColor_alertview_alert = 2131099745;
        public static final int bgColor_alertview_alert_start = 2131099746;
        public static final int bgColor_divier = 2131099747;
        public static final int bgColor_overlay = 2131099748;
        public static final int bgColor_overlay_black = 2131099749;
        public static final int bgColor_svprogressdefaultview = 2131099750;
        public static final int black = 2131099762;
        public static final int btn_video_bg = 2131099828;
        public static final int global_bankground = 2131100208;
        public static final int global_dislable_fontcolor = 2131100217;
        public static final int global_fontcolor = 2131100218;
        public static final int global_light_fontcolor = 2131100222;
        public static final int notification_action_color_filter = 2131100631;
        public static final int notification_icon_bg_color = 2131100632;
        public static final int notification_material_background_media_default_color = 2131100633;
        public static final int opaque_blue = 2131100638;
        public static final int primary_text_default_material_dark = 2131100730;
        public static final int ripple_material_light = 2131100780;
        public static final int roundColor_svprogresshuddefault = 2131100783;
        public static final int roundProgressColor_svprogresshuddefault = 2131100784;
        public static final int secondary_text_default_material_dark = 2131100802;
        public static final int secondary_text_default_material_light = 2131100803;
        public static final int sliding_menu_background = 2131100829;
        public static final int sliding_menu_body_background = 2131100830;
        public static final int sliding_menu_item_down = 2131100831;
        public static final int sliding_menu_item_release = 2131100832;
        public static final int textColor_actionsheet_msg = 2131100918;
        public static final int textColor_actionsheet_title = 2131100919;
        public static final int textColor_alert_button_cancel = 2131100920;
        public static final int textColor_alert_button_destructive = 2131100921;
        public static final int textColor_alert_button_others = 2131100922;
        public static final int textColor_alert_msg = 2131100923;
        public static final int textColor_alert_title = 2131100924;
        public static final int textColor_svprogresshuddefault_msg = 2131100925;
        public static final int white = 2131101349;
        private color() {
        }
    }

    public static final class dimen {
        public static final int candidate_font_height = 2131165317;
        public static final int candidate_vertical_padding = 2131165318;
        public static final int compat_button_inset_horizontal_material = 2131165332;
        public static final int compat_button_inset_vertical_material = 2131165333;
        public static final int compat_button_padding_horizontal_material = 2131165334;
        public static final int compat_button_padding_vertical_material = 2131165335;
        public static final int compat_control_corner_material = 2131165336;
        public static final int height_actionsheet_title = 2131165636;
        public static final int height_alert_button = 2131165637;
        public static final int height_alert_title = 2131165638;
        public static final int key_height = 2131165714;
        public static final int marginBottom_actionsheet_msg = 2131165767;
        public static final int marginBottom_alert_msg = 2131165768;
        public static final int margin_actionsheet_left_right = 2131165804;
        public static final int margin_alert_left_right = 2131165805;
        public static final int margintop_svprogresshuddefault_msg = 2131165819;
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
        public static final int padding_svprogresshuddefault = 2131165911;
        public static final int radius_alertview = 2131165941;
        public static final int radius_svprogresshuddefault = 2131165946;
        public static final int size_divier = 2131165973;
        public static final int size_image_bigloading = 2131165974;
        public static final int size_image_smallloading = 2131165975;
        public static final int size_minwidth_svprogresshuddefault = 2131165976;
        public static final int textSize_actionsheet_msg = 2131166011;
        public static final int textSize_actionsheet_title = 2131166012;
        public static final int textSize_alert_button = 2131166013;
        public static final int textSize_alert_msg = 2131166014;
        public static final int textSize_alert_title = 2131166015;
        public static final int textSize_svprogresshuddefault_msg = 2131166016;
        private dimen() {
        }
    }

    public static final class drawable {
        public static final int _close = 2131230730;
        public static final int bg_actionsheet_cancel = 2131231008;
        public static final int bg_actionsheet_header = 2131231009;
        public static final int bg_alertbutton_bottom = 2131231012;
        public static final int bg_alertbutton_left = 2131231013;
        public static final int bg_alertbutton_none = 2131231014;
        public static final int bg_alertbutton_right = 2131231015;
        public static final int bg_alertview_alert = 2131231017;
        public static final int bg_common_dialog = 2131231057;
        public static final int bg_dialog_white = 2131231062;
        public static final int bg_overlay_gradient = 2131231141;
        public static final int bg_svprogresshuddefault = 2131231161;
        public static final int button_color_blue_down = 2131231394;
        public static final int button_color_blue_up = 2131231395;
        public static final int button_color_gray_down = 2131231396;
        public static final int button_color_gray_up = 2131231397;
        public static final int button_color_green_down = 2131231398;
        public static final int button_color_green_up = 2131231399;
        public static final int button_color_orange_down = 2131231400;
        public static final int button_color_orange_up = 2131231401;
        public static final int camera_button = 2131231418;
        public static final int cb_camera_flash = 2131231455;
        public static final int circle = 2131231532;
        public static final int cross_screen_face = 2131231619;
        public static final int flash_lamp = 2131232175;
        public static final int flash_lamp_off = 2131232176;
        public static final int flash_lamp_on = 2131232177;
        public static final int hungup_btn_background = 2131232671;
        public static final int hungup_img = 2131232672;
        public static final int ic_svstatus_error = 2131232821;
        public static final int ic_svstatus_info = 2131232822;
        public static final int ic_svstatus_loading = 2131232823;
        public static final int ic_svstatus_success = 2131232824;
        public static final int id_negative_pictures = 2131233363;
        public static final int identity_card_photo = 2131233368;
        public static final int launcher_icon = 2131233708;
        public static final int line = 2131233753;
        public static final int mask_arrow_bottom_left = 2131233918;
        public static final int mask_arrow_bottom_right = 2131233919;
        public static final int mask_arrow_top_left = 2131233920;
        public static final int mask_arrow_top_right = 2131233921;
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
        public static final int pakh_a_phone = 2131234526;
        public static final int pakh_app_im = 2131234527;
        public static final int pakh_common_back = 2131234528;
        public static final int pakh_first_loading = 2131234529;
        public static final int pakh_shenfenzheng_guohui = 2131234530;
        public static final int pakh_shenfenzheng_touxiang = 2131234531;
        public static final int pakh_video_dialog_bg = 2131234532;
        public static final int setting = 2131234926;
        public static final int setting_pop_window = 2131234930;
        public static final int splash = 2131235105;
        public static final int sym_keyboard_delete = 2131235257;
        public static final int sym_keyboard_done = 2131235258;
        public static final int sym_keyboard_return = 2131235259;
        public static final int sym_keyboard_search = 2131235260;
        public static final int sym_keyboard_shift = 2131235262;
        public static final int sym_keyboard_space = 2131235263;
        public static final int tips_bg = 2131235625;
        public static final int tv_btn = 2131235766;
        public static final int upload_bg = 2131235973;
        public static final int vertical_screen_face = 2131235996;
        public static final int white_bg_drawable = 2131236171;
        public static final int xiao_an_robot = 2131236292;
        private drawable() {
        }
    }

    public static final class id {
        public static final int FILL = 2131296269;
        public static final int STROKE = 2131296287;
        public static final int action0 = 2131296358;
        public static final int action_container = 2131296367;
        public static final int action_divider = 2131296369;
        public static final int action_image = 2131296370;
        public static final int action_text = 2131296378;
        public static final int actions = 2131296379;
        public static final int alertButtonListView = 2131296517;
        public static final int arc_hf_img_start = 2131296555;
        public static final int arc_hf_video_btn = 2131296556;
        public static final int arc_hf_video_view = 2131296561;
        public static final int async = 2131296578;
        public static final int backbt = 2131296642;
        public static final int blocking = 2131296729;
        public static final int bt_normal_dialog_cancle = 2131296807;
        public static final int bt_normal_dialog_ok = 2131296808;
        public static final int btn_pakh_dialog_cancel = 2131296951;
        public static final int btn_pakh_dialog_ok = 2131296952;
        public static final int btn_pakh_hangup = 2131296953;
        public static final int cancel = 2131297141;
        public static final int cancel_action = 2131297144;
        public static final int chronometer = 2131297307;
        public static final int circleProgressBar = 2131297311;
        public static final int content_container = 2131297471;
        public static final int dialog_id = 2131297633;
        public static final int dialog_name = 2131297637;
        public static final int dialog_text = 2131297657;
        public static final int dialog_title = 2131297658;
        public static final int end_padder = 2131297845;
        public static final int et_text = 2131297977;
        public static final int forever = 2131298265;
        public static final int hotPhone = 2131298835;
        public static final int icon = 2131298889;
        public static final int icon_group = 2131298892;
        public static final int image_delete = 2131298995;
        public static final int image_line1 = 2131299002;
        public static final int image_photo = 2131299005;
        public static final int info = 2131299177;
        public static final int italic = 2131299222;
        public static final int ivBigLoading = 2131299252;
        public static final int ivSmallLoading = 2131299255;
        public static final int iv_shenfenzheng_guohui = 2131299504;
        public static final int iv_shenfenzheng_touxiang = 2131299505;
        public static final int kv_keyboard = 2131299676;
        public static final int line1 = 2131299911;
        public static final int line3 = 2131299912;
        public static final int loAlertButtons = 2131300349;
        public static final int loAlertHeader = 2131300350;
        public static final int mainLayout = 2131300450;
        public static final int mask_bottom = 2131300541;
        public static final int mask_left = 2131300542;
        public static final int mask_right = 2131300543;
        public static final int mask_top = 2131300544;
        public static final int media_actions = 2131300556;
        public static final int normal = 2131301059;
        public static final int normal_question = 2131301060;
        public static final int notification_background = 2131301077;
        public static final int notification_main_column = 2131301087;
        public static final int notification_main_column_container = 2131301088;
        public static final int ok = 2131301120;
        public static final int outmost_container = 2131301247;
        public static final int pakh_iv_loading = 2131301282;
        public static final int pakh_main_moke = 2131301283;
        public static final int recommended_person_infomation = 2131301663;
        public static final int recommenderTitle = 2131301664;
        public static final int relative_layout_statusbar = 2131301722;
        public static final int right_icon = 2131301789;
        public static final int right_side = 2131301796;
        public static final int setting = 2131302339;
        public static final int status_bar_latest_event_content = 2131302593;
        public static final int surface_local = 2131302760;
        public static final int surface_local_rl = 2131302761;
        public static final int surface_remote = 2131302762;
        public static final int sv_outmost_container = 2131302771;
        public static final int sv_pakh_video_local = 2131302772;
        public static final int sv_pakh_video_remote = 2131302773;
        public static final int text = 2131302973;
        public static final int text2 = 2131302975;
        public static final int time = 2131303052;
        public static final int title = 2131303100;
        public static final int titlebar = 2131303157;
        public static final int trade_paaccount_dialog = 2131303251;
        public static final int trade_paaccount_loading_iv = 2131303252;
        public static final int trade_paaccount_tip_title = 2131303253;
        public static final int tvAlert = 2131303341;
        public static final int tvAlertCancel = 2131303342;
        public static final int tvAlertMsg = 2131303343;
        public static final int tvAlertTitle = 2131303344;
        public static final int tvMsg = 2131303381;
        public static final int tv_pakh_dialog_content = 2131303893;
        public static final int tv_pakh_dialog_title = 2131303894;
        public static final int tv_pakh_permisison = 2131303895;
        public static final int tv_pakh_permisison_content = 2131303896;
        public static final int tv_pakh_queue = 2131303897;
        public static final int tv_pakh_title = 2131303898;
        public static final int tv_shenfenzheng = 2131304016;
        public static final int tv_upload = 2131304125;
        public static final int uiCancel = 2131304251;
        public static final int uiFlash_lamp = 2131304252;
        public static final int ui_datouzhao_mask = 2131304253;
        public static final int update_progress = 2131304293;
        public static final int viewStubHorizontal = 2131304470;
        public static final int viewStubVertical = 2131304471;
        public static final int viewgroup_pakh_video_container = 2131304523;
        public static final int waitBtn = 2131304586;
        public static final int wb = 2131304624;
        public static final int xian_an_robot = 2131304702;
        private id() {
        }
    }

    public static final class integer {
        public static final int animation_default_duration = 2131361794;
        public static final int cancel_button_image_alpha = 2131361797;
        public static final int status_bar_notification_info_maxnum = 2131361803;
        public static final int svanimation_default_duration = 2131361804;
        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_pakh_video = 2131427450;
        public static final int include_alertheader = 2131428126;
        public static final int item_alertbutton = 2131428145;
        public static final int layout_alertview = 2131428270;
        public static final int layout_alertview_actionsheet = 2131428271;
        public static final int layout_alertview_alert = 2131428272;
        public static final int layout_alertview_alert_horizontal = 2131428273;
        public static final int layout_alertview_alert_vertical = 2131428274;
        public static final int layout_setting_popwindow = 2131428371;
        public static final int layout_svprogresshud = 2131428375;
        public static final int map_video_datouzhao = 2131428413;
        public static final int map_video_shenfenzheng = 2131428414;
        public static final int notice_dialog = 2131428692;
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
        public static final int page_pa_video = 2131428759;
        public static final int page_pa_wait = 2131428760;
        public static final int pakh_alert_dialog = 2131428761;
        public static final int pakh_video_dialog_1 = 2131428762;
        public static final int pakh_video_dialog_2 = 2131428763;
        public static final int pakh_webview_layout = 2131428764;
        public static final int recommender_empty = 2131428845;
        public static final int recommender_noempty = 2131428846;
        public static final int safe_exit_dialog = 2131428890;
        public static final int soft_keyboard = 2131429005;
        public static final int splash_activity_layout = 2131429008;
        public static final int ui_softupdate_progress = 2131429280;
        public static final int uploadcard_land = 2131429287;
        public static final int uploadcard_port = 2131429288;
        public static final int view_svprogressdefault = 2131429316;
        public static final int webview_layout_with_titlebar = 2131429346;
        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689729;
        public static final int get_extension_number_fail = 2131690340;
        public static final int get_extension_number_full = 2131690341;
        public static final int hotphone = 2131690491;
        public static final int mcp_url = 2131691016;
        public static final int mcp_url_uat_fat = 2131691017;
        public static final int normal_question = 2131691231;
        public static final int pakh_app_name = 2131691314;
        public static final int recommended_person_infomation = 2131691569;
        public static final int status_bar_notification_info_overflow = 2131691823;
        private string() {
        }
    }

    public static final class style {
        public static final int AlertActivity_AlertStyle = 2131755010;
        public static final int DialogStyle = 2131755211;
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
        public static final int dialogOptions = 2131755623;
        public static final int logoTheme = 2131755661;
        public static final int noTitleDialog = 2131755673;
        public static final int pakh_video_dialog = 2131755680;
        private style() {
        }
    }

    public static final class styleable {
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
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int SVCircleProgressBar2_max2 = 0;
        public static final int SVCircleProgressBar2_roundColor2 = 1;
        public static final int SVCircleProgressBar2_roundProgressColor2 = 2;
        public static final int SVCircleProgressBar2_roundWidth2 = 3;
        public static final int SVCircleProgressBar2_style2 = 4;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, R.attr.font, R.attr.fontStyle, 2130968863, R.attr.fontWeight, 2130969453};
        public static final int[] SVCircleProgressBar2 = {R.attr.max2, R.attr.roundColor2, R.attr.roundProgressColor2, R.attr.roundWidth2, R.attr.style2};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int qwerty = 2131886090;
        public static final int symbols = 2131886093;
        private xml() {
        }
    }
}
