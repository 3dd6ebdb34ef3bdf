package com.zalvalio.auqaatussalaat;

public final class R {
    public static final class anim {
        public static final int mainfadein=0x7f040000;
        public static final int splashfadeout=0x7f040001;
    }
    public static final class array {
        public static final int asr_juristics=0x7f060002;
        public static final int asr_juristics_values=0x7f060003;
        public static final int calculation_method_values=0x7f060001;
        public static final int calculation_methods=0x7f060000;
        public static final int high_lats_methods=0x7f060004;
        public static final int high_lats_methods_values=0x7f060005;
        public static final int hijri_date_offset=0x7f060008;
        public static final int hijri_date_offset_value=0x7f060009;
        public static final int time_formats=0x7f060006;
        public static final int time_formats_values=0x7f060007;
    }
    public static final class attr {
        public static final int animationDuration=0x7f010000;
        public static final int closedHandle=0x7f010007;
        public static final int content=0x7f010003;
        public static final int decreaseButton=0x7f01000d;
        public static final int handle=0x7f010002;
        public static final int idleTimeout=0x7f01000c;
        public static final int increaseButton=0x7f01000e;
        public static final int linearFlying=0x7f010004;
        public static final int openedHandle=0x7f010006;
        public static final int position=0x7f010001;
        public static final int transitionDrawable=0x7f010008;
        public static final int transitionDrawableLength=0x7f010009;
        public static final int transitionTextColorDown=0x7f01000b;
        public static final int transitionTextColorUp=0x7f01000a;
        public static final int weight=0x7f010005;
    }
    public static final class drawable {
        public static final int __=0x7f020000;
        public static final int alarm_clock_large=0x7f020001;
        public static final int alarm_clock_small=0x7f020002;
        public static final int arrow_down=0x7f020003;
        public static final int arrow_up=0x7f020004;
        public static final int bkg_01=0x7f020005;
        public static final int bkg_02=0x7f020006;
        public static final int bkg_03=0x7f020007;
        public static final int bullet=0x7f020008;
        public static final int collapse_btn=0x7f020009;
        public static final int compass=0x7f02000a;
        public static final int compass_dial=0x7f02000b;
        public static final int compass_help=0x7f02000c;
        public static final int date_selector_bkg=0x7f02000d;
        public static final int dua_01=0x7f02000e;
        public static final int dua_02=0x7f02000f;
        public static final int dua_03=0x7f020010;
        public static final int dua_04=0x7f020011;
        public static final int dua_05=0x7f020012;
        public static final int dua_06=0x7f020013;
        public static final int dua_07=0x7f020014;
        public static final int dua_08=0x7f020015;
        public static final int dua_09=0x7f020016;
        public static final int dummy_calendar=0x7f020017;
        public static final int expand_btn=0x7f020018;
        public static final int grad_bkg=0x7f020019;
        public static final int grad_bkg2=0x7f02001a;
        public static final int help_compass_btn=0x7f02001b;
        public static final int help_compass_btn_hover=0x7f02001c;
        public static final int ic_about=0x7f02001d;
        public static final int ic_about_grey=0x7f02001e;
        public static final int ic_alarm_disable=0x7f02001f;
        public static final int ic_alarm_enable=0x7f020020;
        public static final int ic_exit=0x7f020021;
        public static final int ic_exit_grey=0x7f020022;
        public static final int ic_feedback=0x7f020023;
        public static final int ic_feedback_grey=0x7f020024;
        public static final int ic_select_location=0x7f020025;
        public static final int ic_select_location_grey=0x7f020026;
        public static final int ic_settings=0x7f020027;
        public static final int ic_settings_grey=0x7f020028;
        public static final int ic_stop_alarm=0x7f020029;
        public static final int icon=0x7f02002a;
        public static final int icon_prayer_times_tab=0x7f02002b;
        public static final int icon_qibla_dir_tab=0x7f02002c;
        public static final int icon_ramadan_dua_tab=0x7f02002d;
        public static final int icon_ramadan_hist_tab=0x7f02002e;
        public static final int minber=0x7f02002f;
        public static final int needle=0x7f020030;
        public static final int ramadan_dua_group_indicator=0x7f020031;
        public static final int sel_about_btn=0x7f020032;
        public static final int sel_alarm_clock_btn=0x7f020033;
        public static final int sel_exit_btn=0x7f020034;
        public static final int sel_feedback_btn=0x7f020035;
        public static final int sel_help_compass_btn=0x7f020036;
        public static final int sel_select_location_btn=0x7f020037;
        public static final int sel_settings_btn=0x7f020038;
        public static final int splash=0x7f020039;
    }
    public static final class id {
        public static final int HijriDate=0x7f07001c;
        public static final int Latitude=0x7f07001a;
        public static final int LinearLayout01=0x7f070014;
        public static final int Longitude=0x7f07001b;
        public static final int PrayTabLayout=0x7f070019;
        public static final int PrayerList=0x7f07001d;
        public static final int QiblaLayout=0x7f070023;
        public static final int alarm_icon=0x7f070018;
        public static final int atv_country=0x7f070011;
        public static final int bottom=0x7f070001;
        public static final int btnAbout=0x7f07000c;
        public static final int btnExit=0x7f07000d;
        public static final int btnExpandCollapseMenu=0x7f070007;
        public static final int btnFeedback=0x7f07000b;
        public static final int btnHelp=0x7f070026;
        public static final int btnSelectLocation=0x7f070009;
        public static final int btnSettings=0x7f07000a;
        public static final int btn_alarm_clock=0x7f070020;
        public static final int cb_manual_location=0x7f07000e;
        public static final int compass=0x7f070025;
        public static final int compass_bkg=0x7f070024;
        public static final int gv_date_selector=0x7f070033;
        public static final int iv_ramadan_dua_arabic=0x7f070028;
        public static final int iv_ramadan_dua_bullet=0x7f07002a;
        public static final int iv_ramadan_dua_ind=0x7f07002c;
        public static final int left=0x7f070002;
        public static final int llMenu=0x7f070006;
        public static final int llMenuBtns=0x7f070008;
        public static final int lv_cities=0x7f070012;
        public static final int lv_ramadan_hist_cal=0x7f070031;
        public static final int offline_geo_location_container=0x7f07000f;
        public static final int prayer_icon=0x7f070015;
        public static final int prayer_times_tab=0x7f070034;
        public static final int qibla_direction_tab=0x7f070035;
        public static final int ramadan_dua_list=0x7f07002f;
        public static final int ramadan_dua_tab=0x7f070036;
        public static final int ramadan_history_tab=0x7f070037;
        public static final int right=0x7f070003;
        public static final int rl_ramdan_hist_tab=0x7f070030;
        public static final int stopAlarm=0x7f070021;
        public static final int tab_content=0x7f070005;
        public static final int tab_controller=0x7f070004;
        public static final int top=0x7f070000;
        public static final int tvHelp=0x7f070027;
        public static final int tv_alarm_clock_prayer_name=0x7f07001e;
        public static final int tv_alarm_clock_prayer_time=0x7f07001f;
        public static final int tv_country=0x7f070010;
        public static final int tv_heading1_ramadan_dua=0x7f07002d;
        public static final int tv_heading2_ramadan_dua=0x7f07002e;
        public static final int tv_heading_cal=0x7f070032;
        public static final int tv_prayer_name=0x7f070016;
        public static final int tv_prayer_time=0x7f070017;
        public static final int tv_ramadan_dua_english=0x7f070029;
        public static final int tv_ramadan_dua_title=0x7f07002b;
        public static final int tv_stopAlarm=0x7f070022;
        public static final int wv_help=0x7f070013;
    }
    public static final class layout {
        public static final int compass_help=0x7f030000;
        public static final int list_item=0x7f030001;
        public static final int main=0x7f030002;
        public static final int offline_geo_location=0x7f030003;
        public static final int popup_hist=0x7f030004;
        public static final int pray_times_list_row=0x7f030005;
        public static final int pray_times_tab=0x7f030006;
        public static final int prayer_alarm_activity=0x7f030007;
        public static final int qibla_direction_tab=0x7f030008;
        public static final int ramadan_dua_child_row=0x7f030009;
        public static final int ramadan_dua_group_row=0x7f03000a;
        public static final int ramadan_dua_tab=0x7f03000b;
        public static final int ramadan_hist_tab=0x7f03000c;
        public static final int splash=0x7f03000d;
        public static final int tab_controller=0x7f03000e;
    }
    public static final class string {
        public static final int app_name=0x7f080001;
        public static final int dua_01_desc=0x7f080006;
        public static final int dua_02_desc=0x7f080007;
        public static final int dua_03_desc=0x7f080008;
        public static final int dua_04_desc=0x7f080009;
        public static final int dua_05_desc=0x7f08000a;
        public static final int dua_06_desc=0x7f08000b;
        public static final int dua_07_desc=0x7f08000c;
        public static final int dua_08_desc=0x7f08000d;
        public static final int dua_09_desc=0x7f08000e;
        public static final int feedback_email_address=0x7f080002;
        public static final int feedback_email_body=0x7f080005;
        public static final int feedback_email_subject=0x7f080004;
        public static final int feedback_email_title=0x7f080003;
        public static final int hello=0x7f080000;
    }
    public static final class styleable {
        public static final int[] Panel = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        public static final int Panel_animationDuration = 0;
        public static final int Panel_closedHandle = 7;
        public static final int Panel_content = 3;
        public static final int Panel_handle = 2;
        public static final int Panel_linearFlying = 4;
        public static final int Panel_openedHandle = 6;
        public static final int Panel_position = 1;
        public static final int Panel_weight = 5;
        public static final int[] SmoothButton = {
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        public static final int SmoothButton_transitionDrawable = 0;
        public static final int SmoothButton_transitionDrawableLength = 1;
        public static final int SmoothButton_transitionTextColorUp = 2;
        public static final int SmoothButton_transitionTextColorDown = 3;
        public static final int[] Switcher = {
            0x7f010000, 0x7f01000c, 0x7f01000d, 0x7f01000e
        };
        public static final int Switcher_animationDuration = 0;
        public static final int Switcher_decreaseButton = 2;
        public static final int Switcher_idleTimeout = 1;
        public static final int Switcher_increaseButton = 3;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
