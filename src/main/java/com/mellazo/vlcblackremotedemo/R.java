package com.mellazo.vlcblackremotedemo;

public final class R {
    public static final class array {
        public static final int arOptions=0x7f050005;
        public static final int arValues=0x7f050004;
        public static final int langCodes=0x7f050003;
        public static final int languages=0x7f050002;
        public static final int timeoutOptions=0x7f050001;
        public static final int timeoutValues=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int ic_media_ff=0x7f020002;
        public static final int ic_media_fullscreen=0x7f020003;
        public static final int ic_media_next=0x7f020004;
        public static final int ic_media_pause=0x7f020005;
        public static final int ic_media_play=0x7f020006;
        public static final int ic_media_previous=0x7f020007;
        public static final int ic_media_rew=0x7f020008;
        public static final int ic_media_stop=0x7f020009;
        public static final int ic_volume_selected=0x7f02000a;
        public static final int ic_volume_unselected=0x7f02000b;
        public static final int swipe=0x7f02000c;
    }
    public static final class id {
        public static final int ImageButton01=0x7f090017;
        public static final int ScrollView01=0x7f09001b;
        public static final int TextView01=0x7f090000;
        public static final int TextView02=0x7f090005;
        public static final int TextView03=0x7f090006;
        public static final int adMobAd=0x7f090010;
        public static final int addBtn=0x7f09001a;
        public static final int addressText=0x7f09002a;
        public static final int check=0x7f090027;
        public static final int deleteBtn=0x7f09002d;
        public static final int editBtn=0x7f09002c;
        public static final int editPassword=0x7f090007;
        public static final int editServerAddress=0x7f090004;
        public static final int editServerDoneBtn=0x7f090008;
        public static final int editServerName=0x7f090001;
        public static final int exit_menu_item=0x7f090030;
        public static final int findServerStatusText=0x7f090009;
        public static final int foundServersAddSelectedBtn=0x7f09000a;
        public static final int foundServersStatus=0x7f09000b;
        public static final int fullscreenButton=0x7f090015;
        public static final int imageButtonNext=0x7f09000f;
        public static final int imageButtonPlay=0x7f09000d;
        public static final int imageButtonPrev=0x7f09000c;
        public static final int imageButtonStop=0x7f09000e;
        public static final int label=0x7f090026;
        public static final int linearLayout1=0x7f090018;
        public static final int menu_servers=0x7f09002e;
        public static final int menu_subs=0x7f090031;
        public static final int nameText=0x7f09002b;
        public static final int playlistItem=0x7f090028;
        public static final int scanBtn=0x7f090019;
        public static final int seekBar=0x7f090012;
        public static final int separator=0x7f090011;
        public static final int serverStatusImg=0x7f090029;
        public static final int settings_menu_item=0x7f09002f;
        public static final int spinnerAR=0x7f090025;
        public static final int spinnerAudios=0x7f090021;
        public static final int spinnerSubs=0x7f09001d;
        public static final int statusTxt=0x7f090014;
        public static final int swipeAudio=0x7f090023;
        public static final int swipeSubs=0x7f09001f;
        public static final int textSubs=0x7f09001c;
        public static final int textView1=0x7f090002;
        public static final int textView2=0x7f090003;
        public static final int textViewAR=0x7f090024;
        public static final int textViewAudioDelay=0x7f090022;
        public static final int textViewAudios=0x7f090020;
        public static final int textViewSubsDelay=0x7f09001e;
        public static final int volumeBar=0x7f090016;
        public static final int volumeButton=0x7f090013;
    }
    public static final class layout {
        public static final int activity_edit_server=0x7f030000;
        public static final int activity_find_servers=0x7f030001;
        public static final int activity_now_playing=0x7f030002;
        public static final int activity_servers_list=0x7f030003;
        public static final int activity_settings=0x7f030004;
        public static final int activity_subtitles=0x7f030005;
        public static final int found_server_item=0x7f030006;
        public static final int playlist_item=0x7f030007;
        public static final int server_list_item=0x7f030008;
    }
    public static final class menu {
        public static final int activity_edit_server=0x7f080000;
        public static final int activity_find_servers=0x7f080001;
        public static final int activity_now_playing=0x7f080002;
        public static final int activity_servers_list=0x7f080003;
        public static final int activity_settings=0x7f080004;
        public static final int activity_subtitles=0x7f080005;
    }
    public static final class string {
        public static final int add_sel_servers=0x7f060033;
        public static final int add_server=0x7f06001f;
        public static final int admob_unit_id=0x7f060044;
        public static final int app_name=0x7f060000;
        public static final int aspect_ratio=0x7f06003b;
        public static final int audio=0x7f06003d;
        public static final int audio_tracks_available=0x7f060039;
        public static final int cd_full_screen=0x7f060024;
        public static final int cd_next=0x7f060028;
        public static final int cd_pause=0x7f060026;
        public static final int cd_prev=0x7f060025;
        public static final int cd_seek=0x7f060022;
        public static final int cd_stop=0x7f060027;
        public static final int cd_volume=0x7f060023;
        public static final int defaultStr=0x7f060040;
        public static final int delay=0x7f06003e;
        public static final int delete_server_confirmation=0x7f06000a;
        public static final int discovery_status=0x7f060034;
        public static final int edit_server_done=0x7f06001d;
        public static final int error_authentication=0x7f06000e;
        public static final int error_protocol=0x7f06000b;
        public static final int error_timeout=0x7f06000c;
        public static final int error_unknown_host=0x7f06000d;
        public static final int exit=0x7f060010;
        public static final int exit_question=0x7f060011;
        public static final int hello_world=0x7f060005;
        public static final int http_interface_disabled_password=0x7f060043;
        public static final int http_password=0x7f060041;
        public static final int http_password_info=0x7f060042;
        public static final int language=0x7f060035;
        public static final int language_name=0x7f060036;
        public static final int menu_servers=0x7f060002;
        public static final int menu_settings=0x7f060006;
        public static final int menu_subs=0x7f060037;
        public static final int no_server_defined=0x7f060016;
        public static final int playlist_empty=0x7f060012;
        public static final int pref_connectionsTimeout_summary=0x7f06002c;
        public static final int pref_connectionsTimeout_title=0x7f06002b;
        public static final int pref_noKeyGuard_summary=0x7f060032;
        public static final int pref_noKeyGuard_title=0x7f060031;
        public static final int pref_wakeLock_summary=0x7f060030;
        public static final int pref_wakeLock_title=0x7f06002f;
        public static final int pref_wifiRefresh_summary=0x7f06002a;
        public static final int pref_wifiRefresh_title=0x7f060029;
        public static final int pref_wifiTimeout_summary=0x7f06002e;
        public static final int pref_wifiTimeout_title=0x7f06002d;
        public static final int scan_complete=0x7f060014;
        public static final int scan_network=0x7f06001e;
        public static final int scan_only_wifi=0x7f060013;
        public static final int scanned=0x7f06000f;
        public static final int server=0x7f060020;
        public static final int server_address=0x7f06001b;
        public static final int server_example=0x7f06001c;
        public static final int server_name=0x7f06001a;
        public static final int status=0x7f060001;
        public static final int status_paused=0x7f060019;
        public static final int status_playing=0x7f060017;
        public static final int status_stopped=0x7f060018;
        public static final int subs_available=0x7f06003a;
        public static final int subtitle=0x7f06003c;
        public static final int title_activity_edit_server=0x7f060007;
        public static final int title_activity_find_servers=0x7f060008;
        public static final int title_activity_now_playing=0x7f060003;
        public static final int title_activity_servers_list=0x7f060004;
        public static final int title_activity_settings=0x7f060009;
        public static final int title_activity_subtitles=0x7f060038;
        public static final int vlc_server_status_na=0x7f06003f;
        public static final int wait_server_status=0x7f060021;
        public static final int wifi_not_connected=0x7f060015;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
