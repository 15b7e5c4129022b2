/*
 * Maps array resource names to ids in the 0x7f05 range. The fields are sorted by name but their
 * indices, 0x0000 to 0x0008, are in a different order; home_icon_radiu, for example, is 0x0000.
 */
package cn.zalbevex.activity;

public final class R$array {
    public static final int charts_author_icon_radiu=0x7f050004;
    public static final int home_ad_size=0x7f050001;
    public static final int home_icon_radiu=0x7f050000;
    public static final int menu_icon_radiu=0x7f050003;
    public static final int personal_set_icon_radiu=0x7f050002;
    public static final int popwindow_location=0x7f050006;
    public static final int popwindow_size=0x7f050005;
    public static final int prompt_text=0x7f050008;
    public static final int texts=0x7f050007;
}
