/*
 * Persisted to-do record mapped through LitePal by extending LitePalSupport, holding an id, its
 * content, a date string and a finished flag.
 */
package com.caldalix.jckl.entity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class RecordModel extends LitePalSupport implements Serializable {


    private long id;
    private String content; // 代办内容
    private String date;
    /**
     * Starts false, so a newly built record counts as unfinished until setFinish(true) is called;
     * getFinish and setFinish are this flag's accessors.
     */
    private boolean isFinish = false;

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public boolean getFinish() {
        return isFinish;
    }

    public long getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setId(long id) {
        this.id = id;
    }
}
