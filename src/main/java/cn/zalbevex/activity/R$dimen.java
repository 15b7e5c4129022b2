/*
 * Names dimension resource ids with type byte 0x7f06, twelve entries at indices 0x0000 to 0x000b.
 * Each int identifies a dimension to look up and is not a size in pixels.
 */
package cn.zalbevex.activity;

public final class R$dimen {
    /**
     * alphabet_size comes first by name but holds index 0x0009.
     */
    public static final int alphabet_size=0x7f060009;
    public static final int home_content_size=0x7f060000;
    public static final int padding_large=0x7f060008;
    public static final int padding_medium=0x7f060007;
    public static final int padding_small=0x7f060006;
    public static final int taste_item_bottom=0x7f060002;
    public static final int taste_item_top=0x7f060001;
    public static final int umeng_socialize_pad_window_height=0x7f06000a;
    public static final int umeng_socialize_pad_window_width=0x7f06000b;
    public static final int updatebar_content_height=0x7f060004;
    public static final int updatebar_height=0x7f060003;
    public static final int updatebar_padding=0x7f060005;
}
