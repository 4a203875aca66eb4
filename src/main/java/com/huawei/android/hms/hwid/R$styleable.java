/*
 * Describes the HuaweiIdAuthButton styleable: the array lists attribute ids, and each index
 * constant points into it. For example, index 1 picks 2130903505, which is the hwid_color_policy
 * id in R$attr.
 */
package com.huawei.android.hms.hwid;

public final class R$styleable {
    public static final int[] HuaweiIdAuthButton = {2130903504, 2130903505, 2130903506};
    public static final int HuaweiIdAuthButton_hwid_button_theme = 0;
    public static final int HuaweiIdAuthButton_hwid_color_policy = 1;
    public static final int HuaweiIdAuthButton_hwid_corner_radius = 2;

    private R$styleable() {
    }
}
