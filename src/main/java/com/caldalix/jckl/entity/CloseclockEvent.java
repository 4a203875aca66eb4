package com.caldalix.jckl.entity;

/**
 * An event for closing an alarm; nothing posts or receives it.
 */
public class CloseclockEvent {
}
