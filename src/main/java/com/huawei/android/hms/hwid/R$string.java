/*
 * Holds string resource ids. The first six names and values match the base package's R$string, and
 * hwid_huawei_login_button_text takes the next id.
 */
package com.huawei.android.hms.hwid;

public final class R$string {
    public static final int hms_apk_not_installed_hints = 2131755184;
    public static final int hms_bindfaildlg_message = 2131755185;
    public static final int hms_bindfaildlg_title = 2131755186;
    public static final int hms_confirm = 2131755187;
    public static final int hms_is_spoof = 2131755188;
    public static final int hms_spoof_hints = 2131755189;
    public static final int hwid_huawei_login_button_text = 2131755190;

    private R$string() {
    }
}
