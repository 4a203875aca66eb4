/*
 * Shares a file through the system chooser as video or image. The path is turned into a content
 * Uri from the provider named packageName.fileprovider.
 */
package app.ui.network

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** Hands a file to the apps that take it, through the app's FileProvider. */
object ShareUtils {
    @JvmStatic
    fun shareFile(context: Context, path: String) = share(context, path, "video/*")

    @JvmStatic
    fun shareImage(context: Context, path: String) = share(context, path, "image/*")

    private fun share(context: Context, path: String, type: String) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
        // The read grant lets the receiving app open the content Uri.
        val send = Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // NEW_TASK lets the chooser start from a context that is not an activity.
        context.startActivity(Intent.createChooser(send, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
