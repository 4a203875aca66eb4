/*
 * Mutable holder for three values, an int icnum and the strings time and wd, set together by the
 * constructor and singly by setters, with no checking.
 */
package com.caldalix.jckl.entity;

public class JwxsModel {
    private int icnum;
    private String time;
    private String wd;

    public JwxsModel(int icnum, String  time, String wd) {
        this.icnum = icnum;
        this.time = time;
        this.wd = wd;
    }

    public int getIcnum() {
        return icnum;
    }

    public String getTime() {
        return time;
    }

    public String getWd() {
        return wd;
    }

    public void setIcnum(int icnum) {
        this.icnum = icnum;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWd(String wd) {
        this.wd = wd;
    }
}
