/*
 * Mutable holder for one row of five values: an int icnum, the two time strings timeweek and
 * timedate, and the strings zgwd and zdwd. The constructor sets all five together, and each setter
 * can change one of them later.
 */
package com.caldalix.jckl.entity;

public class JwtModel {
    private int icnum;
    private String  timeweek;
    private String timedate;
    private String zgwd;
    private String zdwd;

    /**
     * Stores each string exactly as given, with no parsing or validation, so any formatting is
     * left to the caller.
     */
    public JwtModel(int icnum, String timeweek, String timedate, String zgwd, String zdwd) {
        this.icnum = icnum;
        this.timeweek = timeweek;
        this.timedate = timedate;
        this.zgwd = zgwd;
        this.zdwd = zdwd;
    }

    public int getIcnum() {
        return icnum;
    }

    public String getTimedate() {
        return timedate;
    }

    public String getTimeweek() {
        return timeweek;
    }

    public String getZdwd() {
        return zdwd;
    }

    public String getZgwd() {
        return zgwd;
    }

    public void setIcnum(int icnum) {
        this.icnum = icnum;
    }

    public void setTimedate(String timedate) {
        this.timedate = timedate;
    }

    public void setTimeweek(String timeweek) {
        this.timeweek = timeweek;
    }

    public void setZdwd(String zdwd) {
        this.zdwd = zdwd;
    }

    public void setZgwd(String zgwd) {
        this.zgwd = zgwd;
    }
}
