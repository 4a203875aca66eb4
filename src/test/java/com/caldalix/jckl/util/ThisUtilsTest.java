/*
 * Checks that ThisUtils.showTip, called on a MineActivity, shows its message, its action label and
 * a close label in a dialog.
 */
package com.caldalix.jckl.util;

import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.loginAndVip.ui.MineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThisUtilsTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    @Test
    public void aTipShowsItsMessageAndActions() {
        MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The Java lambda returns Unit.INSTANCE because the Kotlin parameter is a function
        // returning Unit.
        ThisUtils.INSTANCE.showTip(activity, "已保存到相册", true, "查看", () -> Unit.INSTANCE);
        List<String> texts = TestHost.dialogTexts();
        // The shown texts serve as the failure message, so a miss lists what was shown.
        assertTrue(texts.toString(), texts.contains("已保存到相册") && texts.contains("查看") && texts.contains("关闭"));
    }
}
