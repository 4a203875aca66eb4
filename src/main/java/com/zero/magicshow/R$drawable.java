/*
 * Holds named int identifiers, grouped by name prefix into filter thumbnails, sticker controls,
 * crop-ratio icons and many widget, dialog and notification backgrounds. Callers read the public
 * static fields, and nothing changes once the class is initialized. Two kinds of field sit side by
 * side. Fields given a value inline are compile-time constants, which are copied into each caller
 * when that caller is compiled. Blank finals get their value in the static block, so callers fetch
 * them at run time. Changing a value of the first kind takes effect only after callers are
 * recompiled.
 */
package com.zero.magicshow;

/**
 * The static fields form a flat namespace keyed by name, and there are no methods. Callers read
 * values directly by field name, and nothing here maps a string name to its value.
 */
public final class R$drawable {
    /**
     * This is a blank final with no initializer, so the static block must assign it exactly once
     * or the class fails to compile. It gets 2131165378 there, even though it is declared first
     * and its value sorts after nostalgia's 2131165377.
     */
    public static final int filter_thumb_original;

    public static final int filter_thumb_nostalgia;

    public static final int filter_thumb_1977;

    public static final int filter_thumb_amoro;

    public static final int filter_thumb_antique;

    public static final int filter_thumb_beauty;

    public static final int filter_thumb_blackcat;

    public static final int filter_thumb_brannan;

    public static final int filter_thumb_brooklyn;

    public static final int filter_thumb_calm;

    public static final int filter_thumb_cool;

    public static final int filter_thumb_crayon;

    public static final int filter_thumb_earlybird;

    public static final int filter_thumb_emerald;

    public static final int filter_thumb_evergreen;

    public static final int filter_thumb_fairytale;

    public static final int filter_thumb_freud;

    public static final int filter_thumb_healthy;

    public static final int filter_thumb_hefe;

    public static final int filter_thumb_hudson;

    public static final int filter_thumb_inkwell;

    public static final int filter_thumb_kevin;

    public static final int filter_thumb_latte;

    /**
     * Unlike its filter_thumb neighbours, this field is a constant variable. Its value 2131165375
     * can therefore be used as a switch case label or annotation value, while the blank-final
     * siblings filter_thumb_latte (2131165374) and filter_thumb_nashville (2131165376) cannot. It
     * is also inlined into compiled callers.
     */
    public static final int filter_thumb_lomo = 2131165375;

    public static final int filter_thumb_romance;

    public static final int filter_thumb_nashville;

    public static final int filter_thumb_piaxr;

    public static final int filter_thumb_rise;

    public static final int filter_thumb_sakura;

    public static final int filter_thumb_sierra;

    public static final int filter_thumb_sketch;

    public static final int filter_thumb_sunrise;

    public static final int filter_thumb_sunset;

    public static final int filter_thumb_sutro;

    public static final int filter_thumb_tender;

    public static final int filter_thumb_toastero;

    public static final int filter_thumb_valencia;

    public static final int filter_thumb_walden;

    public static final int filter_thumb_warm;

    public static final int filter_thumb_whitecat;

    public static final int filter_thumb_xpro;

    /**
     * Assigned 2131165567 in the static block. With sticker_flip (2131165568, inline),
     * sticker_scale (2131165569) and sticker_transparent_background (2131165570), the four sticker
     * values run consecutively whichever form each field uses.
     */
    public static final int sticker_close;

    /**
     * This is a constant variable among blank finals. Of the four sticker fields, only this one
     * can be named directly in a switch case label; the other three need if/else or similar
     * comparisons.
     */
    public static final int sticker_flip = 2131165568;

    public static final int sticker_scale;

    public static final int sticker_transparent_background;

    /**
     * Set to 2131165573 in the static block, which places its value between test_custom_background
     * (2131165572) and tooltip_frame_dark (2131165574), both declared much further down.
     */
    public static final int tooltip_bg;

    /**
     * The nine ic_crop fields are all blank finals assigned in the static block. Their values run
     * consecutively from 2131165402 to 2131165410, in the same order they are declared here, from
     * ic_crop_23 to ic_crop_square.
     */
    public static final int ic_crop_23;

    public static final int ic_crop_32;

    public static final int ic_crop_34;

    public static final int ic_crop_35;

    public static final int ic_crop_45;

    public static final int ic_crop_custom;

    public static final int ic_crop_landscape;

    public static final int ic_crop_portrait;

    public static final int ic_crop_square;

