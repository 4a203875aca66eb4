/*
 * Carries no fields, so a receiver can act only on the event's arrival, and any two instances are
 * interchangeable.
 */
package com.caldalix.jckl.entity;

// 通知刷新数据的事件
public class RefreshEvent {

    public RefreshEvent() {

    }


}
