/*
 * Draws a four-corner focus reticle for the camera view's autofocus callbacks and animates it
 * through one focus cycle. onAttach inflates the marker once and hides it. onAutoFocusStart
 * centres it on the focus point, resets it and plays a 250ms shrink that hands off to an endless
 * alpha pulse. onAutoFocusEnd stops both and plays either a green double flash or a red horizontal
 * shake, each ending in a fade that hides and resets the marker. The isFocusing flag is shared by
 * the start, end and shrink-listener paths, and both focus callbacks return early until onAttach
 * has run.
 */
package com.caldalix.jckl.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import com.caldalix.jckl.R
import com.otaliastudios.cameraview.markers.AutoFocusTrigger

import com.otaliastudios.cameraview.markers.AutoFocusMarker

/**
 * AF 状态机四角准星标记组件
 * 
 * 设计规格：
 * - 基座大小：100dp
 * - 颜色：对焦中白色(#FFFFFF)，成功绿色(#4CAF50)，失败红色(#F44336)
 * - 收缩动画：250ms
 * - 呼吸周期：600ms
 */
class FourCornersFocusMarker(context: Context) : AutoFocusMarker {

    /**
     * Set only in onAttach; the focus callbacks check isInitialized before touching this view or
     * its corners.
     */
    private lateinit var markerView: View
    private lateinit var cornerTL: ImageView
    private lateinit var cornerTR: ImageView
    private lateinit var cornerBR: ImageView
    private lateinit var cornerBL: ImageView

    /**
     * Top-left position computed in onAutoFocusStart so that the marker's centre lands on the
     * focus point.
     */
    private var currentX: Float = 0f
    private var currentY: Float = 0f

    // 动画
    private var shrinkAnimator: AnimatorSet? = null
    /**
     * The animators are kept so that cancelAllAnimations and onAutoFocusEnd can stop them; the
     * pulse repeats until it is cancelled.
     */
    private var pulseAnimator: Animator? = null
    private var resultAnimator: Animator? = null
    /**
     * True only between a focus start and its matching end. onAutoFocusEnd ignores calls while it
     * is false, and the shrink listener checks it before starting the pulse.
     */
    private var isFocusing = false

    override fun onAttach(context: Context, container: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so the layout params are set explicitly below.
        markerView = inflater.inflate(R.layout.focus_marker_four_corners, null, false)
        
        cornerTL = markerView.findViewById(R.id.corner_tl)
        cornerTR = markerView.findViewById(R.id.corner_tr)
        cornerBR = markerView.findViewById(R.id.corner_br)
        cornerBL = markerView.findViewById(R.id.corner_bl)

        // Starts hidden at 1.5x, the same scale the shrink animation begins from.
        markerView.visibility = View.INVISIBLE
        markerView.alpha = 0f
        markerView.scaleX = 1.5f
        markerView.scaleY = 1.5f

        // marker size: 100dp
        val density = context.resources.displayMetrics.density
        // For example, a density of 2.75 gives a 275px square.
        val markerSize = (100 * density).toInt()
        markerView.layoutParams = FrameLayout.LayoutParams(markerSize, markerSize)

        return markerView
    }

    override fun onAutoFocusStart(trigger: AutoFocusTrigger, point: PointF) {
        if (!::markerView.isInitialized) return

        // Cancelling a running result set calls its end listener, which runs hideAndReset and sets
        // the marker INVISIBLE.
        cancelAllAnimations()
        isFocusing = true

        // width / 2 is integer division. With a 275px marker and a touch at (540, 960), this gives
        // 540 - 137 = 403 and 823.
        currentX = point.x - markerView.width / 2
        currentY = point.y - markerView.height / 2

        resetToInitialState()
        
        // Places the view directly with layout() at the computed corner, keeping its current size;
        // in the example it spans 403..678 horizontally.
        markerView.layout(
            currentX.toInt(),
            currentY.toInt(),
            (currentX + markerView.width).toInt(),
            (currentY + markerView.height).toInt()
        )
        
        // Must come after cancelAllAnimations, because a cancelled result animation ends in
        // hideAndReset, which hides the marker.
        markerView.visibility = View.VISIBLE
        markerView.alpha = 1f

        // 播放四角收缩 + 呼吸效果
        playShrinkAnimation()
    }

    override fun onAutoFocusEnd(trigger: AutoFocusTrigger, successful: Boolean, point: PointF) {
        if (!::markerView.isInitialized) return
        // Drops an end with no matching start, or a second end for the same cycle. The flag is
        // cleared before the cancels below because cancelling the shrink still calls its
        // onAnimationEnd, which then sees false and does not start the pulse.
        if (!isFocusing) return
        isFocusing = false

        shrinkAnimator?.cancel()
        pulseAnimator?.cancel()

        if (successful) {
            playSuccessAnimation()
        } else {
            playFailAnimation()
        }
    }

