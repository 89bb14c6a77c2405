package com.ixtezo.core;

public final class R {
    private R() {}

    public static final class color {

        private color() {}
        public static int alpha_black_99 = 2131034146;

        public static int alpha_white_26 = 2131034147;

        public static int alpha_white_66 = 2131034148;

        public static int alpha_white_99 = 2131034149;

        public static int app_color_grey = 2131034152;

        public static int avatar_blue_btn = 2131034153;

        public static int avatar_list_bg = 2131034154;

        public static int avatar_model_bg = 2131034155;

        public static int avatar_model_name_text = 2131034156;

        public static int black = 2131034161;

        public static int black_dialog_text = 2131034162;

        public static int btn_magic_text = 2131034169;

        public static int colorAccent = 2131034176;

        public static int colorEditorBackground = 2131034177;

        public static int colorLightPink = 2131034178;

        public static int colorPrimary = 2131034179;

        public static int colorPrimaryDark = 2131034180;

        public static int colorSpeedPanel = 2131034181;

        public static int colorTextBG = 2131034182;

        public static int colorTransparent = 2131034183;

        public static int colorWhite = 2131034184;

        public static int color_000000 = 2131034185;

        public static int color_212B5E = 2131034186;

        public static int color_333333 = 2131034187;

        public static int color_474747 = 2131034188;

        public static int color_666666 = 2131034190;

        public static int color_6CA0EB = 2131034191;

        public static int color_6F747E = 2131034192;

        public static int color_707E98 = 2131034193;

        public static int color_8a8a8a = 2131034194;

        public static int color_999999 = 2131034195;

        public static int color_A3A3A3 = 2131034196;

        public static int color_D11942 = 2131034199;

        public static int color_D8D8D8 = 2131034200;

        public static int color_F2F3F5 = 2131034201;

        public static int color_F3F3F3 = 2131034202;

        public static int color_F3F3F7 = 2131034203;

        public static int color_F7F6FA = 2131034204;

        public static int color_FF2A54 = 2131034205;

        public static int color_FFFFFF = 2131034206;

        public static int color_FFFFFF_50 = 2131034207;

        public static int color_transparent = 2131034208;

        public static int color_white = 2131034209;

        public static int divider_line_color = 2131034253;

        public static int effectBar1 = 2131034258;

        public static int effectBar10 = 2131034259;

        public static int effectBar11 = 2131034260;

        public static int effectBar12 = 2131034261;

        public static int effectBar2 = 2131034262;

        public static int effectBar3 = 2131034263;

        public static int effectBar4 = 2131034264;

        public static int effectBar5 = 2131034265;

        public static int effectBar6 = 2131034266;

        public static int effectBar7 = 2131034267;

        public static int effectBar8 = 2131034268;

        public static int effectBar9 = 2131034269;

        public static int frameSelectorBody = 2131034275;

        public static int frameSelectorBorder = 2131034276;

        public static int half_transparent_black = 2131034277;

        public static int line_302D33 = 2131034283;

        public static int lsq_alpha_black_66 = 2131034284;

        public static int lsq_alpha_black_B4 = 2131034285;

        public static int lsq_alpha_black_CO = 2131034286;

        public static int lsq_clip_title_color = 2131034287;

        public static int lsq_color_api_gray = 2131034288;

        public static int lsq_color_black = 2131034289;

        public static int lsq_color_gray = 2131034290;

        public static int lsq_color_orange = 2131034291;

        public static int lsq_color_red = 2131034292;

        public static int lsq_color_semitransparent = 2131034293;

        public static int lsq_color_transparent = 2131034294;

        public static int lsq_color_white = 2131034295;

        public static int lsq_dubbing_bg_color = 2131034296;

        public static int lsq_dubbing_record_selected_color = 2131034297;

        public static int lsq_dubbing_unselected_color = 2131034298;

        public static int lsq_filter_config_highlight = 2131034299;

