/*
 * Holds one card as eleven text fields whose accessors store and return values unchanged, do no
 * parsing and start null. Amounts, counts, dates and state codes all stay strings, so comparing
 * state against "1" or choosing between money and money1 by the "0" rule happens in the caller.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * A card (voucher or discount card) of a shop. money is the preset amount, "0" meaning that money1,
 * the typed amount, applies; con is the threshold; state is "1" running, "2" not started, "3" ended.
 */
public class MyUploadCardEntity implements Serializable {
    private String id;
    private String code;
    private String con;
    /**
     * sdate and edate are kept as given with no format check, so ordering them needs parsing by
     * the caller.
     */
    private String sdate;
    private String edate;
    /**
     * Read as text: money "0" with money1 "15" gives an amount of 15, while money "20" gives 20
     * and money1 does not apply.
     */
    private String money;
    private String money1;
    private String num;
    private String info;
    private String online;
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney1() {
        return money1;
    }

    public void setMoney1(String money1) {
        this.money1 = money1;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
