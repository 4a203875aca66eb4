/*
 * Shows a web page in a WebView under a top bar titled with the passed name. startWithUrl supplies
 * an explicit URL. startByName supplies only the name, and init() then builds an encyclopedia item
 * URL from it.
 */
package com.caldalix.jckl.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.WebView

import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import com.caldalix.jckl.util.click.throttleClick

class BaiduActivity : AdActivity() {

    companion object {
        fun startWithUrl(context: Context, name: String, url: String) {
            val intent = Intent(context, BaiduActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        fun startByName(context: Context, name: String) {
            val intent = Intent(context, BaiduActivity::class.java)
            intent.putExtra("name", name)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_baidu
    }

    override fun init() {
        val name = intent.getStringExtra("name")
        val url = intent.getStringExtra("url")
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        val web = findViewById<WebView>(R.id.web)

        topBar.setTitle(name)
        topBar.addLeftBackImageButton().throttleClick(200L) { finish() }

        // isEmpty is true both for a missing extra (null) and for an empty string, so either one
        // falls back to the name-based URL.
        if (TextUtils.isEmpty(url)) {
            // The name goes into the path unchanged; a missing name ends the path in "null".
            web.loadUrl("https://baike.baidu.com/item/$name")
        } else {
            // url is non-null here because isEmpty returned false.
            web.loadUrl(url!!)
        }
    }
}
