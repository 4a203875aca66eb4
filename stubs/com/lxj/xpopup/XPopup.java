/* Replacement of XPopup (com.lxj.xpopup, not served here): the builder the app calls. */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public final class XPopup {
    private XPopup() {}

    public static class Builder {
        public Builder(Context context) {
        }

        /** The app's own popup, shown as it is. */
        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }
    }
}
