/*
 * Maps string resource names to ids under the 0x7f07 type byte, indices 0x0000 to 0x0061 over 98
 * fields. The fields hold ids, not text: the words of any string come only from a string lookup
 * made with its id, and identifiers that end in _key are ids in the same way. The values are
 * compile-time constants that get copied into classes that use them.
 */
package cn.zalbevex.activity;

public final class R$string {
    /**
     * app_name is index 0x0000. The fields are sorted by name, but from the next line on the
     * indices jump around, for example daibiaozuo 0x04 followed by drop_dowm 0x0f.
     */
    public static final int app_name=0x7f070000;
    public static final int content_text=0x7f070001;
    public static final int daibiaozuo=0x7f070004;
    public static final int drop_dowm=0x7f07000f;
    public static final int intro=0x7f070006;
    public static final int jingji=0x7f070007;
    public static final int kehuan=0x7f070008;
    public static final int lingyi=0x7f07000a;
    /**
     * loading here is 0x7f070011, a different id from the layout of the same name (0x7f030030);
     * the two are not interchangeable.
     */
    public static final int loading=0x7f070011;
    public static final int more_opus=0x7f070005;
    public static final int personal_intro=0x7f07000b;
    /**
     * The four pull_to_refresh ids do not follow name order: pull 0x1f, release 0x20, refreshing
     * 0x21, tap 0x22, even though refreshing sorts before release.
     */
    public static final int pull_to_refresh_pull_label=0x7f07001f;
    public static final int pull_to_refresh_refreshing_label=0x7f070021;
    public static final int pull_to_refresh_release_label=0x7f070020;
    public static final int pull_to_refresh_tap_label=0x7f070022;
    public static final int qinggan=0x7f070009;
    public static final int refresh_text=0x7f07000d;
    public static final int refresh_text_two=0x7f07000e;
    public static final int release_update=0x7f070010;
    public static final int seen_more=0x7f070012;
    public static final int share_content=0x7f07000c;
    /**
     * The umeng_common_ strings take indices 0x13 to 0x1e, a range set between the app's own
     * strings and the umeng_socialize_ ones.
     */
    public static final int umeng_common_action_cancel=0x7f070017;
    public static final int umeng_common_action_continue=0x7f070016;
    public static final int umeng_common_action_info_exist=0x7f070013;
    public static final int umeng_common_action_pause=0x7f070015;
    public static final int umeng_common_download_failed=0x7f07001c;
    public static final int umeng_common_download_finish=0x7f07001d;
    public static final int umeng_common_download_notification_prefix=0x7f070018;
    public static final int umeng_common_info_interrupt=0x7f070014;
    public static final int umeng_common_network_break_alert=0x7f07001b;
    public static final int umeng_common_patch_finish=0x7f07001e;
    public static final int umeng_common_start_download_notification=0x7f070019;
    public static final int umeng_common_start_patch_notification=0x7f07001a;
    /**
     * umeng_example_home_btn_plus, at 0x4f, sorts here by name but has an index near the end of
     * the range, after the umeng_socialize_ keys at 0x46 to 0x4d.
     */
    public static final int umeng_example_home_btn_plus=0x7f07004f;
    public static final int umeng_socialize_back=0x7f070026;
    public static final int umeng_socialize_comment=0x7f070024;
    public static final int umeng_socialize_comment_detail=0x7f070025;
    public static final int umeng_socialize_friends=0x7f070028;
    public static final int umeng_socialize_login=0x7f070033;
    public static final int umeng_socialize_login_qq=0x7f070032;
    public static final int umeng_socialize_msg_hor=0x7f07002e;
    public static final int umeng_socialize_msg_min=0x7f07002d;
    public static final int umeng_socialize_msg_sec=0x7f07002c;
    public static final int umeng_socialize_near_At=0x7f070027;
    public static final int umeng_socialize_network_break_alert=0x7f070023;
    public static final int umeng_socialize_send=0x7f070029;
    public static final int umeng_socialize_share_content=0x7f070031;
    public static final int umeng_socialize_text_add_custom_platform=0x7f07004e;
    public static final int umeng_socialize_text_authorize=0x7f070035;
    public static final int umeng_socialize_text_choose_account=0x7f070034;
    public static final int umeng_socialize_text_comment_hint=0x7f070039;
    public static final int umeng_socialize_text_douban_key=0x7f07004b;
    public static final int umeng_socialize_text_friend_list=0x7f07003a;
    public static final int umeng_socialize_text_login_fail=0x7f070038;
    public static final int umeng_socialize_text_qq_key=0x7f070048;
    public static final int umeng_socialize_text_qq_zone_key=0x7f070049;
    public static final int umeng_socialize_text_renren_key=0x7f07004a;
    public static final int umeng_socialize_text_sina_key=0x7f070047;
    public static final int umeng_socialize_text_tencent_key=0x7f070046;
    public static final int umeng_socialize_text_tencent_no_connection=0x7f07003c;
    public static final int umeng_socialize_text_tencent_no_install=0x7f07003f;
    public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f07003d;
    public static final int umeng_socialize_text_tencent_version_no_match=0x7f07003e;
    public static final int umeng_socialize_text_ucenter=0x7f070037;
    public static final int umeng_socialize_text_unauthorize=0x7f070036;
    public static final int umeng_socialize_text_visitor=0x7f07003b;
    public static final int umeng_socialize_text_waitting=0x7f070040;
    public static final int umeng_socialize_text_waitting_message=0x7f070045;
    public static final int umeng_socialize_text_waitting_qq=0x7f070043;
    public static final int umeng_socialize_text_waitting_redirect=0x7f070044;
    /**
     * waitting_share is 0x50, outside the 0x40 to 0x45 run of the other waitting entries around
     * it.
     */
    public static final int umeng_socialize_text_waitting_share=0x7f070050;
    public static final int umeng_socialize_text_waitting_weixin=0x7f070041;
    public static final int umeng_socialize_text_waitting_weixin_circle=0x7f070042;
    public static final int umeng_socialize_text_weixin_circle_key=0x7f07004d;
    public static final int umeng_socialize_text_weixin_key=0x7f07004c;
    public static final int umeng_socialize_tip_blacklist=0x7f07002a;
    public static final int umeng_socialize_tip_loginfailed=0x7f07002b;
    public static final int umeng_socialize_ucenter_login_title_guide=0x7f07002f;
    public static final int umeng_socialize_ucenter_login_title_platform=0x7f070030;
    /**
     * The umeng_xp_ strings hold indices 0x51 to 0x61, the top of the range, with
     * umeng_xp_info_banner_deprecated as the highest id in the class.
     */
    public static final int umeng_xp_action_browse=0x7f070053;
    public static final int umeng_xp_action_callphone=0x7f070057;
    public static final int umeng_xp_action_download=0x7f070054;
    public static final int umeng_xp_action_open=0x7f070052;
    public static final int umeng_xp_back=0x7f070059;
    public static final int umeng_xp_back_to_top=0x7f070056;
    public static final int umeng_xp_dowloadOrNot=0x7f07005d;
    public static final int umeng_xp_dowload_dialog_cinfo=0x7f07005c;
    public static final int umeng_xp_dowload_dialog_dinfo=0x7f07005b;
    public static final int umeng_xp_failed_loading=0x7f07005e;
    public static final int umeng_xp_info_banner_deprecated=0x7f070061;
    public static final int umeng_xp_more=0x7f070058;
    public static final int umeng_xp_network_break_alert=0x7f070055;
    public static final int umeng_xp_no_browser_tips=0x7f07005f;
    public static final int umeng_xp_size=0x7f070051;
    public static final int umeng_xp_tip_download_pre=0x7f070060;
    public static final int umeng_xp_title_info=0x7f07005a;
    /**
     * xiada (0x03) and yaofeila (0x02) sort last by name but sit among the lowest indices, just
     * after app_name and content_text.
     */
    public static final int xiada=0x7f070003;
    public static final int yaofeila=0x7f070002;
}
