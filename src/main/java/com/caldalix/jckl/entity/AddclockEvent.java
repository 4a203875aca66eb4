package com.caldalix.jckl.entity;

/**
 * Posted when an alarm is saved; the alarm page then reloads its list and restarts ClockService.
 */
public class AddclockEvent {
}
