package com.gallavik.upgrate;

public final class R {

    public static final class anim {
        public static final int progress_round = 2130968576;
    }

    public static final class color {
        public static final int transparent = 2131165184;
    }

    public static final class drawable {
        public static final int btn_bg = 2130837508;
        public static final int dialog_above_bg = 2130837509;
        public static final int dialog_below_bg = 2130837510;
        public static final int dialog_title_bg = 2130837511;
        public static final int loading_0 = 2130837525;
        public static final int loading_1 = 2130837526;
        public static final int loading_10 = 2130837527;
        public static final int loading_11 = 2130837528;
        public static final int loading_2 = 2130837529;
        public static final int loading_3 = 2130837530;
        public static final int loading_4 = 2130837531;
        public static final int loading_5 = 2130837532;
        public static final int loading_6 = 2130837533;
        public static final int loading_7 = 2130837534;
        public static final int loading_8 = 2130837535;
        public static final int loading_9 = 2130837536;
        public static final int seek_distance_drawable = 2130837538;
        public static final int seekbar_distance_bg = 2130837539;
        public static final int seekbar_distance_progess_bg = 2130837540;
    }

    public static final class id {
        public static final int line_1px = 2131296263;
        public static final int dialog_content = 2131296264;
        public static final int btn_cancel = 2131296265;
        public static final int btn_confirm = 2131296266;
        public static final int download_precent = 2131296267;
        public static final int download_progress = 2131296268;
        public static final int version_add = 2131296292;
        public static final int version_size = 2131296291;
        public static final int version_number = 2131296290;
        public static final int version_update = 2131296293;
        public static final int version_debug = 2131296294;
        public static final int version_other = 2131296295;
        public static final int title = 2131296262;
        public static final int loadingImageView = 2131296260;
        public static final int id_tv_loadingmsg = 2131296261;
    }

    public static final class layout {
        public static final int view_update_detail = 2130903047;
        public static final int customprogressdialog = 2130903042;
        public static final int dialog_update_note = 2130903043;
        public static final int dialog_update_version = 2130903044;
    }

    public static final class string {
        public static final int cancel = 2131034115;
        public static final int sure = 2131034116;
        public static final int retry = 2131034117;
        public static final int done = 2131034118;
        public static final int download_failed = 2131034119;
        public static final int has_done = 2131034114;
        public static final int isloading = 2131034120;
        public static final int upgrate_title = 2131034121;
        public static final int down_and_upgrate = 2131034122;
        public static final int new_version_num = 2131034123;
        public static final int new_version_size = 2131034124;
        public static final int new_version_note = 2131034125;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
        public static final int dialog = 2131099650;
        public static final int dialog_title = 2131099651;
        public static final int dialog_content = 2131099652;
        public static final int dialog_below_style = 2131099653;
        public static final int dialog_btn = 2131099654;
        public static final int line_1px = 2131099655;
        public static final int common_btn = 2131099656;
        public static final int CustomDialog = 2131099657;
        public static final int CustomProgressDialog = 2131099658;
    }
}
