package network.http.request

import io.reactivex.rxjava3.core.Observable
import com.google.gson.Gson
import network.core.parse.ResponseCallback
import rxhttp.wrapper.param.RxHttp
import java.io.File

/** The app's requests, over RxHttp: to the backend for a relative path, else to the URL's host. */
class HttpClient private constructor(private val request: RxHttp) {

    /**
     * A query parameter for get, a form field for post.
     */
    fun put(key: String, value: Any?): HttpClient = apply { request.add(key, value) }

    /** The reply parsed into the type the callback names. */
    fun <T : Any> execute(callback: ResponseCallback<T>): Observable<T> =
        request.asString().map { gson.fromJson<T>(it, callback.type) }

    fun addFile(key: String, file: File): HttpClient = apply { request.addFile(key, file) }

    /** The reply as it came. */
    fun asString(): Observable<String> = request.asString()

    fun <T : Any> asClass(type: Class<T>): Observable<T> = request.asClass(type)

    companion object {
        private val gson = Gson()

        @JvmStatic
        fun get(url: String) = HttpClient(RxHttp.get(url))

        @JvmStatic
        fun post(url: String) = HttpClient(RxHttp.postForm(url))
    }
}
