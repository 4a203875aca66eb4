/*
 * Shows a bitmap scaled to cover the view and center-cropped on the overflowing axis, clipped to
 * rounded corners. A placeholder decoded from resources is shown until setBitmap swaps in another
 * bitmap and requests a redraw. Each onDraw call redoes the whole fit: it compares the
 * view-to-bitmap ratios, scales by the larger one, crops the excess equally from both ends, then
 * draws the result at the top-left.
 */
package com.caldalix.jckl.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View

import java.math.BigDecimal

import com.caldalix.jckl.R

import com.common.base.util.dp2px

class FitImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Image to draw; onDraw skips drawing while it is null or recycled.
     */
    private var mBitmap: Bitmap? = null

    init {
        // default image shown until setBitmap is called
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_image_placeholder)
        }
    }

    /**
     * 裁剪bitmap
     */
    fun cropBitmap(bitmap: Bitmap, x: Int, y: Int, width: Int, height: Int): Bitmap {
        return Bitmap.createBitmap(bitmap, x, y, width, height)
    }

    /**
     * 缩放bitmap
     */
    fun scaleBitmap(src: Bitmap, dstWidth: Int, dstHeight: Int): Bitmap {
        return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val bitmap = mBitmap
        if (bitmap != null && !bitmap.isRecycled) {

            //根据宽高比较，得到最大的比例
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            // Ratios are truncated to two decimals, so the scaled side can fall slightly short: a
            // 250 px view over a 300 px bitmap gives 0.83, not 0.833.
            val widthRatio = BigDecimal(width).divide(BigDecimal(bitmapWidth), 2, BigDecimal.ROUND_DOWN)
            val heightRatio =
                BigDecimal(height).divide(BigDecimal(bitmapHeight), 2, BigDecimal.ROUND_DOWN)

            val fittedBitmap =
                if (widthRatio.compareTo(heightRatio) == 1) {
                    var newHeight = // 图片真实高度
                        widthRatio.multiply(BigDecimal(bitmapHeight)).toInt()
                    var scaleBitmap = scaleBitmap(bitmap, width, newHeight)
                    if (scaleBitmap.height > height) {
                        // The overflow is split between top and bottom, and the kept height equals
                        // the view height. In the 300x300 example, offset 100 gives a crop from
                        // y=50 that is 200 tall.
                        var offset = scaleBitmap.height - height
                        cropBitmap(
                            scaleBitmap,
                            0,
                            (offset.toFloat() / 2).toInt(),
                            scaleBitmap.width,
                            scaleBitmap.height - offset
                        )
                    } else {
                        scaleBitmap
                    }
                } else {
                    var newWidth = // 图片真实宽度
                        heightRatio.multiply(BigDecimal(bitmapWidth)).toInt()
                    var scaleBitmap = scaleBitmap(bitmap, newWidth, height)
                    if (scaleBitmap.width > width) {
                        var offset = scaleBitmap.width - width
                        cropBitmap(
                            scaleBitmap,
                            (offset.toFloat() / 2).toInt(),
                            0,
                            scaleBitmap.width - offset,
                            scaleBitmap.height
                        )
                    } else {
                        scaleBitmap
                    }
                }

            // save/restore keep the rounded clip from affecting anything drawn on this canvas
            // afterwards.
            fittedBitmap.also { finalBitmap ->
                canvas?.save()
                // The clip follows the fitted bitmap's size, not the view's, so the corners stay
                // on the image even when truncation leaves it smaller than the view.
                val rectF = RectF(0f, 0f, finalBitmap.width.toFloat(), finalBitmap.height.toFloat())
                val path = Path()
                path.addRoundRect(
                    rectF,
                    context.dp2px(10),
                    context.dp2px(10),
                    Path.Direction.CW
                )
                canvas?.clipPath(path)

                canvas?.drawBitmap(finalBitmap, 0f, 0f, null)
                Log.d("FitImageView", "finalImage: ${finalBitmap.width}   ${finalBitmap.height}")

                canvas?.restore()
            }
        }
    }

    fun setBitmap(bitmap: Bitmap) {
        this.mBitmap = bitmap
        // postInvalidate also works when called off the UI thread.
        postInvalidate()
    }

}
