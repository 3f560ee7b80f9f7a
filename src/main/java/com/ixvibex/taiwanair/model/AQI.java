/*
 * Holds one station as Gson maps it from the feed. Each field name matches a JSON key, except
 * PM25, which the annotation binds to the key "PM2.5" because that key is not a valid Java name.
 * Only distance can be changed after parsing.
 */
package com.ixvibex.taiwanair.model;

import com.google.gson.annotations.SerializedName;

/**
 * One station of uv_AQI.json: the EPA's AQI open-data keys plus the weather and UV fields, all
 * strings. distance is filled in by GPS.cal_list, in km.
 */
public class AQI {
    /**
     * Field names must stay exactly as the feed's keys, because Gson matches them by name; a
     * renamed field would be left null.
     */
    private String SiteName;
    private String County;
    private String AQI;
    private String Status;
    @SerializedName("PM2.5")
    private String PM25;
    private String PM10;
    private String O3;
    private String PublishTime;
    private String Latitude;
    private String Longitude;
    private String Temperature;
    private String Moisture;
    private String Weather;
    private String UV;
    /**
     * This field is not in the feed: it holds the km text such as "297.4" and stays null until
     * setDistance is called, and MainAdapter then leaves the distance out of the row.
     */
    private String distance;

    public String getSiteName() {
        return SiteName;
    }

    public String getCounty() {
        return County;
    }

    public String getAQI() {
        return AQI;
    }

    public String getStatus() {
        return Status;
    }

    public String getPM25() {
        return PM25;
    }

    public String getPM10() {
        return PM10;
    }

    public String getO3() {
        return O3;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getTemperature() {
        return Temperature;
    }

    public String getMoisture() {
        return Moisture;
    }

    public String getWeather() {
        return Weather;
    }

    public String getUv() {
        return UV;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
