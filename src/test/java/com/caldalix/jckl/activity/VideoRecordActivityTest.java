/*
 * Robolectric tests for VideoRecordActivity, which lists the files in the app's video folder.
 * Without storage permission, the loading view offers to request it. With permission, the adapter
 * holds one row per file, and row actions are driven by calling the adapter's listeners directly
 * with a view that carries the wanted id.
 */
package com.caldalix.jckl.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.App;
import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.network.util.ClickThrottle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    @Test
    public void withoutStorageTheListAsksForIt() {
        VideoRecordActivity list = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        TestHost.texts(list.findViewById(R.id.loadingView), texts);
        assertTrue(texts.toString(), texts.contains("未授予存储权限") && texts.contains("去授权"));
    }

    @Test
    public void theVideosAreListedATakenNameIsRefusedAndAMissingFileDropsItsRow() throws Exception {
        TestHost.grantCamera();
        File a = new File(App.getContext().getVideoPath(), "a.mp4");
        File b = new File(App.getContext().getVideoPath(), "b.mp4");
        a.createNewFile();
        b.createNewFile();
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        TestHost.settle();
        BaseQuickAdapter<?, ?> videos = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter();
        assertEquals(2, videos.getData().size());

        // The order in which the two files are listed is not fixed, so the row holding a.mp4 is
        // looked up by name.
        int rowOfA = a.getName().equals(((com.doris.media.picker.model.MediaModel) videos.getItem(0)).getName()) ? 0 : 1;
        // A bare view with id setting_iv steers the child-click listener into its settings branch,
        // which offers the rename choice.
        View settings = new View(activity);
        settings.setId(R.id.setting_iv);
        videos.getOnItemChildClickListener().onItemChildClick(videos, settings, rowOfA);
        assertTrue(TestHost.press("重命名"));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etName)).setText("b");
        rename.findViewById(R.id.btn_right).performClick();
        // Renaming a to b must be refused while b.mp4 exists, and a.mp4 must stay in place.
        assertTrue(TestHost.dialogTexts().contains("修改失败，该命名已存在"));
        assertTrue(a.exists());

        b.delete();
        // Zeroed so the time of the earlier tap does not carry into this one.
        ClickThrottle.lastClickTime = 0;
        // Row 1 - rowOfA holds b.mp4, which was just deleted from disk. Opening it must report the
        // missing file and drop that row, leaving one.
        videos.getOnItemClickListener().onItemClick(videos, settings, 1 - rowOfA);
        assertTrue(TestHost.dialogTexts().contains("视频不存在"));
        assertEquals(1, videos.getData().size());
    }
}
