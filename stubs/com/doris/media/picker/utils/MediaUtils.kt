/* Replacement of the media picker's MediaUtils (not served here): media store scan and the folder listings. */
package com.doris.media.picker.utils

import android.content.Context
import android.media.MediaScannerConnection
import com.doris.media.picker.model.MediaModel
import java.io.File

object MediaUtils {
    private val videoTypes = setOf("mp4", "3gp", "mkv", "webm", "mov")
    private val imageTypes = setOf("jpg", "jpeg", "png", "webp", "gif", "bmp")

    @JvmStatic
    fun scanFile(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }

    @JvmStatic
    fun refreshSystemMedia(context: Context, path: String) = scanFile(context, path)

    /** The videos in folder path, newest first. */
    @JvmStatic
    fun loadVideo(context: Context, path: String, callback: (MutableList<MediaModel>) -> Unit) =
        callback(list(path, videoTypes))

    /** The pictures in folder path, newest first. */
    @JvmStatic
    fun loadImage(context: Context, path: String, callback: (MutableList<MediaModel>) -> Unit) =
        callback(list(path, imageTypes))

    private fun list(path: String, types: Set<String>): MutableList<MediaModel> =
        (File(path).listFiles() ?: emptyArray()).filter { it.isFile && it.extension.lowercase() in types }
            .sortedByDescending { it.lastModified() }.map { MediaModel(it.path) }.toMutableList()
}
