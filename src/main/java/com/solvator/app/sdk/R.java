package com.solvator.app.sdk;

public final class R {
    public static final class styleable {
        private styleable() {
        }

        public static final int[] SVCircleProgressBar2 = {
            0x7f0101ae, 0x7f0101af, 0x7f0101b0, 0x7f0101b1,
            0x7f0101b2
        };
        /**
         * <p>This symbol is the offset where the {@link com.solvator.app.sdk.R.attr#max2}
         * attribute's value can be found in the {@link #SVCircleProgressBar2} array.
         *
         * @attr name com.solvator.app.sdk.R:max2
         */
        public static final int SVCircleProgressBar2_max2 = 0;
        /**
         * <p>This symbol is the offset where the {@link com.solvator.app.sdk.R.attr#roundColor2}
         * attribute's value can be found in the {@link #SVCircleProgressBar2} array.
         *
         * @attr name com.solvator.app.sdk.R:roundColor2
         */
        public static final int SVCircleProgressBar2_roundColor2 = 1;
        /**
         * <p>This symbol is the offset where the {@link com.solvator.app.sdk.R.attr#roundProgressColor2}
         * attribute's value can be found in the {@link #SVCircleProgressBar2} array.
         *
         * @attr name com.solvator.app.sdk.R:roundProgressColor2
         */
        public static final int SVCircleProgressBar2_roundProgressColor2 = 2;
        /**
         * <p>This symbol is the offset where the {@link com.solvator.app.sdk.R.attr#roundWidth2}
         * attribute's value can be found in the {@link #SVCircleProgressBar2} array.
         *
         * @attr name com.solvator.app.sdk.R:roundWidth2
         */
        public static final int SVCircleProgressBar2_roundWidth2 = 3;
        /**
         * <p>This symbol is the offset where the {@link com.solvator.app.sdk.R.attr#style2}
         * attribute's value can be found in the {@link #SVCircleProgressBar2} array.
         *
         * @attr name com.solvator.app.sdk.R:style2
         */
        public static final int SVCircleProgressBar2_style2 = 4;
    };
    public static final class style {
        public static final int AlertActivity_AlertStyle = 0x7f100002;
        public static final int DialogStyle = 0x7f1000cb;
        public static final int dialogOptions = 0x7f100267;
        public static final int logoTheme = 0x7f10028d;
        public static final int noTitleDialog = 0x7f100299;
        public static final int pakh_video_dialog = 0x7f1002a0;

        private style() {
        }
    };

    public static final class dimen {
        public static final int candidate_font_height = 0x7f070085;
        public static final int candidate_vertical_padding = 0x7f070086;
        public static final int height_actionsheet_title = 0x7f0701c4;
        public static final int height_alert_button = 0x7f0701c5;
        public static final int height_alert_title = 0x7f0701c6;
        public static final int key_height = 0x7f070212;
        public static final int marginBottom_actionsheet_msg = 0x7f070247;
        public static final int marginBottom_alert_msg = 0x7f070248;
        public static final int margin_actionsheet_left_right = 0x7f07026c;
        public static final int margin_alert_left_right = 0x7f07026d;
        public static final int margintop_svprogresshuddefault_msg = 0x7f07027b;
        public static final int padding_svprogresshuddefault = 0x7f0702d7;
        public static final int radius_alertview = 0x7f0702f5;
        public static final int radius_svprogresshuddefault = 0x7f0702fa;
        public static final int size_divier = 0x7f070315;
        public static final int size_image_bigloading = 0x7f070316;
        public static final int size_image_smallloading = 0x7f070317;
        public static final int size_minwidth_svprogresshuddefault = 0x7f070318;
        public static final int textSize_actionsheet_msg = 0x7f07033b;
        public static final int textSize_actionsheet_title = 0x7f07033c;
        public static final int textSize_alert_button = 0x7f07033d;
        public static final int textSize_alert_msg = 0x7f07033e;
        public static final int textSize_alert_title = 0x7f07033f;
        public static final int textSize_svprogresshuddefault_msg = 0x7f070340;

