/*
 * Robolectric tests for the file lists on HomeActivity's second tab: a pager whose page 0 lists
 * videos and page 1 lists images. openFiles selects that tab. The page and list helpers reach into
 * the ViewPager2's inner RecyclerView to find the page view at an index, then read its texts or
 * its rv_list adapter. Files are created directly in the app's video and image folders, and login
 * is simulated by saving a User through AccountManager. After that, the lists must refresh without
 * the screen being reopened.
 */
package com.caldalix.jckl.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.App;
import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.account.AccountManager;
import com.caldalix.jckl.activity.HomeActivity;
import com.caldalix.jckl.entity.WeatherNetModel;
import com.caldalix.jckl.loginAndVip.model.User;
import com.caldalix.jckl.entity.event.EventBusBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.doris.media.picker.activity.PreviewVideoActivity;
import com.google.android.material.tabs.TabLayout;

import app.ui.network.util.ClickThrottle;
import lib.common.core.environment.EnvironmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    private static HomeActivity openFiles() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tab_home);
        // Index 1 is the tab that holds the file pages.
        tabs.getTabAt(1).select();
        TestHost.settle();
        return home;
    }

    private static List<String> page(HomeActivity home, int index) {
        List<String> texts = new ArrayList<>();
        View pager = home.findViewById(R.id.viewPager);
        // ViewPager2 keeps its pages in a RecyclerView as its first child, so the page at an index
        // is found through that view's layout manager. findViewByPosition returns null for a page
        // that has not been laid out.
        TestHost.texts(((RecyclerView) ((ViewGroup) pager).getChildAt(0)).getLayoutManager().findViewByPosition(index), texts);
        return texts;
    }

    @Test
    public void loggedOutThePagesAskForTheLoginAndLoggedInTheyListTheFiles() throws Exception {
        HomeActivity home = openFiles();
        // While logged out, the video page offers the login.
        assertTrue(page(home, 0).toString(), page(home, 0).contains("暂未登录") && page(home, 0).contains("去登录"));

        TestHost.grantStorage();
        new File(App.getContext().getVideoPath(), "a.mp4").createNewFile();
        TestHost.picture("b.png").renameTo(new File(App.getContext().getImgPath(), "b.png"));
        // Saving a user logs in. After settling, both pages must list the files created above
        // without the screen being reopened.
        AccountManager.getInstance().saveUser(new User());
        TestHost.settle();
        assertTrue(page(home, 0).toString(), page(home, 0).contains("a.mp4"));
        assertTrue(page(home, 1).toString(), page(home, 1).contains("b.png"));
    }

    private static BaseQuickAdapter<?, ?> list(HomeActivity home, int index) {
        View pager = home.findViewById(R.id.viewPager);
        View page = ((RecyclerView) ((ViewGroup) pager).getChildAt(0)).getLayoutManager().findViewByPosition(index);
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.rv_list)).getAdapter();
    }

    @Test
    public void aPhotoIsRenamedKeepingItsExtensionAndDeletedAfterAsking() throws Exception {
        TestHost.grantStorage();
        TestHost.picture("b.png").renameTo(new File(App.getContext().getImgPath(), "b.png"));
        AccountManager.getInstance().saveUser(new User());
        HomeActivity home = openFiles();
        BaseQuickAdapter<?, ?> photos = list(home, 1);
        // A bare view is passed as the clicked child, and the listener must still offer the "重命名"
        // and "删除图片" choices.
        photos.getOnItemChildClickListener().onItemChildClick(photos, new View(home), 0);
        assertTrue(TestHost.press("重命名"));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etName)).setText("lake");
        rename.findViewById(R.id.btn_right).performClick();
        // Only "lake" was typed, so the .png extension must be kept on disk.
        assertTrue(new File(App.getContext().getImgPath(), "lake.png").exists());

        // Zeroed so the time of the earlier tap does not carry into this one.
        ClickThrottle.lastClickTime = 0;
        photos.getOnItemChildClickListener().onItemChildClick(photos, new View(home), 0);
        assertTrue(TestHost.press("删除图片"));
        assertTrue(TestHost.dialogTexts().contains("删除后不可恢复，是否确认删除？"));
        assertTrue(TestHost.press("确定"));
        // Deleting must empty both the image folder and the adapter.
        assertEquals(0, new File(App.getContext().getImgPath()).list().length);
        assertEquals(0, photos.getData().size());
    }

    @Test
    public void anUpdatePostedJustBeforeTheHomeScreenCloses() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tab_home)).getTabAt(1).select();
        TestHost.settle();
        // showWeather is called from another thread, which is joined before the home screen is
        // torn down, so anything it posts is still pending during pause, stop and destroy. The
        // test passes if that teardown and the settle after it complete without throwing.
        Thread update = new Thread(() -> EnvironmentManager.instance.showWeather(new WeatherNetModel()));
        update.start();
        update.join();
        controller.pause().stop().destroy();
        TestHost.settle();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void aSavedVideoShowsAfterTheFileEventOnResumeAndATapPreviewsIt() throws Exception {
        TestHost.grantStorage();
        AccountManager.getInstance().saveUser(new User());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tab_home)).getTabAt(1).select();
        TestHost.settle();
        new File(App.getContext().getVideoPath(), "c.mp4").createNewFile();
        // Event tag 10005 is posted after c.mp4 is written. The pause and resume that follow must
        // bring the new file into the video list.
        EventBus.getDefault().post(new EventBusBean(10005));
        controller.pause().resume();
        TestHost.settle();
        BaseQuickAdapter<?, ?> videos = list(controller.get(), 0);
        assertEquals(1, videos.getData().size());
        // Tapping the only video must start PreviewVideoActivity.
        videos.getOnItemClickListener().onItemClick(videos, new View(controller.get()), 0);
        Intent preview = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
    }
}
