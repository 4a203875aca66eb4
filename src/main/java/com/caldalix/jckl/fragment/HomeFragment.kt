/*
 * Drives the home screen: a tab strip that filters a grid of home articles, a list of two fishing
 * tips, a row of shortcut buttons, a weather and address header, and a WebView that shows a local
 * fishing-map page. Weather and address arrive from EnvironmentManager through a listener that is
 * added in setupViews and removed in onDestroyView. The map loads only when both location
 * permissions are held. Granting them posts event 10006, which makes onEvent load the map again.
 * The page and the fragment talk both ways: the page calls JsBridge methods, and the fragment
 * answers with evaluateJavascript calls.
 */
package com.caldalix.jckl.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Location
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.widget.LoadingView
import com.caldalix.jckl.R
import com.caldalix.jckl.activity.ArticleDetailActivity
import com.caldalix.jckl.activity.CompassNewActivity
import com.caldalix.jckl.activity.FishActivity
import com.caldalix.jckl.activity.FishMapActivity
import com.caldalix.jckl.activity.FishPointAddActivity
import com.caldalix.jckl.activity.IdentifyActivity
import com.caldalix.jckl.activity.MoreActivity
import com.caldalix.jckl.activity.WeatherActivity
import com.caldalix.jckl.entity.DataModel
import com.caldalix.jckl.entity.GridSpaceItemDecoration
import com.caldalix.jckl.entity.event.EventBusBean
import com.caldalix.jckl.loginAndVip.ui.LoginPasswordActivity
import com.caldalix.jckl.loginAndVip.ui.MineActivity
import com.caldalix.jckl.util.FuncSwitchUtils
import com.caldalix.jckl.util.LocationUtil
import com.caldalix.jckl.view.MultipleTextView
import com.caldalix.jckl.view.PreviewWebView
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import java.util.Arrays
import lib.common.core.adapter.ArticleAdapter
import PreRecordCallback.app.ui.adapter.ArticleListAdapter
import lib.common.core.adapter.TabAdapter
import com.caldalix.jckl.base.BaseFragment
import common.view.util.screen.DisplayUtils
import lib.common.core.data.AppConfig
import com.caldalix.jckl.account.AccountManager
import lib.common.core.environment.EnvironmentManager
import lib.common.core.environment.EnvironmentSnapshot
import app.ui.network.util.ClickThrottle
import com.caldalix.jckl.util.click.ViewClickTimeTag
import app.common.core.base.permission.util.PermissionHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment() {

    private var tabAdapter: TabAdapter? = null
    private var articleAdapter: ArticleAdapter? = null
    /**
     * Assigned in setupRecyclerViews, so the rv3 click listener and setNewInstance rely on
     * setupViews having run first.
     */
    private lateinit var recentArticleAdapter: ArticleListAdapter
    /**
     * Public and lateinit: it is assigned in onAttach, so touching it before the fragment is
     * attached throws.
     */
    lateinit var mLauncher: ActivityResultLauncher<Intent>

    /**
     * Four titles, one per tab; the tab click handler maps positions 0 to 3 onto article slices.
     */
    private val tabTitles = arrayOf("全部", "禁钓", "安全知识", "水域")
    /**
     * Holds -1 when nothing is pending; otherwise a view id that handlePendingClick dispatches on
     * and then resets.
     */
    private var pendingClickId = -1
    /**
     * Set when an article tile is tapped and cleared by handlePendingClick.
     */
    private var pendingModel: DataModel? = null

    /**
     * Snapshots may arrive off the main thread, so the update hops to the UI thread. It also
     * checks view, because updateWeatherView uses requireView and would throw once the view is
     * gone.
     */
    private val environmentListener: (EnvironmentSnapshot) -> Unit = { snapshot ->
        requireActivity().runOnUiThread { if (view != null) updateWeatherView(snapshot) }
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    /**
     * The listener is registered before anything else, so a snapshot that arrives while the rest
     * of setup runs is still delivered.
     */
    override fun setupViews() {
        EnvironmentManager.instance.addListener(environmentListener)
        setupRecyclerViews()
        bindClickListeners()
        refreshAddress()
        loadFishingMap()
    }

    /**
     * Posting to the FrameLayout defers handlePendingClick until the view has gone through a
     * layout pass.
     */
    override fun onViewReady() {
        requireView().findViewById<FrameLayout>(R.id.fl).post {
            handlePendingClick()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The launcher is registered in onAttach because the Activity Result API only accepts
        // registration before the fragment reaches STARTED. The result is checked but nothing is
        // done with it.
        mLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // no-op
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering stops EnvironmentManager from calling into a fragment whose views no
        // longer exist.
        EnvironmentManager.instance.removeListener(environmentListener)
        // The safe call skips teardown when there is no view. The WebView is detached from its
        // parent before destroy().
        view?.findViewById<PreviewWebView>(R.id.webView)?.let { webView ->
            webView.stopLoading()
            webView.settings.javaScriptEnabled = false
            webView.clearHistory()
            webView.removeAllViews()
            (webView.parent as ViewGroup).removeView(webView)
            webView.destroy()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    fun onEvent(event: EventBusBean) {
        // 10006 is the tag posted from the permission-granted callback in loadFishingMap, so this
        // retries the map after the user grants location.
        if (event.tag == 10006) {
            loadFishingMap()
        }
    }

    private fun setupRecyclerViews() {
        // rv1 is the horizontal tab strip, rv2 a three-column article grid with 10 dp horizontal
        // and vertical spacing, and rv3 a vertical list of recent tips.
        requireView().findViewById<RecyclerView>(R.id.rv1).layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv2).layoutManager =
            GridLayoutManager(mContext, 3)
        requireView().findViewById<RecyclerView>(R.id.rv2).addItemDecoration(
            GridSpaceItemDecoration(3, DisplayUtils.dpToPx(mContext, 10f), DisplayUtils.dpToPx(mContext, 10f))
        )

        articleAdapter = ArticleAdapter()
        articleAdapter!!.setNewInstance(DataModel.getHomeArticles())
        // Logged-out users are sent to login and no article opens. Logged-in users open the
        // article immediately, and it is also kept in pendingModel.
        articleAdapter!!.setOnItemClickListener { adapter, _, position ->
            if (!AccountManager.getInstance().isLoggedIn()) {
                LoginPasswordActivity.start(mContext, false)
                return@setOnItemClickListener
            }
            val fish = adapter.getItem(position) as DataModel
            pendingModel = fish
            ArticleDetailActivity.startForFish(mContext, fish)
        }
        requireView().findViewById<RecyclerView>(R.id.rv2).adapter = articleAdapter

        tabAdapter = TabAdapter()
        tabAdapter!!.setNewInstance(Arrays.asList(*tabTitles))
        // A tap marks the tab as selected and refreshes the whole strip, then swaps the grid
        // contents. Tabs 1 to 3 show consecutive three-item slices, so getHomeArticles must return
        // at least 9 items or subList throws IndexOutOfBoundsException. For example, tab 2 shows
        // indices 3, 4 and 5.
        tabAdapter!!.setOnItemClickListener { adapter, _, position ->
            tabAdapter!!.selectedPosition = position
            tabAdapter!!.notifyDataSetChanged()
            when (position) {
                0 -> articleAdapter!!.setNewInstance(DataModel.getHomeArticles())
                1 -> articleAdapter!!.setNewInstance(DataModel.getHomeArticles().subList(0, 3))
                2 -> articleAdapter!!.setNewInstance(DataModel.getHomeArticles().subList(3, 6))
                3 -> articleAdapter!!.setNewInstance(DataModel.getHomeArticles().subList(6, 9))
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv1).adapter = tabAdapter

        requireView().findViewById<RecyclerView>(R.id.rv3).layoutManager = LinearLayoutManager(mContext)
        recentArticleAdapter = ArticleListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv3).adapter = recentArticleAdapter
        // ClickThrottle drops rapid repeat taps before the login check runs.
        recentArticleAdapter.setOnItemClickListener { _, _, position ->
            if (ClickThrottle.isFastClick()) {
                return@setOnItemClickListener
            }
            if (!AccountManager.getInstance().isLoggedIn()) {
                LoginPasswordActivity.start(mContext, false)
            } else {
                ArticleDetailActivity.startForFish(mContext, recentArticleAdapter.getItem(position))
            }
        }
        // Only the first two tips are shown, which needs getFishingTips to return at least two
        // items.
        recentArticleAdapter.setNewInstance(DataModel.getFishingTips().subList(0, 2))
    }

    // Each listener ignores repeated taps within 200 ms (checkable views always pass)
    private fun bindClickListeners() {
        val identityButton = requireView().findViewById<QMUIAlphaImageButton>(R.id.fish_identity)
        identityButton.setOnClickListener {
            val now = System.currentTimeMillis()
            // The stored time is updated only when a tap passes. With a previous accepted tap at
            // t=1000, a tap at 1150 gives 150, which is not over 200 and is ignored; a tap at 1201
            // passes.
            if (now - ViewClickTimeTag.getLastClickTime(identityButton) > 200L || identityButton is Checkable) {
                ViewClickTimeTag.setLastClickTime(identityButton, now)
                // The id is kept so that handlePendingClick can open the identify screen the next
                // time onViewReady runs.
                pendingClickId = identityButton.id
                routeToTarget("Identify")
            }
        }
        val moreButton = requireView().findViewById<QMUIAlphaTextView>(R.id.btn_more)
        moreButton.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - ViewClickTimeTag.getLastClickTime(moreButton) > 200L || moreButton is Checkable) {
                ViewClickTimeTag.setLastClickTime(moreButton, now)
                if (!AccountManager.getInstance().isLoggedIn()) {
                    LoginPasswordActivity.start(mContext, false)
                } else {
                    startActivity(Intent(mContext, MoreActivity::class.java).apply {
                        // Extra type 4 is passed to MoreActivity as is.
                        putExtra("type", 4)
                    })
                }
            }
        }
        val weatherButton = requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_weather)
        weatherButton.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - ViewClickTimeTag.getLastClickTime(weatherButton) > 200L || weatherButton is Checkable) {
                ViewClickTimeTag.setLastClickTime(weatherButton, now)
                WeatherActivity.start(mContext)
            }
        }
        val collectButton = requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_fish_collect)
        collectButton.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - ViewClickTimeTag.getLastClickTime(collectButton) > 200L || collectButton is Checkable) {
                ViewClickTimeTag.setLastClickTime(collectButton, now)
                if (!AccountManager.getInstance().isLoggedIn()) {
                    LoginPasswordActivity.start(mContext, false)
                } else {
                    startActivity(Intent(mContext, FishActivity::class.java))
                }
            }
        }
        val compassButton = requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_compass)
        compassButton.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - ViewClickTimeTag.getLastClickTime(compassButton) > 200L || compassButton is Checkable) {
                ViewClickTimeTag.setLastClickTime(compassButton, now)
                if (!AccountManager.getInstance().isLoggedIn()) {
                    LoginPasswordActivity.start(mContext, false)
                } else {
                    CompassNewActivity.start(mContext)
                }
            }
        }
        val settingButton = requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_setting)
        settingButton.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - ViewClickTimeTag.getLastClickTime(settingButton) > 200L || settingButton is Checkable) {
                ViewClickTimeTag.setLastClickTime(settingButton, now)
                MineActivity.start(mContext)
            }
        }
        val addressView = requireView().findViewById<TextView>(R.id.tv_address)
        addressView.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - ViewClickTimeTag.getLastClickTime(addressView) > 200L || addressView is Checkable) {
                ViewClickTimeTag.setLastClickTime(addressView, now)
                // Tapping the address asks EnvironmentManager for a location and also makes the
                // map page run its own fetchLocation() function.
                EnvironmentManager.instance.requestLocation(mContext)
                requireView().findViewById<PreviewWebView>(R.id.webView)
                        .evaluateJavascript("fetchLocation()", null)
            }
        }
        val fishMapCard = requireView().findViewById<CardView>(R.id.card_fish_map)
        fishMapCard.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - ViewClickTimeTag.getLastClickTime(fishMapCard) > 200L || fishMapCard is Checkable) {
                ViewClickTimeTag.setLastClickTime(fishMapCard, now)
                FishMapActivity.start(mContext)
            }
        }
        // Unlike the other login-gated buttons, this one launches through mLauncher, so
        // FishPointAddActivity's result comes back to the callback registered in onAttach.
        val addPointButton = requireView().findViewById<QMUIAlphaTextView>(R.id.btn_add_point)
        addPointButton.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - ViewClickTimeTag.getLastClickTime(addPointButton) > 200L || addPointButton is Checkable) {
                ViewClickTimeTag.setLastClickTime(addPointButton, now)
                if (AccountManager.getInstance().isLoggedIn()) {
                    mLauncher.launch(FishPointAddActivity.newIntent(mContext))
                } else {
                    // This login call uses the one-argument start, not the (context, false) form
                    // used elsewhere.
                    LoginPasswordActivity.start(mContext)
                }
            }
        }
    }

    /**
     * Called from setupViews and again from onEvent after permission is granted. Each call
     * reapplies every WebView setting and adds the bridge again before reloading the page.
     */
    private fun loadFishingMap() {
        if (!hasLocationPermission()) {
            // Without permission, the loading view shows a tip and a button, and the method
            // returns before touching the WebView.
            requireView().findViewById<LoadingView>(R.id.loading_view).showTipBtn("未授予位置权限，无法查看", "去授权")
            requireView().findViewById<LoadingView>(R.id.loading_view).setBtnClickListener {
                if (ClickThrottle.isFastClick()) {
                    return@setBtnClickListener
                }
                PermissionHelper.requestPermission(
                    mActivity,
                    "需要位置权限，用于获取经纬度等位置信息",
                    object : PermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            // Granting permission posts the event rather than calling
                            // loadFishingMap directly; onEvent receives it on the main thread.
                            EventBus.getDefault().post(EventBusBean(10006))
                        }

                        // On denial the tip and button stay as they are, so the user can try
                        // again.
                        override fun onDenied() {

                        }

                    },
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION

                )
            }
            return
        }
        // Hiding the loading view lets the WebView show through. onMapLoadFail can bring the
        // loading view back.
        requireView().findViewById<LoadingView>(R.id.loading_view).hide()

        val webView = requireView().findViewById<PreviewWebView>(R.id.webView)
        val settings = webView.settings

        // JavaScript must be on for the page to call the "Android" bridge and for
        // evaluateJavascript to work. Geolocation lets the page use the browser location API.
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setGeolocationEnabled(true)
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        // File and content access stay on so the asset page can load. Pages loaded from file URLs
        // may not read other file or cross-origin URLs.
        settings.allowUniversalAccessFromFileURLs = false
        settings.allowFileAccessFromFileURLs = false

        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.domStorageEnabled = true
        settings.loadsImagesAutomatically = true
        settings.blockNetworkImage = false
        settings.blockNetworkLoads = false
        settings.databaseEnabled = true

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.saveFormData = false

        // These calls need API 21. Below that, mixed content and third-party cookie settings keep
        // their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            CookieManager.getInstance().run {
                setAcceptThirdPartyCookies(webView, true)
                flush()
            }
        }

        webView.overScrollMode = View.OVER_SCROLL_NEVER
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.webChromeClient = object : WebChromeClient() {
            // Every origin is granted geolocation, with retain=false so the grant is not
            // remembered by the WebView.
            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                callback?.invoke(origin, true, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }
        }
        // The page reaches JsBridge as window.Android. Its methods run on a WebView background
        // thread, not the main thread.
        webView.addJavascriptInterface(JsBridge(), "Android")

        // The map page is bundled in the app assets. The query parameters pass the app id, a
        // preview mode and the API base URL for the page to read.
        val uri = Uri.parse("file:///android_asset/fishingMap/fishingMap.html")
            .buildUpon()
            .appendQueryParameter("appId", "YOUR_APP_ID")
            .appendQueryParameter("pattern", "preview")
            .appendQueryParameter("baseUrl", AppConfig.BASE_URL)
            .build()
        webView.loadUrl(uri.toString())
    }

    private fun hasLocationPermission(): Boolean {
        // Both coarse and fine location must be granted; either one alone counts as missing.
        return XXPermissions.isGranted(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) &&
            XXPermissions.isGranted(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * If the snapshot has no weather, the weather widgets keep whatever they showed before, and
     * only the place fields change.
     */
    private fun updateWeatherView(snapshot: EnvironmentSnapshot) {
        snapshot.weather?.let { weather ->
            requireView().findViewById<ImageView>(R.id.icon_weather)?.setImageResource(weather.icon)
            requireView().findViewById<MultipleTextView>(R.id.tv_temp).setContentText(weather.temp)
            requireView().findViewById<TextView>(R.id.tv_weather).text = weather.weather
            requireView().findViewById<MultipleTextView>(R.id.tv_pressure)
                ?.setContentText("${weather.pressure}hpa")
            requireView().findViewById<MultipleTextView>(R.id.tv_speed)
                ?.setContentText("${weather.windspeed}m/s")
            requireView().findViewById<MultipleTextView>(R.id.tv_humidity).setContentText("${weather.humidity}%")
        }

        // Falls back from district to city to province. For example, district "" and city "X"
        // gives "X". When all three are empty, the city label is hidden.
        val city = snapshot.district.ifBlank {
            snapshot.city.ifBlank { snapshot.province }
        }
        requireView().findViewById<TextView>(R.id.tv_city).visibility = if (city.isNotEmpty()) View.VISIBLE else View.GONE
        if (city.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_city).text = city
        }
        // A blank address shows a fixed fallback text instead of leaving the label empty.
        requireView().findViewById<TextView>(R.id.tv_address).text =
            snapshot.address.ifBlank { "未获得位置" }
    }

    /**
     * Both branches reset the address label to the same prompt text. Only when permission is held
     * does it also ask EnvironmentManager to refresh the address.
     */
    private fun refreshAddress() {
        if (!XXPermissions.isGranted(mContext, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            requireView().findViewById<TextView>(R.id.tv_address).text = "点击获取位置"
            return
        }
        requireView().findViewById<TextView>(R.id.tv_address).text = "点击获取位置"
        EnvironmentManager.instance.refreshAddress(mContext)
    }

    /**
     * Runs once per onViewReady. A pending view id takes priority over pendingModel, and both are
     * cleared afterwards so nothing is handled twice.
     */
    private fun handlePendingClick() {
        if (pendingClickId != -1) {
            when (pendingClickId) {
                R.id.fish_identity -> {
                    startActivity(Intent(mActivity, IdentifyActivity::class.java).apply {
                        putExtra("type", 0)
                    })
                }
                // The when branch compares against the weather button's id read from the view at
                // run time, so it matches only if pendingClickId holds that id.
                requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_weather).id -> {
                    WeatherActivity.start(mContext)
                    FuncSwitchUtils.recordFuncUse("Weather")
                }
            }
        } else {
            // With no pending id, a remembered article opens its detail screen. If no article was
            // tapped, nothing happens.
            pendingModel?.let { ArticleDetailActivity.startForFish(mContext, it) }
        }
        pendingClickId = -1
        pendingModel = null
    }

    inner class JsBridge {
        @JavascriptInterface
        fun requestCurrentLocation() {
            // The result can arrive on any thread, so it is posted to the WebView. The view is
            // looked up again in case the fragment's view has been destroyed in the meantime.
            LocationUtil.getInstance().enqueueLocationRequest(mContext, false, object : LocationUtil.LocationCallback {
                override fun onResult(location: Location?, addresses: List<Address>?) {
                    view?.findViewById<PreviewWebView>(R.id.webView)?.post {
                        if (location == null) {
                            view?.findViewById<PreviewWebView>(R.id.webView)
                                ?.evaluateJavascript("onNativeLocationError()", null)
                        } else {
                            // The coordinates are sent to the page as raw numbers, for example
                            // onNativeLocationResult(30.5,114.3).
                            view?.findViewById<PreviewWebView>(R.id.webView)
                                ?.evaluateJavascript(
                                    "onNativeLocationResult(${location.latitude},${location.longitude})",
                                    null
                                )
                        }
                    }
                }
            })
        }

        @JavascriptInterface
        fun onMapLoadFail() {
            requireActivity().runOnUiThread {
                requireView().findViewById<LoadingView>(R.id.loading_view).showTipBtn("地图加载失败", "重新加载")
                requireView().findViewById<LoadingView>(R.id.loading_view).setBtnClickListener {
                    if (ClickThrottle.isFastClick()) {
                        return@setBtnClickListener
                    }
                    // A retry shows the loading state and asks the page to run
                    // requestFreshLocation(), instead of reloading the whole URL.
                    requireView().findViewById<LoadingView>(R.id.loading_view).showLoading()
                    requireView().findViewById<PreviewWebView>(R.id.webView).evaluateJavascript("requestFreshLocation()", null)
                }
            }
        }
    }
}
