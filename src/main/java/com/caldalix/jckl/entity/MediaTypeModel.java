/*
 * Describes an item in one of two shapes: a type with a remote image address and a mediaType, or a
 * type with an int image value. Fields the chosen constructor doesn't set keep Java defaults, 0 or
 * null, so readers must know which shape they hold.
 */
package com.caldalix.jckl.entity;

public class MediaTypeModel {

    private int type;
    private int imgRes;

    private String imgUrl;
    private int mediaType;
    public MediaTypeModel(int type,String imgUrl,int mediaType) {
        this.type = type;
        this.imgUrl = imgUrl;
        this.mediaType = mediaType;
    }

    /**
     * Leaves imgUrl null and mediaType 0.
     */
    public MediaTypeModel(int type, int imgRes) {
        this.type = type;
        this.imgRes = imgRes;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getType() {
        return type;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints all four fields, including unset defaults, so an address-based item shows
        // imgRes=0.
        return "MediaTypeModel{" +
                "type=" + type +
                ", imgRes=" + imgRes +
                ", imgUrl='" + imgUrl + '\'' +
                ", mediaType=" + mediaType +
                '}';
    }
}
