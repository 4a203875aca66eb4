/* Replacement of XPopup's PopupAnimator (not served here): how a popup's content comes and goes. */
package com.lxj.xpopup.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class PopupAnimator {
    public View targetView;
    public int animationDuration;
    public boolean animating;
    public boolean hasInit;

    /**
     * The popupAnimation argument is dropped in this stub, unlike XPopup, whose PopupAnimator
     * keeps it in a field.
     */
    public PopupAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        this.targetView = target;
        this.animationDuration = animationDuration;
    }

    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();

    /** Keeps animating true while the animation runs. */
    protected ViewPropertyAnimator observerAnimator(ViewPropertyAnimator animator) {
        animating = true;
        return animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
    }
}
