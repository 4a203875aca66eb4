/* Replacement of the media picker's video preview screen (not served here): plays the video. */
package com.doris.media.picker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.doris.media.picker.model.MediaPickerPreviewParameter;

public class PreviewVideoActivity extends Activity {
    public static void start(Context context, MediaPickerPreviewParameter parameter) {
        context.startActivity(new Intent(context, PreviewVideoActivity.class).putExtra("MediaPickerPreviewOptions", parameter));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaPickerPreviewParameter parameter = (MediaPickerPreviewParameter) getIntent().getSerializableExtra("MediaPickerPreviewOptions");
        VideoView video = new VideoView(this);
        setContentView(video);
        if (parameter != null) {
            video.setVideoPath(parameter.getPath());
            video.start();
        }
    }
}
