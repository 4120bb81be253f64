/*
 * Carries one local-business entry from the server reply to a list row. The constructor takes the
 * owner, contact and place values plus a photo list, and the getters return the text a row shows.
 * A screen compares is_my_business with "1" to decide whether the signed-in member owns the entry.
 * Ids are stored alongside their names, so a screen can show the name while the id stays
 * available.
 */
package com.talvonix.brahman.bean;

import java.util.ArrayList;

/**
 * A local business of one category: its owner (token, user_name), its details, whether it is
 * the signed-in member's own (is_my_business "1") and its photos.
 */
public class LocalBean {
    String token;
    String user_name;
    String business_id;
    String business_type_id;
    String business_type;
    String company_name;
    String email;
    String mobile_number;
    String landline_number;
    String address;
    String state_id;
    String state;
    String city_id;
    String city;
    /**
     * Kept as the server's text rather than a boolean, so any value other than "1" means the entry
     * belongs to someone else.
     */
    String is_my_business;
    /**
     * The constructor stores the caller's list itself, so any change the caller later makes to
     * that list also shows up here.
     */
    ArrayList<ImagesArrayBean> photo;

    /**
     * Sixteen parameters, fifteen of them Strings in this fixed order followed by the photo list;
     * two Strings passed in swapped positions would still compile.
     */
    public LocalBean(String token, String user_name, String business_id, String business_type_id, String business_type, String company_name, String email, String mobile_number, String landline_number, String address, String state_id, String state, String city_id, String city, String is_my_business, ArrayList<ImagesArrayBean> photo) {
        this.token = token;
        this.user_name = user_name;
        this.business_id = business_id;
        this.business_type_id = business_type_id;
        this.business_type = business_type;
        this.company_name = company_name;
        this.email = email;
        this.mobile_number = mobile_number;
        this.landline_number = landline_number;
        this.address = address;
        this.state_id = state_id;
        this.state = state;
        this.city_id = city_id;
        this.city = city;
        this.is_my_business = is_my_business;
        this.photo = photo;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getLandline_number() {
        return landline_number;
    }

    public String getAddress() {
        return address;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getIs_my_business() {
        return is_my_business;
    }
}
