package com.pingan.investor;

public final class R {
    public static final class anim {
        public static final int loading_dialog=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int navi_bg=0x7f050000;
        public static final int white=0x7f050001;
        public static final int transparent=0x7f050002;
        public static final int yellow=0x7f050003;
        public static final int text_gray=0x7f050004;
        public static final int text_gray2=0x7f050005;
        public static final int text_orange=0x7f050006;
        public static final int text_white=0x7f050007;
        public static final int splash_bg=0x7f050008;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int slidingmenu_offset=0x7f060002;
        public static final int shadow_width=0x7f060003;
    }
    public static final class drawable {
        public static final int agenda_c=0x7f020000;
        public static final int agenda_n=0x7f020001;
        public static final int baogao_c=0x7f020002;
        public static final int baogao_n=0x7f020003;
        public static final int gonggao_c=0x7f020004;
        public static final int gonggao_n=0x7f020005;
        public static final int home_c=0x7f020006;
        public static final int home_n=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int icon_announcements=0x7f020009;
        public static final int icon_corporate_governance=0x7f02000a;
        public static final int icon_corporate_reports=0x7f02000b;
        public static final int icon_financial_highlights=0x7f02000c;
        public static final int icon_honors_and_awards=0x7f02000d;
        public static final int icon_index=0x7f02000e;
        public static final int icon_investors_interaction=0x7f02000f;
        public static final int icon_ir_calendar=0x7f020010;
        public static final int icon_presentations=0x7f020011;
        public static final int juhua01=0x7f020012;
        public static final int juhua02=0x7f020013;
        public static final int juhua03=0x7f020014;
        public static final int juhua04=0x7f020015;
        public static final int juhua05=0x7f020016;
        public static final int juhua06=0x7f020017;
        public static final int juhua07=0x7f020018;
        public static final int juhua08=0x7f020019;
        public static final int juhua09=0x7f02001a;
        public static final int juhua10=0x7f02001b;
        public static final int juhua11=0x7f02001c;
        public static final int juhua12=0x7f02001d;
        public static final int juhua13=0x7f02001e;
        public static final int juhua14=0x7f02001f;
        public static final int juhua15=0x7f020020;
        public static final int juhua16=0x7f020021;
        public static final int juhua17=0x7f020022;
        public static final int juhua18=0x7f020023;
        public static final int juhua19=0x7f020024;
        public static final int juhua20=0x7f020025;
        public static final int juhua21=0x7f020026;
        public static final int juhua22=0x7f020027;
        public static final int juhua23=0x7f020028;
        public static final int juhua24=0x7f020029;
        public static final int lianxi_c=0x7f02002a;
        public static final int lianxi_n=0x7f02002b;
        public static final int mp3_bg=0x7f02002c;
        public static final int mp3_icon=0x7f02002d;
        public static final int mp3_icon_bg=0x7f02002e;
        public static final int mp3_pause=0x7f02002f;
        public static final int mp3_pause_click=0x7f020030;
        public static final int mp3_pause_selector=0x7f020031;
        public static final int mp3_play=0x7f020032;
        public static final int mp3_play_click=0x7f020033;
        public static final int mp3_play_selector=0x7f020034;
        public static final int mp3_sb_bg=0x7f020035;
        public static final int mp3_sb_process=0x7f020036;
        public static final int mp3_sb_process_style=0x7f020037;
        public static final int mp3_sb_volume_process_style=0x7f020038;
        public static final int mp3_seekbar_thumb=0x7f020039;
        public static final int mp3_status_button_selector=0x7f02003a;
        public static final int mp3_vol_bg=0x7f02003b;
        public static final int mp3_vol_process=0x7f02003c;
        public static final int navigate_menu=0x7f02003d;
        public static final int shadow=0x7f02003e;
        public static final int splash=0x7f02003f;
        public static final int splash_bak=0x7f020040;
        public static final int splash_e=0x7f020041;
        public static final int splash_e_bak=0x7f020042;
        public static final int switch_bg=0x7f020043;
        public static final int switch_thumb=0x7f020044;
        public static final int title_back=0x7f020045;
        public static final int title_bar_bg=0x7f020046;
        public static final int title_bar_bg_white=0x7f020047;
        public static final int title_bg_cn=0x7f020048;
        public static final int title_home_logo=0x7f020049;
        public static final int title_home_logo_e=0x7f02004a;
        public static final int title_menu=0x7f02004b;
        public static final int title_menu_orange=0x7f02004c;
        public static final int title_right_image=0x7f02004d;
        public static final int title_right_image_e=0x7f02004e;
        public static final int tuijie_c=0x7f02004f;
        public static final int tuijie_n=0x7f020050;
        public static final int volume_max=0x7f020051;
        public static final int volume_min=0x7f020052;
        public static final int zhaiyao_c=0x7f020053;
        public static final int zhaiyao_n=0x7f020054;
        public static final int zhili_c=0x7f020055;
        public static final int zhili_n=0x7f020056;
    }
    public static final class id {
        public static final int rl_mp3_icon=0x7f090000;
        public static final int tv_mp3_title=0x7f090001;
        public static final int sb_mp3_progress=0x7f090002;
        public static final int rl_mp3_time=0x7f090003;
        public static final int tv_mp3_position=0x7f090004;
        public static final int tv_mp3_total=0x7f090005;
        public static final int status_button=0x7f090006;
        public static final int rl_volume=0x7f090007;
        public static final int iv_volume_min=0x7f090008;
        public static final int iv_volume_max=0x7f090009;
        public static final int sb_volume_progress=0x7f09000a;
        public static final int imageView1=0x7f09000b;
        public static final int webview=0x7f09000c;
        public static final int loadingImageView=0x7f09000d;
        public static final int content_frame=0x7f09000e;
        public static final int menu_frame=0x7f09000f;
        public static final int navi_index=0x7f090010;
        public static final int navi_announcements=0x7f090011;
        public static final int navi_corporate_governance=0x7f090012;
        public static final int navi_financial_reports=0x7f090013;
        public static final int navi_ir_agenda=0x7f090014;
        public static final int navi_ir_events=0x7f090015;
        public static final int navi_financial_highlights=0x7f090016;
        public static final int navi_investors_contacts=0x7f090017;
        public static final int title_bar=0x7f090018;
        public static final int title_left_bt=0x7f090019;
        public static final int title_left_text=0x7f09001a;
        public static final int title_text=0x7f09001b;
        public static final int title_right_text=0x7f09001d;
        public static final int title_switch=0x7f09001c;
        public static final int title_left_container=0x7f09001e;
    }
    public static final class layout {
        public static final int activity_mp3play=0x7f030000;
        public static final int activity_splash=0x7f030001;
        public static final int fragment_home=0x7f030002;
        public static final int layout_loading_popup=0x7f030003;
        public static final int main_content_frame=0x7f030004;
        public static final int menu_frame=0x7f030005;
        public static final int navigate_menu=0x7f030006;
        public static final int navigate_menu_bak=0x7f030007;
        public static final int title_bar=0x7f030008;
        public static final int title_bar_bak=0x7f030009;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int none=0x7f070001;
        public static final int time_initial=0x7f070002;
        public static final int back=0x7f070003;
        public static final int back_e=0x7f070004;
        public static final int investor_relations=0x7f070005;
        public static final int investor_relations_e=0x7f070006;
        public static final int download_failed_toast=0x7f070007;
        public static final int download_failed_toast_e=0x7f070008;
        public static final int tap_again_to_exit=0x7f070009;
        public static final int tap_again_to_exit_e=0x7f07000a;
        public static final int external_storage_failed=0x7f07000b;
        public static final int external_storage_failed_e=0x7f07000c;
        public static final int confirm=0x7f07000d;
        public static final int confirm_e=0x7f07000e;
        public static final int cancel=0x7f07000f;
        public static final int cancel_e=0x7f070010;
        public static final int net_error_message=0x7f070011;
        public static final int net_error_message_e=0x7f070012;
        public static final int download_message=0x7f070013;
        public static final int download_message_e=0x7f070014;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int NaviTextView=0x7f080002;
        public static final int NaviImageView=0x7f080003;
        public static final int NaviLayoutItem=0x7f080004;
        public static final int CustomDialogTheme=0x7f080005;
    }
}
