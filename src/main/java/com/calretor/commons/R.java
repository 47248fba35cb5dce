package com.calretor.commons;

public final class R {
    public static final class array {
        public static final int pref_fb2_xmlparser_entries=0x7f080000;
        public static final int pref_fb2_xmlparser_values=0x7f080001;
    }
    public static final class attr {
        public static final int fontFamily=0x7f010007;
        public static final int jsonProperty=0x7f010000;
        public static final int maxLines=0x7f010006;
        public static final int maxValue=0x7f010002;
        public static final int minValue=0x7f010001;
        public static final int text=0x7f010003;
        public static final int textColor=0x7f010004;
        public static final int textSize=0x7f010005;
    }
    public static final class drawable {
        public static final int components_colorpicker_background=0x7f02000e;
        public static final int components_seekbar_minus=0x7f02000f;
        public static final int components_seekbar_plus=0x7f020010;
        public static final int components_spotlight=0x7f020011;
        public static final int components_spotlight_blue=0x7f020012;
        public static final int icon=0x7f020015;
    }
    public static final class id {
        public static final int color_picke_preference_view=0x7f090015;
        public static final int color_picker_view=0x7f090016;
        public static final int new_color_panel=0x7f090018;
        public static final int old_color_panel=0x7f090017;
        public static final int pref_seek_bar=0x7f09002f;
        public static final int pref_seek_bar_minus=0x7f09002d;
        public static final int pref_seek_bar_plus=0x7f09002e;
        public static final int pref_seek_current_value=0x7f09002c;
        public static final int pref_seek_max_value=0x7f090031;
        public static final int pref_seek_min_value=0x7f090030;
    }
    public static final class layout {
        public static final int color_picker_preference_widget=0x7f030003;
        public static final int dialog_color_picker=0x7f030004;
        public static final int main=0x7f030007;
        public static final int pref_seek_dialog=0x7f030008;
    }
    public static final class string {
        public static final int about_3dparty_title=0x7f060036;
        public static final int about_changelog_title=0x7f060037;
        public static final int about_commmon_title=0x7f060033;
        public static final int about_donations=0x7f060039;
        public static final int about_fonts_title=0x7f060034;
        public static final int about_license_title=0x7f060035;
        public static final int about_prefix=0x7f060031;
        public static final int about_thanks_title=0x7f060038;
        public static final int about_title=0x7f060032;
        public static final int add_bookmark_name=0x7f060022;
        public static final int app_name=0x7f060000;
        public static final int book_copy_complete=0x7f060059;
        public static final int book_copy_error=0x7f06005a;
        public static final int book_copy_progress=0x7f060058;
        public static final int book_copy_start=0x7f060057;
        public static final int book_delete_msg=0x7f060062;
        public static final int book_delete_title=0x7f060061;
        public static final int book_move_complete=0x7f06005d;
        public static final int book_move_error=0x7f06005e;
        public static final int book_move_progress=0x7f06005c;
        public static final int book_move_start=0x7f06005b;
        public static final int book_rename_msg=0x7f060060;
        public static final int book_rename_title=0x7f06005f;
        public static final int bookmark_current=0x7f060024;
        public static final int bookmark_end=0x7f060025;
        public static final int bookmark_invalid_page=0x7f060026;
        public static final int bookmark_start=0x7f060023;
        public static final int bookmarks_title=0x7f060027;
        public static final int button_goto_page=0x7f06001b;
        public static final int cache_moving_progress=0x7f06007c;
        public static final int cache_moving_text=0x7f06007b;
        public static final int cancel_go=0x7f060005;
        public static final int clear_bookmarks_text=0x7f060029;
        public static final int clear_bookmarks_title=0x7f060028;
        public static final int clear_recent_text=0x7f06002d;
        public static final int clear_recent_title=0x7f06002c;
        public static final int confirmclose_msg=0x7f06000c;
        public static final int confirmclose_title=0x7f06000b;
        public static final int confirmsave_msg=0x7f06000d;
        public static final int confirmsave_no_btn=0x7f06000f;
        public static final int confirmsave_yes_btn=0x7f06000e;
        public static final int copy_book_to_dlg_title=0x7f060072;
        public static final int del_bookmark_text=0x7f06002b;
        public static final int del_bookmark_title=0x7f06002a;
        public static final int dialog_backup_backup=0x7f06001f;
        public static final int dialog_backup_name_hint=0x7f06001e;
        public static final int dialog_backup_remove=0x7f060021;
        public static final int dialog_backup_restore=0x7f060020;
        public static final int dialog_title_goto_page=0x7f06001a;
        public static final int error_close=0x7f06001d;
        public static final int error_dlg_title=0x7f060010;
        public static final int error_invalid_view_mode=0x7f06007d;
        public static final int error_page_out_of_rande=0x7f060065;
        public static final int folder_books_count=0x7f060071;
        public static final int font_reminder=0x7f06007a;
        public static final int font_reminder_title=0x7f060079;
        public static final int hello=0x7f060003;
        public static final int list_clear_recent_mode_clear_recent_list=0x7f06002f;
        public static final int list_clear_recent_mode_delete_cached_data=0x7f060030;
        public static final int list_fb2_xmlparser_duckbill=0x7f060008;
        public static final int list_fb2_xmlparser_vtd_ex=0x7f060007;
        public static final int menu_opds=0x7f06003b;
        public static final int move_book_to_dlg_title=0x7f060073;
        public static final int msg_bad_intent=0x7f060011;
        public static final int msg_getting_page_size=0x7f060067;
        public static final int msg_loading=0x7f060066;
        public static final int msg_loading_book=0x7f060014;
        public static final int msg_no_intent_data=0x7f060012;
        public static final int msg_no_text_found=0x7f060019;
        public static final int msg_password_required=0x7f060016;
        public static final int msg_search_text_on_page=0x7f060018;
        public static final int msg_unexpected_error=0x7f060017;
        public static final int msg_unknown_intent_data_type=0x7f060013;
        public static final int msg_wrong_password=0x7f060015;
        public static final int notification_file_add=0x7f060077;
        public static final int notification_file_delete=0x7f060078;
        public static final int opds=0x7f06003a;
        public static final int opds_add_new_feed=0x7f060042;
        public static final int opds_addfeed_alias=0x7f060046;
        public static final int opds_addfeed_auth=0x7f060048;
        public static final int opds_addfeed_msg=0x7f060044;
        public static final int opds_addfeed_ok=0x7f060045;
        public static final int opds_addfeed_title=0x7f060043;
        public static final int opds_addfeed_url=0x7f060047;
        public static final int opds_authfeed_msg=0x7f060050;
        public static final int opds_authfeed_ok=0x7f060053;
        public static final int opds_authfeed_password=0x7f060052;
        public static final int opds_authfeed_title=0x7f06004f;
        public static final int opds_authfeed_username=0x7f060051;
        public static final int opds_connecting=0x7f06003c;
        public static final int opds_deletefeed_msg=0x7f06004d;
        public static final int opds_deletefeed_ok=0x7f06004e;
        public static final int opds_deletefeed_title=0x7f06004c;
        public static final int opds_download_complete=0x7f060040;
        public static final int opds_download_error=0x7f060041;
        public static final int opds_downloading_dlg_raw_type=0x7f060076;
        public static final int opds_downloading_dlg_title=0x7f060075;
        public static final int opds_downloading_type_dlg_title=0x7f060074;
        public static final int opds_editfeed_msg=0x7f06004a;
        public static final int opds_editfeed_ok=0x7f06004b;
        public static final int opds_editfeed_title=0x7f060049;
        public static final int opds_error_msg=0x7f060055;
        public static final int opds_error_title=0x7f060054;
        public static final int opds_loading_book=0x7f06003e;
        public static final int opds_loading_catalog=0x7f06003d;
        public static final int opds_retry_download=0x7f060056;
        public static final int opds_unpacking_book=0x7f06003f;
        public static final int outline_missed=0x7f060064;
        public static final int outline_title=0x7f060063;
        public static final int pref_fb2_xmlparser_duckbill=0x7f06000a;
        public static final int pref_fb2_xmlparser_vtd_ex=0x7f060009;
        public static final int pref_systemfontpack=0x7f060006;
        public static final int recent_title=0x7f06002e;
        public static final int search_book_dlg_title=0x7f060070;
        public static final int search_results_title=0x7f06006f;
        public static final int tap_zones_clear=0x7f06006e;
        public static final int tap_zones_delete=0x7f06006d;
        public static final int tap_zones_double_tap=0x7f060069;
        public static final int tap_zones_long_tap=0x7f06006a;
        public static final int tap_zones_reset=0x7f06006c;
        public static final int tap_zones_single_tap=0x7f060068;
        public static final int tap_zones_two_finger_tap=0x7f06006b;
        public static final int text_page=0x7f06001c;
        public static final int yes=0x7f060004;
    }
    public static final class styleable {
        public static final int[] org_briledex_ui_preference_FontPickerPreference={
            0x7f010007
        };
        public static final int org_briledex_ui_preference_FontPickerPreference_fontFamily=0;
        public static final int[] org_briledex_ui_preference_JsonSwitchPreferenceEx={
            0x7f010000
        };
        public static final int org_briledex_ui_preference_JsonSwitchPreferenceEx_jsonProperty=0;
        public static final int[] org_briledex_ui_preference_SeekBarPreference={
            0x7f010001, 0x7f010002
        };
        public static final int org_briledex_ui_preference_SeekBarPreference_maxValue=1;
        public static final int org_briledex_ui_preference_SeekBarPreference_minValue=0;
        public static final int[] org_briledex_ui_widget_TextViewMultilineEllipse={
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int org_briledex_ui_widget_TextViewMultilineEllipse_maxLines=3;
        public static final int org_briledex_ui_widget_TextViewMultilineEllipse_text=0;
        public static final int org_briledex_ui_widget_TextViewMultilineEllipse_textColor=1;
        public static final int org_briledex_ui_widget_TextViewMultilineEllipse_textSize=2;
    }
}
