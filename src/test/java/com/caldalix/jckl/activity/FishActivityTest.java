/*
 * Tests the catch list screen on FishModel rows saved by catchOf: newest first, total fish and
 * species counts, opening a detail, deleting after confirmation, reloading on a RefreshEvent and
 * the add button. TestHost.settle runs between steps so asynchronous loads finish before the list
 * is read.
 */
package com.caldalix.jckl.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.entity.FishModel;
import com.caldalix.jckl.entity.RefreshEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.network.util.ClickThrottle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FishActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    private static void catchOf(String name, int count) {
        FishModel fish = new FishModel();
        fish.name = name;
        fish.count = count;
        // An empty image path and the current time; save must report success before the screen is
        // opened.
        fish.imgPath = "";
        fish.timeMillis = System.currentTimeMillis();
        assertTrue(fish.save());
    }

    @Test
    public void listsNewestFirstOpensDeletesAndReloads() throws Exception {
        catchOf("鲫鱼", 1);
        catchOf("鲤鱼", 3);
        FishActivity activity = Robolectric.buildActivity(FishActivity.class).setup().get();
        TestHost.settle();
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter();
        // The catch saved second is listed first.
        assertEquals("鲤鱼", ((FishModel) list.getItem(0)).name);
        // Fish count sums the counts, 1 + 3 = 4; type count is the 2 different names.
        assertEquals("4", ((TextView) activity.findViewById(R.id.tv_fish_count)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_type_count)).getText().toString());

        list.getOnItemClickListener().onItemClick(list, activity.findViewById(R.id.rv_list), 0);
        assertEquals(FishDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Clears ClickThrottle.lastClickTime so the delete tap is not dropped as too soon after
        // the item click.
        ClickThrottle.lastClickTime = 0;
        list.getOnItemChildClickListener().onItemChildClick(list, activity.findViewById(R.id.rv_list).findViewById(R.id.tvDelete), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestHost.settle();
        // Deleting item 0 after confirmation leaves one catch.
        assertEquals(1, list.getData().size());
        assertTrue(TestHost.dialogTexts().contains("删除成功"));

        catchOf("草鱼", 2);
        // A catch saved outside the screen shows only after RefreshEvent is posted: 1 + 1 = 2.
        EventBus.getDefault().post(new RefreshEvent());
        TestHost.settle();
        assertEquals(2, list.getData().size());
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals(AddFishActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
