package com.talvonix.brahman.bean;

/**
 * One image of a gallery, by its URL.
 */
public class ImagesArrayBean {
    String image_url;

    public ImagesArrayBean(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_url() {
        return image_url;
    }
}
