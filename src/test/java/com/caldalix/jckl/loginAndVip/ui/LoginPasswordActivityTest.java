/*
 * Robolectric tests for LoginPasswordActivity. They cover the input checks, the password eye
 * toggle, a real password login against the backend reached through RxHttp, the agreement links,
 * and WeChat sign-in through WechatLoginHelper. The package-level helpers click, type,
 * registeredUser and loggedInUser set up the screen and the accounts. Each user is registered
 * under a unique name, with its password passed through PasswordEncryptor.encrypt. Login state is
 * read back from the AccountManager singleton.
 */
package com.caldalix.jckl.loginAndVip.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.account.AccountManager;
import com.caldalix.jckl.activity.PrivacyActivity;
import com.caldalix.jckl.helper.PasswordEncryptor;
import com.caldalix.jckl.helper.WechatLoginHelper;
import com.caldalix.jckl.loginAndVip.model.ApiModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.network.util.ClickThrottle;
import rxhttp.wrapper.param.RxHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginPasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    static void click(Activity activity, int id) {
        // Zeroed before every click so the previous click's time does not carry into this one.
        // Every button press in these tests goes through here.
        ClickThrottle.lastClickTime = 0;
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Registers a password user at the backend, as RegisterActivity does. */
    static String registeredUser(String password) {
        // System.nanoTime gives each call a different user name.
        String name = "user" + System.nanoTime();
        // The password is sent encrypted, with loginType "1", and the registration must return
        // code 200.
        ApiModel reply = RxHttp.postForm("api/doRegisterOnNew").add("username", name)
                .add("pwd", PasswordEncryptor.encrypt(password)).add("loginType", "1")
                .asClass(ApiModel.class).blockingFirst();
        assertEquals(200, reply.getCode());
        return name;
    }

    /** A registered user, logged in as the login screen keeps it. */
    static String loggedInUser() {
        String name = registeredUser("pw");
        ApiModel reply = RxHttp.postForm("api/doLoginOnNew").add("username", name)
                .add("pwd", PasswordEncryptor.encrypt("pw")).asClass(ApiModel.class).blockingFirst();
        // Sets the encrypted "pw" on the returned user before saving it through AccountManager.
        reply.getObj().setPassword(PasswordEncryptor.encrypt("pw"));
        AccountManager.getInstance().saveUser(reply.getObj());
        return name;
    }

    @Test
    public void checksAccountPasswordAndAgreementInOrder() {
        LoginPasswordActivity activity = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        // Each click adds one more field, so the messages appear in turn: account, then password,
        // then the agreement. No login happens.
        click(activity, R.id.login);
        assertTrue(TestHost.dialogTexts().contains("请输入账号"));
        type(activity, R.id.login_account, "ann");
        click(activity, R.id.login);
        assertTrue(TestHost.dialogTexts().contains("请输入密码"));
        type(activity, R.id.login_password, "pw");
        click(activity, R.id.login);
        assertTrue(TestHost.dialogTexts().contains("请阅读并同意隐私政策和用户协议"));
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void eyeButtonUnmasksAndMasksThePassword() {
        LoginPasswordActivity activity = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        EditText password = activity.findViewById(R.id.login_password);
        // The first tap shows the password as plain text; the second masks it again.
        click(activity, R.id.login_password_op);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(activity, R.id.login_password_op);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void registeredUserLogsInAndAWrongPasswordIsRefused() {
        String name = registeredUser("secret");
        LoginPasswordActivity activity = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        type(activity, R.id.login_account, name);
        type(activity, R.id.login_password, "wrong");
        // The agreement box is ticked first, so the attempt gets past that check and the wrong
        // password is refused with "密码错误" while the screen stays open.
        click(activity, R.id.login_policy);
        click(activity, R.id.login);
        assertTrue(TestHost.dialogTexts().contains("密码错误"));
        assertFalse(activity.isFinishing());

        type(activity, R.id.login_password, "secret");
        click(activity, R.id.login);
        // With the right password, the activity finishes with RESULT_OK and the saved account has
        // the registered name.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(name, AccountManager.getInstance().getUser().getUsername());
    }

    @Test
    public void agreementLinksOpenThePrivacyPages() {
        LoginPasswordActivity activity = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        // The privacy-policy link starts PrivacyActivity with type 0; the user-agreement link uses
        // type 1.
        click(activity, R.id.login_privacy_policy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(0, privacy.getIntExtra("type", -1));
        click(activity, R.id.login_user_agreement);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void wechatWithoutTheAppFailsAndAnAuthCodeSignsIn() {
        LoginPasswordActivity activity = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        // The Huawei login button is hidden in this setup.
        assertEquals(View.GONE, activity.findViewById(R.id.login_huawei).getVisibility());
        click(activity, R.id.login_policy);
        click(activity, R.id.login_wechat);
        // Without the WeChat app installed, the attempt ends in the failure dialog.
        assertTrue(TestHost.dialogTexts().contains("登录失败"));

        // A successful response (errCode 0) with a fresh code is handed straight to the helper,
        // which must sign in. The activity then finishes, and the saved user has loginType "2" and
        // a nickname of "微信用户" followed by the code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "c" + System.nanoTime();
        WechatLoginHelper.getInstance().onResp(resp);
        assertTrue(activity.isFinishing());
        assertEquals("2", AccountManager.getInstance().getUser().getLoginType());
        assertEquals("微信用户" + resp.code, AccountManager.getInstance().getUser().getNickName());
    }
}
