package egg.android.wiseries.witrack;

public final class R {
	public static final class attr {
		/**
		 * <p>
		 * The preset size of the profile picture.
		 * @attr ref egg.android.wiseries.witrack.R.styleable#com_facebook_profile_picture_view_preset_size
		 */
		public static final int preset_size = 0x7f010010;
		/**
		 * <p>
		 * Indicates whether the profile picture is cropped.
		 * @attr ref egg.android.wiseries.witrack.R.styleable#com_facebook_profile_picture_view_is_cropped
		 */
		public static final int is_cropped = 0x7f010011;
		public static final int confirm_logout = 0x7f01000c;
		public static final int done_button_background = 0x7f010006;
		public static final int done_button_text = 0x7f010004;
		public static final int extra_fields = 0x7f010001;
		public static final int fetch_user_info = 0x7f01000d;
		public static final int login_text = 0x7f01000e;
		public static final int logout_text = 0x7f01000f;
		public static final int multi_select = 0x7f010007;
		public static final int radius_in_meters = 0x7f010008;
		public static final int results_limit = 0x7f010009;
		public static final int search_text = 0x7f01000a;
		public static final int show_pictures = 0x7f010000;
		public static final int show_search_box = 0x7f01000b;
		public static final int show_title_bar = 0x7f010002;
		public static final int title_bar_background = 0x7f010005;
		public static final int title_text = 0x7f010003;
	}

	public static final class color {
		public static final int azul = 0x7f06000a;
		public static final int blanco = 0x7f060009;
		public static final int com_facebook_blue = 0x7f060002;
		public static final int com_facebook_loginview_text_color = 0x7f060006;
		public static final int com_facebook_picker_search_bar_background = 0x7f060000;
		public static final int com_facebook_picker_search_bar_text = 0x7f060001;
		public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f060004;
		public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f060003;
		public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f060005;
		public static final int gris = 0x7f06000b;
		public static final int negro = 0x7f060008;
		public static final int rojo = 0x7f060007;
	}

	public static final class dimen {
		public static final int com_facebook_loginview_compound_drawable_padding = 0x7f050008;
		public static final int com_facebook_loginview_padding_bottom = 0x7f050007;
		public static final int com_facebook_loginview_padding_left = 0x7f050004;
		public static final int com_facebook_loginview_padding_right = 0x7f050005;
		public static final int com_facebook_loginview_padding_top = 0x7f050006;
		public static final int com_facebook_loginview_text_size = 0x7f050009;
		public static final int com_facebook_picker_divider_width = 0x7f050001;
		public static final int com_facebook_picker_place_image_size = 0x7f050000;
		public static final int com_facebook_profilepictureview_preset_size_large = 0x7f05000c;
		public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f05000b;
		public static final int com_facebook_profilepictureview_preset_size_small = 0x7f05000a;
		public static final int com_facebook_tooltip_horizontal_padding = 0x7f05000d;
		public static final int com_facebook_usersettingsfragment_profile_picture_height = 0x7f050003;
		public static final int com_facebook_usersettingsfragment_profile_picture_width = 0x7f050002;
	}

