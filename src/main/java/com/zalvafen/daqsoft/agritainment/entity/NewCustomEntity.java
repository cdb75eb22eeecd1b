/*
 * Holds one search hit as five text fields with plain accessors. Each field starts null until its
 * setter runs and is stored as given without checks, so a caller showing address or tel must
 * handle null itself.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * A shop found by the name search.
 */
public class NewCustomEntity implements Serializable {
    private String id;
    private String name;
    private String address;
    private String tel;
    private String type;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
