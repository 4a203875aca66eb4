/* Replacement of the media picker's preview parameters (not served here): the file to show and its title. */
package com.doris.media.picker.model;

import java.io.Serializable;

public class MediaPickerPreviewParameter implements Serializable {
    private String path;
    private String statusTheme;
    private String title;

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

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
