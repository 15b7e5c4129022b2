/*
 * Gives each style and theme an id under the 0x7f08 type byte, 29 entries at indices 0x0000 to
 * 0x001c. These ints are passed where Android expects a style or theme resource, such as a dialog
 * theme or window animation style, and like the other id classes they are constants copied into
 * their callers.
 */
package cn.zalbevex.activity;

public final class R$style {
    /**
     * The capitalised names sort first here, but CustomWindowTitleBackground, the third field,
     * holds index 0x0000 and CustomDialog holds 0x0003.
     */
    public static final int CustomDialog=0x7f080003;
    public static final int CustomProgressDialog=0x7f080004;
    public static final int CustomWindowTitleBackground=0x7f080000;
    public static final int Loading=0x7f080005;
    /**
     * Theme_UMDefault is 0x11 and Theme_UMDialog is 0x10; both fall inside the umeng_socialize_
     * indices (0x08 to 0x14), not with the app's own styles at 0x00 to 0x07.
     */
    public static final int Theme_UMDefault=0x7f080011;
    public static final int Theme_UMDialog=0x7f080010;
    public static final int dialog=0x7f080002;
    public static final int menushow=0x7f080006;
    public static final int searchTheme=0x7f080007;
    public static final int test=0x7f080001;
    public static final int umeng_socialize_action_bar_item_im=0x7f080009;
    public static final int umeng_socialize_action_bar_item_tv=0x7f08000a;
    public static final int umeng_socialize_action_bar_itemlayout=0x7f080008;
    public static final int umeng_socialize_dialog_anim_fade=0x7f08000e;
    public static final int umeng_socialize_dialog_animations=0x7f08000d;
    public static final int umeng_socialize_divider=0x7f080012;
    public static final int umeng_socialize_edit_padding=0x7f080014;
    public static final int umeng_socialize_list_item=0x7f080013;
    public static final int umeng_socialize_popup_dialog=0x7f08000c;
    public static final int umeng_socialize_popup_dialog_anim=0x7f08000b;
    public static final int umeng_socialize_shareboard_animation=0x7f08000f;
    /**
     * The umeng_xp_ styles take the top indices, 0x15 to 0x1c; umeng_xp_dialog_animations at 0x1c
     * is the highest id in the class.
     */
    public static final int umeng_xp_dialog_animations=0x7f08001c;
    public static final int umeng_xp_dialog_but=0x7f080018;
    public static final int umeng_xp_dialog_cancel=0x7f08001a;
    public static final int umeng_xp_dialog_download=0x7f080019;
    public static final int umeng_xp_dialog_download_window=0x7f08001b;
    public static final int umeng_xp_download_but=0x7f080016;
    public static final int umeng_xp_grad_but=0x7f080015;
    public static final int umeng_xp_more_but=0x7f080017;
}
