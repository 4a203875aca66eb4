/*
 * Lets the user pick a point on a local HTML map shown in a WebView, then returns that point's
 * coordinates plus reverse-geocoded province, city and district as the activity result. Startup
 * checks location permission. Without it, the loading view offers a request whose grant posts
 * event 10006, which runs the check again. With permission, the WebView is set up, a JavaScript
 * bridge is attached and the page is loaded. The page reports success or failure through the
 * bridge, success adds a confirm button, and confirming reads the map center, checks it with
 * MapRegion, reverse-geocodes it and finishes with RESULT_OK.
 */
package com.caldalix.jckl.activity

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import android.widget.Toast
import com.doris.media.picker.widget.LoadingView
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.entity.event.EventBusBean
import com.caldalix.jckl.util.LocationUtil
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import app.core.common.util.MapRegion
import app.ui.network.util.ClickThrottle
import com.caldalix.jckl.util.click.throttleClick
import app.common.core.base.permission.util.PermissionHelper

class FishPointSelectActivity : AdActivity() {

    /**
     * Set once by showConfirmButton and never reset, so later load-success reports do not add a
     * second top bar button.
     */
    private var confirmButtonShown = false

    override fun getLayoutId(): Int = R.layout.activity_fish_point_select

    /**
     * Runs on the UI thread when the page reports a failure. The retry button asks the already
     * loaded page to run fetchLocation() instead of loading the URL again, and ignores the
     * script's return value.
     */
    private fun showLoadFailedTip() {
        findViewById<LoadingView>(R.id.loading_view)
            .showTipBtn("地图加载失败", "重新加载")
        findViewById<LoadingView>(R.id.loading_view).setBtnClickListener {
            // ClickThrottle drops rapid repeat taps, so one burst of taps starts only one retry.
            if (ClickThrottle.isFastClick()) return@setBtnClickListener
            findViewById<LoadingView>(R.id.loading_view).showLoading()
            findViewById<WebView>(R.id.webView).evaluateJavascript("fetchLocation()") { _ ->
            }
        }
    }

