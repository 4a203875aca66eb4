/*
 * Robolectric tests for RecognitionActivity, which is opened with a title and a picture path. They
 * cover a successful recognition, an ordinary-sized photo, the use-count limit, and the
 * empty-result and unreadable-file messages. The count of uses lives in the "sp" shared
 * preferences under "times": times() reads it, and one test presets it to reach the limit. The
 * photo helper builds noisy square PNGs of a chosen size and is also called from
 * Recognition1ActivityTest.
 */
package com.caldalix.jckl.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecognitionActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    /**
     * Builds the activity through its full start-up and calls TestHost.settle before returning, so
     * tests can check results straight away.
     */
    private static RecognitionActivity open(File picture) throws Exception {
        RecognitionActivity activity = Robolectric.buildActivity(RecognitionActivity.class,
                new Intent().putExtra("Title", "识图").putExtra("PicturePath", picture.getPath())).setup().get();
        TestHost.settle();
        return activity;
    }

    /** A photo-sized picture of this colour, each pixel a little off it, as a camera's would be. */
    static File photo(String name, int color, int side) throws IOException {
        // Seed 7 makes the noise, and so the file size, identical on every run.
        Random random = new Random(7);
        int[] pixels = new int[side * side];
        for (int i = 0; i < pixels.length; i++) {
            // Each channel gets an offset from -20 to 20, because nextInt(41) yields 0..40, and is
            // then clamped to 0..255. For green 128 the result lies between 108 and 148.
            pixels[i] = Color.rgb(Math.max(0, Math.min(255, Color.red(color) + random.nextInt(41) - 20)),
                    Math.max(0, Math.min(255, Color.green(color) + random.nextInt(41) - 20)),
                    Math.max(0, Math.min(255, Color.blue(color) + random.nextInt(41) - 20)));
        }
        // Written under the app's files directory. A later call with the same name overwrites the
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int times() {
        // Returns 1 when nothing is stored yet, so one successful recognition from a fresh start
        // leaves 2.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE).getInt("times", 1);
    }

    @Test
    public void thePictureIsRecognisedAndARowWithADescriptionOpensIt() throws Exception {
        RecognitionActivity activity = open(TestHost.picture("sky.png", Color.rgb(120, 170, 230)));
        RecyclerView list = activity.findViewById(R.id.recycler_recognition);
        // A RecyclerView creates no rows until it is measured and laid out, so both are done by
        // hand before its texts are read or a row is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        TestHost.texts(list, texts);
        assertTrue(texts.contains("天空"));
        // Clicking the first row must start BaikeActivity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaikeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, times());
    }

    @Test
    public void anOrdinarySizePhotoIsRecognised() throws Exception {
        File sky = photo("sky.png", Color.rgb(120, 170, 230), 400);
        // The 400 by 400 noisy photo has 160,000 pixels and must still exceed 300,000 bytes as a
        // PNG.
        assertTrue(sky.length() > 300_000);
        RecognitionActivity activity = open(sky);
        // Waits up to 5000 ms for at least one row before the list is laid out and read.
        TestHost.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recycler_recognition)).getAdapter().getItemCount() > 0, 5000);
        RecyclerView list = activity.findViewById(R.id.recycler_recognition);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        TestHost.texts(list, texts);
        assertTrue(texts.toString(), texts.contains("天空"));
    }

    @Test
    public void theNinthUsePassesAndTheTenthShowsTheLimit() throws Exception {
        // With 9 stored, one more successful use brings the count to 10. The next open must then
        // be refused with a toast and leave the list without rows.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putInt("times", 9).commit();
        File sky = TestHost.picture("sky.png", Color.rgb(120, 170, 230));
        open(sky);
        assertEquals(10, times());
        RecognitionActivity limited = open(sky);
        assertEquals("免费次数已用完", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) limited.findViewById(R.id.recycler_recognition)).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyResultAndAnUnreadableFileAreTold() throws Exception {
        open(TestHost.picture("magenta.png", Color.MAGENTA));
        assertTrue(TestHost.dialogTexts().contains("未识别到相关结果"));
        // A file that was never written must produce the file error.
        open(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png"));
        assertTrue(TestHost.dialogTexts().contains("文件错误"));
        // No dialog that is still showing may carry the in-progress text, so the progress dialog
        // must be closed after both failures.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            List<String> texts = new ArrayList<>();
            if (dialog.isShowing()) TestHost.texts(dialog.getWindow().getDecorView(), texts);
            assertFalse(texts.contains("正在识别..."));
        }
    }
}
