package app.core.common.util

import com.caldalix.jckl.App
import org.json.JSONArray

/** The region where the app's spots may be placed: a polygon of lat,lng points that assets/map_region.json ships. */
object MapRegion {
    /**
     * Null until warmUpCache runs. Each point holds lat at index 0 and lng at index 1.
     */
    private var polygon: List<DoubleArray>? = null

    /** Reads the region once; later calls use it. */
    @JvmStatic
    @Synchronized
    fun warmUpCache() {
        // After the first read, calls return here. A missing or malformed asset throws instead.
        if (polygon != null) return
        val points = JSONArray(App.getContext().assets.open("map_region.json").bufferedReader().use { it.readText() })
        polygon = (0 until points.length()).map { i -> points.getJSONArray(i).let { doubleArrayOf(it.getDouble(0), it.getDouble(1)) } }
    }

    /** Whether the point lies inside the region (ray casting). */
    @JvmStatic
    fun isInside(lat: Double, lng: Double): Boolean {
        warmUpCache()
        val points = polygon!!
        var inside = false
        // j trails i, so the last point joins the first and closes the polygon.
        var j = points.size - 1
        for (i in points.indices) {
            val (latI, lngI) = points[i].let { it[0] to it[1] }
            val (latJ, lngJ) = points[j].let { it[0] to it[1] }
            // Flips for each edge that spans the point's lng and crosses it at a greater lat; an
            // odd count means inside. The span test keeps lngJ - lngI from being zero.
            if ((lngI > lng) != (lngJ > lng) && lat < (latJ - latI) * (lng - lngI) / (lngJ - lngI) + latI) inside = !inside
            j = i
        }
        return inside
    }
}
