/*
 * Shows a compass screen. It smooths the device's orientation-sensor azimuth, then draws it on a
 * compass view and writes it as a Chinese direction label plus degrees. The same screen shows the
 * current coordinates, the address and weather values. init attaches the screen to
 * WeatherPresenter and shows the cached ThisUtils.weatherModel, or requests weather if there is
 * none. It then looks up the orientation sensor and either fetches the location after a 200 ms
 * delay or shows a permission prompt. onResume registers the sensor listener and onPause
 * unregisters it, but only when a sensor was found. Location and weather results are both posted
 * to the top bar, so the views are updated on the UI thread from the shared ThisUtils fields.
 */
package com.caldalix.jckl.activity

import android.Manifest.permission
import android.content.Context
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Address
import android.location.Location
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import com.doris.media.picker.widget.LoadingView
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.entity.WeatherNetModel
import com.caldalix.jckl.entity.event.EventBusBean
import com.caldalix.jckl.util.LocationUtil
import com.caldalix.jckl.util.ThisUtils
import com.caldalix.jckl.view.CompassView
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import app.common.ui.network.NumberFormatter
import app.common.ui.network.LowPassFilter
import app.ui.network.WeatherPresenter
import app.ui.network.util.ClickThrottle
import com.caldalix.jckl.util.click.ViewClickTimeTag
import app.common.core.base.permission.util.PermissionHelper
import androidx.appcompat.app.AlertDialog
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class CompassNewActivity : AdActivity() , SensorEventListener ,WeatherPresenter.WeatherView{

    private var sensorManager: SensorManager? = null
    private var orientationSensor: Sensor? = null
    /**
     * Set in init from checkSensorAvailable, then read by onResume and onPause, so a null sensor
     * is never registered.
     */
    private var sensorAvailable = true
    /**
     * Every sensor event passes through this one filter instance before the heading is drawn or
     * labelled.
     */
    private val angleFilter = LowPassFilter(0.005f, 8f)
    companion object{
        fun start(mContext: Context){
            // opens this activity without extras
            mContext.startActivity<CompassNewActivity>()
        }
    }

    override fun init() {
        // The view is attached before any load so that showWeather can be delivered; onDestroy
        // detaches it.
        WeatherPresenter.presenter.attachView(this)
        // The cached model is shown directly, and only a missing one triggers a network load.
        if(ThisUtils.weatherModel  == null){
            WeatherPresenter.presenter.loadWeather()
        }else{
            showWeather(ThisUtils.weatherModel!!)
        }
        setupViews()
        sensorManager = mActivity.getSystemService(SENSOR_SERVICE) as SensorManager
        orientationSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        sensorAvailable = checkSensorAvailable()
        //检查权限
        if (hasLocationPermission()) {
            findViewById<LoadingView>(R.id.loading_view).hide()
            // The spinner is hidden first, and the location request runs 200 ms later.
            findViewById<LoadingView>(R.id.loading_view).postDelayed({ refreshLocationLater() }, 200)
        } else {
            findViewById<LoadingView>(R.id.loading_view).setTipColor(Color.WHITE)
            findViewById<LoadingView>(R.id.loading_view).setPermissionBtnBorderColor(Color.WHITE)
            findViewById<LoadingView>(R.id.loading_view).setPermissionBtnColor(Color.WHITE)
            findViewById<LoadingView>(R.id.loading_view).showTipBtn("未授予位置权限", "去授权")
            // Tapping the prompt's button starts the permission request; the prompt stays until
            // onGranted hides it.
            findViewById<LoadingView>(R.id.loading_view).setBtnClickListener { requestLocationPermission() }

        }


    }



    override fun getLayoutId(): Int {
        return R.layout.activity_compass_new
    }

    override fun dismissLoading() {
    }

    override fun onDestroy() {
        super.onDestroy()
        WeatherPresenter.presenter.detachView(this)
    }

    override fun onPause() {
        super.onPause()
        if (sensorAvailable) {
            sensorManager?.unregisterListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (sensorAvailable) {
            // Registration is paired with the unregister in onPause, so sensor events only arrive
            // while the screen is in the foreground.
            sensorManager?.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        val sensor = sensorEvent?.sensor
        if (sensorEvent != null && sensor != null && sensor.type == Sensor.TYPE_ORIENTATION) {
            // For TYPE_ORIENTATION, values[0] is the azimuth in degrees, with 0 meaning north.
            val angle = angleFilter.filter(sensorEvent.values[0])
            findViewById<CompassView>(R.id.icon_compass).setAngle(angle)

            var direct = ""
            // North wraps around zero, so 345 and 15 both read 北. The cardinal ranges are closed
            // and the diagonal ranges are open, so 60 reads 东 while 45 reads 东北. Any angle that
            // matches no test, such as 310, falls through to 西北.
            if((angle>=330f)||(angle<=30f)){
                direct = "北"
            }else if(angle>30f&&angle<60f){
                direct = "东北"
            }else if((angle.toDouble() >= 60.0) && (angle.toDouble() <= 120.0)){
                direct = "东"
            }else if(angle>120f&&angle<150f){
                direct = "东南"
            }else if((angle.toDouble() >= 150.0) && (angle.toDouble() <= 210.0)){
                direct = "南"
            }else if(angle>210f&&angle<240f){
                direct = "西南"
            }else if((angle.toDouble() >= 240.0) && (angle.toDouble() <= 300.0)){
                direct = "西"
            }else{
                direct = "西北"
            }

            // One formatted string feeds all three text views; the centre label puts the direction
            // word in front of it.
            val angleText = NumberFormatter.format(angle.toDouble(),1.0,1)+"°"
            findViewById<TextView>(R.id.tv_center_angle).setText("$direct$angleText")
            findViewById<TextView>(R.id.tv_degree).setText(angleText)
            findViewById<TextView>(R.id.tv_direct).setText(direct)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }


    private fun setupViews() {
        val closeButton = findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.drawable.ic_close_white, R.id.topbar_right_change_button)
        closeButton.setOnClickListener(object  :View.OnClickListener{
            override fun onClick(v: View?) {
                val curClickTime = System.currentTimeMillis()
                // Taps are throttled per view. With an accepted tap at 1000 ms, a tap at 1150 ms
                // is ignored (150 ≤ 200), but a tap at 1250 ms passes, because only accepted taps
                // update the stored time. Checkable views are never throttled.
                if (curClickTime - ViewClickTimeTag.getLastClickTime(closeButton) > 200 || closeButton is Checkable) {//拦截2次>
                    ViewClickTimeTag.setLastClickTime(closeButton, curClickTime)
                    finish()
                }
            }

        })

        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("指南针").setTextColor(Color.WHITE)

        val infoLayout = findViewById<LinearLayout>(R.id.ll_info)
        infoLayout.setOnClickListener(object  :View.OnClickListener{
            override fun onClick(v: View?) {

                val curClickTime = System.currentTimeMillis()
                // Same 200 ms throttle as the close button; tapping the info panel requests the
                // location again.
                if (curClickTime - ViewClickTimeTag.getLastClickTime(infoLayout) > 200 || infoLayout is Checkable) {
                    ViewClickTimeTag.setLastClickTime(infoLayout, curClickTime)
                    refreshLocation()

                }
            }
        })

    }

    /**
     * The callback ignores its location and results arguments. updateLocationViews reads the
     * values from the ThisUtils fields instead.
     */
    private var callback = object : LocationUtil.LocationCallback {
        override fun onResult(location: Location?, results: List<Address>?) {
            findViewById<QMUITopBarLayout>(R.id.topBar).post {
                updateLocationViews()
            }
        }
    }

    private fun requestLocationPermission() {
        // Returns early when ClickThrottle.isFastClick() is true, so rapid taps do not open
        // several permission requests.
        if (ClickThrottle.isFastClick()) {
            return
        }
        PermissionHelper.requestPermission(
            mActivity,
            "需要位置权限，用于获取经纬度、海拔高度等位置信息",
            object : PermissionHelper.PermissionCallback{
                override fun onGranted() {
                    findViewById<LoadingView>(R.id.loading_view).hide()
                    // notifies other screens that the location permission was granted
                    EventBus.getDefault().post(EventBusBean(10006))
                    // The location is fetched right after permission is granted, without the 200
                    // ms delay used in init.
                    refreshLocation()
                }

                // A denial leaves the permission prompt on screen, so the user can try again.
                override fun onDenied() {
                }

            },
            permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION
        )
    }

    private fun hasLocationPermission(): Boolean {
        // Checks coarse and fine location together in a single XXPermissions call.
        return XXPermissions.isGranted(mContext,permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION)
    }

    private fun refreshLocationLater() {
        refreshLocation()
    }

    private fun refreshLocation() {
        LocationUtil.getInstance().requestLocation(mContext, callback = callback)
    }

    private fun updateLocationViews() {
        // Text that cannot be parsed gives null, and the titles then fall back to the generic
        // 纬度/经度. The sign picks the hemisphere: -33.9 gives 南纬, and 0 counts as north or east.
        val lat = ThisUtils.latitude.toDoubleOrNull()
        val lng = ThisUtils.longitude.toDoubleOrNull()
        findViewById<TextView>(R.id.tv_latitude_title).text = lat?.let {
            if (it >= 0) "北纬" else "南纬"
        } ?: "纬度"
        findViewById<TextView>(R.id.tv_longitude_title).text = lng?.let {
            if (it >= 0) "东经" else "西经"
        } ?: "经度"
        // Unparseable coordinates are shown as formatDegrees(0.0) instead of blank.
        findViewById<TextView>(R.id.tv_latitude).text = ThisUtils.formatDegrees(ThisUtils.latitude.toDoubleOrNull() ?: 0.0).toString()
        findViewById<TextView>(R.id.tv_longitude).text = ThisUtils.formatDegrees(ThisUtils.longitude.toDoubleOrNull() ?: 0.0).toString()
        // The address is preferred, then fallbackLocation, and "--" is shown when both are null or
        // empty.
        findViewById<TextView>(R.id.tv_location).text =
            if (ThisUtils.address.isNullOrEmpty()) {
                if(ThisUtils.fallbackLocation.isNullOrEmpty()){
                    "--"
                }else{
                    ThisUtils.fallbackLocation
                }
            } else {
                ThisUtils.address
            }

        // If no weather was cached at startup, it is requested again once the location has
        // arrived.
        if(ThisUtils.weatherModel  == null){
            WeatherPresenter.presenter.loadWeather()
        }

    }

    private fun checkSensorAvailable():Boolean{
        var available = true
        // A missing sensor shows a dismiss-only dialog, and the result disables sensor
        // registration.
        if (orientationSensor == null) {
            // message dialog telling that the device has no orientation sensor
            val builder = AlertDialog.Builder(mActivity)
            builder.setTitle("提示")
            builder.setMessage("未检测到相关的传感器，您的设备不支持指南针功能哦")
            builder.setPositiveButton("确认") { dialog, which -> dialog.dismiss() }
            builder.create().show()
            available = false
        }
        return available
    }

    override fun showWeather(weatherModel: WeatherNetModel) {
        // Posting to the top bar makes the text updates run on the UI thread, whichever thread
        // calls showWeather.
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            findViewById<TextView>(R.id.tv_pressure).setText("${weatherModel.pressure}")
            findViewById<TextView>(R.id.tv_speed).setText("${weatherModel.windspeed}m/s")
            findViewById<TextView>(R.id.tv_humidity).setText("${weatherModel.humidity}")
        }
    }
    /**
     * Tells AdActivity that this screen shows no ads.
     */
    override fun useAd(): Boolean {
        return false
    }

}
