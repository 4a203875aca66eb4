/*
 * LitePal row for one past check-in, with a date string and a total.
 */
package com.caldalix.jckl.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 记录历史打卡的bean
 */
public class DkModel extends LitePalSupport {

    public long id; //记录id
    public String date;//时间
    public int num; //钓鱼总时长
}
