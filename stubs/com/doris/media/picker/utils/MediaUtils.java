/* Replacement of the media picker's MediaUtils (not served here): adds a file to the media store. */
package com.doris.media.picker.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public final class MediaUtils {
    private MediaUtils() {}

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
    }
}