	public static final class drawable {
		public static final int _ic_track = 0x7f020000;
		public static final int about_states = 0x7f020001;
		public static final int com_facebook_button_blue = 0x7f020002;
		public static final int com_facebook_button_blue_focused = 0x7f020003;
		public static final int com_facebook_button_blue_normal = 0x7f020004;
		public static final int com_facebook_button_blue_pressed = 0x7f020005;
		public static final int com_facebook_button_check = 0x7f020006;
		public static final int com_facebook_button_check_off = 0x7f020007;
		public static final int com_facebook_button_check_on = 0x7f020008;
		public static final int com_facebook_button_grey_focused = 0x7f020009;
		public static final int com_facebook_button_grey_normal = 0x7f02000a;
		public static final int com_facebook_button_grey_pressed = 0x7f02000b;
		public static final int com_facebook_close = 0x7f02000c;
		public static final int com_facebook_inverse_icon = 0x7f02000d;
		public static final int com_facebook_list_divider = 0x7f02000e;
		public static final int com_facebook_list_section_header_background = 0x7f02000f;
		public static final int com_facebook_loginbutton_silver = 0x7f020010;
		public static final int com_facebook_logo = 0x7f020011;
		public static final int com_facebook_picker_default_separator_color = 0x7f020073;
		public static final int com_facebook_picker_item_background = 0x7f020012;
		public static final int com_facebook_picker_list_focused = 0x7f020013;
		public static final int com_facebook_picker_list_longpressed = 0x7f020014;
		public static final int com_facebook_picker_list_pressed = 0x7f020015;
		public static final int com_facebook_picker_list_selector = 0x7f020016;
		public static final int com_facebook_picker_list_selector_background_transition = 0x7f020017;
		public static final int com_facebook_picker_list_selector_disabled = 0x7f020018;
		public static final int com_facebook_picker_magnifier = 0x7f020019;
		public static final int com_facebook_picker_top_button = 0x7f02001a;
		public static final int com_facebook_place_default_icon = 0x7f02001b;
		public static final int com_facebook_profile_default_icon = 0x7f02001c;
		public static final int com_facebook_profile_picture_blank_portrait = 0x7f02001d;
		public static final int com_facebook_profile_picture_blank_square = 0x7f02001e;
		public static final int com_facebook_tooltip_black_background = 0x7f02001f;
		public static final int com_facebook_tooltip_black_bottomnub = 0x7f020020;
		public static final int com_facebook_tooltip_black_topnub = 0x7f020021;
		public static final int com_facebook_tooltip_black_xout = 0x7f020022;
		public static final int com_facebook_tooltip_blue_background = 0x7f020023;
		public static final int com_facebook_tooltip_blue_bottomnub = 0x7f020024;
		public static final int com_facebook_tooltip_blue_topnub = 0x7f020025;
		public static final int com_facebook_tooltip_blue_xout = 0x7f020026;
		public static final int com_facebook_top_background = 0x7f020027;
		public static final int com_facebook_top_button = 0x7f020028;
		public static final int com_facebook_usersettingsfragment_background_gradient = 0x7f020029;
		public static final int end_states = 0x7f02002a;
		public static final int fb_states = 0x7f02002b;
		public static final int folderopen_states = 0x7f02002c;
		public static final int foldersavefile_states = 0x7f02002d;
		public static final int googlemas_states = 0x7f02002e;
		public static final int ic_download = 0x7f02002f;
		public static final int ic_end_off = 0x7f020030;
		public static final int ic_end_on = 0x7f020031;
		public static final int ic_fb_logo3 = 0x7f020032;
		public static final int ic_fb_off = 0x7f020033;
		public static final int ic_fb_on = 0x7f020034;
		public static final int ic_finish = 0x7f020035;
		public static final int ic_flag = 0x7f020036;
		public static final int ic_folderopen = 0x7f020037;
		public static final int ic_folderopen_off = 0x7f020038;
		public static final int ic_folderopen_on = 0x7f020039;
		public static final int ic_foldersavefile_off = 0x7f02003a;
		public static final int ic_foldersavefile_on = 0x7f02003b;
		public static final int ic_googlemas_off = 0x7f02003c;
		public static final int ic_googlemas_on = 0x7f02003d;
		public static final int ic_googleplay = 0x7f02003e;
		public static final int ic_info_off = 0x7f02003f;
		public static final int ic_info_on = 0x7f020040;
		public static final int ic_init = 0x7f020041;
		public static final int ic_init_off = 0x7f020042;
		public static final int ic_init_on = 0x7f020043;
		public static final int ic_map_off = 0x7f020044;
		public static final int ic_map_on = 0x7f020045;
		public static final int ic_mapgo_off = 0x7f020046;
		public static final int ic_mapgo_on = 0x7f020047;
		public static final int ic_maptrack_off = 0x7f020048;
		public static final int ic_maptrack_on = 0x7f020049;
		public static final int ic_msf = 0x7f02004a;
		public static final int ic_nav_off = 0x7f02004b;
		public static final int ic_nav_on = 0x7f02004c;
		public static final int ic_point = 0x7f02004d;
		public static final int ic_point_45 = 0x7f02004e;
		public static final int ic_point_off = 0x7f02004f;
		public static final int ic_point_on = 0x7f020050;
		public static final int ic_rating = 0x7f020051;
		public static final int ic_rename_off = 0x7f020052;
		public static final int ic_rename_on = 0x7f020053;
		public static final int ic_sat_off = 0x7f020054;
		public static final int ic_sat_on = 0x7f020055;
		public static final int ic_share_file_off = 0x7f020056;
		public static final int ic_share_file_on = 0x7f020057;
		public static final int ic_stop = 0x7f020058;
		public static final int ic_tools = 0x7f020059;
		public static final int ic_tools_off = 0x7f02005a;
		public static final int ic_tools_on = 0x7f02005b;
		public static final int ic_track = 0x7f02005c;
		public static final int ic_trash_off = 0x7f02005d;
		public static final int ic_trash_on = 0x7f02005e;
		public static final int ic_wipos = 0x7f02005f;
		public static final int ic_witrack = 0x7f020060;
		public static final int ic_witrack_abo_off = 0x7f020061;
		public static final int ic_witrack_abo_on = 0x7f020062;
		public static final int ic_witrack_logo = 0x7f020063;
		public static final int ic_witrack_off = 0x7f020064;
		public static final int ic_witrack_on = 0x7f020065;
		public static final int info_states = 0x7f020066;
		public static final int init_states = 0x7f020067;
		public static final int logo_states = 0x7f020068;
		public static final int map_states = 0x7f020069;
		public static final int mapgo_states = 0x7f02006a;
		public static final int maptrack_states = 0x7f02006b;
		public static final int nav_states = 0x7f02006c;
		public static final int point_states = 0x7f02006d;
		public static final int renames_states = 0x7f02006e;
		public static final int sat_states = 0x7f02006f;
		public static final int share_states = 0x7f020070;
		public static final int tools_states = 0x7f020071;
		public static final int trash_states = 0x7f020072;
	}

