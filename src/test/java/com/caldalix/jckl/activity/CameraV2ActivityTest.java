package com.caldalix.jckl.activity;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.caldalix.jckl.App;
import com.caldalix.jckl.DeviceCamera;
import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.prerecord.PreRecordState;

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
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.Session.class, DeviceCamera.Encoder.class, DeviceCamera.Photo.class, ShadowImageReader.class})
public class CameraV2ActivityTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        DeviceCamera.install(app);
    }

    private void settings(String key, int value) {
        app.getSharedPreferences("sp_name_constant", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    private static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // the screen's timers run on the looper's clock, kept in step with the device's
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    private static void during(long ms) throws InterruptedException {
        waitFor(() -> false, ms);
    }

    private CameraV2Activity open() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CameraV2Activity> controller = Robolectric.buildActivity(CameraV2Activity.class).setup();
        controller.windowFocusChanged(true);
        DeviceCamera.showPreview(controller.get());
        CameraV2Activity camera = controller.get();
        assertTrue(waitFor(() -> camera.getEngine().isReady(), 3000));
        return camera;
    }

    @Test
    public void recordingSavesThePreRecordedWindowAndTheRecording() throws Exception {
        settings("key_record_pre_time", 2);
        CameraV2Activity camera = open();
        assertTrue(waitFor(() -> camera.getEngine().getState() == PreRecordState.PRE_RECORDING, 2000));
        during(3500);
        assertTrue(((TextView) camera.findViewById(R.id.tv_title)).getText().toString().startsWith("预录中：00:02"));

        long formalUs = System.nanoTime() / 1000;
        camera.findViewById(R.id.icon_record).performClick();
        during(1200);
        assertTrue(((TextView) camera.findViewById(R.id.tv_title)).getText().toString().startsWith("录制中："));
        long stopUs = System.nanoTime() / 1000;
        camera.findViewById(R.id.icon_stop).performClick();

        assertTrue(waitFor(() -> "保存成功，可前往相册查看".equals(ShadowToast.getTextOfLatestToast()), 5000));
        File[] saved = new File(App.getInstance().getCacheDirPath()).listFiles((dir, name) -> name.matches("video_\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.mp4"));
        assertEquals(1, saved.length);
        List<Long> frames = DeviceCamera.frameTimes(Files.readAllBytes(saved[0].toPath()));
        long first = frames.get(0);
        long last = frames.get(frames.size() - 1);
        assertTrue("window starts " + (formalUs - first) + " us before the recording", first <= formalUs - 900_000 && first >= formalUs - 2_200_000);
        assertTrue(last >= stopUs - 300_000);
        assertTrue(waitFor(() -> camera.getEngine().getState() == PreRecordState.PRE_RECORDING, 2000));
    }

    @Test
    public void aPhotoGoesToThePictureFolder() throws Exception {
        CameraV2Activity camera = open();
        camera.findViewById(R.id.ic_swich_camera).performClick();
        assertTrue(waitFor(() -> "照片已保存".equals(ShadowToast.getTextOfLatestToast()), 3000));
        File[] photos = new File(App.getInstance().getImgPath()).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, photos.length);
        assertTrue(photos[0].length() > 0);
    }
}
