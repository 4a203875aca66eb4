/*
 * Screen that loads a bundled fishing-map HTML page into a WebView with JavaScript and DOM storage
 * on, passing appId and the backend base URL as query parameters. The page calls back through the
 * JsBridge registered as "Android". It asks for the device location, reports a failed map load, or
 * reports a tapped spot, whose details are fetched from the backend and shown in a
 * YdPointDetailPopView popup. Bridge methods run on a WebView background thread, so their view
 * work is posted or run on the UI thread.
 */
package com.caldalix.jckl.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Location
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.ui.network.util.ClickThrottle
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.entity.YdResultModel
import com.caldalix.jckl.util.LocationUtil
import com.caldalix.jckl.view.YdPointDetailPopView
import com.doris.media.picker.widget.LoadingView
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import lib.common.core.data.AppConfig
import network.http.request.HttpClient

/** 钓鱼地图: the full page of the home card's map, with the same bridge; a spot the page reports opens its sheet. */
class FishMapActivity : AdActivity() {

    /**
     * These getters call findViewById on every access, so they work only after
     * BaseActivity.onCreate has set the content view.
     */
    private val webView: WebView get() = findViewById(R.id.webView)
    private val loadingView: LoadingView get() = findViewById(R.id.loading_view)

    override fun getLayoutId(): Int = R.layout.activity_fish_map

    @SuppressLint("SetJavaScriptEnabled")
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            setTitle("钓鱼地图")
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        // The loading view stays hidden until the page reports a failed load.
        loadingView.hide()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // The bridge is registered before loadUrl, so the page's scripts can find window.Android
        // from their first run.
        webView.addJavascriptInterface(JsBridge(), "Android")
        val uri = Uri.parse("file:///android_asset/fishingMap/fishingMap.html").buildUpon()
            .appendQueryParameter("appId", "YOUR_APP_ID")
            .appendQueryParameter("baseUrl", AppConfig.BASE_URL)
            .build()
        webView.loadUrl(uri.toString())
    }

    private fun showSpot(id: Int) {
        // RxLife ties the request to this activity's lifecycle and delivers on the main thread.
        // Code 200 opens the detail popup with the returned object; any other code shows the
        // reply's message, and a request or parse error shows a network-error tip.
        HttpClient.get("api/fishingSpot/getSpot").put("id", id).asClass(YdResultModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer { reply ->
                if (reply.code == 200) XPopup.Builder(this).asCustom(YdPointDetailPopView(this, reply.`object`)).show()
                else showTip(findViewById(R.id.topBar), reply.msg)
            }, Consumer { showTip(findViewById(R.id.topBar), "网络异常，请重试！") })
    }

    inner class JsBridge {
        @JavascriptInterface
        fun requestCurrentLocation() {
            // A null location calls the page's error function; otherwise its result function gets
            // latitude and longitude, as in onNativeLocationResult(30.5,114.3). evaluateJavascript
            // has to run on the UI thread, so it is posted to the WebView.
            LocationUtil.getInstance().enqueueLocationRequest(mContext, true) { location: Location?, _: List<Address>? ->
                webView.post {
                    webView.evaluateJavascript(
                        if (location == null) "onNativeLocationError()"
                        else "onNativeLocationResult(${location.latitude},${location.longitude})", null
                    )
                }
            }
        }

        @JavascriptInterface
        fun onMapLoadFail() {
            // Shows a retry tip; its button shows loading and asks the page for a fresh location,
            // and ClickThrottle drops taps that follow the last one too quickly.
            runOnUiThread {
                loadingView.showTipBtn("地图加载失败", "重新加载")
                loadingView.setBtnClickListener {
                    if (ClickThrottle.isFastClick()) return@setBtnClickListener
                    loadingView.showLoading()
                    webView.evaluateJavascript("requestFreshLocation()", null)
                }
            }
        }

        /** The page reports the spot the user tapped. */
        @JavascriptInterface
        fun onSpotClick(id: Int) {
            // Moved to the UI thread because showSpot builds a popup and touches views.
            runOnUiThread { showSpot(id) }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, FishMapActivity::class.java))
        }
    }
}