    private fun playShrinkAnimation() {
        setCornersColor(Color.WHITE)

        // 整体从 1.5 倍缩回，四角各向内移动 8dp
        val shrinkX = ObjectAnimator.ofFloat(markerView, "scaleX", 1.5f, 1.0f)
        val shrinkY = ObjectAnimator.ofFloat(markerView, "scaleY", 1.5f, 1.0f)

        val corners = arrayOf(cornerTL, cornerTR, cornerBR, cornerBL)
        val cornerAnimations = corners.map { corner ->
            val density = markerView.context.resources.displayMetrics.density
            val shrinkDistance = 8f * density
            // Each corner moves toward the centre: top-left goes right and down, bottom-right goes
            // left and up. At density 3 the shift is 24px on each axis.
            val (tx, ty) = when (corner) {
                cornerTL -> shrinkDistance to shrinkDistance
                cornerTR -> -shrinkDistance to shrinkDistance
                cornerBR -> -shrinkDistance to -shrinkDistance
                cornerBL -> shrinkDistance to -shrinkDistance
                else -> 0f to 0f
            }

            val animSet = AnimatorSet()
            animSet.playTogether(
                ObjectAnimator.ofFloat(corner, "translationX", 0f, tx),
                ObjectAnimator.ofFloat(corner, "translationY", 0f, ty)
            )
            animSet.duration = 250
            animSet
        }

        shrinkAnimator = AnimatorSet().apply {
            playTogether(shrinkX, shrinkY, *cornerAnimations.toTypedArray())
            // The set's duration and interpolator are pushed to every child, so the per-corner
            // 250ms above is overridden by this value.
            duration = 250
            interpolator = DecelerateInterpolator(1.5f)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // This also runs when the set is cancelled, which is why the pulse waits on
                // isFocusing rather than starting unconditionally.
                override fun onAnimationEnd(animation: Animator) {
                    if (isFocusing) {
                        playPulseAnimation()
                    }
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    private fun playPulseAnimation() {
        // 呼吸动画 alpha：1 -> 0.6 -> 1，周期 600ms
        pulseAnimator = ObjectAnimator.ofFloat(markerView, "alpha", 1f, 0.6f, 1f).apply {
            duration = 600
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            start()
        }
    }

    private fun playSuccessAnimation() {
        // An opaque ARGB colour written as a Long literal, converted with toInt because it exceeds
        // the Int range.
        setCornersColor(0xFF4CAF50.toInt())
        
        // 成功动画：闪烁两次效果
        val flash1 = ObjectAnimator.ofFloat(markerView, "alpha", 1f, 0.2f, 1f).apply {
            duration = 150
        }
        val flash2 = ObjectAnimator.ofFloat(markerView, "alpha", 1f, 0.2f, 1f).apply {
            duration = 150
        }
        // 保持显示
        val holdVisible = ObjectAnimator.ofFloat(markerView, "alpha", 1f, 1f).apply {
            duration = 100
        }
        // 渐隐消失
        val fadeOut = ObjectAnimator.ofFloat(markerView, "alpha", 1f, 0f).apply {
            duration = 150
        }

        // The steps run one after another for 150 + 150 + 100 + 150 = 550ms, ending at alpha 0
        // before the listener hides and resets the marker.
        resultAnimator = AnimatorSet().apply {
            playSequentially(flash1, flash2, holdVisible, fadeOut)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    hideAndReset()
                }
            })
            start()
        }
    }

    private fun playFailAnimation() {
        setCornersColor(0xFFF44336.toInt())

        // 晃动归位
        markerView.animate().cancel()
        markerView.translationX = 0f
        markerView.animate()
            .translationX(15f)
            .setDuration(50)
            .withEndAction {
                markerView.animate()
                    .translationX(-15f)
                    .setDuration(50)
                    .withEndAction {
                        markerView.animate()
                            .translationX(12f)
                            .setDuration(50)
                            .withEndAction {
                                markerView.animate()
                                    .translationX(-12f)
                                    .setDuration(50)
                                    .withEndAction {
                                        markerView.animate()
                                            .translationX(8f)
                                            .setDuration(50)
                                            .withEndAction {
                                                markerView.animate()
                                                    .translationX(-8f)
                                                    .setDuration(50)
                                                    .withEndAction {
                                                        markerView.animate()
                                                            .translationX(0f)
                                                            .setDuration(50)
                                                            .withEndAction {
                                                                playFadeOut()
                                                            }
                                                            .start()
                                                    }
                                                    .start()
                                            }
                                            .start()
                                    }
                                    .start()
                            }
                            .start()
                    }
                    .start()
            }
            .start()
    }

    private fun playFadeOut() {
        // Kept as the result animation, so a new focus start cancels it.
        resultAnimator = ObjectAnimator.ofFloat(markerView, "alpha", 1f, 0f).apply {
            duration = 150
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    markerView.translationX = 0f
                    hideAndReset()
                }
            })
            start()
        }
    }

    /**
     * Leaves the marker invisible, with alpha 1 and scale 1.5, ready for the next start.
     */
    private fun hideAndReset() {
        markerView.visibility = View.INVISIBLE
        markerView.translationX = 0f
        resetToInitialState()
    }

    /**
     * Also stops any running shake chain. The corner translations are zeroed so that the next
     * shrink starts from the layout positions.
     */
    private fun resetToInitialState() {
        setCornersColor(Color.WHITE)
        markerView.animate().cancel()
        markerView.translationX = 0f
        markerView.translationY = 0f
        markerView.scaleX = 1.5f
        markerView.scaleY = 1.5f
        markerView.alpha = 1f

        val corners = arrayOf(cornerTL, cornerTR, cornerBL, cornerBR)
        corners.forEach { corner ->
            corner.translationX = 0f
            corner.translationY = 0f
        }
    }

    /**
     * setColorFilter(int) tints with SRC_ATOP, so each corner keeps its drawable's shape and only
     * its colour changes.
     */
    private fun setCornersColor(color: Int) {
        cornerTL.setColorFilter(color)
        cornerTR.setColorFilter(color)
        cornerBL.setColorFilter(color)
        cornerBR.setColorFilter(color)
    }

    /**
     * Cancelling resultAnimator runs its end listener and so hides and resets the marker. A
     * cancelled shrink starts the pulse here only if isFocusing is still true.
     */
    private fun cancelAllAnimations() {
        shrinkAnimator?.cancel()
        pulseAnimator?.cancel()
        resultAnimator?.cancel()
        markerView.animate().cancel()
    }
}