        public static int lsq_filter_title_color = 2131034300;

        public static int lsq_filter_title_default_color = 2131034301;

        public static int lsq_scence_effect_color_EdgeMagic01 = 2131034302;

        public static int lsq_scence_effect_color_LiveFancy01_1 = 2131034303;

        public static int lsq_scence_effect_color_LiveHeartbeat01 = 2131034304;

        public static int lsq_scence_effect_color_LiveLightning01 = 2131034305;

        public static int lsq_scence_effect_color_LiveMegrim01 = 2131034306;

        public static int lsq_scence_effect_color_LiveMirrorImage01 = 2131034307;

        public static int lsq_scence_effect_color_LiveOldTV01 = 2131034308;

        public static int lsq_scence_effect_color_LiveShake01 = 2131034309;

        public static int lsq_scence_effect_color_LiveSignal01 = 2131034310;

        public static int lsq_scence_effect_color_LiveSlosh01 = 2131034311;

        public static int lsq_scence_effect_color_LiveSoulOut01 = 2131034312;

        public static int lsq_scence_effect_color_LiveXRay01 = 2131034313;

        public static int lsq_scence_effect_color_title = 2131034314;

        public static int lsq_seekbar_drag_color = 2131034315;

        public static int lsq_seekbar_view_color = 2131034316;

        public static int magic_button_disable = 2131034730;

        public static int mainBackgroundColor = 2131034731;

        public static int main_color = 2131034732;

        public static int main_color_090017 = 2131034733;

        public static int main_color_79CDF9 = 2131034734;

        public static int main_color_c5c5c5 = 2131034735;

        public static int main_color_gray = 2131034736;

        public static int percent15translucentBlack = 2131034952;

        public static int percent30translucentBlack = 2131034953;

        public static int percent40translucentBlack = 2131034954;

        public static int percent50translucentBlack = 2131034955;

        public static int percent60translucentBlack = 2131034956;

        public static int percent70translucentWhite = 2131034957;

        public static int ps_color_grey = 2131035000;

        public static int ps_color_white = 2131035008;

        public static int red = 2131035009;

        public static int sectionDrawColor = 2131035016;

        public static int speedTextNormal = 2131035018;

        public static int text1 = 2131035026;

        public static int text10 = 2131035027;

        public static int text11 = 2131035028;

        public static int text12 = 2131035029;

        public static int text2 = 2131035030;

        public static int text3 = 2131035031;

        public static int text4 = 2131035032;

        public static int text5 = 2131035033;

        public static int text6 = 2131035034;

        public static int text7 = 2131035035;

        public static int text8 = 2131035036;

        public static int text9 = 2131035037;

        public static int textSelectorBG = 2131035038;

        public static int timeline_bar_active_overlay = 2131035039;

        public static int tips_color = 2131035040;

        public static int transitionSelectorBG = 2131035043;

        public static int transparent = 2131035044;

        public static int videoFrameActivityBottomBG = 2131035081;

        public static int videoFrameActivityMiddleBG = 2131035082;

        public static int white = 2131035084;
    }

    public static final class dimen {

        private dimen() {}

        public static int bottom_bar_width = 2131099730;

        public static int dp0 = 2131099802;

        public static int dp1 = 2131099803;

        public static int dp10 = 2131099804;

        public static int dp100 = 2131099805;

        public static int dp11 = 2131099806;

        public static int dp115 = 2131099807;

        public static int dp116 = 2131099808;

        public static int dp118 = 2131099809;

        public static int dp12 = 2131099810;

        public static int dp120 = 2131099811;

        public static int dp123 = 2131099812;

        public static int dp13 = 2131099813;

        public static int dp14 = 2131099814;

        public static int dp15 = 2131099815;

        public static int dp16 = 2131099816;

        public static int dp165 = 2131099817;

        public static int dp17 = 2131099818;

        public static int dp173 = 2131099819;

        public static int dp178 = 2131099820;

