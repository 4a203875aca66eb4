/*
 * Runs the fishing-gear list and its add screen under Robolectric. The list opens empty, and its
 * add button starts the add screen. Save is then pressed with one gap left at a time, and each
 * refusal is checked by its toast, until a valid entry closes that screen. The adapter is read
 * before the add screen opens, so the final check shows that the list already on screen picks up
 * the new gear.
 */
package com.caldalix.jckl.activity;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.entity.FishTool;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FishToolActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    @Test
    public void addingGearChecksItsFieldsAndTheListReloads() throws Exception {
        FishToolActivity tools = Robolectric.buildActivity(FishToolActivity.class).setup().get();
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) tools.findViewById(R.id.rv)).getAdapter();
        assertEquals(0, list.getData().size());
        // With no gear stored, the adapter has no rows and shows its empty view instead.
        assertTrue(list.hasEmptyView());

        tools.findViewById(R.id.add).performClick();
        AddFishToolActivity add = (AddFishToolActivity) TestHost.next(tools);
        add.findViewById(R.id.top_save).performClick();
        assertEquals("请填写名称和数量以及种类", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("鱼竿");
        ((EditText) add.findViewById(R.id.et_count)).setText("2");
        // With name and count filled, saving is still refused because no picture has been picked.
        add.findViewById(R.id.top_save).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.btn_select_image).performClick();
        TestHost.answer(add, shadowOf(add).getNextStartedActivityForResult().intent, TestHost.picture("rod.png"));
        ((EditText) add.findViewById(R.id.et_count)).setText("99999999999");
        // An eleven-digit count is larger than the int maximum of 2147483647, so it gets the
        // correct-count prompt and nothing is added to the list.
        add.findViewById(R.id.top_save).performClick();
        assertEquals("请填写正确的数量", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getData().size());
        ((EditText) add.findViewById(R.id.et_count)).setText("2");
        // Only with a picture and a count of 2 does saving finish the screen and add one row with
        // the typed name.
        add.findViewById(R.id.top_save).performClick();
        assertTrue(add.isFinishing());
        assertEquals(1, list.getData().size());
        assertEquals("鱼竿", ((FishTool) list.getItem(0)).name);
    }
}
