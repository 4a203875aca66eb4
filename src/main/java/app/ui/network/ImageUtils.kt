package app.ui.network

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

object ImageUtils {
    /** Saves the bitmap as a JPEG named by the time in folder dir; its path. */
    @JvmStatic
    fun saveBitmapJPG(context: Context, bitmap: Bitmap, dir: String): String {
        val file = File(dir, "IMG_" + FileHelper.generateName() + ".jpg")
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }

    /** Writes the picture at src, scaled by scale, to dest in format at quality. */
    @JvmStatic
    fun compressImage(src: String, scale: Float, format: Bitmap.CompressFormat, quality: Int, dest: String) {
        val source = BitmapFactory.decodeFile(src) ?: return
        val scaled = Bitmap.createScaledBitmap(source, (source.width * scale).toInt().coerceAtLeast(1),
            (source.height * scale).toInt().coerceAtLeast(1), true)
        FileHelper.createFile(dest)
        FileOutputStream(dest).use { scaled.compress(format, quality, it) }
    }
}
