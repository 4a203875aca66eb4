/*
 * Robolectric tests that drive Recognition1Activity in the two modes chosen by its "Flag" extra.
 * With 1 it recognises the picture at "Picture" and stores the result; with 2 it shows the stored
 * record whose id is in "Id". The test instance registers itself on the default EventBus only
 * around the steps that should post, and its catch-all subscriber collects each event into events
 * for later assertions. Stored results are read straight back through LitePal, and the main looper
 * is advanced by hand before any view text is read.
 */
package com.caldalix.jckl.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.caldalix.jckl.App;
import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.entity.RecordItemModel;
import com.caldalix.jckl.entity.RecordModel;
import com.caldalix.jckl.entity.event.EventBusBean;
import com.caldalix.jckl.view.WebDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Recognition1ActivityTest {
    /**
     * Filled by onEvent only while this instance is registered. JUnit makes a new instance for
     * each test, so the list starts empty every time.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    /**
     * Because the parameter is Object, this subscriber receives every posted event: by default
     * EventBus matches subscribers against the event's whole type hierarchy.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    private static List<String> shown(Recognition1Activity activity) {
        // Runs the main-looper tasks due within the next 100 ms, so posted view updates have
        // landed before the card's texts are collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        TestHost.texts(activity.findViewById(R.id.recognition), texts);
        return texts;
    }

    @Test
    public void anAnimalIsRecognisedWithoutPlaceholdersSavedAndItsCardOpensTheWebPage() throws Exception {
        // Registered before the activity is built, so events posted during start-up and
        // recognition are caught. It is unregistered right after settling, so the singleton bus
        // keeps no reference to this instance.
        EventBus.getDefault().register(this);
        String cat = TestHost.picture("cat.png", Color.rgb(214, 128, 48)).getPath();
        Recognition1Activity activity = Robolectric.buildActivity(Recognition1Activity.class,
                new Intent().putExtra("Flag", 1).putExtra("Picture", cat).putExtra("Type", 1)).setup().get();
        TestHost.settle();
        EventBus.getDefault().unregister(this);

        List<String> texts = shown(activity);
        assertTrue(texts.toString(), texts.contains("橘猫") && texts.contains("置信度：100.0%"));
        List<String> saved = new ArrayList<>();
        for (RecordItemModel item : LitePal.findAll(RecordItemModel.class)) saved.add(item.getName());
        // Exactly two items are expected, in this order, stored under a single record.
        assertEquals(List.of("橘猫", "金丝猴"), saved);
        assertEquals(1, LitePal.findAll(RecordModel.class).size());
        // Matched by simple class name, so any event class named RefreshRecordEvent satisfies the
        // check.
        assertTrue(events.stream().anyMatch(e -> e.getClass().getSimpleName().equals("RefreshRecordEvent")));

        View card = activity.findViewById(R.id.recognition);
        List<View> buttons = new ArrayList<>();
        // findViewsWithText only accepts an ArrayList, hence the cast through List<?>. The button
        // is found by its label inside the recognition card.
        card.findViewsWithText((ArrayList<View>) (List<?>) buttons, "查看详情", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebDialog && dialog.isShowing());
    }

    @Test
    public void aPictureJustOverTheLimitIsSentAtAGoodQuality() throws Exception {
        // A 960 by 960 noisy PNG must fall between 2.2 and 2.6 MiB, about 2,306,867 to 2,726,298
        // bytes. This is asserted first so the picture is known to be in that band.
        File photo = RecognitionActivityTest.photo("big.png", Color.rgb(214, 128, 48), 960);
        assertTrue(photo.length() > 1024 * 1024 * 2.2 && photo.length() < 1024 * 1024 * 2.6);
        Robolectric.buildActivity(Recognition1Activity.class,
                new Intent().putExtra("Flag", 1).putExtra("Picture", photo.getPath()).putExtra("Type", 1)).setup();
        // Waits up to 20000 ms for the record to be saved, which marks recognition as finished.
        // The picture folder must then hold exactly one file.
        TestHost.waitFor(() -> !LitePal.findAll(RecordModel.class).isEmpty(), 20000);
        File folder = new File(App.getContext().getPicturePath());
        assertEquals(1, folder.list().length);
        Bitmap sent = BitmapFactory.decodeFile(folder.listFiles()[0].getPath());
        Bitmap original = BitmapFactory.decodeFile(photo.getPath());
        long off = 0;
        // Only every fourth pixel on each axis is compared, and only on the green channel, so off
        // sums 1/16 of the pixels. Multiplying by 16 and dividing by width times height gives the
        // mean per-pixel gap. For 960 by 960 that is 57,600 samples, and the check passes while
        // off stays under 460,800.
        for (int y = 0; y < original.getHeight(); y += 4) {
            for (int x = 0; x < original.getWidth(); x += 4) {
                off += Math.abs(Color.green(sent.getPixel(x, y)) - Color.green(original.getPixel(x, y)));
            }
        }
        // the copy sent stays close to the picture: on average under 8 of 255 levels off
        assertTrue(off * 16.0 / (original.getWidth() * original.getHeight()) < 8);
    }

    @Test
    public void historyShowsTheRecordAndDeleteAsksThenRemovesIt() throws Exception {
        // A record with one item is saved first, so the Flag 2 mode has something to show for its
        // id.
        RecordModel record = new RecordModel();
        record.save();
        RecordItemModel item = new RecordItemModel();
        item.setName("绿萝");
        item.setDes("常绿藤本");
        item.setScore(0.9f);
        item.setRecordId(record.getId());
        item.save();
        Recognition1Activity activity = Robolectric.buildActivity(Recognition1Activity.class,
                new Intent().putExtra("Flag", 2).putExtra("Id", record.getId())).setup().get();
        assertTrue(shown(activity).contains("绿萝"));

        EventBus.getDefault().register(this);
        // Tapping delete only opens a confirmation; nothing is removed until the dialog's "删除"
        // button is pressed.
        activity.findViewById(R.id.delete_im).performClick();
        assertTrue(TestHost.dialogTexts().contains("确定删除选中记录吗？"));
        TestHost.press("删除");
        TestHost.settle();
        EventBus.getDefault().unregister(this);
        assertTrue(LitePal.findAll(RecordItemModel.class).isEmpty());
        assertTrue(LitePal.findAll(RecordModel.class).isEmpty());
        // Besides removing both the item and its record, the delete must post an EventBusBean
        // tagged 10001 and finish the activity.
        assertTrue(events.stream().anyMatch(e -> e instanceof EventBusBean && ((EventBusBean) e).getTag() == 10001));
        assertTrue(activity.isFinishing());
    }
}
