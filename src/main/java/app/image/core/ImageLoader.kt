/*
 * Wraps a Glide RequestManager in a small builder. with picks the manager, load starts a request,
 * placeholder adds to that request, and into starts it on the view.
 */
package app.image.core

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

/** Loads a picture (a path, URL or resource) into an image view, over Glide. */
class ImageLoader private constructor(private val manager: RequestManager) {
    /**
     * Set by load. Calling placeholder or into before load throws, because this property is still
     * uninitialized.
     */
    private lateinit var request: RequestBuilder<Drawable>

    fun load(model: Any?): ImageLoader = apply { request = manager.load(model) }

    fun placeholder(resId: Int): ImageLoader = apply { request = request.placeholder(resId) }

    fun into(view: ImageView) {
        request.into(view)
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = ImageLoader(Glide.with(context))

        @JvmStatic
        fun with(view: View) = ImageLoader(Glide.with(view))
    }
}