    /**
     * Called from init and again on event 10006. Both coarse and fine location must be granted
     * before the WebView is set up and the page is loaded.
     */
    private fun checkLocationPermissionAndLoad() {
        if (!hasLocationPermission()) {
            findViewById<LoadingView>(R.id.loading_view)
                .showTipBtn("未授予位置权限，无法查看", "去授权")
            findViewById<LoadingView>(R.id.loading_view).setBtnClickListener {
                if (ClickThrottle.isFastClick()) return@setBtnClickListener
                PermissionHelper.requestPermission(
                    mActivity,
                    "需要位置权限，用于获取经纬度等位置信息",
                    object : PermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            // 10006: location permission granted, reload the map
                            EventBus.getDefault().post(EventBusBean(10006))
                        }
                        // After a denial the tip and its button stay in place, so the user can tap
                        // to ask again.
                        override fun onDenied() {}
                    },
                    Permission.ACCESS_FINE_LOCATION,
                    Permission.ACCESS_COARSE_LOCATION
                )
            }
            // Returns before any WebView setup, so no page and no bridge exist until permission is
            // granted and this method runs again.
            return
        }
        findViewById<LoadingView>(R.id.loading_view).showLoading()
        findViewById<WebView>(R.id.webView).apply {
            // With false, only the in-memory resource cache is cleared and disk files are kept.
            clearCache(false)
            settings.apply {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                setGeolocationEnabled(true)
                @Suppress("DEPRECATION") allowFileAccess = true
                allowContentAccess = true
                allowUniversalAccessFromFileURLs = false
                allowFileAccessFromFileURLs = false
                cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
                domStorageEnabled = true
                loadsImagesAutomatically = true
                blockNetworkImage = false
                blockNetworkLoads = false
                databaseEnabled = true
                setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH)
                setSupportZoom(false)
                builtInZoomControls = false
                displayZoomControls = false
                useWideViewPort = true
                loadWithOverviewMode = true
                mediaPlaybackRequiresUserGesture = false
                saveFormData = false
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                    android.webkit.CookieManager.getInstance().apply {
                        setAcceptThirdPartyCookies(this@FishPointSelectActivity.findViewById<WebView>(R.id.webView), true)
                        flush()
                    }
                }
            }
            overScrollMode = View.OVER_SCROLL_NEVER
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            requestFocus(View.FOCUS_DOWN)
            isEnabled = true

            webChromeClient = object : android.webkit.WebChromeClient() {
                // Grants geolocation to whatever origin the page asks from, with no prompt. The
                // third argument false means the grant is not retained.
                override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: android.webkit.GeolocationPermissions.Callback?) {
                    callback?.invoke(origin, true, false)
                    super.onGeolocationPermissionsShowPrompt(origin, callback)
                }
            }

            // The page's script calls onMapLoadSuccess and onMapLoadFail on the object named
            // "Android". WebView calls these methods on its own background thread, which is why
            // each one hops to the UI thread.
            addJavascriptInterface(FishMapJsBridge(), "Android")

            // Posted with zero delay through the top bar's message queue, so loading runs after
            // this setup block returns rather than inline.
            this@FishPointSelectActivity.findViewById<QMUITopBarLayout>(R.id.topBar).postDelayed({ loadSiteMap() }, 0L)
        }
    }

    /**
     * Parses the JSON text that evaluateJavascript hands back and returns (latitude, longitude),
     * latitude first. For example, {"longitude":120.1,"latitude":30.2} gives (30.2, 120.1). It
     * returns null for null or empty input, for the literal "null" (produced when getMapCenter is
     * missing or returns nothing), for malformed JSON, and when either field is missing or
     * non-numeric, because optDouble then yields NaN.
     */
    private fun parseMapCenter(json: String?): Pair<Double, Double>? {
        if (json.isNullOrEmpty() || json == "null") return null
        return try {
            val obj = JSONObject(json)
            val lng = obj.optDouble("longitude")
            val lat = obj.optDouble("latitude")
            if (lat.isNaN() || lng.isNaN()) null else Pair(lat, lng)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun loadSiteMap() {
        // With a last fix at 30.2,120.1 the URL becomes
        // siteMap.html?latitude=30.2&longitude=120.1. With no fix, the page gets no query
        // parameters.
        val uriBuilder = Uri.parse("file:///android_asset/fishingMap/siteMap.html").buildUpon()
        val lastLocation = getBestLastLocation()
        lastLocation?.let {
            uriBuilder.appendQueryParameter("latitude", it.latitude.toString())
            uriBuilder.appendQueryParameter("longitude", it.longitude.toString())
        }
        findViewById<WebView>(R.id.webView).loadUrl(uriBuilder.build().toString())
    }

    private fun showConfirmButton() {
        // The loading view is hidden before the guard, so a successful retry also clears the
        // failure tip even though the button already exists.
        findViewById<LoadingView>(R.id.loading_view).hide()
        if (confirmButtonShown) return
        confirmButtonShown = true
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightTextButton("确认", R.id.btn_confirm_select_location).apply {
            setTextColor(android.graphics.Color.WHITE)
            throttleClick { onConfirmClicked() }
        }
    }

    /**
     * Each failure branch hides the loading view itself. On the success path it stays up until the
     * reverse-geocode callback hides it.
     */
    private fun onConfirmClicked() {
        showLoading()
        findViewById<WebView>(R.id.webView).evaluateJavascript(
            "window.getMapCenter ? window.getMapCenter() : null"
        ) { json ->
            val center = parseMapCenter(json)
            if (center == null) {
                hideLoading()
                Toast.makeText(this@FishPointSelectActivity, "获取位置失败，请稍后重试", Toast.LENGTH_SHORT).show()
                return@evaluateJavascript
            }
            Log.d("requestMapCenter", "requestMapCenter: ${center.first}，${center.second}")
            // A center for which MapRegion.isInside returns false is rejected with a tip, and the
            // activity stays open for another pick.
            if (!MapRegion.isInside(center.first, center.second)) {
                hideLoading()
                showTip(findViewById(R.id.topBar), "该地址不可选择")
                return@evaluateJavascript
            }
            requestAddressAndFinish(center.first, center.second)
        }
    }

    private fun requestAddressAndFinish(lat: Double, lng: Double) {
        // Location requires a provider name; an empty one is given and only latitude and longitude
        // are set.
        val location = Location("").apply { latitude = lat; longitude = lng }
        LocationUtil.instance.reverseGeocode(location, object : LocationUtil.AddressResultCallback {
            override fun onAddressResult(addresses: List<Address>?) {
                // These empty defaults mean a result is still returned when the address list is
                // null or empty.
                var province = ""; var city = ""; var district = ""
                if (!addresses.isNullOrEmpty()) {
                    // Only the first address is read, and any null or empty field becomes "".
                    province = if (addresses[0]?.adminArea.isNullOrEmpty()) "" else addresses[0]?.adminArea ?: ""
                    city = if (addresses[0]?.locality.isNullOrEmpty()) "" else addresses[0]?.locality ?: ""
                    district = if (addresses[0]?.subLocality.isNullOrEmpty()) "" else addresses[0]?.subLocality ?: ""
                    Log.d("requestAddressAndFinish", "onAddressResult: $province $city $district")
                }
                // The callback's thread is not fixed here, so UI changes and finish are moved to
                // the UI thread.
                runOnUiThread {
                    hideLoading()
                    val resultIntent = android.content.Intent().apply {
                        // Coordinates are stored as strings, so a caller must read them with
                        // getStringExtra, not getDoubleExtra.
                        putExtra("latitude", lat.toString())
                        putExtra("longitude", lng.toString())
                        putExtra("province", province)
                        putExtra("city", city)
                        putExtra("district", district)
                    }
                    setResult(RESULT_OK, resultIntent)
                    finish()
                }
            }
        })
    }

    override fun init() {
        findViewById<ImageView>(R.id.icon_back).throttleClick { finish() }
        // warmUpCache runs on a plain thread that is never joined, so it overlaps the permission
        // check and WebView setup.
        Thread {
            MapRegion.warmUpCache()
        }.start()
        checkLocationPermissionAndLoad()
    }

    /**
     * Delivered on the main thread. Any EventBusBean with tag 10006, including the one posted by
     * this class's own grant callback, re-runs the permission check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        if (event.tag == 10006) {
            checkLocationPermissionAndLoad()
        }
    }

    override fun onDestroy() {
        // Teardown happens in this order: stop loading, disable JavaScript, clear history and
        // cache, detach from the parent, then destroy. All of it runs before super.onDestroy.
        if (findViewById<WebView>(R.id.webView) != null) {
            findViewById<WebView>(R.id.webView).apply {
                stopLoading()
                settings.javaScriptEnabled = false
                clearHistory()
                clearCache(true)
                removeAllViews()
                (parent as android.view.ViewGroup).removeView(this)
                destroy()
            }
        }
        super.onDestroy()
    }

    private fun getBestLastLocation(): Location? {
        // The network fix cached by LocationUtil is preferred, then its GPS fix. Only when both
        // are null does it ask LocationManager for network, passive and GPS fixes, skipping any
        // that throw SecurityException, and pick the newest by time. For example, fixes at times
        // 1000 and 2000 give the one at 2000.
        LocationUtil.instance.lastNetworkLocation?.let { return it }
        LocationUtil.instance.lastGpsLocation?.let { return it }

        return try {
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            listOf(LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER, LocationManager.GPS_PROVIDER)
                .mapNotNull { provider ->
                    try { locationManager?.getLastKnownLocation(provider) } catch (e: SecurityException) { e.printStackTrace(); null }
                }
                .maxByOrNull { it.time }
        } catch (e: Exception) { e.printStackTrace(); null }
    }

    private fun hasLocationPermission(): Boolean {
        return XXPermissions.isGranted(
            mContext,
            Permission.ACCESS_COARSE_LOCATION
        ) && XXPermissions.isGranted(
            mContext,
            Permission.ACCESS_FINE_LOCATION
        )
    }

    inner class FishMapJsBridge {
        @JavascriptInterface
        public fun onMapLoadFail() {
            runOnUiThread { showLoadFailedTip() }
        }

        @JavascriptInterface
        public fun onMapLoadSuccess() {
            runOnUiThread { showConfirmButton() }
        }
    }

    companion object {
        /**
         * The intent carries no extras; the map's start position comes from getBestLastLocation,
         * not from the intent.
         */
        fun createIntent(mContext: Context): Intent {
            return Intent(mContext, FishPointSelectActivity::class.java)
        }
    }
}
