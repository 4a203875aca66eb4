/*
 * Opens BaiKeDetailActivity with a BaikeModel extra and checks its header texts, the item count of
 * its recy list for each tab, and whether the tab bar is shown. The open helper fills the same
 * name, academic name and plant type each time and varies only the data id; ids 1 and 2 lead to
 * different tab-bar visibility.
 */
package com.caldalix.jckl.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.entity.BaikeModel;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaiKeDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    private static BaiKeDetailActivity open(String dataId) {
        BaikeModel model = new BaikeModel();
        model.setDataId(dataId);
        model.setName("金银花");
        model.setAcademicName("Lonicera japonica");
        model.setPlantType("忍冬科");
        // The model travels under the key baikeModel, and setup takes the activity through create,
        // start and resume before the checks.
        return Robolectric.buildActivity(BaiKeDetailActivity.class, new Intent().putExtra("baikeModel", model)).setup().get();
    }

    @Test
    public void theModelAndItsTwoTabsAreShownAndAnEmptySecondTabHidesTheBar() {
        BaiKeDetailActivity activity = open("1");
        assertEquals("金银花", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("Lonicera japonica", ((TextView) activity.findViewById(R.id.bi_name_tv)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recy);
        assertEquals(2, list.getAdapter().getItemCount());
        CommonTabLayout tabs = activity.findViewById(R.id.tabType);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // With id 1 the first tab lists two items and the second tab lists one, with the bar still
        // visible.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabType).getVisibility());

        // With id 2 the tab bar is gone.
        assertEquals(View.GONE, open("2").findViewById(R.id.tabType).getVisibility());
    }
}
