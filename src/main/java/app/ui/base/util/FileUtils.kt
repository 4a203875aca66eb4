package app.ui.base.util

import java.io.File

object FileUtils {
    /** Deletes the files at these paths. */
    @JvmStatic
    fun delete(paths: List<String?>?) {
        // A null list or null paths are skipped, and failed deletes are ignored.
        paths?.filterNotNull()?.forEach { File(it).delete() }
    }
}
