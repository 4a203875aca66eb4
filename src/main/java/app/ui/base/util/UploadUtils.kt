package app.ui.base.util

import com.caldalix.jckl.entity.BaseModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import network.http.request.HttpClient
import java.io.File

/** Uploads files to the backend, one request each; the callback gets their addresses there (empty on failure). */
object UploadUtils {
    @JvmStatic
    fun uploadFiles(paths: ArrayList<String>, callback: (ArrayList<String>) -> Unit) {
        // concatMap uploads one file at a time, in order. Replies whose code is not 200 are
        // dropped, so fewer addresses than paths may come back. Any error gives an empty list.
        Observable.fromIterable(paths)
            .concatMap { path -> HttpClient.post("api/upload").addFile("file", File(path)).asClass(BaseModel::class.java) }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ replies -> callback(ArrayList(replies.filter { it.code == 200 }.map { it.data as String })) }, { callback(ArrayList()) })
    }
}