        public static int dp18 = 2131099821;

        public static int dp188 = 2131099822;

        public static int dp19 = 2131099823;

        public static int dp2 = 2131099824;

        public static int dp20 = 2131099825;

        public static int dp200 = 2131099826;

        public static int dp21 = 2131099827;

        public static int dp212 = 2131099828;

        public static int dp22 = 2131099829;

        public static int dp220 = 2131099830;

        public static int dp222 = 2131099831;

        public static int dp23 = 2131099832;

        public static int dp24 = 2131099833;

        public static int dp245 = 2131099834;

        public static int dp25 = 2131099835;

        public static int dp26 = 2131099836;

        public static int dp28 = 2131099837;

        public static int dp29 = 2131099838;

        public static int dp3 = 2131099839;

        public static int dp30 = 2131099840;

        public static int dp300 = 2131099841;

        public static int dp32 = 2131099842;

        public static int dp33 = 2131099843;

        public static int dp330 = 2131099844;

        public static int dp35 = 2131099845;

        public static int dp36 = 2131099846;

        public static int dp40 = 2131099847;

        public static int dp41 = 2131099848;

        public static int dp44 = 2131099849;

        public static int dp48 = 2131099850;

        public static int dp5 = 2131099851;

        public static int dp50 = 2131099852;

        public static int dp54 = 2131099853;

        public static int dp56 = 2131099854;

        public static int dp6 = 2131099855;

        public static int dp60 = 2131099856;

        public static int dp63 = 2131099857;

        public static int dp7 = 2131099858;

        public static int dp78 = 2131099859;

        public static int dp8 = 2131099860;

        public static int dp80 = 2131099861;

        public static int dp83 = 2131099862;

        public static int dp85 = 2131099863;

        public static int dp9 = 2131099864;

        public static int drawable_height = 2131099865;

        public static int drawable_padding = 2131099866;

        public static int drawable_width = 2131099867;

        public static int layout_margin_10dp = 2131099881;

        public static int layout_margin_12dp = 2131099882;

        public static int layout_margin_20dp = 2131099883;

        public static int layout_margin_30dp = 2131099884;

        public static int layout_margin_5dp = 2131099885;

        public static int layout_padding_15dp = 2131099886;

        public static int thumbnail_height = 2131100521;

        public static int ugckit_aspect_divider = 2131100552;

        public static int ugckit_aspect_width = 2131100553;

        public static int ugckit_cut_margin = 2131100554;

        public static int ugckit_gaudio_bigname_maxwidth = 2131100555;

        public static int ugckit_gaudio_dialog_btn_margin_top = 2131100556;

        public static int ugckit_gaudio_dialog_height = 2131100557;

        public static int ugckit_gaudio_dialog_height_gprs = 2131100558;

        public static int ugckit_gaudio_dialog_textsize = 2131100559;

        public static int ugckit_gaudio_dialog_width = 2131100560;

        public static int ugckit_gaudio_grid_margin = 2131100561;

        public static int ugckit_gaudio_list_name_maxwidth = 2131100562;

        public static int ugckit_gaudio_lock_maxwidth = 2131100563;

        public static int ugckit_gaudio_lock_textsize = 2131100564;

        public static int ugckit_gaudio_name_maxwidth = 2131100565;

        public static int ugckit_gaudio_name_maxwidth_dialog = 2131100566;

        public static int ugckit_gaudio_name_maxwidth_inviter = 2131100567;

        public static int ugckit_gaudio_name_maxwidth_title = 2131100568;

        public static int ugckit_gaudio_padding = 2131100569;

        public static int ugckit_gaudio_request_video_text_size = 2131100570;

        public static int ugckit_gaudio_spacing = 2131100571;

        public static int ugckit_gaudio_spacing_320 = 2131100572;

        public static int ugckit_gaudio_speaking_margin = 2131100573;

        public static int ugckit_gaudio_speaking_width = 2131100574;

