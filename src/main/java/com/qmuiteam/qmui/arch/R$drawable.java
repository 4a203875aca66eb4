/*
 * Holds named integer constants that identify drawable resources, one public static final int per
 * entry, so code can pass a name such as qmui_divider wherever Android expects a drawable resource
 * ID. The class has no state or behavior beyond these fields, and its private constructor keeps it
 * from being instantiated. Values rise strictly in declaration order and none repeats, but the
 * sequence has gaps between some runs of entries.
 */
package com.qmuiteam.qmui.arch;

/**
 * Every field is a compile-time constant, so javac copies each value into any class that reads it
 * instead of looking it up at run time. If a number here changes, classes compiled against the old
 * value keep using it until they are recompiled too.
 */
public final class R$drawable {
    /**
     * From here through abc_spinner_textfield_background_material the values run without a break,
     * 2131165190 to 2131165252. In that stretch each entry is exactly one more than the entry
     * above it.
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
    /**
     * The sequence skips here: the entry above is 2131165252 and this one is 2131165255. Never
     * derive an ID by adding an offset to a neighbor's value; always refer to the named field.
     */
    public static final int abc_switch_thumb_material = 2131165255;
    public static final int abc_switch_track_mtrl_alpha = 2131165256;
    public static final int abc_tab_indicator_material = 2131165257;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
    public static final int abc_text_cursor_material = 2131165259;
    /**
     * Another skip, from 2131165259 to 2131165263. The five textfield entries from here on are
     * consecutive, ending at 2131165267 just before abc_vector_test at 2131165268.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
    public static final int abc_textfield_default_mtrl_alpha = 2131165264;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
    public static final int abc_textfield_search_material = 2131165267;
    public static final int abc_vector_test = 2131165268;
    /**
     * The two avd_ entries carry straight on from abc_vector_test, taking 2131165269 and
     * 2131165270.
     */
    public static final int avd_hide_password = 2131165269;
    public static final int avd_show_password = 2131165270;
    /**
     * The values jump from 2131165270 to 2131165292. The four btn_checkbox_ entries that follow
     * are consecutive, 2131165292 to 2131165295.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165292;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165293;
    public static final int btn_checkbox_unchecked_mtrl = 2131165294;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165295;
    /**
     * Skips from 2131165295 to 2131165299. The four btn_radio_ entries then run 2131165299 to
     * 2131165302 with no break.
     */
    public static final int btn_radio_off_mtrl = 2131165299;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165300;
    public static final int btn_radio_on_mtrl = 2131165301;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165302;
    /**
     * Skips from 2131165302 to 2131165307. The five design_ entries are consecutive, ending at
     * 2131165311.
     */
    public static final int design_fab_background = 2131165307;
    public static final int design_ic_visibility = 2131165308;
    public static final int design_ic_visibility_off = 2131165309;
    public static final int design_password_eye = 2131165310;
    public static final int design_snackbar_background = 2131165311;
    /**
     * This is the widest gap in the class. The entry above is 2131165311 and this one is
     * 2131165412, 101 apart, so code that assumes neighboring names hold nearby numbers will be
     * wrong here.
     */
    public static final int ic_mtrl_checked_circle = 2131165412;
    public static final int ic_mtrl_chip_checked_black = 2131165413;
    public static final int ic_mtrl_chip_checked_circle = 2131165414;
    public static final int ic_mtrl_chip_close_circle = 2131165415;
    /**
     * Jumps from 2131165415 to 2131165491. The mtrl_ entries run consecutively through
     * mtrl_ic_error at 2131165496.
     */
    public static final int mtrl_dialog_background = 2131165491;
    public static final int mtrl_dropdown_arrow = 2131165492;
    public static final int mtrl_ic_arrow_drop_down = 2131165493;
    public static final int mtrl_ic_arrow_drop_up = 2131165494;
    public static final int mtrl_ic_cancel = 2131165495;
    public static final int mtrl_ic_error = 2131165496;
    /**
     * One value is passed over: mtrl_ic_error is 2131165496 and this entry is 2131165498. From
     * here the run continues without a break through notify_panel_notification_icon_bg at
     * 2131165513.
     */
    public static final int mtrl_popupmenu_background = 2131165498;
    public static final int mtrl_popupmenu_background_dark = 2131165499;
    public static final int mtrl_tabs_default_indicator = 2131165500;
    public static final int navigation_empty_icon = 2131165501;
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
     * Skips from 2131165513 to 2131165515. The qmui_ block then covers 33 consecutive values, from
     * 2131165515 to qmui_tips_point at 2131165547.
     */
    public static final int qmui_divider = 2131165515;
    public static final int qmui_divider_bottom_bitmap = 2131165516;
    public static final int qmui_divider_top_bitmap = 2131165517;
    public static final int qmui_icon_checkbox_checked = 2131165518;
    public static final int qmui_icon_checkbox_normal = 2131165519;
    public static final int qmui_icon_checkmark = 2131165520;
    public static final int qmui_icon_chevron = 2131165521;
    public static final int qmui_icon_notify_done = 2131165522;
    public static final int qmui_icon_notify_error = 2131165523;
    public static final int qmui_icon_notify_info = 2131165524;
    public static final int qmui_icon_popup_close = 2131165525;
    public static final int qmui_icon_popup_close_with_bg = 2131165526;
    public static final int qmui_icon_pull_down = 2131165527;
    public static final int qmui_icon_quick_action_more_arrow_left = 2131165528;
    public static final int qmui_icon_quick_action_more_arrow_right = 2131165529;
    public static final int qmui_icon_scroll_bar = 2131165530;
    public static final int qmui_icon_switch_checked = 2131165531;
    public static final int qmui_icon_switch_normal = 2131165532;
    public static final int qmui_icon_tip_new = 2131165533;
    public static final int qmui_icon_topbar_back = 2131165534;
    public static final int qmui_popup_arrow_down = 2131165535;
    public static final int qmui_popup_bg = 2131165536;
    /**
     * The qmui_s_ entries and the similarly named qmui_switch_ entries are separate constants with
     * different values. For example, qmui_s_switch_thumb is 2131165541 while qmui_switch_thumb is
     * 2131165543, so each use must name the exact constant it needs.
     */
    public static final int qmui_s_checkbox = 2131165537;
    public static final int qmui_s_icon_switch = 2131165538;
    public static final int qmui_s_list_item_bg_1 = 2131165539;
    public static final int qmui_s_list_item_bg_2 = 2131165540;
    public static final int qmui_s_switch_thumb = 2131165541;
    public static final int qmui_s_switch_track = 2131165542;
    public static final int qmui_switch_thumb = 2131165543;
    public static final int qmui_switch_thumb_checked = 2131165544;
    public static final int qmui_switch_track = 2131165545;
    public static final int qmui_switch_track_checked = 2131165546;
    public static final int qmui_tips_point = 2131165547;
    /**
     * Skips from 2131165547 to 2131165551. The four shadow_ entries are consecutive, 2131165551 to
     * 2131165554.
     */
    public static final int shadow_bottom = 2131165551;
    public static final int shadow_left = 2131165552;
    public static final int shadow_right = 2131165553;
    public static final int shadow_top = 2131165554;
    /**
     * Jumps from 2131165554 to 2131165572. This entry stands alone between two gaps.
     */
    public static final int test_custom_background = 2131165572;
    /**
     * Skips from 2131165572 to 2131165574. The two tooltip_ entries are consecutive, and
     * tooltip_frame_light, at 2131165575, holds the largest value in the class.
     */
    public static final int tooltip_frame_dark = 2131165574;
    public static final int tooltip_frame_light = 2131165575;

    /**
     * Being private and empty, the constructor leaves static access as the only ordinary way to
     * use the class. No instance is ever needed to read the constants.
     */
    private R$drawable() {
    }
}
