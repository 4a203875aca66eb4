/*
 * Shows recording settings for one camera and saves each change to shared preferences. The caller
 * passes that camera's quality options in intent extras. init runs its steps in a fixed order: it
 * reads the camera suffix before any prefKey call, and it parses the quality options before the
 * tabs are built. The initializing flag stays true until every view has been filled, so values set
 * by the code are not written back. Watermark switches are built in code, tracked in switchMap and
 * mirrored to WatermarkSettingsStore. Notice sounds come from NoticeSoundStore and are listed in a
 * RecyclerView. New sounds are imported through a media picker with a 3-second limit.
 */
package com.caldalix.jckl.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.caldalix.jckl.App
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.dialog.DeleteDialog
import com.caldalix.jckl.util.NoticeSoundStore
import com.caldalix.jckl.watermark.WatermarkSettingsStore
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import app.ui.network.adapter.NoticeSoundAdapter
import com.recorder.core.model.VideoQualityOption
import com.caldalix.jckl.util.SpHelper
import app.ui.network.util.ClickThrottle
import com.recorder.core.watermark.WatermarkInfoProvider
import com.recorder.core.watermark.WatermarkSettings
import app.common.core.base.permission.util.PermissionHelper

class CameraSettingActivity : AdActivity() {


    companion object {
        /**
         * Seconds for the pre-record tab, in tab order. The pref stores seconds, not the index, so
         * initTabs maps the value back with indexOf.
         */
        private val preRecordTimes = listOf(15, 30, 60, 120)
        /**
         * Seconds for the power-save tab, in the same order as powerSaveLabels. The last entry, 0,
         * is paired with the last label.
         */
        private val powerSaveTimes = listOf(15, 30, 60, 180, 300, 0)

        /**
         * Packs each quality option into parallel arrays, since the intent carries primitives.
         * Frame rates go in one extra per option, keyed by its label, so two options with the same
         * label overwrite each other's rates. parseQualityExtras reads these same keys back.
         */
        fun start(
            context: Context,
            cameraSuffix: String,
            qualityOptions: List<VideoQualityOption>,
            frameRatesProvider: (VideoQualityOption) -> List<Int>
        ) {
            val intent = Intent(context, CameraSettingActivity::class.java).apply {
                putExtra("extra_camera_suffix", cameraSuffix)
                putExtra("extra_quality_labels", qualityOptions.map { it.label }.toTypedArray())
                putExtra("extra_quality_widths", qualityOptions.map { it.width }.toIntArray())
                putExtra("extra_quality_heights", qualityOptions.map { it.height }.toIntArray())
                putExtra("extra_quality_bitrates", qualityOptions.map { it.bitrate }.toIntArray())
                qualityOptions.forEach { option ->
                    putExtra("extra_frame_rates_${option.label}", frameRatesProvider(option).toIntArray())
                }
            }
            context.startActivity(intent)
        }

        /**
         * Display labels for preRecordTimes. Both lists must keep the same length and order,
         * because the tab index is used to look up the seconds.
         */
        private val durationLabels = arrayOf("15S", "30S", "60S", "120S")

        /**
         * Shared by several on/off tabs. Index 0 is off and 1 is on, and that index is stored
         * directly as the pref value.
         */
        private val switchLabels = arrayOf("关", "开")
        private val powerSaveLabels = arrayOf("15s", "30s", "1分钟", "3分钟", "5分钟", "不开启")
    }

    override fun getLayoutId() = R.layout.activity_camera_setting

    /**
     * Set while applyWatermarkSettings writes isChecked, so the switch listeners do not save the
     * values they are being given.
     */
    private var updatingSwitches = false

    private val prefs = SpHelper(App.appContext(), "sp_name_constant")
    private lateinit var pickerAudio: ActivityResultLauncher<MediaPickerParameter>
    private val noticeSoundAdapter = NoticeSoundAdapter()

