/*
 * Replacement of the media picker's contract (not served here), over the system's document
 * picker: the picked documents are copied into the app's cache and handed back as file paths, with the
 * length of a sound or video.
 */
package com.doris.media.picker.result.contract;

import android.media.MediaMetadataRetriever;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {
    private Context context;
    private MediaPickerParameter parameter;

    @Override
    public Intent createIntent(Context context, MediaPickerParameter parameter) {
        this.context = context.getApplicationContext();
        this.parameter = parameter;
        return new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(parameter.mimeType)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, parameter.max > 1);
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        List<MediaModel> picked = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && intent != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = intent.getClipData();
            if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            else if (intent.getData() != null) uris.add(intent.getData());
            for (Uri uri : uris) {
                if (picked.size() >= parameter.max) break;
                String path = copy(uri);
                if (path != null) picked.add(new MediaModel(path, duration(uri)));
            }
        }
        return new MediaPickerResult(!picked.isEmpty(), parameter == null ? 0 : parameter.requestCode, picked);
    }

    /** A sound's or video's length in ms as the media store would tell it; 0 for pictures or when unknown. */
    private long duration(Uri uri) {
        if (parameter.mimeType.startsWith("image")) return 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
    }

    private String copy(Uri uri) {
        File folder = new File(context.getCacheDir(), "picker/" + System.nanoTime());
        folder.mkdirs();
        String name = uri.getLastPathSegment() == null ? "media" : new File(uri.getLastPathSegment()).getName();
        File file = new File(folder, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            in.transferTo(out);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
