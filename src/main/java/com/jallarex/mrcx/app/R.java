package com.jallarex.mrcx.app;

public final class R {

    public static final class attr {
    }

    public static final class style {
        public static final int AlertDialogCustom = 2131230729;
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int Dialog = 2131230724;
        public static final int DialogFavorite = 2131230727;
        public static final int DialogFavoriteAdd = 2131230728;
        public static final int Dialog_Dia = 2131230726;
        public static final int Dialogs = 2131230725;
        public static final int TitleText = 2131230722;
        public static final int btn_style = 2131230723;
        public static final int dlog = 2131230732;
        public static final int permsg_list = 2131230733;
        public static final int station_text = 2131230730;
        public static final int text_zi = 2131230731;

        public style() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131165185;
        public static final int affirm = 2131165210;
        public static final int appId = 2131165240;
        public static final int app_id = 2131165227;
        public static final int app_name = 2131165184;
        public static final int bbwz = 2131165193;
        public static final int bjk = 2131165188;
        public static final int btn_go = 2131165253;
        public static final int cancel = 2131165211;
        public static final int catering = 2131165196;
        public static final int ckdqwz = 2131165190;
        public static final int ckzb = 2131165191;
        public static final int collect = 2131165207;
        public static final int common = 2131165208;
        public static final int common_networkUnavailable = 2131165221;
        public static final int common_service_connection_error = 2131165220;
        public static final int dialg_affirm = 2131165216;
        public static final int dialg_cancel = 2131165215;
        public static final int dialg_text = 2131165214;
        public static final int dialg_title = 2131165213;
        public static final int dialog_close = 2131165217;
        public static final int djcksc = 2131165192;
        public static final int endWalk = 2131165257;
        public static final int endfanganWalk = 2131165258;
        public static final int error_key = 2131165225;
        public static final int error_network = 2131165224;
        public static final int error_other = 2131165226;
        public static final int et_change_bieming = 2131165219;
        public static final int hello_world = 2131165186;
        public static final int hint_tv = 2131165212;
        public static final int intell_bd_title = 2131165187;
        public static final int line_jianjie = 2131165242;
        public static final int line_name = 2131165241;
        public static final int morlist_address = 2131165206;
        public static final int morlist_distance = 2131165205;
        public static final int morlist_title = 2131165204;
        public static final int no_result = 2131165223;
        public static final int other = 2131165209;
        public static final int perlist_address = 2131165199;
        public static final int perlist_addressName = 2131165200;
        public static final int perlist_collect = 2131165203;
        public static final int perlist_phone = 2131165202;
        public static final int perlist_phoneNum = 2131165201;
        public static final int perlist_title = 2131165198;
        public static final int preference_default_tts_pitch = 2131165239;
        public static final int preference_default_tts_role = 2131165228;
        public static final int preference_default_tts_speed = 2131165231;
        public static final int preference_default_tts_volume = 2131165235;
        public static final int preference_dialog_title_tts_speed = 2131165232;
        public static final int preference_dialog_title_tts_volume = 2131165236;
        public static final int preference_key_tts_pitch = 2131165237;
        public static final int preference_key_tts_speed = 2131165229;
        public static final int preference_key_tts_volume = 2131165233;
        public static final int preference_title_tts_pitch = 2131165238;
        public static final int preference_title_tts_speed = 2131165230;
        public static final int preference_title_tts_volume = 2131165234;
        public static final int return_str = 2131165197;
        public static final int scdqwz = 2131165194;
        public static final int station_name = 2131165244;
        public static final int station_set = 2131165254;
        public static final int station_up = 2131165245;
        public static final int str = 2131165263;
        public static final int strNum = 2131165264;
        public static final int sz = 2131165195;
        public static final int title_activity_bank = 2131165247;
        public static final int title_activity_hospital = 2131165251;
        public static final int title_activity_metro_station = 2131165246;
        public static final int title_activity_periphery_msg = 2131165222;
        public static final int title_activity_pharmacy = 2131165250;
        public static final int title_activity_public__toilet = 2131165248;
        public static final int title_activity_pulation = 2131165252;
        public static final int title_activity_super_market = 2131165249;
        public static final int tv_back = 2131165262;
        public static final int tv_back_fangan = 2131165261;
        public static final int tv_bus = 2131165255;
        public static final int tv_bus_come = 2131165259;
        public static final int tv_change_fangan = 2131165218;
        public static final int tv_stop = 2131165260;
        public static final int tv_walk = 2131165256;
        public static final int up_car = 2131165243;
        public static final int yuyin = 2131165189;

