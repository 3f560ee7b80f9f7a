package com.ixvibex.taiwanair.model;

/**
 * One station of the older AQX feed.
 */
public class AQX {
    /**
     * Only these two fields are kept from this feed.
     */
    private String SiteName;
    private String County;

    public String getSiteName() {
        return SiteName;
    }

    public String getCounty() {
        return County;
    }
}