	public static final class id {
		public static final int Abrir = 0x7f0a0050;
		public static final int Borrar = 0x7f0a0054;
		public static final int Btn_GoogleMas = 0x7f0a002d;
		public static final int Btn_Info = 0x7f0a002b;
		public static final int Btn_MSF = 0x7f0a003d;
		public static final int Btn_Map = 0x7f0a0038;
		public static final int Btn_MapGo = 0x7f0a0039;
		public static final int Btn_Open = 0x7f0a003b;
		public static final int Btn_Play = 0x7f0a003e;
		public static final int Btn_Rate = 0x7f0a0040;
		public static final int Btn_Rename = 0x7f0a0037;
		public static final int Btn_Sat = 0x7f0a002c;
		public static final int Btn_Save = 0x7f0a003a;
		public static final int Btn_Share_File = 0x7f0a002f;
		public static final int Btn_Trash = 0x7f0a0036;
		public static final int Btn_facebook = 0x7f0a002e;
		public static final int City = 0x7f0a0058;
		public static final int Compartir = 0x7f0a004d;
		public static final int CompartirFile = 0x7f0a004f;
		public static final int CoordTitle = 0x7f0a0059;
		public static final int Coord_0 = 0x7f0a005b;
		public static final int Coord_1 = 0x7f0a005a;
		public static final int Coord_2 = 0x7f0a005f;
		public static final int Coord_3 = 0x7f0a0061;
		public static final int Coord_4 = 0x7f0a0063;
		public static final int Download_WiPoS = 0x7f0a000e;
		public static final int ET_Dist = 0x7f0a005e;
		public static final int ET_Signal = 0x7f0a005c;
		public static final int ET_Speed = 0x7f0a0060;
		public static final int ET_Speed_ave = 0x7f0a0062;
		public static final int Guardar = 0x7f0a0052;
		public static final int Label_1 = 0x7f0a0030;
		public static final int LstContenido = 0x7f0a0041;
		public static final int Map = 0x7f0a0067;
		public static final int Mapa = 0x7f0a004a;
		public static final int Rec = 0x7f0a0064;
		public static final int Rec_txt = 0x7f0a0065;
		public static final int Renombrar = 0x7f0a0053;
		public static final int Save = 0x7f0a0048;
		public static final int ScrollAbout = 0x7f0a0003;
		public static final int ScrollHelp = 0x7f0a0043;
		public static final int ScrollTools = 0x7f0a0029;
		public static final int Stop = 0x7f0a0047;
		public static final int Stop_txt = 0x7f0a0066;
		public static final int Street = 0x7f0a0057;
		public static final int Text_1 = 0x7f0a000d;
		public static final int Text_3 = 0x7f0a0046;
		public static final int Text_4 = 0x7f0a0049;
		public static final int Text_5 = 0x7f0a004b;
		public static final int Text_6 = 0x7f0a004e;
		public static final int Text_8 = 0x7f0a0044;
		public static final int Text_9 = 0x7f0a0051;
		public static final int Tools = 0x7f0a004c;
		public static final int Track = 0x7f0a0045;
		public static final int WiPoS_Logo = 0x7f0a000c;
		public static final int WiPoS_line = 0x7f0a000a;
		public static final int WiSerieS_mail = 0x7f0a0009;
		public static final int WiSerieS_web = 0x7f0a0008;
		public static final int WiTracK_GooglePlay = 0x7f0a000b;
		public static final int WiTracK_Info_1 = 0x7f0a0032;
		public static final int WiTracK_Info_2 = 0x7f0a0033;
		public static final int WiTracK_Info_3 = 0x7f0a0034;
		public static final int WiTracK_Info_4 = 0x7f0a0035;
		public static final int WiTracK_Logo = 0x7f0a002a;
		public static final int WiTracK_Play = 0x7f0a003f;
		public static final int WiTracK_Type = 0x7f0a005d;
		public static final int WiTracK_WiSeRieS = 0x7f0a0007;
		public static final int WiTracK_logo = 0x7f0a0004;
		public static final int WiTracK_name = 0x7f0a0005;
		public static final int WiTracK_version = 0x7f0a0006;
		public static final int bPost = 0x7f0a0042;
		public static final int com_facebook_body_frame = 0x7f0a0021;
		public static final int com_facebook_button_xout = 0x7f0a0023;
		public static final int com_facebook_login_activity_progress_bar = 0x7f0a0011;
		public static final int com_facebook_picker_activity_circle = 0x7f0a0010;
		public static final int com_facebook_picker_checkbox = 0x7f0a0013;
		public static final int com_facebook_picker_checkbox_stub = 0x7f0a0017;
		public static final int com_facebook_picker_divider = 0x7f0a001b;
		public static final int com_facebook_picker_done_button = 0x7f0a001a;
		public static final int com_facebook_picker_image = 0x7f0a0014;
		public static final int com_facebook_picker_list_section_header = 0x7f0a0018;
		public static final int com_facebook_picker_list_view = 0x7f0a000f;
		public static final int com_facebook_picker_profile_pic_stub = 0x7f0a0015;
		public static final int com_facebook_picker_row_activity_circle = 0x7f0a0012;
		public static final int com_facebook_picker_search_text = 0x7f0a0020;
		public static final int com_facebook_picker_title = 0x7f0a0016;
		public static final int com_facebook_picker_title_bar = 0x7f0a001d;
		public static final int com_facebook_picker_title_bar_stub = 0x7f0a001c;
		public static final int com_facebook_picker_top_bar = 0x7f0a0019;
		public static final int com_facebook_search_bar_view = 0x7f0a001f;
		public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0a0025;
		public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0a0024;
		public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0a0022;
		public static final int com_facebook_usersettingsfragment_login_button = 0x7f0a0028;
		public static final int com_facebook_usersettingsfragment_logo_image = 0x7f0a0026;
		public static final int com_facebook_usersettingsfragment_profile_name = 0x7f0a0027;
		public static final int id_Description = 0x7f0a003c;
		public static final int id_file = 0x7f0a0031;
		public static final int large = 0x7f0a0000;
		public static final int map = 0x7f0a0055;
		public static final int menu_3d = 0x7f0a006a;
		public static final int menu_mover = 0x7f0a0069;
		public static final int menu_vista = 0x7f0a0068;
		public static final int normal = 0x7f0a0001;
		public static final int picker_subtitle = 0x7f0a001e;
		public static final int small = 0x7f0a0002;
		public static final int widget = 0x7f0a0056;
	}

