/*
 * Tests the map place picker. Without location permission the loading view shows a tip. With
 * permission it loads siteMap.html at the current place. Confirm asks the page for its centre
 * through evaluated JavaScript, and the test answers the callback with JSON coordinates. A point
 * outside the region is refused; one inside finishes the screen with its address and coordinates
 * as string extras.
 */
package com.caldalix.jckl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FishPointSelectActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    @Test
    public void withoutPermissionTheTipShows() {
        FishPointSelectActivity activity = Robolectric.buildActivity(FishPointSelectActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        TestHost.texts(activity.findViewById(R.id.loading_view), texts);
        assertTrue(texts.contains("未授予位置权限，无法查看"));
    }

    @Test
    public void theCentreIsCheckedAgainstTheRegionAndItsAddressReturned() throws Exception {
        TestHost.grantLocation();
        TestHost.place(30.2741, 120.1551, "浙江省", "杭州", "西湖区");
        FishPointSelectActivity activity = Robolectric.buildActivity(FishPointSelectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.webView);
        // The current place's latitude and longitude are passed in the URL.
        assertEquals("file:///android_asset/fishingMap/siteMap.html?latitude=30.2741&longitude=120.1551",
                shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        // Reports the map as loaded through the bridge, as the page would, before confirm is
        // tapped.
        bridge.getClass().getMethod("onMapLoadSuccess").invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();
        View confirm = activity.findViewById(R.id.btn_confirm_select_location);
        confirm.performClick();
        // The test answers the JavaScript callback itself; 35.68, 139.70 lies outside the region,
        // so the point is refused.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"latitude\":35.68,\"longitude\":139.70}");
        assertTrue(TestHost.dialogTexts().contains("该地址不可选择"));

        // Resets the click tag so the second confirm is not dropped as too soon after the first.
        confirm.setTag(R.id.last_click_time, 0L);
        confirm.performClick();
        // The current place itself is accepted, and the main looper is idled so the result and
        // finish take effect.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"latitude\":30.2741,\"longitude\":120.1551}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("杭州", result.getStringExtra("city"));
        // The result carries the city and the latitude as strings, here "30.2741".
        assertEquals("30.2741", result.getStringExtra("latitude"));
    }
}
