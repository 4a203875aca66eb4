package com.caldalix.jckl.entity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

//用于记录我的鱼类，这里是本地数据库
public class FishModel extends LitePalSupport implements Serializable {

    /**
     * Serializable so an instance can be passed whole, for example in an Intent extra; every field
     * must stay serializable.
     */
    public long id; //记录id
    /**
     * Epoch milliseconds, as from System.currentTimeMillis().
     */
    public long timeMillis; //记录钓上此时的毫秒
    public String type; //记录类型
    public String name; //鱼的名称
    public String desc;  //描述
    public String address;  //钓鱼地址
    public String imgPath;  //图片地址
    public int count; //钓鱼数量
}
