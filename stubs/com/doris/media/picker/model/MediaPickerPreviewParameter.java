/* Replacement of the media picker's preview parameters (not served here): the file to show. */
package com.doris.media.picker.model;

import java.io.Serializable;

public class MediaPickerPreviewParameter implements Serializable {
    private String path;
    private String statusTheme;

    public MediaPickerPreviewParameter path(String path) {
        this.path = path;
        return this;
    }

    public MediaPickerPreviewParameter statusTheme(String statusTheme) {
        this.statusTheme = statusTheme;
        return this;
    }

    public String getPath() {
        return path;
    }
}
