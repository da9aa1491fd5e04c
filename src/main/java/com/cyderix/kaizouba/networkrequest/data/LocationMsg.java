/*
 * Mutable holder for one location result: latitude, longitude, city name and place name.
 */
package com.cyderix.kaizouba.networkrequest.data;

/**
 * 定位结果
 */
public class LocationMsg{
    public double latitude;
    public double longitude;
    public String cityname;
    public  String placename;
}