        public static int ugckit_gaudio_tips_name_maxwidth = 2131100575;

        public static int ugckit_h4 = 2131100576;

        public static int ugckit_h5 = 2131100577;

        public static int ugckit_h6 = 2131100578;

        public static int ugckit_h8 = 2131100579;

        public static int ugckit_item_thumb_height = 2131100580;

        public static int ugckit_live_btn_size = 2131100581;

        public static int ugckit_main_content = 2131100582;

        public static int ugckit_multi_video_name_max_width = 2131100583;

        public static int ugckit_progress_cursor = 2131100584;

        public static int ugckit_progress_divider = 2131100585;

        public static int ugckit_progress_min_pos = 2131100586;

        public static int ugckit_qav_accept_video_margin_top = 2131100587;

        public static int ugckit_qav_bottombar_bg_height = 2131100588;

        public static int ugckit_qav_bottombar_btn_height = 2131100589;

        public static int ugckit_qav_bottombar_btn_width = 2131100590;

        public static int ugckit_qav_bottombar_height = 2131100591;

        public static int ugckit_qav_bottombar_icon_spacing = 2131100592;

        public static int ugckit_qav_bottombar_left_trans = 2131100593;

        public static int ugckit_qav_bottombar_margin = 2131100594;

        public static int ugckit_qav_bottombar_margin_for_ivr = 2131100595;

        public static int ugckit_qav_bottombar_mid_trans = 2131100596;

        public static int ugckit_qav_bottombar_normal_margin = 2131100597;

        public static int ugckit_qav_bottombar_right_trans = 2131100598;

        public static int ugckit_qav_bottombar_spacing = 2131100599;

        public static int ugckit_qav_bottomlayer_margin = 2131100600;

        public static int ugckit_qav_double_friend_imgW = 2131100601;

        public static int ugckit_qav_double_video_friend_imgW = 2131100602;

        public static int ugckit_qav_gaudio_grid_height = 2131100603;

        public static int ugckit_qav_gaudio_grid_icon_width = 2131100604;

        public static int ugckit_qav_gaudio_grid_item_width = 2131100605;

        public static int ugckit_qav_gaudio_grid_margin_members_top = 2131100606;

        public static int ugckit_qav_gaudio_grid_margin_top_nor = 2131100607;

        public static int ugckit_qav_gaudio_grid_margin_top_sig = 2131100608;

        public static int ugckit_qav_gaudio_grid_margin_top_waiting = 2131100609;

        public static int ugckit_qav_gaudio_grid_net_tip_margin_top_one_line = 2131100610;

        public static int ugckit_qav_gaudio_grid_net_tip_margin_top_two_line = 2131100611;

        public static int ugckit_qav_gaudio_indicate_margin_top_one_line = 2131100612;

        public static int ugckit_qav_gaudio_indicate_margin_top_two_line = 2131100613;

        public static int ugckit_qav_gaudio_indicator_top = 2131100614;

        public static int ugckit_qav_gaudio_member_name_margin_top = 2131100615;

        public static int ugckit_qav_gaudio_member_name_width = 2131100616;

        public static int ugckit_qav_gaudio_members_container_one_line = 2131100617;

        public static int ugckit_qav_gaudio_members_container_two_line = 2131100618;

        public static int ugckit_qav_gaudio_members_holder_height_one_line = 2131100619;

        public static int ugckit_qav_gaudio_members_holder_height_two_line = 2131100620;

        public static int ugckit_qav_gaudio_members_holder_margin_top_large = 2131100621;

        public static int ugckit_qav_gaudio_members_holder_margin_top_small = 2131100622;

        public static int ugckit_qav_gaudio_msg_text_width = 2131100623;

        public static int ugckit_qav_gaudio_speaking_icon_margin_left = 2131100624;

        public static int ugckit_qav_gaudio_speaking_icon_margin_top = 2131100625;