	public static final class layout {
		public static final int about = 0x7f030000;
		public static final int com_facebook_friendpickerfragment = 0x7f030001;
		public static final int com_facebook_login_activity_layout = 0x7f030002;
		public static final int com_facebook_picker_activity_circle_row = 0x7f030003;
		public static final int com_facebook_picker_checkbox = 0x7f030004;
		public static final int com_facebook_picker_image = 0x7f030005;
		public static final int com_facebook_picker_list_row = 0x7f030006;
		public static final int com_facebook_picker_list_section_header = 0x7f030007;
		public static final int com_facebook_picker_search_box = 0x7f030008;
		public static final int com_facebook_picker_title_bar = 0x7f030009;
		public static final int com_facebook_picker_title_bar_stub = 0x7f03000a;
		public static final int com_facebook_placepickerfragment = 0x7f03000b;
		public static final int com_facebook_placepickerfragment_list_row = 0x7f03000c;
		public static final int com_facebook_search_bar_layout = 0x7f03000d;
		public static final int com_facebook_tooltip_bubble = 0x7f03000e;
		public static final int com_facebook_usersettingsfragment = 0x7f03000f;
		public static final int config_tools = 0x7f030010;
		public static final int directorio = 0x7f030011;
		public static final int facebook = 0x7f030012;
		public static final int help = 0x7f030013;
		public static final int mapa = 0x7f030014;
		public static final int shape_black_button = 0x7f030015;
		public static final int shape_black_button_2 = 0x7f030016;
		public static final int shape_blue_button = 0x7f030017;
		public static final int shape_grey_button = 0x7f030018;
		public static final int shape_red_button = 0x7f030019;
		public static final int shape_white_button = 0x7f03001a;
		public static final int shape_white_button_2 = 0x7f03001b;
		public static final int widget_main = 0x7f03001c;
	}

