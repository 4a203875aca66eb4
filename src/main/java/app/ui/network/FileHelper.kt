package app.ui.network

import java.io.File

object FileHelper {
    /** The file at path, created empty with its folders when it is not there. */
    @JvmStatic
    fun createFile(path: String): File = File(path).apply {
        parentFile?.mkdirs()
        // Returns false when the file already exists. An existing file is kept as it is.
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
        // A null path throws here and is caught like a read failure, giving null.
        File(path!!).readBytes()
    } catch (e: Exception) {
        null
    }

    /** Renames the file at from to to; the renamed file, or null when it could not be renamed. */
    @JvmStatic
    fun renameFile(from: String, to: String): File? = File(to).takeIf { File(from).renameTo(it) }

    /**
     * False when nothing was deleted, including when no file was there.
     */
    @JvmStatic
    fun deleteFile(path: String): Boolean = File(path).delete()

    /** The name's extension with its dot (".png"), or "" when it has none. */
    @JvmStatic
    fun getExtension(name: String): String = name.substringAfterLast('.', "").let { if (it.isEmpty()) "" else ".$it" }
}
