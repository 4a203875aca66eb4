/*
 * Base screen for login flows: it sends an account or third-party identity to the backend register
 * endpoint, and falls back to the login endpoint when the server answers code 1. A successful
 * answer saves the user with the encrypted password, may open the VIP center, sets RESULT_OK and
 * finishes. WeChat sign-in turns an authorization code into a token, then into a profile whose
 * openid becomes both username and password with loginType 2. Huawei sign-in tries silent sign-in
 * first and falls back to an interactive page, using openId the same way with loginType 4. Network
 * callbacks are tied to the activity lifecycle and delivered on the main thread.
 */
package com.caldalix.jckl.loginAndVip.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.caldalix.jckl.App
import com.caldalix.jckl.R
import com.caldalix.jckl.account.AccountManager
import com.caldalix.jckl.helper.HuaweiErrorMessages
import com.caldalix.jckl.helper.PasswordEncryptor
import com.caldalix.jckl.helper.WechatLoginHelper
import ad.banner.AdConfig
import com.caldalix.jckl.base.BaseActivity
import com.caldalix.jckl.loginAndVip.model.ApiModel
import com.caldalix.jckl.loginAndVip.wechatpay.WechatLoginModel
import com.caldalix.jckl.loginAndVip.wechatpay.WechatUserInfo
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.account.service.AccountAuthService
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.util.QMUIDeviceHelper
import com.rxjava.rxlife.RxLife
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.rxjava3.functions.Consumer

import rxhttp.wrapper.param.RxHttp

@SuppressLint("SetTextI18n")
abstract class LoginBaseActivity : BaseActivity() {
    /**
     * Subclasses supply the top bar, and every error tip in this class is anchored to it.
     */
    protected abstract val topBar: QMUITopBarLayout

    /**
     * Read from the isBuy extra in initView. After a successful login it sends users without VIP
     * to the VIP center.
     */
    protected var isBuy: Boolean = false
        private set

    /**
     * Registered in initView. When a screen it launches returns RESULT_OK, this activity also
     * finishes with RESULT_OK.
     */
    protected lateinit var otherLoginLauncher: ActivityResultLauncher<Intent>

    /**
     * Opens the interactive Huawei sign-in page after silent sign-in fails, and is registered in
     * initView.
     */
    private lateinit var huaweiLoginLauncher: ActivityResultLauncher<Intent>