	public static final class menu {
		public static final int mapmenu = 0x7f090000;
	}

	public static final class string {
		public static final int About_Title = 0x7f07001c;
		public static final int Altura = 0x7f070037;
		public static final int Button_ok = 0x7f07002c;
		public static final int City = 0x7f070035;
		public static final int Coord = 0x7f07002d;
		public static final int Coord_1 = 0x7f07002e;
		public static final int Coord_2 = 0x7f07002f;
		public static final int Coord_3 = 0x7f070030;
		public static final int Coord_4 = 0x7f070031;
		public static final int DirFile_Title = 0x7f070026;
		public static final int DirFilter_Title = 0x7f070027;
		public static final int DirList_Title = 0x7f070028;
		public static final int DownLoadWiPoS = 0x7f07003f;
		public static final int Error = 0x7f070036;
		public static final int Help_Title = 0x7f07001d;
		public static final int Hora = 0x7f070033;
		public static final int MSFWeb = 0x7f070038;
		public static final int Street = 0x7f070032;
		public static final int Waypoint_Name = 0x7f07002b;
		public static final int WiTracKFind = 0x7f07003c;
		public static final int WiTracKMaP = 0x7f070039;
		public static final int WiTracKMas = 0x7f07003d;
		public static final int WiTracKNaV = 0x7f07003a;
		public static final int WiTracKPlay = 0x7f07003e;
		public static final int WiTracKWeb = 0x7f07003b;
		public static final int WiTracK_Config = 0x7f07001e;
		public static final int WiTracK_FaceBook = 0x7f070023;
		public static final int WiTracK_Map = 0x7f07001f;
		public static final int WiTracK_Pause = 0x7f070022;
		public static final int WiTracK_Preview = 0x7f07002a;
		public static final int WiTracK_Save = 0x7f070025;
		public static final int WiTracK_Search = 0x7f070020;
		public static final int WiTracK_Stop = 0x7f070024;
		public static final int WiTracK_Track = 0x7f070021;
		public static final int WiTracK_Type = 0x7f070034;
		public static final int WiTracK_Version = 0x7f07001a;
		public static final int WiTracK_WayPoint = 0x7f070029;
		public static final int applicationName = 0x7f07001b;
		public static final int com_facebook_choose_friends = 0x7f07000f;
		public static final int com_facebook_dialogloginactivity_ok_button = 0x7f070000;
		public static final int com_facebook_internet_permission_error_message = 0x7f070013;
		public static final int com_facebook_internet_permission_error_title = 0x7f070012;
		public static final int com_facebook_loading = 0x7f070011;
		public static final int com_facebook_loginview_cancel_action = 0x7f070006;
		public static final int com_facebook_loginview_log_in_button = 0x7f070002;
		public static final int com_facebook_loginview_log_out_action = 0x7f070005;
		public static final int com_facebook_loginview_log_out_button = 0x7f070001;
		public static final int com_facebook_loginview_logged_in_as = 0x7f070003;
		public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f070004;
		public static final int com_facebook_logo_content_description = 0x7f070007;
		public static final int com_facebook_nearby = 0x7f070010;
		public static final int com_facebook_picker_done_button_text = 0x7f07000e;
		public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f07000c;
		public static final int com_facebook_placepicker_subtitle_format = 0x7f07000b;
		public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f07000d;
		public static final int com_facebook_requesterror_password_changed = 0x7f070016;
		public static final int com_facebook_requesterror_permissions = 0x7f070018;
		public static final int com_facebook_requesterror_reconnect = 0x7f070017;
		public static final int com_facebook_requesterror_relogin = 0x7f070015;
		public static final int com_facebook_requesterror_web_login = 0x7f070014;
		public static final int com_facebook_tooltip_default = 0x7f070019;
		public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f070008;
		public static final int com_facebook_usersettingsfragment_logged_in = 0x7f070009;
		public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f07000a;
	}

