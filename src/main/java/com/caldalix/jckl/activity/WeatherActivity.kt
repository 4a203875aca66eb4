/*
 * Shows the weather for the device's located city, with current conditions, air quality, an hourly
 * list, paged daily forecasts and index tips. init builds the three RecyclerView adapters,
 * attaches the screen to WeatherPresenter and wires the clicks, then either asks LocationUtil for
 * a location or shows a tip button that requests location permission first. Each location fix
 * updates the city labels and asks the presenter to load weather only when the city name changed,
 * with cityName holding the last loaded city. The presenter answers through showWeather or
 * onWeatherRefresh, and every view update is posted to a view so it runs on the main thread. The
 * presenter registration lasts from init until onDestroy detaches it.
 */
package com.caldalix.jckl.activity

import android.content.Context
import android.widget.Checkable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.doris.media.picker.widget.LoadingView
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.entity.WeatherNetModel
import com.caldalix.jckl.entity.event.EventBusBean
import com.caldalix.jckl.loginAndVip.ui.LoginPasswordActivity
import com.caldalix.jckl.util.LocationUtil
import com.caldalix.jckl.util.ThisUtils
import com.caldalix.jckl.view.MultipleTextView
import com.caldalix.jckl.view.PageIndicatorView
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import app.ui.adapter.FutureWeatherAdapter
import app.ui.adapter.DailyPagerAdapter
import app.ui.adapter.HourWeatherAdapter
import app.ui.adapter.IndexTipsAdapter
import app.ui.network.DateUtils
import app.ui.network.WeatherPresenter
import app.ui.network.util.ClickThrottle
import com.caldalix.jckl.util.click.ViewClickTimeTag
import com.caldalix.jckl.account.AccountManager
import app.common.core.base.permission.util.PermissionHelper

/**
 * Implements WeatherPresenter.WeatherView so the shared presenter can push loaded weather back
 * into this screen.
 */
class WeatherActivity:AdActivity(),WeatherPresenter.WeatherView {

    /**
     * Created in init; showWeather re-creates it through initTipsAdapter if it is still
     * uninitialized, so the lateinit is never read unset there.
     */
    private lateinit var tipsAdapter: IndexTipsAdapter

    /**
     * Starts as an empty string, so the first non-empty located city always differs and triggers a
     * load; if the city is "X" and a later fix is still "X", no second load happens.
     */
    private var cityName:String? = ""
    private lateinit var hourAdapter : HourWeatherAdapter
    private lateinit var dailyAdapter : FutureWeatherAdapter

    override fun getLayoutId(): Int {
        // layout resource of this screen
        return R.layout.activity_weather
    }

