/*
 * LitePal-stored pair of chosen city and province strings.
 */
package com.caldalix.jckl.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 用于记录目标城市和目标省份bean
 */
public class City extends LitePalSupport {

    public String city;  //用于记录当前选择的地级市
    public String province;  //用于记录当前选择的省级市
}
