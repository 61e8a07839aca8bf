package com.module.jpush.sdk;

public final class R {

    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int lmDialog = 2131558754;

        public static final int lmDialogStyle = 2131558755;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int jg_login_bg = 2131099838;
        public static final int jg_login_btn_bg = 2131099839;
        public static final int jg_login_btn_normal = 2131099840;
        public static final int umcsdk_check_image = 2131099955;
        public static final int umcsdk_exception_bg = 2131099956;
        public static final int umcsdk_exception_icon = 2131099957;
        public static final int umcsdk_get_smscode_btn_bg = 2131099958;
        public static final int umcsdk_load_complete_w = 2131099959;
        public static final int umcsdk_load_dot_white = 2131099960;
        public static final int umcsdk_login_btn_bg = 2131099961;
        public static final int umcsdk_login_btn_normal = 2131099962;
        public static final int umcsdk_login_btn_press = 2131099963;
        public static final int umcsdk_login_btn_unable = 2131099964;
        public static final int umcsdk_mobile_logo = 2131099965;
        public static final int umcsdk_return_bg = 2131099966;
        public static final int umcsdk_shape_input = 2131099967;
        public static final int umcsdk_sms_normal = 2131099968;
        public static final int umcsdk_sms_press = 2131099969;
        public static final int umcsdk_sms_unable = 2131099970;
        public static final int umcsdk_toast_bg = 2131099971;
        public static final int umcsdk_uncheck_image = 2131099972;
    }

    public static final class anim {
        private anim() {
        }

        public static final int umcsdk_anim_loading = 2130771982;
    }
}
