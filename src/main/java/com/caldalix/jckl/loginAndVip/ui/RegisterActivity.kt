package com.caldalix.jckl.loginAndVip.ui

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.ui.network.util.ClickThrottle
import com.caldalix.jckl.R
import com.caldalix.jckl.activity.PrivacyActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/** 注册: account and password with the agreement ticked; the base registers and logs in. */
class RegisterActivity : LoginBaseActivity() {

    override val topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)

    override fun getLayoutId(): Int = R.layout.login_activity_register

    override fun onLoginSucceeded() {
    }

    override fun init() {
        initView()
        topBar.setTitle("注册")
    }

    fun loginPasswordBtnClick(v: View) {
        if (ClickThrottle.isFastClick()) return
        when (v.id) {
            R.id.login_huawei -> huaweiLogin()
            R.id.login_wechat -> wechatLogin()
            R.id.login_privacy_policy -> PrivacyActivity.start(mContext, 0)
            R.id.login_user_agreement -> PrivacyActivity.start(mContext, 1)
            R.id.login_policy -> {
                val agree = findViewById<ImageView>(R.id.login_policy_agree)
                agree.isSelected = !agree.isSelected
                agree.setImageResource(if (agree.isSelected) R.mipmap.login_checkbox_sel else R.mipmap.login_checkbox_nor)
            }
            R.id.register -> attemptRegister()
        }
    }

    private fun attemptRegister() {
        val account = findViewById<EditText>(R.id.login_account).text.toString()
        val password = findViewById<EditText>(R.id.login_password).text.toString()
        when {
            account.isEmpty() -> showTip(topBar, "请输入账号")
            password.isEmpty() -> showTip(topBar, "请输入密码")
            !findViewById<ImageView>(R.id.login_policy_agree).isSelected -> showTip(topBar, "请阅读并同意隐私政策和用户协议")
            else -> {
                showLoading("正在注册")
                register(account, account, password, "1")
            }
        }
    }
}
