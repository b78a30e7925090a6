package cn.obvifen.sdk;

public final class R {
	public static final class anim {
		public static final int smc_progress = 0x7f040000;
		public static final int evrelio_h_fragment_enter = 0x7f040001;
		public static final int evrelio_h_fragment_exit = 0x7f040002;
		public static final int evrelio_h_fragment_pop_enter = 0x7f040003;
		public static final int evrelio_h_fragment_pop_exit = 0x7f040004;
		public static final int evrelio_no_anim = 0x7f040005;
		public static final int evrelio_pop_exit_no_anim = 0x7f040006;
		public static final int evrelio_slide_in_bottom = 0x7f040007;
		public static final int evrelio_slide_in_right = 0x7f040008;
		public static final int evrelio_slide_out_bottom = 0x7f040009;
		public static final int evrelio_slide_out_left = 0x7f04000a;
		public static final int evrelio_v_fragment_enter = 0x7f04000b;
		public static final int evrelio_v_fragment_exit = 0x7f04000c;
		public static final int evrelio_v_fragment_pop_enter = 0x7f04000d;
		public static final int evrelio_v_fragment_pop_exit = 0x7f04000e;
	}
	public static final class attr {
		/**  Empty View Data */
		public static final int fadeAnimation=0x7f010000;
		/**  Basic Empty View Data */
		public static final int textPadding=0x7f010001;
		/**  Basic Empty View Data */
		public static final int textSizeSP=0x7f010002;
		/**  Basic Empty View Data */
		public static final int emptyText=0x7f010003;
		/**  Basic Empty View Data */
		public static final int errorText=0x7f010004;
		/**  Custom Empty View Data */
		public static final int emptyLayout=0x7f010009;
		/**  Custom Empty View Data */
		public static final int errorLayout=0x7f01000a;
		/**  Custom Empty View Data */
		public static final int loadingLayout=0x7f01000b;
		/**  circular radius */
		public static final int radius=0x7f01000c;
		/**  circular radius for top left corner */
		public static final int topLeftRadius=0x7f01000d;
		/**  circular radius for top right corner */
		public static final int topRightRadius=0x7f01000e;
		/**  circular radius for bottom left corner */
		public static final int bottomLeftRadius=0x7f01000f;
		/**  circular radius for bottom right corner */
		public static final int bottomRightRadius=0x7f010010;
		/**  btn fill color. */
		public static final int btnSolidColor=0x7f010011;
		/**  btn stroke color. */
		public static final int btnStrokeColor=0x7f010012;
		/**  btn stroke width. */
		public static final int btnStrokeWidth=0x7f010013;
		/**  btn dash stroke width. */
		public static final int btnStrokeDashWidth=0x7f010014;
		/**  btn dash stroke gap. */
		public static final int btnStrokeDashGap=0x7f010015;
		/**  btn corner radius. */
		public static final int btnCornerRadius=0x7f010016;
		/**  btn press color ratio. */
		public static final int btnPressedRatio=0x7f010017;
		/**  the border's width. */
		public static final int border_width=0x7f010005;
		/**  the border's color. */
		public static final int border_color=0x7f010006;
		/**  the shadow's color. */
		public static final int shadow_color=0x7f010007;
		/**  the shadow's width. */
		public static final int shadow_width=0x7f010008;
	}
	public static final class color {
		public static final int black=0x7f080000;
		public static final int gray_light_2=0x7f080001;
		public static final int gray_light_3=0x7f080002;
		public static final int gray_light_4=0x7f080003;
		/**  主色调 	  */
		public static final int main_tone=0x7f080004;
		public static final int evrelio_balck_text_default=0x7f080005;
		public static final int evrelio_balck_tran=0x7f080006;
		public static final int evrelio_black_light=0x7f080007;
		public static final int evrelio_blue=0x7f080008;
		public static final int evrelio_blue_dark=0x7f080009;
		public static final int evrelio_gray_1=0x7f08000a;
		public static final int evrelio_gray_2=0x7f08000b;
		public static final int evrelio_gray_3=0x7f08000c;
		public static final int evrelio_gray_line=0x7f08000d;
		public static final int evrelio_gray_line2=0x7f08000e;
		public static final int evrelio_gray_text_hint_default=0x7f08000f;
		public static final int evrelio_red=0x7f080010;
		public static final int evrelio_red_light=0x7f080011;
		public static final int white=0x7f080012;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f060000;
		public static final int activity_vertical_margin=0x7f060001;
		/**  标题栏高度      */
		public static final int evrelio_title_height=0x7f060002;
	}
	public static final class drawable {
		public static final int alert_bg=0x7f020000;
		public static final int alert_btn_left_pressed=0x7f020001;
		public static final int alert_btn_right_pressed=0x7f020002;
		public static final int alert_btn_single_pressed=0x7f020003;
		public static final int alertdialog_left_selector=0x7f020004;
		public static final int alertdialog_right_selector=0x7f020005;
		public static final int alertdialog_single_selector=0x7f020006;
		public static final int bg=0x7f020007;
		public static final int comm_circular_bg=0x7f020008;
		public static final int comm_message=0x7f020009;
		public static final int comm_mobile=0x7f02000a;
		public static final int comm_mobile_getcode=0x7f02000b;
		public static final int comm_mobile_key=0x7f02000c;
		public static final int comm_user_new=0x7f02000d;
		public static final int ic_launcher=0x7f02000e;
		public static final int ic_loading_white_01=0x7f02000f;
		public static final int ic_loading_white_02=0x7f020010;
		public static final int ic_loading_white_03=0x7f020011;
		public static final int ic_loading_white_04=0x7f020012;
		public static final int ic_loading_white_05=0x7f020013;
		public static final int ic_loading_white_06=0x7f020014;
		public static final int ic_loading_white_07=0x7f020015;
		public static final int ic_loading_white_08=0x7f020016;
		public static final int ic_loading_white_09=0x7f020017;
		public static final int ic_loading_white_10=0x7f020018;
		public static final int ic_loading_white_11=0x7f020019;
		public static final int ic_loading_white_12=0x7f02001a;
		public static final int icon=0x7f02001b;
		public static final int my_gift_selection_selector_copy=0x7f02001c;
		public static final int smc_loading=0x7f02001d;
		public static final int smc_splash=0x7f02001e;
		public static final int trans_bg=0x7f02001f;
		public static final int ungaeme_edit_clear=0x7f020020;
		public static final int evrelio_arrow_down=0x7f020021;
		public static final int evrelio_arrow_up=0x7f020022;
		public static final int evrelio_check_black=0x7f020023;
		public static final int evrelio_check_black_pressed=0x7f020024;
		public static final int evrelio_check_red=0x7f020025;
		public static final int evrelio_check_red_normal=0x7f020026;
		public static final int evrelio_check_red_pressed=0x7f020027;
		public static final int evrelio_circle_white_light_bg=0x7f020028;
		public static final int evrelio_common_act_bg=0x7f020029;
		public static final int evrelio_common_act_bg_white_light=0x7f02002a;
		public static final int evrelio_common_act_gray_bg=0x7f02002b;
		public static final int evrelio_common_dialog_selection_selector_bottom=0x7f02002c;
		public static final int evrelio_common_dialog_selection_selector_center=0x7f02002d;
		public static final int evrelio_common_dialog_selection_selector_singleton=0x7f02002e;
		public static final int evrelio_common_dialog_selection_selector_top=0x7f02002f;
		public static final int evrelio_common_edit_bg=0x7f020030;
		public static final int evrelio_common_title_bg=0x7f020031;
		public static final int evrelio_coner_black_tran_bg=0x7f020032;
		public static final int evrelio_coner_gray_light_bg=0x7f020033;
		public static final int evrelio_coner_white_bg=0x7f020034;
		public static final int evrelio_coner_white_light_bg=0x7f020035;
		public static final int evrelio_coner_white_light_gray=0x7f020036;
		public static final int evrelio_define_empty=0x7f020037;
		public static final int evrelio_edit_common_bg=0x7f020038;
		public static final int evrelio_float_anim_background=0x7f020039;
		public static final int evrelio_float_logo=0x7f02003a;
		public static final int evrelio_ic_arrow_white=0x7f02003b;
		public static final int evrelio_ic_back=0x7f02003c;
		public static final int evrelio_ic_change_user=0x7f02003d;
		public static final int evrelio_ic_close=0x7f02003e;
		public static final int evrelio_ic_dot_progress=0x7f02003f;
		public static final int evrelio_ic_edit_mobile=0x7f020040;
		public static final int evrelio_ic_edit_passwd=0x7f020041;
		public static final int evrelio_ic_edit_passwd_black=0x7f020042;
		public static final int evrelio_ic_edit_smscode=0x7f020043;
		public static final int evrelio_ic_edit_user=0x7f020044;
		public static final int evrelio_ic_expandable=0x7f020045;
		public static final int evrelio_ic_gray_check_normal=0x7f020046;
		public static final int evrelio_ic_header_gray=0x7f020047;
		public static final int evrelio_ic_loading_dot_1=0x7f020048;
		public static final int evrelio_ic_loading_dot_2=0x7f020049;
		public static final int evrelio_ic_loading_dot_3=0x7f02004a;
		public static final int evrelio_ic_login_success=0x7f02004b;
		public static final int evrelio_ic_pay_success=0x7f02004c;
		public static final int evrelio_ic_recharge_hot=0x7f02004d;
		public static final int evrelio_ic_recharge_other=0x7f02004e;
		public static final int evrelio_ic_recharge_success=0x7f02004f;
		public static final int evrelio_ic_red_check_press=0x7f020050;
		public static final int evrelio_ic_right=0x7f020051;
		public static final int evrelio_ic_title_question=0x7f020052;
		public static final int evrelio_image_float_logo=0x7f020053;
		public static final int evrelio_image_float_red_dot=0x7f020054;
		public static final int evrelio_login_logo=0x7f020055;
		public static final int evrelio_logo=0x7f020056;
		public static final int evrelio_pay_check=0x7f020057;
		public static final int evrelio_progress_drawable_white=0x7f020058;
		public static final int evrelio_recharge_method_alipay=0x7f020059;
		public static final int evrelio_recharge_method_bank=0x7f02005a;
		public static final int evrelio_recharge_method_wechat=0x7f02005b;
		public static final int evrelio_rectangle_gary_light_bg=0x7f02005c;
		public static final int evrelio_request_error=0x7f02005d;
		public static final int evrelio_request_no_network=0x7f02005e;
		public static final int evrelio_sdk_float_logo=0x7f02005f;
		public static final int evrelio_sdk_image_float_logo=0x7f020060;
		public static final int evrelio_sdk_login_logo=0x7f020061;
		public static final int evrelio_selector_btn_back_gray=0x7f020062;
		public static final int evrelio_selector_gray_red=0x7f020063;
	}
	public static final class id {
		public static final int body=0x7f090084;
		public static final int btn_cancel=0x7f090017;
		public static final int btn_copy=0x7f090095;
		public static final int btn_neg=0x7f090096;
		public static final int btn_pos=0x7f090098;
		public static final int comm_real_cancle=0x7f090010;
		public static final int comm_real_confirm=0x7f090011;
		public static final int comm_real_line=0x7f090007;
		public static final int comm_real_middle=0x7f09000f;
		public static final int comm_real_people_lileft=0x7f09000c;
		public static final int comm_real_people_liright=0x7f09000e;
		public static final int comm_real_people_readline=0x7f09000d;
		public static final int comm_real_prople=0x7f09000b;
		public static final int comm_real_user_lileft=0x7f090008;
		public static final int comm_real_user_liright=0x7f09000a;
		public static final int comm_real_user_readline=0x7f090009;
		public static final int emptyView_empty_error=0x7f090013;
		public static final int emptyView_errorText=0x7f090015;
		public static final int hierarchy=0x7f090000;
		public static final int img_line=0x7f090097;
		public static final int isexpand=0x7f090001;
		public static final int lLayout_bg=0x7f090091;
		public static final int lay_container=0x7f090016;
		public static final int linearLayout=0x7f09001a;
		public static final int mainwebview=0x7f090018;
		public static final int msg=0x7f09001b;
		public static final int progressBar=0x7f09001c;
		public static final int splash_layout=0x7f090019;
		public static final int stadium=0x7f090006;
		public static final int tag_first=0x7f090002;
		public static final int tag_four=0x7f090003;
		public static final int tag_second=0x7f090004;
		public static final int tag_third=0x7f090005;
		public static final int txt_code=0x7f090094;
		public static final int txt_msg=0x7f090093;
		public static final int txt_title=0x7f090092;
		public static final int txv_register_auto_agree=0x7f090069;
		public static final int txv_unbind_mobile=0x7f090074;
		public static final int umgame_edt_recharge_input_money=0x7f09005d;
		public static final int umgame_txv_recharge_input_gold=0x7f09005e;
		public static final int evrelio_bev_common_web_content=0x7f090042;
		public static final int evrelio_bev_content_recharge=0x7f09005b;
		public static final int evrelio_bev_notice_view=0x7f090044;
		public static final int evrelio_bev_voucher_content=0x7f090046;
		public static final int evrelio_cb_auto_login=0x7f090032;
		public static final int evrelio_cb_remenber_passwd=0x7f090031;
		public static final int evrelio_ch_order_need_pay=0x7f090054;
		public static final int evrelio_ch_use_gold=0x7f090051;
		public static final int evrelio_ch_use_voucher=0x7f090083;
		public static final int evrelio_edt_bind_mobile=0x7f09001e;
		public static final int evrelio_edt_bind_smscode=0x7f09001f;
		public static final int evrelio_edt_find_mobile=0x7f090026;
		public static final int evrelio_edt_find_newpasswd=0x7f090027;
		public static final int evrelio_edt_find_smscode=0x7f090028;
		public static final int evrelio_edt_new_passwd=0x7f090023;
		public static final int evrelio_edt_new_passwd_again=0x7f090024;
		public static final int evrelio_edt_old_passwd=0x7f090022;
		public static final int evrelio_edt_passwd=0x7f090030;
		public static final int evrelio_edt_register_accout=0x7f090063;
		public static final int evrelio_edt_register_auto_login=0x7f090066;
		public static final int evrelio_edt_register_mobile=0x7f09006a;
		public static final int evrelio_edt_register_passwd=0x7f090064;
		public static final int evrelio_edt_register_remember_passwd=0x7f090065;
		public static final int evrelio_edt_register_smscode=0x7f09006b;
		public static final int evrelio_edt_unbind_smscode=0x7f090076;
		public static final int evrelio_edt_user=0x7f09002e;
		public static final int evrelio_float_game_frl=0x7f090086;
		public static final int evrelio_float_game_loader=0x7f090088;
		public static final int evrelio_float_game_logo=0x7f090087;
		public static final int evrelio_float_game_menu=0x7f090085;
		public static final int evrelio_float_game_red_dot=0x7f090089;
		public static final int evrelio_frl_frame=0x7f09001d;
		public static final int evrelio_frl_web_content=0x7f090090;
		public static final int evrelio_gv_pay_method_list=0x7f090058;
		public static final int evrelio_gv_recharge_list=0x7f09005c;
		public static final int evrelio_gv_recharge_method_list=0x7f090060;
		public static final int evrelio_imv_login_auto_change=0x7f09003a;
		public static final int evrelio_imv_login_auto_header=0x7f090037;
		public static final int evrelio_imv_login_auto_success=0x7f09003b;
		public static final int evrelio_imv_main_gold=0x7f090040;
		public static final int evrelio_imv_main_header=0x7f09003e;
		public static final int evrelio_imv_main_nickname=0x7f09003f;
		public static final int evrelio_imv_menu_icon=0x7f090078;
		public static final int evrelio_imv_pager_back=0x7f09008b;
		public static final int evrelio_imv_pager_fork=0x7f09008d;
		public static final int evrelio_imv_pager_right=0x7f09008c;
		public static final int evrelio_imv_pay_method_arrow=0x7f090057;
		public static final int evrelio_imv_recharge_hot=0x7f09007b;
		public static final int evrelio_imv_recharge_method_icon=0x7f09007c;
		public static final int evrelio_imv_request_error=0x7f090014;
		public static final int evrelio_imv_request_no_network=0x7f090012;
		public static final int evrelio_imv_user_arrow=0x7f09002f;
		public static final int evrelio_imv_user_delete=0x7f09007f;
		public static final int evrelio_imv_voucher_arrow=0x7f09004d;
		public static final int evrelio_lin_login_root=0x7f09002b;
		public static final int evrelio_lin_main_menu=0x7f090041;
		public static final int evrelio_lin_pay_method=0x7f090056;
		public static final int evrelio_lin_user_input=0x7f09002d;
		public static final int evrelio_lin_voucher_layout=0x7f09004a;
		public static final int evrelio_lin_voucher_list=0x7f09004f;
		public static final int evrelio_logo_img=0x7f09002c;
		public static final int evrelio_lv_userlist=0x7f09008f;
		public static final int evrelio_prompt=0x7f090073;
		public static final int evrelio_register_bottom_button=0x7f09006e;
		public static final int evrelio_register_success_root=0x7f09006d;
		public static final int evrelio_rel_main_usercenter=0x7f09003d;
		public static final int evrelio_txt_accout=0x7f090049;
		public static final int evrelio_txt_order_gold_use=0x7f090052;
		public static final int evrelio_txt_order_gold_use_lable=0x7f090050;
		public static final int evrelio_txt_order_money=0x7f090048;
		public static final int evrelio_txt_order_money_lable=0x7f090047;
		public static final int evrelio_txt_order_need_pay=0x7f090055;
		public static final int evrelio_txt_order_need_pay_lable=0x7f090053;
		public static final int evrelio_txt_order_voucher_count=0x7f09004c;
		public static final int evrelio_txt_order_voucher_lable=0x7f09004b;
		public static final int evrelio_txt_voucher_total_value=0x7f09004e;
		public static final int evrelio_txt_voucher_value=0x7f090080;
		public static final int evrelio_txv_back_game=0x7f09005a;
		public static final int evrelio_txv_bind_send_smscode=0x7f090020;
		public static final int evrelio_txv_forget_passwd=0x7f090036;
		public static final int evrelio_txv_go_bind_mobile=0x7f090021;
		public static final int evrelio_txv_go_change_passwd=0x7f090025;
		public static final int evrelio_txv_go_find=0x7f09002a;
		public static final int evrelio_txv_go_login=0x7f090033;
		public static final int evrelio_txv_go_pay=0x7f090059;
		public static final int evrelio_txv_go_recharge=0x7f09005f;
		public static final int evrelio_txv_go_unbind_mobile=0x7f090077;
		public static final int evrelio_txv_login_auto_logining=0x7f090039;
		public static final int evrelio_txv_login_auto_nickname=0x7f090038;
		public static final int evrelio_txv_login_success_nickname=0x7f09003c;
		public static final int evrelio_txv_menu_text=0x7f090079;
		public static final int evrelio_txv_pager_title=0x7f09008a;
		public static final int evrelio_txv_recharge_again=0x7f090061;
		public static final int evrelio_txv_recharge_item=0x7f09007a;
		public static final int evrelio_txv_recharge_method_title=0x7f09007d;
		public static final int evrelio_txv_register_accout=0x7f090072;
		public static final int evrelio_txv_register_auto_accout_tips=0x7f090062;
		public static final int evrelio_txv_register_auto_agree=0x7f090068;
		public static final int evrelio_txv_register_count=0x7f090071;
		public static final int evrelio_txv_register_i_know=0x7f090070;
		public static final int evrelio_txv_register_mobile=0x7f090034;
		public static final int evrelio_txv_register_mobile_agree=0x7f09006c;
		public static final int evrelio_txv_register_now=0x7f090067;
		public static final int evrelio_txv_register_quick=0x7f090035;
		public static final int evrelio_txv_register_save=0x7f09006f;
		public static final int evrelio_txv_register_send_smscode=0x7f090029;
		public static final int evrelio_txv_toast_message=0x7f09008e;
		public static final int evrelio_txv_unbind_send_smscode=0x7f090075;
		public static final int evrelio_txv_user_accout=0x7f09007e;
		public static final int evrelio_txv_voucher_name=0x7f090081;
		public static final int evrelio_txv_voucher_restrict_value=0x7f090082;
		public static final int evrelio_wv_common_webview=0x7f090043;
		public static final int evrelio_wv_notice_webview=0x7f090045;
	}
	public static final class layout {
		public static final int comm_real_view=0x7f030000;
		public static final int default_empty=0x7f030001;
		public static final int default_error=0x7f030002;
		public static final int default_loading=0x7f030003;
		public static final int default_text=0x7f030004;
		public static final int dialog_bottom_menu=0x7f030005;
		public static final int layout_express_smc=0x7f030006;
		public static final int evrelio_act_user=0x7f030007;
		public static final int evrelio_frag_bind_mobile=0x7f030008;
		public static final int evrelio_frag_change_passwd=0x7f030009;
		public static final int evrelio_frag_forget_passwd=0x7f03000a;
		public static final int evrelio_frag_login=0x7f03000b;
		public static final int evrelio_frag_login_auto=0x7f03000c;
		public static final int evrelio_frag_login_auto_success=0x7f03000d;
		public static final int evrelio_frag_main=0x7f03000e;
		public static final int evrelio_frag_menu_web=0x7f03000f;
		/**  公告       */
		public static final int evrelio_frag_notice=0x7f030010;
		public static final int evrelio_frag_pay_center=0x7f030011;
		public static final int evrelio_frag_pay_success=0x7f030012;
		public static final int evrelio_frag_recharge_info=0x7f030013;
		public static final int evrelio_frag_recharge_method=0x7f030014;
		public static final int evrelio_frag_recharge_success=0x7f030015;
		public static final int evrelio_frag_register_auto=0x7f030016;
		/**  短信注册       */
		public static final int evrelio_frag_register_mobile=0x7f030017;
		public static final int evrelio_frag_register_success=0x7f030018;
		public static final int evrelio_frag_unbind_mobile=0x7f030019;
		public static final int evrelio_frag_user_center=0x7f03001a;
		public static final int evrelio_item_main_menu=0x7f03001b;
		public static final int evrelio_item_recharge_list=0x7f03001c;
		public static final int evrelio_item_recharge_method=0x7f03001d;
		public static final int evrelio_item_userlist=0x7f03001e;
		public static final int evrelio_item_voucher=0x7f03001f;
		public static final int evrelio_item_voucher_line=0x7f030020;
		public static final int evrelio_progress_dialog=0x7f030021;
		public static final int evrelio_view_float_menu=0x7f030022;
		public static final int evrelio_view_title_default=0x7f030023;
		public static final int evrelio_view_toast=0x7f030024;
		public static final int evrelio_view_userlist=0x7f030025;
		public static final int evrelio_web_common=0x7f030026;
		public static final int view_alertdialog=0x7f030027;
	}
	public static final class string {
		public static final int app_name=0x7f070001;
		public static final int comsdk_product_environment_config_url_prefix=0x7f070000;
		public static final int dialog_copy=0x7f070002;
		public static final int loading=0x7f070003;
		public static final int renrelix_ch=0x7f070004;
		public static final int renrelix_pid=0x7f070005;
		public static final int renrelix_project_name=0x7f070006;
		public static final int renrelix_pv=0x7f070007;
		public static final int evrelio_dialog_send_smscode_message=0x7f070008;
		public static final int evrelio_dialog_send_smscode_title=0x7f070009;
		public static final int evrelio_hint_input_new_passwd=0x7f07000a;
		public static final int evrelio_hint_input_new_passwd_agin=0x7f07000b;
		public static final int evrelio_hint_input_old_passwd=0x7f07000c;
		public static final int evrelio_hint_login_accout=0x7f07000d;
		public static final int evrelio_hint_login_password=0x7f07000e;
		public static final int evrelio_hint_register_accout=0x7f07000f;
		public static final int evrelio_hint_register_input_mobile=0x7f070010;
		public static final int evrelio_hint_register_passwd=0x7f070011;
		public static final int evrelio_hint_register_smscode=0x7f070012;
		public static final int evrelio_lable_change_passwd_new=0x7f070013;
		public static final int evrelio_lable_change_passwd_new_again=0x7f070014;
		public static final int evrelio_lable_change_passwd_old=0x7f070015;
		public static final int evrelio_lable_forget_passwd_ok=0x7f070016;
		public static final int evrelio_lable_forget_passwd_service_contact=0x7f070017;
		public static final int evrelio_lable_forget_passwd_unbind_mobile=0x7f070018;
		public static final int evrelio_lable_forget_password=0x7f070019;
		public static final int evrelio_lable_login_auto_login=0x7f07001a;
		public static final int evrelio_lable_login_forget_password=0x7f07001b;
		public static final int evrelio_lable_login_login=0x7f07001c;
		public static final int evrelio_lable_login_mobile_regiest=0x7f07001d;
		public static final int evrelio_lable_login_quick_regiest=0x7f07001e;
		public static final int evrelio_lable_login_remember_passwd=0x7f07001f;
		public static final int evrelio_lable_pay_right_now=0x7f070020;
		public static final int evrelio_lable_pay_success=0x7f070021;
		public static final int evrelio_lable_register_get_smscode=0x7f070022;
		public static final int evrelio_lable_register_now=0x7f070023;
		public static final int evrelio_lable_register_smscode_time_left=0x7f070024;
		public static final int evrelio_lable_register_success_accout=0x7f070025;
		public static final int evrelio_lable_register_success_i_known=0x7f070026;
		public static final int evrelio_lable_register_success_register=0x7f070027;
		public static final int evrelio_lable_register_success_save_to_photo=0x7f070028;
		public static final int evrelio_lable_register_success_text=0x7f070029;
		public static final int evrelio_lable_request_error=0x7f07002a;
		public static final int evrelio_lable_request_no_network=0x7f07002b;
		public static final int evrelio_lable_retry=0x7f07002c;
		public static final int evrelio_lable_select_header_from_photo=0x7f07002d;
		public static final int evrelio_lable_user_gold=0x7f07002e;
		public static final int evrelio_lable_voucher_no_restrict_value=0x7f07002f;
		public static final int evrelio_lable_voucher_restrict_value=0x7f070030;
		public static final int evrelio_lable_your_mobile=0x7f070031;
		public static final int evrelio_lale_recharge_again=0x7f070032;
		public static final int evrelio_lale_recharge_back_game=0x7f070033;
		public static final int evrelio_lale_recharge_golde_unit=0x7f070034;
		public static final int evrelio_lale_recharge_money=0x7f070035;
		public static final int evrelio_lale_recharge_money_other=0x7f070036;
		public static final int evrelio_lale_recharge_money_other1=0x7f070037;
		public static final int evrelio_lale_recharge_money_slect=0x7f070038;
		public static final int evrelio_lale_recharge_money_unit=0x7f070039;
		public static final int evrelio_lale_recharge_right_now=0x7f07003a;
		public static final int evrelio_lale_recharge_success=0x7f07003b;
		public static final int evrelio_permission_button_cancle=0x7f07003c;
		public static final int evrelio_permission_button_setting=0x7f07003d;
		public static final int evrelio_permission_read_phone_state=0x7f07003e;
		public static final int evrelio_permission_read_write_external_storge=0x7f07003f;
		public static final int evrelio_permission_read_write_external_storge_and_read_phone_state=0x7f070040;
		public static final int evrelio_permission_retry=0x7f070041;
		public static final int evrelio_permisssion_msg_settings_dialog=0x7f070042;
		public static final int evrelio_permisssion_title_settings_dialog=0x7f070043;
		public static final int evrelio_real_name_authentication=0x7f070044;
		public static final int evrelio_register_auto_accout_tips=0x7f070045;
		public static final int evrelio_register_auto_accout_tips_prefix=0x7f070046;
		public static final int evrelio_register_auto_agree=0x7f070047;
		public static final int evrelio_register_auto_agree_suffix=0x7f070048;
		public static final int evrelio_title_bind_change_mobile=0x7f070049;
		public static final int evrelio_title_bind_mobile=0x7f07004a;
		public static final int evrelio_title_change_passwd=0x7f07004b;
		public static final int evrelio_title_notice=0x7f07004c;
		public static final int evrelio_title_pay_center=0x7f07004d;
		public static final int evrelio_title_recharge_info=0x7f07004e;
		public static final int evrelio_title_recharge_method=0x7f07004f;
		public static final int evrelio_title_recharge_success=0x7f070050;
		public static final int evrelio_title_register_auto=0x7f070051;
		public static final int evrelio_title_register_mobile=0x7f070052;
		public static final int evrelio_title_register_success=0x7f070053;
		public static final int evrelio_title_unbind_mobile=0x7f070054;
		public static final int evrelio_title_user_center=0x7f070055;
		public static final int evrelio_toast_account_cannot_empty=0x7f070056;
		public static final int evrelio_toast_account_length_error=0x7f070057;
		public static final int evrelio_toast_account_not_legal=0x7f070058;
		public static final int evrelio_toast_bind_mobile_fail=0x7f070059;
		public static final int evrelio_toast_change_face_url=0x7f07005a;
		public static final int evrelio_toast_change_passwd_error=0x7f07005b;
		public static final int evrelio_toast_check_change_phone_fail=0x7f07005c;
		public static final int evrelio_toast_copy_success=0x7f07005d;
		public static final int evrelio_toast_forgot_passwd_fail=0x7f07005e;
		public static final int evrelio_toast_get_smscode_fail=0x7f07005f;
		public static final int evrelio_toast_mobile_format_error=0x7f070060;
		public static final int evrelio_toast_network_cannot_connect=0x7f070061;
		public static final int evrelio_toast_network_request_error=0x7f070062;
		public static final int evrelio_toast_new_again_passwd_cannot_empty=0x7f070063;
		public static final int evrelio_toast_new_passwd_cannot_empty=0x7f070064;
		public static final int evrelio_toast_new_passwd_cannot_match=0x7f070065;
		public static final int evrelio_toast_not_media_mounted=0x7f070066;
		public static final int evrelio_toast_old_passwd_cannot_empty=0x7f070067;
		public static final int evrelio_toast_passwd_cannot_empty=0x7f070068;
		public static final int evrelio_toast_passwd_length_error=0x7f070069;
		public static final int evrelio_toast_passwd_not_legal=0x7f07006a;
		public static final int evrelio_toast_recharge_cancle=0x7f07006b;
		public static final int evrelio_toast_recharge_cannot_empty=0x7f07006c;
		public static final int evrelio_toast_recharge_fail=0x7f07006d;
		public static final int evrelio_toast_recharge_max=0x7f07006e;
		public static final int evrelio_toast_smscode_cannot_empty=0x7f07006f;
		public static final int evrelio_toast_view_save_to_photo=0x7f070070;
		public static final int evrelio_unbind_mobile_smscode_tips=0x7f070071;
	}
	public static final class style {
		public static final int AlertDialogStyle=0x7f050000;
		public static final int comm_login_dialog=0x7f050001;
		public static final int AppBaseTheme=0x7f050002;
		public static final int AppTheme=0x7f050003;
		public static final int Animation_Bottom_Rising=0x7f050004;
		public static final int Theme_Light_NoTitle_Dialog=0x7f050005;
		public static final int Theme_Light_NoTitle_NoShadow_Dialog=0x7f050006;
		public static final int EvrelioTheme_ActivityDialog=0x7f050007;
		public static final int EvrelioTheme_ActivityDialog1=0x7f050008;
		public static final int EvrelioTheme_ActivityDialogCanTouch=0x7f050009;
		public static final int EvrelioTheme_Transparent=0x7f05000a;
		public static final int evrelio_progress_dialog=0x7f05000b;
		public static final int evrelio_progress_style=0x7f05000c;
		public static final int evrelio_user_edit_input=0x7f05000d;
		public static final int evrelio_user_text_default=0x7f05000e;
	}
	public static final class styleable {
		/**  Attributes that can be used with a BaseEmptyView.
	         @see #BaseEmptyView_fadeAnimation
	         */
		public static final int[] BaseEmptyView={
			0x7f010000
		};
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#fadeAnimation}
		  attribute's value can be found in the {@link #BaseEmptyView} array.
		 */
		public static final int BaseEmptyView_fadeAnimation=0;
		/**  Attributes that can be used with a BasicEmptyView.
	         @see #BasicEmptyView_textPadding
	         @see #BasicEmptyView_textSizeSP
	         @see #BasicEmptyView_emptyText
	         @see #BasicEmptyView_errorText
	         */
		public static final int[] BasicEmptyView={
			0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
		};
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#emptyText}
		  attribute's value can be found in the {@link #BasicEmptyView} array.
		 */
		public static final int BasicEmptyView_emptyText=2;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#errorText}
		  attribute's value can be found in the {@link #BasicEmptyView} array.
		 */
		public static final int BasicEmptyView_errorText=3;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#textPadding}
		  attribute's value can be found in the {@link #BasicEmptyView} array.
		 */
		public static final int BasicEmptyView_textPadding=0;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#textSizeSP}
		  attribute's value can be found in the {@link #BasicEmptyView} array.
		 */
		public static final int BasicEmptyView_textSizeSP=1;
		/**  Attributes that can be used with a CircleImageView.
	         @see #CircleImageView_border_width
	         @see #CircleImageView_border_color
	         @see #CircleImageView_shadow_color
	         @see #CircleImageView_shadow_width
	         */
		public static final int[] CircleImageView={
			0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
		};
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#border_color}
		  attribute's value can be found in the {@link #CircleImageView} array.
		 */
		public static final int CircleImageView_border_color=1;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#border_width}
		  attribute's value can be found in the {@link #CircleImageView} array.
		 */
		public static final int CircleImageView_border_width=0;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#shadow_color}
		  attribute's value can be found in the {@link #CircleImageView} array.
		 */
		public static final int CircleImageView_shadow_color=2;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#shadow_width}
		  attribute's value can be found in the {@link #CircleImageView} array.
		 */
		public static final int CircleImageView_shadow_width=3;
		/**  Attributes that can be used with a CustomEmptyView.
	         @see #CustomEmptyView_emptyLayout
	         @see #CustomEmptyView_errorLayout
	         @see #CustomEmptyView_loadingLayout
	         */
		public static final int[] CustomEmptyView={
			0x7f010009, 0x7f01000a, 0x7f01000b
		};
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#emptyLayout}
		  attribute's value can be found in the {@link #CustomEmptyView} array.
		 */
		public static final int CustomEmptyView_emptyLayout=0;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#errorLayout}
		  attribute's value can be found in the {@link #CustomEmptyView} array.
		 */
		public static final int CustomEmptyView_errorLayout=1;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#loadingLayout}
		  attribute's value can be found in the {@link #CustomEmptyView} array.
		 */
		public static final int CustomEmptyView_loadingLayout=2;
		/**  Attributes that can be used with a RoundAngleFrameLayout.
	         @see #RoundAngleFrameLayout_radius
	         @see #RoundAngleFrameLayout_topLeftRadius
	         @see #RoundAngleFrameLayout_topRightRadius
	         @see #RoundAngleFrameLayout_bottomLeftRadius
	         @see #RoundAngleFrameLayout_bottomRightRadius
	         */
		public static final int[] RoundAngleFrameLayout={
			0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
		};
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#bottomLeftRadius}
		  attribute's value can be found in the {@link #RoundAngleFrameLayout} array.
		 */
		public static final int RoundAngleFrameLayout_bottomLeftRadius=3;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#bottomRightRadius}
		  attribute's value can be found in the {@link #RoundAngleFrameLayout} array.
		 */
		public static final int RoundAngleFrameLayout_bottomRightRadius=4;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#radius}
		  attribute's value can be found in the {@link #RoundAngleFrameLayout} array.
		 */
		public static final int RoundAngleFrameLayout_radius=0;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#topLeftRadius}
		  attribute's value can be found in the {@link #RoundAngleFrameLayout} array.
		 */
		public static final int RoundAngleFrameLayout_topLeftRadius=1;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#topRightRadius}
		  attribute's value can be found in the {@link #RoundAngleFrameLayout} array.
		 */
		public static final int RoundAngleFrameLayout_topRightRadius=2;
		/**  Attributes that can be used with a RoundButton.
	         @see #RoundButton_btnSolidColor
	         @see #RoundButton_btnStrokeColor
	         @see #RoundButton_btnStrokeWidth
	         @see #RoundButton_btnStrokeDashWidth
	         @see #RoundButton_btnStrokeDashGap
	         @see #RoundButton_btnCornerRadius
	         @see #RoundButton_btnPressedRatio
	         */
		public static final int[] RoundButton={
			0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
			0x7f010015, 0x7f010016, 0x7f010017
		};
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#btnCornerRadius}
		  attribute's value can be found in the {@link #RoundButton} array.
		 */
		public static final int RoundButton_btnCornerRadius=5;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#btnPressedRatio}
		  attribute's value can be found in the {@link #RoundButton} array.
		 */
		public static final int RoundButton_btnPressedRatio=6;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#btnSolidColor}
		  attribute's value can be found in the {@link #RoundButton} array.
		 */
		public static final int RoundButton_btnSolidColor=0;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#btnStrokeColor}
		  attribute's value can be found in the {@link #RoundButton} array.
		 */
		public static final int RoundButton_btnStrokeColor=1;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#btnStrokeDashGap}
		  attribute's value can be found in the {@link #RoundButton} array.
		 */
		public static final int RoundButton_btnStrokeDashGap=4;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#btnStrokeDashWidth}
		  attribute's value can be found in the {@link #RoundButton} array.
		 */
		public static final int RoundButton_btnStrokeDashWidth=3;
		/**
		  <p>This symbol is the offset where the {@link cn.obvifen.sdk.R.attr#btnStrokeWidth}
		  attribute's value can be found in the {@link #RoundButton} array.
		 */
		public static final int RoundButton_btnStrokeWidth=2;
	};
}
