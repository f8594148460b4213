package com.ixlefen.commonsdk;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int icon_yw_close = 2130771975;
        public static final int icon_yw_idcard = 2130771976;
        public static final int icon_yw_user = 2130771983;
        public static final int yw_btn_bg_disable = 2130771986;
        public static final int yw_btn_bg_normal = 2130771987;
        public static final int yw_edt_bg_normal = 2130771988;
        public static final int yw_game_dialog_shape = 2130771989;
        public static final int yw_tip_btn_bg_normal = 2130771990;

        private drawable() {}
    }

    public static final class id {
        public static final int close_img = 2130837505;
        public static final int detail_btn = 2130837506;
        public static final int id_card_edit = 2130837511;
        public static final int name_edit = 2130837512;
        public static final int real_name_content_tv = 2130837515;
        public static final int scroll_view = 2130837516;
        public static final int submit_btn = 2130837517;
        public static final int tip_tv = 2130837521;
        public static final int title_tv = 2130837523;
        public static final int tv_msg = 2130837526;
        public static final int web_view = 2130837528;
        public static final int yw_splash_iv = 2130837530;

        private id() {}
    }

    public static final class layout {
        public static final int yw_game_real_name_detail_layout = 2130903044;
        public static final int yw_game_real_name_layout = 2130903045;
        public static final int yw_game_tip_layout = 2130903046;
        public static final int yw_splash_layout = 2130903047;

        private layout() {}
    }

    public static final class raw {
        public static final int channel_params = 2130968576;

        private raw() {}
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int yw_game_ad_tip = 2131034113;
        public static final int yw_game_real_name_ad_content = 2131034114;
        public static final int yw_game_real_name_ad_content_out_time = 2131034115;
        public static final int yw_game_real_name_content = 2131034116;
        public static final int yw_game_real_name_title = 2131034117;
        public static final int yw_game_tip = 2131034118;

        private string() {}
    }

    public static final class style {
        public static final int ActivityDialog = 2131099648;

        private style() {}
    }
}
