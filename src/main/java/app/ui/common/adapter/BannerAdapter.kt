/*
 * Feeds a list of ImageInfo pictures to the youth banner. Each page is a full-size ImageView built
 * in code, and its url is loaded through ImageLoader.
 */
package app.ui.common.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.image.core.ImageLoader
import com.caldalix.jckl.R
import com.caldalix.jckl.entity.ImageInfo

/** The pictures of a spot, one page each. */
class BannerAdapter(images: ArrayList<ImageInfo>) :
    com.youth.banner.adapter.BannerAdapter<ImageInfo, BannerAdapter.Holder>(images) {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
        val image = ImageView(parent.context)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        /**
         * CENTER_CROP fills the page and crops any overflow, keeping the picture's proportions.
         */
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        return Holder(image)
    }

    override fun onBindView(holder: Holder, data: ImageInfo, position: Int, size: Int) {
        // The loader is tied to the page's view, and the placeholder shows until the url loads.
        ImageLoader.with(holder.image).load(data.url).placeholder(R.mipmap.ic_image_placeholder).into(holder.image)
    }
}
