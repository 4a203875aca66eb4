/*
 * Robolectric tests of VipCenterActivity. start() sends a logged-out user to LoginPasswordActivity
 * with "isBuy" true. Once logged in, the screen lists three plans and prices the selected one, and
 * it offers a coupon only while AdConfig.adEnabled is false. Payment stops without a method,
 * without the agreement or plan data, or when the user is already a permanent member, and a back
 * press is held by a dialog. Dialogs are read through TestHost.dialogTexts(), and their buttons
 * are pressed by their text.
 */
package com.caldalix.jckl.loginAndVip.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.account.AccountManager;
import com.caldalix.jckl.loginAndVip.model.User;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.banner.AdConfig;

import static com.caldalix.jckl.loginAndVip.ui.LoginPasswordActivityTest.click;
import static com.caldalix.jckl.loginAndVip.ui.LoginPasswordActivityTest.loggedInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    @After
    public void tearDown() {
        // adEnabled is a static flag that one test sets to false; putting it back to true keeps
        // later tests on the default.
        AdConfig.adEnabled = true;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static VipCenterActivity open() {
        return Robolectric.buildActivity(VipCenterActivity.class).setup().get();
    }

    /**
     * Fails the test when TestHost.press(word) returns false.
     */
    private static void press(String word) {
        assertTrue(TestHost.press(word));
    }

    @Test
    public void startAsksForLoginFirstThenListsThePlans() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VipCenterActivity.start(host);
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginPasswordActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isBuy", false));

        // With a user logged in, LAUNCHER.launchVip starts the VIP screen, which is then built
        // from that Intent.
        loggedInUser();
        VipCenterActivity.LAUNCHER.launchVip(host);
        Intent vip = shadowOf(host).getNextStartedActivity();
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class, vip).setup().get();
        RecyclerView plans = activity.findViewById(R.id.rvVipConfig);
        assertEquals(3, plans.getAdapter().getItemCount());
        assertEquals("¥68", text(activity, R.id.tvTotalPrice));
        TextView origin = activity.findViewById(R.id.tvOriginPrice);
        assertEquals("原价¥198", origin.getText().toString());
        // Checked as a bit mask because the paint may carry other flags besides strike-through.
        assertTrue((origin.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewCountDown).getVisibility());
        assertEquals("限时特惠：", text(activity, R.id.tvActivityTitle));

        // Choosing plan 0 reprices both lines: ¥68 with original ¥198 becomes ¥18 with original
        // ¥30.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) plans.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, plans, 0);
        assertEquals("¥18", text(activity, R.id.tvTotalPrice));
        assertEquals("原价¥30", origin.getText().toString());
    }

    @Test
    public void theCouponIsClaimedOnlyWhenOffered() {
        loggedInUser();
        assertEquals("年度会员暂无优惠券", text(open(), R.id.tvCouponDesc));

        // Set before the second open(), so only the new activity offers the coupon. Claiming it
        // takes 10 off the default plan, ¥68 − 10 = ¥58, and the original-price line then shows
        // the coupon instead.
        AdConfig.adEnabled = false;
        VipCenterActivity activity = open();
        assertEquals("点击领取优惠劵，最高享0元购", text(activity, R.id.tvCouponDesc));
        click(activity, R.id.viewCoupon);
        assertEquals("年度会员优惠券立减10", text(activity, R.id.tvCouponDesc));
        assertEquals("¥58", text(activity, R.id.tvTotalPrice));
        assertEquals("优惠券：年度会员立减10元", text(activity, R.id.tvOriginPrice));
    }

    @Test
    public void payingStopsWithoutMethodOrAgreementAndBillingAnswersUnpaid() {
        loggedInUser();
        VipCenterActivity activity = open();
        click(activity, R.id.openVip);
        assertTrue(TestHost.dialogTexts().contains("请选择支付方式"));

        // With Alipay chosen, openVip goes through the agreement dialog, and PayTask.payV2 answers
        // resultStatus 4000, so the payment ends unpaid.
        activity.findViewById(R.id.rbAlipay).performClick();
        click(activity, R.id.openVip);
        press("同意并支付");
        assertTrue(TestHost.dialogTexts().contains("支付未完成"));

        activity.findViewById(R.id.rbWechat).performClick();
        // Choosing WeChat unchecks Alipay, and the user is still not VIP after both attempts.
        assertFalse(((android.widget.RadioButton) activity.findViewById(R.id.rbAlipay)).isChecked());
        click(activity, R.id.openVip);
        assertTrue(TestHost.dialogTexts().contains("支付未完成"));
        assertFalse(AccountManager.getInstance().isVip());
    }

    @Test
    public void withoutPlanDataOrAsPermanentVipNothingIsBought() {
        Gson gson = new Gson();
        // This user is saved straight through AccountManager from JSON rather than by
        // loggedInUser(), and paying then stops at "会员数据加载失败".
        AccountManager.getInstance().saveUser(gson.fromJson("{\"username\":\"nobody\",\"loginType\":\"1\"}", User.class));
        VipCenterActivity activity = open();
        activity.findViewById(R.id.rbWechat).performClick();
        click(activity, R.id.openVip);
        assertTrue(TestHost.dialogTexts().contains("会员数据加载失败"));

        // The same activity stays open while the stored user is replaced by a VIP record, and the
        // next press answers that the user is already a permanent member.
        AccountManager.getInstance().saveUser(gson.fromJson(
                "{\"username\":\"nobody\",\"loginType\":\"1\",\"vip\":true,\"vipLevel\":\"0\",\"vipExpireTime\":0}", User.class));
        click(activity, R.id.openVip);
        assertTrue(TestHost.dialogTexts().contains("您已经是永久会员了"));
    }

    @Test
    public void leavingShowsTheRetentionDialogAndTheAgreementLinkOpensTheAgreement() {
        loggedInUser();
        VipCenterActivity activity = open();
        click(activity, R.id.buyKnow);
        // The agreement link starts a page with "type" 2.
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));

        // The first back press does not finish the screen; only pressing "离开" in the dialog it
        // shows does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        press("离开");
        assertTrue(activity.isFinishing());
    }
}