        public string() {
        }
    }

    public static final class raw {
        public static final int beep = 2130968576;
        public static final int bt = 2130968577;
        public static final int bt_favorite = 2130968578;
        public static final int favorites = 2130968579;
        public static final int laba = 2130968580;

        public raw() {
        }
    }

    public static final class menu {
        public static final int bank = 2131296256;
        public static final int bus_shop = 2131296257;
        public static final int hospital = 2131296258;
        public static final int main = 2131296259;
        public static final int metro_station = 2131296260;
        public static final int pharmacy = 2131296261;
        public static final int public__toilet = 2131296262;
        public static final int pulation = 2131296263;
        public static final int super_market = 2131296264;

        public menu() {
        }
    }

    public static final class layout {
        public static final int a_act = 2130903040;
        public static final int activity_b = 2130903041;
        public static final int activity_basic_navi = 2130903042;
        public static final int activity_bindcontact = 2130903043;
        public static final int activity_bus = 2130903044;
        public static final int activity_bus_case = 2130903045;
        public static final int activity_bus_case2 = 2130903046;
        public static final int activity_bus_line = 2130903047;
        public static final int activity_bus_message = 2130903048;
        public static final int activity_bus_message2 = 2130903049;
        public static final int activity_bus_tickets = 2130903050;
        public static final int activity_collect = 2130903051;
        public static final int activity_like_address = 2130903052;
        public static final int activity_linequery_by_station = 2130903053;
        public static final int activity_login = 2130903054;
        public static final int activity_ls_bus_info = 2130903055;
        public static final int activity_main = 2130903056;
        public static final int activity_navigation_walk = 2130903057;
        public static final int activity_periphery = 2130903058;
        public static final int activity_periphery_msg = 2130903059;
        public static final int activity_pulation = 2130903060;
        public static final int activity_save_address = 2130903061;
        public static final int activity_set = 2130903062;
        public static final int activity_speak_locate = 2130903063;
        public static final int activity_walk_bus_navigation = 2130903064;
        public static final int activity_welcome = 2130903065;
        public static final int alertdailog = 2130903066;
        public static final int bus_item_adapter = 2130903067;
        public static final int bus_transfer_online_details = 2130903068;
        public static final int bus_transfer_online_single = 2130903069;
        public static final int change_adapter_item = 2130903070;
        public static final int change_line_station_item = 2130903071;
        public static final int common_alertdialog = 2130903072;
        public static final int dialog_btn = 2130903073;
        public static final int dialog_dialog = 2130903074;
        public static final int dialog_ls_sitedetail = 2130903075;
        public static final int dialog_walk_bus = 2130903076;
        public static final int footer = 2130903077;
        public static final int formcommonlist = 2130903078;
        public static final int group_item_view = 2130903079;
        public static final int group_list = 2130903080;
        public static final int item = 2130903081;
        public static final int item_querybyline_listview = 2130903082;
        public static final int layout_ls_businfo_item = 2130903083;
        public static final int layout_ls_lineinfo_item = 2130903084;
        public static final int layout_ls_site_item = 2130903085;
        public static final int layout_ls_siteinfo_item = 2130903086;
        public static final int listitem_focused = 2130903087;
        public static final int listview_item = 2130903088;
        public static final int listview_query = 2130903089;
        public static final int lv_lv = 2130903090;
        public static final int periphery_listview = 2130903091;
        public static final int permsg_listview = 2130903092;
        public static final int poi = 2130903093;
        public static final int poikeywordsearch_uri = 2130903094;
        public static final int route_inputs = 2130903095;
        public static final int rtu_item = 2130903096;
        public static final int searchkeyword = 2130903097;
        public static final int simple_spinner_item2 = 2130903098;
        public static final int title_activity = 2130903099;

        public layout() {
        }
    }

