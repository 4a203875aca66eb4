/*
 * Replacement of XPopup's AttachPopupView (not served here): a popup shown just below the view the
 * builder names (atView), moved by offsetY, as wide as getPopupWidth says.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lxj.xpopup.animator.PopupAnimator;

public abstract class AttachPopupView extends BasePopupView {
    public View atView;
    public int offsetY;

    public AttachPopupView(Context context) {
        super(context);
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    protected View getPopupContentView() {
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    protected int getAnimationDuration() {
        return 300;
    }

    @Override
    public BasePopupView show() {
        super.show();
        // This stub always places the popup just below atView, unlike XPopup, which shows it above
        // atView when too little room is left below.
        if (atView != null) {
            int[] at = new int[2];
            atView.getLocationOnScreen(at);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = at[0];
            params.y = at[1] + atView.getHeight() + offsetY;
            if (getPopupWidth() > 0) params.width = getPopupWidth();
            dialog.getWindow().setAttributes(params);
        }
        PopupAnimator animator = getPopupAnimator();
        if (animator != null) {
            animator.initAnimator();
            animator.hasInit = true;
            animator.animateShow();
        }
        return this;
    }
}
