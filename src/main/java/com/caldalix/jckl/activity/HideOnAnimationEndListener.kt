/*
 * Makes the target view invisible, still keeping its layout space, when the animation it listens
 * to ends.
 */
package com.caldalix.jckl.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideOnAnimationEndListener(private val target: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        target.visibility = View.INVISIBLE
    }
}
