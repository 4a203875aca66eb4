/*
 * Application that stores itself in a static field during onCreate and hands out folder paths
 * under the external files directory, or internal files when that is unavailable. Each folder
 * getter creates its folder when read, and the static accessors work only after onCreate has run.
 */
package com.caldalix.jckl

import android.app.Application
import android.content.Context
import java.io.File

class App : Application() {

    /** Recorded videos. */
    val videoPath: String get() = folder("video")
    val videoDir: String get() = videoPath

    /** Taken and saved photos. */
    val imgPath: String get() = folder("image")

    val cachePath: String get() = cacheDir.absolutePath

    fun getRecordDir(): String = videoPath

    fun getImageDir(): String = imgPath

    fun getPicturePath(): String = imgPath

    fun getCacheDirPath(): String = cachePath

    fun clearCache() {
        // listFiles returns null when the cache folder can't be listed, and then nothing is
        // deleted; the cache folder itself is kept.
        cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * mkdirs does nothing for a folder that already exists, so each call returns a path such as
     * .../files/video, ready for writing.
     */
    private fun folder(name: String): String =
        File(getExternalFilesDir(null) ?: filesDir, name).apply { mkdirs() }.absolutePath

    override fun onCreate() {
        super.onCreate()
        appInstance = this
    }

    companion object {
        /**
         * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        private lateinit var appInstance: App

        val instance: App
            @JvmName("instance") get() = appInstance

        @JvmStatic
        fun getInstance(): App = appInstance

        @JvmStatic
        fun getContext(): App = appInstance

        @JvmStatic
        fun appContext(): Context = appInstance
    }
}
