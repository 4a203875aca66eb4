package lib.common.core.data

import java.net.URI

/**
 * Where the app's requests go. The one setting is the system property `app.servers`:
 * `backend=<base url>,<host>=<address>,...`; a request for a named outside host goes to its address.
 */
object AppConfig {
    /**
     * Read anew on each use, so a property set later still counts. Entries without '=' are
     * dropped. A repeated name keeps its last value. A value may hold '=', since only the first
     * one splits.
     */
    private val servers: Map<String, String>
        get() = System.getProperty("app.servers", "").split(',').filter { '=' in it }
            .associate { it.substringBefore('=').trim() to it.substringAfter('=').trim() }

    val BASE_URL: String get() = servers["backend"] ?: "http://localhost:8080/"

    fun resolve(url: String): String {
        // A path without a scheme joins the backend with one slash: "api/x" and "/api/x" both end
        // up as base + "/api/x".
        if (!url.startsWith("http")) return BASE_URL.trimEnd('/') + "/" + url.trimStart('/')
        val uri = URI(url)
        val address = servers[uri.host] ?: return url
        // With host h mapped to address A, a url with path /v1 and query q=1 becomes A +
        // "/v1?q=1". The url's own scheme, port and fragment drop out.
        return address.trimEnd('/') + uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: "")
    }
}