        private dimen() {
        }
    };
    public static final class drawable {
        public static final int _close = 0x7f08000a;
        public static final int bg_actionsheet_cancel = 0x7f080120;
        public static final int bg_actionsheet_header = 0x7f080121;
        public static final int bg_alertbutton_bottom = 0x7f080124;
        public static final int bg_alertbutton_left = 0x7f080125;
        public static final int bg_alertbutton_none = 0x7f080126;
        public static final int bg_alertbutton_right = 0x7f080127;
        public static final int bg_alertview_alert = 0x7f080129;
        public static final int bg_common_dialog = 0x7f080151;
        public static final int bg_dialog_white = 0x7f080156;
        public static final int bg_overlay_gradient = 0x7f0801a5;
        public static final int bg_svprogresshuddefault = 0x7f0801b9;
        public static final int button_color_blue_down = 0x7f0802a2;
        public static final int button_color_blue_up = 0x7f0802a3;
        public static final int button_color_gray_down = 0x7f0802a4;
        public static final int button_color_gray_up = 0x7f0802a5;
        public static final int button_color_green_down = 0x7f0802a6;
        public static final int button_color_green_up = 0x7f0802a7;
        public static final int button_color_orange_down = 0x7f0802a8;
        public static final int button_color_orange_up = 0x7f0802a9;
        public static final int camera_button = 0x7f0802ba;
        public static final int cb_camera_flash = 0x7f0802df;
        public static final int circle = 0x7f08032c;
        public static final int cross_screen_face = 0x7f080383;
        public static final int flash_lamp = 0x7f0805af;
        public static final int flash_lamp_off = 0x7f0805b0;
        public static final int flash_lamp_on = 0x7f0805b1;
        public static final int hungup_btn_background = 0x7f08079f;
        public static final int hungup_img = 0x7f0807a0;
        public static final int ic_svstatus_error = 0x7f080835;
        public static final int ic_svstatus_info = 0x7f080836;
        public static final int ic_svstatus_loading = 0x7f080837;
        public static final int ic_svstatus_success = 0x7f080838;
        public static final int id_negative_pictures = 0x7f080a53;
        public static final int identity_card_photo = 0x7f080a58;
        public static final int launcher_icon = 0x7f080bac;
        public static final int line = 0x7f080bd9;
        public static final int mask_arrow_bottom_left = 0x7f080c7e;
        public static final int mask_arrow_bottom_right = 0x7f080c7f;
        public static final int mask_arrow_top_left = 0x7f080c80;
        public static final int mask_arrow_top_right = 0x7f080c81;
        public static final int pakh_a_phone = 0x7f080ede;
        public static final int pakh_app_im = 0x7f080edf;
        public static final int pakh_common_back = 0x7f080ee0;
        public static final int pakh_first_loading = 0x7f080ee1;
        public static final int pakh_shenfenzheng_guohui = 0x7f080ee2;
        public static final int pakh_shenfenzheng_touxiang = 0x7f080ee3;
        public static final int pakh_video_dialog_bg = 0x7f080ee4;
        public static final int setting = 0x7f08106e;
        public static final int setting_pop_window = 0x7f081072;
        public static final int splash = 0x7f081121;
        public static final int sym_keyboard_delete = 0x7f0811b9;
        public static final int sym_keyboard_done = 0x7f0811ba;
        public static final int sym_keyboard_return = 0x7f0811bb;
        public static final int sym_keyboard_search = 0x7f0811bc;
        public static final int sym_keyboard_shift = 0x7f0811be;
        public static final int sym_keyboard_space = 0x7f0811bf;
        public static final int tips_bg = 0x7f081329;
        public static final int tv_btn = 0x7f0813b6;
        public static final int upload_bg = 0x7f081485;
        public static final int vertical_screen_face = 0x7f08149c;
        public static final int white_bg_drawable = 0x7f08154b;
        public static final int xiao_an_robot = 0x7f0815c4;

        private drawable() {
        }
    };
    public static final class xml {
        public static final int qwerty = 0x7f12000a;
        public static final int symbols = 0x7f12000d;

