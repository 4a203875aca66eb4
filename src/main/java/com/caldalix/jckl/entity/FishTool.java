/*
 * LitePal row, also Serializable, for one piece of fishing gear: image path, name and count.
 */
package com.caldalix.jckl.entity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * 渔具记录bean
 */
public class FishTool extends LitePalSupport implements Serializable {

    public String imgPath;  //图片地址
    public String name;
    public int count; //数量
}
