package app.ui.base.util

import android.net.Uri
import java.io.File

object UriUtils {
    /**
     * A file-scheme URI of the path, not a content URI.
     */
    @JvmStatic
    fun toUri(path: String): Uri = Uri.fromFile(File(path))
}
