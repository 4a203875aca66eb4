/*
 * Holds Android resource ids for color resources as static int constants, which are read by name
 * and never instantiated.
 */
package com.huawei.android.hms.hwid;

public final class R$color {
    public static final int emui_color_gray_1 = 2131034220;
    public static final int emui_color_gray_10 = 2131034221;
    public static final int emui_color_gray_7 = 2131034222;
    /**
     * The seven auth-button colors take consecutive ids in name order, and the three gray entries
     * above form their own consecutive run.
     */
    public static final int hwid_auth_button_color_black = 2131034245;
    public static final int hwid_auth_button_color_border = 2131034246;
    public static final int hwid_auth_button_color_gray = 2131034247;
    public static final int hwid_auth_button_color_red = 2131034248;
    public static final int hwid_auth_button_color_text_black = 2131034249;
    public static final int hwid_auth_button_color_text_white = 2131034250;
    public static final int hwid_auth_button_color_white = 2131034251;

    private R$color() {
    }
}
