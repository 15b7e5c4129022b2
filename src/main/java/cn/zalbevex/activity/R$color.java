/*
 * Lists ids for color resources under the 0x7f09 type byte, sixteen entries with indices 0x0000 to
 * 0x000f. Each int is a key for a color lookup, not a color value itself.
 */
package cn.zalbevex.activity;

public final class R$color {
    public static final int no_back=0x7f090000;
    public static final int theme_bg_one=0x7f090001;
    public static final int theme_bg_two=0x7f090002;
    /**
     * From here the index order departs from the name order: umeng_socialize_color_group is 0x0004
     * while comments_bg on the next line is 0x0003, so no value can be worked out from its
     * neighbours.
     */
    public static final int umeng_socialize_color_group=0x7f090004;
    public static final int umeng_socialize_comments_bg=0x7f090003;
    public static final int umeng_socialize_divider=0x7f090007;
    public static final int umeng_socialize_edit_bg=0x7f09000e;
    public static final int umeng_socialize_grid_divider_line=0x7f09000f;
    public static final int umeng_socialize_list_item_bgcolor=0x7f090006;
    public static final int umeng_socialize_list_item_textcolor=0x7f090005;
    public static final int umeng_socialize_text_friends_list=0x7f09000a;
    public static final int umeng_socialize_text_share_content=0x7f09000b;
    public static final int umeng_socialize_text_time=0x7f090008;
    public static final int umeng_socialize_text_title=0x7f090009;
    public static final int umeng_socialize_text_ucenter=0x7f09000d;
    public static final int umeng_socialize_ucenter_bg=0x7f09000c;
}
