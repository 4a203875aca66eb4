/*
 * Fetches the weather from the jisuapi query endpoint, keyed by city or by latitude,longitude. The
 * shared instance holds the attached views and notifies them on the main thread. Status 0 stores
 * the result in ThisUtils.weatherModel and shows it; any other status toasts the service message;
 * a network error toasts a generic failure.
 */
package app.ui.network

import android.widget.Toast
import com.caldalix.jckl.App
import com.caldalix.jckl.entity.WeatherNetModel
import com.caldalix.jckl.entity.WeatherResp
import com.caldalix.jckl.util.ThisUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp

/**
 * Loads the weather from the jisuapi weather service by city, or by the located coordinates, keeps
 * it in ThisUtils.weatherModel and hands it to the attached screens.
 */
class WeatherPresenter private constructor() {

    interface WeatherView {
        fun showWeather(weatherModel: WeatherNetModel)

        fun onWeatherRefresh() {}

        fun dismissLoading()
    }

    private val views = mutableListOf<WeatherView>()

    fun attachView(view: WeatherView) {
        // Ignores a view that is already attached, so it is never notified twice.
        if (view !in views) views.add(view)
    }

    fun detachView(view: WeatherView) {
        views.remove(view)
    }

    /** By the located city, else by the located coordinates; nothing before a fix. */
    fun loadWeather() {
        // City wins over coordinates; with neither set, no request is made.
        when {
            ThisUtils.city.isNotEmpty() -> loadWeather(ThisUtils.city)
            ThisUtils.latitude.isNotEmpty() -> request("location", ThisUtils.latitude + "," + ThisUtils.longitude)
        }
    }

    fun loadWeather(city: String?) {
        if (!city.isNullOrEmpty()) request("city", city)
    }

    private fun request(key: String, value: String) {
        RxHttp.get("https://api.jisuapi.com/weather/query")
            .add("appkey", "YOUR_APP_KEY")
            .add(key, value)
            .asClass(WeatherResp::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                val model = resp.result
                // Loading is dismissed in every view before the status is checked, so success and
                // failure both end it.
                views.toList().forEach { it.dismissLoading() }
                if (resp.status == 0) {
                    ThisUtils.weatherModel = model
                    // Iterates over a copy of the list, so a view may detach itself inside the
                    // callback.
                    views.toList().forEach { it.showWeather(model) }
                } else {
                    Toast.makeText(App.getContext(), resp.msg, Toast.LENGTH_SHORT).show()
                    views.toList().forEach { it.onWeatherRefresh() }
                }
            }, {
                views.toList().forEach { it.dismissLoading() }
                Toast.makeText(App.getContext(), "天气获取失败", Toast.LENGTH_SHORT).show()
            })
    }

    companion object {
        @JvmField
        val presenter = WeatherPresenter()
    }
}
