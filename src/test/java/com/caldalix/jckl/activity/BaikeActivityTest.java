/*
 * Starts BaikeActivity with a Content string extra and checks three things: the text is shown,
 * empty or null content makes the activity finish at once, and the QMUI top bar's back item
 * finishes it.
 */
package com.caldalix.jckl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.caldalix.jckl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaikeActivityTest {

    private BaikeActivity start(String content) {
        // With null the key is still put, so the activity reads a null string for it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaikeActivity.class).putExtra("Content", content);
        return Robolectric.buildActivity(BaikeActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheGivenContent() {
        BaikeActivity activity = start("鲫鱼，鲤科鲫属。");
        assertEquals("鲫鱼，鲤科鲫属。", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void finishesWithoutContent() {
        assertTrue(start("").isFinishing());
        assertTrue(start(null).isFinishing());
    }

    @Test
    public void backButtonFinishes() {
        BaikeActivity activity = start("text");
        // The back item is found inside topBar by QMUI's own id for the left back button.
        activity.findViewById(R.id.topBar).findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
