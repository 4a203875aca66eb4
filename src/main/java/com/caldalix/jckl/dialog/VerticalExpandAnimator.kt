/*
 * Animates a popup as a vertical unfold from its top edge: initAnimator collapses the view to zero
 * height and full transparency around a top-centre pivot, animateShow restores scaleY and alpha to
 * 1, and animateDismiss folds it back up.
 */
package com.caldalix.jckl.dialog

import android.view.View
import com.lxj.xpopup.enums.PopupAnimation
import android.view.animation.DecelerateInterpolator
import com.lxj.xpopup.animator.PopupAnimator

class VerticalExpandAnimator(target: View, duration: Int) :
    PopupAnimator(target, duration, PopupAnimation.NoAnimation) {
    override fun animateShow() {
        targetView.animate()
            .scaleY(1f)
            .alpha(1f)
            .setInterpolator(DecelerateInterpolator())
            .setDuration(animationDuration.toLong())
            .withLayer()
            .start()
    }

    override fun animateDismiss() {
        if (animating) return
        targetView.pivotX = targetView.measuredWidth / 2f

        targetView.pivotY = 0f
        val animator = targetView.animate()
            .scaleY(0f)
            .alpha(0f)
            .setInterpolator(DecelerateInterpolator())
            .setDuration((animationDuration * .8f).toLong())
            .withLayer()
        observerAnimator(animator).start()
    }

    /**
     * 用于执行初始化工作
     */
    override fun initAnimator() {
        // Only sets the collapsed start state while hasInit is false.
        if (!hasInit) {
            targetView.pivotX = targetView.measuredWidth / 2f
            targetView.pivotY = 0f
            targetView.scaleY = 0f
            targetView.alpha = 0f
        }
    }

}
