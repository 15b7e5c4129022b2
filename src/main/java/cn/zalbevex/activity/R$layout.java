/*
 * Gives an int id to every layout resource, all under the 0x7f03 type prefix, for use wherever
 * Android expects a layout id, such as setting an activity's content or inflating a view. The
 * class has only constants and no state, so it is read-only. Because the values are compile-time
 * constants, they can appear in switch case labels, and each referencing class stores the literal
 * number rather than a link to the field. An id is meaningful only against the resource table it
 * was assigned in.
 */
package cn.zalbevex.activity;

public final class R$layout {
    /**
     * about_mstars has entry index 0x0000. An id seen in decimal, for example in a log, is read by
     * subtracting 2130903040 (0x7f030000): main, at 0x7f030032 = 2130903090, is index 50.
     */
    public static final int about_mstars=0x7f030000;
    public static final int account_set=0x7f030001;
    public static final int ad_list_item=0x7f030002;
    public static final int author_intro=0x7f030003;
    public static final int banner_view=0x7f030004;
    public static final int banner_web=0x7f030005;
    public static final int bookdetails=0x7f030006;
    public static final int bookdetails_comment_item=0x7f030007;
    public static final int bookshelf=0x7f030008;
    public static final int bookshelf_collect_listitem=0x7f030009;
    public static final int bookshelf_list_item=0x7f03000a;
    /**
     * The index rises by one per field in name order with no gaps (chapter 0x0b, chapter_grid_item
     * 0x0c, chapter_tab_load 0x0d), so a field's distance below about_mstars equals its low 16
     * bits.
     */
    public static final int chapter=0x7f03000b;
    public static final int chapter_grid_item=0x7f03000c;
    public static final int chapter_tab_load=0x7f03000d;
    public static final int chapter_tab_read=0x7f03000e;
    public static final int charts=0x7f03000f;
    public static final int charts_list_item=0x7f030010;
    public static final int charts_tab_author=0x7f030011;
    public static final int charts_tab_moods=0x7f030012;
    public static final int classify=0x7f030013;
    public static final int classify_author=0x7f030014;
    public static final int classify_tab_taste=0x7f030015;
    public static final int classify_tab_theme=0x7f030016;
    public static final int classify_tab_type=0x7f030017;
    public static final int classify_tab_update=0x7f030018;
    public static final int classify_taste=0x7f030019;
    public static final int classify_theme=0x7f03001a;
    public static final int classify_type=0x7f03001b;
    public static final int classify_type_item=0x7f03001c;
    public static final int classify_update=0x7f03001d;
    public static final int comicstrip=0x7f03001e;
    public static final int comicstrip_list_item=0x7f03001f;
    public static final int comment=0x7f030020;
    public static final int content_other=0x7f030021;
    public static final int copyright=0x7f030022;
    public static final int customprogressdialog=0x7f030023;
    public static final int definite_list_item=0x7f030024;
    public static final int download_chapter=0x7f030025;
    public static final int download_chapter_item=0x7f030026;
    public static final int download_management=0x7f030027;
    public static final int empty_main=0x7f030028;
    public static final int feedback=0x7f030029;
    public static final int forget_pwd=0x7f03002a;
    public static final int head_icon_dialog=0x7f03002b;
    public static final int label_allgrid_item=0x7f03002c;
    public static final int lately=0x7f03002d;
    public static final int lately_list_item=0x7f03002e;
    public static final int lead=0x7f03002f;
    /**
     * The same name can appear in several of these classes. loading here is 0x7f030030, while
     * R$string.loading is 0x7f070011, and the type byte keeps them apart; personal_intro is
     * 0x7f03003c here and 0x7f07000b among strings.
     */
    public static final int loading=0x7f030030;
    public static final int login=0x7f030031;
    /**
     * main is 0x7f030032. A class that names it carries that literal, so renumbering this field
     * without rebuilding that class leaves it pointing at the old entry.
     */
    public static final int main=0x7f030032;
    public static final int management_chapter=0x7f030033;
    public static final int management_chapter_list_item=0x7f030034;
    public static final int management_history=0x7f030035;
    public static final int management_history_item=0x7f030036;
    public static final int management_load=0x7f030037;
    public static final int management_load_item=0x7f030038;
    public static final int menu=0x7f030039;
    public static final int other_charts=0x7f03003a;
    public static final int other_recommend_list_item=0x7f03003b;
    public static final int personal_intro=0x7f03003c;
    public static final int personal_set=0x7f03003d;
    public static final int personal_taste_griditem=0x7f03003e;
    public static final int popwindow=0x7f03003f;
    public static final int read_comic=0x7f030040;
    public static final int read_comic_item=0x7f030041;
    public static final int read_grid_item=0x7f030042;
    public static final int read_label=0x7f030043;
    public static final int read_taste=0x7f030044;
    public static final int recommend_details=0x7f030045;
    public static final int recommend_details_item=0x7f030046;
    public static final int recommend_grid_item=0x7f030047;
    public static final int recommend_other=0x7f030048;
    /**
     * ref and ref2 are separate entries that happen to get adjacent indices, 0x49 and 0x4a, from
     * the name order alone; adding one to ref gives ref2 only because of that order.
     */
    public static final int ref=0x7f030049;
    public static final int ref2=0x7f03004a;
    public static final int refresh_bar=0x7f03004b;
    public static final int regist=0x7f03004c;
    public static final int reset_pwd=0x7f03004d;
    public static final int search=0x7f03004e;
    public static final int search_item=0x7f03004f;
    public static final int select_gird_taste_item=0x7f030050;
    public static final int select_read_mode=0x7f030051;
    public static final int select_sex=0x7f030052;
    public static final int send_comment=0x7f030053;
    public static final int special=0x7f030054;
    public static final int special_definite=0x7f030055;
    public static final int special_definite_headview=0x7f030056;
    public static final int special_list_item=0x7f030057;
    /**
     * splash is index 0x58 and, like the other entries, is an id only; which activity uses it is
     * not recorded here.
     */
    public static final int splash=0x7f030058;
    public static final int tab_charts=0x7f030059;
    public static final int tab_classify=0x7f03005a;
    public static final int tab_price=0x7f03005b;
    public static final int tab_recommend=0x7f03005c;
    public static final int tab_shelf=0x7f03005d;
    public static final int tab_special=0x7f03005e;
    public static final int taste_grid_item=0x7f03005f;
    public static final int theme_list_item=0x7f030060;
    public static final int top10_grid_item=0x7f030061;
    /**
     * The umeng_ entries share the 0x7f03 range with the app's own layouts and are sorted by name
     * among them, as view04 after them at the very end shows; they do not form a separate block.
     */
    public static final int umeng_common_download_notification=0x7f030062;
    public static final int umeng_socialize_actionbar=0x7f030063;
    public static final int umeng_socialize_at_item=0x7f030064;
    public static final int umeng_socialize_at_overlay=0x7f030065;
    public static final int umeng_socialize_at_view=0x7f030066;
    public static final int umeng_socialize_base_alert_dialog=0x7f030067;
    public static final int umeng_socialize_base_alert_dialog_button=0x7f030068;
    public static final int umeng_socialize_bind_select_dialog=0x7f030069;
    public static final int umeng_socialize_comment_content=0x7f03006a;
    public static final int umeng_socialize_comment_detail=0x7f03006b;
    public static final int umeng_socialize_comment_detail_nomap=0x7f03006c;
    public static final int umeng_socialize_comment_item=0x7f03006d;
    public static final int umeng_socialize_comment_more=0x7f03006e;
    public static final int umeng_socialize_comment_view=0x7f03006f;
    public static final int umeng_socialize_composer_header=0x7f030070;
    public static final int umeng_socialize_failed_load_page=0x7f030071;
    public static final int umeng_socialize_full_alert_dialog=0x7f030072;
    public static final int umeng_socialize_full_alert_dialog_item=0x7f030073;
    public static final int umeng_socialize_full_curtain=0x7f030074;
    public static final int umeng_socialize_oauth_dialog=0x7f030075;
    public static final int umeng_socialize_post_comment=0x7f030076;
    public static final int umeng_socialize_post_comment_platform=0x7f030077;
    public static final int umeng_socialize_post_share=0x7f030078;
    public static final int umeng_socialize_pull_to_refresh_header=0x7f030079;
    public static final int umeng_socialize_shareboard_item=0x7f03007a;
    public static final int umeng_socialize_simple_spinner_item=0x7f03007b;
    public static final int umeng_socialize_titile_bar=0x7f03007c;
    public static final int umeng_socialize_titile_bar_comment=0x7f03007d;
    public static final int umeng_socialize_ucenter=0x7f03007e;
    public static final int umeng_socialize_ucenter_platform_item=0x7f03007f;
    /**
     * umeng_xp_banner at 0x80 starts the umeng_xp_ names, which sort after the umeng_socialize_
     * group ending at 0x7f and run to 0x9d.
     */
    public static final int umeng_xp_banner=0x7f030080;
    public static final int umeng_xp_clould_dialog=0x7f030081;
    public static final int umeng_xp_component_back_bottom=0x7f030082;
    public static final int umeng_xp_component_back_top=0x7f030083;
    public static final int umeng_xp_component_flipper_content=0x7f030084;
    public static final int umeng_xp_component_focus_banner=0x7f030085;
    public static final int umeng_xp_component_foucused_app=0x7f030086;
    public static final int umeng_xp_container_banner=0x7f030087;
    public static final int umeng_xp_container_banner_more=0x7f030088;
    public static final int umeng_xp_download_dialog=0x7f030089;
    public static final int umeng_xp_download_dialog_landscape=0x7f03008a;
    public static final int umeng_xp_fimageview_landscape=0x7f03008b;
    public static final int umeng_xp_fimageview_portrait=0x7f03008c;
    public static final int umeng_xp_floatdialog_content=0x7f03008d;
    public static final int umeng_xp_full_screen_focus=0x7f03008e;
    public static final int umeng_xp_full_screen_list=0x7f03008f;
    public static final int umeng_xp_full_screen_list_layout=0x7f030090;
    public static final int umeng_xp_handler_gallery=0x7f030091;
    public static final int umeng_xp_handler_grid_item=0x7f030092;
    public static final int umeng_xp_handler_template=0x7f030093;
    public static final int umeng_xp_highlight_banner=0x7f030094;
    public static final int umeng_xp_highlight_banner_more=0x7f030095;
    public static final int umeng_xp_large_gallery=0x7f030096;
    public static final int umeng_xp_large_gallery_item=0x7f030097;
    public static final int umeng_xp_normal_banner=0x7f030098;
    public static final int umeng_xp_partners_banner=0x7f030099;
    public static final int umeng_xp_partners_banner_grid_item=0x7f03009a;
    public static final int umeng_xp_recom_header=0x7f03009b;
    public static final int umeng_xp_scroll_view_list=0x7f03009c;
    public static final int umeng_xp_webview_landing_page=0x7f03009d;
    /**
     * view04 is the last entry, 0x7f03009e, so the class names 159 layout ids, indices 0x00
     * through 0x9e.
     */
    public static final int view04=0x7f03009e;
}
