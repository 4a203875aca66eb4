/*
 * Robolectric test for YdPointDetailActivity. A fishing spot is first added through HttpClient,
 * then the activity is opened with its id and the displayed fields are checked, including the
 * weather fetched for the spot. An id that was never added leaves the name empty.
 */
package com.caldalix.jckl.activity;

import android.content.Intent;
import android.widget.TextView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.entity.FishPointResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import network.http.request.HttpClient;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class YdPointDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    private static String text(YdPointDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aStoredSpotIsShownWithItsWeatherAndAnUnknownOneIsNot() {
        // blockingFirst waits for the reply, so the spot exists before the activity opens.
        FishPointResp added = HttpClient.post("api/bsFishingSpot/add").put("name", "西溪湿地").put("type", 2)
                .put("longitude", "120.1551").put("latitude", "30.2741").put("address", "浙江省杭州西湖区")
                .put("description", "芦苇多").put("roadCondition", "可停车").put("fishSpecies", "鲫鱼,鲤鱼")
                .put("suitableMonths", "3,4").put("attachments", "/none/a.jpg,/none/b.jpg")
                .asClass(FishPointResp.class).blockingFirst();
        assertEquals(200, added.getCode());
        // Cast to int so the extra is put, and read back, as an int.
        int id = (int) added.getData().getId();

        YdPointDetailActivity activity = Robolectric.buildActivity(YdPointDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // Stored values come back converted: type 2 shows as "江河", months "3,4" as "三月,四月", and
        // the two attachments give a "1/2" page counter.
        assertEquals("西溪湿地", text(activity, R.id.name_tv));
        assertEquals("江河", text(activity, R.id.yd_ty_tv));
        assertEquals("三月,四月", text(activity, R.id.yf_tv));
        assertEquals("可停车", text(activity, R.id.luk_info_tv));
        assertEquals("1/2", text(activity, R.id.banner_page_tv));
        assertEquals("小雨", text(activity, R.id.weather));
        assertEquals("7°～12°", text(activity, R.id.temp_tv));

        YdPointDetailActivity unknown = Robolectric.buildActivity(YdPointDetailActivity.class,
                new Intent().putExtra("id", 999)).setup().get();
        assertEquals("", text(unknown, R.id.name_tv));
    }
}
