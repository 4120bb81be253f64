/*
 * Holds one talent entry for a list and its gallery. The constructor stores the text fields and
 * the image list, and the getters return them unchanged. The gallery reads its images through
 * getImages.
 */
package com.talvonix.brahman.bean;

import java.util.ArrayList;

/**
 * A social talent entry: who, where, what, when, and the images shown in its gallery.
 */
public class SocialTalent {
    String id;
    String name;
    String state;
    String city;
    String description;
    String datetime;
    /**
     * Stored by reference and returned as is by getImages, so adding to or removing from that list
     * also changes what this entry holds.
     */
    ArrayList<ImagesArrayBean> images;

    public SocialTalent(String id, String name, String state, String city, String description, String datetime, ArrayList<ImagesArrayBean> images) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.city = city;
        this.description = description;
        this.datetime = datetime;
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

    public String getDescription() {
        return description;
    }

    public String getDatetime() {
        return datetime;
    }

    public ArrayList<ImagesArrayBean> getImages() {
        return images;
    }
}