    /**
     * Shared by all flows, so third-party sign-ins pass their openid as both username and
     * password.
     */
    protected fun register(nickName: String, username: String, password: String, loginType: String) {
        // The password is encrypted once, and that same encrypted value is both sent and stored on
        // the saved user.
        val encryptedPassword = PasswordEncryptor.encrypt(password)
        RxHttp.postForm("api/doRegisterOnNew").apply {
            add("appid", "YOUR_APP_ID")
            add("username", username)
            add("pwd", encryptedPassword)
            add("loginType", loginType)
            add("nickName", nickName)
            add("appname", getString(R.string.app_name))
            add("packageName", App.getInstance().packageName)
        }.asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer { model ->
                if (model.code == 200) {
                    // onLoginSucceeded and the toast run before saveUser, so at that point
                    // AccountManager does not yet hold the user from this response.
                    hideLoading()
                    onLoginSucceeded()
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    model.obj.apply { setPassword(encryptedPassword) }.let {
                        AccountManager.getInstance().saveUser(it)
                    }
                    // Only when the screen was opened for a purchase: a user without VIP is taken
                    // to the VIP center before this screen closes.
                    if (isBuy && !AccountManager.getInstance().isVip()) {
                        VipCenterActivity.LAUNCHER.launchVip(mContext)
                    }
                    // RESULT_OK tells the caller that login succeeded.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else if (model.code == 1) {
                    // Registration refused with code 1: log in with the same credentials instead
                    login(username, password, loginType)
                } else {
                    // For any other code, the server message is shown, or a generic network tip
                    // when the message is null or empty.
                    hideLoading()
                    if (TextUtils.isEmpty(model.msg)) {
                        showTip(topBar, "网络异常，请重试！")
                    } else {
                        showTip(topBar, model.msg)
                    }
                }
            }, Consumer {
                // Transport and parse errors end up here rather than in the code branches.
                hideLoading()
                showTip(topBar, "网络异常，请重试！")
            })
    }

    /**
     * Entry point for the WeChat button. It only shows a tip until the policy checkbox view is
     * selected.
     */
    protected fun wechatLogin() {
        if (!findViewById<ImageView>(R.id.login_policy_agree).isSelected) {
            showTip(topBar, "请阅读并同意隐私政策和用户协议")
            return
        }
        // The helper is set up on every tap, before login is requested, and its callback receives
        // the authorization code.
        WechatLoginHelper.init(this, "YOUR_WECHAT_APP_ID")
        WechatLoginHelper.getInstance().login(object : WechatLoginHelper.Callback {
            override fun onSuccess(code: String) {
                requestWechatToken(code)
            }

            override fun onFailure() {
                showTip(topBar, "登录失败")
            }

            override fun onCancel() {
                showTip(topBar, "用户取消")
            }
        })
    }

    /**
     * First WeChat step: it exchanges the code for an openid and access token, which
     * onWechatTokenReceived passes to requestWechatUserInfo. The loading indicator shown here is
     * hidden by whichever later step fails or finishes.
     */
    private fun requestWechatToken(code: String) {
        showLoading("正在登录")
        val url =
            String.format(
                "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                "YOUR_WECHAT_APP_ID",
                "YOUR_WECHAT_APP_SECRET",
                code
            )
        RxHttp.get(url)
            .asClass(WechatLoginModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                Consumer { model ->
                    onWechatTokenReceived(this, model)
                },
                Consumer { e ->
                    onWechatTokenError(this, e)
                }
            )
    }

    /**
     * Second WeChat step: it fetches the profile, and onWechatUserInfo registers with its openid
     * and nickname.
     */
    private fun requestWechatUserInfo(openId: String, accessToken: String) {
        val url =
            String.format(
                "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN",
                accessToken,
                openId
            )
        RxHttp.get(url)
            .asClass(WechatUserInfo::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                Consumer { info ->
                    onWechatUserInfo(this, info)
                },
                Consumer { e ->
                    onWechatUserInfoError(this, e)
                }
            )
    }

    /**
     * Silent sign-in comes first and needs no page. If it fails with an ApiException, the failure
     * listener opens the sign-in page through huaweiLoginLauncher.
     */
    protected fun huaweiLogin() {
        if (!findViewById<ImageView>(R.id.login_policy_agree).isSelected) {
            showTip(topBar, "请阅读并同意隐私政策和用户协议")
            return
        }
        val authParams: AccountAuthParams = AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams()
        val service = AccountAuthManager.getService(this, authParams)
        val silentSignInTask = service.silentSignIn()
        silentSignInTask.addOnSuccessListener { authAccount ->
            onHuaweiAccount(this, authAccount)
        }
        silentSignInTask.addOnFailureListener { e ->
            onHuaweiSilentSignInError(service, this, e)
        }
    }

    /**
     * Both the silent and the interactive Huawei paths end here. register falls back to login when
     * the server answers code 1.
     */
    private fun loginWithHuaweiAccount(account: AuthAccount) {
        showLoading("正在登录")
        register(
            nickName = account.displayName,
            username = account.openId,
            password = account.openId,
            loginType = "4"
        )
    }

    override fun isStatusTextDark(): Boolean {
        return true
    }

    /**
     * Must be called before the activity reaches STARTED, because registerForActivityResult throws
     * after that, and both launchers are created here.
     */
    protected fun initView() {
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(
            ThrottledClickListener(backButton, 200, this)
        )
        // Makes the top bar background fully transparent.
        topBar.setBackgroundAlpha(0)
        // When the extra is missing, the current value is kept, which is false unless set earlier.
        isBuy = intent.getBooleanExtra("isBuy", isBuy)
        // The Huawei button is shown only when both the ad configuration and the device report
        // Huawei.
        findViewById<View>(R.id.login_huawei).visibility = if (AdConfig.isHuawei() && QMUIDeviceHelper.isHuawei()) View.VISIBLE else View.GONE
        huaweiLoginLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onHuaweiSignInResult(this, result)
        }
        if ("YOUR_WECHAT_APP_ID".isEmpty()) {
            findViewById<View>(R.id.login_wechat).visibility = View.GONE
        } else {
            // Registers the app ID with the WeChat API object before any WeChat login is tried.
            WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID")
        }
        otherLoginLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                onOtherLoginResult(this, result)
            }
    }

    /**
     * Runs on a successful register or login, before the user is saved and the screen finishes.
     */
    protected abstract fun onLoginSucceeded()

    /**
     * Same request and success path as register, but against the login endpoint. Unlike register,
     * it hides loading for every response and has no code-1 fallback.
     */
    protected fun login(name: String, password: String, loginType: String) {
        val encryptedPassword = PasswordEncryptor.encrypt(password)
        RxHttp.postForm("api/doLoginOnNew").apply {
            add("appid", "YOUR_APP_ID")
            add("username", name)
            add("pwd", encryptedPassword)
            add("loginType", loginType)
            add("appname", getString(R.string.app_name))
            add("packageName", App.getInstance().packageName)
        }.asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer { model ->
                hideLoading()
                if (model.code == 200) {
                    onLoginSucceeded()
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    model.obj.apply { setPassword(encryptedPassword) }.let {
                        AccountManager.getInstance().saveUser(it)
                    }
                    if (isBuy && !AccountManager.getInstance().isVip()) {
                        VipCenterActivity.LAUNCHER.launchVip(mContext)
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                } else if (TextUtils.isEmpty(model.msg)) {
                    showTip(topBar, "网络异常，请重试！")
                } else {
                    showTip(topBar, model.msg)
                }
            }, Consumer {
                hideLoading()
                // The transport-error tip here differs from the network tip that register shows.
                showTip(topBar, "登录失败")
            })
    }

    companion object {
        /**
         * The token response's openid and access_token are passed on without any checks.
         */
        private fun onWechatTokenReceived(activity: LoginBaseActivity, model: WechatLoginModel) {
            activity.requestWechatUserInfo(model.openid, model.access_token)
        }

        private fun onWechatTokenError(activity: LoginBaseActivity, e: Throwable) {
            activity.hideLoading()
            activity.showTip(activity.topBar, "登录失败，请重试")
        }

        private fun onWechatUserInfo(activity: LoginBaseActivity, info: WechatUserInfo) {
            val errcode = info.errcode
            // A null or empty errcode counts as a returned profile; any other value ends the flow
            // with a tip.
            if (errcode == null || errcode.isEmpty()) {
                activity.register(
                    nickName = info.nickname,
                    username = info.openid,
                    password = info.openid,
                    loginType = "2"
                )
                // Loading stays visible here, because register hides it when its request finishes.
                return
            }
            activity.hideLoading()
            activity.showTip(activity.topBar, "登录失败，请重试")
        }

        private fun onWechatUserInfoError(activity: LoginBaseActivity, e: Throwable) {
            activity.hideLoading()
            activity.showTip(activity.topBar, "登录失败，请重试")
        }

        private fun onHuaweiAccount(activity: LoginBaseActivity, account: AuthAccount) {
            activity.loginWithHuaweiAccount(account)
        }

        private fun onHuaweiSignInResult(activity: LoginBaseActivity, result: ActivityResult) {
            // A result without a data intent is ignored, with no tip.
            val data = result.data ?: return
            val authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data)
            if (authAccountTask.isSuccessful) {
                val authAccount = authAccountTask.result
                activity.loginWithHuaweiAccount(authAccount)
            } else {
                // The failure is cast to ApiException to read its statusCode, which picks the
                // message shown under the heading.
                val e = authAccountTask.exception as ApiException
                activity.showTip(
                    activity.topBar,
                    "华为账号登录失败\n" + HuaweiErrorMessages.getMessage(e.statusCode)
                )
            }
        }

        // Silent sign-in failed: fall back to the interactive sign-in page
        private fun onHuaweiSilentSignInError(
            service: AccountAuthService,
            activity: LoginBaseActivity,
            e: Exception
        ) {
            // Only an ApiException leads to the interactive page; any other failure just shows a
            // tip.
            if (e is ApiException) {
                val request = service.signInIntent.apply {
                    // This extra asks the sign-in page to open full screen.
                    putExtra("intent.extra.isfullscreen", true)
                }
                activity.huaweiLoginLauncher.launch(request)
            } else {
                activity.showTip(activity.topBar, "华为账号登录失败")
            }
        }

        private fun onOtherLoginResult(activity: LoginBaseActivity, result: ActivityResult) {
            // Any other result code leaves this screen open.
            if (result.resultCode == Activity.RESULT_OK) {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }
}
