/* Replacement of the media picker's result (not served here): what was picked, as file paths. */
package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;

import java.util.List;

public class MediaPickerResult {
    private final boolean picker;
    private final int requestCode;
    private final List<MediaModel> data;

    public MediaPickerResult(boolean picker, int requestCode, List<MediaModel> data) {
        this.picker = picker;
        this.requestCode = requestCode;
        this.data = data;
    }

    /** True when something was picked. */
    public boolean isPicker() {
        return picker;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public List<MediaModel> getData() {
        return data;
    }

    public MediaModel getFirst() {
        return data.get(0);
    }

    public String getFirstPath() {
        return data.isEmpty() ? null : data.get(0).getPath();
    }
}
