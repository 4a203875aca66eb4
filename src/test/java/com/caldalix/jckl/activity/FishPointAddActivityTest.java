/*
 * Tests the add-spot form: the order of required fields, a place picked on the map screen, a full
 * submit checked against the backend, and a duplicate refused. setUp builds a fresh form for each
 * test. click resets the view's last-click tag and tapList resets ClickThrottle.lastClickTime so
 * repeated taps are not throttled, and both idle the main looper so results land before the
 * assertions. stored reads back a spot by name from the backend.
 */
package com.caldalix.jckl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.entity.YdResultModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.network.util.ClickThrottle;
import network.http.request.HttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FishPointAddActivityTest {
    /**
     * Reassigned in the duplicate test so click and tapList act on the second form.
     */
    private FishPointAddActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        activity = Robolectric.buildActivity(FishPointAddActivity.class).setup().get();
    }

    private void click(int id) {
        // A last_click_time of 0 makes the throttle treat this tap as long after the previous one.
        activity.findViewById(id).setTag(R.id.last_click_time, 0L);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapList(int listId, int position) {
        ClickThrottle.lastClickTime = 0;
        RecyclerView list = activity.findViewById(listId);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The spot the backend keeps under this name, if any. */
    private static YdResultModel stored(String name) {
        // Asks for ids 1 to 49 in turn and stops at the first reply whose code is not 200, so a
        // gap in ids ends the search with null.
        for (int id = 1; id < 50; id++) {
            YdResultModel spot = HttpClient.get("api/fishingSpot/getSpot").put("id", id).asClass(YdResultModel.class).blockingFirst();
            if (spot.getCode() != 200) return null;
            if (name.equals(spot.getObject().getName())) return spot;
        }
        return null;
    }

    @Test
    public void placeNameAndSpeciesAreRequiredInThatOrder() {
        // Save with nothing filled asks for the address first.
        click(R.id.btn_save);
        assertTrue(TestHost.dialogTexts().contains("请先获取地址"));
        TestHost.grantLocation();
        TestHost.place(30.2741, 120.1551, "浙江省", "杭州", "西湖区");
        click(R.id.tv_location);
        // The address is province, city and district joined with no separator.
        assertEquals("浙江省杭州西湖区", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
        click(R.id.btn_save);
        // With an address but no name, the name is asked for; with both, at least one species.
        assertTrue(TestHost.dialogTexts().contains("钓点名称不能为空"));
        ((EditText) activity.findViewById(R.id.et_name)).setText("西湖");
        click(R.id.btn_save);
        assertTrue(TestHost.dialogTexts().contains("请选择至少1种钓点鱼种"));
    }

    @Test
    public void aPlacePickedOnTheMapIsUsed() {
        click(R.id.icon_location);
        // The location icon starts FishPointSelectActivity for a result; receiveResult then
        // answers it as the picker would.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FishPointSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("latitude", "30.25")
                .putExtra("longitude", "120.14").putExtra("province", "浙江省").putExtra("city", "杭州市").putExtra("district", "西湖区"));
        assertEquals("浙江省杭州市西湖区", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void aGoodSubmitUploadsAndIsStoredAndTheSameSpotTwiceIsRefused() throws Exception {
        TestHost.grantLocation();
        TestHost.place(30.2741, 120.1551, "浙江省", "杭州", "西湖区");
        click(R.id.tv_location);
        ((EditText) activity.findViewById(R.id.et_name)).setText("断桥");
        ((EditText) activity.findViewById(R.id.et_info)).setText("步行可达");
        click(R.id.tv_type);
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> typeList = (BaseQuickAdapter<?, ?>) types.getAdapter();
        // Type position 2 is shown as the river type and is stored below as spotType 2.
        typeList.getOnItemClickListener().onItemClick(typeList, types, 2);
        assertEquals("江河", ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());
        // Species position 17 is the one stored below as the first species name.
        tapList(R.id.rv_fish, 17);
        TestHost.grantCamera();
        TestHost.installCamera();
        tapList(R.id.rv_img, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.to_vid).performClick();
        // Camera permission and a camera app are set up, the first image slot is tapped, the
        // dialog's to_vid option chosen, and TestHost.answer returns spot.png as the result.
        TestHost.answer(activity, shadowOf(activity).getNextStartedActivityForResult().intent, TestHost.picture("spot.png"));
        click(R.id.btn_save);
        assertEquals("提交成功，审核通过后该钓点将会被展示共享", ShadowToast.getTextOfLatestToast());
        // A successful submit shows a toast and sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        YdResultModel spot = stored("断桥");
        assertEquals("鲫鱼", spot.getObject().getFishSpecies().get(0).getName());
        assertEquals("步行可达", spot.getObject().getRoadCondition());
        assertEquals(2, (int) spot.getObject().getSpotType());
        // The stored spot keeps the road text, type, species and the single image.
        assertTrue(spot.getObject().getFishImages().size() == 1);

        FishPointAddActivity again = Robolectric.buildActivity(FishPointAddActivity.class).setup().get();
        activity = again;
        // The place set earlier in this test is still there, so the second form gets the same
        // address.
        click(R.id.tv_location);
        ((EditText) activity.findViewById(R.id.et_name)).setText("断桥");
        tapList(R.id.rv_fish, 17);
        click(R.id.btn_save);
        // Only place, name and a species are filled, and the save is refused because the spot
        // already exists.
        assertTrue(TestHost.dialogTexts().contains("保存失败：该钓点已存在"));
    }
}
