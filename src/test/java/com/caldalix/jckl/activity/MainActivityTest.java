/*
 * Covers the main camera screen under Robolectric. The helpers open it, with or without camera and
 * storage grants, and pick entries from the popup menus by their label text. They also shoot and
 * return the started intent, open a sticker tab's fragment view, fake a tap, and sample drawn
 * pixels. The tests check startup without permission, the photo's ratio and merged stickers, and
 * the self-timer, flash, lens, album and focus. They also cover filters, memo and template
 * stickers, and the watermark, back and more buttons. Every photo or picked image goes on to
 * PicEditorActivity.
 */
package com.caldalix.jckl.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.entity.MemorandumModel;
import com.caldalix.jckl.entity.event.MemorandumEvent;
import com.caldalix.jckl.fragment.MemorandumFragment;
import com.caldalix.jckl.fragment.ModelFragment;
import com.caldalix.jckl.loginAndVip.ui.MineActivity;
import com.caldalix.jckl.view.model.Model0Dialog;
import com.caldalix.jckl.view.model.Model7Dialog;
import com.google.android.material.tabs.TabLayout;
import com.zero.magicshow.core.widget.CameraFocusView;
import com.zero.magicshow.core.widget.MagicCameraView2;
import com.zero.magicshow.filter.helper.MagicFilterType;
import com.zero.magicshow.stickers.DrawableSticker;
import com.zero.magicshow.stickers.StickerView;
import com.zero.magicshow.stickers.TextSticker;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    private static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the looper clock by 600 ms runs posts delayed up to that long during startup,
        // such as the version toast checked in the first test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return main;
    }

    private static MainActivity openWithCamera() {
        TestHost.grantCamera();
        TestHost.grantStorage();
        return open();
    }

    private static MagicCameraView2 camera(MainActivity main) {
        // The camera view is the first child of fl_main. Without camera permission fl_main stays
        // empty, so this helper only works after openWithCamera.
        return (MagicCameraView2) ((FrameLayout) main.findViewById(R.id.fl_main)).getChildAt(0);
    }

    /** Picks the action with this word from the quick-action menu the button opens. */
    private static void choose(MainActivity main, int button, String word) {
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu opened by the button is read as the newest popup window of the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<TextView> labels = new ArrayList<>();
        find(popup.getContentView(), word, labels);
        // Throws IndexOutOfBoundsException if no label has the exact word. The label is often not
        // clickable itself, so the loop climbs to the nearest ancestor with a click listener; if
        // none has one, it would walk off the root.
        View action = labels.get(0);
        while (!action.hasOnClickListeners()) action = (View) action.getParent();
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void find(View view, String word, List<TextView> into) {
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) into.add((TextView) view);
        // Depth-first search that collects every TextView whose whole text equals the word, in
        // layout order.
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), word, into);
    }

    private static Intent shoot(MainActivity main) {
        main.findViewById(R.id.ib_take_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the shutter starts nothing, as while the self-timer is counting down.
        return shadowOf(main).getNextStartedActivity();
    }

    private static View page(MainActivity main, int index) {
        main.findViewById(R.id.ib_stickers).performClick();
        ((TabLayout) main.findViewById(R.id.tl_stickers)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 0 holds the memo fragment and any other tab the template fragment. Its view exists
        // only after the tab is selected and the looper drained.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == (index == 0 ? MemorandumFragment.class : ModelFragment.class)).findFirst().get().requireView();
    }

    private static void tapRow(View page, int list, int position) {
        TestHost.tapRow(page.findViewById(list), position);
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and point make a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The same colour but for what JPEG changes. */
    private static boolean near(int expected, int actual) {
        // Alpha is ignored and the three channel gaps are summed. For example, black against
        // (10,8,5) sums to 23 and counts as near, while (10,8,6) sums to 24 and does not.
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    private static boolean drawsSomething(View view) {
        // A view draws something if any sampled pixel is not fully transparent black (0).
        return colours(view).stream().anyMatch(c -> c != 0);
    }

    private static List<Integer> colours(View view) {
        // createBitmap throws for a view with zero width or height, so the view must already be
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        List<Integer> colours = new ArrayList<>();
        // Every second pixel on both axes is sampled, so a 100 by 100 view gives 2500 values. A
        // colour drawn on only odd rows or columns can be missed.
        for (int y = 0; y < bitmap.getHeight(); y += 2) for (int x = 0; x < bitmap.getWidth(); x += 2) colours.add(bitmap.getPixel(x, y));
        return colours;
    }

    @Test
    public void startUpChecksTheVersionAndWithoutCameraPermissionShowsTheEmptyView() {
        MainActivity main = open();
        // Without grants, startup still shows the new-version toast, shows the permission notice,
        // and adds no camera view.
        assertEquals("发现新版本1.1", ShadowToast.getTextOfLatestToast());
        List<String> texts = new ArrayList<>();
        TestHost.texts(main.findViewById(R.id.empty_view), texts);
        assertTrue(texts.toString(), texts.contains("未授予相机权限，无法使用拍照功能") && texts.contains("去授权"));
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.fl_main)).getChildCount());
    }

    @Test
    public void thePhotoHasTheChosenRatioAndTheStickersAndOpensTheEditor() {
        MainActivity main = openWithCamera();
        choose(main, R.id.ib_size, "1:1");
        // A memo event with the last flag true is taken by this camera screen, as
        // PicEditorActivityTest shows by contrast.
        EventBus.getDefault().post(new MemorandumEvent("上午打卡", 0xFF000000, true));
        Intent editor = shoot(main);
        assertEquals(PicEditorActivity.class.getName(), editor.getComponent().getClassName());
        Bitmap photo = BitmapFactory.decodeFile(editor.getStringExtra("path"));
        assertEquals(photo.getWidth(), photo.getHeight());
        // After 1:1 the photo is square, and its corner stays the camera frame colour within JPEG
        // tolerance.
        assertTrue(near(MagicCameraView2.FRAME_COLOR, photo.getPixel(0, 0)));
        boolean merged = false;
        // Scanning the middle row until a pixel leaves the frame colour proves that the memo
        // sticker was drawn into the saved photo.
        for (int x = 0; x < photo.getWidth() && !merged; x++) merged = !near(MagicCameraView2.FRAME_COLOR, photo.getPixel(x, photo.getHeight() / 2));
        assertTrue("the memo sticker is in the photo", merged);

        main.findViewById(R.id.ib_stickers_switch).performClick();
        Bitmap plain = BitmapFactory.decodeFile(shoot(main).getStringExtra("path"));
        // With the watermark switched off, the whole middle row stays the frame colour.
        for (int x = 0; x < plain.getWidth(); x++) assertTrue(near(MagicCameraView2.FRAME_COLOR, plain.getPixel(x, plain.getHeight() / 2)));
    }

    @Test
    public void theSelfTimerFlashLensAlbumAndFocusWork() throws Exception {
        MainActivity main = openWithCamera();
        choose(main, R.id.ib_countdown, "5s");
        // With a 5 s timer the shutter starts nothing at once. At 4900 ms there is still nothing,
        // and by 5100 ms the editor has started.
        assertNull(shoot(main));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(PicEditorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.ib_flash).performClick();
        assertTrue(main.findViewById(R.id.ib_flash).isSelected());
        main.findViewById(R.id.ib_switch).performClick();
        // Switching to the front lens also clears the flash selection.
        assertFalse(main.findViewById(R.id.ib_flash).isSelected());
        assertFalse(camera(main).isBackCamera());

        main.findViewById(R.id.ib_album).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // The album intent is answered with a picture from TestHost, and the editor gets a path to
        // a file that exists.
        TestHost.answer(main, pick, TestHost.picture("picked.png"));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(PicEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(new File(editor.getStringExtra("path")).exists());

        CameraFocusView focus = main.findViewById(R.id.camera_focus_view);
        // A tap on the sticker layer at (100,120) draws the focus square. After 300 ms more on the
        // looper the square no longer draws.
        touch(main.findViewById(R.id.sticker_view), 100, 120);
        assertTrue("the focus square shows", drawsSomething(focus));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse("and goes once the lens has focused", drawsSomething(focus));
    }

    @Test
    public void lockedFiltersApplyAfterTheAd() {
        MainActivity main = openWithCamera();
        main.findViewById(R.id.ib_filter).performClick();
        View filters = main.findViewById(R.id.ll_filter);
        // Filter rows 2 and 5 both end up applied to the camera, in the MagicFilterType order of
        // the rows.
        tapRow(filters, R.id.recycler_filter, 2);
        assertEquals(MagicFilterType.values()[2], camera(main).getFilter());
        tapRow(filters, R.id.recycler_filter, 5);
        assertEquals(MagicFilterType.values()[5], camera(main).getFilter());
    }

    @Test
    public void memosAreAskedForSavedAndAddedAsTextStickers() {
        MainActivity main = openWithCamera();
        View memos = page(main, 0);
        tapRow(memos, R.id.recycler_sticker1, 0);
        // Confirming the memo dialog with no text is refused with a toast, and no memo is saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入备忘录！", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("鱼塘见");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The typed memo is stored through LitePal as the first MemorandumModel, and it becomes
        // the current sticker as text.
        assertEquals("鱼塘见", LitePal.findAll(MemorandumModel.class).get(0).getContent());
        StickerView stickers = main.findViewById(R.id.sticker_view);
        assertTrue(stickers.getCurrentSticker() instanceof TextSticker);

        tapRow(memos, R.id.recycler_sticker1_color, 2);
        // Colour row 2 redraws the memo in 0xFFFF1414. Saving the memo makes the memo list show
        // two rows.
        assertTrue("the memo is red now", colours(stickers).contains(0xFFFF1414));
        assertEquals(2, ((RecyclerView) memos.findViewById(R.id.recycler_sticker1)).getAdapter().getItemCount());
    }

    @Test
    public void templatesOpenTheirDialogAndConfirmAddsTheSticker() {
        MainActivity main = openWithCamera();
        View templates = page(main, 1);
        tapRow(templates, R.id.recycler_sticker2, 0);
        // Template row 0 opens Model0Dialog, which is dismissed so the next template's dialog is
        // the latest one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Model0Dialog);
        ShadowDialog.getLatestDialog().dismiss();
        tapRow(templates, R.id.recycler_sticker2, 7);
        Model7Dialog lunar = (Model7Dialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // Row 7's dialog shows today's date with month and day unpadded. Calendar.MONTH counts
        // from 0, hence the +1, so March reads as "3".
        assertEquals(today.get(Calendar.YEAR) + "." + (today.get(Calendar.MONTH) + 1) + "." + today.get(Calendar.DATE),
                ((TextView) lunar.findViewById(R.id.tv_date)).getText().toString());
        // Confirming the template adds it to the sticker view as a drawable sticker.
        lunar.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((StickerView) main.findViewById(R.id.sticker_view)).getCurrentSticker() instanceof DrawableSticker);
    }

    @Test
    public void theWatermarkToggleBackAndMoreButtons() throws Exception {
        MainActivity main = openWithCamera();
        View toggle = main.findViewById(R.id.ib_stickers_switch);
        // The toggle's label changes to the show-watermark text, and the sticker layer is hidden.
        toggle.performClick();
        assertEquals("显示水印", ((TextView) toggle).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.sticker_view).getVisibility());
        main.findViewById(R.id.ib_filter).performClick();
        // With the filter panel open, back closes the panel instead of finishing the activity.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.ll_filter).getVisibility());
        assertFalse(main.isFinishing());
        main.findViewById(R.id.ib_more).performClick();
        // The more button opens MineActivity.
        assertEquals(MineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
