/*
 * Keeps one AlarmManager entry per switched-on row of the clocks table and rings when one of them
 * fires. Each start command first handles a RING intent by ringing that row and switching it off
 * if it repeats only once. It then reads every switched-on row again and schedules it at nextTime.
 * The table is the only state, and the whole schedule is rebuilt from it on every start.
 */
package com.caldalix.jckl.service

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.IBinder
import android.os.Vibrator
import androidx.core.app.NotificationCompat
import app.ui.network.ClockDbHelper
import com.caldalix.jckl.R
import java.util.Calendar

/**
 * Schedules every switched-on alarm with the AlarmManager; when one is due (action RING) it rings:
 * a notification with sound, vibration when the alarm says so. A one-time alarm is then switched off.
 */
class ClockService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Opened on every start command; the ring lookup, the switch-off write and the scheduling
        // query all use this one handle.
        val db = ClockDbHelper(this, "Items.db", null, 1).writableDatabase
        if (intent?.action == RING) {
            val id = intent.getIntExtra("id", 0)
            db.query("clocks", null, "id=?", arrayOf(id.toString()), null, null, null).use { row ->
                if (row.moveToNext()) {
                    // Rings before the switch-off below, so a one-time alarm still sounds once; it
                    // vibrates only when the column holds exactly 是.
                    ring(row.getString(row.getColumnIndexOrThrow("time")), row.getString(row.getColumnIndexOrThrow("ifVibrate")) == "是")
                    if (row.getString(row.getColumnIndexOrThrow("repeat")) == "仅一次") {
                        // Once switched off, the row no longer matches the isSwitchOn query below,
                        // so it is not scheduled again.
                        db.update("clocks", ContentValues().apply { put("isSwitchOn", 0) }, "id=?", arrayOf(id.toString()))
                    }
                }
            }
        }
        val alarms = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        db.query("clocks", null, "isSwitchOn=?", arrayOf("1"), null, null, null).use { row ->
            while (row.moveToNext()) {
                val id = row.getInt(row.getColumnIndexOrThrow("id"))
                // The row id is the requestCode, so with FLAG_UPDATE_CURRENT a second set for the
                // same id replaces the earlier alarm instead of adding another.
                alarms.set(AlarmManager.RTC_WAKEUP, nextTime(row.getString(row.getColumnIndexOrThrow("time"))), ringIntent(id))
            }
        }
        // A sticky restart delivers a null intent, which skips the ring step and only reschedules.
        return START_STICKY
    }

    private fun ringIntent(id: Int): PendingIntent = PendingIntent.getService(
        this, id, Intent(this, ClockService::class.java).setAction(RING).putExtra("id", id),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    private fun ring(time: String, vibrate: Boolean) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, "钓鱼闹钟", NotificationManager.IMPORTANCE_HIGH))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("钓鱼闹钟 $time")
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
            .setAutoCancel(true)
            .build()
        // Alarms with the same time string share one notification id, so the later one replaces
        // the earlier.
        manager.notify(time.hashCode(), notification)
        // Pattern: no delay, 800 ms on, 400 ms off, 800 ms on; -1 plays it once without repeating.
        @Suppress("DEPRECATION")
        if (vibrate) (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(longArrayOf(0, 800, 400, 800), -1)
    }

    companion object {
        const val RING = "com.caldalix.jckl.RING"
        private const val CHANNEL = "clock"

        /** The next time the clock shows time ("H:mm"): today, or tomorrow once it has passed. */
        fun nextTime(time: String, now: Calendar = Calendar.getInstance()): Long {
            // " 7 : 05 " gives hour 7 and minute 5; parts after the second are ignored, and a
            // non-number throws NumberFormatException.
            val (hour, minute) = time.split(":").map { it.trim().toInt() }
            // Works on a clone, so the caller's now is left unchanged.
            val next = (now.clone() as Calendar).apply {
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            // An equal time counts as passed. With now at 07:30:00.200 and time "7:30", next is
            // today at 07:30:00.000, which is not after now, so it moves to tomorrow. This keeps a
            // repeating alarm that has just rung from firing again at once.
            if (!next.after(now)) next.add(Calendar.DAY_OF_MONTH, 1)
            return next.timeInMillis
        }
    }
}
