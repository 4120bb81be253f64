package com.talvonix.brahman.bean;

/**
 * A comment under a post of the social feed: its author (token and name), text and date.
 */
public class PostCommentBean {
    String id;
    String token;
    String name;
    String comment;
    String datetime;

    public PostCommentBean(String id, String token, String name, String comment, String datetime) {
        this.id = id;
        this.token = token;
        this.name = name;
        this.comment = comment;
        this.datetime = datetime;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getDatetime() {
        return datetime;
    }
}
