/*
 * Checks the camera screen started with a "type" extra. Without camera permission it shows a
 * notice. With type 0 the shutter opens recognition; with type 1 the shutter saves the shot to the
 * album and closes. The switch button flips between lenses. Each test builds a fresh activity
 * through open, which drains the main looper so work posted during setup has already run.
 */
package com.caldalix.jckl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.caldalix.jckl.App;
import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdentifyActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    private static IdentifyActivity open(int type) {
        IdentifyActivity activity = Robolectric.buildActivity(IdentifyActivity.class, new Intent().putExtra("type", type)).setup().get();
        // Draining the looper lets posts made during create and resume take effect before the
        // caller inspects views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void withoutCameraPermissionTheEmptyViewAsksForIt() {
        List<String> texts = new ArrayList<>();
        TestHost.texts(open(0).findViewById(R.id.empty_view), texts);
        assertTrue(texts.toString(), texts.contains("未授予相机权限，无法使用拍照功能") && texts.contains("去授权"));
    }

    @Test
    public void theShutterOpensTheRecognitionForType0AndSavesToTheAlbumOtherwise() throws Exception {
        TestHost.grantCamera();
        IdentifyActivity identify = open(0);
        identify.findViewById(R.id.qib_take_photo).performClick();
        // For type 0 the shot goes to Recognition1Activity with Type and Flag both 1. The picture
        // path lies under the app cache directory, and the "Identify" count in the "func_use"
        // preferences rises from 0 to 1.
        Intent result = shadowOf(identify).getNextStartedActivity();
        assertEquals(Recognition1Activity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("Type", 0));
        assertEquals(1, result.getIntExtra("Flag", 0));
        assertTrue(result.getStringExtra("Picture").startsWith(RuntimeEnvironment.getApplication().getCacheDir().getPath()));
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("func_use", Context.MODE_PRIVATE).getInt("Identify", 0));

        IdentifyActivity save = open(1);
        // For type 1 the same button writes exactly one file into the app image folder, shows the
        // saved toast and finishes.
        save.findViewById(R.id.qib_take_photo).performClick();
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(App.getContext().getImgPath()).list().length);
        assertTrue(save.isFinishing());
    }

    @Test
    public void theSwitchButtonTurnsTheRunningCameraAround() {
        TestHost.grantCamera();
        IdentifyActivity identify = open(0);
        // The camera opens on the back lens, and each press of the switch flips it, so two presses
        // return to the back lens.
        assertTrue(identify.getCameraView().isBackCamera());
        identify.findViewById(R.id.qib_switch).performClick();
        assertEquals(false, identify.getCameraView().isBackCamera());
        identify.findViewById(R.id.qib_switch).performClick();
        assertTrue(identify.getCameraView().isBackCamera());
    }
}
