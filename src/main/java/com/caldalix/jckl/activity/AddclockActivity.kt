/*
 * Screen with a 24-hour time picker, where save writes one row into the clocks table of Items.db
 * through ClockDbHelper. It then posts AddclockEvent on the default EventBus so listeners can
 * reload, shows a toast and closes. topbar is a lateinit field and has to be assigned before init
 * runs.
 */
package com.caldalix.jckl.activity

import android.content.ContentValues
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TimePicker
import android.widget.Toast
import app.ui.network.ClockDbHelper
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.entity.AddclockEvent
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.greenrobot.eventbus.EventBus

/** 添加闹钟: a time, whether it repeats, whether it vibrates. */
class AddclockActivity : AdActivity() {
    lateinit var topbar: QMUITopBarLayout
    lateinit var bannerView: FrameLayout

    override fun getLayoutId(): Int = R.layout.activity_addclock

    override fun init() {
        topbar.setTitle("添加闹钟")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        topbar.addRightTextButton("保存", R.id.top_save).setOnClickListener { save() }
        findViewById<TimePicker>(R.id.tp_time).setIs24HourView(true)
    }

    private fun save() {
        val picker = findViewById<TimePicker>(R.id.tp_time)
        val values = ContentValues().apply {
            // The minute is zero-padded but the hour is not, so 7:05 is stored as "7:05" and 19:30
            // as "19:30".
            put("time", "${picker.hour}:${"%02d".format(picker.minute)}")
            // The creation time is stored as a string of epoch milliseconds.
            put("create_time", System.currentTimeMillis().toString())
            // Only the once button gives the once value; any other button, or none checked, stores
            // the daily value.
            put("repeat", if (findViewById<RadioGroup>(R.id.rg_repeat).checkedRadioButtonId == R.id.rb_once) "仅一次" else "每天")
            // A new alarm starts switched on.
            put("isSwitchOn", 1)
            put("ifVibrate", if (findViewById<Switch>(R.id.sw_vibrate).isChecked) "是" else "否")
        }
        // The helper is opened at version 1 on each save; insert's row id is not read, so the
        // event, toast and finish run whatever it returns.
        ClockDbHelper(this, "Items.db", null, 1).writableDatabase.insert("clocks", null, values)
        EventBus.getDefault().post(AddclockEvent())
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
        finish()
    }
}
