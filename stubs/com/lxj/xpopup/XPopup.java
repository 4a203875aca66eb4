/* Replacement of XPopup (com.lxj.xpopup, not served here): the builder the app calls. */
package com.lxj.xpopup;

import android.content.Context;

import android.view.View;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BasePopupView;

public final class XPopup {
    private XPopup() {}

    public static class Builder {
        private View atView;
        private int offsetY;

        public Builder(Context context) {
        }

        /** The view an attached popup shows below. */
        public Builder atView(View view) {
            atView = view;
            return this;
        }

        public Builder offsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        /** Whether the screen behind is dimmed; the dialog here keeps its own. */
        public Builder hasShadowBg(boolean shadow) {
            return this;
        }

        /** The app's own popup, placed as the builder says. */
        public BasePopupView asCustom(BasePopupView popupView) {
            if (popupView instanceof AttachPopupView) {
                ((AttachPopupView) popupView).atView = atView;
                ((AttachPopupView) popupView).offsetY = offsetY;
            }
            return popupView;
        }
    }
}
