/*
 * Lists the stored FishModel rows with a total count and a row count, and lets the user open, add
 * or delete entries. init sets up the top bar and add button and calls initAdapter, which wires
 * the list listeners and then calls loadData. loadData queries on a worker thread and posts the
 * results to the UI. A successful delete and any RefreshEvent both call loadData again, so the
 * screen always rebuilds from the database.
 */
package com.caldalix.jckl.activity

import android.content.Intent
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.ui.adapter.FishAdapter
import app.ui.network.util.ClickThrottle
import com.caldalix.jckl.util.click.ViewClickTimeTag
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.dialog.DeleteDialog
import com.caldalix.jckl.entity.FishModel
import com.caldalix.jckl.entity.RefreshEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import kotlin.concurrent.thread

class FishActivity : AdActivity() {

    /**
     * Assigned in initAdapter before its first loadData call, since loadData reads it and a
     * lateinit read before assignment throws.
     */
    lateinit var mAdapter: FishAdapter

    /**
     * These getters call findViewById on every access rather than caching the view.
     */
    private val topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
    private val btn_add: View get() = findViewById(R.id.btn_add)
    private val tv_fish_count: TextView get() = findViewById(R.id.tv_fish_count)
    private val tv_type_count: TextView get() = findViewById(R.id.tv_type_count)
    private val rv_list: RecyclerView get() = findViewById(R.id.rv_list)

    override fun getLayoutId(): Int {
        return R.layout.act_fish
    }

    fun onTopBarBackClick(view: View?) {
        finish()
    }

    override fun init() {
        topBar.setTitle("我的渔获")
        topBar.addLeftBackImageButton().setOnClickListener { view ->
            onTopBarBackClick(
                view
            )
        }
        initAdapter()
        val addButton: View = btn_add
        // ignore repeated clicks within 200 ms
        addButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: a last click at 1000 ms and a new one at 1150 ms differ by 150, so the
            // click is dropped. A Checkable view passes every time.
            if (currentTimeMillis - ViewClickTimeTag.getLastClickTime(addButton) > 200L || addButton is Checkable) {
                ViewClickTimeTag.setLastClickTime(addButton, currentTimeMillis)
                startActivity(Intent(mContext, AddFishActivity::class.java))
            }
        }
    }

    fun loadData() {
        thread {
            // Runs off the main thread. Sorting by id descending puts the highest ids first.
            val list = LitePal.order("id desc").find(FishModel::class.java)
            var total = 0
            var kindCount = 0
            // kindCount ends up equal to the number of rows, and total is the sum of their count
            // fields. A null or empty result leaves both at 0.
            if (list != null && !list.isEmpty()) {
                for (fm in list) {
                    total += fm.count
                    kindCount++
                }
            }
            // The adapter and TextViews must be touched on the main thread.
            runOnUiThread {
                mAdapter.setNewInstance(list)
                tv_fish_count.text = "" + total
                tv_type_count.text = "" + kindCount
            }
        }
    }

    fun initAdapter() {
        mAdapter = FishAdapter()
        rv_list.adapter = mAdapter
        rv_list.layoutManager = LinearLayoutManager(mContext)
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (ClickThrottle.isFastClick()) return
                FishDetailActivity.start(
                    mContext,
                    mAdapter.getItem(position)
                )
            }
        })
        // The child click listener only fires for ids registered here.
        mAdapter.addChildClickViewIds(R.id.tvDelete)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (ClickThrottle.isFastClick()) return
                when (view.id) {
                    R.id.tvDelete -> {
                        DeleteDialog(mContext, "温馨提示", "确定删除渔获记录吗？") {
                            // LitePal.delete returns the number of rows removed, so 1 means this
                            // record is gone, and the list is then reloaded in full.
                            if (LitePal.delete(
                                    FishModel::class.java,
                                    mAdapter.getItem(position).id.toLong()
                                ) == 1) {
                                loadData()
                                showSuccessTip(topBar, "删除成功");
                            } else {
                                showFailTip(topBar, "删除失败");
                            }
                        }.show()
                    }

                }
            }
        })
        mAdapter.setEmptyView(R.layout.empty_view)
        loadData()
    }

    /**
     * Delivered on the main thread, while loadData still does its query on its own thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(event: RefreshEvent) {
        loadData()
    }
}
