package com.talvonix.brahman.bean;

/**
 * A member found by the partner search or near the device (find neighbours): the member's token,
 * which opens the profile, and the details a row shows.
 */
public class SearchResultBean {
    String token;
    String name;
    String age;
    String gender;
    String profile_image;
    String mobile_number;
    String state;
    String city;
    String banner_id;

    public SearchResultBean(String token, String name, String age, String gender, String profile_image, String mobile_number, String state, String city, String banner_id) {
        this.token = token;
        this.name = name;
        this.age = age;
        this.gender = gender;
        this.profile_image = profile_image;
        this.mobile_number = mobile_number;
        this.state = state;
        this.city = city;
        this.banner_id = banner_id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }
}
