/*
 * Robolectric tests for WeatherActivity, fed by locations set through TestHost.place and by
 * permissions granted per test. open() builds the activity and advances the main looper 300 ms so
 * the located city's weather is on screen. The text and count helpers then read a TextView's text
 * or a RecyclerView's row count by id. The cases cover a full result, a direct showWeather call
 * without daily forecasts, a server error for an unknown city, and the permission prompt.
 */
package com.caldalix.jckl.activity;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.entity.WeatherNetModel;
import com.caldalix.jckl.view.PageIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    private static WeatherActivity open() {
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // Weather is shown after start-up, so looper tasks due within 300 ms are run before any
        // view is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    private static String text(WeatherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int count(WeatherActivity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void theLocatedCityFillsEverySectionAndTheCityRowRelocates() {
        TestHost.grantLocation();
        TestHost.place(30.2741, 120.1551, "浙江省", "杭州", "西湖区");
        WeatherActivity activity = open();
        assertEquals("杭州", text(activity, R.id.tv_city));
        assertEquals("浙江省 杭州 西湖区", text(activity, R.id.tv_address));
        assertEquals("小雨", text(activity, R.id.tv_weather));
        assertEquals("7°/12°", text(activity, R.id.tv_temp));
        assertEquals("AQI指数：\n66", text(activity, R.id.tv_aqi));
        // Expected counts are 8 hourly rows, 3 daily rows, 4 index rows, and 3 pages with a
        // matching 3-page indicator.
        assertEquals(8, count(activity, R.id.rv_hour));
        assertEquals(3, count(activity, R.id.rv_date));
        assertEquals(4, count(activity, R.id.rv_zhishu));
        assertEquals(3, ((ViewPager2) activity.findViewById(R.id.viewPager)).getAdapter().getItemCount());
        assertEquals(3, ((PageIndicatorView) activity.findViewById(R.id.page_indicator)).totalPages);

        // Moving the location and tapping the city line must fetch the weather again; idle() runs
        // what the tap posted.
        TestHost.place(39.9042, 116.4074, "北京市", "北京", "东城区");
        activity.findViewById(R.id.tv_city).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京", text(activity, R.id.tv_city));
        assertEquals("晴", text(activity, R.id.tv_weather));
    }

    @Test
    public void aResultWithoutDailyForecastsShowsNoPages() {
        WeatherActivity activity = open();
        // A model with only its weather set has no daily forecasts, so the page indicator and the
        // daily list must both be empty.
        WeatherNetModel model = new WeatherNetModel();
        model.setWeather("晴");
        activity.showWeather(model);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("晴", text(activity, R.id.tv_weather));
        assertEquals(0, ((PageIndicatorView) activity.findViewById(R.id.page_indicator)).totalPages);
        assertEquals(0, count(activity, R.id.rv_date));
    }

    @Test
    public void anUnknownCityGetsTheServersError() {
        TestHost.grantLocation();
        TestHost.place(10.0, 10.0, "某省", "无名城", "某区");
        WeatherActivity activity = open();
        // The server's message is shown as a toast, and the weather line stays empty.
        assertEquals("城市不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.tv_weather));
    }

    @Test
    public void withoutPermissionTheTipAsksAgainAndLoads() {
        // Location permission is not granted here, so the loading view shows the prompt instead of
        // weather.
        TestHost.place(31.2304, 121.4737, "上海市", "上海", "黄浦区");
        WeatherActivity activity = open();
        View loading = activity.findViewById(R.id.loading_view);
        List<String> texts = new ArrayList<>();
        TestHost.texts(loading, texts);
        assertTrue(texts.contains("未授予位置权限"));

        ((android.view.ViewGroup) loading).getChildAt(1).performClick();
        // Tapping the loading view's second child opens this rationale dialog. Permission is
        // granted before "去授权" is pressed, so the request that follows succeeds.
        assertTrue(TestHost.dialogTexts().contains("需要位置权限，用于获取位置展示天气信息"));
        TestHost.grantLocation();
        assertTrue(TestHost.press("去授权"));
        shadowOf(Looper.getMainLooper()).idle();
        // Once loaded, the loading view is hidden and the weather for the placed location is
        // shown.
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("多云", text(activity, R.id.tv_weather));
    }
}
