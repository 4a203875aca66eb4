/* Stand-in for the speech SDK's offline wake-up (not served here): the screens that take voice words implement it. */
package com.caldalix.jckl.entity.wakeup;

public interface IStatus {
}
