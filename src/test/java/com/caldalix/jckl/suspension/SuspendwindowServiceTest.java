/*
 * Robolectric tests of SuspendwindowService's floating windows. The service is started, a
 * SuspendData is posted on SuspendUtils.eventBus(), and windows() lists the views added to the
 * app's WindowManager. The first test checks the posted text, the size panel and that the left
 * icon closes everything. The second checks that the right arrow and the list button do not stack
 * extra windows.
 */
package com.caldalix.jckl.suspension;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.entity.SuspendData;
import com.caldalix.jckl.entity.TaibenModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import base.core.common.util.SuspendUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuspendwindowServiceTest {

    /**
     * Idles the main looper first, so posted work such as event delivery and window adds has run
     * before the views are listed.
     */
    private static List<View> windows() {
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager manager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }

    @Test
    public void aPostedTextShowsInTheWindowThePanelSizesItAndZeroHidesIt() {
        Robolectric.buildService(SuspendwindowService.class).create().startCommand(0, 1);
        SuspendUtils.eventBus().post(new SuspendData(1, new TaibenModel("钓鱼须知")));
        View window = windows().get(0);
        TextView content = window.findViewById(R.id.suspend_content);
        assertTrue(content.getText().toString().contains("钓鱼须知"));

        window.findViewById(R.id.suspend_list).performClick();
        View panel = windows().get(1);
        ((SeekBar) panel.findViewById(R.id.suspend_size_seek)).setProgress(13);
        assertEquals("20", ((TextView) panel.findViewById(R.id.suspend_size_value)).getText().toString());

        window.findViewById(R.id.suspend_left_icon).performClick();
        // The left icon removes the panel as well as the main window.
        assertEquals(0, windows().size());
    }

    @Test
    public void theRightArrowAndTheListButtonReplaceTheirWindowsRatherThanStackingThem() {
        Robolectric.buildService(SuspendwindowService.class).create().startCommand(0, 1);
        SuspendUtils.eventBus().post(new SuspendData(1, new TaibenModel("钓鱼须知")));
        // Counted, as a service of an earlier test may show its own window too.
        int shown = windows().size();
        windows().get(0).findViewById(R.id.suspend_rightarrow).performClick();
        assertEquals(shown, windows().size());

        View window = windows().get(0);
        window.findViewById(R.id.suspend_list).performClick();
        // Idling between the two clicks lets the first panel be added before the second click. The
        // second click must replace that panel, leaving one window more than before.
        shadowOf(Looper.getMainLooper()).idle();
        window.findViewById(R.id.suspend_list).performClick();
        assertEquals(shown + 1, windows().size());
        window.findViewById(R.id.suspend_left_icon).performClick();
        assertEquals(0, windows().size());
    }
}
