/*
 * Holds an Android view id constant; the private constructor keeps the class from being
 * instantiated.
 */
package com.huawei.android.hms.base;

public final class R$id {
    public static final int enable_service_text = 2131231028;

    private R$id() {
    }
}
