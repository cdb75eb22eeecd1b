package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * Page 14 of a board (m14): the discount card, with the same fields as the voucher of Borad10Entity.
 * money is the chosen discount and selfmoney a typed one, "0" meaning none.
 */
public class Borad14Entity implements Serializable {
    private String sdate = "";
    private String edate = "";
    private String money = "0";
    private String selfmoney = "0";
    private String ucondit = "0";
    private String num = "99999";
    private boolean random = false;
    private boolean publish = false;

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

    public String getSelfmoney() {
        return selfmoney;
    }

    public void setSelfmoney(String selfmoney) {
        this.selfmoney = selfmoney;
    }

    public String getUcondit() {
        return ucondit;
    }

    public void setUcondit(String ucondit) {
        this.ucondit = ucondit;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }
}
