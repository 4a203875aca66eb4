/*
 * Holds Android resource ids for the auth-button drawables as static int constants, with
 * consecutive values in name order. The private constructor keeps the class from being
 * instantiated.
 */
package com.huawei.android.hms.hwid;

public final class R$drawable {
    public static final int hwid_auth_button_background = 2131165395;
    public static final int hwid_auth_button_normal = 2131165396;
    public static final int hwid_auth_button_round_black = 2131165397;
    public static final int hwid_auth_button_round_normal = 2131165398;
    public static final int hwid_auth_button_round_white = 2131165399;
    public static final int hwid_auth_button_white = 2131165400;

    private R$drawable() {
    }
}
