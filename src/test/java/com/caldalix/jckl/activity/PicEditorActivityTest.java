/*
 * Checks the picture editor under Robolectric. A bad path closes it. Its sticker pages survive
 * recreation and still recolour the editor's memo. A chosen filter and template are saved together
 * into the public Pictures folder. Memo events reach the editor only when their last flag is
 * false; events with true belong to the camera screen. Pictures are made by TestHost in a given
 * colour, so later pixel checks can tell the template from the background.
 */
package com.caldalix.jckl.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.entity.event.MemorandumEvent;
import com.caldalix.jckl.fragment.MemorandumFragment;
import com.caldalix.jckl.fragment.ModelFragment;
import com.google.android.material.tabs.TabLayout;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.filter.helper.MagicFilterType;
import com.zero.magicshow.stickers.StickerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PicEditorActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    private static PicEditorActivity open(String path) {
        // The "path" extra names the picture to edit, and draining the looper lets startup work
        // finish first.
        PicEditorActivity editor = Robolectric.buildActivity(PicEditorActivity.class, new Intent().putExtra("path", path)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void aMissingPictureClosesTheEditor() {
        // A path to a file that does not exist shows the bad-picture toast and finishes the
        // editor.
        PicEditorActivity editor = open(new File("/nowhere/photo.jpg").getPath());
        assertEquals("图片有误或不存在！", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theStickerPagesComeBackWhenTheEditorIsRecreatedAndRecolourItsMemo() throws Exception {
        ActivityController<PicEditorActivity> controller = Robolectric.buildActivity(PicEditorActivity.class,
                new Intent().putExtra("path", TestHost.picture("photo.png", Color.BLUE).getPath())).setup();
        controller.get().findViewById(R.id.ib_stickers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stickers panel is opened before recreation, so the fragments restored by the
        // fragment manager are what the recreated editor must show.
        PicEditorActivity editor = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A memo with the flag false is the editor's own. Colour row 2 then redraws it in
        // 0xFFFF1414, found by checking every pixel of the sticker bitmap.
        EventBus.getDefault().post(new MemorandumEvent("编辑的", Color.BLACK, false));
        editor.findViewById(R.id.ib_stickers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View memos = editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MemorandumFragment).findFirst().get().requireView();
        TestHost.tapRow(memos.findViewById(R.id.recycler_sticker1_color), 2);
        Bitmap drawn = ((StickerView) editor.findViewById(R.id.sticker_view)).createBitmap();
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        assertTrue("the editor's memo is red now", java.util.Arrays.stream(pixels).anyMatch(c -> c == 0xFFFF1414));
    }

    @Test
    public void aFilterAndATemplateAreSavedToTheAlbum() throws Exception {
        TestHost.grantStorage();
        PicEditorActivity editor = open(TestHost.picture("photo.png", Color.BLUE).getPath());
        MagicImageView image = editor.findViewById(R.id.magic_image_view);
        editor.findViewById(R.id.ib_filter).performClick();
        TestHost.tapRow(editor.findViewById(R.id.recycler_filter), 3);
        assertEquals(MagicFilterType.values()[3], image.getFilter());

        StickerView stickers = editor.findViewById(R.id.sticker_view);
        EventBus.getDefault().post(new MemorandumEvent("相机的", Color.RED, true));
        // A memo event with the flag true adds nothing to the editor's sticker view.
        assertTrue("a camera sticker is not the editor's", stickers.isStickerEmpty());
        editor.findViewById(R.id.ib_stickers).performClick();
        ((TabLayout) editor.findViewById(R.id.tl_stickers)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View templates = editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ModelFragment).findFirst().get().requireView();
        TestHost.tapRow(templates.findViewById(R.id.recycler_sticker2), 0);
        // Confirming template 0's dialog places its sticker in the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(stickers.isStickerEmpty());

        editor.findViewById(R.id.top_bar_right_image).performClick();
        // The save button finishes the editor once the picture is written, and the wait gives up
        // at 5000.
        assertTrue(TestHost.waitFor(editor::isFinishing, 5000));
        assertEquals("图片保存成功~", ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // Exactly one picture lands in the public Pictures folder. Its centre is no longer the
        // background blue, so the template was merged in.
        assertTrue("the template is in the saved picture", picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2) != Color.BLUE);
    }
}
