/*
 * Holds a group buy as sixteen string fields that start empty rather than null, each with a plain
 * getter and setter. HttpResponse.uploadMuTuan turns the object into a Gson tree and posts each
 * field as a form field under its Java field name, then posts the whole tree as json. Renaming a
 * field therefore changes the request the backend receives.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * A group buy as edited and sent. imgs and info are joined with "WENWEN"; limitnum, refund and
 * bookdate are "0" for none. Strings start empty.
 */
public class TuanDetailEntity implements Serializable {
    /**
     * The empty start values make Gson write every field in uploadMuTuan. A field set to null is
     * dropped from both the form fields and the json, because Gson skips nulls by default.
     */
    private String id = "";
    private String name = "";
    private String price = "";
    private String sellprice = "";
    private String num = "";
    private String ginfo = "";
    private String buyknom = "";
    /**
     * Several image entries in one string: the two images "a.jpg" and "b.jpg" are stored as
     * "a.jpgWENWENb.jpg".
     */
    private String imgs = "";
    private String info = "";
    private String logo = "";
    private String sdate = "";
    private String edate = "";
    private String time = "";
    /**
     * Numbers are kept as text like every other field, so a limit of 5 is stored as "5".
     */
    private String limitnum = "";
    private String refund = "";
    private String bookdate = "";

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSellprice() {
        return sellprice;
    }

    public void setSellprice(String sellprice) {
        this.sellprice = sellprice;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getGinfo() {
        return ginfo;
    }

    public void setGinfo(String ginfo) {
        this.ginfo = ginfo;
    }

    public String getBuyknom() {
        return buyknom;
    }

    public void setBuyknom(String buyknom) {
        this.buyknom = buyknom;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLimitnum() {
        return limitnum;
    }

    public void setLimitnum(String limitnum) {
        this.limitnum = limitnum;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public String getBookdate() {
        return bookdate;
    }

    public void setBookdate(String bookdate) {
        this.bookdate = bookdate;
    }
}
