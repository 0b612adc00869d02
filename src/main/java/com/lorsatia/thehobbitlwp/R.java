package com.lorsatia.thehobbitlwp;

public final class R {
    public static final class array {
        public static final int themeValues=0x7f070001;
        public static final int themes=0x7f070000;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int padding_large=0x7f050002;
        public static final int padding_medium=0x7f050001;
        public static final int padding_small=0x7f050000;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int bag_end=0x7f020001;
        public static final int bag_end_gandalf=0x7f020002;
        public static final int bag_end_tree=0x7f020003;
        public static final int bilbo=0x7f020004;
        public static final int bilbo_background=0x7f020005;
        public static final int bilbo_background_sml=0x7f020006;
        public static final int bilbo_glow=0x7f020007;
        public static final int bilbo_main=0x7f020008;
        public static final int button=0x7f020009;
        public static final int button_down=0x7f02000a;
        public static final int button_sep=0x7f02000b;
        public static final int button_up=0x7f02000c;
        public static final int gandalf=0x7f02000d;
        public static final int gollum_00000=0x7f02000e;
        public static final int gollum_00001=0x7f02000f;
        public static final int gollum_00002=0x7f020010;
        public static final int gollum_00003=0x7f020011;
        public static final int gollum_00004=0x7f020012;
        public static final int gollum_00005=0x7f020013;
        public static final int gollum_00006=0x7f020014;
        public static final int gollum_00007=0x7f020015;
        public static final int gollum_00008=0x7f020016;
        public static final int gollum_00009=0x7f020017;
        public static final int gollum_00010=0x7f020018;
        public static final int gollum_00011=0x7f020019;
        public static final int gollum_00012=0x7f02001a;
        public static final int gollum_00013=0x7f02001b;
        public static final int gollum_00014=0x7f02001c;
        public static final int gollum_00015=0x7f02001d;
        public static final int gollum_00016=0x7f02001e;
        public static final int gollum_00017=0x7f02001f;
        public static final int gollum_00018=0x7f020020;
        public static final int gollum_inner_cave=0x7f020021;
        public static final int gollum_outer_cave=0x7f020022;
        public static final int icon=0x7f020023;
        public static final int leaf=0x7f020024;
        public static final int left=0x7f020025;
        public static final int mountain_bkg=0x7f020026;
        public static final int mountain_dwarfs=0x7f020027;
        public static final int mountain_men=0x7f020028;
        public static final int mountain_moon=0x7f020029;
        public static final int right=0x7f02002a;
        public static final int rivendell_elrond_table=0x7f02002b;
        public static final int rivendell_foreground=0x7f02002c;
        public static final int rivendell_gandalf_background=0x7f02002d;
        public static final int smoke=0x7f02002e;
        public static final int title_treatment=0x7f02002f;
        public static final int wallpaper_selector=0x7f020030;
        public static final int wbbilling=0x7f020031;
    }
    public static final class id {
        public static final int background_image=0x7f090003;
        public static final int buttons=0x7f090004;
        public static final int main_layout=0x7f090002;
        public static final int progressBar=0x7f090005;
        public static final int scrollView1=0x7f090000;
        public static final int title=0x7f090001;
        public static final int webView=0x7f090006;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int buy_now=0x7f030002;
    }
    public static final class string {
        public static final int about=0x7f060011;
        public static final int about_text=0x7f060016;
        public static final int analytics_catgeory=0x7f060000;
        public static final int analytics_event_buy=0x7f060008;
        public static final int analytics_event_install=0x7f060003;
        public static final int analytics_event_share=0x7f060006;
        public static final int analytics_event_start=0x7f060002;
        public static final int analytics_event_trailer=0x7f060005;
        public static final int analytics_event_updates=0x7f060007;
        public static final int analytics_event_website=0x7f060004;
        public static final int analytics_label=0x7f060001;
        public static final int app_name=0x7f06000a;
        public static final int app_wallpaper_name=0x7f06000b;
        public static final int back=0x7f060014;
        public static final int buy_now=0x7f060015;
        public static final int choose_location=0x7f060024;
        public static final int close=0x7f060013;
        public static final int effects=0x7f060025;
        public static final int enable_animation=0x7f060026;
        public static final int enable_touch=0x7f060027;
        public static final int fail_wallpaper_toast=0x7f060018;
        public static final int ga_trackingId=0x7f060009;
        public static final int goto_website=0x7f06000e;
        public static final int rating=0x7f060022;
        public static final int release_date=0x7f060021;
        public static final int set_wallpaper=0x7f06000d;
        public static final int set_wallpaper_toast=0x7f060017;
        public static final int share=0x7f060010;
        public static final int share_subject=0x7f06001a;
        public static final int share_text=0x7f06001b;
        public static final int share_title=0x7f060019;
        public static final int theme=0x7f060023;
        public static final int updates=0x7f060012;
        public static final int url_buylink=0x7f060020;
        public static final int url_share=0x7f06001f;
        public static final int url_trailer=0x7f06001c;
        public static final int url_updates=0x7f06001d;
        public static final int url_website=0x7f06001e;
        public static final int wallpaper_description=0x7f06000c;
        public static final int watch_trailer=0x7f06000f;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
        public static final int ButtonFont=0x7f080003;
        public static final int ReleaseFont=0x7f080001;
        public static final int TextFont=0x7f080002;
        public static final int Theme_NoBackground=0x7f080004;
    }
    public static final class xml {
        public static final int prefs=0x7f040000;
        public static final int wallpaper=0x7f040001;
    }
}
