package com.telmerex.imusic.module.online_2;

public final class R {
    public static final class attr {
    }
    public static final class string {
        public static final int add_to=0x7f020021;
        public static final int can_not_play_this_item=0x7f020007;
        public static final int can_not_recognite_voice=0x7f02000c;
        public static final int can_not_recognize_res=0x7f020014;
        public static final int click_back=0x7f020005;
        public static final int count=0x7f020028;
        public static final int crbt_try_listen=0x7f020023;
        public static final int data_transmission_error=0x7f02000e;
        public static final int download_song=0x7f020025;
        public static final int find_ralative_count=0x7f020008;
        public static final int find_twenty_counts=0x7f020004;
        public static final int hot_and_price_details=0x7f02001e;
        public static final int hot_price=0x7f020019;
        public static final int input_search_key_word=0x7f020001;
        public static final int input_singer_or_song_name=0x7f020000;
        public static final int load_function_fail=0x7f020026;
        public static final int loading=0x7f02001f;
        public static final int musicbox_current_crbt=0x7f02001d;
        public static final int no_playable_song=0x7f020017;
        public static final int order=0x7f02001c;
        public static final int order_now=0x7f020013;
        public static final int ordered_musicbox_for_price=0x7f020018;
        public static final int play_all=0x7f020016;
        public static final int play_song=0x7f020020;
        public static final int recogniting_voice=0x7f02000b;
        public static final int search=0x7f020003;
        public static final int search_result=0x7f020002;
        public static final int share=0x7f020022;
        public static final int sorry_find_no_result=0x7f020006;
        public static final int title=0x7f020015;
        public static final int topic_description=0x7f020011;
        public static final int topic_title=0x7f020010;
        public static final int touch_begin=0x7f02000d;
        public static final int try_listen=0x7f02001b;
        public static final int unknow_function=0x7f020027;
        public static final int unknown=0x7f020012;
        public static final int vibrateRing_try_listen=0x7f020024;
        public static final int voice_find_text=0x7f020009;
        public static final int voice_find_tips=0x7f02000f;
        public static final int voice_record_fail=0x7f02000a;
        public static final int warm_tips=0x7f02001a;
    }
}
