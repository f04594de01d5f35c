/*
 * Plain holder for one destination alarm, with a getter and a setter for each field and no other
 * logic.
 */
package com.SellaRia.LiveDarshan.model;

/**
 * One row of the dest_places table, built by Sqlite.fetchDestData.
 */
public class DestPlacesApiGetterSetter
{
    /**
     * lat and lng keep the stored text, such as "17.6780", so no number conversion or rounding
     * happens here.
     */
    String station_name,lat,lng;
    /**
     * Boxed, so it reads null until set; str_alarm_dist below is a primitive and reads 0.
     */
    Integer id_dest_alarm;
    int str_alarm_dist;

    public Integer getId_dest_alarm()
    {
        return id_dest_alarm;
    }

    public void setId_dest_alarm(Integer id_dest_alarm)
    {
        this.id_dest_alarm = id_dest_alarm;
    }

    public String getStation_name()
    {
        return station_name;
    }

    public void setStation_name(String station_name)
    {
        this.station_name = station_name;
    }

    public String getLat()
    {
        return lat;
    }

    public void setLat(String lat)
    {
        this.lat = lat;
    }

    public String getLng()
    {
        return lng;
    }

    public void setLng(String lng)
    {
        this.lng = lng;
    }

    public int getStr_alarm_dist()
    {
        return str_alarm_dist;
    }

    public void setStr_alarm_dist(int str_alarm_dist)
    {
        this.str_alarm_dist = str_alarm_dist;
    }
}
