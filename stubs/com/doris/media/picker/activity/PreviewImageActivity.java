/* Replacement of the media picker's image preview screen (not served here): the picture, full screen. */
package com.doris.media.picker.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.doris.media.picker.model.MediaPickerPreviewParameter;

public class PreviewImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaPickerPreviewParameter parameter = (MediaPickerPreviewParameter) getIntent().getSerializableExtra("MediaPickerPreviewOptions");
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setTransitionName("sharedView");
        if (parameter != null) image.setImageBitmap(BitmapFactory.decodeFile(parameter.getPath()));
        image.setOnClickListener(v -> finish());
        setContentView(image);
    }
}
