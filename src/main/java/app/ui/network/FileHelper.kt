package app.ui.network

import java.io.File

object FileHelper {
    /** The file at path, created empty with its folders when it is not there. */
    @JvmStatic
    fun createFile(path: String): File = File(path).apply {
        parentFile?.mkdirs()
        createNewFile()
    }

    @JvmStatic
    fun getFileSize(file: File): Long = file.length()

    /** A new file name from the time. */
    @JvmStatic
    fun generateName(): String = System.currentTimeMillis().toString()

    /** The file's bytes, or null when it can't be read. */
    @JvmStatic
    fun readFileBytes(path: String?): ByteArray? = try {
        File(path!!).readBytes()
    } catch (e: Exception) {
        null
    }
}
