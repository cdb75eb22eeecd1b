/*
 * Carries one shop row as thirteen fields with getters and setters that store and return values
 * unchanged and do no checks. Every text field starts null, including price and shopstate, so a
 * test written as "0".equals(shopstate) works on unset rows where shopstate.equals("0") would
 * throw NullPointerException. isnull alone starts with a value, false. Being Serializable, the
 * whole row, isnull included, can pass through Java serialization.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * A shop row of the task lists. type is the display name of the shop type; shopstate "0" marks a
 * new shop; info and time are the review notes. isnull is client-only and marks a placeholder row.
 */
public class MainHotCustomEntity implements Serializable {
    private String id;
    private String name;
    private String type;
    private String tel;
    private String address;
    private String logo;
    private String logo2;
    private String img;
    /**
     * Held as text, so any sum or comparison needs parsing by the caller first.
     */
    private String price;
    private String shopstate;
    private String info;
    private String time;
    /**
     * The only field with an initializer; it is not transient, so Java serialization writes it
     * too.
     */
    private boolean isnull = false;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo2() {
        return logo2;
    }

    public void setLogo2(String logo2) {
        this.logo2 = logo2;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getShopstate() {
        return shopstate;
    }

    public void setShopstate(String shopstate) {
        this.shopstate = shopstate;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isnull() {
        return isnull;
    }

    public void setIsnull(boolean isnull) {
        this.isnull = isnull;
    }
}