    /**
     * From here to the end of the declarations every field carries its value inline, so all of
     * them are compile-time constants. This run climbs in steps of one from 2131165190 to
     * 2131165270 across the abc_ and avd_ names.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;

    public static final int abc_action_bar_item_background_material = 2131165191;

    public static final int abc_btn_borderless_material = 2131165192;

    public static final int abc_btn_check_material = 2131165193;

    public static final int abc_btn_check_material_anim = 2131165194;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;

    public static final int abc_btn_colored_material = 2131165197;

    public static final int abc_btn_default_mtrl_shape = 2131165198;

    public static final int abc_btn_radio_material = 2131165199;

    public static final int abc_btn_radio_material_anim = 2131165200;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;

    public static final int abc_cab_background_internal_bg = 2131165205;

    public static final int abc_cab_background_top_material = 2131165206;

    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;

    public static final int abc_control_background_material = 2131165208;

    public static final int abc_dialog_material_background = 2131165209;

    public static final int abc_edit_text_material = 2131165210;

    public static final int abc_ic_ab_back_material = 2131165211;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;

    public static final int abc_ic_clear_material = 2131165213;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;

    public static final int abc_ic_go_search_api_material = 2131165215;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;

    public static final int abc_ic_menu_overflow_material = 2131165218;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;

    public static final int abc_ic_search_api_material = 2131165222;

    public static final int abc_ic_voice_search_api_material = 2131165223;

    public static final int abc_item_background_holo_dark = 2131165224;

    public static final int abc_item_background_holo_light = 2131165225;

    public static final int abc_list_divider_material = 2131165226;

    public static final int abc_list_divider_mtrl_alpha = 2131165227;

    public static final int abc_list_focused_holo = 2131165228;

    public static final int abc_list_longpressed_holo = 2131165229;

    public static final int abc_list_pressed_holo_dark = 2131165230;

    public static final int abc_list_pressed_holo_light = 2131165231;

    public static final int abc_list_selector_background_transition_holo_dark = 2131165232;

    public static final int abc_list_selector_background_transition_holo_light = 2131165233;

    public static final int abc_list_selector_disabled_holo_dark = 2131165234;

    public static final int abc_list_selector_disabled_holo_light = 2131165235;

    public static final int abc_list_selector_holo_dark = 2131165236;

    public static final int abc_list_selector_holo_light = 2131165237;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;

    public static final int abc_popup_background_mtrl_mult = 2131165239;

    public static final int abc_ratingbar_indicator_material = 2131165240;

    public static final int abc_ratingbar_material = 2131165241;

    public static final int abc_ratingbar_small_material = 2131165242;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;

    public static final int abc_scrubber_track_mtrl_alpha = 2131165247;

    public static final int abc_seekbar_thumb_material = 2131165248;

    public static final int abc_seekbar_tick_mark_material = 2131165249;

    public static final int abc_seekbar_track_material = 2131165250;

    public static final int abc_spinner_mtrl_am_alpha = 2131165251;

    public static final int abc_spinner_textfield_background_material = 2131165252;

    public static final int abc_star_black_48dp = 2131165253;

    public static final int abc_star_half_black_48dp = 2131165254;

    public static final int abc_switch_thumb_material = 2131165255;

    public static final int abc_switch_track_mtrl_alpha = 2131165256;

    public static final int abc_tab_indicator_material = 2131165257;

    public static final int abc_tab_indicator_mtrl_alpha = 2131165258;

    public static final int abc_text_cursor_material = 2131165259;

    public static final int abc_text_select_handle_left_mtrl = 2131165260;

    public static final int abc_text_select_handle_middle_mtrl = 2131165261;

    public static final int abc_text_select_handle_right_mtrl = 2131165262;

    public static final int abc_textfield_activated_mtrl_alpha = 2131165263;

    public static final int abc_textfield_default_mtrl_alpha = 2131165264;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;

    public static final int abc_textfield_search_material = 2131165267;

    public static final int abc_vector_test = 2131165268;

    public static final int avd_hide_password = 2131165269;

    public static final int avd_show_password = 2131165270;

    /**
     * Values jump here from 2131165270 to 2131165292, and again within the btn_ group from
     * 2131165295 to 2131165299. Identifiers need not be contiguous, so code should not derive one
     * from another by arithmetic.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165292;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165293;

    public static final int btn_checkbox_unchecked_mtrl = 2131165294;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165295;

    public static final int btn_radio_off_mtrl = 2131165299;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131165300;

    public static final int btn_radio_on_mtrl = 2131165301;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131165302;

    public static final int design_fab_background = 2131165307;

    public static final int design_ic_visibility = 2131165308;

    public static final int design_ic_visibility_off = 2131165309;

    public static final int design_password_eye = 2131165310;

    public static final int design_snackbar_background = 2131165311;

    /**
     * Declaration order is not value order. take_filter_confirm_btn_skin_flat (2131165571) and the
     * tooltip_frame pair sit above ic_mtrl_ fields whose values start lower, at 2131165412.
     */
    public static final int take_filter_confirm_btn_skin_flat = 2131165571;

    public static final int test_custom_background = 2131165572;

    public static final int tooltip_frame_dark = 2131165574;

    public static final int tooltip_frame_light = 2131165575;

    public static final int ic_mtrl_checked_circle = 2131165412;

    public static final int ic_mtrl_chip_checked_black = 2131165413;

    public static final int ic_mtrl_chip_checked_circle = 2131165414;

    public static final int ic_mtrl_chip_close_circle = 2131165415;

    /**
     * This run also has a gap: the left arrow is 2131165476, but the right arrow declared next to
     * it is 2131165479.
     */
    public static final int material_ic_calendar_black_24dp = 2131165473;

