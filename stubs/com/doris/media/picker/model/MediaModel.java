/* Replacement of the media picker's media item (not served here): a file's path, name and time. */
package com.doris.media.picker.model;

import java.io.File;

public class MediaModel {
    private String path;
    private String name;
    private long lastModifed;

    public MediaModel(String path) {
        this.path = path;
        this.name = new File(path).getName();
        this.lastModifed = new File(path).lastModified();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastModifed() {
        return lastModifed;
    }

    public void setLastModifed(long lastModifed) {
        this.lastModifed = lastModifed;
    }
}
