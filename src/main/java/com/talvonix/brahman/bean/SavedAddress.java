/*
 * Stores a latitude and longitude as strings, unparsed and unvalidated. Both stay null until their
 * setters are called.
 */
package com.talvonix.brahman.bean;

public class SavedAddress {
    private String Latitude;
    private String Longitude;

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

}
