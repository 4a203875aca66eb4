/*
 * Event carrying a city code string and, optionally, a city name; both fields stay mutable through
 * setters.
 */
package com.caldalix.jckl.entity;

public class CityEvent {

    private String cityNum;
    private String city;

    public CityEvent(String cityNum, String city) {
        this.cityNum = cityNum;
        this.city = city;
    }

    /**
     * Leaves city null, so getCity returns null for events built this way.
     */
    public CityEvent(String cityNum) {
        this.cityNum = cityNum;
    }

    public String getCityNum() {
        return cityNum;
    }

    public void setCityNum(String cityNum) {
        this.cityNum = cityNum;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
