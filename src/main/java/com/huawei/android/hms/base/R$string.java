/*
 * Holds Android resource ids for string resources as static int constants. The private constructor
 * keeps the class from being instantiated.
 */
package com.huawei.android.hms.base;

public final class R$string {
    public static final int hms_apk_not_installed_hints = 2131755184;
    public static final int hms_bindfaildlg_message = 2131755185;
    public static final int hms_bindfaildlg_title = 2131755186;
    public static final int hms_confirm = 2131755187;
    public static final int hms_is_spoof = 2131755188;
    public static final int hms_spoof_hints = 2131755189;

    private R$string() {
    }
}
