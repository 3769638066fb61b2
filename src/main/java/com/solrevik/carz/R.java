package com.solrevik.carz;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int all_manufactures_button=0x7f020000;
        public static final int arrow=0x7f020001;
        public static final int buttom_bar=0x7f020002;
        public static final int comment_area=0x7f020003;
        public static final int comments_count=0x7f020004;
        public static final int comments_frame=0x7f020005;
        public static final int comments_tab=0x7f020006;
        public static final int dot_off=0x7f020007;
        public static final int dot_on=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int list_delimeter=0x7f02000a;
        public static final int loading=0x7f02000b;
        public static final int logo=0x7f02000c;
        public static final int main_model_image_background=0x7f02000d;
        public static final int manufacture_background=0x7f02000e;
        public static final int mode_title_background=0x7f02000f;
        public static final int model_desc_background=0x7f020010;
        public static final int model_title_manufacture_background=0x7f020011;
        public static final int news_bg1=0x7f020012;
        public static final int photos_close=0x7f020013;
        public static final int splash=0x7f020014;
        public static final int splash_title_bg=0x7f020015;
        public static final int swipe1=0x7f020016;
        public static final int swipe2=0x7f020017;
        public static final int tab_quick=0x7f020018;
        public static final int topbar=0x7f020019;
        public static final int video_icon_android=0x7f02001a;
        public static final int void320_240=0x7f02001b;
        public static final int web_page_void=0x7f02001c;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
