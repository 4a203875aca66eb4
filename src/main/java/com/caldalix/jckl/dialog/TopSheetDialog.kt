/*
 * A popup collects recording settings through segmented tabs and persists them with SpHelper. The
 * settings are pre-record time, three on/off switches and, when quality options are supplied,
 * quality, performance mode and frame rate. init fills the tab labels, onShow reads saved values
 * into the tabs, and onDismiss writes the selected tabs back before calling the dismiss callback.
 * Choosing a quality rebuilds the frame-rate tabs from frameRateProvider. The quality-related
 * preference keys pass through videoConfigKeyProvider, while the other keys are used as written.
 */
package com.caldalix.jckl.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.common.base.model.VideoQualityOption
import app.common.base.storage.SpHelper
import com.caldalix.jckl.App
import com.caldalix.jckl.R
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lxj.xpopup.core.BasePopupView

/**
 * The callbacks bracket the popup's lifetime, and the defaults leave the quality section unused
 * and the config keys unchanged.
 */
class TopSheetDialog(
    context: Context,
    val onDialogShow: () -> Unit,
    val onDialogDismiss: () -> Unit,
    private val qualityOptions: List<VideoQualityOption> = emptyList(),
    private val frameRateProvider: (VideoQualityOption) -> List<Int> = { emptyList() },
    private val videoConfigKeyProvider: (String) -> String = { it },
) : BasePopupView(context) {

    // The same preference store is read in onShow and written in onDismiss.
    val sp = SpHelper(App.getInstance(), "sp_name_constant")
    // onDismiss maps the selected frame-rate tab index back to an fps value through this list, so
    // it must stay in the same order as the tab labels.
    private var currentFrameRateList: List<Int> = emptyList()

    // For example, a provider list of [24, 30, 60] with a saved value of 60 selects tab 2. A saved
    // value of 25 is not found, so tab 0 (24fps) is selected.
    private fun updateFrameRateTabs(option: VideoQualityOption?) {
        option ?: return
        // Fall back to 30fps when the provider offers no frame rates for this quality
        currentFrameRateList = frameRateProvider(option).ifEmpty { listOf(30) }
        val tabFrameRate = findViewById<SegmentTabLayout>(R.id.tabFrameRate)
        tabFrameRate.setTabData(currentFrameRateList.map { "${it}fps" }.toTypedArray())
        val savedFps = sp.getInt(videoConfigKeyProvider("key_record_frame_rate"), 30)
        val idx = currentFrameRateList.indexOf(savedFps).takeIf { it >= 0 } ?: 0
        findViewById<SegmentTabLayout>(R.id.tabFrameRate).currentTab = idx
    }

    override fun init() {
        super.init()

        // The labels come straight from recordTimeList, so a tab index equals a list index, and
        // onDismiss relies on that.
        val tabItems = recordTimeList.toTypedArray()
        val tabTimeType = findViewById<SegmentTabLayout>(R.id.tabTimeType)
        tabTimeType.setTabData(tabItems)

        findViewById<SegmentTabLayout>(R.id.tabSwitch).setTabData(arrayOf("关", "开"))

        findViewById<SegmentTabLayout>(R.id.yySwitch).setTabData(arrayOf("关", "开"))

        findViewById<SegmentTabLayout>(R.id.tishiSwitch).setTabData(arrayOf("关", "开"))

        // onShow and onDismiss check this same condition, so they never read or set the quality
        // tabs when these tabs were never given data.
        if (qualityOptions.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.layoutQuality).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutPerformanceMode).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutFrameRate).visibility = View.VISIBLE
            findViewById<SegmentTabLayout>(R.id.tabQuality).setTabData(qualityOptions.map { it.value }.toTypedArray())
            findViewById<SegmentTabLayout>(R.id.tabPerformanceMode)
                .setTabData(arrayOf("性能优先", "画质优先"))
            // Each quality change reloads the frame rates offered for that option. Reselecting the
            // current tab does nothing.
            findViewById<SegmentTabLayout>(R.id.tabQuality).setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    updateFrameRateTabs(qualityOptions.getOrNull(position))
                }
                override fun onTabReselect(position: Int) {}
            })
        }
    }

    override fun getInnerLayoutId(): Int {
        // Layout resource of the top sheet
        return 2131492988
    }

    // The pre-record value is stored as a number, e.g. "60S" becomes 60. If the text does not
    // parse, 15 is stored.
    override fun onDismiss() {
        sp.putInt(
            "key_record_pre_time",
            recordTimeList[findViewById<SegmentTabLayout>(R.id.tabTimeType).currentTab].removeSuffix("S").toIntOrNull() ?: 15
        )

        sp.putInt(
            "key_record_switch",
            findViewById<SegmentTabLayout>(R.id.tabSwitch).currentTab
        )

        if (qualityOptions.isNotEmpty()) {
            qualityOptions.getOrNull(findViewById<SegmentTabLayout>(R.id.tabQuality).currentTab)?.let {
                sp.putString(videoConfigKeyProvider("key_record_quality"), it.value)
            }
            // No frame rate is saved if the selected index falls outside currentFrameRateList.
            currentFrameRateList.getOrNull(findViewById<SegmentTabLayout>(R.id.tabFrameRate).currentTab)?.let {
                sp.putInt(videoConfigKeyProvider("key_record_frame_rate"), it)
            }
            sp.putInt(
                videoConfigKeyProvider("key_record_performance_mode"),
                findViewById<SegmentTabLayout>(R.id.tabPerformanceMode).currentTab
            )
        }

        sp.putInt(
            "key_yy_switch",
            findViewById<SegmentTabLayout>(R.id.yySwitch).currentTab
        )

        sp.putInt(
            "key_notice_switch",
            findViewById<SegmentTabLayout>(R.id.tishiSwitch).currentTab
        )

        // Preferences are written before the callback runs, so the listener sees the new values.
        super.onDismiss()
        onDialogDismiss.invoke()
    }

    override fun onShow() {
        onDialogShow.invoke()

        super.onShow()

        val recordPreTime = sp.getInt(
            "key_record_pre_time",
            15
        )

        // If the saved seconds match no entry, the tab keeps its current position.
        recordTimeList.forEachIndexed { index, s ->
            if (s == "${recordPreTime}S") {
                findViewById<SegmentTabLayout>(R.id.tabTimeType).currentTab = index
            }
        }

        // Each switch defaults to tab 1 when nothing has been saved.
        findViewById<SegmentTabLayout>(R.id.tabSwitch).currentTab = sp.getInt(
            "key_record_switch",
            1
        )

        findViewById<SegmentTabLayout>(R.id.yySwitch).currentTab = sp.getInt("key_yy_switch", 1)

        findViewById<SegmentTabLayout>(R.id.tishiSwitch).currentTab = sp.getInt("key_notice_switch", 1)

        if (qualityOptions.isNotEmpty()) {
            val savedQuality = sp.getString(videoConfigKeyProvider("key_record_quality"), "1080P")
            // An unknown saved quality selects the first option. The index is also passed on, so
            // the frame-rate list matches the selected quality.
            val idx = qualityOptions.indexOfFirst { it.value == savedQuality }.takeIf { it >= 0 } ?: 0
            findViewById<SegmentTabLayout>(R.id.tabQuality).currentTab = idx
            findViewById<SegmentTabLayout>(R.id.tabPerformanceMode).currentTab =
                sp.getInt(videoConfigKeyProvider("key_record_performance_mode"), 1)
            updateFrameRateTabs(qualityOptions[idx])
        }
    }

    companion object {
        /**
         * The order of this list sets the tab order, and each entry must end in "S" for the
         * parsing in onShow and onDismiss.
         */
        val recordTimeList = arrayListOf(
            "15S",
            "30S",
            "60S",
            "120S"
        )
    }
}
