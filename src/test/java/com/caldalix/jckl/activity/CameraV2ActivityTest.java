/*
 * Drives the camera screen under Robolectric with DeviceCamera's session, encoder and photo
 * shadows, checking pre-recording, recording and saving, photos, the permission gate, control
 * state, tap focus, pinch zoom, power saving, voice words and how lens settings turn into a
 * RecordConfig. Each test writes its preferences through settings before calling open, because
 * open builds the activity and the engine reads them then. open grants permissions, builds and
 * focuses the activity, shows a preview and waits up to 3 s for the engine to be ready. Every
 * controller open creates is kept in opened so tearDown can take it down.
 */
package com.caldalix.jckl.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldalix.jckl.App;
import com.caldalix.jckl.DeviceCamera;
import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.entity.wakeup.MyWakeup;
import com.caldalix.jckl.prerecord.PreRecordState;

import app.core.common.record.RecordConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.Session.class, DeviceCamera.Encoder.class, DeviceCamera.Photo.class, ShadowImageReader.class})
public class CameraV2ActivityTest {

    private Context app;
    // Controllers created by open, in creation order; tearDown pauses, stops and destroys each one
    // after every test.
    private final List<ActivityController<CameraV2Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        DeviceCamera.install(app);
        // Widest frame the shadow encoder accepts. 3840 lets 4K through by default, and
        // aQualityTheEncoderRefusesFallsBackTo720p lowers it to 1920 so 4K is refused.
        DeviceCamera.encoderMaxWidth = 3840;
    }

    /** Closes the cameras, which ends their encoder threads. */
    @After
    public void tearDown() {
        for (ActivityController<CameraV2Activity> controller : opened) controller.pause().stop().destroy();
    }

    private void settings(String key, int value) {
        // Writes an int into the "sp_name_constant" preferences with commit, which is synchronous,
        // so the value is stored before the next open reads it.
        app.getSharedPreferences("sp_name_constant", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }


    private static void during(long ms) throws InterruptedException {
        // The condition is never true, so this always waits out the full ms, letting the engine
        // run for that long.
        TestHost.waitFor(() -> false, ms);
    }

    private CameraV2Activity open() throws InterruptedException {
        // Permissions must be granted before setup; the permission test shows that building
        // without them leaves the screen on its permission gate.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CameraV2Activity> controller = Robolectric.buildActivity(CameraV2Activity.class).setup();
        opened.add(controller);
        controller.windowFocusChanged(true);
        DeviceCamera.showPreview(controller.get());
        CameraV2Activity camera = controller.get();
        // Fails the test if the engine is not ready within 3 s, so every caller can assume a ready
        // engine.
        assertTrue(TestHost.waitFor(() -> camera.getEngine().isReady(), 3000));
        return camera;
    }

    @Test
    public void recordingSavesThePreRecordedWindowAndTheRecording() throws Exception {
        // Pre-record window of 2 seconds.
        settings("key_record_pre_time", 2);
        CameraV2Activity camera = open();
        assertTrue(TestHost.waitFor(() -> camera.getEngine().getState() == PreRecordState.PRE_RECORDING, 2000));
        // Waits 3.5 s, longer than the 2 s window, so the title's timer should read 00:02 and not
        // go past the setting.
        during(3500);
        assertTrue(((TextView) camera.findViewById(R.id.tv_title)).getText().toString().startsWith("预录中：00:02"));

        // Microsecond timestamp of the record tap, compared below with the frame times
        // DeviceCamera.frameTimes reads from the saved file.
        long formalUs = System.nanoTime() / 1000;
        camera.findViewById(R.id.icon_record).performClick();
        during(1200);
        assertTrue(((TextView) camera.findViewById(R.id.tv_title)).getText().toString().startsWith("录制中："));
        // While recording, the window carries FLAG_KEEP_SCREEN_ON.
        assertTrue((camera.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        long stopUs = System.nanoTime() / 1000;
        camera.findViewById(R.id.icon_stop).performClick();

        // Saving is asynchronous, so the test waits up to 5 s for the success toast before looking
        // for the file.
        assertTrue(TestHost.waitFor(() -> "保存成功，可前往相册查看".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Matches names like video_ followed by a four-digit year and five two-digit fields
        // separated by dashes, ending in .mp4; exactly one such file must exist.
        File[] saved = new File(App.getInstance().getCacheDirPath()).listFiles((dir, name) -> name.matches("video_\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.mp4"));
        assertEquals(1, saved.length);
        List<Long> frames = DeviceCamera.frameTimes(Files.readAllBytes(saved[0].toPath()));
        long first = frames.get(0);
        long last = frames.get(frames.size() - 1);
        // With a 2 s window the first frame must lie 0.8 s to 2.2 s before the record tap; for
        // formalUs 10_000_000 that is between 7_800_000 and 9_200_000.
        assertTrue("window starts " + (formalUs - first) + " us before the recording", first <= formalUs - 800_000 && first >= formalUs - 2_200_000);
        // The last frame must be no more than 0.3 s before the stop tap, so the recording runs up
        // to the stop.
        assertTrue(last >= stopUs - 300_000);
        // After saving, the engine goes back to pre-recording by itself.
        assertTrue(TestHost.waitFor(() -> camera.getEngine().getState() == PreRecordState.PRE_RECORDING, 2000));
    }

    @Test
    public void aPhotoGoesToThePictureFolder() throws Exception {
        CameraV2Activity camera = open();
        // Clicking ic_swich_camera is what takes the picture in this test; the result is reported
        // by toast and a non-empty .jpg in getImgPath.
        camera.findViewById(R.id.ic_swich_camera).performClick();
        assertTrue(TestHost.waitFor(() -> "照片已保存".equals(ShadowToast.getTextOfLatestToast()), 3000));
        File[] photos = new File(App.getInstance().getImgPath()).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, photos.length);
        assertTrue(photos[0].length() > 0);
    }

    @Test
    public void withoutPermissionsTheScreenAsksAndWithTheSwitchOffItOnlyPreviews() throws Exception {
        // Built directly, without open's permission grant, so the loading view shows the
        // missing-permission text and its grant button.
        CameraV2Activity gated = Robolectric.buildActivity(CameraV2Activity.class).setup().get();
        List<String> texts = new ArrayList<>();
        TestHost.texts(gated.findViewById(R.id.loadingView), texts);
        assertEquals(Arrays.asList("暂未授予相机、录音、存储权限", "去授权"), texts);

        // With the record switch off, a granted and ready engine stays IDLE, still after 500 ms.
        settings("key_record_switch", 0);
        CameraV2Activity camera = open();
        during(500);
        assertEquals(PreRecordState.IDLE, camera.getEngine().getState());
    }

    @Test
    public void controlsFollowTheRecordingState() throws Exception {
        CameraV2Activity camera = open();
        View flash = camera.findViewById(R.id.icon_flash_action);
        // The flash control toggles its selected state on click.
        flash.performClick();
        assertTrue(flash.isSelected());

        camera.findViewById(R.id.icon_record).performClick();
        during(300);
        camera.findViewById(R.id.icon_setting).performClick();
        // While recording, the settings icon is refused with a toast instead of opening settings.
        assertEquals("请先结束当前录制", ShadowToast.getTextOfLatestToast());
        camera.onBackPressed();
        // Back while recording asks for confirmation; TestHost.press taps the dialog's exit
        // button, which finishes the activity.
        assertTrue(TestHost.press("退出"));
        assertTrue(camera.isFinishing());

        CameraV2Activity idle = open();
        // cancel takes the second screen's engine out of pre-recording so the settings icon is
        // accepted.
        idle.getEngine().cancel();
        idle.findViewById(R.id.icon_setting).performClick();
        Intent settings = shadowOf(idle).getNextStartedActivity();
        // The settings intent carries the lens suffix, the quality labels in order and, per
        // quality, the frame rates offered, here 30 and 60 for 1080P.
        assertEquals("back", settings.getStringExtra("extra_camera_suffix"));
        assertEquals(Arrays.asList("4K", "1080P", "720P"), Arrays.asList(settings.getStringArrayExtra("extra_quality_labels")));
        assertArrayEquals(new int[]{30, 60}, settings.getIntArrayExtra("extra_frame_rates_1080P"));
    }

    /** Two fingers set down from apart, move a little (the gesture starts), then spread to apart. */
    private static void pinch(View view, float from, float to) {
        // Pointer ids 0 and 1 identify the two fingers for every event in the gesture.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
        }
        float y = view.getHeight() / 2f;
        // The middle span of 1.5 times from gives a first move so the gesture is recognised before
        // the final spread to the target span.
        float[] spans = {from, from * 1.5f, to};
        long time = 100;
        // The first finger goes down alone at x 10, at half the view's height.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        // POINTER_DOWN with pointer index 1 encoded in the action, adding the second finger.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int action = pointerDown;
        for (float span : spans) {
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                at[i] = new MotionEvent.PointerCoords();
                // Finger i sits at 10 + i * span, so the distance between the fingers equals the
                // span.
                at[i].x = 10 + i * span;
                at[i].y = y;
            }
            time += 20;
            // Down time stays 100 while each event is 20 ms later than the previous one.
            view.dispatchTouchEvent(MotionEvent.obtain(100, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            // Only the first event in the loop adds the finger; the rest are moves.
            action = MotionEvent.ACTION_MOVE;
        }
    }

    @Test
    public void tapFocusesAndAnIdleScreenDimsUntilTouched() throws Exception {
        // Power saving after 15 seconds without touch.
        settings("key_record_power_save_time", 15);
        CameraV2Activity camera = open();
        View preview = camera.findViewById(R.id.preview_container);
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 120, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 120, 0));
        ViewGroup markers = camera.findViewById(R.id.focus_marker_container);
        // A tap at (100, 120) on the preview shows the first focus marker.
        assertEquals(View.VISIBLE, markers.getChildAt(0).getVisibility());

        pinch(preview, 200, 3000);
        TextView zoom = camera.findViewById(R.id.zoom_indicator);
        // The span grows fifteenfold from 200 to 3000, yet the indicator reads 8.0x.
        assertEquals("8.0x", zoom.getText().toString());

        // Advancing the main looper 16 s passes the 15 s setting without any touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        View overlay = camera.findViewById(R.id.power_save_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The dimmed screen sets window brightness to 0.01.
        assertEquals(0.01f, camera.getWindow().getAttributes().screenBrightness, 0.001f);
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Any touch on the overlay hides it again.
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void voiceWordsRecordAndStopWhenVoiceControlIsOn() throws Exception {
        CameraV2Activity camera = open();
        assertTrue(TestHost.waitFor(() -> camera.getEngine().getState() == PreRecordState.PRE_RECORDING, 2000));
        during(1200);
        // Voice words are handled at once: the engine is RECORDING right after the start phrase.
        MyWakeup.hear("开始录像");
        assertEquals(PreRecordState.RECORDING, camera.getEngine().getState());
        MyWakeup.hear("开始预录");
        // The pre-record phrase is refused with a toast while a recording is running.
        assertEquals("请结束当前录制", ShadowToast.getTextOfLatestToast());
        MyWakeup.hear("停止录像");
        assertTrue(TestHost.waitFor(() -> "保存成功，可前往相册查看".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Turns voice control off while the screen is open; after the engine returns to
        // pre-recording, the start phrase changes nothing.
        settings("key_yy_switch", 0);
        assertTrue(TestHost.waitFor(() -> camera.getEngine().getState() == PreRecordState.PRE_RECORDING, 2000));
        MyWakeup.hear("开始录像");
        assertEquals(PreRecordState.PRE_RECORDING, camera.getEngine().getState());
    }

    @Test
    public void lensSettingsMakeTheRecordConfig() throws Exception {
        // Motion mode on and a 60 s pre-record window, with 4K chosen for the back lens.
        settings("key_record_motion_mode", 1);
        settings("key_record_pre_time", 60);
        app.getSharedPreferences("sp_name_constant", Context.MODE_PRIVATE).edit().putString("key_record_quality_back", "4K").commit();
        CameraV2Activity camera = open();
        // Expected config: 3840 by 2160 at 60 fps, bitrate width times height times fps times
        // 0.22, so 497,664,000 times 0.22, about 109.5 million.
        assertEquals(new RecordConfig(3840, 2160, 60, (int) (3840 * 2160 * 60 * 0.22f), true, true), camera.getEngine().getConfig());
        // In high quality the 60 s window is cut to the maximum the toast states, and a second
        // toast warns about motion mode.
        assertTrue(TestHost.waitFor(() -> "高画质模式下预录最长30S".equals(ShadowToast.getTextOfLatestToast()), 2000));
        assertTrue(ShadowToast.showedToast("运动模式下高画质可能发热或掉帧"));
    }

    @Test
    public void aQualityTheEncoderRefusesFallsBackTo720p() throws Exception {
        DeviceCamera.encoderMaxWidth = 1920;
        app.getSharedPreferences("sp_name_constant", Context.MODE_PRIVATE).edit().putString("key_record_quality_back", "4K").commit();
        CameraV2Activity camera = open();
        assertTrue(TestHost.waitFor(() -> ShadowToast.showedToast("当前设备不支持所选画质，已自动降级"), 2000));
        // The encoder refuses 3840 wide, and the engine falls back to 1280 wide, the 720P size,
        // not 1080P.
        assertEquals(1280, camera.getEngine().getConfig().getWidth());
    }
}
