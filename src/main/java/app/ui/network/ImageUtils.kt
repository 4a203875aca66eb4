package app.ui.network

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Environment
import com.caldalix.jckl.App
import com.doris.media.picker.utils.MediaUtils
import java.io.File
import java.io.FileOutputStream

object ImageUtils {
    /** Saves the bitmap as a JPEG named by the time in folder dir; its path. */
    @JvmStatic
    fun saveBitmapJPG(context: Context, bitmap: Bitmap, dir: String): String {
        val file = File(dir, "IMG_" + FileHelper.generateName() + ".jpg")
        file.parentFile?.mkdirs()
        // Written at quality 100. The stream is closed even if compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }

    /** Writes the picture at src, scaled by scale, to dest in format at quality. */
    @JvmStatic
    fun compressImage(src: String, scale: Float, format: Bitmap.CompressFormat, quality: Int, dest: String) {
        // Returns without writing dest when src cannot be decoded.
        val source = BitmapFactory.decodeFile(src) ?: return
        // Each side is at least 1 pixel: 100x40 at scale 0.01 gives 1x1.
        val scaled = Bitmap.createScaledBitmap(source, (source.width * scale).toInt().coerceAtLeast(1),
            (source.height * scale).toInt().coerceAtLeast(1), true)
        // Creates dest's folders. The stream below truncates any existing file.
        FileHelper.createFile(dest)
        FileOutputStream(dest).use { scaled.compress(format, quality, it) }
    }

    /** Saves a taken photo in the app's picture folder; its path. */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap): String = saveBitmapJPG(context, bitmap, App.getContext().imgPath)

    /** The photo with the layer drawn over it, the layer stretched to the photo's size. */
    @JvmStatic
    fun merge(photo: Bitmap, layer: Bitmap): Bitmap {
        // Draws on a mutable ARGB_8888 copy, so photo is left unchanged.
        val result = photo.copy(Bitmap.Config.ARGB_8888, true)
        // A null source rect draws the whole layer, scaled to the photo.
        Canvas(result).drawBitmap(layer, null, Rect(0, 0, result.width, result.height), null)
        return result
    }

    /** Decodes the picture at path, halved while it stays at least reqWidth x reqHeight. */
    @JvmStatic
    fun decodeBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap {
        // The first pass reads only the size, no pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        // Powers of two only. For 4000x3000 with 1000x1000 requested, the sample is 2 (2000x1500),
        // since halving again gives 1000x750.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /** Saves the bitmap to the shared Pictures folder and has the media store scan it. */
    @JvmStatic
    fun saveToAlbum(context: Context, bitmap: Bitmap) {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
        // The scan makes the new file show up in galleries.
        MediaUtils.refreshSystemMedia(context, saveBitmapJPG(context, bitmap, dir))
    }
}
