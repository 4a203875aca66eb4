/* Stand-in for the speech SDK's offline wake-up (not served here): what a heard word or an error carries. */
package com.caldalix.jckl.entity.wakeup;

public class WakeUpResult {
    private final String desc;

    public WakeUpResult(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