	public static final class style {
		public static final int BlackButton = 0x7f080007;
		public static final int BlackButton_2 = 0x7f080008;
		public static final int BlueButton = 0x7f080009;
		public static final int Button = 0x7f080005;
		public static final int GreyButton = 0x7f08000a;
		public static final int RedButton = 0x7f080006;
		public static final int WhiteButton = 0x7f08000b;
		public static final int WhiteButton_2 = 0x7f08000c;
		public static final int com_facebook_loginview_default_style = 0x7f080000;
		public static final int com_facebook_loginview_silver_style = 0x7f080001;
		public static final int command = 0x7f080003;
		public static final int image = 0x7f080004;
		public static final int tooltip_bubble_text = 0x7f080002;
	}

	public static final class styleable {
		public static final int[] com_facebook_friend_picker_fragment = { 0x7f010007 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#multi_select}
		 * attribute's value can be found in the {@link #com_facebook_friend_picker_fragment} array.
		 * @attr name egg.android.wiseries.witrack:multi_select
		 */
		public static final int com_facebook_friend_picker_fragment_multi_select = 0x00000000;
		public static final int[] com_facebook_login_view = { 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f };
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#confirm_logout}
		 * attribute's value can be found in the {@link #com_facebook_login_view} array.
		 * @attr name egg.android.wiseries.witrack:confirm_logout
		 */
		public static final int com_facebook_login_view_confirm_logout = 0x00000000;
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#fetch_user_info}
		 * attribute's value can be found in the {@link #com_facebook_login_view} array.
		 * @attr name egg.android.wiseries.witrack:fetch_user_info
		 */
		public static final int com_facebook_login_view_fetch_user_info = 0x00000001;
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#login_text}
		 * attribute's value can be found in the {@link #com_facebook_login_view} array.
		 * @attr name egg.android.wiseries.witrack:login_text
		 */
		public static final int com_facebook_login_view_login_text = 0x00000002;
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#logout_text}
		 * attribute's value can be found in the {@link #com_facebook_login_view} array.
		 * @attr name egg.android.wiseries.witrack:logout_text
		 */
		public static final int com_facebook_login_view_logout_text = 0x00000003;
		public static final int[] com_facebook_picker_fragment = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
				0x7f010005, 0x7f010006 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#show_pictures}
		 * attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
		 * @attr name egg.android.wiseries.witrack:show_pictures
		 */
		public static final int com_facebook_picker_fragment_show_pictures = 0x00000000;
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#extra_fields}
		 * attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
		 * @attr name egg.android.wiseries.witrack:extra_fields
		 */
		public static final int com_facebook_picker_fragment_extra_fields = 0x00000001;
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#show_title_bar}
		 * attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
		 * @attr name egg.android.wiseries.witrack:show_title_bar
		 */
		public static final int com_facebook_picker_fragment_show_title_bar = 0x00000002;
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#title_text}
		 * attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
		 * @attr name egg.android.wiseries.witrack:title_text
		 */
		public static final int com_facebook_picker_fragment_title_text = 0x00000003;
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#done_button_text}
		 * attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
		 * @attr name egg.android.wiseries.witrack:done_button_text
		 */
		public static final int com_facebook_picker_fragment_done_button_text = 0x00000004;
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#title_bar_background}
		 * attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
		 * @attr name egg.android.wiseries.witrack:title_bar_background
		 */
		public static final int com_facebook_picker_fragment_title_bar_background = 0x00000005;
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#done_button_background}
		 * attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
		 * @attr name egg.android.wiseries.witrack:done_button_background
		 */
		public static final int com_facebook_picker_fragment_done_button_background = 0x00000006;
		public static final int[] com_facebook_place_picker_fragment = { 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#radius_in_meters}
		 * attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
		 * @attr name egg.android.wiseries.witrack:radius_in_meters
		 */
		public static final int com_facebook_place_picker_fragment_radius_in_meters = 0x00000000;
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#results_limit}
		 * attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
		 * @attr name egg.android.wiseries.witrack:results_limit
		 */
		public static final int com_facebook_place_picker_fragment_results_limit = 0x00000001;
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#search_text}
		 * attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
		 * @attr name egg.android.wiseries.witrack:search_text
		 */
		public static final int com_facebook_place_picker_fragment_search_text = 0x00000002;
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#show_search_box}
		 * attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
		 * @attr name egg.android.wiseries.witrack:show_search_box
		 */
		public static final int com_facebook_place_picker_fragment_show_search_box = 0x00000003;
		public static final int[] com_facebook_profile_picture_view = { 0x7f010010, 0x7f010011 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#preset_size}
		 * attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.
		 * @attr name egg.android.wiseries.witrack:preset_size
		 */
		public static final int com_facebook_profile_picture_view_preset_size = 0x00000000;
		/**
		 * <p>
		 * This symbol is the offset where the {@link egg.android.wiseries.witrack.R.attr#is_cropped}
		 * attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.
		 * @attr name egg.android.wiseries.witrack:is_cropped
		 */
		public static final int com_facebook_profile_picture_view_is_cropped = 0x00000001;
	}

	public static final class xml {
		public static final int widget_properties = 0x7f040000;
	}
}
