/*
 * Password login screen: it checks the account and password fields and the consent checkbox on the
 * screen, then passes the credentials to the inherited login call. One click handler, bound from
 * the layout, compares the clicked view against views looked up by id and picks an action. The
 * actions are the social login buttons, the password visibility toggle, the hand-off to
 * registration, the policy pages and the consent row. Consent is kept only as the isSelected flag
 * of the agree ImageView, which attemptLogin reads. start puts isBuy into the Intent, and the
 * register branch forwards an isBuy value under the same key.
 */
package com.caldalix.jckl.loginAndVip.ui

import android.content.Context
import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.caldalix.jckl.R.id
import com.caldalix.jckl.R
import com.caldalix.jckl.activity.PrivacyActivity
import app.ui.network.util.ClickThrottle
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class LoginPasswordActivity : LoginBaseActivity() {

    override fun getLayoutId(): Int = R.layout.login_activity_login_password

    /**
     * Looked up with findViewById on every read rather than cached.
     */
    override val topBar: QMUITopBarLayout get() = findViewById(id.topBar)

    override fun onLoginSucceeded() {
    }

    override fun init() {
        initView()
        // The welcome text is built at runtime from R.string.app_name, so it follows whatever the
        // app name resource holds.
        findViewById<TextView>(id.tvWelcome).text = "欢迎登录" + getString(R.string.app_name)
    }

    /**
     * Bound to views from the layout; the view identity picks the branch. A click that ClickThrottle
     * reports as too fast after the last one is dropped before any branch runs.
     */
    fun loginPasswordBtnClick(v: View) {
        if (ClickThrottle.isFastClick()) return

        // Each branch compares v by equality against a fresh lookup, and the first match wins; a
        // view matching no branch does nothing.
        when (v) {
            findViewById<QMUIAlphaTextView>(id.login_huawei) -> {
                huaweiLogin()
            }
            findViewById<QMUIAlphaTextView>(id.login_wechat) -> {
                wechatLogin()
            }
            findViewById<QMUIAlphaImageButton>(id.login_password_op) -> {
                // Selected means the password is shown as plain text; each click flips the flag,
                // and the icon and transformation below follow it.
                findViewById<QMUIAlphaImageButton>(id.login_password_op).isSelected =
                    !findViewById<QMUIAlphaImageButton>(id.login_password_op).isSelected
                if (findViewById<QMUIAlphaImageButton>(id.login_password_op).isSelected) {
                    findViewById<QMUIAlphaImageButton>(id.login_password_op).setImageResource(
                        R.mipmap.login_password_show
                    )
                    findViewById<EditText>(id.login_password).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                } else {
                    findViewById<QMUIAlphaImageButton>(id.login_password_op).setImageResource(
                        R.mipmap.login_password_hide
                    )
                    findViewById<EditText>(id.login_password).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the current text.
                findViewById<EditText>(id.login_password).setSelection(
                    findViewById<EditText>(id.login_password).length()
                )
            }
            findViewById<QMUIAlphaTextView>(id.login_turn_register) -> {
                //转为注册
                val intent = Intent(mContext, RegisterActivity::class.java)
                // Forwards isBuy under the same "isBuy" key that start uses, so the purchase
                // intent carries over to registration.
                intent.putExtra("isBuy", isBuy)
                otherLoginLauncher.launch(intent)
            }
            findViewById<QMUIAlphaTextView>(id.login) -> {
                attemptLogin()
            }
            findViewById<TextView>(id.login_privacy_policy) -> {
                // 0 opens from the privacy-policy view and 1 from the user-agreement view;
                // MineActivity uses the same numbers for the same entries.
                PrivacyActivity.start(mContext, 0)
            }
            findViewById<TextView>(id.login_user_agreement) -> {
                PrivacyActivity.start(mContext, 1)
            }
            findViewById<LinearLayout>(id.login_policy) -> {
                // Tapping anywhere on the policy row toggles the checkbox image; its isSelected
                // flag is the only consent state attemptLogin checks.
                findViewById<ImageView>(id.login_policy_agree).isSelected =
                    !findViewById<ImageView>(id.login_policy_agree).isSelected
                if (findViewById<ImageView>(id.login_policy_agree).isSelected) {
                    findViewById<ImageView>(id.login_policy_agree).setImageResource(R.mipmap.login_checkbox_sel)
                } else {
                    findViewById<ImageView>(id.login_policy_agree).setImageResource(R.mipmap.login_checkbox_nor)
                }
            }
        }
    }

    /**
     * Checks run in order: account, then password, then consent; the first failure shows a tip and
     * returns before any loading is shown. Only an empty string fails, so whitespace-only input
     * passes.
     */
    private fun attemptLogin() {
        val account = findViewById<EditText>(id.login_account).text.toString()
        if (account.isEmpty()) {
            showTip(findViewById(id.topBar), "请输入账号")
            return
        }
        val password = findViewById<EditText>(id.login_password).text.toString()
        if (password.isEmpty()) {
            showTip(findViewById(id.topBar), "请输入密码")
            return
        }
        if (!findViewById<ImageView>(id.login_policy_agree).isSelected) {
            showTip(findViewById(id.topBar), "请阅读并同意隐私政策和用户协议")
            return
        }

        showLoading("正在登录")
        login(account, password, "1")
    }

    companion object {
        /** The login entry; isBuy marks a login for buying VIP. */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, isBuy: Boolean = false) {
            // No FLAG_ACTIVITY_NEW_TASK is added, so context must be an Activity; @JvmOverloads
            // also gives Java callers start(context) with isBuy false.
            context.startActivity(Intent(context, LoginPasswordActivity::class.java).putExtra("isBuy", isBuy))
        }
    }
}
