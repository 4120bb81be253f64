/*
 * Holds one chat message as plain strings: who sent it, who received it, the text, two timestamps
 * and a send type. Each party is described by a token, a display name and an image reference, with
 * from_ fields for the sender and to_ fields for the recipient. Instances are built either empty
 * and filled through setters, or all at once through the eleven-argument constructor, and can pass
 * through Java serialization.
 */
package com.talvonix.brahman.bean;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the JVM derives one from the class layout, so adding,
 * removing or renaming a field makes previously serialized instances fail to deserialize.
 */
public class ChatBean implements Serializable {
    /**
     * Fields have package access, so other classes in this package can read or write them without
     * the setters.
     */
    String id;
    String from_token;
    String from_user_name;
    String from_user_image;
    String to_token;
    String to_user_name;
    String to_user_image;
    String message;
    /**
     * Both datetimes are kept as unparsed strings, and nothing here enforces their format or
     * ordering.
     */
    String created_datetime;
    String modified_datetime;
    String send_type;


    public ChatBean() {
    }

    /**
     * All eleven parameters are Strings in field order, so the compiler cannot catch two arguments
     * passed in swapped positions.
     */
    public ChatBean(String id, String from_token, String from_user_name, String from_user_image, String to_token, String to_user_name, String to_user_image, String message, String created_datetime, String modified_datetime, String send_type) {
        this.id = id;
        this.from_token = from_token;
        this.from_user_name = from_user_name;
        this.from_user_image = from_user_image;
        this.to_token = to_token;
        this.to_user_name = to_user_name;
        this.to_user_image = to_user_image;
        this.message = message;
        this.created_datetime = created_datetime;
        this.modified_datetime = modified_datetime;
        this.send_type = send_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom_token() {
        return from_token;
    }

    public void setFrom_token(String from_token) {
        this.from_token = from_token;
    }

    public String getFrom_user_name() {
        return from_user_name;
    }

    public void setFrom_user_name(String from_user_name) {
        this.from_user_name = from_user_name;
    }

    public String getFrom_user_image() {
        return from_user_image;
    }

    public void setFrom_user_image(String from_user_image) {
        this.from_user_image = from_user_image;
    }

    public String getTo_token() {
        return to_token;
    }

    public void setTo_token(String to_token) {
        this.to_token = to_token;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public String getTo_user_image() {
        return to_user_image;
    }

    public void setTo_user_image(String to_user_image) {
        this.to_user_image = to_user_image;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreated_datetime() {
        return created_datetime;
    }

    public void setCreated_datetime(String created_datetime) {
        this.created_datetime = created_datetime;
    }

    public String getModified_datetime() {
        return modified_datetime;
    }

    public void setModified_datetime(String modified_datetime) {
        this.modified_datetime = modified_datetime;
    }

    public String getSend_type() {
        return send_type;
    }

    public void setSend_type(String send_type) {
        this.send_type = send_type;
    }
}