    public static final class id {
        public static final int action_settings = 2131362006;
        public static final int bottom = 2131362005;
        public static final int btGetidentifyingcode = 2131361887;
        public static final int btOneClickPhone = 2131361923;
        public static final int btUpLoadLocation = 2131361924;
        public static final int btnBind = 2131361809;
        public static final int btnLogin = 2131361889;
        public static final int btn_back = 2131362000;
        public static final int btn_back_fangan = 2131361925;
        public static final int btn_bgwz = 2131361899;
        public static final int btn_cancel = 2131361904;
        public static final int btn_ckzb = 2131361897;
        public static final int btn_dqwz = 2131361896;
        public static final int btn_end_daohang = 2131361853;
        public static final int btn_go = 2131361797;
        public static final int btn_query = 2131361804;
        public static final int btn_query2 = 2131361848;
        public static final int btn_query3 = 2131361850;
        public static final int btn_right = 2131362001;
        public static final int btn_scdd = 2131361898;
        public static final int btn_scdqwz = 2131361900;
        public static final int btn_start_daohang = 2131361845;
        public static final int btn_stop = 2131361906;
        public static final int btn_switch = 2131361811;
        public static final int btn_sz = 2131361901;
        public static final int btn_yy = 2131361895;
        public static final int bus_lineinfo_listview = 2131361971;
        public static final int button_back = 2131361868;
        public static final int button_left = 2131361795;
        public static final int button_right = 2131361796;
        public static final int catering_btn = 2131361985;
        public static final int center = 2131362004;
        public static final int change_viewPager = 2131361794;
        public static final int city = 2131361994;
        public static final int collect_addressName = 2131361871;
        public static final int collect_affirm = 2131361878;
        public static final int collect_cancel = 2131361876;
        public static final int collect_common = 2131361872;
        public static final int collect_edit = 2131361875;
        public static final int collect_other = 2131361874;
        public static final int cursor = 2131361884;
        public static final int del = 2131361984;
        public static final int dialogAffirm = 2131361942;
        public static final int dialogCancel = 2131361941;
        public static final int dialogContent = 2131361940;
        public static final int dialogTitle = 2131361939;
        public static final int down_car = 2131361867;
        public static final int edit = 2131361983;
        public static final int et = 2131361928;
        public static final int etContactName = 2131361807;
        public static final int etContactNumber = 2131361808;
        public static final int etLoginIdentifyingcode = 2131361888;
        public static final int etLoginPhone = 2131361886;
        public static final int etPointSearch = 2131361894;
        public static final int formcustomspinner_list = 2131361951;
        public static final int groupItem = 2131361952;
        public static final int imageView = 2131361857;
        public static final int imageView_down = 2131361911;
        public static final int imageView_linkman = 2131361921;
        public static final int imageView_shock = 2131361918;
        public static final int imageView_sound = 2131361915;
        public static final int item_querybyline_listview_name = 2131361955;
        public static final int item_querybyline_listview_start = 2131361959;
        public static final int item_querybyline_listview_ticket_one = 2131361957;
        public static final int item_querybyline_listview_ticket_two = 2131361958;
        public static final int item_querybyline_listview_time = 2131361960;
        public static final int itme_line = 2131361974;
        public static final int itme_station = 2131361973;
        public static final int iv = 2131361847;
        public static final int iv_one = 2131361854;
        public static final int iv_one_fir = 2131361846;
        public static final int iv_three = 2131361851;
        public static final int iv_two = 2131361849;
        public static final int keyWord = 2131361993;
        public static final int label = 2131361950;
        public static final int layout_history = 2131361815;
        public static final int layout_input = 2131361810;
        public static final int layout_myview = 2131361948;
        public static final int layout_query = 2131361814;
        public static final int lineName = 2131361954;
        public static final int linearBelow = 2131361860;
        public static final int linearLayout1 = 2131361879;
        public static final int list_station = 2131361816;
        public static final int listview = 2131361870;
        public static final int ll_et = 2131361893;
        public static final int ll_show = 2131361902;
        public static final int ll_title_message = 2131362002;
        public static final int lla1 = 2131361819;
        public static final int lla2 = 2131361821;
        public static final int lla3 = 2131361828;
        public static final int lla4 = 2131361835;
        public static final int lla5 = 2131361842;
        public static final int llll = 2131361817;
        public static final int llll1 = 2131361818;
        public static final int loadMore = 2131361947;
        public static final int loading = 2131361927;
        public static final int ls_businfo_list_lines = 2131361890;
        public static final int ls_lineinfo_btn_carview = 2131361966;
        public static final int ls_lineinfo_btn_detail = 2131361969;
        public static final int ls_lineinfo_btn_map = 2131361967;
        public static final int ls_lineinfo_cb_fav = 2131361968;
        public static final int ls_lineinfo_cb_name = 2131361962;
        public static final int ls_lineinfo_gallery_sitelist = 2131361970;
        public static final int ls_lineinfo_ll_back = 2131361964;
        public static final int ls_lineinfo_txt_endsite = 2131361965;
        public static final int ls_lineinfo_txt_name = 2131361963;
        public static final int ls_sitedetail_content = 2131361945;
        public static final int ls_siteinfo_img_busback = 2131361977;
        public static final int ls_siteinfo_img_busstat = 2131361978;
        public static final int ls_siteinfo_img_busstat2 = 2131361979;
        public static final int ls_siteinfo_img_busstat3 = 2131361980;
        public static final int ls_siteinfo_txt_sitename = 2131361981;
        public static final int ls_siteitem_layout = 2131361972;
        public static final int ls_siteitem_txt_no = 2131361975;
        public static final int ls_siteitem_txt_sitename = 2131361976;
        public static final int lvGroup = 2131361953;
        public static final int lvPoiItem = 2131361905;
        public static final int lv_busline = 2131361844;
        public static final int lv_changed = 2131361943;
        public static final int lv_dialog = 2131361903;
        public static final int lv_message = 2131361855;
        public static final int map = 2131361892;
        public static final int message_title = 2131361792;
        public static final int navi_view = 2131361805;
        public static final int per_listview = 2131361907;
        public static final int periphmsg_list = 2131361908;
        public static final int perlist_address = 2131361989;
        public static final int perlist_collect = 2131361992;
        public static final int perlist_distance = 2131361987;
        public static final int perlist_phone = 2131361990;
        public static final int perlist_phoneNum = 2131361991;
        public static final int perlist_title = 2131361986;
        public static final int perlist_titleName = 2131361988;
        public static final int priceLable = 2131361956;
        public static final int pulation_list = 2131361909;
        public static final int rl_image = 2131361926;
        public static final int searchButton = 2131361995;
        public static final int set_arive = 2131361869;
        public static final int set_arive1 = 2131361856;
        public static final int set_down = 2131361910;
        public static final int set_linkman = 2131361920;
        public static final int set_shock = 2131361917;
        public static final int set_sound = 2131361914;
        public static final int simple_spinner_items_text1 = 2131361998;
        public static final int snippet = 2131361996;
        public static final int tabhost_titile = 2131361798;
        public static final int text1 = 2131361881;
        public static final int text1_layout = 2131361880;
        public static final int text2 = 2131361883;
        public static final int text2_layout = 2131361882;
        public static final int textView_subtitle = 2131361938;
        public static final int textView_title = 2131361937;
        public static final int text_msg = 2131361793;
        public static final int text_xinxi = 2131361932;
        public static final int title = 2131361949;
        public static final int title_relativelayout = 2131361999;
        public static final int top = 2131362003;
        public static final int tvAriveRemind = 2131361858;
        public static final int tvAriveRemind_down = 2131361912;
        public static final int tvAriveRemind_linkman = 2131361922;
        public static final int tvAriveRemind_shock = 2131361919;
        public static final int tvAriveRemind_sound = 2131361916;
        public static final int tvCountStation = 2131361859;
        public static final int tvCountStation_down = 2131361913;
        public static final int tv_back = 2131361891;
        public static final int tv_bus_transfer_online_content = 2131361934;
        public static final int tv_bus_transfer_online_serial_number = 2131361933;
        public static final int tv_bus_transfer_online_time = 2131361935;
        public static final int tv_cancel = 2131361944;
        public static final int tv_cancle = 2131361929;
        public static final int tv_down_car = 2131361826;
        public static final int tv_down_car2 = 2131361833;
        public static final int tv_down_car3 = 2131361840;
        public static final int tv_end = 2131361803;
        public static final int tv_end_station = 2131361824;
        public static final int tv_end_station2 = 2131361831;
        public static final int tv_end_station3 = 2131361838;
        public static final int tv_line = 2131361801;
        public static final int tv_line2 = 2131361852;
        public static final int tv_lineName = 2131361861;
        public static final int tv_lineNr = 2131361862;
        public static final int tv_lineNr1 = 2131361863;
        public static final int tv_lineNr2 = 2131361864;
        public static final int tv_lineNr3 = 2131361865;
        public static final int tv_line_name = 2131361822;
        public static final int tv_line_name2 = 2131361829;
        public static final int tv_line_name3 = 2131361836;
        public static final int tv_msg1 = 2131361827;
        public static final int tv_msg2 = 2131361834;
        public static final int tv_msg3 = 2131361841;
        public static final int tv_myStation = 2131361961;
        public static final int tv_name = 2131361997;
        public static final int tv_start = 2131361799;
        public static final int tv_station = 2131361800;
        public static final int tv_station1 = 2131361802;
        public static final int tv_station_name = 2131361936;
        public static final int tv_sure = 2131361930;
        public static final int tv_title = 2131361946;
        public static final int tv_tv = 2131361982;
        public static final int tv_up_car = 2131361823;
        public static final int tv_up_car2 = 2131361830;
        public static final int tv_up_car3 = 2131361837;
        public static final int tv_walk = 2131361931;
        public static final int tv_walk_message = 2131361820;
        public static final int tv_walk_message2 = 2131361843;
        public static final int tv_yunying_time = 2131361825;
        public static final int tv_yunying_time2 = 2131361832;
        public static final int tv_yunying_time3 = 2131361839;
        public static final int txt_bus_choose_transfer_end_station_input = 2131361813;
        public static final int txt_bus_choose_transfer_start_station_input = 2131361812;
        public static final int up_car = 2131361866;
        public static final int vPager = 2131361885;
        public static final int viewLine = 2131361873;
        public static final int viewLine1 = 2131361877;
        public static final int window_titile = 2131361806;

