/*
 * Screen that shows the bundled personal-information list from privacy/info.txt through
 * PrivacyActivity.showText.
 */
package com.caldalix.jckl.activity

import android.content.Context
import android.content.Intent
import com.caldalix.jckl.R
import com.caldalix.jckl.base.BaseActivity

/** The list of personal information the app collects. */
class UserInfoCollectActivity : BaseActivity() {

    /**
     * Uses the same layout as PrivacyActivity, because showText looks up topBar and tv_content in
     * it.
     */
    override fun getLayoutId(): Int = R.layout.activity_baike

    override fun init() = PrivacyActivity.showText(this, "个人信息收集清单", "privacy/info.txt")

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, UserInfoCollectActivity::class.java))
        }
    }
}
