/*
 * Holds one public static final int per animation resource, each an Android resource id: the high
 * byte 0x7f is the app package, 0x04 the resource type, and the low 16 bits the entry index.
 * Callers pass these ints to resource lookups, such as loading an animation by id. Since every
 * field is a compile-time constant, Java copies its value into each class that uses it, so a
 * changed id reaches those classes only when they are recompiled.
 */
package cn.zalbevex.activity;

public final class R$anim {
    /**
     * The entry indices run from 0x0000 here to 0x001d at umeng_xp_zoom_out and follow the name
     * order without gaps, so the 30 ids fill the range.
     */
    public static final int fade_in=0x7f040000;
    public static final int menu_in=0x7f040001;
    public static final int menu_out=0x7f040002;
    public static final int progress_round=0x7f040003;
    public static final int progressbar_bg=0x7f040004;
    public static final int rotate_down=0x7f040005;
    public static final int rotate_up=0x7f040006;
    public static final int umeng_socialize_fade_in=0x7f040007;
    public static final int umeng_socialize_fade_out=0x7f040008;
    public static final int umeng_socialize_shareboard_animation_in=0x7f040009;
    public static final int umeng_socialize_shareboard_animation_out=0x7f04000a;
    public static final int umeng_socialize_slide_in_from_bottom=0x7f04000b;
    public static final int umeng_socialize_slide_out_from_bottom=0x7f04000c;
    public static final int umeng_xp_fade_in=0x7f04000d;
    public static final int umeng_xp_fade_out=0x7f04000e;
    public static final int umeng_xp_large_gallery_in=0x7f04000f;
    public static final int umeng_xp_progressbar=0x7f040010;
    public static final int umeng_xp_push_down_out=0x7f040011;
    public static final int umeng_xp_push_up_in=0x7f040012;
    public static final int umeng_xp_push_up_out=0x7f040013;
    public static final int umeng_xp_slide_in_from_bottom=0x7f040014;
    public static final int umeng_xp_slide_in_from_left=0x7f040015;
    public static final int umeng_xp_slide_in_from_right=0x7f040016;
    public static final int umeng_xp_slide_in_from_top=0x7f040017;
    public static final int umeng_xp_slide_out_from_bottom=0x7f040018;
    public static final int umeng_xp_slide_out_from_left=0x7f040019;
    public static final int umeng_xp_slide_out_from_right=0x7f04001a;
    public static final int umeng_xp_slide_out_from_top=0x7f04001b;
    public static final int umeng_xp_zoom_in=0x7f04001c;
    public static final int umeng_xp_zoom_out=0x7f04001d;
}