        public id() {
        }
    }

    public static final class drawable {
        public static final int action_bar = 2130837504;
        public static final int action_viewpa_bar = 2130837505;
        public static final int alert_biankuang = 2130837506;
        public static final int arrows = 2130837507;
        public static final int back = 2130837508;
        public static final int bg_line1 = 2130837509;
        public static final int bg_line2 = 2130837510;
        public static final int bg_lineinfo = 2130837511;
        public static final int bg_number = 2130837512;
        public static final int bg_station = 2130837513;
        public static final int bg_station_s = 2130837514;
        public static final int blacklist_focused = 2130837515;
        public static final int blacklist_loginbutton = 2130837516;
        public static final int blacklist_normal = 2130837517;
        public static final int blacklist_selector = 2130837518;
        public static final int btn_back = 2130837519;
        public static final int btn_biankuang = 2130837520;
        public static final int btn_biankuangcolor = 2130837521;
        public static final int btn_selector = 2130837522;
        public static final int btn_set_biankuang = 2130837523;
        public static final int bus = 2130837524;
        public static final int bxdh = 2130837525;
        public static final int call_phone_icon_n = 2130837526;
        public static final int call_phone_icon_p = 2130837527;
        public static final int car1 = 2130837528;
        public static final int car12 = 2130837529;
        public static final int car2 = 2130837530;
        public static final int collect = 2130837531;
        public static final int collect1 = 2130837532;
        public static final int dialog_biankuang = 2130837533;
        public static final int end = 2130837534;
        public static final int et_biankuang = 2130837535;
        public static final int gray = 2130837536;
        public static final int houche = 2130837537;
        public static final int ic_launcher = 2130837538;
        public static final int ic_pager_left_indicator = 2130837539;
        public static final int ic_pager_right_indicator = 2130837540;
        public static final int ico_end = 2130837541;
        public static final int ico_start = 2130837542;
        public static final int icons_arrow_right = 2130837543;
        public static final int input_box = 2130837544;
        public static final int item_line_null = 2130837545;
        public static final int itme_bus = 2130837546;
        public static final int itme_station = 2130837547;
        public static final int listitem_selector = 2130837548;
        public static final int listview_bg_item = 2130837549;
        public static final int logo_icon = 2130837550;
        public static final int lshnbs = 2130837551;
        public static final int lsjlhbs = 2130837552;
        public static final int lslxbs = 2130837553;
        public static final int lssygs = 2130837554;
        public static final int lswzgj = 2130837555;
        public static final int lszwgj = 2130837556;
        public static final int map_btn_back_n = 2130837557;
        public static final int map_btn_back_s = 2130837558;
        public static final int mymap = 2130837559;
        public static final int nav1_1 = 2130837560;
        public static final int nav1_2 = 2130837561;
        public static final int nav2_1 = 2130837562;
        public static final int nav2_2 = 2130837563;
        public static final int nav4_1 = 2130837564;
        public static final int nav4_2 = 2130837565;
        public static final int open_loge = 2130837566;
        public static final int prefer_setting_btn_off = 2130837567;
        public static final int prefer_setting_btn_on = 2130837568;
        public static final int selector_lineinfo_lock_button = 2130837569;
        public static final int site_left = 2130837570;
        public static final int site_mid = 2130837571;
        public static final int site_right = 2130837572;
        public static final int sslist_driver = 2130837573;
        public static final int start = 2130837574;
        public static final int start_uri = 2130837575;
        public static final int tips_exchange = 2130837576;
        public static final int tips_exchange1 = 2130837577;
        public static final int tips_ico_end = 2130837578;
        public static final int tips_ico_start = 2130837579;
        public static final int tips_lock1 = 2130837580;
        public static final int tips_unlock1 = 2130837581;
        public static final int transfer_prompt_icon = 2130837582;
        public static final int txt_search_clear = 2130837583;
        public static final int walk_prompt_icon = 2130837584;
        public static final int way = 2130837585;
        public static final int welcome = 2130837586;

