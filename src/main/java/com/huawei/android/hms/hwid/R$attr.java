/*
 * Holds the ids of three attributes, and R$styleable.HuaweiIdAuthButton lists these same values in
 * this order.
 */
package com.huawei.android.hms.hwid;

public final class R$attr {
    public static final int hwid_button_theme = 2130903504;
    public static final int hwid_color_policy = 2130903505;
    public static final int hwid_corner_radius = 2130903506;

    private R$attr() {
    }
}
