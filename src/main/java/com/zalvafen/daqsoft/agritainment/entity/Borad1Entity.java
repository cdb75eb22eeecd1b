/*
 * A Serializable data holder for the first board page: fourteen String fields, each with a plain
 * getter and setter and no checks or conversion. Setters store what they get, null included, so
 * the empty defaults hold only until something writes null.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * Page 1 of a board (m1): the shop's base information. Field names are the keys of the board
 * JSON (gson); label, suitable and range hold comma-joined ids, imgs comma-joined image paths.
 * All strings start empty.
 */
public class Borad1Entity implements Serializable {
    private String name = "";
    /**
     * Holds the shop type alias; Utils.getTypeText turns a known alias such as "farmstay" into the
     * Chinese name shown and returns any other alias unchanged.
     */
    private String type = "";
    private String typestype = "";
    private String code = "";
    private String address = "";
    /**
     * Coordinates are text, so a double has to be formatted first; Utils.doubleFromat6 gives six
     * decimals, e.g. 30.5 becomes "30.500000".
     */
    private String lat = "";
    private String lng = "";
    /**
     * Neither number is checked here; Utils.isPhoneOrTel and isPhoneNum judge the raw string, and
     * Utils.getTelNum normalises typed input.
     */
    private String tel = "";
    private String phone = "";
    private String label = "";
    private String suitable = "";
    private String range = "";
    private String percost = "";
    /**
     * A relative path in the list becomes a full address through Utils.getImageHttpUrl, e.g.
     * "files/a.jpg" is placed under Constant.BASE_URL.
     */
    private String imgs = "";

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

    public String getTypestype() {
        return typestype;
    }

    public void setTypestype(String typestype) {
        this.typestype = typestype;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSuitable() {
        return suitable;
    }

    public void setSuitable(String suitable) {
        this.suitable = suitable;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getPercost() {
        return percost;
    }

    public void setPercost(String percost) {
        this.percost = percost;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
