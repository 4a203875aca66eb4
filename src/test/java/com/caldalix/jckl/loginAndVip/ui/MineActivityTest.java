/*
 * Robolectric tests that build MineActivity and check where its header, VIP icon and list rows
 * lead, reading each started Intent back from the activity's shadow. Login comes from
 * LoginPasswordActivityTest.loggedInUser(), and the ad row is judged by AdPreferences, its icon
 * item and a toast. Rows are reached by adapter position, so reordering MineActivity's list
 * changes what each position means here. The last two tests advance the main looper's clock to
 * watch the activity's delayed refresh polling and to check that destroying it clears the pending
 * message.
 */
package com.caldalix.jckl.loginAndVip.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.activity.AboutUsActivity;
import com.caldalix.jckl.activity.PrivacyActivity;
import com.caldalix.jckl.activity.UserInfoCollectActivity;
import com.caldalix.jckl.ad.AdPreferences;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.caldalix.jckl.loginAndVip.ui.LoginPasswordActivityTest.loggedInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
    private MineActivity mine;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    private String text(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    /**
     * Fires the adapter's item listener directly rather than clicking a row view, then returns the
     * next Intent the activity started, or null when the row started none, as with the ad row at
     * position 7.
     */
    private Intent clickRow(int position) {
        RecyclerView list = mine.findViewById(R.id.recycler_mine);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
        return shadowOf(mine).getNextStartedActivity();
    }

    private Intent click(int id) {
        mine.findViewById(id).performClick();
        return shadowOf(mine).getNextStartedActivity();
    }

    /**
     * The getBooleanExtra defaults are the opposite of the expected values, so a missing "isBuy"
     * extra fails the assertion instead of passing by default.
     */
    @Test
    public void loggedOutTheHeaderAsksToLogInAndRowsGoToLogin() {
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals("点我登录", text(R.id.tvPersonal));
        assertEquals("点击登录，享受更多服务", text(R.id.tvDesc));
        Intent header = click(R.id.viewUserInfo);
        assertEquals(LoginPasswordActivity.class.getName(), header.getComponent().getClassName());
        assertFalse(header.getBooleanExtra("isBuy", true));
        assertTrue(click(R.id.ivVip).getBooleanExtra("isBuy", false));
        assertEquals(LoginPasswordActivity.class.getName(), clickRow(2).getComponent().getClassName());
    }

    @Test
    public void aLoginRefreshesTheHeaderWhichThenOpensTheUserPage() throws Exception {
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The login happens after the activity is set up, so these checks pass only if the login
        // itself refreshes the header.
        String name = loggedInUser();
        assertEquals(name, text(R.id.tvPersonal));
        assertEquals("开通会员，尊享特权", text(R.id.tvDesc));

        Intent user = click(R.id.viewUserInfo);
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        UserActivity page = Robolectric.buildActivity(UserActivity.class, user).setup().get();
        assertEquals(name, ((TextView) page.findViewById(R.id.tvName)).getText().toString());
        assertEquals("账号密码", ((TextView) page.findViewById(R.id.tvType)).getText().toString());
        assertEquals(VipCenterActivity.class.getName(), click(R.id.ivVip).getComponent().getClassName());
    }

    /**
     * Positions 3, 4 and 6 carry "type" 0, 3 and 1, and the default -1 makes a missing extra fail.
     */
    @Test
    public void eachRowOpensItsPage() {
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(AboutUsActivity.class.getName(), clickRow(1).getComponent().getClassName());
        assertEquals(0, clickRow(3).getIntExtra("type", -1));
        assertEquals(3, clickRow(4).getIntExtra("type", -1));
        assertEquals(UserInfoCollectActivity.class.getName(), clickRow(5).getComponent().getClassName());
        Intent agreement = clickRow(6);
        assertEquals(1, agreement.getIntExtra("type", -1));
        // Building PrivacyActivity from the row 6 Intent shows that "type" 1 selects the text
        // beginning "用户协议".
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, agreement).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.tv_content)).getText().toString().startsWith("用户协议"));
    }

    @Test
    public void theAdsRowFlipsPersonalisedAdsAndItsIcon() {
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recycler_mine);
        // The item at position 7 is the icon's resource id, and the test starts with personalised
        // ads on, so two clicks leave AdPreferences as it began.
        assertEquals(R.mipmap.icon_set_notice_open, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(7));
        clickRow(7);
        assertFalse(AdPreferences.isPersonalized());
        assertEquals(R.mipmap.icon_set_notice_close, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(7));
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        clickRow(7);
        assertTrue(AdPreferences.isPersonalized());
    }

    /**
     * Three idle seconds bring no onChanged until a logged-in user clicks row 2; after that the
     * next poll notifies exactly once.
     */
    @Test
    public void theOnlineServiceRowRefreshesTheRowsOnTheNextPoll() {
        loggedInUser();
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recycler_mine);
        // A one-element array, since the anonymous observer can capture only effectively final
        // locals.
        int[] changes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // idleFor advances the main looper's clock and runs the delayed messages that fall due
        // within the three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, changes[0]);
        clickRow(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, changes[0]);
    }

    @Test
    public void leavingThePageEndsThePolling() throws Exception {
        org.robolectric.android.controller.ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        // Reads the private refreshHandler by reflection, so renaming that field fails this test
        // at run time, not at compile time.
        java.lang.reflect.Field field = MineActivity.class.getDeclaredField("refreshHandler");
        field.setAccessible(true);
        Handler polling = (Handler) field.get(controller.get());
        // A message with what 0x102 must be queued after setup and gone after destroy.
        assertTrue(polling.hasMessages(0x102));
        controller.pause().stop().destroy();
        assertFalse(polling.hasMessages(0x102));
    }
}
