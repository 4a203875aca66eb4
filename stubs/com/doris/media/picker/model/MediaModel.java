/* Replacement of the media picker's media item (not served here): a file's path, name and time. */
package com.doris.media.picker.model;

import java.io.File;

public class MediaModel {
    private String path;
    private String name;
    private long lastModifed;
    private long duration;

    public MediaModel(String path) {
        this(path, 0);
    }

    public MediaModel(String path, long duration) {
        this.path = path;
        this.name = new File(path).getName();
        this.lastModifed = new File(path).lastModified();
        this.duration = duration;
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

    /** Its length in ms, 0 when the picker did not read it. */
    public long getDuration() {
        return duration;
    }
}
