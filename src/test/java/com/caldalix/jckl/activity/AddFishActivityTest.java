/*
 * Drives AddFishActivity under Robolectric through its form checks, its picture grid and its save
 * path, checking toasts, the grid adapter's items and the stored FishModel rows. Each test starts
 * from TestHost.setUp and a fully set-up activity. Helpers tap grid tiles through the adapter's
 * click listener, press a view inside the latest dialog and click save. Most of them idle the main
 * looper afterwards so posted work has run before the asserts. Grid and dialog steps must run in
 * order, because sheet acts on whichever dialog the last tile tap opened.
 */
package com.caldalix.jckl.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.entity.FishModel;
import com.caldalix.jckl.entity.MediaTypeModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.doris.media.picker.activity.PreviewImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.ui.network.util.ClickThrottle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddFishActivityTest {
    private AddFishActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        activity = Robolectric.buildActivity(AddFishActivity.class).setup().get();
    }

    /**
     * Unchecked cast: the rv_list adapter is taken to hold MediaTypeModel items, which the
     * getItem(...).getType() checks rely on.
     */
    private BaseQuickAdapter<MediaTypeModel, ?> grid() {
        return (BaseQuickAdapter<MediaTypeModel, ?>) ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter();
    }

    private void tapTile(int position) {
        // Resetting the static ClickThrottle.lastClickTime before each tap keeps taps made in
        // quick succession in one test from being treated as too close together.
        ClickThrottle.lastClickTime = 0;
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Calls the listener directly instead of clicking the view, passing the child at the same
        // index as the adapter position.
        grid().getOnItemClickListener().onItemClick(grid(), list.getChildAt(position), position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sheet(int viewId) {
        // Acts on the most recent dialog, so it must follow the tile tap that opened the sheet.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        sheet.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save() {
        activity.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void nameAndPictureAreRequiredAndCounted() {
        // Saving an empty form stops at the name check first; the picture check is reached only
        // once a name is filled in.
        save();
        assertEquals("请填写鱼种名称", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_fish_name)).setText("鲫鱼");
        ((EditText) activity.findViewById(R.id.et_desc)).setText("早上");
        // Counters show typed length over limit: two characters give 2/20 for the name and 2/200
        // for the description.
        assertEquals("2/20", ((TextView) activity.findViewById(R.id.tv_name_count)).getText().toString());
        assertEquals("2/200", ((TextView) activity.findViewById(R.id.tv_desc_count)).getText().toString());
        // Clearing the button's last_click_time tag lets this second save get past the view's own
        // click guard, which is separate from ClickThrottle.
        activity.findViewById(R.id.btn_save).setTag(R.id.last_click_time, 0L);
        save();
        assertEquals("至少添加1张图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesComeFromThePickerAndTheCameraAndCanBeRemovedOrPreviewed() throws Exception {
        tapTile(0);
        sheet(R.id.to_im);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        TestHost.answer(activity, picker, TestHost.picture("a.png"), TestHost.picture("b.png"));
        // After two pictures are picked the grid holds three items, and the last item has type 1.
        assertEquals(3, grid().getItemCount());
        assertEquals(1, grid().getItem(2).getType());

        TestHost.grantCamera();
        TestHost.installCamera();
        tapTile(2);
        sheet(R.id.to_vid);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        TestHost.answer(activity, camera, TestHost.picture("c.png"));
        // A camera shot taken from tile 2 keeps the count at three but turns the last item to type
        // 2.
        assertEquals(3, grid().getItemCount());
        assertEquals(2, grid().getItem(2).getType());

        ClickThrottle.lastClickTime = 0;
        // Clearing item 0 passes the iv_clear view as the child; the count stays three and the
        // last item is back to type 1.
        grid().getOnItemChildClickListener().onItemChildClick(grid(), activity.findViewById(R.id.iv_clear), 0);
        assertEquals(3, grid().getItemCount());
        assertEquals(1, grid().getItem(2).getType());

        // Tapping a filled tile opens PreviewImageActivity instead of the source sheet.
        tapTile(0);
        assertEquals(PreviewImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGoodSaveStoresTheCatchWithItsPlace() throws Exception {
        // Location permission and a fixed place must be set before ll_location is clicked, and its
        // result is read only after the looper idles.
        TestHost.grantLocation();
        TestHost.place(30.2741, 120.1551, "浙江省", "杭州", "西湖区");
        activity.findViewById(R.id.ll_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shown address joins province, city and district with no separator.
        assertEquals("浙江省杭州西湖区", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_fish_name)).setText("鲫鱼");
        tapTile(0);
        sheet(R.id.to_im);
        TestHost.answer(activity, shadowOf(activity).getNextStartedActivityForResult().intent, TestHost.picture("a.png"));
        save();
        // A good save finishes the activity and writes exactly one FishModel carrying the name,
        // the joined address and an image path that ends in the picked file name.
        assertTrue(activity.isFinishing());
        List<FishModel> stored = LitePal.findAll(FishModel.class);
        assertEquals(1, stored.size());
        assertEquals("鲫鱼", stored.get(0).name);
        assertEquals("浙江省杭州西湖区", stored.get(0).address);
        assertTrue(stored.get(0).imgPath.endsWith("a.png"));
    }
}
