package app.ui.network

import java.io.File

object FileHelper {
    /** The file at path, created empty with its folders when it is not there. */
    @JvmStatic
    fun createFile(path: String): File = File(path).apply {
        parentFile?.mkdirs()
        createNewFile()
    }
}
