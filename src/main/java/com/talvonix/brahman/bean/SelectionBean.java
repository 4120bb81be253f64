package com.talvonix.brahman.bean;

/**
 * One row of a picker list: the server's id and the name shown.
 */
public class SelectionBean {
    String id;
    String name;

    public SelectionBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
