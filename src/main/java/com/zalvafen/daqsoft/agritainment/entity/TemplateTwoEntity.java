/*
 * Serializable holder for two side-by-side entries, left and right, each with an id, logo, url and
 * title stored as strings that start empty.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * The fields have no access modifier, so any code in the same package can read and write them
 * directly and bypass the accessors.
 */
public class TemplateTwoEntity implements Serializable {
    //左边
    String id_left  = "";
    String logo_left  = "";
    String url_left  = "";
    String title_left  = "";
    //右边
    String id_right  = "";
    String logo_right  = "";
    String url_right  = "";
    String title_right  = "";

    /**
     * Each left accessor has a right twin with the same shape; the two groups share no state, and
     * the accessors are plain reads and writes.
     */
    public String getId_left() {
        return id_left;
    }

    public void setId_left(String id_left) {
        this.id_left = id_left;
    }

    public String getLogo_left() {
        return logo_left;
    }

    public void setLogo_left(String logo_left) {
        this.logo_left = logo_left;
    }

    public String getUrl_left() {
        return url_left;
    }

    public void setUrl_left(String url_left) {
        this.url_left = url_left;
    }

    public String getTitle_left() {
        return title_left;
    }

    public void setTitle_left(String title_left) {
        this.title_left = title_left;
    }

    public String getId_right() {
        return id_right;
    }

    public void setId_right(String id_right) {
        this.id_right = id_right;
    }

    public String getLogo_right() {
        return logo_right;
    }

    public void setLogo_right(String logo_right) {
        this.logo_right = logo_right;
    }

    public String getUrl_right() {
        return url_right;
    }

    public void setUrl_right(String url_right) {
        this.url_right = url_right;
    }

    public String getTitle_right() {
        return title_right;
    }

    public void setTitle_right(String title_right) {
        this.title_right = title_right;
    }
}
