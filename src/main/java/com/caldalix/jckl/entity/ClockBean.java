package com.caldalix.jckl.entity;

/** One alarm row of the clocks table. */
public class ClockBean {
    private final int id;
    private final String time;
    private final String repeat;
    private final int isSwitchOn;
    private final String ifVibrate;

    /**
     * createTime is accepted but not kept, so no getter or toString exposes it.
     */
    public ClockBean(int id, String time, String repeat, int isSwitchOn, String ifVibrate, String createTime) {
        this.id = id;
        this.time = time;
        this.repeat = repeat;
        this.isSwitchOn = isSwitchOn;
        this.ifVibrate = ifVibrate;
    }

    public int getId() { return id; }
    public String getTime() { return time; }
    public String getRepeat() { return repeat; }
    public int getIsSwitchOn() { return isSwitchOn; }
    public String getIfVibrate() { return ifVibrate; }

    @Override
    public String toString() {
        // Gives id, time and repeat, separated by spaces.
        return id + " " + time + " " + repeat;
    }
}
