/*
 * Holds one job row as read from the server, with every value kept as a String. The constructor
 * fills all fields and the getters hand back the ones a row displays. The owner's token lets a
 * screen compare it with the signed-in member's token.
 */
package com.talvonix.brahman.bean;

/**
 * A posted job: its id, the poster's token (the poster may delete it) and the details a row shows.
 */
public class JobListBean {
    String id;
    String token;
    String title;
    String description;
    String salary;
    String created_datetime;
    String modified_datetime;
    String banner_id;

    /**
     * Every parameter is a String, so swapping two arguments still compiles; callers must pass
     * them in exactly this order.
     */
    public JobListBean(String id, String token, String title, String description, String salary, String created_datetime, String modified_datetime, String banner_id) {
        this.id = id;
        this.token = token;
        this.title = title;
        this.description = description;
        this.salary = salary;
        this.created_datetime = created_datetime;
        this.modified_datetime = modified_datetime;
        this.banner_id = banner_id;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSalary() {
        return salary;
    }

    public String getCreated_datetime() {
        return created_datetime;
    }
}
