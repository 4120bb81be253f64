/*
 * Pairs a left-menu entry's id with its display name, both as strings, set either through the
 * two-argument constructor or through the setters. Being Serializable, an instance can pass
 * through Java serialization.
 */
package com.talvonix.brahman.bean;

import java.io.Serializable;

public class LeftMenu implements Serializable {
    String left_menu_id;
    String left_menu_name;

    public LeftMenu() {
    }

    public LeftMenu(String left_menu_id, String left_menu_name) {
        this.left_menu_id = left_menu_id;
        this.left_menu_name = left_menu_name;
    }

    public String getLeft_menu_id() {
        return left_menu_id;
    }

    public void setLeft_menu_id(String left_menu_id) {
        this.left_menu_id = left_menu_id;
    }

    public String getLeft_menu_name() {
        return left_menu_name;
    }

    public void setLeft_menu_name(String left_menu_name) {
        this.left_menu_name = left_menu_name;
    }
}
