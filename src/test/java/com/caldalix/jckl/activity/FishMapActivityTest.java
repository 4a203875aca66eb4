/*
 * Tests the fishing map page. A spot is first created on the backend with HttpClient, then the
 * activity loads its map asset with the base URL, and the test calls the page's "Android"
 * JavaScript bridge by reflection, as the page script would, to request the location, tap the spot
 * and report a load failure. The main looper is idled after each bridge call so posted work
 * reaches the views and the WebView.
 */
package com.caldalix.jckl.activity;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.entity.FishPointResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import lib.common.core.data.AppConfig;
import network.http.request.HttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FishMapActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    @Test
    public void thePageGetsThePlaceAndASpotItReportsOpensItsSheetAndDetail() throws Exception {
        // blockingFirst waits for the backend's reply; the new spot's id is used for the tap and
        // the detail check.
        int id = (int) HttpClient.post("api/bsFishingSpot/add").put("name", "钱塘江边").put("type", 2)
                .put("longitude", "120.2").put("latitude", "30.2").put("address", "浙江省杭州上城区")
                .asClass(FishPointResp.class).blockingFirst().getData().getId();
        TestHost.grantLocation();
        TestHost.place(30.2741, 120.1551, "浙江省", "杭州", "西湖区");
        FishMapActivity activity = Robolectric.buildActivity(FishMapActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        // The base URL is passed as a query parameter, Uri-encoded.
        assertEquals("file:///android_asset/fishingMap/fishingMap.html?appId=YOUR_APP_ID&baseUrl="
                + android.net.Uri.encode(AppConfig.INSTANCE.getBASE_URL()), shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        // The bridge's type is not referenced here, so its methods are looked up by name.
        bridge.getClass().getMethod("requestCurrentLocation").invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();
        // The place set above is returned to the page as onNativeLocationResult(lat,lng) with the
        // same numbers.
        assertEquals("onNativeLocationResult(30.2741,120.1551)", shadowOf(web).getLastEvaluatedJavascript());

        bridge.getClass().getMethod("onSpotClick", int.class).invoke(bridge, id);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.dialogTexts().contains("钱塘江边"));
        sheet.findViewById(R.id.to_detail).performClick();
        // The sheet's detail button starts an activity with the spot's id as its "id" extra.
        assertEquals(id, shadowOf(activity).getNextStartedActivity().getIntExtra("id", -1));

        bridge.getClass().getMethod("onMapLoadFail").invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        TestHost.texts(activity.findViewById(R.id.loading_view), texts);
        // A reported load failure shows the failure tip in the loading view.
        assertTrue(texts.contains("地图加载失败"));
    }
}