        private xml() {
        }
    };
    /**
     * 资源ID
     */
    public static final class id {
        public static final int pakh_image_delete = 0x7f0920ff;
        public static final int pakh_image_photo = 0x7f092100;
        public static final int pakh_tv_upload = 0x7f092101;
        public static final int FILL = 0x7f09000d;
        public static final int STROKE = 0x7f09001f;
        public static final int alertButtonListView = 0x7f090105;
        public static final int arc_hf_img_start = 0x7f09012b;
        public static final int arc_hf_video_btn = 0x7f09012c;
        public static final int arc_hf_video_view = 0x7f090131;
        public static final int backbt = 0x7f090182;
        public static final int bt_normal_dialog_cancle = 0x7f090227;
        public static final int bt_normal_dialog_ok = 0x7f090228;
        public static final int btn_pakh_dialog_cancel = 0x7f0902b7;
        public static final int btn_pakh_dialog_ok = 0x7f0902b8;
        public static final int btn_pakh_hangup = 0x7f0902b9;
        public static final int cancel = 0x7f090375;
        public static final int circleProgressBar = 0x7f09041f;
        public static final int content_container = 0x7f0904bf;
        public static final int dialog_id = 0x7f090561;
        public static final int dialog_name = 0x7f090565;
        public static final int dialog_text = 0x7f090579;
        public static final int dialog_title = 0x7f09057a;
        public static final int et_text = 0x7f0906b9;
        public static final int hotPhone = 0x7f090a13;
        public static final int iv_shenfenzheng_guohui = 0x7f090cb0;
        public static final int iv_shenfenzheng_touxiang = 0x7f090cb1;
        public static final int image_line1 = 0x7f090aba;
        /**
         * 删除按钮
         */
        public static final int image_delete = 0x7f090ab3;
        public static final int image_photo = 0x7f090abd;
        public static final int ivBigLoading = 0x7f090bb4;
        public static final int ivSmallLoading = 0x7f090bb7;
        public static final int kv_keyboard = 0x7f090d5c;
        public static final int loAlertButtons = 0x7f090ffd;
        public static final int loAlertHeader = 0x7f090ffe;
        public static final int mainLayout = 0x7f091062;
        public static final int mask_bottom = 0x7f0910bd;
        public static final int mask_left = 0x7f0910be;
        public static final int mask_right = 0x7f0910bf;
        public static final int mask_top = 0x7f0910c0;
        public static final int ok = 0x7f091300;
        public static final int outmost_container = 0x7f09137f;
        public static final int pakh_main_moke = 0x7f0913a3;
        public static final int pakh_iv_loading = 0x7f0913a2;
        public static final int normal_question = 0x7f0912c4;
        public static final int recommended_person_infomation = 0x7f09151f;
        public static final int recommenderTitle = 0x7f091520;
        public static final int relative_layout_statusbar = 0x7f09155a;
        public static final int setting = 0x7f0917c3;
        public static final int surface_local = 0x7f091968;
        public static final int surface_local_rl = 0x7f091969;
        public static final int surface_remote = 0x7f09196a;
        public static final int sv_outmost_container = 0x7f091973;
        public static final int sv_pakh_video_local = 0x7f091974;
        public static final int sv_pakh_video_remote = 0x7f091975;
        public static final int title = 0x7f091abc;
        public static final int titlebar = 0x7f091af5;
        public static final int trade_paaccount_dialog = 0x7f091b53;
        public static final int trade_paaccount_loading_iv = 0x7f091b54;
        public static final int trade_paaccount_tip_title = 0x7f091b55;
        public static final int tvAlert = 0x7f091bad;
        public static final int tvAlertCancel = 0x7f091bae;
        public static final int tvAlertMsg = 0x7f091baf;
        public static final int tvAlertTitle = 0x7f091bb0;
        public static final int tvMsg = 0x7f091bd5;
        public static final int tv_pakh_dialog_content = 0x7f091dd5;
        public static final int tv_pakh_dialog_title = 0x7f091dd6;
        public static final int tv_pakh_permisison = 0x7f091dd7;
        public static final int tv_pakh_permisison_content = 0x7f091dd8;
        public static final int tv_shenfenzheng = 0x7f091e50;
        public static final int tv_pakh_queue = 0x7f091dd9;
        public static final int tv_pakh_title = 0x7f091dda;
        public static final int tv_upload = 0x7f091ebd;
        public static final int uiCancel = 0x7f091f3b;
        public static final int uiFlash_lamp = 0x7f091f3c;
        public static final int ui_datouzhao_mask = 0x7f091f3d;
        public static final int update_progress = 0x7f091f65;
        public static final int viewStubHorizontal = 0x7f092016;
        public static final int viewStubVertical = 0x7f092017;
        public static final int viewgroup_pakh_video_container = 0x7f09204b;
        public static final int wb = 0x7f0920b0;
        public static final int waitBtn = 0x7f09208a;
        public static final int xian_an_robot = 0x7f0920fe;
        private id() {
        }
    };
    public static final class color {
        public static final int bgColor_actionsheet_cancel_nor = 0x7f06005f;
        public static final int bgColor_alert_button_press = 0x7f060060;
        public static final int bgColor_alertview_alert = 0x7f060061;
        public static final int bgColor_alertview_alert_start = 0x7f060062;
        public static final int bgColor_divier = 0x7f060063;
        public static final int bgColor_overlay = 0x7f060064;
        public static final int bgColor_overlay_black = 0x7f060065;
        public static final int bgColor_svprogressdefaultview = 0x7f060066;
        public static final int black = 0x7f060072;
        public static final int btn_video_bg = 0x7f0600b4;
        public static final int global_bankground = 0x7f060230;
        public static final int global_dislable_fontcolor = 0x7f060239;
        public static final int global_fontcolor = 0x7f06023a;
        public static final int global_light_fontcolor = 0x7f06023e;
        public static final int opaque_blue = 0x7f0603de;
        public static final int roundColor_svprogresshuddefault = 0x7f06046f;
        public static final int roundProgressColor_svprogresshuddefault = 0x7f060470;
        public static final int sliding_menu_background = 0x7f06049d;
        public static final int sliding_menu_body_background = 0x7f06049e;
        public static final int sliding_menu_item_down = 0x7f06049f;
        public static final int sliding_menu_item_release = 0x7f0604a0;
        public static final int textColor_actionsheet_msg = 0x7f0604f6;
        public static final int textColor_actionsheet_title = 0x7f0604f7;
        public static final int textColor_alert_button_cancel = 0x7f0604f8;
        public static final int textColor_alert_button_destructive = 0x7f0604f9;
        public static final int textColor_alert_button_others = 0x7f0604fa;
        public static final int textColor_alert_msg = 0x7f0604fb;
        public static final int textColor_alert_title = 0x7f0604fc;
        public static final int textColor_svprogresshuddefault_msg = 0x7f0604fd;
        public static final int white = 0x7f0606a5;

