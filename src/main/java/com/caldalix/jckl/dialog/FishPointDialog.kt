/*
 * Shows a dialog with one fishing spot's details: its name, type, road condition, description, an
 * address looked up from its coordinates, a navigation button, wrapping species tags and an image
 * carousel. initView fills every view once from the FishPointModel passed in. Afterwards only the
 * address text and the carousel page counter change, through callbacks. The nested ImageAdapter
 * feeds image URLs to the carousel and opens a full-screen preview when an image is tapped.
 */
package com.caldalix.jckl.dialog

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.adapter.KeyboardUtils
import common.core.ui.dialog.BaseDialog
import com.app.ui.network.NavigationUtils
import com.caldalix.jckl.util.click.throttleClick
import com.bumptech.glide.Glide
import com.doris.media.picker.activity.PreviewImageActivity
import com.doris.media.picker.model.MediaPickerPreviewParameter
import com.caldalix.jckl.R
import com.caldalix.jckl.entity.FishPointModel
import com.caldalix.jckl.util.LocationUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener

/**
 * model is read during initView and again later inside the click and address callbacks, so the
 * dialog depends on it for as long as it is shown.
 */
class FishPointDialog(mContext: Context, val model: FishPointModel) : BaseDialog(mContext) {

    override fun getContentViewId(): Int {
        return 2131492982
    }

    override fun initView() {
        findViewById<ImageView>(R.id.icon_close).run {
            throttleClick {
                dismiss()
            }
        }

        findViewById<TextView>(R.id.tv_name).run {
            // Empty text shows a fallback label instead of a blank field; road condition and
            // description below follow the same pattern.
            this.text = model.name.toString().ifEmpty { "无" }
        }

        findViewById<TextView>(R.id.tv_type).run {
            // The model's type is used as the key into FishTypePopupView.typeData, and the entry
            // found there is shown as text.
            this.text = FishTypePopupView.typeData[model.type].toString()
        }

        findViewById<TextView>(R.id.tv_info).run {
            this.text = model.roadCondition.toString().ifEmpty { "暂无路况" }
        }

        findViewById<TextView>(R.id.tv_desc).run {
            this.text = model.description.toString().ifEmpty { "暂无描述" }
        }

        // 坐标有效时解析钓点地址
        if (model.latitude.toDoubleOrNull() != null && model.longitude.toDoubleOrNull() != null) {
            // This placeholder stays until the address callback replaces it. The navigation button
            // is shown only when both coordinate strings parse as doubles: "31.2" and "121.5"
            // pass, while "abc" fails.
            findViewById<TextView>(R.id.tv_address).text = "获取中..."
            findViewById<QMUIAlphaTextView>(R.id.btn_lead).run {
                visibility = View.VISIBLE
            }

            // The Location object only carries the parsed coordinates to LocationUtil's address
            // lookup.
            val location = Location("")
            location.latitude = model.latitude.toDouble()
            location.longitude = model.longitude.toDouble()

            LocationUtil.instance.getAddress(location, object : LocationUtil.AddressResultCallback {
                override fun onAddressResult(address: List<Address>?) {
                    // Only the first result is used. Its admin area, locality, sub-locality,
                    // thoroughfare and sub-thoroughfare are joined without separators, and null
                    // parts are dropped; if all are missing, a fallback label is shown. A null or
                    // empty result list shows the invalid-location label instead.
                    address?.takeIf { it.isNotEmpty() }?.let {
                        findViewById<TextView>(R.id.tv_address).text =
                            "${it[0].adminArea.orEmpty()}${it[0].locality.orEmpty()}${it[0].subLocality.orEmpty()}${it[0].thoroughfare.orEmpty()}${it[0].subThoroughfare.orEmpty()}".ifEmpty { "未知" }
                    } ?: kotlin.run {
                        findViewById<TextView>(R.id.tv_address).text = "位置已失效"
                    }
                }
            })
        } else {
            // Without two parseable coordinates, the address shows the invalid-location label and
            // the navigation button is hidden.
            findViewById<TextView>(R.id.tv_address).text = "位置已失效"
            findViewById<QMUIAlphaTextView>(R.id.btn_lead).run {
                visibility = View.GONE
            }
        }

        findViewById<QMUIAlphaTextView>(R.id.btn_lead).apply {
            throttleClick {
                // Coordinates are parsed again at tap time rather than reused from the check
                // above. If parsing fails, the button hides itself instead of navigating, and an
                // empty name is replaced by a default label for the navigation target.
                val latitude = model.latitude.toDoubleOrNull()
                val longitude = model.longitude.toDoubleOrNull()
                if (latitude != null && longitude != null) {
                    NavigationUtils.navigate(this@FishPointDialog.context, model.name.ifEmpty { "钓点" }, latitude, longitude)
                } else {
                    this@FishPointDialog.findViewById<QMUIAlphaTextView>(R.id.btn_lead).run {
                        visibility = View.GONE
                    }
                }
            }
        }

        // One adapter instance is attached before the species data is read, so the calls below
        // fill a list that is already on screen. FlexboxLayoutManager wraps the tags across rows.
        val speciesAdapter = KeyboardUtils()
        findViewById<RecyclerView>(R.id.rv_type).run {
            layoutManager = FlexboxLayoutManager(this@FishPointDialog.context)
            adapter = speciesAdapter
        }

        if (!model.fishSpecies.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rv_type).run {
                visibility = View.VISIBLE
            }
            // A comma-separated value such as "carp,perch" becomes two tags, and a value without a
            // comma becomes one tag. Pieces are not trimmed, so "carp, perch" keeps the leading
            // space in its second tag.
            if (model.fishSpecies.contains(",")) {
                val list = model.fishSpecies.split(",")
                if (!list.isNullOrEmpty()) {
                    speciesAdapter.setList(list)
                } else {
                    findViewById<RecyclerView>(R.id.rv_type).run {
                        visibility = View.GONE
                    }
                }
            } else {
                speciesAdapter.setNewInstance(mutableListOf(model.fishSpecies))
            }
        } else {
            findViewById<RecyclerView>(R.id.rv_type).run {
                visibility = View.GONE
            }
        }

