/*
 * A Serializable data holder for one music entry: private fields with a getter and setter each and
 * no logic, so values pass through unchanged.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * A background music of the music list; count is the number of boards using it. isselect is
 * client-only.
 */
public class BackMusicEntity implements Serializable {
    private String id;
    private String name;
    private String url;
    /**
     * Kept as text rather than a number, so any sum or comparison has to parse it first.
     */
    private String count;
    private boolean isselect = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
