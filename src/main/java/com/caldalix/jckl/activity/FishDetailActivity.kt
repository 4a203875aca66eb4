/*
 * Screen that gets a FishModel as a Serializable extra, puts its name in the top bar and its
 * count, type, place, time and description into one text view. It then adds one image view per
 * picture path. start() puts the extra under the key that init reads.
 */
package com.caldalix.jckl.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.image.core.ImageLoader
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.entity.FishModel
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A catch: its fields and pictures. */
class FishDetailActivity : AdActivity() {

    override fun getLayoutId(): Int = R.layout.activity_fish_detail

    override fun init() {
        // The cast throws if the extra is missing or of another type, so the screen has to be
        // opened through start.
        val fish = intent.getSerializableExtra("fish") as FishModel
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            setTitle(fish.name)
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        // Each field sits on its own labelled line; timeMillis is formatted to the minute, and the
        // description comes last with no label.
        findViewById<TextView>(R.id.tv_content).text = "数量：${fish.count}\n种类：${fish.type}\n地点：${fish.address}\n" +
            "时间：${SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(fish.timeMillis))}\n${fish.desc}"
        val pictures = findViewById<LinearLayout>(R.id.ll_images)
        // Pieces left empty by the comma split are dropped, so "a.jpg,,b.jpg," gives two images
        // and an empty imgPath gives none.
        fish.imgPath.split(",").filter { it.isNotEmpty() }.forEach { path ->
            val image = ImageView(this)
            image.adjustViewBounds = true
            // Each picture gets the full width and a fixed 200 dp height, stacked in the order of
            // the paths.
            pictures.addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dp2px(this, 200)))
            ImageLoader.with(this).load(path).placeholder(R.mipmap.ic_image_placeholder).into(image)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, fish: FishModel) {
            context.startActivity(Intent(context, FishDetailActivity::class.java).putExtra("fish", fish))
        }
    }
}
