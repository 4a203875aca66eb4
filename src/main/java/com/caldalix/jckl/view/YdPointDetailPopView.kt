/*
 * A bottom popup that shows one YdResult: its name, suitable months as Chinese month names, road
 * condition, fish species tags and images. It also has a button that opens YdPointDetailActivity
 * with the result's id. onCreate finds the views in the layout from getImplLayoutId, creates both
 * adapters, fills the text fields and hands the two lists to the adapters.
 */
package com.caldalix.jckl.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caldalix.jckl.R
import com.caldalix.jckl.activity.YdPointDetailActivity
import com.caldalix.jckl.entity.FishType
import com.caldalix.jckl.entity.ImageInfo
import com.caldalix.jckl.entity.YdResult
import com.lxj.xpopup.core.BottomPopupView

import com.caldalix.jckl.util.click.throttleClick

class YdPointDetailPopView(context: Context, var ydResult: YdResult) : BottomPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        // The lateinit adapters exist only after onCreate; reading them earlier throws
        // UninitializedPropertyAccessException.
        typeAdapter = TypeAdapter()
        imageAdapter = ImageAdapter()
        findViewById<RecyclerView>(R.id.tags_ll).adapter = typeAdapter
        findViewById<RecyclerView>(R.id.image_recy).adapter = imageAdapter
        val toDetail: TextView = findViewById(R.id.to_detail)
        toDetail.throttleClick {
            YdPointDetailActivity.start(context, ydResult.id)
        }
        val nameTv: TextView = findViewById<TextView>(R.id.name_tv)
        nameTv.text = ydResult.name
        var yf = ydResult.suitableMonths
        // When the value is null or empty, the month text from the layout is left as it is.
        if (!TextUtils.isEmpty(yf)) {
            // A comma list like "3,4,10" becomes "三月,四月,十月". The split does not trim, so in "3, 4"
            // the part " 4" maps to an empty string.
            if (yf!!.contains(",")) {
                val split = yf.split(",")
                val sb = StringBuffer()
                for (s in split) {
                    sb.append(getYfStr(s)).append(",")
                }
                // The loop always appends at least one comma, so this check passes, and the
                // substring drops the trailing comma.
                if (sb.isNotEmpty()) {
                    findViewById<TextView>(R.id.yf_tv).text = sb.substring(0, sb.length - 1)
                }
            } else {
                findViewById<TextView>(R.id.yf_tv).text = getYfStr(yf)
            }
        }
        if (!TextUtils.isEmpty(ydResult.roadCondition)) {
            val roadConditionTv = findViewById<TextView>(R.id.roadCondition_tv)
            roadConditionTv.text = ydResult.roadCondition
        }
        // setNewInstance replaces each adapter's whole data list with the lists from the result.
        typeAdapter.setNewInstance(ydResult.fishSpecies)
        imageAdapter.setNewInstance(ydResult.fishImages)
    }

    /**
     * Only the exact strings "1" to "12" match; anything else, such as "03" or " 3", returns an
     * empty string.
     */
    fun getYfStr(str: String): String {
        var yfStr = ""
        when (str) {
            "1" -> yfStr = "一月"
            "2" -> yfStr = "二月"
            "3" -> yfStr = "三月"
            "4" -> yfStr = "四月"
            "5" -> yfStr = "五月"
            "6" -> yfStr = "六月"
            "7" -> yfStr = "七月"
            "8" -> yfStr = "八月"
            "9" -> yfStr = "九月"
            "10" -> yfStr = "十月"
            "11" -> yfStr = "十一月"
            "12" -> yfStr = "十二月"
        }
        return yfStr
    }

    lateinit var typeAdapter: TypeAdapter
    lateinit var imageAdapter: ImageAdapter

    class TypeAdapter() :
        BaseQuickAdapter<FishType, BaseViewHolder>(
            R.layout.item_hot_tag
        ) {
        /**
         * Every species tag gets the same background and a fixed blue text color.
         */
        override fun convert(holder: BaseViewHolder, item: FishType) {
            holder.setText(R.id.text, item.name)
                .setBackgroundResource(R.id.text, R.drawable.tag_bg)
                .setTextColor(R.id.text, Color.parseColor("#3DA3FF"))
        }
    }

    class ImageAdapter :
        BaseQuickAdapter<ImageInfo, BaseViewHolder>(
            R.layout.item_image
        ) {
        /**
         * Each image URL is loaded by Glide and center-cropped into the item's ImageView.
         */
        override fun convert(holder: BaseViewHolder, item: ImageInfo) {
            val image = holder.getView<ImageView>(R.id.image)
            Glide.with(image)
                .load(item.url)
                .centerCrop()
                .into(image)
        }

    }

    override fun getImplLayoutId(): Int {
        return R.layout.yd_item_detail_popview
    }

}
