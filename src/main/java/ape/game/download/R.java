package ape.game.download;

public final class R {

    public static final class attr {

        public static final int backgroundColor = 0x7f01016c;

        public static final int noProgressColor = 0x7f01016f;

        public static final int progress = 0x7f01016e;

        public static final int progressColor = 0x7f01016d;

        public static final int roundSize = 0x7f010173;

        public static final int text = 0x7f010171;

        public static final int textColor = 0x7f010170;

        public static final int textSize = 0x7f010172;
    }

    public static final class dimen {

        public static final int circle_stroke_width = 0x7f08008c;

        public static final int progress_text_padding_horizontal = 0x7f080159;
    }

    public static final class drawable {
        public static final int ic_notify_download = 0x7f0200fc;
        public static final int ic_null = 0x7f0200fd;
    }

    public static final class id {
        public static final int tag_app_task = 0x7f0f000e;
        public static final int notify_icon = 0x7f0f02b4;
        public static final int notify_name = 0x7f0f02b5;
        public static final int notify_progress = 0x7f0f02b6;
        public static final int permission_request_code = 0x7f0f0009;
    }

    public static final class layout {
        public static final int notify_main = 0x7f0300b0;
    }

    public static final class string {
        public static final int second = 0x7f09011f;
        public static final int seconds = 0x7f090120;

        public static final int minute = 0x7f0900ec;
        public static final int minutes = 0x7f0900ed;

        public static final int hour = 0x7f0900d4;
        public static final int hours = 0x7f0900d5;

        public static final int day = 0x7f09007a;
        public static final int days = 0x7f09007b;

        public static final int apk_downloading = 0x7f090051;
        public static final int apk_error = 0x7f090052;
        public static final int apk_install = 0x7f090053;
        public static final int apk_installed = 0x7f090054;
        public static final int apk_installing = 0x7f090055;
        public static final int apk_pause = 0x7f090056;
        public static final int apk_update = 0x7f090057;
        public static final int apk_wait = 0x7f090058;

        public static final int app_installing_toast = 0x7f09005b;
        public static final int app_name = 0x7f09005c;
        public static final int install_toast = 0x7f0900df;
        public static final int unknown_app = 0x7f090190;

        public static final int download_error = 0x7f090092;
        public static final int download_installed = 0x7f090093;
        public static final int download_pause = 0x7f090094;

        public static final int download_remain_time = 0x7f090095;
        public static final int download_success = 0x7f090096;
        public static final int download_success_toast = 0x7f090097;

        public static final int apk_continue = 0x7f0901a2;
        public static final int app_install_failed_toast = 0x7f09005a;
        public static final int data_connect_warn = 0x7f090076;

    }

    public static final class styleable {
        public static final int[] ProgressTextView = {
                0x7f01016c, 0x7f01016d, 0x7f01016e, 0x7f01016f,
                0x7f010170, 0x7f010171, 0x7f010172, 0x7f010173
        };

        public static final int ProgressTextView_backgroundColor = 0;

        public static final int ProgressTextView_noProgressColor = 3;

        public static final int ProgressTextView_progress = 2;

        public static final int ProgressTextView_progressColor = 1;

        public static final int ProgressTextView_roundSize = 7;

        public static final int ProgressTextView_text = 5;

        public static final int ProgressTextView_textColor = 4;

        public static final int ProgressTextView_textSize = 6;
    }
}
