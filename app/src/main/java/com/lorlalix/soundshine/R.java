package com.lorlalix.soundshine;

public final class R {
    public static final class anim {
        public static final int progress_round=0x7f040000;
    }
    public static final class attr {
        public static final int centerX=0x7f010002;
        public static final int centerY=0x7f010003;
        public static final int currentValue=0x7f01000a;
        public static final int maxSweepAngle=0x7f010006;
        public static final int maxValue=0x7f010009;
        public static final int minValue=0x7f010008;
        public static final int offsetAngle=0x7f01000b;
        public static final int offsetRadious=0x7f01000c;
        public static final int radious=0x7f010001;
        public static final int src=0x7f010000;
        public static final int startAngle=0x7f010004;
        public static final int sweepAngle=0x7f010005;
        public static final int touchWidth=0x7f010007;
        public static final int touchable=0x7f01000d;
    }
    public static final class color {
        public static final int gray=0x7f070001;
        public static final int music_not_selected=0x7f070004;
        public static final int music_selected=0x7f070003;
        public static final int text_color=0x7f070005;
        public static final int transparent=0x7f070000;
        public static final int yellow=0x7f070002;
    }
    public static final class dimen {
        public static final int app_title_size=0x7f080000;
        public static final int back_height=0x7f080018;
        public static final int back_padding=0x7f080019;
        public static final int back_width=0x7f080017;
        public static final int bt_state_width=0x7f080009;
        public static final int info_height=0x7f080007;
        public static final int info_padding=0x7f080008;
        public static final int info_width=0x7f080006;
        public static final int menu_height=0x7f08000b;
        public static final int menu_padding=0x7f08000c;
        public static final int menu_width=0x7f08000a;
        public static final int playPause_height=0x7f080005;
        public static final int power_height=0x7f080004;
        public static final int power_paddingBottom=0x7f080001;
        public static final int power_paddingLeft=0x7f080002;
        public static final int power_width=0x7f080003;
        public static final int vertical_alpha_width=0x7f08001a;
        public static final int vol_minus_height=0x7f08000f;
        public static final int vol_minus_paddingBottom=0x7f080011;
        public static final int vol_minus_paddingLeft=0x7f080010;
        public static final int vol_minus_width=0x7f08000e;
        public static final int vol_plus_height=0x7f080013;
        public static final int vol_plus_paddingBottom=0x7f080016;
        public static final int vol_plus_paddingLeft=0x7f080014;
        public static final int vol_plus_paddingRight=0x7f080015;
        public static final int vol_plus_width=0x7f080012;
        public static final int vol_progress_height=0x7f08000d;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int bluetooth_dialog_background=0x7f020001;
        public static final int bt_connected=0x7f020002;
        public static final int bt_not_connect=0x7f020003;
        public static final int btn_bg=0x7f020004;
        public static final int dialog_above_bg=0x7f020005;
        public static final int dialog_below_bg=0x7f020006;
        public static final int dialog_title_bg=0x7f020007;
        public static final int example_background=0x7f020008;
        public static final int example_on=0x7f020009;
        public static final int example_on_sel=0x7f02000a;
        public static final int focus=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int icon_small=0x7f02000e;
        public static final int info=0x7f02000f;
        public static final int info_01=0x7f020010;
        public static final int info_exit=0x7f020011;
        public static final int info_sel=0x7f020012;
        public static final int light_off=0x7f020013;
        public static final int light_on=0x7f020014;
        public static final int loading_0=0x7f020015;
        public static final int loading_1=0x7f020016;
        public static final int loading_10=0x7f020017;
        public static final int loading_11=0x7f020018;
        public static final int loading_2=0x7f020019;
        public static final int loading_3=0x7f02001a;
        public static final int loading_4=0x7f02001b;
        public static final int loading_5=0x7f02001c;
        public static final int loading_6=0x7f02001d;
        public static final int loading_7=0x7f02001e;
        public static final int loading_8=0x7f02001f;
        public static final int loading_9=0x7f020020;
        public static final int round_info_dialog=0x7f020021;
        public static final int seek_distance_drawable=0x7f020022;
        public static final int seekbar_distance_bg=0x7f020023;
        public static final int seekbar_distance_progess_bg=0x7f020024;
        public static final int sound_shine_off=0x7f020025;
        public static final int sound_shine_off_sel=0x7f020026;
        public static final int sound_shine_on=0x7f020027;
        public static final int sound_shine_on_sel=0x7f020028;
        public static final int university_logo=0x7f020029;
    }
    public static final class id {
        public static final int btn_bt_state=0x7f090020;
        public static final int btn_cancel=0x7f090009;
        public static final int btn_confirm=0x7f09000a;
        public static final int btn_info=0x7f09001f;
        public static final int btn_light=0x7f09001d;
        public static final int dialog_content=0x7f090008;
        public static final int dlg_bt_cancle=0x7f090003;
        public static final int dlg_bt_message=0x7f090001;
        public static final int dlg_bt_ok=0x7f090002;
        public static final int download_precent=0x7f09000b;
        public static final int download_progress=0x7f09000c;
        public static final int id_tv_loadingmsg=0x7f090005;
        public static final int info_content_1=0x7f090012;
        public static final int info_content_2_1=0x7f090015;
        public static final int info_content_2_2=0x7f090017;
        public static final int info_dot_1=0x7f090014;
        public static final int info_dot_2=0x7f090016;
        public static final int info_exit=0x7f09000e;
        public static final int info_link=0x7f090018;
        public static final int info_title_1=0x7f09000f;
        public static final int info_title_2=0x7f090013;
        public static final int info_version_1=0x7f090010;
        public static final int info_version_2=0x7f090011;
        public static final int lay_exit=0x7f09000d;
        public static final int line_1px=0x7f090007;
        public static final int loadingImageView=0x7f090004;
        public static final int pages=0x7f090000;
        public static final int seekBar_light=0x7f09001c;
        public static final int shine_on=0x7f09001b;
        public static final int title=0x7f090006;
        public static final int txt_bt_state=0x7f090021;
        public static final int version_add=0x7f090024;
        public static final int version_debug=0x7f090026;
        public static final int version_number=0x7f090022;
        public static final int version_other=0x7f090027;
        public static final int version_size=0x7f090023;
        public static final int version_update=0x7f090025;
        public static final int view_weight1=0x7f090019;
        public static final int view_weight2=0x7f09001a;
        public static final int view_weight3=0x7f09001e;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int bluetooth_dialog=0x7f030001;
        public static final int customprogressdialog=0x7f030002;
        public static final int dialog_update_note=0x7f030003;
        public static final int dialog_update_version=0x7f030004;
        public static final int info=0x7f030005;
        public static final int music_play=0x7f030006;
        public static final int view_update_detail=0x7f030007;
    }
    public static final class string {
        public static final int albums=0x7f050011;
        public static final int app_name=0x7f050000;
        public static final int app_title=0x7f05000e;
        public static final int artists=0x7f050012;
        public static final int bluetooth_disconnect=0x7f050022;
        public static final int bluetooth_not_connect=0x7f05001f;
        public static final int bluetooth_not_enabled=0x7f05001e;
        public static final int bluetooth_open_message=0x7f050018;
        public static final int bluetooth_open_no=0x7f05001a;
        public static final int bluetooth_open_title=0x7f050017;
        public static final int bluetooth_open_yes=0x7f050019;
        public static final int bt_connected=0x7f05001d;
        public static final int bt_connecting=0x7f05001c;
        public static final int bt_not_connect=0x7f05001b;
        public static final int cancel=0x7f050003;
        public static final int cannot_connect=0x7f050021;
        public static final int connected_to=0x7f050020;
        public static final int done=0x7f050006;
        public static final int down_and_upgrate=0x7f05000a;
        public static final int download_failed=0x7f050007;
        public static final int exit=0x7f050023;
        public static final int has_done=0x7f050002;
        public static final int hello_world=0x7f050001;
        public static final int info_content_1=0x7f050027;
        public static final int info_content_2_1=0x7f05002a;
        public static final int info_content_2_2=0x7f05002b;
        public static final int info_dot=0x7f050029;
        public static final int info_link=0x7f05002c;
        public static final int info_title_1=0x7f050025;
        public static final int info_title_2=0x7f050028;
        public static final int info_version=0x7f050026;
        public static final int isloading=0x7f050008;
        public static final int music_link_error=0x7f05002d;
        public static final int new_version_note=0x7f05000d;
        public static final int new_version_num=0x7f05000b;
        public static final int new_version_size=0x7f05000c;
        public static final int no_albums=0x7f050015;
        public static final int no_artists=0x7f050016;
        public static final int no_lists=0x7f050014;
        public static final int no_songs=0x7f050013;
        public static final int playlists=0x7f050010;
        public static final int prev=0x7f050024;
        public static final int retry=0x7f050005;
        public static final int songs=0x7f05000f;
        public static final int sure=0x7f050004;
        public static final int upgrate_title=0x7f050009;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int CustomDialog=0x7f060009;
        public static final int CustomProgressDialog=0x7f06000a;
        public static final int common_btn=0x7f060008;
        public static final int dialog=0x7f060002;
        public static final int dialog_below_style=0x7f060005;
        public static final int dialog_btn=0x7f060006;
        public static final int dialog_content=0x7f060004;
        public static final int dialog_title=0x7f060003;
        public static final int line_1px=0x7f060007;
        public static final int soundbar_style=0x7f06000b;
    }
    public static final class styleable {
        public static final int[] ClipSector = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        public static final int ClipSector_centerX = 2;
        public static final int ClipSector_centerY = 3;
        public static final int ClipSector_currentValue = 10;
        public static final int ClipSector_maxSweepAngle = 6;
        public static final int ClipSector_maxValue = 9;
        public static final int ClipSector_minValue = 8;
        public static final int ClipSector_offsetAngle = 11;
        public static final int ClipSector_offsetRadious = 12;
        public static final int ClipSector_radious = 1;
        public static final int ClipSector_src = 0;
        public static final int ClipSector_startAngle = 4;
        public static final int ClipSector_sweepAngle = 5;
        public static final int ClipSector_touchWidth = 7;
        public static final int ClipSector_touchable = 13;
    }
}