    /**
     * Frame rates of the quality option now applied. tabFrameRate positions index into this list.
     */
    private var frameRates = emptyList<Int>()
    private var qualityOptions = emptyList<VideoQualityOption>()
    /**
     * Frame rates per quality label, taken from the per-label extras. A label with no extra maps
     * to an empty list.
     */
    private var frameRateMap = emptyMap<String, List<Int>>()
    /**
     * Appended by prefKey so each camera keeps its own quality, performance mode and frame rate.
     * init replaces it from the intent before any key is built.
     */
    private var cameraSuffix = "back"
    /**
     * True for the whole of init. The tab listeners, switch listeners, applyQuality and
     * checkMotionQuality check it so they neither save nor warn while views are being filled.
     */
    private var initializing = true
    /**
     * Watermark switches keyed by the same field names as the listener's when. addWatermarkSwitch
     * fills it; applyWatermarkSettings and updateSwitchesEnabled read it.
     */
    private val switchMap = mutableMapOf<String, SwitchCompat>()

    /**
     * For example, base "key_record_quality" with suffix "back" gives "key_record_quality_back".
     */
    private fun prefKey(base: String) = "${base}_${cameraSuffix}"
    private fun Int.dp() = (this * resources.displayMetrics.density).toInt()

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            setTitle("拍摄设置")
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        // Must run before initTabs, because initTabs and applyQuality build suffixed keys. A
        // missing extra falls back to "back".
        cameraSuffix = intent.getStringExtra("extra_camera_suffix") ?: "back"
        parseQualityExtras()
        registerPicker()
        initNoticeSoundList()
        initTabs()
        addWatermarkSection()
        bindListeners()
        // Cleared last, so every tab and switch set during setup counts as loading, not as a user
        // change.
        initializing = false
    }

    private fun parseQualityExtras() {
        val labels = intent.getStringArrayExtra("extra_quality_labels") ?: emptyArray()
        val widths = intent.getIntArrayExtra("extra_quality_widths") ?: IntArray(0)
        val heights = intent.getIntArrayExtra("extra_quality_heights") ?: IntArray(0)
        val bitrates = intent.getIntArrayExtra("extra_quality_bitrates") ?: IntArray(0)
        // An option is kept only if all three int arrays have a value at its index. For example, 3
        // labels and 2 widths give 2 options. frameRateMap still uses every label, including
        // dropped ones.
        qualityOptions = labels.indices.mapNotNull { index ->
            VideoQualityOption(
                label = labels[index],
                width = widths.getOrNull(index) ?: return@mapNotNull null,
                height = heights.getOrNull(index) ?: return@mapNotNull null,
                bitrate = bitrates.getOrNull(index) ?: return@mapNotNull null
            )
        }
        frameRateMap = labels.associateWith {
            intent.getIntArrayExtra("extra_frame_rates_$it")?.toList() ?: emptyList()
        }
    }

    private fun registerPicker() {
        pickerAudio = registerForActivityResult(MediaPickerContract()) { result ->
            if (!result.isPicker || result.data.isNullOrEmpty()) return@registerForActivityResult
            val media = result.first
            // Uses the picker's duration when it is positive, otherwise reads it from the file.
            // getAudioDuration returns 0 on failure, and 0 passes the 3000 ms check.
            val duration = media.duration.takeIf { it > 0 } ?: getAudioDuration(media.path)
            if (duration > 3000) {
                Toast.makeText(mContext, "提示音时长不能超过3秒", Toast.LENGTH_SHORT).show()
                return@registerForActivityResult
            }
            // A null result from importSound counts as failure. The list is rebuilt only after a
            // successful import.
            if (NoticeSoundStore.importSound(media.path) == null) {
                Toast.makeText(mContext, "提示音添加失败", Toast.LENGTH_SHORT).show()
                return@registerForActivityResult
            }
            refreshNoticeSounds()
            Toast.makeText(mContext, "提示音添加成功", Toast.LENGTH_SHORT).show()
        }
    }

    private fun initTabs() {
        findTab(R.id.tabTimeType).setTabData(durationLabels)
        findTab(R.id.tabSwitch).setTabData(switchLabels)
        findTab(R.id.tabMotionMode).setTabData(switchLabels)
        findTab(R.id.tabPowerSave).setTabData(powerSaveLabels)
        findTab(R.id.yySwitch).setTabData(switchLabels)
        findTab(R.id.tishiSwitch).setTabData(switchLabels)

        val preRecordSeconds = prefs.getInt("key_record_pre_time", 15)
        // A stored value that is not in preRecordTimes, such as 45, gives -1, so the tab falls
        // back to 15s.
        findTab(R.id.tabTimeType).currentTab = preRecordTimes.indexOf(preRecordSeconds).takeIf { it >= 0 } ?: 0
        findTab(R.id.tabSwitch).currentTab = prefs.getInt("key_record_switch", 1)
        findTab(R.id.tabMotionMode).currentTab = prefs.getInt("key_record_motion_mode", 0)
        // A stored 0 selects the last tab. An unknown value, such as 90, also lands on the last
        // tab, not the first.
        findTab(R.id.tabPowerSave).currentTab = powerSaveTimes.indexOf(prefs.getInt("key_record_power_save_time", 0))
            .takeIf { it >= 0 } ?: powerSaveTimes.lastIndex
        findTab(R.id.yySwitch).currentTab = prefs.getInt("key_yy_switch", 1)
        findTab(R.id.tishiSwitch).currentTab = prefs.getInt("key_notice_switch", 1)
        // The sound row is shown only when the notice tab is on (index 1).
        findViewById<LinearLayout>(R.id.layoutNoticeSound).isVisible = findTab(R.id.tishiSwitch).currentTab == 1

        // The quality, performance and frame-rate rows are made visible only when the caller
        // passed options. Otherwise tabQuality and tabFrameRate get no data.
        if (qualityOptions.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.layoutQuality).isVisible = true
            findViewById<LinearLayout>(R.id.layoutPerformanceMode).isVisible = true
            findViewById<LinearLayout>(R.id.layoutFrameRate).isVisible = true
            findTab(R.id.tabQuality).setTabData(qualityOptions.map { it.label }.toTypedArray())
            findTab(R.id.tabPerformanceMode).setTabData(arrayOf("性能优先", "画质优先"))
            val savedQuality = prefs.getString(prefKey("key_record_quality"), "1080P")
            // Looks up the saved label among this camera's options. If the camera does not offer
            // it, the first option is selected.
            val qualityIndex = qualityOptions.indexOfFirst { it.label == savedQuality }.takeIf { it >= 0 } ?: 0
            findTab(R.id.tabQuality).currentTab = qualityIndex
            findTab(R.id.tabPerformanceMode).currentTab = prefs.getInt(prefKey("key_record_performance_mode"), 1)
            // Fills the frame-rate tab for the chosen option. initializing is still true, so
            // nothing is written back.
            applyQuality(qualityOptions[qualityIndex])
        }
        refreshNoticeSounds()
    }

    private fun findTab(id: Int) = findViewById<SegmentTabLayout>(id)

    /**
     * Rebuilds the whole list each time: the fixed "default" and "upload" entries, then one
     * "custom" entry per stored sound, keyed by its path. The saved selection is matched against
     * these ids.
     */
    fun refreshNoticeSounds() {
        val sounds = NoticeSoundStore.getExistingSounds()
        val selectedPath = prefs.getString("key_notice_sound_selected", "default")
        val items = mutableListOf(
            NoticeSoundAdapter.Item("default", "默认提示音", "default"),
            NoticeSoundAdapter.Item("upload", "上传提示音", "upload")
        ).apply {
            sounds.forEach { sound ->
                add(NoticeSoundAdapter.Item(sound.path, sound.name, "custom", sound.path))
            }
        }
        noticeSoundAdapter.setSelectedId(selectedPath)
        noticeSoundAdapter.setNewInstance(items)
        findViewById<TextView>(R.id.tvNoticeSound).text = NoticeSoundStore.getSelectedSoundName()
        adjustNoticeListHeight(items.size)
    }

    /**
     * Sizes the list to its rows, up to 216dp. For example, 3 items give 108dp with nested
     * scrolling off. 7 items would need 252dp, so the height stays at 216dp and nested scrolling
     * is turned on.
     */
    private fun adjustNoticeListHeight(itemCount: Int) {
        val itemHeight = 36.dp()
        val maxHeight = 216.dp()
        val recyclerView = findViewById<RecyclerView>(R.id.rvNoticeSound)
        val layoutParams = recyclerView.layoutParams
        layoutParams.height = (itemCount * itemHeight).coerceAtMost(maxHeight)
        recyclerView.layoutParams = layoutParams
        recyclerView.isNestedScrollingEnabled = itemCount * itemHeight > maxHeight
    }

    /**
     * Replaces frameRates with the option's list, or [30] when none was passed. It then selects
     * the saved rate if this option offers it, else the first entry. For example, a saved 60 with
     * rates [24, 30] selects 24fps and, outside init, saves 24.
     */
    private fun applyQuality(option: VideoQualityOption?) {
        if (option == null) return
        val oldRates = frameRates
        frameRates = frameRateMap[option.label].orEmpty().ifEmpty { listOf(30) }
        // Resets the selection to 0 before the new tab data is set. This happens only when a
        // previous list existed, so not on the first call.
        if (oldRates.isNotEmpty()) {
            findTab(R.id.tabFrameRate).currentTab = 0
        }
        findTab(R.id.tabFrameRate).setTabData(frameRates.map { "${it}fps" }.toTypedArray())
        val savedRate = prefs.getInt(prefKey("key_record_frame_rate"), 30)
        val rateIndex = frameRates.indexOf(savedRate).takeIf { it >= 0 } ?: 0
        findTab(R.id.tabFrameRate).currentTab = rateIndex
        // Outside init, the shown rate is saved, so the stored rate always belongs to the current
        // quality.
        if (!initializing) {
            frameRates.getOrNull(rateIndex)?.let { rate ->
                prefs.putInt(prefKey("key_record_frame_rate"), rate)
            }
        }
    }

    private fun addWatermarkSection() {
        // Appends the section to the scroll view's first child. If that child is not a ViewGroup,
        // no section is added and switchMap stays empty.
        val container = (findViewById<NestedScrollView>(R.id.settingScroll).getChildAt(0) as? ViewGroup) ?: return
        val section = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16.dp(), 14.dp(), 16.dp(), 14.dp())
            setBackgroundResource(R.drawable.bg_setting_section)
            addView(TextView(context).apply {
                text = "水印设置"
                setTextColor(Color.parseColor("#1B1A1A"))
                textSize = 14f
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addWatermarkSwitch(this, "总开关", "enabled")
            addWatermarkSwitch(this, "时间", "showTime")
            // Switches passed true here request location permission when they are turned on.
            addWatermarkSwitch(this, "地点", "showLocation", true)
            addWatermarkSwitch(this, "天气", "showWeather", true)
            addWatermarkSwitch(this, "气压", "showPressure", true)
            addWatermarkSwitch(this, "风级", "showWind", true)
            addWatermarkSwitch(this, "湿度", "showHumidity", true)
            addWatermarkSwitch(this, "海拔", "showAltitude", true)
            addWatermarkSwitch(this, "经纬度", "showCoordinates", true)
        }
        container.addView(section, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = 12.dp() })
        // Loads stored values into the switches once they exist. Both initializing and
        // updatingSwitches stop the listeners from saving them.
        applyWatermarkSettings(WatermarkSettingsStore.getSettings())
    }

    /**
     * On a toggle, the listener copies the stored settings with only the field for key changed and
     * saves the copy. It then may request location permission and refreshes which switches are
     * enabled. An unknown key saves the settings unchanged.
     */
    private fun addWatermarkSwitch(
        parent: LinearLayout,
        label: String,
        key: String,
        requiresPermission: Boolean = false
    ) {
        val container = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = 44.dp()
            val switchView = SwitchCompat(context).apply {
                text = label
                textSize = 14f
                setTextColor(Color.parseColor("#1B1A1A"))
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setOnCheckedChangeListener { _, isChecked ->
                    if (initializing || updatingSwitches) return@setOnCheckedChangeListener
                    // Reads fresh settings on every toggle, so fields changed elsewhere in the
                    // store are kept.
                    val settings = WatermarkSettingsStore.getSettings()
                    val updated = when (key) {
                        "enabled" -> settings.copy(enabled = isChecked)
                        "showTime" -> settings.copy(showTime = isChecked)
                        "showLocation" -> settings.copy(showLocation = isChecked)
                        "showWeather" -> settings.copy(showWeather = isChecked)
                        "showPressure" -> settings.copy(showPressure = isChecked)
                        "showWind" -> settings.copy(showWind = isChecked)
                        "showHumidity" -> settings.copy(showHumidity = isChecked)
                        "showAltitude" -> settings.copy(showAltitude = isChecked)
                        "showCoordinates" -> settings.copy(showCoordinates = isChecked)
                        else -> settings
                    }
                    WatermarkSettingsStore.update { updated }
                    if (requiresPermission && isChecked) requestLocationPermission()
                    // Makes the other switches follow the master switch at once when it is
                    // toggled.
                    updateSwitchesEnabled()
                }
            }
            addView(switchView)
        }
        parent.addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The switch is the container's only child, so child 0 is the SwitchCompat.
        switchMap[key] = container.getChildAt(0) as SwitchCompat
    }

    private fun bindListeners() {
        findTab(R.id.tabTimeType).setOnTabSelectListener(tabListener {
            // Stores seconds, not the tab index. An out-of-range position stores 15.
            prefs.putInt("key_record_pre_time", preRecordTimes.getOrElse(it) { 15 })
        })
        findTab(R.id.tabSwitch).setOnTabSelectListener(tabListener {
            prefs.putInt("key_record_switch", it)
        })
        findTab(R.id.tabMotionMode).setOnTabSelectListener(tabListener {
            prefs.putInt("key_record_motion_mode", it)
            if (it == 1) checkMotionQuality()
        })
        findTab(R.id.tabPowerSave).setOnTabSelectListener(tabListener {
            // Stores seconds. The last tab stores 0.
            prefs.putInt("key_record_power_save_time", powerSaveTimes.getOrElse(it) { 0 })
        })
        findTab(R.id.yySwitch).setOnTabSelectListener(tabListener {
            prefs.putInt("key_yy_switch", it)
        })
        findTab(R.id.tishiSwitch).setOnTabSelectListener(tabListener {
            prefs.putInt("key_notice_switch", it)
            findViewById<LinearLayout>(R.id.layoutNoticeSound).isVisible = it == 1
            // Turning notices off also hides the open dropdown. Turning them on reloads the list.
            if (it != 1) findViewById<FrameLayout>(R.id.dropdownContainer).isVisible = false else refreshNoticeSounds()
        })
        findTab(R.id.tabPerformanceMode).setOnTabSelectListener(tabListener {
            prefs.putInt(prefKey("key_record_performance_mode"), it)
        })
        // Saves the label under the camera's key and refreshes the frame rates, which may save the
        // rate again. It then warns if motion mode is on and the size is large.
        findTab(R.id.tabQuality).setOnTabSelectListener(tabListener {
            val option = qualityOptions.getOrNull(it) ?: return@tabListener
            prefs.putString(prefKey("key_record_quality"), option.label)
            applyQuality(option)
            checkMotionQuality()
        })
        findTab(R.id.tabFrameRate).setOnTabSelectListener(tabListener {
            frameRates.getOrNull(it)?.let { fps ->
                prefs.putInt(prefKey("key_record_frame_rate"), fps)
            }
        })
        findViewById<TextView>(R.id.tvNoticeSound).let { it.setOnClickListener(DropdownToggleListener(it, 200, this)) }
    }

    /**
     * updatingSwitches is set while each stored flag is written to its switch, so the listeners
     * return early. The finally block clears it even if a setter throws.
     */
    private fun applyWatermarkSettings(settings: WatermarkSettings) {
        updatingSwitches = true
        try {
            switchMap["enabled"]?.isChecked = settings.enabled
            switchMap["showTime"]?.isChecked = settings.showTime
            switchMap["showLocation"]?.isChecked = settings.showLocation
            switchMap["showWeather"]?.isChecked = settings.showWeather
            switchMap["showPressure"]?.isChecked = settings.showPressure
            switchMap["showWind"]?.isChecked = settings.showWind
            switchMap["showHumidity"]?.isChecked = settings.showHumidity
            switchMap["showAltitude"]?.isChecked = settings.showAltitude
            switchMap["showCoordinates"]?.isChecked = settings.showCoordinates
            updateSwitchesEnabled()
        } finally {
            updatingSwitches = false
        }
    }

    /**
     * Every switch except the master is enabled only when the master is checked. If the master
     * switch is missing, all the others are disabled.
     */
    private fun updateSwitchesEnabled() {
        val enabled = switchMap["enabled"]?.isChecked == true
        (switchMap - "enabled").values.forEach { it.isEnabled = enabled }

    }

    /**
     * Reselecting the current tab also calls onSelect, so the value is saved again. During init,
     * both callbacks are ignored.
     */
    private fun tabListener(onSelect: (Int) -> Unit) = object : OnTabSelectListener {
        override fun onTabSelect(position: Int) {
            if (!initializing) onSelect(position)
        }

        override fun onTabReselect(position: Int) {
            if (!initializing) onSelect(position)
        }
    }

    /**
     * Returns the duration in milliseconds from the file's metadata. It returns 0 if the source
     * can't be set, the key is missing or the value isn't a number. The retriever is released in
     * every case.
     */
    private fun getAudioDuration(path: String): Long {
        val retriever = MediaMetadataRetriever()
        var duration = 0L
        try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull()?.let { duration = it }
        } catch (_: Exception) {
            // unreadable file: duration stays 0
        } finally {
            try {
                retriever.release()
            } catch (_: Exception) {
                // release failures are ignored
            }
        }
        return duration
    }

    /**
     * Warns only after init, when motion mode is stored as on and the selected quality is wider
     * than 1920 or taller than 1080. For example, 3840x2160 warns and 1920x1080 does not.
     */
    private fun checkMotionQuality() {
        if (initializing || prefs.getInt("key_record_motion_mode", 0) != 1) return
        val option = qualityOptions.getOrNull(findTab(R.id.tabQuality).currentTab) ?: return
        if (option.width > 1920 || option.height > 1080) {
            Toast.makeText(mContext, "运动模式下高画质可能发热或掉帧", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Row clicks act by item type: "default" clears the selection, "upload" opens the audio picker
     * for one file, and "custom" tries to select that sound. The delete icon acts only on custom
     * items, through a confirmation dialog.
     */
    private fun initNoticeSoundList() {
        findViewById<RecyclerView>(R.id.rvNoticeSound).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = noticeSoundAdapter
        }

        noticeSoundAdapter.apply {

            addChildClickViewIds(R.id.ivDelete)
            setOnItemClickListener { _, _, position ->
                if (ClickThrottle.isFastClick()) return@setOnItemClickListener
                when (val item = getItem(position)) {
                    else -> when (item.type) {
                        "default" -> {
                            NoticeSoundStore.clearSelection()
                            findViewById<FrameLayout>(R.id.dropdownContainer).isVisible = false
                            refreshNoticeSounds()
                        }

                        "upload" -> {
                            // Hides the dropdown before the picker opens. The callback set up in
                            // registerPicker handles the result.
                            findViewById<FrameLayout>(R.id.dropdownContainer).isVisible = false
                            pickerAudio.launch(
                                MediaPickerParameter().audio().titleColorRes(R.color.colorAccent)
                                    .sureTextColorRes(R.color.colorAccent).max(1).spanCount(1)
                                    .requestCode(2101)
                            )
                        }

                        "custom" -> {
                            // The dropdown closes only when the sound is chosen. The list is
                            // refreshed in either case.
                            if (NoticeSoundStore.selectSound(item.path)) {
                                findViewById<FrameLayout>(R.id.dropdownContainer).isVisible = false
                            }
                            refreshNoticeSounds()
                        }
                    }
                }

            }
            setOnItemChildClickListener { _, view, position ->
                if (ClickThrottle.isFastClick()) return@setOnItemChildClickListener
                if (view.id == R.id.ivDelete) {
                    val item = getItem(position)
                    // The delete icon does nothing on the built-in entries.
                    if (item.type != "custom") return@setOnItemChildClickListener
                    DeleteDialog(mContext, "温馨提示", "确定删除吗？", RemoveSoundAction(item, this@CameraSettingActivity)).show()
                }
            }
        }
    }

    /**
     * Returns at once when the location permissions are already granted. On grant,
     * WatermarkInfoProvider is asked to retry; on denial, a toast says those fields will show as
     * unknown. The switch stays on in either case.
     */
    private fun requestLocationPermission() {
        if (XXPermissions.isGranted(
                mContext,
                Permission.ACCESS_FINE_LOCATION,
                Permission.ACCESS_COARSE_LOCATION
            )
        ) return
        PermissionHelper.requestPermission(
            mActivity,
            "需要定位权限以显示地点、天气、海拔和经纬度",
            object : PermissionHelper.PermissionCallback {
                override fun onGranted() {
                    WatermarkInfoProvider.retry()
                }

                override fun onDenied() {
                    Toast.makeText(mContext, "未授予定位权限，相关水印将显示未知", Toast.LENGTH_SHORT).show()
                }
            },
            Permission.ACCESS_FINE_LOCATION,
            Permission.ACCESS_COARSE_LOCATION
        )
    }
}
