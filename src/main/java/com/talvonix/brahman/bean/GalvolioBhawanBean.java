/*
 * Holds one hall's fields exactly as given to the constructor. The fields are package-visible and
 * only getters are public, so code outside the package can read them but not change them.
 * AdapterSamajikBhawan reads the name, place, city, state, mobile, email and image list to build a
 * hall's row.
 */
package com.talvonix.brahman.bean;

import java.util.ArrayList;

/**
 * A samaaj bhawan (community hall): its name and place, contact details, and the images shown in
 * its gallery.
 */
public class GalvolioBhawanBean {
    String id;
    String name;
    String state;
    String city;
    String place;
    String datetime;
    String mobile_number;
    String email;
    /**
     * The gallery's images. Binding calls isEmpty on this list, so it is expected to be non-null,
     * and empty for a hall without images.
     */
    ArrayList<ImagesArrayBean> images;

    /**
     * Stores every value as given, with no checks. The images list is the caller's own object, not
     * a copy.
     */
    public GalvolioBhawanBean(String id, String name, String state, String city, String place, String datetime, String mobile_number, String email, ArrayList<ImagesArrayBean> images) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.city = city;
        this.place = place;
        this.datetime = datetime;
        this.mobile_number = mobile_number;
        this.email = email;
        this.images = images;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getPlace() {
        return place;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getEmail() {
        return email;
    }

    public ArrayList<ImagesArrayBean> getImages() {
        return images;
    }
}
