package com.caldalix.jckl.entity;

/**
 * 添加打卡事件通知欢迎界面修改页面的ui
 */
public class AddclockEvent {
}