        private color() {
        }
    };
    public static final class integer {
        public static final int animation_default_duration = 0x7f0a0002;
        public static final int svanimation_default_duration = 0x7f0a000c;

        private integer() {
        }
    };
    public static final class attr {
        public static final int max2 = 0x7f0101ae;
        public static final int roundColor2 = 0x7f0101af;
        public static final int roundProgressColor2 = 0x7f0101b0;
        public static final int roundWidth2 = 0x7f0101b1;
        public static final int style2 = 0x7f0101b2;

        private attr() {
        }
    };
    public static final class array {
        public static final int compatible = 0x7f030021;

        private array() {
        }
    };
    public static final class anim {
        public static final int activity_fade_out = 0x7f04000c;
        public static final int fade_in_center = 0x7f04001d;
        public static final int fade_out_center = 0x7f04001e;
        public static final int rotate = 0x7f04002d;
        public static final int rotate_ni = 0x7f04002f;
        public static final int rotate_shun = 0x7f040030;
        public static final int slide_in_bottom = 0x7f040032;
        public static final int slide_out_bottom = 0x7f040035;
        public static final int svfade_in_center = 0x7f040038;
        public static final int svfade_out_center = 0x7f040039;
        public static final int svslide_in_bottom = 0x7f04003a;
        public static final int svslide_in_top = 0x7f04003b;
        public static final int svslide_out_bottom = 0x7f04003c;
        public static final int svslide_out_top = 0x7f04003d;

        private anim() {
        }
    };
    public static final class string {
        public static final int app_name = 0x7f0f0101;
        public static final int get_extension_number_fail = 0x7f0f0364;
        public static final int get_extension_number_full = 0x7f0f0365;
        public static final int hotphone = 0x7f0f03fb;
        public static final int mcp_url = 0x7f0f0608;
        public static final int mcp_url_uat_fat = 0x7f0f0609;
        public static final int normal_question = 0x7f0f06df;
        public static final int recommended_person_infomation = 0x7f0f0831;
        public static final int pakh_app_name = 0x7f0f0732;
        private string() {
        }
    };
    public static final class layout {
        public static final int pakh_uploadcard_land = 0x7f0b07e3;
        public static final int pakh_uploadcard_port = 0x7f0b07e4;
        public static final int activity_pakh_video = 0x7f0b007a;
        public static final int include_alertheader = 0x7f0b031e;
        public static final int item_alertbutton = 0x7f0b0331;
        public static final int layout_alertview = 0x7f0b03ae;
        public static final int layout_alertview_actionsheet = 0x7f0b03af;
        public static final int layout_alertview_alert = 0x7f0b03b0;
        public static final int layout_alertview_alert_horizontal = 0x7f0b03b1;
        public static final int layout_alertview_alert_vertical = 0x7f0b03b2;
        public static final int layout_setting_popwindow = 0x7f0b0413;
        public static final int layout_svprogresshud = 0x7f0b0417;
        public static final int map_video_datouzhao = 0x7f0b043d;
        public static final int map_video_shenfenzheng = 0x7f0b043e;
        public static final int notice_dialog = 0x7f0b0554;
        public static final int pakh_alert_dialog = 0x7f0b0599;
        public static final int pakh_video_dialog_1 = 0x7f0b059a;
        public static final int pakh_video_dialog_2 = 0x7f0b059b;
        public static final int pakh_webview_layout = 0x7f0b059c;
        public static final int page_pa_video = 0x7f0b0597;
        public static final int page_pa_wait = 0x7f0b0598;
        public static final int recommender_empty = 0x7f0b05ed;
        public static final int recommender_noempty = 0x7f0b05ee;
        public static final int safe_exit_dialog = 0x7f0b061a;
        public static final int soft_keyboard = 0x7f0b068d;
        public static final int splash_activity_layout = 0x7f0b0690;
        public static final int ui_softupdate_progress = 0x7f0b07a0;
        public static final int uploadcard_land = 0x7f0b07a7;
        public static final int uploadcard_port = 0x7f0b07a8;
        public static final int view_svprogressdefault = 0x7f0b07c4;
        public static final int webview_layout_with_titlebar = 0x7f0b07e2;

        private layout() {
        }
    };
}
