/*
 * Tests the alarm list screen, its add screen and ClockService under Robolectric. ClockActivity
 * seeds two default alarms at 7:30 and 8:30. AddclockActivity saves a new alarm and starts
 * ClockService. The service schedules switched-on alarms with AlarmManager and, for a RING intent,
 * posts a notification and switches that alarm off in the database. setUp grants notification
 * permission so the ring can post.
 */
package com.caldalix.jckl.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TimePicker;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.entity.ClockBean;
import com.caldalix.jckl.service.ClockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static ListView list(ClockActivity activity) {
        // Idles the main looper first so pending list loads reach the adapter before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.lv_clock);
    }

    private static void longPress(ListView list, int position) {
        // Calls the long-click listener directly with a null view and the position as id, then
        // idles so the resulting toast or dialog is shown.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void defaultsAreSeededAnAddedAlarmIsListedAndOnlyOthersCanBeDeleted() {
        ClockActivity activity = Robolectric.buildActivity(ClockActivity.class).setup().get();
        ListView alarms = list(activity);
        // Only the two seeded defaults exist on a fresh start, 7:30 first.
        assertEquals(2, alarms.getAdapter().getCount());
        assertEquals("7:30", ((ClockBean) alarms.getAdapter().getItem(0)).getTime());

        activity.findViewById(R.id.set_alarm).performClick();
        // Builds the add screen from the intent the list screen started, so any extras it sent
        // reach it.
        AddclockActivity add = Robolectric.buildActivity(AddclockActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((TimePicker) add.findViewById(R.id.tp_time)).setHour(5);
        ((TimePicker) add.findViewById(R.id.tp_time)).setMinute(5);
        ((RadioButton) add.findViewById(R.id.rb_once)).setChecked(true);
        ((Switch) add.findViewById(R.id.sw_vibrate)).setChecked(true);
        add.findViewById(R.id.top_save).performClick();
        assertTrue(add.isFinishing());
        // list idles again, so the count includes the reload after the add screen finished.
        assertEquals(3, list(activity).getAdapter().getCount());
        // New alarm at position 2; the minute is padded to 05 but the hour is not.
        assertEquals("5:05", ((ClockBean) alarms.getAdapter().getItem(2)).getTime());
        assertEquals("仅一次", ((ClockBean) alarms.getAdapter().getItem(2)).getRepeat());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Saving starts ClockService.
        assertEquals(ClockService.class.getName(), service.getComponent().getClassName());

        longPress(alarms, 0);
        // Position 0 is a default, so deletion is refused with a toast.
        assertEquals("默认闹钟不能删除", ShadowToast.getTextOfLatestToast());
        longPress(alarms, 2);
        // btn_right confirms the delete dialog for the added alarm, leaving the two defaults.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, alarms.getAdapter().getCount());
    }

    @Test
    public void theServiceSchedulesSwitchedOnAlarmsAndRingsWhenDue() {
        Robolectric.buildActivity(ClockActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        // A fresh service start schedules both switched-on defaults.
        Robolectric.buildService(ClockService.class).create().startCommand(0, 1);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        long first = shadowOf(alarms).getScheduledAlarms().stream().mapToLong(a -> a.getTriggerAtMs()).min().getAsLong();
        // The earliest scheduled trigger must equal the earlier of nextTime for 7:30 and 8:30 from
        // now.
        long expected = Math.min(ClockService.Companion.nextTime("7:30", java.util.Calendar.getInstance()),
                ClockService.Companion.nextTime("8:30", java.util.Calendar.getInstance()));
        assertEquals(expected, first);

        Intent ring = new Intent(RuntimeEnvironment.getApplication(), ClockService.class).setAction(ClockService.RING).putExtra("id", 2);
        // A RING intent for alarm 2 is delivered as the second start command.
        Robolectric.buildService(ClockService.class, ring).create().startCommand(0, 2);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        try (android.database.Cursor row = new app.ui.network.ClockDbHelper(RuntimeEnvironment.getApplication(), "Items.db", null, 1)
                .getReadableDatabase().query("clocks", null, "id=?", new String[] {"2"}, null, null, null)) {
            row.moveToNext();
            // After ringing, the row with id 2 in the clocks table of Items.db has isSwitchOn 0.
            assertEquals(0, row.getInt(row.getColumnIndexOrThrow("isSwitchOn")));
        }
    }
}
