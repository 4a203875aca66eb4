/*
 * Checks the home screen under Robolectric: the place and weather text, the article grid, the
 * buttons that open other screens, and the embedded map page. Each test starts from
 * TestHost.setUp(). Location permission and a place are granted through TestHost before the
 * activity is built, and TestHost.settle() is called before reading views that depend on the
 * place. The last test leaves permission ungranted to reach the card that asks for it.
 */
package com.caldalix.jckl.activity;

import android.content.Intent;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.fragment.HomeFragment;
import com.caldalix.jckl.loginAndVip.ui.LoginPasswordActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    /**
     * Calls the adapter's item-click listener directly instead of clicking a child view. This
     * works for positions that are not laid out, but it throws if no listener is set.
     */
    private static void tap(RecyclerView list, int position) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
    }

    @Test
    public void theHomeShowsThePlaceAndItsWeatherFiltersArticlesAndOpensTools() throws Exception {
        TestHost.grantLocation();
        TestHost.place(30.2741, 120.1551, "浙江省", "杭州", "西湖区");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The city shows only the district, while the address joins province, city and district
        // with no separators.
        TestHost.settle();
        assertEquals("西湖区", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("浙江省杭州西湖区", ((TextView) home.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("1020hpa", ((TextView) home.findViewById(R.id.tv_pressure)).getText().toString());

        RecyclerView grid = home.findViewById(R.id.rv2);
        // The grid starts with nine articles. Tapping the third category narrows it to three,
        // which shows that the first list filters the second.
        assertEquals(9, grid.getAdapter().getItemCount());
        tap(home.findViewById(R.id.rv1), 2);
        assertEquals(3, grid.getAdapter().getItemCount());

        tap(grid, 0);
        // Opening the first article here starts the password login screen.
        assertEquals(LoginPasswordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.fish_identity).performClick();
        TestHost.settle();
        Intent identify = shadowOf(home).getNextStartedActivity();
        // The identify button opens the camera screen with type 0, which IdentifyActivityTest
        // treats as the recognition mode.
        assertEquals(IdentifyActivity.class.getName(), identify.getComponent().getClassName());
        assertEquals(0, identify.getIntExtra("type", -1));
    }

    @Test
    public void theMapPageReadsNoLocalFilesAndALocationItAskedForAfterLeavingIsDropped() throws Exception {
        TestHost.grantLocation();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        WebView map = controller.get().findViewById(R.id.webView);
        // The map web view must refuse file-URL access to other files and to other origins.
        assertFalse(map.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(map.getSettings().getAllowUniversalAccessFromFileURLs());

        ((HomeFragment.JsBridge) shadowOf(map).getJavascriptInterface("Android")).requestCurrentLocation();
        // The page's bridge asks for a location, and then the activity is torn down before the
        // place arrives. Delivering the place afterwards and draining the looper must not throw,
        // and the activity stays destroyed.
        controller.pause().stop().destroy();
        TestHost.place(30.2741, 120.1551, "浙江省", "杭州", "西湖区");
        TestHost.settle();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void withoutLocationPermissionTheMapCardAsksForIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        // Without a location grant, the map card shows the permission notice and its grant button,
        // and the address falls back to the tap-to-locate prompt.
        TestHost.texts(home.findViewById(R.id.loading_view), texts);
        assertTrue(texts.toString(), texts.contains("未授予位置权限，无法查看") && texts.contains("去授权"));
        assertEquals("点击获取位置", ((TextView) home.findViewById(R.id.tv_address)).getText().toString());
    }
}