    public static final int material_ic_clear_black_24dp = 2131165474;

    public static final int material_ic_edit_black_24dp = 2131165475;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165476;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165479;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131165480;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131165481;

    public static final int mtrl_dialog_background = 2131165491;

    public static final int mtrl_dropdown_arrow = 2131165492;

    public static final int mtrl_ic_arrow_drop_down = 2131165493;

    public static final int mtrl_ic_arrow_drop_up = 2131165494;

    public static final int mtrl_ic_cancel = 2131165495;

    public static final int mtrl_ic_error = 2131165496;

    public static final int mtrl_popupmenu_background = 2131165498;

    public static final int mtrl_popupmenu_background_dark = 2131165499;

    public static final int mtrl_tabs_default_indicator = 2131165500;

    /**
     * The notification_ and notify_ fields run consecutively, twelve values from 2131165502 to
     * 2131165513.
     */
    public static final int notification_action_background = 2131165502;

    public static final int notification_bg = 2131165503;

    public static final int notification_bg_low = 2131165504;

    public static final int notification_bg_low_normal = 2131165505;

    public static final int notification_bg_low_pressed = 2131165506;

    public static final int notification_bg_normal = 2131165507;

    public static final int notification_bg_normal_pressed = 2131165508;

    public static final int notification_icon_background = 2131165509;

    public static final int notification_template_icon_bg = 2131165510;

    public static final int notification_template_icon_low_bg = 2131165511;

    public static final int notification_tile_bg = 2131165512;

    public static final int notify_panel_notification_icon_bg = 2131165513;

    /**
     * This field is declared last, but its value 2131165501 sits just above
     * mtrl_tabs_default_indicator (2131165500) and just below notification_action_background
     * (2131165502).
     */
    public static final int navigation_empty_icon = 2131165501;

    static {
        // This block runs once, when the class is first initialized, for example on the first read
        // of any blank-final field from another class. Reading an inline constant from elsewhere
        // does not trigger it, because that value is already copied into the caller. Each
        // assignment must target a blank final exactly once; a second assignment or a skipped
        // field is a compile error.
        filter_thumb_1977 = 2131165354;
        filter_thumb_amoro = 2131165355;
        filter_thumb_antique = 2131165356;
        filter_thumb_beauty = 2131165357;
        filter_thumb_blackcat = 2131165358;
        filter_thumb_brannan = 2131165359;
        filter_thumb_brooklyn = 2131165360;
        filter_thumb_calm = 2131165361;
        filter_thumb_cool = 2131165362;
        filter_thumb_crayon = 2131165363;
        filter_thumb_earlybird = 2131165364;
        filter_thumb_emerald = 2131165365;
        filter_thumb_evergreen = 2131165366;
        filter_thumb_fairytale = 2131165367;
        filter_thumb_freud = 2131165368;
        filter_thumb_healthy = 2131165369;
        filter_thumb_hefe = 2131165370;
        filter_thumb_hudson = 2131165371;
        filter_thumb_inkwell = 2131165372;
        filter_thumb_kevin = 2131165373;
        filter_thumb_latte = 2131165374;
        // Nashville gets 2131165376, right after lomo's inline 2131165375. The filter thumbnail
        // values therefore stay consecutive from 2131165354 (filter_thumb_1977) to 2131165394
        // (filter_thumb_xpro) across both kinds of field.
        filter_thumb_nashville = 2131165376;
        filter_thumb_nostalgia = 2131165377;
        filter_thumb_original = 2131165378;
        filter_thumb_piaxr = 2131165379;
        filter_thumb_rise = 2131165380;
        filter_thumb_romance = 2131165381;
        filter_thumb_sakura = 2131165382;
        filter_thumb_sierra = 2131165383;
        filter_thumb_sketch = 2131165384;
        filter_thumb_sunrise = 2131165385;
        filter_thumb_sunset = 2131165386;
        filter_thumb_sutro = 2131165387;
        filter_thumb_tender = 2131165388;
        filter_thumb_toastero = 2131165389;
        filter_thumb_valencia = 2131165390;
        filter_thumb_walden = 2131165391;
        filter_thumb_warm = 2131165392;
        filter_thumb_whitecat = 2131165393;
        filter_thumb_xpro = 2131165394;
        ic_crop_23 = 2131165402;
        ic_crop_32 = 2131165403;
        ic_crop_34 = 2131165404;
        ic_crop_35 = 2131165405;
        ic_crop_45 = 2131165406;
        ic_crop_custom = 2131165407;
        ic_crop_landscape = 2131165408;
        ic_crop_portrait = 2131165409;
        ic_crop_square = 2131165410;
        // sticker_flip is not assigned here because its value is fixed inline. That is why
        // 2131165568 does not appear between sticker_close and sticker_scale in this block.
        sticker_close = 2131165567;
        sticker_scale = 2131165569;
        sticker_transparent_background = 2131165570;
        tooltip_bg = 2131165573;
    }

    /**
     * Private and empty, so no instance can be created from outside the class, which holds no
     * instance state anyway.
     */
    private R$drawable() {
    }
}
