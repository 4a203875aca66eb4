package com.caldalix.jckl.activity

import android.content.Context
import android.widget.TextView
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

class BaikeActivity : AdActivity() {
    // Layout resource id of this screen
    override fun getLayoutId(): Int = R.layout.activity_baike

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        val content: String? = intent.getStringExtra("Content")
        // A missing or empty "Content" extra closes the screen at once; the return keeps the text
        // view from being set after finish().
        if (content.isNullOrEmpty()) {
            finish()
            return
        }
        findViewById<TextView>(R.id.tv_content).text = content
    }

    companion object {
        /**
         * A null context makes the call a no-op, and the content is sent under the same "Content"
         * key that init() reads.
         */
        fun launch(context: Context?, content: String?) {
            if (context == null) return
            context.startActivity<BaikeActivity>("Content" to content)
        }
    }
}
