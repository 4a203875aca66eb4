/*
 * Screen that shows one agreement text, read from the assets under privacy/ and picked by an int
 * type extra that also indexes the title array. showText fills the top bar and the content text
 * view of the shared baike layout, and UserInfoCollectActivity uses it too.
 */
package com.caldalix.jckl.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.caldalix.jckl.R
import com.caldalix.jckl.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/** The agreements: 0 privacy policy, 1 user agreement, 2 purchase agreement, 3 third-party SDKs. */
class PrivacyActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_baike

    override fun init() {
        val type = intent.getIntExtra("type", 0)
        // A missing extra gives type 0; type 2 reads privacy/2.txt under the third title, and a
        // type outside 0..3 throws ArrayIndexOutOfBoundsException.
        showText(this, TITLES[type], "privacy/$type.txt")
    }

    companion object {
        private val TITLES = arrayOf("隐私政策", "用户协议", "购买协议", "第三方SDK列表")

        @JvmStatic
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, PrivacyActivity::class.java).putExtra("type", type))
        }

        /** Shows a text page that the app ships in its assets. */
        fun showText(activity: BaseActivity, title: String, asset: String) {
            activity.findViewById<QMUITopBarLayout>(R.id.topBar).apply {
                setTitle(title)
                addLeftBackImageButton().setOnClickListener { activity.finish() }
            }
            // Reads the whole asset as UTF-8 text and closes the stream through use; a missing
            // asset throws an IOException.
            activity.findViewById<TextView>(R.id.tv_content).text =
                activity.assets.open(asset).bufferedReader().use { it.readText() }
        }
    }
}