        public drawable() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int dialog_size = 2131099653;
        public static final int offset_10dp = 2131099656;
        public static final int offset_15dp = 2131099654;
        public static final int offset_22dp = 2131099655;
        public static final int offset_30dp = 2131099652;
        public static final int offset_5dp = 2131099657;
        public static final int perlist_add = 2131099651;
        public static final int textSize_16dp = 2131099650;

        public dimen() {
        }
    }

    public static final class color {
        public static final int albumback = 2131034153;
        public static final int app_grenn = 2131034133;
        public static final int background_color = 2131034115;
        public static final int black = 2131034121;
        public static final int blue = 2131034147;
        public static final int border_blue = 2131034120;
        public static final int bright_blue = 2131034146;
        public static final int bus_endstation_color = 2131034116;
        public static final int bus_name_color = 2131034138;
        public static final int common_listview_separation_line_color = 2131034119;
        public static final int common_text_color = 2131034118;
        public static final int dark_gray = 2131034144;
        public static final int expListView_group = 2131034149;
        public static final int font_color = 2131034137;
        public static final int font_color_white = 2131034140;
        public static final int gray_1 = 2131034142;
        public static final int green = 2131034135;
        public static final int green_1 = 2131034143;
        public static final int head_blue_color = 2131034134;
        public static final int hint_color = 2131034122;
        public static final int hui = 2131034130;
        public static final int infoback_click_color = 2131034139;
        public static final int light_gray = 2131034145;
        public static final int light_grey = 2131034141;
        public static final int newsimagetitle = 2131034148;
        public static final int none_color = 2131034151;
        public static final int plugin_camera_black = 2131034152;
        public static final int possible_result_points = 2131034156;
        public static final int pressed = 2131034128;
        public static final int querybtnbac = 2131034131;
        public static final int querybyline_color = 2131034123;
        public static final int querybystation_color = 2131034132;
        public static final int red = 2131034136;
        public static final int result_view = 2131034154;
        public static final int select_blue = 2131034124;
        public static final int tab_color = 2131034125;
        public static final int titleFocusedColor = 2131034112;
        public static final int titleNormalColor = 2131034113;
        public static final int transparent = 2131034129;
        public static final int transparent2 = 2131034150;
        public static final int unfocused = 2131034127;
        public static final int view_color = 2131034126;
        public static final int viewfinder_mask = 2131034155;
        public static final int white = 2131034117;
        public static final int whiteColor = 2131034114;

        public color() {
        }
    }
}
