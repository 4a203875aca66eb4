/*
 * Screen that reuses the baike text layout to show the app name and installed version, with a top
 * bar whose back button closes it.
 */
package com.caldalix.jckl.activity

import android.widget.TextView
import com.caldalix.jckl.R
import com.caldalix.jckl.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/** 关于我们: the app's name and version. */
class AboutUsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_baike

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            setTitle("关于我们")
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        // versionName is read from the package manager's record of this installed package.
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.tv_content).text = getString(R.string.app_name) + "\n版本 " + version
    }
}
