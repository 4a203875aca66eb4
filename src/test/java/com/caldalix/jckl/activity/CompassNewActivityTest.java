/*
 * Tests the compass screen with and without a compass sensor and location permission. open builds
 * the activity and advances the main looper 300 ms so startup work has run before views are read.
 * The first test adds the sensor, permission and a place before opening, then turns the sensor to
 * 90 degrees.
 */
package com.caldalix.jckl.activity;

import android.os.Looper;
import android.widget.TextView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassNewActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    private static CompassNewActivity open() {
        CompassNewActivity activity = Robolectric.buildActivity(CompassNewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    private static String text(CompassNewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theSensorTurnsTheDialAndThePlaceAndWeatherAreShown() {
        TestHost.addCompass();
        TestHost.grantLocation();
        TestHost.place(39.9042, 116.4074, "北京市", "北京", "东城区");
        CompassNewActivity activity = open();
        // A heading of 90 degrees shows as east with the angle to one decimal.
        TestHost.turnTo(90f);
        assertEquals("东", text(activity, R.id.tv_direct));
        assertEquals("东90.0°", text(activity, R.id.tv_center_angle));
        assertEquals("北纬", text(activity, R.id.tv_latitude_title));
        // 39.9042 degrees becomes 39°, then 0.9042 times 60 is 54.252 so 54′, then 0.252 times 60
        // is 15.12 so 15″.
        assertEquals("39°54′15″", text(activity, R.id.tv_latitude));
        assertEquals("东经", text(activity, R.id.tv_longitude_title));
        // Province, city and district are joined with no separator.
        assertEquals("北京市北京东城区", text(activity, R.id.tv_location));
        // Pressure, wind speed in m/s and humidity are shown for the given place.
        assertEquals("1026", text(activity, R.id.tv_pressure));
        assertEquals("2.4m/s", text(activity, R.id.tv_speed));
        assertEquals("32", text(activity, R.id.tv_humidity));
    }

    @Test
    public void withoutSensorOrPermissionTheCodesTipsShow() {
        // With no sensor added, a dialog reports the missing sensor; with no permission granted,
        // the loading view shows the permission tip.
        CompassNewActivity activity = open();
        assertTrue(TestHost.dialogTexts().contains("未检测到相关的传感器，您的设备不支持指南针功能哦"));
        List<String> texts = new ArrayList<>();
        TestHost.texts(activity.findViewById(R.id.loading_view), texts);
        assertTrue(texts.contains("未授予位置权限"));
    }
}