        // Attachments hold comma-separated image URLs. The carousel is set up only when the string
        // is non-null and non-empty; otherwise it is left untouched.
        model.attachments?.takeIf { it.isNotEmpty() }?.let {
            // 处理图片列表
            val imgUrls = ArrayList<String>()
            if (it.contains(",")) {
                imgUrls.addAll(it.split(","))
            } else {
                imgUrls.add(it)
            }
            if (imgUrls.isNotEmpty()) {
                val adapter = ImageAdapter(imgUrls)
                // 初始化轮播图
                findViewById<Banner>(R.id.banner)
                    .addBannerLifecycleObserver(context as? LifecycleOwner)
                    .setAdapter(adapter)

                // The counter starts at 1/N and is updated on every page selection. Position is
                // zero-based, so with 3 images, selecting position 2 shows 3/3.
                findViewById<TextView>(R.id.banner_page_tv).text = "1/${imgUrls.size}"
                findViewById<Banner>(R.id.banner).addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        findViewById<TextView>(R.id.banner_page_tv).text = "${position + 1}/${imgUrls.size}"
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }

                })
            }

        }
    }

    /**
     * 适配器实现
     */
    class ImageAdapter(mDatas: MutableList<String>) :
        BannerAdapter<String, ImageAdapter.BannerViewHolder>(mDatas) {

        /**
         * Each page is a full-size ImageView built in code and cropped to fill the carousel.
         */
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            val view = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return BannerViewHolder(view)
        }

        /**
         * Glide shows a placeholder until the URL has loaded. Tapping the image opens
         * PreviewImageActivity with a parameter that holds only this URL and a light status theme,
         * passed under the MediaPickerPreviewOptions extra.
         */
        override fun onBindView(holder: BannerViewHolder, data: String, position: Int, size: Int) {
            Glide.with(holder.imageView)
                .load(data)
                .placeholder(R.mipmap.img_placeholder)
                .into(holder.imageView)
            holder.imageView.throttleClick {
                // 跳转到预览Activity，展示图片
                val mediaPickerPreviewParameter = MediaPickerPreviewParameter()
                    .statusTheme("Light")
                    .path(data)
                val intent = Intent(holder.imageView.context, PreviewImageActivity::class.java)
                intent.putExtra("MediaPickerPreviewOptions", mediaPickerPreviewParameter)
                holder.imageView.context.startActivity(intent)
            }
        }

        /**
         * ViewHolder
         */
        inner class BannerViewHolder(var imageView: ImageView) :
            RecyclerView.ViewHolder(imageView)
    }
}
