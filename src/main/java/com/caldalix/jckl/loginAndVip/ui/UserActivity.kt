package com.caldalix.jckl.loginAndVip.ui

import android.widget.TextView
import com.caldalix.jckl.R
import com.caldalix.jckl.account.AccountManager
import com.caldalix.jckl.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/** 个人中心: the logged-in user's name and account type. */
class UserActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.login_activity_user

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            setTitle("个人中心")
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        val user = AccountManager.getInstance().user ?: return finish()
        findViewById<TextView>(R.id.tvName).text = if ("1" == user.loginType) user.username else user.nickName
        findViewById<TextView>(R.id.tvType).text = when (user.loginType) {
            "2" -> "微信账号"
            "4" -> "华为账号"
            else -> "账号密码"
        }
    }
}