    /**
     * The adapters are built before the screen is attached to the presenter, and the permission
     * check then picks between locating right away and showing the permission tip.
     */
    override fun init() {
        initHourAdapter()
        initDailyAdapter()
        initTipsAdapter()
        WeatherPresenter.presenter.attachView(this)
        initClickListeners()
        if (hasLocationPermission()) {
            findViewById<LoadingView>(R.id.loading_view).hide()
            // Locating starts 200 ms after the loading view is hidden, on the main thread through
            // that view's message queue.
            findViewById<LoadingView>(R.id.loading_view).postDelayed(
                { requestLocation() },
                200
            )
        }else{
            // Without permission the loading view stays up with a tip button, and locating waits
            // until the user grants access from that button.
            findViewById<LoadingView>(R.id.loading_view).showTipBtn("未授予位置权限","去授权")
            findViewById<LoadingView>(R.id.loading_view).setBtnClickListener{
                // A fast repeat tap returns early, so only one permission request starts.
                if (ClickThrottle.isFastClick()) return@setBtnClickListener
                // Both coarse and fine location are requested; on grant the tip is hidden,
                // EventBusBean(10006) is posted on the default EventBus, and locating starts.
                PermissionHelper.requestPermission( mActivity, "需要位置权限，用于获取位置展示天气信息",object :PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        findViewById<LoadingView>(R.id.loading_view).hide()
                        EventBus.getDefault().post(EventBusBean(10006))
                        requestLocation()
                    }

                    override fun onDenied() {
                    }
                }, Permission.ACCESS_COARSE_LOCATION,
                    Permission.ACCESS_FINE_LOCATION)
            }
        }

    }
    //日历
    private fun initDailyAdapter() {
        dailyAdapter = FutureWeatherAdapter()
        // Three columns match the three days per page that postBindDaily uses for the pager and
        // for the first-screen list.
        findViewById<RecyclerView>(R.id.rv_date).layoutManager = GridLayoutManager(mContext,3,  RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rv_date).adapter = dailyAdapter

    }


    /**
     * Each handler keeps its own last-click time through ViewClickTimeTag, so the back button and
     * the city label are throttled separately.
     */
    private fun initClickListeners() {
        val iconBack = findViewById<QMUIAlphaImageButton>(R.id.icon_back)
        iconBack.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore taps that follow the previous one within 200 ms
            if (currentTimeMillis - ViewClickTimeTag.getLastClickTime(iconBack) > 200L || iconBack is Checkable) {
                // The time is stored before acting; with taps at 1000 ms and 1150 ms the gap is
                // 150, not over 200, so the second tap is dropped.
                ViewClickTimeTag.setLastClickTime(iconBack, currentTimeMillis)
                finish()
            }
        }
        val tvCity = findViewById<QMUIAlphaTextView>(R.id.tv_city)
        tvCity.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore taps that follow the previous one within 200 ms
            if (currentTimeMillis - ViewClickTimeTag.getLastClickTime(tvCity) > 200L || tvCity is Checkable) {
                ViewClickTimeTag.setLastClickTime(tvCity, currentTimeMillis)
                // Tapping the city re-locates and may reload the weather; without permission it
                // goes through the same request flow as the tip button in init.
                if (hasLocationPermission()){
                    findViewById<LoadingView>(R.id.loading_view).hide()
                    requestLocation()
                }else{
                    PermissionHelper.requestPermission(mActivity,"需要位置权限，用于获取位置展示天气信息",object :PermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            findViewById<LoadingView>(R.id.loading_view).hide()
                            EventBus.getDefault().post(EventBusBean(10006))
                            requestLocation()
                        }

                        override fun onDenied() {
                        }
                    }, Permission.ACCESS_COARSE_LOCATION,
                        Permission.ACCESS_FINE_LOCATION)
                }
            }
        }
    }

    fun requestLocation() {
        // The callback's two arguments are ignored; the located place is read from the ThisUtils
        // fields instead.
        LocationUtil.getInstance().requestLocation(
            mContext
        ) { _, _ ->
            findViewById<RelativeLayout>(R.id.topBar).post {
                // reload the weather only when the located city has changed
                if (!ThisUtils.city.isNullOrEmpty() && cityName != ThisUtils.city){
                    cityName = ThisUtils.city
                    showMessage("拉取数据中...")
                    WeatherPresenter.presenter.loadWeather(cityName)
                }

                // The labels are refreshed on every fix, even when the city is unchanged and no
                // reload was started.
                findViewById<QMUIAlphaTextView>(R.id.tv_city).text = ThisUtils.city.toString()
                // The address line joins the province, the city and the district with single
                // spaces.
                findViewById<TextView>(R.id.tv_address).text = ThisUtils.province+" "+ThisUtils.city+" "+ ThisUtils.district
            }
        }
    }

    private fun initTipsAdapter() {
        tipsAdapter = IndexTipsAdapter()
        // Index tips scroll horizontally in a single row.
        findViewById<RecyclerView>(R.id.rv_zhishu).layoutManager = LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false)
        findViewById<RecyclerView>(R.id.rv_zhishu).adapter = tipsAdapter

    }

    /**
     * Only resets the hour and date labels to the current time; no weather fields change.
     */
    override fun onWeatherRefresh() {
        findViewById<RelativeLayout>(R.id.topBar).post { updateDateTime() }
    }

    override fun showWeather(weatherModel: WeatherNetModel) {
        findViewById<RelativeLayout>(R.id.topBar).post {
            // Sets the labels to the current time first, and the parsed update time below then
            // replaces them.
            updateDateTime()
            try {
                // updatetime must match "yyyy-MM-dd HH:mm:ss"; a null or differently formatted
                // value throws and drops into the catch, which shows the current time in the same
                // layout.
                val d = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(weatherModel.updatetime)
                findViewById<MultipleTextView>(R.id.mtv_hour).setContentText(
                    SimpleDateFormat(
                        "HH:mm",
                        Locale.CHINA
                    ).format(d).toString()
                )
                findViewById<TextView>(R.id.tv_date).text =
                    SimpleDateFormat("MM/dd").format(d) + " " + DateUtils.getWeekday(d)
            } catch(e:Exception) {
                val date = Date()
                findViewById<MultipleTextView>(R.id.mtv_hour).setContentText(
                    SimpleDateFormat(
                        "HH:mm",
                        Locale.CHINA
                    ).format(date).toString()
                )
                findViewById<TextView>(R.id.tv_date).text =
                    SimpleDateFormat("MM/dd").format(date) + " " + DateUtils.getWeekday(date)
                e.printStackTrace()
            }

            findViewById<ImageView>(R.id.icon_weather).setImageResource(weatherModel.icon)
            // Shown as low then high, so templow 3 and temphigh 12 give "3°/12°".
            findViewById<TextView>(R.id.tv_temp).text =
                weatherModel.templow.toString() + "°/" + weatherModel.temphigh.toString() + "°"
            findViewById<TextView>(R.id.tv_weather).text = weatherModel.weather.toString()
            findViewById<TextView>(R.id.tv_speed).text = weatherModel.windspeed.toString() + "m/s"
            findViewById<TextView>(R.id.tv_wind_direct).text = weatherModel.winddirect.toString()
            findViewById<TextView>(R.id.tv_humidity).text = weatherModel.humidity.toString() + "%"
            findViewById<TextView>(R.id.tv_pressure).text = weatherModel.pressure.toString() + "hpa"

            findViewById<TextView>(R.id.tv_pm2_5).text = weatherModel.aqi?.pm2_5.toString()
            findViewById<TextView>(R.id.tv_ipm2_5).text = weatherModel.aqi?.quality.toString()

            // Falls back to "--" when daily is null or empty, since firstOrNull then yields null.
            findViewById<TextView>(R.id.tv_sun_set).text = weatherModel.daily?.firstOrNull()?.sunset ?: "--"
            findViewById<TextView>(R.id.tv_wind_level).text = weatherModel.windpower.toString()
            findViewById<TextView>(R.id.tv_pm10).text = "PM10指数：\n" + weatherModel.aqi?.pm10
            findViewById<TextView>(R.id.tv_aqi).text = "AQI指数：\n" + weatherModel.aqi?.aqi
            findViewById<TextView>(R.id.tv_o3).text = "臭氧指数：\n" + weatherModel.aqi?.io3
            findViewById<TextView>(R.id.tv_iso2).text = "二氧化硫指数：\n" + weatherModel.aqi?.iso2
            findViewById<TextView>(R.id.tv_ino2).text = "二氧化氮指数：\n" + weatherModel.aqi?.ino2
            findViewById<TextView>(R.id.tv_ico).text = "一氧化碳指数：\n" + weatherModel.aqi?.ico
            findViewById<TextView>(R.id.tv_aqi_level).text =
                "AQI指数：\n" + weatherModel.aqi?.aqiinfo?.level
            findViewById<TextView>(R.id.tv_aqi_quality).text =
                "空气质量：\n" + weatherModel.aqi?.aqiinfo?.affect
            findViewById<TextView>(R.id.tv_aqi_measure).text =
                "符合人群：\n" + weatherModel.aqi?.aqiinfo?.measure

            // Guards the lateinit adapter so that a callback can never read it unset.
            if (!::hourAdapter.isInitialized)
                initHourAdapter()
            // setNewInstance replaces the whole hourly list instead of appending to it.
            hourAdapter.setNewInstance(weatherModel.hourly)

            // The daily pager and grid are bound in a separate post on the ViewPager2.
            postBindDaily(weatherModel)
            if (!::tipsAdapter.isInitialized)
                initTipsAdapter()
            tipsAdapter.setNewInstance(weatherModel.index)
        }
    }

    /**
     * Binds the daily forecast twice: as ViewPager2 pages through DailyPagerAdapter with a dot
     * indicator, and as the first three days in the rv_date grid.
     */
    private fun postBindDaily(weatherModel: WeatherNetModel) {
        findViewById<ViewPager2>(R.id.viewPager).post {
            if (!weatherModel.daily.isNullOrEmpty()){
                // Only the first day gets the isFirst flag, and only when the list has items.
                weatherModel.daily[0].isFirst = true
            }
            // The page count is the day count divided by three, rounded up: 7 days give ceil(2.33)
            // = 3 pages, and 6 days give 2.
            findViewById<PageIndicatorView>(R.id.page_indicator).setTotalPages(ceil(weatherModel.daily.size.toDouble() / 3).toInt())
            // The indicator starts on the first page, matching the pager's start position.
            findViewById<PageIndicatorView>(R.id.page_indicator).setCurrentPage(0)
            //设置adapter
            findViewById<ViewPager2>(R.id.viewPager).adapter = DailyPagerAdapter(weatherModel.daily)
            // The offscreen limit equals the page count, so every page stays alive once created; it
            // is at least 1, the least ViewPager2 takes.
            findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = findViewById<PageIndicatorView>(R.id.page_indicator).totalPages.coerceAtLeast(1)
            //给vp设置一个切换监听，用来同步更新点状态
            //设置ViewPager滑动监听，改变小圆点的颜色
            findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                // Moving the indicator here keeps its highlighted dot on the same page as the
                // pager after each swipe.
                override fun onPageSelected(position: Int) {
                    findViewById<PageIndicatorView>(R.id.page_indicator).setCurrentPage(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }
            })

            if (!::dailyAdapter.isInitialized)
                initDailyAdapter()
            //默认加载第一屏
            val list = if (weatherModel.daily.size>3) weatherModel.daily.subList(0,3) else weatherModel.daily
            dailyAdapter.setNewInstance(list)
        }
    }

    /** Shows the current hour and date until the weather gives its update time. */
    private fun updateDateTime() {
        val date = Date()
        // Uses the same "HH:mm" and "MM/dd" plus weekday layout as showWeather, so the labels look
        // alike whichever path sets them.
        findViewById<MultipleTextView>(R.id.mtv_hour).setContentText(SimpleDateFormat("HH:mm", Locale.CHINA).format(date))
        findViewById<TextView>(R.id.tv_date).text = SimpleDateFormat("MM/dd").format(date) + " " + DateUtils.getWeekday(date)
    }

    private fun initHourAdapter() {
        hourAdapter = HourWeatherAdapter()
        // Hourly items scroll horizontally in a single row.
        findViewById<RecyclerView>(R.id.rv_hour).layoutManager = LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false)
        findViewById<RecyclerView>(R.id.rv_hour).adapter = hourAdapter
    }

   companion object{
       // opens the weather screen, or the login screen when the user check fails
       fun start(mContext: Context) {
           if (AccountManager.getInstance().isLoggedIn()) {
               // The screen is started through Anko's startActivity with no extras.
               mContext.startActivity<WeatherActivity>()
           } else {
               // The second argument, false, is passed straight to LoginPasswordActivity.start.
               LoginPasswordActivity.start(mContext, false)
           }
       }
   }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with attachView in init and ends this screen's registration with the shared
        // presenter.
        WeatherPresenter.presenter.detachView(this)
    }

    private fun hasLocationPermission(): Boolean {
        // Checks the coarse and fine location permissions together, the same pair that the request
        // flows ask for.
        return XXPermissions.isGranted(mContext, Permission.ACCESS_COARSE_LOCATION,
            Permission.ACCESS_FINE_LOCATION)
    }
}
