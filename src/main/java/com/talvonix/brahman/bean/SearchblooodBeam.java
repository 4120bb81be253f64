/*
 * Holds one donor row from a blood search, with every value kept as a String. The constructor
 * fills all fields, and the getters return the text a donor row displays. The token is stored so
 * the row stays tied to the member it came from.
 */
package com.talvonix.brahman.bean;

/**
 * A blood donor found by a blood request: the member's token and the details a row shows.
 */
public class SearchblooodBeam {
    String token;
    String name;
    String age;
    String blood_group;
    String gender;
    String profile_image;
    String mobile_number;
    String state;
    String city;

    /**
     * Unlike the other member beans, blood_group comes fourth, between age and gender; callers
     * must keep this order because all nine arguments are Strings.
     */
    public SearchblooodBeam(String token, String name, String age, String blood_group, String gender, String profile_image, String mobile_number, String state, String city) {
        this.token = token;
        this.name = name;
        this.age = age;
        this.blood_group = blood_group;
        this.gender = gender;
        this.profile_image = profile_image;
        this.mobile_number = mobile_number;
        this.state = state;
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getBlood_group() {
        return blood_group;
    }

    public String getGender() {
        return gender;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }
}
