package com.caldalix.jckl.fragment

import android.widget.Checkable
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import app.core.common.adapter.FileTabAdapter
import com.caldalix.jckl.base.BaseFragment
import lib.common.core.environment.EnvironmentManager
import lib.common.core.environment.EnvironmentSnapshot
import com.caldalix.jckl.util.click.ViewClickTimeTag
import com.caldalix.jckl.R
import com.caldalix.jckl.loginAndVip.ui.MineActivity
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class FileFragment : BaseFragment() {

    private val fragments = arrayListOf(
        VideoFileFragment(),
        PhotoFileFragment()
    )

    private val titles = arrayListOf("视频文件", "照片文件")

    override fun getLayoutId(): Int = R.layout.fragment_file

    private fun setupViewPager() {
        val adapter = FileTabAdapter(this, fragments, titles)

        val fileViewPager=requireView().findViewById<ViewPager2>(R.id.viewPager)
        fileViewPager.adapter = adapter

        // 预加载所有页面
        fileViewPager.offscreenPageLimit = fragments.size

        // 绑定TabLayout和ViewPager
        adapter.bindTabLayout(requireView().findViewById<TabLayout>(R.id.tabLayout), fileViewPager)

        // 页面切换监听
        fileViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The tab is selected only when it differs, which avoids a selection loop between
                // the tabs and the pager.
                val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)

                // 确保TabLayout与ViewPager同步
                tabLayout.getTabAt(position)?.let { tab ->
                    if (tabLayout.selectedTabPosition != position) {
                        tab.select()
                    }
                }
            }
        })
    }

    /**
     * The callback may arrive off the main thread, so UI work is posted to it; isAdded skips
     * updates after the fragment is detached, and a post that runs once the view is gone is
     * dropped.
     */
    private val environmentListener: (EnvironmentSnapshot) -> Unit = { snapshot ->
        // ✅ 必须在主线程更新UI
        if (isAdded) {  // 检查Fragment存活
            activity?.runOnUiThread {
                if (view != null) updateCity(snapshot)
            }
        }
    }

    /**
     * The listener is removed before the view goes away, and an update it already posted is dropped
     * then, so updateCity never calls requireView on a destroyed view.
     */
    override fun onDestroyView() {
        // 注销环境监听
        EnvironmentManager.instance.removeListener(environmentListener)

        // 清理ViewPager的适配器
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = null

        super.onDestroyView()
    }

    override fun initView() {
        // 初始化ViewPager2
        setupViewPager()

        // 初始化控件
        val btnSetting = requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_setting)
        btnSetting.setOnClickListener {
            // 200毫秒内防止重复点击
            val currentTime = System.currentTimeMillis()
            // Clicks within 200 ms of the last one are ignored, except on Checkable views, which
            // always pass.
            if (currentTime - ViewClickTimeTag.getLastClickTime(it) > 200 || it is Checkable) {
                ViewClickTimeTag.setLastClickTime(it, currentTime)
                MineActivity.start(mContext)
            }
        }

        // 注册环境监听
        EnvironmentManager.instance.addListener(environmentListener)
    }

    private fun updateCity(snapshot: EnvironmentSnapshot) {

        // ✅ 统一获取城市名称（优先级：district > city > province）
        val cityName = when {
            snapshot.district.isNotBlank() -> snapshot.district
            snapshot.city.isNotBlank() -> snapshot.city
            else -> snapshot.province
        }

        val tvCity = requireView().findViewById<TextView>(R.id.tv_city)

        // ✅ 控制显示/隐藏
        tvCity.isVisible = cityName.isNotEmpty()
        if (cityName.isNotEmpty()) {
            tvCity.text = cityName
        }
    }
}
