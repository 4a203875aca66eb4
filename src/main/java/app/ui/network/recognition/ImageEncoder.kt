package app.ui.network.recognition

import android.util.Base64

/** A picture's bytes as the Base64 text the recognition requests carry. */
object ImageEncoder {
    /**
     * NO_WRAP keeps the Base64 text on one line, with no inserted line breaks.
     */
    @JvmStatic
    fun encodeBase64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
