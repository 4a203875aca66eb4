package com.caldalix.jckl.activity;

import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecognitionActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    private static RecognitionActivity open(File picture) throws Exception {
        RecognitionActivity activity = Robolectric.buildActivity(RecognitionActivity.class,
                new Intent().putExtra("Title", "识图").putExtra("PicturePath", picture.getPath())).setup().get();
        TestHost.settle();
        return activity;
    }

    private static int times() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE).getInt("times", 1);
    }

    @Test
    public void thePictureIsRecognisedAndARowWithADescriptionOpensIt() throws Exception {
        RecognitionActivity activity = open(TestHost.picture("sky.png", Color.rgb(120, 170, 230)));
        RecyclerView list = activity.findViewById(R.id.recycler_recognition);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        TestHost.texts(list, texts);
        assertTrue(texts.contains("天空"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaikeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, times());
    }

    @Test
    public void theNinthUsePassesAndTheTenthShowsTheLimit() throws Exception {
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
        open(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png"));
        assertTrue(TestHost.dialogTexts().contains("文件错误"));
    }
}
