package cm.pass.sdk;

public final class R {

	public static final class anim {
		private anim() {}

		public static final int umcsdk_anim_loading = 2130772099;
	}

	public static final class drawable {
		private drawable() {}

		public static final int dialog_loading = 2131231690;
		public static final int loading = 2131233807;
		public static final int umcsdk_check_image = 2131235932;
		public static final int umcsdk_exception_bg = 2131235933;
		public static final int umcsdk_exception_icon = 2131235934;
		public static final int umcsdk_get_smscode_btn_bg = 2131235935;
		public static final int umcsdk_load_complete_w = 2131235936;
		public static final int umcsdk_load_dot_white = 2131235937;
		public static final int umcsdk_login_btn_bg = 2131235938;
		public static final int umcsdk_login_btn_normal = 2131235939;
		public static final int umcsdk_login_btn_press = 2131235940;
		public static final int umcsdk_login_btn_unable = 2131235941;
		public static final int umcsdk_mobile_logo = 2131235942;
		public static final int umcsdk_return_bg = 2131235943;
		public static final int umcsdk_shape_input = 2131235944;
		public static final int umcsdk_sms_normal = 2131235945;
		public static final int umcsdk_sms_press = 2131235946;
		public static final int umcsdk_sms_unable = 2131235947;
		public static final int umcsdk_toast_bg = 2131235948;
		public static final int umcsdk_uncheck_image = 2131235949;
	}

	public static final class dimen {
		private dimen() {}

		public static final int umcsdk_btn_height = 2131166109;
		public static final int umcsdk_capaids_margin = 2131166110;
		public static final int umcsdk_dimen_eight = 2131166111;
		public static final int umcsdk_dimen_fifteen = 2131166112;
		public static final int umcsdk_dimen_ten = 2131166113;
		public static final int umcsdk_dimen_twenty = 2131166114;
		public static final int umcsdk_font_eighteen = 2131166115;
		public static final int umcsdk_font_eleven = 2131166116;
		public static final int umcsdk_font_fourteen = 2131166117;
		public static final int umcsdk_font_seventeen = 2131166118;
		public static final int umcsdk_font_sixteen = 2131166119;
		public static final int umcsdk_font_ten = 2131166120;
		public static final int umcsdk_font_thirteen = 2131166121;
		public static final int umcsdk_font_twenteen = 2131166122;
		public static final int umcsdk_loginbtn_left = 2131166123;
		public static final int umcsdk_loginbtn_margin = 2131166124;
		public static final int umcsdk_min_width = 2131166125;
		public static final int umcsdk_mobilelogo_margin = 2131166126;
		public static final int umcsdk_padding_account = 2131166127;
		public static final int umcsdk_padding_container = 2131166128;
		public static final int umcsdk_server_checkbox_size = 2131166129;
		public static final int umcsdk_server_clause_margin = 2131166130;
		public static final int umcsdk_smscode_login_margin = 2131166131;
		public static final int umcsdk_smscode_margin = 2131166132;
		public static final int umcsdk_title_height = 2131166133;
		public static final int umcsdk_version_margin = 2131166134;
	}

	public static final class string {
		private string() {}

		public static final int umcsdk_account_login = 2131692190;
		public static final int umcsdk_account_name = 2131692191;
		public static final int umcsdk_auto_login = 2131692192;
		public static final int umcsdk_auto_login_ing = 2131692193;
		public static final int umcsdk_capability = 2131692194;
		public static final int umcsdk_capaids_text = 2131692195;
		public static final int umcsdk_cmcc_wap = 2131692197;
		public static final int umcsdk_cmcc_wifi = 2131692198;
		public static final int umcsdk_get = 2131692199;
		public static final int umcsdk_get_sms_code = 2131692200;
		public static final int umcsdk_getphonenumber_timeout = 2131692201;
		public static final int umcsdk_getsmscode_failure = 2131692202;
		public static final int umcsdk_hint_passwd = 2131692203;
		public static final int umcsdk_hint_username = 2131692204;
		public static final int umcsdk_local_mobile = 2131692205;
		public static final int umcsdk_login = 2131692206;
		public static final int umcsdk_login_account_info_expire = 2131692207;
		public static final int umcsdk_login_failure = 2131692208;
		public static final int umcsdk_login_ing = 2131692209;
		public static final int umcsdk_login_limit = 2131692210;
		public static final int umcsdk_login_other_number = 2131692211;
		public static final int umcsdk_login_owner_number = 2131692212;
		public static final int umcsdk_login_success = 2131692213;
		public static final int umcsdk_network_error = 2131692214;
		public static final int umcsdk_oauth_version_name = 2131692215;
		public static final int umcsdk_openapi_error = 2131692216;
		public static final int umcsdk_other_wap = 2131692217;
		public static final int umcsdk_other_wifi = 2131692218;
		public static final int umcsdk_permission = 2131692219;
		public static final int umcsdk_permission_no = 2131692220;
		public static final int umcsdk_permission_ok = 2131692221;
		public static final int umcsdk_permission_tips = 2131692222;
		public static final int umcsdk_phonenumber_failure = 2131692223;
		public static final int umcsdk_pref_about = 2131692224;
		public static final int umcsdk_pref_item1 = 2131692225;
		public static final int umcsdk_pref_item2 = 2131692226;
		public static final int umcsdk_pref_value1 = 2131692227;
		public static final int umcsdk_pref_value2 = 2131692228;
		public static final int umcsdk_sms_login = 2131692229;
		public static final int umcsdk_smscode_error = 2131692230;
		public static final int umcsdk_smscode_wait_time = 2131692231;
		public static final int umcsdk_smslogin_failure = 2131692232;
		public static final int umcsdk_sure = 2131692233;
		public static final int umcsdk_switch_account = 2131692234;
		public static final int umcsdk_verify_identity = 2131692235;
		public static final int umcsdk_version_name = 2131692236;
	}
}
