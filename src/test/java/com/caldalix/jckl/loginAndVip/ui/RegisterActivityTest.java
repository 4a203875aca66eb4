/*
 * Robolectric tests of RegisterActivity built on LoginPasswordActivityTest's type, click and
 * registeredUser helpers. fill drives a whole submission, so each test reads only the outcome. A
 * new name registers, logs in and returns RESULT_OK to the login screen, which then finishes. An
 * existing name acts as a login, and "isBuy" true sends a new, non-VIP user on to
 * VipCenterActivity.
 */
package com.caldalix.jckl.loginAndVip.ui;

import android.app.Activity;
import android.content.Intent;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.caldalix.jckl.loginAndVip.ui.LoginPasswordActivityTest.click;
import static com.caldalix.jckl.loginAndVip.ui.LoginPasswordActivityTest.registeredUser;
import static com.caldalix.jckl.loginAndVip.ui.LoginPasswordActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    /**
     * Builds the screen from the given Intent, types name and password, clicks the policy view and
     * only then presses register.
     */
    private static RegisterActivity fill(Intent intent, String name, String password) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(activity, R.id.login_account, name);
        type(activity, R.id.login_password, password);
        click(activity, R.id.login_policy);
        click(activity, R.id.register);
        return activity;
    }

    @Test
    public void registeringLogsInAndClosesTheLoginScreenToo() {
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        click(login, R.id.login_turn_register);
        // The register screen is opened for a result, and this same Intent is later handed to
        // receiveResult so Robolectric matches the answer to the pending request.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());

        // nanoTime gives a name that no earlier run or test has registered.
        String name = "new" + System.nanoTime();
        RegisterActivity register = fill(intent, name, "pw1");
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(name, AccountManager.getInstance().getUser().getUsername());

        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void anExistingUserIsLoggedInInstead() {
        String name = registeredUser("pw2");
        Intent intent = new Intent().putExtra("isBuy", false);
        // A wrong password leaves this screen open and shows "密码错误". The same Intent is then
        // reused with the right password, which finishes the screen and logs in.
        RegisterActivity wrong = fill(intent, name, "other");
        assertTrue(TestHost.dialogTexts().contains("密码错误"));
        RegisterActivity right = fill(intent, name, "pw2");
        assertTrue(right.isFinishing());
        assertTrue(!wrong.isFinishing() && AccountManager.getInstance().isLogin());
    }

    @Test
    public void aLoginForBuyingSendsANonVipToTheVipCentre() {
        RegisterActivity register = fill(new Intent().putExtra("isBuy", true), "buyer" + System.nanoTime(), "pw3");
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(VipCenterActivity.class.getName(), next.getComponent().getClassName());
    }
}
