/* Replacement of the media picker's parameters (com.doris.media.picker, not served here). */
package com.doris.media.picker.model;

import java.io.Serializable;

public class MediaPickerParameter implements Serializable {
    public String mimeType = "image/*";
    public int max = 1;
    public int requestCode;
    public int titleColorRes;
    public int sureTextColorRes;

    public MediaPickerParameter image() {
        mimeType = "image/*";
        return this;
    }

    public MediaPickerParameter audio() {
        mimeType = "audio/*";
        return this;
    }

    /** Columns of the picker's grid; the system's document picker here lays itself out. */
    public MediaPickerParameter spanCount(int spanCount) {
        return this;
    }

    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    public MediaPickerParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** The picker's title colour; the system's document picker here keeps its own. */
    public MediaPickerParameter titleColorRes(int colorRes) {
        titleColorRes = colorRes;
        return this;
    }

    public MediaPickerParameter sureTextColorRes(int colorRes) {
        sureTextColorRes = colorRes;
        return this;
    }
}
