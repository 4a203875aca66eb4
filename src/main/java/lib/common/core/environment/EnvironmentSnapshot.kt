package lib.common.core.environment

/** Where the device is and the weather there, as last known. */
data class EnvironmentSnapshot(
    val province: String = "",
    val city: String = "",
    val district: String = "",
    val address: String = "",
    val weather: Weather? = null,
) {
    /** The weather card's values: an icon resource and the service's texts. */
    data class Weather(
        val icon: Int,
        val temp: String,
        val weather: String,
        val pressure: String,
        val windspeed: String,
        val humidity: String,
    )
}
