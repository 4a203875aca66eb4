/*
 * Shows the detail screen for one entry passed in the launching intent. The header text and images
 * come straight from that model, while the list entries are fetched from the server by its dataId.
 * The response is split by type into two lists, and the tab bar swaps the adapter between them.
 * init() needs the extra that start() puts under "baikeModel"; without it the cast in init()
 * throws.
 */
package com.caldalix.jckl.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.entity.BaiKeDetailModel
import com.caldalix.jckl.entity.BaikeModel
import com.caldalix.jckl.entity.BaseModel
import com.caldalix.jckl.entity.TabEntity
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife

import com.caldalix.jckl.util.click.throttleClick
import app.image.core.ImageLoader
import network.core.parse.ResponseCallback
import network.http.request.HttpClient

class BaiKeDetailActivity : AdActivity() {

    companion object {
        fun start(context: Context, baikeModel: BaikeModel) {
            val intent = Intent(context, BaiKeDetailActivity::class.java)
            // The key must match the one init() reads with getSerializableExtra, so BaikeModel
            // travels as a Serializable.
            intent.putExtra("baikeModel", baikeModel)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in init() before the tab listener is set and before any response can arrive.
     */
    lateinit var detailAdapter: DetailAdapter

    /**
     * Each of these getters calls findViewById on every access; none caches the view.
     */
    private val topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
    private val recy: RecyclerView get() = findViewById(R.id.recy)
    private val tabType: CommonTabLayout get() = findViewById(R.id.tabType)
    private val title_tv: TextView get() = findViewById(R.id.title_tv)
    private val bi_name_tv: TextView get() = findViewById(R.id.bi_name_tv)
    private val type_tv: TextView get() = findViewById(R.id.type_tv)
    private val item_im: ImageView get() = findViewById(R.id.item_im)
    private val top_im: ImageView get() = findViewById(R.id.top_im)

    /**
     * The order matters: the tab listener maps index 0 to plantInfos and any other index to
     * herbalNotes.
     */
    private val tabTitles: ArrayList<String> = arrayListOf("植物信息", "中药说明")

    /**
     * Nothing clears this list, so each loadDetail call appends to it and sorts every stored entry
     * again.
     */
    private val allDetails: ArrayList<BaiKeDetailModel> = ArrayList()
    /**
     * These lists are handed to the adapter by reference through setNewInstance.
     */
    val plantInfos: ArrayList<BaiKeDetailModel> = ArrayList()
    val herbalNotes: ArrayList<BaiKeDetailModel> = ArrayList()

    override fun getLayoutId(): Int = R.layout.activity_baike_detail

    override fun init() {
        topBar.setTitle("详情")
        topBar.addLeftBackImageButton().throttleClick(200L) { finish() }
        detailAdapter = DetailAdapter()
        recy.setAdapter(detailAdapter)

        val tabEntities: ArrayList<CustomTabEntity> = ArrayList()
        for (tabTitle in tabTitles) {
            tabEntities.add(TabEntity(tabTitle))
        }
        tabType.setTabData(tabEntities)

        val model: BaikeModel = intent.getSerializableExtra("baikeModel") as BaikeModel
        // The request starts before the header fields are filled; the result comes back later
        // through the callbacks in loadDetail.
        loadDetail(dataId = model.dataId)
        title_tv.text = model.name
        bi_name_tv.text = model.academicName
        type_tv.text = model.plantType
        ImageLoader.with(item_im).load(model.url).into(item_im)
        ImageLoader.with(top_im).load(model.url).into(top_im)

        tabType.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // For example, selecting position 1 shows herbalNotes.
                if (position == 0) {
                    detailAdapter.setNewInstance(plantInfos)
                } else {
                    detailAdapter.setNewInstance(herbalNotes)
                }
            }

            // Selecting the tab that is already selected does nothing.
            override fun onTabReselect(position: Int) {

            }
        })

    }

    fun loadDetail(dataId: String) {
        HttpClient.get("api/herbal/plants/get/deatil")
            .put("dataId", dataId)
            .execute(object : ResponseCallback<BaseModel<ArrayList<BaiKeDetailModel>>>() {})
            .to(RxLife.toMain(this))
            .subscribe(
                { model ->
                    model.data?.let { allDetails.addAll(it) }
                    // type "0" goes to the first tab, everything else to the second
                    for (detailModel in allDetails) {
                        // The type is compared as a string, so a type of "0" lands in plantInfos
                        // and any other value, including null, lands in herbalNotes.
                        if (detailModel.type == "0") {
                            plantInfos.add(detailModel)
                        } else {
                            herbalNotes.add(detailModel)
                        }
                    }
                    // With no entries for the second tab, the tab bar is hidden and only the first
                    // list can be shown.
                    if (herbalNotes.isEmpty()) {
                        tabType.visibility = View.GONE
                    }
                    // After loading, the first list is always shown, whichever tab is selected.
                    detailAdapter.setNewInstance(plantInfos)
                },
                { e -> showTip(topBar, "网络异常，请重试！") }
            )
    }

    /**
     * Binds the title, content and image URL of each entry into the item layout.
     */
    class DetailAdapter :
        BaseQuickAdapter<BaiKeDetailModel, BaseViewHolder>(R.layout.item_baike_detail) {

        override fun convert(holder: BaseViewHolder, item: BaiKeDetailModel) {
            holder.setText(R.id.title_tv, item.title)
            holder.setText(R.id.content_tv, item.content)
            val imageView = holder.getView<ImageView>(R.id.image)
            ImageLoader.with(imageView).load(item.url).into(imageView)
        }

    }
}