        public static int ugckit_qav_gaudio_speaking_icon_width = 2131100626;

        public static int ugckit_qav_grid_view_item_width_audio = 2131100627;

        public static int ugckit_qav_grid_view_item_width_video = 2131100628;

        public static int ugckit_qav_info_margintop = 2131100629;

        public static int ugckit_qav_info_margintop_ldpi = 2131100630;

        public static int ugckit_qav_info_margintop_video = 2131100631;

        public static int ugckit_qav_info_name_margintop = 2131100632;

        public static int ugckit_qav_invite_btn_right_margin = 2131100633;

        public static int ugckit_qav_invite_btn_trans = 2131100634;

        public static int ugckit_qav_lock_bg_w = 2131100635;

        public static int ugckit_qav_lock_left_margin = 2131100636;

        public static int ugckit_qav_lock_margin = 2131100637;

        public static int ugckit_qav_lock_right_edge = 2131100638;

        public static int ugckit_qav_msg_name_max_width = 2131100639;

        public static int ugckit_qav_msg_text_max_width = 2131100640;

        public static int ugckit_qav_multi_video_friend_item_width = 2131100641;

        public static int ugckit_qav_net_tip_margin_top = 2131100642;

        public static int ugckit_qav_net_tip_margin_top_small = 2131100643;

        public static int ugckit_qav_notification_icon = 2131100644;

        public static int ugckit_qav_ring_margintop = 2131100645;

        public static int ugckit_qav_setting_table_row_height = 2131100646;

        public static int ugckit_qav_smartbar_height = 2131100647;

        public static int ugckit_qav_tips_margintop = 2131100648;

        public static int ugckit_qav_tips_margintop_ldpi = 2131100649;

        public static int ugckit_qav_titlebar_height = 2131100650;

        public static int ugckit_qav_waiting_text_max_width = 2131100651;

        public static int ugckit_qav_waiting_tip_margin_top = 2131100652;

        public static int ugckit_qav_waiting_tip_margin_top_one_line = 2131100653;

        public static int ugckit_qav_waiting_tip_margin_top_small = 2131100654;

        public static int ugckit_qav_waiting_tip_margin_top_two_line = 2131100655;

        public static int ugckit_sub_content = 2131100656;

        public static int ugckit_subtitle = 2131100657;

        public static int ugckit_text_size = 2131100658;

        public static int ugckit_title = 2131100659;

        public static int ugckit_toolbar_margin = 2131100660;

        public static int ugckit_trivial_content = 2131100661;

        public static int ugckit_video_progress_height = 2131100662;

        public static int ugckit_video_thumbnail_width = 2131100663;

        public static int video_frame_list_margin = 2131100664;
    }

    public static final class drawable {

        private drawable() {}

        public static int dr_button_normal_jianbian = 2131165370;

        public static int dr_button_pressed_jianbian = 2131165371;

        public static int dr_pay_normal = 2131165372;

        public static int dr_pay_pressed = 2131165373;
    }

    public static final class id {

        private id() {}

        public static int delegate_container = 2131230936;

        public static int img_icon = 2131231053;

        public static int linear = 2131231119;

        public static int tv_content = 2131231523;

        public static int tv_msg = 2131231548;

        public static int tv_no = 2131231550;

        public static int tv_yes = 2131231583;
    }

    public static final class layout {

        private layout() {}

        public static int view_pop_exit = 2131427576;

        public static int view_toast_center = 2131427582;
    }

    public static final class mipmap {

        private mipmap() {}

        public static int icon_icon_back_jp = 2131623944;

        public static int icon_icon_back_white = 2131623945;

        public static int icon_icon_sousuo = 2131624025;

        public static int icon_toast_icon_error = 2131624070;

        public static int icon_toast_icon_success = 2131624071;

        public static int icon_toast_icon_warn = 2131624072;
    }

    public static final class style {

        private style() {}

        public static int TitleBar = 2131886904;
    }
}
