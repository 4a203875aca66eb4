/*
 * Runs CameraActivity with DeviceCamera shadows for the camera session, encoder and photo, plus
 * Robolectric's ShadowImageReader. One test leaves permissions ungranted and reads the texts shown
 * on the loading view. The other grants camera, audio and storage, then follows pre-recording on
 * open, the flash toggle, a spoken start phrase, a cancelled back press and the stop button. The
 * controller is kept in a field so tearDown can pause, stop and destroy the activity after each
 * test.
 */
package com.caldalix.jckl.activity;

import android.Manifest;
import android.widget.TextView;

import com.caldalix.jckl.DeviceCamera;
import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.entity.wakeup.MyWakeup;
import com.otaliastudios.cameraview.CameraView;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.Session.class, DeviceCamera.Encoder.class, DeviceCamera.Photo.class, ShadowImageReader.class})
public class CameraActivityTest {

    private ActivityController<CameraActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // Runs in setUp, before any activity is built.
        DeviceCamera.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }


    private CameraActivity open() {
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        // Called on the activity after setup has taken it through create and resume.
        DeviceCamera.showPreview(controller.get());
        return controller.get();
    }

    @Test
    public void withoutPermissionsTheScreenAsks() {
        CameraActivity camera = open();
        List<String> texts = new ArrayList<>();
        // Collects the texts under loadingView in view order; the list must match exactly, message
        // first, then the button.
        TestHost.texts(camera.findViewById(R.id.loadingView), texts);
        assertEquals(Arrays.asList("暂未授予相机、录音、存储权限", "去授权"), texts);
    }

    @Test
    public void theCameraPreRecordsOnOpenRecordsOnTheVoiceWordAndStops() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraActivity camera = open();
        CameraView view = camera.findViewById(R.id.cameraView);
        TextView title = camera.findViewById(R.id.tv_title);
        // Recording state changes are polled with time limits: three seconds for the video to
        // start and two seconds for the title to take the pre-record prefix.
        assertTrue(TestHost.waitFor(view::isTakingVideo, 3000));
        assertTrue(TestHost.waitFor(() -> title.getText().toString().startsWith("预录中："), 2000));

        camera.findViewById(R.id.icon_flash).performClick();
        assertTrue(camera.findViewById(R.id.icon_flash).isSelected());

        // MyWakeup.hear feeds the start phrase in, after which the title must switch to the
        // recording prefix.
        MyWakeup.hear("开始录像");
        assertTrue(TestHost.waitFor(() -> title.getText().toString().startsWith("录制中："), 2000));
        camera.onBackPressed();
        // Back while recording brings up a dialog; press must find and tap its cancel button.
        assertTrue(TestHost.press("取消"));

        camera.findViewById(R.id.icon_stop).performClick();
        assertTrue(TestHost.waitFor(() -> !view.isTakingVideo(), 3000));
        // Stopping ends the video but leaves the activity open.
        assertFalse(camera.isFinishing());
    }
}
