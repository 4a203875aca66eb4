package com.caldalix.jckl.entity;

/**
 * 关闭打卡事件表示占用欢迎界面
 */
public class CloseclockEvent {
}
