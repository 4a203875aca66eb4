package lib.common.core.environment

import android.content.Context
import app.ui.network.WeatherPresenter
import com.caldalix.jckl.entity.WeatherNetModel
import com.caldalix.jckl.util.LocationUtil
import com.caldalix.jckl.util.ThisUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The device's place (LocationUtil) and the weather there (WeatherPresenter), told to each page
 * that listens: at once when added, then on every change.
 */
class EnvironmentManager private constructor() : WeatherPresenter.WeatherView {
    /**
     * Copy-on-write, so a listener may add or remove listeners while publish goes over them.
     */
    private val listeners = CopyOnWriteArrayList<(EnvironmentSnapshot) -> Unit>()
    private var snapshot = EnvironmentSnapshot()

    fun addListener(listener: (EnvironmentSnapshot) -> Unit) {
        listeners.add(listener)
        // A new listener gets the current snapshot at once, which is all empty until a fix or
        // weather has come.
        listener(snapshot)
    }

    fun removeListener(listener: (EnvironmentSnapshot) -> Unit) {
        // A listener is matched by identity, so pass the same lambda instance that was added.
        listeners.remove(listener)
    }

    /** Asks for a fresh position fix. */
    fun requestLocation(context: Context) =
        LocationUtil.instance.enqueueLocationRequest(context, false) { location, _ -> if (location != null) located() }

    /** Names the place, from the last known position when there is one. */
    fun refreshAddress(context: Context) =
        LocationUtil.instance.requestLocation(context) { location, _ -> if (location != null) located() }

    private fun located() {
        // The place is read from ThisUtils. copy keeps the last weather until the new one arrives.
        publish(snapshot.copy(province = ThisUtils.province, city = ThisUtils.city, district = ThisUtils.district,
            address = ThisUtils.address))
        // The view is attached before the load, so its answer comes to showWeather.
        WeatherPresenter.presenter.attachView(this)
        WeatherPresenter.presenter.loadWeather()
    }

    /**
     * Keeps the place and replaces only the weather.
     */
    override fun showWeather(weatherModel: WeatherNetModel) = publish(snapshot.copy(weather = EnvironmentSnapshot.Weather(
        ThisUtils.getWeatherIconRes(weatherModel.img), weatherModel.temp, weatherModel.weather,
        weatherModel.pressure, weatherModel.windspeed, weatherModel.humidity)))

    override fun dismissLoading() {}

    private fun publish(next: EnvironmentSnapshot) {
        // The snapshot is stored before listeners run, so one added during publish is told the new
        // one.
        snapshot = next
        listeners.forEach { it(next) }
    }

    companion object {
        @JvmField
        val instance = EnvironmentManager()
    }
}
