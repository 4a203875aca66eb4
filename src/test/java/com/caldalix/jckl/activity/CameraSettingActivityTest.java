/*
 * Drives CameraSettingActivity through its segment tabs, its notice-sound list and its watermark
 * switches. It checks what lands in the sp_name_constant preferences, WatermarkSettingsStore and
 * the notice_sounds folder, and what the screen shows when opened a second time. open passes a
 * back camera suffix and parallel quality arrays (labels, widths, heights, bitrates) indexed
 * alike, with frame-rate lists only for 4K and 1080P. Tabs are chosen by clicking the child views
 * of each tab layout. Sound rows are clicked through the adapter listeners with ClickThrottle
 * reset, and dialogs are answered through TestHost.
 */
package com.caldalix.jckl.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.watermark.WatermarkSettingsStore;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SegmentTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.ui.network.util.ClickThrottle;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    private static CameraSettingActivity open() {
        // Quality arrays line up by index, so entry 1 is 1080P at 1920 by 1080 and 10000000 bps;
        // frame-rate extras are keyed by label, giving 1080P the choices 30 and 60 and 4K only 30.
        Intent intent = new Intent()
                .putExtra("extra_camera_suffix", "back")
                .putExtra("extra_quality_labels", new String[] {"720P", "1080P", "4K"})
                .putExtra("extra_quality_widths", new int[] {1280, 1920, 3840})
                .putExtra("extra_quality_heights", new int[] {720, 1080, 2160})
                .putExtra("extra_quality_bitrates", new int[] {5000000, 10000000, 40000000})
                .putExtra("extra_frame_rates_4K", new int[] {30})
                .putExtra("extra_frame_rates_1080P", new int[] {30, 60});
        return Robolectric.buildActivity(CameraSettingActivity.class, intent).setup().get();
    }

    /**
     * Each tab layout's first child holds the tab views, so position picks a tab by its index.
     */
    private static void select(Activity activity, int tabs, int position) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(tabs)).getChildAt(0)).getChildAt(position).performClick();
    }

    private static SharedPreferences prefs() {
        // Reads the same private preferences file that the activity writes to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_name_constant", Context.MODE_PRIVATE);
    }

    @Test
    public void eachTabStoresItsKeyAndTheScreenShowsItWhenOpenedAgain() {
        CameraSettingActivity settings = open();
        select(settings, R.id.tabTimeType, 2);
        select(settings, R.id.tabSwitch, 0);
        select(settings, R.id.tabMotionMode, 1);
        select(settings, R.id.tabPowerSave, 1);
        // With motion-mode tab 1 chosen, picking quality tab 2 (4K) raises a toast about heat or
        // dropped frames, and the test then moves to 1080P so frame-rate tab 1 is 60.
        select(settings, R.id.tabQuality, 2);
        assertEquals("运动模式下高画质可能发热或掉帧", ShadowToast.getTextOfLatestToast());
        select(settings, R.id.tabQuality, 1);
        select(settings, R.id.tabFrameRate, 1);
        select(settings, R.id.tabPerformanceMode, 0);
        // Tab indexes map to stored values: time tab 2 stores 60, switch tab 0 stores 0,
        // power-save tab 1 stores 30, and quality and frame rate are stored under keys ending in
        // the camera suffix. Each default passed here differs from the expected value, so an
        // unwritten key fails.
        assertEquals(60, prefs().getInt("key_record_pre_time", 0));
        assertEquals(0, prefs().getInt("key_record_switch", 1));
        assertEquals(30, prefs().getInt("key_record_power_save_time", 0));
        assertEquals("1080P", prefs().getString("key_record_quality_back", ""));
        assertEquals(60, prefs().getInt("key_record_frame_rate_back", 0));

        // A fresh activity reads the stored keys back into the selected tabs.
        CameraSettingActivity again = open();
        assertEquals(2, ((SegmentTabLayout) again.findViewById(R.id.tabTimeType)).getCurrentTab());
        assertEquals(1, ((SegmentTabLayout) again.findViewById(R.id.tabQuality)).getCurrentTab());
        assertEquals(1, ((SegmentTabLayout) again.findViewById(R.id.tabFrameRate)).getCurrentTab());
        assertEquals(0, ((SegmentTabLayout) again.findViewById(R.id.tabPerformanceMode)).getCurrentTab());
    }

    private static BaseQuickAdapter<?, ?> sounds(Activity activity) {
        // Only the sound adapter's count and listeners are used, so its item type is left open.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rvNoticeSound)).getAdapter();
    }

    private static void upload(CameraSettingActivity settings, File sound, long durationMs) throws Exception {
        // Registers a duration in milliseconds for the file's URI, which the activity's metadata
        // read then returns.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(settings, Uri.fromFile(sound)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ClickThrottle.lastClickTime = 0;
        BaseQuickAdapter<?, ?> list = sounds(settings);
        list.getOnItemClickListener().onItemClick(list, settings.findViewById(R.id.rvNoticeSound), 1);
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("audio/*", picker.getType());
        TestHost.answer(settings, picker, sound);
    }

    @Test
    public void aLongSoundIsRefusedAShortOneIsChosenAndADeletedOneGoes() throws Exception {
        CameraSettingActivity settings = open();
        // Tapping the sound label shows the dropdown, which starts with two rows.
        settings.findViewById(R.id.tvNoticeSound).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.dropdownContainer).getVisibility());
        assertEquals(2, sounds(settings).getItemCount());

        // A 5000 ms file is over the 3 second limit and is refused. A 1000 ms file is accepted: it
        // becomes the selected sound, adds a third row and leaves one file in notice_sounds.
        upload(settings, TestHost.picture("long.mp3"), 5000);
        assertEquals("提示音时长不能超过3秒", ShadowToast.getTextOfLatestToast());
        upload(settings, TestHost.picture("ding.mp3"), 1000);
        assertEquals("提示音添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) settings.findViewById(R.id.tvNoticeSound)).getText().toString().endsWith("ding.mp3"));
        assertEquals(3, sounds(settings).getItemCount());
        assertEquals(1, new File(settings.getFilesDir(), "notice_sounds").list().length);

        BaseQuickAdapter<?, ?> list = sounds(settings);
        // Clicking rows 0 and 2 in turn still ends with ding.mp3 selected and three rows.
        for (int row : new int[]{0, 2}) {
            ClickThrottle.lastClickTime = 0;
            list.getOnItemClickListener().onItemClick(list, settings.findViewById(R.id.rvNoticeSound), row);
        }
        assertTrue(((TextView) settings.findViewById(R.id.tvNoticeSound)).getText().toString().endsWith("ding.mp3"));
        assertEquals(3, sounds(settings).getItemCount());

        ClickThrottle.lastClickTime = 0;
        View delete = new View(settings);
        delete.setId(R.id.ivDelete);
        // The child-click listener gets a new view carrying the ivDelete id, at position 2, which
        // opens a confirm dialog.
        list.getOnItemChildClickListener().onItemChildClick(list, delete, 2);
        assertTrue(TestHost.dialogTexts().contains("确定删除吗？"));
        // Confirming removes the row and puts the label back to the default sound text.
        TestHost.press("确定");
        assertEquals(2, sounds(settings).getItemCount());
        assertEquals("默认提示音", ((TextView) settings.findViewById(R.id.tvNoticeSound)).getText().toString());
    }

    private static SwitchCompat watermarkSwitch(Activity activity, String label) {
        List<View> found = new ArrayList<>();
        // findViewsWithText matches text as a case-insensitive substring, so the loop keeps only a
        // SwitchCompat whose own text equals the label exactly.
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) if (view instanceof SwitchCompat && label.contentEquals(((SwitchCompat) view).getText())) return (SwitchCompat) view;
        // No matching switch fails the test with the label named.
        throw new AssertionError("no switch " + label);
    }

    @Test
    public void watermarkSwitchesAreStoredAndAPlaceSwitchAsksForLocation() {
        CameraSettingActivity settings = open();
        watermarkSwitch(settings, "时间").performClick();
        // Turning off the time switch is read straight back from WatermarkSettingsStore.
        assertFalse(WatermarkSettingsStore.INSTANCE.getSettings().getShowTime());
        watermarkSwitch(settings, "天气").performClick();
        watermarkSwitch(settings, "天气").performClick();
        // After two clicks on the weather switch a location request dialog is up; cancelling it
        // gives a toast saying the related watermarks will show as unknown.
        assertTrue(TestHost.dialogTexts().contains("需要定位权限以显示地点、天气、海拔和经纬度"));
        TestHost.press("取消");
        assertEquals("未授予定位权限，相关水印将显示未知", ShadowToast.getTextOfLatestToast());
        watermarkSwitch(settings, "总开关").performClick();
        // With the master switch off, the place switch is disabled.
        assertFalse(watermarkSwitch(settings, "地点").isEnabled());

        // A new activity shows the time and master switches unchecked, read back from the stored
        // settings.
        CameraSettingActivity again = open();
        assertFalse(watermarkSwitch(again, "时间").isChecked());
        assertFalse(watermarkSwitch(again, "总开关").isChecked());
    }
}
